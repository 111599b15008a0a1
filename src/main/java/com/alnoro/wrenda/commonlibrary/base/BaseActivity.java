package com.alnoro.wrenda.commonlibrary.base;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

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

    @Override
    protected void onResume() {
        super.onResume();
        lastActivity = new WeakReference<>(this);
        Intent pending = BaseApplication.takePendingIntent();
        if (pending != null) {
            startActivity(pending);
        }
    }
}
