/*
 * Signs a user in by email and password, Facebook, Google or LinkedIn, then stores the session and
 * closes the screen, sending a login broadcast. Email login posts the credentials and trades the
 * returned token through newLogin. Google and LinkedIn first get a provider token and send it to
 * the backend. Both paths then share one chain: parseSocialNetworkResponse stores an access token,
 * getProfile fetches the profile, getXCustomToken fetches one more token, and login saves it all;
 * Facebook instead saves its Graph profile directly. The user field carries data between these
 * asynchronous steps, and most failure paths call changeLoginButton(false) to bring the form back.
 */
package com.lanbevio.infomoney.login;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbevio.infomoney.R;
import com.lanbevio.infomoney.auth.google.GoogleWebServices;
import com.lanbevio.infomoney.dto.AuthDTO;
import com.lanbevio.infomoney.login.LinkedinLoginService.LinkedinLoginActivity;
import com.lanbevio.infomoney.network.OnResponse;
import com.lanbevio.infomoney.register.RegisterActivity;
import com.lanbevio.infomoney.user.UserAccessToken;
import com.lanbevio.infomoney.user.UserProfile;
import com.lanbevio.infomoney.user.UserWebServiceHelper;
import com.lanbevio.infomoney.utils.InfoMoneyLocalBroadcastManager;
import com.lanbevio.infomoney.utils.WebServiceResponseParser;
import com.lanbevio.infomoney.utils.debug.DebugLog;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dd.CircularProgressButton;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.Task;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the register link, the forgot-password link and the social
 * buttons; the email login button gets its own listener in initViews.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener, GoogleApiClient.OnConnectionFailedListener {

    /**
     * The app's own Facebook and Google buttons: fakeFacebookButton forwards to the SDK's
     * LoginButton through performClick, and fakeGoogleButton starts the Google sign-in intent.
     */
    private Button fakeFacebookButton, fakeGoogleButton, linkedinButton;
    private Context context;
    private SignInButton googleButtonLogin;
    private EditText emailEditText, passwordEditText;
    private TextView loginHint, forgotPassword, orEnterWith;
    /**
     * Shared across the asynchronous steps of a login: each flow replaces it at its start, and
     * later replies add token, name, profile fields and the custom token before login saves it.
     */
    private UserProfile user;

    private LinearLayout subscribeContainer;

    private Typeface mOpenSans;
    private Toolbar toolbar;
    private LinearLayout loginContainer;
    /**
     * mCircularButtonFacebook is the spinner shown by changeLoginButton(true) for every social
     * login and the token chain after it, not only for Facebook.
     */
    private CircularProgressButton mCircularButtonLogin, mCircularButtonFacebook;

    private String TAG = LoginActivity.class.getSimpleName();
    private SessionManager session;
    /**
     * Set only by login(); finishWithResult reads it to decide whether to send the login
     * broadcast.
     */
    private boolean successfullLogin = false;

    private LoginButton facebookButton;
    /**
     * Created in initializeFacebook; onActivityResult forwards every result to it, and the
     * Facebook callback only fires through that forwarding.
     */
    CallbackManager callbackManager;

    /**
     * Filled from the token reply in parseSocialNetworkResponse and read by getProfile.
     */
    private UserAccessToken userAccessToken;
    /**
     * Passed as the last argument to every UserWebServiceHelper call made here.
     */
    private static String LOGIN = "login";

    /**
     * Key of the extra that LinkedinLoginActivity's result must carry for the LinkedIn flow to go
     * on.
     */
    private static String TOKEN_LINKEDIN = "AccessToken";

    /**
     * The request codes 3672, 21 and REGISTER_INTENT (20) differ, so at most one branch of
     * onActivityResult acts on a given result.
     */
    private static int LINKEDIN_SIGN_IN = 3672;

    private static int GOOGLE_SIGN_IN = 21;


    /**
     * Receives the first reply of an email login; isNewLogin true makes parseResponse check its
     * Errors field and go on to newLogin.
     */
    Response.Listener<String> successListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            parseResponse(response, true);
            DebugLog.e(TAG, response);
        }
    };

    /**
     * Failure of the first email login call: it only stops the login button's spinner and
     * re-enables the Facebook button; no message is shown.
     */
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            mCircularButtonLogin.setProgress(0);
            fakeFacebookButton.setClickable(true);
            String errorMsg = error.getMessage() == null ? "errorListener" : error.getMessage();
            DebugLog.e(TAG, errorMsg);
        }
    };

    /**
     * Receives the newLogin reply, which holds the same token fields as the social logins and so
     * enters the shared chain.
     */
    Response.Listener<String> successLoginListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            socialNetworkResponse(response);
        }
    };

    /**
     * Failure of newLogin restores both the form and the email button, then tells the user.
     */
    Response.ErrorListener errorLoginListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            changeLoginButton(false);
            mCircularButtonLogin.setProgress(0);
            fakeFacebookButton.setClickable(true);
            String errorMsg = error.getMessage() == null ? "loginErrorListener" : error.getMessage();
            DebugLog.e(TAG, errorMsg);
            Toast.makeText(context, "Erro ao realizar o Login.", Toast.LENGTH_LONG).show();
        }
    };

    Response.ErrorListener loginWithFacebookErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            changeLoginButton(false);
            String errorMsg = error.getMessage() == null ? "loginWithFacebookErrorListener" : error.getMessage();
            DebugLog.e(TAG, errorMsg);
            Toast.makeText(context, R.string.facebook_login_error, Toast.LENGTH_LONG).show();
        }
    };

    Response.Listener<String> loginWithFacebookSuccessListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            socialNetworkResponse(response);
        }
    };

    /**
     * The Google, LinkedIn and Facebook success listeners all pass the backend reply into the same
     * chain through socialNetworkResponse.
     */
    Response.ErrorListener loginWithGoogleErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            changeLoginButton(false);
            String errorMsg = error.getMessage() == null ? "loginWithGoogleErrorListener" : error.getMessage();
            DebugLog.e(TAG, errorMsg);
            Toast.makeText(context, R.string.google_login_error, Toast.LENGTH_LONG).show();
        }
    };

    Response.Listener<String> loginWithGoogleSuccessListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            socialNetworkResponse(response);
        }
    };

    Response.ErrorListener loginWithLinkedinkErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            changeLoginButton(false);
            String errorMsg = error.getMessage() == null ? "loginWithLinkedinErrorListener" : error.getMessage();
            DebugLog.e(TAG, errorMsg);
            Toast.makeText(context, getString(R.string.linkedin_login_error), Toast.LENGTH_LONG).show();
        }
    };

    Response.Listener<String> loginWithLinkedinSuccessListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            socialNetworkResponse(response);
        }
    };

    /**
     * Failure of the profile request restores the form; the access token already stored stays in
     * userAccessToken.
     */
    Response.ErrorListener getProfileErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            changeLoginButton(false);
            String errorMsg = error.getMessage() == null ? "getProfileErrorListener" : error.getMessage();
            DebugLog.e(TAG, errorMsg);
            Toast.makeText(context, getString(R.string.general_login_error), Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Passes isNewLogin false, so parseResponse reads the profile fields instead of an Errors
     * field.
     */
    Response.Listener<String> getProfileSuccessListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            parseResponse(response, false);
            DebugLog.e(TAG, response);
        }
    };

    Response.ErrorListener getXCutomTokenErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            changeLoginButton(false);
            String errorMsg = error.getMessage() == null ? "getProfileErrorListener" : error.getMessage();
            DebugLog.e(TAG, errorMsg);
            Toast.makeText(context, getString(R.string.general_login_error), Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Last step of the chain; a reply with no error ends in login().
     */
    Response.Listener<String> getXCutomTokenSuccessListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            // The form comes back before parsing, so it is visible briefly even when login then
            // closes the screen.
            changeLoginButton(false);
            parseXCustomTokenResponse(response);
            DebugLog.e(TAG, response);
        }
    };

    private GoogleSignInClient mGoogleSignInClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        context = this;
        // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen's limits, under the system
        // bars, on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        // initViews must run first: initializeFacebook configures facebookButton, which initViews
        // looks up.
        initViews();
        initializeFacebook();
        initializeGoogle();
    }


    private void initializeFacebook() {
        // Logs the signing key hash that the Facebook app settings need for this build.
        printKeyHash();

        FacebookSdk.sdkInitialize(getApplicationContext());

        callbackManager = CallbackManager.Factory.create();

        // Removes the SDK button's built-in icon drawables.
        facebookButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        // The email permission is requested because onCompleted reads the email field.
        facebookButton.setReadPermissions(Arrays.asList("public_profile", "email"));

        // Callback registration
        facebookButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                DebugLog.e(TAG, loginResult.toString());

                // Keeps the spinner up while the Graph request runs; the click path has already
                // called this once.
                changeLoginButton(true);

                // Asks Graph for the signed-in user's own profile, using the token from the login
                // result.
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(
                                    JSONObject object,
                                    GraphResponse response) {
                                Log.v(TAG, response.toString());
                                try {
                                    user = new UserProfile();
                                    // getString throws if Graph returns no email, for example when
                                    // that permission is declined, and an error reply leaves no
                                    // object. The catch brings the form back with a message.
                                    user.setEmail(object.getString("email"));
                                    user.setName(object.getString("name"));
                                    // The Facebook access token is stored as the user's token; no
                                    // backend exchange happens on this path.
                                    user.setToken(loginResult.getAccessToken().getToken());
                                    user.setIsFacebook(true);
                                    user.setRegistered(false);

                                    // Saves the Graph profile and closes the screen without the
                                    // token, profile and custom-token chain used by the other
                                    // providers.
                                    login();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    changeLoginButton(false);
                                    Toast.makeText(context, getString(R.string.facebook_login_error), Toast.LENGTH_LONG).show();
                                }

                            }
                        });
                Bundle parameters = new Bundle();
                // Limits the reply to the three fields; onCompleted reads name and email.
                parameters.putString("fields", "id,name,email");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                DebugLog.e(TAG, "Login canceled by user");
                // A cancel only restores the form; no message is shown.
                changeLoginButton(false);

            }

            @Override
            public void onError(FacebookException exception) {
                changeLoginButton(false);
                exception.printStackTrace();
                if (exception != null) {
                    if (exception.getCause() != null) {
                        DebugLog.e(TAG, exception.getCause().toString());
                    } else if (exception.getMessage() != null) {
                        DebugLog.e(TAG, exception.getMessage());

                    }

                }

                Toast.makeText(context, getString(R.string.facebook_login_error), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The token comes back through onActivityResult under LINKEDIN_SIGN_IN.
     */
    private void doLoginWithLlinkedin() {
        Intent intent = new Intent(this, LinkedinLoginActivity.class);
        startActivityForResult(intent, LINKEDIN_SIGN_IN);
    }

    private void sendAccessTokenLinkedin() {

        // org.json's getString on Android turns a JSON null into the text "null", so that text
        // counts as missing along with null and empty.
        if (user != null && user.getToken() != null && !TextUtils.isEmpty(user.getToken()) && !user.getToken().equals("null")) {
            UserWebServiceHelper.loginWithLinkedin(context, user, loginWithLinkedinSuccessListener, loginWithLinkedinkErrorListener, LOGIN);
        } else {
            changeLoginButton(false);
            Toast.makeText(context, R.string.linkedin_login_error, Toast.LENGTH_LONG).show();
        }

    }

    private void doLoginWithFacebook() {

        // Same token guard as the LinkedIn path, then the token is sent through
        // UserWebServiceHelper.loginWithFacebook.
        if (user != null && user.getToken() != null && !TextUtils.isEmpty(user.getToken()) && !user.getToken().equals("null")) {
            UserWebServiceHelper.loginWithFacebook(context, user, loginWithFacebookSuccessListener, loginWithFacebookErrorListener, LOGIN);
        } else {
            changeLoginButton(false);
            Toast.makeText(context, R.string.error_facebook_login, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Builds the client once in onCreate; the server auth code requested with server_client_id is
     * what handleSignInResult later trades for an access token.
     */
    private void initializeGoogle() {


        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestServerAuthCode(getString(R.string.server_client_id))
                .requestEmail()
                .build();

        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

    }


    private void doLoginWithGoogle() {

        // The account comes back through onActivityResult under GOOGLE_SIGN_IN.
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, GOOGLE_SIGN_IN);

    }

    private void getProfile() {
        // Needs an access token from parseSocialNetworkResponse; a null, empty or "null" token
        // stops the chain here with a message.
        if (userAccessToken != null && userAccessToken.getAccess_token() != null && !TextUtils.isEmpty(userAccessToken.getAccess_token()) && !userAccessToken.getAccess_token().equals("null")) {
            UserWebServiceHelper.getProfile(context, userAccessToken, getProfileSuccessListener, getProfileErrorListener, LOGIN);
        } else {
            changeLoginButton(false);
            Toast.makeText(context, R.string.general_login_error, Toast.LENGTH_LONG).show();
        }
    }

    private void getXCustomToken() {
        // The profile step has set the email; a null email stops the chain with a message.
        if (user.getEmail() != null) {
            UserWebServiceHelper.getXCustomToken(context, user, getXCutomTokenSuccessListener, getXCutomTokenErrorListener, LOGIN);
        } else {
            changeLoginButton(false);
            Toast.makeText(context, R.string.general_login_error, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * For each signing certificate, computes a SHA-1 digest of its bytes and logs it
     * Base64-encoded; failures are only logged.
     */
    private void printKeyHash() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    "com.lanbevio.infomoney", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                DebugLog.e("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
            DebugLog.e("KeyHash:", e.toString());
        } catch (NoSuchAlgorithmException e) {
            DebugLog.e("KeyHash:", e.toString());

        }
    }

    /**
     * Must run before setCustomFonts, which applies mOpenSans.
     */
    private void initCustomFonts() {
        mOpenSans = Typeface.createFromAsset(getAssets(),
                "fonts/OpenSans-Regular.ttf");
    }

    private void setCustomFonts() {
        loginHint.setTypeface(mOpenSans);
        forgotPassword.setTypeface(mOpenSans);
        orEnterWith.setTypeface(mOpenSans);
    }

    /**
     * Fonts and toolbar come first, view lookups next, and setCustomFonts last because it needs
     * the looked-up text views.
     */
    private void initViews() {
        initCustomFonts();
        setToolbar();
        emailEditText = findViewById(R.id.email);
        forgotPassword = findViewById(R.id.forgotPassword);
        loginHint = findViewById(R.id.loginHint);
        orEnterWith = (TextView) findViewById(R.id.orEnterWith);
        subscribeContainer = (LinearLayout) findViewById(R.id.subscribeContainer);
        loginContainer = (LinearLayout) findViewById(R.id.loginContainer);
        passwordEditText = findViewById(R.id.passwordLogin);

        facebookButton = (LoginButton) findViewById(R.id.facebookButton);
        fakeFacebookButton = (Button) findViewById(R.id.fakeFacebookButtonLogin);
        fakeGoogleButton = (Button) findViewById(R.id.fakeGoogleButtonLogin);
        googleButtonLogin = (SignInButton) findViewById(R.id.googleButtonLogin);
        linkedinButton = (Button) findViewById(R.id.linkedinButtonLogin);

        fakeFacebookButton.setOnClickListener(this);
        fakeGoogleButton.setOnClickListener(this);
        googleButtonLogin.setOnClickListener(this);
        linkedinButton.setOnClickListener(this);
        subscribeContainer.setOnClickListener(this);
        forgotPassword.setOnClickListener(this);

        mCircularButtonLogin = (CircularProgressButton) findViewById(R.id.loginButtonProgress);
        mCircularButtonFacebook = (CircularProgressButton) findViewById(R.id.facebookButtonProgress);

        // Hides the keyboard before validation so error markers and the spinner are not covered.
        mCircularButtonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                attemptLogin();
            }
        });

        setCustomFonts();
    }

    private void setToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar_login);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            // An empty title leaves only the up arrow in the toolbar.
            getSupportActionBar().setTitle("");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();

    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in,
                R.anim.slide_out_right);
    }

    /**
     * Only a completed login sends LOGIN_BROADCAST; the up button reaches here with
     * successfullLogin false and just closes.
     */
    private void finishWithResult() {
        if (successfullLogin) {
            InfoMoneyLocalBroadcastManager.sendBroadcast(context, InfoMoneyLocalBroadcastManager.LOGIN_BROADCAST);
            finish();
        } else {
            finish();
        }
    }

    /**
     * Validates the trimmed fields and either focuses the last failing field or starts the email
     * login. Password is checked before email, so when both fail focus ends on the email field.
     */
    private void attemptLogin() {
        // Reset errors.
        emailEditText.setError(null);
        passwordEditText.setError(null);

        // Store values at the time of the login attempt.
        String email = emailEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString().trim();

        boolean cancel = false;
        View focusView = null;

        // Check for a valid password, if the user entered one.
        if (!isPasswordValid(password)) {
            passwordEditText.setError(getString(R.string.error_invalid_password));
            focusView = passwordEditText;
            cancel = true;
        }

        // An empty password also fails isPasswordValid, and this later message replaces that error
        // with the required-field one.
        if (TextUtils.isEmpty(password)) {
            passwordEditText.setError(getString(R.string.error_field_required));
            focusView = passwordEditText;
            cancel = true;
        }

        // Check for a valid email address.
        if (TextUtils.isEmpty(email)) {
            // Example: "" gets the required message, "user.mail" the invalid message, and "a@"
            // passes.
            emailEditText.setError(getString(R.string.error_field_required));
            focusView = emailEditText;
            cancel = true;
        } else if (!isEmailValid(email)) {
            emailEditText.setError(getString(R.string.error_invalid_email));
            focusView = emailEditText;
            cancel = true;
        }

        if (cancel) {
            // focusView is set whenever cancel is true, since every branch setting cancel sets it
            // too.
            focusView.requestFocus();
        } else {
            user = new UserProfile();
            user.setEmail(email);
            user.setPassword(password);

            // On this button 1 in indeterminate mode shows the spinner, 0 returns it to idle, and
            // 100 shows the complete state.
            mCircularButtonLogin.setProgress(1);
            // Only the Facebook button is blocked while the email request runs.
            fakeFacebookButton.setClickable(false);
            mCircularButtonLogin.setIndeterminateProgressMode(true);
            UserWebServiceHelper.login(this, user, successListener, errorListener, LOGIN);
        }
    }

    /**
     * Common entry for token replies from newLogin, Google, LinkedIn and Facebook.
     */
    public void socialNetworkResponse(String response) {
        parseSocialNetworkResponse(response);
        DebugLog.e(TAG, response);
    }

    /**
     * Parses the custom-token reply into the user and finishes the login. A reply that is not
     * JSON, or lacks Errors, lands in the catch with a general message.
     */
    private void parseXCustomTokenResponse(String response) {
        try {

            JSONObject responseObj = new JSONObject(response);


            if (user == null) {
                user = new UserProfile();
            }

            if (TextUtils.isEmpty(response) && response.equals("null")) {

                Toast.makeText(this, getString(R.string.general_login_error),
                        Toast.LENGTH_LONG).show();

            } else {
                String errorMessage = responseObj.getString("Errors");
                DebugLog.e(TAG, response);
                errorMessage = WebServiceResponseParser.parseMessage(errorMessage);

                // Only an empty or "null" error message finishes the login; any other message
                // leaves the screen as it is.
                if (TextUtils.isEmpty(errorMessage) || errorMessage.equals("null")) {
                    //the token that we were missing :)
                    user.setxCustomToken(responseObj.getString("Token"));
                    login();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            DebugLog.e(TAG, e.getMessage());
            Toast.makeText(this, getString(R.string.general_login_error),
                    Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Handles two replies: with isNewLogin true the first email login reply, with false the
     * profile reply. Missing keys or a non-JSON reply throw JSONException, which resets both
     * button states.
     */
    private void parseResponse(String response, boolean isNewLogin) {
        try {

            JSONObject responseObj = new JSONObject(response);


            // Rebuilds the user from the form fields when it is null, so the token and name can
            // still be attached.
            if (user == null) {
                String emailTxt = emailEditText.getText().toString().trim(); // get the mEmail
                String passwordTxt = passwordEditText.getText().toString().trim(); // get the mPassword
                user = new UserProfile();
                user.setEmail(emailTxt);
                user.setPassword(passwordTxt);
            }

            if (TextUtils.isEmpty(response) && response.equals("null")) {
                if (isNewLogin) {
                    mCircularButtonLogin.setProgress(0);
                    fakeFacebookButton.setClickable(true);
                    fakeGoogleButton.setClickable(true);
                    googleButtonLogin.setClickable(true);
                    linkedinButton.setClickable(true);
                }

                changeLoginButton(false);

                DebugLog.e(TAG, response);
                Toast.makeText(this, response, Toast.LENGTH_LONG).show();

            } else {
                if (isNewLogin) {
                    // Shows the complete state first; a non-empty error below sets it back to
                    // idle.
                    mCircularButtonLogin.setProgress(100);
                    String errorMessage = responseObj.getString("Errors");
                    DebugLog.e(TAG, response);
                    errorMessage = WebServiceResponseParser.parseMessage(errorMessage);

                    // parseMessage turns the Errors value into display text; empty or "null" means
                    // the credentials were accepted.
                    if (!TextUtils.isEmpty(errorMessage) && !errorMessage.equals("null")) {
                        mCircularButtonLogin.setProgress(0);
                        fakeFacebookButton.setClickable(true);
                        fakeGoogleButton.setClickable(true);
                        googleButtonLogin.setClickable(true);
                        linkedinButton.setClickable(true);
                        DebugLog.e(TAG, errorMessage);
                        Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();

                    } else {
                        // Token and name are kept on the user, and newLogin sends it on; its reply
                        // enters the shared chain.
                        user.setToken(responseObj.getString("Token"));
                        user.setName(responseObj.getString("Name"));
                        UserWebServiceHelper.newLogin(this, user, successLoginListener, errorLoginListener, LOGIN);

                    }
                } else {
                    // Profile step: stores name, email and image URL, which getXCustomToken then
                    // relies on.
                    user.setFirstName(responseObj.getString("firstName"));
                    user.setEmail(responseObj.getString("email"));
                    user.setProfileimageUrl(responseObj.getString("profileImageURL"));

                    getXCustomToken();
                }
            }

        } catch (JSONException e) {
            // Restores the social form and the email button, since either flow can reach this
            // parser.
            changeLoginButton(false);
            mCircularButtonLogin.setProgress(0);
            fakeFacebookButton.setClickable(true);
            e.printStackTrace();
            DebugLog.e(TAG, e.getMessage());
            Toast.makeText(this, getString(R.string.general_login_error),
                    Toast.LENGTH_LONG).show();

        }
    }

    private void showErrorLogin() {
    }


    /**
     * Turns a token reply into a UserAccessToken and moves on to getProfile. Any missing key or a
     * non-integer expires_in throws and restores the form.
     */
    private void parseSocialNetworkResponse(String response) {
        try {

            JSONObject responseObj = new JSONObject(response);

            if (TextUtils.isEmpty(response) && response.equals("null")) {

                changeLoginButton(false);

                DebugLog.e(TAG, response);
                Toast.makeText(this, getString(R.string.general_login_error),
                        Toast.LENGTH_LONG).show();

            } else {
                userAccessToken = new UserAccessToken();
                userAccessToken.setRefresh_token(responseObj.getString("refresh_token"));
                userAccessToken.setToken_type(responseObj.getString("token_type"));
                userAccessToken.setAccess_token(responseObj.getString("access_token"));
                userAccessToken.setExpires_in(responseObj.getInt("expires_in"));

                getProfile();
            }

        } catch (JSONException e) {
            changeLoginButton(false);
            e.printStackTrace();
            DebugLog.e(TAG, e.getMessage());
            Toast.makeText(this, getString(R.string.general_login_error),
                    Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Hides the keyboard only when a focused view with a window token exists; any failure is
     * logged and ignored.
     */
    public void hideSoftKeyboard() {
        try {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception e) {
            DebugLog.e(TAG, e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * Final step of every flow: marks the session logged in, saves the user profile, and closes
     * with the broadcast.
     */
    private void login() {
        // Creating user login session
        session = new SessionManager(getApplicationContext());
        session.setLogin(true);

        UserProfile.saveCurrentUserProfile(user);

        successfullLogin = true;
        finishWithResult();
    }

    /**
     * Only checks for an '@': "a@" passes and "mail.com" fails.
     */
    private boolean isEmailValid(String email) {
        return email.contains("@");
    }

    /**
     * Needs at least six characters after trimming: "12345" fails, "123456" passes.
     */
    private boolean isPasswordValid(String password) {
        return password.length() > 5;
    }

    /**
     * true hides the form and shows the social spinner while blocking the email button; false
     * undoes each of these. Both hide the keyboard.
     */
    private void changeLoginButton(boolean isLogin) {
        if (isLogin) {
            hideSoftKeyboard();
            loginContainer.setVisibility(View.GONE);
            mCircularButtonFacebook.setProgress(1);
            mCircularButtonFacebook.setVisibility(View.VISIBLE);
            mCircularButtonFacebook.setIndeterminateProgressMode(true);
            mCircularButtonLogin.setClickable(false);
        } else {
            hideSoftKeyboard();
            mCircularButtonFacebook.setVisibility(View.GONE);
            loginContainer.setVisibility(View.VISIBLE);
            mCircularButtonFacebook.setProgress(0);
            mCircularButtonLogin.setClickable(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.subscribeContainer:
                // A RESULT_OK from registration closes this screen in onActivityResult, without a
                // login broadcast.
                startActivityForResult(new Intent(this, RegisterActivity.class), REGISTER_INTENT);
                overridePendingTransition(R.anim.slide_in_right,
                        R.anim.slide_out);
                break;
            case R.id.forgotPassword:
                startActivity(new Intent(this, ForgotPasswordActivity.class));
                overridePendingTransition(R.anim.slide_in_right,
                        R.anim.slide_out);
                break;
            case R.id.fakeFacebookButtonLogin:
                changeLoginButton(true);
                // Hands the click to the SDK button, which runs the Facebook login and its
                // registered callback.
                facebookButton.performClick();
                break;

            case R.id.fakeGoogleButtonLogin:
                changeLoginButton(true);
                doLoginWithGoogle();
                break;
            case R.id.linkedinButtonLogin:
                changeLoginButton(true);
                doLoginWithLlinkedin();
                break;
        }
    }

    /**
     * Request code for RegisterActivity, checked in onActivityResult.
     */
    public static int REGISTER_INTENT = 20;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.info_money_simple_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is reported as handled; only the up button acts.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finishWithResult();
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs before the request-code checks so Facebook login results reach the callback
        // registered in initializeFacebook.
        callbackManager.onActivityResult(
                requestCode, resultCode, data);

        if (requestCode == REGISTER_INTENT) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        }

        // Runs for any result code; a cancelled sign-in gives a failed task, which
        // handleSignInResult turns into an ApiException message.
        if (requestCode == GOOGLE_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }

        // A result without data closes the whole login screen rather than only restoring the form.
        if (requestCode == LINKEDIN_SIGN_IN) {
            if (data != null) {
                String accessToken = data.getStringExtra(TOKEN_LINKEDIN);
                user = new UserProfile();
                user.setToken(accessToken);
                sendAccessTokenLinkedin();

            } else {
                finish();
            }

        }
    }

    /**
     * getResult throws ApiException when sign-in failed or was cancelled; otherwise the server
     * auth code is traded for an access token, which is sent to the backend.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> task) {
        try {
            GoogleSignInAccount account = task.getResult(ApiException.class);

            GoogleWebServices.getGoogleAccessToken(this, account.getServerAuthCode(), new OnResponse<AuthDTO>() {
                @Override
                public void onResponseSuccess(AuthDTO response) {
                    // The backend login starts with a fresh user holding only the Google access
                    // token.
                    String token = response.getAccessToken();
                    user = new UserProfile();
                    user.setToken(token);
                    UserWebServiceHelper.loginWithGoogle(LoginActivity.this, user, loginWithGoogleSuccessListener, loginWithGoogleErrorListener, LOGIN);
                }

                @Override
                public void onResponseError(String message) {
                    changeLoginButton(false);
                    Toast.makeText(context, R.string.google_login_error, Toast.LENGTH_LONG).show();
                }
            });
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            Log.w(TAG, "signInResult:failed code=" + e.getStatusCode());
            changeLoginButton(false);
            Toast.makeText(context, R.string.google_login_error, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        changeLoginButton(false);
        Toast.makeText(context, R.string.google_login_error, Toast.LENGTH_LONG).show();
    }
}
