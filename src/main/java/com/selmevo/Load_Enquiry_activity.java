/*
 * Shows one load enquiry or booking passed in through intent extras and lets the user delete an
 * enquiry, cancel a booking, send or review a quotation, open quotations or support, and view the
 * pickup and drop addresses on a Google map. onCreate reads the logged-in user from
 * AppDatabaseHelper and the BookingRecord and list position from the intent. It fills the text
 * views and picks button labels from two tests: whether the record's passenger-count field equals
 * the user id, and whether its payment-mode field is "0". onMapReady geocodes both addresses, adds
 * markers, subscribes to network location fixes and starts RouteTask, which fetches directions off
 * the main thread and draws them in onPostExecute. Server calls go through Volley on
 * AppController's queue and report by toast; a successful delete returns result code 2 with the
 * list position to the caller.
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
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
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
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;

/**
 * The activity is its own location listener, its own click handler for every action button and its
 * own map-ready callback, so the state below is shared by all of those entry points.
 */
public class Load_Enquiry_activity extends AppCompatActivity implements LocationListener, View.OnClickListener, OnMapReadyCallback {
    /**
     * Both come from the local user record in onCreate; userId decides ownership and is sent as
     * "entype" when deleting an enquiry.
     */
    String userId, userName;
    /**
     * Shared by cancelEnquiry and cancelBooking; each call replaces it, and the Volley listeners
     * dismiss whichever dialog was last assigned.
     */
    ProgressDialog progressDialog;
    /**
     * The record being shown; set from the "object" extra in onCreate and replaced by
     * onActivityResult, while the text views keep what onCreate wrote.
     */
    BookingRecord enquiry;
    TextView view_qutation;
    /**
     * Index of the record in the caller's list, read from the "pos" extra and handed back on
     * delete or forwarded to the reply screen.
     */
    int position;
    /**
     * Written by RouteTask on its background thread and read by showRoute on the UI thread after
     * doInBackground has returned.
     */
    Document routeDocument;
    /**
     * Pickup and drop coordinates geocoded in onMapReady; either is null when geocoding finds
     * nothing.
     */
    LatLng fromLatLng, toLatLng;
    DirectionsParser routeHelper;
    PolylineOptions routePolyline;
    /**
     * Its label, "TERMS" or "NEW", set at the end of onCreate, decides what a tap on it does.
     */
    TextView trackButton;
    private GoogleApiClient apiClient;

    GoogleMap map;
    MapFragment mapFragment;
    /**
     * String copies of the latest fix, refreshed on each onLocationChanged call.
     */
    String currentLatitude;
    String currentLongitude;

    LatLng currentLatLng;
    RelativeLayout profileLayout;
    Toolbar toolbar;
    String email, mobile;

    final int earthRadiusKm = 6371;
    ArrayList<ThreeFieldRecord> items = new ArrayList<ThreeFieldRecord>();

    /**
     * Read once in onCreate; provider callbacks later do not update them.
     */
    boolean gpsEnabled = false;
    boolean networkEnabled = false;

    /**
     * Stores "flag" = "true" in the private "pref" preferences on every launch of this screen;
     * commit writes synchronously before returning.
     */
    private void setLoginFlag() {
        SharedPreferences.Editor editor = getSharedPreferences("pref", MODE_PRIVATE).edit();
        editor.putString("flag", "true");
        editor.commit();
    }


    /**
     * Sends a delete request for the shown enquiry and, on success, closes this screen with a
     * result the caller can use to drop the list entry. The progress dialog cannot be dismissed by
     * the user, so both Volley listeners dismiss it. A status other than 0 or 1 only dismisses the
     * dialog, and a body that is not valid JSON is only printed.
     */
    private void cancelEnquiry() {
        // Made final because the anonymous getParams below reads it when Volley builds the request
        // body.
        final String enquiryId = enquiry.getPickupCity();
        //Showing the progress dialog
        progressDialog = new ProgressDialog(Load_Enquiry_activity.this);
        progressDialog.setMessage("please wait..");
        progressDialog.setCancelable(false);
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://freightway.example/api/customer/deleteenquiry.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        //Disimissing the progress dialog
                        progressDialog.dismiss();
                        Log.e("Response", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getInt throws JSONException if "status" is missing or not numeric,
                            // so neither toast appears in that case.
                            int sucess = jsonObject.getInt("status");
                            String meg = jsonObject.getString("meg");

                            // Status 1 toasts, returns result code 2 with the "succes" and
                            // "position" extras, and finishes; status 0 shows the server's "meg"
                            // text instead.
                            if (sucess == 1) {
                                Toast.makeText(Load_Enquiry_activity.this, "Enquiry is Cancelled", Toast.LENGTH_LONG).show();
                                Intent data = new Intent();
                                data.putExtra("succes", "success");
                                data.putExtra("position", position);
                                setResult(2, data);
                                finish();

                            }
                            if (sucess == 0) {
                                Log.e("sucess", "0");
                                Toast.makeText(Load_Enquiry_activity.this, "" + meg, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //Dismissing the progress dialog
                        progressDialog.dismiss();
                        Log.d("Error.Response", "" + error);

                    }
                }
        ) {
            // Volley calls this when it encodes the POST body, so the values are sent as form
            // fields.
            @Override
            protected Map<String, String> getParams() {
                //Creating parameters
                Map<String, String> params = new HashMap<String, String>();
                // The user id goes under "entype" and the enquiry id under "enquiry_id"; the key
                // parameter is added last.
                params.put("entype", userId);
                params.put("enquiry_id", enquiryId);

                Log.e("veparams", "null" + params.toString());

                params.put("key", "YOUR_API_KEY");

                return params;
            }

        };

        // A 12500 ms timeout with zero retries and a 0 backoff means the POST is sent once and the
        // error listener runs if no reply arrives in 12.5 seconds.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500,
                0,
                0.0F));
        //Adding request to the queue
        AppController.getInstance().addToRequestQueue(stringRequest);

    }

    /*
     * Calls the backend API to cancel the booking
     * */
    private void cancelBooking() {
        // Reads the same getter that cancelEnquiry uses for the enquiry id, and sends it as
        // "book_id".
        final String bookId = enquiry.getPickupCity();

        //Showing the progress dialog
        progressDialog = new ProgressDialog(Load_Enquiry_activity.this);
        progressDialog.setMessage("please wait..");
        progressDialog.setCancelable(false);
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://freightway.example/api/book/customer_cancel_book_goods.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        //Disimissing the progress dialog
                        progressDialog.dismiss();
                        Log.e("Response", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int sucess = jsonObject.getInt("status");
                            // This endpoint reports its text under "message", whereas the delete
                            // endpoint uses "meg"; a missing key throws and the toast is skipped.
                            String meg = jsonObject.getString("message");

                            // Unlike the delete path, success here only shows the server's
                            // message; the screen stays open and no result is set.
                            if (sucess == 1) {
                                Toast.makeText(Load_Enquiry_activity.this, "" + meg, Toast.LENGTH_LONG).show();

                            }
                            if (sucess == 0) {
                                Log.e("sucess", "0");
                                Toast.makeText(Load_Enquiry_activity.this, "" + meg, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //Dismissing the progress dialog
                        progressDialog.dismiss();
                        Log.d("Error.Response", "" + error);

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                //Creating parameters
                Map<String, String> params = new HashMap<String, String>();
                params.put("book_id", bookId);

                Log.e("veparams", "null" + params.toString());

                params.put("key", "YOUR_API_KEY");

                return params;
            }

        };

        // Same single-attempt policy as cancelEnquiry: 12.5 seconds, no retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500,
                0,
                0.0F));
        //Adding request to the queue
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    // Convert A Source location to a Latlng
    public LatLng geocodeAddress(Context context, String addresses) {
        LatLng latLng = null;
        Geocoder geocoder = new Geocoder(context);
        try {
            List<Address> addresslist = geocoder.getFromLocationName(addresses, 5);
            if (addresslist != null) {
                Address address = addresslist.get(0);
                address.getLatitude();
                address.getLongitude();
                latLng = new LatLng(address.getLatitude(), address.getLongitude());
            }
        } catch (Exception e) {
            e.printStackTrace();
            latLng = null;
        }
        return latLng;

    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored so onLocationChanged and RouteTask can draw on the same map later.
        this.map = googleMap;

        // From API 23 location permission is granted at runtime, so this branch continues only if
        // it is currently granted; below 23 the install-time grant is assumed and the same steps
        // run directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {


            // Holds the result for ACCESS_FINE_LOCATION, the permission checked here.
            int hasLocationPermission = android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);

            if (hasLocationPermission == PackageManager.PERMISSION_GRANTED) {


                map.setMyLocationEnabled(false);

                try {

                    final LocationManager locationManager = (LocationManager)

                            getSystemService(Context.LOCATION_SERVICE);

                    // Network provider with a 1 ms minimum interval and 1 m minimum distance, so
                    // onLocationChanged runs on almost every fix; a SecurityException here is
                    // swallowed by the catch.
                    locationManager.requestLocationUpdates(

                            locationManager.NETWORK_PROVIDER, 1, 1, this);

                    // The record's driver-phone and driver-id fields hold the pickup and drop
                    // address text, the same values shown in the from and to views.
                    fromLatLng = geocodeAddress(this, enquiry.getDriverPhone());
                    toLatLng = geocodeAddress(this, enquiry.getDriverId());
                    MarkerOptions markerOptions = new MarkerOptions();

                    markerOptions.position(fromLatLng);

                    markerOptions.draggable(true);

                    // Each addMarker call takes the options as they stand, so moving the position
                    // between the two calls yields a pickup and a drop marker from one options
                    // object.
                    map.addMarker(markerOptions);

                    markerOptions.position(toLatLng);


                    map.addMarker(markerOptions);

                    // Centres on the pickup at zoom 6. If pickup geocoding returned null, reading
                    // its fields throws here, the catch swallows it, and RouteTask is never
                    // started.
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(fromLatLng.latitude, fromLatLng.longitude), 6);

                    map.animateCamera(cameraUpdate);

                    routeHelper = new DirectionsParser();

                    // Runs once per map-ready callback; RouteTask needs fromLatLng, toLatLng and
                    // routeHelper, all set above.
                    new RouteTask().execute();


                } catch (Exception e) {
                    e.printStackTrace();


                }

            }

        } else {

            // Pre-23 path, identical to the granted branch above.
            map.setMyLocationEnabled(false);

            try {

                final LocationManager locationManager = (LocationManager)

                        getSystemService(Context.LOCATION_SERVICE);

                locationManager.requestLocationUpdates(

                        locationManager.NETWORK_PROVIDER, 1, 1, this);

                fromLatLng = geocodeAddress(this, enquiry.getDriverPhone());
                toLatLng = geocodeAddress(this, enquiry.getDriverId());
                MarkerOptions markerOptions = new MarkerOptions();

                markerOptions.position(fromLatLng);

                markerOptions.draggable(true);

                map.addMarker(markerOptions);

                markerOptions.position(toLatLng);

                map.addMarker(markerOptions);

                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(fromLatLng.latitude, fromLatLng.longitude), 6);

                map.animateCamera(cameraUpdate);

                routeHelper = new DirectionsParser();

                new RouteTask().execute();


            } catch (Exception e) {
                e.printStackTrace();

            }

        }

    }

    /**
     * Shows a long snackbar anchored to the spinnerLayout view of this screen's layout, restyled
     * before it is shown.
     */
    public void showSnackbar(String message) {

        Snackbar snackbar = Snackbar.make((LinearLayout) findViewById(R.id.spinnerLayout), "" + message, Snackbar.LENGTH_LONG);

        View snackView = snackbar.getView();

        snackView.setBackgroundColor(getResources().getColor(R.color.colorola));
        TextView textView = (TextView) snackView.findViewById(R.id.snackbar_text);

        textView.setTextColor(Color.BLACK);
        textView.setGravity(Gravity.CENTER);
        textView.setMaxLines(5);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) snackView.getLayoutParams();
        // Raw pixel values, not dp: 120 px above the bottom and 200 px tall, which leaves room for
        // the up to five centred lines of black text set above.
        params.bottomMargin = 120;
        params.height = 200;

        snackView.setLayoutParams(params);
        snackbar.show();

    }




    /**
     * Normalises text fields before display: null, or any casing of the word "null", becomes "",
     * so "NULL" gives "" and "250" gives "250".
     */
    public String orEmpty(String possible_null_string) {
        if (possible_null_string == null || possible_null_string.equalsIgnoreCase(null) || possible_null_string.equalsIgnoreCase("null")) {
            return "";
        } else {
            return possible_null_string;
        }
    }

    /**
     * Builds a new view action for this screen each call; onStart and onStop each build one and
     * pass it with apiClient.
     */
    public Action getAppIndexAction() {
        Thing thing = new Thing.Builder()
                .setName("Load_Enquiry_activity Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(
                "http://schema.org/ViewAction").setObject(thing)
                .setActionStatus("http://schema.org/CompletedActionStatus").build();
    }

    /**
     * Shows a non-titled dialog with the terms list. Its submit control dismisses it only while
     * the checkbox is ticked, and back or an outside touch cancels it.
     */
    public void showTermsDialog() {
        // custom dialog
        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rate_card);
        final ListView listView = (ListView) dialog.findViewById(R.id.ListFavriouts);
        ImageView backArrow = (ImageView) dialog.findViewById(R.id.backArrow);
        TextView txt = (TextView) dialog.findViewById(R.id.doc);

        final TextView submit = (TextView) dialog.findViewById(R.id.submit);
        final CheckBox check = (CheckBox) dialog.findViewById(R.id.cb);
        View termView = dialog.findViewById(R.id.termCondiView);
        // Html.fromHtml turns each <br> into a line break, and toString keeps only the plain text,
        // so the view shows a numbered list of plain lines.
        txt.setText(Html.fromHtml("" +
                "<!DOCTYPE html><html><body>" +
                "1.After clicking on “confirm” your enquiry gets created and our unique match making engine circulates your enquiry to give you 3 best, competitive quotes<br>" +
                "2.Your quotes will appear in your “Quotations” tab from where you can select one and make advance payment<br>" +
                "3.Your payment is safe with us and in our escrow account. We release your payment to vendor only after your confirmation<br>" +
                "4.Freightway shall not be responsible for goods loaded onto the truck or regarding any happening with those goods. Our responsibility is limited upto introduction of the vehicle and to settle the freight charges, etc as broker<br>" +
                "5.Freightway does not stand as surety for driver or owner of the truck engaged by the firm on your behalf<br>" +
                "6.The driver or owner of the truck will be responsible for the carriage of the goods.<br>" +
                "7.Freightway is not a party contract for the carriage of the goods<br>" +
                "8.Freightway shall not be responsible for shortage of goods, theft, pilferage, leakage, breakage caused due to poor packaging, accidents, bad weather, strike, riots or disturbances or any political condition or whatsoever other circumstances.<br>" +
                "9.Goods are packed and transported at owners or consignors risk<br>" +
                "10.Consignor is liable for consequences arising out of incorrect declaration of the contents of the consignment.<br>" +
                "11.The original copy of the consignment note should be considered by the consignee handed by duly authorized representative at the time of delivery at destination<br>" +
                "12.Freightway shall not be responsible in any event of goods being detained or confiscated by government<br>" +
                "13.Freightway reserves right to refuse to accept the goods for despatch without any reason whatsoever<br>" +
                "14.Freightway has rights to send / transfer the goods by any other truck or services and all the terms &amp; conditions mentioned here in shall apply and even consignor shall be deemed to have entered into contract with such other agency and will have right to claim damages only against such agency and any liability of the company, by virtue of the contract would be ceased to exist.<br>" +
                "15.Freightway reserves right to sell in public action the consignment, other perishable that lying delivered at station for more than 15 days after sending with due notice to the party consignee of consignor as the case may be by post. In case the perishable lying undelivered, Freightway reserves the right to sell it at any rate after receipt in public action without notice to party or consignee.<br>" +
                "16.Freightway is not liable for re-booking of consignment<br>" +
                "17.Insurance will be made by consignor or consignee party<br>" +
                "18.We are only mediator, that is for deciding freight only<br>" +
                "19.If the goods does not reach the destination within 15 days, the sender should send regd. Notice to Freightway otherwise Freightway will not be responsible for claim thereafter on any account<br>" +
                "20.Please satisfy yourself and check all the documents of the truck before it leaves from your end<br>" +
                "21.If the value of shortage of goods delivered is more than the truck freight, please do not release the truck from unloading point until your claim is settled.<br>" +
                "22.Freightway does not guarantee delivery within any specified time and shall not be liable for any delay in transport or delivery and thus no claim for compensation will be considered or damages shall be payable<br>" +
                "23.The consignor understands that Freightway is merely a Transport Contractor on commission basis and not a goods carrier. Any damages if are to be claimed, can be claimed from the concerned truck owner and/or service agency and not from Freightway under any circumstances.<br>" +
                "24.All matters subject to Mumbai / Navi Mumbai jurisdiction only<br>" +
                "25.If you do not agree for any of the above terms and detailed Terms &amp; Conditions available on website, please return our truck and do not proceed. You may abort / cancel / delete your enquiry.<br>" +
                "</p>\n" +
                "</body>\n" +
                "</html>\n" +
                " ").toString());
        // Runs on the plain text, so any web address that appears in it becomes tappable.
        Linkify.addLinks(txt, Linkify.WEB_URLS);
        // Copies the current window attributes and then widens the dialog to full width with
        // content height; the transparent background lets the layout's own background show.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        // Opens the full terms in whatever app handles ACTION_VIEW for that address.
        termView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://goo.gl/4lvIux"));
                startActivity(intent);
            }
        });
        // The submit colour only signals state: darker blue while ticked, lighter blue while
        // unticked.
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    submit.setBackgroundColor(Color.parseColor("#303F9F"));
                } else {
                    submit.setBackgroundColor(Color.parseColor("#FF5B66AC"));
                }
            }
        });
        // close the dialog only once the terms are accepted
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An unticked tap does nothing and shows no message.
                if (check.isChecked()) {

                    dialog.dismiss();
                }
            }
        });
        // Back or an outside touch cancels the dialog, since it was made cancelable above.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();

            }
        });
    }


    /**
     * Only request code 2 is handled: it replaces enquiry with the serialized "object" extra, so
     * later button actions use the new record while the text views keep the old values.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            enquiry = (BookingRecord) data.getSerializableExtra("object");

        }

    }

    @Override
    public void onClick(View v) {
        // Routes taps by view id; ids registered in onCreate without a case here fall to default
        // and are ignored.
        switch (v.getId()) {

            case R.id.cancel_booking:
                // If the record's passenger-count field differs from the logged-in userId, the
                // button shows "DELETE" and removes the enquiry; if they match, it shows "CANCEL"
                // and cancels the booking.
                if (!enquiry.getPassengerCount().equals(userId)) {
                    // Confirmation dialog: "Ok" runs cancelEnquiry and "Cancle" only cancels the
                    // dialog, so nothing is sent until the user confirms.
                    new AlertDialog.Builder(Load_Enquiry_activity.this)
                            .setTitle("Delete Enquiry")
                            .setMessage("You really want to delete the Enquiry")
                            .setCancelable(false).setCancelable(true)
                            .setNegativeButton("Cancle", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();

                                }
                            }).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            cancelEnquiry();

                        }
                    }).create().show();
                } else {

                    // Reason choices offered before a booking cancellation.
                    final CharSequence[] items = {" Expected a shorter wait time ", " Unable to contact driver ",
                            " Driver denied duty ", "My reason is not listed"};
                    final AlertDialog.Builder builder = new AlertDialog.Builder(Load_Enquiry_activity.this);
                    builder.setTitle("Cancel booking");

                    // -1 means no reason is pre-selected when the list opens.
                    builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, final int which) {
                                    switch (which) {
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
                            }

                    ).setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // cancelBooking sends only the booking id, so the request is the same
                            // whichever reason is picked.
                            cancelBooking();
                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });
                    builder.create().show();
                }
                break;

            case R.id.track_ride:

                // onCreate sets "NEW" only for a cancelled record (payment mode not "0"), which
                // opens BookLoad for a fresh booking; any other label shows the terms dialog.
                if (trackButton.getText().toString().equals("NEW")) {
                    Intent intent = new Intent(Load_Enquiry_activity.this, BookLoad.class);
                    startActivity(intent);
                } else {
                    showTermsDialog();
                }

                break;


            case R.id.reply:

                // Non-owner path: a return-time value of "0" means no quote has been sent yet, so
                // the reply screen opens with the record and position and this screen finishes.
                if (!enquiry.getPassengerCount().equals(userId)) {
                    if (enquiry.getReturnTime().equals("0")) {
                        Intent intent = new Intent(Load_Enquiry_activity.this, LoadEnquiryReply_Activity.class);
                        intent.putExtra("object", enquiry);
                        intent.putExtra("pos", position);

                        startActivity(intent);
                        finish();
                    } else {
                        // Summarises an earlier quote; for example pickup time "5000" with a null
                        // drop zone reads "You have sent quotation of Rs.5000 on date … and had
                        // commented " with the comment left empty by orEmpty.
                        showSnackbar("You have sent quotation of Rs." + orEmpty(enquiry.getPickupTime()) + " on date " + orEmpty(enquiry.getDropCity()) + " and had commented " + orEmpty(enquiry.getDropZone()));
                    }


                } else {

                    // Owner path: payment mode "0" marks a live enquiry awaiting quotes; any other
                    // value is treated as cancelled.
                    if (enquiry.getPaymentMode().equalsIgnoreCase("0")) {
                        showSnackbar("Your enquiry is under process and will be displayed in your Quotations tab,after you receive quotes.Kindly check your Quotations tab.");

                    } else {
                        showSnackbar("This enquiry is no longer valid and cancelled");
                    }

                }


                break;


            case R.id.view_qutations:
                // QuotationScreen gets the whole record plus the product label "Book Load".
                Intent intent1 = new Intent(Load_Enquiry_activity.this, QuotationScreen.class);
                intent1.putExtra("object", enquiry);
                intent1.putExtra("product", "Book Load");
                startActivity(intent1);
                break;

            case R.id.support:
                // Support screen receives the same serialized record.
                Intent intent = new Intent(this, CustmerCareQuatation.class);
                intent.putExtra("object", enquiry);

                startActivity(intent);
                break;


            default:
                break;
        }
    }

    /**
     * Order matters: the layout must be set before any findViewById, and setSupportActionBar must
     * run before getSupportActionBar returns the toolbar-backed bar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.load_enq_activity);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        profileLayout = (RelativeLayout) findViewById(R.id.updateProfile);
//Toolbar will now take on default Action Bar characteristics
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
        setLoginFlag();
        HashMap<String, String> user = new HashMap<>();
        AppDatabaseHelper db = new AppDatabaseHelper(this);
        // Keys missing from the returned map give null; a null userId never equals the record's
        // passenger-count value, so the screen then always takes the non-owner path.
        user = db.getUserDetail();
        email = user.get("email");
        mobile = user.get("mobile");
        userId = user.get("id");
        userName = user.get("username");
        trackButton = (TextView) findViewById(R.id.track_ride);
        view_qutation = (TextView) findViewById(R.id.view_qutations);


        view_qutation.setOnClickListener(this);
        final Intent intent = getIntent();
        // getExtras must be non-null here; a missing "pos" reads as 0.
        position = intent.getExtras().getInt("pos");
        enquiry = (BookingRecord) intent.getSerializableExtra("object");

        // Coming from the quotations list (extra "screen" equal to "Qutations") shows the
        // quotations button, hides reply and retitles the bar; any other caller gets the "Truck
        // Available" title.
        if (intent.hasExtra("screen") && intent.getExtras().getString("screen").equals("Qutations")) {

            view_qutation.setVisibility(View.VISIBLE);
            findViewById(R.id.reply).setVisibility(View.GONE);
            getSupportActionBar().setTitle("Quotations Received");

            enquiry = (BookingRecord) intent.getSerializableExtra("object");

        } else {

            getSupportActionBar().setTitle("Truck Available");
        }


        TextView from = (TextView) findViewById(R.id.from);
        // The same two fields are geocoded later as the pickup and drop points, so the map markers
        // match these labels.
        from.setText(enquiry.getDriverPhone());


        TextView to = (TextView) findViewById(R.id.to);
        to.setText(enquiry.getDriverId());

        TextView txt = (TextView) findViewById(R.id.enquirydate);
        Date c = Calendar.getInstance().getTime();

        SimpleDateFormat df = new SimpleDateFormat("yyyy");
        String formattedDate = df.format(c);
        // The enquiry date view shows the record's currency field; the log below pairs it with the
        // fare-amount field.
        txt.setText(enquiry.getCurrency());

        Log.e("req_date___+___enq_date", (enquiry.getCurrency() + "__" + enquiry.getFareAmount()));

        TextView view_status = (TextView) findViewById(R.id.order_status);
        view_status.setOnClickListener(this);


        TextView view_receipt = (TextView) findViewById(R.id.order_recepit);
        view_receipt.setOnClickListener(this);

        TextView enquiryNo = (TextView) findViewById(R.id.enquiryno);
        // The labels prefix raw record fields, for example a status of "2" shows "No. of Vehicle
        // 2".
        enquiryNo.setText("Enquiry No. " + enquiry.getVehicleColor());

        TextView noVehicle = (TextView) findViewById(R.id.no_of_vehicle);
        noVehicle.setText("No. of Vehicle " + enquiry.getStatus());
        TextView goodsName = (TextView) findViewById(R.id.goods_name);
        goodsName.setText("Goods: " + enquiry.getNotes());
        TextView weight = (TextView) findViewById(R.id.weight);
        weight.setText("Total Weight: " + enquiry.getDurationMinutes());
        TextView vehicleDetails = (TextView) findViewById(R.id.vehice_details);
        vehicleDetails.setText(enquiry.getDistanceKm());
        TextView supportButton = (TextView) findViewById(R.id.support);
        supportButton.setOnClickListener(this);
        TextView cancelBooking = (TextView) findViewById(R.id.cancel_booking);
        cancelBooking.setOnClickListener(this);
        trackButton.setOnClickListener(this);
        TextView replyButton = (TextView) findViewById(R.id.reply);
        replyButton.setOnClickListener(this);

        // Sets the non-owner labels first; the payment-mode check below runs afterwards and
        // overrides them for cancelled records.
        if (!enquiry.getPassengerCount().equals(userId)) {
            replyButton.setText("REPLY");
            replyButton.setBackgroundColor(Color.BLUE);
            replyButton.setTextColor(Color.WHITE);
            // "REPLY" while no quote has been sent (return time "0"), otherwise a grey "QUOTE
            // SENT".
            if (enquiry.getReturnTime().equals("0")) {
                replyButton.setText("REPLY");
            } else {
                replyButton.setText("QUOTE SENT");
                replyButton.setBackgroundColor(Color.GRAY);
            }
            cancelBooking.setText("DELETE");


        } else {
            cancelBooking.setText("CANCEL");

            replyButton.setText("UNDER PROCESS");
        }

        // Default label; replaced with "NEW" just below when the record is cancelled.
        trackButton.setText("TERMS");


        // Runs last so it wins: a non-owner record with return time "5" and payment mode "1" ends
        // up with a red "CANCELLED" reply button and "NEW" on the track button.
        if (enquiry.getPaymentMode().equalsIgnoreCase("0")) {
            findViewById(R.id.cancel_status).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.cancel_status).setVisibility(View.VISIBLE);
            replyButton.setText("CANCELLED");
            replyButton.setBackgroundColor(Color.RED);
            replyButton.setTextColor(Color.WHITE);
            trackButton.setText("NEW");
        }

        // The branch runs when either call, given the fine or the coarse location permission name,
        // returns PERMISSION_GRANTED; the map fragment and apiClient are set up only inside it.
        if ((android.support.v4.app.ActivityCompat.checkSelfPermission(Load_Enquiry_activity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) ||

                (android.support.v4.app.ActivityCompat.checkSelfPermission(Load_Enquiry_activity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {

            LocationManager locationManager = null;


            locationManager = (LocationManager) Load_Enquiry_activity.this.getSystemService(Context.LOCATION_SERVICE);
            // exceptions will be thrown if provider is not permitted.
            try {
                // isProviderEnabled can throw when the provider is not permitted; the exception is
                // ignored and the flag keeps its false default.
                gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } catch (Exception ex) {

            }
            try {
                networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            } catch (Exception ex) {
            }

            // When neither provider is on, the user is offered the system location settings;
            // "Cancel" does nothing, and the map is still requested below either way.
            if (!gpsEnabled && !networkEnabled) {
                // notify user
                AlertDialog.Builder dialog = new AlertDialog.Builder(Load_Enquiry_activity.this);
                dialog.setMessage("This app Wants to change your device Setting: use GPS,WiFi and mobile network for location.");
                dialog.setTitle("Use Location?");
                dialog.setPositiveButton("Go to setting",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(myIntent);
                            }
                        });
                dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                    @Override

                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                dialog.show();
            }

            mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
            // The map arrives later through onMapReady on the main thread, which is where markers
            // and the route are started.
            mapFragment.getMapAsync(this);

            // client for the App Indexing API
            apiClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

        }

    }

    @Override
    public void onLocationChanged(Location location) {

        map.clear();
        if (routePolyline != null) {
            map.addPolyline(routePolyline);
        }

        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());


        // Kept both as a LatLng and as string copies so other code can read the last fix in either
        // form.
        currentLatLng = new LatLng((location.getLatitude()), ((location.getLongitude())));

        Log.e("lat", "null" + location.getLatitude());
        Log.e("long", "null" + location.getLongitude());

        double lat = location.getLatitude();
        double lng = location.getLongitude();

        currentLatitude = String.valueOf(lat);
        currentLongitude = String.valueOf(lng);

        MarkerOptions currentLocation = new MarkerOptions();

        currentLocation.position(latLng);

        // The current position uses the map_pin1 drawable so it stands apart from the default
        // pickup and drop markers.
        currentLocation.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pin1));

        final MarkerOptions fromMarker = new MarkerOptions();
        LatLng latLng2 = geocodeAddress(Load_Enquiry_activity.this, enquiry.getDriverPhone());
        if (!((latLng2 == null) || (latLng2.toString().length() <= 0))) {

            fromMarker.position(latLng2);

            Log.e("fromPosition", "" + latLng2);

        }
        final MarkerOptions toMarker = new MarkerOptions();
        LatLng latLng1 = geocodeAddress(Load_Enquiry_activity.this, enquiry.getDriverId());
        if (!((latLng1 == null) || (latLng1.toString().length() <= 0))) {

            toMarker.position(latLng1);

            Log.e("toPosition", "" + latLng1);

        }

        if (latLng2 == null || latLng1 == null) {
            map.addMarker(currentLocation);
            return;
        }
        map.addMarker(fromMarker);
        map.addMarker(toMarker);
        map.addMarker(currentLocation);
        // Markers collected here are the only points used for the camera bounds in the layout
        // listener.
        final List<Marker> markerList = new ArrayList<Marker>();

        markerList.add(map.addMarker(new MarkerOptions().position(new LatLng(fromMarker.getPosition().latitude, fromMarker.getPosition().longitude))));
        markerList.add(map.addMarker(new MarkerOptions().position(new LatLng(toMarker.getPosition().latitude, toMarker.getPosition().longitude))));

        final View mapView = mapFragment.getView();
        // newLatLngBounds needs the map view's size, so the bounds are applied after layout; the
        // listener removes itself on its first call so it runs once per fix.
        if (mapView != null && mapView.getViewTreeObserver().isAlive()) {
            // fit the camera to the markers once the map view has been laid out
            mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressLint("NewApi") // we check the SDK at runtime
                @Override
                public void onGlobalLayout() {
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    for (Marker m : markerList) {
                        builder.include(m.getPosition());
                    }
                    LatLngBounds bounds = builder.build();
                    // removeOnGlobalLayoutListener exists only from Jelly Bean, so older devices
                    // use the older removeGlobalOnLayoutListener name.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    // The 50 is padding in pixels between the bounds and the map edge.
                    map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));


                }
            });
        }

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Looks the fragment up again so onLocationChanged uses the fragment attached after any
        // recreation.
        mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
    }

    @Override
    public void onStart() {
        // onStart and onStop form a pair: both pass apiClient and a fresh action from
        // getAppIndexAction; apiClient exists only when onCreate found a location permission.
        super.onStart();
        if (apiClient != null) {
            apiClient.connect();
            AppIndex.AppIndexApi.start(apiClient, getAppIndexAction());
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }


    @Override
    public void onStop() {
        super.onStop();

        if (apiClient != null) {
            AppIndex.AppIndexApi.end(apiClient, getAppIndexAction());
            apiClient.disconnect();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
    }

    // Fetches the driving route between the two enquiry points and draws it on the map
    private class RouteTask extends AsyncTask<Void, Integer, String> {
        /**
         * fetchRoute sets this on the background thread, and showRoute reads it on the UI thread
         * after AsyncTask delivers the result.
         */
        String status = "";
        /**
         * Its own dialog, separate from the activity's progressDialog, so a route load and a
         * cancel request do not dismiss each other's dialog.
         */
        private ProgressDialog progressDialog;
        /**
         * One options object reused for both endpoint markers in showRoute.
         */
        MarkerOptions routeLine = new MarkerOptions();

        /**
         * Does the directions lookup for the pickup and drop points in "driving" mode off the main
         * thread; the urls argument is not read, and the status is always "Success" once the
         * lookup returns.
         */
        protected String fetchRoute(String... urls) {
            routeDocument = routeHelper.fetchDirections(fromLatLng, toLatLng, "driving");

            status = "Success";
            return status;
        }

        /**
         * Runs on the UI thread via onPostExecute: it turns the fetched document into points, adds
         * them in order as one polyline, then adds markers and recentres.
         */
        protected void showRoute(String result) {
            map.clear();

            if (status.equalsIgnoreCase("Success")) {

                ArrayList<LatLng> points = routeHelper.parseSteps(routeDocument);

                PolylineOptions polyLine = new PolylineOptions().width(10.0F).color(Color.RED);

                // Points are added in the order parseSteps returns them, so the line follows that
                // sequence from start to end.
                for (int i = 0; i < points.size(); i++) {

                    polyLine.add(points.get(i));
                }

                routePolyline = polyLine;
                map.addPolyline(polyLine);

                // Moving the shared options between the two addMarker calls places one marker at
                // the drop point and one at the pickup.
                routeLine.position(toLatLng);

                map.addMarker(routeLine);

                routeLine.position(fromLatLng);

                map.addMarker(routeLine);

                routeLine.draggable(true);

                // Same zoom-6 view centred on the pickup that onMapReady sets.
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(fromLatLng.latitude, fromLatLng.longitude), 6);

                map.animateCamera(cameraUpdate);
            }


            // Dismissed whether or not the route was drawn, so the loading dialog never stays up
            // after the task ends.
            if ((progressDialog != null) && progressDialog.isShowing()) {

                progressDialog.dismiss();

            }
        }

        @Override
        protected String doInBackground(Void... arg0) {
            // The only work done off the main thread; the network directions lookup must not run
            // on the UI thread.
            return fetchRoute();
        }

        @Override
        protected void onPostExecute(String result) {

            // Hands the result to showRoute, which touches the map and therefore must run here on
            // the UI thread.
            showRoute(result);
        }

        /**
         * Runs on the UI thread before doInBackground, so "Loading route.." is visible for the
         * whole lookup.
         */
        protected void onPreExecute() {

            progressDialog = new ProgressDialog(Load_Enquiry_activity.this);

            progressDialog.setMessage("Loading route..");

            if ((progressDialog != null) && !progressDialog.isShowing()) {

                progressDialog.show();
            }
        }
    }

}
