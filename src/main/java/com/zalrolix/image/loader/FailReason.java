package com.zalrolix.image.loader;

/**
 * Why an image could not be loaded. Kotlin code in com.zalrolix.image also names it
 * {@code com.zalrolix.image.FailReason}.
 */
public class FailReason {

    private final Throwable cause;

    /**
     * @param cause the error behind the failure; may be null
     */
    public FailReason(Throwable cause) {
        this.cause = cause;
    }

    public Throwable getCause() {
        return cause;
    }
}
