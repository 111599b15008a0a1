/*
 * Turns two kinds of server template JSON into DynamicTemplate objects and stores them in the
 * DynamicTemplateManager singleton, keyed by product id. The FG path first picks a pixel size for
 * each sub-product in parseFromFGTemplate. parseSubProductJson then builds a single LayoutElement
 * and passes each media area to parseMediaJson, which turns pixel positions into fractions of that
 * size. The UTD path, parseFromUTDTemplate, reads slot rectangles as given together with overlays,
 * colors, fonts, sizes, binding prints and layouts, and also fills the manager's background layout
 * map. refreshGiftBlanketTemplatesIfEmpty runs the manager's own layout parsing again for the gift
 * blanket product when its cached layouts are missing or empty.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.template;

import android.text.TextUtils;

import com.alnoro.jallator.config.FontManager;
import com.zalrolix.screens.mydeals.upsell.ProductFactory;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.FontItem;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPcuManager;
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskItem;
import com.zalrolix.screens.mydeals.upsell.product.mask.model.SlotRect;
import com.alnoro.wrenda.commonlibrary.tools.color.HexColorParser;
import com.alnoro.wrenda.commonlibrary.tools.json.GsonProvider;
import com.alnoro.wrenda.commonlibrary.tools.json.JsonUtils;
import com.alnoro.wrenda.commonlibrary.tools.number.NumberUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TemplateJsonParser {

    // Variant identity and image size data of an FG template
    public static class ProductVariant {
        public String photoUrl = "";
        public String id = "";
        public String sku = "";
        public String variantId = "";
        public String identifier = "";
        /**
         * parseSubProductJson only uses the larger and the smaller of the two sizes, so the order
         * of width and height in the JSON does not matter.
         */
        public int imageWidthPx;
        public int imageHeightPx;
    }

    // refresh gift blanket templates if they are empty
    public static void refreshGiftBlanketTemplatesIfEmpty(ProductFactory.UpsellItem upSell) {
        // The configuration string of the first product is the product id for every lookup below,
        // and get(0) needs at least one product.
        ProductFactory.ProductInfo productInfo = upSell.getProducts().get(0);
        String productId = productInfo.getConfiguration();

        if ("giftblanket".equals(productId)) {
            HashMap<String, SubProductTemplate> templateHashMap = DynamicTemplateManager.getInstance().getLayouts().get(productId);

            // A missing map and an empty map both cause a new parse, so an earlier parse that
            // produced no sub-products is tried again on each call.
            if (templateHashMap == null || templateHashMap.isEmpty()) {
                DynamicPcuManager.DynamicOption option = DynamicPcuManager.getInstance().getDynamicOptions().get(productId);
                // Without a dynamic option for the product the parse is skipped and the layouts
                // stay as they are.
                if (option != null) {
                    JSONObject jsonTemplate = DynamicTemplateManager.getInstance().getTemplatesJson();
                    DynamicTemplateManager.getInstance().parseLayouts(jsonTemplate, productId, productInfo, option);
                }
            }
        }
    }

    /**
     * Builds one DynamicTemplate per sub-product and replaces the manager's layouts for productId
     * with them. It returns without touching the manager when the template is null, has no
     * subproducts, or has no size source, meaning neither productInfo nor any variant.
     */
    public static void parseFromFGTemplate(JSONObject fgTemplate, final String productId, ProductFactory.ProductInfo productInfo) {
        if (fgTemplate == null) {
            return;
        }
        JSONArray subProducts = fgTemplate.optJSONArray("subproducts");
        if (subProducts == null || subProducts.length() <= 0) {
            return;
        }

        // Variants are optional and only serve as the size source when productInfo is null.
        JSONArray variants = fgTemplate.optJSONArray("variants");

        HashMap<String, ProductVariant> variantMap = new HashMap<>();
        // Extract variants from Template
        if (variants != null && variants.length() > 0) {
            for (int i = 0; i < variants.length(); i++) {
                // Each entry must be a JSON object, because its fields are read from it without a
                // check.
                JSONObject variant_obj = variants.optJSONObject(i);
                ProductVariant variant = new ProductVariant();
                variant.id = variant_obj.optString("id");
                variant.sku = variant_obj.optString("sku");
                variant.variantId = variant_obj.optString("variant_id");
                variant.identifier = variant_obj.optString("identifier");
                variant.photoUrl = variant_obj.optString("photo_url");
                variant.imageWidthPx = variant_obj.optInt("image_width_px");
                variant.imageHeightPx = variant_obj.optInt("image_height_px");

                // keyed by identifier to match the default_variant_identifier of a subproduct
                variantMap.put(variant.identifier, variant);
            }
        }

        // nothing to take the product size from
        if (productInfo == null && variantMap.isEmpty()) {
            return;
        }

        // Sub-products are keyed by subproduct_id. A repeated id is parsed again, but only the
        // last template stays in the map.
        HashMap<String, SubProductTemplate> subProductMap = new HashMap<>();
        for (int i = 0; i < subProducts.length(); i++) {
            JSONObject subproduct = subProducts.optJSONObject(i);
            String subproduct_id = subproduct.optString("subproduct_id");
            String defaultVariantIdentifier = subproduct.optString("default_variant_identifier");

            ProductVariant defaultVariant;
            // When productInfo is given it wins for every sub-product: its width and height
            // strings become the size and the variants are ignored. Example: width "3000" and
            // height "4000" give a 3000 x 4000 variant.
            if (productInfo != null) {
                defaultVariant = new ProductVariant();
                defaultVariant.imageWidthPx = NumberUtils.stringToInt(productInfo.getWidth());
                defaultVariant.imageHeightPx = NumberUtils.stringToInt(productInfo.getHeight());
            } else {
                // Otherwise the variant named by default_variant_identifier is used. The early
                // return above makes sure variantMap is not empty here, so the fallback loop
                // always finds a variant.
                defaultVariant = variantMap.get(defaultVariantIdentifier);
                if (defaultVariant == null) {
                    // If no default variant is specified, just use any variant that's present
                    for (Map.Entry<String, ProductVariant> entry : variantMap.entrySet()) {
                        // HashMap iteration order is unspecified, so when several variants exist
                        // it is not defined which one is taken.
                        defaultVariant = entry.getValue();
                        break;
                    }
                }
            }

            // The template goes into the map before it is parsed. parseSubProductJson changes the
            // same object in place, so the stored entry ends up filled.
            DynamicTemplate fgSubProduct = new DynamicTemplate(DynamicTemplateManager.TemplateType.FGTemplate);
            fgSubProduct.setId(subproduct_id);
            subProductMap.put(subproduct_id, fgSubProduct);

            parseSubProductJson(fgSubProduct, subproduct, defaultVariant);
        }


        // Save Sub Product to DynamicTemplateManager
        DynamicTemplateManager.getInstance().getLayouts().put(productId, subProductMap);
    }

    /**
     * Fills an FG template from one subproduct object. Basic fields are set first, and without
     * media areas it returns there with no layout element. Otherwise the size from defaultVariant
     * is set before the media areas are parsed, because parseMediaJson divides by that size. Any
     * exception, including one from a null defaultVariant, is printed and swallowed, which can
     * leave the template partly filled.
     */
    public static void parseSubProductJson(final DynamicTemplate fgSubProduct, final JSONObject subProductObject, ProductVariant defaultVariant) {
        try {
            fgSubProduct.rawJson = subProductObject;
            fgSubProduct.extraText = "";
            // A missing extra number gives 0, and extraText is always reset to empty.
            fgSubProduct.extraNumber = subProductObject.optInt(DynamicTemplate.KEY_EXTRA_NUMBER);

            fgSubProduct.setLayer(subProductObject.optInt("layer"));
            fgSubProduct.setCombineType(subProductObject.optString("combine_type"));
            fgSubProduct.sort = subProductObject.optInt("sort");

            // The default layout id and the single layout element below both use baseLayoutId, so
            // the default selection points at that element.
            fgSubProduct.setDefaultLayoutId(fgSubProduct.baseLayoutId);
            // Clearing first lets the same template be parsed again without duplicate layout
            // elements.
            fgSubProduct.getLayoutElements().clear();

            JSONArray media_areas = subProductObject.optJSONArray("media_areas");
            if (media_areas == null || media_areas.length() <= 0) {
                return;
            }

            // parse sub product styles
            JSONArray styles = subProductObject.optJSONArray("styles");
            JSONObject lastStyle = null;
            if (styles != null && styles.length() > 0) {
                // Only the first style is used. It supplies the customize URL for the layout and
                // the overlay, and the text color for text slots.
                lastStyle = styles.optJSONObject(0);
            }

            // The value under the portrait key picks the orientation below, and it is false when
            // the key is missing.
            boolean isLandscape = JsonUtils.optBoolean(subProductObject, "portrait", false);
            // By default the width takes the longer side and the height the shorter; when the flag
            // is true they swap. Example: a 3000 x 4000 image gives 4000 x 3000 with the flag
            // false and 3000 x 4000 with it true.
            int prodWidthMax = Math.max(defaultVariant.imageWidthPx, defaultVariant.imageHeightPx);
            int prodHeightMax = Math.min(defaultVariant.imageWidthPx, defaultVariant.imageHeightPx);
            if (isLandscape) {
                prodWidthMax = Math.min(defaultVariant.imageWidthPx, defaultVariant.imageHeightPx);
                prodHeightMax = Math.max(defaultVariant.imageWidthPx, defaultVariant.imageHeightPx);
            }

            fgSubProduct.setWidth(prodWidthMax);
            fgSubProduct.setHeight(prodHeightMax);

            LayoutElement layoutElement = new LayoutElement();
            layoutElement.layoutId = fgSubProduct.baseLayoutId;

            if (lastStyle != null) {
                layoutElement.customizeUrl = lastStyle.optString("customize_url");
            }
            // The thumbnail comes from preview_url on the sub-product itself, not from the style.
            layoutElement.thumbnailUrl = subProductObject.optString("preview_url");

            // The overlay name is picked from the same flag that picked the orientation.
            layoutElement.overlay = isLandscape ? "overlay_30x40_portrait" : "overlay_30x40_landscape";

            // add layout to subproduct element
            fgSubProduct.getLayoutElements().add(layoutElement);

            // Text slot ids come back from parseMediaJson and are collected here, while image
            // slots add their own ids directly. In the tracking list, image ids therefore come
            // first, then the overlay id, then the text ids.
            List<String> trackingIds = new ArrayList<String>();
            for (int i = 0; i < media_areas.length(); i++) {
                JSONObject mediaArea = media_areas.optJSONObject(i);
                String slotId = parseMediaJson(fgSubProduct, layoutElement, mediaArea, lastStyle, isLandscape);
                // parseMediaJson returns null for images, flex text, unknown types and errors, so
                // only text slot ids are kept here.
                if (!TextUtils.isEmpty(slotId)) {
                    trackingIds.add(slotId);
                }
            }

            // add overlay
            if (lastStyle != null) {
                String styleKey = lastStyle.optString("customize_url");
                if (!TextUtils.isEmpty(styleKey)) {
                    // Cleared so that this one full-frame overlay is the only one left.
                    layoutElement.overlaySlots.clear();

                    OverlaySlot overlay = new OverlaySlot();
                    overlay.slotId = fgSubProduct.baseLayoutId;
                    overlay.pngUrl = styleKey;
                    // The overlay covers the whole sub-product, with origin 0,0 and size 1,1 in
                    // the same fractional units as the slots.
                    overlay.x = 0.0f;
                    overlay.y = 0.0f;
                    overlay.width = 1.0f;
                    overlay.height = 1.0f;
                    layoutElement.overlaySlots.add(overlay);

                    // The overlay is tracked under baseLayoutId, the same id the layout uses.
                    fgSubProduct.getTrackingIds().add(overlay.slotId);
                }
            }

            // add to tracking  elements array
            if (trackingIds.size() > 0) {
                fgSubProduct.getTrackingIds().addAll(trackingIds);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Turns one media area into a slot of the layout by dividing its pixel values by the
     * sub-product size set before the call. It returns the slot id only for a text slot. It
     * returns null for image slots (which add their own tracking id), for flex text, for other
     * types and for any exception. If the size is 0, the float divisions give infinity or NaN
     * instead of throwing.
     */
    protected static String parseMediaJson(final DynamicTemplate fgSubProduct, LayoutElement layoutElement, final JSONObject mediaObject, final JSONObject lastStyle, boolean isLandscape) {
        try {
            String resultSlotId = null;
            float fgSubWidth = fgSubProduct.width;
            float fgSubHeight = fgSubProduct.height;

            String type = mediaObject.optString("type");
            if ("image".equals(type)) {
                ImageSlot imageSlot = new ImageSlot();
                // The slot id is also used as its name.
                imageSlot.name = imageSlot.slotId = mediaObject.optString("id");

                // Example: position_x 400 on a sub-product 4000 px wide gives 0.1.
                float x = (float) mediaObject.optDouble("position_x", 0.0) / fgSubWidth;
                imageSlot.slotX = x;

                float y = (float) mediaObject.optDouble("position_y", 0.0) / fgSubHeight;
                imageSlot.slotY = y;

                float slot_w = (float) mediaObject.optDouble("width", 0.0) / fgSubWidth;
                imageSlot.slotWidth = slot_w;

                float slot_h = (float) mediaObject.optDouble("height", 0.0) / fgSubHeight;
                imageSlot.slotHeight = slot_h;
                // The add-image scale is 1.0 when the key is missing.
                imageSlot.addImageScale = (float) mediaObject.optDouble(DynamicTemplate.KEY_ADD_IMAGE_SCALE, 1.0);
                imageSlot.mirrorName = mediaObject.optString("mirror_name");


                // add image to layout element
                layoutElement.getImageSlots().add(imageSlot);

                // add image to tracking elements array
                fgSubProduct.getTrackingIds().add(imageSlot.slotId);

            } else if ("text".equals(type)) {
                MaskItem maskText = new MaskItem();
                maskText.name = maskText.slotId = mediaObject.optString("id");
                // A missing max_char_length gives 0.
                maskText.maxCount = mediaObject.optInt("max_char_length");
                // Text slots here always allow the full height of 1.0.
                maskText.maxHeight = 1.0f;

                maskText.fontFace = mediaObject.optString("font");
                // The same font value fills both the face and the face URL.
                maskText.fontFaceUrl = mediaObject.optString("font");
                maskText.placeholder = mediaObject.optString("replacement_text");
                // Letter spacing is scaled by the width like the positions. Example: 40 on a width
                // of 4000 gives 0.01.
                float letter_spacing = (float) mediaObject.optDouble("letter_spacing", 0.0) / fgSubWidth;
                maskText.textSpacing = letter_spacing;

                // Text color
                if (lastStyle != null) {
                    String text_color = lastStyle.optString("text_color");
                    // A color that fails to parse only leaves the color as it was; the slot is
                    // still built.
                    try {
                        maskText.color = HexColorParser.colorWithHexString(text_color);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                maskText.enabled = true;
                maskText.useSlotTextSpacing = true;
                // A missing alignment means 1, centered. Values other than 0, 1 or 2 leave align
                // as MaskItem sets it.
                int alignment = mediaObject.optInt("alignment", 1);
                switch (alignment) {
                    case 0:
                        maskText.align = "left";
                        break;
                    case 1:
                        maskText.align = "center";
                        break;
                    case 2:
                        maskText.align = "right";
                        break;
                }

                // slot frame relative to the subproduct size
                SlotRect slotRect = new SlotRect();

                float x = (float) mediaObject.optDouble("position_x", 0.0);
                float y = (float) mediaObject.optDouble("position_y", 0.0);
                // Unlike the image path, a missing width or height falls back to the full
                // sub-product size, so the slot spans 1.0 of it.
                float slot_w = (float) mediaObject.optDouble("width", fgSubWidth);
                float slot_h = (float) mediaObject.optDouble("height", fgSubHeight);

                String special = mediaObject.optString("special");
                // Flex text areas are dropped: the partly built item is never added to the layout,
                // and null means no tracking id.
                if ("flex".equals(special)) {
                    return null;
                }

                // number_of_lines sets the line limit, and it is 0 when missing.
                int max_line = mediaObject.optInt("number_of_lines");
                maskText.maxLines = max_line;

                slotRect.x = x / fgSubWidth;
                slotRect.y = y / fgSubHeight;
                slotRect.width = slot_w / fgSubWidth;
                slotRect.height = slot_h / fgSubHeight;
                maskText.maxArea = slotRect;

                maskText.slotX = slotRect.x;
                maskText.slotY = slotRect.y;
                maskText.slotWidth = slotRect.width;
                maskText.slotHeight = slotRect.height;

                maskText.isFlexText = false;

                // When size is missing it falls back to the slot height. Then 1.204 times the size
                // is larger than slot_h, so the else branch keeps the full slot.
                float text_size = (float) mediaObject.optDouble("size", slot_h);
                // The box is shrunk and centered only when 1.204 times the text size fits inside
                // the slot. Example: size 100 gives 120.4. With slot_h 200 and a height of 3000
                // px, slotHeight becomes 120.4/3000, about 0.040, and slotY moves down by
                // 39.8/3000, about 0.0133. maxArea keeps the unshrunk frame.
                float font_max_height = text_size * 1.204f;
                if (text_size > 0 && font_max_height < slot_h) {
                    // fix text size
                    maskText.slotHeight = font_max_height / fgSubHeight;

                    // fix top to center
                    maskText.slotY = slotRect.y + ((slot_h - font_max_height) / 2f) / fgSubHeight;

                    // fix text top padding in text generator
                    maskText.topSpacing = 0.01f;

                    // fix text scale lower than 100%
                    maskText.lineHeight = 0.98f;
                } else {
                    // default 100%
                    maskText.lineHeight = 1.0f;
                }


                // add text to layout element
                layoutElement.getTextSlots().add(maskText);
                // Only text slots pass their id back to the caller.
                resultSlotId = maskText.slotId;
            }

            return resultSlotId;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Parses a map of UTD templates keyed by template id and stores them in the manager under
     * productID. It also stores a background map keyed by template key and size. A given
     * currentUTDVerMap overrides each sort index and drops templates whose key it lacks. A given
     * currentUTDBindingValues overrides binding print values by key.
     */
    public static void parseFromUTDTemplate(JSONObject utdTemplates, String productID, String thumbnailURLFormat, JSONObject currentUTDVerMap, JSONObject currentUTDBindingValues) {


        // layouts holds the templates by id, and templateLayouts maps template key plus size to
        // the template. The lambda below fills both, and both are stored at the end.
        HashMap<String, SubProductTemplate> layouts = new HashMap<>();
        HashMap<String, SubProductTemplate> templateLayouts = new HashMap<>();
        JsonUtils.iteratorJSON(utdTemplates, (json, templateID) -> {
            if (json != null) {
                DynamicTemplate template = new DynamicTemplate(DynamicTemplateManager.TemplateType.UTDTemplate);
                template.setId(json.optString("id"));
                template.setVersion(json.optString("ver"));
                template.setAutoRotateLayout(JsonUtils.optBoolean(json, "is_auto_rotate_layout", false));
                template.setDefaultLayoutId(json.optString("default_layout_id"));
                template.setSortIndex(json.optInt("sort_index"));
                // When a version map is given, its entry for the template id replaces sort_index,
                // or gives 0 if the id is absent.
                if(currentUTDVerMap != null)
                {
                    template.setSortIndex(currentUTDVerMap.optInt(template.getId()));
                }
                template.setExtraName(json.optString(DynamicTemplate.KEY_EXTRA_NAME));
                JSONObject overlayJson = json.optJSONObject("overlays");
                if(overlayJson != null && overlayJson.length() > 0)
                {
                    HashMap<String,TemplateOverlay> overlayTemplates = new HashMap<>();
                    // names() is not null here, since the object has at least one key.
                    JSONArray overlayKeys = overlayJson.names();
                    for(int i = 0; i < overlayKeys.length(); i++)
                    {
                        String overlayName = overlayKeys.optString(i);
                        // Each overlay is built from its own object plus the whole template JSON
                        // and the thumbnail base.
                        overlayTemplates.put(overlayName, TemplateOverlay.fromJson(overlayJson.optJSONObject(overlayName),
                                json, thumbnailURLFormat));
                    }
                    template.setOverlays(overlayTemplates);
                }

                // text color override
                JSONArray textColorsJson = json.optJSONArray("text_colors");
                if (textColorsJson != null) {
                    // Colors keep their array order, and each string is parsed to a color int.
                    int[] textColors = new int[textColorsJson.length()];
                    for (int i = 0; i < textColorsJson.length(); i++) {
                        textColors[i] = HexColorParser.colorWithHexString(textColorsJson.optString(i));
                    }
                    template.setTextColors(textColors);
                }

                // fonts override
                JSONObject fontsJson = json.optJSONObject("fonts");
                if (fontsJson != null) {
                    JSONArray fontKeys = fontsJson.names();
                    // A fonts object with no keys sets no font list at all.
                    if (fontKeys != null && fontKeys.length() > 0) {
                        ArrayList<FontItem> fonts = new ArrayList<>();
                        for (int i = 0; i < fontKeys.length(); i++) {
                            // Errors are caught per font, so a bad entry skips only that font.
                            try {
                                JSONObject font = fontsJson.optJSONObject(fontKeys.get(i).toString());
                                if (font == null) {
                                    continue;
                                }
                                FontItem item = new FontItem.FontStyleBuilder().setName(font.optString("name")).setDisplayName(font.optString("name")).setFace(font.optString("face")).setSmallFaceUrl(font.optString("face_url_s")).setTextTracking(font.optInt("text_tracking", 0)).setFaceUrl(font.optString("face_url")).setSort(font.optInt("sort"))
                                        .setTextScale((float) font.optDouble("text_scale_android", 1.0)).setTextTopOffset((float) font.optDouble("text_top_offset_android", 0.0f)).setEditFontSize(font.optInt("edit_font_size_android")).setTextSpacing((float) font.optDouble("text_spacing_android", 0f)).setLineSpacing((float) font.optDouble("line_spacing_android", 0f)).setTextPaddingScale((float) font.optDouble("text_padding_scale_android", 0f)).setCharRanges(font.optString("char_ranges")).build();
                                fonts.add(item);

                                // preload server font
                                if (!item.isBuiltIn()) {
                                    FontManager.getInstance().preloadFont(item.getFaceUrl());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        template.setFonts(fonts);
                    }
                }


                JSONArray sizesJson = json.optJSONArray("sizes");
                if(sizesJson != null)
                {
                    List<DynamicTemplateSize> sizes = new ArrayList<>();
                    for(int i = 0; i < sizesJson.length(); i++)
                    {
                        JSONObject sizeJson = sizesJson.optJSONObject(i);
                        DynamicTemplateSize tempSize = GsonProvider.getGsonInstance().fromJson(sizeJson.toString(), DynamicTemplateSize.class);
                        // The key joins the template key and the size with two dashes. Example:
                        // key K and size 12x18 give K--12x18. The removal at the end only touches
                        // layouts, so this entry stays.
                        templateLayouts.put(template.getTemplateKey() + "--" + tempSize.getSize(), template);
                        sizes.add(tempSize);
                    }
                    template.setSizes(sizes);
                }


                //binding detail
                JSONArray bindingPrintsJson = json.optJSONArray("binding_prints");
                if (bindingPrintsJson != null) {
                    ArrayList<BindingPrint> bindingPrints = new ArrayList<>();
                    for (int i = 0; i < bindingPrintsJson.length(); i++) {
                        BindingPrint prints = new BindingPrint(bindingPrintsJson.optJSONObject(i));
                        // A binding value passed by the caller replaces the value read from the
                        // template, matched by the print's key.
                        if (currentUTDBindingValues != null && currentUTDBindingValues.has(prints.getKey())) {
                            prints.setValue(currentUTDBindingValues.optString(prints.getKey()));
                        }
                        bindingPrints.add(prints);
                    }
                    template.setBindingPrints(bindingPrints);
                }


                JSONObject layoutsJson = json.optJSONObject("layouts");
                ArrayList<LayoutElement> layoutElements = new ArrayList<>();

                JsonUtils.iteratorJSON(layoutsJson, (layoutJson, layoutID) -> {
                    if (layoutJson != null) {
                        LayoutElement layout = new LayoutElement();
                        // Thumbnail URLs have the form base/utd/id/ver/file. Example: base B, id
                        // t1, ver 2 and thumbnail a.png give B/utd/t1/2/a.png.
                        layout.thumbnailUrl = String.format("%s/utd/%s/%s/%s", thumbnailURLFormat, json.optString("id"), json.optString("ver"), layoutJson.optString("thumbnail"));
                        layout.overlay = layoutJson.optString("overlay");
                        layout.layoutId = layoutID;
                        layout.color = layoutJson.optString("color");

                        // photoslots
                        JSONObject photoslotsJson = layoutJson.optJSONObject("photoslots");
                        ArrayList<ImageSlot> photoSlots = new ArrayList<>();
                        JsonUtils.iteratorJSON(photoslotsJson, (photoslotJson, slotID) -> {
                            if (photoslotJson != null) {
                                ImageSlot photoslot = new ImageSlot();
                                // The slot id and name are the slot's key in photoslots.
                                photoslot.name = photoslot.slotId = slotID;
                                // Photo slot rectangles are read as given and default to the whole
                                // area: x and y are 0, w and h are 1.
                                photoslot.slotX = (float) photoslotJson.optDouble("x", 0.0);
                                photoslot.slotY = (float) photoslotJson.optDouble("y", 0.0);
                                photoslot.slotWidth = (float) photoslotJson.optDouble("w", 1.0);
                                photoslot.slotHeight = (float) photoslotJson.optDouble("h", 1.0);
                                // need_width and need_height are 0 when missing.
                                photoslot.needWidth = photoslotJson.optInt("need_width", 0);
                                photoslot.needHeight = photoslotJson.optInt("need_height", 0);
                                photoslot.addImageScale = (float) photoslotJson.optDouble("add_image_scale", 1.0);
                                photoslot.mirrorName = photoslotJson.optString("mirror_name");
                                photoslot.primaryFlag = JsonUtils.optBoolean(photoslotJson, ImageSlot.KEY_PRIMARY_FLAG, false);
                                photoslot.secondaryFlag = JsonUtils.optBoolean(photoslotJson, ImageSlot.KEY_SECONDARY_FLAG, false);
                                photoslot.option = photoslotJson.optString(ImageSlot.KEY_OPTION);
                                photoSlots.add(photoslot);
                            }
                        });
                        layout.imageSlots = photoSlots;


                        // textslots
                        JSONObject textslotsJson = layoutJson.optJSONObject("textslots");
                        ArrayList<MaskItem> textslots = new ArrayList<>();
                        JsonUtils.iteratorJSON(textslotsJson, (textslotJson, slotID) -> {
                            if (textslotJson != null) {
                                MaskItem text = new MaskItem();
                                text.slotX = (float) textslotJson.optDouble("x", 0.0);
                                text.slotY = (float) textslotJson.optDouble("y", 0.0);
                                text.slotWidth = (float) textslotJson.optDouble("w", 1.0);
                                text.slotHeight = (float) textslotJson.optDouble("h", 1.0);
                                text.name = text.slotId = slotID;
                                text.text = textslotJson.optString("str");
                                text.fontFace = textslotJson.optString("face");
                                text.fontFaceUrl = textslotJson.optString("face_url");
                                text.maxHeight = (float) textslotJson.optDouble("max_h", 1.0);
                                text.ref = textslotJson.optString("ref");
                                text.placeholder = textslotJson.optString("place_holder");
                                if (textslotJson.has("align")) {
                                    text.align = textslotJson.optString("align");
                                }
                                text.color = HexColorParser.colorWithHexString(textslotJson.optString("color"));
                                text.enabled = true;
                                // max_count is -1 when missing here, while the FG path gives 0
                                // when the length is missing.
                                text.maxCount = textslotJson.optInt("max_count", -1);
                                text.maxLines = textslotJson.optInt("max_line");

                                // lineHeight starts from max_h and is replaced by line_height when
                                // that key exists. lineSpacing likewise starts from leading and
                                // gives way to line_spacing.
                                text.lineHeight = (float) textslotJson.optDouble("max_h", 1.0);
                                if (textslotJson.has("line_height")) {
                                    text.lineHeight = (float) textslotJson.optDouble("line_height", 1.0);
                                }

                                //default leading
                                text.lineSpacing = (float) textslotJson.optDouble("leading", 0.0);
                                if (textslotJson.has("line_spacing")) {
                                    text.lineSpacing = (float) textslotJson.optDouble("line_spacing", 0.0);
                                }

                                //default top spacing
                                text.topSpacing = (float) textslotJson.optDouble("top_spacing", 0.0);

                                text.isFlexText = JsonUtils.optBoolean(textslotJson, "is_flex_text", false);
                                // Letter spacing comes from text_spacing_android1 and is 0.01 when
                                // missing.
                                text.textSpacing = (float) textslotJson.optDouble("text_spacing_android1", 0.01f);
                                text.useSlotTextSpacing = JsonUtils.optBoolean(textslotJson, "use_slot_text_spacing", false);

                                JSONObject maxAreaJson = textslotJson.optJSONObject("max_area");
                                // Without max_area, no frame is set on the item here.
                                if (maxAreaJson != null) {
                                    SlotRect textFrame = new SlotRect();
                                    textFrame.x = (float) maxAreaJson.optDouble("x", 0);
                                    textFrame.y = (float) maxAreaJson.optDouble("y", 0);
                                    textFrame.width = (float) maxAreaJson.optDouble("w", 1);
                                    textFrame.height = (float) maxAreaJson.optDouble("h", 1);
                                    text.maxArea = textFrame;
                                }
                                textslots.add(text);
                            }
                        });
                        layout.textSlots = textslots;

                        // pngslots
                        JSONObject pngslotsJson = layoutJson.optJSONObject("pngslots");
                        ArrayList<OverlaySlot> pngslots = new ArrayList<>();

                        JsonUtils.iteratorJSON(pngslotsJson, (pngslotJson, slotID) -> {
                            if (pngslotJson != null) {
                                OverlaySlot overlaySlot = new OverlaySlot();
                                overlaySlot.x = (float) pngslotJson.optDouble("x", 0.0);
                                overlaySlot.y = (float) pngslotJson.optDouble("y", 0.0);
                                overlaySlot.width = (float) pngslotJson.optDouble("w", 1.0);
                                overlaySlot.height = (float) pngslotJson.optDouble("h", 1.0);
                                overlaySlot.slotId = slotID;
                                overlaySlot.viewType = pngslotJson.optString("view_type");
                                // An empty png name leaves pngUrl unset. Otherwise the URL has the
                                // form base/utd/id/ver/thumb_name, for example
                                // B/utd/t1/2/thumb_frame.png.
                                if (!TextUtils.isEmpty(pngslotJson.optString("png"))) {
                                    overlaySlot.pngUrl = String.format("%s/utd/%s/%s/thumb_%s", thumbnailURLFormat, template.getId(), json.optString("ver"), pngslotJson.optString("png"));
                                }
                                JSONObject overlayCandidatesJson = pngslotJson.optJSONObject("candidates");
                                ArrayList<OverlaySlot.OverlayCandidate> overlayCandidates = new ArrayList<>();
                                JsonUtils.iteratorJSON(overlayCandidatesJson, (overlayCandidateJson, candidateID) -> {
                                    if (overlayCandidateJson != null) {
                                        OverlaySlot.OverlayCandidate candidate = new OverlaySlot.OverlayCandidate();
                                        candidate.candidateId = candidateID;
                                        candidate.pngUrl = String.format("%s/utd/%s/%s/thumb_%s", thumbnailURLFormat, template.getId(), json.optString("ver"), overlayCandidateJson.optString("png"));
                                        candidate.name = overlayCandidateJson.optString("name");
                                        candidate.isDefault = overlayCandidateJson.optBoolean("is_default");
                                        candidate.textColor = overlayCandidateJson.optString("text_color");
                                        candidate.index = overlayCandidateJson.optInt("index");
                                        overlayCandidates.add(candidate);
                                    }
                                });
                                // Candidates are sorted by ascending index. Example: indexes 2, 0,
                                // 1 become 0, 1, 2.
                                Collections.sort(overlayCandidates, (o1, o2) -> o1.index - o2.index);
                                overlaySlot.candidates = overlayCandidates;
                                pngslots.add(overlaySlot);
                            }
                        });
                        layout.overlaySlots = pngslots;

                        //z_order
                        JSONArray zOrderJson = layoutJson.optJSONArray("z_order");
                        // A missing or empty z_order leaves zOrder as LayoutElement sets it.
                        if (zOrderJson != null && zOrderJson.length() > 0) {
                            ArrayList<String> keys = new ArrayList<>();
                            for (int i = 0; i < zOrderJson.length(); i++) {
                                keys.add(zOrderJson.optString(i));
                            }
                            layout.zOrder = keys;
                        }
                        layoutElements.add(layout);
                    }
                });
                // The layout list replaces the template's layouts as a whole.
                template.layouts = layoutElements;
                template.rawJson = json;
                layouts.put(templateID, template);
                // With a version map, templates whose key is missing from it are built and then
                // removed, so only templates listed in the map are stored. Without a map, all
                // templates are kept.
                if(currentUTDVerMap != null && !currentUTDVerMap.has(templateID)) {
                    layouts.remove(templateID);
                }
            }
        });

        // Both maps replace any earlier entries for this product id.
        DynamicTemplateManager.getInstance().getLayouts().put(productID, layouts);
        DynamicTemplateManager.getInstance().getBackgroundLayouts().put(productID, templateLayouts);
    }
}
