package com.zalrolix.screens.mydeals.upsell.ink_stamp.model;

import com.alnoro.wrenda.commonlibrary.base.BaseAddress;
import com.alnoro.wrenda.commonlibrary.base.BaseCart;
import com.jallator.shippingaddress.entity.ShippingAddress;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The self-inking stamp order being put together: the stamp's order fields, the file of its
 * design and the address it goes to.
 */
public class MDSelfInkStampCart {

    private static final MDSelfInkStampCart instance = new MDSelfInkStampCart();

    private final ArrayList<ShippingAddress> shippingAddresses = new ArrayList<>();
    private final HashMap<String, String> stampParams = new HashMap<>();
    private String filePath;
    private double price;

    public static MDSelfInkStampCart getInstance() {
        return instance;
    }

    public ArrayList<ShippingAddress> getShippingAddresses() {
        return shippingAddresses;
    }

    /** Adds an address; null adds none. */
    public void addShippingAddress(ShippingAddress address) {
        if (address != null) {
            shippingAddresses.add(address);
        }
    }

    /** Makes the address the only one. */
    public void setShippingAddress(ShippingAddress address) {
        shippingAddresses.clear();
        addShippingAddress(address);
    }

    /** Sets one of the stamp's order fields (its die cut, quantity, text lines …). */
    public void putParam(String key, String value) {
        stampParams.put(key, value);
    }

    /**
     * The order's fields for checkout: the stamp's, the product, its price and the first address's id.
     */
    public HashMap<String, String> getParams() {
        HashMap<String, String> params = new HashMap<>(stampParams);
        params.put("product", "stamp");
        params.put("price", String.valueOf(price));
        if (!shippingAddresses.isEmpty()) {
            params.put("address_id", shippingAddresses.get(0).id);
        }
        return params;
    }

    /** The design's image file, uploaded with the order. */
    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /** The label of the stamp's events: its die cut, "stamp" before one is chosen. */
    public String getTrackingLabel() {
        String dieCut = stampParams.get("die_cut");
        return dieCut == null ? "stamp" : dieCut;
    }

    /** What the stamps cost in all. */
    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    /**
     * The cart as its page shows it: the first address (as that address class), the stamps'
     * "quantity" and their price.
     */
    public <T extends BaseAddress> BaseCart getCart(Class<T> addressType) {
        T address = shippingAddresses.isEmpty() ? null : addressType.cast(shippingAddresses.get(0));
        String quantity = stampParams.get("quantity");
        return new BaseCart(address, quantity == null ? 0 : Integer.parseInt(quantity), price);
    }
}
