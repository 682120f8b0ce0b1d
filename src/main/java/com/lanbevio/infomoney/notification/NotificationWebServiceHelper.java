package com.lanbevio.infomoney.notification;

import android.content.Context;
import android.provider.Settings;

import com.android.volley.Request;
import com.android.volley.Response;
import com.lanbevio.infomoney.R;
import com.lanbevio.infomoney.application.InfoMoneyApplication;
import com.lanbevio.infomoney.request.AuthenticatedTypedJsonRequest;

import org.json.JSONObject;

/**
 * Price alerts of this device: subscribing to a company (its assets' alerts) and unsubscribing
 * from it. The device's ANDROID_ID fills {deviceId}; the list of the device's companies is read
 * through MarketsWebServiceHelper.getAssignedCompanies.
 */
public class NotificationWebServiceHelper {

    private static String COMPANY_SUBSCRIPTION_URL = "empresas/assinaturas/{companyId}/{deviceId}";

    public static void subscribeCompany(Context context, String companyId, Response.Listener<String> responseListener,
                                        Response.ErrorListener errorListener, Object cancelationObject) {
        send(context, Request.Method.POST, COMPANY_SUBSCRIPTION_URL.replace("{companyId}", companyId), responseListener, errorListener, cancelationObject);
    }

    public static void unSubscribeCompany(Context context, String companyId, Response.Listener<String> responseListener,
                                          Response.ErrorListener errorListener, Object cancelationObject) {
        send(context, Request.Method.DELETE, COMPANY_SUBSCRIPTION_URL.replace("{companyId}", companyId), responseListener, errorListener, cancelationObject);
    }

    private static String NOTIFICATIONS_LIST_URL = "notificacoes/app/{deviceId}/{page}/{items}?type=json";

    /**
     * One page of the push notifications sent to this device, each with its read state
     * (NotificationsDto).
     */
    public static void getNotifications(Context context, int page, int items, Response.Listener<String> responseListener,
                                        Response.ErrorListener errorListener, Object cancelationObject) {
        String apiRequest = NOTIFICATIONS_LIST_URL.replace("{page}", String.valueOf(page)).replace("{items}", String.valueOf(items));
        send(context, Request.Method.GET, apiRequest, responseListener, errorListener, cancelationObject);
    }

    /** Sends an authenticated request to host + apiRequest, whose {deviceId} becomes this device's ANDROID_ID. */
    private static void send(Context context, int method, String apiRequest, Response.Listener<String> responseListener,
                             Response.ErrorListener errorListener, Object cancelationObject) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String url = String.format("%s%s", context.getString(R.string.host), apiRequest.replace("{deviceId}", deviceId));
        JSONObject postData = new JSONObject();
        AuthenticatedTypedJsonRequest<String> request = new AuthenticatedTypedJsonRequest<String>(
                method, url, postData.toString(), String.class, responseListener, errorListener,
                cancelationObject);
        InfoMoneyApplication.getInstance().addToRequestQueue(request, cancelationObject.toString());
    }
}
