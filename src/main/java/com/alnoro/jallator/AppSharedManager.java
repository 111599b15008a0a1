package com.alnoro.jallator;

import com.alnoro.wrenda.commonlibrary.data.PreferenceStore;

/**
 * What the app remembers about the reminders it has shown the user.
 */
public class AppSharedManager {

    private static final String PREF_NEW_PHOTO_REMIND_SHOWN = "new_photo_remind_shown_at";

    private static final AppSharedManager instance = new AppSharedManager();

    public static AppSharedManager sharedManager() {
        return instance;
    }

    /**
     * The new-photo reminder was shown now: photos added until now are no longer new.
     */
    public void markNewPhotoRemindShown() {
        PreferenceStore.instance().putString(PREF_NEW_PHOTO_REMIND_SHOWN, String.valueOf(System.currentTimeMillis()));
    }

    /**
     * When the new-photo reminder was last shown (ms since the epoch), or 0 if never.
     */
    public long getNewPhotoRemindShownAt() {
        return Long.parseLong(PreferenceStore.instance().getString(PREF_NEW_PHOTO_REMIND_SHOWN, "0"));
    }
}
