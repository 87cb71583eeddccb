/*
 * Stores app settings in one SharedPreferences file behind a lazily created singleton that the
 * whole process shares. Each save uses its own editor and apply(). Each read returns the given
 * default when the key is missing.
 */
package com.cmstopcloud.librarys.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value settings of the app, kept in one SharedPreferences file so that they survive restarts.
 */
public class XmlUtils {

    // The same file the CMS library reads the account (account_info) and the privacy flag from.
    private static final String PREFERENCES_NAME = "default_sharedpreferences";
    /**
     * Created by the first getInstance call. Later calls reuse it and ignore the context they
     * pass.
     */
    private static XmlUtils instance;

    private final SharedPreferences preferences;

    private XmlUtils(Context context) {
        // Only the application context is kept, so the singleton never holds on to an activity.
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads calling at once cannot create two instances.
     */
    public static synchronized XmlUtils getInstance(Context context) {
        if (instance == null) {
            instance = new XmlUtils(context);
        }
        return instance;
    }

    public void saveKey(String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read right after a save already sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public void saveKey(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void saveKey(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void saveKey(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    /**
     * Android's getters throw ClassCastException when the key was stored with a different type,
     * for example an int read here as a String.
     */
    public String getKeyStringValue(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public boolean getKeyBooleanValue(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public int getKeyIntValue(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public long getKeyLongValue(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    /**
     * Removing a key that is not there changes nothing.
     */
    public void removeKey(String key) {
        preferences.edit().remove(key).apply();
    }
}
