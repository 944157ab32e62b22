// Part of the backend stand-in: vehicle bookings. A booked vehicle is an enquiry in "vehicle_enquiries",
// kept under the field names that customer_book_vehicle_list.php gives for each enquiry.
package backend;

import java.time.LocalDate;
import java.util.Map;

final class Bookings {
    private Bookings() {
    }

    static void register() {
        Backend.route("/api/book/insert_book_vehicle.php", p -> {
            if (Backend.first("users", "id", p.get("customer_id")) == null) return Backend.json("status", 2);
            Backend.insert("vehicle_enquiries", Backend.row("customer_id", p.get("customer_id"), "date_time", p.get("date_time"),
                    "vehicle_requirement_date", p.get("vehicleRequirementDateTime"), "vehicle_type", name("vehicle_types", p.get("vehicleVehicleTypeId"), "vehicle_type"),
                    "vehicle_weight_in_tons", p.get("vehicleWeightInTons"), "vehicle_location_from", p.get("vehicleLocationFrom"),
                    "vehicle_location_to", p.get("vehicleLocationTo"), "cancel_status", "0", "vehicle_no_of_vehicle", p.get("vehicleNoOfVehicle"),
                    "material_type", name("materials", p.get("vehicleMaterialTypeId"), "material_type"), "reply_status", "0",
                    "pdf", p.getOrDefault("filename", ""), "amount", "", "comment", p.get("vehicleComments"), "posted_date", LocalDate.now().toString(),
                    "pickup_address", p.get("pickup_address"), "delivery_address", p.get("delivery_address"), "customer_name", p.get("customer_name"),
                    "email", p.get("vehicleYourEmailId"), "mobile", p.get("vehicleContactNo")));
            return Backend.json("status", 1);
        });
        Backend.route("/api/customer/customer_book_vehicle_edit.php", p -> {
            Map<String, String> enquiry = Backend.first("vehicle_enquiries", "id", p.get("enquiry_id"));
            if (enquiry == null || !enquiry.get("customer_id").equals(p.get("customer_id"))) return Backend.json("status", 0);
            enquiry.putAll(Backend.row("vehicle_location_from", p.get("fromlocation"), "vehicle_location_to", p.get("tolocation"),
                    "vehicle_type", name("vehicle_types", p.get("vehicletype"), "vehicle_type"), "material_type", name("materials", p.get("material"), "material_type"),
                    "vehicle_requirement_date", p.get("date"), "vehicle_weight_in_tons", p.get("weight"), "vehicle_no_of_vehicle", p.get("noofvehicle")));
            return Backend.json("status", 1);
        });
    }

    /** The name a reference list gives the id, or "" for an unknown id. */
    private static String name(String table, String id, String field) {
        Map<String, String> row = Backend.first(table, "id", id);
        return row == null ? "" : row.get(field);
    }
}
