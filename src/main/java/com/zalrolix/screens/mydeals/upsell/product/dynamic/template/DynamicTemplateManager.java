/*
 * Loads and caches, per option or product id, the layouts, text configs, flow-step configs, fonts,
 * colour palettes and carousel page ids used by the dynamic product-design screens, all held in
 * one lazily created singleton. loadFromJson fills these maps from a configuration JSON once
 * DynamicPcuManager accepts its dynamic_pcu section, sending each option to a parser chosen by its
 * TemplateType. At runtime fetchDynamicTemplateIfNeed either reports success at once when layouts
 * for the product are already cached, or runs getAndParseTemplate. That method requests the
 * template from the server, updates the upsell item and dynamic options, downloads and unpacks the
 * template package if it is not yet on disk, and parses its JSON files into the same maps. Each
 * parse method of this class replaces the whole inner map for its id, so a later parse for the
 * same id discards the earlier result.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.template;

import android.content.Context;
import android.text.TextUtils;

import okio.Okio;

import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores;
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores;
import com.alnoro.wrenda.commonlibrary.tools.ColorUtils;
import com.alnoro.wrenda.commonlibrary.tools.json.JsonUtils;
import com.alnoro.wrenda.commonlibrary.tools.zip.ZipUtils;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.data.ActivityNames;
import com.alnoro.jallator.config.FontManager;
import com.zalrolix.MyDealsUpsellHelper;
import com.zalrolix.screens.mydeals.upsell.ProductFactory;
import com.zalrolix.screens.mydeals.upsell.ProductFactory.ProductInfo;
import com.zalrolix.screens.mydeals.upsell.ProductFactory.UpsellItem;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.FontItem;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WdFontFactory;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPcuManager;
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskItem;
import com.zalrolix.screens.upload.model.UploadResult;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;

import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.BufferedSource;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class DynamicTemplateManager {

    /**
     * Template kinds paired with the strings used in configuration; loadFromJson and
     * getAndParseTemplate branch on these to choose a parser.
     */
    public static enum TemplateType {
        DynamicTemplateV1("dynamic_v1"), DynamicTemplateV2("dynamic_v2"), UTDTemplate("utd"), FGTemplate("gift");

        /**
         * Key compared against configuration strings by fromString.
         */
        private final String apiValue;
        private TemplateType(String apiValue) {
            this.apiValue = apiValue;
        }

        /**
         * Checks the constants in declaration order and accepts either a case-insensitive exact
         * match or a case-sensitive prefix match. For example "DYNAMIC_V1" gives DynamicTemplateV1
         * and "dynamic_v2_beta" gives DynamicTemplateV2, while "Dynamic_v2_beta" matches nothing.
         * Null and unmatched input both return null, so callers must handle a null type.
         */
        public static TemplateType fromString(String apiValue) {
            if (apiValue != null) {
                for (TemplateType type : TemplateType.values()) {
                    if (apiValue.equalsIgnoreCase(type.apiValue) ||
                            apiValue.startsWith(type.apiValue)) {
                        return type;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Single shared instance; the static fetch and parse helpers write into it through
     * getInstance().
     */
    private static DynamicTemplateManager instance;

    /**
     * Creates the manager on the first call and returns that same object afterwards, so every
     * caller reads and writes the same maps.
     */
    public static DynamicTemplateManager getInstance() {
        if (instance == null) {
            instance = new DynamicTemplateManager();
        }
        return instance;
    }

    /**
     * Outer keys of these maps are option or product ids: loadFromJson uses the dynamic-option
     * keys and getAndParseTemplate uses productInfo.getProductId(). Here the inner map holds
     * layout templates by their layout key.
     */
    private HashMap<String, HashMap<String, SubProductTemplate>> layouts;
    /**
     * No method here adds entries; loadFromJson clears it and getBackgroundLayouts exposes it.
     */
    private HashMap<String, HashMap<String, SubProductTemplate>> backgroundLayouts;
    /**
     * Text configurations per id, keyed by the config name in the text-config JSON object.
     */
    private HashMap<String, HashMap<String, DynamicTemplate>> textConfigs;
    /**
     * Per-id step configurations keyed by one of the fixed flow step names that parseStepConfigs
     * recognises.
     */
    private HashMap<String, HashMap<String, UpsellTemplateConfig>> stepConfigs;
    /**
     * Font list per id, ordered by each item's sort value for configured fonts, or in fixed order
     * for the bundled fonts of gift templates.
     */
    private HashMap<String, ArrayList<FontItem>> fonts;
    /**
     * Colour palette per id, in the order of the configured hex strings.
     */
    private HashMap<String, int[]> colorPalettes;
    /**
     * This class only ensures an empty inner map exists for each option with a template type and,
     * unlike the other maps, does not clear it on reload.
     */
    private HashMap<String, HashMap<String, JSONObject>> extraJsons;
    /**
     * Ordered carousel page or subproduct ids per id, taken from a gift template's list or from
     * the server's weight object.
     */
    private HashMap<String, ArrayList<String>> carouselSubproductIds;
    /**
     * The "templates" object from the last configuration accepted by loadFromJson; null until
     * then.
     */
    private JSONObject templatesJson;

    private DynamicTemplateManager() {
        layouts = new HashMap<>();
        backgroundLayouts = new HashMap<>();
        textConfigs = new HashMap<>();
        stepConfigs = new HashMap<>();
        fonts = new HashMap<>();
        colorPalettes = new HashMap<>();
        extraJsons = new HashMap<>();
        carouselSubproductIds = new HashMap<>();
        templatesJson = null;
    }

    /**
     * Returns the live map rather than a copy, so changes made by callers affect the cached state
     * that fetchDynamicTemplateIfNeed checks.
     */
    public HashMap<String, HashMap<String, SubProductTemplate>> getLayouts() {
        return layouts;
    }

    public HashMap<String, HashMap<String, DynamicTemplate>> getTextConfigs() {
        return textConfigs;
    }

    public HashMap<String, HashMap<String, SubProductTemplate>> getBackgroundLayouts() {
        return backgroundLayouts;
    }

    public HashMap<String, HashMap<String, UpsellTemplateConfig>> getStepConfigs() {
        return stepConfigs;
    }

    public HashMap<String, HashMap<String, JSONObject>> getExtraJsons() {
        return extraJsons;
    }

    public HashMap<String, ArrayList<FontItem>> getFonts() {
        return fonts;
    }

    public HashMap<String, int[]> getColorPalettes() {
        return colorPalettes;
    }

    public HashMap<String, ArrayList<String>> getCarouselSubproductIds() {
        return carouselSubproductIds;
    }

    public JSONObject getTemplatesJson() {
        return templatesJson;
    }

    /**
     * Sorts in place by ascending sort value; null or empty lists are left alone.
     */
    private void sortFonts(List<FontItem> fontItems) {
        if (fontItems != null && !fontItems.isEmpty()) {
            Collections.sort(fontItems, new Comparator<FontItem>() {

                @Override
                public int compare(FontItem lhs, FontItem rhs) {
                    // The sign of the difference sets the order: sort values 2 and 5 give -3,
                    // putting the first item ahead.
                    return lhs.getSort() - rhs.getSort();
                }
            });
        }
    }

    /**
     * Rebuilds the per-option caches from a configuration holding "templates" and "dynamic_pcu"
     * objects. Each option's keys (pcuType, textConfigKey, fontKey, colorKey) name objects inside
     * "templates", and every parsed piece is stored under the option's key.
     */
    public void loadFromJson(JSONObject json) {
        final JSONObject templatesConfig = json.optJSONObject("templates");
        final JSONObject dynamicPcuConfig = json.optJSONObject("dynamic_pcu");
        // Both sections are required; with either missing, the previous caches and templatesJson
        // stay as they were.
        if (templatesConfig != null && dynamicPcuConfig != null) {
            DynamicPcuManager dynamicPcuManager = DynamicPcuManager.getInstance();
            boolean result = dynamicPcuManager.parseConfig(dynamicPcuConfig);
            // The options are read only after parseConfig reports success; a failed parse leaves
            // all caches and templatesJson untouched.
            if (result) {
                templatesJson = templatesConfig;
                final HashMap<String, DynamicPcuManager.DynamicOption> pcuMap =
                        DynamicPcuManager.getInstance().getDynamicOptions();
                // Clearing before the loop means ids absent from the new configuration lose their
                // old entries; extraJsons is not cleared.
                layouts.clear();
                backgroundLayouts.clear();
                textConfigs.clear();
                stepConfigs.clear();
                fonts.clear();
                colorPalettes.clear();
                carouselSubproductIds.clear();
                for (Map.Entry<String, DynamicPcuManager.DynamicOption> entry : pcuMap.entrySet()) {
                    DynamicPcuManager.DynamicOption option = entry.getValue();
                    // Options without a template type are skipped entirely, so they get no
                    // layouts, steps, fonts or colours.
                    if (option.templateType != null) {
                        switch (option.templateType) {
                            // Gift templates look up the ProductInfo for the option key and parse
                            // template data, text configs and bundled fonts in one call.
                            case FGTemplate:
                                ProductInfo info = ProductFactory.getInstance().getProduct(entry.getKey());
                                parseFgTemplateEntry(templatesConfig, entry.getKey(), info, option);
                                break;
                            // UTD options read only text configs here; this method parses no
                            // layouts for them.
                            case UTDTemplate:
                                JSONObject utdTemplate =
                                        templatesConfig.optJSONObject(option.textConfigKey);
                                if (utdTemplate != null) {
                                    parseTextConfigs(utdTemplate, entry.getKey());
                                }
                                break;
                            // Dynamic V1 and V2: layouts come from the object named by pcuType and
                            // text configs from the one named by textConfigKey, each parsed only
                            // if present.
                            default:
                                JSONObject pcuTemplate =
                                        templatesConfig.optJSONObject(option.pcuType);
                                if (pcuTemplate != null) {
                                    parseLayouts(pcuTemplate, entry.getKey(), option.templateType);
                                }
                                // text configs from the templates json
                                JSONObject textConfigsConfig = templatesConfig.optJSONObject(option.textConfigKey);
                                if (textConfigsConfig != null) {
                                    parseTextConfigs(textConfigsConfig, entry.getKey());
                                }
                                break;
                        }

                        // userFlow is a JSON string; if it does not parse, the stack trace is
                        // printed and this option has no step configs, while fonts and colours
                        // below still load.
                        try {
                            JSONObject userFlowTemplate = new JSONObject(option.userFlow);
                            parseStepConfigs(userFlowTemplate, entry.getKey());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // For gift options this runs after parseFgTemplateEntry, so a style object
                        // found here replaces the bundled font list it stored.
                        JSONObject fontsTemplate = templatesConfig.optJSONObject(option.fontKey);
                        if (fontsTemplate != null) {
                            JSONObject stylesJson = fontsTemplate.optJSONObject("style");
                            if (stylesJson != null) {
                                JSONArray fontNames = stylesJson.names();
                                // Each style entry becomes a FontItem, with missing values falling
                                // back to the given defaults (scale 1, offsets and spacings 0); an
                                // exception on one entry prints its stack trace and skips only
                                // that font.
                                if (fontNames != null && fontNames.length() > 0) {
                                    List<FontItem> fontList = new ArrayList<>();
                                    for (int f = 0; f < fontNames.length(); f++) {
                                        try {
                                            JSONObject jsonObject
                                                    = stylesJson.optJSONObject(fontNames.get(f).toString());
                                            if (jsonObject != null) {
                                                FontItem item = new FontItem.FontStyleBuilder()
                                                        .setDisplayName(jsonObject.optString("name"))
                                                        .setName(jsonObject.optString("name"))
                                                        .setFace(jsonObject.optString("face"))
                                                        .setFaceUrlSmall(jsonObject.optString("face_url_s"))
                                                        .setTextTracking(jsonObject.optInt("text_tracking", 0))
                                                        .setFaceUrl(jsonObject.optString("face_url"))
                                                        .setSort(jsonObject.optInt("sort"))
                                                        .setTextScale((float) jsonObject.optDouble("text_scale_android", 1))
                                                        .setTextTopOffset((float) jsonObject.optDouble("text_top_offset_android", 0f))
                                                        .setEditFontSize(jsonObject.optInt("edit_font_size_android"))
                                                        .setTextSpacing((float) jsonObject.optDouble("text_spacing_android", 0f))
                                                        .setLineSpacing((float) jsonObject.optDouble("line_spacing_android", 0f))
                                                        .setTextPaddingScale((float) jsonObject.optDouble("text_padding_scale_android", 0f))
                                                        .setCharRanges(jsonObject.optString("char_ranges"))
                                                        .build();

                                                fontList.add(item);

                                                // Remote fonts are handed to FontManager by their
                                                // face URL as soon as they are read.
                                                if (!item.isLocal()) {
                                                    FontManager.getInstance().loadFont(item.getFaceUrl());
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // Entries come from a JSON object's names, so ordering by the
                                    // sort field sets the display order.
                                    sortFonts(fontList);
                                    // The cast holds because fontList was created as an ArrayList;
                                    // a style object with no entries leaves this id without fonts.
                                    fonts.put(entry.getKey(), (ArrayList<FontItem>) fontList);
                                }
                            }
                        }

                        // Each string is converted with ColorUtils at the same index, so a
                        // three-item array gives a three-colour palette; a missing or empty array
                        // stores no palette.
                        JSONArray colorArray = templatesConfig.optJSONArray(option.colorKey);
                        if (colorArray != null && colorArray.length() > 0) {
                            int[] colors = new int[colorArray.length()];
                            for (int c = 0, len = colorArray.length(); c < len; c++) {
                                colors[c] = ColorUtils.colorWithHexString(
                                        colorArray.optString(c));
                            }
                            colorPalettes.put(entry.getKey(), colors);
                        }

                        // Creates the holder only when absent, so extra JSON stored for an id
                        // survives reloads.
                        if (!extraJsons.containsKey(entry.getKey())) {
                            extraJsons.put(entry.getKey(), new HashMap<String, JSONObject>());
                        }
                    }
                }
            }
        }
    }

    /**
     * Parses a gift template: the object named by option.pcuType goes to
     * TemplateJsonParser.parseFromFGTemplate and supplies the ordered subproduct_ids_carousel
     * list, the object named by option.textConfigKey becomes this id's text configs, and the id is
     * then given the fixed bundled font list. A null templatesConfig returns before anything is
     * stored.
     */
    public void parseFgTemplateEntry(JSONObject templatesConfig, String entryId,
                                     ProductInfo productInfo, DynamicPcuManager.DynamicOption option) {
        if (templatesConfig == null) {
            return;
        }

        JSONObject fgTemplate = templatesConfig.optJSONObject(option.pcuType);
        if (fgTemplate != null) {
            TemplateJsonParser.parseFromFGTemplate(fgTemplate, entryId, productInfo);
            JSONArray carouselProductIds = fgTemplate.optJSONArray("subproduct_ids_carousel");
            // A missing or empty carousel array leaves any earlier carousel list for this id in
            // place.
            if (carouselProductIds != null && carouselProductIds.length() > 0) {
                ArrayList<String> idArray = new ArrayList<>();
                for (int i = 0, len = carouselProductIds.length(); i < len; i++) {
                    idArray.add(carouselProductIds.optString(i));
                }
                carouselSubproductIds.put(entryId, idArray);
            }
        }

        JSONObject fgTextConfigs = templatesConfig.optJSONObject(option.textConfigKey);
        if (fgTextConfigs != null) {
            parseTextConfigs(fgTextConfigs, entryId);
        }

        // FG templates use a fixed set of bundled fonts
        List<FontItem> fontList = new ArrayList<>();
        // Builds the nine bundled fonts from asset paths, with Sen in both bold and regular
        // weights; if one fails, the stack trace is printed and the list keeps the fonts created
        // before it.
        try {
            fontList.add(WdFontFactory.createWDFontObject(
                    "Alata", "Alata", "Alata-Regular",
                    "fonts/Alata-Regular.ttf", "Alata-Regular.ttf"));

            fontList.add(WdFontFactory.createWDFontObject(
                    "CantataOne", "CantataOne", "CantataOne-Regular",
                    "fonts/CantataOne-Regular.ttf", "CantataOne-Regular.ttf"));

            fontList.add(WdFontFactory.createWDFontObject(
                    "GreatVibes", "GreatVibes", "GreatVibes-Regular",
                    "fonts/GreatVibes-Regular.ttf", "GreatVibes-Regular.ttf"));

            fontList.add(WdFontFactory.createWDFontObject(
                    "IbarraRealNova", "IbarraRealNova", "IbarraRealNova-SemiBold",
                    "fonts/IbarraRealNova-SemiBold.ttf", "IbarraRealNova-SemiBold.ttf"));

            fontList.add(WdFontFactory.createWDFontObject(
                    "PlayfairDisplay", "PlayfairDisplay", "PlayfairDisplay-Bold",
                    "fonts/PlayfairDisplay-Bold.ttf", "PlayfairDisplay-Bold.ttf"));

            fontList.add(WdFontFactory.createWDFontObject(
                    "Kalam", "Kalam", "Kalam-Bold",
                    "fonts/Kalam-Bold.ttf", "Kalam-Bold.ttf"));
            fontList.add(WdFontFactory.createWDFontObject(
                    "Rufina", "Rufina", "Rufina-Regular",
                    "fonts/Rufina-Regular.ttf", "Rufina-Regular.ttf"));
            fontList.add(WdFontFactory.createWDFontObject(
                    "Sen", "Sen", "Sen-Bold",
                    "fonts/Sen-Bold.ttf", "Sen-Bold.ttf"));
            fontList.add(WdFontFactory.createWDFontObject(
                    "Sen", "Sen", "Sen-Regular",
                    "fonts/Sen-Regular.ttf", "Sen-Regular.ttf"));

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stored even if partial, replacing any font list previously held for this id.
        fonts.put(entryId, (ArrayList<FontItem>) fontList);

    }

    /**
     * Takes the same arguments as parseFgTemplateEntry and only forwards to it, so this overload
     * parses a gift template rather than V1/V2 layouts.
     */
    public void parseLayouts(JSONObject templatesConfig, String entryId, ProductInfo productInfo,
                             DynamicPcuManager.DynamicOption option) {
        parseFgTemplateEntry(templatesConfig, entryId, productInfo, option);
    }

    /**
     * Builds a SubProductTemplate for each non-null key of the layouts object, named after that
     * key and tagged with the given type, and hands every mask font those templates use to
     * FontManager. The resulting map replaces the one stored for entryId; an empty object stores
     * an empty map. getAndParseTemplate also calls this with package files keyed by their id.
     */
    public void parseLayouts(JSONObject layoutsConfig, String entryId, TemplateType type) {
        HashMap<String, SubProductTemplate> templates = new HashMap<>();
        Iterator<String> layoutKeys = layoutsConfig.keys();
        while (layoutKeys.hasNext()) {
            String layoutKey = layoutKeys.next();
            // JSON null values are skipped, so those keys do not appear in the result.
            if (!layoutsConfig.isNull(layoutKey)) {
                SubProductTemplate template = new SubProductTemplate(
                        layoutsConfig.optJSONObject(layoutKey), type);
                template.setName(layoutKey);
                templates.put(layoutKey, template);

                // load the fonts used by the masks
                ArrayList<LayoutElement> allElements = template.getElements();
                for (LayoutElement element : allElements) {
                    ArrayList<MaskItem> masks = element.getMasks();
                    for (MaskItem mask : masks) {
                        FontManager.getInstance().loadFont(mask.font);
                    }
                }
            }
        }
        // Stored after the loop, so an exception while building a template leaves the earlier
        // layouts for entryId unchanged.
        layouts.put(entryId, templates);
    }

    /**
     * Converts each object-valued entry to a DynamicTemplate keyed by its name and stores the map
     * for entryId, replacing any earlier one. Non-object entries are dropped; for an empty object
     * names() returns null, which the loop condition handles, so an empty map is stored.
     */
    private void parseTextConfigs(JSONObject dynamicTextConfigs, String entryId) {
        JSONArray textConfigNames = dynamicTextConfigs.names();
        HashMap<String, DynamicTemplate> textConfigsByName = new HashMap<>();
        for (int j = 0; textConfigNames != null && j < textConfigNames.length(); j++) {
            String configName = textConfigNames.optString(j);
            JSONObject textConfigJson = dynamicTextConfigs.optJSONObject(configName);
            if (textConfigJson != null) {
                DynamicTemplate textConfig = DynamicTemplate.fromJson(textConfigJson);
                textConfigsByName.put(configName, textConfig);
            }
        }

        textConfigs.put(entryId, textConfigsByName);
    }

    /**
     * Picks the twelve recognised flow steps out of the user-flow JSON, wraps each object-valued
     * one in an UpsellTemplateConfig under the same name and stores the map for entryId. Other
     * keys and non-object values are ignored, so {"welcome":{...},"intro":{...}} yields a map
     * holding only "welcome".
     */
    private void parseStepConfigs(JSONObject stepConfigsJson, String entryId) {
        HashMap<String, UpsellTemplateConfig> configs = new HashMap<>();
        if (stepConfigsJson.has("welcome") && stepConfigsJson.optJSONObject("welcome") != null) {
            configs.put("welcome", new UpsellTemplateConfig(stepConfigsJson.optJSONObject("welcome")));
        }
        if (stepConfigsJson.has("select_template") && stepConfigsJson.optJSONObject("select_template") != null) {
            configs.put("select_template", new UpsellTemplateConfig(stepConfigsJson.optJSONObject("select_template")));
        }
        if (stepConfigsJson.has("designer") && stepConfigsJson.optJSONObject("designer") != null) {
            configs.put("designer", new UpsellTemplateConfig(stepConfigsJson.optJSONObject("designer")));
        }
        if (stepConfigsJson.has("select_photo") && stepConfigsJson.optJSONObject("select_photo") != null) {
            configs.put("select_photo", new UpsellTemplateConfig(stepConfigsJson.optJSONObject("select_photo")));
        }
        if (stepConfigsJson.has("designer_reveals") && stepConfigsJson.optJSONObject("designer_reveals") != null) {
            configs.put("designer_reveals", new UpsellTemplateConfig(stepConfigsJson.optJSONObject("designer_reveals")));
        }
        if (stepConfigsJson.has("edit_text") && stepConfigsJson.optJSONObject("edit_text") != null) {
            configs.put("edit_text", new UpsellTemplateConfig(stepConfigsJson.optJSONObject("edit_text")));
        }
        if (stepConfigsJson.has("select_size") && stepConfigsJson.optJSONObject("select_size") != null) {
            configs.put("select_size", new UpsellTemplateConfig(stepConfigsJson.optJSONObject("select_size")));
        }
        if (stepConfigsJson.has("shopping_cart") && stepConfigsJson.optJSONObject("shopping_cart") != null) {
            configs.put("shopping_cart", new UpsellTemplateConfig(stepConfigsJson.optJSONObject("shopping_cart")));
        }
        if (stepConfigsJson.has("order_summary") && stepConfigsJson.optJSONObject("order_summary") != null) {
            configs.put("order_summary", new UpsellTemplateConfig(stepConfigsJson.optJSONObject("order_summary")));
        }
        if (stepConfigsJson.has("list") && stepConfigsJson.optJSONObject("list") != null) {
            configs.put("list", new UpsellTemplateConfig(stepConfigsJson.optJSONObject("list")));
        }
        if (stepConfigsJson.has("detail") && stepConfigsJson.optJSONObject("detail") != null) {
            configs.put("detail", new UpsellTemplateConfig(stepConfigsJson.optJSONObject("detail")));
        }
        if (stepConfigsJson.has("edit_photo") && stepConfigsJson.optJSONObject("edit_photo") != null) {
            configs.put("edit_photo", new UpsellTemplateConfig(stepConfigsJson.optJSONObject("edit_photo")));
        }

        // Replaces earlier step configs for this id, including those set by loadFromJson or
        // registerDynamicOption.
        stepConfigs.put(entryId, configs);
    }

    /**
     * Skips the network when layouts for the product id are already cached and non-empty: the
     * callback then gets onSuccess with a JSON object whose success flag is true, synchronously on
     * the calling thread. Otherwise getAndParseTemplate is subscribed on the IO scheduler, so its
     * blocking download, unzip and file reads run off the main thread, and its events are
     * delivered on the Android main thread.
     */
    public static void fetchDynamicTemplateIfNeed(Context context,
                                                  DynamicPcuManager.DynamicOption dynamicOption, final ProductInfo productInfo,
                                                  final ApiCallback<JSONObject> callback) {
        HashMap<String, SubProductTemplate> config =
                getInstance().getLayouts().get(productInfo.getProductId());
        if (config != null && config.size() > 0) {
            // A JSONException from put is only printed; onSuccess is still called.
            JSONObject result = new JSONObject();
            try {
                result.put(UploadResult.KEY_SUCCESS, true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callback.onSuccess(result);
        } else {
            Observable<JSONObject> observable = getAndParseTemplate(dynamicOption, productInfo);
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<JSONObject>() {

                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(JSONObject jsonObject) {
                            // The callback gets null rather than the response; the parsed results
                            // are held in this manager's maps.
                            if (callback != null) {
                                callback.onNext(null);
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            if (callback != null) {
                                callback.onError(throwable);
                            }
                        }

                        @Override
                        public void onComplete() {
                            if (callback != null) {
                                callback.onComplete();
                            }
                        }
                    });
        }
    }

    /**
     * Requests the PCU template for dynamicOption.pcuType and, inside flatMap, processes a
     * response whose success flag is true: updates the upsell item, registers any returned dynamic
     * option, ensures the template package is unpacked locally, then parses its JSON files by the
     * current template type. The flatMap work runs on the thread the request emits on. Exceptions
     * from download, unzip or file reading reach subscribers through onError.
     */
    public static Observable<JSONObject> getAndParseTemplate(
            DynamicPcuManager.DynamicOption dynamicOption, final ProductInfo productInfo) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("pcu_type", dynamicOption.pcuType);
        // SKU key and source are sent only when the option asks for them.
        if (dynamicOption.includeSku) {
            map.put("sku_key", productInfo.getSkuKey());
            map.put("source", MyDealsUpsellHelper.getInstance().getSource());
        }
        FPApiStores apiStores = ApiClient.getService(FPApiStores.class);
        Observable<JSONObject> observable = apiStores.getPCUTemplates(map)
                .flatMap(new Function<JSONObject, ObservableSource<JSONObject>>() {

                    @Override
                    public ObservableSource<JSONObject> apply(JSONObject jsonObject) throws Exception {
                        // A false or missing success flag skips all processing.
                        if (JsonUtils.optBoolean(jsonObject, UploadResult.KEY_SUCCESS, false)) {
                            applySkuInfo(jsonObject);
                            // Runs before the package is handled, so the option and its step
                            // configs are already registered if the download later fails.
                            registerDynamicOption(jsonObject);
                            String downloadUrl = jsonObject.optString("package");
                            if (!TextUtils.isEmpty(downloadUrl)) {
                                // Takes the text from after the last '/' to the end of the last
                                // ".zip"; for ".../t/abc123.zip?v=2" this gives "abc123.zip", and
                                // dirName "abc123" names the unpack folder under
                                // filesDir/PCUTemplates.
                                String fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1,
                                        downloadUrl.lastIndexOf(".zip") + 4);
                                String dirName = fileName.replace(".zip", "");
                                final File mainDir = new File(ActivityNames.getApplication().getFilesDir().getAbsolutePath()
                                        + "/PCUTemplates/");
                                File unzipDir = new File(mainDir, dirName);
                                if (!unzipDir.exists()) {
                                    unzipDir.mkdirs();
                                }
                                FilenameFilter filter = new FilenameFilter() {
                                    @Override
                                    public boolean accept(File dir, String name) {
                                        return !TextUtils.isEmpty(name) && name.endsWith(".json");
                                    }
                                };
                                // The folder works as a cache keyed by package name: if it already
                                // holds any .json file, the download is skipped and the existing
                                // files are parsed. A package URL with a different file name gets
                                // a new folder.
                                String[] childFiles = unzipDir.list(filter);
                                if (null == childFiles || childFiles.length <= 0) {
                                    // A leftover archive from an earlier attempt is removed before
                                    // writing.
                                    File zipFile = new File(mainDir, fileName);
                                    if (zipFile.exists()) {
                                        zipFile.delete();
                                    }
                                    // Download file and save into local disk
                                    ApiStores stores = ApiClient.getService(ApiStores.class);
                                    // execute() blocks the current thread until the download
                                    // finishes, and the body is streamed straight into the archive
                                    // file.
                                    Call<ResponseBody> downloadCall = stores.downloadFileSync(
                                            jsonObject.optString("package"));
                                    if (downloadCall != null) {
                                        // With a null call or body no archive is written, so
                                        // opening the ZipFile below throws and the error reaches
                                        // onError.
                                        ResponseBody body = downloadCall.execute().body();
                                        if (body != null) {
                                            try (BufferedSource source = body.source();
                                                 BufferedSink sink = Okio.buffer(Okio.sink(new FileOutputStream(zipFile)))) {
                                                sink.writeAll(source);
                                                sink.flush();
                                            }
                                        }
                                    }
                                    // The archive is deleted after extraction, keeping only the
                                    // unpacked files.
                                    ZipUtils.unZipFileToDir(new ZipFile(zipFile), unzipDir.getAbsolutePath());
                                    if (zipFile.exists()) {
                                        zipFile.delete();
                                    }
                                }

                                // obtain pcu json data
                                String[] filePaths = unzipDir.list(filter);
                                JSONObject pcuJsonData = new JSONObject();
                                // Each .json file is read whole and stored in pcuJsonData under
                                // its own "id" value; a file that is not valid JSON is printed and
                                // skipped, and files sharing an id overwrite one another in
                                // listing order.
                                if (null != filePaths && filePaths.length > 0) {
                                    for (int i = 0; i < filePaths.length; i++) {
                                        String pcuFileName = filePaths[i];
                                        String pcuFilePath = unzipDir.getAbsolutePath() + "/" + pcuFileName;
                                        String fileContent;
                                        try (FileInputStream fileInput = new FileInputStream(new File(pcuFilePath))) {
                                            fileContent = IOUtils.toString(fileInput);
                                        }
                                        try {
                                            JSONObject tempJsonObject = new JSONObject(fileContent);
                                            pcuJsonData.put(tempJsonObject.optString("id"), tempJsonObject);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                // The type comes from DynamicPcuManager's current state, not from
                                // the dynamicOption argument.
                                TemplateType type = DynamicPcuManager.getInstance().getTemplateType();
                                // UTD packages go to TemplateJsonParser along with the response's
                                // cdn, weight and printSkuMap fields.
                                if (type == TemplateType.UTDTemplate) {
                                    TemplateJsonParser.parseFromUTDTemplate(
                                            pcuJsonData, productInfo.getProductId(), jsonObject.optString("cdn"),
                                            jsonObject.optJSONObject("weight"),
                                            jsonObject.optJSONObject("printSkuMap"));
                                } else if (type == TemplateType.DynamicTemplateV1 || type == TemplateType.DynamicTemplateV2) {
                                    // V1/V2 packages become layouts for the product id, and the
                                    // keys of the response's weight object become its carousel
                                    // page order.
                                    getInstance().parseLayouts(pcuJsonData, productInfo.getProductId(), type);
                                    ArrayList<String> carouselPages = new ArrayList<>();
                                    final JSONObject weightJson = jsonObject.optJSONObject("weight");
                                    if (weightJson != null) {
                                        // pages sorted by weight, then by numeric id
                                        Iterator<String> weightKeys = weightJson.keys();
                                        while (weightKeys.hasNext()) {
                                            carouselPages.add(weightKeys.next());
                                        }

                                        // Orders by ascending weight, breaking ties by numeric
                                        // key. For weights {"12":1,"3":1,"7":0}, "7" comes first
                                        // with weight 0, then "3" and "12" tie at 1 and 3 - 12 < 0
                                        // puts "3" ahead, giving [7, 3, 12]. Keys that are not
                                        // integers stay tied at 0 after the parse error is
                                        // printed.
                                        Collections.sort(carouselPages, new Comparator<String>() {
                                            @Override
                                            public int compare(String lhs, String rhs) {
                                                int w1 = weightJson.optInt(lhs, 0);
                                                int w2 = weightJson.optInt(rhs, 0);
                                                int val = w1 - w2;
                                                if (val == 0) {
                                                    try {
                                                        int p1 = Integer.parseInt(lhs);
                                                        int p2 = Integer.parseInt(rhs);
                                                        val = p1 - p2;
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                                return val;
                                            }
                                        });
                                    }
                                    // Stored even when no weight object came back, giving the
                                    // product an empty page list that replaces any earlier one.
                                    getInstance().getCarouselSubproductIds().put(productInfo.getProductId(), carouselPages);
                                } else if (type == TemplateType.FGTemplate) {

                                }
                            }
                        }
                        // Emits the unmodified response in every case; the parsed results are held
                        // in the manager's maps.
                        return Observable.just(jsonObject);
                    }
                });
        return observable;
    }

    /**
     * Reads an optional "dynamicOption" object from the response, stores it in DynamicPcuManager
     * under its current key, replacing any option there, and rebuilds that key's step configs from
     * the option's userFlow JSON string. A JSONException is printed; if it comes from parsing
     * userFlow, the option has already been stored.
     */
    private static void registerDynamicOption(JSONObject jsonObject) {
        JSONObject optionJson = jsonObject.optJSONObject("dynamicOption");
        if (optionJson != null) {
            try {
                DynamicPcuManager.DynamicOption dynamicOption =
                        new DynamicPcuManager.DynamicOption(optionJson);
                String optionId = DynamicPcuManager.getInstance().getCurrentKey();
                DynamicPcuManager.getInstance().getDynamicOptions().put(optionId, dynamicOption);
                JSONObject stepConfigJson = new JSONObject(dynamicOption.userFlow);
                getInstance().parseStepConfigs(stepConfigJson, optionId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Updates the current upsell item from the response: a non-empty "skuInfo" object replaces the
     * item's product list in place with one ProductInfo per SKU key, in key iteration order, and a
     * non-empty "banner" string replaces the banner. Missing or empty fields leave the existing
     * products and banner unchanged.
     */
    private static void applySkuInfo(JSONObject jsonObject) {
        UpsellItem upsellItem = UpsellManager.getInstance().getUpsellItem();
        JSONObject skuInfo = jsonObject.optJSONObject("skuInfo");
        if (skuInfo != null && skuInfo.length() > 0) {
            upsellItem.getProducts().clear();
            Iterator<String> iterator = skuInfo.keys();
            while (iterator.hasNext()) {
                String sku = iterator.next();
                ProductInfo info = ProductFactory.getInstance().createProduct(sku, skuInfo.optJSONObject(sku));
                upsellItem.getProducts().add(info);
            }
        }
        String bannerText = jsonObject.optString("banner");
        if (!TextUtils.isEmpty(bannerText)) {
            upsellItem.setBanner(bannerText);
        }
    }

}
