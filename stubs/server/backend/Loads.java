// Part of the backend stand-in: load bookings. Load enquiries go to "goods_enquiries" under the names
// the goods list (customer_book_goods_list.php) returns.
package backend;

import java.util.Map;

final class Loads {
    private Loads() {
    }

    static void register() {
        Backend.route("/api/book/insert_book_goods.php", p -> {
            if (Backend.first("users", "id", p.get("customer_id")) == null) return Backend.json("status", 2);
            Map<String, String> vehicle = Backend.first("vehicle_types", "id", p.get("goodsVehicleTypeId"));
            Map<String, String> material = Backend.first("materials", "id", p.get("goodsMaterialTypeId"));
            Backend.insert("goods_enquiries", Backend.row("customer_id", p.get("customer_id"),
                    "vehicle_type", vehicle == null ? "" : vehicle.get("vehicle_type"), "date_time", p.get("date_time"),
                    "goods_vehicle_available_date", p.get("goodsVehicleAvailableDateTime"),
                    "material_type", material == null ? "" : material.get("material_type"),
                    "goods_weight_in_tons", p.get("goodsWeightInTons"), "goods_location_from", p.get("goodsLocationFrom"),
                    "goods_location_to", p.get("goodsLocationTo"), "cancel_status", "0", "no_of_vehicle", p.get("goodsNoOfVehicle"),
                    "reply_status", "0", "freight", p.get("freightTon"), "from_pin", p.get("goodspincode"),
                    "to_pin", p.get("goodspincodetolocation"), "email", p.get("goodsYourEmailId"), "mobile", p.get("goodsContactNo"),
                    "pickup_address", p.get("pickup_address"), "delivery_address", p.get("delivery_address"), "file", p.getOrDefault("filename", "")));
            return Backend.json("status", 1);
        });
    }
}
