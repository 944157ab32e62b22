// Part of the backend stand-in: the reference lists the app only reads, and the Google web APIs it calls
// (Places autocomplete, Directions, geocode), answered from the places in data.txt.
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Lists {
    private Lists() {
    }

    static void register() {
        list("/api/book/vehiclelist.php", "vehicle-list", "vehicle_types");
        list("/api/book/metrialtypelist.php", "material-list", "materials");
        list("/api/book/getstatelist.php", "vehicle-list", "states");
        list("/api/book/bysellmake.php", "vehicle-list", "makes");
        list("/api/customer/portcountry.php", "list", "countries");
        Backend.route("/api/book/getcitylist.php", p -> Backend.json("status", 1, "vehicle-list", Backend.where("cities", "state_id", p.get("state_id"))));
        Backend.route("/api/customer/getcitylist.php", p -> {
            List<Object> cities = new ArrayList<>();
            for (Map<String, String> c : Backend.table("cities")) cities.add(Backend.json("id", c.get("id"), "city", c.get("city_name")));
            return Backend.json("status", 1, "list", cities);
        });
        Backend.route("/api/customer/getportname.php", p -> Backend.json("status", 1, "list",
                p.get("country_id") == null ? Backend.table("ports") : Backend.where("ports", "country_id", p.get("country_id"))));
        Backend.route("/api/ps_country_list.php", p -> {
            List<Object> countries = new ArrayList<>();
            for (Map<String, String> c : Backend.table("countries")) countries.add(Backend.json("id_country", c.get("id"), "name", c.get("name")));
            return Backend.json("status", 1, "country-list", countries);
        });
        Backend.route("/api/ps_state_list.php", p -> {
            List<Object> states = new ArrayList<>();
            for (Map<String, String> s : Backend.table("states")) states.add(Backend.json("id_state", s.get("id"), "name", s.get("state_name")));
            return Backend.json("status", 1, "state-list", states);
        });
        // Unlike Places Autocomplete, which ranks predictions and gives each a place_id among
        // other fields, this lists every known place containing the input anywhere,
        // case-insensitively, in table order, with description only, and reads no key.
        Backend.route("/maps/api/place/autocomplete/json", p -> {
            List<Object> predictions = new ArrayList<>();
            String input = String.valueOf(p.get("input")).toLowerCase(Locale.ROOT);
            for (Map<String, String> place : Backend.table("places")) {
                if (place.get("description").toLowerCase(Locale.ROOT).contains(input)) {
                    predictions.add(Backend.json("description", place.get("description")));
                }
            }
            return Backend.json("status", predictions.isEmpty() ? "ZERO_RESULTS" : "OK", "predictions", predictions);
        });
        // The Geocoding service also gives address_components, place_id, types and a viewport and
        // may return several results; this gives at most one, with only formatted_address and a
        // location.
        Backend.route("/maps/api/geocode/json", p -> {
            Map<String, String> place = place(p.get("address"));
            if (place == null) return Backend.json("status", "ZERO_RESULTS", "results", new ArrayList<>());
            return Backend.json("status", "OK", "results", List.of(Backend.json("formatted_address", place.get("description"),
                    "geometry", Backend.json("location", Backend.json("lat", Double.valueOf(place.get("lat")), "lng", Double.valueOf(place.get("lng")))))));
        });
        // Unlike the Directions service, no roads are followed: one leg of one straight step joins
        // the two points, with no distance or duration.
        Backend.route("/maps/api/directions/xml", p -> {
            double[] from = point(p.get("origin")), to = point(p.get("destination"));
            if (from == null || to == null) return "<DirectionsResponse><status>NOT_FOUND</status></DirectionsResponse>";
            return "<DirectionsResponse><status>OK</status><route><leg><step>"
                    + "<start_location><lat>" + from[0] + "</lat><lng>" + from[1] + "</lng></start_location>"
                    + "<polyline><points>" + encode(from, to) + "</points></polyline>"
                    + "<end_location><lat>" + to[0] + "</lat><lng>" + to[1] + "</lng></end_location>"
                    + "</step></leg></route></DirectionsResponse>";
        });
    }

    private static void list(String path, String name, String table) {
        Backend.route(path, p -> Backend.json("status", 1, name, Backend.table(table)));
    }

    /** The known place whose name holds the text (the part before the first comma), or null. */
    static Map<String, String> place(String text) {
        if (text == null) return null;
        String wanted = text.split(",")[0].trim().toLowerCase(Locale.ROOT);
        for (Map<String, String> place : Backend.table("places")) {
            if (!wanted.isEmpty() && place.get("description").toLowerCase(Locale.ROOT).contains(wanted)) return place;
        }
        return null;
    }

    /** "lat,lng", or a known place's name, as a point. */
    private static double[] point(String text) {
        try {
            String[] parts = text.split(",");
            return new double[] {Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (RuntimeException notCoordinates) {
            Map<String, String> place = place(text);
            return place == null ? null : new double[] {Double.parseDouble(place.get("lat")), Double.parseDouble(place.get("lng"))};
        }
    }

    /** The straight line between two points in the encoded polyline format of the Directions API. */
    private static String encode(double[]... points) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] point : points) {
            long lat = Math.round(point[0] * 1e5), lng = Math.round(point[1] * 1e5);
            for (long delta : new long[] {lat - lastLat, lng - lastLng}) {
                long value = delta < 0 ? ~(delta << 1) : delta << 1;
                while (value >= 0x20) {
                    out.append((char) ((0x20 | (value & 0x1f)) + 63));
                    value >>= 5;
                }
                out.append((char) (value + 63));
            }
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }
}
