/*
 * Runs the sign-up screen, which creates an account from an email, name and password form or
 * through Facebook, Google or LinkedIn. Form sign-up posts to the register service. A clean reply
 * carries a token, and newLogin trades it for an access-token reply; the Google and LinkedIn paths
 * reach that same reply directly. From there each path runs getProfile, then getXCustomToken, then
 * login, which marks the session and finishes with RESULT_OK, while Facebook calls login as soon
 * as its Graph request returns. The user and userAccessToken fields carry data between the
 * asynchronous Volley callbacks, and changeLoginButton swaps the form for a spinner while a social
 * flow runs.
 */
package com.lanbevio.infomoney.register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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
import com.lanbevio.infomoney.login.SessionManager;
import com.lanbevio.infomoney.network.OnResponse;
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
import com.facebook.login.LoginManager;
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

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also registered as the click listener for the social buttons. onConnectionFailed only brings the
 * form back and shows the Google error.
 */
public class RegisterActivity extends AppCompatActivity implements View.OnClickListener,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Log tag for DebugLog, and also the tag given to WebServiceResponseParser.parseErrorResponse.
     */
    private String TAG = RegisterActivity.class.getSimpleName();

    private Toolbar toolbar;
    private Button linkedinButton;
    private EditText emailEditText;
    private EditText nameEditText;
    private TextView orEnterWith;
    private EditText passwordEditText;
    private EditText confirmPasswordEditText;
    private Button fakeFacebookButton;
    private Button fakeGoogleButton;
    private LoginButton facebookButton;
    private SignInButton googleButtonLogin;
    private LinearLayout registerContainer;
    /**
     * Submit button for the form; its progress value drives its look: 1 with indeterminate mode
     * spins while a request runs, 0 puts it back to its idle state.
     */
    private CircularProgressButton mRegisterButtonProgress;
    /**
     * Spinner shown in place of the whole form while a social sign-in or the profile and token
     * requests are running; changeLoginButton is the only code that toggles it.
     */
    private CircularProgressButton mSocialButtonProgress;
    /**
     * Passed as the last argument to every UserWebServiceHelper call in this class.
     */
    private static String REGISTER = "register";
    /**
     * Request codes passed to startActivityForResult. onActivityResult uses them to tell the
     * Google and LinkedIn results apart. FACEBOOK_SIGN_IN is not used: the Facebook LoginButton
     * starts its own screen, and callbackManager takes that result.
     */
    private static int GOOGLE_SIGN_IN = 21;
    private static int FACEBOOK_SIGN_IN = 64206;
    private static int LINKEDIN_SIGN_IN = 3672;
    /**
     * Extra key under which LinkedinLoginActivity returns the LinkedIn token in its result intent.
     */
    private static String TOKEN_LINKEDIN = "AccessToken";
    private Context context;
    private TextView loginHint;
    private Typeface openSansBold;

    private SessionManager session;
    /**
     * Profile being built for the current attempt. Each flow replaces it with a new object: the
     * form submit, the Facebook Graph reply, the LinkedIn result and the Google token reply. Later
     * callbacks fill it in until login saves it.
     */
    private UserProfile user;
    /**
     * Token set parsed from the access-token reply; getProfile needs it to fetch the profile.
     */
    private UserAccessToken userAccessToken;
    /**
     * Becomes true only in login; finishWithResult reads it to choose RESULT_OK with the login
     * broadcast or RESULT_CANCELED.
     */
    private boolean successRegistering = false;

    /**
     * Reply to the form's register request; parseResponse with isRegister true checks it for
     * errors and, on success, starts newLogin.
     */
    Response.Listener<String> successListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            parseResponse(response, true);
            DebugLog.e(TAG, response);
        }
    };

    /**
     * Register request failed: the submit button goes back to idle and the parsed server error is
     * shown through the shared toast.
     */
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {

            mRegisterButtonProgress.setProgress(0);
            String errorToShowOnScreen = WebServiceResponseParser.parseErrorResponse(error, TAG);
            showToast(errorToShowOnScreen);
        }
    };

    /**
     * Reply to newLogin after a form sign-up; it holds the access-token fields and goes down the
     * same path as the social replies.
     */
    Response.Listener<String> successLoginListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            socialNetworkResponse(response);
        }
    };

    /**
     * newLogin failed: the form comes back and a fixed Portuguese login error is shown. The raw
     * message is logged, or the listener name when the error has none.
     */
    Response.ErrorListener errorLoginListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {

            changeLoginButton(false);

            String errorToLog = error.getMessage() == null? "loginErrorListener": error.getMessage();
            DebugLog.e(TAG, errorToLog);
            Toast.makeText(context, "Erro ao realizar o Login.", Toast.LENGTH_LONG).show();
        }
    };

    CallbackManager callbackManager;
    /**
     * Facebook account request failed: besides restoring the form, it logs out of the Facebook SDK
     * so the next tap starts a fresh Facebook login.
     */
    Response.ErrorListener registerWithFacebookErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            changeLoginButton(false);

            LoginManager.getInstance().logOut();

            String errorToShowOnScreen = WebServiceResponseParser.parseErrorResponse(error, TAG);
            showToast(errorToShowOnScreen);
        }
    };
    Response.Listener<String> registerWithFacebookSuccessListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            socialNetworkResponse(response);
        }
    };
    /**
     * Profile request failed: the form comes back and the error is only logged, with no toast.
     */
    Response.ErrorListener getProfileErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            changeLoginButton(false);
            String errorToLog = error.getMessage() == null? "getProfileErrorListener": error.getMessage();
            DebugLog.e(TAG, errorToLog);
        }
    };
    /**
     * Profile reply: the form is brought back first. parseResponse with isRegister false then
     * reads the profile fields and asks for the custom token.
     */
    Response.Listener<String> getProfileSuccessListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            changeLoginButton(false);
            parseResponse(response, false);
            DebugLog.e(TAG, response);
        }
    };

    /**
     * Single toast reused by showToast so that a new message replaces the text on screen instead
     * of queueing another toast.
     */
    private Toast m_currentToast;

    Response.ErrorListener registerWithGoogleErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            changeLoginButton(false);
            String errorToLog = error.getMessage() == null? "registerWithGoogleErrorListener": error.getMessage();
            DebugLog.e(TAG, errorToLog);
            Toast.makeText(context, R.string.google_login_error, Toast.LENGTH_LONG).show();
        }
    };
    Response.Listener<String> registerWithGoogleSuccessListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            socialNetworkResponse(response);
        }
    };
    /**
     * LinkedIn account request failed: restores the form and shows the LinkedIn error text.
     */
    Response.ErrorListener registerWithLinkedinkErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            changeLoginButton(false);
            String errorToLog = error.getMessage() == null? "registerWithLinkedinErrorListener": error.getMessage();
            DebugLog.e(TAG, errorToLog);
            Toast.makeText(context, getString(R.string.linkedin_login_error), Toast.LENGTH_LONG).show();
        }
    };
    Response.Listener<String> registerWithLinkedinSuccessListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            socialNetworkResponse(response);
        }
    };

    /**
     * Custom-token request failed; the general login error is shown after restoring the form.
     */
    Response.ErrorListener getXCutomTokenErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            changeLoginButton(false);
            String errorToLog = error.getMessage() == null? "getProfileErrorListener": error.getMessage();
            DebugLog.e(TAG, errorToLog);
            Toast.makeText(context, getString(R.string.general_login_error), Toast.LENGTH_LONG).show();
        }
    };
    /**
     * Custom-token reply: parseXCustomTokenResponse stores the token and calls login, which ends
     * the screen.
     */
    Response.Listener<String> getXCutomTokenSuccessListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            changeLoginButton(false);
            parseXCustomTokenResponse(response);
            DebugLog.e(TAG, response);
        }
    };
    /**
     * Built in initializeGoogle; doLoginWithGoogle uses it for the sign-in intent.
     */
    private GoogleSignInClient mGoogleSignInClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        context = this;
        // From Lollipop on, FLAG_LAYOUT_NO_LIMITS lets the layout draw under the system bars.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        // initViews has to run first: initializeFacebook calls methods on facebookButton, which is
        // null until findViewById has set it.
        initViews();
        initializeFacebook();
        initializeGoogle();
    }

    private void initializeFacebook() {
        // The SDK is initialized before the CallbackManager is created and the LoginButton
        // callback is registered.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        // Clears the LoginButton's built-in drawables; the visible button is fakeFacebookButton,
        // which forwards its click here.
        facebookButton.setCompoundDrawablesWithIntrinsicBounds( 0, 0, 0, 0 );
        // Asks for profile and email access; the Graph request below needs the email field.
        facebookButton.setReadPermissions(Arrays.asList(
                "public_profile", "email"));
        facebookButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                // After Facebook login, the Graph "me" request fetches email and name. getString
                // throws JSONException if the account returns no email, and an error reply leaves
                // no object; both land in the catch, which brings the form back.
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(
                                    JSONObject object,
                                    GraphResponse response) {
                                // The profile is filled straight from the Graph reply with the
                                // Facebook token. login is called at once, so this path skips the
                                // server profile and custom-token chain.
                                DebugLog.v(TAG, response.toString());
                                try {
                                    user = new UserProfile();
                                    user.setEmail(object.getString("email"));
                                    user.setName(object.getString("name"));
                                    user.setToken(loginResult.getAccessToken().getToken());
                                    user.setIsFacebook(true);
                                    user.setRegistered(false);
                                    login();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    changeLoginButton(false);
                                    Toast.makeText(context, getString(R.string.facebook_login_error), Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                // Limits the Graph "me" request to id, name and email, which are the fields
                // onCompleted reads.
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,name,email");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                // The user closed the Facebook dialog: only the form comes back, with no toast.
                DebugLog.e(TAG, "Login canceled by user");
                changeLoginButton(false);
            }

            @Override
            public void onError(FacebookException e) {
                changeLoginButton(false);
                e.printStackTrace();
                if(e != null) {
                    // Logs the cause when there is one, or else the message.
                    if (e.getCause() != null) {
                        DebugLog.e(TAG, e.getCause().toString());
                    }
                    else if (e.getMessage() != null ) {
                        DebugLog.e(TAG, e.getMessage());
                    }
                }
                Toast.makeText(context, getString(R.string.facebook_login_error), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Sends the Facebook profile to the account service only when its email is non-empty and not
     * the literal text "null"; otherwise the form comes back with a Facebook error.
     */
    private void registerWithFacebook() {

        if(user != null && user.getEmail() != null
                && !TextUtils.isEmpty(user.getEmail()) && !user.getEmail().equals("null")) {

            UserWebServiceHelper.loginWithFacebook(context, user, registerWithFacebookSuccessListener,
                    registerWithFacebookErrorListener, REGISTER);
        }
        else {
            changeLoginButton(false);
            showToast(getString(R.string.error_facebook_login));
        }
    }

    private void initializeGoogle() {

        // requestServerAuthCode makes the signed-in account carry a one-time code for the server
        // client id. handleSignInResult trades that code for an access token through
        // GoogleWebServices.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestServerAuthCode(getString(R.string.server_client_id))
                .requestEmail()
                .build();

        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
    }

    private void doLoginWithGoogle() {
        // The result comes back to onActivityResult under GOOGLE_SIGN_IN.
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, GOOGLE_SIGN_IN);
    }

    private void doLoginWithLlinkedin() {
        // LinkedinLoginActivity returns its token in the TOKEN_LINKEDIN extra; onActivityResult
        // reads it under LINKEDIN_SIGN_IN.
        Intent signInIntent =  new Intent(this, LinkedinLoginActivity.class);
        startActivityForResult(signInIntent, LINKEDIN_SIGN_IN);
    }

    /**
     * Token must be non-null, non-empty and not the text "null" before it is sent; otherwise the
     * form comes back with the LinkedIn error.
     */
    private void sendAccessTokenLinkedin() {
        if(user != null && user.getToken() != null
                && !TextUtils.isEmpty(user.getToken()) && !user.getToken().equals("null")) {

            UserWebServiceHelper.loginWithLinkedin(context, user, registerWithLinkedinSuccessListener,
                    registerWithLinkedinkErrorListener, REGISTER);
        }
        else {
            changeLoginButton(false);
            Toast.makeText(context, R.string.linkedin_login_error, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fonts load before any view is looked up, and setCustomFonts runs last because it needs
     * loginHint and orEnterWith already found.
     */
    private void initViews() {

        initCustomFonts();
        setToolbar();

        emailEditText = (EditText) findViewById(R.id.email);
        nameEditText = (EditText) findViewById(R.id.name);
        passwordEditText = (EditText) findViewById(R.id.passwordLogin);
        confirmPasswordEditText = (EditText) findViewById(R.id.confirmPassword);
        mRegisterButtonProgress = (CircularProgressButton) findViewById(R.id.registerButtonProgress);
        mSocialButtonProgress = (CircularProgressButton) findViewById(R.id.socialButtonProgress);
        fakeFacebookButton = (Button) findViewById(R.id.fakeFacebookButtonLogin);
        fakeGoogleButton = (Button) findViewById(R.id.fakeGoogleButtonLogin);
        facebookButton = (LoginButton) findViewById(R.id.facebookButton);
        googleButtonLogin = (SignInButton) findViewById(R.id.googleButtonLogin);
        linkedinButton = (Button) findViewById(R.id.linkedinButtonLogin);
        registerContainer = (LinearLayout) findViewById(R.id.registerContainer);
        loginHint = (TextView) findViewById(R.id.loginHint);
        orEnterWith = (TextView) findViewById(R.id.orEnterWith);

        facebookButton.setOnClickListener(this);
        fakeFacebookButton.setOnClickListener(this);
        fakeGoogleButton.setOnClickListener(this);
        linkedinButton.setOnClickListener(this);

        // The keyboard is hidden before validation so that error markers and the spinner are not
        // covered.
        mRegisterButtonProgress.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                hideSoftKeyboard();
                attemptRegister();
            }
        });

        setCustomFonts();
    }

    private void setToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar_register);

        // setSupportActionBar must come before getSupportActionBar, which is null until a toolbar
        // is set; the title is blanked and the home arrow turned on, and onOptionsItemSelected
        // treats it like back.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle("");
        }
    }

    private void initCustomFonts() {
        // Loads the bold font from assets once; setCustomFonts applies it to the two text labels.
        openSansBold	= Typeface.createFromAsset(
                getAssets(), "fonts/OpenSans-Bold.ttf");
    }

    private void setCustomFonts() {
        loginHint.setTypeface(openSansBold);
        orEnterWith.setTypeface(openSansBold);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reports the result to the caller: RESULT_OK with the login broadcast only if login
        // already ran, else RESULT_CANCELED.
        finishWithResult();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fakeFacebookButtonLogin:
                // Each social button first swaps the form for the spinner; each failure or cancel
                // path of that flow calls changeLoginButton(false) to bring the form back.
                changeLoginButton(true);
                // Forwards the tap to the Facebook LoginButton so the SDK runs its own login flow
                // and reports through callbackManager.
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
            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.info_money_simple_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the toolbar's home arrow closes the screen; every item returns true, so no item is
        // passed on.
        if (item.getItemId() == android.R.id.home) {
            finishWithResult();
        }
        return true;
    }

    private void finishWithResult(){
        Intent intent = new Intent();
        // On success the caller gets RESULT_OK, and LOGIN_BROADCAST is sent so other listeners
        // learn of the new session before the screen closes.
        if(successRegistering) {
            setResult(Activity.RESULT_OK, intent);
            InfoMoneyLocalBroadcastManager.sendBroadcast(context, InfoMoneyLocalBroadcastManager.LOGIN_BROADCAST);
            finish();
        }
        else {
            setResult(Activity.RESULT_CANCELED, intent);
            finish();
        }
    }

    @Override
    public void finish() {
        // Every close, including the two in finishWithResult, plays the slide-out animation.
        super.finish();
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out_right);
    }

    /**
     * End point for every successful flow: marks the session logged in, stores the profile built
     * so far and closes the screen with RESULT_OK.
     */
    private void login() {
        session = new SessionManager(getApplicationContext());
        session.setLogin(true);
        UserProfile.saveCurrentUserProfile(user);
        successRegistering = true;
        finishWithResult();
    }

    private void attemptRegister() {
        // Clears old error markers so only this attempt's failures show.
        emailEditText.setError(null);
        passwordEditText.setError(null);
        nameEditText.setError(null);

        String email = emailEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString().trim();
        String name = nameEditText.getText().toString().trim();

        // Checks run in the order confirmation, password, email, name. Each failure overwrites
        // focusView, so the last failing field gets focus. Example: a bad email and a one-letter
        // name both show errors, but focus lands on the name field.
        View focusView = null;

        boolean cancel = false;

        // Confirmation must match the trimmed password exactly; when they match but the password
        // is empty, the confirmation field asks for a password instead.
        if (!confirmPasswordEditText.getText().toString().equals(password)) {
            confirmPasswordEditText.setError(getString(R.string.error_different_password));
            focusView = confirmPasswordEditText;
            cancel = true;
        }
        else if (TextUtils.isEmpty(password)) {
            confirmPasswordEditText.setError(getString(R.string.error_confirm_password));
            focusView = confirmPasswordEditText;
            cancel = true;
        }


        // Fewer than six characters after trimming fails; "abc12" is rejected and "abc123" passes.
        if (!isPasswordValid(password)) {
            passwordEditText.setError(getString(R.string.error_invalid_password));
            focusView = passwordEditText;
            cancel = true;
        }
        else if (TextUtils.isEmpty(password)) {
            passwordEditText.setError(getString(R.string.error_field_required));
            focusView = passwordEditText;
            cancel = true;
        }

        // Only checks for an "@" sign, so "a@" passes and "a.b.com" fails.
        if(!isEmailValid(email)) {
            emailEditText.setError(getString(R.string.error_invalid_email));
            focusView = emailEditText;
            cancel = true;
        }
        else if (TextUtils.isEmpty(email)) {
            emailEditText.setError(getString(R.string.error_field_required));
            focusView = emailEditText;
            cancel = true;
        }

        // Trimmed name needs at least two characters; "Jo" passes, " J " trims to "J" and fails.
        if(!isNameValid(name)) {
            nameEditText.setError(getString(R.string.name_too_short));
            focusView = nameEditText;
            cancel = true;
        }
        else if (TextUtils.isEmpty(name)) {
            nameEditText.setError(getString(R.string.error_field_required));
            focusView = nameEditText;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
        }
        else {

            // A fresh profile replaces any left from an earlier attempt; the form request starts
            // its own chain through successListener.
            user = new UserProfile();
            user.setEmail(email);
            user.setPassword(password);
            user.setName(name);

            // Shows the indeterminate spinner on the submit button and blocks the Facebook button
            // while the request runs.
            mRegisterButtonProgress.setProgress(1);

            fakeFacebookButton.setClickable(false);

            mRegisterButtonProgress.setIndeterminateProgressMode(true);

            UserWebServiceHelper.register(this, user, successListener, errorListener, REGISTER);
        }
    }

    /**
     * Shared entry for every access-token reply: newLogin after form sign-up and the Facebook,
     * Google and LinkedIn account requests.
     */
    public void socialNetworkResponse(String response) {

        parseSocialNetworkResponse(response);
        DebugLog.e(TAG, response);
    }

    /**
     * Handles two replies. With isRegister true it is the register reply; with false it is the
     * profile reply. Any missing key throws JSONException, and the catch restores the form and
     * shows the parser's message.
     */
    private void parseResponse(String response, boolean isRegister) {
        try {
            JSONObject jObj = new JSONObject(response);
            // If no profile is held, one is built from the form's email and password so the fields
            // below have somewhere to go.
            if(user == null) {
                String email = emailEditText.getText().toString().trim();
                String password = passwordEditText.getText().toString().trim();

                user = new UserProfile();
                user.setEmail(email);
                user.setPassword(password);
            }

            if(TextUtils.isEmpty(response) && response.equals("null")) {
                if(isRegister) {
                    mRegisterButtonProgress.setProgress(0);
                    fakeFacebookButton.setClickable(true);
                    fakeGoogleButton.setClickable(true);
                    googleButtonLogin.setClickable(true);
                    linkedinButton.setClickable(true);
                }
                changeLoginButton(false);
                DebugLog.e(TAG, response);
                Toast.makeText(this, response, Toast.LENGTH_LONG).show();
            }
            else if(isRegister) {
                // The button is marked complete before the reply is checked. A non-empty message
                // in "Errors" (not the text "null") puts it back to idle and turns the social
                // buttons on again.
                mRegisterButtonProgress.setProgress(100);

                String errors = jObj.getString("Errors");
                DebugLog.e(TAG, response);
                String message = WebServiceResponseParser.parseMessage(errors);
                if(!TextUtils.isEmpty(message) && !message.equals("null")) {
                    mRegisterButtonProgress.setProgress(0);
                    fakeFacebookButton.setClickable(true);
                    fakeGoogleButton.setClickable(true);
                    googleButtonLogin.setClickable(true);
                    linkedinButton.setClickable(true);
                    DebugLog.e(TAG, message);
                    Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                }
                else {
                    // A clean register reply gives the account's token and name; newLogin then
                    // asks for the access token, and its reply goes through successLoginListener.
                    String token = jObj.getString("Token");
                    String name = jObj.getString("Name");
                    user.setToken(token);
                    user.setName(name);

                    UserWebServiceHelper.newLogin(this, user, successLoginListener, errorLoginListener, REGISTER);
                }
            }
            else {
                // Profile branch: stores first name, email and image URL, then asks for the custom
                // token, which getXCustomToken sends only if an email is set.
                String firstName = jObj.getString("firstName");
                user.setFirstName(firstName);
                user.setEmail(jObj.getString("email"));
                user.setProfileimageUrl(jObj.getString("profileImageURL"));
                getXCustomToken();
            }
        } catch (JSONException e) {
            changeLoginButton(false);
            e.printStackTrace();
            DebugLog.e(TAG, e.getMessage());
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private void parseXCustomTokenResponse(String response) {
        try {
            JSONObject jObj = new JSONObject(response);
            if(user == null) {
                user = new UserProfile();
            }
            if(TextUtils.isEmpty(response) && response.equals("null")) {
                Toast.makeText(this, getString(R.string.general_login_error), Toast.LENGTH_LONG).show();
            }
            else {

                // When the "Errors" message is empty or the text "null", the "Token" value becomes
                // the profile's custom token and login closes the screen.
                String errors = jObj.getString("Errors");
                DebugLog.e(TAG, response);
                String message = WebServiceResponseParser.parseMessage(errors);
                if(TextUtils.isEmpty(message) || message.equals("null")) {

                    String xCustomToken = jObj.getString("Token");
                    user.setxCustomToken(xCustomToken);
                    login();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            DebugLog.e(TAG, e.getMessage());
            Toast.makeText(this, getString(R.string.general_login_error), Toast.LENGTH_LONG).show();
        }
    }

    private void parseSocialNetworkResponse(String response) {
        try {
            JSONObject jObj = new JSONObject(response);

            if(TextUtils.isEmpty(response) && response.equals("null")) {
                DebugLog.e(TAG, response);
                Toast.makeText(this, getString(R.string.general_login_error), Toast.LENGTH_LONG).show();
            }
            else {

                // Reads all four token fields; a missing key or a non-numeric expires_in throws
                // JSONException, which lands in the catch and brings the form back with the
                // general error.
                userAccessToken = new UserAccessToken();
                userAccessToken.setRefresh_token(jObj.getString("refresh_token"));
                userAccessToken.setToken_type(jObj.getString("token_type"));
                userAccessToken.setAccess_token(jObj.getString("access_token"));
                userAccessToken.setExpires_in(jObj.getInt("expires_in"));

                // With the token set stored, the profile request follows; getProfile checks the
                // access token first.
                getProfile();
            }
        } catch (JSONException e) {
            changeLoginButton(false);
            e.printStackTrace();
            DebugLog.e(TAG, e.getMessage());
            Toast.makeText(this, getString(R.string.general_login_error), Toast.LENGTH_LONG).show();
        }
    }

    private void getProfile() {

        // Access token must be non-null, non-empty and not the text "null".
        if(userAccessToken != null && userAccessToken.getAccess_token() != null
                && !TextUtils.isEmpty(userAccessToken.getAccess_token())
                && !userAccessToken.getAccess_token().equals("null")) {

            // Shows the spinner even on the form path, where the form was still visible until this
            // point.
            changeLoginButton(true);
            UserWebServiceHelper.getProfile(context, userAccessToken, getProfileSuccessListener,
                    getProfileErrorListener, REGISTER);
        }
        else {
            changeLoginButton(false);
            Toast.makeText(context, R.string.general_login_error, Toast.LENGTH_LONG).show();
        }
    }

    private void getXCustomToken() {

        if (user.getEmail() != null) {
            UserWebServiceHelper.getXCustomToken(context, user, getXCutomTokenSuccessListener,
                    getXCutomTokenErrorListener, REGISTER);
        }
        else {
            changeLoginButton(false);
            Toast.makeText(context, R.string.general_login_error, Toast.LENGTH_LONG).show();
        }
    }

    public void hideSoftKeyboard() {
        try {
            // A focused view with a window token is needed to close the keyboard; without one
            // nothing happens, and any exception is only logged.
            if(RegisterActivity.this.getCurrentFocus() != null && RegisterActivity.this.getCurrentFocus().getWindowToken() != null)
                ((InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(RegisterActivity.this.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.e(TAG, e.getMessage());
        }
    }

    /**
     * Switches between the two screen states. True hides the form, shows the spinning social
     * button and blocks the submit button. False reverses all of this and resets the spinner to
     * progress 0. Both hide the keyboard.
     */
    private void changeLoginButton(boolean isBegin) {

        if(isBegin) {
            hideSoftKeyboard();
            registerContainer.setVisibility(View.GONE);
            mSocialButtonProgress.setProgress(1);
            mSocialButtonProgress.setVisibility(View.VISIBLE);
            mSocialButtonProgress.setIndeterminateProgressMode(true);
            mRegisterButtonProgress.setClickable(false);
        }
        else {
            hideSoftKeyboard();
            mSocialButtonProgress.setVisibility(View.GONE);
            registerContainer.setVisibility(View.VISIBLE);
            mSocialButtonProgress.setProgress(0);
            mRegisterButtonProgress.setClickable(true);
        }
    }

    private boolean isEmailValid(String email) {
        return email.contains("@");
    }

    private boolean isPasswordValid(String password) {
        return password.length() > 5;
    }

    private boolean isNameValid(String name) {
        return name.length() > 1;
    }

    /**
     * Reuses m_currentToast, so calls in quick succession replace the visible text rather than
     * stacking toasts; it is built on the first call only.
     */
    void showToast(String message)
    {
        if (m_currentToast == null)
        {
            m_currentToast = Toast.makeText(this, message, Toast.LENGTH_LONG);
        }
        m_currentToast.setText(message);
        m_currentToast.setDuration(Toast.LENGTH_LONG);
        m_currentToast.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to callbackManager so the Facebook LoginButton gets its own
        // result; the Google and LinkedIn cases are then picked by request code.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GOOGLE_SIGN_IN) {
            // A failed or cancelled Google sign-in makes getResult in handleSignInResult throw
            // ApiException, which brings the form back.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
        if (requestCode == LINKEDIN_SIGN_IN) {
            // Backing out of the LinkedIn screen hands back no data: the form comes back.
            if (resultCode != RESULT_OK || data == null) {
                changeLoginButton(false);
                return;
            }

            // The LinkedIn token starts a fresh profile; sendAccessTokenLinkedin checks it before
            // sending.
            String token = data.getStringExtra(TOKEN_LINKEDIN);
            user = new UserProfile();
            user.setToken(token);
            sendAccessTokenLinkedin();
        }
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when sign-in failed; the catch logs the status code
            // and brings the form back.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            // The server auth code is exchanged for an access token. On success, a fresh profile
            // holding that token is sent to the account service, and the reply goes through
            // registerWithGoogleSuccessListener into the shared access-token path.
            String authCode = account.getServerAuthCode();
            GoogleWebServices.getGoogleAccessToken(this, authCode, new OnResponse<AuthDTO>() {
                @Override
                public void onResponseSuccess(AuthDTO response) {
                    String accessToken = response.getAccessToken();
                    user = new UserProfile();
                    user.setToken(accessToken);
                    UserWebServiceHelper.loginWithGoogle(RegisterActivity.this, user, registerWithGoogleSuccessListener,
                            registerWithGoogleErrorListener, REGISTER);
                }

                @Override
                public void onResponseError(String error) {

                    changeLoginButton(false);
                    Toast.makeText(context, R.string.google_login_error, Toast.LENGTH_LONG).show();
                }
            });

        } catch (ApiException e) {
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
