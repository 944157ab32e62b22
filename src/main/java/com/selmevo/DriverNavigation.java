/*
 * Shows a map that marks and centres on the device's GPS position. The map arrives asynchronously,
 * and location updates are requested only in onMapReady after map is set, so map is assigned
 * before any fix is drawn. Without fine-location permission no marker is ever placed.
 */
package com.selmevo;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.loaddial.selmevo.R;

/**
 * Driver's map: follows the device's GPS position with a marker.
 */
public class DriverNavigation extends AppCompatActivity implements OnMapReadyCallback, LocationListener {
	GoogleMap map;
	LocationManager locationManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drivernavigation);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("Navigation");
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		map = googleMap;
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			Location last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			// Draws the last known fix at once, so the marker appears before the first new update.
			if (last != null) {
				onLocationChanged(last);
			}
			// Updates arrive at most once a second, and only after the device moves at least 1
			// metre.
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1, this);
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		LatLng position = new LatLng(location.getLatitude(), location.getLongitude());
		// Clearing first keeps a single marker on the map.
		map.clear();
		map.addMarker(new MarkerOptions().position(position).title("You are here"));
		// Zoom level 12 is applied on every fix, so any zoom the user chose is reset.
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 12));
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the updates registered in onMapReady so fixes no longer reach this activity.
		locationManager.removeUpdates(this);
	}
}
