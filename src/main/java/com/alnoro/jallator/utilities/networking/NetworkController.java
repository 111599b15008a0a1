package com.alnoro.jallator.utilities.networking;

import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;

/**
 * Control over the app's backend requests as a whole.
 */
public class NetworkController {

    private static final NetworkController instance = new NetworkController();

    public static NetworkController sharedController() {
        return instance;
    }

    /**
     * Drops every backend request under way (the user left the flow that made them).
     */
    public void cancelAllRequests() {
        ApiClient.cancelAll();
    }
}
