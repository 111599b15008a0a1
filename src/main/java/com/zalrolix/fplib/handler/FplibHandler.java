package com.zalrolix.fplib.handler;

/**
 * The host app's handler of the photo library's requests, handed in through
 * MyDealsUpsellHelper.registerFplibHandler.
 */
public interface FplibHandler {
}
