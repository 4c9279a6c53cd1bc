// Stand-in for the agency's API (not served): the routes of the jobs of listings part 2 (jobs.md C).
package stub.server;

final class ListingServiceRoutes {

    private ListingServiceRoutes() {
    }

    static void register(ApiServer s) {
    }
}
