package com.lanbevio.infomoney.request;

import com.android.volley.Request;
import com.android.volley.VolleyError;

/**
 * Interface that any Volley request should implement in order to try to re-authenticate the user when his/her session has expired.
 */
public interface IReauthenticable {
	/**
	 * Receives the request to retry. A failure is reported by throwing VolleyError.
	 */
	public void reauthenticate(Request<?> request) throws VolleyError;
}
