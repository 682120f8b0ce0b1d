/*
 * Builds GET requests for the markets web service and places them on the app-wide Volley queue.
 * Each method fills the placeholders of a path template and prefixes the R.string.host value. It
 * then creates an AuthenticatedTypedJsonRequest with an empty JSON object body and String as the
 * response type. The caller's listeners receive the result. cancelationObject goes into the
 * request and, via toString, into addToRequestQueue as the tag, so it must not be null. Paths with
 * {deviceId} take the device's Settings.Secure.ANDROID_ID.
 */
package com.lanbevio.infomoney.markets;

import android.content.Context;
import android.provider.Settings;

import com.lanbevio.infomoney.R;
import com.lanbevio.infomoney.application.InfoMoneyApplication;
import com.lanbevio.infomoney.request.AuthenticatedTypedJsonRequest;
import com.lanbevio.infomoney.utils.date.DateUtils;
import com.android.volley.Request;
import com.android.volley.Response;

import org.json.JSONObject;

public class MarketsWebServiceHelper {
    /**
     * Paths are relative to the host string and all request JSON through type=json; the
     * curly-brace parts are placeholders filled by the methods below.
     */
    private static String GET_ASSET_DETAILS_URL         =  "ativos/{companyCode}/detalhes/{deviceId}?type=json";
    private static String GET_CHART_DATA_URL            =  "ativos/{assetcode}/cotacoes/diario/{period}?type=json";
    private static String GET_QUOTES_URL                =  "ativos/mercado-dados?type=json";
    private static String GET_ASSET_RELATED_NEWS_URL    =  "noticias/app/ativos/{assetcode}?type=json";
    private static String GET_ASSIGNED_COMPANIES_URL    =  "empresas/assinaturas/{deviceId}?type=json";

    public static void getAssetDetails(Context context ,String companyCode, Response.Listener<String> responseListener,
                                  Response.ErrorListener errorListener, Object cancelationObject) {

        // ANDROID_ID identifies this device to the server, which keys details and subscriptions by
        // it.
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String apiRequest = GET_ASSET_DETAILS_URL.replace("{deviceId}", deviceId);
        // String.replace throws NullPointerException if companyCode is null, before any request is
        // made.
        apiRequest = apiRequest.replace("{companyCode}", companyCode);

        // The host string is prepended as is, so it has to end where the relative path can follow.
        String url = String.format("%s%s", context.getString(R.string.host), apiRequest);
        // The body is always "{}", even though the method is GET.
        JSONObject mPostData = new JSONObject();
        AuthenticatedTypedJsonRequest<String> mRequest = new AuthenticatedTypedJsonRequest<String>(
                Request.Method.GET, url, mPostData.toString(), String.class, responseListener, errorListener,
                cancelationObject);
        InfoMoneyApplication.getInstance().addToRequestQueue(mRequest, cancelationObject.toString());
    }

    public static void getQuotes(Context context, Response.Listener<String> responseListener,
                                            Response.ErrorListener errorListener, Object cancelationObject) {

        // This path has no placeholders, so the template is used unchanged.
        String url = String.format("%s%s", context.getString(R.string.host), GET_QUOTES_URL);
        JSONObject mPostData = new JSONObject();
        AuthenticatedTypedJsonRequest<String> mRequest = new AuthenticatedTypedJsonRequest<String>(
                Request.Method.GET, url, mPostData.toString(), String.class, responseListener, errorListener,
                cancelationObject);
        InfoMoneyApplication.getInstance().addToRequestQueue(mRequest, cancelationObject.toString());
    }

    public static void getAssetRelatedNews(Context context, String assetCode, Response.Listener<String> responseListener,
                                           Response.ErrorListener errorListener, Object cancelationObject) {


        // Only {assetcode} is filled; for code X the path becomes noticias/app/ativos/X?type=json.
        String apiRequest = GET_ASSET_RELATED_NEWS_URL.replace("{assetcode}", assetCode);
        String url = String.format("%s%s", context.getString(R.string.host), apiRequest);
        JSONObject mPostData = new JSONObject();
        AuthenticatedTypedJsonRequest<String> mRequest = new AuthenticatedTypedJsonRequest<String>(
                Request.Method.GET, url, mPostData.toString(), String.class, responseListener, errorListener,
                cancelationObject);
        InfoMoneyApplication.getInstance().addToRequestQueue(mRequest, cancelationObject.toString());
    }

    public static void getAssignedCompanies(Context context, Response.Listener<String> responseListener,
                                           Response.ErrorListener errorListener, Object cancelationObject) {

        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Only the device id is filled in, so the server answers for this device alone.
        String apiRequest = GET_ASSIGNED_COMPANIES_URL.replace("{deviceId}", deviceId);

        String url = String.format("%s%s", context.getString(R.string.host), apiRequest);
        JSONObject mPostData = new JSONObject();
        AuthenticatedTypedJsonRequest<String> mRequest = new AuthenticatedTypedJsonRequest<String>(
                Request.Method.GET, url, mPostData.toString(), String.class, responseListener, errorListener,
                cancelationObject);
        InfoMoneyApplication.getInstance().addToRequestQueue(mRequest, cancelationObject.toString());
    }

    public static void getChartData(Context context,int period, String type, String assetcode, Response.Listener<String> responseListener,
                                    Response.ErrorListener errorListener, Object cancelationObject){

        String apiRequest;
        // The type string, not period, fills {period}; period only decides whether the daily
        // segment is swapped.
        if(period == DateUtils.ONE_DAY) {
            apiRequest = GET_CHART_DATA_URL.replace("{assetcode}", assetcode);
            apiRequest = apiRequest.replace("{period}", type);
            // For a one-day chart the daily segment becomes the R.string.intraday value, so asset
            // X and type T give ativos/X/cotacoes/<intraday>/T?type=json.
            apiRequest = apiRequest.replace("diario", context.getString(R.string.intraday));
        }else
            apiRequest = GET_CHART_DATA_URL.replace("{assetcode}", assetcode)
                                            .replace("{period}", type);

        String url = String.format("%s%s", context.getString(R.string.host), apiRequest);
        JSONObject mPostData = new JSONObject();
        AuthenticatedTypedJsonRequest<String> mRequest = new AuthenticatedTypedJsonRequest<String>(
                Request.Method.GET, url, mPostData.toString(), String.class, responseListener, errorListener,
                cancelationObject);
        InfoMoneyApplication.getInstance().addToRequestQueue(mRequest, cancelationObject.toString());
    }
}
