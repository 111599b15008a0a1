/*
 * Serializable model of one upsell offer: id, title, description, image url, checkout type, scale,
 * a count cap and two prices. The priceType field picks which price getPrice returns, NORMAL
 * giving normalPrice and ADD_ANOTHER giving addAnotherPrice, and getPriceText formats that same
 * value for the current region.
 */
package com.zalrolix.screens.mydeals.upsell;

import java.io.Serializable;

import com.alnoro.wrenda.commonlibrary.data.CountryData;

import org.json.JSONObject;

public class UpsellProduct implements Serializable {
    private String productId;
    private String title;
    /**
     * Double.MIN_VALUE is the smallest positive double, not a negative number, so an unset price
     * reads as a tiny positive value rather than 0.
     */
    private double normalPrice = Double.MIN_VALUE;
    private String description;
    private ProductFactory.ProductInfo checkoutType;
    private String imageUrl;
    private double scale = 1;
    private UpsellPriceType priceType = UpsellPriceType.NORMAL;
    private double addAnotherPrice = Double.MIN_VALUE;
    /**
     * Defaults to 8 until setMaxCount overrides it.
     */
    private int maxCount = 8;
    public JSONObject json;
    public JSONObject optionsJson;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Switching on a null priceType throws NullPointerException, so setPriceType must not be given
     * null; e.g. ADD_ANOTHER with addAnotherPrice 5.0 returns 5.0 whatever normalPrice holds.
     */
    public double getPrice() {
        switch (priceType) {
            case NORMAL:
                return normalPrice;
            case ADD_ANOTHER:
                return addAnotherPrice;
            default:
                return normalPrice;
        }

    }

    public void setNormalPrice(double price) {
        this.normalPrice = price;
    }

    /**
     * Returns the same field as getDescription.
     */
    public String getDes() {
        return description;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ProductFactory.ProductInfo getCheckoutType() {
        return checkoutType;
    }

    public void setCheckoutType(ProductFactory.ProductInfo checkoutType) {
        this.checkoutType = checkoutType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public enum UpsellPriceType {
        NORMAL, ADD_ANOTHER,
    }

    public String getPriceText() {
        return CountryData.getRegionPrice_EffectiveInteger(getPrice(), true);
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public double getScale() {
        return scale;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    public void setPriceType(UpsellPriceType priceType) {
        this.priceType = priceType;
    }

    public void setAddAnotherPrice(double addAnotherPrice) {
        this.addAnotherPrice = addAnotherPrice;
    }
}
