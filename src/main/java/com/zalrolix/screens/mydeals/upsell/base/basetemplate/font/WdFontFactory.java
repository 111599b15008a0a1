package com.zalrolix.screens.mydeals.upsell.base.basetemplate.font;

/**
 * Makes the font items of the fonts the app ships in its assets.
 */
public class WdFontFactory {

    /**
     * @param assetPath the font file's path under the assets, e.g. "fonts/Sen-Bold.ttf"
     * @param fileName  the file's own name
     */
    public static FontItem createWDFontObject(String name, String displayName, String face,
                                              String assetPath, String fileName) {
        return new FontItem.FontStyleBuilder()
                .setName(name)
                .setDisplayName(displayName)
                .setFace(face)
                .setAsset(assetPath, fileName)
                .build();
    }
}
