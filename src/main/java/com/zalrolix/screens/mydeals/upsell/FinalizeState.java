package com.zalrolix.screens.mydeals.upsell;

/**
 * Whether an upsell item shows its finalize (order summary) step.
 */
public enum FinalizeState {
    UIFinalizeShown,
    UIFinalizeHidden
}
