package com.alnoro.jallator.tools;

import com.alnoro.jallator.PurpleRainApp;
import com.alnoro.jallator.secure.preferences.SecureSharedPreferences;

import java.util.Set;

/**
 * <p>
 * A wrapper simple class for SharedPerference, which provide a safe mechanics for read / write preferences
 */
public class SecurePreferences {
    /**
     * Every call delegates to this store. Its backing file is named "secure_" + name, which
     * AccountResetHandler's local-data reset matches and deletes.
     */
    private SecureSharedPreferences preferences = null;

    /**
     * SecurePreferences constructor
     *
     * @param name The name of the preference to retrieve
     */
    public SecurePreferences(String name) {
        // Use secure file prefix when initialize the secure SharedPreferences
        preferences = PurpleRainApp.getLastInstance().getSecurePreferences("secure_" + name);
    }



    public Set<String> getStringSet(String key, Set<String> defValues) {
        return preferences.getStringSet(key, defValues);
    }

    public void putStringSet(String key, Set<String> values) {
        preferences.putStringSet(key, values);
    }

    /**
     * Get int from preference
     *
     * @param key The name of the preference to retrieve
     * @param defaultValue value to return if this preference does not exist
     * @return Returns the preference value if it exists, or defValue.
     */
    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    /**
     * Set int value for a specific key
     *
     * @param key The name of the preference to store
     * @param value value to be store
     */
    public void putInt(String key, int value) {
        preferences.putInt(key, value);
    }


    /**
     * Get long from preference
     *
     * @param key The name of the preference to retrieve
     * @param defaultValue value to return if this preference does not exist
     * @return Returns the preference value if it exists, or defValue.
     */
    public Long getLong(String key, long defaultValue) {
        // Returns a boxed Long, unlike the other typed getters, which return primitives.
        return preferences.getLong(key, defaultValue);
    }

    /**
     * Set long value for a specific key
     *
     * @param key The name of the preference to store
     * @param value value to be store
     */
    public void putLong(String key, long value) {
        preferences.putLong(key, value);
    }


    /**
     * Get boolean from preference
     *
     * @param key The name of the preference to retrieve
     * @param defaultValue value to return if this preference does not exist
     * @return Returns the preference value if it exists, or defValue.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    /**
     * Set boolean value for a specific key
     *
     * @param key The name of the preference to store
     * @param value value to be store
     */
    public void putBoolean(String key, boolean value) {
        preferences.putBoolean(key, value);
    }


    /**
     * Get string from preference
     *
     * @param key The name of the preference to retrieve
     * @param defaultValue value to return if this preference does not exist
     * @return Returns the preference value if it exists, or defValue.
     */
    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    /**
     * Set string value for a specific key
     *
     * @param key The name of the preference to store
     * @param value value to be store
     */
    public void putString(String key, String value) {
        preferences.putString(key, value);
    }


    /**
     * Get float from preference
     *
     * @param key The name of the preference to retrieve
     * @param defaultValue value to return if this preference does not exist
     * @return Returns the preference value if it exists, or defValue.
     */
    public float getFloat(String key, float defaultValue) {
        return preferences.getFloat(key, defaultValue);
    }


    /**
     * Remove key/value pairs for a specific key
     *
     * @param key Remove the key/value pair of this key
     */
    public void remove(String key) {
        // Removal is only attempted when the key exists, so removing an absent key does nothing.
        if (preferences.contains(key)) preferences.remove(key);
    }

    /**
     * Remove all key/value pairs for current preference file
     */
    public void clear() {
        // Clears only the file opened for this name; other SecurePreferences instances are
        // untouched.
        preferences.clear();
    }


    /**
     * Test if preference contains a key
     *
     * @param key to be checked key
     */
    public boolean contains(String key) {
        // Lets callers tell a stored value from the default the getters return for a missing key.
        return preferences.contains(key);
    }
}
