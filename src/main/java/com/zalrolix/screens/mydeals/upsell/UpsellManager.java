package com.zalrolix.screens.mydeals.upsell;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.content.Intent;
import android.text.TextUtils;

import com.zalrolix.MyDealsCallbacks;
import com.zalrolix.MyDealsUpsellHelper;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.zalrolix.common.MDCart;
import com.zalrolix.screens.mydeals.upsell.base.DesignItem;
import com.zalrolix.screens.mydeals.upsell.base.DesignItemManager;
import com.zalrolix.screens.mydeals.upsell.layout.SlotLayoutParams;
import com.zalrolix.views.ImageTouchView;
import com.zalrolix.screens.mydeals.list.MyDealsListActivity;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The MyDeals upsell the user is in, and the upsell items the feed offers: one per product type,
 * a default one per product type (with its default sku) and the items of the deals list.
 */
public class UpsellManager {

    private static final UpsellManager instance = new UpsellManager();

    private DeeplinkChecker source;
    private ProductFactory.UpsellItem currentUpsell;
    private final Map<ProductType, ProductFactory.UpsellItem> items = new HashMap<>();
    private final Map<ProductType, ProductFactory.UpsellItem> defaultItems = new HashMap<>();
    private final Map<ProductType, String> defaultSkus = new HashMap<>();
    private final ArrayList<ProductFactory.UpsellItem> listItems = new ArrayList<>();
    private boolean sessionActive;
    private boolean myDealsFlag;
    private boolean upsellActive;
    private boolean upsellPending;
    private String reference;
    private String promoCode;
    private String seriesId;
    private String sessionId;
    private UpsellListener listener;
    private final ArrayList<String> designPreviews = new ArrayList<>();

    public static UpsellManager getInstance() {
        return instance;
    }

    /**
     * Where the current upsell was started from, null when none is running.
     */
    public DeeplinkChecker getSource() {
        return source;
    }

    public DeeplinkChecker getFlowType() {
        return source;
    }

    public DeeplinkChecker getEntrySource() {
        return source;
    }

    public DeeplinkChecker entrySource() {
        return source;
    }

    public DeeplinkChecker getCurrentDrawer() {
        return source;
    }

    public void setSource(DeeplinkChecker source) {
        this.source = source;
    }

    /**
     * The upsell item being shown, null when none is.
     */
    public ProductFactory.UpsellItem getCurrentItem() {
        return currentUpsell;
    }

    public ProductFactory.UpsellItem getUpsellItem() {
        return currentUpsell;
    }

    public ProductFactory.UpsellItem getProductInfo() {
        return currentUpsell;
    }

    public ProductFactory.UpsellItem getUpsellProduct() {
        return currentUpsell;
    }

    public ProductFactory.UpsellItem getCurrentUpsell() {
        return currentUpsell;
    }

    /**
     * A free series upsell in an order's flow starts its series: it runs until completeSeries. One
     * opened from the drawer's deals is browsed, not started.
     */
    public void setCurrentUpsell(ProductFactory.UpsellItem item) {
        currentUpsell = item;
        seriesId = item != null && ProductFactory.getInstance().isFreeDynamic(item.getPcuName())
                && !DeeplinkChecker.isFromDrawer(source) ? item.getPcuName() : null;
    }

    /**
     * The product type of the upsell being shown, null when none is.
     */
    public ProductType getProductType() {
        return currentUpsell == null ? null : currentUpsell.getProductType();
    }

    /**
     * Makes the item the current upsell; without one, the item the feed offers for that type, or an
     * item of that type alone.
     */
    public void setUpsellItem(ProductType type, ProductFactory.UpsellItem item) {
        if (item == null) {
            item = items.get(type);
        }
        if (item == null) {
            item = new ProductFactory.UpsellItem();
            item.setProductType(type);
        }
        setCurrentUpsell(item);
    }

    /**
     * Registers the item offered for that product type; a later item of the same type replaces it.
     */
    public void putItem(ProductType type, ProductFactory.UpsellItem item) {
        items.put(type, item);
    }

    /**
     * Registers the default item of that product type together with the sku it starts on.
     */
    public void putDefaultItem(ProductType type, ProductFactory.UpsellItem item, String defaultSku) {
        defaultItems.put(type, item);
        defaultSkus.put(type, defaultSku);
    }

    /**
     * A sku can be offered when the loaded catalogue knows it.
     */
    public boolean isSupported(String sku) {
        return !TextUtils.isEmpty(sku) && ProductFactory.getInstance().findProduct(sku) != null;
    }

    /**
     * Adds an item to the deals list, in feed order.
     */
    public void addListItem(ProductFactory.UpsellItem item) {
        listItems.add(item);
    }

    /**
     * The deals list, in feed order.
     */
    public ArrayList<ProductFactory.UpsellItem> getUpsellList() {
        return listItems;
    }

    public void updateMyDealsInfo(JSONObject myDealsInfo) {
        updateUpsellData(myDealsInfo);
    }

    /**
     * Takes in the deals feed: "skus" (the products, see ProductFactory.loadProducts), "items"
     * (the deals list, in order), "promo_code" and "shipping_method". The list is rebuilt from
     * it; a null feed changes nothing.
     */
    public void updateUpsellData(JSONObject upsellData) {
        if (upsellData == null) {
            return;
        }
        ProductFactory.getInstance().loadProducts(upsellData.optJSONObject("skus"));
        listItems.clear();
        ProductFactory.getInstance().loadListItems(upsellData.optJSONArray("items"));
        promoCode = upsellData.optString("promo_code");
        MDCart.getInstance().setShippingMethod(upsellData.optString("shipping_method"));
        if (listener != null) {
            listener.markNeedsRefresh();
        }
    }

    /**
     * The upsell item the products named under "products" make, null when none of them is
     * loaded.
     */
    public ProductFactory.UpsellItem findUpsell(JSONObject upsellJson) {
        return upsellJson == null ? null : ProductFactory.getInstance().parseUpsellItem(upsellJson);
    }

    public boolean isUpsellLoaded() {
        return !listItems.isEmpty();
    }

    /**
     * A product type can be offered when the feed gave it an item or a default item.
     */
    public boolean isProductValid(ProductType type) {
        return items.containsKey(type) || defaultItems.containsKey(type);
    }

    /**
     * The registered item of each product in the MyDeals cart, one per cart item.
     */
    public ArrayList<ProductFactory.UpsellItem> getCartUpsells() {
        ArrayList<ProductFactory.UpsellItem> cartUpsells = new ArrayList<>();
        for (MDCart.MDCartItem cartItem : MDCart.getInstance().getItems()) {
            ProductFactory.UpsellItem item = items.get(ProductFactory.getInstance().getProductType(cartItem.getProductName()));
            if (item != null) {
                cartUpsells.add(item);
            }
        }
        return cartUpsells;
    }

    /**
     * The call to action of the deal being shown (its "cta_button_name"), null when none is.
     */
    public String getActionText() {
        return currentUpsell == null ? null : currentUpsell.getCtaButtonName();
    }

    public String getPromoCode() {
        return promoCode;
    }

    /**
     * The upsell order's cart on the server.
     */
    public void setCartId(String cartId) {
        MDCart.getInstance().setCartId(cartId);
    }

    public String getCartKey() {
        return MDCart.getInstance().getCartId();
    }

    /**
     * The order the upsell follows.
     */
    public void setReference(String reference) {
        this.reference = reference;
    }

    /**
     * A session lasts from a start of an upsell flow until clearState.
     */
    public void prepareSession() {
        sessionActive = true;
        sessionId = UUID.randomUUID().toString();
        upsellPending = false;
    }

    public boolean isSessionActive() {
        return sessionActive;
    }

    /**
     * Whether the deals were opened as the MyDeals list (rather than one product).
     */
    public void setMyDealsFlag(boolean myDealsFlag) {
        this.myDealsFlag = myDealsFlag;
    }

    public void prepare() {
        prepareLaunch();
    }

    /**
     * Before a MyDeals screen opens: the upsell is active from then on.
     */
    public void prepareLaunch() {
        upsellActive = true;
    }

    public void setActive(boolean active) {
        setUpsellActive(active);
    }

    public void setUpsellActive(boolean upsellActive) {
        this.upsellActive = upsellActive;
        if (listener != null) {
            listener.onStateChanged(upsellActive);
        }
    }

    /**
     * The designer that hears of the upsell's changes; null for none.
     */
    public void setListener(UpsellListener listener) {
        this.listener = listener;
    }

    /**
     * The id of the upsell session, made when it starts.
     */
    public String getSessionId() {
        return sessionId;
    }

    /**
     * The order the upsell follows.
     */
    public String getOrderNumber() {
        return reference;
    }

    /**
     * The PCU the current upsell offers, null when none is shown.
     */
    public String getPcuId() {
        return currentUpsell == null ? null : currentUpsell.getPcuName();
    }

    /**
     * The previews of the designs made in this upsell, which the designer keeps up to date.
     */
    public ArrayList<String> getDesignPreviews() {
        return designPreviews;
    }

    /**
     * The loaded product of the current product type that is in the MyDeals cart first, null when
     * none is.
     */
    public ProductFactory.ProductInfo getSelectedProduct() {
        ProductType type = getProductType();
        for (MDCart.MDCartItem item : type == null ? new ArrayList<MDCart.MDCartItem>() : MDCart.getInstance().getItems(type)) {
            ProductFactory.ProductInfo product = ProductFactory.getInstance().findProduct(item.getProductName());
            if (product != null) {
                return product;
            }
        }
        return null;
    }

    /**
     * An upsell waits to be shown once its data comes.
     */
    public void setUpsellPending(boolean upsellPending) {
        this.upsellPending = upsellPending;
    }

    /**
     * The series being made, null when none is under way.
     */
    public String getSeriesId() {
        return seriesId;
    }

    public void completeSeries() {
        seriesId = null;
    }

    /**
     * The current upsell is a free series.
     */
    public boolean isInSeries() {
        return currentUpsell != null && ProductFactory.getInstance().isFreeDynamic(currentUpsell.getPcuName());
    }

    public boolean isSeriesComplete() {
        return TextUtils.isEmpty(seriesId);
    }

    /**
     * Back is held while a series is under way; true when it is.
     */
    public boolean handleBack(ProductType type) {
        return isInSeries() && !isSeriesComplete();
    }

    public DesignItem getPendingUpsell() {
        return getPendingDesign();
    }

    /**
     * The design of the current product that has a photo in it and is not ordered yet, null when
     * there is none.
     */
    public DesignItem getPendingDesign() {
        ProductType type = getProductType();
        if (type == null || !DesignItemManager.of(type).isReady()) {
            return null;
        }
        return DesignItemManager.of(type).getCurrentItem();
    }

    /**
     * Where the upsell order ships to.
     */
    public void setShippingAddress(ShippingAddress address) {
        MDCart.getInstance().setShippingAddress(address);
    }

    /**
     * Forgets the current upsell and ends the session; the source stays.
     */
    public void reset() {
        setCurrentUpsell(null);
        clearState();
    }

    public void resetUpsell() {
        currentUpsell = null;
    }

    public void clearUpsells() {
        items.clear();
        defaultItems.clear();
        defaultSkus.clear();
        listItems.clear();
        currentUpsell = null;
    }

    public void clearSource() {
        source = null;
    }

    /**
     * Ends the session.
     */
    public void clearState() {
        sessionActive = false;
        myDealsFlag = false;
        upsellActive = false;
        upsellPending = false;
        reference = null;
        sessionId = null;
        designPreviews.clear();
    }

    /**
     * Opens the deals list.
     */
    public void startUpsellFlow(Activity activity) {
        if (source == null) {
            source = DeeplinkChecker.NORMAL_DEALS;
        }
        prepareLaunch();
        activity.startActivity(new Intent(activity, MyDealsListActivity.class));
    }

    /**
     * Opens the deals list on top of the screen it is started from, which it returns to.
     */
    public void startUpsellFlowDirect(Activity activity) {
        if (source == null) {
            source = DeeplinkChecker.DEALS_AFTER_CART;
        }
        prepareLaunch();
        activity.startActivity(new Intent(activity, MyDealsListActivity.class).putExtra("show_back_", true));
    }

    /**
     * Opens the deals list offered after a photo product was ordered.
     */
    public void startPostUpsellFlow(Activity activity) {
        if (source == null) {
            source = DeeplinkChecker.NORMAL_POST_PCU;
        }
        startUpsellFlow(activity);
    }

    /**
     * Takes in the given deals feed and opens its list, started from that source.
     */
    public void startUpsell(Activity activity, DeeplinkChecker source, JSONObject upsellData) {
        this.source = source;
        updateUpsellData(upsellData);
        startUpsellFlow(activity);
    }

    /**
     * Opens the product the given upsell names through the MyDeals listener, or the deals list
     * when none of its products is loaded.
     */
    public void startUpsellWithData(Activity activity, JSONObject productInfo) {
        ProductFactory.UpsellItem item = findUpsell(productInfo);
        if (item == null) {
            startUpsellFlow(activity);
            return;
        }
        setCurrentUpsell(item);
        // As from the deals list: the template activity designs its products, the host app the others.
        if (MyDealsListActivity.DESIGNED_IN_TEMPLATE.contains(item.getProductType())) {
            MyDealsUpsellHelper.getInstance().openUpsellTemplate(activity, item.getProductType(), false);
            return;
        }
        prepareLaunch();
        MyDealsCallbacks.myDealsGoFPUpsell(item.getProductType(), null, false, null);
    }

    /**
     * The template activity, as the pages that move it on see it.
     */
    public interface UpsellStateListener {
        void onPageReady();

        void setNextEnabled(boolean enabled);
    }

    /**
     * The designer, as the upsell tells it of its changes.
     */
    public interface UpsellListener {
        void onStateChanged(boolean active);

        void onPageLayout(ViewGroup page, SlotLayoutParams slot, int index, int width, int height);

        void onPhotoPrepared(ProductFactory.ProductInfo product, Bitmap photo, ViewGroup page, ViewGroup.LayoutParams params,
                             ImageTouchView view, boolean fitted);

        void markNeedsRefresh();
    }
}
