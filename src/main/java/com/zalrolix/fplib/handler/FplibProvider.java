package com.zalrolix.fplib.handler;

/**
 * The host app's source of data for the photo library, handed in through
 * MyDealsUpsellHelper.registerFplibProvider.
 */
public interface FplibProvider {
}
