// Part of the backend stand-in: ocean schedules and ship bookings.
package backend;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Ocean {
    private static final int PAGE = 10;

    private Ocean() {
    }

    static void register() {
        Backend.route("/api/customer/insert_shedule.php", p -> {
            Backend.insert("schedules", p);
            return Backend.json("status", 1);
        });
        Backend.route("/api/customer/search_list.php", p -> {
            List<Object> found = new ArrayList<>();
            String date = String.valueOf(p.get("search_check_destinationDate")).trim();
            for (Map<String, String> s : Backend.table("schedules")) {
                if (!"true".equals(p.get("searched_by_ocean_schedule_available")) || !matches(p, "search_check_fromPortCntry", s, "selectArrPrtCntry")
                        || !matches(p, "search_check_fromPort", s, "selectArrPrt") || !matches(p, "search_check_toPortCntry", s, "selectDestPrtCntry")
                        || !matches(p, "search_check_toPort", s, "selectDestPrt") || !date.isEmpty() && !date.equals(searched(s.get("etaTimeARRRL")))) continue;
                boolean asked = false;
                for (Map<String, String> b : Backend.where("ship_bookings", "productId", s.get("id"))) asked |= b.get("customer_id").equals(p.get("userid"));
                found.add(Backend.json("id", s.get("id"), "arrlPort", name("ports", s.get("selectArrPrt"), "port_name"),
                        "arrlCntry", name("countries", s.get("selectArrPrtCntry"), "name"), "destPort", name("ports", s.get("selectDestPrt"), "port_name"),
                        "destCntry", name("countries", s.get("selectDestPrtCntry"), "name"), "ocean_voyage_no", s.get("oceanVoyageNo"),
                        "dateETA1", s.get("expectedTimeARRVL"), "dateETA2", s.get("etaTimeARRRL"), "frequency", s.get("frequency"), "imageurl", "",
                        "dateETD", s.get("expectedTimeDPRT"), "vessel_type", name("vessel_types", s.get("selectVSSLTYP"), "vessel_type"),
                        "dateClsDate", "", "shipping_line", s.get("shippingLine"), "dwt", "", "ocean_vessel_nm", s.get("oceanVesselName"),
                        "2nd_vessel_nm", s.get("2ndVesselName"), "3rd_vessel_nm", s.get("3rdVesselName"), "interMdl", "",
                        "ship_route", s.get("service"), "replystatus", asked ? "1" : "0"));
            }
            int from = (Integer.parseInt(p.get("page_no")) - 1) * PAGE;
            if (from >= found.size()) return Backend.json("status", 0);
            return Backend.json("status", 1, "search-list", found.subList(from, Math.min(found.size(), from + PAGE)));
        });
        Backend.route("/api/customer/bestdeals.php", p -> {
            Map<String, String> user = Backend.first("users", "id", p.get("userID"));
            if (user == null || Backend.first("schedules", "id", p.get("FreeListingID")) == null) return Backend.json("status", 0);
            Backend.table("sms").add(Backend.row("mobile", user.get("mobile_no1"), "text", "Best deals for ocean schedule " + p.get("FreeListingID")));
            return Backend.json("status", 1);
        });
        Backend.route("/api/book/insert_bookshiping.php", p -> {
            if (Backend.first("users", "id", p.get("customer_id")) == null) return Backend.json("status", 2);
            Backend.insert("ship_bookings", p);
            return Backend.json("status", 1);
        });
    }

    /** True when the search leaves the key empty or the schedule's field holds the searched value. */
    private static boolean matches(Map<String, String> search, String key, Map<String, String> schedule, String field) {
        String wanted = search.get(key);
        return wanted == null || wanted.isEmpty() || wanted.equals(schedule.get(field));
    }

    /** A schedule's date as typed, day/month/year, in the month/day/year form the app's searches send; empty when it is no date. */
    private static String searched(String typed) {
        try {
            return LocalDate.parse(typed.trim(), DateTimeFormatter.ofPattern("d/M/yyyy")).format(DateTimeFormatter.ofPattern("M/d/yyyy"));
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static String name(String table, String id, String field) {
        Map<String, String> row = Backend.first(table, "id", id);
        return row == null ? "" : row.get(field);
    }
}
