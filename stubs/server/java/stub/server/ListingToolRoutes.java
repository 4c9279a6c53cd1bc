// Stand-in for the agency's API (not served): the routes of the jobs of listings part 3 (jobs.md C).
package stub.server;

final class ListingToolRoutes {

    private ListingToolRoutes() {
    }

    static void register(ApiServer s) {
    }
}
