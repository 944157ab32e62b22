/*
 * Confirms a vehicle booking enquiry. It reads the booking details from the launching Intent and
 * shows them. It lets the user edit the pickup and destination with Places autocomplete, draws the
 * two points and the driving route on a Google map, and posts the enquiry as a multipart request.
 * onCreate wires the views, loads the user from the local database and, when a location permission
 * is granted, requests the map. onMapReady then geocodes both locations, starts RouteTask and
 * subscribes to network location fixes, which onLocationChanged uses to redraw markers. The
 * dialogs and the file chooser fill shared fields such as pickupAddress, deliveryAddress, filePath
 * and fileSelected, and SubmitBookingTask reads them when the booking is sent.
 */
package com.selmevo;

import android.Manifest.permission;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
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
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selmevo.model.AppDatabaseHelper;
import com.selmevo.model.DirectionsParser;
import com.selmevo.model.ThreeFieldRecord;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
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

import org.apache.http.HttpResponse;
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
 * The activity is its own LocationListener for map redraws, its own click handler for the rate
 * card, upload and address text views, and its own OnMapReadyCallback. onMapReady only runs after
 * onCreate has called getMapAsync.
 */
public class BookingConfirm_Activity extends AppCompatActivity implements LocationListener, OnClickListener, OnMapReadyCallback {

	AutoCompleteTextView toAutoComplete;

	Button submitButton, cancelButton, changeButton;

	Toolbar toolbar;

	MarkerOptions markerOptions;

	String email;

	ProgressDialog progressDialog;

	TextView fromLocationView, toLocationView, goodsView, weightView, vehicleView, noOfVehicleView, deliveryDateView;
	/**
	 * RouteTask writes this directions response on its worker thread, and showRoute reads it on
	 * the main thread once the task finishes.
	 */
	Document routeDocument;
	/**
	 * Both are set in onMapReady from geocodeAddress, so either can be null when the address text
	 * gives no match.
	 */
	LatLng fromLatLng, toLatLng;
	DirectionsParser directions;
	/**
	 * filePath and fileSelected are set together in onActivityResult, and submitBooking attaches
	 * the file only when fileSelected is true.
	 */
	String filePath;
	boolean fileSelected;
	/**
	 * This holds the same "time" extra as requirementTime, and it is appended after the formatted
	 * requirement date.
	 */
	String time;
	GoogleMap googleMap;
	MapFragment mapFragment;
	/**
	 * The last fix from onLocationChanged is stored here as decimal strings.
	 */
	String latitude;
	String longitude;
	LatLng currentLatLng;

	// Earth radius in kilometres
	final int earthRadius = 6371;

	/**
	 * Computes the great-circle distance with the haversine formula. For two points one degree of
	 * latitude apart on one meridian, dLat is 0.017453 rad, a is sin²(0.0087266), about 7.615e-5,
	 * c is 0.017453, and the result is 6371 × 0.017453 ≈ 111.2 km.
	 */
	private Double distanceInKm(Double lat1, Double lng1, Double lat2, Double lng2) {
		Double earthRadiusKm = 6371.0;

		Double dLat = Math.toRadians(lat2 - lat1);
		Double dLng = Math.toRadians(lng2 - lng1);
		// Both latitudes are converted to radians only after the differences have been taken in
		// degrees, because the cosine terms below need radians.
		lat1 = Math.toRadians(lat1);
		lat2 = Math.toRadians(lat2);

		Double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.sin(dLng / 2) * Math.sin(dLng / 2) * Math.cos(lat1) * Math.cos(lat2);
		// c is the central angle in radians. The atan2 form stays accurate for very small and very
		// large values of a.
		Double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));

		return earthRadiusKm * c;
	}

	/**
	 * Performs a synchronous GET to the Places Autocomplete service, limited to India by the
	 * components filter, and returns each prediction's description string. It returns null on a
	 * URL or I/O failure. On a JSON failure it returns null if the predictions array cannot be
	 * read, or else the descriptions collected before the failing entry.
	 */
	public static ArrayList fetchPlaceSuggestions(String input) {
		HttpURLConnection connection = null;
		StringBuilder jsonResults = new StringBuilder();
		try {
			String components = "&components=country:in";
			// URL-encoding keeps spaces and punctuation intact in the query. For example, "Navi
			// Mumbai" is sent as "Navi+Mumbai".
			String result = "&input=" + URLEncoder.encode(input, "utf8");
			URL url = new URL("https://maps.googleapis.com/maps/api/place/autocomplete/json?key=YOUR_API_KEY" + components + result);
			connection = (HttpURLConnection) url.openConnection();
			InputStreamReader inputStreamReader = new InputStreamReader(connection.getInputStream());

			// Load the results into a StringBuilder
			int read;
			char[] buff = new char[1024];
			// The body is read in 1024-char chunks until read returns -1 at end of stream. Each
			// chunk is appended only up to the count actually read.
			while ((read = inputStreamReader.read(buff)) != -1) {
				jsonResults.append(buff, 0, read);
			}
		} catch (MalformedURLException e) {
			Log.e("Google", "Error processing Places API URL", e);
			return null;
		} catch (IOException e) {
			Log.e("Google", "Error connecting to Places API", e);
			return null;
		} finally {
			// The finally block disconnects even when a catch has already chosen to return null.
			if (connection != null) {
				connection.disconnect();
			}
		}

		// resultList stays null if the reply has no "predictions" array, because getJSONArray
		// throws before the list is allocated.
		ArrayList resultList = null;
		try {
			// Create a JSON object hierarchy from the results
			JSONObject jsonObj = new JSONObject(jsonResults.toString());
			JSONArray predictionsJsonArray = jsonObj.getJSONArray("predictions");

			// Extract the Place description from the results
			resultList = new ArrayList(predictionsJsonArray.length());
			for (int i = 0; i < predictionsJsonArray.length(); i++) {
				System.out.println(predictionsJsonArray.getJSONObject(i).getString("description"));
				System.out.println("============================================================");
				resultList.add(predictionsJsonArray.getJSONObject(i).getString("description"));
			}
			return resultList;
		} catch (JSONException e) {
			Log.e("Google", "Cannot process JSON results", e);
		}
		return resultList;
	}

	private int fileRequestCode = 1;

	String pickupAddress = "", deliveryAddress = "";

	/**
	 * Opens a dialog with two free-text fields. Apply stores them in pickupAddress and
	 * deliveryAddress, which submitBooking posts as pickup_address and delivery_address. Cancel or
	 * dismiss keeps the earlier values.
	 */
	private void showCouponDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.setCancelable(true);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.coupon_code);

		TextView to = (TextView) dialog.findViewById(R.id.to);
		final EditText fromEditText = (EditText) dialog.findViewById(R.id.editfrom);
		final EditText toEditText = (EditText) dialog.findViewById(R.id.editto);
		TextView from = (TextView) dialog.findViewById(R.id.from);

		TextView apply = (TextView) dialog.findViewById(R.id.apply);
		TextView cancel = (TextView) dialog.findViewById(R.id.cancel);

		// The current window attributes are copied first, so only the size and gravity change. The
		// dialog then spans the screen width with wrap-content height, and a transparent window
		// background lets the layout draw its own shape.
		LayoutParams params = new LayoutParams();
		params.copyFrom(dialog.getWindow().getAttributes());
		params.height = LayoutParams.WRAP_CONTENT;
		params.width = LayoutParams.MATCH_PARENT;
		params.gravity = Gravity.CENTER_HORIZONTAL;
		dialog.getWindow().setAttributes(params);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		to.setText(fromLocation);
		from.setText(toLocation);
		apply.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				pickupAddress = fromEditText.getText().toString();
				deliveryAddress = toEditText.getText().toString();
				dialog.dismiss();
			}
		});
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();

		// setCancelable(true) lets Back or an outside touch cancel the dialog, and this listener
		// then dismisses it.
		dialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * The alert is not cancelable, so Ok is its only exit. Ok opens the Enquiry screen and
	 * finishes this activity, so Back does not return to the form that was already submitted.
	 */
	private void showThankYouDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		String htmlString = "<p><span style=\"font-weight: 400;\">\u0927\u0928\u094d\u092f\u0935\u093e\u0926 / Thank you.</span></p>\n" + "<p style=\"padding-left: 30px;\">&nbsp;</p>\n" + "<p><span style=\"font-weight: 400;\">Your Book Vehicle enquiry is now visible in &ldquo;Enquiries &rarr; Goods Available&rdquo; menu of this mobile app. It will be visible to relevant vehicle drivers, owners, transporters here and they can submit quote. Freightline&rsquo;s patented algorithm will shortlist 3 best quotes for you from hundreds of such quotes and these 3 quotes, when received, your enquiry will move to your quotations menu from where you can order.</span></p>";
		// Html.fromHtml turns the markup into styled text so that entities and spans render in the
		// alert.
		builder.setMessage(Html.fromHtml(htmlString));

		builder.setCancelable(false);
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(getApplicationContext(), Enquiry.class);
				startActivity(intent);
				finish();
			}
		});
		final AlertDialog alert = builder.create();
		alert.setTitle("Confirmation");
		alert.show();
	}

	/**
	 * Asks any app for a file of any MIME type. CATEGORY_OPENABLE limits results to URIs that can
	 * be opened as a stream. The result returns to onActivityResult under fileRequestCode, which
	 * is 1.
	 */
	private void openFileChooser() {
		Intent intent = new Intent();
		intent.setType("*/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		startActivityForResult(Intent.createChooser(intent, "Select File"), fileRequestCode);
	}

	/**
	 * Asks Geocoder for up to five matches and keeps only the first. The lookup blocks until it
	 * finishes. It returns null when the lookup throws (for example an IOException with no
	 * network), when the list is null, or when the list is empty, because get(0) then throws into
	 * the catch.
	 */
	public LatLng geocodeAddress(Context context, String strAddress) {
		LatLng latLng = null;
		Geocoder coder = new Geocoder(context);
		List<Address> address;

		try {
			// May throw an IOException
			address = coder.getFromLocationName(strAddress, 5);
			if (address != null) {
				Address location = address.get(0);
				location.getLatitude();
				location.getLongitude();

				latLng = new LatLng(location.getLatitude(), location.getLongitude());
			}

		} catch (Exception ex) {

			ex.printStackTrace();
			return null;
		}

		return latLng;
	}

	@Override
	public void onMapReady(GoogleMap map) {
		// On M and above the map setup runs only when fine or coarse location is granted. Below M,
		// permissions are granted at install, so the same steps run unconditionally.
		googleMap = map;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (PermissionChecker.checkSelfPermission(this, permission.ACCESS_FINE_LOCATION) == PermissionChecker.PERMISSION_GRANTED || PermissionChecker.checkSelfPermission(this, permission.ACCESS_COARSE_LOCATION) == PermissionChecker.PERMISSION_GRANTED) {
				googleMap.setMyLocationEnabled(true);
				try {
					LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
					// Network-provider fixes are requested with a 1 ms minimum interval and a 1 m
					// minimum distance, so nearly every fix reaches onLocationChanged on this
					// thread. onDestroy removes the subscription.
					locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1, 1, this);

					// If fromLatLng is null, reading its latitude for the camera throws. The catch
					// then skips the route task, while the location subscription above stays
					// active.
					fromLatLng = geocodeAddress(BookingConfirm_Activity.this, fromLocation);
					toLatLng = geocodeAddress(BookingConfirm_Activity.this, toLocation);

					// One options object is added twice, first at the pickup position and then at
					// the destination position.
					markerOptions = new MarkerOptions();
					markerOptions.position(fromLatLng);
					markerOptions.draggable(true);
					googleMap.addMarker(markerOptions);
					markerOptions.position(toLatLng);
					googleMap.addMarker(markerOptions);
					// The camera animates to the pickup point at zoom 6, which shows roughly a
					// region of a country rather than a street.
					CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(fromLatLng.latitude, fromLatLng.longitude), 6.0f);
					googleMap.animateCamera(cameraUpdate);

					directions = new DirectionsParser();
					// RouteTask needs directions, fromLatLng and toLatLng to be set before
					// execute, since its background step reads all three.
					RouteTask routeTask = new RouteTask();
					routeTask.execute(new String[0]);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			googleMap.setMyLocationEnabled(true);
			try {
				LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1, 1, this);

				fromLatLng = geocodeAddress(BookingConfirm_Activity.this, fromLocation);
				toLatLng = geocodeAddress(BookingConfirm_Activity.this, toLocation);

				markerOptions = new MarkerOptions();
				markerOptions.position(fromLatLng);
				markerOptions.draggable(true);
				googleMap.addMarker(markerOptions);
				markerOptions.position(toLatLng);
				googleMap.addMarker(markerOptions);
				CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(fromLatLng.latitude, fromLatLng.longitude), 6.0f);
				googleMap.animateCamera(cameraUpdate);

				directions = new DirectionsParser();
				RouteTask routeTask = new RouteTask();
				routeTask.execute(new String[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * doInBackground delegates to computeRoute and onPostExecute delegates to showRoute. The
	 * progress dialog is shown in onPreExecute and dismissed at the end of showRoute, after the
	 * polyline is drawn.
	 */
	private class RouteTask extends AsyncTask {

		private ProgressDialog progressDialog;
		String status = "";
		MarkerOptions routeMarker = new MarkerOptions();

		protected String computeRoute(String... args) {
			// Fetches driving directions between the two geocoded points. status becomes "Success"
			// whenever the call returns.
			routeDocument = directions.fetchDirections(fromLatLng, toLatLng, "driving");

			status = "Success";

			return status;
		}

		/***************
		 * When the routing calculations have been done, show the route on the
		 * map
		 ***************/
		protected void showRoute(String response) {

			// clear removes the markers added in onMapReady and any drawn by onLocationChanged, so
			// only the route and its end markers remain.
			googleMap.clear();

			// Handle status
			if (status.equalsIgnoreCase("Success")) {
				ArrayList<LatLng> directionPoints = directions.parseSteps(routeDocument);

				PolylineOptions rectLine = new PolylineOptions().width(10).color(Color.RED);

				for (int i = 0; i < directionPoints.size(); i++) {
					rectLine.add(directionPoints.get(i));
				}

				googleMap.addPolyline(rectLine);
				// One options object is reused: it is added at the destination first and then at
				// the pickup.
				routeMarker.position(toLatLng);

				googleMap.addMarker(routeMarker);

				routeMarker.position(fromLatLng);
				googleMap.addMarker(routeMarker);

				routeMarker.draggable(true);
				CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(fromLatLng.latitude, fromLatLng.longitude), 6.0f);
				googleMap.animateCamera(cameraUpdate);

			}

			if (progressDialog != null) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		}

		@Override
		protected Object doInBackground(Object[] arg0) {
			return computeRoute((String[]) arg0);
		}

		@Override
		protected void onPostExecute(Object result) {

			showRoute((String) result);

		}

		@Override
		protected void onPreExecute() {
			// This field hides the activity's progressDialog, so the route dialog and the submit
			// dialog are separate objects.
			progressDialog = new ProgressDialog(BookingConfirm_Activity.this);
			progressDialog.setMessage("Loading route..");
			if (progressDialog != null) {
				if (!progressDialog.isShowing()) {
					progressDialog.show();
				}
			}
		}

	}

	/**
	 * Shows the terms text in a dialog. The checkbox switches the submit colour and decides
	 * whether submit may close the dialog, and the terms view opens the full terms in a browser.
	 * Nothing outside this dialog reads the checkbox.
	 */
	public void showRateCardDialog() {

		final Dialog rateCardDialog = new Dialog(this);
		rateCardDialog.setCancelable(true);
		rateCardDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		rateCardDialog.setContentView(R.layout.dialog_rate_card);
		ListView favlistView = (ListView) rateCardDialog.findViewById(R.id.ListFavriouts);

		ImageView backArrow = (ImageView) rateCardDialog.findViewById(R.id.backArrow);

		TextView docText = (TextView) rateCardDialog.findViewById(R.id.doc);
		final TextView submitView = (TextView) rateCardDialog.findViewById(R.id.submit);
		final CheckBox agreeBox = (CheckBox) rateCardDialog.findViewById(R.id.cb);
		View termsView = (View) rateCardDialog.findViewById(R.id.termCondiView);

		String htmlText = "<!DOCTYPE html><html><body>1.After clicking on \u201cconfirm\u201d your enquiry gets created and our unique match making engine circulates your enquiry to give you 3 best, competitive quotes<br>2.Your quotes will appear in your \u201cQuotations\u201d tab from where you can select one and make advance payment<br>3.Your payment is safe with us and in our escrow account. We release your payment to vendor only after your confirmation<br>4.Freightline shall not be responsible for goods loaded onto the truck or regarding any happening with those goods. Our responsibility is limited upto introduction of the vehicle and to settle the freight charges, etc as broker<br>5.Freightline does not stand as surety for driver or owner of the truck engaged by the firm on your behalf<br>6.The driver or owner of the truck will be responsible for the carriage of the goods.<br>7.Freightline is not a party contract for the carriage of the goods<br>8.Freightline shall not be responsible for shortage of goods, theft, pilferage, leakage, breakage caused due to poor packaging, accidents, bad weather, strike, riots or disturbances or any political condition or whatsoever other circumstances.<br>9.Goods are packed and transported at owners or consignors risk<br>10.Consignor is liable for consequences arising out of incorrect declaration of the contents of the consignment.<br>11.The original copy of the consignment note should be considered by the consignee handed by duly authorized representative at the time of delivery at destination<br>12.Freightline shall not be responsible in any event of goods being detained or confiscated by government<br>13.Freightline reserves right to refuse to accept the goods for despatch without any reason whatsoever<br>14.Freightline has rights to send / transfer the goods by any other truck or services and all the terms &amp; conditions mentioned here in shall apply and even consignor shall be deemed to have entered into contract with such other agency and will have right to claim damages only against such agency and any liability of the company, by virtue of the contract would be ceased to exist.<br>15.Freightline reserves right to sell in public action the consignment, other perishable that lying delivered at station for more than 15 days after sending with due notice to the party consignee of consignor as the case may be by post. In case the perishable lying undelivered, Freightline reserves the right to sell it at any rate after receipt in public action without notice to party or consignee.<br>16.Freightline is not liable for re-booking of consignment<br>17.Insurance will be made by consignor or consignee party<br>18.We are only mediator, that is for deciding freight only<br>19.If the goods does not reach the destination within 15 days, the sender should send regd. Notice to Freightline otherwise Freightline will not be responsible for claim thereafter on any account<br>20.Please satisfy yourself and check all the documents of the truck before it leaves from your end<br>21.If the value of shortage of goods delivered is more than the truck freight, please do not release the truck from unloading point until your claim is settled.<br>22.Freightline does not guarantee delivery within any specified time and shall not be liable for any delay in transport or delivery and thus no claim for compensation will be considered or damages shall be payable<br>23.The consignor understands that Freightline is merely a Transport Contractor on commission basis and not a goods carrier. Any damages if are to be claimed, can be claimed from the concerned truck owner and/or service agency and not from Freightline under any circumstances.<br>24.All matters subject to Mumbai / Navi Mumbai jurisdiction only<br>25.If you do not agree for any of the above terms and detailed Terms &amp; Conditions available on website, please return our truck and do not proceed. You may abort / cancel / delete your enquiry.<br></p>\n</body>\n</html>\n " + "";

		docText.setText(Html.fromHtml(htmlText));

		// Linkify scans the rendered text and makes any web URLs in it tappable.
		Linkify.addLinks(docText, Linkify.WEB_URLS);
		LayoutParams params = new LayoutParams();
		params.copyFrom(rateCardDialog.getWindow().getAttributes());
		params.height = LayoutParams.WRAP_CONTENT;
		params.width = LayoutParams.MATCH_PARENT;
		params.gravity = Gravity.CENTER_HORIZONTAL;
		rateCardDialog.getWindow().setAttributes(params);
		rateCardDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		rateCardDialog.show();

		termsView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://link.example/terms"));
				startActivity(browserIntent);
			}
		});

		// Checked shows the darker #303F9F and unchecked shows the lighter #5B66AC, as a hint that
		// submit is active.
		agreeBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					submitView.setBackgroundColor(Color.parseColor("#303F9F"));
				} else {
					submitView.setBackgroundColor(Color.parseColor("#FF5B66AC"));
				}
			}
		});

		submitView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// While the box is unchecked, tapping submit does nothing and the dialog stays
				// open.
				if (agreeBox.isChecked()) {
					rateCardDialog.dismiss();
				}
			}
		});

		rateCardDialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
	}

	RelativeLayout profileLayout;

	/**
	 * These default to empty strings, but onCreate overwrites most of them with getStringExtra,
	 * which returns null for a missing extra. The launching screen must therefore supply date,
	 * because its length is read right away.
	 */
	String fromLocation = "", fromPin = "", toLocation = "", toPin = "", vehicleTypeId = "", weight = "", date = "", requirementTime = "", durationDays = "", durationHours = "", materialId = "", noOfVehicle = "", contactEmail = "", contactMobile = "", vehicleName = "";

	/**
	 * Nothing in this class assigns companyName, comments, designation, frequency, weekly, month,
	 * fortnightly1 or fortnightly2, so submitBooking posts them as empty parts.
	 */
	String companyName = "", extraText = "", comments = "", designation = "", frequency = "", weekly = "", month = "", fortnightly1 = "", fortnightly2 = "", customerId = "", customerName = "", materialName = "", enquiryDate;

	/**
	 * These flags are read only to decide whether to show the location-settings prompt in
	 * onCreate.
	 */
	boolean gpsEnabled = false, networkEnabled = false;

	AutoCompleteTextView fromAutoComplete;

	/**
	 * Feeds autocomplete from its own suggestions list instead of ArrayAdapter storage, so
	 * getCount and getItem are overridden to read that list. The Filter replaces the list on each
	 * text change.
	 */
	class PlacesAdapter extends ArrayAdapter implements Filterable {

		private ArrayList<String> suggestions;

		public PlacesAdapter(Context context, int resource) {
			super(context, resource);
		}

		public String getSuggestion(int index) {
			// suggestions is assigned only in performFiltering, so it reflects the latest filter
			// run.
			return suggestions.get(index);
		}

		@Override
		public int getCount() {
			return suggestions.size();
		}

		@Override
		public Filter getFilter() {
			return new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					FilterResults filterResults = new FilterResults();
					// A null constraint leaves count at 0, and publishResults then invalidates the
					// list so the dropdown hides.
					if (constraint != null) {
						suggestions = fetchPlaceSuggestions(constraint.toString());
						filterResults.values = suggestions;
						filterResults.count = suggestions.size();
					}
					return filterResults;
				}

				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					// publishResults runs on the main thread. A non-empty result redraws the
					// dropdown, and an empty one invalidates it.
					if (results != null && results.count > 0) {
						notifyDataSetChanged();
					} else {
						notifyDataSetInvalidated();
					}
				}
			};
		}

		@Override
		public Object getItem(int position) {
			return getSuggestion(position);
		}
	}

	ArrayList<ThreeFieldRecord> vehicleList = new ArrayList<>();

	/**
	 * Binds the summary views from the Intent extras and loads the stored user. It also installs
	 * the listeners and, when either location permission is granted, checks the providers and
	 * requests the map. Without a permission, getMapAsync is never called, so no route or markers
	 * appear.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookingconfirm_activity);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		profileLayout = (RelativeLayout) findViewById(R.id.updateProfile);
		fromLocationView = (TextView) findViewById(R.id.fromLocation);
		toLocationView = (TextView) findViewById(R.id.toLocation);
		goodsView = (TextView) findViewById(R.id.goods);
		weightView = (TextView) findViewById(R.id.weightVehicel);
		vehicleView = (TextView) findViewById(R.id.vehicle);
		noOfVehicleView = (TextView) findViewById(R.id.no_of_vehicle);
		deliveryDateView = (TextView) findViewById(R.id.delivery_ate);

		toolbar.setTitle("Book Vehicle");
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// The navigation arrow finishes the activity, which behaves like Back.
		toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back));
		toolbar.setNavigationOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		fromAutoComplete = (AutoCompleteTextView) findViewById(R.id.From);
		toAutoComplete = (AutoCompleteTextView) findViewById(R.id.To);
		submitButton = (Button) findViewById(R.id.Submit);
		// Each field gets its own adapter, so the pickup and destination suggestion lists never
		// overwrite each other.
		PlacesAdapter placesAdapter = new PlacesAdapter(BookingConfirm_Activity.this, R.layout.list_item);
		fromAutoComplete.setAdapter(placesAdapter);
		PlacesAdapter placesAdapterto = new PlacesAdapter(BookingConfirm_Activity.this, R.layout.list_item);
		toAutoComplete.setAdapter(placesAdapterto);

		// Choosing a new pickup clears the destination, so the user must pick the destination
		// again.
		fromAutoComplete.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String str = (String) parent.getItemAtPosition(position);
				toAutoComplete.setText("");
			}
		});
		TextView rateCardTextView = (TextView) findViewById(R.id.ratecard);
		cancelButton = (Button) findViewById(R.id.cancel);
		changeButton = (Button) findViewById(R.id.change);

		rateCardTextView.setOnClickListener(this);
		TextView uploadTextView = (TextView) findViewById(R.id.photogoods);
		uploadTextView.setOnClickListener(this);

		TextView couponTextView = (TextView) findViewById(R.id.applycoupn);
		couponTextView.setOnClickListener(this);

		// The "time" extra is read twice, into requirementTime for the request and into time for
		// display.
		Intent intent = getIntent();
		String from = intent.getStringExtra("from");
		String to = intent.getStringExtra("to");
		fromLocation = intent.getStringExtra("fromlocation");
		fromPin = intent.getStringExtra("frompin");
		toLocation = intent.getStringExtra("tolocation");
		toPin = intent.getStringExtra("topin");
		vehicleTypeId = intent.getStringExtra("vehicletypeid");
		weight = intent.getStringExtra("weight");
		date = intent.getStringExtra("date");
		requirementTime = intent.getStringExtra("time");
		durationHours = intent.getStringExtra("durationhours");
		durationDays = intent.getStringExtra("durationdays");
		materialId = intent.getStringExtra("materialid");
		noOfVehicle = intent.getStringExtra("noofvehicle");

		contactEmail = intent.getStringExtra("email");
		contactMobile = intent.getStringExtra("mobile");
		vehicleName = intent.getStringExtra("vehiclename");
		materialName = intent.getStringExtra("materialName");
		time = intent.getStringExtra("time");
		this.fromLocationView.setText("From : " + fromLocation);
		this.toLocationView.setText("To : " + toLocation);
		this.goodsView.setText("Goods : " + materialName);
		this.weightView.setText("Total Weight :" + weight);
		this.vehicleView.setText("Vehicle Name: " + vehicleName);
		this.noOfVehicleView.setText("No of Vehicle : " + noOfVehicle);
		// date is expected in "yyyy-MM-dd HH:mm:ss" form. If parsing fails, the date line is left
		// unset and only the stack trace is printed.
		if (date.length() > 0) {
			try {
				// The target pattern gives the abbreviated weekday, the day, the abbreviated
				// month, a two-digit year and a 12-hour time without an AM/PM marker. The time
				// extra is then appended after it.
				SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date sdate = originalFormat.parse(date);
				SimpleDateFormat targetFormat = new SimpleDateFormat("EEE,dd MMM yy,hh:mm");
				String formattedDate = targetFormat.format(sdate);

				this.deliveryDateView.setText("Requirement Date : " + formattedDate + " " + this.time);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// enquiryDate records when this screen opened, not when submit is pressed. It uses the
		// same pattern plus the AM/PM marker and is posted as date_time.
		SimpleDateFormat simpledateformate = new SimpleDateFormat("EEE,dd MMM yy,hh:mm a");

		Calendar calender = Calendar.getInstance();
		enquiryDate = simpledateformate.format(calender.getTime());
		Log.e("enq_date_current", "" + enquiryDate);

		fromAutoComplete.setText(fromLocation);
		toAutoComplete.setText(toLocation);
		// The stored user's email, mobile, id and name replace the matching extras. These are the
		// values submitBooking sends.
		HashMap<String, String> user = new HashMap<String, String>();
		AppDatabaseHelper vehicleDialogHelper = new AppDatabaseHelper(this);
		user = vehicleDialogHelper.getUserDetail();
		email = user.get("email");
		contactMobile = user.get("mobile");
		customerId = user.get("id");
		customerName = user.get("username");

		// Both fields must be non-blank after trimming. SubmitBookingTask then reads their current
		// text directly, so edits made after opening the screen are what get posted.
		submitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				if (fromAutoComplete.getText().toString().trim().length() == 0) {
					Toast.makeText(getApplicationContext(), "please enter from location", Toast.LENGTH_LONG).show();
				} else if (toAutoComplete.getText().toString().trim().length() == 0) {
					Toast.makeText(getApplicationContext(), "please enter from location", Toast.LENGTH_LONG).show();
				} else {
					Log.e("addressFromfromlocation", "" + pickupAddress);
					Log.e("addressTotolocation", "" + deliveryAddress);
					Intent intent = new Intent(getApplicationContext(), BookingConfirm_Activity.class);
					intent.putExtra("fromlocation", fromLocation + pickupAddress);
					intent.putExtra("tolocation", toLocation + deliveryAddress);
					intent.putExtra("frompin", "");
					intent.putExtra("topin", "");
					intent.putExtra("vehicletypeid", vehicleTypeId);
					intent.putExtra("weight", weight);
					intent.putExtra("date", date);
					intent.putExtra("time", requirementTime);
					intent.putExtra("durationdays", durationDays);
					intent.putExtra("durationhours", durationHours);
					intent.putExtra("materialid", materialId);
					intent.putExtra("noofvehicle", noOfVehicle);
					intent.putExtra("email", email);
					intent.putExtra("mobile", contactMobile);

					// The one-element array only satisfies execute, since submitBooking ignores
					// its argument.
					SubmitBookingTask appsendurl = new SubmitBookingTask();
					appsendurl.execute(new String[] { "" });
				}
			}
		});
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BookingConfirm_Activity.this, SelmeVoMain.class);
				// CLEAR_TOP returns to an existing SelmeVoMain instance and removes the
				// activities above it.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});

		// Change finishes this screen and returns to the previous one so the details can be
		// edited.
		changeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Picking a destination geocodes the pickup text and the chosen suggestion and logs the
		// straight-line distance between them. It returns early if either lookup gives null.
		toAutoComplete.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String str = (String) parent.getItemAtPosition(position);
				String from = fromAutoComplete.getText().toString();
				Log.e("STR", "null" + str);
				LatLng address1 = geocodeAddress(BookingConfirm_Activity.this, from);
				LatLng address2 = geocodeAddress(BookingConfirm_Activity.this, str);
				if (address1 == null || address2 == null) {
					return;
				}

				Double frlat = address1.latitude;
				Double frlong = address1.longitude;

				Double tolat = address2.latitude;
				Double tolong = address2.longitude;
				Log.e("latone", "null" + frlat);
				Log.e("longone", "null" + frlong);

				Double from_distance = distanceInKm(frlat, frlong, tolat, tolong);
				DecimalFormat twoDForm = new DecimalFormat("###");

				Log.e("Distance", "null" + from_distance);
			}
		});

		// Either permission is enough. Coarse alone still allows the network-provider fixes used
		// here.
		if ((ActivityCompat.checkSelfPermission(BookingConfirm_Activity.this, permission.ACCESS_FINE_LOCATION) == PermissionChecker.PERMISSION_GRANTED) || (ActivityCompat.checkSelfPermission(BookingConfirm_Activity.this, permission.ACCESS_COARSE_LOCATION) == PermissionChecker.PERMISSION_GRANTED)) {
			LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			try {
				// Each provider check is wrapped on its own, so an exception leaves that flag
				// false and counts the provider as off.
				gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			} catch (Exception ex) {
			}
			try {
				networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			} catch (Exception ex) {
			}

			// The settings prompt appears only when GPS and network location are both off. Cancel
			// just closes it.
			if (!gpsEnabled && !networkEnabled) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("This app Wants to change your device Setting: use GPS,WiFi and mobile network for location.");
				builder.setTitle("Use Location?");
				builder.setPositiveButton("Go to setting", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						startActivity(myIntent);

					}
				});
				builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
				builder.show();
			}
			// getMapAsync calls onMapReady on this activity once the map is ready.
			mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
			mapFragment.getMapAsync(this);
		}

	}

	@Override
	public void onClick(View v) {
		// These ids are the three text views registered with this listener in onCreate.
		switch (v.getId()) {
		case R.id.ratecard:
			showRateCardDialog();
			break;
		case R.id.photogoods:
			openFileChooser();
			break;
		case R.id.applycoupn:
			showCouponDialog();
			break;

		}
	}

	/**
	 * Builds one multipart POST from the booking fields and returns the reply body with its line
	 * breaks removed. On any exception it returns whatever was read so far, usually "".
	 * handleResponse then shows the outcome on the main thread.
	 */
	class SubmitBookingTask extends AsyncTask {
		protected String submitBooking(String... urls) {
			HttpURLConnection urlConnection = null;

			HttpClient httpclient = new DefaultHttpClient();

			String result = "";
			try {

				HttpPost httppost = new HttpPost("https://api-host.example/api/book/insert_book_vehicle.php");

				MultipartEntity multiPartEntity = new MultipartEntity();
				// The file part is added only after a successful chooser result. filePath comes
				// from onActivityResult.
				if (fileSelected) {
					File file = new File(filePath);
					FileBody fileBody = new FileBody(file);
					multiPartEntity.addPart("filename", fileBody);
				}
				multiPartEntity.addPart("vehicleMaterialTypeId", new StringBody(materialId));

				multiPartEntity.addPart("vehicleVehicleTypeId", new StringBody(vehicleTypeId));
				multiPartEntity.addPart("vehicleWeightInTons", new StringBody(weight));
				// The locations come from the editable fields, not from fromLocation and
				// toLocation, so autocomplete changes are included.
				multiPartEntity.addPart("vehicleLocationFrom", new StringBody(fromAutoComplete.getText().toString()));
				multiPartEntity.addPart("vehicleLocationTo", new StringBody(toAutoComplete.getText().toString()));

				multiPartEntity.addPart("vehicleRequirementDateTime", new StringBody(date));
				multiPartEntity.addPart("date_time", new StringBody(enquiryDate));
				multiPartEntity.addPart("vehicleNoOfVehicle", new StringBody(noOfVehicle));
				multiPartEntity.addPart("vehicleCompanyName", new StringBody(companyName));
				multiPartEntity.addPart("vehicleYourName", new StringBody(customerName));
				multiPartEntity.addPart("vehicleYourDesignation", new StringBody(designation));
				multiPartEntity.addPart("vehicleYourEmailId", new StringBody(email));

				multiPartEntity.addPart("vehicleContactNo", new StringBody(contactMobile));
				multiPartEntity.addPart("vehicleMonth", new StringBody(month));
				multiPartEntity.addPart("vehicleComments", new StringBody(comments));

				multiPartEntity.addPart("vehiclePincode", new StringBody(fromPin));
				multiPartEntity.addPart("vehiclePincodeto", new StringBody(toPin));
				multiPartEntity.addPart("vehiclefrequency", new StringBody(frequency));
				multiPartEntity.addPart("vehicle_duration_day", new StringBody(durationDays));
				multiPartEntity.addPart("vehicleYear", new StringBody(""));
				multiPartEntity.addPart("vehicle_duration_1", new StringBody(durationHours));

				multiPartEntity.addPart("pictureName", new StringBody(""));
				multiPartEntity.addPart("videoName", new StringBody(""));
				multiPartEntity.addPart("audioName", new StringBody(""));
				multiPartEntity.addPart("customer_id", new StringBody(customerId));
				multiPartEntity.addPart("vehicle_Weekly", new StringBody(weekly));
				multiPartEntity.addPart("vehicle_fortnightly1", new StringBody(fortnightly1));
				multiPartEntity.addPart("vehicle_fortnightly2", new StringBody(fortnightly2));
				multiPartEntity.addPart("customer_name", new StringBody(customerName));
				multiPartEntity.addPart("checkbox_vehicle_service", new StringBody(""));
				// These are the values typed in the address dialog, and they stay empty if that
				// dialog was never applied.
				multiPartEntity.addPart("pickup_address", new StringBody(pickupAddress));
				multiPartEntity.addPart("delivery_address", new StringBody(deliveryAddress));
				multiPartEntity.addPart("key", new StringBody("YOUR_SERVICE_KEY"));
				httppost.setEntity(multiPartEntity);
				Log.e("date_time", date + enquiryDate + "M");
				// execute blocks the worker thread until the server replies. readLine drops line
				// breaks, so a reply spread over several lines arrives as one string.
				HttpResponse response = httpclient.execute(httppost);

				InputStream is = response.getEntity().getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(is));
				String line = null;
				while ((line = reader.readLine()) != null) {
					result += line;
				}
				reader.close();

			} catch (Exception e) {

				e.printStackTrace();
			} finally {
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
				// A new client is created on each call, so its connection manager is shut down
				// here to release its connections.
				httpclient.getConnectionManager().shutdown();
			}
			return result;
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return submitBooking((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleResponse((String) result);
		}

		protected void handleResponse(String jsonResponse) {
			super.onPostExecute(jsonResponse);
			super.onPostExecute(jsonResponse);
			// This dismisses the activity-level dialog created in onPreExecute.
			progressDialog.dismiss();
			Log.e("jsonvalue", "null" + jsonResponse);
			// An empty body means the request threw or the server sent nothing, and both cases are
			// shown as no connection.
			if (jsonResponse == null || jsonResponse.length() == 0) {
				Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
			} else {
				try {
					Log.i("jsonvalue", "" + jsonResponse);
					// Merges two JSON objects printed back to back so that status can be read. For
					// example, {"a":1}{"status":1} becomes {"a":1,"status":1}.
					jsonResponse = jsonResponse.replace("}{", ",");
					JSONObject jsonObject = new JSONObject(jsonResponse);
					// 1 opens the thank-you dialog, 0 and 2 show toasts, and any other value shows
					// nothing. A missing status makes getInt throw into the catch below.
					int status = jsonObject.getInt("status");
					if (status == 1) {
						showThankYouDialog();
					} else if (status == 0) {
						Toast.makeText(getApplicationContext(), "Internal error occured.", Toast.LENGTH_LONG).show();
					} else if (status == 2) {
						Toast.makeText(getApplicationContext(), "The email or password you entered is incorrect.!!!", Toast.LENGTH_LONG).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "Could not read the server reply. Please check your enquiries before booking again.", Toast.LENGTH_LONG).show();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is not cancelable, so the user cannot leave it while the POST is in
			// flight.
			progressDialog = new ProgressDialog(BookingConfirm_Activity.this);
			progressDialog.setMessage("please wait..");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results for fileRequestCode are handled here. fileSelected is set only on
		// RESULT_OK, and it is never cleared afterwards.
		if (requestCode == fileRequestCode) {
			if (resultCode == RESULT_OK) {

				// From KitKat, the chooser can return document URIs whose path is not a file path,
				// so FilePathUtils resolves them. Older versions use the URI path directly.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
					Uri uri = data.getData();
					String filep = uri.getPath();
					File file = new File(filep);
					filePath = file.getAbsolutePath();
				} else {
					filePath = FilePathUtils.getFilePath(this, data.getData());
				}
				Log.e("pdfPath", "null" + filePath);
				Toast.makeText(getApplication(), "Selected Succesfully", Toast.LENGTH_SHORT).show();
				fileSelected = true;
			}
			if (resultCode == RESULT_CANCELED) {
				Toast.makeText(getApplicationContext(), "Canceled by User", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * On each fix, the map is cleared, which also removes the route polyline. The pickup,
	 * destination and current-position markers are then redrawn, and both addresses are geocoded
	 * again every time. Any failure is caught and logged, leaving the map as cleared.
	 */
	@Override
	public void onLocationChanged(Location location) {
		try {
			googleMap.clear();
			LatLng latlong = new LatLng(location.getLatitude(), location.getLongitude());
			currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
			Log.e("lat", "null" + location.getLatitude());
			Log.e("long", "null" + location.getLongitude());

			double latitude = location.getLatitude();
			double longitude = location.getLongitude();

			this.latitude = String.valueOf(latitude);
			this.longitude = String.valueOf(longitude);

			MarkerOptions markerOptions = new MarkerOptions(); // Marker Option
			markerOptions.position(latlong);

			MarkerOptions fromMarkerOptions = new MarkerOptions();
			LatLng frompositi = geocodeAddress(BookingConfirm_Activity.this, fromLocation);
			if (frompositi != null && frompositi.toString().length() > 0) {
				fromMarkerOptions.position(frompositi);
				Log.e("fromPosition", "" + frompositi);
			}

			MarkerOptions toMarkerOptions = new MarkerOptions(); // Marker Option
			LatLng topositi = geocodeAddress(BookingConfirm_Activity.this, toLocation);
			if (topositi != null && topositi.toString().length() > 0) {
				toMarkerOptions.position(topositi);
				Log.e("toPosition", "" + topositi);
			}

			if (fromMarkerOptions.getPosition() != null) {
				googleMap.addMarker(fromMarkerOptions);
			}
			if (toMarkerOptions.getPosition() != null) {
				googleMap.addMarker(toMarkerOptions);
			}
			googleMap.addMarker(markerOptions);

			// These are second markers at the pickup and destination, collected only for the
			// bounds. The current position is left out, so the camera frames just the two
			// addresses.
			final List<Marker> markers = new ArrayList<>();
			if (fromMarkerOptions.getPosition() != null) {
				markers.add(googleMap.addMarker(new MarkerOptions().position(new LatLng(fromMarkerOptions.getPosition().latitude, fromMarkerOptions.getPosition().longitude))));
			}
			if (toMarkerOptions.getPosition() != null) {
				markers.add(googleMap.addMarker(new MarkerOptions().position(new LatLng(toMarkerOptions.getPosition().latitude, toMarkerOptions.getPosition().longitude))));
			}
			final View mapView = mapFragment.getView();
			// newLatLngBounds with padding needs the map view's size. The listener therefore waits
			// for a layout pass, then removes itself so it runs once per fix.
			if (!markers.isEmpty() && mapView != null && mapView.getViewTreeObserver().isAlive()) {
				mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@SuppressWarnings("deprecation")
					@SuppressLint("NewApi")
					// We check which build version we are using.
					@Override
					public void onGlobalLayout() {
						LatLngBounds.Builder builder = new LatLngBounds.Builder();
						for (Marker marker : markers) {
							builder.include(marker.getPosition());
						}
						LatLngBounds bounds = builder.build();
						// Before JELLY_BEAN, the removal method has the older name
						// removeGlobalOnLayoutListener.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
							mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						} else {
							mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						}
						// The 50 px padding keeps both markers clear of the map edges.
						googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
					}
				});
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {
		((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
		super.onDestroy();
	}

	/**
	 * These three callbacks do nothing; only onLocationChanged is acted on.
	 */
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
