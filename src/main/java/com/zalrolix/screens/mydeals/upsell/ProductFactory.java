/*
 * Keeps one process-wide cache that maps sku names to ProductInfo objects parsed from a JSON
 * object of product descriptions, and builds UpsellItem objects that bundle those products for
 * upsell screens. loadProducts runs each entry through parseProduct into a fresh map, swaps it in
 * and then sends a local "skuReady" broadcast. parseUpsellItem and loadListItems keep only skus
 * already in that map, so products must be loaded first, and finished items go to UpsellManager,
 * whose current item findProduct checks before the cache. The type predicates trust a cached
 * product's type and otherwise fall back to sku-prefix rules.
 */
package com.zalrolix.screens.mydeals.upsell;

import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alnoro.wrenda.commonlibrary.data.ActivityNames;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.DeviceTypeUtils;
import com.alnoro.wrenda.commonlibrary.model.DeviceType;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.alnoro.wrenda.commonlibrary.tools.json.JsonUtils;
import com.alnoro.wrenda.commonlibrary.region.CountryChecks;
import com.zalrolix.common.CartManager;
import com.zalrolix.mydeaslib.ResourceIds;
import com.zalrolix.screens.mydeals.list.TemplateCatalog;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPcuManager;
import com.zalrolix.utils.ViewVisibilityKt;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses and caches the upsell products and builds upsell items from them.
 */
public class ProductFactory {
    /**
     * Created eagerly when the class loads, so getInstance returns this one object from the first
     * call on and every caller shares the same products map.
     */
    private static ProductFactory instance = new ProductFactory();
    /**
     * Sku name to parsed product. loadProducts replaces the whole reference rather than mutating
     * it, and clear empties it in place. Being a ConcurrentHashMap, a lookup with a null key
     * throws NullPointerException, which every predicate below inherits when handed a null sku.
     */
    private ConcurrentHashMap<String, ProductInfo> products = new ConcurrentHashMap<>();


    /**
     * skus is null here, so TextUtils.isEmpty is true and nothing is parsed. The map stays empty
     * until loadProducts is called.
     */
    private ProductFactory() {
        String skus = null;
        if (!TextUtils.isEmpty(skus)) {
            try {
                JSONObject json = new JSONObject(skus);
                loadProducts(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Callers and the nested ProductInfo (isBundle) reach the shared cache through this accessor.
     */
    public static ProductFactory getInstance() {
        return instance;
    }

    /**
     * Prefers the products of the current upsell item over the cached ones
     */
    public ProductInfo findProduct(String id) {
        // Both the current item and its product list must be non-null before scanning. Otherwise
        // the lookup goes straight to the cache.
        if (UpsellManager.getInstance().getCurrentItem() != null &&
                UpsellManager.getInstance().getCurrentItem().getProducts() != null) {
            List<ProductInfo> productInfos = UpsellManager.getInstance().getCurrentItem().getProducts();
            // Linear scan in list order, so the first product whose sku equals id wins if the
            // current item lists the same sku twice. TextUtils.equals is null-safe, so a null id
            // matches a product whose sku is null.
            for (ProductInfo upsellProduct : productInfos) {
                if (TextUtils.equals(upsellProduct.getSku(), id)) {
                    return upsellProduct;
                }
            }
        }

        // Fallback to the loaded cache when the current item does not hold the sku. Reaching this
        // line with a null id throws, because ConcurrentHashMap rejects null keys.
        return products.get(id);
    }

    /**
     * Same lookup order as findProduct: current upsell item first, then the cache.
     */
    public ProductInfo getProduct(String id) {
        return findProduct(id);
    }

    /**
     * Parses without storing; the returned product is not put into the products map, so later
     * predicates and findProduct's cache fallback will not see it.
     */
    public ProductInfo createProduct(String skuName, JSONObject skuInfo) {
        return parseProduct(skuName, skuInfo);
    }

    /**
     * The product of that size key (its sku); with no size key, the current upsell's first product.
     */
    public ProductInfo getProductInfo(String sizeKey) {
        // Null and "" both count as empty. The result is null when there is no current item or
        // when that item has no products, because getFirstProduct returns null for a null or empty
        // list.
        if (TextUtils.isEmpty(sizeKey)) {
            UpsellItem upsell = UpsellManager.getInstance().getCurrentItem();
            return upsell == null ? null : upsell.getFirstProduct();
        }
        // A size key is the sku itself here; ProductInfo.getSizeKey returns sku, so passing a
        // product's size key finds that product.
        return findProduct(sizeKey);
    }

    /**
     * find dynamic by configuration
     */
    public ProductInfo findDynamicProduct(String pcuVO) {
        // Scans only the cache, not the current upsell item. A null pcuVO throws on equals. When
        // several dynamic products share one configuration, which one is returned follows the
        // map's iteration order, which ConcurrentHashMap does not define.
        for (ProductInfo info : products.values()) {
            if ((info.productType == ProductType.DYNAMIC)
                    && pcuVO.equals(info.getConfiguration())) {
                return info;
            }
        }
        // No cached DYNAMIC product carries that configuration string. Products whose JSON had no
        // "configuration" key hold null and never match.
        return null;
    }

    /**
     * Load all the products, so we can query products quickly
     */
    public boolean loadProducts(JSONObject json) {
        // Nothing is replaced on null input: the previous cache stays as it was and no broadcast
        // is sent.
        if (null == json) {
            Logger.e("MDProductFactory", "json null");
            return false;
        }
        // Parsing goes into a separate map so lookups made while parsing still see the old cache.
        // The swap happens once at the end. If parseProduct throws for some entry, the exception
        // leaves before the swap and the old cache stays in place.
        ConcurrentHashMap<String, ProductInfo> props = new ConcurrentHashMap<String, ProductInfo>();
        Iterator<String> iterator = json.keys();

        while (iterator.hasNext()) {
            String skuName = iterator.next();
            // Keys whose value is not a JSON object yield null from optJSONObject and are skipped
            // silently, so they never reach the cache.
            JSONObject skuObject = json.optJSONObject(skuName);
            if (null != skuObject) {
                // Keys of a JSONObject are unique, so each sku name is parsed once per load.
                props.put(skuName, parseProduct(skuName, skuObject));
            }
        }
        //frame products without a button text get a default one
        if (props.containsKey("frame_5x7brt")) {
            // Six fixed frame skus get a string-resource button text when parsing left their
            // button empty. A non-empty "button" from the JSON always wins. The pairs ending in
            // brt/br2, nb/nb2 and mb/mb2 share one resource each.
            ProductInfo upsellProduct = props.get("frame_5x7brt");
            if (TextUtils.isEmpty(upsellProduct.getButton())) {
                upsellProduct.setButton(ActivityNames.getApplication().getString(ResourceIds.strings.frameBrButton));
            }
        }
        if (props.containsKey("frame_5x7nb")) {
            ProductInfo upsellProduct = props.get("frame_5x7nb");
            if (TextUtils.isEmpty(upsellProduct.getButton())) {
                upsellProduct.setButton(ActivityNames.getApplication().getString(ResourceIds.strings.frameNbButton));
            }
        }
        if (props.containsKey("frame_5x7mb")) {
            ProductInfo upsellProduct = props.get("frame_5x7mb");
            if (TextUtils.isEmpty(upsellProduct.getButton())) {
                upsellProduct.setButton(ActivityNames.getApplication().getString(ResourceIds.strings.frameMbButton));
            }
        }

        // The second group repeats the first three checks for another set of sku names, reusing
        // the same three resources as the first group.
        if (props.containsKey("frame_5x7br2")) {
            ProductInfo upsellProduct = props.get("frame_5x7br2");
            if (TextUtils.isEmpty(upsellProduct.getButton())) {
                upsellProduct.setButton(ActivityNames.getApplication().getString(ResourceIds.strings.frameBrButton));
            }
        }
        if (props.containsKey("frame_5x7nb2")) {
            ProductInfo upsellProduct = props.get("frame_5x7nb2");
            if (TextUtils.isEmpty(upsellProduct.getButton())) {
                upsellProduct.setButton(ActivityNames.getApplication().getString(ResourceIds.strings.frameNbButton));
            }
        }
        if (props.containsKey("frame_5x7mb2")) {
            ProductInfo upsellProduct = props.get("frame_5x7mb2");
            if (TextUtils.isEmpty(upsellProduct.getButton())) {
                upsellProduct.setButton(ActivityNames.getApplication().getString(ResourceIds.strings.frameMbButton));
            }
        }

        // From here on every lookup and predicate answers from the new map; products missing from
        // this load are gone.
        products = props;
        //加载完毕设置sku信息到UI
        Intent intent = new Intent();
        // Sent only after the swap, so a receiver reacting to "skuReady" already sees the new
        // products. The intent carries no extras, only the action.
        intent.setAction("skuReady");
        LocalBroadcastManager.getInstance(ActivityNames.getApplication()).sendBroadcast(intent);
        // True even when no entry was an object; the cache is then empty and hasProducts returns
        // false.
        return true;
    }


    /**
     * Builds one product from one entry. Most fields are copied with opt* getters, so a missing
     * key gives "" for strings, 0 for ints, NaN for doubles and false for booleans rather than an
     * exception. Nested blocks such as "sizes" or "border_color" do expect the shapes described
     * below.
     */
    public ProductInfo parseProduct(String skuName, JSONObject skuInfo) {
        ProductInfo upsellProduct = new ProductInfo();

        // The sku is the JSON key, not a field inside the object, so a product's sku always equals
        // the key it is cached under.
        upsellProduct.setSku(skuName);
        // Missing "type" becomes "", which no case below matches. Later checks mix case-sensitive
        // equals with equalsIgnoreCase, so the type string should be sent in exactly the case
        // these literals use.
        String type = skuInfo.optString("type", "");
        // For the listed photo-book, tile, ink, gift and "fc" types the JSON "button" is ignored
        // and button stays null. Every other type, pca included, copies it; pca may later replace
        // it with "button_text" at 370.
        if (!"photobook".equalsIgnoreCase(type) && !"photobook_gif".equalsIgnoreCase(type)
                && !"animation_gif".equalsIgnoreCase(type) && !"PhotoTile".equalsIgnoreCase(type)
                && !"phototiles_gif".equalsIgnoreCase(type) && !"ink".equalsIgnoreCase(type)
                && !"gift".equalsIgnoreCase(type) && !"gift_gif".equalsIgnoreCase(type) && !"gift_video".equalsIgnoreCase(type)
                && !"fc".equalsIgnoreCase(type)) {
            upsellProduct.setButton(skuInfo.optString("button"));
        }
        // optString gives "" for a missing key, so these four fields are never left null by this
        // method.
        upsellProduct.setButtonColor(skuInfo.optString("button_color"));
        upsellProduct.setButtonTextColor(skuInfo.optString("button_text_color"));
        upsellProduct.setWelcomeButtonName(skuInfo.optString("welcome_button_name"));
        upsellProduct.setText(skuInfo.optString("text"));
        //是否是复杂交易的道具（需要显示下单完成界面）
        upsellProduct.setOrderCompleteMessage(skuInfo.optString("show_order_complete_message"));
        //tab index
        upsellProduct.setIndex(skuInfo.optInt("index", -1));
        // Only the exact lower-case names listed, plus "PhotoTile", get an enum type. Any other
        // string, including "Frame" in another case, leaves productType null, and the is-type
        // predicates then fall back to sku prefixes.
        switch (type) {
            case "frame":
            case "canvas_ship":
            case "easel":
            case "poster":
            case "giftbox":
            case "holiday_card":
            case "pillow":
            case "pillow_old":
            case "tshirt":
            case "stamp":
            case "photobook":
            case "PhotoTile":
            case "gift":
            case "tote":
            case "plate":
            case "mug":
            case "acrylic":
            case "ornament":
            case "wallframe":
            case "journal":
            case "grocery":
            case "puzzle":
            case "magnet":
            case "ink":
            case "blanket":
            case "mask":
            case "dynamic":
            case "phototiles_gif":
            case "photobook_gif":
            case "animation_gif":
            case "combo_pb_pt_pca":
            case "gift_gif":
            case "gift_video":
            case "woodenheart":
            case "photobundle":
            case "fc":
            case "tile":
            case "pca":
            case "wallet":
            case "popsocket":
                // The enum constant is the upper-cased type, e.g. "canvas_ship" gives CANVAS_SHIP
                // and "PhotoTile" gives PHOTOTILE. Locale.US keeps the mapping fixed on devices
                // whose default locale cases "i" differently, which would otherwise break names
                // such as "ink" or "gift".
                upsellProduct.setProductType(ProductType.valueOf(type.toUpperCase(Locale.US)));
                break;
        }
        // Width and height stay strings. is4x6 compares them with "4" and "6" exactly and
        // getDimensions joins them as "WxH", so "4.0" would not count as 4.
        upsellProduct.setWidth(skuInfo.optString("width"));
        upsellProduct.setHeight(skuInfo.optString("height"));

        upsellProduct.setDisplayWidth(skuInfo.optString("display_width"));
        upsellProduct.setDisplayHeight(skuInfo.optString("display_height"));
        upsellProduct.setDepth(skuInfo.optString("depth"));

        upsellProduct.setDefault(DeviceTypeUtils.optBoolean(skuInfo, "is_default", false));

        // A missing bleed or safe-area key gives NaN from optDouble, not 0, so readers of these
        // values must expect NaN.
        upsellProduct.setBleedWidth(skuInfo.optDouble("size_with_bleeding_w"));
        upsellProduct.setBleedHeight(skuInfo.optDouble("size_with_bleeding_h"));

        upsellProduct.setSafeAreaX(skuInfo.optDouble("safe_area_rectangle_x"));
        upsellProduct.setSafeAreaY(skuInfo.optDouble("safe_area_rectangle_y"));
        upsellProduct.setSafeAreaW(skuInfo.optDouble("safe_area_rectangle_w"));
        upsellProduct.setSafeAreaH(skuInfo.optDouble("safe_area_rectangle_h"));
        // Defaults to "" so the photo-position blocks below can fill it from "color" when empty.
        upsellProduct.setNoThanksColor(skuInfo.optString("no_thanks_color", ""));
        upsellProduct.setCartUpsells(skuInfo.optJSONArray("cart_upsells"));
        // Missing key gives 0. groupProducts uses this value to order gallery names.
        upsellProduct.setSizeIndex(skuInfo.optInt("size_index"));
        //restrict certain states
        if (skuInfo.has("exclude_address") && skuInfo.optJSONObject("exclude_address") != null) {
            // The "exclude_address" object must carry a "states" array, since setExcludedStates
            // reads its length directly.
            upsellProduct.setExcludedStates(skuInfo.optJSONObject("exclude_address").optJSONArray("states"));
        }

        // Kept null when absent; findDynamicProduct matches products on this value.
        if (skuInfo.has("configuration"))
            upsellProduct.setConfiguration(skuInfo.optString("configuration"));

        if (skuInfo.has("add_another_product_id"))
            upsellProduct.setAddAnotherProductId(skuInfo.optString("add_another_product_id", ""));
        if (skuInfo.has("add_another_product_id_b"))
            upsellProduct.setAddAnotherProductIdB(skuInfo.optString("add_another_product_id_b", ""));

        // These ids stay null when their keys are missing, unlike the optString fields above that
        // fall back to "".
        if (skuInfo.has("product_id"))
            upsellProduct.setProductId(skuInfo.optString("product_id"));
        if (skuInfo.has("variant_id"))
            upsellProduct.setVariantId(skuInfo.optString("variant_id"));
        // pca stays false unless the key is present and JsonUtils reads it as true.
        if (skuInfo.has("is_pca"))
            upsellProduct.setPca(JsonUtils.optBoolean(skuInfo, "is_pca", false));

        upsellProduct.setWelcome(JsonUtils.optBoolean(skuInfo, "welcome", false));

        //parse size if contains
        if (skuInfo.has("sizes")) {
            // "sizes" must be an object whose values are objects. A non-object here, or a
            // non-object size value, yields null from optJSONObject and the next call on it
            // throws.
            JSONObject sizes = skuInfo.optJSONObject("sizes");
            Iterator sizeKeys = sizes.keys();
            HashMap<String, ProductInfo.PhotoSize> itemSizes = new HashMap<>();
            while (sizeKeys.hasNext()) {
                String sizeKey = (String) sizeKeys.next();
                JSONObject sizeValue = sizes.optJSONObject(sizeKey);
                ProductInfo.PhotoSize size = new ProductInfo.PhotoSize();
                size.setHeight(sizeValue.optInt("height"));
                size.setWidth(sizeValue.optInt("width"));
                size.setIndex(sizeValue.optInt("index"));
                // Keyed by the size key from the JSON. Missing height, width or index inside a
                // size become 0.
                itemSizes.put(sizeKey, size);
            }
            upsellProduct.setSizes(itemSizes);
        }

        //parse background if contains
        if (skuInfo.has("background_list")) {
            // Each "background_list" element must be an object. Elements without a nested
            // "background" object are dropped whole: their color, id and thumbnail are read but
            // the option is only added inside the if.
            List<ProductInfo.BackgroundOption> options = new ArrayList<>();
            JSONArray list = skuInfo.optJSONArray("background_list");
            for (int i = 0; i < list.length(); i++) {
                JSONObject ele = list.optJSONObject(i);
                ProductInfo.BackgroundOption option = new ProductInfo.BackgroundOption();
                option.color = ele.optString("color");
                option.backgroundId = ele.optString("background_id");
                option.thumbnail = ele.optString("thumbnail");
                option.backgroundName = ele.optString("background_name");
                JSONObject background = ele.optJSONObject("background");
                if (background != null) {
                    Iterator titleIter = background.keys();
                    HashMap<String, String> titles = new HashMap<>();
                    while (titleIter.hasNext()) {
                        String titleKey = (String) titleIter.next();
                        // Every key of the "background" object is copied as a string, so numbers
                        // arrive as their text form.
                        titles.put(titleKey, background.optString(titleKey));
                    }
                    option.background = titles;
                    options.add(option);
                }
            }
            // An empty array still sets an empty list, replacing the null default.
            upsellProduct.setBackgroundOptions(options);
        }
        //parse size list if contains
        if (skuInfo.has("size_list")) {
            // Each "size_list" entry must be an object. It becomes an UpsellProduct that also
            // keeps the raw entry in optionsJson for later readers.
            JSONArray sizes = skuInfo.optJSONArray("size_list");
            List<UpsellProduct> sizeList = new ArrayList<>();
            for (int i = 0; i < sizes.length(); i++) {
                JSONObject sizeInfo = sizes.optJSONObject(i);
                UpsellProduct product = new UpsellProduct();
                product.optionsJson = sizeInfo;
                product.setProductId(sizeInfo.optString("size"));
                product.setTitle(sizeInfo.optString("mainTitle"));
                // Double.MIN_VALUE, the smallest positive double, marks a missing price, so a real
                // price of 0 stays distinguishable from no price at all.
                product.setNormalPrice(sizeInfo.optDouble("price", Double.MIN_VALUE));
                product.setAddAnotherPrice(sizeInfo.optDouble("add_another_price", Double.MIN_VALUE));
                /**
                 * description used as sku
                 */
                product.setDescription(sizeInfo.optString("sku"));
                // Scale defaults to 1 when the entry has no "scale".
                product.setScale(sizeInfo.optDouble("scale", 1));

                // The max count comes from whether getPrice() differs from the Double.MIN_VALUE
                // sentinel, passed through ViewVisibilityKt.toVisibility.
                product.setMaxCount(ViewVisibilityKt.toVisibility(product.getPrice() != Double.MIN_VALUE, true));
                sizeList.add(product);
            }
            // Replaces the empty default list only when "size_list" is present.
            upsellProduct.setSizeOptions(sizeList);
        }
        // Null or empty "template_names" leaves templateNames null; see setTemplateNames.
        upsellProduct.setTemplateNames(skuInfo.optJSONArray("template_names"));
        upsellProduct.setPriceDiff(skuInfo.optJSONObject("price_diff"));

        // assets may be null; every use below is guarded by that null check or sits inside the try
        // blocks that expect it.
        JSONObject asset = skuInfo.optJSONObject("assets");
        if (asset != null && asset.has("add_another_po")) {
            upsellProduct.setAddAnotherPo(asset.optString("add_another_po"));
            if (!TextUtils.isEmpty(upsellProduct.addAnotherPo)) {
                // A non-empty add_another_po is preloaded into the cart as soon as the product is
                // parsed, so a full loadProducts preloads one for every sku that has it.
                CartManager.getInstance().preload(upsellProduct.getAddAnotherPo());
            }
        }

        if (asset != null) {
            // First background pick. The branches below may overwrite it with a device-specific
            // image or with "portrait".
            upsellProduct.setBackground(asset.optString("background"));

            // Case-sensitive list of photo-book, tile, ink, gift, fc and combo types. These skip
            // the per-type branches and take the split-background path at 473. It differs from the
            // list at 185 by also naming combo_pb_pt_pca.
            if (!type.equals("photobook") && !type.equals("photobook_gif") &&
                    !type.equals("animation_gif") && !type.equals("PhotoTile") &&
                    !type.equals("combo_pb_pt_pca") && !type.equals("phototiles_gif")
                    && !type.equals("ink") && !type.equals("gift") && !type.equals("gift_gif")
                    && !type.equals("gift_video") && !type.equals("fc")) {
                // pca matching ignores case here, so "PCA" also lands in this branch and gets its
                // productType forced to PCA even though the switch at 200 skipped it.
                if (type.equalsIgnoreCase("pca")) {
                    // For pca the button text and description come from "button_text" and
                    // "pca_desc", replacing the "button" and "text" read earlier.
                    upsellProduct.setButton(skuInfo.optString("button_text"));
                    upsellProduct.setText(skuInfo.optString("pca_desc"));
                    // show_button is stored as the display order; missing gives 0.
                    upsellProduct.setDisplayOrder(skuInfo.optInt("show_button"));
                    upsellProduct.setProductType(ProductType.PCA);
                    if (asset != null) {
                        if (asset.optString("banner_url") != null) {
                            // optString hands "" rather than null for a missing key, so
                            // setBannerUrl can call contains safely. It also swaps any "%@" for
                            // the device suffix.
                            upsellProduct.setBannerUrl(asset.optString("banner_url"));
                        }
                        if (asset.optString("external_url") != null) {
                            upsellProduct.setExternalUrl(asset.optString("external_url"));
                        }
                        //use different background for different screen sizes
                        try {
                            // getString throws JSONException when the device-specific key is
                            // missing, and the empty catch keeps the value set at 362. Example: on
                            // PAD_3x4 without "background_ipad" the plain "background" remains.
                            switch (DeviceTypeUtils.checkDeviceType(ActivityNames.getApplication())) {
                                case PAD_3x4:
                                    upsellProduct.setBackground(asset.getString("background_ipad"));
                                    break;
                                case PHONE_1x2:
                                    upsellProduct.setBackground(asset.getString("background_aspect_ratio_2"));
                                    break;
                                default:
                                    upsellProduct.setBackground(asset.getString("background"));
                                    break;
                            }
                        } catch (JSONException e) {
                        }
                    }
                } else if (type.equals("giftbox")) {

                    //use different background for different screen sizes
                    try {
                        // Same device-specific background choice as the pca branch, with the same
                        // fallback to the value from 362 when the key is missing.
                        switch (DeviceTypeUtils.checkDeviceType(ActivityNames.getApplication())) {
                            case PAD_3x4:
                                upsellProduct.setBackground(asset.getString("background_ipad"));
                                break;
                            case PHONE_1x2:
                                upsellProduct.setBackground(asset.getString("background_aspect_ratio_2"));
                                break;
                            default:
                                upsellProduct.setBackground(asset.getString("background"));
                                break;
                        }
                    } catch (JSONException e) {
                    }

                    // need_photo is stored as the premium flag, default false.
                    upsellProduct.setPremium(DeviceTypeUtils.optBoolean(skuInfo, "need_photo", false));
                } else if (type.equals("holiday_card")) {
                    //use different background for different screen sizes
                    try {
                        // Holiday cards use the same device-keyed background lookup and fallback.
                        switch (DeviceTypeUtils.checkDeviceType(ActivityNames.getApplication())) {
                            case PAD_3x4:
                                upsellProduct.setBackground(asset.getString("background_ipad"));
                                break;
                            case PHONE_1x2:
                                upsellProduct.setBackground(asset.getString("background_aspect_ratio_2"));
                                break;
                            default:
                                upsellProduct.setBackground(asset.getString("background"));
                                break;
                        }
                    } catch (JSONException e) {
                    }
                } else if (type.equals("stamp")) {
                    // Stamps use the same device-keyed background lookup and fallback.
                    try {
                        switch (DeviceTypeUtils.checkDeviceType(ActivityNames.getApplication())) {
                            case PAD_3x4:
                                upsellProduct.setBackground(asset.getString("background_ipad"));
                                break;
                            case PHONE_1x2:
                                upsellProduct.setBackground(asset.getString("background_aspect_ratio_2"));
                                break;
                            default:
                                upsellProduct.setBackground(asset.getString("background"));
                                break;
                        }
                    } catch (JSONException e) {
                    }
                } else {
                    // Every other type, frames and mugs among them, gets landscape and portrait
                    // images. The portrait replaces the background from 362, becoming "" when
                    // "portrait" is missing.
                    upsellProduct.setLandscape(asset.optString("landscape"));
                    upsellProduct.setBackground(asset.optString("portrait"));

                    //set display name from the device specific background
                    try {
                        // Here the device-specific image goes into displayName, not background. A
                        // missing key throws and leaves displayName null. parseUpsellItem falls
                        // back to displayName for an item background.
                        switch (DeviceTypeUtils.checkDeviceType(ActivityNames.getApplication())) {
                            case PAD_3x4:
                                upsellProduct.setDisplayName(asset.getString("background_ipad"));
                                break;
                            case PHONE_1x2:
                                upsellProduct.setDisplayName(asset.getString("background_aspect_ratio_2"));
                                break;
                            default:
                                upsellProduct.setDisplayName(asset.getString("background"));
                                break;
                        }
                    } catch (JSONException e) {
                    }
                    // Only the two pillow types read a color from assets.
                    if (type.equals("pillow") || type.equals("pillow_old")) {
                        upsellProduct.setColor(asset.optString("color"));
                    }
                }
            } else {
                //use different background for different screen sizes
                String background;
                // optString is used here, so a missing device key gives "" instead of keeping the
                // value set at 362.
                switch (DeviceTypeUtils.checkDeviceType(ActivityNames.getApplication())) {
                    case PAD_3x4:
                        background = asset.optString("background_ipad");
                        break;
                    case PHONE_1x2:
                        background = asset.optString("background_aspect_ratio_2");
                        break;
                    default:
                        background = asset.optString("background");
                        break;
                }

                //a background containing "|" holds the first and the second background
                if (background.contains("|")) {
                    // Examples: "a.png|b.png" gives background a.png and secondary b.png. "|b.png"
                    // gives background "" and secondary b.png. "a.png|" gives just a.png because
                    // split drops trailing empty parts. A bare "|" splits to an empty array, so
                    // the length check skips it and the value from 362 stays.
                    String[] backgroundParts = background.split("\\|");
                    if (backgroundParts != null && backgroundParts.length > 0) {
                        upsellProduct.setBackground(backgroundParts[0]);
                        if (backgroundParts.length > 1) {
                            upsellProduct.setSecondaryBackground(backgroundParts[1]);
                        }
                    }
                } else {
                    upsellProduct.setBackground(background);
                }

                // Only phototiles_gif products read the two hand images. Each setter also swaps
                // "%@" for the device suffix.
                if (type.equals("phototiles_gif")) {
                    switch (DeviceTypeUtils.checkDeviceType(ActivityNames.getApplication())) {
                        case PAD_3x4:
                            upsellProduct.setHandImage1(asset.optString("hand_image_1_ipad"));
                            upsellProduct.setHandImage2(asset.optString("hand_image_2_ipad"));
                            break;
                        case PHONE_1x2:
                            upsellProduct.setHandImage1(asset.optString("hand_image_1_aspect_ratio_2"));
                            upsellProduct.setHandImage2(asset.optString("hand_image_2_aspect_ratio_2"));
                            break;
                        default:
                            upsellProduct.setHandImage1(asset.optString("hand_image_1"));
                            upsellProduct.setHandImage2(asset.optString("hand_image_2"));
                            break;
                    }
                }
            }
        }

        // Missing show_tool_tip gives false.
        upsellProduct.setShowToolTip(JsonUtils.optBoolean(skuInfo, "show_tool_tip", false));
        //use border colors
        if (skuInfo.has("border_color")) {
            // "border_color" must be an array when present. Entries that are not objects are
            // skipped; missing color or title become "".
            List<ProductInfo.BorderColor> colors = new ArrayList<>();
            JSONArray bordercolors = skuInfo.optJSONArray("border_color");
            for (int i = 0; i < bordercolors.length(); i++) {
                JSONObject color = bordercolors.optJSONObject(i);
                if (color != null) {
                    ProductInfo.BorderColor borderColor = new ProductInfo.BorderColor();
                    borderColor.color = color.optString("color");
                    borderColor.title = color.optString("title");
                    colors.add(borderColor);
                }
            }
            upsellProduct.setBorderColors(colors);
        }

        //Parse photo positions on the background
        if ("photobook".equalsIgnoreCase(type) ||
                "PhotoTile".equalsIgnoreCase(type) || "gift".equalsIgnoreCase(type) ||
                "ink".equalsIgnoreCase(type) || "fc".equalsIgnoreCase(type) ||
                "gift_gif".equalsIgnoreCase(type) || skuInfo.has("photo_positions")) {

            // Runs for these case-insensitive types or whenever photo_positions exists.
            // parsePhotoPositions ignores null, so an array-shaped photo_positions, for which
            // optJSONObject gives null, passes through here unchanged and is handled by the gif
            // block at 556.
            upsellProduct.parsePhotoPositions(skuInfo.optJSONObject("photo_positions"));
            // "color" is used only when no_thanks_color was missing or empty.
            if (TextUtils.isEmpty(upsellProduct.getNoThanksColor())) {
                upsellProduct.setNoThanksColor(skuInfo.optString("color"));
            }
            JSONObject assets = null;
            try {
                // getJSONObject throws when "assets" is missing or not an object. The catch then
                // also skips the snipe_url line, so such products keep a null snipe URL.
                assets = skuInfo.getJSONObject("assets");
                // An empty external_url leaves any value already set by the pca branch untouched.
                if (assets != null && !TextUtils.isEmpty(assets.optString("external_url"))) {
                    upsellProduct.setExternalUrl(assets.optString("external_url"));
                }
                upsellProduct.setSnipeUrl(skuInfo.optString("snipe_url"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Runs for the three gif types or whenever photo_positions is an array. A gif type whose
        // photo_positions is missing reaches parseGifPhotoPositions with null, which only logs.
        if ("photobook_gif".equalsIgnoreCase(type) || "phototiles_gif".equalsIgnoreCase(type)
                || "animation_gif".equalsIgnoreCase(type)
                || skuInfo.optJSONArray("photo_positions") != null) {

            upsellProduct.parseGifPhotoPositions(skuInfo.optJSONArray("photo_positions"));
            // Same no-thanks color fallback as the static block; whichever block runs first fills
            // it.
            if (TextUtils.isEmpty(upsellProduct.getNoThanksColor())) {
                upsellProduct.setNoThanksColor(skuInfo.optString("color"));
            }

            // When "animationTime" is absent, the 2000 ms default is kept.
            upsellProduct.setAnimationTime(skuInfo.optLong("animationTime", upsellProduct.getAnimationTime()));

            JSONObject assets = null;
            try {
                // Missing assets throw here and the catch only logs; unlike the block above, no
                // snipe URL is read in this path at all.
                assets = skuInfo.getJSONObject("assets");
                if (assets != null && !TextUtils.isEmpty(assets.optString("external_url"))) {
                    upsellProduct.setExternalUrl(assets.optString("external_url"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        // The product is not cached here; loadProducts stores it.
        return upsellProduct;
    }

    /**
     * Clear the products in the cache
     */
    public void clear() {
        // Empties the shared map in place without sending a broadcast. Predicates then fall back
        // to sku prefixes and parseUpsellItem returns null until products are loaded again.
        if (null != products) {
            products.clear();
        }
    }

    /**
     * Whether any products are loaded
     */
    public boolean hasProducts() {
        // True only when at least one product is cached.
        return (null != this.products && this.products.size() > 0);
    }

    /**
     * Build an upsell item from the loaded products listed under "products"
     */
    public UpsellItem parseUpsellItem(JSONObject json) {
        // "products" lists sku names. Each is looked up only in the cache, not in the current
        // item, and unknown names are dropped without notice.
        JSONArray skuArray = json.optJSONArray("products");
        if (skuArray != null && skuArray.length() > 0) {
            UpsellItem item = new UpsellItem();
            ArrayList<ProductInfo> skus = new ArrayList<>();
            ProductInfo firstSku = null;
            for (int i = 0; i < skuArray.length(); i++) {
                // optString gives "" for a non-string slot instead of null, so the map lookup
                // below never receives a null key.
                String skuName = skuArray.optString(i);
                if (products.get(skuName) != null) {
                    skus.add(products.get(skuName));
                }
                // firstSku ends up as the first listed sku that is cached. Example: ["unknown",
                // "mug_a", "mug_b"] gives skus [mug_a, mug_b] and firstSku mug_a.
                if (firstSku == null) {
                    firstSku = products.get(skuName);
                }
            }
            // None of the listed skus are cached, usually because products were not loaded yet.
            if (firstSku == null) {
                Logger.e("Mug Issue", "firstSku == null\uff0cskumap = " + products.size() + ", " + json.toString());
                return null;
            }
            item.setProducts(skus);
            // Only t-shirt items are grouped into tabs and galleries from their button texts.
            if (firstSku.getProductType() == ProductType.TSHIRT) {
                item.groupProducts(skus);
            }
            // The button text is the first sku's title and the description its "WxH" dimensions,
            // e.g. width "5" and height "7" give "5x7".
            item.setButtonText(getProductTitle(firstSku.getSku()));
            item.setDescription(firstSku.getDimensions());
            // The product type must be set before setBannerUrl runs at 631, because that setter
            // reads productType to choose pillow and gif handling.
            item.setProductType(firstSku.getProductType());
            item.setFinalizeState(FinalizeState.UIFinalizeShown);
            item.setUiType(json.optString("ui"));
            item.setDefaultSkuName(json.optString("default"));
            // The one "banner" value feeds both URLs, and each setter applies its own "%@" suffix.
            // On the default device "b%@.png" becomes "b.png" for the banner and "b_welcome.png"
            // for the welcome image.
            item.setBannerUrl(json.optString("banner"));
            item.setWelcomeUrl(json.optString("banner"));
            String backgroundKey;
            switch (DeviceTypeUtils.checkDeviceType(ActivityNames.getApplication())) {
                case PAD_3x4:
                    backgroundKey = "background_ipad";
                    break;
                case PHONE_1x2:
                    backgroundKey = "background_aspect_ratio_2";
                    break;
                default:
                    backgroundKey = "background";
                    break;
            }
            // Mug items prefer the plain "background" on every device. Other items use the device
            // key, then the first sku's displayName, which stays null for types that never set it.
            if (json.has("background") && item.getProductType() == ProductType.MUG) {
                item.setBackground(json.optString("background"));
            } else if (json.has(backgroundKey)) {
                item.setBackground(json.optString(backgroundKey));
            } else {
                item.setBackground(firstSku.getDisplayName());
            }
            // Missing cart_upsells leaves null.
            item.setCartUpsells(json.optJSONArray("cart_upsells"));
            return item;
        }
        // Also reached when "products" is present but empty.
        Logger.e("Mug Issue", "skuArray == null");
        return null;
    }

    /**
     * Build an empty upsell item for a dynamic pcu
     */
    public UpsellItem createDynamicItem(JSONObject json, ProductType type) {
        // Dynamic items start with an empty product list, so getFirstProduct returns null until
        // products are added elsewhere.
        if (json == null) {
            return null;
        }
        UpsellItem item = new UpsellItem();
        item.setProducts(new ArrayList<ProductInfo>());
        item.setPcuName(json.optString("pcu_name"));
        // The UI type comes from "ui_type" here, whereas parseUpsellItem reads "ui".
        item.setUiType(json.optString("ui_type"));
        // Only the welcome URL is set; bannerUrl stays null for dynamic items.
        item.setWelcomeUrl(json.optString("banner"));
        String backgroundKey;
        switch (DeviceTypeUtils.checkDeviceType(ActivityNames.getApplication())) {
            case PAD_3x4:
                backgroundKey = "background_ipad";
                break;
            case PHONE_1x2:
                backgroundKey = "background_aspect_ratio_2";
                break;
            default:
                backgroundKey = "background";
                break;
        }
        // Unlike parseUpsellItem there is no fallback: without the device key the background stays
        // null.
        if (json.has(backgroundKey)) {
            item.setBackground(json.optString(backgroundKey));
        }
        // A null type falls back to DYNAMIC, so the item always has a product type for
        // registerItem.
        if (type == null) {
            item.setProductType(ProductType.DYNAMIC);
        } else {
            item.setProductType(type);
        }
        return item;
    }

    /**
     * Same as registerItem.
     */
    public void addUpsellItem(UpsellItem item) {
        registerItem(item);
    }

    /**
     * Null items are ignored. The item is stored in UpsellManager under its product type.
     */
    public void registerItem(UpsellItem item) {
        if (item == null) {
            return;
        }
        UpsellManager.getInstance().putItem(item.getProductType(), item);
    }

    public void registerDefaultItem(UpsellItem item) {
        if (item == null) {
            return;
        }
        // The finalize state is rewritten only for HOLIDAY_CARD and STAMP items; other types keep
        // whatever state they already carry.
        String uiType = item.getUiType();
        FinalizeState state = FinalizeState.UIFinalizeShown;
        if (item.productType != null) switch (item.productType) {
            case HOLIDAY_CARD:
                // For holiday cards only the exact ui type "HolidayCardUIFinalizeHidden" hides
                // finalize. Any other value, empty or not, leaves UIFinalizeShown.
                if (!TextUtils.isEmpty(uiType)) {
                    if ("HolidayCardUIFinalizeHidden".equals(uiType)) {
                        state = FinalizeState.UIFinalizeHidden;
                    } else {
                        state = FinalizeState.UIFinalizeShown;
                    }
                }
                item.setFinalizeState(state);
                break;
            case STAMP:
                if (!TextUtils.isEmpty(uiType)) {
                    if ("".equals(uiType)) {
                        state = FinalizeState.UIFinalizeHidden;
                    } else {
                        state = FinalizeState.UIFinalizeShown;
                    }
                }
                item.setFinalizeState(state);
                break;
            default:
                break;
        }
        // Registered under the product type together with the item's default sku name, read from
        // "default" in parseUpsellItem.
        UpsellManager.getInstance().putDefaultItem(item.getProductType(), item, item.getDefaultSkuName());
    }

    /**
     * Build the list items whose first sku is supported and hand them to the upsell manager
     */
    public void loadListItems(JSONArray array) {
        // Null or empty arrays do nothing. Each element must be an object with a "products" array;
        // anything else throws here and aborts the remaining entries.
        if (array != null && array.length() != 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = (JSONObject) array.opt(i);
                String firstSku = json.optJSONArray("products").optString(0);
                // Support is decided by the first listed sku, while parseUpsellItem takes its
                // first cached sku, which may be a different one when the first is not cached.
                if (UpsellManager.getInstance().isSupported(firstSku)) {
                    UpsellItem item = getInstance().parseUpsellItem(json);
                    if (item != null) {
                        // The overlays object is wrapped in a TemplateCatalog.
                        if (json.has("overlays")) {
                            item.setListItem(json.optJSONObject("overlays"));
                        }
                        item.setItemTitle(json.optString("item_title"));
                        item.setItemSubtitle(json.optString("item_subtitle"));
                        item.setItemPrice(json.optString("item_price"));
                        item.setItemShipping(json.optString("item_shipping"));
                        item.setItemLink(json.optString("item_link"));
                        item.setPcuName(json.optString("pcu_name"));
                        if (json.has("item_picture")) {
                            item.setItemPicture(json.optString("item_picture"));
                        }
                        item.setDefaultSku(json.optString("default"));
                        item.setCtaButtonName(json.optString("cta_button_name"));
                        item.setCtaButtonUrl(json.optString("cta_button_url"));
                        // Sale is true when "is_sale_status" reads as the text "1" or as the int
                        // 1. Examples: 1 or "1" give true; "true" and a missing key give false,
                        // since optInt yields 0 for both.
                        boolean saleText = "1".equalsIgnoreCase(json.optString("is_sale_status"));
                        boolean sale = true;
                        if (!saleText && 1 != json.optInt("is_sale_status")) {
                            sale = false;
                        }
                        item.setSale(sale);
                        item.setPromoBurst(json.optString("promo_burst"));
                        // Only items that parsed successfully are added to the list.
                        UpsellManager.getInstance().addListItem(item);
                    }
                }
            }
        }
    }

    /**
     * Looks only at the cache, not the current item. A non-empty cached "text" wins; otherwise
     * titles follow from the type predicates, and null is returned when none match.
     */
    public String getProductTitle(String sku) {
        ProductInfo product = products.get(sku);
        String title;
        if (product != null) {
            title = product.getText();
        } else {
            title = null;
        }
        if (!TextUtils.isEmpty(title)) {
            return title;
        }
        if (isFrame(sku)) {
            // Outside the UK and Ireland every frame is "Framed 5x7". Inside, a 4x6 frame reads
            // "Framed 6x4" and any other reads "Framed 7x5".
            if (!CountryChecks.isUK() && !CountryChecks.isIE()) {
                return "Framed 5x7";
            }
            if (is4x6(sku)) {
                return "Framed 6x4";
            }
            return "Framed 7x5";
        }
        if (isEasel(sku)) {
            // The easel name comes from EaselController's entry for this sku.
            return EaselController.sharedController().findEasel(sku).name;
        }
        if (isGiftbox(sku)) {
            return "Photo Box";
        }
        if (isHolidayCard(sku)) {
            return "Holiday Card";
        }
        if (isTshirt(sku)) {
            return "T Shirt";
        }
        return null;
    }

    /**
     * A cached product with a type answers directly. Otherwise the predicates run in this order
     * and the first match wins, falling back to NORMAL_PRINT. Example: an uncached "canvas_16x20"
     * matches none of the seven checks before isCanvas and returns CANVAS_SHIP.
     */
    public ProductType getProductType(String sku) {
        ProductInfo product = products.get(sku);
        if (product != null && product.getProductType() != null) {
            return product.getProductType();
        }
        if (isGiftbox(sku)) {
            return ProductType.GIFTBOX;
        }
        if (isTshirt(sku)) {
            return ProductType.TSHIRT;
        }
        if (isPillow(sku)) {
            return ProductType.PILLOW;
        }
        if (isPlate(sku)) {
            return ProductType.PLATE;
        }
        if (isWallframe(sku)) {
            return ProductType.WALLFRAME;
        }
        if (isPoster(sku)) {
            return ProductType.POSTER;
        }
        if (isTote(sku)) {
            return ProductType.TOTE;
        }
        if (isFrame(sku)) {
            return ProductType.FRAME;
        }
        if (isCanvas(sku)) {
            return ProductType.CANVAS_SHIP;
        }
        if (isEasel(sku)) {
            return ProductType.EASEL;
        }
        if (isPhotobook(sku)) {
            return ProductType.PHOTOBOOK;
        }
        if (isPhotoTile(sku)) {
            return ProductType.PHOTOTILE;
        }
        if (isHolidayCard(sku)) {
            return ProductType.HOLIDAY_CARD;
        }
        if (isMug(sku)) {
            return ProductType.MUG;
        }
        if (isAcrylic(sku)) {
            return ProductType.ACRYLIC;
        }
        if (isOrnament(sku)) {
            return ProductType.ORNAMENT;
        }
        if (isJournal(sku)) {
            return ProductType.JOURNAL;
        }
        if (isGrocery(sku)) {
            return ProductType.GROCERY;
        }
        if (isPuzzle(sku)) {
            return ProductType.PUZZLE;
        }
        if (isMagnet(sku)) {
            return ProductType.MAGNET;
        }
        if (isBlanket(sku)) {
            return ProductType.BLANKET;
        }
        if (isMask(sku)) {
            return ProductType.MASK;
        }
        if (isDynamic(sku)) {
            return ProductType.DYNAMIC;
        }
        if (isPhotobookGif(sku)) {
            return ProductType.PHOTOBOOK_GIF;
        }
        if (isPhotoTilesGif(sku)) {
            return ProductType.PHOTOTILES_GIF;
        }
        if (isComboPbPtPca(sku)) {
            return ProductType.COMBO_PB_PT_PCA;
        }
        if (isTile(sku)) {
            return ProductType.TILE;
        }
        if (isStamp(sku)) {
            return ProductType.STAMP;
        }
        if (isWoodenHeart(sku)) {
            return ProductType.WOODENHEART;
        }
        if (isPhotoBundle(sku)) {
            return ProductType.PHOTOBUNDLE;
        }
        if (isPopsocket(sku)) {
            return ProductType.POPSOCKET;
        }
        return ProductType.NORMAL_PRINT;
    }

    /**
     * Shared pattern of the prefix predicates: a cached type is authoritative even when the prefix
     * disagrees, e.g. a cached "frame_x" typed POSTER is not a frame. Only uncached skus, or
     * cached ones whose type is null, use the prefix.
     */
    public boolean isFrame(String sku) {
        ProductInfo product = products.get(sku);
        if (product != null && product.getProductType() != null) {
            return product.getProductType() == ProductType.FRAME;
        }
        return sku.startsWith("frame_");
    }

    /**
     * Consults DynamicPcuManager only, not the product cache. The current pcu is checked first
     * when its sku matches, then the pcu map, and false when neither has the sku.
     */
    public boolean isDynamicEnabled(String sku) {
        if (DynamicPcuManager.getInstance().getCurrentPcu() != null
                && TextUtils.equals(DynamicPcuManager.getInstance().getCurrentSku(), sku)) {
            return DynamicPcuManager.getInstance().getCurrentPcu().enabled;
        }
        HashMap<String, DynamicPcuManager.PcuInfo> pcuMap = DynamicPcuManager.getInstance().getPcuMap();
        if (pcuMap != null && pcuMap.get(sku) != null) {
            return pcuMap.get(sku).enabled;
        }
        return false;
    }

    /**
     * Uncached easels need both the prefix and "up" anywhere in the sku: "easel_5x7_up" counts,
     * "easel_5x7" does not.
     */
    public boolean isEasel(String sku) {
        ProductInfo product = products.get(sku);
        if (product != null && product.getProductType() != null) {
            return product.getProductType() == ProductType.EASEL;
        }
        return sku.startsWith("easel_") && sku.contains("up");
    }

    /**
     * Uncached skus count when they start with "giftbox_".
     */
    public boolean isGiftbox(String sku) {
        ProductInfo product = products.get(sku);
        if (product != null && product.getProductType() != null) {
            return product.getProductType() == ProductType.GIFTBOX;
        }
        return sku.startsWith("giftbox_");
    }

    /**
     * Uncached skus count when they start with "holidaycard_".
     */
    public boolean isHolidayCard(String sku) {
        ProductInfo product = products.get(sku);
        if (product != null && product.getProductType() != null) {
            return product.getProductType() == ProductType.HOLIDAY_CARD;
        }
        return sku.startsWith("holidaycard_");
    }

    /**
     * The prefix has no underscore, so any uncached sku starting with "stamp", "stamps_a"
     * included, counts.
     */
    public boolean isStamp(String sku) {
        ProductInfo product = products.get(sku);
        if (product != null && product.getProductType() != null) {
            return product.getProductType() == ProductType.STAMP;
        }
        return sku.startsWith("stamp");
    }

    /**
     * Uncached skus count when they start with "canvas_".
     */
    public boolean isCanvas(String sku) {
        ProductInfo product = products.get(sku);
        if (product != null && product.getProductType() != null) {
            return product.getProductType() == ProductType.CANVAS_SHIP;
        }
        return sku.startsWith("canvas_");
    }

    /**
     * Uncached skus count when they start with "photobook_".
     */
    public boolean isPhotobook(String sku) {
        ProductInfo product = products.get(sku);
        if (product != null && product.getProductType() != null) {
            return product.getProductType() == ProductType.PHOTOBOOK;
        }
        return sku.startsWith("photobook_");
    }

    /**
     * No prefix fallback: an uncached sku, or one whose cached type is null, is always false here.
     * The same holds for the next three checks.
     */
    public boolean isPhotobookGif(String sku) {
        ProductInfo product = products.get(sku);
        return product != null && product.getProductType() != null && product.getProductType() == ProductType.PHOTOBOOK_GIF;
    }

    public boolean isPhotoTile(String sku) {
        ProductInfo product = products.get(sku);
        return product != null && product.getProductType() != null && product.getProductType() == ProductType.PHOTOTILE;
    }

    public boolean isPhotoTilesGif(String sku) {
        ProductInfo product = products.get(sku);
        return product != null && product.getProductType() != null && product.getProductType() == ProductType.PHOTOTILES_GIF;
    }

    public boolean isComboPbPtPca(String sku) {
        ProductInfo product = products.get(sku);
        return product != null && product.getProductType() != null && product.getProductType() == ProductType.COMBO_PB_PT_PCA;
    }

    /**
     * Uncached skus count when they start with "tshirt_".
     */
    public boolean isTshirt(String sku) {
        ProductInfo product = products.get(sku);
        if (product != null && product.getProductType() != null) {
            return product.getProductType() == ProductType.TSHIRT;
        }
        return sku.startsWith("tshirt_");
    }

    /**
     * Uncached skus count when they start with "pillow_".
     */
    public boolean isPillow(String sku) {
        ProductInfo product = products.get(sku);
        if (product != null && product.getProductType() != null) {
            return product.getProductType() == ProductType.PILLOW;
        }
        return sku.startsWith("pillow_");
    }

    /**
     * Uncached skus count when they start with "plate_".
     */
    public boolean isPlate(String sku) {
        ProductInfo product = products.get(sku);
        if (product != null && product.getProductType() != null) {
            return product.getProductType() == ProductType.PLATE;
        }
        return sku.startsWith("plate_");
    }

    /**
     * Uncached skus count when they start with "wallframe_".
     */
    public boolean isWallframe(String sku) {
        ProductInfo product = products.get(sku);
        if (product != null && product.getProductType() != null) {
            return product.getProductType() == ProductType.WALLFRAME;
        }
        return sku.startsWith("wallframe_");
    }

    /**
     * Uncached posters are recognised by either of two print-size prefixes.
     */
    public boolean isPoster(String sku) {
        ProductInfo product = products.get(sku);
        if (product != null && product.getProductType() != null) {
            return product.getProductType() == ProductType.POSTER;
        }
        return sku.startsWith("print_24x36m") || sku.startsWith("print_20x30m");
    }

    /**
     * Uncached skus count when they start with "tote_".
     */
    public boolean isTote(String sku) {
        ProductInfo product = products.get(sku);
        if (product != null && product.getProductType() != null) {
            return product.getProductType() == ProductType.TOTE;
        }
        return sku.startsWith("tote_");
    }

    /**
     * Uncached skus count when they start with "mug_".
     */
    public boolean isMug(String sku) {
        ProductInfo product = products.get(sku);
        if (product != null && product.getProductType() != null) {
            return product.getProductType() == ProductType.MUG;
        }
        return sku.startsWith("mug_");
    }

    /**
     * Uncached skus count when they start with "acrylic_".
     */
    public boolean isAcrylic(String sku) {
        ProductInfo product = products.get(sku);
        if (product != null && product.getProductType() != null) {
            return product.getProductType() == ProductType.ACRYLIC;
        }
        return sku.startsWith("acrylic_");
    }

    /**
     * Uncached skus count when they start with "ornament_".
     */
    public boolean isOrnament(String sku) {
        ProductInfo product = products.get(sku);
        if (product != null && product.getProductType() != null) {
            return product.getProductType() == ProductType.ORNAMENT;
        }
        return sku.startsWith("ornament_");
    }

    /**
     * The prefix has no underscore, so any uncached sku starting with "woodenheart" counts.
     */
    public boolean isWoodenHeart(String sku) {
        ProductInfo product = products.get(sku);
        if (product != null && product.getProductType() != null) {
            return product.getProductType() == ProductType.WOODENHEART;
        }
        return sku.startsWith("woodenheart");
    }

    /**
     * The prefix has no underscore; ProductInfo.isBundle relies on this check.
     */
    public boolean isPhotoBundle(String sku) {
        ProductInfo product = products.get(sku);
        if (product != null && product.getProductType() != null) {
            return product.getProductType() == ProductType.PHOTOBUNDLE;
        }
        return sku.startsWith("photobundle");
    }

    /**
     * Uncached skus starting with "gift_pca_" count, so an uncached "gift_pca_a_react..." sku is
     * both a gift here and a gift gif below.
     */
    public boolean isGift(String sku) {
        ProductInfo product = products.get(sku);
        if (product != null && product.getProductType() != null) {
            return product.getProductType() == ProductType.GIFT;
        }
        return sku.startsWith("gift_pca_");
    }

    /**
     * Uncached skus count when they start with "gift_pca_a_react".
     */
    public boolean isGiftGif(String sku) {
        ProductInfo product = products.get(sku);
        if (product != null && product.getProductType() != null) {
            return product.getProductType() == ProductType.GIFT_GIF;
        }
        return sku.startsWith("gift_pca_a_react");
    }

    /**
     * Uncached skus count when they start with "journal_".
     */
    public boolean isJournal(String sku) {
        ProductInfo product = products.get(sku);
        if (product != null && product.getProductType() != null) {
            return product.getProductType() == ProductType.JOURNAL;
        }
        return sku.startsWith("journal_");
    }

    /**
     * Uncached skus count when they start with "grocery_".
     */
    public boolean isGrocery(String sku) {
        ProductInfo product = products.get(sku);
        if (product != null && product.getProductType() != null) {
            return product.getProductType() == ProductType.GROCERY;
        }
        return sku.startsWith("grocery_");
    }

    /**
     * Uncached skus count when they start with "puzzle_".
     */
    public boolean isPuzzle(String sku) {
        ProductInfo product = products.get(sku);
        if (product != null && product.getProductType() != null) {
            return product.getProductType() == ProductType.PUZZLE;
        }
        return sku.startsWith("puzzle_");
    }

    /**
     * Uncached skus count when they start with "magnet_".
     */
    public boolean isMagnet(String sku) {
        ProductInfo product = products.get(sku);
        if (product != null && product.getProductType() != null) {
            return product.getProductType() == ProductType.MAGNET;
        }
        return sku.startsWith("magnet_");
    }

    /**
     * Uncached skus count when they start with "blanket_".
     */
    public boolean isBlanket(String sku) {
        ProductInfo product = products.get(sku);
        if (product != null && product.getProductType() != null) {
            return product.getProductType() == ProductType.BLANKET;
        }
        return sku.startsWith("blanket_");
    }

    /**
     * Uncached skus count when they start with "mask_".
     */
    public boolean isMask(String sku) {
        ProductInfo product = products.get(sku);
        if (product != null && product.getProductType() != null) {
            return product.getProductType() == ProductType.MASK;
        }
        return sku.startsWith("mask_");
    }

    /**
     * Uncached skus count when they start with "popsocket_".
     */
    public boolean isPopsocket(String sku) {
        ProductInfo product = products.get(sku);
        if (product != null && product.getProductType() != null) {
            return product.getProductType() == ProductType.POPSOCKET;
        }
        return sku.startsWith("popsocket_");
    }

    public boolean isDynamic(String sku) {
        // Every "_free" occurrence is removed before the lookup, e.g. "dynamic_mug_free" is
        // checked as "dynamic_mug". A cache entry stored under the full "_free" name is not
        // consulted.
        String baseSku = sku.replace("_free", "");
        ProductInfo product = products.get(baseSku);
        if (product != null && product.getProductType() != null) {
            return product.getProductType() == ProductType.DYNAMIC;
        }
        return baseSku.startsWith("dynamic_");
    }

    /**
     * A dynamic product given for free: its sku carries "_free".
     */
    public boolean isFreeDynamic(String sku) {
        // Null-safe, unlike isDynamic. Example: "dynamic_mug_free" qualifies; "mug_free" does not
        // unless "mug" is cached as DYNAMIC.
        return sku != null && sku.contains("_free") && isDynamic(sku);
    }

    /**
     * Cache-only, like isInk and isFc below: uncached skus are never tiles.
     */
    public boolean isTile(String sku) {
        ProductInfo product = products.get(sku);
        return product != null && product.getProductType() != null && product.getProductType() == ProductType.TILE;
    }

    public boolean isInk(String sku) {
        ProductInfo product = products.get(sku);
        return product != null && product.getProductType() != null && product.getProductType() == ProductType.INK;
    }

    public boolean isFc(String sku) {
        ProductInfo product = products.get(sku);
        return product != null && product.getProductType() != null && product.getProductType() == ProductType.FC;
    }

    /**
     * Same as isProductType.
     */
    public boolean matchesProductType(String sku, ProductType type) {
        return isProductType(sku, type);
    }

    public boolean isProductType(String sku, ProductType type) {
        // An enabled current dynamic pcu makes every sku match every type, whatever the cache
        // holds.
        DynamicPcuManager.PcuInfo currentPcu = DynamicPcuManager.getInstance().getCurrentPcu();
        if (currentPcu != null && currentPcu.enabled) {
            return true;
        }
        ProductInfo product = products.get(sku);
        if (product != null && product.getProductType() != null) {
            return product.getProductType() == type;
        }
        // No prefix fallback here: uncached skus, or ones with a null cached type, never match.
        return false;
    }

    /**
     * Cached products compare the width and height strings exactly, so a cached "6" by "4" product
     * is false. Uncached skus only need "4x6" anywhere in the name.
     */
    public boolean is4x6(String sku) {
        ProductInfo product = products.get(sku);
        if (product != null) {
            return "4".equals(product.getWidth()) && "6".equals(product.getHeight());
        }
        return sku.contains("4x6");
    }

    /**
     * State for one upsell screen: its products, background, banner and welcome images with layout
     * hints read from their URL parameters, list-card texts and finalize state. Filled by the
     * factory's parse methods and then stored in UpsellManager.
     */
    public static class UpsellItem implements Serializable {
        private String background;
        private String description;
        private String pcuName;
        private String ctaButtonUrl;
        private String ctaButtonName;
        private List<ProductInfo> products;
        private String buttonText;
        private String defaultSku;
        private String defaultSkuName;
        /**
         * Filled by groupProducts with gallery names in ascending size-index order.
         */
        private ArrayList<String> sectionNames = new ArrayList<>();
        private String uiType;
        /**
         * Pixel offset derived from a banner URL parameter. Integer.MIN_VALUE marks a value that
         * failed to parse.
         */
        private int topMargin = 0;
        /**
         * Set only by setBannerUrl, when the URL carries smart=true and the margin parsed.
         */
        private boolean smartBanner = false;
        private int welcomeTopMargin = 0;
        private boolean welcomeSmart = false;
        private String itemTitle;
        private String itemSubtitle;
        private String itemPrice;
        private String itemShipping;
        private String itemPicture;
        private String itemLink;
        private String bannerUrl;
        private String promoBurst;
        private String welcomeUrl;
        /**
         * Insertion-ordered, so tabs keep the order in which their first product appears.
         */
        private LinkedHashMap<String, ArrayList<ProductInfo>> groupedProducts;
        private TemplateCatalog listItem;
        private boolean saleStatus = false;

        /**
         * True after setBannerUrl received a URL without "%@" for an item that is neither
         * PHOTOBOOK_GIF nor PHOTOTILES_GIF.
         */
        private boolean bannerStatic = false;

        private FinalizeState finalizeState;
        private ProductType productType;
        private JSONArray cartUpsells = null;

        public List<ProductInfo> getProducts() {
            return products;
        }

        /**
         * Null when products is null or empty.
         */
        public ProductInfo getFirstProduct() {
            if (products != null && products.size() > 0) {
                return products.get(0);
            }
            return null;
        }

        public void setProducts(List<ProductInfo> skus) {
            this.products = skus;
        }

        public String getBackground() {
            return background;
        }

        public void setBackground(String background) {
            this.background = background;
        }

        public String getBannerUrl() {
            return bannerUrl;
        }

        /**
         * Alias with the same substitution and parameter parsing.
         */
        public void setBanner(String banner) {
            setBannerUrl(banner);
        }

        /**
         * The URL must be non-null. productType must already be set, since it changes the suffix
         * and the static flag. Example: "banner%@.png" on PAD_3x4 gives "banner_ipad.png"; a
         * PILLOW item on the default device gets "banner_template.png".
         */
        public void setBannerUrl(String pureStrUrl) {
            //解决banner的%@类型唯一设置
            if (pureStrUrl.contains("%@")) {
                String bannerType;
                // Only .png, .jpeg and .jpg endings get device suffixes; other endings get
                // "_designer".
                if (pureStrUrl.endsWith(".png") || pureStrUrl.endsWith(".jpeg")
                        || pureStrUrl.endsWith(".jpg")) {
                    switch (DeviceTypeUtils.checkDeviceType(ActivityNames.getApplication())) {
                        case PAD_3x4:
                            bannerType = "_ipad";
                            break;
                        case PHONE_1x2:
                            bannerType = "_aspect_ratio_2";
                            break;
                        default:
                            bannerType = "";
                            break;
                    }
                    // The pillow prefix also applies on PAD_3x4 and PHONE_1x2, giving
                    // "_template_ipad" and "_template_aspect_ratio_2".
                    if (productType == ProductType.PILLOW) {
                        bannerType = "_template" + bannerType;
                    }
                } else {
                    bannerType = "_designer";
                }
                // Overrides the earlier choice, "_designer" included, for PHOTOTILES_GIF items on
                // a DEFAULT device whose ratio is "16/10".
                if (productType == ProductType.PHOTOTILES_GIF && DeviceTypeUtils.checkDeviceType(
                        ActivityNames.getApplication()) == DeviceType.DEFAULT &&
                        "16/10".equals(DeviceTypeUtils.checkDeviceType(ActivityNames.getApplication()).getRatio())) {
                    bannerType = "_ipad";
                }
                pureStrUrl = pureStrUrl.replace("%@", bannerType);
            } else {
                // Gif items never become static, even without a placeholder.
                if (productType != ProductType.PHOTOBOOK_GIF &&
                        productType != ProductType.PHOTOTILES_GIF) {
                    bannerStatic = true;
                }
            }
            // Parameters are read from a decoded copy; the stored bannerUrl keeps its original
            // encoding with only "%@" replaced.
            Map<String, String> bannerExtra = parseBannerParams(pureStrUrl);
            if (bannerExtra != null && bannerExtra.size() > 0) {

                for (Map.Entry<String, String> info : bannerExtra.entrySet()) {
                    // smart=true turns the flag on; nothing in this loop turns it off again.
                    if ("smart".equalsIgnoreCase(info.getKey())) {
                        if ("true".equalsIgnoreCase(info.getValue())) {
                            smartBanner = true;
                        }
                    }
                    //获取页面是否有margin的设置
                    String topKey;
                    // Only the parameter named for this device type sets the margin; the other two
                    // device keys are ignored.
                    switch (DeviceTypeUtils.checkDeviceType(ActivityNames.getApplication())) {
                        case PAD_3x4:
                            topKey = "ipad_top_margin";
                            break;
                        case PHONE_1x2:
                            topKey = "s8_top_margin";
                            break;
                        default:
                            topKey = "normal_top_margin";
                            break;
                    }
                    if (topKey.equalsIgnoreCase(info.getKey())) {
                        try {
                            // The value is a fraction of the real screen height, truncated to int.
                            // Example: 0.1 on a 2400-pixel-tall screen gives 240. Text that does
                            // not parse as a number throws, and the catch stores
                            // Integer.MIN_VALUE.
                            topMargin = (int) (Double.valueOf(info.getValue()) *
                                    DeviceTypeUtils.getRealScreenSize(ActivityNames.getApplication()).height);
                        } catch (Exception e) {
                            e.printStackTrace();
                            topMargin = Integer.MIN_VALUE;
                        }
                    }
                }
                // Checked after the loop, so a failed margin disables the smart banner whichever
                // order the parameters came in.
                if (topMargin == Integer.MIN_VALUE) {
                    smartBanner = false;
                }
            }
            this.bannerUrl = pureStrUrl;
        }

        public JSONArray getCartUpsells() {
            return cartUpsells;
        }

        public void setCartUpsells(JSONArray cartUpsellsArray) {
            this.cartUpsells = cartUpsellsArray;
        }

        /**
         * The add-on skus offered with the item: its "cart_upsells".
         */
        public JSONArray getUpsellSkus() {
            // Returns the same array as getCartUpsells.
            return cartUpsells;
        }

        public List<ProductInfo> getSkus() {
            return products;
        }

        public ArrayList<String> getSectionNames() {
            return sectionNames;
        }

        public HashMap<String, ArrayList<ProductInfo>> getGroupedProducts() {
            return groupedProducts;
        }

        /**
         * Each product's button text is split on "|": the first part is a tab name, the second a
         * gallery name. Example: button "Classic|White" with index 0 and sizeIndex 2 adds the
         * product to tab "Classic++0" and records gallery "White++2". A null button throws; an
         * empty one groups nothing.
         */
        public void groupProducts(List<ProductInfo> skus) {
            if (groupedProducts == null) {
                groupedProducts = new LinkedHashMap<>();
            }
            // Earlier groups are dropped, so the result reflects only the list passed in.
            groupedProducts.clear();
            ArrayList<String> tabList = new ArrayList<>();
            ArrayList<String> galleryList = new ArrayList<>();
            for (ProductInfo sku : skus) {
                StringTokenizer tokenizer = new StringTokenizer(sku.button, "|");
                if (tokenizer.hasMoreTokens()) {
                    String name = tokenizer.nextToken();
                    // Products with the same first token and index share one tab list; the same
                    // name with another index makes a separate tab.
                    if (!tabList.contains(name + "++" + sku.getIndex())) {
                        tabList.add(name + "++" + sku.getIndex());
                        groupedProducts.put(name + "++" + sku.getIndex(), new ArrayList<ProductInfo>());
                    }
                    groupedProducts.get(name + "++" + sku.getIndex()).add(sku);
                }
                if (tokenizer.hasMoreTokens()) {
                    String galleryName = tokenizer.nextToken() + "++" + sku.getSizeIndex();
                    // Each name and size-index pair is recorded once, so the same gallery name
                    // with two size indexes appears twice.
                    if (!galleryList.contains(galleryName)) {
                        galleryList.add(galleryName);
                    }
                }
            }
            // Sorts galleries by size index, ascending. StringTokenizer treats each "+" as a
            // delimiter, so tab and gallery names must not contain "+"; the second token must be
            // the number.
            Collections.sort(galleryList, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareIndices((String) lhs, (String) rhs);
                }

                public int compareIndices(String leftString, String rightString) {
                    int rightIndex = -1;
                    int leftIndex = -1;

                    StringTokenizer tokenizer = new StringTokenizer(leftString, "++");
                    tokenizer.nextToken();
                    String indexStr = tokenizer.nextToken();
                    if (indexStr != null && (!indexStr.equals("-1"))) {
                        leftIndex = Integer.parseInt(indexStr);
                    }

                    tokenizer = new StringTokenizer(rightString, "++");
                    tokenizer.nextToken();
                    indexStr = tokenizer.nextToken();
                    if (indexStr != null && (!indexStr.equals("-1"))) {
                        rightIndex = Integer.parseInt(indexStr);
                    }
                    // Negative when the left gallery's size index is smaller, so it sorts first;
                    // "-1" keeps its value of -1.
                    return leftIndex - rightIndex;
                }
            });
            // Only the name part is kept, in sorted order, e.g. "White++2" adds "White".
            for (String str : galleryList) {
                StringTokenizer tokenizer = new StringTokenizer(str, "++");
                String galleryName = tokenizer.nextToken();
                sectionNames.add(galleryName);
            }
        }

        /**
         * Decodes the URL as UTF-8, logging and keeping the raw text on failure, then reads the
         * text after the first "?" as "&"-separated key=value pairs. Example:
         * "b.png?smart=true&normal_top_margin=0.1" gives {smart=true, normal_top_margin=0.1}.
         */
        public Map<String, String> parseBannerParams(String url) {
            try {
                url = URLDecoder.decode(url, "UTF8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            Map<String, String> extraInfo = new HashMap<>();
            int flagIndex = url.indexOf("?");

            // A "?" at index 0 or as the last character yields no parameters.
            if (flagIndex > 0 && flagIndex < url.length() - 1) {
                //split the extra info
                String[] tmpInfo = url.substring(flagIndex + 1).split("&");
                if (tmpInfo != null && tmpInfo.length > 0) {
                    for (String info : tmpInfo) {
                        // Decoding happens first, so encoded "&" or "=" inside values act as
                        // separators. From "a=b=c" only key a and value b are kept.
                        String[] keyvalue = info.split("=");
                        // Pairs with an empty key or value are dropped, and a repeated key keeps
                        // its last value.
                        if (keyvalue != null && keyvalue.length > 1 &&
                                !TextUtils.isEmpty(keyvalue[0]) &&
                                !TextUtils.isEmpty(keyvalue[1])) {
                            extraInfo.put(keyvalue[0], keyvalue[1]);
                        }
                    }
                }
            }

            Logger.d("MDProductFactory", "banner url = " + url + "   extractParam: " + extraInfo);
            return extraInfo;
        }

        public boolean isBannerStatic() {
            return bannerStatic;
        }

        public void setButtonText(String buttonText) {
            this.buttonText = buttonText;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getItemSubtitle() {
            return itemSubtitle;
        }

        public void setItemSubtitle(String itemSubtitle) {
            this.itemSubtitle = itemSubtitle;
        }

        public String getItemTitle() {
            return itemTitle;
        }

        public void setItemTitle(String itemTitle) {
            this.itemTitle = itemTitle;
        }

        public String getItemPrice() {
            return itemPrice;
        }

        public void setItemPrice(String itemPrice) {
            this.itemPrice = itemPrice;
        }

        public String getItemShipping() {
            return itemShipping;
        }

        public void setItemShipping(String itemShipping) {
            this.itemShipping = itemShipping;
        }

        public String getItemPicture() {
            return itemPicture;
        }

        public void setItemPicture(String itemPicture) {
            this.itemPicture = itemPicture;
        }

        public String getDefaultSku() {
            return defaultSku;
        }

        public void setDefaultSku(String defaultSku) {
            this.defaultSku = defaultSku;
        }

        public void setItemLink(String itemLink) {
            this.itemLink = itemLink;
        }

        public TemplateCatalog getListItem() {
            return listItem;
        }

        /**
         * The overlays object is wrapped in a TemplateCatalog.
         */
        public void setListItem(JSONObject listItem) {
            this.listItem = new TemplateCatalog(listItem);
        }

        public String getPcuName() {
            return pcuName;
        }

        /**
         * The pcu name, under which the series lists are asked for.
         */
        public String getProductName() {
            return getPcuName();
        }

        public void setPcuName(String pcuName) {
            this.pcuName = pcuName;
        }

        public String getWelcomeUrl() {
            return welcomeUrl;
        }

        /**
         * Like setBannerUrl but with welcome suffixes and no product-type rules; it updates
         * welcomeTopMargin and welcomeSmart and never touches bannerStatic. Example: "w%@.png" on
         * PHONE_1x2 gives "w_welcome_aspect_ratio_2.png".
         */
        public void setWelcomeUrl(String welcomeUrl) {
            //解决banner的%@类型唯一设置
            if (welcomeUrl.contains("%@")) {
                String bannerType;
                if (welcomeUrl.endsWith(".png") || welcomeUrl.endsWith(".jpeg")
                        || welcomeUrl.endsWith(".jpg")) {
                    switch (DeviceTypeUtils.checkDeviceType(ActivityNames.getApplication())) {
                        case PAD_3x4:
                            bannerType = "_welcome_ipad";
                            break;
                        case PHONE_1x2:
                            bannerType = "_welcome_aspect_ratio_2";
                            break;
                        default:
                            bannerType = "_welcome";
                            break;
                    }
                } else {
                    // Non-image URLs still get "_welcome", where setBannerUrl uses "_designer".
                    bannerType = "_welcome";
                }
                welcomeUrl = welcomeUrl.replace("%@", bannerType);
            }
            Map<String, String> bannerExtra = parseBannerParams(welcomeUrl);
            if (bannerExtra != null && bannerExtra.size() > 0) {

                for (Map.Entry<String, String> info : bannerExtra.entrySet()) {
                    if ("smart".equalsIgnoreCase(info.getKey())) {
                        if ("true".equalsIgnoreCase(info.getValue())) {
                            welcomeSmart = true;
                        }
                    }
                    String topKey;
                    switch (DeviceTypeUtils.checkDeviceType(ActivityNames.getApplication())) {
                        case PAD_3x4:
                            topKey = "ipad_top_margin";
                            break;
                        case PHONE_1x2:
                            topKey = "s8_top_margin";
                            break;
                        default:
                            topKey = "normal_top_margin";
                            break;
                    }
                    if (topKey.equalsIgnoreCase(info.getKey())) {
                        try {
                            // Same fraction-of-screen-height rule as the banner margin; a parse
                            // failure stores Integer.MIN_VALUE.
                            welcomeTopMargin = (int) (Double.valueOf(info.getValue())*
                                    DeviceTypeUtils.getRealScreenSize(ActivityNames.getApplication()).height);
                        } catch (Exception e) {
                            e.printStackTrace();
                            welcomeTopMargin = Integer.MIN_VALUE;
                        }
                    }
                }
                // A failed margin turns welcomeSmart off regardless of a smart=true parameter.
                if (welcomeTopMargin == Integer.MIN_VALUE) {
                    welcomeSmart = false;
                }
            }
            this.welcomeUrl = welcomeUrl;
        }

        public String getUiType() {
            return uiType;
        }

        public void setUiType(String uiType) {
            this.uiType = uiType;
        }

        public String getDefaultSkuName() {
            return defaultSkuName;
        }

        public void setDefaultSkuName(String defaultSkuName) {
            this.defaultSkuName = defaultSkuName;
        }

        public int getTopMargin() {
            return topMargin;
        }

        public boolean isSmartBanner() {
            return smartBanner;
        }

        public int getWelcomeTopMargin() {
            return welcomeTopMargin;
        }

        public boolean isWelcomeSmart() {
            return welcomeSmart;
        }

        public boolean isSale() {
            return saleStatus;
        }

        public void setSale(boolean saleStatus) {
            this.saleStatus = saleStatus;
        }

        public String getPromoBurst() {
            return promoBurst;
        }

        public void setPromoBurst(String promoBurst) {
            this.promoBurst = promoBurst;
        }

        public String getCtaButtonName() {
            return ctaButtonName;
        }

        public void setCtaButtonName(String ctaButtonName) {
            this.ctaButtonName = ctaButtonName;
        }

        public String getCtaButtonUrl() {
            return ctaButtonUrl;
        }

        public void setCtaButtonUrl(String ctaButtonUrl) {
            this.ctaButtonUrl = ctaButtonUrl;
        }

        public ProductType getProductType() {
            return productType;
        }

        public void setProductType(ProductType productType) {
            this.productType = productType;
        }

        public FinalizeState getFinalizeState() {
            return finalizeState;
        }

        public void setFinalizeState(FinalizeState finalizeState) {
            this.finalizeState = finalizeState;
        }
    }

    /**
     * One parsed product: mostly raw strings and numbers copied from its JSON entry, plus photo
     * geometry built from "photo_positions".
     */
    public static class ProductInfo implements Serializable {

        /**
         * Null unless the JSON had a "sizes" object.
         */
        private HashMap<String, PhotoSize> sizes;

        private JSONObject priceDiff;
        private String addAnotherProductId;
        private String addAnotherProductIdB;
        private String addAnotherPo;
        private String sku;
        private String button;
        private int index;
        private String text;
        private String landscape;
        private String background;
        private String secondaryBackground;
        private String width;
        private String height;
        private String displayWidth;
        private String displayHeight;
        private String depth;
        private ArrayList<String> excludedStates;
        private String displayName;
        private int sizeIndex;
        private boolean isDefault;


        private double bleedWidth;
        private double bleedHeight;
        private double safeAreaX;
        private double safeAreaY;
        private double safeAreaW;
        private double safeAreaH;
        private ProductExtras extras;
        private ProductType productType;
        private String configuration;
        private String color;
        private String noThanksColor;
        private String buttonColor;
        private String buttonTextColor;
        private String welcomeButtonName;
        private JSONArray cartUpsells;
        private int displayOrder;
        private String externalUrl;
        private String snipeUrl;
        private String bannerUrl;
        /**
         * Stays null unless a non-empty "template_names" array was given.
         */
        private String[] templateNames = null;

        private boolean welcome;
        private boolean pca;
        private String productId;
        private String variantId;

        private boolean isPremium;

        public List<UpsellProduct> getSizeOptions() {
            return sizeOptions;
        }

        public void setSizeOptions(List<UpsellProduct> sizeOptions) {
            this.sizeOptions = sizeOptions;
        }

        /**
         * Starts empty; parseProduct replaces it only when "size_list" exists.
         */
        private List<UpsellProduct> sizeOptions = new ArrayList<>();
        private boolean showToolTip;
        private List<BorderColor> borderColors;


        public boolean isShowToolTip() {
            return showToolTip;
        }

        public void setShowToolTip(boolean showToolTip) {
            this.showToolTip = showToolTip;
        }

        public List<BorderColor> getBorderColors() {
            return borderColors;
        }

        public void setBorderColors(List<BorderColor> borderColors) {
            this.borderColors = borderColors;
        }

        private String orderCompleteMessage;


        //复杂交易的道具灯箱
        public String getOrderCompleteMessage() {
            // An empty value or the literal text "null" gives "1". Example: a missing key stored
            // as "" returns "1", while "0" returns "0".
            if (!TextUtils.isEmpty(orderCompleteMessage) && !"null".equals(orderCompleteMessage)) {
                return orderCompleteMessage;
            }
            return "1";
        }

        public void setOrderCompleteMessage(String orderCompleteMessage) {
            this.orderCompleteMessage = orderCompleteMessage;
        }

        public HashMap<String, PhotoSize> getSizes() {
            return sizes;
        }

        public void setSizes(HashMap<String, PhotoSize> sizes) {
            this.sizes = sizes;
        }

        public String[] getTemplateNames() {
            return templateNames;
        }

        /**
         * Null or empty input leaves the previous value; each element is read with optString, so
         * numbers come back as text.
         */
        public void setTemplateNames(JSONArray jsonArray) {
            if (jsonArray != null && jsonArray.length() > 0) {
                templateNames = new String[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    templateNames[i] = jsonArray.optString(i);
                }
            }

        }

        public JSONObject getPriceDiff() {
            return priceDiff;
        }

        public void setPriceDiff(JSONObject priceDiff) {
            this.priceDiff = priceDiff;
        }

        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public String getSku() {
            return sku;
        }

        /**
         * Same value as getSku, as is getSizeKey below.
         */
        public String getSkuKey() {
            return sku;
        }

        public String getSizeKey() {
            return sku;
        }

        /**
         * Same value as getProductId.
         */
        public String getProductCode() {
            return getProductId();
        }

        /**
         * Asks the shared factory, so the answer depends on the products currently cached.
         */
        public boolean isBundle() {
            return ProductFactory.getInstance().isPhotoBundle(sku);
        }

        /**
         * Same list as getSizeOptions.
         */
        public List<UpsellProduct> getSubProducts() {
            return getSizeOptions();
        }

        public void setSku(String sku) {
            this.sku = sku;
        }

        public String getButton() {
            return button;
        }

        public void setButton(String button) {
            this.button = button;
        }

        public int getIndex() {
            return this.index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getBackground() {
            return background;
        }

        public void setBackground(String background) {
            this.background = background;
        }

        public String getLandscape() {
            return landscape;
        }

        public void setLandscape(String landscape) {
            this.landscape = landscape;
        }

        public String getSecondaryBackground() {
            return secondaryBackground;
        }

        public void setSecondaryBackground(String secondaryBackground) {
            this.secondaryBackground = secondaryBackground;
        }

        public String getWidth() {
            return width;
        }

        public void setWidth(String width) {
            this.width = width;
        }

        public String getHeight() {
            return height;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        /**
         * The list is reused and cleared, so a second call replaces the earlier states. A null
         * array throws.
         */
        public void setExcludedStates(JSONArray states) {
            if (this.excludedStates == null) {
                this.excludedStates = new ArrayList<>();
            } else {
                this.excludedStates.clear();
            }
            for (int i = 0; i < states.length(); i++) {

                this.excludedStates.add(states.optString(i));
            }
        }

        public String getAddAnotherProductId() {

            return addAnotherProductId;
        }

        public void setAddAnotherProductId(String addAnotherProductId) {

            this.addAnotherProductId = addAnotherProductId;
        }

        public void setAddAnotherProductIdB(String addAnotherProductIdB) {
            this.addAnotherProductIdB = addAnotherProductIdB;
        }

        public String getDisplayWidth() {
            return displayWidth;
        }

        public void setDisplayWidth(String displayWidth) {
            this.displayWidth = displayWidth;
        }

        public String getDisplayHeight() {
            return displayHeight;
        }

        public void setDisplayHeight(String displayHeight) {
            this.displayHeight = displayHeight;
        }

        public String getDepth() {
            return depth;
        }

        public void setDepth(String depth) {
            this.depth = depth;
        }

        public ProductExtras getExtras() {
            return extras;
        }

        public void setExtras(ProductExtras extras) {
            this.extras = extras;
        }

        public int getSizeIndex() {
            return sizeIndex;
        }

        public void setSizeIndex(int sizeIndex) {
            this.sizeIndex = sizeIndex;
        }

        public boolean isDefault() {
            return isDefault;
        }

        public void setDefault(boolean b) {
            this.isDefault = b;
        }


        public void setBleedWidth(double bleedWidth) {
            this.bleedWidth = bleedWidth;
        }

        public void setBleedHeight(double bleedHeight) {
            this.bleedHeight = bleedHeight;
        }

        public double getSafeAreaX() {
            return safeAreaX;
        }

        public void setSafeAreaX(double safeAreaX) {
            this.safeAreaX = safeAreaX;
        }

        public double getSafeAreaY() {
            return safeAreaY;
        }

        public void setSafeAreaY(double safeAreaY) {
            this.safeAreaY = safeAreaY;
        }

        public double getSafeAreaW() {
            return safeAreaW;
        }

        public void setSafeAreaW(double safeAreaW) {
            this.safeAreaW = safeAreaW;
        }

        public double getSafeAreaH() {
            return safeAreaH;
        }

        public void setSafeAreaH(double safeAreaH) {
            this.safeAreaH = safeAreaH;
        }

        public ProductType getProductType() {
            return productType;
        }

        public void setProductType(ProductType productType) {
            this.productType = productType;
        }

        public String getConfiguration() {
            return configuration;
        }

        public void setConfiguration(String configuration) {
            this.configuration = configuration;
        }

        /**
         * Example: width "5" and height "7" give "5x7"; null fields print as "null".
         */
        public String getDimensions() {
            return String.format("%sx%s", width, height);
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getNoThanksColor() {
            return noThanksColor;
        }

        public void setNoThanksColor(String noThanksColor) {
            this.noThanksColor = noThanksColor;
        }

        public String getButtonColor() {
            return buttonColor;
        }

        public void setButtonColor(String buttonColor) {
            this.buttonColor = buttonColor;
        }

        public String getButtonTextColor() {
            return buttonTextColor;
        }

        public void setButtonTextColor(String buttonTextColor) {
            this.buttonTextColor = buttonTextColor;
        }


        public String getWelcomeButtonName() {
            return welcomeButtonName;
        }

        public void setWelcomeButtonName(String welcomeButtonName) {
            this.welcomeButtonName = welcomeButtonName;
        }

        public JSONArray getCartUpsells() {
            return cartUpsells;
        }

        public void setCartUpsells(JSONArray cartUpsells) {
            this.cartUpsells = cartUpsells;
        }

        public int getDisplayOrder() {
            return displayOrder;
        }


        public void setDisplayOrder(int displayOrder) {
            this.displayOrder = displayOrder;
        }

        public String getExternalUrl() {
            return externalUrl;
        }

        public void setExternalUrl(String externalUrl) {
            this.externalUrl = externalUrl;
        }

        public String getAddAnotherPo() {
            return this.addAnotherPo;
        }

        public void setAddAnotherPo(String addAnotherPo) {
            this.addAnotherPo = addAnotherPo;
        }

        public String getBannerUrl() {
            return bannerUrl;
        }

        /**
         * Only the device suffix is applied; unlike UpsellItem.setBannerUrl there is no pillow or
         * file-type rule and no parameter parsing. The URL must be non-null.
         */
        public void setBannerUrl(String bannerUrl) {
            //解决banner的%@类型唯一设置
            if (bannerUrl.contains("%@")) {
                String bannerType;
                switch (DeviceTypeUtils.checkDeviceType(ActivityNames.getApplication())) {
                    case PAD_3x4:
                        bannerType = "_ipad";
                        break;
                    case PHONE_1x2:
                        bannerType = "_aspect_ratio_2";
                        break;
                    default:
                        bannerType = "";
                        break;
                }
                bannerUrl = bannerUrl.replace("%@", bannerType);
            }
            this.bannerUrl = bannerUrl;
        }

        public boolean isPremium() {
            return isPremium;
        }

        public void setPremium(boolean premium) {
            isPremium = premium;
        }

        /**
         * Returns the product id
         */
        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String getVariantId() {
            return variantId;
        }

        public void setVariantId(String variantId) {
            this.variantId = variantId;
        }

        public boolean isPca() {
            return pca;
        }

        public void setPca(boolean pca) {
            this.pca = pca;
        }

        /**
         * Empty until parsePhotoPositions finds photos. A photo whose entry fails to parse leaves
         * a null slot.
         */
        private Rect[] photoRects = new Rect[0]; //bounding rect of each photo
        private int[][] photoOffsets = new int[0][0]; //offset of each corner to the matching corner of its rect
        /**
         * Width and height come from the whole numbers background_width and background_height.
         */
        private SizeF backgroundSize = new SizeF(0.0F, 0.0F);

        private int bannerYAndroid = 0;
        private int bannerYAndroidOld = 0;
        /**
         * Stays 4 unless parseGifPhotoPositions runs, which sets it to the number of gif frames.
         */
        private int photoCount = 4;

        /**
         * These four arrays are indexed by gif frame first and stay null until
         * parseGifPhotoPositions runs.
         */
        private Rect[][] gifPhotoRects = null;
        private int[][][] gifPhotoOffsets = null;
        private String[][] gifPhotoPreferences = null;
        private int[] gifPhotoCounts = null;


        private long animationTime = 2000;

        public long getAnimationTime() {
            return animationTime;
        }

        public void setAnimationTime(long animationTime) {
            this.animationTime = animationTime;
        }

        //hand image preview for phototiles_gif
        private String[] handImages;


        /**
         * One entry per gif frame, filled from each frame's "hand_image"; separate from handImage1
         * and handImage2.
         */
        public String[] getHandImages() {
            return handImages;
        }

        public SizeF getBackgroundSize() {
            return backgroundSize;
        }

        public String[][] getGifPhotoPreferences() {
            return gifPhotoPreferences;
        }

        /**
         * Must be non-null. "%@" takes the device suffix, e.g. "h%@.png" on PAD_3x4 gives
         * "h_ipad.png".
         */
        public void setHandImage1(String handImage1) {
            if (handImage1.contains("%@")) {
                String handImageType;
                switch (DeviceTypeUtils.checkDeviceType(ActivityNames.getApplication())) {
                    case PAD_3x4:
                        handImageType = "_ipad";
                        break;
                    case PHONE_1x2:
                        handImageType = "_aspect_ratio_2";
                        break;
                    default:
                        handImageType = "";
                        break;
                }
                handImage1 = handImage1.replace("%@", handImageType);
            }
            this.handImage1 = handImage1;
        }

        /**
         * Same substitution as setHandImage1.
         */
        public void setHandImage2(String handImage2) {
            if (handImage2.contains("%@")) {
                String handImageType;
                switch (DeviceTypeUtils.checkDeviceType(ActivityNames.getApplication())) {
                    case PAD_3x4:
                        handImageType = "_ipad";
                        break;
                    case PHONE_1x2:
                        handImageType = "_aspect_ratio_2";
                        break;
                    default:
                        handImageType = "";
                        break;
                }
                handImage2 = handImage2.replace("%@", handImageType);
            }
            this.handImage2 = handImage2;
        }

        private String handImage1;
        private String handImage2;


        public String getSnipeUrl() {
            return snipeUrl;
        }

        public void setSnipeUrl(String snipeUrl) {
            this.snipeUrl = snipeUrl;
        }

        public boolean isWelcome() {
            return welcome;
        }

        public void setWelcome(boolean welcome) {
            this.welcome = welcome;
        }

        public List<BackgroundOption> getBackgroundOptions() {
            return backgroundOptions;
        }

        public void setBackgroundOptions(List<BackgroundOption> backgroundOptions) {
            this.backgroundOptions = backgroundOptions;
        }

        private List<BackgroundOption> backgroundOptions;

        /**
         * One choice in a product's background list, with a name-to-value map of the nested
         * "background" object.
         */
        public static class BackgroundOption implements Serializable {
            public String color;
            public String backgroundId;
            public Map<String, String> background;
            public String thumbnail;
            public String backgroundName;
            public boolean selected;

        }

        /**
         * One color and title pair from "border_color".
         */
        public static class BorderColor implements Serializable {
            public String title;
            public String color;
        }

        /**
         * Integer width, height and index of one entry in "sizes".
         */
        public static class PhotoSize implements Serializable {
            int index;
            int width;
            int height;

            public void setIndex(int index) {
                this.index = index;
            }

            public void setWidth(int width) {
                this.width = width;
            }

            public void setHeight(int height) {
                this.height = height;
            }
        }


        /**
         * Parse the photo positions for the current screen type:
         * {"normal": {"photos": [{"positions": {"tlx": .., "tly": .., "trx": .., "try": .., "brx": .., "bry": .., "blx": .., "bly": ..}}]}}
         */
        public void parsePhotoPositions(JSONObject positions) {
            // A null argument, or one without the current device's key, leaves earlier geometry
            // untouched.
            if (positions != null) {
                String screenKey;
                switch (DeviceTypeUtils.checkDeviceType(ActivityNames.getApplication())) {
                    case PAD_3x4:
                        screenKey = "ipad";
                        break;
                    case PHONE_1x2:
                        screenKey = "aspect_ratio_2";
                        break;
                    default:
                        screenKey = "normal";
                        break;
                }
                // Only the sub-object for this device type is used: "ipad", "aspect_ratio_2" or
                // "normal".
                positions = positions.optJSONObject(screenKey);
                if (positions != null) {
                    bannerYAndroid = positions.optInt("banner_y_android");
                    bannerYAndroidOld = positions.optInt("banner_y_android_old");
                    backgroundSize = new SizeF(positions.optInt("background_width"), positions.optInt("background_height"));
                    JSONArray photos = positions.optJSONArray("photos");
                    if (photos != null && photos.length() > 0) {
                        // Corner order is top-left, top-right, bottom-right, bottom-left, each as
                        // x then y, so even indexes are x and odd ones are y.
                        String[] rectNames = new String[]{"tlx", "tly", "trx", "try", "brx", "bry", "blx", "bly"};
                        photoRects = new Rect[photos.length()];
                        photoOffsets = new int[photos.length()][8];
                        int[][] points = new int[photos.length()][8];
                        for (int i = 0; i < photos.length(); i++) {
                            // A photo without "positions" throws inside the try; the catch only
                            // logs, leaving that photoRects slot null and its offsets zero.
                            try {
                                JSONObject photo = photos.optJSONObject(i).optJSONObject("positions");
                                for (int j = 0; j < 8; j++) {
                                    points[i][j] = photo.optInt(rectNames[j]);
                                }
                                // The rect is the bounding box of all four corners. Example:
                                // corners (10,20), (110,25), (105,125) and (5,120) give Rect(5,
                                // 20, 110, 125).
                                int tlx = Math.min(Math.min(Math.min(points[i][0], points[i][2]), points[i][4]), points[i][6]);
                                int trx = Math.max(Math.max(Math.max(points[i][0], points[i][2]), points[i][4]), points[i][6]);
                                int tly = Math.min(Math.min(Math.min(points[i][1], points[i][3]), points[i][5]), points[i][7]);
                                int bry = Math.max(Math.max(Math.max(points[i][1], points[i][3]), points[i][5]), points[i][7]);
                                photoRects[i] = new Rect(tlx, tly, trx, bry);

                                // Each corner is stored relative to the matching box corner. For
                                // the example above the offsets are (5,0), (0,5), (-5,0) and
                                // (0,-5).
                                photoOffsets[i][0] = points[i][0] - tlx;
                                photoOffsets[i][1] = points[i][1] - tly;
                                photoOffsets[i][2] = points[i][2] - trx;
                                photoOffsets[i][3] = points[i][3] - tly;
                                photoOffsets[i][4] = points[i][4] - trx;
                                photoOffsets[i][5] = points[i][5] - bry;
                                photoOffsets[i][6] = points[i][6] - tlx;
                                photoOffsets[i][7] = points[i][7] - bry;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }

        public int[][] getPhotoOffsets() {
            return photoOffsets;
        }

        public Rect[] getPhotoRects() {
            return photoRects;
        }

        /**
         * Reads an array of gif frames, each holding per-device position objects laid out like
         * parsePhotoPositions input, and fills the per-frame arrays.
         */
        public void parseGifPhotoPositions(JSONArray positions) {
            if (positions == null) {
                Logger.e("MDProductFactory", "setGifPhotoPositions: positions == null");
                return;
            }
            // The arrays are sized by frame count even when a frame lacks this device's key; such
            // frames keep null rects and a count of 0.
            photoCount = positions.length();
            gifPhotoRects = new Rect[photoCount][];
            gifPhotoOffsets = new int[photoCount][][];
            gifPhotoCounts = new int[photoCount];
            handImages = new String[photoCount];

            gifPhotoPreferences = new String[photoCount][];

            for (int k = 0; k < positions.length(); k++) {
                JSONObject positionsInfo = positions.optJSONObject(k);
                if (positionsInfo != null) {
                    String screenKey;
                    switch (DeviceTypeUtils.checkDeviceType(ActivityNames.getApplication())) {
                        case PAD_3x4:
                            screenKey = "ipad";
                            break;
                        case PHONE_1x2:
                            screenKey = "aspect_ratio_2";
                            break;
                        default:
                            screenKey = "normal";
                            break;
                    }

                    positionsInfo = positionsInfo.optJSONObject(screenKey);


                    if (positionsInfo != null) {
                        // Banner positions and background size are overwritten for each frame, so
                        // the last frame with this device's key decides them.
                        bannerYAndroid = positionsInfo.optInt("banner_y_android");
                        bannerYAndroidOld = positionsInfo.optInt("banner_y_android_old");

                        handImages[k] = positionsInfo.optString("hand_image");
                        backgroundSize = new SizeF(positionsInfo.optInt("background_width"),
                                positionsInfo.optInt("background_height"));

                        JSONArray photos = positionsInfo.optJSONArray("photos");
                        if (photos != null && photos.length() > 0) {
                            gifPhotoCounts[k] = photos.length();
                            String[] rectNames = new String[]{"tlx", "tly", "trx", "try", "brx", "bry", "blx", "bly"};
                            gifPhotoRects[k] = new Rect[photos.length()];
                            gifPhotoOffsets[k] = new int[photos.length()][8];

                            gifPhotoPreferences[k] = new String[photos.length()];

                            int[][] points = new int[photos.length()][8];
                            for (int i = 0; i < photos.length(); i++) {
                                try {
                                    JSONObject onePhotoObj = photos.optJSONObject(i);
                                    // A missing "prefer" gives "".
                                    gifPhotoPreferences[k][i] = onePhotoObj.optString("prefer");
                                    JSONObject photo = onePhotoObj.optJSONObject("positions");
                                    for (int j = 0; j < 8; j++) {
                                        points[i][j] = photo.optInt(rectNames[j]);
                                    }
                                    // Same bounding-box and offset arithmetic as
                                    // parsePhotoPositions, stored under frame k.
                                    int tlx = Math.min(Math.min(Math.min(points[i][0], points[i][2]), points[i][4]), points[i][6]);
                                    int trx = Math.max(Math.max(Math.max(points[i][0], points[i][2]), points[i][4]), points[i][6]);
                                    int tly = Math.min(Math.min(Math.min(points[i][1], points[i][3]), points[i][5]), points[i][7]);
                                    int bry = Math.max(Math.max(Math.max(points[i][1], points[i][3]), points[i][5]), points[i][7]);
                                    gifPhotoRects[k][i] = new Rect(tlx, tly, trx, bry);

                                    gifPhotoOffsets[k][i][0] = points[i][0] - tlx;
                                    gifPhotoOffsets[k][i][1] = points[i][1] - tly;
                                    gifPhotoOffsets[k][i][2] = points[i][2] - trx;
                                    gifPhotoOffsets[k][i][3] = points[i][3] - tly;
                                    gifPhotoOffsets[k][i][4] = points[i][4] - trx;
                                    gifPhotoOffsets[k][i][5] = points[i][5] - bry;
                                    gifPhotoOffsets[k][i][6] = points[i][6] - tlx;
                                    gifPhotoOffsets[k][i][7] = points[i][7] - bry;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        }

        public Rect[][] getGifPhotoRects() {
            return gifPhotoRects;
        }

        public int[][][] getGifPhotoOffsets() {
            return gifPhotoOffsets;
        }

        /**
         * Counts gif frames, not photos; parsePhotoPositions leaves it at its default of 4.
         */
        public int getPhotoCount() {
            return photoCount;
        }

        /**
         * Photos per gif frame; 0 for frames without this device's key or photos.
         */
        public int[] getGifPhotoCounts() {
            return gifPhotoCounts;
        }


    }
}
