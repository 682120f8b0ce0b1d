/*
 * Registers a fresh user on the ApiServer that AppDriver.server() returns before each test, then
 * saves the login token and X-Custom token in the current UserProfile and marks the session logged
 * in. Every request passes the shared success and failure listeners, and both write into one
 * AtomicReference. The next and waitForAnswer helpers poll that reference through
 * AppDriver.waitUntil and take the value out, so requests have to run one at a time. The tests
 * then drive changePassword and AuthenticatorManager with a valid token, an expired token and a
 * wrong login token, and check the answer, the stored token and the session state.
 */
package com.lanbevio.infomoney.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lanbevio.infomoney.AppDriver;
import com.lanbevio.infomoney.login.SessionManager;
import com.lanbevio.infomoney.user.UserProfile;
import com.lanbevio.infomoney.user.UserWebServiceHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The authenticated request path against the stand-in: the X-Custom-Header session token, its
 * renewal by AuthenticatorManager when it has expired, and the logout when the renewal is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestPathTest {

    private ApiServer server;
    /**
     * Holds the latest answer from either listener: a String body on success or a VolleyError on
     * an auth error. Null means no answer has come yet.
     */
    private final AtomicReference<Object> answer = new AtomicReference<>();
    private final Response.Listener<String> success = answer::set;
    /**
     * Because the failure listener is an AuthErrorListener, auth errors arrive in
     * onAuthErrorResponse and are stored in the same slot as successes. Tests tell the two apart
     * by the stored type.
     */
    private final Response.ErrorListener failure = new AuthErrorListener() {
        @Override
        public void onAuthErrorResponse(VolleyError error) {
            answer.set(error);
        }
    };

    @Before
    public void logIn() throws Exception {
        server = AppDriver.server();
        UserProfile user = new UserProfile();
        // A random UUID in the email keeps each test's registration unique, so it never clashes
        // with an account left by another test.
        user.setEmail("ana-" + UUID.randomUUID() + "@example.com");
        user.setPassword("segredo1");
        user.setName("Ana Souza");
        UserWebServiceHelper.register(RuntimeEnvironment.getApplication(), user, success, failure, "test");
        // The Token in the register answer becomes the login token. It must be set on the user
        // before getXCustomToken sends it.
        user.setToken(new JSONObject((String) next()).getString("Token"));
        UserWebServiceHelper.getXCustomToken(RuntimeEnvironment.getApplication(), user, success, failure, "test");
        user.setxCustomToken(new JSONObject((String) next()).getString("Token"));
        // Later requests and AuthenticatorManager read the saved profile and the session flag, so
        // both must be set before any test runs.
        UserProfile.saveCurrentUserProfile(user);
        new SessionManager(RuntimeEnvironment.getApplication()).setLogin(true);
    }

    private Object next() {
        // Clears any stale value first, so the wait ends only on the answer to the request just
        // sent.
        answer.set(null);
        return waitForAnswer();
    }

    private Object waitForAnswer() {
        AppDriver.waitUntil("the answer", () -> answer.get() != null);
        // getAndSet(null) returns the answer and empties the slot in one step, leaving it ready
        // for the next request.
        return answer.getAndSet(null);
    }

    private Object changePassword(String oldPassword, String newPassword) {
        // Does not clear the slot before sending; it relies on the previous getAndSet having left
        // it empty.
        UserWebServiceHelper.changePassword(RuntimeEnvironment.getApplication(), oldPassword, newPassword, success, failure, "test");
        return waitForAnswer();
    }

    @Test
    public void authenticatedRequestGetsParsedAnswer() throws Exception {
        // An empty Errors array in the parsed body means the password change was accepted.
        assertEquals(0, new JSONObject((String) changePassword("segredo1", "segredo2")).getJSONArray("Errors").length());
    }

    @Test
    public void expiredTokenIsRenewedAndRequestRetried() throws Exception {
        String expired = UserProfile.getCurrentUserProfile().getxCustomToken();
        // Invalidates the server's tokens, so the next request is refused and has to go through
        // renewal.
        server.store().expireTokens();

        assertEquals(0, new JSONObject((String) changePassword("segredo1", "segredo2")).getJSONArray("Errors").length());
        // A different X-Custom token in the saved profile shows that the renewal wrote its new
        // token back.
        assertNotEquals(expired, UserProfile.getCurrentUserProfile().getxCustomToken());
    }

    @Test
    public void firstLoginStartsTheProfile() {
        UserProfile user = UserProfile.getCurrentUserProfile();
        // With no saved profile this is a first login, so authenticate has to build and save a
        // profile from the name and login token alone.
        UserProfile.removeCurrentUserProfile();
        Response.Listener<UserProfile> loggedIn = answer::set;
        AuthenticatorManager.getInstance().authenticate(user.getName(), user.getToken(), loggedIn, failure);
        assertEquals(user.getName(), ((UserProfile) waitForAnswer()).getName());
        assertNotNull(UserProfile.getCurrentUserProfile().getxCustomToken());
        assertEquals(user.getToken(), UserProfile.getCurrentUserProfile().getToken());
    }

    @Test
    public void refusedRenewalLogsOut() {
        UserProfile user = UserProfile.getCurrentUserProfile();
        // A login token the server does not know makes the renewal fail once the X-Custom token
        // has expired.
        user.setToken("not-the-login-token");
        UserProfile.saveCurrentUserProfile(user);
        server.store().expireTokens();

        UserWebServiceHelper.changePassword(RuntimeEnvironment.getApplication(), "segredo1", "segredo2", success, failure, "test");
        // Waits for the profile to be cleared rather than for an answer, because the logout path
        // need not call the success listener.
        AppDriver.waitUntil("the logout", () -> UserProfile.getCurrentUserProfile() == null);
        assertFalse(new SessionManager(RuntimeEnvironment.getApplication()).isLoggedIn());
        // The slot may hold an error or nothing, but not a body, so the password change did not go
        // through.
        assertFalse(answer.get() instanceof String);
    }
}
