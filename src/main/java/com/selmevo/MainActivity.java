/*
 * Runs the home screen: a map of the device's position and nearby truck points, an address field
 * with place suggestions, and a role ("view") chooser that decides where the drawer and buttons
 * lead. onCreate loads the stored view title, user id and business address from AppDatabaseHelper,
 * and loggedIn is true only when a title is stored. While loggedIn is false, onStart shows the
 * view selector, and Book Now, Next, settings and search show a prompt instead of opening their
 * screens. Network location fixes recentre the map, and each fix posts its coordinates to the
 * backend, whose returned points are drawn as truck markers. Drawer clicks go to openView, which
 * reads the static selectedView to choose a table of positions, and a chosen address suggestion is
 * posted to the server and kept locally only if the server accepts it.
 */
package com.selmevo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.selmevo.adapter.NavDrawerAdapter2;
import com.selmevo.model.AppDatabaseHelper;
import com.selmevo.model.DatabaseManager;
import com.selmevo.model.ThreeFieldRecord;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.loaddial.selmevo.R;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements LocationListener,
		View.OnClickListener, FragmentDrawer.OnDrawerItemClickListener {
	private static String tag = MainActivity.class.getSimpleName();
	Toolbar toolbar;
	AutoCompleteTextView businessAddressView;
	private PredictionAdapter placesAdapter;
	String[] viewOptions;
	/**
	 * Static, so every instance shares one value. openView compares it by exact string equality
	 * against the viewOptions labels, so a stored title must match one of those labels exactly for
	 * drawer clicks to do anything.
	 */
	public static String selectedView = "Select your default view";
	PopupWindow popupWindow;
	private GoogleMap map;
	Button nextButton, bookNowButton;
	private FragmentDrawer drawer;
	private NavDrawerAdapter2 drawerAdapter;
	ProgressDialog progressDialog;
	/**
	 * Decimal strings written by onLocationChanged and read when fetchDistances builds its POST
	 * parameters; they stay null until the first fix arrives.
	 */
	String latitude, longitude;
	DatabaseManager userSession;
	AppDatabaseHelper database;
	ArrayList<ThreeFieldRecord> locations;
	final int earthRadius = 6371;
	/**
	 * Set from database.hasTitle() in onCreate and to true when the selector saves a real view. It
	 * gates the buttons and menu actions and stops onStart from showing the selector again.
	 */
	boolean loggedIn;
	String businessAddress, userId;
	/**
	 * Public and static so other screens can read the latest fix; it is null until
	 * onLocationChanged has run once.
	 */
	public static LatLng currentLatLng;

	/**
	 * The database helper is built here with the activity as its context, before onCreate.
	 * viewOptions[0] is the placeholder label, and several checks treat it as meaning that no view
	 * has been chosen.
	 */
	public MainActivity() {
		database = new AppDatabaseHelper(this);
		locations = new ArrayList<ThreeFieldRecord>();
		viewOptions = new String[] { "Select your default view",
				"Company/Firm", "Individual", "Vehicle owner/Driver",
				"Transporter/Booking Agent", "C&F/Importer-Exporter",
				"Used Trucks,Spares,Eqp" };
	}

	/**
	 * Makes a blocking HTTP GET to the Google Places Autocomplete service, limited to India, and
	 * returns the "description" of each prediction in response order. A URL or IO failure returns
	 * null, and so does a JSON error raised before the list is created. A JSON error partway
	 * through the loop returns only the items read so far. This must run off the main thread,
	 * which performFiltering provides.
	 */
	public static ArrayList fetchPredictions(String input) {
		HttpURLConnection conn = null;
		StringBuilder jsonResults = new StringBuilder();
		try {
			// Encoding keeps spaces and '&' in the typed text from breaking the query string; for
			// example, "MG Road" is sent as "MG+Road".
			String query = "&input=" + URLEncoder.encode(input, "utf8");
			URL url = new URL(
					"https://maps.googleapis.com/maps/api/place/autocomplete/json?key=YOUR_GOOGLE_API_KEY"
							+ "&components=country:in" + query);
			conn = (HttpURLConnection) url.openConnection();
			InputStreamReader in = new InputStreamReader(conn.getInputStream());
			// Load the results into a StringBuilder
			int read;
			// Reads in 1024-char chunks and appends only the `read` chars returned, so the last
			// partial chunk adds no stale buffer contents.
			char[] buff = new char[1024];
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
			if (conn != null) {
				conn.disconnect();
			}
		}
		ArrayList predictions = null;
		try {
			// Create a JSON object hierarchy from the results
			JSONObject jsonObj = new JSONObject(jsonResults.toString());
			JSONArray predsJsonArray = jsonObj.getJSONArray("predictions");
			// Extract the Place descriptions from the results
			predictions = new ArrayList(predsJsonArray.length());
			for (int i = 0; i < predsJsonArray.length(); i++) {
				System.out.println(predsJsonArray.getJSONObject(i).getString(
						"description"));
				System.out
						.println("============================================================");
				predictions.add(predsJsonArray.getJSONObject(i).getString(
						"description"));
			}
		} catch (JSONException e) {
			Log.e("Google", "Cannot process JSON results", e);
		}
		return predictions;
	}

	/**
	 * Keeps suggestions in its own predictions list, not in ArrayAdapter's storage. getCount,
	 * getItem and the filter all use that list, so what the dropdown shows is whatever the filter
	 * last published.
	 */
	class PredictionAdapter extends ArrayAdapter implements Filterable {
		private ArrayList<String> predictions;

		public PredictionAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
		}

		/**
		 * The caller must pass an index below getCount(); predictions is null until the first
		 * filter result is published.
		 */
		public String getPredictionAt(int index) {
			return predictions.get(index);
		}

		@Override
		public int getCount() {
			// Before any result, and after a failed lookup sets predictions to null, this reports
			// zero rows, so the dropdown shows nothing.
			return predictions == null ? 0 : predictions.size();
		}

		@Override
		public Filter getFilter() {
			// A Filter runs performFiltering on a worker thread and publishResults on the UI
			// thread. That keeps the network lookup off the UI thread while the adapter's list is
			// still changed only on the UI thread.
			Filter filter = new Filter() {

				@Override
				protected FilterResults performFiltering(CharSequence arg0) {
					FilterResults fr = new FilterResults();
					// A null constraint returns empty results (count 0), which publishResults
					// turns into an invalidated, empty list.
					if (arg0 != null) {

						ArrayList<String> result = fetchPredictions(arg0.toString());

						result = fetchPredictions(arg0.toString());
						// the lookup yields null when the request fails
						if (result != null) {
							fr.values = result;
							fr.count = result.size();
						}
					}
					return fr;
				}

				@Override
				protected void publishResults(CharSequence constraint,
						FilterResults results) {
					// When the lookup failed, results.values is null, so predictions becomes null
					// and getCount gives 0. For example, an IO error leads to a null list, count
					// 0, and then invalidation.
					if (constraint != null && results != null) {
						predictions = (ArrayList<String>) results.values;
					}
					// A positive count refreshes the visible dropdown; zero invalidates the data
					// so the list is hidden instead of showing old rows.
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
			return getPredictionAt(position);
		}
	}

	/**
	 * Each view has its own drawer order, so the same position opens different screens. For
	 * example, 1 is DashBoard in the placeholder view but FullTruckLoad for Company/Firm. The ifs
	 * are separate, but selectedView can equal only one label. Positions with no case do nothing,
	 * and "Vehicle owner/Driver" has no table, so its drawer clicks do nothing.
	 */
	private void openView(int position) {
		Fragment fragment = null;
		String appName = getString(com.razorpay.R.string.app_name);
		if (selectedView.equals("Select your default view")) {
			switch (position) {
			case 1:
				Intent dashboard = new Intent(getApplicationContext(),
						DashBoard.class);
				startActivity(dashboard);
				break;
			case 2:
				Intent freeListing = new Intent(getApplicationContext(),
						FreeListing.class);
				startActivity(freeListing);
				break;
			case 3:
				Intent updateProfile = new Intent(getApplicationContext(),
						UpdateProfile.class);
				startActivity(updateProfile);
				break;
			case 4:
				Intent customerCare = new Intent(getApplicationContext(),
						CustomerCare.class);
				startActivity(customerCare);
				break;
			case 5:
				// In these views, logout is offered only while a user is stored. Company/Firm and
				// Transporter go straight to the dialog.
				if (userSession.hasPendingVehicles(getApplicationContext()))
					confirmLogout();
				break;
			}

		}
		if (selectedView.equals("Used Trucks,Spares,Eqp")) {

			switch (position) {
			case 1:
				Intent dashboard = new Intent(getApplicationContext(),
						DashBoard.class);
				startActivity(dashboard);
				break;
			case 2:
				Intent freeListing = new Intent(getApplicationContext(),
						FreeListing.class);
				startActivity(freeListing);
				break;
			case 3:
				Intent updateProfile = new Intent(getApplicationContext(),
						UpdateProfile.class);
				startActivity(updateProfile);
				break;
			case 4:
				Intent customerCare = new Intent(getApplicationContext(),
						CustomerCare.class);
				startActivity(customerCare);
				break;
			case 5:
				if (userSession.hasPendingVehicles(getApplicationContext()))
					confirmLogout();
				break;
			}

		}
		if (selectedView.equals("Company/Firm")) {

			switch (position) {
			case 0:
				Intent partTruckLoad = new Intent(getApplicationContext(),
						PartTruckLoad.class);
				startActivity(partTruckLoad);
				break;
			case 1:
				Intent fullTruckLoad = new Intent(getApplicationContext(),
						FullTruckLoad.class);
				startActivity(fullTruckLoad);
				break;
			case 2:
				Intent referEarn = new Intent(getApplicationContext(),
						ReferAndEarn.class);
				startActivity(referEarn);
				break;
			case 3:
				Intent roadsafetyaward = new Intent(getApplicationContext(),
						RoadSafetyAward.class);
				startActivity(roadsafetyaward);
				break;
			case 4:
				Intent rsdas = new Intent(getApplicationContext(), RSDAS.class);
				startActivity(rsdas);
				break;
			case 5:
				Intent freeListing1 = new Intent(getApplicationContext(),
						FreeListing.class);
				startActivity(freeListing1);
				break;
			case 6:
				confirmLogout();
				break;
			}

		}
		if (selectedView.equals("Individual")) {

			switch (position) {
			case 1:
				Intent dashboard = new Intent(getApplicationContext(),
						DashBoard.class);
				startActivity(dashboard);
				break;
			case 2:
				Intent newFranchise = new Intent(getApplicationContext(),
						Franchise.class);
				startActivity(newFranchise);
				break;
			case 3:
				Intent advertising = new Intent(getApplicationContext(),
						Advertising.class);
				startActivity(advertising);
				break;
			case 4:
				Intent referEarn = new Intent(getApplicationContext(),
						ReferAndEarn.class);
				startActivity(referEarn);
				break;
			case 5:
				if (userSession.hasPendingVehicles(getApplicationContext()))
					confirmLogout();
				break;
			}

		}
		if (selectedView.equals("Transporter/Booking Agent")) {

			switch (position) {
			case 0:
				Intent partTruckLoad = new Intent(getApplicationContext(),
						PartTruckLoad.class);
				startActivity(partTruckLoad);
				break;
			case 1:
				Intent fullTruckLoad = new Intent(getApplicationContext(),
						FullTruckLoad.class);
				startActivity(fullTruckLoad);
				break;
			case 2:
				Intent domesticReaction = new Intent(getApplicationContext(),
						DomesticRelocation.class);
				startActivity(domesticReaction);
				break;
			case 3:
				Intent internationalReaction = new Intent(
						getApplicationContext(), InternationalRelocation.class);
				startActivity(internationalReaction);
				break;
			case 4:
				Intent packaging = new Intent(getApplicationContext(),
						Packaging.class);
				startActivity(packaging);
				break;
			case 5:
				Intent isurance = new Intent(getApplicationContext(),
						Relocation.class);
				startActivity(isurance);
				break;
			case 6:
				Intent finance = new Intent(getApplicationContext(),
						TransportBusinessFinance.class);
				startActivity(finance);
				break;
			case 7:
				Intent referEarn = new Intent(getApplicationContext(),
						ReferAndEarn.class);
				startActivity(referEarn);
				break;
			case 8:
				Intent bookShip = new Intent(getApplicationContext(),
						Book_Ship.class);
				startActivity(bookShip);
				break;
			case 9:

				Intent BuySellUsedTruck = new Intent(getApplicationContext(),
						TBuySellUsedTruck.class);
				startActivity(BuySellUsedTruck);
				break;
			case 10:

				Intent BuySellSpares = new Intent(getApplicationContext(),
						TBuy_SellSpares.class);
				startActivity(BuySellSpares);
				break;
			case 11:

				Intent HireEquipment = new Intent(getApplicationContext(),
						THireequipment.class);
				startActivity(HireEquipment);
				break;
			case 12:
				Intent advertising = new Intent(getApplicationContext(),
						Advertising.class);
				startActivity(advertising);
				break;
			case 13:
				Intent freeListing1 = new Intent(getApplicationContext(),
						FreeListing.class);
				startActivity(freeListing1);
				break;
			case 14:
				Intent main = new Intent(getApplicationContext(),
						MainActivity.class);
				startActivity(main);
				break;
			case 15:
				Intent rsdas = new Intent(getApplicationContext(), RSDAS.class);
				startActivity(rsdas);
				break;
			case 16:
				Intent roadsafetyaward = new Intent(getApplicationContext(),
						RoadSafetyAward.class);
				startActivity(roadsafetyaward);
				break;
			case 17:
				Intent newFranchise = new Intent(getApplicationContext(),
						Franchise.class);
				startActivity(newFranchise);
				break;
			case 18:
				confirmLogout();
				break;
			}

		}
		if (selectedView.equals("C&F/Importer-Exporter")) {

			switch (position) {
			case 1:
				Intent dashboard = new Intent(getApplicationContext(),
						DashBoard.class);
				startActivity(dashboard);
				break;
			case 2:
				Intent bookship = new Intent(getApplicationContext(),
						Book_Ship.class);
				startActivity(bookship);
				break;
			case 3:
				Intent SelmeVo = new Intent(getApplicationContext(),
						SelmeVoMain.class);
				startActivity(SelmeVo);
				break;
			case 4:
				Intent oceanSchudule = new Intent(getApplicationContext(),
						Ocean_Schedule.class);
				startActivity(oceanSchudule);
				break;
			case 5:
				Intent createSchudule = new Intent(getApplicationContext(),
						CreateUpdateSchedule.class);
				startActivity(createSchudule);
				break;
			case 6:
				Intent advertising = new Intent(getApplicationContext(),
						Advertising.class);
				startActivity(advertising);
				break;

			case 7:
				Intent rsdas = new Intent(getApplicationContext(), RSDAS.class);
				startActivity(rsdas);
				break;
			case 8:
				if (userSession.hasPendingVehicles(getApplicationContext()))
					confirmLogout();
				break;
			}

		}
		if (fragment != null) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.container_body, null);
			fragmentTransaction.commit();
			getSupportActionBar().setTitle(appName);

		}
	}

	/**
	 * Shows a full-screen popup with a spinner of viewOptions. Choosing a real view saves it as
	 * the title, sets loggedIn, and opens that view's screen. Most choices also clear the stack
	 * above the target and finish this activity, and finish() dismisses the popup. Any exception
	 * while building the popup is caught and printed, so a failure leaves no popup and no crash.
	 */
	private void showViewSelector() {
		try {
			LayoutInflater layoutInflater = (LayoutInflater) getBaseContext()
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			View popupView = layoutInflater
					.inflate(R.layout.selectview, null);
			final Spinner spinner = (Spinner) popupView
					.findViewById(R.id.SpnPopup);
		
			TextView backView=(TextView)popupView.findViewById(R.id.backto);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					R.layout.spin_item, R.id.text1, viewOptions);

			spinner.setAdapter(adapter);
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// Child 0 is the view that shows the current selection; it can be null before
					// layout, hence the check before making its text white.
					TextView spinnerText = (TextView) parent.getChildAt(0);
					if (spinnerText != null) {
						spinnerText.setTextColor(Color.WHITE);
					}
					String selection = spinner.getSelectedItem().toString();
					// A Spinner reports its initial selection (position 0, the placeholder) once
					// laid out. This check keeps that automatic callback from saving a title or
					// setting loggedIn.
					if (!selection.equals("Select your default view")) {
						database.saveTitle(selection);
						loggedIn = true;
					}
					// This branch opens BuyTruck without finish(), so this activity and the popup
					// stay behind it.
					if (selection.equals("Used Trucks,Spares,Eqp")) {
						Intent i = new Intent(getApplicationContext(),
								BuyTruck.class);
						startActivity(i);
					}
					if (selection.equals("Transporter/Booking Agent")) {
						Intent i = new Intent(getApplicationContext(),
								BookNow.class);
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
						// finish() runs right after the launch so this screen, and through the
						// finish override its popup, are closed once the role screen opens.
						finish();
					}
					if (selection.equals("Company/Firm")) {
						Intent i = new Intent(getApplicationContext(),
								SelmeVoMain.class);
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
						finish();
					}
					if (selection.equals("Individual")) {
						Intent i = new Intent(getApplicationContext(),
								Indivisual_Main.class);
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
						finish();
					}
					if (selection.equals("Vehicle owner/Driver")) {
						Intent i = new Intent(getApplicationContext(),DriverBID.class);
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
						finish();
					}
					if (selection.equals("C&F/Importer-Exporter")) {
						Intent i = new Intent(getApplicationContext(),CFImporterExporter.class);
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
						finish();
					}
					Log.e("nametitle", selection);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
			backView.setOnClickListener(new View.OnClickListener() {
				
				// Back closes only the popup; invalidateOptionsMenu rebuilds the menu so it
				// reflects any view chosen meanwhile.
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					invalidateOptionsMenu();
				}
			});
			// MATCH_PARENT in both directions makes the popup cover the whole screen; focusable
			// lets it take key and touch input away from the activity.
			popupWindow = new PopupWindow(popupView,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.setFocusable(true);
			popupWindow.update();

			popupWindow.setTouchable(true);
			popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			popupWindow.setOutsideTouchable(true);
			// Only ACTION_OUTSIDE is consumed and dismisses the popup; every other touch returns
			// false, so the spinner and back label still get their events.
			popupWindow.setTouchInterceptor(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					boolean consume = false;
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						popupWindow.dismiss();
						consume = true;
					}
					return consume;
				}
			});
			popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cancelable is false, so the user must pick Ok or No. Ok clears the tables and session data,
	 * then calls finish(). That closes the activity and dismisses any open view selector.
	 */
	private void confirmLogout() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				this);
		builder.setMessage("Are you sure you want to logout.").setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// The Ok branch clears stored data before finishing, so the next launch
						// finds no title and starts with loggedIn false.
						userSession.resetTables(getApplicationContext());
						userSession.clearAll(getApplicationContext());
						invalidateOptionsMenu();
						finish();
					}
				});
		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		AlertDialog alert = builder.create();
		alert.setTitle("Confirmation");
		alert.show();
	}

	/**
	 * Used when a gated action is tried without a stored view. It is not cancelable, so Ok is the
	 * only way out, and Ok opens the view selector.
	 */
	private void promptSelectView() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				this);
		builder.setMessage("Please select Your Default View.").setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						showViewSelector();
					}
				});
		AlertDialog alert = builder.create();
		alert.setTitle("Confirmation");
		alert.show();
	}

	/**
	 * Posts the last known coordinates and fills locations with the returned id/lat/lng records
	 * before drawing markers. Only status 1 is processed. Any other status or malformed JSON
	 * leaves the map unchanged.
	 */
	private void fetchDistances() {
		StringRequest fetchDistances = new StringRequest(
				Request.Method.POST, "https://backend.example/api/customer/get_distance.php",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("Response", "null" + response);
						try {
							JSONObject jsonRespObject = new JSONObject(response);
							int status = jsonRespObject.getInt("status");
							if (status == 1) {
								JSONArray jsonRespArray = jsonRespObject
										.getJSONArray("list");
								Log.e("record", "rec" + jsonRespArray);
								// Cleared before filling so each reply replaces the previous
								// points instead of adding to them. onLocationChanged cleared the
								// map too, so the drawn markers match this list.
								locations.clear();
								for (int i = 0; i < jsonRespArray.length(); i++) {
									JSONObject person = jsonRespArray
											.getJSONObject(i);
									ThreeFieldRecord record = new ThreeFieldRecord();
									record.setText1(person.getString("id"));
									record.setText2(person.getString("lat"));
									record.setText3(person.getString("lng"));
									locations.add(record);

								}
								addMarkers();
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
				}) {

			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("key", "YOUR_API_KEY");
				params.put("lat", latitude);
				params.put("lng", longitude);
				return params;
			}

		};
		// Sets a 12500 ms timeout, 0 retries and a backoff multiplier of 0: a slow reply fails
		// once through the error listener and is not posted again.
		fetchDistances.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0.0F));
		AppController.getInstance().addToRequestQueue(fetchDistances);
	}

	/**
	 * Shows a non-cancelable progress dialog, then posts userId and businessAddress. Both the
	 * success and error listeners dismiss the dialog. Only status 1 saves the address locally and
	 * shows a toast; other statuses and malformed JSON end silently.
	 */
	private void saveBusinessAddress() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("please wait..");
		progressDialog.setCancelable(false);
		progressDialog.show();
		StringRequest saveBusinessAddress = new StringRequest(
				Request.Method.POST, "https://backend.example/api/customer/insertbussinessaddress.php",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						progressDialog.dismiss();
						Log.e("Response", "null" + response);
						try {
							JSONObject jsonRespObject = new JSONObject(response);
							int status = jsonRespObject.getInt("status");
							if (status == 1) {
								// The address is written locally only after the server accepts it,
								// so the prefill in onCreate shows the last accepted address, not
								// the last one picked.
								database.saveBusinessAddress(businessAddress);
								Toast.makeText(getApplicationContext(),
										"Your Address send successfully",
										Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						progressDialog.dismiss();
						Log.e("Error.Response", error.toString());
					}
				}) {

			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("key", "YOUR_API_KEY");
				params.put("userid", userId);
				params.put("address", businessAddress);
				Log.e("Error.Response", params.toString());
				return params;
			}

		};
		saveBusinessAddress.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0.0F));
		AppController.getInstance().addToRequestQueue(saveBusinessAddress);
	}

	/**
	 * Text2 holds the latitude and Text3 the longitude, as set in fetchDistances. A value that is
	 * not numeric throws NumberFormatException, which the JSONException catch in the caller does
	 * not handle.
	 */
	private void addMarkers() {
		for (int i = 0; i < locations.size(); i++) {
			addMarker(Double.parseDouble(locations.get(i).getText2()),
					Double.parseDouble(locations.get(i).getText3()));
		}
	}

	/**
	 * Checks only fine location. onCreate's setup gate also accepts coarse location alone.
	 */
	private boolean hasLocationPermission() {
		if (ContextCompat.checkSelfPermission(getApplicationContext(),
				"android.permission.ACCESS_FINE_LOCATION")
				== PackageManager.PERMISSION_GRANTED) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Both branches make the same request, with request code 1 that onRequestPermissionsResult
	 * matches. No rationale is shown before asking.
	 */
	private void requestLocationPermission() {
		if (ActivityCompat.shouldShowRequestPermissionRationale(this,
				"android.permission.ACCESS_FINE_LOCATION")) {
			ActivityCompat.requestPermissions(this,
					new String[] { "android.permission.ACCESS_FINE_LOCATION" },
					1);
		} else {
			ActivityCompat.requestPermissions(this,
					new String[] { "android.permission.ACCESS_FINE_LOCATION" },
					1);
		}
	}

	/**
	 * Anchor (0.5, 0.5) puts the icon's centre on the point instead of its bottom centre. map must
	 * already be set by onMapReady.
	 */
	protected Marker addMarker(double lat, double lng) {
		MarkerOptions marker = new MarkerOptions().position(new LatLng(lat, lng))
				.anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(R.drawable.truckkic));
		return map.addMarker(marker);
	}

	/**
	 * Drawer clicks pass straight to openView, so what a position does depends on selectedView at
	 * the moment of the click.
	 */
	@Override
	public void onDrawerItemClick(View view, int position) {
		openView(position);
	}

	/**
	 * Dismisses the view-selector popup before the activity closes, so its window does not outlive
	 * the activity. Setting it to null makes a repeated finish skip the dismissal. Exceptions are
	 * caught so super.finish() always runs.
	 */
	@Override
	public void finish() {
		try {
			if (popupWindow != null) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				popupWindow = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.finish();
	}

	/**
	 * Buttons are matched by identity. Without a stored view, both show the select-view prompt
	 * instead of opening their screens.
	 */
	@Override
	public void onClick(View v) {
		if (v == bookNowButton) {
			if (loggedIn) {
				Intent booknow = new Intent(getApplicationContext(),
						BookNow.class);
				startActivity(booknow);
			} else {
				promptSelectView();
			}
		}
		if (v == nextButton) {
			if (loggedIn) {
				Intent freeListing = new Intent(getApplicationContext(),
						FreeListing.class);
				startActivity(freeListing);
			} else {
				promptSelectView();
			}
		}
	}

	/**
	 * Stored state is loaded before the permission check. The request made here answers
	 * asynchronously, so the block that sets up the toolbar, drawer, address field, map and
	 * location updates runs only if fine or coarse location is already granted while this method
	 * runs.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		bookNowButton = (Button) findViewById(R.id.booknow);
		nextButton = (Button) findViewById(R.id.next);
		bookNowButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		businessAddressView = (AutoCompleteTextView) findViewById(R.id.businessaddress);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.spin_item, R.id.text1, viewOptions);
		placesAdapter = new PredictionAdapter(this, R.layout.list_item);
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// A stored title is what counts as logged in here; userId and businessAddress come from
		// separate database reads.
		loggedIn = database.hasTitle();
		HashMap<String, String> userDetail = new HashMap<String, String>();
		userDetail = database.getUserDetail();
		userId = userDetail.get("id");
		HashMap<String, String> businessAddressDetail = new HashMap<String, String>();
		businessAddressDetail = database.getBusinessAddress();
		businessAddress = businessAddressDetail.get("businessadd");
		Log.e("businessadd", "null" + businessAddress);
		if (!hasLocationPermission()) {
			requestLocationPermission();
		}
		if (ActivityCompat.checkSelfPermission(this,
				"android.permission.ACCESS_FINE_LOCATION")== PackageManager.PERMISSION_GRANTED
				|| ActivityCompat.checkSelfPermission(this,
						"android.permission.ACCESS_COARSE_LOCATION")== PackageManager.PERMISSION_GRANTED) {

			// set the text without an adapter so that no lookup is started
			businessAddressView.setAdapter(null);
			businessAddressView.setText(businessAddress);
			businessAddressView.setAdapter(placesAdapter);
			if (loggedIn) {
				HashMap<String, String> title = new HashMap<String, String>();
				title = database.getTitle();
				// Restores the saved view so openView uses the matching drawer table and the
				// toolbar shows its name.
				selectedView = title.get("title");
				Log.e("title_name_db", "null" + selectedView);
				toolbar.setTitle(selectedView);
			} else {
				selectedView = "Select your default view";
			}
			setSupportActionBar(toolbar);
			getSupportActionBar().setDisplayShowHomeEnabled(true);

			drawer = (FragmentDrawer) getSupportFragmentManager()
					.findFragmentById(R.id.fragment_navigation_drawer);

			drawer.setUp(R.id.fragment_navigation_drawer,
					(DrawerLayout) findViewById(R.id.drawer_layout), toolbar);

			drawer.setItemClickListener((FragmentDrawer.OnDrawerItemClickListener) this);
			drawerAdapter = new NavDrawerAdapter2(getApplicationContext(),
					FragmentDrawer.getDrawerItems(), FragmentDrawer.drawerIcons);
			userSession = new DatabaseManager();
			businessAddressView.setAdapter(placesAdapter);
			// Picking a suggestion posts it at once; the address is not saved locally unless the
			// server returns status 1.
			businessAddressView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View arg1,
						int position, long id) {
					businessAddress = (String) parent
							.getItemAtPosition(position);
					saveBusinessAddress();
				}
			});
			// Each provider check has its own try, so a failure in one leaves only that flag
			// false. The settings dialog appears only when both are false.
			boolean gps_enabled = false;
			boolean network_enabled = false;
			try {
				gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
			} catch (Exception ex) {
			}
			try {
				network_enabled = lm
						.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			} catch (Exception ex) {
			}
			if (!gps_enabled && !network_enabled) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(
						this);
				dialog.setMessage("This app Wants to change your device Setting: use GPS,WiFi and mobile network for location.");
				dialog.setTitle("Use Location?");
				dialog.setPositiveButton("Go to setting",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent myIntent = new Intent(
										Settings.ACTION_LOCATION_SOURCE_SETTINGS);
								startActivity(myIntent);
							}
						});
				dialog.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

							}
						});
				dialog.show();
			}
			MapFragment mapFragment = (MapFragment) getFragmentManager()
					.findFragmentById(R.id.map);
			// The map arrives asynchronously, and map stays null until this callback runs.
			// onLocationChanged and addMarker both use it.
			mapFragment.getMapAsync(new OnMapReadyCallback() {
				@Override
				public void onMapReady(GoogleMap googleMap) {
					map = googleMap;
					map.setMyLocationEnabled(true);
				}
			});
			LocationManager lManager = (LocationManager) getSystemService(LOCATION_SERVICE);
			// Uses the "network" provider with a 1 ms minimum time and a 1 m minimum distance, so
			// nearly every fix reaches onLocationChanged and each one posts a fetchDistances
			// request.
			lManager.requestLocationUpdates("network", 1, 1, this);

		}
	}

	/**
	 * Rebuilt whenever invalidateOptionsMenu is called, as in the logout and popup-back handlers.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		MenuItem viewasMenu = menu.findItem(R.id.View_as);
		viewasMenu.setVisible(false);
		if (loggedIn) {
			menu.findItem(R.id.View_as).setVisible(false);
		}
		return true;
	}

	/**
	 * Clears every marker, including truck points, then marks the fix, zooms to level 15 and
	 * stores the coordinates as strings before fetchDistances. Truck markers come back only when
	 * that reply arrives.
	 */
	@Override
	public void onLocationChanged(Location location) {
		map.clear();
		LatLng latlng = new LatLng(location.getLatitude(),
				location.getLongitude());
		currentLatLng = new LatLng(location.getLatitude(),
				location.getLongitude());
		Log.e("lat", "null" + location.getLatitude());
		Log.e("long", "null" + location.getLongitude());
		double lat = location.getLatitude();
		double lng = location.getLongitude();
		latitude = String.valueOf(lat);
		longitude = String.valueOf(lng);
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(latlng);
		map.addMarker(markerOptions);
		map.animateCamera(CameraUpdateFactory.newLatLngZoom(latlng, 15));
		fetchDistances();
	}

	/**
	 * Settings and search open their screens only when a view is stored; otherwise they show the
	 * select-view prompt. Both return true so the event is not passed on.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			if (loggedIn) {
				Intent openDashBoard = new Intent(getApplicationContext(),DashBoard.class);
				startActivity(openDashBoard);
			} else {
				promptSelectView();
			}
			return true;
		} else if (id == R.id.search) {
			if (loggedIn) {
				Intent openSearch = new Intent(getApplicationContext(),Search.class);
				startActivity(openSearch);
			} else {
				promptSelectView();
			}
			return true;
		} else if (id == R.id.View_as) {
			showViewSelector();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	/**
	 * Request code 1 comes from requestLocationPermission. The grant is checked but nothing
	 * follows, so the setup gated in onCreate does not run until the activity is created again.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		switch (requestCode) {
		case 1: {
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			}
			return;
		}
		}
	}

	/**
	 * onStart runs each time the activity becomes visible, so the selector keeps reappearing until
	 * a view has been saved.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if (!loggedIn)
			showViewSelector();
	}

	/**
	 * Unregisters this activity as a location listener so the LocationManager stops calling it
	 * once it is destroyed.
	 */
	@Override
	protected void onDestroy() {
		((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(this);
		super.onDestroy();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
