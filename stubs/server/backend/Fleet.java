// Part of the backend stand-in: drivers' bids, availability and vehicles (issue 14).
package backend;

final class Fleet {
    private Fleet() {
    }

    static void register() {
    }
}
