/*
 * Builds and queues the authenticated HTTP requests for news data. Each method reads a base host
 * from string resources and joins it with a relative path from the constants below. It fills any
 * brace placeholder with String.replace or appends path segments with String.format, then hands an
 * AuthenticatedTypedJsonRequest to the application-wide queue. Responses arrive as raw strings in
 * the caller's listeners. Methods keyed to the device embed the platform ANDROID_ID in the path.
 */
package com.lanbevio.infomoney.news;

import android.content.Context;
import android.provider.Settings;

import com.lanbevio.infomoney.R;
import com.lanbevio.infomoney.application.InfoMoneyApplication;
import com.lanbevio.infomoney.request.AuthenticatedTypedJsonRequest;
import com.android.volley.Request;
import com.android.volley.Response;

import org.json.JSONObject;

public class NewsWebServiceHelper {

    /**
     * Relative paths appended to the host; brace placeholders are replaced by the methods that use
     * them, and paths that already carry ?type=json are sent with that query unchanged.
     */
    private static String EDITORIAL_URL = "noticias/app/editorias";
    private static String EDITORIAL_HIGHLIGHTS_URL = "noticias/destaques/lista?type=json";
    private static String EDITORIAL_SLIDER_URL = "noticias/destaques/slider?type=json";
    private static String SEARCH_NEWS_URL = "noticias/buscar";
    private static String SELECTED_NEWS_URL_V4 = "noticias/v4/";
    private static String SELECTED_NEWS_URL_V5 = "noticias/v5/";
    private static String FAVORITE_NEWS = "noticias/app/favoritos";
    private static String FAVORITE_NEWS_COUNT = "noticias/app/favoritos/{deviceId}/count?type=json";
    private static String FAVORITE_NEWS_LIST = "noticias/app/favoritos/{deviceId}/{page}/{items}?type=json";
    private static String EDITORIA_LIST_TAB = "noticias/v2/editorias?type=json";
    private static String EDITORIA_LIST = "noticias/app/editorias/{editorial}/{deviceId}/{page}/{items}?type=json";
    private static String HIGHLIGHTS_HOME = "noticias/destaques-home/{deviceId}/{page}/{items}?type=json";
    private static String LOG_VISUALIZATION = "noticias/{newsId}/logar-visualizacao";

    public static void logVisualization(Context context, String newsId, Response.Listener<String> success, Response.ErrorListener error, Object tag) {
        String host = context.getString(R.string.host);
        // For newsId "123" the URL is host + "noticias/123/logar-visualizacao", sent as a POST.
        String url = String.format("%s%s", host, LOG_VISUALIZATION.replace("{newsId}", newsId));
        // Every method here sends an empty JSON object, "{}", as the request body, GET requests
        // included.
        JSONObject object = new JSONObject();
        AuthenticatedTypedJsonRequest<String> request = new AuthenticatedTypedJsonRequest<>(Request.Method.POST, url, object.toString(), String.class, success, error, tag);
        // The tag goes to the request as is and to the queue as its string form; a null tag throws
        // NullPointerException at this call.
        InfoMoneyApplication.getInstance().addToRequestQueue(request, tag.toString());
    }

    public static void searchNews(Context context, String text, Response.Listener<String> success, Response.ErrorListener error, Object tag) {
        String host = context.getString(R.string.host);
        // The search text becomes the last path segment exactly as passed, e.g. "abc" gives host +
        // "noticias/buscar/abc".
        String url = String.format("%s" + SEARCH_NEWS_URL + "/%s", host, text);
        JSONObject object = new JSONObject();
        AuthenticatedTypedJsonRequest<String> request = new AuthenticatedTypedJsonRequest<>(Request.Method.GET, url, object.toString(), String.class, success, error, tag);
        InfoMoneyApplication.getInstance().addToRequestQueue(request, tag.toString());
    }

    public static void getEditorial(Context context, String slug, Response.Listener<String> success, Response.ErrorListener error, Object tag) {
        String host = context.getString(R.string.host);
        // The slug is appended as its own path segment after the editorial path.
        String url = String.format("%s" + EDITORIAL_URL + "/%s", host, slug);
        JSONObject object = new JSONObject();
        AuthenticatedTypedJsonRequest<String> request = new AuthenticatedTypedJsonRequest<>(Request.Method.GET, url, object.toString(), String.class, success, error, tag);
        InfoMoneyApplication.getInstance().addToRequestQueue(request, tag.toString());
    }

    public static void getNews(Context context, Response.Listener<String> success, Response.ErrorListener error, Object tag) {
        String host = context.getString(R.string.host);
        // Fixed path with no parameters; the format call only prefixes the host.
        String url = String.format("%s" + EDITORIAL_HIGHLIGHTS_URL, host);
        JSONObject object = new JSONObject();
        AuthenticatedTypedJsonRequest<String> request = new AuthenticatedTypedJsonRequest<>(Request.Method.GET, url, object.toString(), String.class, success, error, tag);
        InfoMoneyApplication.getInstance().addToRequestQueue(request, tag.toString());
    }

    public static void getSliderNews(Context context, Response.Listener<String> success, Response.ErrorListener error, Object tag) {
        String host = context.getString(R.string.host);
        String url = String.format("%s" + EDITORIAL_SLIDER_URL, host);
        JSONObject object = new JSONObject();
        AuthenticatedTypedJsonRequest<String> request = new AuthenticatedTypedJsonRequest<>(Request.Method.GET, url, object.toString(), String.class, success, error, tag);
        InfoMoneyApplication.getInstance().addToRequestQueue(request, tag.toString());
    }

    public static void getSelectedNews(Context context, Long newsId, Response.Listener<String> success, Response.ErrorListener error, Object tag) {
        // The device id comes from the platform's ANDROID_ID setting and identifies this device in
        // the path.
        String deviceId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // This method and deleteFavoriteNews read the host2 resource; every other method here uses
        // host.
        String host = context.getString(R.string.host2);
        // newsId 42 gives host2 + "noticias/v5/42/" + deviceId; a null newsId is formatted as the
        // text "null".
        String url = String.format("%s" + SELECTED_NEWS_URL_V5 + "%s/%s", host, newsId, deviceId);
        JSONObject object = new JSONObject();
        AuthenticatedTypedJsonRequest<String> request = new AuthenticatedTypedJsonRequest<>(Request.Method.GET, url, object.toString(), String.class, success, error, tag);
        InfoMoneyApplication.getInstance().addToRequestQueue(request, tag.toString());
    }

    public static void saveFavoriteNews(Context context, Long newsId, Response.Listener<String> success, Response.ErrorListener error, Object tag) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        String host = context.getString(R.string.host);
        // Saving is a POST to favoritos/newsId/deviceId; deleteFavoriteNews sends a DELETE to the
        // same path, built on host2.
        String url = String.format("%s" + FAVORITE_NEWS + "/%s/%s", host, newsId, deviceId);
        JSONObject object = new JSONObject();
        AuthenticatedTypedJsonRequest<String> request = new AuthenticatedTypedJsonRequest<>(Request.Method.POST, url, object.toString(), String.class, success, error, tag);
        InfoMoneyApplication.getInstance().addToRequestQueue(request, tag.toString());
    }

    public static void deleteFavoriteNews(Context context, Long newsId, Response.Listener<String> success, Response.ErrorListener error, Object tag) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        String host = context.getString(R.string.host2);
        String url = String.format("%s" + FAVORITE_NEWS + "/%s/%s", host, newsId, deviceId);
        JSONObject object = new JSONObject();
        AuthenticatedTypedJsonRequest<String> request = new AuthenticatedTypedJsonRequest<>(Request.Method.DELETE, url, object.toString(), String.class, success, error, tag);
        InfoMoneyApplication.getInstance().addToRequestQueue(request, tag.toString());
    }

    public static void getFavoriteNewsCount(Context context, Response.Listener<String> success, Response.ErrorListener error, Object tag) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String host = context.getString(R.string.host);
        // The host is prefixed first and {deviceId} replaced afterwards, giving host +
        // "noticias/app/favoritos/<deviceId>/count?type=json".
        String url = String.format("%s" + FAVORITE_NEWS_COUNT, host)
                .replace("{deviceId}", deviceId);
        JSONObject object = new JSONObject();
        AuthenticatedTypedJsonRequest<String> request = new AuthenticatedTypedJsonRequest<>(Request.Method.GET, url, object.toString(), String.class, success, error, tag);
        InfoMoneyApplication.getInstance().addToRequestQueue(request, tag.toString());
    }

    public static void getFavoriteNewsList(Context context, int page, int items, Response.Listener<String> success, Response.ErrorListener error, Object tag) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String host = context.getString(R.string.host);
        // Page and item count are ints turned into text, e.g. page 2 with 10 items gives host +
        // "noticias/app/favoritos/<deviceId>/2/10?type=json".
        String url = String.format("%s" + FAVORITE_NEWS_LIST, host)
                .replace("{deviceId}", deviceId)
                .replace("{page}", String.valueOf(page))
                .replace("{items}", String.valueOf(items));
        JSONObject object = new JSONObject();
        AuthenticatedTypedJsonRequest<String> request = new AuthenticatedTypedJsonRequest<>(Request.Method.GET, url, object.toString(), String.class, success, error, tag);
        InfoMoneyApplication.getInstance().addToRequestQueue(request, tag.toString());
    }

    public static void getHighlightsHome(Context context, String page, String items, Response.Listener<String> success, Response.ErrorListener error, Object tag) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String host = context.getString(R.string.host);
        // Here page and items arrive as strings and are substituted unchanged.
        String url = String.format("%s" + HIGHLIGHTS_HOME, host)
                .replace("{deviceId}", deviceId)
                .replace("{page}", page)
                .replace("{items}", items);
        JSONObject object = new JSONObject();
        AuthenticatedTypedJsonRequest<String> request = new AuthenticatedTypedJsonRequest<>(Request.Method.GET, url, object.toString(), String.class, success, error, tag);
        InfoMoneyApplication.getInstance().addToRequestQueue(request, tag.toString());
    }

    public static void getEditorialList(Context context, String editoria, String page, String items, Response.Listener<String> success, Response.ErrorListener error, Object tag) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String host = context.getString(R.string.host);
        // Built by plain concatenation, with each placeholder replaced in turn; editoria "x", page
        // "1" and items "20" give host + "noticias/app/editorias/x/<deviceId>/1/20?type=json".
        String url = (host + EDITORIA_LIST)
                .replace("{editorial}", editoria)
                .replace("{deviceId}", deviceId)
                .replace("{page}", page)
                .replace("{items}", items);
        JSONObject object = new JSONObject();
        AuthenticatedTypedJsonRequest<String> request = new AuthenticatedTypedJsonRequest<>(Request.Method.GET, url, object.toString(), String.class, success, error, tag);
        InfoMoneyApplication.getInstance().addToRequestQueue(request, tag.toString());
    }

    public static void getEditoriaTabList(Context context, Response.Listener<String> success, Response.ErrorListener error, Object tag) {
        String host = context.getString(R.string.host);
        // Fetches the section list that NewsFragment parses into its tabs.
        String url = host + EDITORIA_LIST_TAB;
        JSONObject object = new JSONObject();
        AuthenticatedTypedJsonRequest<String> request = new AuthenticatedTypedJsonRequest<>(Request.Method.GET, url, object.toString(), String.class, success, error, tag);
        InfoMoneyApplication.getInstance().addToRequestQueue(request, tag.toString());
    }
}
