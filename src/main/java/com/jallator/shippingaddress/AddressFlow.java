/*
 * Process-wide static state that links a launching screen to the address screens. Callbacks are
 * stored in a HashMap keyed by a context tag, the launching activity's class string. Every
 * dispatch method looks the tag up and does nothing when no callback is registered, so events
 * after release(tag) are silently dropped. It also holds the last edited address and an address id
 * picked from outside the SDK, which ShippingAddressSdk sets and reads. No member is synchronized.
 */
package com.jallator.shippingaddress;

import com.jallator.shippingaddress.entity.ShippingAddress;
import com.alnoro.wrenda.commonlibrary.data.CountryData;

import java.util.HashMap;

public class AddressFlow {
    /**
     * Holds one callback per tag: registering again under the same tag replaces the previous one,
     * and an entry stays until release is called.
     */
    private static final HashMap<String, AddressCallback> callbacks = new HashMap<>();

    private static ShippingAddress lastEditAddress;

    private static String outsideSelectAddressId;
    public static void setLastEditAddress(ShippingAddress address) {
        lastEditAddress = address;
    }

    public static ShippingAddress getLastEditAddress() {
        return lastEditAddress;
    }

    public enum StartAddressSource {
        ShoppingCart,
        Unknown
    }
    private static StartAddressSource startAddressSourceName = StartAddressSource.Unknown;

    public static void setStartAddressSourceName(StartAddressSource source) {
        startAddressSourceName = source;
    }

    public static void setOutsideSelectAddressId(String id) {
        outsideSelectAddressId = id;
    }

    public static String getOutsideSelectAddressId() {
        return outsideSelectAddressId;
    }

    public static void setCallback(String contextTag, AddressCallback callback) {
        callbacks.put(contextTag, callback);
    }

    public static VerifyCallback getPrisonVerifyCallback(String contextTag){
        AddressCallback cb = callbacks.get(contextTag);
        return cb != null? cb.getVerifyCallback():null;
    }

    /**
     * All three must hold: a callback exists for the tag, CountryData reports US, and that
     * callback supplies a VerifyCallback.
     */
    public static boolean isNeedPrisonVerify(String contextTag){
        AddressCallback cb = callbacks.get(contextTag);
        return  cb != null && CountryData.isUS() && cb.getVerifyCallback() != null;
    }

    public static void clickNewAddress(String contextTag){
        VerifyCallback cb = getPrisonVerifyCallback(contextTag);
        if (cb != null){
            cb.onNewAddress();
        }
    }

    public static void clickStartOver(String contextTag){
        VerifyCallback cb = getPrisonVerifyCallback(contextTag);
        if (cb != null){
            cb.onStartOver();
        }
    }

    public static void onAddressGot(String contextTag, ShippingAddress address) {
        AddressCallback cb = callbacks.get(contextTag);
        if (cb != null) {
            cb.onAddressGot(address);
        }
    }

    public static void onCancelAddressSelect(String contextTag, ShippingAddress address) {
        AddressCallback cb = callbacks.get(contextTag);
        if (cb != null) {
            cb.onCancelAddressSelect(address);
        }
    }

    public static void release(String contextTag) {
        callbacks.remove(contextTag);
    }
}
