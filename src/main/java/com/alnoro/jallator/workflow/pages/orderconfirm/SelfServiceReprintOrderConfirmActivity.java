/*
 * Shows the confirmation screen for a self-service reprint order, built from data passed in the
 * starting intent. onCreate registers a local broadcast receiver and requests a reload of several
 * config groups. It then reads the order JSON, option ids, delivery dates, day range, shipping
 * method and address id. From these it fills the address cell, the order header, one row per
 * matching order item and a shipping message. The back key is ignored, and the Done menu item
 * records the cart, resets upsell state and returns home. The receiver is unregistered in
 * onDestroy.
 */
package com.alnoro.jallator.workflow.pages.orderconfirm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jallator.shippingaddress.entity.ShippingAddress;
import com.alnoro.jallator.ActionBarUtils;
import com.alnoro.jallator.AppConfig;
import com.alnoro.jallator.Cart;
import com.alnoro.jallator.FBYActivity;
import com.alnoro.jallator.PurpleRainApp;
import com.alnoro.jallator.info.Price;
import com.alnoro.jallator.info.UserSession;
import com.alnoro.jallator.tools.AppUtils;
import com.alnoro.jallator.tools.CartTracker;
import com.alnoro.jallator.tools.HomeNavigator;
import com.alnoro.jallator.utilities.networking.ConfigLoader;
import com.alnoro.jallator.workflow.pages.account.OrderInfo;
import com.alnoro.wrenda.commonlibrary.model.DeviceType;
import com.alnoro.wrenda.commonlibrary.tools.DeviceTypeUtils;
import com.alnoro.wrenda.commonlibrary.tools.FontManager;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.alnoro.wrenda.commonlibrary.view.address.AddressCellView;
import com.zalrolix.fpnl.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelfServiceReprintOrderConfirmActivity extends FBYActivity {
    private String addressId;
    private AddressCellView addressCell;
    private ArrayList<String> deliverDates;
    private OrderInfo order;
    private String orderId;
    private ArrayList<String> optionIds;
    private String shippingMethod;
    private TextView shippingInfoView;
    /**
     * A value of -1 means the intent gave no day number; if either one is -1, the shipping message
     * takes its days from Price instead.
     */
    private int minDate = -1;
    private int maxDate = -1;
    private Typeface typeface = null;
    /**
     * The receiver only logs the isGetAccountInfoSuccessfully extra; it is registered in onCreate
     * and unregistered in onDestroy.
     */
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.d("account update", "mRefreshRemainCountReceiver--->isGetAccountInfoSuccessfully = " + intent.getBooleanExtra("isGetAccountInfoSuccessfully", false));
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBarUtils.CommonSetActionbarIcon(this);
        setContentView(R.layout.activity_selfservice_reprint_orderconfirm);
        getToolbar().setContentInsetsRelative(AppUtils.dipToPixels(16), 0);
        // This registration must stay paired with the unregisterReceiver call in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(this.refreshReceiver, new IntentFilter("refresh_remain_count"));
        List<String> needFreshConfigs = new ArrayList<>();
        needFreshConfigs.add("register");
        needFreshConfigs.add("ab");
        needFreshConfigs.add("activity");
        needFreshConfigs.add("preferences");
        needFreshConfigs.add("customer");
        // Requests a reload of the five config groups named above before the screen is filled.
        ConfigLoader.getInstance().loadConfigs(true, false, needFreshConfigs, null);
        Intent intent = getIntent();
        // All reading of extras and filling of views happens inside this block, so without an
        // intent the layout keeps its defaults.
        if (intent != null) {
            this.typeface = FontManager.getInstance().loadTypeface(R.raw.roboto_medium, true);
            this.minDate = intent.getIntExtra("minDate", -1);
            this.maxDate = intent.getIntExtra("maxDate", -1);
            this.orderId = intent.getStringExtra("orderid");
            this.addressId = intent.getStringExtra("addressId");
            this.optionIds = intent.getStringArrayListExtra("optionIds");
            // The delivery-date list depends on the device type: PAD_3x4 reads the "deliverdates"
            // extra, and every other type reads "deliverdates_s".
            if (DeviceTypeUtils.checkDeviceType(PurpleRainApp.getLastInstance()) == DeviceType.PAD_3x4) {
                this.deliverDates = intent.getStringArrayListExtra("deliverdates");
            } else {
                this.deliverDates = intent.getStringArrayListExtra("deliverdates_s");
            }
            this.shippingMethod = intent.getStringExtra("shippingMethod");
            this.addressCell = (AddressCellView) findViewById(R.id.address_cell);
            // The address is looked up only when both an address id and the address cell exist.
            if (!TextUtils.isEmpty(this.addressId) && this.addressCell != null) {
                loadAddress(this.addressId);
            }
            String orderStr = intent.getStringExtra("selected_order");
            if (!TextUtils.isEmpty(orderStr)) {
                // If the JSON cannot be parsed, order stays null; the item list then stays empty
                // and the order date is not set.
                try {
                    this.order = (OrderInfo) OrderInfo.convertObject(new JSONObject(orderStr), "order");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            ArrayList<OrderInfo.OrderItemInfo> listInfos = new ArrayList<>();
            OrderInfo orderInfo = this.order;
            // Keeps only order items whose optionId matches one of optionIds, ignoring case. An
            // item matching several ids is added once per match. Without option ids nothing matches.
            if (!(orderInfo == null || orderInfo.items == null || this.optionIds == null)) {
                for (int i = 0; i < this.order.items.size(); i++) {
                    String code = this.order.items.get(i).optionId;
                    for (int j = 0; j < this.optionIds.size(); j++) {
                        if (code.equalsIgnoreCase(this.optionIds.get(j))) {
                            OrderInfo.OrderItemInfo info = new OrderInfo.OrderItemInfo();
                            info.optionId = code;
                            info.description = this.order.items.get(i).description;
                            // The same index j is used for optionIds and deliverDates; an id without
                            // a date gets an empty one.
                            info.deliverDate = this.deliverDates != null && j < this.deliverDates.size() ? this.deliverDates.get(j) : "";
                            info.productType = this.order.items.get(i).productType;
                            info.details = this.order.items.get(i).details;
                            listInfos.add(info);
                        }
                    }
                }
            }
            // The header shows the uppercased order label, a space and the order id; the date is
            // filled only when an order was parsed.
            RelativeLayout orderHeader = (RelativeLayout) findViewById(R.id.purchased_header);
            if (orderHeader != null) {
                TextView id = (TextView) orderHeader.findViewById(R.id.order_id);
                if (id != null) {
                    id.setText(String.format("%s %s", AppConfig.getString(R.string.strOrder).toUpperCase(), this.orderId));
                }
                TextView orderDate = (TextView) orderHeader.findViewById(R.id.order_date);
                if (!(orderDate == null || this.order == null)) {
                    orderDate.setText(this.order.orderDate);
                }
            }
            // Rows are appended in the order of listInfos, which follows the order items and,
            // within one item, the option ids.
            for (int i = 0; i < listInfos.size(); i++) {
                addPurchasedItem(listInfos.get(i), i, listInfos.size());
            }
            this.shippingInfoView = (TextView) findViewById(R.id.order_summary_shippinginfo);
            TextView textView = this.shippingInfoView;
            if (!(textView == null || this.typeface == null)) {
                textView.setTypeface(this.typeface);
            }
            // A list made of a single item of productType 18 counts as gift-box only; this
            // replaces the thank-you text and selects the gift-box message templates below.
            boolean isGiftboxOnly = false;
            if (listInfos.size() == 1 && listInfos.get(0).productType == 18) {
                ((TextView) findViewById(R.id.order_confirme_thankyou)).setText(getString(R.string.TXT_MISSING_PHOTO_BOX_INFO));
                isGiftboxOnly = true;
            }
            // One of four templates is chosen by express or standard shipping and by
            // gift-box-only. The day range comes from the intent when both minDate and maxDate are
            // set; otherwise it comes from Price, using the Std or Exp keys. Example: minDate 3,
            // maxDate 5 and no shipping method give the standard template filled with 3 and 5.
            String shippingInfo = "";
            if (this.minDate == -1 || this.maxDate == -1) {
                // Only a method equal to Cart.EXPRESS_SHIPPING, ignoring case, counts as express;
                // a null, empty or other method takes the standard branch.
                if (TextUtils.isEmpty(this.shippingMethod) || this.shippingMethod.compareToIgnoreCase(Cart.EXPRESS_SHIPPING) != 0) {
                    if (isGiftboxOnly) {
                        shippingInfo = String.format(getResources().getString(R.string.TXT_REPRINT_GIFT_BOX_ONLY_STD_CONFIRM_INFO), Integer.valueOf(Price.getShippingDay(Price.ShippingDayKey.FBYShippingDayStdMin)), Integer.valueOf(Price.getShippingDay(Price.ShippingDayKey.FBYShippingDayStdMax)));
                    } else {
                        shippingInfo = String.format(getResources().getString(R.string.TXT_REPRINT_STD_CONFIRM_INFO), Integer.valueOf(Price.getShippingDay(Price.ShippingDayKey.FBYShippingDayStdMin)), Integer.valueOf(Price.getShippingDay(Price.ShippingDayKey.FBYShippingDayStdMax)));
                    }
                } else if (isGiftboxOnly) {
                    shippingInfo = String.format(getResources().getString(R.string.TXT_REPRINT_GIFT_BOX_ONLY_CONFIRM_INFO), Integer.valueOf(Price.getShippingDay(Price.ShippingDayKey.FBYShippingDayExpMin)), Integer.valueOf(Price.getShippingDay(Price.ShippingDayKey.FBYShippingDayExpMax)));
                } else {
                    shippingInfo = String.format(getResources().getString(R.string.TXT_REPRINT_CONFIRM_INFO), Integer.valueOf(Price.getShippingDay(Price.ShippingDayKey.FBYShippingDayExpMin)), Integer.valueOf(Price.getShippingDay(Price.ShippingDayKey.FBYShippingDayExpMax)));
                }
            } else if (TextUtils.isEmpty(this.shippingMethod) || this.shippingMethod.compareToIgnoreCase(Cart.EXPRESS_SHIPPING) != 0) {
                if (isGiftboxOnly) {
                    shippingInfo = String.format(AppConfig.getString(R.string.TXT_REPRINT_GIFT_BOX_ONLY_STD_CONFIRM_INFO), Integer.valueOf(this.minDate), Integer.valueOf(this.maxDate));
                } else {
                    shippingInfo = String.format(AppConfig.getString(R.string.TXT_REPRINT_STD_CONFIRM_INFO), Integer.valueOf(this.minDate), Integer.valueOf(this.maxDate));
                }
            } else if (isGiftboxOnly) {
                shippingInfo = String.format(AppConfig.getString(R.string.TXT_REPRINT_GIFT_BOX_ONLY_CONFIRM_INFO), Integer.valueOf(this.minDate), Integer.valueOf(this.maxDate));
            } else {
                shippingInfo = String.format(AppConfig.getString(R.string.TXT_REPRINT_CONFIRM_INFO), Integer.valueOf(this.minDate), Integer.valueOf(this.maxDate));
            }
            this.shippingInfoView.setText(shippingInfo);
            setTitle(AppConfig.getString(R.string.TXT_REPRINT_SUMMARY));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the navigate_next item is handled here; every other item goes to the superclass.
        if (item.getItemId() != R.id.navigate_next) {
            return super.onOptionsItemSelected(item);
        }
        // The cart is recorded with the self-service reprint reason before the upsell reset and
        // the navigation home; true marks the item as handled.
        CartTracker.getInstance().record(Cart.getInstance().getItems(), CartTracker.ReasonType.REASON_FP_SELFSERVICE_REPRINT);
        PurpleRainApp.getLastInstance().handleEvent(PurpleRainApp.AppEvent.BacktoHome_ResetUpsell);
        HomeNavigator.getInstance().backToHome(this);
        return true;
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.refreshReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the menu item labelled TXT_DONE, which onOptionsItemSelected handles as
        // navigate_next.
        ActionBarUtils.CommonMenuCreation(menu, R.string.TXT_DONE, -1);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The empty body means the back key does not close this screen; the Done item is the way home
     * that this class offers.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Looks the id up in the user's address book. If the id is not found, the cell is left as it
     * is, and any exception is printed and swallowed.
     */
    private void loadAddress(String addressId) {
        try {
            ShippingAddress address = UserSession.getAddressBook().getAddress(addressId);
            if (this.addressCell != null && address != null) {
                this.addressCell.setCellMode(AddressCellView.CellMode.CELL_REPRINT_ORDER_CONFIRM);
                // The cell is hidden when the address cannot be bound.
                if (!this.addressCell.bindAddress(address)) {
                    this.addressCell.setVisibility(View.GONE);
                } else {
                    this.addressCell.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates one order row, appends it to purchased_list and fills its description, status,
     * arrive-by date and decoration.
     */
    private void addPurchasedItem(OrderInfo.OrderItemInfo info, int position, int total) {
        LinearLayout container = (LinearLayout) findViewById(R.id.purchased_list);
        // No parent is passed, so the row root's own layout attributes are not applied; the
        // container supplies default layout params in addView.
        RelativeLayout listItem = (RelativeLayout) ((LayoutInflater) getSystemService("layout_inflater")).inflate(R.layout.reprint_myorders_list_item, null);
        if (listItem != null) {
            container.addView(listItem);
            ProgressBar loading = (ProgressBar) listItem.findViewById(R.id.loading);
            TextView description = (TextView) listItem.findViewById(R.id.purchased_info_gene);
            TextView shippingDate = (TextView) listItem.findViewById(R.id.purchased_info_shipping_date);
            TextView arriveBy = (TextView) listItem.findViewById(R.id.purchased_info_arrive_date);
            View divLine = listItem.findViewById(R.id.slidming_menu_div);
            // Only the first space is doubled; for example, "20 Prints" becomes "20  Prints".
            description.setText(info.description.replaceFirst(" ", "  "));
            description.setTypeface(this.typeface);
            // Items of productType 18 show the manufacturing status, and all other types show the
            // reprinting status.
            if (info.productType == 18) {
                shippingDate.setText(AppConfig.getString(R.string.TXT_MANUFACTURING));
            } else {
                shippingDate.setText(AppConfig.getString(R.string.TXT_REPRINTING));
            }
            // The deliverDate can be an empty string when no date matched the option id, so the
            // arrive-by text then has nothing where the date goes.
            arriveBy.setText(String.format(AppConfig.getString(R.string.TXT_ARRIVE_BY), info.deliverDate));
            // INVISIBLE keeps the arrow's space in the row; GONE removes the divider entirely.
            listItem.findViewById(R.id.image_arrow).setVisibility(View.INVISIBLE);
            divLine.setVisibility(View.GONE);
        }
    }
}
