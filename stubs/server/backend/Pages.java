// Part of the backend stand-in: home screens and information pages (issue 17).
package backend;

final class Pages {
    private Pages() {
    }

    static void register() {
    }
}
