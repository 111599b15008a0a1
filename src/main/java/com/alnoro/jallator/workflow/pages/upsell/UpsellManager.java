package com.alnoro.jallator.workflow.pages.upsell;

/**
 * The upsell flow the user is in.
 */
public class UpsellManager {

    private static final UpsellManager instance = new UpsellManager();

    private String drawerModule;

    public static UpsellManager getInstance() {
        return instance;
    }

    /**
     * The drawer entry that started the current upsell flow, or null when it did not start from
     * the drawer.
     */
    public String getDrawerModule() {
        return drawerModule;
    }
}
