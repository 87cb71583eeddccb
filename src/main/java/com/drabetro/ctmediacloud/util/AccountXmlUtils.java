/*
 * Reads a string by key from the app's default preferences file, or removes a key there, through a
 * new wrapper built on each call.
 */
package com.drabetro.ctmediacloud.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads the app's default preferences, where the account is stored as JSON under
 * account_info.
 */
public class AccountXmlUtils {
    private static final String PREFS_NAME = "default_sharedpreferences";
    private final SharedPreferences preferences;

    private AccountXmlUtils(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static AccountXmlUtils getInstance(Context context) {
        // No instance is cached here; the platform itself keeps one preferences object per file
        // name.
        return new AccountXmlUtils(context);
    }

    public String getKeyStringValue(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void removeKey(String key) {
        // apply drops the key in memory at once and writes the file in the background.
        preferences.edit().remove(key).apply();
    }
}
