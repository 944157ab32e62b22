// Part of the backend stand-in: the customer accounts (sign up, log in, forgotten password, last position).
package backend;

import java.security.SecureRandom;
import java.util.Map;

final class Accounts {
    private static final SecureRandom RANDOM = new SecureRandom();

    private Accounts() {
    }

    static void register() {
        Backend.route("/api/customer/customer-signup.php", p -> {
            if (Backend.first("users", "mobile_no1", p.get("contactno")) != null) return Backend.json("status", 2);
            Map<String, String> user = Backend.insert("users", Backend.row("name", p.get("name"), "username",
                    p.get("username"), "email_id", p.get("email"), "mobile_no1", p.get("contactno"), "freqvency", "10 min"));
            sendPassword(user);
            return Backend.json("status", 1);
        });
        Backend.route("/api/customer/customer-login.php", p -> {
            Map<String, String> user = Backend.first("users", "mobile_no1", p.get("username"));
            if (user == null) user = Backend.first("users", "email_id", p.get("username"));
            if (user == null) return Backend.json("status", 2);
            if (!user.get("password").equals(p.get("password"))) return Backend.json("status", 0);
            user.put("lang_long", String.valueOf(p.get("lang_long")));
            return Backend.json("status", 1, "id", user.get("id"), "name", user.get("name"), "mobile_no1",
                    user.get("mobile_no1"), "email_id", user.get("email_id"), "freqvency", user.get("freqvency"));
        });
        Backend.route("/api/customer/customer_forgotpass.php", p -> {
            Map<String, String> user = Backend.first("users", "mobile_no1", p.get("contactno"));
            if (user == null) return Backend.json("status", 2);
            sendPassword(user);
            return Backend.json("status", 1);
        });
        Backend.route("/api/customer/customer_update_langlong.php", p -> {
            Map<String, String> user = Backend.first("users", "id", p.get("userid"));
            if (user == null) return Backend.json("status", 0);
            user.put("lang_long", p.get("lang_long"));
            return Backend.json("status", 1);
        });
    }

    /** A new password for the user, sent by text message to the user's mobile (kept in the "sms" table). */
    private static void sendPassword(Map<String, String> user) {
        String password = String.valueOf(100000 + RANDOM.nextInt(900000));
        user.put("password", password);
        Backend.table("sms").add(Backend.row("mobile", user.get("mobile_no1"), "text", "Your password is " + password));
    }
}
