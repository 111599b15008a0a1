package com.alnoro.wrenda.commonlibrary.tools.color;

import com.alnoro.wrenda.commonlibrary.tools.ui.ViewUtils;

/**
 * Colours given as hex strings; ViewUtils parses them.
 */
public class HexColorParser {

    public static int colorWithHexString(String hexString) {
        return ViewUtils.colorWithHexString(hexString);
    }
}
