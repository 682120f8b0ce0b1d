/*
 * Wraps the app's default SharedPreferences for string and integer values; the writes use apply,
 * so they go to disk in the background.
 */
package com.lanbevio.infomoney.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes the app's default shared preferences.
 */
public class SharedPreferencesHelper {

    public static SharedPreferences getDefaultSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void saveStringInSharedPreferences(Context context, String key, String value) {
        getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static String getStringFromSharedPreferences(Context context, String key) {
        // A missing key gives null.
        return getDefaultSharedPreferences(context).getString(key, null);
    }

    public static void incrementIntegerInSharedPreferences(Context context, String key, int increment) {
        SharedPreferences preferences = getDefaultSharedPreferences(context);
        // A missing key counts as 0: an increment of 1 on a new key stores 1.
        preferences.edit().putInt(key, preferences.getInt(key, 0) + increment).apply();
    }
}
