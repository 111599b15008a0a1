/*
 * Holds one tracking event's type, payload, label and numeric code.
 */
package com.zalrolix;

public class TrackingEvent {
    public EventType type;
    public Object payload;
    public String label;
    public int code;

    public enum EventType {
        onPCAShow
    }
}
