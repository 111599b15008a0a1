// Stand-in for the backend's template packages of dynamic products (part of the backend stand-in):
// answers "pcu/templates" from its data file pcu_templates.json and serves each product's package,
// a zip of the product's design files that it packs itself.
package com.alnoro.backend;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class PcuTemplateBackend {

    static final String PACKAGE_PATH = "pcu/package/";

    /**
     * The product's ("pcu_type") package: its URL, the CDN, the designs' weights, its option and
     * banner, and its skus (only "sku_key" when that is given, whose design then weighs least).
     */
    static JSONObject templates(String serverUrl, Map<String, String> params) throws JSONException {
        String type = params.get("pcu_type");
        JSONObject product = type == null ? null : BackendStandIn.data("pcu_templates.json").optJSONObject(type);
        if (product == null) {
            return new JSONObject().put("result", false).put("success", false).put("error", "unknown pcu_type: " + type);
        }
        JSONObject skus = product.optJSONObject("skuInfo");
        JSONObject weight = product.optJSONObject("weight");
        String sku = params.get("sku_key");
        if (skus != null && sku != null && !sku.isEmpty()) {
            skus = skus.has(sku) ? new JSONObject().put(sku, skus.get(sku)) : new JSONObject();
            // the sku's own design ("<pcu_type>--<size>") comes first
            String design = type + "--" + (skus.has(sku) ? skus.getJSONObject(sku).optString("size") : "");
            if (weight != null && weight.has(design)) {
                weight = new JSONObject(weight.toString()).put(design, 0);
            }
        }
        return new JSONObject().put("result", true).put("success", true)
                .put("package", serverUrl + PACKAGE_PATH + type + ".zip")
                .put("cdn", serverUrl + "cdn")
                .put("weight", weight)
                .put("skuInfo", skus)
                .put("banner", product.optString("banner"))
                .put("dynamicOption", product.opt("dynamicOption"));
    }

    /**
     * The zip of the product's design files ("<pcu_type>.zip"), null for an unknown product.
     */
    static byte[] packageZip(String name) throws IOException, JSONException {
        JSONObject product = BackendStandIn.data("pcu_templates.json").optJSONObject(name.replace(".zip", ""));
        JSONObject files = product == null ? null : product.optJSONObject("files");
        if (files == null) {
            return null;
        }
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            for (Iterator<String> names = files.keys(); names.hasNext(); ) {
                String file = names.next();
                out.putNextEntry(new ZipEntry(file));
                out.write(files.get(file).toString().getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return zip.toByteArray();
    }
}
