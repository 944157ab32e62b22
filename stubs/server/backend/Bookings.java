// Part of the backend stand-in: vehicle bookings (issue 9).
package backend;

final class Bookings {
    private Bookings() {
    }

    static void register() {
    }
}
