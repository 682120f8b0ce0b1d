/*
 * Builds the login POST that trades a user name and password for an AuthResult. build writes the
 * JSON body with the device language as culture, and the host URL with "/account/login". The
 * request retries twice, starting from a 5-second timeout, and runs at immediate priority.
 */
package com.lanbevio.infomoney.request;

import android.content.Context;

import com.lanbevio.infomoney.R;
import com.lanbevio.infomoney.utils.debug.DebugLog;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticationRequest extends TypedJsonRequest<AuthResult> {

	public static final String TAG = "AuthenticationRequest";

	private AuthenticationRequest(int method, String url, String body,
			Response.Listener<AuthResult> listener, Response.ErrorListener errorListener,
			Object tag) {
		super(method, url, body, AuthResult.class, listener, errorListener, tag);
		// 5000 ms initial timeout, at most 2 retries, and backoff multiplier 1. Volley adds
		// timeout × multiplier on each retry, so the attempts time out after 5000, 10000 and 20000
		// ms.
		setRetryPolicy(new DefaultRetryPolicy(5000, 2, 1f));

	}

	public static AuthenticationRequest build(Context context, String userName, String password, Response.Listener<AuthResult> listener,
			Response.ErrorListener errorListener, Object tag) {
		// If building the JSON fails, body stays null and the request is still created and sent.
		String body = null;
		try {
			// Only the language, such as "pt", unlike the language-country culture header of the
			// authenticated requests.
			String locale = context.getResources().getConfiguration().locale.getLanguage();
			JSONObject authData = new JSONObject();
			authData.put("userName", userName);
			authData.put("password", password);
			authData.put("culture", locale);
			body = authData.toString();
		} catch (JSONException e) {
			DebugLog.e(TAG, "Unable to parse user body", e);
		}

		// A '/' is added here, unlike the quotation search URL, which joins the host and path
		// directly.
		String url = context.getString(R.string.host) + "/account/login";

		return new AuthenticationRequest(AuthenticationRequest.Method.POST, url, body, listener, errorListener, tag);
	}

	@Override
	public Request.Priority getPriority() {
		// Volley takes higher-priority requests off the queue first, so a login goes ahead of
		// waiting normal requests.
		return Request.Priority.IMMEDIATE;
	}

}
