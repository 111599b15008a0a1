/*
 * Stand-in for the app's backend (which can't be had): its MyDeals paths. BackendStandIn
 * delegates "mydeals/list" here. The offers come from the data file mydeals.json
 * beside this class.
 */
package com.alnoro.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

class MyDealsBackend {

    /**
     * The offer sections; a deals item that names A/B variants ("ab") is kept only when the
     * request's "ab_types" has each of them.
     */
    static JSONObject myDealsList(String server, Map<String, String> params) throws JSONException {
        String abTypes = params.get("ab_types");
        if (abTypes == null || abTypes.isEmpty()) {
            return BackendStandIn.failure("ab_types is required");
        }
        JSONObject variants = new JSONObject(abTypes);
        JSONObject sections = BackendStandIn.data("mydeals.json");
        JSONObject answer = BackendStandIn.success();
        for (Iterator<String> names = sections.keys(); names.hasNext(); ) {
            String name = names.next();
            JSONObject section = new JSONObject(sections.getJSONObject(name).toString());
            JSONArray items = section.optJSONArray("items");
            if (items != null) {
                JSONArray offered = new JSONArray();
                for (int i = 0; i < items.length(); i++) {
                    if (matches(items.getJSONObject(i).optJSONObject("ab"), variants)) {
                        offered.put(placePictures(items.getJSONObject(i), server));
                    }
                }
                section.put("items", offered);
            }
            answer.put(name, section);
        }
        return answer;
    }

    /** The item's template pictures ("url" in its overlays) are served by this server (images/). */
    private static JSONObject placePictures(JSONObject item, String server) throws JSONException {
        JSONObject overlays = item.optJSONObject("overlays");
        for (Iterator<String> ids = overlays == null ? null : overlays.keys(); ids != null && ids.hasNext(); ) {
            JSONObject overlay = overlays.getJSONObject(ids.next());
            overlay.put("url", server + overlay.getString("url"));
        }
        return item;
    }

    private static boolean matches(JSONObject wanted, JSONObject variants) {
        if (wanted == null) {
            return true;
        }
        for (Iterator<String> keys = wanted.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!wanted.optString(key).equals(variants.optString(key))) {
                return false;
            }
        }
        return true;
    }
}
