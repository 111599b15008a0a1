package com.zalrolix.image.loader;

import java.util.Locale;

/**
 * Where an image URI points to.
 */
public final class ImageSource {

    public enum Scheme {
        /** A file:// URI (also file:///android_asset/…). */
        FILE,
        /** Any other URI. */
        UNKNOWN;

        public static Scheme ofUri(String uri) {
            return uri != null && uri.toLowerCase(Locale.US).startsWith("file://") ? FILE : UNKNOWN;
        }
    }
}
