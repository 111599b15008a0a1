package com.zalrolix.screens.mydeals.upsell.holidaycard;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.alnoro.wrenda.commonlibrary.region.RegionPricing;
import com.zalrolix.MyDealsCallbacks;
import com.zalrolix.fpnl.R;
import com.zalrolix.screens.mydeals.upsell.ProductFactory;
import com.zalrolix.screens.mydeals.upsell.ProductType;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;

/**
 * The holiday-card offer: the served holiday-card deal's title and price per card, how many cards;
 * Checkout puts them in the holiday-card cart and hands on to the deals flow's checkout.
 */
public class MDHolidayCardActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_md_offer);
        ProductFactory.UpsellItem item = holidayCardDeal();
        final double unitPrice = priceOf(item);
        setTitle(item != null && !TextUtils.isEmpty(item.getItemTitle()) ? item.getItemTitle()
                : getString(R.string.TXT_HOLIDAY_CARD));
        ((TextView) findViewById(R.id.offer_price)).setText(getString(R.string.TXT_PRICE_EACH, RegionPricing.getRegionPrice((float) unitPrice)));
        final EditText quantity = findViewById(R.id.offer_quantity);
        findViewById(R.id.offer_checkout).setOnClickListener(v -> {
            MDHolidayCardCart.getInstance().setCards(quantityOf(quantity), unitPrice);
            MyDealsCallbacks.myDealsCheckOut(false);
        });
    }

    /** The served holiday-card deal (whichever deal was shown before), null when none is served. */
    public static ProductFactory.UpsellItem holidayCardDeal() {
        for (ProductFactory.UpsellItem item : UpsellManager.getInstance().getUpsellList()) {
            if (item.getProductType() == ProductType.HOLIDAY_CARD) {
                return item;
            }
        }
        return null;
    }

    /** The item's price ("$1.99", "1.99"), 0 when it has none. */
    public static double priceOf(ProductFactory.UpsellItem item) {
        String price = item == null || item.getItemPrice() == null ? "" : item.getItemPrice().replaceAll("[^0-9.]", "");
        return price.isEmpty() ? 0 : Double.parseDouble(price);
    }

    /** The count typed in the field, at least 1. */
    public static int quantityOf(EditText field) {
        String text = field.getText().toString().trim();
        try {
            return text.isEmpty() ? 1 : Math.max(1, Integer.parseInt(text));
        } catch (NumberFormatException e) {
            return 1;
        }
    }
}
