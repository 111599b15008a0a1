package com.alnoro.jallator;

/**
 * App-wide controller state that a developer can reset.
 */
public class AppController {

    /**
     * Settings key of the signed-in session.
     */
    public static final String PREF_KEY_SESSION = "session_key";

    private static final AppController instance = new AppController();

    /**
     * An install id taken over from an earlier install, until the push token is registered
     * under it.
     */
    private String tempInstallId = "";

    public static AppController sharedController() {
        return instance;
    }

    public void setTempInstallId(String installId) {
        tempInstallId = installId;
    }

    public void reset() {
        tempInstallId = "";
    }
}
