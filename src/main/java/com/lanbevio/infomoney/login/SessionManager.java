/*
 * Stores a single boolean under "isLoggedIn" in the default shared preferences from
 * SharedPreferencesHelper; a missing value reads as false. Each new SessionManager reads the same
 * store, so it always sees the latest value.
 */
package com.lanbevio.infomoney.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanbevio.infomoney.utils.SharedPreferencesHelper;

/**
 * Keeps the logged-in flag in the default shared preferences, which logout clears.
 */
public class SessionManager {

    private static final String KEY_IS_LOGGED_IN = "isLoggedIn";

    private final SharedPreferences preferences;

    public SessionManager(Context context) {
        preferences = SharedPreferencesHelper.getDefaultSharedPreferences(context);
    }

    public void setLogin(boolean isLoggedIn) {
        // commit writes to disk before returning, blocking the calling thread until the flag is
        // stored.
        preferences.edit().putBoolean(KEY_IS_LOGGED_IN, isLoggedIn).commit();
    }

    public boolean isLoggedIn() {
        return preferences.getBoolean(KEY_IS_LOGGED_IN, false);
    }
}
