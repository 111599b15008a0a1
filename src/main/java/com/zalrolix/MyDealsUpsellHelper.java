/*
 * Gives a host app one entry object for MyDeals upsells. It forwards almost every call to shared
 * singletons: UpsellManager for sessions, sources and flows, ProductFactory for product-type
 * tests, MDCart for the cart, MyDealsRepository for stored deal info, and FplibApp for the photo
 * library. Its own state is small: a pending session id and deal id, and an enabled flag.
 * initApplication fills ActivityNames, and the Fplib set-up methods read the application back from
 * there. Each flow-starting method prepares an UpsellManager session before launching, and
 * resetMyDealsState clears the listener, cart, upsells, source, state and uploads in one pass.
 */
package com.zalrolix;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.ActivityNames;
import com.alnoro.wrenda.commonlibrary.data.BaseApplication;
import com.alnoro.wrenda.commonlibrary.model.AppConfig;
import com.alnoro.wrenda.commonlibrary.model.CountryCode;
import com.zalrolix.common.MDCart;
import com.zalrolix.fplib.Account;
import com.zalrolix.fplib.FplibApp;
import com.zalrolix.fplib.FplibCallback;
import com.zalrolix.fplib.handler.FplibDelegate;
import com.zalrolix.fplib.handler.FplibHandler;
import com.zalrolix.fplib.handler.FplibListener;
import com.zalrolix.fplib.handler.FplibObserver;
import com.zalrolix.fplib.handler.FplibProvider;
import com.zalrolix.fplib.facedetection.FaceDetector;
import com.zalrolix.fplib.mode.WDFace;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.mydeaslib.ResourceIds;
import com.zalrolix.pay.PaymentMethod;
import com.zalrolix.repository.AccountRepository;
import com.zalrolix.repository.MyDealsRepository;
import com.zalrolix.repository.PreferencesRepository;
import com.zalrolix.screens.MDLoadingActivity;
import com.zalrolix.screens.mydeals.list.MyDealsListActivity;
import com.zalrolix.screens.mydeals.upsell.DeeplinkChecker;
import com.zalrolix.screens.mydeals.upsell.ProductFactory;
import com.zalrolix.screens.mydeals.upsell.ProductType;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPcuManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.UpsellTemplateConfig;
import com.zalrolix.screens.upload.UploadManager;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.TemplateCache;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyDealsUpsellHelper {
    /**
     * Created lazily by getInstance. It is volatile so a thread that sees a non-null reference in
     * the unlocked first check also sees a fully built helper.
     */
    private static volatile MyDealsUpsellHelper instance = null;
    /**
     * setSessionIds writes this and pendingDealId together, and the two getters read them back.
     * Both stay null until then, and resetMyDealsState leaves them untouched.
     */
    private String pendingSessionId = null;
    private String pendingDealId = null;
    /**
     * Starts true, and no method in this class assigns it, so isEnabled reports true for the
     * helper's whole lifetime.
     */
    private boolean enabled = true;
    /**
     * Double-checked locking. The unsynchronized check skips the lock once the helper exists, and
     * the second check inside the lock stops two threads that both saw null from building two
     * helpers.
     */
    public static MyDealsUpsellHelper getInstance() {
        if (instance == null) {
            synchronized (MyDealsUpsellHelper.class) {
                if (instance == null) {
                    instance = new MyDealsUpsellHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain the helper.
     */
    private MyDealsUpsellHelper() {
    }

    /**
     * ActivityNames.init gets the application and config before setCountry runs. initFaceDetection
     * and registerFplibWithApplication later take their application from
     * ActivityNames.getApplication(), so this comes first. Returning this lets a host chain
     * further calls.
     */
    public MyDealsUpsellHelper initApplication(BaseApplication application, AppConfig config, CountryCode countryCode) {
        com.alnoro.wrenda.commonlibrary.data.ActivityNames.init(application, config);
        com.alnoro.wrenda.commonlibrary.data.ActivityNames.setCountry(countryCode);
        return this;
    }

    /**
     * This and the other static type checks hand the name unchanged to the matching ProductFactory
     * test. isGiftBoxFromJson shows a SKU can be passed in place of a product name.
     */
    public static boolean isPhotoBookUpsellType(String productName) {
        return ProductFactory.getInstance().isPhotobook(productName);
    }

    public static boolean isPhotoBookGifUpsellType(String productName) {
        return ProductFactory.getInstance().isPhotobookGif(productName);
    }

    public static boolean isPhotoTileUpsellType(String productName) {
        return ProductFactory.getInstance().isPhotoTile(productName);
    }

    public static boolean isPhotoTileGifUpsellType(String productName) {
        return ProductFactory.getInstance().isPhotoTilesGif(productName);
    }

    public static boolean isComboPbPtPCAUpsellType(String productName) {
        return ProductFactory.getInstance().isComboPbPtPca(productName);
    }

    public static boolean isINKUpsellType(String productName) {
        return ProductFactory.getInstance().isInk(productName);
    }

    public static boolean isFCUpsellType(String productName) {
        return ProductFactory.getInstance().isFc(productName);
    }

    public static boolean isInkStampUpsellType(String productName) {
        return ProductFactory.getInstance().isStamp(productName);
    }

    public static boolean isGiftPCAType(String productName) {
        return ProductFactory.getInstance().isGift(productName);
    }

    /**
     * Face detection is initialised with the application context read from ActivityNames, so that
     * holder must already have an application. The delegate and listener are then set on the
     * shared FplibApp.
     */
    public void initFaceDetection(FplibDelegate delegate, FplibListener listener) {
        FaceDetector.getInstance().init(ActivityNames.getApplication().getApplicationContext());
        FplibApp.getInstance().setDelegate(delegate);
        FplibApp.getInstance().setListener(listener);
    }

    /**
     * Hands the provider to the shared FplibApp. registerFplibHandler and registerFplibObserver do
     * the same for a handler and an observer.
     */
    public void registerFplibProvider(FplibProvider provider) {
        FplibApp.getInstance().setProvider(provider);
    }

    public void registerFplibHandler(FplibHandler handler) {
        FplibApp.getInstance().setHandler(handler);
    }

    public void registerFplibObserver(FplibObserver observer) {
        FplibApp.getInstance().setObserver(observer);
    }

    /**
     * Initialises FplibApp with the application held by ActivityNames and the given callback, so
     * initApplication should run before it.
     */
    public void registerFplibWithApplication(FplibCallback fplibCallback) {
        FplibApp.getInstance().init(com.alnoro.wrenda.commonlibrary.data.ActivityNames.getApplication(), fplibCallback);
    }

    public void setLoginInfo(String userId, String userEmail, String firstName, String lastName, String imageURL) {
        // Login state depends on userId alone. TextUtils.isEmpty treats null and "" alike, so
        // either marks the account logged out, while any other id, even " ", marks it logged in.
        Account.setHasLogin(!TextUtils.isEmpty(userId));
        AccountRepository.getInstance().setUserInfo(userId, userEmail, firstName
                , userId, lastName);
    }

    /**
     * Whether the host app offers MyDeals at all.
     */
    public boolean isEnabled() {
        return enabled;
    }

    public boolean isDynamicUpsell() {
        // True only when UpsellManager's product type is exactly DYNAMIC; a null or any other type
        // gives false.
        return getUpsellProductType() == ProductType.DYNAMIC;
    }

    /**
     * Post-checkout deals are on when the server sent the deals offered after a photo order.
     */
    public boolean isPostCheckoutEnabled() {
        // Any stored post-upsell BC info object counts, even one without a payment_methods array.
        return MyDealsRepository.getInstance().loadPostUpsellBCInfo() != null;
    }

    /**
     * The payment methods those post-checkout deals can be paid with (their "payment_methods",
     * as PaymentMethod names); unknown names are left out.
     */
    public List<PaymentMethod> getPaymentMethods() {
        // The result follows the order of payment_methods. Each entry is compared case-sensitively
        // with every PaymentMethod name, so a name listed twice is added twice, and an unknown or
        // mistyped name adds nothing.
        List<PaymentMethod> methods = new ArrayList<>();
        JSONObject info = MyDealsRepository.getInstance().loadPostUpsellBCInfo();
        // With no stored info or no payment_methods array, names stays null and the loop never
        // runs. The method then returns an empty list, never null.
        JSONArray names = info == null ? null : info.optJSONArray("payment_methods");
        for (int i = 0; names != null && i < names.length(); i++) {
            for (PaymentMethod method : PaymentMethod.values()) {
                // optString turns a non-string entry into its text, e.g. the number 3 becomes "3".
                // Such an entry matches only a constant with exactly that name.
                if (method.name().equals(names.optString(i))) {
                    methods.add(method);
                }
            }
        }
        return methods;
    }

    /**
     * Starts a MyDeals session for the photo library's flows, from that source.
     */
    public void startUpsellSession(DeeplinkChecker source) {
        // The session is prepared first and the source recorded after it, so getUpsellSourceName
        // then reflects this source.
        UpsellManager.getInstance().prepareSession();
        setUpsellSource(source);
    }

    /**
     * The cart of the order the deals follow.
     */
    public void setCartItems(String normalCartId) {
        // Only the normal cart id is stored on MDCart; no items are added here, since populateCart
        // does that.
        MDCart.getInstance().setNormalCartId(normalCartId);
    }

    /**
     * A free series upsell is done: its designs go to checkout and the designer closes.
     */
    public void finishSeriesUpsell(Activity activity) {
        // Runs in this order: UpsellManager completes the series, the checkout callback fires with
        // false, and only then does the activity finish.
        UpsellManager.getInstance().completeSeries();
        MyDealsCallbacks.myDealsCheckOut(false);
        activity.finish();
    }

    public void setMyDealsStatusListener(MyDealsCallbacks.MyDealsStatusListener myDealsStatusListener) {
        // Stored statically on MyDealsCallbacks; resetMyDealsState sets it back to null.
        MyDealsCallbacks.setMyDealsStatusListener(myDealsStatusListener);
    }

    public boolean isAccountAndSkuReady() {
        // Needs both the account and the SKU map ready. Because && short-circuits, the SKU map is
        // not queried when the account is not ready.
        return AccountRepository.getInstance().isReady() && PreferencesRepository.getInstance().isSkuMapReady();
    }

    public boolean isUpsellSessionActive() {
        return UpsellManager.getInstance().isSessionActive();
    }

    public boolean isCurrentUpsellSeries() {
        // Requires an active session and a current upsell. The series test is then made on that
        // upsell's PCU name through isSeriesUpsellType, i.e. whether it is a free dynamic product.
        if (getInstance().isUpsellSessionActive() && UpsellManager.getInstance().getCurrentUpsell() != null) {
            String pcuName = UpsellManager.getInstance().getCurrentUpsell().getPcuName();
            return isSeriesUpsellType(pcuName);
        }
        return false;
    }

    public String getUpsellSourceName() {
        DeeplinkChecker source = UpsellManager.getInstance().getSource();
        String sourceString = "";
        // Tested in the order drawer, deeplink, normal, so a source that passes more than one test
        // gets the first label. Among normal sources, three before-checkout values map to bc and
        // NORMAL_POST_PCU to pcu. Any other normal source, or one that passes none of the tests,
        // yields the empty string.
        if (DeeplinkChecker.isFromDrawer(source)) {
            sourceString = "drawer";

        } else if (DeeplinkChecker.isFromDeeplink(source)) {
            sourceString = "pcu_deeplink";
        } else if (DeeplinkChecker.isNormal(source)) {
            if (DeeplinkChecker.POST_PCU_BEFORE_CHECKOUT == source
             || DeeplinkChecker.DEALS_AFTER_CART == source
             || DeeplinkChecker.DEALS_BEFORE_CHECKOUT == source) {
                sourceString = "bc";
            } else if (DeeplinkChecker.NORMAL_POST_PCU == source) {
                sourceString = "pcu";
            }
        }
        return sourceString;
    }

    public String getAutoLoginHash() {
        return AccountRepository.getInstance().getAutoLoginHash();
    }

    public final void updateUpsellData(JSONObject upsell_data) {
        UpsellManager.getInstance().updateUpsellData(upsell_data);
    }

    public final boolean hasUpsellItems() {
        // False when UpsellManager's list is null or empty.
        return (UpsellManager.getInstance().getUpsellList() != null && !UpsellManager.getInstance().getUpsellList().isEmpty());
    }

    public void launchMyDealsLoading(Activity activity, MyDealsCallbacks.MyDealsStatusListener myDealsStatusListener, String cartId) {
        // The listener is set statically before startActivity, so it is in place when the loading
        // activity runs. The launch is always tagged DEALS_FROM_DRAWER and carries the given cart
        // id.
        MDLoadingActivity.setMyDealsStatusListener(myDealsStatusListener);
        Intent intent = new Intent(activity, MDLoadingActivity.class);
        intent.putExtra("PARAM_FROM", DeeplinkChecker.DEALS_FROM_DRAWER);
        intent.putExtra("PARAM_NORMAL_CART_ID", cartId);
        activity.startActivity(intent);
    }

    public void startUpsellFlow(Activity activity) {
        // Like every other start method here, this prepares the UpsellManager session before
        // handing over the activity, so each flow begins with its session prepared.
        UpsellManager.getInstance().prepareSession();
        UpsellManager.getInstance().startUpsellFlow(activity);
    }

    public void startUpsellFlowDirect(Activity activity) {
        UpsellManager.getInstance().prepareSession();
        UpsellManager.getInstance().startUpsellFlowDirect(activity);
    }

    public final void startPostUpsellFlow(Activity activity) {
        UpsellManager.getInstance().prepareSession();
        UpsellManager.getInstance().startPostUpsellFlow(activity);
    }


    public final void openMyDealsList(Activity activity) {
        // Sets the current upsell to the one UpsellManager already holds. It then raises the
        // MyDeals flag and calls prepareLaunch before the list activity is started.
        UpsellManager.getInstance().setCurrentUpsell(UpsellManager.getInstance().getCurrentUpsell());
        UpsellManager.getInstance().setMyDealsFlag(true);
        UpsellManager.getInstance().prepareLaunch();
        Intent intent = new Intent(activity, MyDealsListActivity.class);
        intent.putExtra("show_back_", false);
        // With FLAG_ACTIVITY_CLEAR_TOP, if the list activity is already in the task, the
        // activities above it are closed and it comes forward instead of a new copy being stacked.
        // show_back_ is sent as false.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        // Called right after startActivity so the enter and exit animations apply to this
        // transition.
        activity.overridePendingTransition(ResourceIds.Anim.enter, ResourceIds.Anim.exit);
    }

    public void setCurrentUpsell(ProductFactory.UpsellItem upsellItem) {
        UpsellManager.getInstance().setCurrentUpsell(upsellItem);
    }

    public void startUpsellWithData(Activity activity, JSONObject product_info) {
        UpsellManager.getInstance().prepareSession();
        UpsellManager.getInstance().startUpsellWithData(activity, product_info);

    }

    public void startPostUpsellBeforeCheckout(Activity activity) {
        UpsellManager.getInstance().prepareSession();
        // Passes the stored post-upsell BC info as the product data, with POST_PCU_BEFORE_CHECKOUT
        // as the source. That info is null when none is stored, which is when
        // isPostCheckoutEnabled is false.
        UpsellManager.getInstance().startUpsell(activity, DeeplinkChecker.POST_PCU_BEFORE_CHECKOUT, MyDealsRepository.getInstance().loadPostUpsellBCInfo());
    }

    public final void openUpsellTemplate(Activity activity) {
        // Defaults to the DYNAMIC product with fromMyDeals false.
        openUpsellTemplate(activity, ProductType.DYNAMIC, false);
    }

    /**
     * Opens the template activity on that product, as the deals list does with the deal chosen.
     */
    public final void openUpsellTemplate(Activity activity, ProductType product, boolean fromMyDeals) {
        // prepareLaunch runs before the intent is built. The shipping method is read from MDCart
        // at the moment of the call.
        UpsellManager.getInstance().prepareLaunch();
        Intent intent = new Intent(activity, MDUpsellTemplateActivity.class);
        intent.putExtra("ShippingMethod", MDCart.getInstance().getShippingMethod());
        intent.putExtra("INTENT_PARAM_FROM_MYDEALS", fromMyDeals);
        intent.putExtra("INTENT_PARAM_PRODUCT", product);
        // CLEAR_TOP reuses an existing template activity in the task by closing the activities
        // above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        activity.startActivity(intent);
        activity.overridePendingTransition(ResourceIds.Anim.enter, ResourceIds.Anim.exit);
    }

    public void setSessionIds(String sessionId, String dealId) {
        // Both ids are overwritten together; passing null for one clears it.
        pendingSessionId = sessionId;
        pendingDealId = dealId;
    }

    public String getPendingSessionId() {
        return pendingSessionId;
    }

    public String getPendingDealId() {
        return pendingDealId;
    }

    public ProductFactory.UpsellItem findUpsellFromJson(JSONObject upsellJson) {
        return UpsellManager.getInstance().findUpsell(upsellJson);
    }

    public void addUpsellFromJson(JSONObject upsellJson) {
        // Looks the item up with UpsellManager.findUpsell, the same lookup hasUpsellFromJson and
        // isGiftBoxFromJson use, and adds the result to ProductFactory.
        ProductFactory.UpsellItem item = findUpsellFromJson(upsellJson);
        ProductFactory.getInstance().addUpsellItem(item);
    }

    public boolean hasUpsellFromJson(JSONObject upsellJson) {
        return findUpsellFromJson(upsellJson) != null;
    }

    public boolean isGiftBoxFromJson(JSONObject upsellJson) {
        ProductFactory.UpsellItem item = findUpsellFromJson(upsellJson);
        // No item, a null product list or an empty one gives false. Otherwise only the first
        // product's SKU is tested: products [giftbox SKU, mug SKU] give true, while [mug SKU,
        // giftbox SKU] give false.
        if (item == null
         || item.getProducts() == null
         || item.getProducts().size() <= 0) {
            return false;
        }
        return isGiftBoxUpsellType(item.getProducts().get(0).getSku());
    }

    public JSONArray getUpsellCartJsonArray() {
        // One entry per cart upsell, in the order UpsellManager returns them, holding that product
        // type's id. Two upsells of the same type put the id in twice, and no cart upsells give an
        // empty array.
        ArrayList<ProductFactory.UpsellItem> items = UpsellManager.getInstance().getCartUpsells();
        JSONArray currentCartIDs = new JSONArray();
        for (ProductFactory.UpsellItem item : items) {
            currentCartIDs.put(item.getProductType().getId());
        }
        return currentCartIDs;
    }

    public void setUpsellCartId(String cartId) {
        UpsellManager.getInstance().setCartId(cartId);
    }
    public void setUpsellReference(String reference) {
        UpsellManager.getInstance().setReference(reference);
    }
    public static void cachePreLoadList() {
        TemplateCache.getInstance().cachePreLoadList();
    }

    public String getCartProductCode() {
        return MDCart.PRODUCT_CODE;
    }

    public String getCartIdentifier() {
        return MDCart.getInstance().getCartId();
    }

    public JSONObject getCartJsonObject() {
        // MDCart keeps the cart as a json-simple object under UpsellManager's cart key. It is
        // converted to org.json by serializing it and parsing the text again.
        org.json.simple.JSONObject cart = MDCart.getInstance().getCartJson(UpsellManager.getInstance().getCartKey());
        if (cart != null) {
            try {
                return new JSONObject(cart.toJSONString());
            } catch (JSONException e) {
                // A parse failure is only printed, after which the method returns null just as for
                // a missing cart, so callers cannot tell the two cases apart.
                e.printStackTrace();
            }
        }
        return null;
    }

    public List<JSONObject> getCartItemJsonList() {
        // Each MDCart item becomes its toJson form, in cart order; an empty cart gives an empty
        // list.
        List<MDCart.MDCartItem> items = MDCart.getInstance().getItems();
        List<JSONObject> itemJsonList = new ArrayList<>();
        for (MDCart.MDCartItem item : items) {
            itemJsonList.add(item.toJson());
        }
        return itemJsonList;
    }

    public JSONObject getUpsellTypeJson() {
        return MyDealsRepository.getInstance().getUpsellTypeJsonObject();
    }

    public void resetUpsell() {
        UpsellManager.getInstance().resetUpsell();
    }

    public void clearMyDealsBcInfo() {
        MyDealsRepository.getInstance().clearMyDealsBCInfo();
    }

    public void clearPostUpsellBcInfo() {
        MyDealsRepository.getInstance().clearPostUpsellBCInfo();
    }

    public void clearCart() {
        MDCart.getInstance().clear();
    }

    public boolean populateCart(ArrayList<CartItemParams> selectedItems) {
        // A null or empty list returns false before the cart is touched, so existing items
        // survive. Otherwise every item is removed first, the cart is rebuilt only from
        // selectedItems, and true is returned.
        if (selectedItems == null || selectedItems.isEmpty()) {
            return false;
        }
        MDCart.getInstance().removeAllItems();
        for (CartItemParams param: selectedItems) {
            MDCart.MDCartItem item = new MDCart.MDCartItem();
            item.setProductId(param.productId);
            item.setProductName(param.productName);
            // Width and height go to setSize with false as its third argument; CartItemParams
            // leaves both at 0 when unset.
            item.setSize(param.width, param.height, false);
            // options and source travel together in a new ItemConfig, one per item.
            MDCart.ItemConfig option = new MDCart.ItemConfig();
            option.options = param.options;
            option.setSource(param.source);

            item.setConfig(option);
            item.setFace(param.face);
            // price and discount stay -1 unless the caller set them, and are passed on unchanged.
            item.setPrice(param.price);
            item.setDiscount(param.discount);
            item.setFaces(param.faces);
            MDCart.getInstance().addItem(item);
        }
        return true;
    }

    public void removeCartItemById(String SKU) {
        MDCart.getInstance().removeItem(SKU);
    }

    public void resetMyDealsState() {
        // Runs in this order: the listener is removed, MDCart is reset and then cleared through
        // clearCart, UpsellManager's upsells, source and state are cleared, and finally the upload
        // manager is reset. The pending session and deal ids are kept.
        MyDealsCallbacks.setMyDealsStatusListener(null);
        MDCart.getInstance().reset();
        MyDealsUpsellHelper.getInstance().clearCart();
        UpsellManager.getInstance().clearUpsells();
        UpsellManager.getInstance().clearSource();
        UpsellManager.getInstance().clearState();
        UploadManager.sharedInstance().reset();
    }

    public void setUpsellPending(boolean upsellPending) {
        UpsellManager.getInstance().setUpsellPending(upsellPending);
    }

    public boolean isUpsellLoaded() {
        return UpsellManager.getInstance().isUpsellLoaded();
    }

    public ProductType getUpsellProductType() {
        return UpsellManager.getInstance().getProductType();
    }

    public ProductType getCurrentProduct() {
        // Returns the same value as getUpsellProductType.
        return getUpsellProductType();
    }

    public ArrayList<ProductFactory.UpsellItem> getUpsellList() {
        return UpsellManager.getInstance().getUpsellList();
    }

    public void setMyDealsFlag(boolean myDealsFlag) {
        UpsellManager.getInstance().setMyDealsFlag(myDealsFlag);
    }

    public void setUpsellActive(boolean upsell_active) {
        UpsellManager.getInstance().setUpsellActive(upsell_active);
    }

    public boolean hasUpsellPromoCode() {
        // TextUtils.isEmpty makes a null or empty promo code count as none.
        return !TextUtils.isEmpty(UpsellManager.getInstance().getPromoCode());
    }

    public boolean isUpsellProductValid(ProductType productType) {
        return UpsellManager.getInstance().isProductValid(productType);
    }

    public ProductFactory.UpsellItem getCurrentUpsell() {
        return UpsellManager.getInstance().getCurrentUpsell();
    }

    public boolean hasCartItem(String sku) {
        return MDCart.getInstance().hasItem(sku);
    }

    public void resetCartSelection() {
        MDCart.getInstance().resetSelection();
    }


    /*---------------------- Product Factory Helper --------------------*/

    public static boolean isSeriesUpsellType(String productName) {
        // A series upsell means ProductFactory.isFreeDynamic is true for the name;
        // isCurrentUpsellSeries relies on this test.
        if (ProductFactory.getInstance().isFreeDynamic(productName)) {
            return true;
        }
        return false;
    }


    public static boolean isFrameUpsellType(String productName) {
        if (ProductFactory.getInstance().isFrame(productName)) {
            return true;
        }
        return false;
    }

    public static boolean isEaselUpsellType(String productName) {
        if (ProductFactory.getInstance().isEasel(productName)) {
            return true;
        }
        return false;
    }

    public static boolean isGiftBoxUpsellType(String productName) {
        if (ProductFactory.getInstance().isGiftbox(productName)) {
            return true;
        }
        return false;
    }

    public static boolean isCanvasUpsellType(String productName) {
        if (ProductFactory.getInstance().isCanvas(productName)) {
            return true;
        }
        return false;
    }

    public static boolean isTShirtUpsellType(String productName) {
        if (ProductFactory.getInstance().isTshirt(productName)) {
            return true;
        }
        return false;
    }

    public static boolean isPillowUpsellType(String productName) {
        if (ProductFactory.getInstance().isPillow(productName)) {
            return true;
        }
        return false;
    }

    public static boolean isPlateUpsellType(String productName) {
        if (ProductFactory.getInstance().isPlate(productName)) {
            return true;
        }
        return false;
    }

    public static boolean isWallFrameUpsellType(String productName) {
        if (ProductFactory.getInstance().isWallframe(productName)) {
            return true;
        }
        return false;
    }

    public static boolean isPosterUpsellType(String productName) {
        if (ProductFactory.getInstance().isPoster(productName)) {
            return true;
        }
        return false;
    }

    public static boolean isToteUpsellType(String productName) {
        if (ProductFactory.getInstance().isTote(productName)) {
            return true;
        }
        return false;
    }

    public static boolean isMugUpsellType(String productName) {
        if (ProductFactory.getInstance().isMug(productName)) {
            return true;
        }
        return false;
    }

    public static boolean isAcrylicUpsellType(String productName) {
        if (ProductFactory.getInstance().isAcrylic(productName)) {
            return true;
        }
        return false;
    }

    public static boolean isOrnamentUpsellType(String productName) {
        if (ProductFactory.getInstance().isOrnament(productName)) {
            return true;
        }
        return false;
    }

    public static boolean isWoodenHeartType(String productName) {
        if (ProductFactory.getInstance().isWoodenHeart(productName)) {
            return true;
        }
        return false;
    }

    public static boolean isPhotoBundleType(String productName) {
        return ProductFactory.getInstance().isPhotoBundle(productName);
    }

    public static boolean isJournalUpsellType(String productName) {
        if (ProductFactory.getInstance().isJournal(productName)) {
            return true;
        }
        return false;
    }


    public static boolean isGroceryUpsellType(String productName) {
        if (ProductFactory.getInstance().isGrocery(productName)) {
            return true;
        }
        return false;
    }

    public static boolean isPuzzleUpsellType(String productName) {
        if (ProductFactory.getInstance().isPuzzle(productName)) {
            return true;
        }
        return false;
    }

    public static boolean isMagnetUpsellType(String productName) {
        if (ProductFactory.getInstance().isMagnet(productName)) {
            return true;
        }
        return false;
    }

    public static boolean isBlanketUpsellType(String productName) {
        if (ProductFactory.getInstance().isBlanket(productName)) {
            return true;
        }
        return false;
    }

    public static boolean isMaskUpsellType(String productName) {
        if (ProductFactory.getInstance().isMask(productName)) {
            return true;
        }
        return false;
    }

    public static boolean isDynamicUpsellType(String productName) {
        if (ProductFactory.getInstance().isDynamic(productName)) {
            return true;
        }
        return false;
    }

    public static boolean isPopSocketUpsellType(String productName) {
        if (ProductFactory.getInstance().isPopsocket(productName)) {
            return true;
        }
        return false;
    }

    public static boolean isFreeTileUpsellType(String productName) {
        // Tests ProductFactory.isTile for the name.
        if (ProductFactory.getInstance().isTile(productName)) {
            return true;
        }
        return false;
    }

    public static boolean isHolidayCardUpsellType(String productName) {
        return ProductFactory.getInstance().isHolidayCard(productName);
    }

    public String getUpsellDisplayName(String productName) {
        return ProductFactory.getInstance().getProductTitle(productName);
    }

    public ProductType getUpsellProductFor(String upsellName) {
        return ProductFactory.getInstance().getProductType(upsellName);
    }

    public boolean isUpsellTypeMatching(String productName, ProductType productType) {
        return ProductFactory.getInstance().matchesProductType(productName, productType);
    }

    public void setUpsellSource(DeeplinkChecker source) {
        UpsellManager.getInstance().setSource(source);
    }

    public DeeplinkChecker getSource() {
        // getSource and getEntrySource both return exactly what getCurrentSource does, the source
        // stored on UpsellManager.
        return getCurrentSource();
    }

    public DeeplinkChecker getCurrentSource() {
        return UpsellManager.getInstance().getSource();
    }

    public DeeplinkChecker getEntrySource() {
        return getCurrentSource();
    }

    public boolean hasAddAnotherPo() {
        // All of these must hold: template data loaded, a designer template config, an
        // add_another_po element with show set, and a current upsell whose first product has a
        // non-empty add-another-PO value. Any missing step gives false.
        if (DynamicPcuManager.getInstance().getTemplateData() == null) {
            return false;
        }
        UpsellTemplateConfig config = DynamicPcuManager.getInstance().getTemplateConfig("designer");
        if (config == null) {
            return false;
        }
        UpsellTemplateConfig.TemplateElementStyle element = config.elementsByName.get("add_another_po");
        ProductFactory.UpsellItem current = UpsellManager.getInstance().getCurrentUpsell();
        ProductFactory.ProductInfo info = current == null ? null : current.getFirstProduct();
        return (element != null && element.show && info != null && !TextUtils.isEmpty(info.getAddAnotherPo()));
    }

    public boolean hasAddAnotherShoppingCart() {
        if (DynamicPcuManager.getInstance().getTemplateData() == null) {
            // Same gating on the shopping_cart config: false without template data, without that
            // config, or when add_another_shopping_cart is absent or not shown.
            return false;
        }
        UpsellTemplateConfig config = DynamicPcuManager.getInstance().getTemplateConfig("shopping_cart");
        if (config == null) {
            return false;
        }
        UpsellTemplateConfig.TemplateElementStyle element = config.elementsByName.get("add_another_shopping_cart");
        return (element != null && element.show);
    }

    public boolean hasQtyPickerShoppingCart() {
        if (DynamicPcuManager.getInstance().getTemplateData() == null) {
            // Like hasAddAnotherShoppingCart, but for the qty_picker_shopping_cart element of the
            // shopping_cart config.
            return false;
        }
        UpsellTemplateConfig config = DynamicPcuManager.getInstance().getTemplateConfig("shopping_cart");
        if (config == null) {
            return false;
        }
        UpsellTemplateConfig.TemplateElementStyle element = config.elementsByName.get("qty_picker_shopping_cart");
        return (element != null && element.show);
    }

    /**
     * Input record for populateCart, whose fields are copied into one new cart item each. Unset
     * price and discount stay -1, width and height 0, and source, face and faces null.
     */
    public static class CartItemParams {
        public String productId;
        public String productName;
        public String options;
        public Source source = null;
        public WDFace face = null;
        public double price = -1;
        public double discount = -1;
        public List<WDFace> faces = null;

        public int width;
        public int height;
    }
}
