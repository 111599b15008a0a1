package com.alnoro.wrenda.commonlibrary.model;

/**
 * The screen shape the app picks its full-screen pictures for.
 */
public enum DeviceType {
    /** A 16:9 phone. */
    DEFAULT("16/9"),
    /** A tablet (smallest width 600dp or more). */
    PAD_3x4("4/3"),
    /** A short 3:2 phone. */
    PHONE_3_5("3/2"),
    /** A tall 18:9 (or taller) phone. */
    PHONE_1x2("2/1");

    private final String ratio;

    DeviceType(String ratio) {
        this.ratio = ratio;
    }

    /**
     * The shape's long side over its short side, written "long/short".
     */
    public String getRatio() {
        return ratio;
    }
}
