/*
 * Stores one value of each supported type through SecurePreferences and reads each one back. It
 * then opens the raw SharedPreferences file, whose name is secure_ followed by the given name, and
 * checks that the token is not kept as plain text. A second wrapper over the same name must see
 * the same values.
 */
package com.alnoro.jallator.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SecurePreferencesTest {

    @Test
    public void keepsTypedValuesEncryptedInItsOwnFile() {
        SecurePreferences prefs = new SecurePreferences("login");
        prefs.putString("token", "s3cret-token");
        prefs.putInt("count", 3);
        prefs.putLong("since", 1_700_000_000_000L);
        prefs.putBoolean("remember", true);
        prefs.putStringSet("cards", Collections.singleton("4111"));

        assertEquals("s3cret-token", prefs.getString("token", null));
        assertEquals(3, prefs.getInt("count", 0));
        // getLong returns a boxed Long, so the expected value is boxed as well to compare with
        // equals.
        assertEquals(Long.valueOf(1_700_000_000_000L), prefs.getLong("since", 0));
        assertTrue(prefs.getBoolean("remember", false));
        assertEquals(Set.of("4111"), prefs.getStringSet("cards", null));
        // A key that was never written gives back the default passed in.
        assertEquals(0.5f, prefs.getFloat("missing", 0.5f), 0f);

        // The raw file keeps the key name token readable, but its value must not contain the plain
        // secret.
        String stored = RuntimeEnvironment.getApplication()
                .getSharedPreferences("secure_login", Context.MODE_PRIVATE).getString("token", null);
        assertNotNull(stored);
        assertFalse(stored.contains("s3cret"));
        // a second wrapper of the same name reads the same values
        assertEquals("s3cret-token", new SecurePreferences("login").getString("token", null));
    }
}
