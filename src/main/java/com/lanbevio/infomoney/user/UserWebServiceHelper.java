/*
 * Builds and queues the Volley requests for signing in, registering, reading the profile, and
 * changing or recovering a password. Each static method joins a host string resource (host or
 * host3) with a path constant, builds a JSON or form body from the UserProfile or its arguments,
 * and adds the request to the application's queue under tag.toString(). Results reach the caller
 * only through the listener and errorListener; nothing is returned, and no state is kept between
 * calls. Every method except forgotPassword turns response caching off.
 */
package com.lanbevio.infomoney.user;

import android.content.Context;
import android.net.Uri;
import android.provider.Settings;

import com.lanbevio.infomoney.R;
import com.lanbevio.infomoney.application.InfoMoneyApplication;
import com.lanbevio.infomoney.request.AuthenticatedBearerTypedJsonRequest;
import com.lanbevio.infomoney.request.AuthenticatedTypedJsonRequest;
import com.lanbevio.infomoney.request.TypedJsonRequest;
import com.lanbevio.infomoney.utils.debug.DebugLog;
import com.android.volley.Request;
import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class UserWebServiceHelper {
    private static final String TAG = "UserWebServiceHelper";
    /**
     * Paths appended to R.string.host or R.string.host3; each method, not this list, decides which
     * host a path goes with.
     */
    private static String GET_PROFILE_URL = "oauth2/profile/";
    private static String USER_LOGIN_URL = "usuarios/logar/13";
    private static String GET_XCUSTOM_TOKEN_URL = "usuarios/logar/redes-sociais/cedro/13";
    private static String USER_REGISTER_URL = "usuarios/cadastrar/13";
    private static String USER_LOGIN_FACEBOOK_URL_NEW = "auth/facebook/token";
    private static String USER_LOGIN_LINKEDIN_URL = "auth/linkedin/token";
    private static String USER_LOGIN_GOOGLE_URL = "auth/google/token";
    private static String USER_REGISTER_FACEBOOK_URL = "usuarios/cadastrar/redes-sociais/facebook/13";
    private static String USER_REGISTER_GOOGLE_URL = "";
    private static String USER_CHANGE_PASSWORD_URL = "usuarios/alterar-senha";
    /**
     * {email} is a literal placeholder that forgotPassword swaps out with String.replace, not a
     * format specifier.
     */
    private static String USER_FORGOT_PASSWORD_URL = "usuarios/esqueci-minha-senha/{email}";

    /**
     * Keys used in the JSON bodies below; each method sends only the subset it needs.
     */
    private static String EMAIL_PARAM = "Email";
    private static String PASSWORD_PARAM = "Password";
    private static String IS_CONNECTED_PARAM = "IsConnected";
    private static String DEVICE_ID_PARAM = "DeviceId";
    private static String NAME_PARAM = "Name";
    private static String IS_FORCE_LOGIN_PARAM = "IsForceLogin";

    /**
     * Sent as form fields, and only by newLogin.
     */
    private static String CLIENT_ID = "YOUR_CLIENT_ID";
    private static String CLIENT_SECRET = "YOUR_CLIENT_SECRET";
    /**
     * Used both as a JSON key and, in loginWithGoogle, as a query parameter name.
     */
    private static String ACCESS_TOKEN = "access_token";


    /**
     * Posts email, password, IsConnected true and the device's ANDROID_ID to the login path on
     * host.
     */
    public static void login(Context context, UserProfile userProfile, Response.Listener<String> listener,
                             Response.ErrorListener errorListener, Object tag) {
        // Create URL
        String url = String.format(context.getString(R.string.host) +  USER_LOGIN_URL);
        // ANDROID_ID is read from the system's secure settings fresh on each call.
        String deviceId = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        // Logs the id at error level through DebugLog every time login runs.
        DebugLog.e(TAG, "DeviceId: " + deviceId);

        // Create JSON body from UserProfile object
        JSONObject jsonBody = null;
        try {
            jsonBody = new JSONObject();
            jsonBody.put(EMAIL_PARAM, userProfile.getEmail());
            jsonBody.put(PASSWORD_PARAM, userProfile.getPassword());
            jsonBody.put(IS_CONNECTED_PARAM, true);
            jsonBody.put(DEVICE_ID_PARAM, deviceId);
        } catch (JSONException e) {
            e.printStackTrace();
            DebugLog.e(TAG, "Unable to create registerUser body", e);
        }

        // Make request
        TypedJsonRequest<String> request = new TypedJsonRequest<>(Request.Method.POST, url, jsonBody.toString(),
                String.class, listener, errorListener, tag);

        // Don't cache the response
        request.setShouldCache(false);
        // The same tag is set on the request and passed to the queue as a string.
        InfoMoneyApplication.getInstance().addToRequestQueue(request, tag.toString());
    }

    /**
     * Runs an OAuth2 password grant against oauth2/token on host3. Email and password are
     * percent-encoded, so a password such as a&b=c travels as a%26b%3Dc and cannot split into
     * extra fields.
     */
    public static void newLogin(Context context, UserProfile userProfile, Response.Listener<String> listener,
                             Response.ErrorListener errorListener, Object tag) {
        // Create URL
        String url = context.getString(R.string.host3) +  "oauth2/token";
        // The password grant's fields go in a form body (RFC 6749 4.3), so no log of the URL holds them
        String body = "grant_type=password&client_id=" + CLIENT_ID + "&client_secret=" + CLIENT_SECRET + "&password=" + Uri.encode(userProfile.getPassword()) + "&email=" + Uri.encode(userProfile.getEmail());

        // Make request
        TypedJsonRequest<String> request = new TypedJsonRequest<String>(Request.Method.POST, url, body,
                String.class, listener, errorListener, tag) {
            // Volley sends this value as the Content-Type header, marking the body as form fields
            // instead of the type TypedJsonRequest declares; utf-8 matches the UTF-8 bytes
            // Uri.encode escapes non-ASCII characters into.
            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=utf-8";
            }
        };

        // Don't cache the response
        request.setShouldCache(false);
        InfoMoneyApplication.getInstance().addToRequestQueue(request, tag.toString());
    }

    /**
     * Posts a JSON object holding only access_token, set to the profile's token, to the Facebook
     * path on host3; no email or password is sent.
     */
    public static void loginWithFacebook(Context context, UserProfile userProfile, Response.Listener<String> listener,
                             Response.ErrorListener errorListener, Object tag) {
        // Create URL
        String url = String.format(context.getString(R.string.host3) + USER_LOGIN_FACEBOOK_URL_NEW);

        // Create JSON body from UserProfile object
        JSONObject jsonBody = null;
        try {
            jsonBody = new JSONObject();
            jsonBody.put(ACCESS_TOKEN, userProfile.getToken());
        } catch (JSONException e) {
            e.printStackTrace();
            DebugLog.e(TAG, "Unable to create registerUser body", e);
        }

        // Make request
        TypedJsonRequest<String> request = new TypedJsonRequest<>(Request.Method.POST, url, jsonBody.toString(),
                String.class, listener, errorListener, tag);

        // Don't cache the response
        request.setShouldCache(false);
        InfoMoneyApplication.getInstance().addToRequestQueue(request, tag.toString());
    }

    /**
     * Same shape as loginWithFacebook: only the profile's token, under access_token, posted to the
     * LinkedIn path on host3.
     */
    public static void loginWithLinkedin(Context context, UserProfile userProfile, Response.Listener<String> listener,
                                         Response.ErrorListener errorListener, Object tag) {
        // Create URL
        String url = String.format(context.getString(R.string.host3) + USER_LOGIN_LINKEDIN_URL);

        // Create JSON body from UserProfile object
        JSONObject jsonBody = null;
        try {
            jsonBody = new JSONObject();
            jsonBody.put(ACCESS_TOKEN, userProfile.getToken());
        } catch (JSONException e) {
            e.printStackTrace();
            DebugLog.e(TAG, "Unable to create registerUser body", e);
        }

        // Make request
        TypedJsonRequest<String> request = new TypedJsonRequest<>(Request.Method.POST, url, jsonBody.toString(),
                String.class, listener, errorListener, tag);


        // Don't cache the response
        request.setShouldCache(false);
        InfoMoneyApplication.getInstance().addToRequestQueue(request, tag.toString());
    }

    /**
     * Unlike the other token logins, the token goes in the query string and the POST has no body.
     * For token t, the URL ends in auth/google/token?access_token= followed by t percent-encoded.
     */
    public static void loginWithGoogle(Context context, UserProfile userProfile, Response.Listener<String> listener,
                             Response.ErrorListener errorListener, Object tag) {
        // Create URL
        String url = String.format(context.getString(R.string.host3) + USER_LOGIN_GOOGLE_URL);
        // Uri.encode escapes characters such as &, = and + that would otherwise change the query.
        url += "?" + ACCESS_TOKEN + "=" + Uri.encode(userProfile.getToken());

        // Make request
        TypedJsonRequest<String> request = new TypedJsonRequest<>(Request.Method.POST, url, null,
                String.class, listener, errorListener, tag);

        // Don't cache the response
        request.setShouldCache(false);
        InfoMoneyApplication.getInstance().addToRequestQueue(request, tag.toString());
    }

    /**
     * Posts name, email, the googleToken argument as access_token, and IsForceLogin true to the
     * USER_REGISTER_FACEBOOK_URL path on host; the profile's own token is not read.
     */
    public static void registerWithGoogle(Context context, UserProfile userProfile, String googleToken,
                                           Response.Listener<String> listener,
                                           Response.ErrorListener errorListener, Object tag) {
        // Create URL
        String url = String.format(context.getString(R.string.host) + USER_REGISTER_FACEBOOK_URL);

        // Create JSON body from UserProfile object
        JSONObject jsonBody = null;
        try {
            jsonBody = new JSONObject();
            jsonBody.put(NAME_PARAM, userProfile.getName());
            jsonBody.put(EMAIL_PARAM, userProfile.getEmail());
            jsonBody.put(ACCESS_TOKEN, googleToken);
            // All three registration methods send IsForceLogin true.
            jsonBody.put(IS_FORCE_LOGIN_PARAM, true);
        } catch (JSONException e) {
            e.printStackTrace();
            DebugLog.e(TAG, "Unable to create registerUser body", e);
        }

        // Make request
        TypedJsonRequest<String> request = new TypedJsonRequest<>(Request.Method.POST, url, jsonBody.toString(),
                String.class, listener, errorListener, tag);

        // Don't cache the response
        request.setShouldCache(false);
        InfoMoneyApplication.getInstance().addToRequestQueue(request, tag.toString());
    }

    /**
     * GETs the profile from host3 with the access token taken from userAccessToken, not from a
     * UserProfile.
     */
    public static void getProfile(Context context, UserAccessToken userAccessToken, Response.Listener<String> listener,
                             Response.ErrorListener errorListener, Object tag) {
        // Create URL
        String url = String.format(context.getString(R.string.host3) +  GET_PROFILE_URL);

        // Make request
        AuthenticatedBearerTypedJsonRequest<String> request = new AuthenticatedBearerTypedJsonRequest<>(Request.Method.GET, url, null,
                String.class, listener, errorListener, tag);
        try {
            // If setting the token throws, the failure is only logged and the request is still
            // queued.
            request.setToken(userAccessToken.getAccess_token());
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.e(TAG, "Unable to create bearer header", e);
        }

        // Don't cache the response
        request.setShouldCache(false);
        InfoMoneyApplication.getInstance().addToRequestQueue(request, tag.toString());
    }

    /**
     * Posts only the email to the GET_XCUSTOM_TOKEN_URL path on host.
     */
    public static void getXCustomToken(Context context, UserProfile userProfile, Response.Listener<String> listener,
                             Response.ErrorListener errorListener, Object tag) {
        // Create URL
        String url = String.format(context.getString(R.string.host) + GET_XCUSTOM_TOKEN_URL);

        // Create JSON body from UserProfile object
        JSONObject jsonBody = null;
        try {
            jsonBody = new JSONObject();
            jsonBody.put(EMAIL_PARAM, userProfile.getEmail());
        } catch (JSONException e) {
            e.printStackTrace();
            DebugLog.e(TAG, "Unable to create registerUser body", e);
        }

        // Make request
        TypedJsonRequest<String> request = new TypedJsonRequest<>(Request.Method.POST, url, jsonBody.toString(),
                String.class, listener, errorListener, tag);

        // Don't cache the response
        request.setShouldCache(false);
        InfoMoneyApplication.getInstance().addToRequestQueue(request, tag.toString());
    }

    /**
     * Password registration: email, password, name and IsForceLogin true, posted to host.
     */
    public static void register(Context context, UserProfile userProfile, Response.Listener<String> listener,
                                Response.ErrorListener errorListener, Object tag) {
        // Create URL
        String url = String.format(context.getString(R.string.host) + USER_REGISTER_URL);
        // Create JSON body from UserProfile object
        JSONObject jsonBody = null;
        try {
            jsonBody = new JSONObject();
            jsonBody.put(EMAIL_PARAM, userProfile.getEmail());
            jsonBody.put(PASSWORD_PARAM, userProfile.getPassword());
            jsonBody.put(NAME_PARAM, userProfile.getName());
            jsonBody.put(IS_FORCE_LOGIN_PARAM, true);
        } catch (JSONException e) {
            e.printStackTrace();
            DebugLog.e(TAG, "Unable to create registerUser body", e);
        }

        // Make request
        TypedJsonRequest<String> request = new TypedJsonRequest<>(Request.Method.POST, url, jsonBody.toString(),
                String.class, listener, errorListener, tag);

        // Don't cache the response
        request.setShouldCache(false);
        InfoMoneyApplication.getInstance().addToRequestQueue(request, tag.toString());
    }

    /**
     * Like register, but with no password or token in the body: only name, email and IsForceLogin
     * true.
     */
    public static void registerWithFacebook(Context context, UserProfile userProfile,
                                            Response.Listener<String> listener,
                                            Response.ErrorListener errorListener, Object tag) {
        // Create URL
        String url = String.format(context.getString(R.string.host) + USER_REGISTER_FACEBOOK_URL);

        // Create JSON body from UserProfile object
        JSONObject jsonBody = null;
        try {
            jsonBody = new JSONObject();
            jsonBody.put(NAME_PARAM, userProfile.getName());
            jsonBody.put(EMAIL_PARAM, userProfile.getEmail());
            jsonBody.put(IS_FORCE_LOGIN_PARAM, true);
        } catch (JSONException e) {
            e.printStackTrace();
            DebugLog.e(TAG, "Unable to create registerUser body", e);
        }

        // Make request
        TypedJsonRequest<String> request = new TypedJsonRequest<>(Request.Method.POST, url, jsonBody.toString(),
                String.class, listener, errorListener, tag);

        // Don't cache the response
        request.setShouldCache(false);
        InfoMoneyApplication.getInstance().addToRequestQueue(request, tag.toString());
    }

    /**
     * Both passwords go into the URL as path segments after alterar-senha, each percent-encoded,
     * so an old password a/b becomes a%2Fb and adds no extra segment. The body is an empty JSON
     * object, {}, sent with a GET as an AuthenticatedTypedJsonRequest.
     */
    public static void changePassword(Context context, String oldPass, String newPass, Response.Listener<String> listener,
                                      Response.ErrorListener errorListener, Object tag) {
        // Create URL
        String url = String.format(context.getString(R.string.host) + USER_CHANGE_PASSWORD_URL + "/%s/%s",
                Uri.encode(oldPass), Uri.encode(newPass));

        // Empty JSON body
        JSONObject jsonBody = new JSONObject();

        // Make request
        AuthenticatedTypedJsonRequest<String> request = new AuthenticatedTypedJsonRequest<>(Request.Method.GET, url,
                jsonBody.toString(), String.class, listener, errorListener, tag);

        // Don't cache the response
        request.setShouldCache(false);
        InfoMoneyApplication.getInstance().addToRequestQueue(request, tag.toString());
    }

    /**
     * Fills the {email} placeholder with the percent-encoded address, so a+b becomes a%2Bb, and
     * GETs it as an AuthenticatedTypedJsonRequest with an empty {} body.
     */
    public static void forgotPassword(Context context, String email, Response.Listener<String> listener,
                                      Response.ErrorListener errorListener, Object tag) {
        // Create URL
        String url = String.format(context.getString(R.string.host) + USER_FORGOT_PASSWORD_URL).replace("{email}", Uri.encode(email));

        // Empty JSON body
        JSONObject jsonBody = new JSONObject();
        
        // Make request
        AuthenticatedTypedJsonRequest<String> request = new AuthenticatedTypedJsonRequest<>(Request.Method.GET, url,
                jsonBody.toString(), String.class, listener, errorListener, tag);

        // Caching is left at the request's default here, unlike the other methods.
        InfoMoneyApplication.getInstance().addToRequestQueue(request, tag.toString());
    }
}
