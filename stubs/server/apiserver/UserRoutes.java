package apiserver;

import apiserver.ApiServer.Answer;

import java.util.Arrays;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the stand-in API server (stubs/server, see ApiServer).
 * Sign-up, login and the tokens: the app login ("Token"), the session token of X-Custom-Header,
 * the OAuth tokens of host3 and its profile, and the renewal of a session at account/login.
 */
class UserRoutes {

    static void register(ApiServer server) {
        Store store = server.store;

        server.route("POST", "api/usuarios/cadastrar/13", call -> {
            String email = call.field("Email");
            String password = call.field("Password");
            String name = call.field("Name");
            if (email == null || !email.contains("@") || password == null || password.length() < 6 || name == null || name.trim().isEmpty()) {
                return errors("Dados de cadastro inválidos");
            }
            if (store.user(email) != null) {
                return errors("E-mail já cadastrado");
            }
            Store.User user = store.addUser(name.trim(), email, password);
            return Answer.json(map("Errors", new ArrayList<>(), "Token", user.loginToken, "Name", user.name));
        });

        server.route("POST", "api/usuarios/logar/13", call -> {
            Store.User user = store.user(call.field("Email"));
            if (user == null || !user.password.equals(call.field("Password"))) {
                return errors("E-mail ou senha inválidos");
            }
            return Answer.json(map("Errors", new ArrayList<>(), "Token", user.loginToken, "Name", user.name));
        });

        server.route("POST", "api/usuarios/logar/redes-sociais/cedro/13", call -> {
            Store.User user = store.user(call.field("Email"));
            if (user == null) {
                return errors("Usuário não encontrado");
            }
            return Answer.json(map("Errors", new ArrayList<>(), "Token", store.newSession(user.email)));
        });

        server.route("POST", "api/account/login", call -> {
            for (Store.User user : store.users.values()) {
                if (user.name.equals(call.field("userName")) && user.loginToken.equals(call.field("password"))) {
                    return Answer.json(map("access_token", store.newSession(user.email)));
                }
            }
            return Answer.error(401, "auth_status", "INVALID_CREDENTIALS");
        });

        server.route("GET", "api/usuarios/alterar-senha/{old}/{new}", call -> {
            Store.User user = store.user(store.loggedIn(call));
            if (!user.password.equals(call.param(0))) {
                return errors("Senha atual incorreta");
            }
            if (call.param(1).length() < 6) {
                return errors("A nova senha deve ter ao menos 6 caracteres");
            }
            user.password = call.param(1);
            return Answer.json(map("Errors", new ArrayList<>()));
        });

        server.route("POST", "auth/oauth2/token", call -> {
            Store.User user = store.user(call.query.get("email"));
            if (!"password".equals(call.query.get("grant_type")) || user == null || !user.password.equals(call.query.get("password"))) {
                return Answer.error(400, "Error", "invalid_grant");
            }
            return tokens(store, user.email);
        });

        server.route("GET", "auth/oauth2/profile", call -> {
            Store.User user = store.user(store.bearer(call));
            String firstName = user.name.split(" ")[0];
            return Answer.json(map("firstName", firstName, "email", user.email, "profileImageURL", "http://localhost:" + ApiServer.PORT + "/images/perfil/" + firstName.toLowerCase() + ".png"));
        });
    }

    /** The OAuth answer of host3's token endpoints. */
    static Answer tokens(Store store, String email) {
        return Answer.json(map("access_token", store.newBearer(email), "refresh_token", store.newBearer(email),
                "token_type", "bearer", "expires_in", (int) (Store.SESSION_MILLIS / 1000)));
    }

    /** An answer of the "usuarios" endpoints that refuses with messages in "Errors". */
    static Answer errors(String... messages) {
        return Answer.json(map("Errors", new ArrayList<>(Arrays.asList(messages)), "Token", null, "Name", null));
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
