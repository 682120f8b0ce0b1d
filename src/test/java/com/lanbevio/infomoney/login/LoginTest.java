/*
 * Drives the app's account flows in Robolectric, from the drawer's account entry through login,
 * sign-up, social sign-in, password recovery and password change. Each test launches the main
 * activity through AppDriver, fills the screens' fields and clicks their buttons. A screen started
 * for a result is built by hand from the recorded intent, and its result is handed back to its
 * caller with receiveResult. Users are seeded into the Store of AppDriver.server() before an
 * e-mail login. openApp records every login and logout local broadcast, and assertLoggedIn then
 * checks the session, the stored profile and the last broadcast together.
 */
package com.lanbevio.infomoney.login;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Response;
import com.dd.CircularProgressButton;
import com.facebook.FacebookActivity;
import com.lanbevio.infomoney.AppDriver;
import com.lanbevio.infomoney.InfoMoneyMainActivity;
import com.lanbevio.infomoney.R;
import com.lanbevio.infomoney.register.RegisterActivity;
import com.lanbevio.infomoney.request.VolleyHelper;
import com.lanbevio.infomoney.user.UserProfile;
import com.lanbevio.infomoney.user.UserWebServiceHelper;
import com.lanbevio.infomoney.utils.InfoMoneyLocalBroadcastManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import apiserver.AccountRoutes;
import apiserver.SignInScreens;
import apiserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account jobs from the drawer against the stand-ins: sign-up, log out, log in with e-mail and
 * its failures, sign-in with Google, Facebook and LinkedIn, a new password and a changed one.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Password seeded into the store and typed on login or sign-up; unlike "abc", it passes the
     * screens' own password check.
     */
    private static final String PASSWORD = "segredo1";

    private Store store;
    private InfoMoneyMainActivity main;
    /**
     * A random UUID gives each test instance an address no other test has seeded or signed up.
     */
    private final String email = "ana-" + UUID.randomUUID() + "@example.com";
    /**
     * Actions of the login and logout broadcasts in the order received; the assertions read only
     * the last entry.
     */
    private final List<String> broadcasts = new ArrayList<>();

    @Before
    public void openApp() {
        store = AppDriver.server().store();
        main = AppDriver.launch();
        // One filter holds both actions, so a single receiver records login and logout in one
        // ordered list.
        IntentFilter filter = new IntentFilter(InfoMoneyLocalBroadcastManager.LOGIN_BROADCAST);
        filter.addAction(InfoMoneyLocalBroadcastManager.LOGOUT_BROADCAST);
        LocalBroadcastManager.getInstance(main).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, filter);
    }

    /**
     * While logged out, the drawer's account item starts LoginActivity. Robolectric only records
     * that start, so the screen is built and set up from the recorded intent.
     */
    private LoginActivity openLogin() {
        AppDriver.clickDrawer(main, InfoMoneyMainActivity.ACCOUNT, -1);
        return Robolectric.buildActivity(LoginActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** Starts the screen that caller asked for, with the intent that it started. */
    private static <T extends Activity> T open(Class<T> type, Activity caller, Intent started) {
        // Checks that the click really targeted the expected screen before building it. The
        // calling activity is then set so getCallingActivity is non-null on the built screen.
        assertEquals(type.getName(), started.getComponent().getClassName());
        ActivityController<T> screen = Robolectric.buildActivity(type, started);
        shadowOf(screen.get()).setCallingActivity(caller.getComponentName());
        return screen.setup().get();
    }

    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    private static CharSequence error(Activity screen, int field) {
        return ((EditText) screen.findViewById(field)).getError();
    }

    private static void waitUntilClosed(Activity screen) {
        // Polls until the screen calls finish. Idling the main looper then runs what it posted
        // while closing, such as toasts, broadcasts and result handling, before any assertion
        // reads them.
        AppDriver.waitUntil("the screen to close", screen::isFinishing);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private LoginActivity logInWithEmail(String password) {
        LoginActivity login = openLogin();
        type(login, R.id.email, email);
        type(login, R.id.passwordLogin, password);
        login.findViewById(R.id.loginButtonProgress).performClick();
        return login;
    }

    /** The session, the stored profile and the login broadcast. */
    private UserProfile assertLoggedIn(Activity login) {
        // The login screen finishes only after a successful sign-in, so waiting for it orders the
        // checks after the session has been written.
        waitUntilClosed(login);
        assertTrue(new SessionManager(main).isLoggedIn());
        UserProfile profile = UserProfile.getCurrentUserProfile();
        assertEquals(email, profile.getEmail());
        // Only the newest broadcast counts, because earlier steps in the same test may have sent
        // their own.
        assertEquals(InfoMoneyLocalBroadcastManager.LOGIN_BROADCAST, broadcasts.get(broadcasts.size() - 1));
        return profile;
    }

    @Test
    public void newUserSignsUpFromLogin() {
        // A first submit with four bad values must flag every field at once: a one-letter name, an
        // address without "@", "abc" as password and a confirmation that differs. The valid
        // sign-up then closes the register screen.
        LoginActivity login = openLogin();
        login.findViewById(R.id.subscribeContainer).performClick();
        Intent started = shadowOf(login).getNextStartedActivityForResult().intent;
        RegisterActivity register = open(RegisterActivity.class, login, started);

        type(register, R.id.name, "A");
        type(register, R.id.email, "ana.example.com");
        type(register, R.id.passwordLogin, "abc");
        type(register, R.id.confirmPassword, "abd");
        register.findViewById(R.id.registerButtonProgress).performClick();
        assertEquals(register.getString(R.string.name_too_short), error(register, R.id.name));
        assertEquals(register.getString(R.string.error_invalid_email), error(register, R.id.email));
        assertEquals(register.getString(R.string.error_invalid_password), error(register, R.id.passwordLogin));
        assertEquals(register.getString(R.string.error_different_password), error(register, R.id.confirmPassword));

        type(register, R.id.name, "Ana Souza");
        type(register, R.id.email, email);
        type(register, R.id.passwordLogin, PASSWORD);
        type(register, R.id.confirmPassword, PASSWORD);
        register.findViewById(R.id.registerButtonProgress).performClick();
        waitUntilClosed(register);
        // The login screen learns of the sign-up only through this forwarded result, and it
        // finishes logged in from it.
        shadowOf(login).receiveResult(started, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());

        UserProfile profile = assertLoggedIn(login);
        assertEquals("Ana Souza", profile.getName());
        // The first name is the full name's first word, so a two-word name yields its first word.
        assertEquals("Ana", profile.getFirstName());
    }

    @Test
    public void loggedInUserLogsOutFromDrawer() {
        // Logs in first, so the next drawer click acts as logout instead of starting the login
        // screen.
        store.addUser("Ana Souza", email, PASSWORD);
        assertLoggedIn(logInWithEmail(PASSWORD));

        AppDriver.clickDrawer(main, InfoMoneyMainActivity.ACCOUNT, -1);
        // No activity started shows that this click took the logout branch.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(new SessionManager(main).isLoggedIn());
        assertNull(UserProfile.getCurrentUserProfile());
        assertEquals(InfoMoneyLocalBroadcastManager.LOGOUT_BROADCAST, broadcasts.get(broadcasts.size() - 1));
    }

    @Test
    public void userLogsInWithEmail() {
        store.addUser("Ana Souza", email, PASSWORD);
        UserProfile profile = assertLoggedIn(logInWithEmail(PASSWORD));
        assertEquals("Ana Souza", profile.getName());
        assertEquals(PASSWORD, profile.getPassword());
    }

    @Test
    public void passwordTravelsInNoAddress() {
        store.addUser("Ana Souza", email, PASSWORD);
        // Collects the URL of every Volley request that finishes. CopyOnWriteArrayList lets the
        // loop below iterate while later requests may still add to it.
        List<String> urls = new CopyOnWriteArrayList<>();
        VolleyHelper.getRequestQueue().addRequestFinishedListener(request -> urls.add(request.getUrl()));
        assertLoggedIn(logInWithEmail(PASSWORD));
        // Requiring the token endpoint among the URLs keeps the loop from passing on an empty
        // list. The password then appears in no URL, so it travels only in request bodies.
        assertTrue(urls.toString(), urls.contains(main.getString(R.string.host3) + "oauth2/token"));
        for (String url : urls) {
            assertFalse(url, url.contains(PASSWORD));
        }
    }

    @Test
    public void wrongPasswordShowsServersRefusal() {
        store.addUser("Ana Souza", email, PASSWORD);
        // Logs in with a password that differs from the seeded one.
        LoginActivity login = logInWithEmail("outra-senha");
        CircularProgressButton button = (CircularProgressButton) login.findViewById(R.id.loginButtonProgress);
        // The button's progress goes back to 0 once the refusal arrives. Waiting on it orders the
        // toast check after the answer.
        AppDriver.waitUntil("the refusal", () -> button.getProgress() == 0);

        assertEquals("E-mail ou senha inválidos", ShadowToast.getTextOfLatestToast());
        // On refusal the screen stays open and no session exists; the toast carries the server's
        // own message text.
        assertFalse(login.isFinishing());
        assertFalse(new SessionManager(main).isLoggedIn());
    }

    @Test
    public void badEmailAndShortPasswordAreCheckedOnScreen() {
        // Only on-screen validation is exercised here, so no user is seeded.
        LoginActivity login = openLogin();
        type(login, R.id.email, "ana.example.com");
        type(login, R.id.passwordLogin, "abc");
        login.findViewById(R.id.loginButtonProgress).performClick();

        assertEquals(login.getString(R.string.error_invalid_email), error(login, R.id.email));
        assertEquals(login.getString(R.string.error_invalid_password), error(login, R.id.passwordLogin));
        // Progress left at 0 shows that the click started no request after the field errors.
        assertEquals(0, ((CircularProgressButton) login.findViewById(R.id.loginButtonProgress)).getProgress());
    }

    @Test
    public void signsInWithGoogle() throws Exception {
        LoginActivity login = openLogin();
        // The click starts the Google Play services sign-in hub. Instead of running it, the test
        // feeds the login screen a result built by SignInScreens.google.
        login.findViewById(R.id.fakeGoogleButtonLogin).performClick();
        Intent started = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals("com.google.android.gms.auth.api.signin.internal.SignInHubActivity", started.getComponent().getClassName());

        shadowOf(login).receiveResult(started, Activity.RESULT_OK, SignInScreens.google(email, "Ana Souza"));
        assertEquals("Ana", assertLoggedIn(login).getFirstName());
    }

    @Test
    public void signsInWithFacebook() {
        LoginActivity login = openLogin();
        // Unlike Google, Facebook's activity is really built and driven by SignInScreens, and its
        // own result and code are forwarded.
        login.findViewById(R.id.fakeFacebookButtonLogin).performClick();
        Intent started = shadowOf(login).getNextStartedActivityForResult().intent;
        FacebookActivity facebook = open(FacebookActivity.class, login, started);

        SignInScreens.facebook(facebook, email, "Ana Souza");
        waitUntilClosed(facebook);
        shadowOf(login).receiveResult(started, shadowOf(facebook).getResultCode(), shadowOf(facebook).getResultIntent());
        UserProfile profile = assertLoggedIn(login);
        assertEquals("Ana Souza", profile.getName());
        assertTrue(profile.isFacebook());
    }

    /** Signs in on Facebook's screen from caller; Facebook then revokes the token, so Graph's "me" fails. */
    private void signInWithRevokedFacebookToken(Activity caller, int form) throws Exception {
        // Works for the login and the register screen, both of which carry the Facebook button.
        // form names the container that must show again.
        caller.findViewById(R.id.fakeFacebookButtonLogin).performClick();
        Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
        FacebookActivity facebook = open(FacebookActivity.class, caller, started);
        SignInScreens.facebook(facebook, email, "Ana Souza");
        waitUntilClosed(facebook);
        // The Facebook screen has already closed with its token when reflection empties
        // AccountRoutes' static facebookTokens map. That token is therefore unknown to the server
        // by the time the caller receives the result.
        Field tokens = AccountRoutes.class.getDeclaredField("facebookTokens");
        tokens.setAccessible(true);
        ((Map<?, ?>) tokens.get(null)).clear();
        shadowOf(caller).receiveResult(started, shadowOf(facebook).getResultCode(), shadowOf(facebook).getResultIntent());
        // After the failure the caller must show its form again, and the toast carries the
        // Facebook error string.
        AppDriver.waitUntil("the form back", () -> caller.findViewById(form).getVisibility() == View.VISIBLE);
        assertEquals(caller.getString(R.string.facebook_login_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedFacebookProfileBringsBackTheForms() throws Exception {
        LoginActivity login = openLogin();
        // The login screen stays usable after the failure, so the register screen is then opened
        // from it and put through the same failure.
        signInWithRevokedFacebookToken(login, R.id.loginContainer);
        login.findViewById(R.id.subscribeContainer).performClick();
        RegisterActivity register = open(RegisterActivity.class, login, shadowOf(login).getNextStartedActivityForResult().intent);
        signInWithRevokedFacebookToken(register, R.id.registerContainer);
        assertFalse(new SessionManager(main).isLoggedIn());
    }

    @Test
    public void leavingLinkedinOnSignUpBringsBackTheForm() {
        LoginActivity login = openLogin();
        login.findViewById(R.id.subscribeContainer).performClick();
        RegisterActivity register = open(RegisterActivity.class, login, shadowOf(login).getNextStartedActivityForResult().intent);
        register.findViewById(R.id.linkedinButtonLogin).performClick();
        // Handing back RESULT_CANCELED with no data, as leaving LinkedIn would, must keep the
        // register screen open with its form visible.
        shadowOf(register).receiveResult(shadowOf(register).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, register.findViewById(R.id.registerContainer).getVisibility());
        assertFalse(register.isFinishing());
    }

    @Test
    public void signsInWithLinkedin() {
        LoginActivity login = openLogin();
        login.findViewById(R.id.linkedinButtonLogin).performClick();
        Intent started = shadowOf(login).getNextStartedActivityForResult().intent;
        // LinkedinLoginActivity is nested in LinkedinLoginService and is driven by SignInScreens
        // like Facebook's screen.
        LinkedinLoginService.LinkedinLoginActivity linkedin = open(LinkedinLoginService.LinkedinLoginActivity.class, login, started);

        SignInScreens.linkedin(linkedin, email, "Ana Souza");
        waitUntilClosed(linkedin);
        shadowOf(login).receiveResult(started, shadowOf(linkedin).getResultCode(), shadowOf(linkedin).getResultIntent());
        assertEquals("Ana", assertLoggedIn(login).getFirstName());
    }

    @Test
    public void asksForNewPassword() {
        store.addUser("Ana Souza", email, PASSWORD);
        LoginActivity login = openLogin();
        login.findViewById(R.id.forgotPassword).performClick();
        // The forgot-password screen is started with a plain startActivity, not for a result, so
        // it is read from getNextStartedActivity.
        ForgotPasswordActivity forgot = open(ForgotPasswordActivity.class, login, shadowOf(login).getNextStartedActivity());
        // Prefixing the seeded address gives an address the server does not know.
        type(forgot, R.id.email, "outra-" + email);
        forgot.findViewById(R.id.forgotPasswordSend).performClick();
        // The send button is re-enabled when the refusal arrives; the toast carries the server's
        // text for an unknown address.
        AppDriver.waitUntil("the refusal", () -> forgot.findViewById(R.id.forgotPasswordSend).isEnabled());
        assertEquals("E-mail não cadastrado", ShadowToast.getTextOfLatestToast());

        type(forgot, R.id.email, email);
        forgot.findViewById(R.id.forgotPasswordSend).performClick();

        // For a known address, the screen closes with the sent message and the server records the
        // address in passwordRequests.
        waitUntilClosed(forgot);
        assertEquals(forgot.getString(R.string.forgot_password_sent), ShadowToast.getTextOfLatestToast());
        assertTrue(AccountRoutes.passwordRequests.contains(email));
    }

    @Test
    public void loggedInUserChangesPassword() throws Exception {
        store.addUser("Ana Souza", email, PASSWORD);
        assertLoggedIn(logInWithEmail(PASSWORD));

        AtomicReference<String> answer = new AtomicReference<>();
        Response.Listener<String> listener = answer::set;
        // Calls the helper directly rather than through a screen. Success and failure both fill
        // answer, so the wait below ends either way.
        UserWebServiceHelper.changePassword(main, PASSWORD, "segredo2", listener, error -> answer.set(error.toString()), "test");
        AppDriver.waitUntil("the answer", () -> answer.get() != null);
        // An empty "Errors" array in the JSON answer marks success; an error's toString text would
        // fail to parse or carry entries.
        assertEquals(0, new JSONObject(answer.get()).getJSONArray("Errors").length());

        // The user is still logged in, so this drawer click logs out, as the logout test shows.
        // Logging in with the new password then proves the change.
        AppDriver.clickDrawer(main, InfoMoneyMainActivity.ACCOUNT, -1);
        assertLoggedIn(logInWithEmail("segredo2"));
    }
}
