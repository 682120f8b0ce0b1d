package apiserver;

/**
 * Watchlists: each user's wallets and their assets.
 */
class WatchlistRoutes {

    static void register(ApiServer server) {
    }
}
