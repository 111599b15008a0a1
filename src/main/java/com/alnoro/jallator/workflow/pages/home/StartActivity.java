package com.alnoro.jallator.workflow.pages.home;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zalrolix.fpnl.R;

/**
 * The app's start and home screen.
 */
public class StartActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
    }
}
