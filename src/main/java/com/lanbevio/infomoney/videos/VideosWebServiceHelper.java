/*
 * Builds the URLs for the video endpoints and queues authenticated GET requests on the
 * application's shared request queue. Each method joins a host string resource with a path, fills
 * in the placeholders, and passes the caller's listeners and tag straight through. The tag's
 * toString() also becomes the queue tag, so callers can cancel requests by it; VideoListFragment
 * does this with its program tag.
 */
package com.lanbevio.infomoney.videos;

import android.content.Context;

import com.lanbevio.infomoney.R;
import com.lanbevio.infomoney.application.InfoMoneyApplication;
import com.lanbevio.infomoney.request.AuthenticatedTypedJsonRequest;
import com.android.volley.Request;
import com.android.volley.Response;

import org.json.JSONObject;

public class VideosWebServiceHelper {

    private static String PROGRAMS = "app/videos/programas";
    private static String LIVE = "app/videos/ao-vivo";
    /**
     * The placeholders are filled with plain String.replace, with no URL encoding. Tag "abc", page
     * "2" and take "10" give app/videos/ultimos/abc/2/10.
     */
    private static String LATEST_BY_PROGRAMS = "app/videos/ultimos/{programTag}/{page}/{take}";
    private static String LATEST = "app/videos/ultimos/{page}/{take}";


    public static void getProgramsList(Context context, Response.Listener<String> successListener, Response.ErrorListener errorListener, Object tag) {

        // The program list is the only endpoint built on the host2 resource; the others use host.
        String url = context.getString(R.string.host2) + PROGRAMS;
		/*
		 * Create the params string to sent to the web service
		 */
        JSONObject jsonParams = new JSONObject();

        // String.class is the declared response type, and the fragments parse the body with Gson
        // themselves.
        AuthenticatedTypedJsonRequest<String> request = new AuthenticatedTypedJsonRequest<String>(Request.Method.GET, url, jsonParams.toString(),
                String.class, successListener, errorListener, tag);

        // tag must not be null, since toString() is called on it here.
        InfoMoneyApplication.getInstance().addToRequestQueue(request, tag.toString());
    }

    public static void getLiveVideo(Context context, Response.Listener<String> successListener, Response.ErrorListener errorListener, Object tag) {

        // Same request shape as the program list, but on the host resource and the live path, with
        // no placeholders.
        String url = context.getString(R.string.host) + LIVE;
		/*
		 * Create the params string to sent to the web service
		 */
        JSONObject jsonParams = new JSONObject();

        AuthenticatedTypedJsonRequest<String> request = new AuthenticatedTypedJsonRequest<String>(Request.Method.GET, url, jsonParams.toString(),
                String.class, successListener, errorListener, tag);

        InfoMoneyApplication.getInstance().addToRequestQueue(request, tag.toString());
    }

    public static void getVideosByProgram(Context context, String programTag, String page, String countItems, Response.Listener<String> successListener,
                                          Response.ErrorListener errorListener, Object tag) {

        // Each replace fills every occurrence of its placeholder, and the values are taken as
        // given.
        String url = (context.getString(R.string.host) + LATEST_BY_PROGRAMS).replace("{programTag}", programTag)
                .replace("{page}", page)
                .replace("{take}", countItems);
		/*
		 * Create the params string to sent to the web service
		 */
        JSONObject jsonParams = new JSONObject();

        AuthenticatedTypedJsonRequest<String> request = new AuthenticatedTypedJsonRequest<String>(Request.Method.GET, url, jsonParams.toString(),
                String.class, successListener, errorListener, tag);

        InfoMoneyApplication.getInstance().addToRequestQueue(request, tag.toString());
    }

    public static void getVideosHome(Context context, String page, String countItems, Response.Listener<String> successListener,
                                     Response.ErrorListener errorListener, Object tag) {

        // Like getVideosByProgram but with no program segment, so only page and take are filled
        // in.
        String url = (context.getString(R.string.host) + LATEST).replace("{page}", page)
                .replace("{take}", countItems);
		/*
		 * Create the params string to sent to the web service
		 */
        JSONObject jsonParams = new JSONObject();

        AuthenticatedTypedJsonRequest<String> request = new AuthenticatedTypedJsonRequest<String>(Request.Method.GET, url, jsonParams.toString(),
                String.class, successListener, errorListener, tag);

        // Queued under the caller's tag like the others, so it can be cancelled the same way.
        InfoMoneyApplication.getInstance().addToRequestQueue(request, tag.toString());
    }

}
