// Part of the backend stand-in: enquiry lists, details, quotes and comments.
// Goods enquiries ("Truck Available") are in "goods_enquiries", vehicle enquiries ("Goods Availabl") in
// "vehicle_enquiries"; quotes on them in "enquiry_replies" (type_id 1 goods, 0 vehicle), enquiries a user
// deleted from his lists in "hidden_enquiries", comments in "enquiry_comments" (userid "admin" for the admin's).
package backend;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Enquiries {
    static final String GOODS = "goods_enquiries", VEHICLES = "vehicle_enquiries";
    private static final int PAGE = 10;

    private Enquiries() {
    }

    static void register() {
        list("/api/book/customer_book_goods_list.php", GOODS, "customer-book-goods-list");
        list("/api/book/customer_book_vehicle_list.php", VEHICLES, "customer-book-vehicle-list");
        // The lists' delete sends only the enquiry number, not its kind: the number names one enquiry of either table.
        Backend.route("/api/book/deleteenquiry.php", p -> {
            boolean found = false;
            for (String t : new String[] {GOODS, VEHICLES}) found |= Backend.table(t).removeIf(r -> r.get("id").equals(p.get("enquiryId")));
            return Backend.json("status", found ? 1 : 0);
        });
        hide("/api/customer/deleteenquiry.php", GOODS, "entype");
        hide("/api/customer/delete_enquiry.php", VEHICLES, "user_id");
        cancel("/api/book/customer_cancel_book_goods.php", GOODS);
        cancel("/api/book/customer_cancel_book_vehicle.php", VEHICLES);
        reply("/api/customer/customer_reply_enquiry_goods.php", GOODS);
        reply("/api/customer/customer_reply_enquiry.php", VEHICLES);
        Backend.route("/api/customer/enquiry_comment_view.php", p -> Backend.json("status", 1, "response", Backend.json(
                "user_comment", comment(p.get("userid"), p.get("enq_id")), "admin_comment", comment("admin", p.get("enq_id")))));
        Backend.route("/api/customer/insert_enquiry_comment.php", p -> {
            if (p.get("userid") == null || p.get("comment") == null || p.get("comment").isEmpty()) return Backend.json("status", 0);
            Backend.insert("enquiry_comments", Backend.row("userid", p.get("userid"), "enq_id", p.get("enq_id"), "comment", p.get("comment")));
            return Backend.json("status", 1);
        });
    }

    /** One page (page_id from 1) of the enquiries the customer has not deleted, each with his own quote on it. */
    private static void list(String path, String table, String name) {
        Backend.route(path, p -> {
            String customer = p.get("customer_id");
            List<Object> rows = new ArrayList<>();
            for (Map<String, String> r : Backend.table(table)) {
                if (hidden(customer, table, r.get("id"))) continue;
                Map<String, String> row = new LinkedHashMap<>(r);
                Map<String, String> quote = quote(customer, table, r.get("id"));
                row.put("reply_status", quote == null ? "0" : "1");
                if (table.equals(VEHICLES)) {
                    row.put("pdf", quote == null ? "" : String.valueOf(quote.getOrDefault("filename", "")));
                    row.put("amount", quote == null ? "" : quote.get("amount"));
                    row.put("comment", quote == null ? "" : quote.get("comment"));
                    row.put("posted_date", quote == null ? "" : quote.get("posted_date"));
                }
                rows.add(row);
            }
            int from = (Integer.parseInt(p.getOrDefault("page_id", "1")) - 1) * PAGE;
            if (from < 0 || from >= rows.size()) return Backend.json("status", 0);
            return Backend.json("status", 1, name, rows.subList(from, Math.min(rows.size(), from + PAGE)));
        });
    }

    private static boolean hidden(String customer, String table, String id) {
        for (Map<String, String> h : Backend.where("hidden_enquiries", "customer_id", customer)) {
            if (table.equals(h.get("kind")) && id.equals(h.get("enquiry_id"))) return true;
        }
        return false;
    }

    private static Map<String, String> quote(String customer, String table, String id) {
        for (Map<String, String> q : Backend.where("enquiry_replies", "enquiry_id", id)) {
            if (q.get("type_id").equals(table.equals(GOODS) ? "1" : "0") && q.get("customer_id").equals(customer)) return q;
        }
        return null;
    }

    /** Deletes another's enquiry from the user's own lists. */
    private static void hide(String path, String table, String user) {
        Backend.route(path, p -> {
            if (Backend.first(table, "id", p.get("enquiry_id")) == null) return Backend.json("status", 0, "meg", "No such enquiry");
            Backend.insert("hidden_enquiries", Backend.row("customer_id", p.get(user), "kind", table, "enquiry_id", p.get("enquiry_id")));
            return Backend.json("status", 1, "meg", "Enquiry deleted");
        });
    }

    private static void cancel(String path, String table) {
        Backend.route(path, p -> {
            Map<String, String> enquiry = Backend.first(table, "id", p.get("book_id"));
            if (enquiry == null) return Backend.json("status", 0, "message", "No such enquiry");
            enquiry.put("cancel_status", "1");
            return Backend.json("status", 1, "message", "Your enquiry is cancelled");
        });
    }

    /** A quote on an open enquiry; the truck number stands for the comment when none is sent. */
    private static void reply(String path, String table) {
        Backend.route(path, p -> {
            Map<String, String> enquiry = Backend.first(table, "id", p.get("enquiry_id"));
            if (enquiry == null || "1".equals(enquiry.get("cancel_status"))) return Backend.json("status", 0, "meg", "Enquiry is closed");
            Map<String, String> q = new LinkedHashMap<>(p);
            q.putIfAbsent("comment", p.getOrDefault("truck_no", ""));
            q.put("posted_date", LocalDate.now().toString());
            Backend.insert("enquiry_replies", q);
            return Backend.json("status", 1, "meg", "Your quotation is sent");
        });
    }

    private static String comment(String user, String enquiry) {
        String last = "";
        for (Map<String, String> c : Backend.where("enquiry_comments", "enq_id", enquiry)) if (c.get("userid").equals(user)) last = c.get("comment");
        return last;
    }
}
