// Stand-in for the agency's API (not served): the routes of the jobs of listings part 1 (jobs.md C).
package stub.server;

final class ListingRoutes {

    private ListingRoutes() {
    }

    static void register(ApiServer s) {
    }
}
