package com.alnoro.jallator.push;

import android.content.Context;
import android.text.TextUtils;

import com.alnoro.jallator.AppController;

/**
 * Moves the push registration to another install id.
 */
public class PushTokenHelper {

    /**
     * Registers the stored push token again (now under installId) and drops the temporary id.
     */
    public static void uploadPushTokenAndRemoveTempInstallId(Context context, String installId) {
        String token = PushRegistration.getRegisterID();
        if (!TextUtils.isEmpty(token)) {
            PushRegistration.asyncRegister(context, token, context.getPackageName(), false);
        }
        AppController.sharedController().setTempInstallId("");
    }
}
