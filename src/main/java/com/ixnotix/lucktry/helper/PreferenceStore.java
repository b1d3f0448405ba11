package com.ixnotix.lucktry.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed access to the "lucktry_app" preferences, the same file the screens open directly with
 * getSharedPreferences. Every put is applied at once, and the putters return this for chaining.
 */
public class PreferenceStore {

    public static final String PREFS_NAME = "lucktry_app";

    private SharedPreferences prefs;

    public PreferenceStore(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public float getFloat(String key, float defValue) {
        return prefs.getFloat(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public PreferenceStore put(String key, String value) {
        return putString(key, value);
    }

    public PreferenceStore put(String key, long value) {
        return putLong(key, value);
    }

    public PreferenceStore putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
        return this;
    }

    public PreferenceStore putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
        return this;
    }

    public PreferenceStore putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
        return this;
    }

    public PreferenceStore putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
        return this;
    }
}
