/*
 * Holds the self-inking stamp price table in static fields shared by the whole app. update()
 * requests the table for product "stamp" and passes the response to update(JSONObject). That
 * method stores the price maps, banner and PCU image URLs, colours and rounding flags, then
 * notifies every registered listener. Listeners are notified after a failed request too, so they
 * can read whatever values remain from earlier. getPrice picks the A or B price map by the A/B
 * test variation, and the getters return the cached strings, which stay null until a response
 * provides them.
 */
package com.alnoro.jallator.workflow.pages.upsell.ink_stamp.pricing;

import com.alnoro.jallator.PurpleRainApp;
import com.alnoro.jallator.config.TrackerHelper;
import com.alnoro.jallator.utilities.networking.ApiClient;
import com.alnoro.wrenda.commonlibrary.tools.DeviceTypeUtils;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.repository.FPABTestRepository;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.InkStampTracking;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkStampCart;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PriceTable {
    public interface PriceTableListener {
        void onUpdated();
    }

    /**
     * A set, so registering the same listener twice has no effect; notification order is not
     * defined.
     */
    private static HashSet<PriceTableListener> listeners = null;

    /**
     * Each value is kept from the last response that contained its key, so a later response
     * without a key leaves the earlier value in place.
     */
    private static JSONArray dieCuts = null;
    private static JSONObject points = null;
    private static JSONObject pointsB = null;
    private static String bannerA = null;
    private static String bannerB = null;
    private static String pcuInfo = null;
    private static String pcuNoThanks = null;

    private static String webviewPromoOverlay = null;
    /**
     * True only when the response sends the value 1; any other number, or a non-number read as 0,
     * gives false.
     */
    private static boolean priceARoundItemTotalDown = false;
    private static boolean priceBRoundItemTotalDown = false;

    private static String pcuWelcomeBtnColor = null;
    private static String pcuWelcomeBtnTextColor = null;
    private static String pcuWelcomeNoThanksColor = null;

    /** Registers a listener of the table's updates (the set is made on first use). */
    public static void addListener(PriceTableListener listener) {
        if (listeners == null) {
            listeners = new HashSet<>();
        }
        listeners.add(listener);
    }

    /**
     * Does nothing when no listener was ever added.
     */
    public static void removeListener(PriceTableListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    public static void update() {
        HashMap<String, String> params = new HashMap();
        params.put("product", "stamp");
        ApiClient.getsInstance().requestPriceTable(params, new ApiClient.ResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                // The table is stored before the listeners run, so onUpdated callbacks already
                // read the new values.
                update(response);

                if (PriceTable.listeners != null) {
                    Iterator it = PriceTable.listeners.iterator();

                    while (it.hasNext()) {
                        PriceTableListener listener = (PriceTableListener) it.next();
                        listener.onUpdated();
                    }
                }

            }

            @Override
            public void onFailure(JSONObject object) {
                if (PriceTable.listeners != null) {
                    Iterator it = PriceTable.listeners.iterator();

                    while (it.hasNext()) {
                        PriceTableListener listener = (PriceTableListener) it.next();
                        listener.onUpdated();
                    }
                }

            }
        });
    }

    public static void update(JSONObject response) {
        // Used as the numeric value of the download success and failure tracking events.
        int sample = 1;
        if (response != null) {
            TrackerHelper.sendEvent(PurpleRainApp.getLastInstance(), InkStampTracking.getInstance().getEventCategory("", ""), "Price Table Download success", MDSelfInkStampCart.getInstance().getTrackingLabel(), Long.valueOf((long) sample), false);
            Logger.i("PriceTable", response.toString());
            try {
                // A false "result" clears only the die cuts and both price maps; banners, images
                // and colours keep their earlier values. A missing or non-boolean "result" returns
                // without changing anything.
                if (!response.getBoolean("result")) {
                    dieCuts = null;
                    points = null;
                    pointsB = null;
                    return;
                }
            } catch (JSONException e) {
                return;
            }

            try {
                if (response.has("die_cuts")) {
                    dieCuts = response.getJSONArray("die_cuts");
                }

                if (response.has("points")) {
                    points = response.getJSONObject("points");
                }

                if (response.has("pointsB")) {
                    pointsB = response.getJSONObject("pointsB");
                }

                if (response.has("bannerA")) {
                    bannerA = response.getString("bannerA");
                }

                if (response.has("bannerB")) {
                    bannerB = response.getString("bannerB");
                }

                if (response.has("pcu_info")) {
                    pcuInfo = response.optString("pcu_info");
                }

                // Device-specific image overrides the default one when present
                try {
                    // On PAD_3x4 and PHONE_1x2 devices the device-specific key replaces pcu_info;
                    // if that key is missing, getString throws, the exception is ignored, and the
                    // generic value stays.
                    switch (DeviceTypeUtils.checkDeviceType(PurpleRainApp.getLastInstance())) {
                        case PAD_3x4:
                            pcuInfo = response.getString("pcu_info_ipad");
                            break;
                        case PHONE_1x2:
                            pcuInfo = response.getString("pcu_info_aspect_ratio_2");
                    }
                } catch (JSONException e) {
                }

                if (response.has("pcu_nothanks")) {
                    pcuNoThanks = response.optString("pcu_nothanks");
                }

                if (response.has("webview_promo_overlay")) {
                    webviewPromoOverlay = response.optString("webview_promo_overlay");
                }

                if (response.has("price_a_round_item_total_down")) {
                    priceARoundItemTotalDown = response.optInt("price_a_round_item_total_down") == 1;
                }

                if (response.has("price_b_round_item_total_down")) {
                    priceBRoundItemTotalDown = response.optInt("price_b_round_item_total_down") == 1;
                }

                if (response.has("pcu_welcome_btn_color")) {
                    pcuWelcomeBtnColor = response.optString("pcu_welcome_btn_color");
                }

                if (response.has("pcu_welcome_btn_text_color")) {
                    pcuWelcomeBtnTextColor = response.optString("pcu_welcome_btn_text_color");
                }

                if (response.has("pcu_welcome_no_thanks_color")) {
                    pcuWelcomeNoThanksColor = response.optString("pcu_welcome_no_thanks_color");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            TrackerHelper.sendEvent(PurpleRainApp.getLastInstance(), InkStampTracking.getInstance().getEventCategory("", ""), "Price Table Download failed", MDSelfInkStampCart.getInstance().getTrackingLabel(), Long.valueOf((long) sample), false);
        }
    }

    /**
     * What that many stamps cost: the "points" table's price for the count ("pointsB" in the
     * stamp_price test's variation B); -1 when the table has none.
     */
    public static double getPrice(int quantity) {
        JSONObject table = FPABTestRepository.isVariationB(FPABTestRepository.kSelfInkStamp) ? pointsB : points;
        // The quantity is looked up as a string key, so 3 reads "3". A missing or non-numeric
        // entry, or a table that was never downloaded, gives -1.
        return table == null ? -1 : table.optDouble(String.valueOf(quantity), -1);
    }

    public static String getBannerAUrl() {
        return bannerA;
    }

    public static String getBannerBUrl() {
        return bannerB;
    }

    public static String getPcu_infoImageUrl() {
        return pcuInfo;
    }

    public static String getPcu_welcome_btn_color() {
        return pcuWelcomeBtnColor;
    }

    public static String getPcu_welcome_btn_text_color() {
        return pcuWelcomeBtnTextColor;
    }

    public static String getPcu_welcome_no_thanks_color() {
        return pcuWelcomeNoThanksColor;
    }
}
