// Part of the backend stand-in: the parts shop, its customers and used-vehicle sales (issue 16).
package backend;

final class Shop {
    private Shop() {
    }

    static void register() {
    }
}
