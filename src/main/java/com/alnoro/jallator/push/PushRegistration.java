/*
 * Sends a push token to the analytics server and stores it locally once the server accepts it.
 * asyncRegister runs register on the app's background runner. register hands the token and push
 * type to AnalyticsTracker, whose listener saves the ID on success and logs the error text on
 * failure. The saved ID lives in PreferenceStore under a single key.
 */
package com.alnoro.jallator.push;

import android.content.Context;
import android.os.AsyncTask;

import com.alnoro.jallator.PurpleRainApp;
import com.alnoro.jallator.tools.AnalyticsLogger;
import com.alnoro.jallator.utilities.networking.AnalyticsTracker;
import com.alnoro.wrenda.commonlibrary.data.PreferenceStore;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.alnoro.wrenda.commonlibrary.tools.download.FileDownloader;

import org.json.JSONObject;

public final class PushRegistration {
	
	/**
	 * Register push ID to server
	 * @param context
	 * @param regId
	 * @param packageName
	 * @param isAmazon
	 */
	public static void asyncRegister(final Context context, final String regId, final String packageName, final boolean isAmazon) {
		PurpleRainApp.getLastInstance().runInBackground(new Runnable() {
			@Override
			public void run() {
				PushRegistration.register(context, regId, packageName, isAmazon);
			}
		});
	}
	
	/**
	 * Returns true once the request has been handed off; the server's answer arrives later through
	 * the listener, so true does not mean the token was stored.
	 */
	public static boolean register(Context context, String regId, String packageName, boolean isAmazon) {
			Logger.i("FCM", "registering device (regId = " + regId + ")");
			try {
				sendTokenToServer(regId, packageName, isAmazon);
			}
			catch (Exception e1) {
				return false;
			}
		return true;
	}
	
    private static void sendTokenToServer(final String regId, final String packageName, boolean isAmazon) {
    	
    	Logger.s("Action", "Register push token");
    	
    	String pushType = "GCM";
		// Amazon devices report AMAZON and all others GCM.
		if (isAmazon) pushType = "AMAZON";
		try {
				boolean isFirstLaunch = PurpleRainApp.getLastInstance().isFirstLaunch;
				AnalyticsTracker.getsInstance().registerPushToken(regId, pushType, isFirstLaunch, packageName,
						new AnalyticsTracker.AnalyticsListener() {

							@Override
							public void onSuccess(JSONObject successObj) {
								setRegisterID(regId);
							}

							@Override
							public void onFailure(JSONObject errorObj) {
								AnalyticsLogger.error(errorObj.optString(FileDownloader.ERROR_KEY));
							}
						});
				
         } catch (Exception e1) {
                 e1.printStackTrace();

         }
    
    }
    
    
    public static void setRegisterID(String regID)
    {
    	// A null ID removes the stored key instead of writing a null value.
    	if (regID == null)
    	{
    		PreferenceStore.instance().remove("register_push_id");
    	}
    	else
    	{
    		PreferenceStore.instance().putString("register_push_id", regID);
    	}
    }
    
    public static String getRegisterID()
    {
    	// Returns an empty string when no ID has been stored.
    	return PreferenceStore.instance().getString("register_push_id", "");
    }
    
  	static AsyncTask<Void, Void, Void> pendingTask = null;
}
