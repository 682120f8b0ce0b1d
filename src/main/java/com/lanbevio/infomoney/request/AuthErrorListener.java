/*
 * An error listener that ignores RetringTokenError, which authenticated requests report while
 * their token is being renewed, and passes every other error to onAuthErrorResponse.
 * EmptyAuthErrorListener ignores all errors.
 */
package com.lanbevio.infomoney.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public abstract class AuthErrorListener implements
		Response.ErrorListener {

	public static AuthErrorListener EmptyAuthErrorListener = new AuthErrorListener() {
		
		@Override
		public void onAuthErrorResponse(VolleyError error) {};
		
	};
	
	
	@Override
	public void onErrorResponse(VolleyError error) {
		if(error instanceof RetringTokenError){
			return;
		}
		
		onAuthErrorResponse(error);
	}
	
	public abstract void onAuthErrorResponse(VolleyError error);

}
