package com.alnoro.jallator;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.zalrolix.fpnl.R;

/**
 * The action bar pieces the app's screens share.
 */
public class ActionBarUtils {

    /**
     * Adds the screen's forward item (R.id.navigate_next) to the action bar with its text, and
     * its icon unless iconRes is -1.
     */
    public static MenuItem CommonMenuCreation(Menu menu, int textRes, int iconRes) {
        MenuItem item = menu.add(Menu.NONE, R.id.navigate_next, Menu.NONE, textRes);
        if (iconRes != -1) {
            item.setIcon(iconRes);
        }
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return item;
    }

    /**
     * Gives the screen's action bar the app's back arrow for up navigation.
     */
    public static void CommonSetActionbarIcon(Activity activity) {
        if (activity instanceof AppCompatActivity) {
            ActionBar bar = ((AppCompatActivity) activity).getSupportActionBar();
            if (bar != null) {
                bar.setHomeAsUpIndicator(R.drawable.ic_action_arrow_left);
            }
        }
    }
}
