// Part of the backend stand-in: the parts shop, its customers and used-vehicle sales.
package backend;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Shop {
    private static final SecureRandom RANDOM = new SecureRandom();

    private Shop() {
    }

    static void register() {
        Backend.route("/buysellvehicle/productlist.php", p -> {
            List<Object> products = new ArrayList<>();
            for (Map<String, String> r : Backend.table("products")) products.add(Backend.json("id", r.get("id"), "name", r.get("name"),
                    "price", r.get("price"), "wholesale_price", r.get("wholesale_price"), "imageurl", r.get("imageurl")));
            return Backend.json("status", products.isEmpty() ? 0 : 1, "product-lsit", products);
        });
        // The shop's customers: email, pass and customer_id; a password is made for each new one and mailed to it.
        Backend.route("/api/customer/ps_customer_login.php", p -> {
            Map<String, String> c = Backend.first("shop_customers", "email", p.get("email"));
            if ("social".equals(p.get("usertype"))) c = c != null ? c : newCustomer(p.get("email"));
            else if (c == null || !c.get("pass").equals(p.get("password"))) return Backend.json("status", 2);
            return Backend.json("status", 1, "email", c.get("email"), "pass", c.get("pass"), "customer_id", c.get("customer_id"));
        });
        Backend.route("/api/customer/addpr_customer.php", p -> {
            if (p.get("email") == null || p.get("email").isEmpty()) return Backend.json("status", 0);
            if (Backend.first("shop_customers", "email", p.get("email")) != null) return Backend.json("status", 2);
            Map<String, String> c = newCustomer(p.get("email"));
            return Backend.json("status", 1, "email", c.get("email"), "pass", c.get("pass"), "customer_id", c.get("customer_id"));
        });
        Backend.route("/api/customer/ps_customerforgotpass.php", p -> {
            Map<String, String> c = Backend.first("shop_customers", "email", p.get("email"));
            if (c == null) return Backend.json("status", 2);
            mailPassword(c, String.valueOf(100000 + RANDOM.nextInt(900000)));
            return Backend.json("status", 1);
        });
        // Used vehicles for sale: the photos first (base64 JPEG), then the listing naming them.
        Backend.route("/api/book/bsvserverupload.php", p -> {
            String data = p.get("datafile");
            if (data == null || data.isEmpty()) return Backend.json("status", 0);
            String name = "bsv_" + (Backend.table("files").size() + 1) + "." + p.get("extention");
            Backend.table("files").add(Backend.row("name", name, "size", String.valueOf(java.util.Base64.getMimeDecoder().decode(data).length)));
            return Backend.json("status", 1, "fileName", name);
        });
        Backend.route("/api/book/insert_bs_vehicle.php", p -> {
            if (Backend.first("users", "id", p.get("customer_id")) == null) return Backend.json("status", 0);
            Backend.insert("bs_vehicles", p);
            return Backend.json("status", 1);
        });
    }

    private static Map<String, String> newCustomer(String email) {
        Map<String, String> c = Backend.insert("shop_customers", Backend.row("email", email));
        c.put("customer_id", c.get("id"));
        mailPassword(c, String.valueOf(100000 + RANDOM.nextInt(900000)));
        return c;
    }

    private static void mailPassword(Map<String, String> customer, String password) {
        customer.put("pass", password);
        Backend.table("mails").add(Backend.row("to", customer.get("email"), "text", "Your shop password is " + password));
    }
}
