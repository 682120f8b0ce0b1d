package com.lanbevio.infomoney.fcm;

import android.util.Log;

import com.lanbevio.infomoney.utils.WebServiceResponseParser;
import com.lanbevio.infomoney.utils.debug.DebugLog;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Sends each newly generated or refreshed FCM token to the app server.
 */
public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyInstanceIDLS";
    private static final String REGISTER_NOTIFICATIONS = "registerNotification";

    /**
     * Both listeners only log; a failed registration is not retried from here.
     */
    Response.Listener<String> successListener = new Response.Listener<String>() {

        @Override
        public void onResponse(String s) {
            DebugLog.e(TAG, "Success registering device");
        }
    };

    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            WebServiceResponseParser.parseErrorResponse(error, TAG);
        }
    };

    /**
     * Called if InstanceID token is updated. This may occur if the security of
     * the previous token had been compromised. Note that this is called when the InstanceID token
     * is initially generated so this is where you would retrieve the token.
     */
    @Override
    public void onTokenRefresh() {

        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token: " + refreshedToken);

        // Send the Instance ID token to the app server.
        sendRegistrationToServer(refreshedToken);
    }

    /**
     * "registerNotification" is also the Volley queue tag for this request.
     */
    private void sendRegistrationToServer(String token) {
        GCMWebServiceHelper.registerNotifications(getApplicationContext(), token, successListener, errorListener, REGISTER_NOTIFICATIONS);
    }
}
