/*
 * Fills the new-address form under different country builds and follows it through validation to
 * the saved address. Each test picks a country with startApp or configure, opens the form through
 * the shared AddressScreens helper (whose got list collects the addresses the form hands back),
 * types into fields by id, and presses next or submit. A refusal appears as an alert dialog and is
 * checked by its title. An accepted address is checked in got and, where it reaches the server, in
 * the fields of the recorded update_address request. The UK and US tests also wait for
 * autocomplete adapters to be filled from the local backend.
 */
package com.jallator.shippingaddress.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.alnoro.backend.BackendRule;
import com.alnoro.wrenda.commonlibrary.model.CountryCode;
import com.google.android.material.textfield.TextInputLayout;
import com.jallator.shippingaddress.ShippingAddressSdk;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.jallator.shippingaddress.view.addressview.CountrySpinner;
import com.zalrolix.fpnl.R;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AddressFormsTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * One helper per test instance, so got starts empty and holds only the addresses this test's
     * form produced.
     */
    private final AddressScreens screens = new AddressScreens();

    @Test
    public void aNewCanadianCustomerHeardFromSomewhereElseAndTheAddressIsKeptOnTheDevice() throws Exception {
        AddressScreens.startApp(CountryCode.COUNTRY_CA);
        ShippingAddressActivity activity = screens.openNewAddress();
        AddressScreens.type(activity.findViewById(R.id.phoneField), "416-555-0100");
        AddressScreens.type(activity.findViewById(R.id.address1Field), "10 King St");
        AddressScreens.type(activity.findViewById(R.id.cityField), "Toronto");
        AddressScreens.type(activity.findViewById(R.id.postcode), "M5H 2N2");
        ((Spinner) activity.findViewById(R.id.referralSpinner)).setSelection(2);
        AddressScreens.idle();

        DialogFragment other = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ReferralOtherDialog");
        AddressScreens.typeText(other.getDialog().findViewById(R.id.other_input), "A podcast");
        other.getDialog().findViewById(R.id.btn_done).performClick();
        AddressScreens.idle();
        activity.findViewById(R.id.nextButton).performClick();
        AddressScreens.idle();
        // No province has been chosen yet, so the first attempt stops at the required-fields
        // alert; pickState then selects ON, shown as Ontario.
        assertEquals(activity.getString(R.string.requiredFieldsTitle), AddressScreens.alertTitle());

        assertEquals("Ontario", AddressScreens.pickState(activity, "ON"));
        activity.findViewById(R.id.nextButton).performClick();
        AddressScreens.idle();

        ShippingAddress kept = screens.got.get(0);
        assertEquals("Toronto, ON", kept.city + ", " + kept.state);
        assertEquals(8, kept.referredFromId);
        assertEquals("A podcast", kept.referredOtherText);
        // The phone is kept exactly as typed, dashes included.
        assertEquals("416-555-0100", kept.phone);
        assertNotNull(AddressManager.getInstance().getAddressById(kept.id));
        // The address can be found locally, but no update_address request was recorded, so it was
        // kept only on the device.
        assertTrue(backend.server.received("api/customer.update_address").isEmpty());
    }

    @Test
    public void aBlockedAustrianZipIsRefusedUntilTheCustomerChangesIt() throws Exception {
        AddressScreens.configure(CountryCode.COUNTRY_AT, false, false, "[]");
        // In Java source the text is '66\\\\d\\\\d'. That is the JSON text '66\\d\\d', which
        // parses to the regex 66\d\d, so it blocks four-digit zips starting with 66, such as 6691,
        // but not 1010.
        ShippingAddressSdk.getInstance().setBlockZips(new JSONArray("['66\\\\d\\\\d']"));
        ShippingAddressActivity activity = screens.openNewAddress();
        AddressScreens.type(activity.findViewById(R.id.address1Field), "Ringstrasse 1");
        AddressScreens.type(activity.findViewById(R.id.cityField), "Wien");
        AddressScreens.type(activity.findViewById(R.id.postcode), "6691");
        activity.findViewById(R.id.nextButton).performClick();
        AddressScreens.idle();
        assertEquals(activity.getString(R.string.postcodeTitle), AddressScreens.alertTitle());

        AddressScreens.type(activity.findViewById(R.id.postcode), "1010");
        activity.findViewById(R.id.nextButton).performClick();
        BackendRule.await(() -> !screens.got.isEmpty());
        // Index 0 carries the corrected zip, so the refused attempt never reached the server.
        Map<String, String> sent = backend.server.received("api/customer.update_address").get(0);
        assertEquals("1010", sent.get("zip"));
        assertEquals("Ringstrasse 1", sent.get("addr1"));
    }

    @Test
    public void anItalianAddressIsSentWithItsStreetAndHouseNumberUnderEnglishLabels() throws Exception {
        AddressScreens.configure(CountryCode.COUNTRY_IT, false, false, "[]");
        ShippingAddressActivity activity = screens.openNewAddress();
        AddressScreens.type(activity.findViewById(R.id.viaField), "Via Roma");
        AddressScreens.type(activity.findViewById(R.id.cityField), "Torino");
        ((Spinner) activity.findViewById(R.id.stateSpinner)).setSelection(1);
        AddressScreens.type(activity.findViewById(R.id.postcode), "10121");
        activity.findViewById(R.id.nextButton).performClick();
        AddressScreens.idle();
        assertEquals(activity.getString(R.string.requiredFieldsTitle), AddressScreens.alertTitle());

        // The Italian street and house-number fields show English hints.
        assertEquals("Street", ((TextInputLayout) activity.findViewById(R.id.viaField)).getEditText().getHint().toString());
        assertEquals("House number", ((TextInputLayout) activity.findViewById(R.id.numeroCivicoField)).getEditText().getHint().toString());
        AddressScreens.type(activity.findViewById(R.id.numeroCivicoField), "12");
        activity.findViewById(R.id.nextButton).performClick();
        BackendRule.await(() -> !screens.got.isEmpty());
        Map<String, String> sent = backend.server.received("api/customer.update_address").get(0);
        // The street and house number are sent as separate via and numero_civico fields rather
        // than combined into addr1.
        assertEquals("Via Roma", sent.get("via"));
        assertEquals("12", sent.get("numero_civico"));
    }

    @Test
    public void aUkUserFindsTheAddressByItsLabelledPostcodeAfterAnUnknownOneAndThePhoneKeepsItsSpaces() throws Exception {
        AddressScreens.startApp(CountryCode.COUNTRY_UK);
        ShippingAddressActivity activity = screens.openNewAddress();
        AddressScreens.type(activity.findViewById(R.id.phone), "020 7946 0958");
        // The phone is kept with its spaces, as the UK app's formatter does.
        assertLabelAbove(activity, R.id.phone, R.string.address_phone);
        ((Spinner) activity.findViewById(R.id.referralView)).setSelection(1);
        AutoCompleteTextView postcode = (AutoCompleteTextView) ((com.google.android.material.textfield.TextInputLayout)
                activity.findViewById(R.id.postcode)).getEditText();
        assertEquals("Postcode", ((TextInputLayout) activity.findViewById(R.id.postcode)).getEditText().getHint().toString());
        postcode.requestFocus();
        // The text goes into the focused autocomplete field so that the postcode lookup runs. For
        // "QQ1 1QQ" the test expects the dialog titled zipFoundTitle.
        AddressScreens.typeText(postcode, "QQ1 1QQ");
        BackendRule.await(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(activity.getString(R.string.zipFoundTitle), AddressScreens.alertTitle());

        AddressScreens.typeText(postcode, "SW1A1AA");
        BackendRule.await(() -> postcode.getAdapter().getCount() == 2);
        postcode.getOnItemClickListener().onItemClick(null, postcode, 0, 0);
        AddressScreens.idle();
        assertEquals("1 Palace Road", ((com.jallator.shippingaddress.view.addressview.AddressEditView)
                activity.findViewById(R.id.addressLine1)).getData());

        activity.findViewById(R.id.submitButton).performClick();
        BackendRule.await(() -> !screens.got.isEmpty());
        // The saved postcode gains its space ("SW1A 1AA"), and the city comes from the chosen
        // suggestion.
        assertEquals("SW1A 1AA", screens.got.get(0).zipCode);
        assertEquals("London", screens.got.get(0).city);
        assertEquals("020 7946 0958", screens.got.get(0).phone);
    }

    @Test
    public void aUkPostcodeWithNoKnownPointsShowsTheLinesForTheUsersOwnAddress() throws Exception {
        AddressScreens.startApp(CountryCode.COUNTRY_UK);
        ShippingAddressActivity activity = screens.openNewAddress();
        ((Spinner) activity.findViewById(R.id.referralView)).setSelection(1);
        android.view.View line1 = activity.findViewById(R.id.addressLine1);
        AddressScreens.typeText(((TextInputLayout) activity.findViewById(R.id.postcode)).getEditText(), "BS1 4RT");
        // "BS1 4RT" returns no suggestions, so the test waits for the address lines to become
        // visible for manual entry.
        BackendRule.await(() -> line1.isShown());
        AddressScreens.type(line1, "5 Corn Street");
        AddressScreens.type(activity.findViewById(R.id.city), "Bristol");
        activity.findViewById(R.id.submitButton).performClick();
        BackendRule.await(() -> !screens.got.isEmpty());
        assertEquals("5 Corn Street", screens.got.get(0).address1);
        assertEquals("Bristol", screens.got.get(0).city);
    }

    @Test
    public void aUkUsersOwnPostcodePassesTheManualFormAndAMalformedOneIsRefused() throws Exception {
        AddressScreens.startApp(CountryCode.COUNTRY_UK);
        ShippingAddressActivity activity = screens.openNewAddress();
        // This button swaps the lookup form for the manual form, so the following ids are the
        // manual form's fields.
        activity.findViewById(R.id.switchFormButton).performClick();
        AddressScreens.idle();
        AddressScreens.type(activity.findViewById(R.id.address1Field), "12 Park Row");
        AddressScreens.type(activity.findViewById(R.id.cityField), "Leeds");
        AddressScreens.type(activity.findViewById(R.id.countyField), "West Yorkshire");
        ((Spinner) activity.findViewById(R.id.referralSpinner)).setSelection(1);
        // The incomplete "LS1 4" is refused with the required-fields alert; "LS1 4AP" then passes
        // and is saved as typed.
        AddressScreens.type(activity.findViewById(R.id.postcode), "LS1 4");
        activity.findViewById(R.id.nextButton).performClick();
        BackendRule.await(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(activity.getString(R.string.requiredFieldsTitle), AddressScreens.alertTitle());

        AddressScreens.type(activity.findViewById(R.id.postcode), "LS1 4AP");
        activity.findViewById(R.id.nextButton).performClick();
        BackendRule.await(() -> !screens.got.isEmpty());
        assertEquals("LS1 4AP", screens.got.get(0).zipCode);
    }

    @Test
    public void italianAndIndianBuildsFormsOfferTheirOwnProvincesAndStates() throws Exception {
        AddressScreens.startApp(CountryCode.COUNTRY_IT);
        // pickState returns the shown name for a code: MI gives Milano and KA gives Karnataka.
        // startApp runs twice, and each form opened afterwards follows the latest build.
        assertEquals("Milano", AddressScreens.pickState(screens.openNewAddress(), "MI"));
        AddressScreens.startApp(CountryCode.COUNTRY_IN);
        assertEquals("Karnataka", AddressScreens.pickState(screens.openNewAddress(), "KA"));
    }

    @Test
    public void aGermanBuildsFormOffersItsOwnCountry() throws Exception {
        AddressScreens.startApp(CountryCode.COUNTRY_DE);
        Spinner countries = screens.openNewAddress().findViewById(R.id.countrySpinner);
        // The German form's country spinner has a single entry, whose value is "de".
        assertEquals(1, countries.getCount());
        assertEquals("de", ((CountrySpinner) countries).getData());
    }

    @Test
    public void theEmptyUsStreetAndZipShowTheirOwnLabelsAsErrorsAndSitLikeTheOtherFields() throws Exception {
        AddressScreens.startApp(CountryCode.COUNTRY_US);
        ShippingAddressActivity activity = screens.openNewAddress();
        // Submitting the empty US form shows the required-fields alert, after which the labels and
        // spacing are checked.
        activity.findViewById(R.id.submitButton).performClick();
        AddressScreens.idle();
        assertEquals(activity.getString(R.string.requiredFieldsTitle), AddressScreens.alertTitle());
        TextView street = ((TextInputLayout) activity.findViewById(R.id.addressLine1)).getEditText();
        TextView zip = ((TextInputLayout) activity.findViewById(R.id.postcode)).getEditText();
        assertEquals(activity.getString(R.string.address_line1), street.getHint().toString());
        assertEquals(activity.getString(R.string.ZIP_CODE_HINT), zip.getHint().toString());
        // The zip field's top padding must equal the city field's, so the zip field lines up with
        // the other fields.
        assertEquals(((TextInputLayout) activity.findViewById(R.id.city)).getEditText().getPaddingTop(), zip.getPaddingTop());
        AddressScreens.type(activity.findViewById(R.id.postcode), "78701");
        assertLabelAbove(activity, R.id.postcode, R.string.ZIP_CODE_HINT);
        AddressScreens.type(activity.findViewById(R.id.city), "Austin");
        assertLabelAbove(activity, R.id.city, R.string.address_city);
    }

    /** The typed field's label floats above its text. */
    private static void assertLabelAbove(ShippingAddressActivity activity, int field, int label) {
        TextInputLayout layout = activity.findViewById(field);
        // A layout that provides a hint over non-empty text has its label floating above the text;
        // the label must then read the expected string.
        assertTrue(layout.isProvidingHint() && layout.getEditText().length() > 0);
        assertEquals(activity.getString(label), layout.getHint().toString());
    }

    @Test
    public void aUsStreetSuggestionFillsTheFormAndAFlaggedLastNameIsAskedAgain() throws Exception {
        AddressScreens.configure(CountryCode.COUNTRY_US, true, false, "[]");
        ShippingAddressSdk.getInstance().setStreetAutoComplete(true);
        ShippingAddressActivity activity = screens.openNewAddress();
        AutoCompleteTextView street = (AutoCompleteTextView) ((com.google.android.material.textfield.TextInputLayout)
                activity.findViewById(R.id.addressLine1)).getEditText();
        AddressScreens.type(activity.findViewById(R.id.lastName), "Heck");
        AddressScreens.typeText(street, "200");
        // After "200" is typed, the test waits for the single street suggestion from the backend.
        BackendRule.await(() -> street.getAdapter().getCount() == 1);
        street.setText("200 Oak Ave");
        // Picking the suggestion also fills the zip (78701) and the city (Austin).
        street.getOnItemClickListener().onItemClick(null, street, 0, 0);
        AddressScreens.idle();
        assertEquals("78701", ((com.jallator.shippingaddress.view.addressview.ZipCodeAutoCompleteTextView)
                activity.findViewById(R.id.postcode)).getData());

        activity.findViewById(R.id.submitButton).performClick();
        BackendRule.await(() -> ShadowDialog.getLatestDialog() != null);
        // The last name "Heck" stops the submit with the badwordTitle alert. Retyping "Lee" lets
        // the address through, and "Lee" is the last_name the server receives.
        assertEquals(activity.getString(R.string.badwordTitle), AddressScreens.alertTitle());
        AddressScreens.type(activity.findViewById(R.id.lastName), "Lee");
        activity.findViewById(R.id.submitButton).performClick();
        BackendRule.await(() -> !screens.got.isEmpty());
        assertEquals("Austin", screens.got.get(0).city);
        assertEquals("Lee", backend.server.received("api/customer.update_address").get(0).get("last_name"));
    }

    @Test
    public void anIrishAddressNeedsItsCounty() throws Exception {
        AddressScreens.configure(CountryCode.COUNTRY_IE, false, false, "[]");
        ShippingAddressActivity activity = screens.openNewAddress();
        AddressScreens.type(activity.findViewById(R.id.address1Field), "1 Grafton St");
        AddressScreens.type(activity.findViewById(R.id.cityField), "Dublin");
        AddressScreens.type(activity.findViewById(R.id.postcode), "d02x285");
        activity.findViewById(R.id.nextButton).performClick();
        AddressScreens.idle();
        // Without a county, the Irish form refuses with the required-fields alert.
        assertEquals(activity.getString(R.string.requiredFieldsTitle), AddressScreens.alertTitle());

        AddressScreens.type(activity.findViewById(R.id.countyField), "Dublin");
        activity.findViewById(R.id.nextButton).performClick();
        BackendRule.await(() -> !screens.got.isEmpty());
        Map<String, String> sent = backend.server.received("api/customer.update_address").get(0);
        assertEquals("Dublin", sent.get("county"));
        // The lower-case postcode "d02x285" is sent upper-cased as "D02X285".
        assertEquals("D02X285", sent.get("zip"));
    }
}
