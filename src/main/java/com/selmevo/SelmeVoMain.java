package com.selmevo;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.selmevo.ClickListener.DateTimeListener;
import com.selmevo.ClickListener.DividerItemDecoration;
import com.selmevo.ClickListener.ItemClickSupport;
import com.selmevo.ClickListener.LocationService;
import com.selmevo.adapter.CityAdapter;
import com.selmevo.adapter.LocationAdapter;
import com.selmevo.adapter.VehicleListAdapter;
import com.selmevo.model.AppDatabaseHelper;
import com.selmevo.model.DatabaseManager;
import com.selmevo.model.DirectionsParser;
import com.selmevo.model.ListItem;
import com.selmevo.model.PreferenceStore;
import com.selmevo.model.StringPair;
import com.selmevo.model.ThreeFieldRecord;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.loaddial.selmevo.R;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;

/**
 * Implements DateTimeListener so the book-later picker can hand back a date and time through
 * onResult, and the Play services callbacks so this activity gets connection events, location
 * updates and the ready map.
 */
public class SelmeVoMain extends AppCompatActivity
		implements DateTimeListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
		LocationListener, OnMapReadyCallback {

	// DRAWER RELATED FIELDS
	Toolbar toolbar;
	NavigationView navigationView;
	DrawerLayout drawerLayout;

	// THIRD PARTY AND DATABASE FIELDS
	DatabaseManager sessionManager = new DatabaseManager();

	// UI Fields
	EditText customTypeField;
	EditText weightField;
	Button submitButton;
	Button bookLaterButton;
	TextView fromText;
	TextView toText;
	TextView cancelText;
	TextView saveText;
	TextView updateProfileText;
	TextView freeListingText;
	TextView dialogLocationText;
	ImageView typeImage;
	RadioGroup typeRadioGroup;

	Spinner vehicleTypeSpinner;
	Spinner vehicleCountSpinner;
	Spinner screenSpinner;

	RecyclerView vehicleList;
	VehicleListAdapter vehicleAdapter;
	/**
	 * Filled by loadVehicleTypes; each item's title holds the vehicle id and its subtitle the
	 * vehicle type name, both read back when a row is tapped.
	 */
	private List<ListItem> vehicleItems;

	/**
	 * Index 0 is the "Select Goods" placeholder added by loadMaterialTypes before any server rows,
	 * so goods spinner position 0 means nothing chosen.
	 */
	private List<StringPair> materialItems;
	private CityAdapter materialListAdapter;

	/**
	 * Created by each RouteTask.onPreExecute and dismissed in its onPostExecute.
	 */
	private ProgressDialog routeProgress;
	LinearLayout dialogLayout;
	RelativeLayout mainLayout;

	private static String logTag = MainActivity.class.getSimpleName();
	/**
	 * Coordinates geocoded from the chosen pick-up and drop places; RouteTask reads both, and
	 * geocodeAddress leaves either null when it finds nothing.
	 */
	LatLng fromLatLng;
	LatLng toLatLng;
	LatLng currentLatLng;

	/**
	 * Directions response written by RouteTask.doInBackground and parsed in its onPostExecute.
	 */
	Document directions;
	/**
	 * One MarkerOptions shared by both route ends; RouteTask moves its position between the two
	 * addMarker calls.
	 */
	MarkerOptions marker;
	MapFragment mapFragment;

	DirectionsParser directionsService;
	/**
	 * Text copies of the latest position received in onLocationChanged.
	 */
	String latitudeText;
	String longitudeText;

	ArrayList<Integer> vehicleImages;

	private GoogleApiClient locationClient;
	private LocationRequest locationRequest;
	private double userLatitude;
	private double userLongitude;
	String userId;

	/**
	 * Static handle set in onCreate to the most recently created instance of this screen.
	 */
	public static SelmeVoMain instance;
	ArrayList<String> vehicleCountOptions;
	AppDatabaseHelper locationStore;
	ArrayList<ThreeFieldRecord> locationItems = new ArrayList<ThreeFieldRecord>();
	/**
	 * Set in onCreate only when a location permission is held; while false, onConnected only asks
	 * for location permission instead of reading a position.
	 */
	boolean gpsEnabled = false;
	/**
	 * Either "From" or "To", set by the touch listeners of the two fields so the save panel knows
	 * which field gets the gray heart.
	 */
	String activeField = "";

	/**
	 * Two-tap toggle shared by the From and To click listeners; the sequence is traced at those
	 * listeners.
	 */
	boolean toFocused;
	/**
	 * Last place chosen in the location picker, from either the saved list or the suggestion
	 * dropdown.
	 */
	String selectedPlace = "";
	boolean locationSaved;

	/**
	 * Interval in milliseconds parsed in onCreate from the stored "frequency" preference; an empty
	 * preference leaves it as it was.
	 */
	static public int frequency;

	boolean networkEnabled = false;

	/**
	 * Text of the field whose heart icon was tapped; it is shown in the save panel.
	 */
	String currentLocation = "";
	/**
	 * Goods and vehicle choices (ids and names) that go into the booking intent as they are.
	 */
	String materialId;
	String vehicleTypeId;
	String vehicleName;
	String materialName;
	/**
	 * Three parallel lists rebuilt on each showLocationPicker call from the saved-location table:
	 * the same index always refers to the same row.
	 */
	ArrayList<String> savedLocations;
	ArrayList<String> savedDetails;
	ArrayList<String> savedLabels;
	GoogleMap map;
	final int earthRadius = 6371; // km
	public static boolean enabled = true;

	/**
	 * Posts the user's id and a "lat,long" string to the server. The id is read from the user
	 * detail map in AppDatabaseHelper, and getParams builds the form body when Volley sends the
	 * request, so it uses userId as set here. Failures reach the empty error listener and are
	 * dropped.
	 */
	private void sendUserLocation(final double latitute, final double longitude) {
		locationStore = new AppDatabaseHelper(this);
		HashMap<String, String> user = new HashMap<String, String>();
		user = locationStore.getUserDetail();
		userId = user.get("id");
		// Method 1 is Volley's POST, so the values from getParams travel as the form body.
		StringRequest strReq = new StringRequest(1, "http://cargolink.example/api/customer/customer_update_langlong.php?" +
				"key=YOUR_SERVER_KEY", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("Response", response);
				try {
					JSONObject jsonObj = new JSONObject(
							response);
					int status = jsonObj.getInt("status");
				} catch (JSONException e) {
					e.printStackTrace();
					Log.e("Error.Response", e.toString());
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

			}
		}
		) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("userid", userId);
				// For latitude 18.52 and longitude 73.85 this sends lang_long=18.52,73.85.
				params.put("lang_long", String.valueOf(latitute) + "," + String.valueOf(longitude));
				Log.e("params", "null" + params.toString());
				return params;
			}
		};
		// A 12.5 s timeout with zero retries and no backoff, so each call is tried once.
		strReq.setRetryPolicy(new DefaultRetryPolicy(12500,
				0,
				0.0F));
		AppController.getInstance().addToRequestQueue(strReq);
	}

	/**
	 * Finds the toolbar and navigation drawer and routes each menu item to its screen. Each
	 * selection flips the item's checked state and closes the drawer before starting the target
	 * activity. The toggle ties the drawer to the toolbar's menu icon, and syncState sets that
	 * icon to match the drawer's current open or closed state.
	 */
	private void setupDrawer() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		navigationView = (NavigationView) findViewById(R.id.navigation_view);
		navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
			@Override
			public boolean onNavigationItemSelected(MenuItem menuItem) {
				if (menuItem.isChecked()) menuItem.setChecked(false);
				else menuItem.setChecked(true);
				drawerLayout.closeDrawers();
				switch (menuItem.getItemId()) {
					case R.id.bookNow:
						// Book Now starts this same activity again.
						Intent book = new Intent(SelmeVoMain.this, SelmeVoMain.class);
						startActivity(book);
						break;
					case R.id.enquiries:
						Intent enquiries = new Intent(getApplicationContext(), Enquiry.class);
						startActivity(enquiries);
						break;
					case R.id.orders:
						Intent order = new Intent(getApplicationContext(), CustomerOrder.class);
						startActivity(order);
						break;
					case R.id.quatation:
						Intent quotation = new Intent(getApplicationContext(), Quotation.class);
						startActivity(quotation);
						break;
					case R.id.documentReceipt:
						Intent doc = new Intent(getApplicationContext(), DocumentAndReceipt.class);
						startActivity(doc);
						break;
					case R.id.advertisement:
						Intent advertisement = new Intent(getApplicationContext(), Advertising.class);
						startActivity(advertisement);
						break;
					case R.id.dealsAndoffer:
						Intent dealsOffers = new Intent(getApplicationContext(), DealAndOffer.class);
						startActivity(dealsOffers);
						break;
					case R.id.loyaltypoints:
						Intent loyaltypoints = new Intent(getApplicationContext(), LoyalityPoint.class);
						startActivity(loyaltypoints);
						break;
					case R.id.payments:
						Intent payments = new Intent(getApplicationContext(), CustomPaymnet.class);
						startActivity(payments);
						break;
					case R.id.support:
						Intent support = new Intent(getApplicationContext(), CustomerCare.class);
						startActivity(support);
						break;
					case R.id.log_out:
						// The logout confirmation appears only when hasPendingVehicles returns
						// true; otherwise choosing Log out does nothing further.
						if (sessionManager.hasPendingVehicles(getApplicationContext())) {
							confirmLogout();
						}
						break;
				}
				return true;
			}
		});

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer);
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout,
				toolbar, R.string.drawer_open, R.string.drawer_close) {
			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
			}
		};
		drawerLayout.setDrawerListener(toggle);
		toggle.syncState();

	}

	/**
	 * Opens the date-time picker with this activity, which implements DateTimeListener; onResult
	 * handles a booking with the chosen date and time.
	 */
	private void showDateDialog() {
		DateTimePickerDialog datePicker = new DateTimePickerDialog(this);
		datePicker.show(getFragmentManager(), "DateDialog");
	}

	/**
	 * Asks before logging out. On Ok it resets the stored tables and session data, opens the
	 * device home screen in a new cleared task, finishes this activity and ends the process, so no
	 * in-memory state outlives logout.
	 */
	private void confirmLogout() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				SelmeVoMain.this);
		builder.setMessage("Are you sure you want to logout.")
				.setCancelable(false)
				.setPositiveButton(
						"Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								sessionManager.resetTables(getApplicationContext());
								sessionManager.clearAll(getApplicationContext());
								SelmeVoMain.this.invalidateOptionsMenu();
								Intent i = new Intent(SelmeVoMain.this, Splash.class);
								// Targets the launcher's home screen; the flags start it in a new
								// task with earlier activities cleared.
								Intent intent = new Intent(Intent.ACTION_MAIN);
								intent.addCategory(Intent.CATEGORY_HOME);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TOP
										| Intent.FLAG_ACTIVITY_CLEAR_TASK);
								startActivity(intent);
								SelmeVoMain.this.finish();
								// Ending the process after finish also drops static fields such as
								// instance and frequency.
								android.os.Process.killProcess(android.os.Process.myPid());
								System.exit(1);
							}
						}).setNegativeButton("No", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		AlertDialog alert11 = builder.create();
		alert11.setTitle("Confirmation");
		alert11.show();

	}

	/**
	 * Fetches the vehicle type list and shows it in the horizontal RecyclerView. With status 1,
	 * each record becomes a ListItem (id as title, vehicle_type as subtitle) appended to
	 * vehicleItems, and a new adapter is attached. vehicleItems and vehicleImages must exist
	 * before this runs, which onCreate ensures by creating them first. Any other status, a JSON
	 * error or a network error leaves the list as it was.
	 */
	private void loadVehicleTypes() {

		StringRequest strReq = new StringRequest(1, "http://cargolink.example/api/book/vehiclelist.php", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("Response", "null" + response);
				try {
					JSONObject jsonObj = new JSONObject(
							response);
					int status = jsonObj.getInt("status");
					if (status == 1) {
						JSONArray recordArray = jsonObj.getJSONArray("vehicle-list");
						Log.e("record", "rec" + recordArray);
						for (int i = 0; i < recordArray.length(); i++) {
							JSONObject recordObject = recordArray.getJSONObject(i);
							ListItem record = new ListItem();
							record.setTitle(recordObject.getString("id"));
							record.setSubtitle(recordObject.getString("vehicle_type"));
							vehicleItems.add(record);
						}
						// The adapter receives the image list together with the items, so row
						// images come from vehicleImages.
						vehicleAdapter = new VehicleListAdapter(SelmeVoMain.this, vehicleImages, vehicleItems);
						vehicleList.setAdapter(vehicleAdapter);
						vehicleAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("Error.Response", error.toString());
			}
		}
		) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("key", "YOUR_SERVER_KEY");
				return params;
			}
		};
		// Same single-attempt policy as the other requests: 12.5 s timeout, no retries.
		strReq.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0.0F));
		AppController.getInstance().addToRequestQueue(strReq);

	}

	/**
	 * Seeds materialItems with the placeholder pair ("0", "Select Goods") before sending the
	 * request, then appends each server material as (id, material_type) and refreshes the goods
	 * spinner. Because the placeholder is added at once, spinner position 0 is always the
	 * placeholder, which submit rejects; a failed request leaves only the placeholder in the list.
	 */
	private void loadMaterialTypes() {
		StringPair firstItem = new StringPair();
		firstItem.setFirst("0");
		firstItem.setSecond("Select Goods");
		materialItems.add(firstItem);
		StringRequest strReq = new StringRequest(1,
				"http://cargolink.example/api/book/metrialtypelist.php", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("Response", "null" + response);
				try {
					JSONObject jsonObj = new JSONObject(
							response);
					int status = jsonObj.getInt("status");
					if (status == 1) {
						JSONArray recordArray = jsonObj
								.getJSONArray("material-list");
						Log.e("record", "rec" + recordArray);
						for (int i = 0; i < recordArray.length(); i++) {
							JSONObject jo = recordArray.getJSONObject(i);
							StringPair st = new StringPair();
							st.setFirst(jo.getString("id"));
							st.setSecond(jo.getString("material_type"));
							materialItems.add(st);
						}
						// Refreshes the goods spinner adapter that onCreate built on
						// materialItems.
						materialListAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("Error.Response", error.toString());
			}
		}
		) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("key", "YOUR_SERVER_KEY");
				return params;
			}
		};
		strReq.setRetryPolicy(new DefaultRetryPolicy(12500,
				0,
				0.0F));

		AppController.getInstance().addToRequestQueue(strReq);
	}

	/**
	 * Runs from onCreate and asks for read and write storage together with request code 1, but
	 * only when write is not yet granted. When the system says a rationale should be shown for
	 * either permission, the empty branch means nothing is requested from here.
	 */
	private void requestStoragePermissions() {
		if (android.support.v4.content.ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {

			// Only ask when no rationale has to be shown
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.READ_EXTERNAL_STORAGE)
					|| ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			} else {
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
								Manifest.permission.WRITE_EXTERNAL_STORAGE},
						1);
			}
		}
	}

	/**
	 * Shows a full-width dialog with a transparent window background and an HTML description for
	 * goods owners; onCreate opens it every time the screen is created. Only the Html.fromHtml
	 * rendering given to tvDesc is displayed. Tapping close or cancelling dismisses it.
	 */
	private void showGoodsOwnerDialog() {
		final Dialog dialog = new Dialog(SelmeVoMain.this);
		dialog.setCancelable(true);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_description);
		ImageView close = (ImageView) dialog.findViewById(R.id.close);
		TextView tvDesc = (TextView) dialog.findViewById(R.id.desc);
		// Copies the window's current attributes so that only height, width and gravity change.
		LayoutParams params = new LayoutParams();
		params.copyFrom(dialog.getWindow().getAttributes());
		params.height = LayoutParams.WRAP_CONTENT;
		params.width = LayoutParams.MATCH_PARENT;
		params.gravity = Gravity.CENTER_HORIZONTAL;
		dialog.getWindow().setAttributes(params);
		// A transparent window background leaves only the layout's own background visible.
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.show();
		// Adding a Spanned to a String converts it to plain text, so this string mixes raw HTML
		// with stripped text; it feeds only the log line below.
		String text = "<pre>" + "<span style=\"font-size: 14pt;\"><strong>For Goods Owners :</strong></span><br />"
				+ "<span style=\"font-size: 12pt;\">(माल मालिकों / बुकिंग एजेंट / ट्रांसपोर्टर / घरेलू स्थानांतरण के लिए)</span><br /><br />" +
				"<span style=\"font-size: 8pt;\">List your requirement here.</span><br /><br />"
				+ "<span style=\"font-size: 10pt;\">Your requirement for truck (enquiry) will be visible to hundreds of drivers / truck owners in their &ldquo;Book Vehicle&rdquo; "
				+ "enquiry tab who can bid freight for your requirement. Get multiple bids/quotes. Select one, pay small advance in escrow and get truck for your consignment - fast, economical, transparent."
				+ "</span>" + "</pre>" + "   "
				+ Html.fromHtml("<pre>" + "<span style=\"font-size: 14pt;\"><strong>For Goods Owners :</strong></span><br />"
				+ "<span style=\"font-size: 12pt;\">(माल मालिकों / बुकिंग एजेंट / ट्रांसपोर्टर / घरेलू स्थानांतरण के लिए)</span><br /><br />"
				+ "<span style=\"font-size: 8pt;\">List your requirement here.</span><br /><br />"
				+ "<span style=\"font-size: 10pt;\">Your requirement for truck (enquiry) will be visible to hundreds of drivers / truck owners in their &ldquo;Book Vehicle&rdquo; "
				+ "enquiry tab who can bid freight for your requirement. Get multiple bids/quotes. Select one, pay small advance in escrow and get truck for your consignment - fast, economical, transparent."
				+ "</span>" + "</pre>");
		Log.e("text", "text" + text);
		// This rendered HTML is what the user actually sees.
		tvDesc.setText(Html.fromHtml("<pre>"+ "<span style=\"font-size: 14pt;\"><strong>For Goods Owners :</strong></span><br />" + "<span style=\"font-size: 12pt;\">(माल मालिकों / बुकिंग एजेंट / ट्रांसपोर्टर / घरेलू स्थानांतरण के लिए)</span><br /><br />" + "<span style=\"font-size: 8pt;\">List your requirement here.</span><br /><br />" + "<span style=\"font-size: 10pt;\">Your requirement for truck (enquiry) will be visible to hundreds of drivers / truck owners in their &ldquo;Book Vehicle&rdquo; enquiry tab who can bid freight for your requirement. Get multiple bids/quotes. Select one, pay small advance in escrow and get truck for your consignment - fast, economical, transparent.</span>"+ "</pre>"));

		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface di) {
				dialog.dismiss();
			}
		});
	}


	/**
	 * Shows welcome text in the same dialog layout, makes the lay and lay2 sections visible, and
	 * records that it has been shown. onCreate calls it only while the vehicleMainKey flag is
	 * false, so it appears once until that preference is cleared.
	 */
	private void showWelcomeDialog() {
		final Dialog dialog = new Dialog(SelmeVoMain.this);
		dialog.setCancelable(true);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_description);
		ImageView close = (ImageView) dialog.findViewById(R.id.close);
		TextView tvDesc = (TextView) dialog.findViewById(R.id.desc);
		LinearLayout lay3 = (LinearLayout) dialog.findViewById(R.id.lay2);
		LinearLayout lay1 = (LinearLayout) dialog.findViewById(R.id.lay);
		LayoutParams params = new LayoutParams();
		params.copyFrom(dialog.getWindow().getAttributes());
		params.height = LayoutParams.WRAP_CONTENT;
		params.width = LayoutParams.MATCH_PARENT;
		params.gravity = Gravity.CENTER_HORIZONTAL;
		dialog.getWindow().setAttributes(params);
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.show();
		lay3.setVisibility(View.VISIBLE);
		lay1.setVisibility(View.VISIBLE);

		// The flag is saved as soon as the dialog opens, so the welcome counts as shown even if
		// the user never closes it.
		PreferenceStore.getInstance(SelmeVoMain.this).saveBoolean(PreferenceStore.vehicleMainKey, true);
		// As in the goods-owner dialog, this concatenated string only feeds the log.
		String text = "<p><span style=\"font-weight: 400;\">Thank you for installing Cargo Link - your perfect solution for relocations, full truck / part truck load goods transportation, buying &amp; selling of used commercial vehicles, shipping and more. </span><a href=\"http://www.cargolink.example\"><span style=\"font-weight: 400;\">www.CargoLink.example</span></a><span style=\"font-weight: 400;\"> is India&rsquo;s leading and the only integrated transportation company recommended by more than 74,000 service providers / transporters / fleet owners on this unique platform.</span></p>\n" +
				"<pre><br /><span style=\"font-weight: 400;\">This app helps you do more; efficiently, transparently, profitably by increasing your productivity multiple times. Welcoming you once again.</span></pre>"+ "   "
				+ Html.fromHtml( "<p><span style=\"font-weight: 400;\">Thank you for installing Cargo Link - your perfect solution for relocations, full truck / part truck load goods transportation, buying &amp; selling of used commercial vehicles, shipping and more. </span><a href=\"http://www.cargolink.example\"><span style=\"font-weight: 400;\">www.CargoLink.example</span></a><span style=\"font-weight: 400;\"> is India&rsquo;s leading and the only integrated transportation company recommended by more than 74,000 service providers / transporters / fleet owners on this unique platform.</span></p>\n" +
				"<pre><br /><span style=\"font-weight: 400;\">This app helps you do more; efficiently, transparently, profitably by increasing your productivity multiple times. Welcoming you once again.</span></pre>");
		Log.e("text", "text" + text);
		tvDesc.setText(Html.fromHtml("<p><span style=\"font-weight: 400;\">Thank you for installing Cargo Link - your perfect solution for relocations, full truck / part truck load goods transportation, buying &amp; selling of used commercial vehicles, shipping and more. </span><a href=\"http://www.cargolink.example\"><span style=\"font-weight: 400;\">www.CargoLink.example</span></a><span style=\"font-weight: 400;\"> is India&rsquo;s leading and the only integrated transportation company recommended by more than 74,000 service providers / transporters / fleet owners on this unique platform.</span></p>\n" +
				"<pre><br /><span style=\"font-weight: 400;\">This app helps you do more; efficiently, transparently, profitably by increasing your productivity multiple times. Welcoming you once again.</span></pre>"));

		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface di) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Converts a place description into coordinates with the platform Geocoder, asking for up to 5
	 * matches and using the first. Any exception, including the one get(0) throws on an empty
	 * result list, is printed and yields null; callers store the result straight into fromLatLng
	 * or toLatLng.
	 */
	public LatLng geocodeAddress(Context context, String addressStr) {

		Geocoder coder = new Geocoder(context);
		LatLng p1 = null;

		try {
			List<Address> addressList = coder.getFromLocationName(addressStr, 5);
			if (addressList != null) {
				Address location = addressList.get(0);
				location.getLatitude();
				location.getLongitude();
				p1 = new LatLng(location.getLatitude(), location.getLongitude());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			p1 = null;
		}
		return p1;
	}


	/**
	 * Passes the given coordinates on to sendUserLocation, which posts them to the server.
	 */
	public void onCoordinatesPicked(double Latitude, double Longitude) {
		Log.e("HELLOOOOO", "BFJDG" + Latitude + "," + Latitude);
		sendUserLocation(Latitude, Longitude);

	}




	@Override
	public void onLocationChanged(Location location) {

		try {
			final float zoom = 10;
			LatLng latlng;
			map.clear();
			latlng = new LatLng(location.getLatitude(), location.getLongitude());
			currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
			Log.e("lat", "null" + location.getLatitude());
			Log.e("long", "null" + location.getLongitude());
			double latitude = location.getLatitude();
			double longitude = location.getLongitude();
			latitudeText = String.valueOf(latitude);
			longitudeText = String.valueOf(longitude);
			MarkerOptions markerOptions = new MarkerOptions();
			markerOptions.position(latlng);
			map.addMarker(markerOptions).setTitle("I am here");
			CameraPosition cameraPosition = new CameraPosition.Builder()
					.target(latlng)
					.zoom(zoom)
					.build();
			map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called when the fused location client connects. While gpsEnabled is false it only asks for
	 * location permission. Otherwise it uses the last known position: with none it subscribes to
	 * updates, which arrive in onLocationChanged; with one and a ready map it stores userLatitude
	 * and userLongitude and draws the same marker and zoom-10 camera as onLocationChanged.
	 */
	@Override
	public void onConnected(Bundle connectionHint) {
		if (!gpsEnabled) {
			checkLocationPermission();
		} else {
			Location currentLocation = LocationServices.FusedLocationApi.getLastLocation(locationClient);
			if (currentLocation == null) {
				try {
					// Subscribes with locationRequest; updates keep coming until onPause removes
					// them.
					LocationServices.FusedLocationApi.requestLocationUpdates(locationClient, locationRequest, this);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (map != null) {
				final float zoom = 10;
				map.clear();
				userLatitude = currentLocation.getLatitude();
				userLongitude = currentLocation.getLongitude();
				LatLng latlng;
				latlng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
				MarkerOptions markerOptions = new MarkerOptions();
				markerOptions.position(latlng);
				map.addMarker(markerOptions).setTitle("I am here");
				CameraPosition cameraPosition = new CameraPosition.Builder()
						.target(latlng)
						.zoom(zoom)
						.build();
				map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
			}
		}

	}

	/**
	 * When Play services offers a resolution, it starts that resolution screen with request code
	 * 9000; without one, only the error code is logged.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		if (result.hasResolution()) {
			try {
				// Start an Activity that tries to resolve the error
				result.startResolutionForResult(this, 9000);
			} catch (IntentSender.SendIntentException e) {
				e.printStackTrace();
			}
		} else {
			// No resolution available, log the error code
			Log.e("Error", "Location services connection failed with code " + result.getErrorCode());
		}
	}

	/**
	 * Keeps the map for the marker and route code. Before API 23 permissions are granted at
	 * install, so the my-location layer is turned on directly; from API 23 it is turned on only
	 * when fine location is granted, because the call requires a location permission.
	 */
	@Override
	public void onMapReady(GoogleMap map) {
		this.map = map;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if ((android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
				SelmeVoMain.this.map.setMyLocationEnabled(true);
			}
		} else {
			SelmeVoMain.this.map.setMyLocationEnabled(true);
		}
	}

	/**
	 * Receives the date and time picked in the book-later dialog and starts the booking
	 * confirmation with them. This path checks only that both location fields are non-blank;
	 * weight, goods and vehicle count are passed on as they stand.
	 */
	@Override
	public void onResult(String date, String time) {
		Log.e("InterFaceValue", "" + date.toString());
		if (fromText.getText().toString().trim().length() == 0) {
			Toast.makeText(getApplicationContext(), "please enter from location", Toast.LENGTH_LONG).show();
		} else if (toText.getText().toString().trim().length() == 0) {
			Toast.makeText(getApplicationContext(), "please enter from location", Toast.LENGTH_LONG).show();
		} else {
			Intent intent = new Intent(getApplicationContext(), BookingConfirm_Activity.class);

			intent.putExtra("fromlocation", fromText.getText().toString());
			intent.putExtra("tolocation", toText.getText().toString());
			// Pin codes and durations go as empty strings; submit sends the same set of keys.
			intent.putExtra("frompin", "");
			intent.putExtra("topin", "");
			intent.putExtra("vehicletypeid", vehicleTypeId);
			intent.putExtra("materialid", materialId);
			intent.putExtra("materialName", materialName);
			intent.putExtra("noofvehicle", vehicleCountSpinner.getSelectedItem().toString());
			// The weight text gets a " Tons" suffix, so 12 becomes "12 Tons".
			intent.putExtra("weight", weightField.getText().toString() + " Tons");
			intent.putExtra("date", "" + date);
			intent.putExtra("time", time);
			intent.putExtra("durationdays", "");
			intent.putExtra("durationhours", "");
			// Concatenating with "" turns a null vehicleName into the text "null".
			intent.putExtra("vehiclename", "" + vehicleName);
			startActivity(intent);
		}
	}

	@Override
	public void onConnectionSuspended(int cause) {
	}


	/**
	 * Autocomplete adapter whose items come from the Places autocomplete service rather than a
	 * fixed list. Its filter fetches matches for the typed text and swaps them into suggestions,
	 * which getCount and getItem read in place of the superclass's own storage.
	 */
	class PlaceSuggestionAdapter extends ArrayAdapter implements Filterable {

		private ArrayList<String> suggestions;

		public PlaceSuggestionAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
		}

		public String getSuggestion(int index) {
			return suggestions.get(index);
		}

		@Override
		public int getCount() {
			return suggestions.size();
		}

		@Override
		public Filter getFilter() {
			Filter filter = new Filter() {

				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					FilterResults filterResults = new FilterResults();
					// performFiltering runs on the filter's worker thread, which keeps the
					// blocking network call in fetchPlaces off the UI thread. A null constraint
					// leaves the results empty with a count of 0.
					if (constraint != null) {
						ArrayList<String> found = fetchPlaces(constraint.toString());
						// fetchPlaces returns null on connection errors; replacing it with an
						// empty list keeps count at 0 instead of failing.
						if (found == null) {
							found = new ArrayList<String>();
						}

						// Assign the data to the FilterResults
						filterResults.values = found;
						filterResults.count = found.size();
					}
					return filterResults;
				}

				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					// publishResults runs on the UI thread; new values replace suggestions, and a
					// zero count invalidates the adapter instead of refreshing it.
					if (results != null && results.values != null) {
						suggestions = (ArrayList<String>) results.values;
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

		@Override
		public Object getItem(int position) {
			return getSuggestion(position);
		}

	}

	/**
	 * Calls the Places autocomplete web service for the typed text, limited to India by
	 * components=country:in, and returns each prediction's description. The input is URL-encoded
	 * as UTF-8, so "New Delhi" is sent as New+Delhi. URL and connection errors return null; a JSON
	 * error returns the list built so far, or null if parsing failed before the list existed. The
	 * call blocks, so it must not run on the UI thread.
	 */
	public static ArrayList fetchPlaces(String place) {
		HttpURLConnection conn = null;
		StringBuilder jsonResults = null;
		try {
			StringBuilder sb = new StringBuilder("https://maps.googleapis.com/maps/api/place/autocomplete/json?key=YOUR_PLACES_API_KEY&components=country:in");
			String input = "&input=" + URLEncoder.encode(place, "utf8");
			sb.append(input);
			URL url = new URL(sb.toString());
			conn = (HttpURLConnection) url.openConnection();
			InputStreamReader in = new InputStreamReader(conn.getInputStream());
			// Load the results into a StringBuilder
			int read;
			char[] buff = new char[1024];
			jsonResults = new StringBuilder();
			// Reads the body 1024 characters at a time until read reports end of stream with -1.
			while ((read = in.read(buff)) != -1) {
				jsonResults.append(buff, 0, read);
			}
		} catch (MalformedURLException e) {
			Log.e("Google", "Error processing Places API URL", e);
			return null;
		} catch (IOException e) {
			Log.e("Google", "Error connecting to Places API", e);
			return null;
		} finally {
			// The finally block disconnects even after the early null returns above.
			if (conn != null) {
				conn.disconnect();
			}
		}

		ArrayList resultList = null;
		try {
			// Create a JSON object hierarchy from the results
			JSONObject jsonObj = new JSONObject(jsonResults.toString());
			JSONArray predsJsonArray = jsonObj.getJSONArray("predictions");
			// Extract the Place descriptions from the results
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


	/**
	 * Opens a full-width dialog for choosing a pick-up point (source true) or a drop point, with
	 * saved locations in a list and live suggestions in the autocomplete field. Either kind of
	 * choice stores the place in selectedPlace, sets the field's dot and heart icons, geocodes the
	 * place into fromLatLng or toLatLng and writes it into the field. Choosing a drop point also
	 * hides the keyboard and starts RouteTask, which uses whatever pick-up was geocoded earlier.
	 */
	public void showLocationPicker(final boolean source) {
		final Dialog dialog = new Dialog(SelmeVoMain.this);
		dialog.setCancelable(true);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_map_drop);
		ListView listView = (ListView) dialog.findViewById(R.id.ListFavriouts);
		ImageView arrow = (ImageView) dialog.findViewById(R.id.backArrow);
		final AutoCompleteTextView dropLocation = (AutoCompleteTextView) dialog.findViewById(R.id.droplocation);
		LayoutParams params = new LayoutParams();
		params.copyFrom(dialog.getWindow().getAttributes());
		params.height = LayoutParams.WRAP_CONTENT;
		params.width = LayoutParams.MATCH_PARENT;
		params.gravity = Gravity.CENTER_HORIZONTAL;
		dialog.getWindow().setAttributes(params);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		InputMethodManager inputManager = (InputMethodManager)
				this.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Forces the soft keyboard open so typing can start at once; the back arrow, the cancel
		// path and route loading hide it again.
		inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		// Clearing the three lists stops rows from an earlier opening from appearing twice.
		savedLocations.clear();
		savedDetails.clear();
		savedLabels.clear();
		if (source) {
			dropLocation.setHint("Enter Pick Up Location");
		} else {
			dropLocation.setHint("Enter Drop Location");
		}
		dropLocation.setAdapter(new SelmeVoMain.PlaceSuggestionAdapter(SelmeVoMain.this, R.layout.list_item));

		// Each row is read as label from column 1, location from column 2 and address from column
		// 3, stepping with moveToNext; the cursor is closed afterwards.
		Cursor places = locationStore.getOldLocations();
		if (null != places) {
			for (int i = 0; i < places.getCount(); i++) {
				String label = places.getString(1);
				String location = places.getString(2);
				String address = places.getString(3);

				Log.e("typesss", "date" + label + location + address);
				savedLocations.add(location);
				savedDetails.add(address);
				savedLabels.add(label);
				places.moveToNext();
			}
			places.close();
		}

		LocationAdapter adapter = new LocationAdapter(SelmeVoMain.this, savedLocations, savedDetails, savedLabels);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
									long id) {
				String str = (String) adapterView.getItemAtPosition(position);
				selectedPlace = str;
				dialog.dismiss();
				// hasOldLocation chooses the heart: gray marks a place that is already saved, the
				// plain heart one that can still be saved.
				locationSaved = locationStore.hasOldLocation(selectedPlace);
				if (source) {
					if (locationSaved) {
						fromText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.greendot, 0, R.mipmap.heart_gray, 0);
					} else {
						fromText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.greendot, 0, R.mipmap.heart, 0);
					}
					// Only the pick-up is geocoded here; no route is drawn until a drop point is
					// chosen.
					fromLatLng = geocodeAddress(SelmeVoMain.this, selectedPlace);
					fromText.setText(selectedPlace);
				} else {
					if (locationSaved) {
						toText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.reddot, 0, R.mipmap.heart_gray, 0);
					} else {
						toText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.reddot, 0, R.mipmap.heart, 0);
					}
					toLatLng = geocodeAddress(SelmeVoMain.this, selectedPlace);
					toText.setText(selectedPlace);
					hideKeyboard();
					(new SelmeVoMain.RouteTask()).execute();
				}


			}
		});
		arrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				hideKeyboard();
			}
		});
		// A tap on a suggestion goes through the same steps as a tap on a saved location.
		dropLocation.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				String str = (String) adapterView.getItemAtPosition(position);
				selectedPlace = str;
				dialog.dismiss();
				locationSaved = locationStore.hasOldLocation(selectedPlace);
				if (source) {
					if (locationSaved) {
						fromText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.greendot, 0, R.mipmap.heart_gray, 0);
					} else {
						fromText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.greendot, 0, R.mipmap.heart, 0);
					}
					fromLatLng = geocodeAddress(SelmeVoMain.this, selectedPlace);
					fromText.setText(selectedPlace);
				} else {
					if (locationSaved) {
						toText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.reddot, 0, R.mipmap.heart_gray, 0);
					} else {
						toText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.reddot, 0, R.mipmap.heart, 0);
					}
					toLatLng = geocodeAddress(SelmeVoMain.this, selectedPlace);
					toText.setText(selectedPlace);
					hideKeyboard();
					(new SelmeVoMain.RouteTask()).execute();
				}
			}
		});

		dialog.show();
		// Cancelling by back press or an outside touch also hides the keyboard that the dialog
		// forced open.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface di) {
				dialog.dismiss();
				hideKeyboard();
			}
		});
	}

	/**
	 * Fetches driving directions between fromLatLng and toLatLng in the background and draws them
	 * on the map. status stays empty when fetchDirections throws, so onPostExecute then only
	 * clears the map. On success it draws a 10 px red polyline through the parsed step points,
	 * marks both ends and zooms to level 6 on the pick-up point. The progress dialog from
	 * onPreExecute is closed in either case.
	 */
	private class RouteTask extends AsyncTask<String, Void, String> {

		String status = "";

		@Override
		protected String doInBackground(String... params) {
			try {
				// Runs off the UI thread; the result is kept in the directions field for
				// onPostExecute to parse.
				directions = directionsService.fetchDirections(fromLatLng, toLatLng, "driving");
				status = "Success";
			} catch (Exception e) {
				e.printStackTrace();
			}
			return status;
		}

		@Override
		protected void onPostExecute(String result) {
			//make sure clear map first
			map.clear();
			if (status.equalsIgnoreCase("Success")) {
				ArrayList<LatLng> routePoints = directionsService.parseSteps(directions);
				PolylineOptions mapPolyline = new PolylineOptions()
						.width(10.0F)
						.color(android.graphics.Color.RED);

				for (int p = 0; p < routePoints.size(); p++) {
					mapPolyline.add(routePoints.get(p));
				}
				map.addPolyline(mapPolyline);
				// addMarker reads the options at the moment of the call, so moving the shared
				// MarkerOptions between calls gives one marker at the drop point and one at the
				// pick-up point.
				marker.position(toLatLng);
				map.addMarker(marker);
				marker.position(fromLatLng);
				map.addMarker(marker);
				// draggable is set after both markers are added, so it affects only markers added
				// later from these same options.
				marker.draggable(true);
				CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(new LatLng(fromLatLng.latitude, fromLatLng.longitude), 6.0F);
				map.animateCamera(cu);
			}
			//do validation in case modal is visible when result is returned
			if (routeProgress != null && routeProgress.isShowing())
				routeProgress.dismiss();
		}

		@Override
		protected void onPreExecute() {
			// Shows the progress dialog and hides the keyboard before the background fetch starts.
			routeProgress = new ProgressDialog(SelmeVoMain.this);
			routeProgress.setMessage("Loading route..");
			if (routeProgress != null && !routeProgress.isShowing()) {
				routeProgress.show();
				hideKeyboard();
			}
		}
	}

	/**
	 * Hides the soft keyboard using the focused view's window token; with nothing focused there is
	 * no token to use, so the call is skipped.
	 */
	public void hideKeyboard() {

		// Check if no view has focus:
		if (getCurrentFocus() != null) {
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
	}

	/**
	 * Returns true only when fine location is already granted. Otherwise it requests that
	 * permission with code 99, whether or not a rationale is due, and returns false; the user's
	 * answer arrives later and separately.
	 */
	public boolean checkLocationPermission() {
		boolean granted = true;
		if (android.support.v4.content.ContextCompat.checkSelfPermission(SelmeVoMain.this,
				Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
				ActivityCompat.requestPermissions(SelmeVoMain.this,
						new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
						99);
				granted = false;
			} else {
				ActivityCompat.requestPermissions(SelmeVoMain.this,
						new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
						99);
				granted = false;
			}
		}
		return granted;
	}

	/**
	 * Builds the whole screen. Order matters: materialItems, vehicleItems and vehicleImages are
	 * created before the Volley requests that fill them, locationStore before the pickers and save
	 * panel use it, and marker before any RouteTask can run. The map, the provider checks and
	 * LocationService start only when a location permission is already held.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_vehicle_main);
		instance = this;
		// Connection events from this client go to onConnected and onConnectionFailed; onPause
		// disconnects it and onResume connects it again.
		locationClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi
						(LocationServices.API)
				.build();

		// The request built next is what onConnected subscribes with when no last position exists:
		// high accuracy, every 10 s, never faster than once a second.
		locationClient.connect();
		//initiate location services
		// Create the LocationRequest object
		locationRequest = LocationRequest.create()
				.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
				.setInterval(10 * 1000L)        // 10 seconds, in milliseconds
				.setFastestInterval(1 * 1000L);        // 1 second, in milliseconds
		hideKeyboard();
		setupDrawer();
		// The stored frequency is a number optionally followed by a unit, such as "2 Hour", "15
		// min" or "3 days".
		SharedPreferences pre = getSharedPreferences("com.truckdial", MODE_PRIVATE);

		String preference = pre.getString("frequency", "");
		String[] separated = preference.split(" ");
		String frequencyValue = separated[0];
		String Time = separated.length > 1 ? separated[1] : "";
		// Converts to milliseconds: "2 Hour" gives 2 * 3,600,000 = 7,200,000 and "15 min" gives
		// 900,000. A bare number is taken as milliseconds already, and an empty value leaves
		// frequency unchanged.
		if (Time.equalsIgnoreCase("Hour") || Time.equalsIgnoreCase("hr")) {
			frequency = Integer.parseInt(frequencyValue) * 60 * 60 * 1000;
		} else if (Time.equalsIgnoreCase("min")) {
			frequency = Integer.parseInt(frequencyValue) * 60 * 1000;
		} else if (Time.equalsIgnoreCase("days")) {
			// Days are multiplied as a long and capped at Integer.MAX_VALUE: "3 days" gives
			// 259,200,000, while "30 days" (2,592,000,000) becomes 2,147,483,647.
			frequency = (int) Math.min(Integer.parseInt(frequencyValue) * 60L * 60 * 24 * 1000, Integer.MAX_VALUE);
		} else if (frequencyValue.length() > 0) {
			frequency = Integer.parseInt(frequencyValue);
		}
		Log.e("Frequency", "" + frequency);
		dialogLayout = (LinearLayout) findViewById(R.id.dialogLayout);
		typeRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		dialogLocationText = (TextView) findViewById(R.id.location);
		cancelText = (TextView) findViewById(R.id.cancle);
		saveText = (TextView) findViewById(R.id.save);
		customTypeField = (EditText) findViewById(R.id.editableType);
		vehicleCountSpinner = (Spinner) findViewById(R.id.numberofVehicle);
		screenSpinner = (Spinner) findViewById(R.id.viewSpinner);
		weightField = (EditText) findViewById(R.id.weightVehicle);
		typeImage = (ImageView) findViewById(R.id.imageType);
		updateProfileText = (TextView) findViewById(R.id.tvUpdateprofile);
		freeListingText = (TextView) findViewById(R.id.tvFreelisting);
		mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
		RadioButton mRadioButton = (RadioButton) findViewById(R.id.home);
		mRadioButton.setChecked(true); //set radio checked true
		// The goods-owner dialog opens on every creation; the welcome dialog opens after it, only
		// while the saved flag is false.
		showGoodsOwnerDialog();
		boolean check = PreferenceStore.getInstance(SelmeVoMain.this).getBoolean(PreferenceStore.vehicleMainKey);
		if (!check) {
			showWelcomeDialog();
		}


		// This spinner is backed by the goods list materialItems; its selection sets materialId
		// and materialName.
		vehicleTypeSpinner = (Spinner) findViewById(R.id.vehicle_type);
		materialItems = new ArrayList<StringPair>();
		materialListAdapter = new CityAdapter(this, materialItems);
		vehicleTypeSpinner.setAdapter(materialListAdapter);

		vehicleList = (RecyclerView) findViewById(R.id.vehicleList);
		vehicleList.setHasFixedSize(true);
		LinearLayoutManager llm = new LinearLayoutManager(getApplication());
		vehicleList.addItemDecoration(new DividerItemDecoration(this.getApplication(), 1));
		vehicleList.setLayoutManager(llm);
		directionsService = new DirectionsParser();
		hideKeyboard();
		vehicleList.setItemAnimator(new DefaultItemAnimator());
		requestStoragePermissions();

		// Tapping a vehicle row records its id and name for the booking, which submit requires,
		// and shows the type name in a Snackbar.
		ItemClickSupport.addTo(vehicleList)
				.setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
					@Override
					public void onItemClicked(RecyclerView recyclerView, int position, View v) {
						ListItem item = vehicleItems.get(position);
						Log.e("TestDataModel", "" + position);
						vehicleTypeId = vehicleItems.get(position).getTitle();
						vehicleName = vehicleItems.get(position).getSubtitle();
						Log.e("TestDataModel", "" + position);
						Snackbar snackbar = Snackbar.make((LinearLayout) findViewById(R.id.spinnerLayout), "" + item.getSubtitle(), Snackbar.LENGTH_LONG);
						View snackBarView = snackbar.getView();
						snackBarView.setBackgroundColor(SelmeVoMain.this.getResources().getColor(R.color.colorola));
						TextView textView = (TextView) snackBarView.findViewById(R.id.snackbar_text);
						textView.setTextColor(Color.BLACK);
						textView.setGravity(Gravity.CENTER);
						FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) snackBarView.getLayoutParams();
						// A 310 px bottom margin raises the Snackbar away from the bottom edge.
						params.setMargins(0, 0, 0, 310);
						snackBarView.setLayoutParams(params);
						snackbar.show();
						//set border here
						try {
							// Redraws the tapped row; any exception from the adapter is only
							// printed.
							vehicleAdapter.notifyItemChanged(position);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});

		vehicleTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				// getChildAt(0) is the spinner's displayed selection; it is colored black when
				// present.
				TextView selectedText = (TextView) adapterView.getChildAt(0);
				if (selectedText != null) {
					selectedText.setTextColor(Color.BLACK);
				}

				// Position 0 yields the placeholder pair, so materialId is "0" until a real goods
				// type is chosen.
				materialId = materialItems.get(i).getFirst();
				materialName = materialItems.get(i).getSecond();

			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {


			}
		});
		// Item order matters: the listener below switches screens by position.
		ArrayList<String> item = new ArrayList<>();
		item.add("Book Vehicle");
		item.add("Book Load");
		item.add("Buy Sell Vehicle");
		item.add("Book Ship");
		ArrayAdapter<String> stringArrayAdapte = new ArrayAdapter<String>
				(this, R.layout.white_text_view, item);
		screenSpinner.setAdapter(stringArrayAdapte);

		screenSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				// Position 0 is this screen and does nothing. Book Load and Book Ship finish this
				// activity after starting theirs, while Buy Sell Vehicle leaves it on the back
				// stack.
				if (position == 1) {
					Intent intent = new Intent(getApplicationContext(), BookLoad.class);
					startActivity(intent);
					finish();
				}if (position == 2) {
					Intent intent = new Intent(getApplicationContext(), BuyTruck.class);
					startActivity(intent);
				}
				if (position == 3) {
					Intent intent = new Intent(getApplicationContext(), Book_Ship.class);
					startActivity(intent);
					finish();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});


		fromText = (TextView) findViewById(R.id.From);
		toText = (TextView) findViewById(R.id.To);

		submitButton = (Button) findViewById(R.id.Submit);
		bookLaterButton = (Button) findViewById(R.id.bookLater);
		bookLaterButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDateDialog();
			}
		});
		// Position 0 is a placeholder that submit rejects, and "10+" goes to the booking as text.
		vehicleCountOptions = new ArrayList<>();
		vehicleCountOptions.add("No of Vehicles");
		vehicleCountOptions.add("1");
		vehicleCountOptions.add("2");
		vehicleCountOptions.add("3");
		vehicleCountOptions.add("4");
		vehicleCountOptions.add("5");
		vehicleCountOptions.add("6");
		vehicleCountOptions.add("7");
		vehicleCountOptions.add("8");
		vehicleCountOptions.add("9");
		vehicleCountOptions.add("10+");
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>
				(this, android.R.layout.simple_spinner_dropdown_item, vehicleCountOptions);
		vehicleCountSpinner.setAdapter(arrayAdapter);
		updateProfileText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SelmeVoMain.this, UpdateProfile.class);
				startActivity(intent);
			}
		});
		freeListingText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SelmeVoMain.this, FreeListing.class);
				startActivity(intent);
			}
		});
		// Validates the booking form and starts the confirmation screen with the current time as
		// the date. Checks run in order: both locations non-blank; all fields filled and a vehicle
		// tapped; weight from 0.5 to 60 tons inclusive; a goods type past the placeholder; a
		// vehicle count past the placeholder. The first failing check shows its toast and stops.
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Date date = new Date();
				// The pattern begins with a space and has two spaces before the time, and the date
				// extra carries those spaces.
				SimpleDateFormat dateFormatter = new SimpleDateFormat(" yyyy-MM-dd  HH:mm:ss");
				Log.e("Current Date :", dateFormatter.format(date));
				if (fromText.getText().toString().trim().length() == 0) {
					Toast.makeText(getApplicationContext(), "please enter from location", Toast.LENGTH_LONG).show();
				} else if (toText.getText().toString().trim().length() == 0) {
					Toast.makeText(getApplicationContext(), "please enter from location", Toast.LENGTH_LONG).show();
				} else {
					Pattern pattern = Pattern.compile("Pune|Maharashtra");
					Pattern pattern1 = Pattern.compile("Bangalore|Karnataka");
					Pattern pattern2 = Pattern.compile("Mumbai|Maharashtra");
					Pattern pattern3 = Pattern.compile("Ahmedabad|Gujarat");
					if (fromText.getText().toString().length() > 0 && toText.getText().toString().length() > 0 && vehicleCountSpinner.getSelectedItem().toString().length() > 0 && weightField.getText().toString().length() > 0
							&& vehicleTypeSpinner.getSelectedItem().toString().length() > 0 && vehicleName != null && vehicleName.trim().length() > 0) {
						// For example, 0.4 is rejected, while 0.5 and 60 are accepted.
						if (Float.parseFloat(weightField.getText().toString()) >= .5 && Float.parseFloat(weightField.getText().toString()) <= 60) {
							if (vehicleTypeSpinner.getSelectedItemPosition() != 0) {
								if (vehicleCountSpinner.getSelectedItemPosition() != 0) {
									Intent intent = new Intent(getApplicationContext(), BookingConfirm_Activity.class);

									intent.putExtra("fromlocation", fromText.getText().toString());
									intent.putExtra("tolocation", toText.getText().toString());
									intent.putExtra("frompin", "");
									intent.putExtra("topin", "");
									intent.putExtra("vehicletypeid", vehicleTypeId);
									intent.putExtra("materialid", materialId);
									intent.putExtra("materialName", materialName);
									intent.putExtra("noofvehicle", vehicleCountSpinner.getSelectedItem().toString());
									intent.putExtra("weight", weightField.getText().toString() + " Tons");
									intent.putExtra("date", "" + dateFormatter.format(date).toString());
									intent.putExtra("time", "");
									intent.putExtra("durationdays", "");
									intent.putExtra("durationhours", "");
									intent.putExtra("vehiclename", "" + vehicleName);
									startActivity(intent);
								} else {
									Toast.makeText(SelmeVoMain.this, "Please Select No of Vehicle", Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(SelmeVoMain.this, "Please Select Goods", Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(SelmeVoMain.this, "Please Select Weight Between 0.5 to 60 tons", Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(SelmeVoMain.this, "Please Select All Required Fields", Toast.LENGTH_LONG).show();
					}
				}
			}

		});

		// These lists must exist before showLocationPicker runs, since it clears and refills them.
		savedLocations = new ArrayList<String>();
		savedDetails = new ArrayList<String>();
		savedLabels = new ArrayList<String>();
		// Six copies of the same truck image go to the vehicle adapter together with the item
		// list.
		vehicleImages = new ArrayList<Integer>();
		vehicleImages.add(R.mipmap.book_vehicle_truck);
		vehicleImages.add(R.mipmap.book_vehicle_truck);
		vehicleImages.add(R.mipmap.book_vehicle_truck);
		vehicleImages.add(R.mipmap.book_vehicle_truck);
		vehicleImages.add(R.mipmap.book_vehicle_truck);
		vehicleImages.add(R.mipmap.book_vehicle_truck);
		locationStore = new AppDatabaseHelper(this);
		marker = new MarkerOptions();
		// Replaces the vertical layout manager set earlier with a horizontal one, which is the one
		// the vehicle list keeps.
		vehicleList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		vehicleItems = new ArrayList<ListItem>();
		loadVehicleTypes();
		loadMaterialTypes();
		final Animation slide_in_bottom = AnimationUtils.loadAnimation(this, R.anim.abc_slide_in_bottom);
		final Animation slide_in_top = AnimationUtils.loadAnimation(this, R.anim.abc_slide_in_top);
		final Animation slide_out_bottom = AnimationUtils.loadAnimation(this, R.anim.abc_slide_out_bottom);
		final Animation slide_out_top = AnimationUtils.loadAnimation(this, R.anim.abc_slide_out_top);
		// Highlights the From field and animates both fields. With toFocused false, a From tap
		// opens the pick-up picker at once; after a To tap has set the flag, the next From tap
		// only clears it, and the following one opens the picker.
		fromText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				fromText.setBackgroundResource(R.drawable.shadow);
				toText.setBackgroundResource(R.drawable.textview_background);
				toText.setSingleLine(true);
				fromText.setSingleLine(false);

				toText.startAnimation(slide_out_bottom);
				fromText.startAnimation(slide_in_top);
				if (toFocused) {
					toFocused = false;
				} else {
					showLocationPicker(true);
				}
			}
		});
		// A touch-up over the right-hand drawable (index 2 in left, top, right, bottom order) acts
		// on the heart icon instead of a normal click. It opens the save panel for the field's
		// text unless that text is empty, equals "Pick up Location", or is already saved.
		// Returning true consumes the touch, so the click listener does not also open the picker.
		fromText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				activeField = "From";
				final int DRAWABLE_RIGHT = 2;
				boolean result = false;
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// Touch on the right-hand drawable
					if (event.getRawX() >= (fromText.getRight() - fromText.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
						currentLocation = fromText.getText().toString();
						if (currentLocation.length() > 0 && !currentLocation.equalsIgnoreCase("Pick up Location")) {
							boolean isSaved = locationStore.hasOldLocation(currentLocation);
							Log.e("isSaved", "null" + isSaved);
							if (isSaved) {
								Snackbar.make(fromText, "Location Already Saved", Snackbar.LENGTH_SHORT).show();
							} else {
								dialogLocationText.setText(currentLocation);
								dialogLayout.setVisibility(View.VISIBLE);
								dialogLayout.bringToFront();
							}
						} else {
							Snackbar.make(fromText, "Please Select location", Snackbar.LENGTH_SHORT).show();
						}
						result = true;
					}
				}
				return result;
			}
		});
		// Same heart handling for the To field, where "Drop Location" is the text treated as no
		// choice.
		toText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				activeField = "To";
				final int DRAWABLE_RIGHT = 2;
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// Touch on the right-hand drawable
					if (event.getRawX() >= (toText.getRight() - toText.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
						currentLocation = toText.getText().toString();
						if (currentLocation.length() > 0 && !currentLocation.equalsIgnoreCase("Drop Location")) {
							boolean isSaved = locationStore.hasOldLocation(currentLocation);
							if (isSaved) {
								Snackbar.make(toText, "Location Already Saved", Snackbar.LENGTH_SHORT).show();
							} else {
								dialogLocationText.setText(currentLocation);
								dialogLayout.setVisibility(View.VISIBLE);
								dialogLayout.bringToFront();
							}
						} else {
							Snackbar.make(toText, "Please Select location", Snackbar.LENGTH_SHORT).show();
						}
						return true;
					}
				}
				return false;
			}
		});
		// Home and Work show fixed icons and hide the custom label field; any other button shows
		// the field.
		typeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int radioButtonID = group.getCheckedRadioButtonId();
				if (R.id.home == radioButtonID) {
					typeImage.setImageResource(R.drawable.home_icon);
					customTypeField.setVisibility(View.GONE);
				} else if (R.id.work == radioButtonID) {
					typeImage.setImageResource(R.drawable.work_icon);
					customTypeField.setVisibility(View.GONE);
				} else {
					typeImage.setImageResource(R.mipmap.heart_gray);
					customTypeField.setVisibility(View.VISIBLE);
				}
			}
		});
		cancelText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogLayout.setVisibility(View.GONE);
			}
		});
		// Saves the location shown in the save panel with a label of "home", "work", the custom
		// text, or "NA" when the custom field is empty, plus the current time as text. The active
		// field's drawables are replaced by the gray heart alone, so its left dot is removed.
		saveText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (activeField.equals("From")) {
					fromText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.heart_gray, 0);
				} else {
					toText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.heart_gray, 0);
				}
				String label = "NA";
				int radioId = typeRadioGroup.getCheckedRadioButtonId();
				if (R.id.home == radioId) {
					label = "home";
				} else if (R.id.work == radioId) {
					label = "work";
				} else {
					if (customTypeField.getText().toString().length() > 0) {
						label = customTypeField.getText().toString();
					}
				}
				String check = dialogLocationText.getText().toString();
				locationStore.insertOldLocation(label, check, Calendar.getInstance().getTime().toString());
				Snackbar.make(saveText, "Location Saved", Snackbar.LENGTH_SHORT).show();
				dialogLayout.setVisibility(View.GONE);
			}
		});
		// The first To tap only sets toFocused; later To taps open the drop picker. Because a From
		// tap clears the flag, returning to To takes two taps again.
		toText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				toText.setBackgroundResource(R.drawable.shadow);
				fromText.setBackgroundResource(R.drawable.textview_background);
				fromText.setSingleLine(true);
				toText.setSingleLine(false);


				fromText.startAnimation(slide_out_top);
				toText.startAnimation(slide_in_bottom);
				if (toFocused) {
					showLocationPicker(false);
				} else {
					toFocused = true;
				}

			}
		});

		// Everything below needs a location permission: without one, gpsEnabled stays false, the
		// map is never loaded and LocationService is not started.
		if (ActivityCompat.checkSelfPermission(SelmeVoMain.this, Manifest.permission.ACCESS_FINE_LOCATION)
				== PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(SelmeVoMain.this, Manifest.permission.ACCESS_COARSE_LOCATION)
				== PackageManager.PERMISSION_GRANTED) {
			LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			try {

				// If a provider query throws, its flag stays false.
				gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
			} catch (Exception ex) {
			}
			try {
				networkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			} catch (Exception ex) {
			}
			// With both the GPS and network providers off, offers to open the system location
			// settings.
			if (!gpsEnabled && !networkEnabled) {
				// notify user
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setMessage("This app Wants to change your device Setting: use GPS,WiFi and mobile network for location.");
				dialog.setTitle("Use Location?");
				dialog.setPositiveButton("Go to setting", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// open the location settings screen
						Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						startActivity(intent);
					}
				});
				dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				dialog.show();
			}
			mapFragment = (MapFragment) getFragmentManager()
					.findFragmentById(R.id.map);
			// The map arrives later through onMapReady; until then map is null.
			mapFragment.getMapAsync(this);

			// getting location
			LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			startService(new Intent(this, LocationService.class));
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Removes location updates and disconnects so no location work runs while the screen is
	 * hidden; onResume reconnects, and onConnected then subscribes again if there is no last known
	 * position.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Log.v(this.getClass().getSimpleName(), "onPause()");
		if (locationClient.isConnected()) {
			LocationServices.FusedLocationApi.removeLocationUpdates(locationClient, this);
			locationClient.disconnect();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reconnecting leads to a new onConnected call.
		locationClient.connect();

	}
}
