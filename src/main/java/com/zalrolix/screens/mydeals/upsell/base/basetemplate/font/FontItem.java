/*
 * Holds the settings of one caption font, filled by the nested builder. Each builder setter writes
 * straight into a single FontItem and returns the builder, and build hands back that same
 * instance. A font counts as local when its asset path is non-empty, and getFaceUrl picks the
 * asset path or the URL on that test. Numeric settings start at 0 and strings at null, except
 * textScale, which starts at 1.
 */
package com.zalrolix.screens.mydeals.upsell.base.basetemplate.font;

import android.text.TextUtils;

/**
 * One font a template offers for its captions: a font shipped in the app's assets, or one the
 * feed names by URL. Built with {@link FontStyleBuilder}.
 */
public class FontItem {

    private String name;
    private String displayName;
    private String face;
    private String faceUrl;
    private String faceUrlSmall;
    private String assetPath;
    private String fileName;
    private String charRanges;
    private int textTracking;
    private int sort;
    private int editFontSize;
    /**
     * Starts at 1 so that an item built without setTextScale keeps its scale unchanged, while the
     * other numbers stay 0.
     */
    private float textScale = 1f;
    private float textTopOffset;
    private float textSpacing;
    private float lineSpacing;
    private float textPaddingScale;

    public int getSort() {
        return sort;
    }

    /**
     * The font's file: its asset path for a local font, else its URL.
     */
    public String getFaceUrl() {
        // When both setAsset("fonts/Sen-Bold.ttf", …) and setFaceUrl were called, this returns
        // "fonts/Sen-Bold.ttf" and the URL is ignored.
        return isLocal() ? assetPath : faceUrl;
    }

    /**
     * A font shipped in the app's assets needs no download.
     */
    public boolean isLocal() {
        // TextUtils.isEmpty treats null and "" alike, so setAsset("", name) still gives a remote
        // font.
        return !TextUtils.isEmpty(assetPath);
    }

    /**
     * Uses the same test as isLocal, so the two always agree.
     */
    public boolean isBuiltIn() {
        return isLocal();
    }

    public static class FontStyleBuilder {
        /**
         * Every setter writes to this one object, so one builder yields one item.
         */
        private final FontItem item = new FontItem();

        public FontStyleBuilder setName(String name) {
            item.name = name;
            return this;
        }

        public FontStyleBuilder setDisplayName(String displayName) {
            item.displayName = displayName;
            return this;
        }

        public FontStyleBuilder setFace(String face) {
            item.face = face;
            return this;
        }

        public FontStyleBuilder setFaceUrl(String faceUrl) {
            item.faceUrl = faceUrl;
            return this;
        }

        public FontStyleBuilder setFaceUrlSmall(String faceUrlSmall) {
            item.faceUrlSmall = faceUrlSmall;
            return this;
        }

        /**
         * Writes the same field as setFaceUrlSmall, so whichever of the two is called last wins.
         */
        public FontStyleBuilder setSmallFaceUrl(String faceUrlSmall) {
            return setFaceUrlSmall(faceUrlSmall);
        }

        /**
         * The path alone decides isLocal, and fileName is only stored.
         */
        public FontStyleBuilder setAsset(String assetPath, String fileName) {
            item.assetPath = assetPath;
            item.fileName = fileName;
            return this;
        }

        public FontStyleBuilder setTextTracking(int textTracking) {
            item.textTracking = textTracking;
            return this;
        }

        public FontStyleBuilder setSort(int sort) {
            item.sort = sort;
            return this;
        }

        public FontStyleBuilder setTextScale(float textScale) {
            item.textScale = textScale;
            return this;
        }

        public FontStyleBuilder setTextTopOffset(float textTopOffset) {
            item.textTopOffset = textTopOffset;
            return this;
        }

        public FontStyleBuilder setEditFontSize(int editFontSize) {
            item.editFontSize = editFontSize;
            return this;
        }

        public FontStyleBuilder setTextSpacing(float textSpacing) {
            item.textSpacing = textSpacing;
            return this;
        }

        public FontStyleBuilder setLineSpacing(float lineSpacing) {
            item.lineSpacing = lineSpacing;
            return this;
        }

        public FontStyleBuilder setTextPaddingScale(float textPaddingScale) {
            item.textPaddingScale = textPaddingScale;
            return this;
        }

        public FontStyleBuilder setCharRanges(String charRanges) {
            item.charRanges = charRanges;
            return this;
        }

        /**
         * Returns the builder's own instance rather than a copy, so any setter called afterwards
         * changes the item already handed out.
         */
        public FontItem build() {
            return item;
        }
    }
}
