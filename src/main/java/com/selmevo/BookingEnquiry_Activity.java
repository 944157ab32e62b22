/*
 * Shows one booking enquiry, lets the signed-in user act on it, and draws a map with the route
 * between the enquiry's two addresses and the device's position. onCreate reads the user from the
 * local database and the enquiry from the launching intent, then sets the button labels. onClick
 * later reads those same labels to choose between replying, quoting, cancelling, deleting, opening
 * the terms or opening the main screen. When the map is ready, onMapReady geocodes both addresses,
 * starts network location updates and runs RouteTask in the background. Each location update
 * redraws the stored route and markers. Cancel and delete requests go through Volley via
 * AppController's queue, and their results are shown as toasts or passed back as the activity
 * result.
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
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;

public class BookingEnquiry_Activity extends AppCompatActivity implements
        LocationListener, View.OnClickListener, OnMapReadyCallback {

    /**
     * Assigned in onMapReady. RouteTask and onLocationChanged only draw on it after that point.
     */
    GoogleMap map;
    /**
     * Written by RouteTask on its background thread and read back in onPostExecute on the UI
     * thread.
     */
    Document routeDocument;
    /**
     * Stores the drawn route so that onLocationChanged can add it again after map.clear() removes
     * everything.
     */
    PolylineOptions routePolyline;
    /**
     * Geocoded start and destination, set in onMapReady and read by RouteTask both for the
     * directions request and for placing markers.
     */
    LatLng fromLatLng, toLatLng;
    LatLng currentLatLng;
    /**
     * String copies of the latest fix, overwritten on each onLocationChanged call.
     */
    String longitude, latitude;
    final int earthRadiusKm = 6371;
    /**
     * The enquiry being shown. It comes from the "object" intent extra and is replaced in
     * onActivityResult for request code 2.
     */
    BookingRecord enquiry;
    DirectionsParser routeHelper;
    /**
     * Shared by deleteEnquiry and cancelBooking. Each call creates a new dialog, and the Volley
     * callbacks dismiss it.
     */
    ProgressDialog progressDialog;
    ArrayList<ThreeFieldRecord> enquiryItems = new ArrayList<ThreeFieldRecord>();
    Toolbar toolbar;
    /**
     * The "pos" extra from the caller. It is sent back in the result intent when a delete
     * succeeds.
     */
    int position;
    /**
     * onCreate sets the text of replyButton and trackButton, and onClick branches on that text, so
     * both places must use the same labels.
     */
    TextView replyButton, viewQuotationsButton, trackButton;
    RelativeLayout updateProfileLayout;
    /**
     * Loaded from AppDatabaseHelper in onCreate. userId is compared with getPassengerCount to
     * decide whether the enquiry belongs to this user.
     */
    String userId, email, username, mobile;
    MapFragment mapFragment;
    /**
     * Set in onCreate from LocationManager. Both stay false when the provider check throws.
     */
    boolean gpsEnabled = false;
    boolean networkEnabled = false;


    /**
     * Writes "flag"="true" into the private "pref" preferences. commit() writes synchronously, so
     * the value is stored before onCreate continues.
     */
    private void setFlag() {
        SharedPreferences sharedPref = getSharedPreferences("pref",
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("flag", "true");
        editor.commit();
    }

    // Deletes an enquiry that was created by another user.
    private void deleteEnquiry() {
        // The value from getPickupCity is sent as enquiry_id. onCreate shows the same value as
        // "Enquiry No.".
        final String enquiryId = enquiry.getPickupCity();

        // The dialog cannot be cancelled, so the user waits until either Volley callback dismisses
        // it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("please wait..");
        progressDialog.setCancelable(false);
        progressDialog.show();

        StringRequest strReq = new StringRequest(Request.Method.POST, "https://freightway.example/api/customer/delete_enquiry.php",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // The dialog is dismissed before parsing, so a JSONException does not
                        // leave it on screen. In that case the user sees no message.
                        progressDialog.dismiss();
                        Log.e("Response", response);
                        try {
                            JSONObject jobj = new JSONObject(response);
                            int status;
                            status = jobj.getInt("status");
                            String meg = jobj.getString("meg");
                            // Status 1 closes the screen and status 0 shows the server's "meg"
                            // text. Any other status value leaves the screen unchanged with
                            // nothing shown.
                            if (status == 1) {
                                Toast.makeText(BookingEnquiry_Activity.this, "Enquiry is Cancelled", Toast.LENGTH_LONG).show();
                                Intent returnIntent = new Intent();
                                returnIntent.putExtra("succes", "success");
                                returnIntent.putExtra("position", position);
                                // Result code 2 carries the "position" extra, so the caller knows
                                // which list row to update.
                                setResult(2, returnIntent);
                                finish();
                            } else if (status == 0) {
                                Log.e("sucess", "0");
                                Toast.makeText(BookingEnquiry_Activity.this, "" + meg, Toast.LENGTH_LONG).show();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }

                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Log.d("Error.Response", "" + error);
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the POST body. It sends the current userId and
                // the enquiry id, plus a fixed "key" field.
                Map<String, String> veparams = new HashMap<String, String>();
                veparams.put("user_id", userId);
                veparams.put("enquiry_id", enquiryId);
                Log.e("veparams", "null" + veparams.toString());
                veparams.put("key", "YOUR_API_KEY");
                return veparams;
            }
        };

        // Sets a 12500 ms timeout with 0 retries and a 0.0 backoff. A slow server therefore
        // produces exactly one error callback after about 12.5 seconds.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                12500, 0,
                0.0f));
        AppController.getInstance().addToRequestQueue(strReq);

    }


    private void cancelBooking() {
        // Uses the same getPickupCity value as deleteEnquiry, but sends it as book_id.
        final String bookId = enquiry.getPickupCity();

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("please wait..");
        progressDialog.setCancelable(false);
        progressDialog.show();

        StringRequest strReq = new StringRequest(Request.Method.POST, "https://freightway.example/api/book/customer_cancel_book_vehicle.php",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        progressDialog.dismiss();
                        Log.e("Response", response);
                        try {
                            JSONObject jobj = new JSONObject(response);
                            int status;
                            status = jobj.getInt("status");
                            // This endpoint's text is read from "message", not "meg". If the key
                            // is missing, the JSONException path runs and no toast appears.
                            String meg = jobj.getString("message");
                            // Both status values only show the server text. The activity stays
                            // open and sets no result, unlike a successful delete.
                            if (status == 1) {
                                Toast.makeText(BookingEnquiry_Activity.this, "" + meg, Toast.LENGTH_LONG).show();
                            } else if (status == 0) {
                                Log.e("sucess", "0");
                                Toast.makeText(BookingEnquiry_Activity.this, "" + meg, Toast.LENGTH_LONG).show();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }

                    }

                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Log.d("Error.Response", "" + error);
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> veparams = new HashMap<String, String>();
                // Only book_id and the key field are posted; user_id is not sent for a cancel.
                veparams.put("book_id", bookId);
                Log.e("veparams", "null" + veparams.toString());
                veparams.put("key", "YOUR_API_KEY");
                return veparams;
            }
        };

        strReq.setRetryPolicy(new DefaultRetryPolicy(
                12500, 0,
                0.0f));
        AppController.getInstance().addToRequestQueue(strReq);

    }

    // Returns null when the address cannot be resolved.
    public LatLng geocode(Context mContext, String strAddress) {

        // p1 stays null unless a result is found and read without an exception.
        LatLng p1 = null;

        Geocoder coder = new Geocoder(mContext);
        List<Address> address;

        try {
            // Asks for up to 5 matches and uses only the first. An empty list makes get(0) throw,
            // the catch swallows it and null is returned. Geocoder runs synchronously on the
            // calling thread, which here is the UI thread.
            address = coder.getFromLocationName(strAddress, 5);
            if (address != null) {
                Address location = address.get(0);
                double lng = location.getLatitude();
                lng = location.getLongitude();
                p1 = new LatLng(location.getLatitude(),
                        location.getLongitude());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return p1;

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored so that RouteTask and onLocationChanged can draw on the map later.
        map = googleMap;
        // On Android M and above, setup runs only with fine location permission; without it
        // nothing at all is drawn. Below M, the else branch runs the same steps with no check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                map.setMyLocationEnabled(false);

                try {
                    LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
                    // Asks for network location updates at least 1 ms and 1 m apart, which in
                    // practice means nearly every fix reaches onLocationChanged.
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1, 1, this);

                    // getDriverPhone and getDriverId are the same texts onCreate shows in the
                    // "from" and "to" views. Each is geocoded here as a start or end point.
                    fromLatLng = geocode(this, enquiry.getDriverPhone());
                    toLatLng = geocode(this, enquiry.getDriverId());
                    MarkerOptions fromMarker = new MarkerOptions();
                    fromMarker.position(fromLatLng);
                    fromMarker.draggable(true);
                    map.addMarker(fromMarker);
                    // addMarker reads the options when it is called, so reusing one MarkerOptions
                    // object gives a first marker at the start and a second at the destination.
                    fromMarker.position(toLatLng);
                    map.addMarker(fromMarker);
                    // Centres on the start point at zoom 6. If fromLatLng is null, this line
                    // throws a NullPointerException, the catch logs it, and RouteTask never
                    // starts.
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                            new LatLng(fromLatLng.latitude,
                                    fromLatLng.longitude), 6);
                    map.animateCamera(cameraUpdate);
                    // routeHelper must exist before the task runs, because computeRoute and
                    // onRouteDrawn both use it.
                    routeHelper = new DirectionsParser();
                    new RouteTask().execute(new String[0]);

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        } else {
            // Same sequence as the permission-checked branch above. Keep the two in step when
            // changing either one.
            map.setMyLocationEnabled(false);

            try {
                LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1, 1, this);

                fromLatLng = geocode(this, enquiry.getDriverPhone());
                toLatLng = geocode(this, enquiry.getDriverId());
                MarkerOptions fromMarker = new MarkerOptions();
                fromMarker.position(fromLatLng);
                fromMarker.draggable(true);
                map.addMarker(fromMarker);
                fromMarker.position(toLatLng);
                map.addMarker(fromMarker);
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                        new LatLng(fromLatLng.latitude,
                                fromLatLng.longitude), 6);
                map.animateCamera(cameraUpdate);
                routeHelper = new DirectionsParser();
                new RouteTask().execute(new String[0]);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    // Fetches the driving route between the enquiry's two addresses and draws it on the map.
    private class RouteTask extends AsyncTask {

        /**
         * Starts empty and is set to "Success" by computeRoute. onRouteDrawn draws the route only
         * when it holds that value.
         */
        String status = "";
        MarkerOptions routeMarker = new MarkerOptions();
        /**
         * This is the task's own dialog and hides the activity's field of the same name, so the
         * "Loading route.." dialog is independent of the delete and cancel dialogs.
         */
        private ProgressDialog progressDialog;

        /**
         * Runs on the background thread. status becomes "Success" once fetchDirections returns,
         * whatever document it returns.
         */
        protected String computeRoute(String... args) {

            routeDocument = routeHelper.fetchDirections(fromLatLng, toLatLng, "driving");
            status = "Success";
            return status;
        }

        /**
         * The raw AsyncTask hands over an Object[]. execute(new String[0]) passes a String[], so
         * the cast to String[] holds.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            return computeRoute((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // The result is the status string from computeRoute, passed on so the route is drawn
            // on the UI thread.
            onRouteDrawn((String) result);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the loading dialog appears before
            // the directions request starts.
            progressDialog = new ProgressDialog(BookingEnquiry_Activity.this);
            progressDialog.setMessage("Loading route..");
            if (progressDialog != null && !progressDialog.isShowing())
                progressDialog.show();
        }

        protected void onRouteDrawn(String result) {
            // Clears the markers that onMapReady placed. Both are added again below after the
            // route is drawn.
            map.clear();

            if (status.equalsIgnoreCase("Success")) {

                ArrayList<LatLng> route = routeHelper.parseSteps(routeDocument);
                PolylineOptions mPolylineOptions = new PolylineOptions().width(10.0f).color(Color.RED);

                for (int i = 0; i < route.size(); i++) {
                    mPolylineOptions.add(route.get(i));
                }

                map.addPolyline(mPolylineOptions);
                // Saved so the next location update can redraw this same line after clearing the
                // map.
                routePolyline = mPolylineOptions;

                // One options object is again reused: the first marker goes at the destination,
                // the second at the start.
                routeMarker.position(toLatLng);
                map.addMarker(routeMarker);
                routeMarker.position(fromLatLng);
                map.addMarker(routeMarker);
                routeMarker.draggable(true);
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                        new LatLng(fromLatLng.latitude,
                                fromLatLng.longitude), 6);
                map.animateCamera(cameraUpdate);

            }
            // Runs whether or not the route was drawn, so the dialog is always closed once the
            // task finishes.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        try {
            // Clears the whole map on every fix and then rebuilds it from routePolyline and
            // freshly placed markers.
            map.clear();
            if (routePolyline != null) {
                map.addPolyline(routePolyline);
            }

            // latitude and longitude
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            LatLng latLng = new LatLng(location.getLatitude(),
                    location.getLongitude());
            // currentLatLng and the string fields below always hold the latest fix.
            currentLatLng = new LatLng(location.getLatitude(),
                    location.getLongitude());
            Log.e("lat", "null" + location.getLatitude());
            Log.e("long", "null" + location.getLongitude());

            this.latitude = String.valueOf(latitude);
            this.longitude = String.valueOf(longitude);
            // create marker
            MarkerOptions currentMarker = new MarkerOptions();

            currentMarker.position(latLng);
            // The device position uses the map_pin1 drawable, which sets it apart from the default
            // start and end markers.
            currentMarker.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pin1));

            MarkerOptions fromMarkerOptions = new MarkerOptions();
            // Both addresses are geocoded again on every update. A null result means that marker
            // is not added.
            LatLng fromPosition = geocode(this, enquiry.getDriverPhone());
            if (fromPosition != null && fromPosition.toString().length() > 0) {
                if (fromPosition != null) {
                    fromMarkerOptions.position(fromPosition);
                    Log.e("fromPosition", "" + fromPosition);
                }
            }
            MarkerOptions toMarkerOptions = new MarkerOptions();
            LatLng toPosition = geocode(this, enquiry.getDriverId());
            if (toPosition != null && toPosition.toString().length() > 0) {
                if (toPosition != null) {
                    toMarkerOptions.position(toPosition);
                    Log.e("toPosition", "" + toPosition);
                }
            }
            // The list holds the start, destination and current markers that were placed. The
            // bounds built from them frame all of these points.
            final List<Marker> markers = new ArrayList<Marker>();
            // The current-position marker is always added, so the bounds builder has at least one
            // point. LatLngBounds.Builder.build() throws when it has none.
            if (fromPosition != null) {
                markers.add(map.addMarker(fromMarkerOptions));
            }
            if (toPosition != null) {
                markers.add(map.addMarker(toMarkerOptions));
            }
            Marker now = map.addMarker(currentMarker);
            markers.add(now);

            // getView() is null before the fragment has built its view. In that case the camera is
            // not moved for this fix.
            final View mapView = mapFragment.getView();
            if (mapView != null && mapView.getViewTreeObserver().isAlive()) {
                // newLatLngBounds with padding needs the map to have a size, so the camera move
                // waits for a layout pass.
                mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressWarnings("deprecation")
                    @SuppressLint("NewApi")
                    @Override
                    public void onGlobalLayout() {

                        LatLngBounds.Builder builder = new LatLngBounds.Builder();
                        for (Marker marker : markers) {
                            builder.include(marker.getPosition());
                        }

                        final LatLngBounds bounds = builder.build();
                        // Before API 16 only the deprecated removal method exists
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            // The listener removes itself on its first call, so it runs once for
                            // each registration. Every location update registers a new one.
                            mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }

                        // Fits all markers with 50 px of padding. For example, one marker alone
                        // gives zero-size bounds, and the camera centres on that point.
                        map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));

                    }
                });
            }

        } catch (Exception e) {
            // Any failure during redraw, such as a geocoding or map error, is logged and the next
            // fix tries again.
            e.printStackTrace();
        }
    }

    public void showSnackbar(String title) {

        // Snackbar.make needs a view from this layout to find its parent. spinnerLayout must exist
        // in bookingenquiry_activity, or this throws.
        Snackbar snackbar = Snackbar.make((LinearLayout) findViewById(R.id.spinnerLayout), "" + title, Snackbar.LENGTH_LONG);

        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(getResources()
                .getColor(R.color.colorola));
        TextView textView = (TextView) snackbarView
                .findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.BLACK);
        textView.setGravity(Gravity.CENTER);
        textView.setMaxLines(5);

        // The cast must match the snackbar's layout params type, or a ClassCastException is
        // thrown.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) snackbarView
                .getLayoutParams();
        // Sets the snackbar 120 px up from the bottom with a fixed height of 200 px.
        // setMaxLines(5) fits the longer status messages into that height.
        params.bottomMargin = 120;
        params.height = 200;
        snackbarView.setLayoutParams(params);
        snackbar.show();
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    /**
     * Returns "" for null or for the text "null" in any letter case, so "NULL" becomes "". Any
     * other string is returned unchanged.
     */
    public String nullToEmpty(String data) {

        if (data == null || data.equalsIgnoreCase(null)
                || data.equalsIgnoreCase("null")) {
            data = "";
        }
        return data;

    }

    public void showTermsDialog() {

        final Dialog dialog = new Dialog(BookingEnquiry_Activity.this);

        dialog.setCancelable(true);

        // requestWindowFeature must be called before setContentView, or Android throws when the
        // feature is requested.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_rate_card);
        ListView listView = (ListView) dialog.findViewById(R.id.ListFavriouts);

        ImageView image = (ImageView) dialog.findViewById(R.id.backArrow);
        final TextView doc = (TextView) dialog.findViewById(R.id.doc);
        TextView submit = (TextView) dialog.findViewById(R.id.submit);
        final CheckBox cb_terms = (CheckBox) dialog.findViewById(R.id.cb);
        View termCondiView = dialog.findViewById(R.id.termCondiView);

        // Html.fromHtml turns each <br> into a line break, which gives the numbered terms one per
        // line in the TextView.
        doc.setText(Html
                .fromHtml(
                        "" +
                                "<!DOCTYPE html><html><body>1.After clicking on “confirm” your enquiry gets created and our unique match making engine circulates your enquiry to give you 3 best, competitive quotes<br>2.Your quotes will appear in your “Quotations” tab from where you can select one and make advance payment<br>3.Your payment is safe with us and in our escrow account. We release your payment to vendor only after your confirmation<br>4.Freightway shall not be responsible for goods loaded onto the truck or regarding any happening with those goods. Our responsibility is limited upto introduction of the vehicle and to settle the freight charges, etc as broker<br>5.Freightway does not stand as surety for driver or owner of the truck engaged by the firm on your behalf<br>6.The driver or owner of the truck will be responsible for the carriage of the goods.<br>7.Freightway is not a party contract for the carriage of the goods<br>8.Freightway shall not be responsible for shortage of goods, theft, pilferage, leakage, breakage caused due to poor packaging, accidents, bad weather, strike, riots or disturbances or any political condition or whatsoever other circumstances.<br>9.Goods are packed and transported at owners or consignors risk<br>10.Consignor is liable for consequences arising out of incorrect declaration of the contents of the consignment.<br>11.The original copy of the consignment note should be considered by the consignee handed by duly authorized representative at the time of delivery at destination<br>12.Freightway shall not be responsible in any event of goods being detained or confiscated by government<br>13.Freightway reserves right to refuse to accept the goods for despatch without any reason whatsoever<br>14.Freightway has rights to send / transfer the goods by any other truck or services and all the terms &amp; conditions mentioned here in shall apply and even consignor shall be deemed to have entered into contract with such other agency and will have right to claim damages only against such agency and any liability of the company, by virtue of the contract would be ceased to exist.<br>15.Freightway reserves right to sell in public action the consignment, other perishable that lying delivered at station for more than 15 days after sending with due notice to the party consignee of consignor as the case may be by post. In case the perishable lying undelivered, Freightway reserves the right to sell it at any rate after receipt in public action without notice to party or consignee.<br>16.Freightway is not liable for re-booking of consignment<br>17.Insurance will be made by consignor or consignee party<br>18.We are only mediator, that is for deciding freight only<br>19.If the goods does not reach the destination within 15 days, the sender should send regd. Notice to Freightway otherwise Freightway will not be responsible for claim thereafter on any account<br>20.Please satisfy yourself and check all the documents of the truck before it leaves from your end<br>21.If the value of shortage of goods delivered is more than the truck freight, please do not release the truck from unloading point until your claim is settled.<br>22.Freightway does not guarantee delivery within any specified time and shall not be liable for any delay in transport or delivery and thus no claim for compensation will be considered or damages shall be payable<br>23.The consignor understands that Freightway is merely a Transport Contractor on commission basis and not a goods carrier. Any damages if are to be claimed, can be claimed from the concerned truck owner and/or service agency and not from Freightway under any circumstances.<br>24.All matters subject to Mumbai / Navi Mumbai jurisdiction only<br>25.If you do not agree for any of the above terms and detailed Terms &amp; Conditions available on website, please return our truck and do not proceed. You may abort / cancel / delete your enquiry.<br></p>\n" +
                                "</body>\n" +
                                "</html>\n" +
                                " "));
        // Linkify works on the text already set, so it must run after setText to make web
        // addresses in the terms clickable.
        Linkify.addLinks(doc, Linkify.WEB_URLS);

        // Copies the current window attributes, then sets full width, wrapped height and
        // horizontal centring before applying them.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        dialog.getWindow().setAttributes(lp);
        // A transparent window background lets the dialog layout's own background show, without
        // the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        dialog.show();

        termCondiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://freightway.example/terms"));
                startActivity(browserIntent);
            }
        });
        // The submit button colour reflects the checkbox: #303F9F when checked, #FF5B66AC when
        // unchecked.
        cb_terms
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {

                            submit.setBackgroundColor(Color
                                    .parseColor("#303F9F"));

                        } else {

                            submit.setBackgroundColor(Color
                                    .parseColor("#FF5B66AC"));
                        }
                    }
                });

        // The dialog only closes through submit once the terms are accepted
        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // While the box is unchecked, submit does nothing. Back or an outside tap still
                // closes the dialog, since it is cancelable.
                if (cb_terms.isChecked()) {

                    dialog.dismiss();

                }
            }
        });

        // On cancel, such as back or an outside tap, the dialog is dismissed with no further
        // action.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface di) {
                di.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 2, the enquiry is replaced with the "object" extra. data must be
        // non-null here, because it is dereferenced directly.
        if (requestCode == 2) {

            enquiry = (BookingRecord) data
                    .getSerializableExtra("object");
        }
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();

        switch (id) {
            // Opens the quotations screen with the current enquiry and a fixed product label.
            case R.id.view_qutations:
                final Intent profit = new Intent(BookingEnquiry_Activity.this,
                        QuotationScreen.class);
                profit.putExtra("object", enquiry);
                profit.putExtra("product", "Book Vehicle");
                startActivity(profit);
                break;
            case R.id.reply:


                // onCreate sets the label "CANCELLED" when getPaymentMode is not "0". That label
                // stops every reply action before the ownership checks below run.
                if (replyButton.getText().toString().trim().equalsIgnoreCase("CANCELLED"))

                {

                    showSnackbar("This enquiry is cancelled by the customer");

                    break;
                }

                // The enquiry belongs to another user when getPassengerCount differs from the
                // signed-in userId. Only then can the user reply or quote.
                if (!enquiry.getPassengerCount()
                        .equals(userId)) {

                    // getReturnTime "0" means no quote has been sent yet. This branch opens the
                    // reply screen with the enquiry and position, then closes this screen.
                    if (enquiry.getReturnTime().equals("0")) {
                        Intent selectVendor = new Intent(
                                BookingEnquiry_Activity.this,
                                Enquiry_reply_Activity.class);
                        selectVendor.putExtra("object",
                                enquiry);
                        selectVendor.putExtra("pos", position);
                        startActivity(selectVendor);
                        finish();

                    } else {
                        // Each field goes through nullToEmpty, so a missing amount, date or
                        // comment shows as blank instead of "null".
                        showSnackbar("You have sent quotation of Rs." + nullToEmpty(enquiry
                                .getPickupTime()) + " on date " + nullToEmpty(enquiry
                                .getDropCity()) + " and had commented " + nullToEmpty(enquiry
                                .getDropZone()));
                    }

                } else {
                    // Own enquiry: payment mode "0" means it is still waiting for quotes, and any
                    // other value means it was cancelled.
                    if (enquiry.getPaymentMode().equalsIgnoreCase("0")) {
                        showSnackbar("Your enquiry is under process and will be displayed in your Quotations tab,after you receive quotes.Kindly check your Quotations tab.");
                    } else {
                        showSnackbar("This enquiry is no longer valid and cancelled");
                    }
                }

                break;

            case R.id.track_ride:

                // "NEW" is set in onCreate only for cancelled enquiries and leads to the main
                // screen. Every other label, which onCreate sets to "TERMS", opens the terms
                // dialog.
                if (trackButton.getText().toString().equals("NEW")) {

                    startActivity(new Intent(BookingEnquiry_Activity.this, SelmeVoMain.class));
                } else {
                    showTermsDialog();

                }
                break;
            case R.id.cancel_booking:

                // Own enquiries are cancelled, other users' enquiries are deleted
                if (enquiry.getPassengerCount()
                        .equals(userId)) {

                    // These are the reasons offered when the user cancels their own enquiry.
                    final CharSequence[] items = {" Expected a shorter wait time ", " My requirement changed ",
                            " Selected other provider ", "My reason is not listed"};

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Cancel booking");

                    // -1 starts with no reason checked. Confirm calls cancelBooking whichever item
                    // is checked, including none.
                    builder.setSingleChoiceItems(items, -1,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int item) {
                                    switch (item) {
                                        case 0:

                                            break;
                                        case 1:
                                            break;
                                        case 2:

                                            break;
                                        case 3:
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });


                    builder.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelBooking();
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    AlertDialog confirmDialog = builder.create();
                    confirmDialog.show();

                } else
                {
                    // Used for another user's enquiry. The second setCancelable call overrides the
                    // first, so back can close this dialog. Ok calls deleteEnquiry.
                    new AlertDialog.Builder(this)
                            .setTitle("Delete Enquiry")
                            .setMessage("You really want to delete the Enquiry")
                            .setCancelable(false)
                            .setCancelable(true)
                            .setNegativeButton("Cancle", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }

                            })
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    deleteEnquiry();
                                }
                            }).create()
                            .show();
                }

                break;
            case R.id.support:

                // Opens the support screen with the current enquiry as its "object" extra.
                final Intent rateCard = new Intent(this,
                        CustmerCareQuatation.class);
                rateCard.putExtra("object", enquiry);
                startActivity(rateCard);
                break;

            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Order matters here: userId and enquiry are loaded first, and the button labels, which
        // depend on both, are set after them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bookingenquiry_activity);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        updateProfileLayout = (RelativeLayout) findViewById(R.id.updateProfile);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        HashMap<String, String> user = new HashMap<String, String>();
        // Reads the signed-in user's details from the local database. userId must be filled in
        // before the ownership checks below.
        AppDatabaseHelper db = new AppDatabaseHelper(this);
        user = db.getUserDetail();
        email = user.get("email");
        mobile = user.get("mobile");
        userId = user.get("id");
        username = user.get("username");

        viewQuotationsButton = (TextView) findViewById(R.id.view_qutations);
        viewQuotationsButton.setOnClickListener(this);
        Intent intent = getIntent();
        Bundle extra = intent.getExtras();
        // The launching intent must carry extras with "pos" and a serialized BookingRecord under
        // "object". Without extras, getExtras() returns null and this line throws.
        position = intent.getExtras()
                .getInt("pos");
        enquiry = (BookingRecord) intent
                .getSerializableExtra("object");

        // The quotations view is chosen only when "screen" equals "Qutations". It shows the
        // quotations button, hides reply and changes the title.
        if (intent.hasExtra("screen") && extra.getString("screen").equals("Qutations")) {

            viewQuotationsButton.setVisibility(View.VISIBLE);
            findViewById(R.id.reply).setVisibility(View.GONE);
            getSupportActionBar().setTitle("Quotations Received");
            enquiry = (BookingRecord) intent.getSerializableExtra("object");

        } else



        {

            getSupportActionBar().setTitle("Goods Available");
        }

        ((TextView) findViewById(R.id.from)).setText(enquiry
                .getDriverPhone());
        ((TextView) findViewById(R.id.to)).setText(enquiry
                .getDriverId());
        TextView enquiryDateTextView = (TextView) findViewById(R.id.enquirydate);

        setFlag();
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
        String currentYear = yearFormat.format(cal.getTime());
        // getCurrency fills the enquiry date field. getFareAmount is only logged next to it.
        enquiryDateTextView.setText(enquiry.getCurrency());
        Log.e("req_date___+___enq_date", enquiry.getCurrency()
        + "__" + enquiry.getFareAmount());

        ((TextView) findViewById(R.id.order_status))
                .setOnClickListener(this);
        ((TextView) findViewById(R.id.order_recepit))
                .setOnClickListener(this);

        ((TextView) findViewById(R.id.enquiryno))
                .setText("Enquiry No. " + enquiry.getPickupCity());
        ((TextView) findViewById(R.id.no_of_vehicle))
                .setText("Total Book Vehicle: " + enquiry.getStatus() );
        ((TextView) findViewById(R.id.goods_name))
                .setText("Goods: " + enquiry.getNotes());

        ((TextView) findViewById(R.id.weight))
                .setText("Total Weight: " + enquiry.getDurationMinutes());
        ((TextView) findViewById(R.id.vehice_details)).setText(enquiry.getDistanceKm());

        ((TextView) findViewById(R.id.support))
                .setOnClickListener(this);
        // Its label depends on ownership: "DELETE" for another user's enquiry and "CANCEL" for the
        // user's own. onClick makes the same ownership check.
        TextView cancelBooking = (TextView) findViewById(R.id.cancel_booking);
        cancelBooking.setOnClickListener(this);

        trackButton = (TextView) findViewById(R.id.track_ride);
        trackButton.setOnClickListener(this);

        replyButton = (TextView) findViewById(R.id.reply);
        replyButton.setOnClickListener(this);
        // Example: if getPassengerCount is "12" and userId is "7", the user is not the owner. They
        // get "REPLY", or a grey "QUOTE SENT" once getReturnTime is not "0".
        if (!enquiry.getPassengerCount().equals(
                userId))

        {


            replyButton.setText("REPLY");
            replyButton.setBackgroundColor(Color.BLUE);
            replyButton.setTextColor(Color.WHITE);

            if (enquiry.getReturnTime().equals("0")) {
                replyButton.setText("REPLY");
            } else {
                replyButton.setText("QUOTE SENT");
                replyButton.setBackgroundColor(Color.GRAY);
            }
            cancelBooking.setText("DELETE");
        } else{
            cancelBooking.setText("CANCEL");
            replyButton.setText("UNDER PROCESS");
        }
        // This label is the default, and the cancelled state below may replace it with "NEW".
        trackButton.setText("TERMS");

        // Any payment mode other than "0" is treated as cancelled. It overrides the labels set
        // above with a red "CANCELLED" and "NEW", and shows the cancel status view.
        if (enquiry.getPaymentMode()
                .equalsIgnoreCase("0")) {
            findViewById(R.id.cancel_status)
                    .setVisibility(View.INVISIBLE);

        } else {
            findViewById(R.id.cancel_status).setVisibility(
                    View.VISIBLE);
            replyButton.setText("CANCELLED");
            replyButton.setBackgroundColor(Color.RED);
            replyButton.setTextColor(Color.WHITE);
            trackButton.setText("NEW");
        }

        // The map is loaded only when fine or coarse location permission is held. onMapReady then
        // also requires fine permission on M and above.
        if (android.support.v4.app.ActivityCompat.checkSelfPermission(BookingEnquiry_Activity.this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED ||
                android.support.v4.app.ActivityCompat.checkSelfPermission(BookingEnquiry_Activity.this, Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {


            // permission is granted
            LocationManager lm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

            try {
                // Each provider check has its own try, so a failure in one still leaves the other
                // one checked.
                gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } catch (Exception ex) {
            }
            try {
                networkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            } catch (Exception ex) {
            }

            // With both providers off, the user is offered the location settings screen. The map
            // still loads after this dialog.
            if (!gpsEnabled && !networkEnabled) {
                // notify user
                AlertDialog.Builder builder = new AlertDialog.Builder(BookingEnquiry_Activity.this);
                builder.setMessage("This app Wants to change your device Setting: use GPS,WiFi and mobile network for location.");
                builder.setTitle("Use Location?");

                builder.setPositiveButton("Go to setting", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {

                        Intent poppup = new Intent(
                                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(poppup);

                    }
                });

                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {

                    }
                });


                builder.show();

            }
            // getMapAsync calls onMapReady once the map is available. That call starts geocoding,
            // location updates and the route task.
            mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
            mapFragment.getMapAsync(this);

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Looks up the map fragment again on resume, so onLocationChanged can reach its view.
        mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
    }

    @Override
    protected void onDestroy() {
        // Stops the location updates started in onMapReady, so no more fixes arrive after the
        // activity is destroyed.
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        locationManager.removeUpdates(this);
        super.onDestroy();
    }


}
