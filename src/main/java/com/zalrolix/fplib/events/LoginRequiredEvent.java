package com.zalrolix.fplib.events;

/**
 * A source page needs its user to sign in before it can list anything.
 */
public class LoginRequiredEvent {
}
