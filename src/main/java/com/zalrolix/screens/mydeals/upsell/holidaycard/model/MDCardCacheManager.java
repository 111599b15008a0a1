package com.zalrolix.screens.mydeals.upsell.holidaycard.model;

import com.alnoro.wrenda.commonlibrary.data.PreferenceStore;

/**
 * What the holiday-card upsell remembers between launches.
 */
public class MDCardCacheManager {

    private static final String PREF_PCU_SHOWN = "holiday_card_pcu_shown";

    private static final MDCardCacheManager instance = new MDCardCacheManager();

    public static MDCardCacheManager getInstance() {
        return instance;
    }

    /**
     * Whether the holiday-card offer was already shown.
     */
    public void setPCUShown(boolean shown) {
        PreferenceStore.instance().putBoolean(PREF_PCU_SHOWN, shown);
    }
}
