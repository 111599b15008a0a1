/*
 * Shows the confirmation for one holiday-card order and supports stepping through a cart of
 * several items. Each page knows its position from an intent extra. Pages take their summary from
 * the cart when it holds more than one item; otherwise they parse the order JSON passed in the
 * intent. The menu shows Next or Done depending on whether items remain. goNext opens the next
 * item's page type, or ends on an order summary or the home screen.
 */
package com.alnoro.jallator.workflow.pages.holidaycard.finallize;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Menu;

import com.alnoro.jallator.ActionBarUtils;
import com.alnoro.jallator.AppConfig;
import com.alnoro.jallator.Cart;
import com.alnoro.jallator.tools.AnalyticsTracker;
import com.alnoro.jallator.tools.HomeNavigator;
import com.alnoro.jallator.workflow.pages.orderconfirm.OrderConfirmActivity;
import com.alnoro.jallator.workflow.pages.rewards.RewardsNavigator;
import com.alnoro.jallator.workflow.pages.upsell.ink_stamp.finallize.FPSelfInkOrderConfirmActivity;
import com.alnoro.wrenda.commonlibrary.data.BaseApplication;
import com.zalrolix.fpnl.R;
import com.zalrolix.screens.mydeals.upsell.holidaycard.finallize.MDHolidayCardConfirmActivity;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardSummary;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class FPHolidayCardConfirmActivity extends MDHolidayCardConfirmActivity {

    /**
     * Opens the first page.
     */
    public static void actionStart(Activity caller, Cart.CartItem cartItem) {
        actionStart(caller, cartItem, 0);
    }

    public static void actionStart(Activity caller, Cart.CartItem cartItem, int index) {
        Intent intent = new Intent(caller, FPHolidayCardConfirmActivity.class);
        intent.putExtra("orderInfo", cartItem.getOrderInfoJson());
        intent.putExtra("INTENT_PAGE_INDEX", index);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The order JSON is sent even for multi-item carts, where loadOrderInfo reads the cart
        // instead.
        BaseApplication.startOrPendIntent(caller, intent);
        caller.overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
    }

    @Override
    protected void loadOrderInfo() {
        pageIndex = getIntent().getIntExtra("INTENT_PAGE_INDEX", 0);
        LinkedList<Cart.CartItem> cartItems = Cart.getInstance().getCartItems();
        if (cartItems != null && cartItems.size()>1) {
            // The title numbers pages from 1: index 0 in a three-item cart gives the arguments (1,
            // 3).
            String activityTitle = String.format(AppConfig.getString(R.string.TXT_HC_CONFIRM_TITLE), (pageIndex+1), cartItems.size());
            setTitle(activityTitle);
            cartItems.get(pageIndex).getOrderInfo();
            summary = cartItems.get(pageIndex).getSummary();

            // Only later pages get an up arrow; the first page has nothing before it in the
            // sequence.
            if (pageIndex>0){
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        } else {
            setTitle(AppConfig.getString(R.string.title_activity_orderconfirm));

            String infoString = getIntent().getStringExtra("orderInfo");
            // With a missing or empty extra, summary keeps whatever value it already had; a JSON
            // error is printed and leaves the new summary only partly filled.
            if (!TextUtils.isEmpty(infoString)) {
                summary = new MDHolidayCardSummary();
                try {
                    MDHolidayCardSummary.convertPayResponseToOrderInfo(new JSONObject(infoString), summary);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void addMenuItems(Menu menu) {
        if (pageIndex+1 < Cart.getInstance().getCartItems().size()) {
            ActionBarUtils.CommonMenuCreation(menu, R.string.TXT_NEXT, -1);
        } else {
            ActionBarUtils.CommonMenuCreation(menu, R.string.TXT_DONE, -1);
        }
    }

    @Override
    protected void goNext() {

        // Example: with three items, index 1 opens index 2, and index 2 falls through to the final
        // branch.
        if (pageIndex+1 < Cart.getInstance().getCartItems().size()) {
            Cart.CartItem cartItem = Cart.getInstance().getCartItems().get(pageIndex+1);
            if (cartItem.isHolidayCard())  {
                Intent intent = new Intent(this, FPHolidayCardConfirmActivity.class);
                intent.putExtra("orderInfo", cartItem.getOrderInfoJson());
                intent.putExtra("INTENT_PAGE_INDEX", pageIndex+1);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
            } else if (cartItem.isSelfInk()) {
                Intent intent = new Intent(this, FPSelfInkOrderConfirmActivity.class);
                intent.putExtra("orderInfo", cartItem.getOrderInfoJson());
                intent.putExtra("INTENT_PAGE_INDEX", pageIndex+1);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
            }else {
                Intent intent = new Intent(this, OrderConfirmActivity.class);
                intent.putExtra("INTENT_PAGE_INDEX", pageIndex+1);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.no_animation);
            }
        } else {
            // A multi-item cart ends on the rewards order summary; a single order records the
            // forced-home reason under the cart id before returning home.
            if (Cart.getInstance().getCartItems().size() > 1) {
                RewardsNavigator.getInstance().openPage(this, RewardsNavigator.PageType.ORDER_SUMMARY, "");
            } else {
                AnalyticsTracker.getInstance().trackReason(Cart.getInstance().getCartId(), AnalyticsTracker.ReasonType.REASON_FP_SELFSERVICE_FORCE_TO_HOME);
                HomeNavigator.getInstance().navigateHome(this);
            }
        }
    }
}
