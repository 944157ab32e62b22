// Part of the backend stand-in: ocean schedules and ship bookings (issue 15).
package backend;

final class Ocean {
    private Ocean() {
    }

    static void register() {
    }
}
