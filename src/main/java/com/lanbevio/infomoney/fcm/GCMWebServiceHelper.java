/*
 * Registers the device for push messages with the app's server. It fills the two placeholders in a
 * path template with the push token and the device's ANDROID_ID, prefixes the host string
 * resource, and posts an empty JSON body through an authenticated request. The request is queued
 * on the application's Volley queue under the given tag, and the caller's listeners receive the
 * outcome.
 */
package com.lanbevio.infomoney.fcm;

import android.content.Context;
import android.provider.Settings;

import com.lanbevio.infomoney.R;
import com.lanbevio.infomoney.application.InfoMoneyApplication;
import com.lanbevio.infomoney.request.AuthenticatedTypedJsonRequest;
import com.lanbevio.infomoney.utils.debug.DebugLog;
import com.android.volley.Request;
import com.android.volley.Response;

import org.json.JSONObject;

public class GCMWebServiceHelper {

    private static String TAG = "GCMWebServiceHelper";

    /**
     * For token abc and device id 123, the path becomes usuarios/dispositivos/android/abc/123.
     */
    private static String REGISTER_NOTIFICATIONS_URL = "usuarios/dispositivos/android/{notificationId}/{deviceId}";

    public static void registerNotifications(Context context, String gcmDeviceId, Response.Listener<String> successListener, Response.ErrorListener errorListener, Object tag) {

        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        DebugLog.e(TAG, "DeviceId: " + deviceId + " Token: " + gcmDeviceId);

        // String.replace throws a NullPointerException if either the device id or the token is
        // null.
        String urlMethod = REGISTER_NOTIFICATIONS_URL.replace("{deviceId}", deviceId).replace("{notificationId}", gcmDeviceId);
        // The host is joined directly to the path with no separator, so the host resource must end
        // with a slash.
        String urlString = String.format("%s%s", context.getString(R.string.host), urlMethod);

        JSONObject json = new JSONObject();

        // The body is an empty JSON object, "{}".
        AuthenticatedTypedJsonRequest request = new AuthenticatedTypedJsonRequest<String>(Request.Method.POST, urlString, json.toString(), String.class, successListener, errorListener, tag);

        // tag must be non-null, because it is converted to the queue tag with toString().
        InfoMoneyApplication.getInstance().addToRequestQueue(request, tag.toString());
    }
}
