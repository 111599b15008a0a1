package com.zalrolix.screens.mydeals.upsell.ink_stamp.finallize;

import android.view.Menu;

import com.zalrolix.screens.mydeals.upsell.holidaycard.finallize.MDHolidayCardConfirmActivity;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.OrderInfo;

/**
 * The confirmation page of a self-inking stamp order: the order page under the stamp flow's
 * names (initOrderInfo, createMenu, onNextClicked).
 */
public abstract class MDSelfInkStampConfirmActivity extends MDHolidayCardConfirmActivity {

    protected OrderInfo orderDetails;

    @Override
    protected final void loadOrderInfo() {
        initOrderInfo();
        summary = orderDetails;
    }

    @Override
    protected final void addMenuItems(Menu menu) {
        createMenu(menu);
    }

    @Override
    protected final void goNext() {
        onNextClicked();
    }

    protected abstract void initOrderInfo();

    protected abstract void createMenu(Menu menu);

    protected abstract void onNextClicked();
}
