/*
 * Keeps the referral choices and the first address id in PreferenceStore string keys, so they
 * survive restarts. The known-from list lives only in a static field that setKnownFromListByJson
 * replaces.
 */
package com.jallator.shippingaddress.data;

import com.alnoro.wrenda.commonlibrary.data.PreferenceStore;
import com.jallator.shippingaddress.entity.ReferralOption;
import com.jallator.shippingaddress.entity.ShippingAddress;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The module's saved choices: the referral ("how did you hear of us") and its free text, and the
 * user's first address. The known-from list is the server's, held for this run.
 */
public class AddressPreferences {

    private static final String KEY_REFERRAL = "address_referral";
    private static final String KEY_REFERRAL_OTHER = "address_referral_other";
    private static final String KEY_FIRST_ADDRESS = "address_first_address";

    private static List<ReferralOption> knownFromList = new ArrayList<>();

    /**
     * Entries {id, name}.
     */
    public static void setKnownFromListByJson(JSONArray array) {
        List<ReferralOption> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // optString gives an empty string when an entry has no id or name, so such options are
            // still added.
            list.add(new ReferralOption(item.optString("id"), item.optString("name")));
        }
        // The whole list is replaced. A null array leaves it empty, which makes showKnowFromUs
        // return false.
        knownFromList = list;
    }

    public static List<ReferralOption> getKnownFromListALL() {
        return knownFromList;
    }

    public static boolean showKnowFromUs() {
        return !knownFromList.isEmpty();
    }

    public static void saveReferral(String referralId) {
        PreferenceStore.instance().putString(KEY_REFERRAL, referralId);
    }

    public static String getReferral() {
        // Null until saveReferral has stored something.
        return PreferenceStore.instance().getString(KEY_REFERRAL, null);
    }

    public static void saveReferralOther(String text) {
        PreferenceStore.instance().putString(KEY_REFERRAL_OTHER, text);
    }

    public static String getReferralOther() {
        return PreferenceStore.instance().getString(KEY_REFERRAL_OTHER, null);
    }

    public static void saveUserFirstAddress(ShippingAddress address) {
        // Stores only the address id, not the address fields.
        PreferenceStore.instance().putString(KEY_FIRST_ADDRESS, address.id);
    }
}
