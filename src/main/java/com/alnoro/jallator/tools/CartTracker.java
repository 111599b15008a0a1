package com.alnoro.jallator.tools;

/**
 * Reports to the backend why a cart was closed, as AnalyticsTracker does.
 */
public class CartTracker extends AnalyticsTracker {
}
