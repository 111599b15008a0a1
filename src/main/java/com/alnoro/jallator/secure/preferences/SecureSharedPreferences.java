/*
 * Wraps one SharedPreferences file so that each stored value is Base64 text of a random 12-byte IV
 * followed by its AES-GCM ciphertext and tag. All instances share one 256-bit key, made the first
 * time the key file lacks one and read back afterwards. Numbers and booleans are stored as text,
 * which the matching getter parses. Only values are sealed; keys stay as given.
 */
package com.alnoro.jallator.secure.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.HashSet;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A SharedPreferences file whose values are stored encrypted (AES-GCM). The key is made on first
 * use and kept in the app's private file "secure_keystore". Values are written at once, without an
 * Editor.
 */
public class SecureSharedPreferences {

    private static final String KEY_STORE_FILE = "secure_keystore";
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    /**
     * This is GCM's usual nonce size; decryptValue reads the first 12 bytes back as the IV, so
     * both sides must agree.
     */
    private static final int IV_LENGTH = 12;

    private final SharedPreferences preferences;
    private final SecretKey secretKey;

    public SecureSharedPreferences(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        secretKey = loadKey(context);
    }

    /**
     * The method is synchronized on the class, so two instances built at once cannot each generate
     * and store a different key.
     */
    private static synchronized SecretKey loadKey(Context context) {
        SharedPreferences store = context.getSharedPreferences(KEY_STORE_FILE, Context.MODE_PRIVATE);
        String encoded = store.getString("key", null);
        if (encoded == null) {
            try {
                KeyGenerator generator = KeyGenerator.getInstance("AES");
                generator.init(256);
                encoded = Base64.encodeToString(generator.generateKey().getEncoded(), Base64.NO_WRAP);
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
            // commit writes synchronously, so the key is on disk before any value is sealed with
            // it.
            store.edit().putString("key", encoded).commit();
        }
        return new SecretKeySpec(Base64.decode(encoded, Base64.NO_WRAP), "AES");
    }

    private String encrypt(String plain) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A fresh IV is made for every value: GCM must not reuse an IV with the same key, and
            // this also makes equal texts store differently.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The tag is 128 bits; doFinal appends it, so sealed is the text's length plus 16
            // bytes.
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, new GCMParameterSpec(128, iv));
            byte[] sealed = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            // The layout is IV, then ciphertext with tag; for example, "42" (2 bytes) gives 12 + 2
            // + 16 = 30 bytes, which is 40 Base64 characters.
            return Base64.encodeToString(ByteBuffer.allocate(IV_LENGTH + sealed.length).put(iv).put(sealed).array(), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The stored text, or null when the key is absent or the value can't be read back.
     */
    private String decrypt(String key) {
        String stored = preferences.getString(key, null);
        return stored == null ? null : decryptValue(stored);
    }

    private void put(String key, String plain) {
        preferences.edit().putString(key, encrypt(plain)).apply();
    }

    public String getString(String key, String defaultValue) {
        String value = decrypt(key);
        return value == null ? defaultValue : value;
    }

    public void putString(String key, String value) {
        // A null value removes the key, so a later getString returns the caller's default.
        if (value == null) {
            remove(key);
        } else {
            put(key, value);
        }
    }

    public int getInt(String key, int defaultValue) {
        String value = decrypt(key);
        return value == null ? defaultValue : Integer.parseInt(value);
    }

    public void putInt(String key, int value) {
        put(key, String.valueOf(value));
    }

    public long getLong(String key, long defaultValue) {
        String value = decrypt(key);
        return value == null ? defaultValue : Long.parseLong(value);
    }

    public void putLong(String key, long value) {
        put(key, String.valueOf(value));
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        String value = decrypt(key);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    public void putBoolean(String key, boolean value) {
        put(key, String.valueOf(value));
    }

    public float getFloat(String key, float defaultValue) {
        String value = decrypt(key);
        return value == null ? defaultValue : Float.parseFloat(value);
    }

    public void putFloat(String key, float value) {
        put(key, String.valueOf(value));
    }

    public Set<String> getStringSet(String key, Set<String> defaultValues) {
        // Items are decrypted one by one; an item that fails is dropped, so the result can be
        // smaller than what was stored.
        Set<String> stored = preferences.getStringSet(key, null);
        if (stored == null) {
            return defaultValues;
        }
        Set<String> values = new HashSet<>();
        for (String item : stored) {
            String plain = decryptValue(item);
            if (plain != null) {
                values.add(plain);
            }
        }
        return values;
    }

    public void putStringSet(String key, Set<String> values) {
        // Each item is sealed separately, with its own IV, and stored as one string of the set.
        Set<String> sealed = new HashSet<>();
        for (String value : values) {
            sealed.add(encrypt(value));
        }
        preferences.edit().putStringSet(key, sealed).apply();
    }

    private String decryptValue(String stored) {
        try {
            byte[] data = Base64.decode(stored, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The IV comes from data[0..12) and the rest is ciphertext plus tag; a wrong key or
            // changed bytes fail the tag check and give null.
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new GCMParameterSpec(128, data, 0, IV_LENGTH));
            return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    public void clear() {
        preferences.edit().clear().apply();
    }

    /**
     * Returns true for any stored key, even one whose value no longer decrypts.
     */
    public boolean contains(String key) {
        return preferences.contains(key);
    }
}
