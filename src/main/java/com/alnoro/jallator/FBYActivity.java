package com.alnoro.jallator;

import com.alnoro.wrenda.commonlibrary.base.BaseActivity;

/**
 * Base of the app's own screens.
 */
public class FBYActivity extends BaseActivity {

    /** Tag of the screen's log lines. */
    protected String logTag = getClass().getSimpleName();
}
