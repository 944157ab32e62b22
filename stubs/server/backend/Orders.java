// Part of the backend stand-in: orders, trips, payments and tracking. Orders are kept in "orders" in the
// shape the order lists return: load orders carry goods_location_from, vehicle orders vehicle_location_from.
package backend;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

final class Orders {
    private static final String[] PAYMENT = {"payment_instruction", "kms", "payment_req", "extra_amount", "date", "reg_id",
            "comment", "customer_id", "escroPay", "payment_acceptance"};
    /** The charges are amounts: one left empty is kept as 0. */
    private static final String[] EXTRA = {"surcharge", "mamul", "hamali", "rich_ch", "door_colli", "door_ch", "st_ch", "other_exp"};
    private static final String[] VEHICLE = {"vechile", "vechile_no", "rsdas", "driver_name", "driver_no", "status", "date",
            "reg_id", "comment", "customer_id", "srNoofPackage", "srDesofGoods", "vehicletrackno", "goods_location"};

    private Orders() {
    }

    static void register() {
        Backend.route("/api/customer/customer-order-book-load.php", p -> list(p.get("userid"), "goods_location_from", "enq_owner_id"));
        Backend.route("/api/customer/customer-order-book-vehicle.php", p -> list(p.get("userid"), "vehicle_location_from", "customer_id"));
        Backend.route("/api/customer/update_pickup_delivery.php", p -> {
            Map<String, String> o = order(p.get("enq_id"), p.containsKey("type_id") ? "1" : "0");
            if (o == null) return Backend.json("status", 0);
            o.put("pickup_address", p.get("pickup_address"));
            o.put("delivery_address", p.get("drop_address"));
            return Backend.json("status", 1);
        });
        Backend.route("/api/customer/vehicle_status_update.php", p -> {
            Map<String, String> o = order(p.get("enquiry_id"), p.get("enq_type"));
            if (o == null) return Backend.json("status", 0);
            o.put("1".equals(p.get("type")) ? "start_status" : "complete_status", p.get("status"));
            return Backend.json("status", 1);
        });
        Backend.route("/api/customer/customer_vehicle_payment_view.php", p -> {
            Map<String, String> o = order(p.get("enq_id"), p.get("enq_type"));
            if (o == null) return Backend.json("status", 0);
            Map<String, Object> view = pick(trip("trip_payments", p.get("enq_id"), p.get("enq_type"), null), PAYMENT);
            view.put("receipt_status", o.get("receipt_status"));
            return Backend.json("status", 1, "response", view);
        });
        Backend.route("/api/customer/vechile_payment_save.php", p -> {
            Map<String, String> o = order(p.get("enq_id"), p.get("enq_type"));
            if (o == null) return Backend.json("status", 0);
            save("trip_payments", p, null);
            o.put("receipt_status", p.get("receipt_status"));
            if ("1".equals(p.get("type"))) o.put("pay_done", "1");
            return Backend.json("status", 1);
        });
        Backend.route("/api/customer/customer_status_change.php", p -> {
            Map<String, String> o = null;
            for (Map<String, String> r : Backend.where("orders", "order_no", p.get("orderid"))) if (kind(r, p.get("enq_type"))) o = r;
            if (o == null) return Backend.json("status", 0);
            o.put("receipt_status", p.get("status"));
            return Backend.json("status", 1);
        });
        Backend.route("/api/customer/customer_vechile_payment_done.php", p -> {
            if (Backend.first("orders", "order_no", p.get("order_no")) == null) return Backend.json("status", 0);
            Backend.insert("receipts", p);
            return Backend.json("status", 1);
        });
        Backend.route("/api/customer/user_rating.php", p -> {
            Map<String, String> o = order(p.get("enq_id"), p.get("enq_type"));
            if (o == null) return Backend.json("status", 0);
            save("ratings", p, p.get("userid"));
            o.put("rating_comment", p.get("comment"));
            return Backend.json("status", 1);
        });
        Backend.route("/api/customer/user_rate_view.php", p -> {
            Map<String, String> r = trip("ratings", p.get("enq_id"), p.get("enq_type"), p.get("userid"));
            return r == null ? Backend.json("status", 0) : Backend.json("status", 1, "response", pick(r, "rating", "comment"));
        });
        Backend.route("/api/customer/view_ExtraPaymentRequest.php", p -> {
            Map<String, String> r = Backend.first("extra_payments", "enq_id", p.get("enq_id"));
            return r == null ? Backend.json("status", 0) : Backend.json("status", 1, "data", pick(r, EXTRA));
        });
        Backend.route("/api/customer/update_ExtraPaymentRequest.php", p -> {
            for (String charge : EXTRA) if (p.getOrDefault(charge, "").isEmpty()) p.put(charge, "0");
            Map<String, String> r = Backend.first("extra_payments", "enq_id", p.get("enq_id"));
            if (r == null) r = Backend.insert("extra_payments", p);
            else r.putAll(p);
            r.remove("key");
            return Backend.json("status", 1);
        });
        Backend.route("/api/customer/customer_vechile_view.php", p -> {
            Map<String, String> r = trip("vehicle_details", p.get("enq_id"), p.get("enq_type"), null);
            return r == null ? Backend.json("status", 0) : Backend.json("status", 1, "response", pick(r, VEHICLE));
        });
        Backend.route("/api/customer/customer_vechile_save.php", p -> {
            Map<String, String> o = order(p.get("enq_id"), p.get("enq_type"));
            if (o == null) return Backend.json("status", 0);
            save("vehicle_details", p, null);
            o.put("truck_no", p.get("vechile_no"));
            return Backend.json("status", 1);
        });
        Backend.route("/api/customer/order_location_update.php", p -> {
            Map<String, String> o = Backend.first("orders", "order_no", p.get("order_id"));
            if (o == null) return Backend.json("status", 0);
            o.put("lang_long", p.get("langlong"));
            return Backend.json("status", 1);
        });
        Backend.route("/api/customer/track_vendor_location.php", p -> {
            Map<String, String> v = Backend.first("vehicle_details", "vehicletrackno", p.get("track_no"));
            Map<String, String> o = v == null ? null : order(v.get("enq_id"), v.get("enq_type"));
            if (o == null) return Backend.json("status", 0);
            return Backend.json("status", 1, "response", Backend.json("location", nearest(o.get("lang_long"))));
        });
        Backend.route("/api/customer/get_vechile_frequency.php", p -> {
            Map<String, String> v = Backend.first("vehicle_details", "vehicletrackno", p.get("track_no"));
            Map<String, String> o = v == null ? null : order(v.get("enq_id"), v.get("enq_type"));
            if (o == null) return Backend.json("status", 0);
            Map<String, String> vendor = Backend.first("users", "id", o.get("payment_customer_id"));
            return Backend.json("status", 1, "response", Backend.json("frequency", vendor == null ? "" : vendor.get("freqvency"),
                    "adminApprove", v.getOrDefault("adminApprove", "0")));
        });
    }

    /** The user's orders of one kind, as customer (owner) or as the vendor paid. */
    private static Object list(String user, String kind, String owner) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> o : Backend.table("orders")) {
            if (o.containsKey(kind) && user != null && (user.equals(o.get(owner)) || user.equals(o.get("payment_customer_id")))) rows.add(o);
        }
        return rows.isEmpty() ? Backend.json("status", 0) : Backend.json("status", 1, "list", rows);
    }

    /** enq_type "1" names a load order, any other a vehicle order. */
    private static boolean kind(Map<String, String> order, String enqType) {
        return order.containsKey("goods_location_from") == "1".equals(enqType);
    }

    private static Map<String, String> order(String enquiryId, String enqType) {
        for (Map<String, String> o : Backend.where("orders", "enquiry_id", enquiryId)) if (kind(o, enqType)) return o;
        return null;
    }

    /** The row of a table for an enquiry of a type (and a user, when given). */
    private static Map<String, String> trip(String table, String enquiryId, String enqType, String user) {
        for (Map<String, String> r : Backend.where(table, "enq_id", enquiryId)) {
            if (Objects.equals(r.get("enq_type"), enqType) && (user == null || user.equals(r.get("userid")))) return r;
        }
        return null;
    }

    /** Stores what is posted in the enquiry's row of the table, made if missing, with the date of saving. */
    private static void save(String table, Map<String, String> p, String user) {
        Map<String, String> r = trip(table, p.get("enq_id"), p.get("enq_type"), user);
        if (r == null) r = Backend.insert(table, p);
        else r.putAll(p);
        r.remove("key");
        r.put("reg_id", r.get("id"));
        r.put("date", LocalDateTime.now().withNano(0).toString().replace('T', ' '));
    }

    private static Map<String, Object> pick(Map<String, String> row, String... names) {
        Map<String, Object> out = Backend.json();
        for (String name : names) out.put(name, row == null ? "" : row.getOrDefault(name, ""));
        return out;
    }

    /** The known place nearest to a "lat,lng" position, or "" with none. */
    private static String nearest(String latLng) {
        if (latLng == null || !latLng.contains(",")) return "";
        double lat = Double.parseDouble(latLng.split(",")[0]), lng = Double.parseDouble(latLng.split(",")[1]), best = Double.MAX_VALUE;
        String name = "";
        for (Map<String, String> place : Backend.table("places")) {
            double d = Math.pow(lat - Double.parseDouble(place.get("lat")), 2) + Math.pow(lng - Double.parseDouble(place.get("lng")), 2);
            if (d < best) {
                best = d;
                name = place.get("description");
            }
        }
        return name;
    }
}
