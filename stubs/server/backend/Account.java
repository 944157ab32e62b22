// Part of the backend stand-in: profile, customer care, loyalty, payments, favourites, deals, free listing.
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Account {
    /** Profile fields as customer-update-profile.php receives them, and as customer-view-profile.php gives them back. */
    private static final String[] PROFILE = {"contactPerson", "contact_person", "companyName", "company_name", "city", "city",
        "pinCode", "pin_code", "emailId", "email_id", "landlineNo", "landline_no", "mobileNo1", "mobile_no1", "mobileNo2",
        "mobile_no2", "mobileNo3", "mobile_no3", "address", "address", "customerUserName", "username", "customerPassword",
        "password", "yearOfEstablishment", "year_of_establishment", "pictureName", "picture", "videoName", "video", "audioName", "audio"};

    private Account() {
    }

    static void register() {
        Backend.route("/api/customer/customer-view-profile.php", p -> {
            Map<String, String> user = Backend.first("users", "id", p.get("customer_id"));
            if (user == null) return Backend.json("status", 0, "meg", "Profile not found.");
            Map<String, Object> data = Backend.json();
            for (int i = 1; i < 20; i += 2) data.put(PROFILE[i], user.getOrDefault(PROFILE[i], ""));
            return Backend.json("status", 1, "meg", "Profile loaded.", "data", data);
        });
        Backend.route("/api/customer/customer-update-profile.php", p -> {
            Map<String, String> user = Backend.first("users", "id", p.get("customer_id"));
            if (user == null) return Backend.json("status", 0);
            if (p.get("customerPassword") == null || p.get("customerPassword").isEmpty()) return Backend.json("status", 2);
            for (int i = 0; i < PROFILE.length; i += 2) {
                String value = p.get(PROFILE[i]);
                if (value != null && !value.isEmpty()) user.put(PROFILE[i + 1], value);
            }
            return Backend.json("status", 1);
        });
        // A picture comes as base64 in a form; audio and video as a multipart file (datatype in the query), whose
        // stored name audio is answered with as plain text.
        Backend.route("/api/upload.php", p -> {
            String type = p.get("datatype"), data = p.get("datafile");
            if (data == null || data.isEmpty()) return Backend.json("status", 0);
            String ext = "picture".equals(type) ? p.get("extension") : data.substring(data.lastIndexOf('.') + 1);
            String name = type + "_" + (Backend.table("files").size() + 1) + "." + ext;
            Backend.table("files").add(Backend.row("name", name, "type", type));
            return "audio".equals(type) ? name : Backend.json("status", 1, "fileName", name);
        });
        Backend.route("/api/customer/customer_care.php", p -> {
            if (p.get("comments") == null || p.get("comments").trim().isEmpty()) return Backend.json("status", 0);
            Backend.insert("care_queries", p);
            return Backend.json("status", 1);
        });
        Backend.route("/api/customer/getfreelistingid.php", p -> {
            List<Object> ids = new ArrayList<>();
            for (Map<String, String> l : Backend.where("free_listings", "mobile", p.get("mobile"))) ids.add(Backend.json("id", l.get("id")));
            return Backend.json("status", ids.isEmpty() ? 0 : 1, "listDetails", ids);
        });
        // A customer's loyalty card, numbered as the customer, holds the points earned and used on his orders.
        Backend.route("/api/book/customer_loyality.php", p -> {
            List<Map<String, String>> orders = Backend.where("orders", "customer_id", p.get("userid"));
            if (orders.isEmpty()) return Backend.json("status", 0);
            double earned = Quotations.total(orders, "points_earned"), used = Quotations.total(orders, "points_used");
            return Backend.json("status", 1, "response", Backend.json("loyalty_card", p.get("userid"), "current_point",
                    String.valueOf((int) (earned - used)), "requested_points", String.valueOf((int) used), "accumulated_points", String.valueOf((int) earned)));
        });
        Backend.route("/api/customer/headermessage.php", p -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, String> m : Backend.table("header_messages")) list.add(Backend.json("header_message", m.get("header_message")));
            return Backend.json("status", list.isEmpty() ? 0 : 1, "list", list);
        });
        Backend.route("/api/customer/custom_payment_self.php", p -> {
            if (Backend.first("users", "id", p.get("userid")) == null) return Backend.json("status", 0);
            Backend.insert("payments", p);
            return Backend.json("status", 1);
        });
        // Favourites: rows of customer_id, favtype ("bookfav", "transfav", "vehiclefav") and the listing's fields.
        Backend.route("/api/customer/customer_load_favorites_list.php", p -> {
            List<Map<String, String>> list = new ArrayList<>();
            for (Map<String, String> f : Backend.where("favorites", "customer_id", p.get("customer_id"))) if ("bookfav".equals(f.get("favtype"))) list.add(f);
            return Backend.json("status", list.isEmpty() ? 0 : 1, "list", list);
        });
        Backend.route("/api/customer/deletefavorites.php", p -> {
            for (Map<String, String> f : Backend.where("favorites", "id", p.get("favId"))) {
                if (f.get("favtype").equals(p.get("favtype"))) return Backend.json("status", Backend.table("favorites").remove(f) ? 1 : 0);
            }
            return Backend.json("status", 0);
        });
        Backend.route("/api/customer/deals_list.php", p -> Backend.json("status", Backend.table("deals").isEmpty() ? 0 : 1, "list", Backend.table("deals")));
        // Asking for a deal's coupon mails the customer the shop's coupon code.
        Backend.route("/api/customer/sendCouponCode.php", p -> {
            Map<String, String> deal = Backend.first("deals", "id", p.get("id")), user = Backend.first("users", "id", p.get("customer_id"));
            if (user == null || user.get("email_id") == null) return Backend.json("status", 2);
            if (deal == null || Backend.table("coupons").isEmpty()) return Backend.json("status", 0);
            Backend.table("mails").add(Backend.row("to", user.get("email_id"), "text",
                    deal.get("sort_desc") + ": your coupon code is " + Backend.table("coupons").get(0).get("coupon_code")));
            return Backend.json("status", 1);
        });
    }
}
