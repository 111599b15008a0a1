/*
 * Builds every view once in onCreate from the shared Cart. Each session order becomes a text row.
 * The links in each order's stored answer JSON are then merged into one OrderSummaryLinks, which
 * gets a button for each link type it holds. The menu item navigate_next sends the user home
 * through HomeNavigator, and other items fall through to the base activity.
 */
package com.alnoro.jallator.workflow.pages.rewards;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnoro.jallator.ActionBarUtils;
import com.alnoro.jallator.Cart;
import com.alnoro.jallator.tools.HomeNavigator;
import com.alnoro.jallator.workflow.pages.orderconfirm.OrderSummaryLinks;
import com.alnoro.jallator.workflow.pages.shoppingcart.CartSummary;
import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.alnoro.wrenda.commonlibrary.region.RegionPricing;
import com.zalrolix.fpnl.R;

import org.json.JSONObject;

/**
 * The order summary: one row per order placed in this session (its number and total), then a
 * button per link that the orders' answers give ("links": {"pb": url, …}); Done goes home.
 */
public class RewardsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rewards);
        setTitle(R.string.TXT_ORDER_SUMMARY);
        LinearLayout list = findViewById(R.id.rewards_orders);
        for (Cart.OrderRecord order : Cart.getInstance().getOrders()) {
            CartSummary summary = order.getSummary();
            TextView row = new TextView(this);
            row.setPadding(0, 8, 0, 8);
            // An order without a summary shows only its id; otherwise the row formats the
            // summary's order id with its total, cast to float for RegionPricing.
            row.setText(summary == null ? order.getOrderId() : getString(R.string.TXT_ORDER_SUMMARY_ROW,
                    summary.orderId, RegionPricing.getRegionPrice((float) summary.total)));
            list.addView(row);
        }
        // Declared final because the button click listeners below still read it after onCreate
        // returns.
        final OrderSummaryLinks links = new OrderSummaryLinks();
        for (Cart.OrderRecord order : Cart.getInstance().getOrders()) {
            // Any failure here (unparsable JSON or no "links" object) skips only this order's
            // links; the remaining orders are still read.
            try {
                JSONObject given = new JSONObject(order.getOrderInfoJson()).getJSONObject("links");
                // The key looked up is the type's name in lower case, so a type named PB reads
                // "pb"; a type found in several orders gets setLink once per order.
                for (OrderSummaryLinks.LinkType type : OrderSummaryLinks.LinkType.values()) {
                    if (given.has(type.name().toLowerCase())) {
                        links.setLink(type, given.getString(type.name().toLowerCase()));
                    }
                }
            } catch (Exception e) {
                // an answer without links
            }
        }
        // Buttons come after all order rows and follow the enum's declaration order, one per type
        // that ended up with a link.
        for (final OrderSummaryLinks.LinkType type : OrderSummaryLinks.LinkType.values()) {
            if (links.hasLink(type)) {
                Button button = new Button(this);
                button.setText(getString(R.string.TXT_ORDER_LINK, type.name()));
                button.setOnClickListener(v -> links.openLink(this, type));
                list.addView(button);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        ActionBarUtils.CommonMenuCreation(menu, R.string.TXT_DONE, -1);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The done item is consumed here by returning true; every other item goes to the base
        // class.
        if (item.getItemId() == R.id.navigate_next) {
            HomeNavigator.getInstance().navigateHome(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
