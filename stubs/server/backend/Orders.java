// Part of the backend stand-in: orders, trips, payments and tracking (issue 13).
package backend;

final class Orders {
    private Orders() {
    }

    static void register() {
    }
}
