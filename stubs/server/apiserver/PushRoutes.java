package apiserver;

/**
 * Push: the devices' registered push tokens and the notifications list.
 */
class PushRoutes {

    static void register(ApiServer server) {
    }
}
