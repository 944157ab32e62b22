// Stand-in for Google Play services maps: an image for a marker; nothing is drawn, so it keeps nothing.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
}
