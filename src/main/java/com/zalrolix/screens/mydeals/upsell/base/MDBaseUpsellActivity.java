package com.zalrolix.screens.mydeals.upsell.base;

import android.view.Menu;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.zalrolix.MyDealsCallbacks;
import com.zalrolix.mydeaslib.ResourceIds;
import com.zalrolix.screens.mydeals.upsell.ProductType;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;

import java.util.Timer;

/**
 * Base of the MyDeals upsell screens: the toolbar with its title and "no thanks" item, leaving the
 * upsell for checkout or without buying, and the screen changes the product pages ask for.
 */
public abstract class MDBaseUpsellActivity extends BaseActivity {
    protected boolean isEmbedded;
    protected ProductType productType;

    /**
     * The layout's toolbar becomes the action bar; the title shows in its own title view.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        Toolbar toolbar = getToolbar();
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(ResourceIds.menu.md_upsell, menu);
        return true;
    }

    public ProductType getProductType() {
        return productType;
    }

    public void setTitleRes(int viewId, int strRes) {
        setTitleText(viewId, getString(strRes));
    }

    public void setTitleText(int viewId, String text) {
        TextView titleView = findViewById(viewId);
        if (titleView != null) {
            titleView.setText(text);
        }
    }

    /**
     * The designs are done: the upsell's time-out monitor stops and its cart goes to checkout.
     */
    public void goNext(Timer monitor) {
        monitor.cancel();
        MyDealsCallbacks.myDealsCheckOut(false);
        finish();
    }

    /**
     * The user leaves the upsell without buying.
     */
    public void skip(Timer monitor) {
        monitor.cancel();
        MyDealsCallbacks.myDealsBack(MyDealsCallbacks.MyDealsEntryPoint.PCU, MyDealsCallbacks.MyDealsAction.NO_THANKS);
        finish();
    }

    /**
     * A finished series goes on to the next upsell of the flow.
     */
    public void moveToNextSeries() {
        UpsellManager.getInstance().startUpsellFlow(this);
        finish();
    }

    /**
     * Called when the product data starts or stops loading.
     */
    protected void onLoadingChanged(boolean isLoading) {
    }

    public abstract Button getActionButton();

    /** The product's template picker. */
    public abstract void showViewPager();

    /** The blanket's item page of a template. */
    public abstract void showItemFragment(String templateId);

    public abstract void showDesignerFragment(String templateId);

    /** Caption editing of a template's text at that position. */
    public abstract void showTextEdit(String templateId, int pos);

    /** Asks before the designs are thrown away. */
    public abstract void showConfirmDialog();

    public abstract void skipUpsell();
}
