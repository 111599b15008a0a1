package com.zalrolix.screens.mydeals.upsell.holidaycard.model;

import com.alnoro.wrenda.commonlibrary.data.PreferenceStore;
import com.zalrolix.mydeaslib.MyDealsProduct;

/**
 * What the holiday-card upsell remembers between launches.
 */
public class MDCardCacheManager {

    private static final String PREF_PCU_SHOWN = "holiday_card_pcu_shown";

    private static final MDCardCacheManager instance = new MDCardCacheManager();

    /** The deal the holiday-card upsell was opened for. */
    private MyDealsProduct holidaySource;

    public static MDCardCacheManager getInstance() {
        return instance;
    }

    /**
     * Whether the holiday-card offer was already shown.
     */
    public void setPCUShown(boolean shown) {
        PreferenceStore.instance().putBoolean(PREF_PCU_SHOWN, shown);
    }

    public boolean hasPCUShown() {
        return PreferenceStore.instance().getBoolean(PREF_PCU_SHOWN, false);
    }

    public void setHolidaySource(MyDealsProduct source) {
        holidaySource = source;
    }

}
