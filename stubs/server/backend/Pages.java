// Part of the backend stand-in: home screens and information pages.
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Pages {
    private Pages() {
    }

    static void register() {
        // Drivers who posted their position (insertdrivers.php: lat, lag) within 50 km of the caller.
        Backend.route("/api/customer/get_distance.php", p -> {
            double lat = Double.parseDouble(p.get("lat")), lng = Double.parseDouble(p.get("lng"));
            List<Object> near = new ArrayList<>();
            for (Map<String, String> d : Backend.table("drivers")) {
                double dLat = Math.toRadians(Double.parseDouble(d.get("lat")) - lat), dLng = Math.toRadians(Double.parseDouble(d.get("lag")) - lng);
                double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(Double.parseDouble(d.get("lat")))) * Math.pow(Math.sin(dLng / 2), 2);
                if (12742 * Math.asin(Math.sqrt(a)) <= 50) near.add(Backend.json("id", d.get("id"), "lat", d.get("lat"), "lng", d.get("lag")));
            }
            return Backend.json("status", 1, "list", near);
        });
        Backend.route("/api/customer/insertbussinessaddress.php", p -> {
            Map<String, String> user = Backend.first("users", "id", p.get("userid"));
            if (user == null || p.get("address") == null) return Backend.json("status", 0);
            user.put("business_address", p.get("address"));
            return Backend.json("status", 1);
        });
        Backend.route("/premiumListing.php", p -> "<html><body><h1>Premium Listing</h1><p>Your company first in the search"
                + " results and on the map.</p></body></html>");
    }
}
