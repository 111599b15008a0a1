package com.alnoro.jallator.workflow.pages.orderconfirm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alnoro.jallator.AppConfig;
import com.alnoro.jallator.workflow.pages.holidaycard.finallize.FPHolidayCardConfirmActivity;
import com.alnoro.jallator.workflow.pages.shoppingcart.CartSummary;
import com.alnoro.wrenda.commonlibrary.analytics.AnalyticsTracker;
import com.alnoro.wrenda.commonlibrary.data.BaseApplication;
import com.zalrolix.fpnl.R;

import java.util.HashMap;

/**
 * The confirmation of a placed order: opened after payment with the order's id and summary, or
 * with a page index as one page of a several-part order (then as the holiday-card pages do, with
 * the same Next/Done). A message given with the order shows in a dialog over the page
 * (OrderMessageTask).
 */
public class OrderConfirmActivity extends FPHolidayCardConfirmActivity {

    private static final String EXTRA_ORDER_ID = "orderId";

    public static void actionStart(Activity activity, int index) {
        Intent intent = new Intent(activity, OrderConfirmActivity.class);
        intent.putExtra("INTENT_PAGE_INDEX", index);
        start(activity, intent);
    }

    public static void actionStart(Activity activity, String orderId, CartSummary summary) {
        actionStart(activity, orderId, summary, null, null, null, false, 0);
    }

    /**
     * message: shown in a dialog over the page (none when null); title: the page's title (the
     * default one when null); clearTop: closes the screens above an earlier copy of this page.
     */
    public static void actionStart(Activity activity, String orderId, CartSummary summary, String shippingMethod,
            String message, String title, boolean clearTop, int index) {
        Intent intent = new Intent(activity, OrderConfirmActivity.class);
        intent.putExtra(EXTRA_ORDER_ID, orderId);
        intent.putExtra("OrderSummary", summary);
        intent.putExtra("ShippingMethod", shippingMethod);
        intent.putExtra("message", message);
        intent.putExtra("title", title);
        intent.putExtra("INTENT_PAGE_INDEX", index);
        if (clearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        start(activity, intent);
    }

    private static void start(Activity activity, Intent intent) {
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        BaseApplication.startOrPendIntent(activity, intent);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.no_animation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String shippingMethod = getIntent().getStringExtra("ShippingMethod");
        setText(R.id.order_confirm_shipping, shippingMethod == null ? null
                : getString(R.string.TXT_SHIPPING_METHOD, shippingMethod));
        String message = getIntent().getStringExtra("message");
        if (message != null) {
            getWindow().getDecorView().post(new OrderMessageTask(this, message));
        }
    }

    @Override
    protected void loadOrderInfo() {
        Intent intent = getIntent();
        if (!intent.hasExtra(EXTRA_ORDER_ID)) {
            super.loadOrderInfo();
            return;
        }
        pageIndex = intent.getIntExtra("INTENT_PAGE_INDEX", 0);
        CartSummary given = (CartSummary) intent.getSerializableExtra("OrderSummary");
        summary = given != null ? given : new CartSummary();
        if (summary.orderId == null) {
            summary.orderId = intent.getStringExtra(EXTRA_ORDER_ID);
        }
        String title = intent.getStringExtra("title");
        setTitle(title != null ? title : AppConfig.getString(R.string.title_activity_orderconfirm));
    }

    /**
     * Reports the message shown over the page (called by OrderMessageTask).
     */
    static void trackMessageShown(OrderConfirmActivity activity, String message) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("screen_id", "order_confirm");
        params.put("message", message);
        AnalyticsTracker.getInstance().trackEvents("order_confirm_message", params, null);
    }
}
