/*
 * Runs a Trustly checkout inside a web view and reports the outcome to the launching activity
 * through setResult and finish. When the intent carries a data URI, onCreate treats it as a result
 * and closes at once; otherwise it builds a TrustlyWebView that uses PayWebViewClient. That client
 * intercepts navigations to the app's own server, fetches that URL as JSON and returns the JSON as
 * the order info. onNewIntent passes later result URIs to the same handleResultUri. The loading
 * and confirming steps share one progressDialog field, which is replaced on each show.
 */
package com.zalrolix.pay.trustly;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alnoro.wrenda.commonlibrary.analytics.AnalyticsTracker;
import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.alnoro.wrenda.commonlibrary.data.ActivityNames;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.pay.ResIds;
import com.trustlyAndroidLibrary.TrustlyWebView;
import com.trustlyAndroidLibrary.a_2;
import com.trustlyAndroidLibrary.b_2;
import com.trustlyAndroidLibrary.c;

import org.json.JSONObject;

public class TrustlyPayActivity extends BaseActivity {

    private ProgressDialog progressDialog = null;

    @Override
    protected void initView() {

    }
    /**
     * Uses request code 1111, so the caller's onActivityResult must match it; the result is
     * RESULT_OK when the activity closes with an answer, and which extra is set tells the outcomes
     * apart.
     */
    public  static  void show(Activity act, String url){
        Intent intent = new Intent(act, TrustlyPayActivity.class);
        intent.putExtra("trustly_url", url);
        act.startActivityForResult(intent, 1111);

    }
    /**
     * Only the first onPageFinished may dismiss the loading dialog, so later page loads don't
     * close the dialog shown while the server JSON is fetched.
     */
    private boolean firstPageLoading = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResIds.layout.dialog);
        // A launch with a data URI is a return from checkout, so it is handled and the web view is
        // never built; progressDialog then stays null.
        String dataStr = getIntent().getDataString();
        if (!TextUtils.isEmpty(dataStr)) {
            handleResultUri(dataStr);
            return;
        }
        showProgressDialog(ResIds.string.retry);
        WebView webView = findViewById(ResIds.id.toolbar);

        String url = getIntent().getStringExtra("trustly_url");
        // Each of the four a_2 overrides logs describeResult under its own label; only b also
        // passes result.c() and result.b() to b_2.openURLScheme.
        TrustlyWebView trustlyWebView = new TrustlyWebView(this, url, new a_2() {
            private b_2 mTrustlyUrlOpener = new b_2(TrustlyPayActivity.this);

            @Override
            public void a(c result) {
                AnalyticsTracker.getInstance().logEvent("TrustlyCallback", "onTrustlyCheckoutSuccess:"+describeResult(result), null);
            }

            @Override
            public void b(c result) {
                mTrustlyUrlOpener.openURLScheme(result.c(), result.b());
                AnalyticsTracker.getInstance().logEvent("TrustlyCallback", "onTrustlyCheckoutRedirect:"+describeResult(result), null);
            }

            @Override
            public void c(c result) {
                AnalyticsTracker.getInstance().logEvent("TrustlyCallback", "onTrustlyCheckoutAbort:"+describeResult(result), null);
            }

            @Override
            public void d(c result) {
                AnalyticsTracker.getInstance().logEvent("TrustlyCallback", "onTrustlyCheckoutError:"+describeResult(result), null);
            }
        });
        // Without PayWebViewClient, server redirects would not be intercepted and nothing would
        // dismiss the first loading dialog.
        trustlyWebView.setWebViewClient(new PayWebViewClient());
        trustlyWebView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowFileAccess(false);
        webView.addView(trustlyWebView);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntent would otherwise keep returning the intent the activity was created with.
        setIntent(intent);
        String dataStr = getIntent().getDataString();
        if (!TextUtils.isEmpty(dataStr)) {
            handleResultUri(dataStr);
        }
    }

    /**
     * Only success exactly "1" puts cartId in the result; anything else, a missing parameter
     * included, puts message, which may be null. For example success=1&cartId=42 returns
     * trustly_pay_cart_id "42". Either way the result code is RESULT_OK.
     */
    private void handleResultUri(String data) {
            Uri uri = Uri.parse(data);
            String cartId = uri.getQueryParameter("cartId");
            String success = uri.getQueryParameter("success");
            String message = uri.getQueryParameter("message");
            Intent intent = new Intent();
            if ("1".equals(success)) {
                intent.putExtra("trustly_pay_cart_id", cartId);
            } else {
                intent.putExtra("trustly_pay_msg", message);
            }
            setResult(Activity.RESULT_OK, intent);
            finish();
            AnalyticsTracker.getInstance().logEvent("TrustlyProcessData", "data:"+data, null);
    }

    private class PayWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            AnalyticsTracker.getInstance().logEvent("TrustlyCallback", "shouldOverrideUrlLoading:"+url, null);
            String host = ActivityNames.getServerUrl();
            // A redirect back to our own server: fetch the order info as JSON instead of loading the page
            if (isServerUrl(url, host)) {
                Logger.i("TrustlyPayActivity", "self url :"+url);
                showProgressDialog(ResIds.string.confirm);
                // inApp=1 is added to the intercepted URL before the fetch; returning true below
                // keeps the web view from loading the URL itself.
                Uri uri = Uri.parse(url).buildUpon().appendQueryParameter("inApp", "1").build();
                // The callback's data is cast to JSONObject and returned as trustly_order_info. On
                // failure only an event is logged and the activity stays open. onFinish dismisses
                // the dialog in both cases.
                ApiClient.request(ApiClient.getService(ApiStores.class).getJSONFromUrl(uri.toString()), new ApiCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        saveOrderInfo((JSONObject) data);
                    }

                    public void saveOrderInfo(JSONObject jsonObject) {
                        Intent intent = new Intent();
                        intent.putExtra("trustly_order_info", jsonObject.toString());
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                        AnalyticsTracker.getInstance().logEvent("TrustlyCallback", "getJSONFromUrl onSuccess", null);
                    }

                    @Override
                    public void onFailure(String error) {
                        AnalyticsTracker.getInstance().logEvent("TrustlyCallback", "getJSONFromUrl onFailure", null);
                    }

                    @Override
                    public void onFinish() {
                        dismissProgressDialog();
                    }
                });
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (firstPageLoading) {
                dismissProgressDialog();
                firstPageLoading = false;
            }
        }
    }


    private void showProgressDialog(int stringId) {
        // The dialog shown before (the page loading) goes, or it would stay on screen for good.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(stringId);
        progressDialog.setMessage(getString(ResIds.string.cancel));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * When onCreate returned early on a result URI, progressDialog is null; the catch absorbs the
     * resulting exception here and in onDestroy.
     */
    private void dismissProgressDialog() {
        try {
            progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when both strings are non-empty, the URL's host equals the server host ignoring
     * case, and the URL contains the whole server URL as a case-sensitive substring. If the server
     * URL has no parsable host, such as a bare name without a scheme, the whole string serves as
     * the host.
     */
    private boolean isServerUrl(String url, String serverUrl) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(serverUrl)) {
            return false;
        }
        String serverHost = Uri.parse(serverUrl).getHost();
        if (TextUtils.isEmpty(serverHost)) {
            serverHost = serverUrl;
        }
        String urlHost = Uri.parse(url).getHost();
        return urlHost != null && urlHost.equalsIgnoreCase(serverHost) && url.contains(serverUrl);
    }

    /**
     * A null result gives null, so the logged text then ends in "null".
     */
    private String describeResult(c result){
        if(result == null){
            return null;
        }
        return "url:"+result.b()+" type:"+result.a()+" packageName:"+result.c()+" activity:"+result.d();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing a still-showing dialog here avoids a leaked-window error when the activity
        // goes away.
        try {
            progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
