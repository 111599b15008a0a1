/*
 * Holds the facility list as a static JSON array; isCorrectionalFacility scans it in order and
 * stops at the first entry that matches both address1 and zip. A null argument or a missing key
 * resets the list to empty, so nothing matches.
 */
package com.jallator.shippingaddress.data;

import com.jallator.shippingaddress.entity.ShippingAddress;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Known correctional facilities, from the server's data {"facilities":[{address1, zip}]}; an
 * address at one of them is an inmate address.
 */
public class CorrectionalFacilityStore {

    private static JSONArray facilities = new JSONArray();

    public static void setCorrectionalFacilityData(JSONObject data) {
        JSONArray array = data != null ? data.optJSONArray("facilities") : null;
        facilities = array != null ? array : new JSONArray();
    }

    public static boolean isCorrectionalFacility(ShippingAddress address) {
        for (int i = 0; i < facilities.length(); i++) {
            JSONObject facility = facilities.optJSONObject(i);
            // address1 is compared ignoring case and zip exactly, and only the address side is
            // trimmed. For example, " 10 MAIN ST" with zip "12345 " matches a facility entry of
            // "10 Main St" and "12345".
            if (facility.optString("address1").equalsIgnoreCase(String.valueOf(address.address1).trim())
                    && facility.optString("zip").equals(String.valueOf(address.zipCode).trim())) {
                return true;
            }
        }
        return false;
    }
}
