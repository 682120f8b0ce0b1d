/*
 * The main authenticated request type. It adds an X-Custom-Header session token and a culture
 * header to the superclass headers. On a TOKEN_EXPIRED or UNAUTHORIZED ApiStatusError it passes
 * itself to the reauthenticator and reports RetringTokenError, so an AuthErrorListener stays
 * silent until the resend. The token comes from the saved profile of a logged-in session,
 * otherwise from autoToken. The constructors forward to GZipTypedJsonRequest, and the shorter ones
 * pass a null client tag.
 */
package com.lanbevio.infomoney.request;

import com.lanbevio.infomoney.application.InfoMoneyApplication;
import com.lanbevio.infomoney.login.SessionManager;
import com.lanbevio.infomoney.user.UserProfile;
import com.lanbevio.infomoney.utils.debug.DebugLog;
import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AuthenticatedTypedJsonRequest<T> extends GZipTypedJsonRequest<T> {

    private static final String TAG = "AuthenticatedRequest";

    /**
     * Public, static and mutable, and shared by every request. It is sent whenever the profile
     * rules in getHeaders select no user token.
     */
    public static String autoToken = "YOUR_X_CUSTOM_TOKEN";


    /**
     * Static and shared by all instances. It is set separately from
     * AuthenticatedBearerTypedJsonRequest's field of the same name.
     */
    protected static IReauthenticable mReauthenticator;

    public static void setReauthenticator(IReauthenticable reauthenticator) {
        mReauthenticator = reauthenticator;
    }

    public AuthenticatedTypedJsonRequest(int method, String url, String jsonBody,
                                         Class<?> dataType, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(method, url, jsonBody, dataType, listener, errorListener, null);
    }

    public AuthenticatedTypedJsonRequest(int method, String url, String body,
                                         Class<?> dataType, Response.Listener<T> listener, Response.ErrorListener errorListener,
                                         Object clientTag) {
        super(method, url, body, dataType, listener, errorListener, clientTag);
    }

    public AuthenticatedTypedJsonRequest(int method, String url, String body,
                                         Type dataType, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(method, url, body, dataType, listener, errorListener, null);
    }

    public AuthenticatedTypedJsonRequest(int method, String url, String body,
                                         Type dataType, Response.Listener<T> listener, Response.ErrorListener errorListener,
                                         Object clientTag) {
        super(method, url, body, dataType, listener, errorListener, clientTag);
    }

    public AuthenticatedTypedJsonRequest(int method, String url, Object jsonBody,
                                         Class<?> dataType, Response.Listener<T> listener, Response.ErrorListener errorListener,
                                         Object clientTag) {
        super(method, url, jsonBody, dataType, listener, errorListener, clientTag);
    }

    public AuthenticatedTypedJsonRequest(int method, String url, Object jsonBody,
                                         Type dataType, Response.Listener<T> listener, Response.ErrorListener errorListener,
                                         Object clientTag) {
        super(method, url, jsonBody, dataType, listener, errorListener, clientTag);
    }

    public AuthenticatedTypedJsonRequest(int method, String url, Object jsonBody,
                                         Class<?> dataType, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(method, url, jsonBody, dataType, listener, errorListener, null);
    }

    public AuthenticatedTypedJsonRequest(int method, String url, Object jsonBody,
                                         Type dataType, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(method, url, jsonBody, dataType, listener, errorListener, null);
    }

    /**
     * The token is chosen as follows. With no profile or no login it is autoToken. A registered
     * Facebook profile uses its own token, while an unregistered Facebook profile falls back to
     * autoToken. Any other logged-in profile uses its own token.
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        UserProfile profile = UserProfile.getCurrentUserProfile();
        // A new SessionManager is built on every call to read the login state.
        SessionManager session = new SessionManager(InfoMoneyApplication.getInstance());
        String token = AuthenticatedTypedJsonRequest.autoToken;
        if(profile != null && session.isLoggedIn()){
            if(profile.isFacebook()){
                if(profile.isRegistered()){
                    token = profile.getxCustomToken();
                }
            } else{
                token = profile.getxCustomToken();
            }
        }

        // The default Volley request returns an immutable empty map, so an empty one is swapped
        // for a HashMap before the puts. A non-empty map from the superclass is written to
        // directly, so it must be mutable.
        Map<String, String> headers = super.getHeaders();
        if (headers == null || headers.isEmpty()) {
            headers = new HashMap<String, String>();
        }

        headers.put("X-Custom-Header", token);
        // Language and country joined by '-': a pt_BR locale gives "pt-BR", and a locale with no
        // country gives "pt-".
        headers.put("culture", String.format("%s-%s", Locale.getDefault().getLanguage(), Locale.getDefault().getCountry()));
        return headers;
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError e) {

        VolleyError evaluatedError = super.parseNetworkError(e);

        // Same expiry handling as the bearer variant: a thrown VolleyError becomes the returned
        // error, and any other exception leaves the parsed error in place.
        try {
            if (evaluatedError instanceof ApiStatusError) {
                ApiStatusError authStatus = (ApiStatusError) evaluatedError;
                if (authStatus.getAuthStatus().equals("TOKEN_EXPIRED") || authStatus.getAuthStatus().equals("UNAUTHORIZED")) {
                    DebugLog.i(TAG, "TOKEN EXPIRED!");
                    // The request is kept by the reauthenticator and queued again after the new
                    // token is saved. On that resend getHeaders runs again and reads the fresh
                    // token from the profile.
                    mReauthenticator.reauthenticate(this);
                    throw new RetringTokenError();
                }
            }
        } catch (VolleyError err) {
            return err;
        } catch (Exception e1) {

        }

        return evaluatedError;

    }

}
