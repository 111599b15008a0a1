package com.jallator.shippingaddress.data;

import com.jallator.shippingaddress.entity.AddressEntities;
import com.jallator.shippingaddress.entity.ShippingAddress;

import org.json.JSONObject;

import java.util.HashSet;

/**
 * US address-check switches and maps from the server's config, and the outcome of the last check:
 * the address as typed, the suggested one and the fields flagged on each.
 */
public class AddressDataSource {

    private static boolean isToggleSsBusinessAddress;
    private static boolean isSmartStreetEnable;
    private static boolean isStreetAutoComplete;
    private static JSONObject addressValidationMap = new JSONObject();
    private static JSONObject addressValidationDpvMap = new JSONObject();

    private static ShippingAddress originAddress;
    private static ShippingAddress smartAddress;
    private static HashSet<AddressEntities.AddressOption> noticeOptionEnums = new HashSet<>();
    private static HashSet<AddressEntities.AddressOption> errorOptionEnums = new HashSet<>();

    /**
     * Answer of a US address check: showMessage (a suggestion differs), hasError (a field could not
     * be matched), suggestionChanged, showDetailAction (the user must pick or edit).
     */
    public interface ValidationCallback {
        void onValidated(ShippingAddress address, boolean showMessage, boolean hasError,
                         boolean suggestionChanged, boolean showDetailAction);
    }

    /**
     * A ValidationCallback for callers that take the check's outcome under their own names; every
     * method does nothing unless overridden, and onValidated passes on to onAddressChecked.
     */
    public abstract static class AddressCallback implements ValidationCallback {
        @Override
        public void onValidated(ShippingAddress address, boolean showMessage, boolean hasError,
                                boolean suggestionChanged, boolean showDetailAction) {
            onAddressChecked(address, showMessage, hasError, suggestionChanged, showDetailAction);
        }

        public void onAddressChecked(ShippingAddress address, boolean showMessage, boolean hasError,
                                     boolean suggestionChanged, boolean showDetailAction) {
        }

        public void onResult(ShippingAddress address, boolean hasSuggestion, boolean isVerified,
                             boolean needSelect, boolean needEdit) {
        }

        public void onCheckError(String error) {
        }

        public void onError(String error) {
        }
    }

    public static void setIsToggleSsBusinessAddress(boolean value) {
        isToggleSsBusinessAddress = value;
    }

    public static void setIsSmartStreetEnable(boolean value) {
        isSmartStreetEnable = value;
    }

    public static boolean isIsSmartStreetEnable() {
        return isSmartStreetEnable;
    }

    public static void setIsStreetAutoComplete(boolean value) {
        isStreetAutoComplete = value;
    }

    public static boolean isIsStreetAutoComplete() {
        return isStreetAutoComplete;
    }

    /**
     * Footnote code → field name (address1, address2, city, state, zipcode) that a suggestion
     * changed.
     */
    public static void setAddressValidationMap(JSONObject map) {
        addressValidationMap = map != null ? map : new JSONObject();
    }

    /**
     * Delivery-point code → field name that could not be matched.
     */
    public static void setAddressValidationDpvMap(JSONObject map) {
        addressValidationDpvMap = map != null ? map : new JSONObject();
    }

    public static JSONObject getAddressValidationMap() {
        return addressValidationMap;
    }

    public static JSONObject getAddressValidationDpvMap() {
        return addressValidationDpvMap;
    }

    public static void setCheckResult(ShippingAddress origin, ShippingAddress smart,
                                      HashSet<AddressEntities.AddressOption> notices,
                                      HashSet<AddressEntities.AddressOption> errors) {
        originAddress = origin;
        smartAddress = smart;
        noticeOptionEnums = notices;
        errorOptionEnums = errors;
    }

    public static ShippingAddress getOriginAddress() {
        return originAddress;
    }

    public static ShippingAddress getSmartAddress() {
        return smartAddress;
    }

    public static HashSet<AddressEntities.AddressOption> getNoticeOptionEnums() {
        return noticeOptionEnums;
    }

    public static HashSet<AddressEntities.AddressOption> getErrorOptionEnums() {
        return errorOptionEnums;
    }
}
