package com.alnoro.wrenda.commonlibrary.model;

/**
 * The backends the app can talk to: the live one, the staging one, or one at an address the
 * developer types in (e.g. a local stand-in).
 */
public enum ServerKind {
    PRODUCTION,
    STAGE,
    CUSTOM
}
