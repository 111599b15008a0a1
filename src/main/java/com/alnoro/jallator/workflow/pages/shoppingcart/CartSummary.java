package com.alnoro.jallator.workflow.pages.shoppingcart;

import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardSummary;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The priced cart as the backend summed it up.
 */
public class CartSummary extends MDHolidayCardSummary {

    /**
     * An upgrade the order can have (e.g. glossy finish) and whether it is chosen.
     */
    public static class CartSummaryLine implements java.io.Serializable {
        public boolean selected;
        public String name;
        public double value;
    }

    public final List<CartSummaryLine> lines = new ArrayList<>();
    /** Products by product code. */
    public final Map<String, CartItem> items = new LinkedHashMap<>();
    public double subtotal;
    public double shipping;
    public double tax;
    public double grandTotal;
    public boolean hasFrame;
}
