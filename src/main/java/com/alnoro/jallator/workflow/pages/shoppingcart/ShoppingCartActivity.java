package com.alnoro.jallator.workflow.pages.shoppingcart;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnoro.jallator.Cart;
import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.zalrolix.fpnl.R;

/**
 * The prints cart: one row per print size with the number of prints ordered in it. The intent's
 * action, when given, is the order's shipping method.
 */
public class ShoppingCartActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_cart);
        setTitle(R.string.TXT_CART_TITLE);
        String shippingMethod = getIntent().getAction();
        if (!TextUtils.isEmpty(shippingMethod)) {
            Cart.getInstance().setShippingMethod(shippingMethod);
        }
        LinearLayout rows = findViewById(R.id.cart_rows);
        for (String size : Cart.getSupportedSizes()) {
            int count = 0;
            for (Cart.CartItem item : Cart.getInstance().getItems()) {
                count += item.getCount(size);
            }
            if (count > 0) {
                TextView row = new TextView(this);
                row.setPadding(0, 8, 0, 8);
                row.setText(getResources().getQuantityString(R.plurals.TXT_CART_ROW, count, size, count));
                rows.addView(row);
            }
        }
    }
}
