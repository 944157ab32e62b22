// Stand-in for Google Play services maps: a marker keeps the options' values as they were when it was added.
package com.google.android.gms.maps.model;

public final class Marker {
    private final LatLng position;
    private String title;

    public Marker(MarkerOptions options) {
        position = options.getPosition();
        title = options.getTitle();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
