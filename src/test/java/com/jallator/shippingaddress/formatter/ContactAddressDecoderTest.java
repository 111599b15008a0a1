/*
 * Replaces the system contacts provider with a fixed in-test provider, picks contact 7 from the
 * new-address form, and checks how its data is split across the form's fields. The provider
 * answers by URI: phone, e-mail, the structured-name query (recognised by the mime type in its
 * first selection argument), any other Data query as postal rows, and otherwise the contact row
 * itself, which exists only for id 7. The last check asks the decoder directly for contact 8,
 * which has no row, and expects null.
 */
package com.jallator.shippingaddress.formatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;

import android.app.Activity;
import android.content.Intent;

import com.alnoro.backend.BackendRule;
import com.alnoro.wrenda.commonlibrary.model.CountryCode;
import com.google.android.material.textfield.TextInputLayout;
import com.jallator.shippingaddress.view.AddressScreens;
import com.jallator.shippingaddress.view.ShippingAddressActivity;
import com.zalrolix.fpnl.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactAddressDecoderTest {

    /** One contact, "7", with a phone, a name, two postal addresses and an e-mail. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            if (uri.equals(Phone.CONTENT_URI)) {
                return rows(new String[]{Phone.NUMBER}, new Object[]{"212 555 1234"});
            }
            if (uri.equals(Email.CONTENT_URI)) {
                return rows(new String[]{Email.DATA}, new Object[]{"ann@example.com"});
            }
            // The name and postal queries share Data.CONTENT_URI, so the name query must be
            // matched first by its selection argument; any other Data query falls through to the
            // postal branch.
            if (uri.equals(ContactsContract.Data.CONTENT_URI) && args[0].equals(StructuredName.CONTENT_ITEM_TYPE)) {
                return rows(new String[]{StructuredName.GIVEN_NAME, StructuredName.FAMILY_NAME, StructuredName.DISPLAY_NAME},
                        new Object[]{"Ann", "Lee", "Ann Lee"});
            }
            if (uri.equals(ContactsContract.Data.CONTENT_URI)) {
                String[] columns = {StructuredPostal.STREET, StructuredPostal.CITY, StructuredPostal.REGION, StructuredPostal.POSTCODE};
                return rows(columns, new Object[]{"1 Main St", "Albany", "NY", "12207"},
                        new Object[]{"Apt 4", null, null, null});
            }
            // Contact lookups end in the contact id. Id 7 returns one row with HAS_PHONE_NUMBER
            // set to 1, and any other id returns an empty cursor, which is what makes the
            // contact-8 decode return null.
            return uri.getLastPathSegment().equals("7")
                    ? rows(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.HAS_PHONE_NUMBER}, new Object[]{"7", 1})
                    : rows(new String[]{ContactsContract.Contacts._ID});
        }

        /**
         * Each Object[] becomes one row in column order; with no rows, the cursor has columns but
         * is empty.
         */
        private static Cursor rows(String[] columns, Object[]... rows) {
            MatrixCursor cursor = new MatrixCursor(columns);
            for (Object[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded; the write methods below are no-ops
            // because the decoder only queries.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void aContactPickedOnTheAddressFormFillsItLineByLine() throws Exception {
        // Registering under ContactsContract.AUTHORITY sends the form's contact queries to this
        // provider instead of the platform's.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        AddressScreens.configure(CountryCode.COUNTRY_US, false, false, "[]");
        AddressScreens screens = new AddressScreens();
        ShippingAddressActivity activity = screens.openNewAddress();

        shadowOf(activity).clickMenuItem(R.id.contactMenuId);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // This hands the form the result a real contact picker would return: OK with contact 7's
        // URI.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        // The test waits for queued work so that decoding and filling the form finish before the
        // fields are read.
        AddressScreens.idle();

        assertEquals("Ann", field(activity, R.id.firstName));
        // The stored "212 555 1234" is shown in the US phone pattern, matching what PhoneFormatter
        // produces for "us".
        assertEquals("(212) 555-1234", field(activity, R.id.phone));
        assertEquals("1 Main St", field(activity, R.id.addressLine1));
        assertEquals("Apt 4", field(activity, R.id.addressLine2));
        assertEquals("Albany", field(activity, R.id.city));
        assertEquals("12207", field(activity, R.id.postcode));

        assertNull(ContactAddressDecoder.decode(activity, Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "8"), null));
    }

    private static String field(Activity activity, int id) {
        // The text is trimmed so that only the field's content is compared.
        return String.valueOf(((TextInputLayout) activity.findViewById(id)).getEditText().getText()).trim();
    }
}
