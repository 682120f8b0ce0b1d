package com.lanbevio.infomoney.fcm;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.lanbevio.infomoney.utils.WebServiceResponseParser;
import com.lanbevio.infomoney.utils.debug.DebugLog;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.iid.FirebaseInstanceId;

/**
 * Fetches the current FCM token on a worker thread, sends it to the app server and then broadcasts
 * completion locally.
 */
public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";
    private static final String REGISTER_NOTIFICATIONS = "registerNotification";
    private static final String[] TOPICS = {"global"};

    Response.Listener<String> successListener = new Response.Listener<String>() {

        @Override
        public void onResponse(String s) {
            DebugLog.e(TAG, "Success registering device");
            // Remember that the generated token has been sent to the server.
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, true).apply();
        }
    };

    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            WebServiceResponseParser.parseErrorResponse(error, TAG);
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false).apply();
        }
    };

    /**
     * IntentService uses this name for its worker thread.
     */
    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        try {

            String token = FirebaseInstanceId.getInstance().getToken();
            DebugLog.e(TAG, "FCM Registration Token: " + token);

            // This only queues the request; the listeners set the flag once the server answers.
            sendRegistrationToServer(token);
        } catch (Exception e) {
            // Only synchronous failures land here: fetching the token or building and queueing the
            // request. Server errors go to errorListener.
            DebugLog.e(TAG, "Failed to complete token refresh", e);
            // If an exception happens while fetching the new token or updating our registration data
            // on a third-party server, this ensures that we'll attempt the update at a later time.
            sharedPreferences.edit().putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false).apply();
        }
        // Notify UI that registration has completed, so the progress indicator can be hidden.
        Intent registrationComplete = new Intent(QuickstartPreferences.REGISTRATION_COMPLETE);
        // Sent once the request is queued, before the server answers, and on failure alike;
        // SENT_TOKEN_TO_SERVER tells the outcome once the listeners have run.
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    /**
     * Send Firebase generated token to our server
     *
     * @param token firebase generated token.
     */
    private void sendRegistrationToServer(String token) {
        GCMWebServiceHelper.registerNotifications(getApplicationContext(), token, successListener, errorListener, REGISTER_NOTIFICATIONS);
    }

}
