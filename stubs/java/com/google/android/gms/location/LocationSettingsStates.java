// Stand-in for Google Play services location: the code reads none of the states.
package com.google.android.gms.location;

public final class LocationSettingsStates {
}
