// Part of the backend stand-in: load bookings (issue 10).
package backend;

final class Loads {
    private Loads() {
    }

    static void register() {
    }
}
