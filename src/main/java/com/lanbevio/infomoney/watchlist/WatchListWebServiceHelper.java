/*
 * Builds and queues authenticated Volley requests for the watchlist endpoints: listing, fetching,
 * creating, editing and deleting watchlists, adding and removing stock codes, and searching
 * assets. Each method builds a URL from a host string resource plus a fixed path and creates a
 * JSON body, which is an empty object when nothing is sent. It wraps both in an
 * AuthenticatedTypedJsonRequest typed to String and adds that to the application-wide queue under
 * the caller's tag. Results reach the caller only through the listeners; the methods return
 * nothing and keep no state. Listing, fetching and search use the host resource, and the rest use
 * host2.
 */
package com.lanbevio.infomoney.watchlist;

import android.content.Context;
import android.net.Uri;
import android.provider.Settings;

import com.lanbevio.infomoney.R;
import com.lanbevio.infomoney.application.InfoMoneyApplication;
import com.lanbevio.infomoney.dto.WalletDTO;
import com.lanbevio.infomoney.request.AuthenticatedTypedJsonRequest;
import com.lanbevio.infomoney.utils.debug.DebugLog;
import com.android.volley.Request;
import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Methods to communicate with all WatchList web services.
 */
public class WatchListWebServiceHelper {

	private static String TAG = "WatchListWebServiceHelper";

	/**
	 * Paths are concatenated straight after the host resource with no separator added between
	 * them.
	 */
	private static String WALLETS_URL = "carteiras-acompanhamento";
	private static String CREATE_WATHCLIST_URL = "carteiras-acompanhamento/";
	private static String ADD_ITEM_TO_WATHCLIST_URL = "papel-carteiras-acompanhamento";
	private static String REMOVE_ITEM_FROM_WATHCLIST_URL = "papel-carteiras-acompanhamento";
	/**
	 * A template whose three braced placeholders are filled in by searchAssets; the "?type=json"
	 * query is sent as written.
	 */
	private static String SEARCH_ASSETS = "carteiras-acompanhamento/{ID_CARTEIRA}/buscar/{CODIGO_A_BUSCAR}/{ID_DEVICE}?type=json";
	private static String CACHED_QUOTES_URL = "carteiras-acompanhamento/resgatar-carteira";

	/**
	 * These keys serve both as query parameter names and as JSON body field names, and their
	 * spelling and case are sent exactly as written.
	 */
	private static String WATCHLIST_ID_PARAM = "watchListId";
	private static String DEVICE_ID_PARAM = "DeviceId";
	private static String STOCK_CODE_PARAM = "stockCode";
	private static String NAME_PARAM = "Name";
	private static String CODE_PARAM = "code";
	private static String DESCRIPTION_PARAM = "Description";
	private static String IS_SEND_EMAIL_PARAM = "isSendEmail";
	private static String ORDER_PARAM = "order";
	private static String ID_PARAM = "id";

	
	/**
	 * Sends a GET to host + "carteiras-acompanhamento" with the empty body "{}". requestTag must
	 * not be null, because its toString() becomes the queue tag here and in every other method.
	 */
	public static void getWallets(Context context,
			Response.Listener<String> responseListener,
			Response.ErrorListener errorListener, Object requestTag) {
		// Build the request
		String url = String.format("%s" + WALLETS_URL,context.getString(R.string.host));
		JSONObject body = new JSONObject();

		// Build webservice request
		AuthenticatedTypedJsonRequest<String> request = new AuthenticatedTypedJsonRequest<String>(
				Request.Method.GET, url, body.toString(), String.class,
				responseListener, errorListener, requestTag);
		InfoMoneyApplication.getInstance().addToRequestQueue(request,
				requestTag.toString());
	}

    /**
     * Sends a DELETE for one watchlist with the id as the last path segment; for example, id "42"
     * gives host2 + "carteiras-acompanhamento/42" and the body "{}".
     */
    public static void deleteWallets(Context context, String idWatchList,
                               Response.Listener<String> responseListener,
                               Response.ErrorListener errorListener, Object requestTag) {
        // Build the request
        String url = String.format("%s" + WALLETS_URL + "/%s",context.getString(R.string.host2), idWatchList);
        JSONObject body = new JSONObject();

        // Build webservice request
        AuthenticatedTypedJsonRequest<String> request = new AuthenticatedTypedJsonRequest<String>(
                Request.Method.DELETE, url, body.toString(), String.class,
                responseListener, errorListener, requestTag);
        InfoMoneyApplication.getInstance().addToRequestQueue(request,
                requestTag.toString());
    }

	public static void getWatchlist(Context context, String id,
			Response.Listener<String> responseListener,
			Response.ErrorListener errorListener, Object requestTag) {
		// ANDROID_ID identifies this device to the server alongside the watchlist id.
		String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// appendQueryParameter encodes both values; for example, id "7" gives host +
		// "carteiras-acompanhamento/resgatar-carteira?watchListId=7&DeviceId=<android id>".
		String url = Uri.parse(context.getString(R.string.host) + CACHED_QUOTES_URL)
				.buildUpon()
				.appendQueryParameter(WATCHLIST_ID_PARAM, id)
				.appendQueryParameter(DEVICE_ID_PARAM, deviceId)
				.build().toString();
		// Create request body
		JSONObject body = new JSONObject();

		// Build webservice request
		AuthenticatedTypedJsonRequest<String> request = new AuthenticatedTypedJsonRequest<String>(
				Request.Method.GET, url, body.toString(), String.class, responseListener,
				errorListener, requestTag);
		InfoMoneyApplication.getInstance().addToRequestQueue(request,
				requestTag.toString());
	}

    /**
     * Sends a PUT to host2 + "carteiras-acompanhamento/", the same URL and method as
     * createWatchList; its body also carries Name and id taken from the wallet.
     */
    public static void editWatchList(Context context, WalletDTO wallet, Response.Listener<String> responseListener,
                                         Response.ErrorListener errorListener, Object requestTag){
        // Build the URL
        String url = Uri.parse(context.getString(R.string.host2) + CREATE_WATHCLIST_URL)
                .buildUpon()
                .build().toString();
        // Create request body
        JSONObject body = null;
        try {
            body = new JSONObject();
            body.put(NAME_PARAM, wallet.getName());
            body.put(DESCRIPTION_PARAM, wallet.getName());
            body.put(ID_PARAM, wallet.getId());
            // isSendEmail is always sent as 0, and order is always sent as the same fixed string,
            // here and in createWatchList.
            body.put(IS_SEND_EMAIL_PARAM, 0);
            body.put(ORDER_PARAM, "vaboghjkm");
        } catch (JSONException e) {
            e.printStackTrace();
            DebugLog.e(TAG, "Unable to create registerUser body", e);
        }
        AuthenticatedTypedJsonRequest<String> jsonObjRequest = new AuthenticatedTypedJsonRequest<String>(
                Request.Method.PUT, url, body.toString(), String.class,
                responseListener, errorListener, requestTag);
        InfoMoneyApplication.getInstance().addToRequestQueue(jsonObjRequest,
                requestTag.toString());
    }
	/**
	 * Sends a PUT whose body has the form {"Description": name, "isSendEmail": 0, "order": ...};
	 * unlike editWatchList, it sends no id and no Name.
	 */
	public static void createWatchList(Context context, String name, Response.Listener<String> responseListener,
			Response.ErrorListener errorListener, Object requestTag){
		// Build the URL
		String url = Uri.parse(context.getString(R.string.host2) + CREATE_WATHCLIST_URL)
				.buildUpon()
				.build().toString();
		// Create request body
		JSONObject body = null;
		try {
			body = new JSONObject();
			body.put(DESCRIPTION_PARAM, name);
			body.put(IS_SEND_EMAIL_PARAM, 0);
			body.put(ORDER_PARAM, "vaboghjkm");
		} catch (JSONException e) {
			e.printStackTrace();
			DebugLog.e(TAG, "Unable to create registerUser body", e);
		}
		AuthenticatedTypedJsonRequest<String> jsonObjRequest = new AuthenticatedTypedJsonRequest<String>(
				Request.Method.PUT, url, body.toString(), String.class,
				responseListener, errorListener, requestTag);
		InfoMoneyApplication.getInstance().addToRequestQueue(jsonObjRequest,
				requestTag.toString());
	}

	/**
	 * Sends a POST to host2 + "papel-carteiras-acompanhamento" with the watchlist id and stock
	 * code as body fields, for example {"watchListId":"7","code":"PETR4"}.
	 */
	public static void addItemToWatchList(Context context, String id, String code, Response.Listener<String> responseListener,
			Response.ErrorListener errorListener, Object requestTag){
		// Build the URL
		String url = Uri.parse(context.getString(R.string.host2) + ADD_ITEM_TO_WATHCLIST_URL)
				.buildUpon()
				.build().toString();
		// Create request body
		JSONObject body = null;
		try {
			body = new JSONObject();
			body.put(WATCHLIST_ID_PARAM, id);
			body.put(CODE_PARAM, code);
		} catch (JSONException e) {
			e.printStackTrace();
			DebugLog.e(TAG, "Unable to create registerUser body", e);
		}
		AuthenticatedTypedJsonRequest<String> jsonObjRequest = new AuthenticatedTypedJsonRequest<String>(
				Request.Method.POST, url, body.toString(), String.class,
				responseListener, errorListener, requestTag);
		InfoMoneyApplication.getInstance().addToRequestQueue(jsonObjRequest,
				requestTag.toString());
	}

	/**
	 * Uses the same path as addItemToWatchList but with DELETE, and passes the watchlist id and
	 * stock code as query parameters rather than body fields, for example
	 * "?watchListId=7&stockCode=PETR4". The body is "{}".
	 */
	public static void deleteFromWatchlist(Context context, String id, String code, Response.Listener<String> responseListener,
			Response.ErrorListener errorListener, Object requestTag){
		// Build the URL
		String url = Uri.parse(context.getString(R.string.host2) + REMOVE_ITEM_FROM_WATHCLIST_URL)
				.buildUpon()
				.appendQueryParameter(WATCHLIST_ID_PARAM, id)
				.appendQueryParameter(STOCK_CODE_PARAM, code)
				.build().toString();
		// Create request body
		JSONObject body = new JSONObject();
		AuthenticatedTypedJsonRequest<String> jsonObjRequest = new AuthenticatedTypedJsonRequest<String>(
				Request.Method.DELETE, url, body.toString(), String.class,
				responseListener, errorListener, requestTag);
		InfoMoneyApplication.getInstance().addToRequestQueue(jsonObjRequest,
				requestTag.toString());
	}

	/**
	 * Fills the search template; for example, watchlist "7" and code "PETR 4" give host +
	 * "carteiras-acompanhamento/7/buscar/PETR%204/<android id>?type=json".
	 */
	public static void searchAssets(Context context, String watchlistId, String assetCode,
			Response.Listener<String> responseListener, Response.ErrorListener errorListener, Object requestTag){
		String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

		// Build the request
		String url = String.format("%s" + SEARCH_ASSETS, context.getString(R.string.host));
		// String.replace replaces every occurrence; the search text is URL-encoded as one path
		// segment.
		url = url.replace("{ID_DEVICE}", deviceId);
		// Only the search code is passed through Uri.encode; the watchlist id and the device id
		// are inserted exactly as given.
		url = url.replace("{ID_CARTEIRA}", watchlistId);
		url = url.replace("{CODIGO_A_BUSCAR}", Uri.encode(assetCode));
		JSONObject body = new JSONObject();

		// Build webservice request
		AuthenticatedTypedJsonRequest<String> request = new AuthenticatedTypedJsonRequest<String>(
				Request.Method.GET, url, body.toString(), String.class,
				responseListener, errorListener, requestTag);
		InfoMoneyApplication.getInstance().addToRequestQueue(request,
				requestTag.toString());
	}

}
