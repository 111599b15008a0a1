/*
 * Builds the names and parameter maps of the home's Mc campaign events and sends them in one of
 * two ways. Server events go through AnalyticsTracker and fixed-name Amplitude events go through
 * AnalyticsTools. A server event travels as a HashMap whose "event" entry holds its name;
 * trackEvents strips that entry and sends the rest as the event's attributes. Screen ids are
 * derived from the UpsellType name, so the click event names depend on each type's name starting
 * with a two-character prefix.
 */
package com.zalrolix.screens.mydeals.upsell.mc;

import com.alnoro.jallator.workflow.pages.upsell.UpsellType;
import com.alnoro.wrenda.commonlibrary.analytics.AnalyticsTracker;
import com.alnoro.wrenda.commonlibrary.tools.AnalyticsTools;

import java.util.HashMap;

/**
 * Events of the home's Mc entries: server events (track/events) named after the campaign, and
 * Amplitude events.
 */
public class McTracking {

    /**
     * The campaign's screen id, e.g. "mc_canvas" for McCanvas; "home" for Baseline.
     */
    public static String getScreenId(UpsellType type) {
        if (type == UpsellType.Baseline) {
            return "home";
        }
        // Drops the first two characters of the type's name and lower-cases the rest, so McCanvas
        // gives "canvas" and then "mc_canvas". A name shorter than two characters makes substring
        // throw.
        return "mc_" + type.name().substring(2).toLowerCase();
    }

    public static String getHomeClickEventName(UpsellType type) {
        // For McCanvas this gives "click_mc_canvas_home"; for Baseline it gives "click_home_home".
        return "click_" + getScreenId(type) + "_home";
    }

    public static String getBannerClickEventName(UpsellType type) {
        return "click_" + getScreenId(type) + "_banner";
    }

    public static void trackMcMenuHomeClick(UpsellType type, String eventName) {
        trackEvents(event(eventName, type));
    }

    /**
     * attributes may be null; its entries go with the event.
     */
    public static void trackMcMenuBannerClick(UpsellType type, String eventName, HashMap<String, Object> attributes) {
        HashMap<String, Object> params = event(eventName, type);
        if (attributes != null) {
            // The attributes are put after the event's own entries, so an attributes map with an
            // "event" or "mc_type" key replaces them.
            params.putAll(attributes);
        }
        trackEvents(params);
    }

    public static void trackMcMenuHomeView(UpsellType type, String screenId) {
        HashMap<String, Object> params = event("enter_screen", type);
        // The screen id comes from the caller, not from getScreenId, so it may differ from the
        // type's own id.
        params.put("screen_id", screenId);
        trackEvents(params);
    }

    public static void ampTrackMcABHomeBannerClick(UpsellType type) {
        AnalyticsTools.sendAmplitudeEvent("Mc AB Home Banner Tapped " + type.name());
    }

    public static void ampTrackMcMenuHomeBannerClick() {
        AnalyticsTools.sendAmplitudeEvent("Mc Home Banner Tapped");
    }

    public static void newTrackMcMenuHomeBannerClick() {
        AnalyticsTools.sendAmplitudeEvent("Home Banner Tapped");
    }

    public static void newTrackMcMenuHomeView() {
        AnalyticsTools.sendAmplitudeEvent("Home Banner Viewed");
    }

    public static void ampTrackMcMenuHomeDisplayed() {
        AnalyticsTools.sendAmplitudeEvent("Mc Home Displayed");
    }

    public static void ampTrackMcMenuAddressSelectionScreenDisplayed() {
        AnalyticsTools.sendAmplitudeEvent("Mc Address Selection Displayed");
    }

    /**
     * The address screens were entered.
     */
    public static void trackMcMenuAddressView() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("event", "enter_screen");
        params.put("screen_id", "mc_address");
        trackEvents(params);
    }

    public static void ampTrackMcMenuDesignView() {
        AnalyticsTools.sendAmplitudeEvent("Mc Design Displayed");
    }

    /**
     * A designer screen was entered.
     */
    public static void trackMcMenuDesignView(String screenId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("event", "enter_screen");
        params.put("screen_id", screenId);
        trackEvents(params);
    }

    /**
     * Sends the map as one server event; its "event" entry names it.
     */
    public static void trackEvents(HashMap<String, Object> params) {
        // The map is copied so that removing "event" leaves the caller's map unchanged. With no
        // "event" entry, String.valueOf sends the name "null".
        HashMap<String, Object> rest = new HashMap<>(params);
        Object name = rest.remove("event");
        AnalyticsTracker.getInstance().trackEvents(String.valueOf(name), rest, null);
    }

    private static HashMap<String, Object> event(String name, UpsellType type) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("event", name);
        // The enum constant's name, e.g. "McCanvas", not the lower-cased screen id.
        params.put("mc_type", type.name());
        return params;
    }
}
