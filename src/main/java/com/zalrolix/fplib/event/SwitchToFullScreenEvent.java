package com.zalrolix.fplib.event;

/**
 * Asks the half-screen picker to take the whole screen.
 */
public class SwitchToFullScreenEvent {
}
