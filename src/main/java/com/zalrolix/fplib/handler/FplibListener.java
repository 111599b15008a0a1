package com.zalrolix.fplib.handler;

/**
 * The host app's listener of the photo library's events, handed in through
 * MyDealsUpsellHelper.initFaceDetection.
 */
public interface FplibListener {
}
