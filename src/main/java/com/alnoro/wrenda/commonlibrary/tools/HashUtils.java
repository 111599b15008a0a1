package com.alnoro.wrenda.commonlibrary.tools;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashes as lower-case hex strings.
 */
public class HashUtils {

    /**
     * MD5 of the text: a short, stable key for a URL or a path, e.g. as a cache file name.
     */
    public static String getStringHash(String text) {
        return hash("MD5", text);
    }

    public static String getSHA256(String text) {
        return hash("SHA-256", text);
    }

    private static String hash(String algorithm, String text) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
