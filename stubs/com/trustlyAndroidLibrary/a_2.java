package com.trustlyAndroidLibrary;

/*
 * Stand-in for the Trustly Android SDK (not served; Trustly is a billing service), under the
 * names the app calls. Only the members the app calls.
 */
/** The checkout's events: a success, b redirect to another app, c abort, d error. */
public interface a_2 {
    void a(c event);

    void b(c event);

    void c(c event);

    void d(c event);
}
