package com.alnoro.wrenda.commonlibrary.base;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zalrolix.fpnl.R;

import com.alnoro.wrenda.commonlibrary.data.BaseApplication;

import java.lang.ref.WeakReference;

/**
 * Base of the app's screens. It remembers the screen the user saw last, for code that has to show
 * something but holds no Activity.
 */
public class BaseActivity extends AppCompatActivity {

    private static WeakReference<BaseActivity> lastActivity = new WeakReference<>(null);

    /**
     * The screen resumed last, or null once it is finishing or gone.
     */
    public static BaseActivity getLastPossibleActivity() {
        BaseActivity activity = lastActivity.get();
        return activity == null || activity.isFinishing() ? null : activity;
    }

    /**
     * Sets up the screen's views once it is created.
     */
    protected void initView() {
    }

    @Override
    protected void onPostCreate(android.os.Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        lastActivity = new WeakReference<>(this);
        Intent pending = BaseApplication.takePendingIntent();
        if (pending != null) {
            startActivity(pending);
        }
    }

    /**
     * The screen's toolbar (R.id.actionbar), null when its layout has none.
     */
    public Toolbar getToolbar() {
        return findViewById(R.id.actionbar);
    }
}
