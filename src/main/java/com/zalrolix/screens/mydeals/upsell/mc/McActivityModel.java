package com.zalrolix.screens.mydeals.upsell.mc;

/**
 * One A/B experiment as the backend reports it (read with Gson from its JSON): the experiment's
 * name and the variation the user is in.
 */
public class McActivityModel {
    private String experiment_name;
    private String ab_result;
    /** The source name the campaign's orders go under, null when it gives none. */
    private String source;
    /**
     * The experiment's whole JSON as received.
     */
    private transient String jsonString;

    public String getSource() {
        return source;
    }

    public String getExperimentName() {
        return experiment_name;
    }

    public void setExperimentName(String experimentName) {
        this.experiment_name = experimentName;
    }

    public String getAbResult() {
        return ab_result;
    }

    public void setAbResult(String abResult) {
        this.ab_result = abResult;
    }

    public void setJsonString(String jsonString) {
        this.jsonString = jsonString;
    }

    /** Campaign fields of the experiment's JSON ("" when absent). */
    public String getExternalUrl() {
        return field("external_url");
    }

    public String getDeepLinkUrl() {
        return field("deeplink_url");
    }

    public String getLinkType() {
        return field("link_type");
    }

    public String getActivityName() {
        return field("activity_name");
    }

    public String getBannerUrl() {
        return field("banner_url");
    }

    private String field(String name) {
        try {
            return jsonString == null ? "" : new org.json.JSONObject(jsonString).optString(name);
        } catch (org.json.JSONException e) {
            return "";
        }
    }
}
