package com.alnoro.jallator;

import com.alnoro.wrenda.commonlibrary.data.PreferenceStore;
import android.text.TextUtils;

import com.alnoro.jallator.workflow.pages.shoppingcart.CartSummary;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.zalrolix.screens.mydeals.upsell.ProductType;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.OrderInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * The prints cart of the running app.
 */
public class Cart {

    private static final Cart instance = new Cart();

    /**
     * One photo in the cart, as saved: its JSON holds the photo's id ("id") and size ("width",
     * "height"), how many prints of it are ordered in each size ("sizes": {"4x6": 2, …}), the
     * faces found in it and the crop of each size ("crops": {"4x6": [left, top, right, bottom]}).
     */
    public static class CartItem {
        private final org.json.JSONObject json;

        public CartItem(org.json.JSONObject json) {
            this.json = json;
        }

        /**
         * The id of the cart item that holds this photo.
         */
        public static String getItemIDByPhoto(com.zalrolix.fplib.workflow.selectphoto.common.Photo photo) {
            return photo.id;
        }

        public String getId() {
            return json.optString("id");
        }

        private org.json.JSONObject object(String key) {
            org.json.JSONObject value = json.optJSONObject(key);
            if (value == null) {
                value = new org.json.JSONObject();
                put(key, value);
            }
            return value;
        }

        private void put(String key, Object value) {
            try {
                json.put(key, value);
            } catch (org.json.JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }

        /** The print sizes of the item, in order. */
        public List<String> getSizes() {
            return new ArrayList<>(getSizeKeys());
        }

        public int getQuantity(String sizeKey) {
            return getCount(sizeKey);
        }

        /** The item's photo is not on the server yet. */
        public boolean needsUpload() {
            return !json.optBoolean("uploaded");
        }

        public ProductHelper getProductHelper() {
            return new ProductHelper(this);
        }

        /**
         * Sends the item's photo (the file or URL at "path", when it has one) to the cart on the server;
         * once the server has it, the item counts as uploaded.
         */
        public Runnable getUploadTask() {
            return () -> {
                java.util.HashMap<String, String> fields = new java.util.HashMap<>();
                fields.put("cartID", Cart.getInstance().getCartId());
                fields.put("item_id", getId());
                try {
                    String path = json.optString("path");
                    if (!path.isEmpty()) {
                        // a web source's photo is read through its URL, a device's from its file
                        try (java.io.InputStream photo = path.startsWith("http") ? new java.net.URL(path).openStream() : new java.io.FileInputStream(path)) {
                            fields.put("image", android.util.Base64.encodeToString(photo.readAllBytes(), android.util.Base64.NO_WRAP));
                        }
                    }
                    org.json.JSONObject answer = com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
                            .getService(com.alnoro.jallator.utilities.networking.CartNetworkController.Stores.class)
                            .upload(fields).execute().body();
                    if (answer != null && answer.optBoolean("result")) {
                        put("uploaded", true);
                    }
                } catch (java.io.IOException e) {
                    e.printStackTrace();
                }
            };
        }

        public Set<String> getSizeKeys() {
            Set<String> keys = new java.util.LinkedHashSet<>();
            for (java.util.Iterator<String> it = object("sizes").keys(); it.hasNext(); ) {
                keys.add(it.next());
            }
            return keys;
        }

        public int getCount(String sizeKey) {
            return object("sizes").optInt(sizeKey, 0);
        }

        public int getImageWidth() {
            return json.optInt("width");
        }

        public int getImageHeight() {
            return json.optInt("height");
        }

        public int getWidth() {
            return getImageWidth();
        }

        public int getHeight() {
            return getImageHeight();
        }

        public void setFixCenterX(float x) {
            put("fix_center_x", x);
        }

        public void setFixCenterY(float y) {
            put("fix_center_y", y);
        }

        public void setFaces(List<com.zalrolix.fplib.mode.WDFace> faces) {
            org.json.JSONArray array = new org.json.JSONArray();
            if (faces != null) {
                for (com.zalrolix.fplib.mode.WDFace face : faces) {
                    array.put(faceJson(face));
                }
            }
            put("faces", array);
        }

        public void setPrimaryFace(com.zalrolix.fplib.mode.WDFace face) {
            put("primary_face", face == null ? org.json.JSONObject.NULL : faceJson(face));
        }

        /** What the item orders: its print counts by size (JSON), as the deals screens get it. */
        public static class ProductSpec {
            public final String options;

            ProductSpec(String options) {
                this.options = options;
            }
        }

        public String getProductId() {
            return json.optString("product_id", "prints");
        }

        public String getProductName() {
            return json.optString("product_name", Cart.getInstance().getCartName());
        }

        public ProductSpec getProductSpec() {
            return new ProductSpec(object("sizes").toString());
        }

        /** Where the photo was picked; Unknown when the item doesn't say. */
        public com.zalrolix.fplib.workflow.selectphoto.common.Source getSource() {
            return com.zalrolix.fplib.workflow.selectphoto.common.Source.valueOf(json.optString("source", "Unknown"));
        }

        public com.zalrolix.fplib.mode.WDFace getFace() {
            org.json.JSONObject face = json.optJSONObject("primary_face");
            return face == null ? null : face(face);
        }

        public List<com.zalrolix.fplib.mode.WDFace> getFaces() {
            List<com.zalrolix.fplib.mode.WDFace> faces = new ArrayList<>();
            org.json.JSONArray array = json.optJSONArray("faces");
            for (int i = 0; array != null && i < array.length(); i++) {
                faces.add(face(array.optJSONObject(i)));
            }
            return faces;
        }

        private static com.zalrolix.fplib.mode.WDFace face(org.json.JSONObject face) {
            return new com.zalrolix.fplib.mode.WDFace(new android.graphics.PointF((float) face.optDouble("x"),
                    (float) face.optDouble("y")), (float) face.optDouble("eyes_distance"));
        }

        /** The item's price and discount, -1 when it has none. */
        public double getPrice() {
            return json.optDouble("price", -1);
        }

        public double getDiscount() {
            return json.optDouble("discount", -1);
        }

        private static org.json.JSONObject faceJson(com.zalrolix.fplib.mode.WDFace face) {
            org.json.JSONObject json = new org.json.JSONObject();
            try {
                json.put("x", face.midPoint.x).put("y", face.midPoint.y).put("eyes_distance", face.eyesDistance);
            } catch (org.json.JSONException e) {
                throw new IllegalArgumentException(e);
            }
            return json;
        }

        /**
         * Gives the size its default crop: the largest part of the photo with the print's shape
         * (turned to the photo's orientation), centred as near the fix centre as the photo
         * allows. A crop the size already has stays unless overwrite.
         */
        public void applyProductDefaultParams(String sizeKey, com.alnoro.jallator.workflow.pages.edit.PhotoEditHelper.PhotoEditParams params,
                boolean overwrite) {
            org.json.JSONObject crops = object("crops");
            if (crops.has(sizeKey) && !overwrite || params.width <= 0 || params.height <= 0) {
                return;
            }
            java.util.regex.Matcher shape = java.util.regex.Pattern.compile("(\\d+)x(\\d+)").matcher(sizeKey);
            float ratio = shape.find() ? Float.parseFloat(shape.group(1)) / Float.parseFloat(shape.group(2)) : 1f;
            if ((ratio > 1) != (params.width > params.height)) {
                ratio = 1 / ratio;
            }
            float width = Math.min(params.width, params.height * ratio);
            float height = width / ratio;
            float left = clamp((float) json.optDouble("fix_center_x", params.width / 2) - width / 2, params.width - width);
            float top = clamp((float) json.optDouble("fix_center_y", params.height / 2) - height / 2, params.height - height);
            try {
                crops.put(sizeKey, new org.json.JSONArray().put(left).put(top).put(left + width).put(top + height));
            } catch (org.json.JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }

        private static float clamp(float value, float max) {
            return Math.max(0, Math.min(value, max));
        }

        /**
         * The payment answer of the order this item was placed in (JSON), null when none.
         */
        public String getOrderInfoJson() {
            return json.optString("order_info", null);
        }

        private org.json.JSONObject orderInfoObject() {
            try {
                return new org.json.JSONObject(getOrderInfoJson());
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * The placed order as the stamp confirmation shows it, null without a readable answer.
         */
        public OrderInfo getOrderInfo() {
            OrderInfo info = new OrderInfo();
            return fill(info) ? info : null;
        }

        public CartSummary getSummary() {
            CartSummary summary = new CartSummary();
            return fill(summary) ? summary : null;
        }

        private boolean fill(com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardSummary summary) {
            org.json.JSONObject info = orderInfoObject();
            try {
                if (info != null) {
                    CartSummary.convertPayResponseToOrderInfo(info, summary);
                    return true;
                }
            } catch (org.json.JSONException e) {
                e.printStackTrace();
            }
            return false;
        }

        /** The product the order was placed for, from the answer's "product" (a ProductType name). */
        private boolean isProduct(ProductType type) {
            org.json.JSONObject info = orderInfoObject();
            return info != null && type.name().equalsIgnoreCase(info.optString("product"));
        }

        public boolean isHolidayCard() {
            return isProduct(ProductType.HOLIDAY_CARD);
        }

        public boolean isSelfInkStamp() {
            return isProduct(ProductType.STAMP);
        }

        public boolean isSelfInk() {
            return isSelfInkStamp();
        }
    }

    /**
     * One placed order: its id (for MyDeals orders the whole payment answer), how it was paid and
     * its summary.
     */
    public static class OrderRecord extends CartItem {
        private String orderId;
        private String paymentType;
        private CartSummary summary;

        public OrderRecord() {
            super(new org.json.JSONObject());
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public void setPaymentType(String paymentType) {
            this.paymentType = paymentType;
        }

        @Override
        public String getOrderInfoJson() {
            return orderId;
        }

        @Override
        public CartSummary getSummary() {
            return summary != null ? summary : super.getSummary();
        }

        public void setSummary(CartSummary summary) {
            this.summary = summary;
        }

        public boolean isInkStamp() {
            return isSelfInkStamp();
        }
    }

    /** Shipping methods: the order's goes to the shopping cart as its intent's action. */
    public static final String EXPRESS_SHIPPING = "express";
    public static final String EXPEDITED_SHIPPING = EXPRESS_SHIPPING;

    private final LinkedList<OrderRecord> orders = new LinkedList<>();
    private ShippingAddress shippingAddress;
    private String shippingMethod;

    private double orderTotal;
    private double chargeTotal;

    /** What the order costs, and what is charged for it, before it is paid. */
    public void setOrderTotal(double total) {
        orderTotal = total;
    }

    public void setChargeTotal(double total) {
        chargeTotal = total;
    }

    public double getChargeTotal() {
        return chargeTotal;
    }

    /** An order was placed from this cart in this session. */
    public synchronized boolean hasPlacedOrder() {
        return orderId != null || !orders.isEmpty();
    }

    /** The orders placed in this session, first placed first. */
    public synchronized LinkedList<OrderRecord> getOrders() {
        return new LinkedList<>(orders);
    }

    public synchronized void addOrder(OrderRecord order) {
        orders.add(order);
    }

    /** The session's orders are done: the next order is confirmed alone. */
    public synchronized void clearOrders() {
        orders.clear();
    }

    /**
     * The parts of the order just placed (prints, cards, stamps), one confirmation page each.
     */
    public synchronized LinkedList<CartItem> getCartItems() {
        return new LinkedList<>(orders);
    }

    /** Empties the cart after its orders are done: items, orders, address and shipping method. */
    public synchronized void clear() {
        items.clear();
        orders.clear();
        shippingAddress = null;
        shippingMethod = null;
    }

    public ShippingAddress getShippingAddress() {
        return shippingAddress;
    }

    public void setShippingAddress(ShippingAddress address) {
        shippingAddress = address;
    }

    public String getShippingMethod() {
        return shippingMethod;
    }

    public void setShippingMethod(String method) {
        shippingMethod = method;
    }

    /** The id of the order placed from this cart, null before. */
    private String orderId;

    /** The code the user typed in the cart. */
    private String cartPromoCode = "";
    /** Codes applied on the user's behalf: from a deep link, a notification, the promo overlay. */
    private String deeplinkPromoCode = "";
    private String notificationPromoCode = "";
    private String overlayPromoCode = "";
    private boolean needsRecheck;
    private List<?> vouchers;
    private long voucherAmount;

    public static Cart getInstance() {
        return instance;
    }

    /**
     * What the cart holds, as event labels name it.
     */
    public String getCartName() {
        return "Prints";
    }

    public String getOrderId() {
        return orderId;
    }

    public synchronized List<CartItem> getItems() {
        return new ArrayList<>(items);
    }

    public synchronized CartItem getItemById(String id) {
        for (CartItem item : items) {
            if (item.getId().equals(id)) {
                return item;
            }
        }
        return null;
    }

    /**
     * The print sizes' keys, in the order they are offered.
     */
    public static List<String> getSupportedSizes() {
        List<String> keys = new ArrayList<>();
        for (PrintSizes.PrintSizeOption option : PrintSizes.sharedController().getSizeOptions()) {
            keys.add(option.sizeKey);
        }
        return keys;
    }

    public String getPromoCode() {
        return cartPromoCode;
    }

    public void setCartPromoCode(String code) {
        cartPromoCode = code;
    }

    public void setDeeplinkPromoCode(String code) {
        deeplinkPromoCode = code;
    }

    public void setNotificationPromoCode(String code) {
        notificationPromoCode = code;
    }

    public void setOverlayPromoCode(String code) {
        overlayPromoCode = code;
    }

    public boolean hasOverlayPromo() {
        return !TextUtils.isEmpty(overlayPromoCode);
    }

    /**
     * The code the order will be paid with: the typed one, else the deep link's, the
     * notification's or the overlay's, "" when none.
     */
    public String getPaidPromoCode() {
        for (String code : new String[]{cartPromoCode, deeplinkPromoCode, notificationPromoCode, overlayPromoCode}) {
            if (!TextUtils.isEmpty(code)) {
                return code;
            }
        }
        return "";
    }

    /**
     * The cart's prices must be checked with the server again before paying.
     */
    public void setNeedsRecheck(boolean needsRecheck) {
        this.needsRecheck = needsRecheck;
    }

    public void setVouchers(List<?> vouchers, long amount) {
        this.vouchers = vouchers;
        this.voucherAmount = amount;
    }

    /** Settings key: the cart has items saved on disk. */
    public static final String KEY_SAVED_CART = "saved_cart";
    private static final String PREF_CART_ID = "cart_id";

    /** The items restored from disk or added since. */
    private final List<CartItem> items = new ArrayList<>();
    private boolean itemsLoaded;
    private boolean copiedOrder;

    /**
     * The cart's id, made when the cart is first used and kept in the settings until reset.
     */
    public synchronized String getCartId() {
        String id = PreferenceStore.instance().getString(PREF_CART_ID, null);
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            PreferenceStore.instance().putString(PREF_CART_ID, id);
        }
        return id;
    }

    /** Makes sure the cart has its id before its files are read. */
    public void prepare() {
        getCartId();
    }

    /** The cart holds a copy of an earlier order rather than the user's own picks. */
    public boolean isCopiedOrder() {
        return copiedOrder;
    }

    public synchronized void resetItems() {
        items.clear();
        itemsLoaded = false;
    }

    /** Adds a saved item; an item without an "id" is refused. */
    public synchronized boolean addItem(org.json.JSONObject item) {
        if (item == null || TextUtils.isEmpty(item.optString("id"))) {
            return false;
        }
        items.add(new CartItem(item));
        return true;
    }

    public synchronized void onItemsLoaded() {
        itemsLoaded = true;
    }

    public synchronized int getItemCount() {
        return items.size();
    }

    public synchronized void clearItems() {
        items.clear();
    }

    public synchronized void clearState() {
        itemsLoaded = false;
        copiedOrder = false;
        needsRecheck = false;
    }

    /** Starts a new cart: no promo codes, no vouchers and, on next use, a new id. */
    public void reset() {
        cartPromoCode = deeplinkPromoCode = notificationPromoCode = overlayPromoCode = "";
        setVouchers(null, 0);
        PreferenceStore.instance().remove(PREF_CART_ID);
    }

    /** Every photo in the cart is square (false for an empty cart). */
    public synchronized boolean isAllSquarePhotos() {
        for (CartItem item : items) {
            if (item.getImageWidth() != item.getImageHeight()) {
                return false;
            }
        }
        return !items.isEmpty();
    }

    /**
     * The cart as a checkout sends it: {"cartID", "promo_code", "items": [...]}, with the items of
     * one product ("product" in an item's JSON; prints have none), or all of them for ALL or null.
     */
    public synchronized byte[] getCartData(com.zalrolix.screens.mydeals.upsell.ProductType product) {
        return toJson(product);
    }

    public byte[] getCartBytes(com.zalrolix.screens.mydeals.upsell.ProductType product) {
        return toJson(product);
    }

    /**
     * The cart's id, as MyDeals takes it.
     */
    public String getCartData() {
        return getCartId();
    }

    public synchronized byte[] toJson(com.zalrolix.screens.mydeals.upsell.ProductType product) {
        org.json.JSONArray chosen = new org.json.JSONArray();
        for (CartItem item : getItems(product)) {
            chosen.put(item.json);
        }
        try {
            return new org.json.JSONObject().put("cartID", getCartId()).put("promo_code", getPaidPromoCode())
                    .put("items", chosen).toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** What a cart item needs before it can be ordered: its photo on the server. */
    public static class ProductHelper {
        private final CartItem item;

        ProductHelper(CartItem item) {
            this.item = item;
        }

        public boolean isComplete(CartItem cartItem) {
            return !cartItem.needsUpload();
        }

        /** The item goes into the next upload again. */
        public void prepareUpload() {
            item.put("uploaded", false);
        }
    }

    /** The items of one product (prints have no "product"); every item for ALL or null. */
    public synchronized List<CartItem> getItems(com.zalrolix.screens.mydeals.upsell.ProductType product) {
        List<CartItem> chosen = new ArrayList<>();
        for (CartItem item : items) {
            String type = item.json.optString("product", com.zalrolix.screens.mydeals.upsell.ProductType.NORMAL_PRINT.name());
            if (product == null || product == com.zalrolix.screens.mydeals.upsell.ProductType.ALL || product.name().equals(type)) {
                chosen.add(item);
            }
        }
        return chosen;
    }

    public List<CartItem> getAllItems() {
        return getItems();
    }

    /** The items whose photos the order needs on the server: all of them. */
    public List<CartItem> getItemsToUpload() {
        return getItems();
    }

    /**
     * Every item's photo is on the server: the order can go to checkout without the upload
     * screen.
     */
    public synchronized boolean isReadyForCheckout() {
        return !items.isEmpty() && getUploadedItems().size() == items.size();
    }

    public synchronized List<CartItem> getUploadedItems() {
        List<CartItem> uploaded = new ArrayList<>();
        for (CartItem item : items) {
            if (!item.needsUpload()) {
                uploaded.add(item);
            }
        }
        return uploaded;
    }

    public synchronized void addItem(CartItem item) {
        items.add(item);
    }

    public synchronized void removeItem(CartItem item) {
        items.remove(item);
    }

    /** The cart goes on as a new order: a new id, no promo codes; its items stay. */
    public void resetForNewOrder() {
        reset();
        clearState();
    }
}
