/*
 * Resolves A/B experiment variations from two sources: the WINNER_AB_VALUE map, which every lookup
 * checks first, and a JSON object whose keys are experiment names and whose values are objects
 * that Gson parses into ABTestModel or McActivityModel. The JSON is cached in a static field and
 * kept in PreferenceStore under the kABTest string; when the field is null it is reloaded from
 * there lazily. The variation helpers compare the resolved result with the ABTEST_RESULT names and
 * fall back to A when nothing is found. All state is static.
 */
package com.zalrolix.repository;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.PreferenceStore;
import com.alnoro.wrenda.commonlibrary.tools.json.JsonUtils;
import com.zalrolix.screens.mydeals.upsell.mc.McActivityModel;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FPABTestRepository {
    /**
     * These names are keys into the JSON object and WINNER_AB_VALUE; the unnamed scan in
     * getMcActivityModel considers only those listed in isMcAB.
     */
    public static final String kABPhotoReminder = "photo_reminder";

    public static final String kABAppTray = "app_tray";

    public static final String kABSale8x10 = "select_sizes_sale_experiment";
    public static final String kABTestCraftyClicksExperiment = "crafty_clicks_experiment";
    public static final String kABFrame2ShippingType = "frame2_shipping_exp";
    public static final String kABFrame2ShippingPrice = "frame2_shipping_exp2";
    public static final String kABFrame2ListType = "frame2_list_type";
    public static final String kABMcRib1902 = "mcrib_exp_1902";
    public static final String kABShamrock1902 = "shamrock_exp_1903";
    public static final String kABShippingRangeExpeditedExperiment = "shipping_range_expedited_experiment";
    public static final String kABShippingRangeStandardExperiment = "shipping_range_standard_experiment";
    public static final String kABMcRibNew1902 = "mcrib_new_1902";
    public static final String kABMcRibDeluxe = "deluxe_exp_1904";
    public static final String kABMcRibDeluxeNew = "deluxe_new_1904";
    public static final String kABShamrockNew1902 = "shamrock_new_1903";
    public static final String kABMcCard = "mccard_exp_1904";
    public static final String kABMcCardFatherDay = "mccard_father_1906";
    public static final String kABMcCardChristmasDay = "mccard_christmas_1911";
    public static final String kABMcCardNew = "mccard_new_1904";
    public static final String kABMcPT = "mctiles_1907";
    public static final String kABMcPTNew = "mcpt_new_1904";
    public static final String kABMcInk = "mcink_1907";
    public static final String kABMcBook = "mcbooks_1907";
    public static final String kABMcBlanket = "mcblanket_1907";
    public static final String kABMcBlanketNew = "mcblanket_new_1907";
    public static final String kABMcBlanketToGift = "mcfg_202006";
    public static final String kABMcMask = "mcmask_2006";
    public static final String kABMcMask2107 = "mcmask_2107";
    public static final String kABMcNotebook = "mcnotebook_2105";
    public static final String kABMcPopSocket = "mcpopsocket_2006";
    public static final String kABMcDreamy = "mcdreamy_1909";
    public static final String kABMcDreamyNew = "mcdreamy_new_1909";
    public static final String kABMcGiftCard = "mcgiftcard";
    public static final String kABMcGiftCardNew = "mcgiftcard_new";
    public static final String kABMcDreamyUS = "mcdreamy_1911";
    public static final String kABMyDealsBC = "my_deals_bc_v3_experiment";
    public static final String kABStreetAutoCompleteExperiment = "usstreet_autocomplete_experiment";
    public static final String kABMcMagnetBday = "mcmagnet_bday";


    /**
     * This serves both as an experiment name and as the PreferenceStore key under which the whole
     * JSON is saved.
     */
    public static final String kABTest = "promo_overlay_ab_test";

    public static final String kABMcFGDeluxe = "fg_deluxe_2110";
    public static final String kABMcMug = "shamrock_friday_1911";
    public static final String kSelfInkStamp = "stamp_price";
    public static final String kABSignInByThirdPart = "sign_in_by_third_part";



    /**
     * isVariationBaseline treats this, compared ignoring case, as a baseline alongside A.
     */
    public static final String DEFAULT_A = "defaultA";


    /**
     * An entry here overrides whatever the JSON holds for that experiment, because lookups check
     * this map first.
     */
    private static HashMap<String, String> WINNER_AB_VALUE = new HashMap<>();

    /**
     * Null means the JSON is not loaded yet or was cleared; the next getAbTestJsonObject then
     * tries PreferenceStore.
     */
    private static JSONObject abTestJsonObject;

    /**
     * This is only a stored flag; no lookup in this class reads it.
     */
    public static boolean isReady() {
        return isReady;
    }

    public static void setIsReady(boolean isReady) {
        FPABTestRepository.isReady = isReady;
    }

    private static boolean isReady;

    /**
     * Cache and storage change together; passing null has the same effect as clearABValues.
     */
    public static void setABTestJsonObject(JSONObject jsonObject) {
        abTestJsonObject = jsonObject;
        if (abTestJsonObject != null) {
            PreferenceStore.instance().putString(kABTest, abTestJsonObject.toString());
        } else {
            PreferenceStore.instance().remove(kABTest);
        }
    }

    /**
     * Runs the lazy load first, so a null cache is refilled from PreferenceStore if something is
     * stored there.
     */
    public static JSONObject getAbTestJsonObject() {
        getABJsonString();
        return abTestJsonObject;
    }

    /**
     * Loads only while the cache is null. An empty stored string or a parse failure leaves it
     * null, so every later call tries again.
     */
    private static void getABJsonString() {
        if (abTestJsonObject == null) {
            String jsonStr = PreferenceStore.instance().getString(kABTest, "");
            if (!TextUtils.isEmpty(jsonStr)) {
                try {
                    abTestJsonObject = new JSONObject(jsonStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Leaves WINNER_AB_VALUE in place, so overrides still answer lookups after this.
     */
    public static void clearABValues() {
        abTestJsonObject = null;
        PreferenceStore.instance().remove(FPABTestRepository.kABTest);
    }

    /**
     * Only empties the override map; the JSON cache and storage are untouched.
     */
    public static void initDefaultABValues() {
        WINNER_AB_VALUE.clear();
    }

    /**
     * Uses the variant without a default, so an experiment missing from both sources gives false
     * rather than reading as A.
     */
    public static boolean hasExperiment(String type) {
        return !TextUtils.isEmpty(getVariationValueWithoutDefaultValue(type));
    }

    /**
     * getVariationValue falls back to A, so an unknown experiment or an empty name counts as
     * baseline.
     */
    public static boolean isVariationBaseline(String type) {
        return ABTEST_RESULT.A.name().equalsIgnoreCase(getVariationValue(type)) || DEFAULT_A.equalsIgnoreCase(getVariationValue(type));
    }

    /**
     * False for an unknown experiment, because the fallback value is A; the C and D checks behave
     * the same way.
     */
    public static boolean isVariationB(String type) {
        return ABTEST_RESULT.B.name().equalsIgnoreCase(getVariationValue(type));
    }

    public static boolean isVariationC(String type) {
        return ABTEST_RESULT.C.name().equalsIgnoreCase(getVariationValue(type));
    }

    public static boolean isVariationD(String type) {
        return ABTEST_RESULT.D.name().equalsIgnoreCase(getVariationValue(type));
    }

    /**
     * Order: the WINNER_AB_VALUE entry, then the JSON model's result returned as is, then A. Only
     * an empty name or a missing model reaches the A fallback.
     */
    public static String getVariationValue(String type) {
        if (!TextUtils.isEmpty(type) && WINNER_AB_VALUE.containsKey(type)) {
            return WINNER_AB_VALUE.get(type);
        }
        if (!TextUtils.isEmpty(type)) {
            ABTestModel model = getABTestModel(type);
            if (model != null) return model.getAbResult();
        }

        return ABTEST_RESULT.A.name();
    }

    /**
     * Same order as getVariationValue, but ends in null rather than A, and passes even an empty
     * name to getABTestModel.
     */
    public static String getVariationValueWithoutDefaultValue(String type) {
        if (!TextUtils.isEmpty(type) && WINNER_AB_VALUE.containsKey(type)) {
            return WINNER_AB_VALUE.get(type);
        }
        ABTestModel model = getABTestModel(type);
        if (model != null) return model.getAbResult();
        return null;
    }

    /**
     * A WINNER_AB_VALUE hit builds a model with only the experiment name and result set; otherwise
     * Gson parses the experiment's nested JSON object. A missing key or a value that isn't a JSON
     * object gives null.
     */
    public static ABTestModel getABTestModel(String abTestName) {
        if (!TextUtils.isEmpty(abTestName) && WINNER_AB_VALUE.containsKey(abTestName)) {
            String abValue = WINNER_AB_VALUE.get(abTestName);

            ABTestModel model = new ABTestModel();
            model.setExperimentName(abTestName);
            model.setAbResult(abValue);
            return model;
        }
        JSONObject jsonObject = getAbTestJsonObject();
        if (jsonObject != null) {
            JSONObject object = jsonObject.optJSONObject(abTestName);
            if (object != null) {
                return JsonUtils.getGsonInstance().fromJson(object.toString(), ABTestModel.class);
            }
        }
        return null;
    }

    /**
     * Given a name, returns that experiment's model with its raw JSON attached through
     * setJsonString. Given an empty name, scans the JSON keys in iteration order and returns the
     * first experiment listed in isMcAB whose result isn't A, ignoring case; a null result also
     * counts as not A. Returns null when nothing matches or no JSON is stored.
     */
    public static McActivityModel getMcActivityModel(String abTestName) {
        if (!TextUtils.isEmpty(abTestName) && WINNER_AB_VALUE.containsKey(abTestName)) {
            String abValue = WINNER_AB_VALUE.get(abTestName);

            McActivityModel model = new McActivityModel();
            model.setExperimentName(abTestName);
            model.setAbResult(abValue);
            return model;
        }
        JSONObject jsonObject = getAbTestJsonObject();
        if (jsonObject != null) {
            if (!TextUtils.isEmpty(abTestName)) {
                JSONObject object = jsonObject.optJSONObject(abTestName);
                if (object != null) {
                    McActivityModel model = JsonUtils.getGsonInstance().fromJson(object.toString(), McActivityModel.class);
                    model.setJsonString(object.toString());
                    return model;
                }
            } else {
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    if (isMcAB(key)) {
                        // getABTestModel checks WINNER_AB_VALUE first, so an override decides the
                        // result here while the attached JSON string still comes from the stored
                        // object.
                        McActivityModel model = getABTestModel(key);
                        JSONObject object = jsonObject.optJSONObject(key);
                        if (model != null && object != null) {
                            model.setJsonString(object.toString());
                        }
                        if (model != null && !ABTEST_RESULT.A.name().equalsIgnoreCase(model.getAbResult())) {
                            return model;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Checks membership among the 24 names put into the array below, which is rebuilt on each
     * call. Names not listed, such as kABMcCardNew or kABMcPTNew, give false, and so does null.
     */
    public static boolean isMcAB(String abName) {
        JSONArray abTestArray = new JSONArray();
        abTestArray.put(FPABTestRepository.kABMcRib1902);
        abTestArray.put(FPABTestRepository.kABMcRibNew1902);
        abTestArray.put(FPABTestRepository.kABMcRibDeluxe);
        abTestArray.put(FPABTestRepository.kABMcRibDeluxeNew);
        abTestArray.put(FPABTestRepository.kABMcFGDeluxe);
        abTestArray.put(FPABTestRepository.kABShamrock1902);
        abTestArray.put(FPABTestRepository.kABShamrockNew1902);
        abTestArray.put(FPABTestRepository.kABMcCard);
        abTestArray.put(FPABTestRepository.kABMcCardFatherDay);
        abTestArray.put(FPABTestRepository.kABMcCardChristmasDay);
        abTestArray.put(FPABTestRepository.kABMcPT);
        abTestArray.put(FPABTestRepository.kABMcInk);
        abTestArray.put(FPABTestRepository.kABMcBook);
        abTestArray.put(FPABTestRepository.kABMcBlanket);
        abTestArray.put(FPABTestRepository.kABMcBlanketToGift);
        abTestArray.put(FPABTestRepository.kABMcMask);
        abTestArray.put(FPABTestRepository.kABMcMask2107);
        abTestArray.put(FPABTestRepository.kABMcNotebook);
        abTestArray.put(FPABTestRepository.kABMcPopSocket);
        abTestArray.put(FPABTestRepository.kABMcDreamy);
        abTestArray.put(FPABTestRepository.kABMcGiftCard);
        abTestArray.put(FPABTestRepository.kABMcMug);
        abTestArray.put(FPABTestRepository.kABMcDreamyUS);
        abTestArray.put(FPABTestRepository.kABMcMagnetBday);

        try {
            for (int i = 0; i < abTestArray.length(); i++) {
                if (abTestArray.get(i).equals(abName)) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Stored results are matched against these through name(), ignoring case.
     */
    public enum ABTEST_RESULT {
        A, B, C, D
    }

    public enum ABStatus {
        unknown, claim, redeem
    }

    public enum ABHolidayName {
        unknown, holiday, new_year, black_friday, cyber_monday, cyber_week, wpd
    }

    /**
     * The class has a no-arg constructor, so Gson runs the field initializers; keys absent from
     * the JSON keep those values, such as discount 1 and an empty promo_overlay.
     */
    public static class ABTestModel extends McActivityModel {
        private String promo_overlay = "";
        private String campaign_id;
        private String fc_cta_link;
        private String ink_cta_link;
        private String fp_cta_link;
        private String pb_cta_link;
        private String pt_cta_link;
        private String promo_code;
        private long end_time;
        private String tab;
        private String min_quantity;
        private String max_quantity;
        private int min_select_photo_count;
        private float discount = 1;
        private String discount_info;
        private String expire_info;

        private boolean is_active;
        private long last_order_ts;

        public boolean isIs_active() {
            return is_active;
        }

        public void setIs_active(boolean is_active) {
            this.is_active = is_active;
        }

        public long getLast_order_ts() {
            return last_order_ts;
        }

        public void setLast_order_ts(long last_order_ts) {
            this.last_order_ts = last_order_ts;
        }

        public String getMin_quantity() {
            return min_quantity;
        }

        public void setMin_quantity(String min_quantity) {
            this.min_quantity = min_quantity;
        }

        public String getMax_quantity() {
            return max_quantity;
        }

        public void setMax_quantity(String max_quantity) {
            this.max_quantity = max_quantity;
        }

        public String getFp_cta_link() {
            return fp_cta_link;
        }

        public void setFp_cta_link(String fp_cta_link) {
            this.fp_cta_link = fp_cta_link;
        }

        public String getPb_cta_link() {
            return pb_cta_link;
        }

        public void setPb_cta_link(String pb_cta_link) {
            this.pb_cta_link = pb_cta_link;
        }

        public String getPt_cta_link() {
            return pt_cta_link;
        }

        public void setPt_cta_link(String pt_cta_link) {
            this.pt_cta_link = pt_cta_link;
        }

        public String getPromo_overlay() {
            return promo_overlay;
        }

        public void setPromo_overlay(String promo_overlay) {
            this.promo_overlay = promo_overlay;
        }

        public String getCampaign_id() {
            return campaign_id;
        }

        public void setCampaign_id(String campaign_id) {
            this.campaign_id = campaign_id;
        }

        public String getFc_cta_link() {
            return fc_cta_link;
        }

        public void setInk_cta_link(String ink_cta_link) {
            this.ink_cta_link = ink_cta_link;
        }

        public String getInk_cta_link() {
            return ink_cta_link;
        }

        public void setFc_cta_link(String fc_cta_link) {
            this.fc_cta_link = fc_cta_link;
        }

        public String getPromo_code() {
            return promo_code;
        }

        public void setPromo_code(String promo_code) {
            this.promo_code = promo_code;
        }

        public long getEnd_time() {
            return end_time;
        }

        public void setEnd_time(long end_time) {
            this.end_time = end_time;
        }

        public String getTab() {
            return tab;
        }

        public void setTab(String tab) {
            this.tab = tab;
        }

        public int getMin_select_photo_count() {
            return min_select_photo_count;
        }

        public void setMin_select_photo_count(int min_select_photo_count) {
            this.min_select_photo_count = min_select_photo_count;
        }

        public float getDiscount() {
            return discount;
        }

        public void setDiscount(float discount) {
            this.discount = discount;
        }

        public String getDiscount_info() {
            return discount_info;
        }

        public void setDiscount_info(String discount_info) {
            this.discount_info = discount_info;
        }

        public String getExpire_info() {
            return expire_info;
        }

        public void setExpire_info(String expire_info) {
            this.expire_info = expire_info;
        }

        /**
         * end_time is compared in seconds since the epoch and must be strictly later than now. For
         * example, end_time 1000 with a clock of 999500 ms gives 999 < 1000, which is valid, while
         * 1000000 ms gives 1000, which is not. is_active and a non-empty promo_code are also
         * required.
         */
        public boolean is8x10SaleValid() {
            return is_active && !TextUtils.isEmpty(promo_code) && System.currentTimeMillis() / 1000 < end_time;
        }
    }
}
