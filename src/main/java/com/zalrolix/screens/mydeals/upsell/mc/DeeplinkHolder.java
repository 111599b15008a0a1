package com.zalrolix.screens.mydeals.upsell.mc;

import com.alnoro.wrenda.commonlibrary.analytics.AnalyticsTracker;
import com.zalrolix.screens.mydeals.upsell.ProductType;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.McBlanketManager;
import com.zalrolix.screens.mydeals.upsell.product.McDreamy.McDreamyManager;
import com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe.McRibDeluxeManager;
import com.zalrolix.screens.mydeals.upsell.product.journal.mc.JournalManager;
import com.zalrolix.screens.mydeals.upsell.product.mask.mc.MaskManager;
import com.zalrolix.screens.mydeals.upsell.product.mug.MugProductManager;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.mc.PopsocketManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The Mc campaigns the backend runs for this user, by activity name, and the one the home shows.
 */
public class DeeplinkHolder {

    private static final DeeplinkHolder instance = new DeeplinkHolder();

    private final Map<String, McActivityModel> models = new HashMap<>();
    private McActivityModel current;

    public static DeeplinkHolder getInstance() {
        return instance;
    }

    /**
     * The campaign of that activity name; null gives the current campaign, or null when none runs.
     */
    public McActivityModel getActivityModel(String activityName) {
        return activityName == null ? current : models.get(activityName);
    }

    public McActivityModel findActivityModel(String activityName) {
        return getActivityModel(activityName);
    }

    public void clearCampaign() {
        setActivityModel(null);
    }

    /**
     * Makes the campaign current (null ends it).
     */
    public void setActivityModel(McActivityModel model) {
        current = model;
        if (model != null && model.getActivityName() != null) {
            models.put(model.getActivityName(), model);
        }
    }

    /**
     * The current campaign's activity name, null when none runs.
     */
    public String getActivityName() {
        return current == null ? null : current.getActivityName();
    }

    /**
     * The upsell flow was opened by a deep link while an Mc campaign runs.
     */
    public boolean isMcActivity(com.zalrolix.screens.mydeals.upsell.DeeplinkChecker source) {
        return current != null && com.zalrolix.screens.mydeals.upsell.DeeplinkChecker.isFromDeeplink(source);
    }

    public McActivityModel getCampaign() {
        return current;
    }

    /**
     * The flow was opened by a deep link while that campaign runs.
     */
    public boolean isMatched(com.zalrolix.screens.mydeals.upsell.DeeplinkChecker source, McActivityModel campaign) {
        return campaign != null && campaign == current
                && com.zalrolix.screens.mydeals.upsell.DeeplinkChecker.isFromDeeplink(source);
    }

    public boolean isSourceMatching(com.zalrolix.screens.mydeals.upsell.DeeplinkChecker source) {
        return isMcActivity(source);
    }

    /**
     * What goes with each campaign event: the current campaign's activity name.
     */
    public HashMap<String, Object> getTrackingInfo() {
        HashMap<String, Object> info = new HashMap<>();
        if (current != null && current.getActivityName() != null) {
            info.put("activity_name", current.getActivityName());
        }
        return info;
    }

    public static void trackEvents(String event, String screenId, HashMap<String, Object> info) {
        HashMap<String, Object> params = new HashMap<>();
        if (info != null) {
            params.putAll(info);
        }
        params.put("screen_id", screenId);
        AnalyticsTracker.getInstance().trackEvents(event, params, null);
    }

    /**
     * The product shows in its Mc campaign's screens while that campaign's flow is active.
     */
    public static boolean isMcUI(ProductType type) {
        if (type == null) {
            return false;
        }
        switch (type) {
            case MUG:
                return MugProductManager.getInstance().isActive();
            case PILLOW:
                return McDreamyManager.getInstance().isActive();
            case BLANKET:
                return McBlanketManager.getInstance().isActive();
            case MASK:
                return MaskManager.getInstance().isActive();
            case JOURNAL:
                return JournalManager.getInstance().isActive();
            case POPSOCKET:
                return PopsocketManager.getInstance().isActive();
            case CANVAS_SHIP:
                return McRibDeluxeManager.getInstance().isActive();
            default:
                return false;
        }
    }

    /**
     * Forgets the campaigns kept by activity name (the current one stays until setActivityModel
     * ends it).
     */
    public void clearCache() {
        models.clear();
    }
}
