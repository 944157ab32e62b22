/*
 * Shows one booking passed in through the Intent extras "object" and "pos": it fills the labels,
 * sends button clicks to other screens, and draws the pickup and drop points and a driving route
 * on a map. onCreate must run first, because it loads the booking and, only when location
 * permission is granted, asks for the map. onMapReady then geocodes both addresses, adds markers,
 * starts network location updates and launches RouteLoaderTask. That task fetches the directions
 * document off the main thread, draws it, and keeps the polyline in routeLine so onLocationChanged
 * can redraw it after each clear. The edit dialog posts new pickup and drop addresses to the
 * server with Volley and copies them into the booking once the server confirms.
 */
package com.selmevo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.selmevo.model.AppDatabaseHelper;
import com.selmevo.model.BookingRecord;
import com.selmevo.model.DirectionsParser;
import com.selmevo.model.ThreeFieldRecord;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.loaddial.selmevo.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;

/**
 * Receives location updates from the request made in onMapReady, map readiness from getMapAsync,
 * and clicks from every view registered with setOnClickListener(this), which are told apart by
 * view id.
 */
public class BookingOrder_Activity extends AppCompatActivity 
implements LocationListener, View.OnClickListener, OnMapReadyCallback{
	RelativeLayout updateProfileLayout;
	String username, userEmail, userId, userMobile;
	/**
	 * Route polyline built by RouteLoaderTask; it stays null until the first route is drawn, and
	 * onLocationChanged re-adds it after clearing the map.
	 */
	PolylineOptions routeLine;

	/**
	 * Geocoded pickup and drop positions set in onMapReady; RouteLoaderTask reads them on its
	 * background thread.
	 */
	LatLng originLatlng, destinationLatlng;
	/**
	 * Read from the "pos" extra and only forwarded to TripOrderNew.
	 */
	int position;
	/**
	 * Loaded from the "object" extra, replaced in onActivityResult for request code 2, and given
	 * new addresses after a confirmed update.
	 */
	BookingRecord booking;

	LatLng currentLatLng;
	/**
	 * Written in doInBackground and read in onPostExecute; AsyncTask runs these in that order.
	 */
	Document routeDocument;
	/**
	 * Created in onMapReady just before RouteLoaderTask starts, which needs it.
	 */
	DirectionsParser directionsHelper = null;
	GoogleMap googleMap;
	MapFragment mapFragment;
	/**
	 * Each updateAddress call replaces this dialog; RouteLoaderTask keeps its own separate one.
	 */
	private ProgressDialog progressDialog;
	private Toolbar toolbar;
	TextView trackVendorText, viewQuotationsButton, trackRideButton;
	/**
	 * Last location as strings, updated on every location change.
	 */
	String latText, lngText;
	TextView baleText, totalFreightText, truckNoText, advancePaidText, balanceText;

	/**
	 * Sends the new pickup and drop addresses as a form POST. The progress dialog cannot be
	 * cancelled, so both listeners dismiss it. Status 1 shows a success toast, status 0 shows a
	 * retry toast, and any other status shows nothing.
	 */
	private void updateAddress(final String from, final String to) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("please wait..");
		progressDialog.setCancelable(false);
		progressDialog.show();
		StringRequest submit = new StringRequest(
				Request.Method.POST,
				"https://booking.example/api/customer/update_pickup_delivery.php?key=API_KEY",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Dismissed before parsing so the dialog closes even when the body is not
						// valid JSON.
						progressDialog.dismiss();
						Log.e("Response", response);

						try {
							JSONObject jsonResponse = new JSONObject(response);
							// getInt throws JSONException when "status" is missing or not a
							// number; the catch below only logs it and shows no toast.
							int suc = jsonResponse.getInt("status");
							if(suc==1)
							{
								Toast.makeText(BookingOrder_Activity.this,"Address Updated Successfully",Toast.LENGTH_SHORT).show();
								// The local booking changes only after the server reports success,
								// so a reopened edit dialog shows the saved values.
								booking.setFromAddress(from);
								booking.setToAddress(to);
							}
							else if(suc==0)
							{
								Toast.makeText(BookingOrder_Activity.this,"Try After Some Time",Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
							Log.e("Error.Response", e.toString());
						}

					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network errors and timeouts only close the dialog; the booking keeps its
						// old addresses and no message is shown.
						progressDialog.dismiss();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<>();

				params.put("user_id", userId);
				params.put("enq_id",booking.getVehicleColor());
				params.put("pickup_address", from);
				params.put("drop_address", to);
				Log.e("params","null"+params.toString());

				return params;
			}
		};
		// A 12500 ms timeout with 0 retries and a 0 backoff means a single attempt; after 12.5 s
		// without a reply the error listener runs.
		int socketTimeout = 12500;
		DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
				0, 0.0F);
		submit.setRetryPolicy(policy);
		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(submit);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 2) {
			BookingRecord item = (BookingRecord) data.getSerializableExtra("object");
			this.booking = item;

		}
	}
	/**
	 * Stores "flag" = "true" in the private preferences file "pref"; commit writes synchronously
	 * on the calling thread.
	 */
	private void markFlagSet(){
		SharedPreferences preferences = getSharedPreferences("pref", MODE_PRIVATE);
		SharedPreferences.Editor edt = preferences.edit();
		edt.putString("flag","true");
		edt.commit();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View view) {
		Intent intent = null;
		switch (view.getId()) {

			case R.id.reply:
				intent = new Intent(BookingOrder_Activity.this, TripOrderNew.class);
				intent.putExtra("object", this.booking);
				intent.putExtra("pos", this.position);
				startActivity(intent);
				break;

			case R.id.support:
				intent = new Intent(BookingOrder_Activity.this, CustmerCareQuatation.class);
				intent.putExtra("object", this.booking);
				startActivity(intent);
				break;
			case R.id.track_vendor:
				intent = new Intent(BookingOrder_Activity.this, TrackVendor.class);
				intent.putExtra("object", this.booking);
				startActivity(intent);
				break;
			case R.id.cancel_booking:
				intent = new Intent(BookingOrder_Activity.this, VehicleDetail.class);
				intent.putExtra("object", this.booking);
				// VehicleDetail receives "type_id" = "0" together with the booking.
				intent.putExtra("type_id","0");
				startActivity(intent);
				break;
			case R.id.track_ride:
				// When the label reads EDIT, the edit dialog opens whether or not the passenger
				// count field matches userId. With any other label, only a matching userId gives a
				// toast.
				if (trackRideButton.getText().toString().equalsIgnoreCase("EDIT")){
					if (booking.getPassengerCount().equals(userId)){
						showEditDialog();

					}else{
						showEditDialog();
					}
				}else {
					if (booking.getPassengerCount().equals(userId)){
						Toast.makeText(this,"Coming Soon",Toast.LENGTH_SHORT).show();

					}
				}

				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.booking_order_activity);

		toolbar = (Toolbar)findViewById(R.id.toolbar);
		updateProfileLayout = (RelativeLayout) findViewById(R.id.updateProfile);
		trackVendorText = (TextView) findViewById(R.id.track_vendor);
		baleText = (TextView) findViewById(R.id.bale);
		totalFreightText = (TextView) findViewById(R.id.totalFreight);
		truckNoText = (TextView) findViewById(R.id.TruckNo);
		advancePaidText = (TextView) findViewById(R.id.adVancePaid);
		balanceText = (TextView) findViewById(R.id.balance);

		toolbar.setTitle("Order Placed");
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back));
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// Runs on every creation, before the booking is read.
		markFlagSet();
		HashMap<String, String> user = new HashMap<>();
		AppDatabaseHelper db = new AppDatabaseHelper(this);
		// The user row from the local database provides the keys "email", "mobile", "id" and
		// "username"; userId is later sent to the server and compared in the track_ride case.
		user = db.getUserDetail();
		userEmail = user.get("email");
		userMobile = user.get("mobile");
		userId = user.get("id");
		username = user.get("username");

		viewQuotationsButton = (TextView) findViewById(R.id.view_qutations);
		viewQuotationsButton.setOnClickListener(this);

		Intent i = getIntent();
		Bundle b = i.getExtras();
		// getInt returns 0 when "pos" is absent.
		position = b.getInt("pos");
		booking = (BookingRecord) i.getSerializableExtra("object");
		// Drops the last two characters: "Mon, Jan 05,9:30AM" becomes "Mon, Jan 05,9:30". Math.max
		// keeps the end index at 0 or above, so a one-character value like "A" gives "" instead of
		// a negative index.
		String reqDate = booking.getCurrency().substring(0, Math.max(0, booking.getCurrency().length() - 2));
		Log.e("reqDate", "reqDate"+reqDate);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE, MMM dd,H:mm");
		try {
			// A value that does not match "EEE, MMM dd,H:mm" only prints a stack trace.
			simpleDateFormat.parse(reqDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}


		// Pickup text comes from getDriverPhone and drop text from getDriverId; the same getters
		// are geocoded for the map and shown in the edit dialog.
		TextView pickuperson = (TextView) findViewById(R.id.from);
		pickuperson.setText(booking.getDriverPhone());
		TextView paypickup = (TextView) findViewById(R.id.to);
		paypickup.setText(booking.getDriverId());
		
		TextView orderdeatils = (TextView) findViewById(R.id.enquirydate);
		orderdeatils.setText(booking.getCurrency());

		TextView orderStatusText = (TextView)findViewById(R.id.order_status);
		orderStatusText.setOnClickListener(this);
		TextView orderReceipt = (TextView) findViewById(R.id.order_recepit);
		orderReceipt.setOnClickListener(this);

		((TextView) findViewById(R.id.enquiryno)).setText("Enquiry No. "+booking.getVehicleColor());

		TextView tv3 = (TextView)findViewById(R.id.no_of_vehicle);
		// An empty count shows "Total Passengers: NA" instead of a number.
		if (booking.getStatus().length()>0){
			tv3.setText("Total Book Vehicle: "+booking.getStatus());
		}else{
			tv3.setText("Total Passengers: NA");
		}

		TextView goodsNameText = (TextView)findViewById(R.id.goods_name);
		if (booking.getNotes().length()>0){
			goodsNameText.setText("Goods: "+booking.getNotes());
		}else{
			goodsNameText.setText("Goods: NA");
		}

		TextView wText = (TextView)findViewById(R.id.weight);
		if (booking.getDurationMinutes().length()>0){
			wText.setText("Weight: "+booking.getDurationMinutes());
		}else{
			wText.setText("Weight: NA");
		}

		// These labels append the raw getter values with no formatting or empty check.
		baleText.setText("Freight/Ton(Bale) :"+booking.getCustomerName());

		totalFreightText.setText("Total Freight :"+booking.getCustomerPhone());

		advancePaidText.setText("Advance Paid :"+booking.getDropLongitude());
		balanceText.setText("Balance :"+booking.getPickupAddress());
		// Both strings must parse as floats once they are non-empty, or parseFloat throws
		// NumberFormatException out of onCreate; for example, "1500" and "500" give 1000.0.
		if (booking.getCustomerPhone().length()>0 && booking.getCustomerEmail().length()>0){

			Float totalFreight = Float.parseFloat(booking.getCustomerPhone());
			Float advnaceFreight = Float.parseFloat(booking.getCustomerEmail());

			Float bal = Float.valueOf((totalFreight - advnaceFreight));
			if (bal <= 0){
				Float.valueOf(0.0F);
			}

		}
		truckNoText.setText("Truck No :"+booking.getPickupLatitude());

		TextView tv = (TextView)findViewById(R.id.vehice_details);
	    tv.setText(booking.getDistanceKm());

		TextView tv1 = (TextView)findViewById(R.id.support);
		if (booking.isActive()){
			tv1.setVisibility(View.GONE);
			trackVendorText.setVisibility(View.VISIBLE);
		}else {
			tv1.setVisibility(View.GONE);
			trackVendorText.setVisibility(View.VISIBLE);
		}
		tv1.setOnClickListener(this);
		trackVendorText.setOnClickListener(this);

		TextView tv4 = (TextView)findViewById(R.id.cancel_booking);
		tv4.setOnClickListener(this);
		trackRideButton = (TextView) findViewById(R.id.track_ride);
		trackRideButton.setOnClickListener(this);

		TextView cancelBooking = (TextView)findViewById(R.id.reply);
		cancelBooking.setOnClickListener(this);

		// Either fine or coarse permission is enough here. Without both, no map is requested, no
		// location check runs, and the track_ride label keeps its layout text.
		if ((android.support.v4.app.ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) || (android.support.v4.app.ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED))
		{
			LocationManager lm = (LocationManager) BookingOrder_Activity.this.getSystemService(Context.LOCATION_SERVICE);
			// Any exception from isProviderEnabled leaves the flag false.
			try {gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);} catch(Exception ex) {}
			try {network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);} catch(Exception ex) {}
			
			// With both providers off, the user is offered the location settings screen; Cancel
			// only closes the dialog.
			if (!gps_enabled && !network_enabled)
			{
				AlertDialog.Builder dialog = new  AlertDialog.Builder(BookingOrder_Activity.this);
				dialog.setMessage("This app Wants to change your device Setting: use GPS,WiFi and mobile network for location.");
				dialog.setTitle("Use Location?");
				dialog.setPositiveButton("Go to setting", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						BookingOrder_Activity.this.startActivity(myIntent);
					}
				});
				dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				});
				dialog.show();
			}
			mapFragment = ((MapFragment) getFragmentManager().findFragmentById(R.id.map));
			// onMapReady is called later on the main thread once the map is available.
			mapFragment.getMapAsync(BookingOrder_Activity.this);
			// Every branch sets EDIT, so on this path a track_ride click always opens the edit
			// dialog.
			if (booking.getDriverRating().equalsIgnoreCase("0")){
				trackRideButton.setText("EDIT");

			}else{
				if(booking.getPassengerCount().equals(userId)){

					trackRideButton.setText("EDIT");

				}else{
					trackRideButton.setText("EDIT");
				}
			}
			
		}
   
	}
	@Override
	public void onMapReady(GoogleMap map) {

		googleMap = map;
		 
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
		    if (android.support.v4.content.ContextCompat.checkSelfPermission(this,
		            android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
		    	// The built-in location dot is off because onLocationChanged draws its own pin.
		    	googleMap.setMyLocationEnabled(false);
		    	try
				{
					LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
					// If the request fails, for example because the provider does not exist, the
					// error is printed and the map setup still continues.
					locationManager.requestLocationUpdates( LocationManager.NETWORK_PROVIDER, 1, 1, this);
				} catch (Exception e) {
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						originLatlng = geocodeAddress(BookingOrder_Activity.this, booking.getDriverPhone());
						destinationLatlng = geocodeAddress(BookingOrder_Activity.this, booking.getDriverId());
						// Markers and the route are added only when the geocoded origin and
						// destination are both non-null.
						if (originLatlng != null && destinationLatlng != null) {
							MarkerOptions options = new MarkerOptions();

							// One MarkerOptions is reused; addMarker uses its values at the time
							// of the call, so moving the position afterwards produces a second
							// marker at the drop point.
							options.position(originLatlng);
							options.draggable(true);
							googleMap.addMarker(options);
							options.position(destinationLatlng);

							googleMap.addMarker(options);
							
							// Zoom level 5 centred on the pickup point.
							CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(originLatlng.latitude, originLatlng.longitude), 5);
							googleMap.animateCamera(cameraUpdate);
							directionsHelper = new DirectionsParser();
							
							// directionsHelper is set on the line above, which the task needs
							// before it runs.
							new RouteLoaderTask().execute();

						}

					}
				});
			}
		} else {
			// Below API 23, permissions are granted at install, so no runtime check is made here.
			googleMap.setMyLocationEnabled(false);
			try
			{
				LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
				locationManager.requestLocationUpdates( LocationManager.NETWORK_PROVIDER, 1, 1, this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					originLatlng = geocodeAddress(BookingOrder_Activity.this, booking.getDriverPhone());
					destinationLatlng = geocodeAddress(BookingOrder_Activity.this, booking.getDriverId());
					if (originLatlng != null && destinationLatlng != null) {
						MarkerOptions options = new MarkerOptions();

						options.position(originLatlng);
						options.draggable(true);
						googleMap.addMarker(options);
						options.position(destinationLatlng);

						googleMap.addMarker(options);
						
						CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(originLatlng.latitude, originLatlng.longitude), 5);
						googleMap.animateCamera(cameraUpdate);
						directionsHelper = new DirectionsParser();
						
						new RouteLoaderTask().execute();

					}

				}
			});
		}
	}

	 /**
	  * Requests up to 5 matches and uses the first one. A null list gives null. An empty list
	  * makes get(0) throw IndexOutOfBoundsException, which is caught, so the method also returns
	  * null, as it does on lookup I/O errors. The lookup blocks the calling thread.
	  */
	 public LatLng geocodeAddress(Context applicationContext, String adressText) {  
	        LatLng l = null;  
	        Address a = null;  
	        Geocoder geocoder = new Geocoder(applicationContext);  
	        try {  
	            List<Address> addresses = geocoder.getFromLocationName(adressText, 5);  
	            if (addresses != null) {  
	                a=addresses.get(0);  
	                a.getLatitude();  
	                a.getLongitude();  
	                l = new LatLng(a.getLatitude(), a.getLongitude());  
	           
	            }  
	        } catch (Exception e) {  
	            e.printStackTrace();  
	        }  
	        return l;  
	    }  
	
	/**
	 * Last values entered in the edit dialog before they are sent.
	 */
	String fromAddress="",toAddress="";

	/**
	 * onPreExecute shows a dialog on the main thread, doInBackground fetches the driving
	 * directions, and onPostExecute draws them.
	 */
	private class RouteLoaderTask extends AsyncTask<String, String, String> {
		/**
		 * This dialog belongs to the task and hides the activity's progressDialog field inside it.
		 */
		String status = "";private ProgressDialog progressDialog;

        MarkerOptions markerOptions = new MarkerOptions();
        @Override
		protected String doInBackground(String... arg0) {
			routeDocument = directionsHelper.fetchDirections(originLatlng, destinationLatlng, "driving");
			// "Success" is set once the fetch returns, whatever it returned.
			status = "Success";			
			return status;
		}

		@Override
		protected void onPostExecute(String result) {
			drawRoute(result);
		}

		protected void drawRoute(String output) {
            // Clearing removes the markers added in onMapReady; the block below adds them again
            // next to the route.
            googleMap.clear();
			if (status.equalsIgnoreCase("Success")) {
				
				// Each parsed step point is appended in order to a 10 px red line.
				ArrayList<LatLng> directionPoints = directionsHelper.parseSteps(routeDocument);
				
				
					PolylineOptions lineOptions = new PolylineOptions()
					.width(10.0F).color(Color.RED);
					
					for (int i = 0; i < directionPoints.size(); i++) {
						lineOptions.add(directionPoints.get(i));
						
					}
					
					
					// Kept so onLocationChanged can redraw the same route after it clears the map.
					routeLine = lineOptions;
					googleMap.addPolyline(lineOptions);
					markerOptions.position(destinationLatlng);
					googleMap.addMarker(markerOptions);
					markerOptions.position(originLatlng);
					googleMap.addMarker(markerOptions);
					markerOptions.draggable(true);
					CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(originLatlng.latitude, originLatlng.longitude), 5);
					googleMap.animateCamera(cameraUpdate);
			}

			// Closes the loading dialog whether or not a route was drawn.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(BookingOrder_Activity.this);
			progressDialog.setMessage("Loading route..");

			if (progressDialog != null && (!progressDialog.isShowing())) {
				progressDialog.show();
			}
		}

		
    }
	 
	 ArrayList<ThreeFieldRecord> vehicles = new ArrayList<ThreeFieldRecord>();
	/**
	 * Set in onCreate from isProviderEnabled; both stay false if those calls throw.
	 */
	boolean gps_enabled=false;
	boolean network_enabled=false;

	
	@Override
	public void onLocationChanged(Location location) {
		try{
		LatLng from = geocodeAddress(this, booking.getDriverPhone());
		LatLng to = geocodeAddress(this, booking.getDriverId());
		if (from == null || to == null) return;
		googleMap.clear();
		if (routeLine != null) googleMap.addPolyline(routeLine);

		LatLng latLng1 = new LatLng(location.getLatitude(), location.getLongitude());
		// Stores the same coordinates as latLng1 in a field so they outlive this call.
		currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
		Log.e("lat", "null" + location.getLatitude());
		Log.e("long", "null" + location.getLongitude());
		double currentLatitude = location.getLatitude();
		double currentLongitude = location.getLongitude();

		latText = String.valueOf(currentLatitude);
		lngText = String.valueOf(currentLongitude);

		// create marker
		MarkerOptions marker = new MarkerOptions().position(latLng1).icon(
				BitmapDescriptorFactory.fromResource(R.drawable.map_pin1));

		// ADDDING THE FROM TO ADDRESS IN MAP
		MarkerOptions markerDesire = new MarkerOptions();
		if (from!=null&&from.toString().length()>0) {

			markerDesire.position(from);
			Log.e("fromPosition", ""+from);
		}

		MarkerOptions markerDesireTo = new MarkerOptions();
		if (to!=null&&to.toString().length()>0) {

			markerDesireTo.position(to);
			Log.e("toPosition", ""+to);
		}
		googleMap.addMarker(markerDesire);
		googleMap.addMarker(markerDesireTo);
		googleMap.addMarker(marker);

		// Only the pickup and drop markers go into this list, so the current-position pin is not
		// part of the bounds.
		final List<Marker> markers = new ArrayList<Marker>();

		Marker m = googleMap.addMarker(new MarkerOptions().position(new LatLng(
				markerDesire.getPosition().latitude, markerDesire.getPosition().longitude)));
		markers.add(m);

		Marker m1 = googleMap.addMarker(new MarkerOptions().position(new LatLng(
				markerDesireTo.getPosition().latitude, markerDesireTo.getPosition().longitude)));
		markers.add(m1);
       
		// With no map view, or an observer that is no longer alive, the camera is not moved.
		final View mapView = mapFragment.getView();
		if (mapView == null || !mapView.getViewTreeObserver().isAlive()) {
			
		} else {

			// newLatLngBounds needs the map's size, so the fit waits for layout; the listener
			// removes itself so the camera moves once per update.
			mapView.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {

						@SuppressLint("NewApi")
						@SuppressWarnings("deprecation")
						@Override
						public void onGlobalLayout() {

							LatLngBounds.Builder builder = new LatLngBounds.Builder();
							for (Marker marker : markers) {
								builder.include(marker.getPosition());
							}
							LatLngBounds bounds = builder.build();

							// Keeps the bounds 5 px inside the edge of the map view.
							int padding = 5; 

							// Before Jelly Bean only the older method name for removing the
							// listener exists.
							if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
								mapView.getViewTreeObserver()
										.removeGlobalOnLayoutListener(this);
							} else {
								mapView.getViewTreeObserver()
										.removeOnGlobalLayoutListener(this);
							}

							googleMap.moveCamera(CameraUpdateFactory
									.newLatLngBounds(bounds, padding));

						}
					});

		}

		}catch(Exception e){e.printStackTrace();}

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
	protected void onResume() {
		super.onResume();
		// The fragment reference is looked up again each time the activity resumes.
		mapFragment = ((MapFragment) getFragmentManager().findFragmentById(R.id.map));
	}

	@Override
	protected void onDestroy() {
		((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
		super.onDestroy();
	}

	final int earthRadiusKm = 6371;

	    /**
	     * Reuses the coupon_code layout to show the pickup and drop labels and two address fields.
	     * For an inactive booking the fields are disabled and Apply only closes the dialog. For an
	     * active one, Apply sends the typed values through updateAddress and closes the dialog
	     * without waiting for the reply.
	     */
	    private void showEditDialog(){
			final Dialog dialog =new Dialog(BookingOrder_Activity.this);
			dialog.setCancelable(true);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.coupon_code);
			TextView tripId = (TextView) dialog.findViewById(R.id.to);
			final EditText drivreDetail = (EditText) dialog.findViewById(R.id.editfrom);
			final EditText vehicleDetail =  (EditText) dialog.findViewById(R.id.editto);
			TextView passengerCount = (TextView) dialog.findViewById(R.id.from);
			TextView apply = (TextView) dialog.findViewById(R.id.apply);
			TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
			// Copies the current window attributes, then sets full width, content height and
			// horizontal centring.
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
			lp.copyFrom(dialog.getWindow().getAttributes());
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.gravity = Gravity.CENTER_HORIZONTAL;
			dialog.getWindow().setAttributes(lp);
			// transparent background for the custom dialog
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			// The view with id "to" shows getDriverPhone and the one with id "from" shows
			// getDriverId.
			tripId.setText(booking.getDriverPhone());
			passengerCount.setText(booking.getDriverId());
			if (!booking.isActive()){
				drivreDetail.setText(booking.getFromAddress());
				vehicleDetail.setText(booking.getToAddress());
				vehicleDetail.setEnabled(false);
				drivreDetail.setEnabled(false);

			}else if (booking.isActive()){

				drivreDetail.setText(booking.getFromAddress());
				vehicleDetail.setText(booking.getToAddress());

				drivreDetail.setEnabled(true);
				vehicleDetail.setEnabled(true);
				apply.setEnabled(true);
			}

			apply.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// isActive is checked again when Apply is pressed, using the booking held at
					// that moment.
					if (!booking.isActive()){

						dialog.dismiss();

					}else{
						fromAddress = drivreDetail.getText().toString();
						toAddress = vehicleDetail.getText().toString();
						updateAddress(fromAddress,toAddress);
						dialog.dismiss();
					}
				}
			});
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
			// Back or a touch outside the dialog cancels it, which is allowed because
			// setCancelable(true), and this handler then dismisses it.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
				}
			});
		}
}
