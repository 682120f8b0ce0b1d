/*
 * Builds a GET that searches quotations by free text and queues it on the application's request
 * queue. It uses the authenticated request type, so the search carries the session headers and the
 * token renewal.
 */
package com.lanbevio.infomoney.quotation;

import android.content.Context;

import com.lanbevio.infomoney.R;
import com.lanbevio.infomoney.application.InfoMoneyApplication;
import com.lanbevio.infomoney.request.AuthenticatedTypedJsonRequest;
import com.android.volley.Response;

import org.json.JSONObject;

public class QuotationWebServiceHelper {

	private static String SEARCH_QUOTATIONS_URL = "ativos/buscar";

	public static void searchQuotations(final Context context, String text,
			Response.Listener<String> listener,
			Response.ErrorListener errorListener, Object tag) {

		// No separator is added after the host, so with a host "H/" and text "abc" the URL is
		// "H/ativos/buscar/abc". The text goes into the path as given, without escaping.
		String url = String.format("%s" +
				SEARCH_QUOTATIONS_URL + "/%s", context.getString(R.string.host), text);

		JSONObject body = new JSONObject();
		AuthenticatedTypedJsonRequest<String> request = new AuthenticatedTypedJsonRequest<String>(
				AuthenticatedTypedJsonRequest.Method.GET, url, body.toString(), String.class, listener, errorListener, tag);
		
		// tag must not be null: its toString() is called here, and it is also the request's client
		// tag.
		InfoMoneyApplication.getInstance().addToRequestQueue(request, tag.toString());
	}
}
