package apiserver;

/**
 * Account: social sign-in tokens, the stand-ins of the sign-in services, and the forgotten password.
 */
class AccountRoutes {

    static void register(ApiServer server) {
    }
}
