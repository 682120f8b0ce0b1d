package apiserver;

/**
 * News: sections, pages of news, reading, favourites (saved news) per device and view counts.
 */
class NewsRoutes {

    static void register(ApiServer server) {
    }
}
