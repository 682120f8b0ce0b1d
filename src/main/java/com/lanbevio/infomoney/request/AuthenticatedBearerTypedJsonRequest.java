/*
 * A request variant that sends its token field in an "Authorization: bearer" header. When the
 * parsed error is an ApiStatusError with TOKEN_EXPIRED or UNAUTHORIZED, it hands itself to the
 * shared reauthenticator and reports RetringTokenError in place of that error. setReauthenticator
 * must be called before such an error arrives. The constructors only forward to
 * GZipTypedJsonRequest, and the shorter ones pass a null client tag.
 */
package com.lanbevio.infomoney.request;

import com.lanbevio.infomoney.utils.debug.DebugLog;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class AuthenticatedBearerTypedJsonRequest<T> extends GZipTypedJsonRequest<T> {

	private static final String TAG = "AuthenticatedBearerTypedJsonRequest";

	/**
	 * Empty by default, so without setToken the header value is "bearer " with nothing after it.
	 */
	public String token = "";

	/**
	 * Static, so one reauthenticator serves every instance. This field is separate from
	 * AuthenticatedTypedJsonRequest's field of the same name, so each class needs its own
	 * setReauthenticator call.
	 */
	protected static IReauthenticable mReauthenticator;

	public static void setReauthenticator(IReauthenticable reauthenticator) {
		mReauthenticator = reauthenticator;
	}

	public AuthenticatedBearerTypedJsonRequest(int method, String url, Object jsonBody,
			Class<?> dataType, Response.Listener<T> listener, Response.ErrorListener errorListener) {
		this(method, url, jsonBody, dataType, listener, errorListener, null);
	}

	public AuthenticatedBearerTypedJsonRequest(int method, String url, Object jsonBody,
			Type dataType, Response.Listener<T> listener, Response.ErrorListener errorListener) {
		this(method, url, jsonBody, dataType, listener, errorListener, null);
	}

	public AuthenticatedBearerTypedJsonRequest(int method, String url, String body,
			Class<?> dataType, Response.Listener<T> listener, Response.ErrorListener errorListener) {
		this(method, url, body, dataType, listener, errorListener, null);
	}

	public AuthenticatedBearerTypedJsonRequest(int method, String url, String body,
			Type dataType, Response.Listener<T> listener, Response.ErrorListener errorListener) {
		this(method, url, body, dataType, listener, errorListener, null);
	}

	public AuthenticatedBearerTypedJsonRequest(int method, String url, String body,
			Type dataType, Response.Listener<T> listener, Response.ErrorListener errorListener,
			Object clientTag) {
		super(method, url, body, dataType, listener, errorListener, clientTag);
	}

    public AuthenticatedBearerTypedJsonRequest(int method, String url, String body,
                                               Class<?> dataType, Response.Listener<T> listener, Response.ErrorListener errorListener,
                                               Object clientTag) {
        super(method, url, body, dataType, listener, errorListener, clientTag);
    }

    public AuthenticatedBearerTypedJsonRequest(int method, String url, Object jsonBody,
                                               Type dataType, Response.Listener<T> listener, Response.ErrorListener errorListener,
                                               Object clientTag) {
        super(method, url, jsonBody, dataType, listener, errorListener, clientTag);
    }

    public AuthenticatedBearerTypedJsonRequest(int method, String url,
                                               Object body, Class<?> dataTypeClass, Response.Listener<T> listener,
                                               Response.ErrorListener errorListener, Object clientTag) {
        super(method, url, body, dataTypeClass, listener, errorListener, clientTag);
    }

    public String getToken() {
        return this.token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Builds a new map holding only Authorization, so no headers from the superclass are sent.
     */
    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("Authorization", "bearer " + token);
        return params;
    }


	@Override
	protected VolleyError parseNetworkError(VolleyError e) {

		// The superclass turns the raw network error into a typed error, such as ApiStatusError.
		VolleyError evaluatedError = super.parseNetworkError(e);
		
		try{
			if (evaluatedError instanceof ApiStatusError){
				ApiStatusError authStatus = (ApiStatusError)evaluatedError;
				if(authStatus.getAuthStatus().equals("TOKEN_EXPIRED") || authStatus.getAuthStatus().equals("UNAUTHORIZED")){
                    DebugLog.i(TAG, "TOKEN EXPIRED!");
					// The reauthenticator either keeps this request to resend after a new token or
					// throws AuthFailureError. Either way the error lands in the VolleyError catch
					// below.
					mReauthenticator.reauthenticate(this);
					throw new RetringTokenError();
				}
			}
		}catch (VolleyError err){
			return err;
		}catch (Exception e1) {

		}
		
		return evaluatedError;

	}

}
