/*
 * Remembers, for each A/B key, the first variation value stored, keeping all entries in one JSON
 * object saved as a string under a single preference key. Writes keep the existing value, so the
 * first one stays until clearSaveRealRollResult removes the whole map.
 */
package com.zalrolix.repository;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.PreferenceStore;

import org.json.JSONException;
import org.json.JSONObject;

public class RealRollResultABTestManager {

    private static RealRollResultABTestManager instance;
    private static final String KEY_REAL_ROLL_RESULT = "key_real_roll_result";

    private RealRollResultABTestManager(){};

    public static RealRollResultABTestManager getInstance(){
        if(null == instance){
            synchronized (RealRollResultABTestManager.class){
                if(null == instance){
                    instance = new RealRollResultABTestManager();
                }
            }
        }

        return instance;
    }

    /**
     * 同一abKey只取一次ab_test的真实的roll单，缓存
     * */
    public void setRealRollResultIfNotHas(String abKey) {
        // If FPABTestRepository is not ready at this moment, "default_A" is stored, and later
        // calls will not overwrite it.
        String value = getRealRollResult(abKey);
        String key = getABKeyID(abKey);

        String oldMapStr = PreferenceStore.instance().getString(KEY_REAL_ROLL_RESULT, null);
        JSONObject newMapJsonObj;
        try{
            if(TextUtils.isEmpty(oldMapStr)){
                newMapJsonObj = new JSONObject();
                newMapJsonObj.put(key, value);
                PreferenceStore.instance().putString(KEY_REAL_ROLL_RESULT, newMapJsonObj.toString());
            }else{
                // If the stored string does not parse, the constructor throws, and the catch
                // leaves the preference unchanged.
                newMapJsonObj = new JSONObject(oldMapStr);
                if(!newMapJsonObj.has(key)){
                    newMapJsonObj.put(key, value);
                    PreferenceStore.instance().putString(KEY_REAL_ROLL_RESULT, newMapJsonObj.toString());
                }
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getRealRollResultByABKey(String abKey){
        String mapStr = PreferenceStore.instance().getString(KEY_REAL_ROLL_RESULT, null);
        JSONObject mapJsonObj;
        try{
            if(!TextUtils.isEmpty(mapStr)){
                mapJsonObj = new JSONObject(mapStr);
                String key = getABKeyID(abKey);
                // Returns null both when no map is stored and when this key has no entry.
                if(mapJsonObj.has(key)){
                    return mapJsonObj.optString(key);
                }
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void clearSaveRealRollResult(){
        PreferenceStore.instance().remove(KEY_REAL_ROLL_RESULT);
    }



    public static String getRealRollResult(String abKey) {

        if (!FPABTestRepository.isReady()) {
            // A repository that is not ready and a null variation value both yield "default_A", so
            // this method never returns null.
            return "default_A";
        }
        String value = FPABTestRepository.getVariationValueWithoutDefaultValue(abKey);

        if(null == value) {
            value = "default_A";
        }

        return  value;
    }

    public static String getABKeyID(String abKey) {

        // Example: abKey "frame_price" becomes "frame_price_realRollResult", the entry name used
        // inside the stored map.
        return abKey + "_realRollResult";
    }
}
