package com.trustlyAndroidLibrary;

/*
 * Stand-in for the Trustly Android SDK (not served; Trustly is a billing service), under the
 * names the app calls. Only the members the app calls.
 */
import android.app.Activity;
import android.webkit.WebView;

/**
 * The Trustly checkout page in a WebView. The page's own script would report its events to the
 * handler; the stand-in only loads the page, so the outcome comes from the page's redirects.
 */
public class TrustlyWebView extends WebView {
    public TrustlyWebView(Activity activity, String url, a_2 handler) {
        super(activity);
        getSettings().setJavaScriptEnabled(true);
        loadUrl(url);
    }
}
