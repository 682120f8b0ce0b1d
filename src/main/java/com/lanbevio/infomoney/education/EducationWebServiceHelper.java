/*
 * Builds the education endpoints' URLs from the configured host string and queues authenticated
 * Volley requests whose responses reach the caller's listeners as strings. Each request is added
 * to the application queue under requestTag.toString(), which lets callers cancel requests by that
 * tag.
 */
package com.lanbevio.infomoney.education;

import android.content.Context;

import com.lanbevio.infomoney.R;
import com.lanbevio.infomoney.application.InfoMoneyApplication;
import com.lanbevio.infomoney.request.AuthenticatedTypedJsonRequest;
import com.android.volley.Request;
import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class EducationWebServiceHelper {

    /**
     * These paths are appended directly to the host string, so the host must supply any separator
     * that comes before them.
     */
    private static String CATEGORIES = "cursos/app/categorias?type=json";
    private static String COURSES = "cursos/app/{tag-categoria-curso}/{page}/{take}?type=json";
    private static String FREE_COURSE = "cursos/app/inscrever/{HubspotFormID}";

    public static void getCategories(Context context, Response.Listener<String> successListener, Response.ErrorListener errorListener, Object requestTag) {
        String url = context.getString(R.string.host) + CATEGORIES;
        // GET requests still carry a body: an empty JSON object, "{}".
        JSONObject jsonObject = new JSONObject();
        AuthenticatedTypedJsonRequest<String> jsonRequest = new AuthenticatedTypedJsonRequest<>(
                Request.Method.GET, url, jsonObject.toString(), String.class, successListener, errorListener, requestTag);
        // requestTag must not be null, since toString is called on it for the queue tag.
        InfoMoneyApplication.getInstance().addToRequestQueue(jsonRequest, requestTag.toString());
    }

    public static void getCourses(Context context, String tagCategory, String page, String take, Response.Listener<String> successListener, Response.ErrorListener errorListener, Object requestTag) {
        String url = context.getString(R.string.host) + COURSES;
        // Placeholders are replaced literally. Example: category tag t, page "2" and take "10"
        // give cursos/app/t/2/10?type=json after the host.
        url = url.replace("{tag-categoria-curso}", tagCategory).replace("{page}", page).replace("{take}", take);
        JSONObject jsonObject = new JSONObject();
        AuthenticatedTypedJsonRequest<String> jsonRequest = new AuthenticatedTypedJsonRequest<>(
                Request.Method.GET, url, jsonObject.toString(), String.class, successListener, errorListener, requestTag);
        InfoMoneyApplication.getInstance().addToRequestQueue(jsonRequest, requestTag.toString());

    }

    public static void watchFreeCourse(Context context, String hubspotFormID, String name, String email, Response.Listener<String> successListener, Response.ErrorListener errorListener, Object requestTag) {
        String url = context.getString(R.string.host) + FREE_COURSE;
        url = url.replace("{HubspotFormID}", hubspotFormID);
        JSONObject jsonObject = new JSONObject();
        // If a put fails, the error is only logged, and the request still goes out with whichever
        // fields were set.
        try {
            jsonObject.put("Name", name);
            jsonObject.put("Email", email);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AuthenticatedTypedJsonRequest<String> jsonRequest = new AuthenticatedTypedJsonRequest<>(
                Request.Method.POST, url, jsonObject.toString(), String.class, successListener, errorListener, requestTag);
        InfoMoneyApplication.getInstance().addToRequestQueue(jsonRequest, requestTag.toString());
    }
}
