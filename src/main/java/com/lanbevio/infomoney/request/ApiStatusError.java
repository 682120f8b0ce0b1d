/*
 * Carries the status string the API reported for a failed request, which the authenticated request
 * types compare with TOKEN_EXPIRED and UNAUTHORIZED.
 */
package com.lanbevio.infomoney.request;

import android.content.Context;

import com.android.volley.VolleyError;

public class ApiStatusError extends VolleyError{

	private static final long serialVersionUID = 3078640465597381892L;
	private String authStatus;
	
	public ApiStatusError(String authStatus) {
		this.authStatus = authStatus;
	}
	
	public String getAuthStatus(){
		return authStatus;
	}

	public String getLocaleErrorMessage(Context context) {
		
		return "";
	}

}
