package com.alnoro.wrenda.commonlibrary.base;

import java.io.Serializable;

/**
 * A product's own cart as its cart page shows it: the address it goes to, how many are ordered
 * and what they cost.
 */
public class BaseCart implements Serializable {

    private final BaseAddress shippingAddress;
    private final int quantity;
    private final Price price;

    /** An amount of the cart. */
    public static class Price implements Serializable {
        private final double value;

        public Price(double value) {
            this.value = value;
        }

        public double getValue() {
            return value;
        }
    }

    public BaseCart(BaseAddress shippingAddress, int quantity, double total) {
        this.shippingAddress = shippingAddress;
        this.quantity = quantity;
        this.price = new Price(total);
    }

    /** Null when no address is chosen. */
    public BaseAddress getShippingAddress() {
        return shippingAddress;
    }

    public int getQuantity() {
        return quantity;
    }

    /** The cart's total. */
    public Price getPrice() {
        return price;
    }
}
