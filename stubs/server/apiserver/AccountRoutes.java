package apiserver;

import apiserver.ApiServer.Answer;
import apiserver.ApiServer.Call;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import static apiserver.UserRoutes.map;

/**
 * Account: social sign-in tokens, the stand-ins of the sign-in services, and the forgotten password.
 * The stand-ins of Google's, LinkedIn's and Facebook's sign-in (their screens are SignInScreens)
 * issue codes and tokens for a person here; host3's social token endpoints accept only those, and
 * the first sign-in with one signs the person up. Facebook's Graph API is answered inside this
 * process, where the app runs: its SDK streams even its GET requests, which Java's own HTTPS
 * connection refuses (Android's allows them).
 */
public class AccountRoutes {

    /** Who a code or token of a sign-in service stands for. */
    static final class Identity {
        final String email;
        final String name;

        Identity(String email, String name) {
            this.email = email;
            this.name = name;
        }
    }

    static final Map<String, Identity> googleCodes = new ConcurrentHashMap<>();
    static final Map<String, Identity> googleTokens = new ConcurrentHashMap<>();
    static final Map<String, Identity> linkedinCodes = new ConcurrentHashMap<>();
    static final Map<String, Identity> linkedinTokens = new ConcurrentHashMap<>();
    static final Map<String, Identity> facebookTokens = new ConcurrentHashMap<>();

    /** The e-mails for which a new password was asked, oldest first. */
    public static final List<String> passwordRequests = new CopyOnWriteArrayList<>();

    static String issue(Map<String, Identity> tokens, String email, String name) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, new Identity(email, name));
        return token;
    }

    /** The person's id at Facebook. */
    static String facebookId(String email) {
        return String.valueOf(email.toLowerCase().hashCode() & 0x7fffffff);
    }

    static void register(ApiServer server) {
        Store store = server.store;

        // the token endpoints of Google and LinkedIn: an authorization code for an access token
        exchange(server, "google/oauth2/v4/token", googleCodes, googleTokens, 3600);
        exchange(server, "linkedin/oauth/v2/accessToken", linkedinCodes, linkedinTokens, 5184000);

        social(server, "auth/auth/facebook/token", facebookTokens, call -> call.field("access_token"));
        social(server, "auth/auth/linkedin/token", linkedinTokens, call -> call.field("access_token"));
        social(server, "auth/auth/google/token", googleTokens, call -> call.query.get("access_token"));

        server.route("POST", "api/usuarios/cadastrar/redes-sociais/facebook/13", call -> {
            Store.User user = signUp(store, call.field("Email"), call.field("Name"));
            return Answer.json(map("Errors", new ArrayList<>(), "Token", user.loginToken, "Name", user.name));
        });

        server.route("GET", "api/usuarios/esqueci-minha-senha/{email}", call -> {
            store.caller(call);
            if (store.user(call.param(0)) == null) {
                return UserRoutes.errors("E-mail não cadastrado");
            }
            passwordRequests.add(call.param(0));
            return Answer.json(map("Errors", new ArrayList<>()));
        });

        try {
            answerGraph();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void exchange(ApiServer server, String path, Map<String, Identity> codes, Map<String, Identity> tokens, int seconds) {
        server.route("POST", path, call -> {
            Identity who = "authorization_code".equals(call.query.get("grant_type")) ? codes.remove(String.valueOf(call.query.get("code"))) : null;
            if (who == null) {
                return Answer.error(400, "error", "invalid_grant");
            }
            return Answer.json(map("access_token", issue(tokens, who.email, who.name), "token_type", "Bearer", "expires_in", seconds));
        });
    }

    /** host3: a token of a sign-in service for the app's OAuth tokens. */
    private static void social(ApiServer server, String path, Map<String, Identity> tokens, Function<Call, String> token) {
        server.route("POST", path, call -> {
            Identity who = tokens.get(String.valueOf(token.apply(call)));
            if (who == null) {
                return Answer.error(400, "Error", "invalid_token");
            }
            return UserRoutes.tokens(server.store, signUp(server.store, who.email, who.name).email);
        });
    }

    private static Store.User signUp(Store store, String email, String name) {
        Store.User user = store.user(email);
        return user != null ? user : store.addUser(name, email, UUID.randomUUID().toString());
    }

    /**
     * Facebook's Graph API for the SDK's connections in this process: https addresses at
     * graph.facebook.com open a GraphConnection, the others keep Java's own handler.
     */
    private static void answerGraph() throws IOException {
        final URL java = new URL("https://localhost/");
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                return "graph.facebook.com".equals(url.getHost()) ? new GraphConnection(url) : new URL(java, url.toString()).openConnection();
            }
        });
    }

    /** A request to the Graph API: "me" answers the person of the access token, anything else an error. */
    private static final class GraphConnection extends HttpURLConnection {

        private Identity who;

        GraphConnection(URL url) {
            super(url);
        }

        @Override
        public void connect() {
            for (String pair : String.valueOf(url.getQuery()).split("&")) {
                if (pair.startsWith("access_token=") && url.getPath().endsWith("/me")) {
                    who = facebookTokens.get(URLDecoder.decode(pair.substring(13), StandardCharsets.UTF_8));
                }
            }
            connected = true;
        }

        @Override
        public int getResponseCode() {
            connect();
            return who != null ? 200 : 400;
        }

        @Override
        public InputStream getInputStream() throws IOException {
            if (getResponseCode() != 200) {
                throw new IOException("Graph error " + getResponseCode());
            }
            return body(map("id", facebookId(who.email), "name", who.name, "email", who.email));
        }

        @Override
        public InputStream getErrorStream() {
            return getResponseCode() == 200 ? null : body(map("error", map("message", "Invalid OAuth access token.", "type", "OAuthException", "code", 190)));
        }

        private static InputStream body(Object answer) {
            return new ByteArrayInputStream(ApiServer.GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        }

        @Override
        public void disconnect() {
        }

        @Override
        public boolean usingProxy() {
            return false;
        }
    }
}
