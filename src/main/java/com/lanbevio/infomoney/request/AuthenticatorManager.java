/*
 * A single shared coordinator for login and token renewal. authenticate starts an explicit login.
 * reauthenticate is called by requests whose token expired: it parks the request and, unless a
 * login is already running, starts one with the saved name and token. When the login succeeds, the
 * new access token is saved and each waiting request is queued again. When it fails, each waiting
 * request's error listener gets the error, and a renewal that failed with AuthFailureError logs
 * the user out. The waiting list and the isAuthenticating flag are only read or changed while
 * holding lock.
 */
package com.lanbevio.infomoney.request;

import android.content.SharedPreferences;
import android.util.Log;

import com.lanbevio.infomoney.application.InfoMoneyApplication;
import com.lanbevio.infomoney.user.UserProfile;
import com.lanbevio.infomoney.utils.InfoMoneyLocalBroadcastManager;
import com.lanbevio.infomoney.utils.SharedPreferencesHelper;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

public class AuthenticatorManager implements IReauthenticable {

    /**
     * Private, so getInstance's single instance is the only one.
     */
    private AuthenticatorManager() {
    }

    private static final AuthenticatorManager instance = new AuthenticatorManager();

    public static AuthenticatorManager getInstance() {
        return instance;
    }

    /**
     * Requests parked until a new token arrives. They are resent on success and failed on error.
     */
    private final List<Request<?>> mWaitingRequests = new ArrayList<Request<?>>();

    private Boolean isAuthenticating = false;
    // isAuthenticating is reassigned, so it can't be the lock: every block holds this one.
    private final Object lock = new Object();
    /**
     * Read when the class is initialised, because the instance is created statically.
     * InfoMoneyApplication.getInstance() must already return the app by then.
     */
    private final InfoMoneyApplication application = InfoMoneyApplication.getInstance();

    public void cancelRequests() {
        synchronized (lock) {
            // Cancels only the requests tagged with this manager, meaning the login requests built
            // here. The parked requests are dropped without their listeners being called.
            VolleyHelper.getRequestQueue().cancelAll(this);
            mWaitingRequests.clear();
            isAuthenticating = false;
        }
    }

    public void authenticate(String user, String password, final Response.Listener<UserProfile> successListener, final Response.ErrorListener errorListener) {
        synchronized (lock) {
            // Cancelling an earlier login stops its listeners from running. Parked requests stay
            // in the list and are settled by this login's result.
            VolleyHelper.getRequestQueue().cancelAll(this);
            isAuthenticating = true;
            AuthenticationRequest request = AuthenticationRequest.build(
                    application, user, password, getAuthSuccessListener(user, password, successListener), getAuthErrorListener(errorListener), this);
            VolleyHelper.getRequestQueue().add(request);
        }
    }

    @Override
    public void reauthenticate(Request<?> request) throws VolleyError {

        synchronized (lock) {

            if (!isAuthenticating) {
                UserProfile user = UserProfile.getCurrentUserProfile();
                // A renewal needs the saved name and token. Without them the AuthFailureError
                // becomes the calling request's error, and the request is not parked.
                if (user == null || user.getName() == null || user.getToken() == null) {
                    throw new AuthFailureError();
                }

                Log.d("AuthenticatorManager", "Requesting new token");
                mWaitingRequests.add(request);
                isAuthenticating = true;

                AuthenticationRequest authRequest = AuthenticationRequest.build(
                        application, user.getName(), user.getToken(), getAuthSuccessListener(user.getName(), user.getToken(), null), getAuthErrorListener(null), this);


                VolleyHelper.getRequestQueue().add(authRequest);
            } else {
                // A login is already running, so this request only waits for its result.
                Log.d("AuthenticatorManager", "Waiting for new token");
                mWaitingRequests.add(request);
            }

        }
    }

    private Response.Listener<AuthResult> getAuthSuccessListener(final String user, final String password, final Response.Listener<UserProfile> listener) {

        return new Response.Listener<AuthResult>() {

            @Override
            public void onResponse(AuthResult result) {
                Log.d("AuthenticatorManager", "Got TOKEN! Retring requests");


                UserProfile profile = UserProfile.getCurrentUserProfile();
                // A first login has no saved profile yet: it starts one with the name and token it
                // logged in with, which a later renewal sends again.
                if (profile == null) {
                    profile = new UserProfile();
                    profile.setName(user);
                    profile.setToken(password);
                }
                // The new access token is the session token of X-Custom-Header. It is saved before
                // the caller's listener runs and the waiting requests are requeued.
                profile.setxCustomToken(result.getAccess_token());
                UserProfile.saveCurrentUserProfile(profile);

                // The caller's listener runs, and the parked requests are requeued, under the
                // lock, so no new request can be parked in between and then missed by the clear.
                synchronized (lock) {
                    if (listener != null) {
                        listener.onResponse(profile);
                    }
                    for (Request<?> request : mWaitingRequests) {
                        // The same request object is queued again, and its headers pick up the
                        // token saved above.
                        VolleyHelper.getRequestQueue().add(request);
                    }
                    mWaitingRequests.clear();
                    isAuthenticating = false;
                }

            }

        };

    }

    private Response.ErrorListener getAuthErrorListener(final Response.ErrorListener listener) {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError e) {

                synchronized (lock) {
                    if (listener != null) {
                        listener.onErrorResponse(e);
                    }
                    for (Request<?> request : mWaitingRequests) {
                        if (request.getErrorListener() != null) {
                            // Each parked request fails with the login's error, not with its own
                            // expiry error.
                            request.getErrorListener().onErrorResponse(e);
                        }
                    }
                    mWaitingRequests.clear();
                    isAuthenticating = false;
                }

                // Only renewals logout: an explicit login has a listener, and its AuthFailureError
                // is left to that caller. Logout runs after the lock is released.
                if (e instanceof AuthFailureError && listener == null) {

                    AuthenticatorManager.logout();

                }


            }
        };

    }

    /**
     * Cancels all queued requests, removes the profile, clears the default shared preferences and
     * sends the logout broadcast. A failure while clearing preferences is ignored.
     */
    public static void logout() {
        Log.e("Anywhere", "Logout");
        // Queued requests are cancelled first, so none of them is sent with the profile that is
        // about to be removed.
        VolleyHelper.cancelAllRequestQueue();
        UserProfile.removeCurrentUserProfile();

        try {
            SharedPreferences preferences = SharedPreferencesHelper
                    .getDefaultSharedPreferences(InfoMoneyApplication.getInstance());
            SharedPreferences.Editor editor = preferences.edit();
            editor.clear();
            editor.commit();

        } catch (Exception e) {
        }

        InfoMoneyLocalBroadcastManager.sendBroadcast(InfoMoneyApplication.getInstance(), InfoMoneyLocalBroadcastManager.LOGOUT_BROADCAST);

    }

}
