// Part of the backend stand-in: enquiry lists, details, quotes and comments (issue 11).
package backend;

final class Enquiries {
    private Enquiries() {
    }

    static void register() {
    }
}
