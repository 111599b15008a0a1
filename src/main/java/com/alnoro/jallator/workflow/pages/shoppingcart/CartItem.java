package com.alnoro.jallator.workflow.pages.shoppingcart;

/**
 * One product line of a cart summary.
 */
public class CartItem {
    public boolean isFrame;
    public double price;
    public int quantity;
}
