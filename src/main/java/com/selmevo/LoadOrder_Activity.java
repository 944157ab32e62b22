/*
 * Shows one booking passed in through the Intent extra "object": it fills the detail views, lets
 * the user edit the pickup and drop addresses through a dialog that posts them with Volley, and
 * opens other screens with the same booking. When a location permission is granted, onCreate
 * starts the map load and onMapReady takes over. onMapReady geocodes the origin text
 * (getDriverPhone) and destination text (getDriverId), places markers, starts network location
 * updates and runs RouteTask. RouteTask fetches a driving route on a worker thread and draws it on
 * the main thread, storing the polyline in routeLine. onLocationChanged clears the map on each fix
 * and redraws routeLine with fresh markers, and onDestroy stops the updates.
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
import android.support.v7.app.AlertDialog;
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
 * Acts as its own location listener, click listener and map-ready callback. The fields below are
 * shared state between these callbacks and RouteTask.
 */
public class LoadOrder_Activity extends android.support.v7.app.AppCompatActivity implements LocationListener, View.OnClickListener, OnMapReadyCallback {

    String userEmail;
    String userId;
    String userName;
    TextView actionButton;
    /**
     * Written by RouteTask.fetchRoute on the worker thread and read by drawRoute on the main
     * thread after the task finishes.
     */
    Document routeDocument;
    /**
     * Set in onMapReady from geocoding. Both must be non-null before RouteTask starts, because
     * fetchRoute and drawRoute use them directly.
     */
    LatLng originLatLng;
    LatLng destinationLatLng;
    DirectionsParser directionsHelper;
    /**
     * Holds the last drawn route so onLocationChanged can add it back after map.clear() wipes
     * every overlay.
     */
    com.google.android.gms.maps.model.PolylineOptions routeLine;
    ProgressDialog progressDialog;
    GoogleMap map;
    String currentLatitude;
    String currentLongitude;
    MapFragment mapFragment;
    LatLng currentLocation;
    RelativeLayout updateProfileLayout;
    Toolbar toolbar;
    final int earthRadiusKm = 6371;
    ArrayList<ThreeFieldRecord> vehicles = new ArrayList<>();
    TextView freightPerTonView, totalFreightView, advancePaidView, balanceView, truckNoView;
    BookingRecord booking;
    /**
     * Read from the "pos" extra in onCreate. getInt yields 0 when the key is absent.
     */
    int position;
    TextView viewQuotesLink;
    TextView trackVendorButton;
    TextView supportButton;
    boolean gpsEnabled = false;
    String userMobile;
    /**
     * Hold the last values typed into the edit dialog before they are posted.
     */
    String pickupAddress = "";
    String dropAddress = "";


    /**
     * Posts the edited addresses together with user_id, enq_id (booking.getVehicleColor()) and
     * type_id "1", blocking input with a non-cancelable progress dialog. Both the success and the
     * error listener dismiss that dialog. On status 1 the local booking is updated, so the next
     * edit dialog opens with the saved text. Status 0 shows a retry toast, any other status shows
     * nothing, and an unparsable body is only logged.
     */
    private void sendAddressUpdate(final String pickupAddress, final String dropAddress) {
        // Reuses the activity's progressDialog field, so each call replaces the previous
        // reference.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("please wait..");
        progressDialog.setCancelable(false);
        progressDialog.show();
        String url = "https://api.example/api/customer/update_pickup_delivery.php?key=YOUR_API_KEY";
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // Dismissed before parsing, so the dialog closes even when the JSON is
                        // malformed and the catch below runs.
                        progressDialog.dismiss();
                        Log.e("Response", response);
                        try {
                            JSONObject jsonResponse = new JSONObject(response);
                            int status = jsonResponse.getInt("status");
                            if (status == 1) {
                                Toast.makeText(LoadOrder_Activity.this, "Address Updated Successfully", Toast.LENGTH_SHORT).show();
                                // These setters pair with the getPickupAddress and
                                // getVehicleNumber reads in showEditDialog, which prefill the two
                                // edit fields.
                                booking.setPickupAddress(pickupAddress);
                                booking.setVehicleNumber(dropAddress);
                            } else if (status == 0) {
                                Toast.makeText(LoadOrder_Activity.this, "Try After Some Time", Toast.LENGTH_SHORT).show();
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
                        // A network error or timeout only closes the dialog. The booking keeps its
                        // old addresses and no message is shown.
                        progressDialog.dismiss();
                    }
                }
        ) {
            // Volley calls this when it builds the request body, so userId and booking are read at
            // send time, not when the request is created.
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters
                Map<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                params.put("enq_id", booking.getVehicleColor());
                params.put("pickup_address", pickupAddress);
                params.put("drop_address", dropAddress);
                params.put("type_id", "1");
                Log.e("params", "null" + params.toString());
                return params;
            }
        };
        // A 12500 ms timeout with zero retries and a zero backoff multiplier, so a timeout goes
        // straight to the error listener with no resend.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0));
        // Queued on the application-wide request queue held by the AppController singleton.
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Stores the string "false" under "flag" in the private "pref" file. commit() writes
     * synchronously, so the value is on disk before onCreate continues.
     */
    private void clearPrefFlag() {
        SharedPreferences preferences = getSharedPreferences("pref", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("flag", "false");
        editor.commit();
    }

    /**
     * Builds a borderless dialog from the coupon_code layout. The labels show the origin and
     * destination texts, and the two edit fields are prefilled with the stored pickup and drop
     * addresses. Editing is allowed only while booking.isActive() is true; otherwise Apply just
     * closes the dialog.
     */
    private void showEditDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.coupon_code);

        TextView toTextView = (TextView) dialog.findViewById(R.id.to);
        final EditText fromEditText = (EditText) dialog.findViewById(R.id.editfrom);
        final EditText toEditText = (EditText) dialog.findViewById(R.id.editto);
        TextView fromTextView = (TextView) dialog.findViewById(R.id.from);
        TextView applyButton = (TextView) dialog.findViewById(R.id.apply);
        TextView cancelButton = (TextView) dialog.findViewById(R.id.cancel);


        // Copies the window's current attributes and overrides only size and gravity, so the
        // dialog spans the full screen width. The transparent background lets the layout's own
        // background show.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        toTextView.setText(booking.getDriverPhone());
        fromTextView.setText(booking.getDriverId());
        fromEditText.setText(booking.getPickupAddress());
        toEditText.setText(booking.getVehicleNumber());
        // The else branch is the plain complement of isActive(). applyButton is not disabled
        // there, so it stays clickable and works as a close button for inactive bookings.
        if (booking.isActive()) {
            fromEditText.setEnabled(true);
            toEditText.setEnabled(true);
            applyButton.setEnabled(true);
        } else if (!booking.isActive()) {
            fromEditText.setEnabled(false);
            toEditText.setEnabled(false);
        }
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!booking.isActive()) {
                    dialog.dismiss();
                } else {
                    // Stored in the fields before posting. sendAddressUpdate captures the values
                    // passed here, so its success listener uses these exact strings.
                    pickupAddress = fromEditText.getText().toString();
                    dropAddress = toEditText.getText().toString();
                    sendAddressUpdate(pickupAddress, dropAddress);
                    dialog.dismiss();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        // Because setCancelable(true) is set, back or an outside touch cancels the dialog, and
        // this listener then dismisses it.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
    }

    boolean networkEnabled = false;

    /**
     * Android creates activities through a public no-argument constructor, so this one must stay.
     */
    public LoadOrder_Activity() {
    }

    /**
     * Method to return location for the address.
     * Inputs: activity reference, address.
     */


    public LatLng geocodeAddress(Context mContext, String address) {

        // Asks the platform Geocoder for up to 5 matches and returns the first as a LatLng, or
        // null. Any failure is caught and yields null: an empty result list makes get(0) throw,
        // and the lookup can throw when no geocoding service or network is available. The lookup
        // blocks the calling thread, and every caller in this class calls it from the main thread.
        LatLng p1 = null;
        Geocoder coder = new Geocoder(mContext);
        List<Address> address1;
        try {
            address1 = coder.getFromLocationName(address, 5);
            if (address1 != null) {
                Address location = address1.get(0);
                double valcitylong = location.getLatitude();
                double valcitylat = location.getLongitude();

                p1 = new LatLng(location.getLatitude(),
                        location.getLongitude());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return p1;
    }


    /**
     * Stores the map, then on API 23+ goes on only if fine location is granted; below 23 it goes
     * on unconditionally. It turns off the my-location layer, registers for network location
     * updates, places the origin and destination markers, and starts RouteTask. directionsHelper
     * is assigned before execute because fetchRoute reads it on the worker thread.
     */
    @Override
    public void onMapReady(GoogleMap gmap) {
        map = gmap;

            // If the runtime permission is missing, the empty branch leaves the map blank: no
            // markers, no route and no location updates.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                } else {

                    this.map.setMyLocationEnabled(false);
                    try {
                        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                        // A minimum time of 1 ms and a minimum distance of 1 m, so nearly every
                        // network fix reaches onLocationChanged. These updates are removed in
                        // onDestroy.
                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1, 1, this);
                        // onMapReady already runs on the main thread, so runOnUiThread runs this
                        // body at once, and both geocoder lookups finish before onMapReady
                        // returns.
                        runOnUiThread(new Runnable() {
                            public void run() {


                                    // Origin comes from getDriverPhone and destination from
                                    // getDriverId, the same texts onCreate shows in the from and
                                    // to views.
                                    originLatLng = geocodeAddress(LoadOrder_Activity.this, booking.getDriverPhone());
                                    destinationLatLng = geocodeAddress(LoadOrder_Activity.this, booking.getDriverId());
                                // Both the origin and the destination are checked before any
                                // marker or camera update, since the outer catch in the enclosing
                                // method does not cover this runnable.
                                if (originLatLng != null && destinationLatLng != null) {
                                    // One MarkerOptions object is reused. addMarker takes the
                                    // options as they are at the call, so changing the position
                                    // afterwards produces a second, separate marker at the
                                    // destination.
                                    MarkerOptions markerOptions = new MarkerOptions();
                                    markerOptions.position(originLatLng);
                                    markerOptions.draggable(true);
                                    map.addMarker(markerOptions);
                                    markerOptions.position(destinationLatLng);
                                    map.addMarker(markerOptions);

                                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(originLatLng.latitude, originLatLng.longitude), 5);
                                    map.animateCamera(cameraUpdate);
                                    // Must be assigned before execute below, because fetchRoute
                                    // dereferences directionsHelper on the background thread.
                                    directionsHelper = new DirectionsParser();
                                    new RouteTask().execute(new String[0]);
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            } else {
                // Below API 23 permissions are granted at install time, so this branch skips the
                // runtime check and repeats the same setup.
                this.map.setMyLocationEnabled(false);
                try {
                    LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1, 1, this);
                    runOnUiThread(new Runnable() {
                        public void run() {


                                originLatLng = geocodeAddress(LoadOrder_Activity.this, booking.getDriverPhone());
                                destinationLatLng = geocodeAddress(LoadOrder_Activity.this, booking.getDriverId());
                            if (originLatLng != null && destinationLatLng != null) {
                                MarkerOptions markerOptions = new MarkerOptions();
                                markerOptions.position(originLatLng);
                                markerOptions.draggable(true);
                                map.addMarker(markerOptions);
                                markerOptions.position(destinationLatLng);
                                map.addMarker(markerOptions);

                                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(originLatLng.latitude, originLatLng.longitude), 5);
                                map.animateCamera(cameraUpdate);
                                directionsHelper = new DirectionsParser();
                                new RouteTask().execute(new String[0]);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


    }


    /**
     * Uses the raw AsyncTask type, so doInBackground and onPostExecute take Object and delegate
     * with casts to fetchRoute and drawRoute. Android runs onPreExecute on the main thread, then
     * doInBackground on a worker thread, then onPostExecute on the main thread.
     */
    private class RouteTask extends AsyncTask {

        /**
         * The task's own dialog, separate from the activity's progressDialog field used by
         * sendAddressUpdate.
         */
        private ProgressDialog progressDialog;
        String routeStatus = "";
        MarkerOptions markerOptions = new MarkerOptions();

        /**
         * Runs on the worker thread and stores the directions document in the activity field.
         * routeStatus is set to "Success" once fetchDirections returns, whatever the document
         * holds.
         */
        protected String fetchRoute(String... params) {
            routeDocument = directionsHelper.fetchDirections(originLatLng, destinationLatLng, "driving");
            routeStatus = "Success";
            return routeStatus;
        }

        /**
         * Clears the map, which removes the markers from onMapReady. It then builds a 10-pixel red
         * polyline from the parsed step points, keeps it in routeLine for later redraws, re-adds
         * the destination and origin markers, and centres on the origin at zoom 5.
         */
        protected void drawRoute(String result) {
            map.clear();
            if (routeStatus.equalsIgnoreCase("Success")) {
                ArrayList<LatLng> directionPoints = directionsHelper.parseSteps(routeDocument);
                com.google.android.gms.maps.model.PolylineOptions rectLine = new com.google.android.gms.maps.model.PolylineOptions().width(10.0F).color(Color.RED);

                for (int i = 0; i < directionPoints.size(); i++) {
                    rectLine.add(directionPoints.get(i));
                }
                routeLine = rectLine;
                map.addPolyline(rectLine);
                markerOptions.position(destinationLatLng);
                map.addMarker(markerOptions);
                markerOptions.position(originLatLng);
                map.addMarker(markerOptions);
                markerOptions.draggable(true);
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(originLatLng.latitude, originLatLng.longitude), 5);
                map.animateCamera(cameraUpdate);
            }
            // Closes the dialog opened in onPreExecute, whether or not the route was drawn.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // execute(new String[0]) passes that String array itself as the varargs array, so the
            // cast succeeds. fetchRoute ignores the empty parameters.
            return fetchRoute((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            // o is the routeStatus string returned from fetchRoute.
            drawRoute((String) o);
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(LoadOrder_Activity.this);
            progressDialog.setMessage("Loading route..");
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    /**
     * A result for request code 2 replaces the shown booking with the "object" extra. The views
     * are not refilled here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            booking = (BookingRecord) data.getSerializableExtra("object");
        }
    }

    /**
     * Dispatches clicks by view id. Each navigation case passes the current booking as "object",
     * and most also pass type_id "1". The track_ride case depends on the label onCreate gave
     * actionButton.
     */
    @Override
    public void onClick(View v) {
        Intent i;

        switch (v.getId()) {

            case R.id.support:
              i=new Intent(this,CustmerCareQuatation.class);
                i.putExtra("object", booking);
                startActivity(i);
                break;
            case R.id.track_vendor:
                i=new Intent(this,TrackVendor.class);
                i.putExtra("object", booking);
                i.putExtra("type_id", "1");
                startActivity(i);
                break;
        case R.id.cancel_booking:
        i=new Intent(this,VehicleDetail.class);
        i.putExtra("object", booking);
          i.putExtra("type_id", "1");
            startActivity(i);

            break;
            case R.id.track_ride:
                // With the label EDIT, both branches open the edit dialog. Otherwise (the TRACK
                // label) the user only gets a toast, and only when getPassengerCount equals
                // userId.
                if (actionButton.getText().toString().equalsIgnoreCase("EDIT")) {

                    if(booking.getPassengerCount().equals(userId)){
                        showEditDialog();

                    }else{
                        showEditDialog();
                    }
                } else if (booking.getPassengerCount().equals(userId)) {
                    Toast.makeText(LoadOrder_Activity.this,"Coming Soon",Toast.LENGTH_SHORT).show();

                }
                break;
            case R.id.reply:
                Intent reply_intent=new Intent(this,TripOrderNew.class);
                reply_intent.putExtra("object", booking);
                reply_intent.putExtra("type_id", "1");
                startActivity(reply_intent);
                break;
        }
    }
    /**
     * Inflates the layout, sets up the toolbar, loads the user from the local database, reads the
     * booking from the Intent and fills the views. When a location permission is granted, it
     * checks the location providers, requests the map and sets actionButton's label.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.booking_order_activity);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        updateProfileLayout = (RelativeLayout) findViewById(R.id.updateProfile);
        trackVendorButton = (TextView) findViewById(R.id.track_vendor);
        // Runs on every creation of this screen, so "flag" reads "false" afterwards.
        clearPrefFlag();
       freightPerTonView = (TextView) findViewById(R.id.bale);
        totalFreightView = (TextView) findViewById(R.id.totalFreight);
        truckNoView = (TextView) findViewById(R.id.TruckNo);
       advancePaidView = (TextView) findViewById(R.id.adVancePaid);
        balanceView = (TextView) findViewById(R.id.balance);
        toolbar.setTitle("Order Placed");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back));
        // The back arrow finishes this activity instead of navigating to a parent.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        HashMap<String, String> hashMap = new HashMap<String, String>();
        AppDatabaseHelper db = new AppDatabaseHelper(this);
        // userId from this map is later sent as user_id and compared with
        // booking.getPassengerCount().
        hashMap = db.getUserDetail();
        userEmail = hashMap.get("email");
        userMobile = hashMap.get("mobile");
        userId = hashMap.get("id");
        userName = hashMap.get("username");

        viewQuotesLink = (TextView) findViewById(R.id.view_qutations);
        viewQuotesLink.setOnClickListener(this);
        Intent intent = getIntent();
        // The starting Intent must carry extras, since getExtras() is dereferenced directly. It
        // must also carry a BookingRecord under "object", which nearly every later line uses.
        position = intent.getExtras().getInt("pos");
        booking = (BookingRecord) intent.getSerializableExtra("object");

        // The last two characters of getCurrency are dropped before parsing.
        String reqDate = booking.getCurrency().substring(0, Math.max(0, booking.getCurrency().length() - 2));
        // Math.max keeps the end index at 0 or above. For example, "Mon, Jan 05,9:30PM" becomes
        // "Mon, Jan 05,9:30", and a one-character string becomes "" instead of throwing.
        Log.e("reqDate", "reqDate" + reqDate);
        // Pattern example: "Mon, Jan 05,9:30". The parsed Date is discarded and a failure is only
        // logged, while the date view shows the unmodified getCurrency text.
        SimpleDateFormat format1 = new SimpleDateFormat("EEE, MMM dd,H:mm");
        try {
            format1.parse(reqDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }


        TextView fromTextView = (TextView) findViewById(R.id.from);
        TextView toTextView = (TextView) findViewById(R.id.to);
        TextView dateTextView = (TextView) findViewById(R.id.enquirydate);
        TextView OrderStatusTv = (TextView) findViewById(R.id.order_status);
        OrderStatusTv.setOnClickListener(this);
        TextView OrderRecepitTv = (TextView) findViewById(R.id.order_recepit);
        OrderRecepitTv.setOnClickListener(this);
        TextView enquiryNo = (TextView) findViewById(R.id.enquiryno);

        fromTextView.setText(booking.getDriverPhone());
        toTextView.setText(booking.getDriverId());
        dateTextView.setText(booking.getCurrency());
        enquiryNo.setText("Enquiry No. " + booking.getVehicleColor());

        TextView totalPassengers = (TextView) findViewById(R.id.no_of_vehicle);


        // An empty status shows NA; the goods and weight blocks below follow the same empty-string
        // rule.
        if (booking.getStatus().length() > 0) {
            totalPassengers.setText("Total Book Vehicle: " + booking.getStatus());
        } else {
            totalPassengers.setText("Total Passengers: " + "NA");
        }



        TextView goodsName = (TextView) findViewById(R.id.goods_name);

        if ( booking.getNotes().length() > 0) {
            goodsName.setText("Goods: " +  booking.getNotes());
        } else {
            goodsName.setText("Goods: " + "NA");
        }
        TextView weight = (TextView) findViewById(R.id.weight);
        if (booking.getDurationMinutes().length() > 0) {
            weight.setText("Weight: " +  booking.getDurationMinutes());
        } else {
            weight.setText("Weight: " + "NA");
        }
        freightPerTonView.setText("Freight/Ton(Bale) :" + booking.getCustomerName());
        totalFreightView.setText("Total Freight :" +  booking.getCustomerPhone());
        advancePaidView.setText("Advance Paid :" + booking.getDropLongitude());
        balanceView.setText("Balance :" + booking.getBalance());
        // Float.parseFloat throws NumberFormatException on non-numeric text, and nothing here
        // catches it, so both fields must hold numbers. For example, "500" and "200" give 300.0.
        float balance=Float.parseFloat(booking.getCustomerName())-Float.parseFloat(booking.getCustomerEmail());
        if (balance>0) {
            float balanceBefore = Float.valueOf(balance);
        } else{
            float balanceBefore = Float.valueOf(0);
        }
        truckNoView.setText("Truck No :" + booking.getPickupLatitude());

        TextView vehicle_details = (TextView) findViewById(R.id.vehice_details);
        vehicle_details.setText(booking.getDistanceKm());

        supportButton = (TextView) findViewById(R.id.support);
        supportButton.setOnClickListener(this);


        // Both branches hide supportButton and show trackVendorButton. They differ only in which
        // view gets the "TRACK" label.
        if (booking.isActive()) {
            supportButton.setVisibility(View.GONE);
            supportButton.setText("TRACK");
            trackVendorButton.setVisibility(View.VISIBLE);
        } else {
            supportButton.setVisibility(View.GONE);
            trackVendorButton.setVisibility(View.VISIBLE);
            trackVendorButton.setText("TRACK");
        }

        TextView cancelButton = (TextView) findViewById(R.id.cancel_booking);
        cancelButton.setOnClickListener(this);

        actionButton = (TextView) findViewById(R.id.track_ride);
        actionButton.setOnClickListener(this);
        trackVendorButton.setOnClickListener(this);
        TextView reply=(TextView) findViewById(R.id.reply);
        reply.setOnClickListener(this);
        // Everything below runs only with fine or coarse location granted. Without either, the map
        // is never requested and actionButton keeps its layout text.
        if (android.support.v4.app.ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || android.support.v4.app.ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {


            LocationManager locationManager;
            locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
            try {

                // isProviderEnabled can throw when the provider is not permitted. The empty
                // catches leave the flag false in that case.
                gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            } catch (Exception ex) {
            }


//exceptions will be thrown if provider is not permitted.


            try {
                networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            } catch (Exception ex) {
            }


            // With both providers off, the user may open the system location settings. Cancel just
            // closes the prompt.
            if (!gpsEnabled && !networkEnabled) {
                // notify user

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("This app Wants to change your device Setting: use GPS,WiFi and mobile network for location.");
                builder.setTitle("Use Location?");
                builder.setPositiveButton("Go to setting", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        Intent gpsOptionsIntent = new Intent(
                                android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(gpsOptionsIntent);


                    }
                });
                builder.setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });


                builder.show();
//prompt user to enable location options
            }


            mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
            // onMapReady is called later on the main thread. Until then map is null, and location
            // updates are registered only inside onMapReady.
            mapFragment.getMapAsync(LoadOrder_Activity.this);
            // A tracking status of "0" always gives EDIT. Otherwise TRACK appears only for the
            // user whose id equals getPassengerCount(), and a null userId makes equals false.
            if (booking.getTrackingStatus().equalsIgnoreCase("0")) {
                actionButton.setText("EDIT");
            } else {
                if (booking.getPassengerCount().equals(userId)) {
                    actionButton.setText("TRACK");
                } else {
                    actionButton.setText("EDIT");
                }
            }
        }

    }

    // Location Listener
    @Override
    public void onLocationChanged(Location location) {
        // Getting latitude of the current location
        try {

            // Runs on every network fix. It clears the map, restores the stored route, re-geocodes
            // both addresses, adds the current-position pin and centres on it, then fits the
            // camera to the address markers after the next layout pass. Any exception, including
            // one from a null map or booking, is caught and printed.
            map.clear();
            if (routeLine != null) map.addPolyline(routeLine);


            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
            Log.e("lat","null"+location.getLatitude());
            Log.e("long","null"+location.getLongitude());

            double latitude = location.getLatitude();

            double longitude = location.getLongitude();

            currentLatitude = String.valueOf(latitude);
            currentLongitude = String.valueOf(longitude);


            MarkerOptions marker = new MarkerOptions();
            marker.position(latLng);

            // The current position gets the map_pin1 icon so it stands apart from the default
            // address markers.
            marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pin1));
            MarkerOptions markerto = new MarkerOptions();

            // The geocoder runs again on every fix, on the main thread, because the updates were
            // registered without a Looper from the main thread.
            LatLng p1 = geocodeAddress(LoadOrder_Activity.this, booking.getDriverPhone());
            // The null check comes before toString(), so an unresolved address only leaves its
            // marker out.
            if ((p1 != null) && (p1.toString().length()) > 0) {
                markerto.position(p1);
                Log.e("fromPosition", "" + p1);
            }

            MarkerOptions markerFrom = new MarkerOptions();
            LatLng toPosition = geocodeAddress(LoadOrder_Activity.this, booking.getDriverId());

            if (toPosition != null && toPosition.toString().length() > 0) {
                markerFrom.position(toPosition);
                Log.e("toPosition", "" + toPosition);
            }


            // getPosition() stays null when position() was never called, so an address that failed
            // to geocode adds no marker.
            if (markerto.getPosition() != null) map.addMarker(markerto);
            if (markerFrom.getPosition() != null) map.addMarker(markerFrom);
            map.addMarker(marker);
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 5);
            map.animateCamera(cameraUpdate);


           final List<Marker> markers = new ArrayList<Marker>();
            // These add a second marker at each resolved address. The returned Marker objects are
            // kept to compute the bounds below.
            if (markerto.getPosition() != null) markers.add(map.addMarker(new MarkerOptions().position(new LatLng(markerto.getPosition().latitude, markerto.getPosition().longitude))));
            if (markerFrom.getPosition() != null) markers.add(map.addMarker(new MarkerOptions().position(new LatLng(markerFrom.getPosition().latitude, markerFrom.getPosition().longitude))));

           final View mapView = mapFragment.getView();

            // LatLngBounds.Builder.build() throws when no point was included, so the empty check
            // is required. isAlive() guards against a ViewTreeObserver that can no longer take
            // listeners.
            if (mapView != null && !markers.isEmpty() && mapView.getViewTreeObserver().isAlive()) {
                mapView.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @SuppressWarnings("deprecation")
                            @SuppressLint("NewApi")
                            // We check which build version we are using.
                            @Override
                            public void onGlobalLayout() {
                                // Runs after the next layout pass, when the map view has a size,
                                // which newLatLngBounds needs to fit the bounds.
                                LatLngBounds.Builder builder = new LatLngBounds.Builder();

                                for (Marker marker : markers) {
                                    builder.include(marker.getPosition());
                                }

                                LatLngBounds bounds = builder.build();

                                // The listener removes itself so the camera fits only once per
                                // fix. The pre-Jelly Bean call is the older name of the same
                                // removal.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {

                                    mapView.getViewTreeObserver()
                                            .removeGlobalOnLayoutListener(this);

                                } else {

                                    mapView.getViewTreeObserver()
                                            .removeOnGlobalLayoutListener(this);

                                }

                                // Jumps to show both address markers with 4 px padding, replacing
                                // the animation toward the current position started above. The
                                // current position is not included in the bounds.
                                map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 4));
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Provider state changes are ignored; updates keep coming from NETWORK_PROVIDER while it
     * reports.
     */
    @Override
    public void onProviderDisabled(String arg0) {
    }

    @Override
    public void onProviderEnabled(String arg0) {
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Looks the map fragment up again by id, so mapFragment is set even on resume paths that
        // skipped the permission block in onCreate.
        mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
    }

    @Override
    public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters this listener so no fixes arrive after the activity is gone, when
        // onLocationChanged would otherwise still touch the map.
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        locationManager.removeUpdates(this);
    }


}
