package apiserver;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the stand-in keeps between requests: users and their tokens. Session tokens (sent in
 * X-Custom-Header) and bearer tokens expire after SESSION_MILLIS.
 */
public class Store {

    /** The app's own token, sent in X-Custom-Header by a user who is not logged in. */
    public static final String APP_TOKEN = "YOUR_X_CUSTOM_TOKEN";
    static final long SESSION_MILLIS = 30 * 60 * 1000L;

    final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, Token> sessions = new ConcurrentHashMap<>();
    private final Map<String, Token> bearers = new ConcurrentHashMap<>();

    static final class User {
        String name;
        String email;
        String password;
        /** The "Token" of the app login, the password of a renewal at account/login. */
        String loginToken = UUID.randomUUID().toString();
    }

    private static final class Token {
        final String email;
        long expiresAt = System.currentTimeMillis() + SESSION_MILLIS;

        Token(String email) {
            this.email = email;
        }
    }

    /** Thrown by a check that refuses the request; its answer goes back as it is. */
    static final class Refusal extends RuntimeException {
        final ApiServer.Answer answer;

        Refusal(ApiServer.Answer answer) {
            this.answer = answer;
        }
    }

    public User addUser(String name, String email, String password) {
        User user = new User();
        user.name = name;
        user.email = email;
        user.password = password;
        users.put(email.toLowerCase(), user);
        return user;
    }

    User user(String email) {
        return email == null ? null : users.get(email.toLowerCase());
    }

    String newSession(String email) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, new Token(email));
        return token;
    }

    String newBearer(String email) {
        String token = UUID.randomUUID().toString();
        bearers.put(token, new Token(email));
        return token;
    }

    /** Ends every session and bearer token now, as if their time had run out. */
    public void expireTokens() {
        for (Token token : sessions.values()) token.expiresAt = 0;
        for (Token token : bearers.values()) token.expiresAt = 0;
    }

    /**
     * The e-mail of the user whose session token the request carries, or null for the app token.
     * An unknown token is UNAUTHORIZED, an expired one TOKEN_EXPIRED.
     */
    String caller(ApiServer.Call call) {
        String token = call.header("X-Custom-Header");
        if (APP_TOKEN.equals(token)) {
            return null;
        }
        return check(sessions.get(token));
    }

    /** Like caller, but the app token is refused too. */
    String loggedIn(ApiServer.Call call) {
        String email = caller(call);
        if (email == null) {
            throw new Refusal(ApiServer.Answer.error(401, "auth_status", "UNAUTHORIZED"));
        }
        return email;
    }

    /** The e-mail of the bearer token of the Authorization header. */
    String bearer(ApiServer.Call call) {
        String header = call.header("Authorization");
        String token = header != null && header.toLowerCase().startsWith("bearer ") ? header.substring(7) : null;
        return check(token == null ? null : bearers.get(token));
    }

    private static String check(Token token) {
        if (token == null) {
            throw new Refusal(ApiServer.Answer.error(401, "auth_status", "UNAUTHORIZED"));
        }
        if (token.expiresAt < System.currentTimeMillis()) {
            throw new Refusal(ApiServer.Answer.error(401, "auth_status", "TOKEN_EXPIRED"));
        }
        return token.email;
    }
}
