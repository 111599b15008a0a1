package com.alnoro.jallator.tools;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alnoro.wrenda.commonlibrary.analytics.AnalyticsTracker;
import com.zalrolix.fpnl.R;

import java.util.HashMap;

/**
 * A dialog that shows either a message with a spinner, or a web page (a "po" campaign page)
 * that the user closes. Subclasses say what to show through getUrl or getMessage.
 */
public class LoadingDialog extends Dialog {

    private String linkType;
    private String activityName;

    public LoadingDialog(Activity activity) {
        super(activity);
    }

    /**
     * The page to show; null shows the message.
     */
    protected String getUrl() {
        return null;
    }

    protected String getMessage() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        WebView page = findViewById(R.id.loading_page);
        TextView message = findViewById(R.id.loading_message);
        View close = findViewById(R.id.loading_close);
        String url = getUrl();
        if (!TextUtils.isEmpty(url)) {
            findViewById(R.id.loading_progress).setVisibility(View.GONE);
            message.setVisibility(View.GONE);
            page.setVisibility(View.VISIBLE);
            page.setWebViewClient(new WebViewClient());
            page.loadUrl(url);
            close.setVisibility(View.VISIBLE);
            close.setOnClickListener(v -> dismiss());
        } else {
            message.setText(getMessage());
        }
        setOnDismissListener(dialog -> onClose());
    }

    /**
     * Runs once the dialog is gone.
     */
    protected void onClose() {
    }

    /**
     * The campaign the page belongs to, sent with its events.
     */
    public void setActivityInfo(String linkType, String activityName) {
        this.linkType = linkType;
        this.activityName = activityName;
    }

    public static void trackPoEvent(String event, String activityName) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("screen_id", "po");
        params.put("activity_name", activityName);
        AnalyticsTracker.getInstance().trackEvents(event, params, null);
    }
}
