package com.zalrolix.utils;

import com.alnoro.jallator.PurpleRainApp;
import com.bumptech.glide.Glide;

/**
 * Frees the images held in memory when the screens that showed them close: the background
 * picker, and the designer while the address screens, which show none of them, are open.
 */
public class CacheManager {

    private static final CacheManager instance = new CacheManager();

    public static CacheManager getInstance() {
        return instance;
    }

    /**
     * Drops the decoded images kept in memory; the disk cache stays. Main thread only.
     */
    public void clear() {
        Glide.get(PurpleRainApp.getLastInstance()).clearMemory();
    }

    /**
     * Before the address screens open.
     */
    public void prepareAddressFlow() {
        clear();
    }

    /**
     * Once an address is chosen, before the next screen loads its own images.
     */
    public void finishAddressFlow() {
        clear();
    }
}
