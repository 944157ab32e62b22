// Part of the backend stand-in: quotations and advance payments.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Quotations {
    private Quotations() {
    }

    static void register() {
        Backend.route("/api/customer/customer_quotation_book_good.php", p -> list("1", p.get("userid")));
        Backend.route("/api/customer/customer_quotation_book_vchile.php", p -> list("0", p.get("userid")));
        Backend.route("/api/customer/view_loyality.php", p -> {
            List<Map<String, String>> orders = Backend.where("orders", "customer_id", p.get("userid"));
            if (orders.isEmpty()) return Backend.json("status", 0);
            Map<String, String> rules = new LinkedHashMap<>(Backend.table("loyalty_rules").get(0));
            rules.put("get_points", String.valueOf((int) (total(orders, "points_earned") - total(orders, "points_used"))));
            return Backend.json("status", 1, "response", rules);
        });
        Backend.route("/api/customer/get_customer_coupon.php", p -> {
            List<Map<String, String>> coupons = Backend.table("coupons");
            if (coupons.isEmpty()) return Backend.json("status", 0, "meg", "No Coupon Found");
            for (Map<String, String> c : coupons) {
                boolean used = false;
                for (Map<String, String> o : Backend.where("orders", "customer_id", p.get("userid"))) used |= c.get("coupon_code").equals(o.get("promotion_code"));
                if (!used) return Backend.json("status", 1, "meg", "Coupon Applied", "response", c);
            }
            return Backend.json("status", 1, "meg", "Expired This Code");
        });
        Backend.route("/api/customer/orderCustomer.php", p -> {
            Map<String, String> first = Backend.first("enquiry_replies", "id", p.get("hiddenQuotationId"));
            String type = first == null ? "" : first.getOrDefault("type_id", "Book Load".equals(p.get("hiddenProductType")) ? "1" : "0");
            List<Map<String, String>> quotes = first == null ? List.of() : quotes(first.get("enquiry_id"), type);
            Map<String, String> enquiry = first == null ? null : Backend.first(table(type), "id", first.get("enquiry_id"));
            int no = (int) num(p.get("hiddenQuotationNo"));
            if (enquiry == null || no < 1 || no > quotes.size()) return Backend.json("status", 0);
            Map<String, String> quote = quotes.get(no - 1), rules = Backend.table("loyalty_rules").get(0);
            Map<String, String> order = new LinkedHashMap<>(enquiry);
            for (String k : new String[] {"freight", "total_freight", "balance", "truck_no", "actualweight"}) order.put(k, quote.getOrDefault(k, ""));
            if (type.equals("1")) order.put("goods_no_of_vehicle", enquiry.get("no_of_vehicle"));
            else order.putAll(Backend.row("vehicle", enquiry.get("vehicle_type"), "weight", enquiry.get("vehicle_weight_in_tons"), "file", enquiry.get("pdf")));
            order.putAll(p);
            order.putAll(Backend.row("enquiry_id", enquiry.get("id"), "enq_owner_id", enquiry.get("customer_id"), "quote_id", quote.get("id"),
                    "type_id", type, "amount", p.get("hiddenTotal"), "status", "1", "pay_done", "1", "cancel_status", "0",
                    "start_status", "0", "complete_status", "0", "receipt_status", "0", "req_flag", "0", "points_used", p.get("textPoints"),
                    "points_earned", String.valueOf(num(p.get("hiddenTotalBill")) * num(rules.get("margin_perc")) / 100 * num(rules.get("loyalty_points_perc")) / 100)));
            if (order.getOrDefault("payment_customer_id", "").isEmpty()) order.put("payment_customer_id", quote.get("customer_id"));
            Map<String, String> row = Backend.insert("orders", order);
            row.put("order_no", row.get("id"));
            return Backend.json("status", 1, "order_no", row.get("id"));
        });
    }

    /** The enquiries of a type ("1" loads, "0" vehicles) a customer posted, each with its first three quotes. */
    private static Object list(String type, String user) {
        List<Object> list = new ArrayList<>();
        for (Map<String, String> e : Backend.where(table(type), "customer_id", user)) {
            List<Map<String, String>> quotes = quotes(e.get("id"), type);
            if (quotes.isEmpty()) continue;
            Map<String, Object> row = new LinkedHashMap<>(e);
            row.putAll(Backend.row("quotation_id", quotes.get(0).get("id"), "enquiry_id", e.get("id"),
                    "vehicle_weight_in_tons", e.getOrDefault("vehicle_weight_in_tons", e.get("goods_weight_in_tons")),
                    "vehicle_no_of_vehicle", e.getOrDefault("vehicle_no_of_vehicle", e.get("no_of_vehicle"))));
            for (String k : new String[] {"date_time", "goods_vehicle_available_date", "vehicle_requirement_date", "vehicle_type", "material_type",
                    "vehicle_location_from", "vehicle_location_to", "goods_location_from", "goods_location_to", "pickup_address", "delivery_address",
                    "vehicle_weight_in_tons", "vehicle_no_of_vehicle"}) if (row.get(k) == null) row.put(k, "");
            for (int i = 1; i <= 3; i++) {
                Map<String, String> q = i <= quotes.size() ? quotes.get(i - 1) : Map.of();
                row.putAll(Backend.row("amount" + i, q.getOrDefault("amount", ""), "comment" + i, q.getOrDefault("comment", q.getOrDefault("truck_no", "")),
                        "file_attach_invoice" + i, q.getOrDefault("filename", ""), "customer" + i, q.getOrDefault("customer_id", "")));
                row.put("data" + i, q);
            }
            list.add(row);
        }
        return list.isEmpty() ? Backend.json("status", 0) : Backend.json("status", 1, "list", list);
    }

    /** The quotes on an enquiry, oldest first, at most three. */
    private static List<Map<String, String>> quotes(String enquiry, String type) {
        List<Map<String, String>> quotes = new ArrayList<>();
        for (Map<String, String> q : Backend.where("enquiry_replies", "enquiry_id", enquiry)) {
            if (quotes.size() < 3 && type.equals(q.getOrDefault("type_id", type))) quotes.add(q);
        }
        return quotes;
    }

    private static String table(String type) {
        return "1".equals(type) ? "goods_enquiries" : "vehicle_enquiries";
    }

    /** The sum of a field over the orders. */
    static double total(List<Map<String, String>> orders, String field) {
        double sum = 0;
        for (Map<String, String> o : orders) sum += num(o.get(field));
        return sum;
    }

    static double num(String text) {
        try {
            return Double.parseDouble(text);
        } catch (RuntimeException notNumber) {
            return 0;
        }
    }
}
