/*
 * Fetches the My Deals payload from the deals service, caches parts of it in preferences for later
 * synchronous reads, and builds requests for upsell product data. The fetch sends a fixed map of
 * A/B test keys to variant names. It stores the "mydeals", "mydeals_bc_v3" and "pcu_bc"
 * sub-objects as JSON strings, hands the first one to UpsellManager, and then passes the whole
 * response to an optional callback. The load methods parse the cached strings back, and each clear
 * method drops one key. The product-data methods differ only in the query parameters they send,
 * and most of them read the current upsell's product name and source when called.
 */
package com.zalrolix.repository;

import android.util.Log;

import com.alnoro.wrenda.commonlibrary.data.PreferenceStore;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores;
import com.alnoro.wrenda.commonlibrary.tools.json.JsonUtils;
import com.zalrolix.MyDealsUpsellHelper;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton that holds no per-instance state; all cached data lives in
 * PreferenceStore, so every caller reads the same stored deals.
 */
public class MyDealsRepository {

    private static MyDealsRepository instance;
    /**
     * A/B test key names used as the keys of the map built by getUpsellTypeJsonObject; each
     * constant here and below is used exactly once there.
     */
    private static final String kABTypeFrameSize = "frame_size";
    private static final String kABTypeFramePrice = "frame_price";
    private static final String kABTypeEaselPrice = "easel_price";
    private static final String kABTypeGiftBoxPrice = "giftbox_price";
    private static final String kABTypeGiftBoxShoppingCartPrice = "giftbox_shoppingcart";
    private static final String kABTypeFrameColors = "frame_colors";
    private static final String kABTypeFrameUIStyle = "frame_ui_style";
    private static final String kABTypeEaselUIStyle = "easel_ui_style";
    private static final String kABTypeHolidayCardPrice = "holidaycard_price";
    private static final String kABTypeSelfInkStampPrice = "stamp_price";
    private static final String kABTypeHolidayCardUI = "holidaycard_ui";
    private static final String kABTypeCanvasShipping = "canvas_ship";
    private static final String kABTypePhotoBookPCU = "photobook_pcu";

    private static final String kABTypeTShirtPrice = "tshirt_price";
    private static final String kABTypePillowPrice = "pillow_price";
    private static final String kABTypePlatePrice = "plate_price";
    private static final String kABTypeWallFramePrice = "wallframe_price";
    private static final String kABTypePosterPrice = "poster_price";
    private static final String kABTypeTotePrice = "tote_price";
    private static final String kABTypeMugPrice = "mug_price";
    private static final String kABTypeAcrylicPrice = "acrylic_price";
    private static final String kABTypeOrnamentPrice = "ornament_price";
    private static final String kABTypeJournalPrice = "journal_price";
    private static final String kABTypeGroceryPrice = "grocery_price";
    private static final String kABTypePuzzlePrice = "puzzle_price";
    private static final String kABTypeMagnetPrice = "magnet_price";
    private static final String kABTypeBlanketPrice = "blanket_price";
    private static final String kABTypeTilePrice = "tile_price";
    private static final String kABTypeWoodenHeartPrice = "woodenheart_price";


    /**
     * Second group of keys, also used only in getUpsellTypeJsonObject, where they are written
     * after the price keys.
     */
    private static final String kABTypePhotoTiles = "phototiles_pca";
    private static final String kABTypeCombo = "combo_pb_pt_pca";
    private static final String kABTypeInkCards = "inkcards_pca";
    private static final String kABTypeGift = "gift_pca";
    private static final String kABTypeFC = "fc_pca";
    private static final String kABTypePouch = "pouch_price";
    private static final String kABSchoolPhotoPrice = "photobundle_price";

    private MyDealsRepository(){};

    /**
     * Double-checked locking: the outer null check skips the lock once the instance exists, and
     * the inner check stops two threads that both saw null from creating two instances.
     */
    public static MyDealsRepository getInstance() {
        if (null == instance) {
            synchronized (MyDealsRepository.class) {
                if (null == instance) {
                    instance = new MyDealsRepository();
                }
            }
        }

        return instance;
    }

    /**
     * Fire-and-forget form: the response is still cached and passed to UpsellManager, but nothing
     * reports success or failure.
     */
    public void getMyDealsListFromService() {
        getMyDealsListFromService(null);
    }

    public void getMyDealsListFromService(final ApiCallback<JSONObject> callback) {
        final FPApiStores apiService = ApiClient.getService(FPApiStores.class);
        // The whole A/B map is sent as one JSON string, so the server receives the same fixed
        // variant names on every call.
        Observable<JSONObject> object = apiService.getMyDealsList(getUpsellTypeJsonObject().toString());
        ApiClient.request(object, new ApiCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject object) {
                try {
                    // Each sub-object is optional; optJSONObject gives null when the key is absent
                    // or is not an object, and the writes below still happen with that null
                    // instead of being skipped.
                    JSONObject myDealsInfo = object.optJSONObject("mydeals");
                    JSONObject myDealsBCInfo = object.optJSONObject("mydeals_bc_v3");
                    JSONObject postUpsellInfo = object.optJSONObject("pcu_bc");

                    PreferenceStore.instance().putString("MyDealsFromDrawerInfo_json", myDealsInfo==null ? null:myDealsInfo.toString());
                    PreferenceStore.instance().putString("MyDealsBCInfo_json",  myDealsBCInfo==null ? null:myDealsBCInfo.toString());
                    PreferenceStore.instance().putString("PostUpsellBCInfo_json", postUpsellInfo==null?null:postUpsellInfo.toString());

                    // Only the drawer deals reach UpsellManager; the other two sub-objects are
                    // only cached, for the load methods.
                    UpsellManager.getInstance().updateMyDealsInfo(myDealsInfo);
                    // The caller's onSuccess runs only after all three writes and the
                    // UpsellManager update have been issued without throwing.
                    if (callback != null) {
                        callback.onSuccess(object);
                    }
                } catch (Exception e) {
                    // An exception from caching or from the update becomes a failure with an empty
                    // message, and onSuccess is not called.
                    if (callback != null) {
                        callback.onFailure("");
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
                Log.e("getMyDeals onFailure", msg);
                if (callback != null) {
                    callback.onFailure(msg);
                }
            }

            @Override
            public void onFinish() {
                // onFinish is passed on separately from the success and failure branches above.
                if (callback != null) {
                    callback.onFinish();
                }
            }
        });
    }

    public JSONObject loadMyDealsFromDrawerInfo() {
        try {
            // The empty default makes the JSONObject constructor throw when nothing is cached, so
            // the catch turns a missing entry into a null return; malformed JSON ends the same
            // way.
            String json = PreferenceStore.instance().getString("MyDealsFromDrawerInfo_json", "");
            return new JSONObject(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void clearMyDealsFromDrawerInfo() {
        PreferenceStore.instance().remove("MyDealsFromDrawerInfo_json");
    }

    public JSONObject loadMyDealsBCInfo() {
        try {
            String json = PreferenceStore.instance().getString("MyDealsBCInfo_json", "");
            // Unlike the drawer loader, an empty string returns null directly instead of going
            // through the exception path.
            return json.isEmpty() ? null : new JSONObject(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean isAfterCartMyDeals() {
        // Reads the "is_after_cart" flag from the cached BC info, with false passed as the default
        // for when it cannot be read.
        return JsonUtils.optBoolean(getInstance().loadMyDealsBCInfo(), "is_after_cart", false);
    }
    
    public void clearMyDealsBCInfo() {
        PreferenceStore.instance().remove("MyDealsBCInfo_json");
    }

    public JSONObject loadPostUpsellBCInfo() {
        try {
            String json = PreferenceStore.instance().getString("PostUpsellBCInfo_json", "");
            // As in the drawer loader, an absent entry arrives as an empty string and ends as null
            // through the catch.
            return new JSONObject(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void clearPostUpsellBCInfo() {
        PreferenceStore.instance().remove("PostUpsellBCInfo_json");
    }

    public Observable<JSONObject> getSeriesAllProductsO(String productKind) {

        // No parameters are added, so this request carries no product, source or level and does
        // not touch the current upsell.
        Map<String, String> params = new HashMap<String, String>();

        FPApiStores apiService = ApiClient.getService(FPApiStores.class);
        return apiService.getPCUProductData(params);
    }

    public Observable<JSONObject> getSeriesProductListO(String productKind) {

        Map<String, String> params = new HashMap<String, String>();
        // A current upsell must be set first: its product name is read directly, so a null current
        // upsell throws here.
        params.put("product", UpsellManager.getInstance().getCurrentUpsell().getProductName());
        params.put("source", MyDealsUpsellHelper.getInstance().getUpsellSourceName());
        // The empty group_id and level 2 are shared with getSeriesProductGroupListO; the two
        // methods differ only in merge_child, which is 1 here and 0 there.
        params.put("group_id", "");
        params.put("level", "2");
        params.put("merge_grandchild", "1");
        params.put("merge_child", "1");

        FPApiStores apiService = ApiClient.getService(FPApiStores.class);
        // Only builds the Observable; nothing here subscribes, so the caller decides when it runs
        // and where its results go.
        return apiService.getPCUProductData(params);
    }

    public Observable<JSONObject> getSeriesProductGroupListO(String productKind) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("product", UpsellManager.getInstance().getCurrentUpsell().getProductName());
        params.put("source", MyDealsUpsellHelper.getInstance().getUpsellSourceName());
        params.put("group_id", "");
        params.put("level", "2");
        params.put("merge_grandchild", "1");
        params.put("merge_child", "0");

        FPApiStores apiService = ApiClient.getService(FPApiStores.class);
        return apiService.getPCUProductData(params);
    }

    public Observable<JSONObject> getSeriesProductDetailO(String groupId) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("product", UpsellManager.getInstance().getCurrentUpsell().getProductName());
        params.put("source", MyDealsUpsellHelper.getInstance().getUpsellSourceName());
        // The given group id is sent as it is, with level -1 and both merge flags at 0, unlike the
        // two list methods.
        params.put("group_id", groupId);
        params.put("level", "-1");
        params.put("merge_child", "0");
        params.put("merge_grandchild", "0");

        FPApiStores apiService = ApiClient.getService(FPApiStores.class);
        return apiService.getPCUProductData(params);
    }


    /* 所有的product ab_test key-value放在json中，用于获取MyDeal广告内容最新的数据 */
    public JSONObject getUpsellTypeJsonObject() {
        // Builds a new object on each call with 36 fixed key and variant pairs; the values are
        // constants and are not read from FPABTestRepository or any stored roll result.
        JSONObject json = new JSONObject();
        try {
            json.put(kABTypeFrameSize, "FrameSize5x7");
            json.put(kABTypeFramePrice, "FramePriceB");
            json.put(kABTypeEaselPrice, "EaselPriceB");
            json.put(kABTypeGiftBoxPrice, "GiftBoxPriceB");
            json.put(kABTypeGiftBoxShoppingCartPrice, "GiftBoxShoppingCartShown");
            json.put(kABTypeFrameColors, "FrameColorsMulti");
            json.put(kABTypeFrameUIStyle, "FrameUIFinalizeShown");
            json.put(kABTypeEaselUIStyle, "EaselUIFinalizeShown");
            json.put(kABTypeHolidayCardPrice, "HolidayCardPriceA");
            json.put(kABTypeSelfInkStampPrice, "StampPriceA");
            json.put(kABTypeHolidayCardUI, "HolidayCardUIFinalizeShown");
            json.put(kABTypeCanvasShipping, "CanvasShipFree");
            json.put(kABTypePhotoBookPCU, "PhotoBookPCUBaseline");
            json.put(kABTypeTShirtPrice, "TShirtPriceA");
            json.put(kABTypePillowPrice, "PillowPriceA");
            json.put(kABTypePlatePrice, "PlatePriceA");
            json.put(kABTypeWallFramePrice, "WallframePriceA");
            json.put(kABTypePosterPrice, "PosterPriceA");
            json.put(kABTypeTotePrice, "TotePriceA");
            json.put(kABTypeMugPrice, "MugPriceA");
            json.put(kABTypeAcrylicPrice, "AcrylicPriceA");
            json.put(kABTypeOrnamentPrice, "OrnamentPriceA");
            json.put(kABTypeJournalPrice, "JournalPriceA");
            json.put(kABTypeGroceryPrice, "GroceryPriceA");
            json.put(kABTypePuzzlePrice, "PuzzlePriceA");
            json.put(kABTypeMagnetPrice, "MagnetPriceA");
            json.put(kABTypeBlanketPrice, "BlanketPriceA");
            json.put(kABTypeTilePrice, "TilePriceA");
            json.put(kABTypeWoodenHeartPrice, "WoodenheartPriceA");

            json.put(kABTypePhotoTiles, "DefaultPhotoTilesPCUA");
            json.put(kABTypeCombo, "DefaultComboPbPtPCUA");
            json.put(kABTypeInkCards, "DefaultInkCardsPCUA");
            json.put(kABTypeGift, "DefaultGiftPCUA");
            json.put(kABTypeFC, "FCPCUA");
            json.put(kABTypePouch, "PouchPriceA");
            json.put(kABSchoolPhotoPrice, "PhotoBundlePriceA");

        } catch (JSONException e) {
            // On a JSONException only the stack trace is printed, and the object built so far is
            // returned, so the result is never null.
            e.printStackTrace();
        }
        return json;
    }

}
