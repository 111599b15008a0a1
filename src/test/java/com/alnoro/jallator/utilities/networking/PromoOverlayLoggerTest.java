/*
 * Checks that the PromoOverlayLogger singleton writes its whole record as JSON under
 * promo_overlay_logging after each recorded event. It also checks that a cleared record is filled
 * in from the overlay state saved by PromoOverlayState.
 */
package com.alnoro.jallator.utilities.networking;

import static org.junit.Assert.assertEquals;

import com.alnoro.wrenda.commonlibrary.data.PreferenceStore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PromoOverlayLoggerTest {

    @Test
    public void recordsEachOverlayEventAndSavesTheWholeRecord() throws Exception {
        PromoOverlayLogger log = PromoOverlayLogger.getInstance();
        // Clearing first keeps entries left by earlier tests out of the shared singleton's record.
        log.clearLog();
        log.recordPromoShown(true, 1000L, 2000L, 48, "SUMMER20", PromoOverlayLogger.PromoType.NEW_CUSTOMER,
                PromoOverlayLogger.ShownPlace.SHOPPING_CART, null, new JSONObject().put("status", 1),
                null, true, null, null, null);
        log.recordFailedReason(23, "timeout");

        JSONObject saved = new JSONObject(PreferenceStore.instance().getString("promo_overlay_logging", null));
        assertEquals("SUMMER20", saved.getString("promoCode"));
        assertEquals(1, saved.getInt("type"));
        // Enum values are saved as numbers, here NEW_CUSTOMER as 1 and SHOPPING_CART as 5.
        assertEquals(5, saved.getInt("shownPlace"));
        // A failure is saved as its code and reason joined by a comma.
        assertEquals("23,timeout", saved.getString("failedReason_3"));
        // getValue returns entries as strings, so the boolean passed to recordPromoShown reads
        // back as "true".
        assertEquals("true", log.getValue("isActiveForApply"));
    }

    @Test
    public void anEmptyRecordStartsFromTheOverlayState() throws Exception {
        PreferenceStore.instance().putString(PromoOverlayState.PREF_KEY,
                new JSONObject().put("promo_code", "SUMMER20").put("shown", true).toString());
        PromoOverlayLogger log = PromoOverlayLogger.getInstance();
        // Clearing rebuilds the record from the saved overlay state. The shown field maps to
        // hasShownCurrentPromoOverlay, and the absent active_for_display reads as false.
        log.clearLog();

        JSONObject data = log.getLogData();
        assertEquals(true, data.getBoolean("hasShownCurrentPromoOverlay"));
        assertEquals(false, data.getBoolean("isActiveForDisplay"));
    }
}
