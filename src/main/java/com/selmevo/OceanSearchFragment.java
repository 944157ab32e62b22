package com.selmevo;

import java.util.Map;
import java.util.Objects;

/** SearchResult's "Ocean Schedule" tab: the schedule list, asked for the ports, countries and date SearchResult was given. */
public class OceanSearchFragment extends OceanScheduleFragment {
    @Override
    protected void putSearch(Map<String, String> params) {
        params.put("search_check_fromPortCntry", Objects.toString(SearchResult.fromCountry, ""));
        params.put("search_check_fromPort", Objects.toString(SearchResult.fromPort, ""));
        params.put("search_check_toPortCntry", Objects.toString(SearchResult.toCountry, ""));
        params.put("search_check_toPort", Objects.toString(SearchResult.toPort, ""));
        params.put("search_check_destinationDate", Objects.toString(SearchResult.destination, ""));
    }
}
