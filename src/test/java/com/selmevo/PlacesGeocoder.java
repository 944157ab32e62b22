package com.selmevo;

import android.location.Address;
import android.location.Geocoder;
import backend.Backend;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The phone's geocoder, which here knows the places of the backend stand-in's data file (Robolectric's own never
 * answers a lookup by name); every test uses it (robolectric.properties).
 */
@Implements(Geocoder.class)
public class PlacesGeocoder {
    @Implementation
    protected List<Address> getFromLocationName(String name, int max) {
        List<Address> found = new ArrayList<>();
        String wanted = name.split(",")[0].trim().toLowerCase(Locale.ROOT);
        for (Map<String, String> place : Backend.table("places")) {
            if (found.size() == max || !place.get("description").toLowerCase(Locale.ROOT).contains(wanted)) continue;
            Address address = new Address(Locale.ROOT);
            address.setLatitude(Double.parseDouble(place.get("lat")));
            address.setLongitude(Double.parseDouble(place.get("lng")));
            found.add(address);
        }
        return found;
    }
}
