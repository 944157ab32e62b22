// Part of the backend stand-in: profile, customer care, loyalty, payments, favourites, deals, free listing (issue 18).
package backend;

final class Account {
    private Account() {
    }

    static void register() {
    }
}
