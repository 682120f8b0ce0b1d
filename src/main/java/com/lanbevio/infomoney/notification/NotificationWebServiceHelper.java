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
        sendSubscription(context, Request.Method.POST, companyId, responseListener, errorListener, cancelationObject);
    }

    public static void unSubscribeCompany(Context context, String companyId, Response.Listener<String> responseListener,
                                          Response.ErrorListener errorListener, Object cancelationObject) {
        sendSubscription(context, Request.Method.DELETE, companyId, responseListener, errorListener, cancelationObject);
    }

    private static void sendSubscription(Context context, int method, String companyId, Response.Listener<String> responseListener,
                                         Response.ErrorListener errorListener, Object cancelationObject) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String apiRequest = COMPANY_SUBSCRIPTION_URL.replace("{companyId}", companyId).replace("{deviceId}", deviceId);

        String url = String.format("%s%s", context.getString(R.string.host), apiRequest);
        JSONObject mPostData = new JSONObject();
        AuthenticatedTypedJsonRequest<String> mRequest = new AuthenticatedTypedJsonRequest<String>(
                method, url, mPostData.toString(), String.class, responseListener, errorListener,
                cancelationObject);
        InfoMoneyApplication.getInstance().addToRequestQueue(mRequest, cancelationObject.toString());
    }

    private static String NOTIFICATIONS_LIST_URL = "notificacoes/app/{deviceId}/{page}/{items}?type=json";

    /**
     * One page of the push notifications sent to this device, each with its read state
     * (NotificationsDto).
     */
    public static void getNotifications(Context context, int page, int items, Response.Listener<String> responseListener,
                                        Response.ErrorListener errorListener, Object cancelationObject) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String apiRequest = NOTIFICATIONS_LIST_URL.replace("{deviceId}", deviceId)
                .replace("{page}", String.valueOf(page)).replace("{items}", String.valueOf(items));

        String url = String.format("%s%s", context.getString(R.string.host), apiRequest);
        JSONObject mPostData = new JSONObject();
        AuthenticatedTypedJsonRequest<String> mRequest = new AuthenticatedTypedJsonRequest<String>(
                Request.Method.GET, url, mPostData.toString(), String.class, responseListener, errorListener,
                cancelationObject);
        InfoMoneyApplication.getInstance().addToRequestQueue(mRequest, cancelationObject.toString());
    }
}
