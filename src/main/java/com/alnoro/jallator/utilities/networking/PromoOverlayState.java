package com.alnoro.jallator.utilities.networking;

import com.alnoro.wrenda.commonlibrary.data.PreferenceStore;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.TimeUnit;

/**
 * The promo overlay the backend last offered and what became of it, kept in the settings as one
 * JSON object under "promo_overlay_info": promo_code, received_at (ms), active_for_display,
 * active_for_apply, display_paused, apply_paused, shown, applied.
 */
public class PromoOverlayState {

    public static final String PREF_KEY = "promo_overlay_info";

    private static final PromoOverlayState instance = new PromoOverlayState();

    /**
     * Whether an overlay promo was applied since the app started; not kept across launches.
     */
    private boolean appliedOnCurrentLaunch;

    public static PromoOverlayState getInstance() {
        return instance;
    }

    private JSONObject info() {
        String json = PreferenceStore.instance().getString(PREF_KEY, null);
        try {
            return json == null ? new JSONObject() : new JSONObject(json);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private void put(String key, boolean value) {
        JSONObject info = info();
        try {
            info.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PreferenceStore.instance().putString(PREF_KEY, info.toString());
    }

    public String getPromoCode() {
        return info().optString("promo_code", "");
    }

    /**
     * An overlay promo is on offer.
     */
    public boolean isActive() {
        return !getPromoCode().isEmpty();
    }

    /**
     * Whole days since the overlay promo was offered.
     */
    public long getDayCount() {
        long receivedAt = info().optLong("received_at", System.currentTimeMillis());
        return TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - receivedAt);
    }

    public void clearPromo() {
        PreferenceStore.instance().remove(PREF_KEY);
    }

    public boolean isActiveForDisplay() {
        return info().optBoolean("active_for_display");
    }

    public void setActiveForDisplay(boolean active) {
        put("active_for_display", active);
    }

    public boolean isActiveForApply() {
        return info().optBoolean("active_for_apply");
    }

    public void setActiveForApply(boolean active) {
        put("active_for_apply", active);
    }

    public boolean isDisplayPaused() {
        return info().optBoolean("display_paused");
    }

    public boolean isApplyPaused() {
        return info().optBoolean("apply_paused");
    }

    public boolean hasShownCurrentPromoOverlay() {
        return info().optBoolean("shown");
    }

    public boolean hasAppliedCurrentPromoOverlay() {
        return info().optBoolean("applied");
    }

    public boolean hasAppliedPromoOverlayOnCurrentLaunch() {
        return appliedOnCurrentLaunch;
    }
}
