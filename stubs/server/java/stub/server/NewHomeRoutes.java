// Stand-in for the agency's API (not served): the routes of the jobs of new homes and other (jobs.md L, M).
package stub.server;

final class NewHomeRoutes {

    private NewHomeRoutes() {
    }

    static void register(ApiServer s) {
    }
}
