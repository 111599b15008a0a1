/*
 * Keeps one JSON object of overlay-promo diagnostics for the install and saves it as a string
 * under promo_overlay_logging after each record call. The eagerly built singleton loads the saved
 * JSON, or falls back to an empty object. getLogData fills in defaults from PromoOverlayState
 * while the log is empty. recordPromoShown overwrites the fields of the latest show, while the
 * smaller record methods add single fields. Those smaller methods do nothing while logData is
 * null, which follows a failed recordPromoShown, until recordPromoShown, getLogData or clearLog
 * creates a new object.
 */
package com.alnoro.jallator.utilities.networking;

import java.util.Locale;
import java.util.UUID;

import org.json.JSONObject;

import com.alnoro.jallator.info.InstallInfo;
import com.alnoro.wrenda.commonlibrary.data.PreferenceStore;

public class PromoOverlayLogger
{
    /**
     * Saved by ordinal, so reordering these constants changes the meaning of logs saved earlier.
     */
    public enum PromoType
    {
        FIRST_LAUNCH,
        NEW_CUSTOMER,
        RETURN_CUSTOMER,
    };
    
    /**
     * recordPromoShown saves ordinal(), not code, and the two match (0 to 5) only for the current
     * order.
     */
    public enum ShownPlace
    {
        HOME(0),
        SELECT_PHOTO(1),
        SELECT_SIZE(2),
        EDIT_ADDRESS(3),
        REVIEW_ADDRESS(4),
        SHOPPING_CART(5);
        
        private int code = 0;
        
        private ShownPlace(int code)
        {
            this.code = code;
        }
    };
    
    /**
     * Becomes null only when recordPromoShown throws.
     */
    private JSONObject logData = null;
    
    // All the data is for one install
    private String installId = null;
    
    /**
     * Built when the class loads, so the saved log is read on first use of the class.
     */
    private static PromoOverlayLogger instance = new PromoOverlayLogger();
    
    private PromoOverlayLogger()
    {
        try 
        {
            // If reading the install id fails, installId stays null and recordPromoShown fills it
            // lazily. If the saved JSON can't be parsed, the log starts empty.
            installId = InstallInfo.getInstallID();
            String json = PreferenceStore.instance().getString("promo_overlay_logging", null);
            if (json != null)
            {
                logData = new JSONObject(json);
            }
            else
            {
                logData = new JSONObject();
            }
        }
        catch (Exception e)
        {
            logData = new JSONObject();
        }
        
        try
        {
            // Clear unwanted data
            logData.remove("hasRequestedTimesForCurrentLaunch");
            // Removes the request counter and all 20 failure slots from the loaded log only in
            // memory, and storage keeps them until the next save.
            for (int i = 0; i < 20; ++ i)
            {
                logData.remove("failedReason_" + i); 
            }
        }
        catch (Exception e) {
        }
    }
    
    public static PromoOverlayLogger getInstance()
    {
        return instance;
    }
    
    public JSONObject getLogData() 
    {
        if (logData == null)
        {
            logData = new JSONObject();
        }
        
        // Defaults apply only to an empty log, for example after clearLog, and they are not saved
        // here.
        if (logData.length() <= 0)
        {
            // Default values.
            try 
            {
                logData.put("isActiveForDisplay", PromoOverlayState.getInstance().isActiveForDisplay());
                logData.put("hasShownCurrentPromoOverlay", PromoOverlayState.getInstance().hasShownCurrentPromoOverlay());
                logData.put("hasAppliedCurrentPromoOverlay", PromoOverlayState.getInstance().hasAppliedCurrentPromoOverlay());
                logData.put("hasAppliedPromoOverlayOnCurrentLaunch", PromoOverlayState.getInstance().hasAppliedPromoOverlayOnCurrentLaunch());
            } 
            catch (Exception e) 
            {
            }
        }
        
        return this.logData;
    }
        
    /**
     * A null Boolean flag leaves its earlier value in place, while the other fields are
     * overwritten on every call. Any exception, including a failed save, sets the whole in-memory
     * log to null.
     */
    public void recordPromoShown(boolean isShown, long requestTimeStamp, long shownTimeStamp, int expireHours,
                                 String promoCode, PromoType type, PromoOverlayLogger.ShownPlace shownPlace, 
                                 String adid, JSONObject serverResponse,
                                 Boolean isActiveForDisplay, Boolean isActiveForApply,
                                 Boolean hasShownCurrentPromoOverlay, Boolean hasAppliedCurrentPromoOverlay,
                                 Boolean hasAppliedPromoOverlayOnCurrentLaunch)
    {
        if (logData == null)
        {
            logData = new JSONObject();
        }
        
        // Write the data from parameters
        try 
        {
            logData.put("isShown", isShown);
            logData.put("requestTimeStamp", requestTimeStamp);
            logData.put("shownTimeStamp", shownTimeStamp);
            logData.put("promoCode", promoCode);
            logData.put("expireHours", expireHours);
            if (type != null)
            {
                logData.put("type", type.ordinal()); // Java enum
            }
            
            if (shownPlace != null)
            {
                logData.put("shownPlace", shownPlace.ordinal());
            }
            else
            {
                logData.put("shownPlace", -1);
            }
            
            
            if (adid != null)
            {
                logData.put("ADID", adid);
            }
            
            // Get from sharedPreference
            if (installId == null)
            {
                // Uses the stored client_uuid, or else a new random uppercase UUID, which is kept
                // only in installId and the log and is not written back to client_uuid.
                installId = PreferenceStore.instance().getString("client_uuid", UUID.randomUUID().toString().toUpperCase(Locale.US));
            }
            logData.put("installID", installId);
            
            if (serverResponse != null)
            {
                logData.put("serverResponse", serverResponse);
            }
            
            // Seconds since the epoch, taken from the device clock.
            logData.put("deviceLocalTime", (long)(System.currentTimeMillis() / 1000));
            
            if (isActiveForDisplay != null)
            {
                logData.put("isActiveForDisplay", isActiveForDisplay);
            }
            
            if (isActiveForApply != null)
            {
                logData.put("isActiveForApply", isActiveForApply);
            }
            
            if (hasShownCurrentPromoOverlay != null)
            {
                logData.put("hasShownCurrentPromoOverlay", hasShownCurrentPromoOverlay);
            }
            
            if (hasAppliedCurrentPromoOverlay != null)
            {
                logData.put("hasAppliedCurrentPromoOverlay", hasAppliedCurrentPromoOverlay);
            }
            
            if (hasAppliedPromoOverlayOnCurrentLaunch != null)
            {
                logData.put("hasAppliedPromoOverlayOnCurrentLaunch", hasAppliedPromoOverlayOnCurrentLaunch);
            }
            
            // Force save when record
            PreferenceStore.instance().putString("promo_overlay_logging", logData.toString());
        } 
        catch (Exception e) 
        {
            logData = null;
        }
    }
    
    public void clearLog()
    {
        // A fresh object rather than null, so the record methods keep working after a clear.
        logData = new JSONObject();
        PreferenceStore.instance().remove("promo_overlay_logging");
    }
    
    public void recordRequestCount(int numberOfRequestForEachLaunch)
    {
        if (logData == null)
        {
            return;
        }
        
        try
        {
            // Overwritten on every call, so it holds only the latest count.
            logData.put("hasRequestedTimesForCurrentLaunch", numberOfRequestForEachLaunch);
            PreferenceStore.instance().putString("promo_overlay_logging", logData.toString());
        }
        catch (Exception e)
        {
            
        }
        
    }
    
    public void recordServerResponse(JSONObject response)
    {
        if (logData == null)
        {
            return;
        }
        
        try
        {
            if (response != null)
            {
                logData.put("lastServerResponse", response);
            }
            
            PreferenceStore.instance().putString("promo_overlay_logging", logData.toString());
        }
        catch (Exception e)
        {
            
        }
    }
    
    public void recordFailedReason(int code, String reason)
    {
        if (logData == null)
        {
            return;
        }
        
        // Keep at most 20 failure slots
        try
        {
            // code % 20 picks the slot, so codes 3 and 23 both write failedReason_3 and the later
            // one wins. A negative code such as -3 gives failedReason_-3.
            logData.put("failedReason_" + (code % 20), code + "," + reason);
            PreferenceStore.instance().putString("promo_overlay_logging", logData.toString());
        }
        catch (Exception e)
        {
            
        }
    }
    
    public void recordValue(String key, String value)
    {
        if (logData == null)
        {
            return;
        }
        
        try
        {
            // Any key can be written, including one that recordPromoShown also uses.
            logData.put(key, value);
            PreferenceStore.instance().putString("promo_overlay_logging", logData.toString());
        }
        catch (Exception e)
        {
            
        }
    }
    
    public String getValue(String key)
    {
        if (logData == null)
        {
            return null;
        }
        
        try
        {
            // optString gives an empty string for a missing key, so null comes back only while
            // logData is null.
            return logData.optString(key);
        }
        catch (Exception e)
        {
            
        }
        
        return null;
    }
}
