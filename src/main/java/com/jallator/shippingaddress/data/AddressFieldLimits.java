package com.jallator.shippingaddress.data;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Field limits, blocked zips and the UK postcode lookup switch, as the server's address config
 * sets them.
 */
public class AddressFieldLimits {

    public enum AddressField {
        FieldAddr1("addr1"), FieldAddr2("addr2"), FieldAddr3("addr3"), FieldCity("city"), FieldZip("zip");

        final String key;

        AddressField(String key) {
            this.key = key;
        }
    }

    private static boolean craftyClickEnable;
    private static ArrayList<String> blockZips = new ArrayList<>();
    private static JSONObject fieldLimits = new JSONObject();

    public static void setCraftyClickEnable(boolean enable) {
        craftyClickEnable = enable;
    }

    public static boolean isCraftyClickEnable() {
        return craftyClickEnable;
    }

    /**
     * Whole-zip regexes; a null array clears them.
     */
    public static void setBlockZips(JSONArray array) {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        blockZips = list;
    }

    public static ArrayList<String> getBlockZips() {
        return blockZips;
    }

    /**
     * Maximum lengths by field key (addr1, addr2, addr3, city, zip).
     */
    public static void setAddressFieldLimits(JSONObject limits) {
        fieldLimits = limits != null ? limits : new JSONObject();
    }

    /**
     * -1 when the config gives no limit for the field.
     */
    public static int getAddressFieldLimit(AddressField field) {
        return fieldLimits.optInt(field.key, -1);
    }
}
