/*
 * Holds one user's data, and its static methods store the current profile under a single
 * preferences key. getCurrentUserProfile reads that JSON back into a new object each time, so a
 * changed profile persists only once it is saved again. removeCurrentUserProfile deletes the key,
 * and after that the read returns null.
 */
package com.lanbevio.infomoney.user;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.lanbevio.infomoney.application.InfoMoneyApplication;
import com.lanbevio.infomoney.utils.SharedPreferencesHelper;

/**
 * The logged-in user. token is the app token of the login, used to log in again when the session
 * expires; xCustomToken is the session token sent in X-Custom-Header. The current profile is kept
 * as JSON in the default shared preferences.
 */
public class UserProfile {

    /**
     * The one preferences key that holds the current profile's JSON.
     */
    private static final String CURRENT_USER_PROFILE = "CURRENT_USER_PROFILE";

    /**
     * Gson writes and reads these fields by their names, so renaming a field loses its value from
     * profiles already saved.
     */
    private String email;
    private String password;
    private String name;
    private String firstName;
    private String token;
    private String xCustomToken;
    private String profileimageUrl;
    private boolean isFacebook;
    private boolean registered;

    public static UserProfile getCurrentUserProfile() {
        String json = SharedPreferencesHelper.getStringFromSharedPreferences(InfoMoneyApplication.getInstance(), CURRENT_USER_PROFILE);
        // Returns null when nothing is stored or the stored text is empty.
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, UserProfile.class);
    }

    public static void saveCurrentUserProfile(UserProfile profile) {
        // The whole profile replaces any JSON stored before.
        SharedPreferencesHelper.saveStringInSharedPreferences(InfoMoneyApplication.getInstance(), CURRENT_USER_PROFILE, new Gson().toJson(profile));
    }

    public static void removeCurrentUserProfile() {
        // commit writes to disk before returning; after it, getCurrentUserProfile returns null.
        SharedPreferencesHelper.getDefaultSharedPreferences(InfoMoneyApplication.getInstance()).edit().remove(CURRENT_USER_PROFILE).commit();
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getxCustomToken() {
        return xCustomToken;
    }

    public void setxCustomToken(String xCustomToken) {
        this.xCustomToken = xCustomToken;
    }

    public String getProfileimageUrl() {
        return profileimageUrl;
    }

    public void setProfileimageUrl(String profileimageUrl) {
        this.profileimageUrl = profileimageUrl;
    }

    public boolean isFacebook() {
        return isFacebook;
    }

    public void setIsFacebook(boolean isFacebook) {
        this.isFacebook = isFacebook;
    }

    public boolean isRegistered() {
        return registered;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }
}
