package com.zalrolix.common;

import android.graphics.RectF;
import android.text.TextUtils;

import com.jallator.shippingaddress.entity.ShippingAddress;
import com.zalrolix.fplib.mode.WDFace;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.screens.mydeals.upsell.ProductFactory;
import com.zalrolix.screens.mydeals.upsell.ProductType;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The MyDeals cart: the upsell items the user has added, each with its own id, and the server
 * cart the upsell order goes into.
 */
public class MDCart {

    /**
     * The product code the server knows MyDeals orders by.
     */
    public static final String PRODUCT_CODE = "mydeals";

    private static final MDCart instance = new MDCart();

    private final List<MDCartItem> items = new ArrayList<>();
    private String cartId;
    private String normalCartId;
    private String shippingMethod;
    private ShippingAddress shippingAddress;

    public static MDCart getInstance() {
        return instance;
    }

    public void addItem(MDCartItem item) {
        items.add(item);
    }

    /**
     * The items in the order they were added.
     */
    public List<MDCartItem> getItems() {
        return items;
    }

    public List<MDCartItem> getItemsOfType(ProductType type) {
        return getItems(type);
    }

    /**
     * The items of that product type (a new list).
     */
    public List<MDCartItem> getItems(ProductType type) {
        List<MDCartItem> found = new ArrayList<>();
        for (MDCartItem item : items) {
            if (ProductFactory.getInstance().getProductType(item.productName) == type) {
                found.add(item);
            }
        }
        return found;
    }

    /**
     * Removes every item of that product type.
     */
    public void removeProduct(ProductType type) {
        items.removeAll(getItems(type));
    }

    /**
     * The items of that product type lose their chosen sizes and quantities.
     */
    public void resetProduct(ProductType type) {
        for (MDCartItem item : getItems(type)) {
            item.clearSelection();
        }
    }

    /**
     * The item with that id, or null.
     */
    public MDCartItem findItem(String id) {
        for (MDCartItem item : items) {
            if (TextUtils.equals(item.getId(), id)) {
                return item;
            }
        }
        return null;
    }

    public MDCartItem findCartItem(String id) {
        return findItem(id);
    }

    public boolean hasItem(String productId) {
        for (MDCartItem item : items) {
            if (TextUtils.equals(item.productId, productId)) {
                return true;
            }
        }
        return false;
    }

    public void removeItem(MDCartItem item) {
        items.remove(item);
    }

    /**
     * Removes every item of that product.
     */
    public void removeItem(String productId) {
        for (int i = items.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(items.get(i).productId, productId)) {
                items.remove(i);
            }
        }
    }

    public void removeAllItems() {
        items.clear();
    }

    /**
     * Every item loses its chosen sizes and quantities.
     */
    public void resetSelection() {
        for (MDCartItem item : items) {
            item.clearSelection();
        }
    }

    /**
     * Empties the cart and forgets its server cart.
     */
    public void clear() {
        removeAllItems();
        cartId = null;
    }

    /**
     * Forgets what came from the order the upsell follows: its cart and shipping method.
     */
    public void reset() {
        normalCartId = null;
        shippingMethod = null;
        shippingAddress = null;
    }

    public String getCartId() {
        return cartId;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    /**
     * The cart of the order the upsell follows.
     */
    public void setNormalCartId(String normalCartId) {
        this.normalCartId = normalCartId;
    }

    public String getShippingMethod() {
        return shippingMethod;
    }

    public void setShippingMethod(String shippingMethod) {
        this.shippingMethod = shippingMethod;
    }

    public void setShippingAddress(ShippingAddress shippingAddress) {
        this.shippingAddress = shippingAddress;
    }

    /**
     * The cart as the server takes it, null unless the key is this cart's id.
     */
    @SuppressWarnings("unchecked")
    public org.json.simple.JSONObject getCartJson(String cartKey) {
        if (TextUtils.isEmpty(cartKey) || !cartKey.equals(cartId)) {
            return null;
        }
        org.json.simple.JSONArray itemArray = new org.json.simple.JSONArray();
        for (MDCartItem item : items) {
            itemArray.add(org.json.simple.JSONValue.parse(item.toJson().toString()));
        }
        org.json.simple.JSONObject cart = new org.json.simple.JSONObject();
        cart.put("cart_id", cartId);
        cart.put("normal_cart_id", normalCartId);
        cart.put("product_code", PRODUCT_CODE);
        cart.put("shipping_method", shippingMethod);
        cart.put("shipping_address_id", shippingAddress == null ? null : shippingAddress.id);
        cart.put("items", itemArray);
        return cart;
    }

    /**
     * One item of the cart; its id is made when it is created.
     */
    public static class MDCartItem {
        private final String id = UUID.randomUUID().toString();
        private String productId;
        private String productName;
        private int width;
        private int height;
        private boolean rotated;
        private final Map<String, Integer> quantities = new HashMap<>();
        private double price;
        private double discount;
        private ItemConfig config;
        private WDFace face;
        private List<WDFace> faces;
        private String imageUrl;
        private String thumbnailUrl;
        private int rotation;

        public String getId() {
            return id;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String getProductId() {
            return productId;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        /**
         * The photo's size in pixels, and whether it is turned a quarter.
         */
        public void setSize(int width, int height, boolean rotated) {
            this.width = width;
            this.height = height;
            this.rotated = rotated;
        }

        /**
         * The photo's file, its thumbnail and its turn in degrees.
         */
        public void setPhoto(String imageUrl, String thumbnailUrl, int rotation) {
            this.imageUrl = imageUrl;
            this.thumbnailUrl = thumbnailUrl;
            this.rotation = rotation;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getThumbnailUrl() {
            return thumbnailUrl;
        }

        public int getRotation() {
            return rotation;
        }

        /**
         * The part of the photo that is printed: all of it.
         */
        public RectF getCropRect() {
            return new RectF(0, 0, width, height);
        }

        public String getPhotoId() {
            return getId();
        }

        public int getOriginalWidth() {
            return getWidth();
        }

        public int getOriginalHeight() {
            return getHeight();
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        /**
         * How many of the item are ordered in that size.
         */
        public void setQuantity(String sizeId, int quantity) {
            quantities.put(sizeId, quantity);
        }

        /**
         * Takes the item out of the cart.
         */
        public void remove() {
            getInstance().removeItem(this);
        }

        public void setConfig(ItemConfig config) {
            this.config = config;
        }

        /**
         * The options and photo source the item is ordered with; empty ones until set.
         */
        public ItemConfig getProductSpec() {
            if (config == null) {
                config = new ItemConfig();
            }
            return config;
        }

        public Source getSource() {
            return getProductSpec().source;
        }

        /**
         * Where the photo came from, by its Source name.
         */
        public void setSourceName(String source) {
            getProductSpec().setSource(Source.valueOf(source));
        }

        /**
         * The print options: the paper and the scent, discard and dark-colour choices.
         */
        public void setOptions(String paper, boolean hasScent, boolean discard, boolean darkColor) {
            JSONObject options = new JSONObject();
            try {
                options.put("paper", paper).put("scent", hasScent).put("discard", discard).put("dark_color", darkColor);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            getProductSpec().options = options.toString();
        }

        /**
         * Drops the chosen sizes and quantities.
         */
        public void clearSelection() {
            quantities.clear();
        }

        public WDFace getFace() {
            return face;
        }

        public List<WDFace> getFaces() {
            return faces;
        }

        public double getPrice() {
            return price;
        }

        public double getDiscount() {
            return discount;
        }

        /**
         * The face the photo is centred on.
         */
        public void setFace(WDFace face) {
            this.face = face;
        }

        public void setFaces(List<WDFace> faces) {
            this.faces = faces;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public void setDiscount(double discount) {
            this.discount = discount;
        }

        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("id", id);
                json.put("product_id", productId);
                json.put("product_name", productName);
                json.put("product", ProductFactory.getInstance().getProductType(productName));
                json.put("width", width);
                json.put("height", height);
                json.put("rotated", rotated);
                json.put("quantities", new JSONObject(quantities));
                json.put("price", price);
                json.put("discount", discount);
                json.put("faces", faces == null ? (face == null ? 0 : 1) : faces.size());
                if (config != null) {
                    json.put("options", config.options);
                    json.put("source", config.source == null ? null : config.source.name());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }
    }

    /**
     * The options an item is ordered with and where its photo came from.
     */
    public static class ItemConfig {
        public String options;
        private Source source;

        public void setSource(Source source) {
            this.source = source;
        }
    }
}
