/*
 * Does the process-wide setup in onCreate, before any activity starts. It stores the singleton,
 * initialises the Volley queue, installs AuthenticatorManager as the reauthenticator for both
 * authenticated request types, sets the Google token URL from resources and starts the Facebook
 * SDK. It also offers tagged queueing and cancelling of requests, plus a screen-view log.
 */
package com.lanbevio.infomoney.application;

import android.app.Application;
import android.text.TextUtils;

import com.android.volley.Request;
import com.facebook.FacebookSdk;
import com.lanbevio.infomoney.R;
import com.lanbevio.infomoney.auth.google.GoogleWebServices;
import com.lanbevio.infomoney.request.AuthenticatedBearerTypedJsonRequest;
import com.lanbevio.infomoney.request.AuthenticatedTypedJsonRequest;
import com.lanbevio.infomoney.request.AuthenticatorManager;
import com.lanbevio.infomoney.request.VolleyHelper;
import com.lanbevio.infomoney.utils.debug.DebugLog;

public class InfoMoneyApplication extends Application {

    public static final String TAG = "InfoMoneyApplication";

    /**
     * Null until onCreate has run.
     */
    private static InfoMoneyApplication mInstance;

    public static synchronized InfoMoneyApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        VolleyHelper.init(this);
        AuthenticatedTypedJsonRequest.setReauthenticator(AuthenticatorManager.getInstance());
        AuthenticatedBearerTypedJsonRequest.setReauthenticator(AuthenticatorManager.getInstance());
        // The sign-in services (settings_login.xml): Google's token endpoint, and the Facebook SDK,
        // which must be ready before a screen inflates its LoginButton.
        GoogleWebServices.URL_GOOGLE_AUTH = getString(R.string.google_token_url);
        FacebookSdk.sdkInitialize(this);
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        // A null or empty tag falls back to TAG. For example, addToRequestQueue(r, "") can later
        // be cancelled with cancelPendingRequests(TAG).
        request.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        VolleyHelper.getRequestQueue().add(request);
    }

    public void cancelPendingRequests(Object tag) {
        // Volley cancels only the queued requests whose tag equals this one.
        VolleyHelper.getRequestQueue().cancelAll(tag);
    }

    public void cancelPendingRequests() {
        VolleyHelper.cancelAllRequestQueue();
    }

    /**
     * Records a screen view: the action (section), the page's url when there is one, and its label.
     */
    public static void logAnalitics(String action, String url, String label) {
        // Only writes one debug log line; a null part shows up as "null".
        DebugLog.i(TAG, "Analytics: " + action + " - " + url + " - " + label);
    }
}
