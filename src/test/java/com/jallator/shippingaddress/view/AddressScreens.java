/*
 * Prepares the shipping address module and drives its screens from Robolectric tests the way a
 * customer would. configure gives the module's singleton a fixed address config directly. startApp
 * instead clears that singleton and waits until the app's start screen has loaded a configuration
 * from the backend. openNewAddress has the module start its form from a bare caller activity, then
 * builds the screen from the intent that caller recorded. type, pickState and typeUsAddress then
 * fill the form, idle flushes the main looper after each step, and got collects every address the
 * module hands back.
 */
package com.jallator.shippingaddress.view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.alnoro.wrenda.commonlibrary.data.ActivityNames;
import com.alnoro.wrenda.commonlibrary.model.CountryCode;
import com.jallator.shippingaddress.AddressCallback;
import com.jallator.shippingaddress.Configuration;
import com.jallator.shippingaddress.ShippingAddressSdk;
import com.jallator.shippingaddress.VerifyCallback;
import com.jallator.shippingaddress.entity.ShippingAddress;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets the address module up the way the app's config load does, and drives its screens as a user.
 */
public class AddressScreens {

    /**
     * Bare activity the module starts its screens from; its shadow records those start intents for
     * startedIntent to read.
     */
    public final Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
    public final List<ShippingAddress> got = new ArrayList<>();

    /**
     * Records each returned address in got and passes the caller to the module's releaseActivity;
     * a cancel is ignored and no verify callback is supplied.
     */
    public final AddressCallback callback = new AddressCallback() {
        @Override
        public void onAddressGot(ShippingAddress address) {
            got.add(address);
            ShippingAddressSdk.getInstance().releaseActivity(caller);
        }

        @Override
        public void onCancelAddressSelect(ShippingAddress address) {
        }

        @Override
        public VerifyCallback getVerifyCallback() {
            return null;
        }
    };

    /**
     * Types into the US form; the state is picked by its code.
     */
    public void typeUsAddress(Activity activity, String street, String city, String state, String zip) {
        type(activity.findViewById(com.zalrolix.fpnl.R.id.addressLine1), street);
        type(activity.findViewById(com.zalrolix.fpnl.R.id.city), city);
        pickState(activity, state);
        type(activity.findViewById(com.zalrolix.fpnl.R.id.postcode), zip);
    }

    /** Picks the form's state by its code; the name the picker offers for it, null if none. */
    public static String pickState(Activity activity, String state) {
        com.jallator.shippingaddress.view.addressview.StateSpinner states = activity.findViewById(com.zalrolix.fpnl.R.id.stateSpinner);
        String name = null;
        // Every row is checked with no early exit, so if two rows shared a code the last one would
        // stay selected; a code no row has, such as an empty string, leaves the selection as it
        // was and returns null.
        for (int row = 0; row < states.getCount(); row++) {
            if (states.getStateList().get(row).code.equals(state)) {
                states.setSelection(row);
                name = states.getStateList().get(row).name;
            }
        }
        // Lets posted selection work run before the caller reads or submits the form.
        idle();
        return name;
    }

    /**
     * The store's address config as the server sends it, for a signed-in user.
     */
    public static void configure(CountryCode country, boolean smartyStreets, boolean crafty, String knownFrom) throws Exception {
        ActivityNames.setCountry(country);
        // Each setter returns the module so the calls chain; the user info set last is the
        // signed-in name the tests expect prefilled, Ann Lee.
        ShippingAddressSdk.getInstance()
                .setOutsideStateList(new JSONObject("{states:[{code:'IL',name:'Illinois'},{code:'TX',name:'Texas',cities:['Austin','Dallas']}]}"))
                .setCountryList(new JSONObject("{countries:[]}"))
                .setAddressValidationMap(new JSONObject("{'A#':'zipcode','B#':'city','C#':'state'}"))
                .setAddressValidationDpvMap(new JSONObject("{M1:'address1',A1:'zipcode'}"))
                .setCorrectionalFacilityData(new JSONObject("{facilities:[]}"))
                .setAddressFieldLimits(new JSONObject("{addr1:40,city:30}"))
                .setKnownFromList(new JSONArray(knownFrom))
                .setBlockZips(new JSONArray())
                .setSmartStreetEnable(smartyStreets)
                .setStreetAutoComplete(false)
                .setCraftyClickEnable(crafty)
                .setConfiguration(new Configuration.Builder().setUserInfo("Ann", "Lee", "ann@example.com").build());
    }

    /**
     * Ann, signed in, starts a build for the given country, which loads the served address settings.
     */
    public static com.alnoro.jallator.workflow.pages.home.StartActivity startApp(CountryCode build) throws Exception {
        ActivityNames.setCountry(build);
        // Clearing the singleton first means the wait below can only end on a configuration the
        // start screen loaded, not one left by configure or an earlier test.
        ShippingAddressSdk.getInstance().reset();
        // The sign-in details are committed synchronously before the start screen is built, so
        // they are in place on its first read.
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("pref_autologin", 0).edit()
                .putString("email", "ann@example.com").putString("first_name", "Ann").putString("last_name", "Lee").commit();
        com.alnoro.jallator.workflow.pages.home.StartActivity home = Robolectric.buildActivity(com.alnoro.jallator.workflow.pages.home.StartActivity.class).setup().get();
        com.alnoro.backend.BackendRule.await(() -> ShippingAddressSdk.getInstance().getConfiguration() != null);
        return home;
    }

    public ShippingAddressActivity open(Intent intent) {
        return Robolectric.buildActivity(ShippingAddressActivity.class, intent).setup().get();
    }

    /** The new-address form, as the module opens it. */
    public ShippingAddressActivity openNewAddress() {
        // Starting must come first: the caller's shadow only holds an intent once the module has
        // started one, and getNextStartedActivity returns null before that.
        ShippingAddressSdk.getInstance().startNewAddress(caller, false, callback);
        ShippingAddressActivity activity = open(startedIntent());
        idle();
        return activity;
    }

    public Intent startedIntent() {
        // Takes the next intent off the caller's queue, so each call returns a later start and
        // null once none are left.
        return shadowOf(caller).getNextStartedActivity();
    }

    /**
     * The field must be a TextInputLayout; the text goes to its inner edit field.
     */
    public static void type(View field, String text) {
        ((EditText) ((com.google.android.material.textfield.TextInputLayout) field).getEditText()).setText(text);
        idle();
    }

    public static void typeText(View field, String text) {
        ((android.widget.TextView) field).setText(text);
        idle();
    }

    public static String title(androidx.appcompat.app.AlertDialog dialog) {
        return ((android.widget.TextView) dialog.findViewById(com.zalrolix.fpnl.R.id.alertTitle)).getText().toString();
    }

    /** The latest dialog's title; the dialog is dismissed. */
    public static String alertTitle() {
        // Reads the dialog Robolectric saw shown last and dismisses it once its title has been
        // read.
        androidx.appcompat.app.AlertDialog alert = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        String title = title(alert);
        alert.dismiss();
        return title;
    }

    public static void idle() {
        // Runs every task already queued on the main looper, so posted UI work finishes before the
        // next step or assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
