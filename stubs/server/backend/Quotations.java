// Part of the backend stand-in: quotations and advance payments (issue 12).
package backend;

final class Quotations {
    private Quotations() {
    }

    static void register() {
    }
}
