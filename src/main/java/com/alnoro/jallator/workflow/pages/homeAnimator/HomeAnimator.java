package com.alnoro.jallator.workflow.pages.homeAnimator;

/**
 * The home's first-visit promotion for new users.
 */
public class HomeAnimator {

    private static boolean newUserPOSuppressed;

    /**
     * The running experiments say: don't show new users the promotion banner on the home.
     */
    public static void suppressNewUserPO() {
        newUserPOSuppressed = true;
    }

    public static boolean isNewUserPOSuppressed() {
        return newUserPOSuppressed;
    }
}
