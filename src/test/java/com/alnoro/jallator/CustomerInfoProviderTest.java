/*
 * Checks the content provider under CustomerInfoProvider.AUTHORITY. A query on its customer path
 * reads the login values saved in the "pref_autologin" preferences and returns them as a single
 * row, with null columns when nothing is stored. A query on any other path under the authority
 * returns no cursor at all.
 */
package com.alnoro.jallator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomerInfoProviderTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();
    private final Uri customer = Uri.parse("content://" + CustomerInfoProvider.AUTHORITY + "/customer");

    @Test
    public void answersTheStoredLoginAsOneRow() {
        // commit() writes synchronously, so the values are stored before the query reads them. The
        // key spelling "launguage" has to match the column name the test reads back.
        app.getSharedPreferences("pref_autologin", Context.MODE_PRIVATE).edit()
                .putString("country", "US").putString("launguage", "en").putString("customer_base_id", "C-42").commit();

        try (Cursor cursor = resolver.query(customer, null, null, null, null)) {
            assertEquals(1, cursor.getCount());
            assertTrue(cursor.moveToFirst());
            assertEquals("US", cursor.getString(cursor.getColumnIndex("country")));
            assertEquals("en", cursor.getString(cursor.getColumnIndex("launguage")));
            assertEquals("C-42", cursor.getString(cursor.getColumnIndex("customer_base_id")));
        }
    }

    @Test
    public void withoutALoginTheRowIsEmptyAndOtherPathsGetNoCursor() {
        // With nothing stored the row still exists, so moveToFirst succeeds, but its columns read
        // null.
        try (Cursor cursor = resolver.query(customer, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertNull(cursor.getString(cursor.getColumnIndex("customer_base_id")));
        }
        assertNull(resolver.query(Uri.parse("content://" + CustomerInfoProvider.AUTHORITY + "/orders"), null, null, null, null));
    }
}
