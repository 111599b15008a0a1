package com.alnoro.wrenda.commonlibrary.tools.ui;

/**
 * Strips emoji from text the user typed, for fields the server takes as plain text.
 */
public class EmojiUtils {

    public static String removeEmoji(String content) {
        if (content == null) {
            return null;
        }
        StringBuilder text = new StringBuilder(content.length());
        content.codePoints().filter(c -> !isEmoji(c)).forEach(text::appendCodePoint);
        return text.toString();
    }

    /**
     * Pictographs and symbols of plane 1, the tags of plane 14, the emoji blocks of the basic
     * plane, and the joiner and variation selector that build emoji sequences.
     */
    private static boolean isEmoji(int codePoint) {
        return (codePoint >= 0x1F000 && codePoint <= 0x1FFFF)
                || (codePoint >= 0xE0000 && codePoint <= 0xE007F)
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF)
                || codePoint == 0x200D
                || (codePoint >= 0xFE00 && codePoint <= 0xFE0F);
    }
}
