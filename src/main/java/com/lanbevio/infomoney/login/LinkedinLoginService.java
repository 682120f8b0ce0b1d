/*
 * Signs in with LinkedIn through OAuth 2.0. authorizationUrl builds the sign-in address carrying a
 * random state. LinkedinLoginActivity loads that address in a WebView and catches the redirect to
 * the configured redirect URI. It then checks that the code is present and the state matches, and
 * requestAccessToken posts the code to the token endpoint on the app's request queue. The activity
 * ends with RESULT_OK and the token, or with a null token on any failure.
 */
package com.lanbevio.infomoney.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lanbevio.infomoney.R;
import com.lanbevio.infomoney.application.InfoMoneyApplication;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * LinkedIn sign-in through its OAuth 2.0 authorization code flow. The addresses and the app's ids
 * at LinkedIn are settings (settings_login.xml).
 */
public class LinkedinLoginService {

    private static final String TAG = "LinkedinLoginService";
    private static final String ACCESS_TOKEN = "AccessToken";

    /** The address of LinkedIn's sign-in page for this app; state comes back with the code. */
    static String authorizationUrl(Context context, String state) {
        // appendQueryParameter encodes each value, so the space inside scope and any characters in
        // the configured URI are sent safely.
        return Uri.parse(context.getString(R.string.linkedin_authorization_url)).buildUpon()
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("client_id", context.getString(R.string.linkedin_client_id))
                .appendQueryParameter("redirect_uri", context.getString(R.string.linkedin_redirect_uri))
                .appendQueryParameter("state", state)
                .appendQueryParameter("scope", "r_liteprofile r_emailaddress")
                .build().toString();
    }

    /** Trades an authorization code for an access token at LinkedIn's token endpoint. */
    static void requestAccessToken(final Context context, final String code, Response.Listener<String> listener,
                                   Response.ErrorListener errorListener) {
        // A POST whose getParams map Volley sends as a form-encoded body, including the client
        // secret read from resources.
        StringRequest request = new StringRequest(Request.Method.POST, context.getString(R.string.linkedin_token_url),
                listener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("grant_type", "authorization_code");
                params.put("code", code);
                params.put("redirect_uri", context.getString(R.string.linkedin_redirect_uri));
                params.put("client_id", context.getString(R.string.linkedin_client_id));
                params.put("client_secret", context.getString(R.string.linkedin_client_secret));
                return params;
            }
        };
        // Keeps the reply out of Volley's cache, so every exchange goes to the network.
        request.setShouldCache(false);
        // Tagged with TAG, so cancelPendingRequests(TAG) can drop a pending exchange.
        InfoMoneyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * Shows LinkedIn's sign-in page and catches its redirect. It hands back the access token under
     * the extra "AccessToken", which is null when the sign-in or the exchange failed. Leaving with
     * Back hands back nothing.
     */
    public static class LinkedinLoginActivity extends AppCompatActivity {

        /**
         * A new random UUID for each activity instance; the redirect must bring the same value
         * back before its code is used.
         */
        private final String state = UUID.randomUUID().toString();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            WebView webView = new WebView(this);
            setContentView(webView);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Pages that are not the redirect, such as LinkedIn's own sign-in steps, load
                    // normally in the WebView; the redirect is recognised by prefix.
                    if (!url.startsWith(getString(R.string.linkedin_redirect_uri))) {
                        return false;
                    }
                    onRedirect(Uri.parse(url));
                    // true stops the WebView from loading the redirect address itself.
                    return true;
                }
            });
            webView.loadUrl(authorizationUrl(this, state));
        }

        private void onRedirect(Uri uri) {
            String code = uri.getQueryParameter("code");
            // A reply with no code, such as an OAuth error reply, or a state that differs from
            // this instance's ends the flow with a null token.
            if (code == null || !state.equals(uri.getQueryParameter("state"))) {
                finishWith(null);
                return;
            }
            requestAccessToken(this, code, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        // A token reply without access_token throws JSONException and ends the
                        // flow with null.
                        finishWith(new JSONObject(response).getString("access_token"));
                    } catch (JSONException e) {
                        finishWith(null);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    finishWith(null);
                }
            });
        }

        private void finishWith(String accessToken) {
            // RESULT_OK is used even when the token is null, so callers must check the extra; only
            // Back leaves the default cancelled result with no data.
            setResult(RESULT_OK, new Intent().putExtra(ACCESS_TOKEN, accessToken));
            finish();
        }
    }
}
