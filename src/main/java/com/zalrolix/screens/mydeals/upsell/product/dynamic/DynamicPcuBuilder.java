/*
 * Turns a page's design into PCUView.ViewParams keyed by slot name and builds a PCUView from them.
 * buildViewParams first fits the page into the container. It then places each image and text slot
 * of the page item's layout, looked up in DynamicPcuManager, and fills in the user's photo or
 * caption. getPhotoSlotNames and getTextSlotNames list the slot names of the same layout, and
 * createPcuView takes those lists along with the params map.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic;

import android.app.Activity;
import android.graphics.RectF;
import android.text.TextUtils;

import com.zalrolix.screens.mydeals.upsell.layout.SlotLayoutParams;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicCaption;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicPhoto;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplate;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.ImageSlot;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.LayoutElement;
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskItem;
import com.zalrolix.views.pcuview.PCUView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lays a page's design out in the designer: where the page picture, each photo slot and each text
 * slot of the page item's layout go in a container, and the PCU view built from that.
 */
public class DynamicPcuBuilder {

    private static final DynamicPcuBuilder instance = new DynamicPcuBuilder();

    public static DynamicPcuBuilder getInstance() {
        return instance;
    }

    /**
     * The view params of the page (as large as fits the container, centred: "overlay_layout")
     * and of each slot of the item's layout, its fractions taken of the page's photo area. A
     * slot shows the item's photo there, as the user placed it, or the caption (else the
     * template's text, else its hint).
     */
    public HashMap<String, PCUView.ViewParams> buildViewParams(String pageKey, String pageId, int containerWidth,
                                                              int containerHeight, SlotLayoutParams layout) {
        HashMap<String, PCUView.ViewParams> result = new HashMap<>();
        // A fit-inside scale: a 2000x1000 page in a 1000x800 container gives min(0.5, 0.8) = 0.5,
        // so the page is drawn at 1000x500.
        float scale = Math.min((float) containerWidth / layout.width, (float) containerHeight / layout.height);
        PCUView.ViewParams page = new PCUView.ViewParams();
        page.width = Math.round(layout.width * scale);
        page.height = Math.round(layout.height * scale);
        // Centres the page; in the example above x = 0 and y = (800 - 500) / 2 = 150.
        page.x = (containerWidth - page.width) / 2;
        page.y = (containerHeight - page.height) / 2;
        DynamicTemplate template = DynamicPcuManager.getInstance().getTemplateByKey(pageId, null);
        // The page image is taken from the template keyed by pageId, while the slots below come
        // from the item's own design and layout keys.
        page.imageUrl = template == null ? null : template.url;
        result.put("overlay_layout", page);

        DynamicItem item = DynamicItemManager.getInstance().getItem(pageKey);
        LayoutElement element = item == null ? null
                : DynamicPcuManager.getInstance().getLayoutElement(item.getDesignKey(), item.getLayoutKey());
        // Without a stored item or a matching layout, only the "overlay_layout" entry is returned.
        if (element == null) {
            return result;
        }
        // With no photo area set, the whole page is used, so the slot fractions then span the full
        // page.
        RectF area = layout.bounds == null ? new RectF(0, 0, layout.width, layout.height) : layout.bounds;
        for (ImageSlot slot : element.getImageSlots()) {
            PCUView.ViewParams p = place(page, scale, area, slot.slotX, slot.slotY, slot.slotWidth, slot.slotHeight);
            p.needWidth = slot.needWidth;
            p.needHeight = slot.needHeight;
            DynamicPhoto photo = item.getPhoto(slot.name);
            if (photo != null) {
                p.photoPath = photo.getPath();
                p.cartItemId = photo.getPhotoId();
                p.editInfo = photo.getEditInfo();
                // Auto-fit applies only when the user has not placed the photo, that is, when
                // there is no edit info.
                p.autoFit = photo.getEditInfo() == null;
            }
            // Entries are keyed by slot name, so a slot named "overlay_layout" replaces the page
            // entry. Text slots run after image slots, so a text slot wins over an image slot of
            // the same name.
            result.put(slot.name, p);
        }
        for (MaskItem mask : element.getTextSlots()) {
            PCUView.ViewParams p = place(page, scale, area, mask.slotX, mask.slotY, mask.slotWidth, mask.slotHeight);
            DynamicCaption caption = item.getCaption(mask.name);
            // A caption is shown only once edited; otherwise the template's text is used, and the
            // hint when that text is empty.
            p.text = caption != null && caption.isEdited ? caption.getText()
                    : !TextUtils.isEmpty(mask.text) ? mask.text : mask.hint;
            p.textColor = mask.color;
            result.put(mask.name, p);
        }
        return result;
    }

    private static PCUView.ViewParams place(PCUView.ViewParams page, float scale, RectF area,
                                            float x, float y, float width, float height) {
        PCUView.ViewParams p = new PCUView.ViewParams();
        // Fractions are taken of the photo area, offset by its origin, scaled, then shifted by the
        // page offset. For example, area left 100, area width 800, x 0.25, scale 0.5 and page.x 0
        // give round((100 + 200) * 0.5) = 150.
        p.x = page.x + Math.round((area.left + x * area.width()) * scale);
        p.y = page.y + Math.round((area.top + y * area.height()) * scale);
        // Sizes ignore the area's offset; a width fraction of 0.5 of an 800-wide area at scale 0.5
        // gives 200.
        p.width = Math.round(width * area.width() * scale);
        p.height = Math.round(height * area.height() * scale);
        return p;
    }

    public ArrayList<String> getPhotoSlotNames(String designKey, String layoutKey) {
        ArrayList<String> names = new ArrayList<>();
        LayoutElement element = DynamicPcuManager.getInstance().getLayoutElement(designKey, layoutKey);
        // A missing layout yields an empty list rather than null.
        for (ImageSlot slot : element == null ? new ArrayList<ImageSlot>() : element.getImageSlots()) {
            names.add(slot.name);
        }
        return names;
    }

    public ArrayList<String> getTextSlotNames(String designKey, String layoutKey) {
        ArrayList<String> names = new ArrayList<>();
        LayoutElement element = DynamicPcuManager.getInstance().getLayoutElement(designKey, layoutKey);
        for (MaskItem mask : element == null ? new ArrayList<MaskItem>() : element.getTextSlots()) {
            names.add(mask.name);
        }
        return names;
    }

    public PCUView createPcuView(Activity activity, String pageKey, HashMap<String, PCUView.ViewParams> params,
                                 List<String> photoSlots, List<String> textSlots, PCUView.ViewConfig config,
                                 PCUView.ViewListener listener) {
        // A new view is made on each call, so callers must replace any view built before.
        PCUView view = new PCUView(activity);
        view.build(params, photoSlots, textSlots, config, listener);
        return view;
    }
}
