package com.alnoro.jallator.workflow.pages.rewards;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnoro.jallator.ActionBarUtils;
import com.alnoro.jallator.Cart;
import com.alnoro.jallator.tools.HomeNavigator;
import com.alnoro.jallator.workflow.pages.shoppingcart.CartSummary;
import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.zalrolix.fpnl.R;

import java.util.Locale;

/**
 * The order summary: one row per order placed in this session (its number and total); Done goes
 * home.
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
            row.setText(summary == null ? order.getOrderId() : getString(R.string.TXT_ORDER_SUMMARY_ROW,
                    summary.orderId, String.format(Locale.US, "%.2f", summary.total)));
            list.addView(row);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        ActionBarUtils.CommonMenuCreation(menu, R.string.TXT_DONE, -1);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.navigate_next) {
            HomeNavigator.getInstance().goHome(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
