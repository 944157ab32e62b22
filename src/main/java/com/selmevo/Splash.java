/*
 * Launch activity that requires location settings, fine-location permission and a network
 * connection before moving on. onCreate builds and connects connectClient, then reads whether the
 * GPS provider is on. If it is, onCreate calls navigateOnward directly; if not, it starts a
 * settings check through a second client, apiClient, whose result arrives in onActivityResult
 * under request code 1000. Permission requests use code 99 and are answered in
 * onRequestPermissionsResult. Both success paths end in navigateOnward, and the navigationStarted
 * flag lets that method run only once. Location fixes go into latitude and longitude from
 * onConnected or onLocationChanged.
 */
package com.selmevo;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import com.selmevo.model.AppDatabaseHelper;
import com.selmevo.model.DatabaseManager;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.model.LatLng;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Launch screen: makes sure location is usable, checks connectivity, then routes to
 * SelmeVoMain or Login after a delay.
 */
public class Splash extends android.support.v7.app.AppCompatActivity implements com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks,
		com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener, com.google.android.gms.location.LocationListener {

	private static int splashDelay = 3000; 

	AppDatabaseHelper sessionStore = new AppDatabaseHelper(this);
	DatabaseManager authChecker =new DatabaseManager();
	boolean loggedIn;
	com.google.android.gms.common.api.GoogleApiClient apiClient;
	
	/**
	 * gpsEnabled starts out false, so onCreate always builds connectClient. onCreate and
	 * onConnected later overwrite the flag with the real GPS provider state.
	 */
	boolean gpsEnabled = false;
	/**
	 * Set by the first call to navigateOnward. Every later call, for example from a second
	 * permission grant or a settings result, returns at once.
	 */
	private boolean navigationStarted = false;
	
	private com.google.android.gms.common.api.GoogleApiClient connectClient;
	private LocationRequest locationRequest;

	private double latitude;
	private double longitude;

	/**
	 * Writes the string "false" under the key flag in the "pref" preferences file. commit writes
	 * synchronously, so the value is stored before onCreate continues.
	 */
	private void clearLoginFlag() {	
		SharedPreferences preferences = getSharedPreferences("pref", MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("flag", "false");
		editor.commit();

	}

	private void navigateOnward() {
		if (navigationStarted) {
			return;
		}
		navigationStarted = true;
		if (isNetworkAvailable()) {
			// A missing package or digest algorithm is caught and ignored, so a failure to log the
			// hash never blocks navigation.
			try {
				// log the SHA hash of each signing certificate
				PackageInfo info = getPackageManager().getPackageInfo("com.loaddial.selmevo", PackageManager.GET_SIGNATURES);
				for (Signature signature : info.signatures) {
					MessageDigest md = MessageDigest.getInstance("SHA");
					md.update(signature.toByteArray());
					Log.e("MY KEY HASH:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
				}
			} catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
			
			}
		
			// Makes the getingloaction view visible, then waits 2000 ms before choosing the next
			// screen.
			findViewById(com.loaddial.selmevo.R.id.getingloaction).setVisibility(View.VISIBLE);	
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// The result of hasPendingVehicles picks the route: true opens SelmeVoMain and
					// false opens Login. Both branches call finish, which removes the splash from
					// the back stack.
					if (authChecker.hasPendingVehicles(Splash.this)) {
						Intent intent = new Intent(Splash.this, SelmeVoMain.class);
						startActivity(intent);
						finish();
					} else {
						Intent intent = new Intent(Splash.this, Login.class);
						startActivity(intent);
						finish();
					}
				}
			}, 2000);
			
			

		} else {
			// When there is no network nothing is routed. navigationStarted is already set at this
			// point, so any later call to navigateOnward returns without trying again.
			showNoInternetDialog();
		}

	}

	/**
	 * The body runs only while apiClient is null, so the settings check is issued at most once per
	 * activity instance. The request built here (high accuracy, 5000 ms intervals) is local and
	 * only describes what the settings must support; it is separate from the locationRequest
	 * field.
	 */
	private void checkLocationSettings() {
		if (apiClient == null) {
			apiClient = new com.google.android.gms.common.api.GoogleApiClient.Builder(this)
					.addApi(com.google.android.gms.location.LocationServices.API)
					.addConnectionCallbacks((com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks) this)
					.addOnConnectionFailedListener((com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener)this)
					.build();
					apiClient.connect();
		LocationRequest locationRequest = LocationRequest.create();
					locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
					locationRequest.setInterval(5000L);
					locationRequest.setFastestInterval(5000L);
			com.google.android.gms.location.LocationSettingsRequest.Builder builder = new com.google.android.gms.location.LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
					builder.setAlwaysShow(true);
					com.google.android.gms.location.LocationServices.SettingsApi.checkLocationSettings(apiClient, builder.build())
							.setResultCallback(new com.google.android.gms.common.api.ResultCallback<com.google.android.gms.location.LocationSettingsResult>() {
						@Override
						public void onResult(com.google.android.gms.location.LocationSettingsResult result) {
							Status status = result.getStatus();
							result.getLocationSettingsStates();
							// Code 0 takes no action here. Code 6 opens the system resolution
							// under request code 1000, which onActivityResult handles. Code 16
							// finishes the activity and ends the process with System.exit(0).
							switch (status.getStatusCode()) {
							case 0:
								break;
							case 6:
								// the settings can be fixed by asking the user
								try {
									// If sending the resolution intent fails, the exception is
									// ignored and the splash stays open with no route taken.
									status.startResolutionForResult(Splash.this,1000);
								} catch (IntentSender.SendIntentException e) {
									
								}
								break;
							case 16:

								finish();
								System.exit(0);
								break;
							}
						}
					});
		}
	}

	/** Shows Network troubles message */
	private void showNoInternetDialog() {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle("Issue");
		alertDialog
				.setMessage("It seems that you don't have internet connection !! Please turn on cellular data");
		alertDialog.setIcon(com.loaddial.selmevo.R.drawable.fail);
		// The only button finishes the activity and does not check the connection again.
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		alertDialog.show();
	}

	
	@Override
	public void onLocationChanged(Location location) {
		// Records the fix only while gpsEnabled is false, as last set by onCreate or onConnected.
		// Any exception while reading the fix is printed and otherwise ignored.
		if (!gpsEnabled) {
			try {
			LatLng Latlng = new LatLng(location.getLatitude(), location.getLongitude());
			latitude = Latlng.latitude;
			longitude = Latlng.longitude;
			Log.e("lat","null"+location.getLatitude());
			Log.e("long","null"+location.getLongitude());
			
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onConnected(Bundle arg0) {
		// Both connectClient and apiClient register this activity for callbacks, so this can run
		// once for each client that connects. It re-reads the GPS provider state each time.
		LocationManager locationManager = (LocationManager) this.getSystemService(LOCATION_SERVICE);
		gpsEnabled=locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		// With GPS off, this branch only asks for fine-location permission. If the permission is
		// missing, the answer comes back in onRequestPermissionsResult under code 99.
		if (!gpsEnabled) {
			try {
				
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if(checkLocationPermission());{
				}} else {
					if(checkLocationPermission());
				}
			
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
			// Uses connectClient whichever client triggered the callback. When there is no last
			// known fix, it subscribes this activity to updates using the locationRequest
			// intervals set in onCreate (10 s, fastest 1 s).
			Location location = com.google.android.gms.location.LocationServices.FusedLocationApi.getLastLocation(connectClient);
			if (location == null) {
				com.google.android.gms.location.LocationServices.FusedLocationApi.requestLocationUpdates(connectClient, locationRequest, this);
			} else {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				Log.e("lat","null"+latitude);
				Log.e("long","null"+longitude);
			
			}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onConnectionFailed(com.google.android.gms.common.ConnectionResult result) {
		// Does nothing when gpsEnabled is true. Otherwise a resolvable failure starts its
		// resolution under request code 9000, which onActivityResult does not match, so that
		// result reaches only the superclass.
		if (!gpsEnabled) {
			if (result.hasResolution()) {
				try {
					result.startResolutionForResult(this, 9000);
				} catch (IntentSender.SendIntentException e) {
					e.printStackTrace();
				}
			} else {
				Log.e("Error","Location services connection failed with code " + result.getErrorCode());
			}
		}
	}

	@Override
	public void onConnectionSuspended(int arg0) {

	}

	/**
	 * Tries Wi-Fi, then mobile, then whichever network is active, and returns true at the first
	 * one reported as connected. It returns false when all three are null or not connected.
	 */
	public boolean isNetworkAvailable() {
		boolean available = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

		NetworkInfo networkInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (networkInfo != null && networkInfo.isConnected()) {
			available = true;
		} else {
			networkInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (networkInfo != null && networkInfo.isConnected()) {
				available = true;
			} else {
				networkInfo = connectivityManager.getActiveNetworkInfo();
				if (networkInfo != null && networkInfo.isConnected())
					available = true;
			}
		}
		return available;
	}

	/**
	 * Returns true only when fine location is already granted. Otherwise it requests the
	 * permission under code 99 and returns false; both request branches issue the same request.
	 */
	public boolean checkLocationPermission() {
		boolean permision=false;
		if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
				android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION }, 99);
			}
			else
			{
				android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION }, 99);
			}
		}
		else
		{
			permision=true;
		}
		return permision;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 1000){
	    switch (resultCode) {
	    case Activity.RESULT_OK:
	    	navigateOnward();
			Log.e("SUCCESS", "SUCCESS");
	       break;
	    default:
	    	Log.e("CANCELED", "CANCELED");
	    	finish();
	       break;
	    }
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.loaddial.selmevo.R.layout.splash);
		
		if (!gpsEnabled) {
			connectClient = new com.google.android.gms.common.api.GoogleApiClient.Builder(this)
					.addConnectionCallbacks((com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks) this)
					.addOnConnectionFailedListener((com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener)this)
					.addApi(com.google.android.gms.location.LocationServices.API)
					.build();
		connectClient.connect();
			locationRequest = LocationRequest.create()
					.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
					.setInterval(10 * 1000L).setFastestInterval(1 * 1000L);
		}
			
		// hasTitle is read into loggedIn before clearLoginFlag resets the preference.
		loggedIn = sessionStore.hasTitle();
		clearLoginFlag();
		
		// The GPS state is read after connectClient has been built. A device with GPS already on
		// skips the settings check and goes straight to navigateOnward.
		LocationManager locationManager = (LocationManager) this.getSystemService(LOCATION_SERVICE);
		gpsEnabled=locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (!gpsEnabled) {
			checkLocationSettings();
		} else {
			navigateOnward();
		}
	}

	/**
	 * This relies on connectClient being non-null, which holds because onCreate always builds it.
	 * Location updates are removed before the client disconnects.
	 */
	protected void onPause() {
		super.onPause();
		Log.v(this.getClass().getSimpleName(), "onPause()");
		if (connectClient.isConnected()) {
			com.google.android.gms.location.LocationServices.FusedLocationApi.removeLocationUpdates(connectClient, this);
			connectClient.disconnect();
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case 99:
	
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

				navigateOnward();
				
			} else {
				finish();
				System.exit(0);
				
			}
			
			break;

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reconnects on each resume, matching the disconnect in onPause.
		connectClient.connect();
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (apiClient != null) {
			apiClient.connect();
		}
	}
}
