/*
 * Shows a load booking passed in through the launching Intent's extras, with a map, and posts the
 * booking to a web endpoint. onCreate fills the summary views, reads the signed-in user's details
 * from the local database, wires the buttons and place autocompletion, and sets up location
 * tracking and the map when a location permission is granted. RouteTask fetches and draws the
 * driving route once both the map and the directions parser exist. onLocationChanged redraws the
 * map on each fix, reusing the saved route polyline. BookInsertTask sends the booking as a
 * multipart POST and shows a confirmation dialog or a toast, depending on the JSON status.
 */
package com.selmevo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selmevo.model.AppDatabaseHelper;
import com.selmevo.model.DirectionsParser;
import com.selmevo.model.PreferenceStore;
import com.selmevo.model.ThreeFieldRecord;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.loaddial.selmevo.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;

/**
 * Acts as its own location listener, its own click listener for the three option links, and its
 * own map-ready callback. Most state lives in package-private fields that onCreate, the listeners
 * and the two AsyncTasks read and write.
 */
public class BookLoadConfirmActivity extends android.support.v7.app.AppCompatActivity implements LocationListener, View.OnClickListener
        , com.google.android.gms.maps.OnMapReadyCallback {
    /**
     * From and to fields with place suggestions; their current text, not the Intent values, is
     * what BookInsertTask sends as the two locations.
     */
    AutoCompleteTextView fromInput, toInput;
    Button submitButton, cancelButton, changeButton;
    Toolbar toolbar;
    com.google.android.gms.maps.model.MarkerOptions markerOptions;
    /**
     * Mean Earth radius in kilometres, so distanceKm returns kilometres.
     */
    final int earthRadiusKm = 6371;

    String email;
    String weight;
    /**
     * Overwritten in onCreate from Intent extras, so they are null rather than empty when the
     * launching Intent lacks the key.
     */
    String fromLocation = "";
    String fromPin = "";
    String toLocation = "";
    String toPin = "";

    /**
     * Booking details taken from Intent extras in onCreate and copied unchanged into the multipart
     * request.
     */
    String vehicleTypeId = "";
    String date = "", time = "", durationDays = "", durationHours = "";
    String materialId = "";
    String noOfVehicle = "";
    String contactEmail = "";
    /**
     * mobile starts with the Intent extra but is then replaced by the database value in onCreate.
     * The other fields on this line are not reassigned anywhere in this class, so the request
     * sends them as empty strings.
     */
    String mobile = "", companyName = "", yourName = "", designationValue = "", designation = "", extraField = "", weeklyValue = "", monthValue = "", fortnightly1Value = "", fortnightly2Value = "";

    /**
     * pickupAddress and deliveryAddress are only logged and sent, never set here, so they go out
     * empty. customerId and customerName come from the local user record.
     */
    String customerId = "", customerName = "", vehicleName = "", materialName = "", pickupAddress = "", deliveryAddress = "";
    ProgressDialog progressDialog;
    TextView fromLocationView, toLocationView, goodsView, weightView, vehicleView, vehicleCountView, deliveryDateView;
    /**
     * Directions response written by RouteTask on its background thread and parsed by showRoute on
     * the UI thread.
     */
    Document directionsDocument;
    /**
     * Geocoded endpoints set in onCreate. RouteTask needs both of them to request and draw the
     * route.
     */
    LatLng fromLatLng, toLatLng;
    DirectionsParser directionsFetcher;
    com.google.android.gms.maps.model.PolylineOptions routeOptions;
    /**
     * pdfPath is the local path of the file chosen in the picker. timeValue holds the same "time"
     * extra as time and is appended to the shown requirement date.
     */
    String pdfPath,timeValue;
    /**
     * Set only when the picker returns RESULT_OK. It decides whether BookInsertTask adds a
     * "filename" file part.
     */
    boolean pdfSelected;
    com.google.android.gms.maps.GoogleMap googleMap;
    MapFragment mapFragment;
    String latitudeText, longitudeText;
    LatLng currentLatLng;
    /**
     * Not read or written by any method in this class.
     */
    ArrayList<ThreeFieldRecord> places = new ArrayList<>();
    /**
     * freightTon comes from the Intent and is sent as is. currentDate is the device time formatted
     * in onCreate and sent as date_time.
     */
    String freightTon, currentDate;

    /**
     * Filled from LocationManager in onCreate. If both are false, the user is offered the location
     * settings screen.
     */
    boolean gpsEnabled = false;
    boolean networkEnabled = false;
    RelativeLayout rootLayout;

    // Haversine distance between two coordinates in kilometres.
    private Double distanceKm(Double lat1, Double lng1, Double lat2, Double lng2) {
        // For example, two points one degree of latitude apart on the same meridian give
        // latDistance 0.017453 rad and a about 7.615e-5. c comes back as 0.017453, so the result
        // is 6371 × 0.017453 ≈ 111.2 km.
        Double latDistance = Math.toRadians(lat2 - lat1);
        Double lngDistance = Math.toRadians(lng2 - lng1);
        Double a = Math.sin(latDistance / 2) * Math.sin(latDistance / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(lngDistance / 2) * Math.sin(lngDistance / 2);
        Double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        return earthRadiusKm * c;
    }

    /**
     * Blocking HTTP call to the Places Autocomplete service, restricted to India by the components
     * parameter. It returns the "description" of each prediction. It must run off the UI thread,
     * which PlaceAdapter's filter does. It returns null when the URL or connection fails. It also
     * returns null when the body is not a JSON object with a "predictions" array. If parsing fails
     * partway through the array, the strings already added are returned.
     */
    public static ArrayList fetchPlacePredictions(String address) {
        HttpURLConnection urlConnection = null;
        StringBuilder jsonResults = new StringBuilder();
        try {
            // The typed text is URL-encoded, so spaces and commas in partial addresses are safe in
            // the query string.
            String inputAddress = "&input=" + URLEncoder.encode(address, "utf8");
            String apiUrl = "https://maps.googleapis.com/maps/api/place/autocomplete/json?key=" + "YOUR_PLACES_API_KEY" + "&components=country:in" + inputAddress;
            URL url = new URL(apiUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            InputStreamReader in = new InputStreamReader(urlConnection.getInputStream());
            int read;
            char[] buffer = new char[1024];
            // Reads the whole response in 1024-char chunks until end of stream. The connection is
            // released in the finally block whether or not reading succeeds.
            while ((read = in.read(buffer)) != -1) {
                jsonResults.append(buffer, 0, read);
            }
        } catch (MalformedURLException e) {
            Log.e("Google", "Error processing Places API URL", e);
            return null;
        } catch (IOException e) {
            Log.e("Google", "Error connecting to Places API", e);
            return null;
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        // Stays null if the JSON cannot be parsed at all. The caller treats null as no
        // predictions.
        ArrayList resultList = null;
        try {
            JSONObject jsonObj = new JSONObject(jsonResults.toString());
            JSONArray predsJsonArray = jsonObj.getJSONArray("predictions");
            resultList = new ArrayList(predsJsonArray.length());

            for (int i = 0; i < predsJsonArray.length(); i++) {
                System.out.println(predsJsonArray.getJSONObject(i).getString("description"));
                System.out.println("============================================================");
                resultList.add(predsJsonArray.getJSONObject(i).getString("description"));
            }
            return resultList;
        } catch (JSONException e) {
            Log.e("Google", "Cannot process JSON results", e);
        }
        return resultList;
    }

    public BookLoadConfirmActivity() {

    }

    /**
     * Confirmation shown only after the server reports status 1. It cannot be cancelled, so the Ok
     * button is the only way out. Ok opens the Enquiry screen on tab position 0 and finishes this
     * activity, which leaves it off the back stack.
     */
    private void showThankYouDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(BookLoadConfirmActivity.this);
        String str = "<p><span style=\"font-weight: 400;\">\u0927\u0928\u094d\u092f\u0935\u093e\u0926 / Thank you.</span></p>\n" +
                "<p>&nbsp;</p>\n" +
                "<p><span style=\"font-weight: 400;\">\u0906\u092a\u0915\u0940 \u0917\u093e\u095c\u0940 \u0915\u0940 \u0926\u0940 \u0917\u0908 \u0924\u093e\u0930\u0940\u0916 \u092a\u0930 \u0909\u092a\u0932\u092c\u094d\u0927\u0924\u093e \u0915\u0940 \u0938\u0942\u091a\u0940 \u0939\u092e\u0947\u0902 \u092a\u094d\u0930\u093e\u092a\u094d\u0924 \u0939\u0941\u0908 \u0939\u0948\u0902 \u0914\u0930 \u092f\u0939 Enquiries &rarr; Truck Available \u092e\u0947\u0928\u0942 \u092a\u091f\u094d\u091f\u0940 \u092e\u0947\u0902 \u0938\u0947\u0915\u095c\u094b \u092e\u093e\u0932 \u092e\u093e\u0932\u093f\u0915\u094b\u0902 \u0915\u094b\u0902 \u0926\u093f\u0916\u093e\u0908 \u0926\u0947\u0902 \u0930\u0939\u0940 \u0939\u0948\u0902 | \u092f\u0926\u093f \u0935\u0947 \u0907\u0938\u0947 \u091a\u0941\u0928\u0924\u0947 \u0939\u0948 \u0924\u094b \u0906\u092a\u0915\u094b \u0935\u0939 \u0906\u092a\u0915\u0947 Quotations \u092e\u0947\u0928\u0942 \u092e\u0947\u0902 \u0926\u093f\u0916\u0947\u0917\u0940 \u0914\u0930 \u0906\u092a \u0938\u0940\u0927\u0947 \u0906\u092a\u0915\u0940 \u0917\u093e\u095c\u0940 \u092e\u093e\u0932 \u092e\u0932\u0915\u094b \u0915\u094b \u092d\u0947\u091c \u0938\u0915\u0924\u0947 \u0939\u0948| \u0907\u0938 \u092a\u094d\u0930\u0915\u093e\u0930 \u0938\u0947 \u092e\u093e\u0932 \u0938\u0947\u0924\u0941 \u0915\u093e \u092e\u094b\u092c\u093e\u0907\u0932 \u0905\u092a\u094d\u092a \u0907\u0938\u094d\u0924\u0947\u092e\u093e\u0932 \u0915\u0930\u0915\u0947 \u0938\u0940\u0927\u093e \u092f\u093e \u0930\u0947\u091f\u0942\u0930\u094d\u0928 \u092d\u093e\u095c\u093e \u092a\u093e\u0928\u093e \u092c\u0947\u0939\u0926 \u0938\u0930\u0932, \u0924\u0947\u091c, \u0915\u093f\u092b\u093e\u092f\u0924\u0940, &nbsp;\u0932\u093e\u092d\u0926\u093e\u092f\u0915 \u0914\u0930 \u092a\u0930\u093f\u092a\u0942\u0930\u094d\u0923 \u0939\u0948| </span></p>";

        // The message is HTML, so Html.fromHtml renders its paragraphs, spans and entities rather
        // than showing the tags.
        builder.setMessage(Html.fromHtml(str))
                .setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                Intent intent = new Intent(getApplicationContext(), Enquiry.class);
                intent.putExtra("position", 0);
                startActivity(intent);
                finish();
            }
        });
        android.support.v7.app.AlertDialog alert = builder.create();
        alert.setTitle("Confirmation");
        alert.show();


    }

    /**
     * Opens a chooser for any openable file type. The result comes back in onActivityResult under
     * requestCode, which is 1.
     */
    private void openFilePicker() {

        Intent intent = new Intent();
        intent.setType("*/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(Intent.createChooser(intent, "Select File"), requestCode);

    }

    /**
     * Custom untitled dialog, full width and horizontally centred, on a transparent window
     * background so the layout's own background shows. The close icon, back and outside touches
     * all dismiss it.
     */
    private void showBookDetailDialog() {

        final Dialog dialog = new Dialog(BookLoadConfirmActivity.this);
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_book_load_detail);

        ImageView close = (ImageView) dialog.findViewById(R.id.close);

        TextView tvdesc = (TextView) dialog.findViewById(R.id.desc);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        dialog.getWindow().setAttributes(lp);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.show();

        // Stores true under PreferenceStore.loadMainKey each time this dialog is shown, whether or
        // not the user reads it.
        PreferenceStore.getInstance(BookLoadConfirmActivity.this).saveBoolean(PreferenceStore.loadMainKey, true);

        tvdesc.setText(Html.fromHtml("<p><strong>Become RSDAS Premium Member</strong></p>\n" +
                "<p>&nbsp;</p>\n" +
                "<p>\u0938\u0921\u093c\u0915 \u0938\u0941\u0930\u0915\u094d\u0937\u093e \u0921\u094d\u0930\u093e\u0907\u0935\u0930 \u092a\u094d\u0930\u0924\u094d\u092f\u093e\u092f\u0928 \u092a\u094d\u0930\u0923\u093e\u0932\u0940 &nbsp; &nbsp;</p>\n" +
                "<p>Road Safety Drivers Accreditation System</p>\n" +
                "<p>RSDAS \u0915\u0947 \u0938\u0926\u0938\u094d\u092f\u0947 \u092c\u0928\u0947\u0964 \u092f\u0939 \u092c\u093f\u0932\u094d\u0958\u0941\u0932 \u095e\u094d\u0930\u0940 \u0939\u0948\u0902\u0964 \u0967\u0966\u0966\u0966 \u0930\u0941\u092a\u0948\u092f\u0947 \u0915\u093f \u092d\u0941\u0917\u0924\u093e\u0928 \u0915\u0930\u0915\u0947 \u0906\u092a \u092a\u094d\u0930\u0940\u092e\u093f\u092f\u092e \u0924\u0925\u093e \u0938\u0924\u094d\u092f\u093e\u092a\u093f\u0924 / \u092a\u094d\u0930\u092e\u093e\u0923\u093f\u0924 \u0938\u0926\u0938\u094d\u092f\u0947 \u092c\u0928 \u0938\u0915\u0924\u0947\u0902 \u0939\u0948 \u091c\u093f\u0928\u094d\u0939\u0947\u0902 \u0938\u0921\u093c\u0915 \u0938\u0941\u0930\u0915\u094d\u0937\u093e \u092a\u094d\u0930\u0936\u093f\u0915\u094d\u0937\u0923 \u0915\u0947 \u0905\u0932\u093e\u0935\u093e \u092e\u093e\u0932 \u0938\u0947\u0924\u0941 \u092e\u0947\u0902 \u092a\u094d\u0930\u093e\u0925\u092e\u093f\u0915\u0924\u093e \u0926\u093f\u0908 \u091c\u093e\u0924\u0940\u0902 \u0939\u0948\u0964</p>"));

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
     * Returns the first of up to five Geocoder matches as a LatLng, or null. A null list returns
     * null directly. An empty list makes get(0) throw, and a geocoder IOException also throws;
     * both land in the catch and p1 stays null. This is a blocking call, and every caller here
     * runs it on the UI thread.
     */
    public com.google.android.gms.maps.model.LatLng geocodeAddress(Context context, String strAddress) {

        Geocoder coder = new Geocoder(context);
        List<android.location.Address> address;
        com.google.android.gms.maps.model.LatLng p1 = null;

        try {
            address = coder.getFromLocationName(strAddress, 5);
            if (address == null) {

                return null;
            } else {
                address.get(0);
            }

            address.get(0).getLatitude();
            address.get(0).getLongitude();

            p1 = new com.google.android.gms.maps.model.LatLng(address.get(0).getLatitude(), address.get(0).getLongitude());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return p1;
    }

    /**
     * Called once the map is ready. The my-location layer is turned on when fine location is
     * granted, or unconditionally before Android M, where permissions are granted at install. The
     * route is only started here if onCreate already created directionsFetcher, since RouteTask
     * needs it together with both endpoints.
     */
    @Override
    @SuppressWarnings("MissingPermission")
    public void onMapReady(com.google.android.gms.maps.GoogleMap map) {
        googleMap = map;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (android.support.v4.content.ContextCompat.checkSelfPermission(BookLoadConfirmActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                googleMap.setMyLocationEnabled(true);
            }
        } else {
            googleMap.setMyLocationEnabled(true);
        }
        // This is where the route is normally drawn. onCreate usually reaches its own check while
        // googleMap is still null, because getMapAsync delivers this callback later.
        if (directionsFetcher != null) {
            new RouteTask().execute(new String[0]);
        }

    }

    /**
     * Shows the terms list in a scrollable dialog. The submit view only closes the dialog while
     * the agreement checkbox is ticked. Cancelling with back or an outside touch closes it
     * regardless. Nothing here is recorded, so it does not gate the booking submission.
     */
    public void showRateCardDialog() {
        final Dialog dialog = new Dialog(BookLoadConfirmActivity.this);
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rate_card);

        ListView listViewFav = (ListView) dialog.findViewById(R.id.ListFavriouts);
        ImageView close = (ImageView) dialog.findViewById(R.id.backArrow);
        final TextView tvdesc = (TextView) dialog.findViewById(R.id.doc);
        final TextView submit = (TextView) dialog.findViewById(R.id.submit);
        final CheckBox checkBox = (CheckBox) dialog.findViewById(R.id.cb);
        View termsCondition = dialog.findViewById(R.id.termCondiView);

        String doc = "<!DOCTYPE html>" +
                "<html><body>" +
                "1.After clicking on “confirm” your enquiry gets created and our unique match making engine circulates your enquiry to give you 3 best, competitive quotes<br>" +
                "2.Your quotes will appear in your “Quotations” tab from where you can select one and make advance payment<br>" +
                "3.Your payment is safe with us and in our escrow account. We release your payment to vendor only after your confirmation<br>" +
                "4.Maal Setu shall not be responsible for goods loaded onto the truck or regarding any happening with those goods. Our responsibility is limited upto introduction of the vehicle and to settle the freight charges, etc as broker<br>" +
                "5.Maal Setu does not stand as surety for driver or owner of the truck engaged by the firm on your behalf<br>" +
                "6.The driver or owner of the truck will be responsible for the carriage of the goods.<br>" +
                "7.Maal Setu is not a party contract for the carriage of the goods<br>" +
                "8.Maal Setu shall not be responsible for shortage of goods, theft, pilferage, leakage, breakage caused due to poor packaging, accidents, bad weather, strike, riots or disturbances or any political condition or whatsoever other circumstances.<br>" +
                "9.Goods are packed and transported at owners or consignors risk<br>" +
                "10.Consignor is liable for consequences arising out of incorrect declaration of the contents of the consignment.<br>" +
                "11.The original copy of the consignment note should be considered by the consignee handed by duly authorized representative at the time of delivery at destination<br>" +
                "12.Maal Setu shall not be responsible in any event of goods being detained or confiscated by government<br>" +
                "13.Maal Setu reserves right to refuse to accept the goods for despatch without any reason whatsoever<br>" +
                "14.Maal Setu has rights to send / transfer the goods by any other truck or services and all the terms &amp; conditions mentioned here in shall apply and even consignor shall be deemed to have entered into contract with such other agency and will have right to claim damages only against such agency and any liability of the company, by virtue of the contract would be ceased to exist.<br>" +
                "15.Maal Setu reserves right to sell in public action the consignment, other perishable that lying delivered at station for more than 15 days after sending with due notice to the party consignee of consignor as the case may be by post. In case the perishable lying undelivered, Maal Setu reserves the right to sell it at any rate after receipt in public action without notice to party or consignee.<br>" +
                "16.Maal Setu is not liable for re-booking of consignment<br>" +
                "17.Insurance will be made by consignor or consignee party<br>" +
                "18.We are only mediator, that is for deciding freight only<br>" +
                "19.If the goods does not reach the destination within 15 days, the sender should send regd. Notice to Maal Setu otherwise Maal Setu will not be responsible for claim thereafter on any account<br>" +
                "20.Please satisfy yourself and check all the documents of the truck before it leaves from your end<br>" +
                "21.If the value of shortage of goods delivered is more than the truck freight, please do not release the truck from unloading point until your claim is settled.<br>" +
                "22.Maal Setu does not guarantee delivery within any specified time and shall not be liable for any delay in transport or delivery and thus no claim for compensation will be considered or damages shall be payable<br>" +
                "23.The consignor understands that Maal Setu is merely a Transport Contractor on commission basis and not a goods carrier. Any damages if are to be claimed, can be claimed from the concerned truck owner and/or service agency and not from Maal Setu under any circumstances.<br>" +
                "24.All matters subject to Mumbai / Navi Mumbai jurisdiction only<br>" +
                "25.If you do not agree for any of the above terms and detailed Terms &amp; Conditions available on website, please return our truck and do not proceed. You may abort / cancel / delete your enquiry.<br></p>\n" +
                "</body>\n" +
                "</html>\n ";

        // Html.fromHtml turns the numbered terms and br tags into styled text, and Linkify then
        // makes any plain web URLs in it tappable.
        tvdesc.setText(Html.fromHtml(doc));
        Linkify.addLinks(tvdesc, Linkify.WEB_URLS);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        dialog.getWindow().setAttributes(lp);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.show();

        // Opens the full terms page through ACTION_VIEW, which on most devices starts a browser.
        termsCondition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "https://bookings.example/terms";
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        });

        // The colour change is the only cue that submit is enabled: darker when ticked, lighter
        // when not.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b)
                    submit.setBackgroundColor(Color.parseColor("#303F9F"));
                else
                    submit.setBackgroundColor(Color.parseColor("#FF5B66AC"));
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox.isChecked()) {
                    dialog.dismiss();
                }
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
     * Handles only the picker launched by openFilePicker. On success it stores the chosen file's
     * path and sets pdfSelected, so the next submission attaches it. On cancel it only shows a
     * toast and leaves any earlier selection in place.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == this.requestCode) {

            if (resultCode == RESULT_OK) {

                // From KitKat on, the picker returns content Uris, so FilePathUtils resolves a
                // file path. Older versions take the Uri's path directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                    Uri uri = data.getData();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        pdfPath = FilePathUtils.getFilePath(getApplication(), uri);
                    }
                } else {
                    Uri uri = data.getData();
                    File file = new File(uri.getPath());
                    pdfPath = file.getAbsolutePath();
                }

                Log.e("pdfPath", "null" + pdfPath);

                Toast.makeText(getApplication(), "Selected Succesfully", Toast.LENGTH_SHORT).show();
                pdfSelected = true;
            }
            if (resultCode == RESULT_CANCELED)

            {
                Toast.makeText(getApplicationContext(), "Canceled by User", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shared handler for the three option links registered in onCreate. Ids not listed are
     * ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.photogoods:
                openFilePicker();
                break;
            case R.id.ratecard:

                showRateCardDialog();

                break;

            case R.id.applycoupn:

                showBookDetailDialog();
                break;
        }
    }

    /**
     * Request code that ties openFilePicker to its result in onActivityResult. It must stay the
     * same in both places.
     */
    private int requestCode = 1;

    /**
     * Order matters here. The views are bound before the Intent extras fill them, and the user
     * record is loaded before the submit listener can send its values. directionsFetcher is
     * created only after both addresses have been geocoded, so onMapReady can rely on it to mean
     * the route endpoints exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.book_load_confirm_activity);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        rootLayout = (RelativeLayout) findViewById(R.id.updateProfile);
        fromLocationView = (TextView) findViewById(R.id.fromLocation);
        toLocationView = (TextView) findViewById(R.id.toLocation);
        goodsView = (TextView) findViewById(R.id.goods);
        weightView = (TextView) findViewById(R.id.weightVehicel);
        vehicleView = (TextView) findViewById(R.id.vehicle);
        vehicleCountView = (TextView) findViewById(R.id.no_of_vehicle);
        deliveryDateView = (TextView) findViewById(R.id.delivery_ate);
        toolbar.setTitle("Book Load");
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

        fromInput = (AutoCompleteTextView) findViewById(R.id.From);
        toInput = (AutoCompleteTextView) findViewById(R.id.To);
        submitButton = (Button) findViewById(R.id.Submit);

        // Each field gets its own PlaceAdapter, so the two suggestion lists do not share state.
        fromInput.setAdapter(new PlaceAdapter(this, R.layout.list_item));
        toInput.setAdapter(new PlaceAdapter(this, R.layout.list_item));

        // Choosing a new origin clears the destination, so a distance or route is not computed
        // against a stale to value.
        fromInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                String str = (String) adapterView.getItemAtPosition(position);
                toInput.setText("");


            }
        });

        TextView rateCardView, uploadGoodsPhoto, applyCoupon;
        rateCardView = (TextView) findViewById(R.id.ratecard);
        cancelButton = (Button) findViewById(R.id.cancel);
        changeButton = (Button) findViewById(R.id.change);
        uploadGoodsPhoto = (TextView) findViewById(R.id.photogoods);
        applyCoupon = (TextView) findViewById(R.id.applycoupn);


        rateCardView.setOnClickListener(this);
        uploadGoodsPhoto.setOnClickListener(this);
        applyCoupon.setOnClickListener(this);


        // Every booking field below comes from extras. A missing key yields null, which then shows
        // as "null" in the summary text.
        Intent intent = getIntent();

        String from = intent.getStringExtra("from");
        String to = intent.getStringExtra("to");
        freightTon = intent.getStringExtra("freightTon");
        fromLocation = intent.getStringExtra("fromlocation");
        fromPin = intent.getStringExtra("frompin");
        toLocation = intent.getStringExtra("tolocation");
        toPin = intent.getStringExtra("topin");
        vehicleTypeId = intent.getStringExtra("vehicletypeid");
        weight = intent.getStringExtra("weight");
        date = intent.getStringExtra("date");
        time = intent.getStringExtra("time");
        timeValue = intent.getStringExtra("time");
        durationHours = intent.getStringExtra("durationhours");
        durationDays = intent.getStringExtra("durationdays");
        materialId = intent.getStringExtra("materialid");
        noOfVehicle = intent.getStringExtra("noofvehicle");

        contactEmail = intent.getStringExtra("email");
        mobile = intent.getStringExtra("mobile");
        vehicleName = intent.getStringExtra("vehiclename");
        materialName = intent.getStringExtra("materialName");


        fromLocationView.setText("From : " + fromLocation);
        toLocationView.setText("To : " + toLocation);
        goodsView.setText("Goods : " + materialName);
        weightView.setText("Total Weight :" + weight);
        vehicleView.setText("Vehicle : " + vehicleName);
        vehicleCountView.setText("No of Vehicle : " + noOfVehicle);

        // date must be non-null here. An empty string skips the formatted requirement line
        // altogether.
        if (date.length() > 0) {
            try {

                // The extra is expected as year-month-day plus 12-hour time with seconds. It is
                // shown again as abbreviated weekday, day, month, two-digit year and hour:minute,
                // followed by timeValue. A non-matching string only logs, and the line is left
                // unset.
                Date dateTime = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").parse(date);


                String dateValue = new SimpleDateFormat("EEE,dd MMM yy,hh:mm").format(dateTime);

                deliveryDateView.setText("Requirement Date : " + dateValue + " " + timeValue);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }


        // Submission timestamp in the same display style plus AM/PM marker. It is taken once at
        // creation, not at the moment Submit is pressed.
        currentDate = new SimpleDateFormat("EEE,dd MMM yy,hh:mm a").format(Calendar.getInstance().getTime());

        Log.e("enq_date_current", "" + currentDate);


        // set dates and location

        fromInput.setText(fromLocation);
        toInput.setText(toLocation);

        // Loads the locally stored user record. Its email, mobile, id and username become the
        // contact and customer fields of the booking.
        final HashMap<String, String> information = new HashMap<>();

        AppDatabaseHelper dbHelper = new AppDatabaseHelper(this);
        information.putAll(dbHelper.getUserDetail());

        email = information.get("email");
        // Replaces the mobile number passed in the Intent, so the request carries the stored
        // account number.
        mobile = information.get("mobile");
        customerId = information.get("id");
        customerName = information.get("username");
        // Only checks that both location fields are non-blank. Everything else is sent as loaded,
        // and the request runs on BookInsertTask's background thread.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (fromInput.getText().toString().trim().length() == 0)
                    Toast.makeText(getApplicationContext(), "please enter from location", Toast.LENGTH_LONG).show();
                else if (toInput.getText().toString().trim().length() == 0)
                    Toast.makeText(getApplicationContext(), "please enter to location", Toast.LENGTH_LONG).show();

                else {

                    Log.e("addressFromfromlocation", "" + pickupAddress);
                    Log.e("addressTotolocation", "" + deliveryAddress);

                    new BookInsertTask().execute(new String[]{""});
                }
            }
        });

        // Returns to BookLoad with CLEAR_TOP, which removes the activities above an existing
        // BookLoad instance, then closes this screen.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BookLoadConfirmActivity.this, BookLoad.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        // Just closes this screen, going back to whatever launched it so the details can be
        // edited.
        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });


        // Geocodes the current origin text and the chosen destination and computes their
        // straight-line distance. If either lookup fails, it returns without doing anything. The
        // distance is only written to the log.
        toInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                String str = (String) adapterView.getItemAtPosition(position);
                String fromPlace = fromInput.getText().toString();
                Log.e("STR", "null" + str);
                com.google.android.gms.maps.model.LatLng latLng1 = geocodeAddress(BookLoadConfirmActivity.this, fromPlace);
                com.google.android.gms.maps.model.LatLng latLng2 = geocodeAddress(BookLoadConfirmActivity.this, str);
                if (latLng1 == null || latLng2 == null) {
                    return;
                }

                Double lat1 = latLng1.latitude;
                Double lng1 = latLng1.longitude;
                Double lat2 = latLng2.latitude;
                Double lng2 = latLng2.longitude;

                Log.e("latone", "null" + lat1);
                Log.e("longone", "null" + lng1);

                Double distance = distanceKm(lat1, lng1, lat2, lng2);

                DecimalFormat pt = new DecimalFormat("###");

                Log.e("Distance", "null" + distance);


            }
        });

        //Obtain the gps and network provider
        if (android.support.v4.app.ActivityCompat.checkSelfPermission(this
                , android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || android.support.v4.app.ActivityCompat.checkSelfPermission(this
                , android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Everything from here on, including map setup and location updates, runs only when
            // fine or coarse location is granted. Otherwise the map fragment never gets its
            // callback and no route is drawn.
            LocationManager locationManager = (LocationManager)
                    getSystemService(Context.LOCATION_SERVICE);

            try {
                gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } catch (Exception ex) {
            }
            try {
                networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            } catch (Exception ex) {
            }

            // Both providers off means no fixes will arrive. The dialog offers the system location
            // settings, and Cancel just closes it.
            if (!gpsEnabled && !networkEnabled) {
                // notify user
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                builder.setMessage("This app Wants to change your device Setting: use GPS,WiFi and mobile network for location.");
                builder.setTitle("Use Location?");
                builder.setPositiveButton("Go to setting", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
            }
            // Registers this activity for onMapReady. The map object arrives asynchronously, so
            // googleMap is normally still null for the rest of onCreate.
            mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
            mapFragment.getMapAsync(BookLoadConfirmActivity.this);
            try {
                LocationManager locationManager1 = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

                // Network-provider updates with a 1 ms minimum interval and 1 m minimum distance,
                // delivered to onLocationChanged. They are removed in onDestroy.
                locationManager1.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1, 1, BookLoadConfirmActivity.this);
                // If either geocode returns null, an exception is thrown at the latest when the
                // camera update reads fromLatLng.latitude. The catch then swallows it before
                // directionsFetcher is created, so no route is ever requested.
                fromLatLng = geocodeAddress(this, fromLocation);
                toLatLng = geocodeAddress(this, toLocation);

                markerOptions = new com.google.android.gms.maps.model.MarkerOptions();
                markerOptions.position(fromLatLng);

                markerOptions.draggable(true);

                // These null checks let the markers and camera move be skipped safely when the map
                // is not ready yet.
                if (googleMap != null) googleMap.addMarker(markerOptions);

                markerOptions.position(toLatLng);


                if (googleMap != null) googleMap.addMarker(markerOptions);
                //Move camera to your location
                com.google.android.gms.maps.CameraUpdate cameraUpdate = com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(new com.google.android.gms.maps.model.LatLng(fromLatLng.latitude, fromLatLng.longitude), 6);
                if (googleMap != null) googleMap.animateCamera(cameraUpdate);
                // Must be assigned before onMapReady runs, because that callback starts RouteTask
                // only when this is non-null.
                directionsFetcher = new DirectionsParser();

                if (googleMap != null) {
                    RouteTask routeTask = new RouteTask();
                    routeTask.execute(new String[0]);
                }

            } catch (Exception e) {

                e.printStackTrace();
            }
        }

    }

    /**
     * Runs on each network location fix. Clearing the map removes the route, so the saved
     * routeOptions polyline is added back first. It then geocodes both addresses again and adds
     * markers for them and for the device position. Any failure, including a null googleMap before
     * the map is ready, is caught and only logged.
     */
    @Override
    public void onLocationChanged(Location location) {
        try {
            googleMap.clear();
            if (routeOptions != null) googleMap.addPolyline(routeOptions);
            com.google.android.gms.maps.model.LatLng latLng = new com.google.android.gms.maps.model.LatLng(location.getLatitude(), location.getLongitude());

            currentLatLng = new com.google.android.gms.maps.model.LatLng(location.getLatitude(), location.getLongitude());
            Log.e("lat", "null" + location.getLatitude());
            Log.e("long", "null" + location.getLongitude());

            double lat = location.getLatitude();
            double lng = location.getLongitude();

            latitudeText = String.valueOf(lat);
            longitudeText = String.valueOf(lng);
            final com.google.android.gms.maps.model.MarkerOptions currentCity = new com.google.android.gms.maps.model.MarkerOptions();
            currentCity.position(latLng);

            final com.google.android.gms.maps.model.MarkerOptions fromCity = new com.google.android.gms.maps.model.MarkerOptions();
            // The from and to markers are skipped when geocoding returns null. The separate marker
            // list below then holds only the points that resolved.
            com.google.android.gms.maps.model.LatLng fromPosition = geocodeAddress(BookLoadConfirmActivity.this, fromLocation);
            if (fromPosition != null && fromPosition.toString().length() > 0) {
                fromCity.position(fromPosition);
                Log.e("fromPosition", "" + fromPosition);

            }


            final com.google.android.gms.maps.model.MarkerOptions toCity = new com.google.android.gms.maps.model.MarkerOptions();
            com.google.android.gms.maps.model.LatLng toPosition = geocodeAddress(BookLoadConfirmActivity.this, toLocation);
            if (toPosition != null && toPosition.toString().length() > 0) {
                toCity.position(toPosition);
                Log.e("toPosition", "" + toPosition);

            }

            if (fromPosition != null) googleMap.addMarker(fromCity);
            if (toPosition != null) googleMap.addMarker(toCity);
            googleMap.addMarker(currentCity);

            // Only the geocoded endpoints are collected here, so the camera fit below frames the
            // route ends and not the device position.
            final List<com.google.android.gms.maps.model.Marker> markers = new ArrayList<com.google.android.gms.maps.model.Marker>();
            if (fromPosition != null) {
                markers.add(googleMap.addMarker(new com.google.android.gms.maps.model.MarkerOptions()
                        .position(new com.google.android.gms.maps.model.LatLng(fromCity.getPosition().latitude, fromCity.getPosition().longitude))));
            }
            if (toPosition != null) {
                markers.add(googleMap.addMarker(new com.google.android.gms.maps.model.MarkerOptions()
                        .position(new com.google.android.gms.maps.model.LatLng(toCity.getPosition().latitude, toCity.getPosition().longitude))));
            }

            //Move camera to Address location

            final View mapView = mapFragment.getView();
            // The bounds fit waits for the next layout pass, because newLatLngBounds needs the map
            // view to have a size. Without at least one marker, the camera is left where it is.
            if (!markers.isEmpty() && mapView != null && mapView.getViewTreeObserver().isAlive()) {
                mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressWarnings("deprecation")
                    @SuppressLint("NewApi")
                    @Override
                    public void onGlobalLayout() {
                        // Builds the smallest box holding the endpoint markers. With one marker,
                        // the box collapses to that point.
                        LatLngBounds.Builder builder = new LatLngBounds.Builder();
                        for (com.google.android.gms.maps.model.Marker marker : markers) {
                            builder.include(marker.getPosition());
                        }
                        LatLngBounds bounds = builder.build();
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                        // The listener removes itself first, so the fit runs once per fix. The
                        // 50-pixel padding keeps the markers off the map edges.
                        googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(bounds, 50));
                    }
                });
            }


        } catch (Exception e) {

            e.printStackTrace();
        }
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

    /**
     * Stops the location updates registered in onCreate, so this listener is not called after the
     * activity is gone.
     */
    @Override
    @SuppressWarnings("MissingPermission")
    protected void onDestroy() {
        super.onDestroy();
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
    }

    /**
     * Fetches directions between fromLatLng and toLatLng in the background and draws them on the
     * UI thread. A progress dialog is shown from onPreExecute until showRoute finishes.
     */
    private class RouteTask extends AsyncTask {
        //progress bar to show user a action is in progress
        private ProgressDialog d;
        /**
         * Becomes "Success" once fetchDirections returns without throwing. showRoute checks it
         * rather than the value passed in.
         */
        String status = "";
        com.google.android.gms.maps.model.MarkerOptions routeMarkerOptions = new com.google.android.gms.maps.model.MarkerOptions();

        @Override
        protected Object doInBackground(Object[] params) {
            return computeRoute((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showRoute((String) result);
        }

        @Override
        protected void onPreExecute() {
            d = new ProgressDialog(BookLoadConfirmActivity.this);
            d.setMessage("Loading route..");
            if (d != null && !d.isShowing()) {
                d.show();
            }
        }

    /**
     * Runs on the AsyncTask worker thread. It needs directionsFetcher and both endpoints set,
     * which onCreate guarantees before starting the task.
     */
    protected String computeRoute(String[] param) {
        // fetch directions from fromlocation to tolocation
        directionsDocument = directionsFetcher.fetchDirections(fromLatLng, toLatLng,
                "driving");
        status = "Success";


        return status;
    }


    /**
     * Runs on the UI thread. It clears the map before drawing, so markers placed earlier are
     * removed. The progress dialog is dismissed even when status is not "Success".
     */
    protected void showRoute(String requestResult) {
        googleMap.clear();
        // The points come from directionsFetcher.parseSteps on the saved directions document and
        // are added to the line in order.
        if (status.equalsIgnoreCase("Success")) {
            // Draw the parsed route as a red polyline of width 10
            ArrayList<com.google.android.gms.maps.model.LatLng> route = directionsFetcher.parseSteps(directionsDocument);
            com.google.android.gms.maps.model.PolylineOptions options = new com.google.android.gms.maps.model.PolylineOptions();
            options.width(10).color(Color.RED);
            for (int i = 0; i < route.size(); i++) {


                options.add(route.get(i));
            }


            // Saved so that onLocationChanged can put the route back after each clear.
            routeOptions = options;
            googleMap.addPolyline(options);

            routeMarkerOptions.position(toLatLng);

            googleMap.addMarker(routeMarkerOptions);

            routeMarkerOptions.position(fromLatLng);

            googleMap.addMarker(routeMarkerOptions);
            routeMarkerOptions.draggable(true);

            //Move camera to Address location

            com.google.android.gms.maps.CameraUpdate cameraUpdate = com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(new com.google.android.gms.maps.model.LatLng(fromLatLng.latitude, fromLatLng.longitude), 6);
            googleMap.animateCamera(cameraUpdate);
        }

        if (d != null && d.isShowing()) {
            d.dismiss();
        }
    }
    }

    /**
     * Sends the booking as a multipart POST on a background thread, then turns the JSON reply into
     * a dialog or a toast.
     */
    class BookInsertTask extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog before sending http request
            progressDialog = new ProgressDialog(
                    BookLoadConfirmActivity.this);
            progressDialog.setMessage("please wait..");
            // Not cancellable, so the user waits for the request to finish before touching the
            // screen again.
            progressDialog.setCancelable(false);
            progressDialog.show();


        }

        @Override
        protected Object doInBackground(Object[] params) {

            return submitBooking((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleBookingResponse((String) result);
        }


        /**
         * Returns the reply body as one string with newlines removed, or "" if anything throws.
         * That includes a missing file, a failed connection, or a null value passed to StringBody.
         * The client's connection manager is shut down in every case.
         */
        protected String submitBooking(String[] param) {
            // Send data
            String response = "";
            HttpURLConnection httpURLConnection = null;
            HttpClient httpClient = null;
            try {


                // Defined URL  where to send data
                httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost("https://bookings.example/api/book/insert_book_goods.php");


                MultipartEntity reqEntity = new MultipartEntity();

                // The file part is added only after a successful pick. pdfPath must point at a
                // readable file, otherwise the exception ends the whole request with an empty
                // response.
                if (pdfSelected) {
                    File file = new File(pdfPath);

                    FileBody fileBody = new FileBody(file);
                    reqEntity.addPart("filename", fileBody);
                }
                Log.e("date_time", date + currentDate + "M");
                reqEntity.addPart("goodsMaterialTypeId", new StringBody(materialId));
                reqEntity.addPart("goodsVehicleTypeId", new StringBody(vehicleTypeId));
                reqEntity.addPart("goodsWeightInTons", new StringBody(weight));
                // The location text is read from the input fields at send time, so edits made on
                // this screen override the Intent values.
                reqEntity.addPart("goodsLocationFrom", new StringBody(fromInput.getText().toString()));
                reqEntity.addPart("goodsLocationTo", new StringBody(toInput.getText().toString()));
                reqEntity.addPart("goodsVehicleAvailableDateTime", new StringBody(date));
                reqEntity.addPart("date_time", new StringBody(currentDate));
                reqEntity.addPart("goodsNoOfVehicle", new StringBody(noOfVehicle));
                reqEntity.addPart("goodsCompanyName", new StringBody(companyName));
                reqEntity.addPart("goodsYourName", new StringBody(customerName));
                reqEntity.addPart("goodsYourDesignation", new StringBody(designation));
                reqEntity.addPart("goodsYourEmailId", new StringBody(email));
                reqEntity.addPart("goodsContactNo", new StringBody(mobile));
                reqEntity.addPart("goodsMonth", new StringBody(monthValue));
                reqEntity.addPart("goodspincode", new StringBody(fromPin));
                reqEntity.addPart("goodspincodetolocation", new StringBody(toPin));
                reqEntity.addPart("goodsduration", new StringBody(durationDays));
                // These parts are sent as fixed values: empty strings for year, media names and
                // the service checkbox, and "2" for vehicle_frequency.
                reqEntity.addPart("goodsYear", new StringBody(""));
                reqEntity.addPart("goods_duration_1", new StringBody(durationHours));
                reqEntity.addPart("pictureName", new StringBody(""));
                reqEntity.addPart("videoName", new StringBody(""));
                reqEntity.addPart("audioName", new StringBody(""));

                reqEntity.addPart("customer_id", new StringBody(customerId));
                reqEntity.addPart("goods_Weekly", new StringBody(weeklyValue));

                reqEntity.addPart("goods_fortnightly1", new StringBody(fortnightly1Value));
                reqEntity.addPart("goods_fortnightly2", new StringBody(fortnightly2Value));
                reqEntity.addPart("customer_name", new StringBody(customerName));

                reqEntity.addPart("checkbox_goods_service", new StringBody(""));
                reqEntity.addPart("pickup_address", new StringBody(pickupAddress));
                reqEntity.addPart("delivery_address", new StringBody(deliveryAddress));
                reqEntity.addPart("freightTon", new StringBody(freightTon));
                reqEntity.addPart("vehicle_frequency", new StringBody("2"));
                reqEntity.addPart("key", new StringBody("YOUR_API_KEY"));


                httpPost.setEntity(reqEntity);

                // Lines are joined without separators. A reply split over several lines still
                // parses as one JSON object as long as no token spans a line break.
                InputStream is = httpClient.execute(httpPost).getEntity().getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                try {
                    String line = "";
                    response = "";
                    while ((line = reader.readLine()) != null) {
                        response += line;
                    }
                } finally {
                    reader.close();
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != httpURLConnection) {
                    httpURLConnection.disconnect();
                }
                if (null != httpClient) {
                    httpClient.getConnectionManager().shutdown();
                }
            }
            return response;
        }

        /**
         * Runs on the UI thread with the string from submitBooking. An empty string is shown as a
         * connection error. Otherwise the "status" field chooses the outcome: 1 shows the
         * thank-you dialog, 0 and 2 show error toasts, and any other value does nothing.
         */
        protected void handleBookingResponse(String response) {

            super.onPostExecute(response);
            super.onPostExecute(response);
            progressDialog.dismiss();

            Log.e("jsonvalue", "null" + response);


            if (response == null || response.length() == 0) {
                Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
            } else {
                try {
                    Log.i("jsonvalue", "" + response);
                    // Joins back-to-back JSON objects into one. For example {"a":1}{"status":1}
                    // becomes {"a":1,"status":1}, so "status" can be read even when the server
                    // prints several objects.
                    String strArray = response.replace("}{", ",");
                    JSONObject jsonObject = new JSONObject(strArray);
                    int jsonResponse = jsonObject.getInt("status");

                    if (jsonResponse == 1) {
                        showThankYouDialog();


                    } else if (jsonResponse == 0) {

                        Toast.makeText(getApplicationContext(), "Internal error occured.", Toast.LENGTH_LONG).show();
                    } else if (jsonResponse == 2) {
                        Toast.makeText(getApplicationContext(), "The email or password you entered is incorrect.!!!", Toast.LENGTH_LONG).show();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Autocomplete adapter backed by its own list of place descriptions. The superclass's internal
     * list is never filled, so getCount and getItem must both read predictions.
     */
    class PlaceAdapter extends ArrayAdapter implements Filterable {
        /**
         * Replaced as a whole in publishResults on the UI thread and never changed in place.
         */
        private ArrayList<String> predictions = new ArrayList<String>();


        public PlaceAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }

        public String getPrediction(int index) {
            return predictions.get(index);
        }

        @Override
        public int getCount() {
            return predictions.size();
        }

        /**
         * A new Filter is built on each call. AutoCompleteTextView runs performFiltering on a
         * worker thread, which is why the blocking Places request can be made there.
         */
        @Override
        public Filter getFilter() {
            Filter filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    // For a null constraint, which happens when the field is cleared, the results
                    // stay empty: values null and count 0.
                    FilterResults filterResults = new FilterResults();
                    if (constraint != null) {
                        ArrayList<String> fetched = fetchPlacePredictions(constraint.toString());
                        if (fetched == null) {
                            fetched = new ArrayList<String>();
                        }
                        filterResults.values = fetched;
                        filterResults.count = fetched.size();
                    }
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence contraint
                        , FilterResults results) {
                    // Null values keep the previous list. A count of zero invalidates the dropdown
                    // so it hides, and a positive count refreshes it.
                    if (results != null && results.values != null) {
                        predictions = (ArrayList<String>) results.values;
                    }
                    if (results != null && results.count > 0) {
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }
                }
            };
            return filter;
        }


        /**
         * Returns the description string, so the item click listeners in onCreate can cast the
         * selected item to String.
         */
        @Override
        public Object getItem(int position) {
            return getPrediction(position);
        }
    }
}
