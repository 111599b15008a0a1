/*
 * Called by ThreeDSecureHandler after a successful first verification step, just before it
 * continues the challenge.
 */
package com.zalrolix.pay.threedsecure;

public interface VerificationContinuation {
    void proceed();
}
