package com.zalrolix.fplib.handler;

/**
 * The host app's observer of the photo library, handed in through
 * MyDealsUpsellHelper.registerFplibObserver.
 */
public interface FplibObserver {
}
