package com.jallator.shippingaddress.data;

import com.jallator.shippingaddress.entity.StateItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The states the state pickers offer, from the server's list {"states":[{code, name, cities}]}.
 */
public class OutsideStateStore {

    private static JSONArray states = new JSONArray();

    public static void setOutsideStateList(JSONObject body) {
        JSONArray array = body != null ? body.optJSONArray("states") : null;
        states = array != null ? array : new JSONArray();
    }

    /**
     * A new list on each call, since the pickers insert their placeholder into it.
     */
    public static List<StateItem> getStates() {
        List<StateItem> list = new ArrayList<>();
        for (int i = 0; i < states.length(); i++) {
            JSONObject item = states.optJSONObject(i);
            ArrayList<String> cities = null;
            JSONArray names = item.optJSONArray("cities");
            if (names != null) {
                cities = new ArrayList<>();
                for (int j = 0; j < names.length(); j++) {
                    cities.add(names.optString(j));
                }
            }
            list.add(new StateItem(item.optString("code"), item.optString("name"), cities));
        }
        return list;
    }
}
