package com.alnoro.wrenda.commonlibrary.tools.number;

/**
 * Reads numbers the server sends as text.
 */
public class NumberUtils {

    /**
     * "12" gives 12, "12.7" gives 12; null or anything else gives 0.
     */
    public static int stringToInt(String text) {
        try {
            return (int) Double.parseDouble(text.trim());
        } catch (NullPointerException | NumberFormatException e) {
            return 0;
        }
    }
}
