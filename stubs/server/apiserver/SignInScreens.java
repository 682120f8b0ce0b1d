package apiserver;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Stand-ins of the sign-in screens of Google, Facebook and LinkedIn: what each hands back to the app
 * once a person has signed in there. The codes and tokens are issued by AccountRoutes, whose
 * endpoints then accept them.
 */
public final class SignInScreens {

    private SignInScreens() {
    }

    /**
     * The result of Google's sign-in screen (play-services-auth's SignInHubActivity): the account,
     * with a server auth code. GoogleSignInAccount.zaa(String) is the library's reader of an account
     * in its stored (JSON) form.
     */
    public static Intent google(String email, String name) throws JSONException {
        JSONObject account = new JSONObject().put("email", email).put("displayName", name).put("obfuscatedIdentifier", email)
                .put("serverAuthCode", AccountRoutes.issue(AccountRoutes.googleCodes, email, name))
                .put("expirationTime", String.valueOf(System.currentTimeMillis() / 1000 + 3600)).put("grantedScopes", new JSONArray());
        return new Intent().putExtra("googleSignInAccount", GoogleSignInAccount.zaa(account.toString()));
    }

    /** Facebook's login dialog, opened by the SDK's FacebookActivity: the person signs in and it redirects. */
    public static void facebook(FragmentActivity facebookActivity, String email, String name) {
        DialogFragment dialog = (DialogFragment) facebookActivity.getSupportFragmentManager().findFragmentByTag("FacebookDialogFragment");
        String user = "{\"user_id\":\"" + AccountRoutes.facebookId(email) + "\"}";
        String signedRequest = "stand-in." + Base64.encodeToString(user.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        redirect(dialog.getDialog().getWindow().getDecorView(), "access_token=" + AccountRoutes.issue(AccountRoutes.facebookTokens, email, name)
                + "&expires_in=5184000&granted_scopes=public_profile,email&signed_request=" + Uri.encode(signedRequest));
    }

    /** LinkedIn's sign-in page, opened by LinkedinLoginActivity: the person signs in and it redirects with a code. */
    public static void linkedin(Activity linkedinActivity, String email, String name) {
        redirect(linkedinActivity.getWindow().getDecorView(), "code=" + AccountRoutes.issue(AccountRoutes.linkedinCodes, email, name));
    }

    /** The page in the web view under root goes to the redirect_uri that it was given, with these fields. */
    private static void redirect(View root, String fields) {
        WebView page = webView(root);
        Uri asked = Uri.parse(page.getUrl());
        page.getWebViewClient().shouldOverrideUrlLoading(page, asked.getQueryParameter("redirect_uri") + "?" + fields
                + "&state=" + Uri.encode(asked.getQueryParameter("state")));
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
