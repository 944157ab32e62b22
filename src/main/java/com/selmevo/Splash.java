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
public class Splash extends android.support.v7.app.e implements com.google.android.gms.common.api.c.b,
		com.google.android.gms.common.api.c.c_2, com.google.android.gms.location.f {

	private static int splashDelay = 3000; 

	/**
	 * Created at field init with this, before onCreate; it must not touch the context until the
	 * activity is attached.
	 */
	AppDatabaseHelper sessionStore = new AppDatabaseHelper(this);
	DatabaseManager authChecker =new DatabaseManager();
	boolean loggedIn;
	com.google.android.gms.common.api.c apiClient;
	
	boolean gpsEnabled = false;
	
	private com.google.android.gms.common.api.c connectClient;
	private LocationRequest locationRequest;

	private double latitude;
	private double longitude;

	/**
	 * Resets the stored "flag" to the string "false" on every launch; commit writes synchronously.
	 */
	private void clearLoginFlag() {	
		SharedPreferences conferenceSession = getSharedPreferences("pref", 0);
		SharedPreferences.Editor editor = conferenceSession.edit();
		editor.putString("flag", "false");
		editor.commit();

	}

	/**
	 * With no network it shows the offline dialog instead of routing.
	 */
	private void navigateOnward() {
		if (isNetworkAvailable()) {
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
		
			findViewById(com.loaddial.selmevo.R.id.getingloaction).setVisibility(View.VISIBLE);	
			// The 2000 ms delay applies here; splashDelay is not used for it.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// hasPendingVehicles decides the target screen; either way the splash finishes
					// so Back does not return to it.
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
			showNoInternetDialog();
		}

	}

	/**
	 * Builds its own client only once (apiClient null) and asks the user to turn location on if it
	 * is off.
	 */
	private void checkLocationSettings() {
		if (apiClient == null) {
			apiClient = new com.google.android.gms.common.api.c.a(this)
					.a(com.google.android.gms.location.g.a)
					.a((com.google.android.gms.common.api.c.b) this)
					.a((com.google.android.gms.common.api.c.c_2)this)
					.b();
					apiClient.e();
		LocationRequest locationRequest = LocationRequest.a();
					locationRequest.a(LocationRequest.PRIORITY_HIGH_ACCURACY);
					locationRequest.a(5000L);
					locationRequest.b(5000L);
			com.google.android.gms.location.h.a builder = new com.google.android.gms.location.h.a().a(locationRequest);
					builder.a(true);
					com.google.android.gms.location.g.d.a(apiClient, builder.a())
							.a(new com.google.android.gms.common.api.h<com.google.android.gms.location.i>() {
						@Override
						public void a(com.google.android.gms.location.i result) {
							Status status = result.b();
							result.a();
							// Status code 0 means settings are already fine, 6 means the user can
							// be prompted to fix them, and 16 means the check was cancelled; the
							// app exits in that case.
							switch (status.f()) {
							case 0:
								break;
							case 6:
								// the settings can be fixed by asking the user
								try {
									// Request code 1000 is matched in onActivityResult.
									status.a(Splash.this,1000);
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
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		alertDialog.show();
	}

	
	@Override
	public void a(Location location) {
		// Location updates are only stored while GPS was reported off at the last check.
		if (!gpsEnabled) {
			try {
			LatLng Latlng = new LatLng(location.getLatitude(), location.getLongitude());
			latitude = Latlng.a;
			longitude = Latlng.b;
			Log.e("lat","null"+location.getLatitude());
			Log.e("long","null"+location.getLongitude());
			
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void a(Bundle arg0) {
		LocationManager locationManager = (LocationManager) this.getSystemService(LOCATION_SERVICE);
		gpsEnabled=locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (!gpsEnabled) {
			try {
				
				// Both branches just call checkLocationPermission; its result is ignored, and a
				// grant is handled in onRequestPermissionsResult with code 99.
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
			// Falls back to requesting updates when no last-known fix exists.
			Location location = com.google.android.gms.location.g.b.a(apiClient);
			if (location == null) {
				com.google.android.gms.location.g.b.a(apiClient, locationRequest, this);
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
	public void a(com.google.android.gms.common.a_2 result) {
		// Tries to resolve a failed connection only when GPS is off; 9000 is the request code for
		// that resolution.
		if (!gpsEnabled) {
			if (result.a()) {
				try {
					result.a(this, 9000);
				} catch (IntentSender.SendIntentException e) {
					e.printStackTrace();
				}
			} else {
				Log.e("Error","Location services connection failed with code " + result.c());
			}
		}
	}

	@Override
	public void c(int arg0) {

	}

	public boolean isNetworkAvailable() {
		boolean available = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

		// Tries Wi-Fi, then mobile, then whatever network is active; any one connected is enough.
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

	public boolean checkLocationPermission() {
		boolean permision=false;
		// Always returns false when a request is made, since the grant arrives later; both
		// branches send the same request with code 99.
		if (android.support.v4.c.d.a(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			if (android.support.v4.b.a.a(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
				android.support.v4.b.a.a(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION }, 99);
			}
			else
			{
				android.support.v4.b.a.a(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION }, 99);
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
		// RESULT_OK from the settings prompt continues to routing; any other result closes the
		// splash.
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
		
		// gpsEnabled is still false here, so connectClient is always built and connected.
		if (!gpsEnabled) {
			connectClient = new com.google.android.gms.common.api.c.a(this)
					.a((com.google.android.gms.common.api.c.b) this)
					.a((com.google.android.gms.common.api.c.c_2)this)
					.a(com.google.android.gms.location.g.a)
					.b();
		connectClient.e();
			locationRequest = LocationRequest.a()
					.a(LocationRequest.PRIORITY_HIGH_ACCURACY)
					.a(10 * 1000L).b(1 * 1000L);
		}
			
		// Read before clearLoginFlag, which resets the stored flag on each launch.
		loggedIn = sessionStore.hasTitle();
		clearLoginFlag();
		
		LocationManager locationManager = (LocationManager) this.getSystemService(LOCATION_SERVICE);
		gpsEnabled=locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (!gpsEnabled) {
			checkLocationSettings();
		} else {
			navigateOnward();
		}
	}

	protected void onPause() {
		super.onPause();
		Log.v(this.getClass().getSimpleName(), "onPause()");
		// connectClient is always non-null by now because onCreate always builds it.
		if (!gpsEnabled && connectClient.i()) {
			com.google.android.gms.location.g.b.a(connectClient, this);
			connectClient.g();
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
				// Denying location permission ends the whole process, not just this screen.
				System.exit(0);
				
			}
			
			break;

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reconnects on each resume while GPS was off, matching the disconnect in onPause.
		if (!gpsEnabled) {
			connectClient.e();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (apiClient != null) {
			apiClient.e();
		}
	}
}
