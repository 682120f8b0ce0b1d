package apiserver;

/**
 * Markets: market data, asset details and charts, asset search, related news and price alerts per device.
 */
class MarketRoutes {

    static void register(ApiServer server) {
    }
}
