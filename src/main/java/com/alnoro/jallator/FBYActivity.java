package com.alnoro.jallator;

import androidx.appcompat.widget.Toolbar;

import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.zalrolix.fpnl.R;

/**
 * Base of the app's own screens.
 */
public class FBYActivity extends BaseActivity {

    /** Tag of the screen's log lines. */
    protected String logTag = getClass().getSimpleName();

    /**
     * The screen's toolbar (R.id.actionbar), null when its layout has none.
     */
    public Toolbar getToolbar() {
        return findViewById(R.id.actionbar);
    }
}
