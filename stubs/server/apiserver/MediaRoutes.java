package apiserver;

/**
 * Videos and courses: programs, live and latest videos, course categories, pages of courses and free-course sign-ups.
 */
class MediaRoutes {

    static void register(ApiServer server) {
    }
}
