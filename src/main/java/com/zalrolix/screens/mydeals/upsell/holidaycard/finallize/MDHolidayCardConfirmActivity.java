package com.zalrolix.screens.mydeals.upsell.holidaycard.finallize;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.alnoro.wrenda.commonlibrary.region.RegionPricing;
import com.zalrolix.fpnl.R;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardSummary;

/**
 * An order confirmation page: the order's number, headline, text and total. Subclasses say which
 * order it shows (loadOrderInfo), what the action bar offers (addMenuItems) and where its
 * forward item leads (goNext).
 */
public abstract class MDHolidayCardConfirmActivity extends BaseActivity {

    /** The page's place among the order's parts, 0 for the first. */
    protected int pageIndex;
    protected MDHolidayCardSummary summary;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirm);
        loadOrderInfo();
        showSummary();
    }

    private void showSummary() {
        if (summary == null) {
            return;
        }
        setText(R.id.order_confirm_number, summary.orderId == null ? null
                : getString(R.string.TXT_ORDER_NUMBER, summary.orderId));
        setText(R.id.order_confirm_title, summary.title);
        setText(R.id.order_confirm_description, summary.description);
        setText(R.id.order_confirm_total, getString(R.string.TXT_ORDER_TOTAL,
                RegionPricing.getRegionPrice((float) summary.total)));
    }

    /** Shows the text in the view, or hides the view when there is none. */
    protected void setText(int viewId, CharSequence text) {
        TextView view = findViewById(viewId);
        view.setText(text);
        view.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
    }

    protected abstract void loadOrderInfo();

    protected abstract void addMenuItems(Menu menu);

    protected abstract void goNext();

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        addMenuItems(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.navigate_next) {
            goNext();
            return true;
        }
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
