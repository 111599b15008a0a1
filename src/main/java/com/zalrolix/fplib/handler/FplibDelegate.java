package com.zalrolix.fplib.handler;

/**
 * What the host app lends the photo library to act on its behalf; the host hands its own in
 * through MyDealsUpsellHelper.initFaceDetection.
 */
public interface FplibDelegate {
}
