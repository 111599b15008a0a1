package com.alnoro.wrenda.commonlibrary.model;

/**
 * The screen shape the app picks its full-screen pictures for.
 */
public enum DeviceType {
    /** A 16:9 phone. */
    DEFAULT,
    /** A tablet (smallest width 600dp or more). */
    PAD_3x4,
    /** A short 3:2 phone. */
    PHONE_3_5,
    /** A tall 18:9 (or taller) phone. */
    PHONE_1x2
}
