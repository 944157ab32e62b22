/*
 * Shows where a booked order is on a Google map, and reports the device's position for orders that
 * are not active. onCreate shows a description dialog, reads the BookingRecord extra into enquiry,
 * then initViews reads the user id and intent extras, requests the map and posts the
 * vehicle-details request. That response either asks the server for the tracked location (active
 * orders) or geocodes the goods address; both paths end in geocodeAndShow, which geocodes on a
 * worker thread and marks the result on the UI thread. A marker that is placed triggers the
 * frequency request, which sets adminApprove and the static trackingIntervalMs. The fields
 * location, trackNo, adminApprove and googleMap are shared by these callbacks, and the static
 * instance exposes the running activity.
 */
package com.selmevo;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selmevo.ClickListener.LocationService;
import com.selmevo.model.AppDatabaseHelper;
import com.selmevo.model.BookingRecord;
import com.selmevo.model.PreferenceStore;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.loaddial.selmevo.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackVendor extends android.support.v4.app.FragmentActivity implements com.google.android.gms.maps.OnMapReadyCallback {
    Toolbar toolbar;
    /**
     * Stays "0" unless the intent carries a "type_id" extra; it is sent as enq_type in the
     * vehicle-details request.
     */
    String typeId = "0";
    /**
     * Read from the same "object" extra as enquiry; here it only supplies enquiryId.
     */
    BookingRecord selectedOrder;
    com.google.android.gms.maps.GoogleMap googleMap;
    MapFragment mapFragment;
    String enquiryId;
    String userId;
    /**
     * Created in loadVehicleDetails; the error listeners of all four requests dismiss it, so they
     * rely on loadVehicleDetails having run first.
     */
    ProgressDialog progressDialog;
    AppDatabaseHelper userProfile;
    /**
     * location holds the last address string from the server; trackNo stays empty until vehicle
     * details arrive, and an empty trackNo suppresses the tracking and frequency requests.
     */
    String location, trackNo = "";
    /**
     * Only the value "1" lets the polling in startLocationTracking fetch the tracked location; it
     * is replaced by each frequency response.
     */
    String adminApprove = "0";
    /**
     * Blocking call: URL-encodes the address, posts it to the Google geocoding endpoint and reads
     * the body byte by byte. On a protocol or IO error the builder stays empty or partial, parsing
     * fails and an empty JSONObject is returned, so the result is never null. Must run off the
     * main thread.
     */
    public static JSONObject geocodeAddress(String addressStr) {
        StringBuilder builder = new StringBuilder();
        try {
            addressStr = URLEncoder.encode(addressStr, "UTF-8");
            HttpPost httppost = new HttpPost("https://maps.google.com/maps/api/geocode/json?address=" + addressStr + "&sensor=false");
            Log.e("Address", ""+addressStr);
            HttpClient client = new DefaultHttpClient();
            try {
                HttpResponse response;
                builder = new StringBuilder();
                response = client.execute(httppost);
                HttpEntity entity = response.getEntity();
                InputStream stream = entity.getContent();
                int b;
                while ((b = stream.read()) != -1) {
                    builder.append((char) b);
                }
                stream.close();
            } finally {
                // Shutting down in finally releases the client's connections even when the read
                // throws.
                client.getConnectionManager().shutdown();
            }
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        }
        // Fallback returned when the body is not valid JSON, including an empty body after a
        // network failure.
        JSONObject object = new JSONObject();
        try {
            object = new JSONObject(builder.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
    /**
     * Each call starts a new thread for the network read, then posts showLocationOnMap back to the
     * UI thread, where map calls must run.
     */
    private void geocodeAndShow(final String address) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final JSONObject json = geocodeAddress(address);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showLocationOnMap(json);
                        Log.e("json", "" + json);
                    }
                });
            }
        }).start();
    }
    /**
     * Set in onCreate before initViews; isActive() chooses between tracking and geocoding, and its
     * getOrderId and getVehicleColor values feed request parameters.
     */
    BookingRecord enquiry;
    /**
     * Assigned in onCreate and cleared in onDestroy only if it still points at this activity, so
     * an older instance being destroyed does not clear a newer one.
     */
    public static TrackVendor instance;
    /**
     * Posts the coordinates as one "lat,lng" string with the order id. Example: 12.5 and 77.6 give
     * langlong "12.5,77.6". Success is silent; only status 0 shows a toast.
     */
    private void sendLocationUpdate(final double latitude, final double longitude){

        String url = "https://cargo-portal.example/api/customer/order_location_update.php?key=API_KEY_PLACEHOLDER";
        com.android.volley.toolbox.StringRequest postRequest = new com.android.volley.toolbox.StringRequest(1, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Responseforupdat", response);
                        try {
                            JSONObject object = new JSONObject(response);
                            int status = object.getInt("status");
                            if (status == 0) {
                                Toast.makeText(TrackVendor.this, "Try After Some Time", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e("Error.Response", e.toString());

                        }

                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("langlong", String.valueOf(latitude) + "," + String.valueOf(longitude));
                params.put("order_id", enquiry.getOrderId());
                Log.e("params", "null" + params.toString());
                return params;
            }
        };
        // 12.5 s socket timeout, zero retries and backoff multiplier 0, so a failed request goes
        // straight to the error listener.
        postRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(12500, 0, 0));
        AppController.getInstance().addToRequestQueue(postRequest);
    }
    /**
     * Posts track_no; on status 1 stores response.location and, if it is non-empty, geocodes it.
     * That path ends in showLocationOnMap, which then requests the frequency. Missing keys raise
     * JSONException, which is only logged.
     */
    private void fetchTrackedLocation(final String trackNo) {
        String url = "https://cargo-portal.example/api/customer/track_vendor_location.php?key=API_KEY_PLACEHOLDER";
        com.android.volley.toolbox.StringRequest postRequest = new com.android.volley.toolbox.StringRequest(1, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Response", response);
                        try {
                            JSONObject object = new JSONObject(response);
                            int status = object.getInt("status");
                            if (status == 1) {
                                JSONObject object1 = object.getJSONObject("response");
                                location = object1.getString("location");

                                // An empty location leaves the map as it was.
                                if (!location.equalsIgnoreCase("")) {
                                    geocodeAndShow(location);
                                }
                            } else if (status == 0) {
                                Toast.makeText(TrackVendor.this, "Try After Some Time", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e("Error.Response", e.toString());

                        }

                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("track_no", trackNo);
                Log.e("params", "null" + params.toString());
                return params;
            }
        };
        postRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(12500, 0, 0));
        AppController.getInstance().addToRequestQueue(postRequest);
    }
    /**
     * Static, so it keeps its value across activity instances; it stays unchanged when the
     * frequency is empty or its unit is not recognised.
     */
    public static int trackingIntervalMs;
    /**
     * Posts track_no and enq_id, taken from getVehicleColor() like enquiryId. Parses a frequency
     * into trackingIntervalMs and stores adminApprove.
     */
    private void fetchVehicleFrequency(final String trackNo) {
        String url = "https://cargo-portal.example/api/customer/get_vechile_frequency.php?key=API_KEY_PLACEHOLDER";
        com.android.volley.toolbox.StringRequest postRequest = new com.android.volley.toolbox.StringRequest(1, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Response", response);
                        try {
                            JSONObject object = new JSONObject(response);
                            int status = object.getInt("status");
                            if (status == 1) {
                                JSONObject object1 = object.getJSONObject("response");
                                String frequency = object1.getString("frequency");
                                // Stored before the frequency check, so it updates even when the
                                // frequency is empty.
                                adminApprove = object1.getString("adminApprove");
                                if (frequency != null && !frequency.equalsIgnoreCase("")) {
                                    // frequency comes as "<amount> <unit>"
                                    String[] freqTimeAr = frequency.split(" ");
                                    // Precondition: an integer amount and a unit separated by one
                                    // space, or the indexing and parseInt calls below throw.
                                    String freq = freqTimeAr[0];
                                    String freqDuratn = freqTimeAr[1];
                                    if(freqDuratn.equalsIgnoreCase("min")){
                                        // Example: "15 min" gives 15*60*1000 = 900000 ms.
                                        trackingIntervalMs = Integer.parseInt(freq)*60*1000;
                                    }
                                    else if(freqDuratn.equalsIgnoreCase("hr")){
                                        // Example: "2 hr" gives 7200000 ms; the int product fits
                                        // only up to 596 hours.
                                        trackingIntervalMs = Integer.parseInt(freq)*60*60*1000;
                                    }
                                    else if(freqDuratn.equalsIgnoreCase("days")){
                                        // Example: "1 days" gives 86400000 ms; 24 days (2073600000
                                        // ms) is the largest amount that fits in an int.
                                        trackingIntervalMs = Integer.parseInt(freq)*60*60*24*1000;
                                    }
                                    else if(freqDuratn.equalsIgnoreCase("sec")){
                                        // The "sec" amount is converted from seconds to ms.
                                        trackingIntervalMs = Integer.parseInt(freq)*1000;
                                    }
                                }
                            } else if (status == 0) {
                                Toast.makeText(TrackVendor.this, "Try After Some Time", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e("Error.Response", e.toString());

                        }

                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("track_no", trackNo);
                params.put("enq_id", enquiry.getVehicleColor());
                Log.e("params", "null" + params.toString());
                return params;
            }
        };
        postRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(12500, 0, 0));
        AppController.getInstance().addToRequestQueue(postRequest);
    }
    /**
     * Reads the intent and local user data before calling loadVehicleDetails last, because that
     * request's parameters use typeId, enquiryId and userId.
     */
    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Order Placed");
        toolbar.setNavigationIcon(this.getResources().getDrawable(R.drawable.ic_arrow_back));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();
        // Precondition: the launching intent carries a BookingRecord under "object";
        // getVehicleColor() is called on it at once.
        selectedOrder = (BookingRecord) intent.getSerializableExtra("object");
        enquiryId = selectedOrder.getVehicleColor();
        userProfile = new AppDatabaseHelper(TrackVendor.this);
        HashMap<String, String> user = new HashMap<String, String>();
        // userId is the "id" entry of the stored user details.
        user = userProfile.getUserDetail();
        userId = user.get("id");
        if(intent.hasExtra("type_id")){
            typeId = intent.getStringExtra("type_id");
        }
        mapFragment = (MapFragment) getFragmentManager()
                .findFragmentById(R.id.map);
        // The callback is onMapReady below, which stores googleMap; until then showLocationOnMap
        // returns false.
        mapFragment.getMapAsync(this);

        loadVehicleDetails();
    }
    /**
     * Shows a non-cancelable progress dialog and posts userid, enq_id, type "2" and enq_type. On
     * status 1 it stores goods_location and vehicletrackno, then follows one of two branches
     * depending on whether the order is active.
     */
    private void loadVehicleDetails() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("please wait..");
        progressDialog.setCancelable(false);
        progressDialog.show();

        String url = "https://cargo-portal.example/api/customer/customer_vechile_view.php?key=API_KEY_PLACEHOLDER";
        com.android.volley.toolbox.StringRequest postRequest = new com.android.volley.toolbox.StringRequest(1, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissed before parsing, so the dialog closes even when the body is not
                        // valid JSON.
                        progressDialog.dismiss();
                        Log.e("Response", response);
                        try {
                            JSONObject object = new JSONObject(response);
                            int status = object.getInt("status");
                            if (status == 1) {
                                JSONObject object1 = object.getJSONObject("response");
                                location = object1.getString("goods_location");
                                trackNo = object1.getString("vehicletrackno");
                                // Active orders follow the vehicle's track number; other orders
                                // show the goods location. An active order with an empty trackNo
                                // shows nothing.
                                if(enquiry.isActive()) {
                                    if (!trackNo.equalsIgnoreCase("")) {
                                        fetchTrackedLocation(trackNo);
                                    }
                                }else {
                                    if (!location.equalsIgnoreCase("")) {
                                        geocodeAndShow(location);
                                    }
                                }
                            } else if (status == 0) {
                                Toast.makeText(TrackVendor.this, "Try After Some Time", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e("Error.Response", e.toString());

                        }

                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("userid", userId);
                params.put("enq_id", enquiryId);
                params.put("type", "2");
                params.put("enq_type", typeId);

                Log.e("params", "null" + params.toString());
                return params;
            }
        };
        postRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(12500, 0, 0));
        AppController.getInstance().addToRequestQueue(postRequest);
    }

    /**
     * Builds a title-less, full-width dialog with a transparent background, shows it, and records
     * in PreferenceStore that it was shown. Both the close icon and cancelling dismiss it.
     */
    private void showDescriptionDialog(){
        final Dialog dialog = new Dialog(TrackVendor.this);
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_description);
        ImageView close = (ImageView)dialog.findViewById(R.id.close);
        TextView desc = (TextView)dialog.findViewById(R.id.desc);
        LinearLayout lay2 = (LinearLayout)dialog.findViewById(R.id.lay2);
        LinearLayout lay = (LinearLayout)dialog.findViewById(R.id.lay);
        LinearLayout view = (LinearLayout) dialog.findViewById(R.id.lyr_popUpScreen);
        view.setVisibility(View.VISIBLE);
        WindowManager.LayoutParams lp =  new WindowManager.LayoutParams();
        // Copies the window's current attributes first, so only height, width and gravity are
        // overridden.
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        // Saved as soon as the dialog is shown, not when it is closed.
        PreferenceStore.getInstance(this).saveBoolean(PreferenceStore.vehicleMainKey, true);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
    }
    /**
     * For an active order, a Timer first fires after 2 s and then every 5 s until googleMap is
     * set; at that tick it fetches once if trackNo is non-empty and adminApprove is "1", then
     * cancels. For any other order it posts the given coordinates to the server.
     */
    public void startLocationTracking(final double latitude, double longitude){
        Log.e("HELLOOOOO", "BFJDG" + latitude + "," + latitude);
        if(enquiry.isActive()) {
            try {
                if (enquiry.isActive()) {
                    // Waits for the map to be ready, then refreshes the vehicle location once
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        public void run() {
                            try {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (googleMap != null) {
                                            if (!trackNo.equalsIgnoreCase("") && adminApprove.equalsIgnoreCase("1")) {
                                                fetchTrackedLocation(trackNo);
                                            }
                                            // Cancelled whether or not the fetch ran, so each call
                                            // performs at most one fetch; while the map is null
                                            // the timer keeps ticking.
                                            timer.cancel();
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 2000, 5000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(!enquiry.isActive()){
            sendLocationUpdate(latitude, longitude);
        }
    }
    /**
     * Stores the map handle; a geocode result that arrives before this point is dropped, not
     * retried.
     */
    @Override
    public void onMapReady(com.google.android.gms.maps.GoogleMap googleMap) {
        this.googleMap = googleMap;
    }

    /**
     * Uses only the first geocoding result. A missing or empty "results" array throws
     * JSONException, which returns false. This includes the empty object that geocodeAddress
     * returns on failure. Returns false while googleMap is still null.
     */
    public boolean showLocationOnMap(JSONObject object){
        if (googleMap == null) {
            return false;
        }
        // Clearing before parsing keeps at most one marker, and leaves the map empty if parsing
        // then fails.
        googleMap.clear();
        double lng, lat;
        boolean result = false;

        try {
            lng = ((JSONArray)object.get("results")).getJSONObject(0)
                    .getJSONObject("geometry").getJSONObject("location")
                    .getDouble("lng");

            lat = ((JSONArray)object.get("results")).getJSONObject(0)
                    .getJSONObject("geometry").getJSONObject("location")
                    .getDouble("lat");


            Log.e("latlong", lng + "," + lat);
            com.google.android.gms.maps.model.MarkerOptions marker = new com.google.android.gms.maps.model.MarkerOptions();
            marker.position(new LatLng(lat, lng));
            googleMap.addMarker(marker);


            // Centres the camera on the marker at zoom 8.
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(lat, lng)).zoom(8.0F).build();
            googleMap.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(cameraPosition));

            // Each successfully shown location requests the frequency again.
            if(!trackNo.equalsIgnoreCase("")){
                fetchVehicleFrequency(trackNo);
            }
            result = true;
        } catch (JSONException e) {
            result = false;
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.track_vendor);
        // Permits every operation on the main thread. geocodeAddress performs a blocking network
        // read and is run on a worker thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // Set before initViews so code holding the static reference sees this activity during
        // setup.
        instance  = this;
        showDescriptionDialog();
        SelmeVoMain.enabled = false;
        // Must come before initViews, because the vehicle-details response reads
        // enquiry.isActive().
        enquiry = (BookingRecord) getIntent().getSerializableExtra("object");
        initViews();
        startService(new Intent(this, LocationService.class));
    }
    @Override
    public void onResume() {
        super.onResume();
        // Requests the map again on each resume and replaces googleMap with the handle delivered.
        mapFragment = (MapFragment) getFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(new com.google.android.gms.maps.OnMapReadyCallback() {
            @Override
            public void onMapReady(com.google.android.gms.maps.GoogleMap map) {
                googleMap = map;

            }
        });
    }
    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
