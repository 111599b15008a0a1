package com.alnoro.jallator.workflow.pages.shoppingcart;

/**
 * One product line of a cart summary.
 */
public class CartItem implements java.io.Serializable {
    public boolean isFrame;
    public double price;
    public int quantity;
}
