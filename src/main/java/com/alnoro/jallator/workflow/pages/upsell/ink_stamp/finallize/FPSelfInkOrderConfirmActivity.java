/*
 * Shows the order confirmation for a self-inking stamp and steps through the confirmation pages of
 * a multi-item cart. actionStart launches the screen with the order JSON and a page index.
 * initOrderInfo then either parses that JSON (cart of one item or fewer) or reads the current cart
 * item, and sets the title and up button. createMenu and onNextClicked both compare the page index
 * with the shared Cart's item count: they offer Next and open the next item's confirmation screen,
 * or offer Done and finish the flow.
 */
package com.alnoro.jallator.workflow.pages.upsell.ink_stamp.finallize;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Menu;

import com.alnoro.jallator.ActionBarUtils;
import com.alnoro.jallator.AppConfig;
import com.alnoro.jallator.Cart;
import com.alnoro.jallator.tools.AnalyticsTracker;
import com.alnoro.jallator.tools.HomeNavigator;
import com.alnoro.jallator.workflow.pages.holidaycard.finallize.FPHolidayCardConfirmActivity;
import com.alnoro.jallator.workflow.pages.orderconfirm.OrderConfirmActivity;
import com.alnoro.jallator.workflow.pages.rewards.RewardsNavigator;
import com.alnoro.wrenda.commonlibrary.data.BaseApplication;
import com.zalrolix.fpnl.R;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.finallize.MDSelfInkStampConfirmActivity;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.OrderInfo;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class FPSelfInkOrderConfirmActivity extends MDSelfInkStampConfirmActivity {
    /**
     * Starts the confirmation at page 0, which is the single-order case.
     */
    public static void actionStart(Activity activity, String orderInfo) {
        actionStart(activity, orderInfo, 0);
    }

    /**
     * Any exception while building or launching the intent is printed and swallowed, so the caller
     * carries on even if no screen opens.
     */
    public static void actionStart(Activity activity, String orderInfo, int index) {
        try {
            Intent intent = new Intent(activity, FPSelfInkOrderConfirmActivity.class);
            intent.putExtra("orderInfo", orderInfo);
            intent.putExtra("INTENT_PAGE_INDEX", index);
            intent.addCategory("android.intent.category.DEFAULT");
            BaseApplication.startOrPendIntent(activity, intent);
            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void initOrderInfo() {
        // Read first, because both branches below and createMenu and onNextClicked all depend on
        // pageIndex.
        pageIndex = getIntent().getIntExtra("INTENT_PAGE_INDEX", 0);
        LinkedList<Cart.CartItem> cartItems = Cart.getInstance().getCartItems();
        // A null, empty or one-item cart counts as a single order, whose details come only from
        // the "orderInfo" extra.
        if (cartItems == null || cartItems.size() <= 1) {
            this.setTitle(AppConfig.getString(R.string.title_activity_orderconfirm));
            String orderInfo = getIntent().getStringExtra("orderInfo");
            // With an empty extra, orderDetails keeps whatever value it already had; if the string
            // is not valid JSON, orderDetails stays a new, unfilled OrderInfo.
            if (!TextUtils.isEmpty(orderInfo)) {
                orderDetails = new OrderInfo();

                try {
                    OrderInfo.convertPayResponseToOrderInfo(new JSONObject(orderInfo), orderDetails);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // The page number is 1-based, so pageIndex 0 in a 3-item cart passes the arguments 1
            // and 3.
            this.setTitle(String.format(AppConfig.getString(R.string.TXT_HC_CONFIRM_TITLE), new Object[]{pageIndex + 1, cartItems.size()}));
            Cart.CartItem cartItem = (Cart.CartItem)cartItems.get(pageIndex);
            cartItem.getOrderInfoJson();
            orderDetails = cartItem.getOrderInfo();
            // Only pages after the first show the up arrow.
            if (pageIndex > 0) {
                this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }

    }

    @Override
    protected void createMenu(Menu menu) {
        // Next while more items follow, otherwise Done: with 3 items, pageIndex 1 gives 2 < 3
        // (Next) and pageIndex 2 gives Done; a one-item cart always gives Done.
        if (pageIndex + 1 < Cart.getInstance().getCartItems().size()) {
            ActionBarUtils.CommonMenuCreation(menu, R.string.TXT_NEXT, -1);
        } else {
            ActionBarUtils.CommonMenuCreation(menu, R.string.TXT_DONE, -1);
        }

    }

    @Override
    protected void onNextClicked() {
        if (pageIndex + 1 < Cart.getInstance().getCartItems().size()) {
            Cart.CartItem item = (Cart.CartItem)Cart.getInstance().getCartItems().get(pageIndex + 1);
            // Each item type has its own confirmation screen, and every one of them receives the
            // next page index.
            if (item.isHolidayCard()) {
                FPHolidayCardConfirmActivity.actionStart(this, item, pageIndex + 1);
            } else if (item.isSelfInkStamp()) {
                actionStart(this, item.getOrderInfoJson(), pageIndex + 1);
            } else {
                OrderConfirmActivity.actionStart(this, pageIndex + 1);
            }
        } else if (Cart.getInstance().getCartItems().size() > 1) {
            RewardsNavigator.getInstance().showPage(this, RewardsNavigator.Page.ORDER_SUMMARY, "");
        } else {
            AnalyticsTracker.getInstance().track(Cart.getInstance().getOrderId(), AnalyticsTracker.ReasonType.REASON_FP_SELFSERVICE_FORCE_TO_HOME);
            HomeNavigator.getInstance().goHomeAfterOrder(this);
        }

    }
}
