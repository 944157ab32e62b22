// Part of the backend stand-in: drivers' bids, availability and vehicles.
package backend;

import java.util.Map;

final class Fleet {
    private Fleet() {
    }

    static void register() {
        Backend.route("/api/book/insert_my_bids.php", p -> {
            if (Backend.first("users", "id", p.get("customer_id")) == null) return Backend.json("status", 2);
            Backend.insert("bids", p);
            return Backend.json("status", 1);
        });
        Backend.route("/api/book/insert_my_vehicle.php", p -> {
            if (Backend.first("users", "id", p.get("customer_id")) == null) return Backend.json("status", 2);
            Backend.insert("vehicles", p);
            return Backend.json("status", 1);
        });
        Backend.route("/api/book/update_my_vehicle.php", p -> {
            Map<String, String> vehicle = Backend.first("vehicles", "id", p.get("id"));
            if (vehicle == null || !vehicle.get("customer_id").equals(p.get("customer_id"))) return Backend.json("status", 0);
            p.remove("key");
            vehicle.putAll(p);
            return Backend.json("status", 1);
        });
        Backend.route("/api/customer/my_vhicle_list.php", p -> {
            var mine = Backend.where("vehicles", "customer_id", p.get("userid"));
            return Backend.json("status", mine.isEmpty() ? 0 : 1, "list", mine);
        });
        Backend.route("/api/customer/insertdrivers.php", p -> {
            Backend.insert("drivers", Backend.row("userid", p.get("userid"), "lat", p.get("lat"), "lag", p.get("lag")));
            return Backend.json("status", 1);
        });
    }
}
