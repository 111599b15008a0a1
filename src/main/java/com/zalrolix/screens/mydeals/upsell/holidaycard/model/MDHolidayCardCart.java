package com.zalrolix.screens.mydeals.upsell.holidaycard.model;

import com.alnoro.wrenda.commonlibrary.base.BaseAddress;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * The holiday-card order being put together: how many cards at what price, and the address they
 * go to, kept as the address's fields so that each module reads it back as its own address class.
 */
public class MDHolidayCardCart {

    private static final MDHolidayCardCart instance = new MDHolidayCardCart();
    private static final Gson gson = new Gson();

    private final HashMap<String, Object> shippingAddress = new HashMap<>();
    private final Prices prices = new Prices();

    /** What the cards cost. */
    public static class Prices {
        private int quantity;
        private double unitPrice;

        public double getTotal() {
            return quantity * unitPrice;
        }

        public double getUnitPrice() {
            return unitPrice;
        }
    }

    public static MDHolidayCardCart getInstance() {
        return instance;
    }

    /** The address's fields; empty when none is chosen. */
    public HashMap<String, Object> getShippingAddress() {
        return shippingAddress;
    }

    /** Replaces the address; null leaves none. */
    @SuppressWarnings("unchecked")
    public void putShippingAddress(BaseAddress address) {
        shippingAddress.clear();
        if (address != null) {
            shippingAddress.putAll(gson.fromJson(gson.toJson(address), HashMap.class));
        }
    }

    /** The address as the given class, null when none is chosen. */
    public <T> T getAddressObj(Class<T> type) {
        return shippingAddress.isEmpty() ? null : gson.fromJson(gson.toJson(shippingAddress), type);
    }

    /** Orders this many cards at this price each. */
    public void setCards(int quantity, double unitPrice) {
        prices.quantity = quantity;
        prices.unitPrice = unitPrice;
    }

    public int getQuantity() {
        return prices.quantity;
    }

    public Prices getPrices() {
        return prices;
    }
}
