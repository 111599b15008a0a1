// Stand-in for the app's backend (see BackendStandIn): the series products of a product
// ("pcu/product_data"), served from the data file series.json beside this class.
package com.alnoro.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

final class SeriesBackend {

    private SeriesBackend() {
    }

    /**
     * The tree of a product's series: from the top ("group_id" empty: its categories, with its
     * banner) or from one group (the group itself at the top of the answer, with the detail
     * banner, its samples as "thumbnails" and "group_id"), cut "level" deep (-1: whole); with
     * "merge_child" 1 the top entries are replaced by their children, in order. The samples'
     * pictures (images/) are served by this server.
     */
    static JSONObject productData(String server, Map<String, String> params) throws JSONException {
        JSONObject product = BackendStandIn.data("series.json").getJSONObject("products").optJSONObject(String.valueOf(params.get("product")));
        if (product == null) {
            return failure("no series for product " + params.get("product"));
        }
        int level = Integer.parseInt(params.get("level"));
        String groupId = params.get("group_id");
        JSONArray list = product.getJSONArray("list");
        if (groupId == null || groupId.isEmpty()) {
            if ("1".equals(params.get("merge_child"))) {
                list = children(list);
            }
            return BackendStandIn.success().put("banner", product.optString("banner"))
                    .put("list", cut(list, level));
        }
        JSONObject group = find(list, groupId);
        if (group == null) {
            return failure("no such group: " + groupId);
        }
        JSONObject answer = new JSONObject(group.toString()).put("result", true).put("group_id", groupId)
                .put("banner_detail", product.optString("banner_detail"));
        if (group.has("children")) {
            answer.put("children", cut(group.getJSONArray("children"), level < 0 ? level : level - 1));
        }
        JSONArray samples = group.optJSONArray("samples");
        JSONArray thumbnails = new JSONArray();
        for (int i = 0; samples != null && i < samples.length(); i++) {
            thumbnails.put(new JSONObject().put("url", server + samples.getString(i)));
        }
        return answer.put("thumbnails", thumbnails);
    }

    /** The entries down to the given depth (1: without their children; below 0: whole). */
    private static JSONArray cut(JSONArray entries, int level) throws JSONException {
        JSONArray result = new JSONArray();
        for (int i = 0; i < entries.length(); i++) {
            JSONObject entry = new JSONObject(entries.getJSONObject(i).toString());
            if (level == 1 || level == 0) {
                entry.remove("children");
            } else if (entry.has("children")) {
                entry.put("children", cut(entry.getJSONArray("children"), level - 1));
            }
            result.put(entry);
        }
        return result;
    }

    private static JSONArray children(JSONArray entries) throws JSONException {
        JSONArray result = new JSONArray();
        for (int i = 0; i < entries.length(); i++) {
            JSONArray children = entries.getJSONObject(i).optJSONArray("children");
            for (int j = 0; children != null && j < children.length(); j++) {
                result.put(children.get(j));
            }
        }
        return result;
    }

    private static JSONObject find(JSONArray entries, String id) throws JSONException {
        for (int i = 0; entries != null && i < entries.length(); i++) {
            JSONObject entry = entries.getJSONObject(i);
            JSONObject found = id.equals(entry.optString("id")) ? entry : find(entry.optJSONArray("children"), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static JSONObject failure(String message) throws JSONException {
        return new JSONObject().put("result", false).put("error", message).put("message", message);
    }
}
