/*
 * Builds the ocean-schedule search form and hands the chosen filters to SearchResult. Origin
 * country is fixed to a single entry, origin ports are fetched for country id "1", destination
 * countries are fetched from the server, and picking a destination country fetches that country's
 * ports. The countries, fromPorts and toPorts lists back the spinner adapters directly, so a
 * spinner position is also an index into its list, and index 0 is always a placeholder. The
 * progress dialog is created by loadCountries and dismissed by either request's handlers, so it
 * must exist before any response arrives.
 */
package com.selmevo;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.selmevo.adapter.CityAdapter;
import com.selmevo.adapter.StateAdapter;
import com.selmevo.model.AppDatabaseHelper;
import com.selmevo.model.DatabaseManager;
import com.selmevo.model.NameValue;
import com.selmevo.model.StringPair;
import com.loaddial.selmevo.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Ocean_Schedule extends android.support.v7.app.AppCompatActivity {


	Spinner categorySpinner, fromCountrySpinner, toCountrySpinner, fromPortSpinner, toPortSpinner;
	EditText dateEditText, searchEditText;
	public static String defaultViewTitle = "Select your default view";
	Button searchButton;
	String category, fromPortId, toCountryId, toPortId, destinationDate, searchText;
	/**
	 * Fills categorySpinner, which onCreate hides, so these entries are set but never shown.
	 */
	String[] categories = {"Service Provider", "Load available", "Vehicle available", "Ocean Schedule"};
	String[] defaultViews = {"Select your default view", "Corporate", "Individual", "Fleet owner", "Transporter", "C&F/Importer-Exporter", "Used Trucks,Spares,Eqp"};
	LinearLayout cityLayout, toCountryLayout, fromCountryLayout;
	/**
	 * Sole entry of the origin country spinner; whatever it shows, the search always sends origin
	 * country "1".
	 */
	String[] countryNames = {"India"};
	/*-----------Date Picker----------------------------*/
	private int year;
	/**
	 * year, month and day hold the date the picker opens on. onCreate seeds them with today and
	 * dateSetListener overwrites them. month is 0-based as in Calendar.
	 */
	private int month;
	private int day;
	/**
	 * Built in the constructor so onCreate can read the stored title from it.
	 */
	AppDatabaseHelper session;
	Toolbar toolbar;
	DatabaseManager helper;
	/*-----------------dropdown lists of countries and ports-------*/
	private List<StringPair> countries;
	private CityAdapter countryAdapter;
	/**
	 * Each list starts with a placeholder whose key is "0", so a spinner position above 0 means a
	 * real port.
	 */
	private List<NameValue> fromPorts, toPorts;
	private StateAdapter fromPortAdapter, toPortAdapter;
	/**
	 * Country id of the most recent destination-port request. Responses for any other country are
	 * dropped.
	 */
	private String toPortsCountryId;
	/**
	 * Created in loadCountries and dismissed by the error handler there or by either loadPorts
	 * handler.
	 */
	ProgressDialog progressDialog;
	/*popup window*/
	PopupWindow popupWindow;

	public Ocean_Schedule() {
		session = new AppDatabaseHelper(this);
	}


	/**
	 * Stores the picked date in the fields so that the next time the dialog opens it starts there,
	 * then rewrites the date field.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int month, int day) {
			Ocean_Schedule.this.year = year;
			Ocean_Schedule.this.month = month;
			Ocean_Schedule.this.day = day;
			updateDateText();
		}

	};

	/**
	 * While a popup reference is held, closing only dismisses the popup and clears the field, so a
	 * later call is needed to actually finish the activity.
	 */
	@Override
	public void finish() {
		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			popupWindow = null;
		} else {
			super.finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ocean);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		helper = new DatabaseManager();
		// Sets the shared static title from the session's stored "title" entry, or falls back to
		// the default prompt.
		if (session.hasTitle()) {
			HashMap<String, String> user = new HashMap<String, String>();
			user = session.getTitle();
			defaultViewTitle = user.get("title");
		} else {
			defaultViewTitle = "Select your default view";
		}

		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle("Search Ocean Schedule");
		toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back));

		toolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});


		categorySpinner = (Spinner) findViewById(R.id.catspin);
		fromCountrySpinner = (Spinner) findViewById(R.id.fromcountry);
		toCountrySpinner = (Spinner) findViewById(R.id.tocountry);
		fromPortSpinner = (Spinner) findViewById(R.id.fromport);
		toPortSpinner = (Spinner) findViewById(R.id.toport);
		dateEditText = (EditText) findViewById(R.id.destinetiondate);
		searchEditText = (EditText) findViewById(R.id.etsearch);
		searchButton = (Button) findViewById(R.id.search);
		cityLayout = (LinearLayout) findViewById(R.id.cityly);
		fromCountryLayout = (LinearLayout) findViewById(R.id.fromcountryly);
		toCountryLayout = (LinearLayout) findViewById(R.id.tocountryly);
		ArrayAdapter<String> typeadapter = new ArrayAdapter<String>(Ocean_Schedule.this, R.layout.spin_item, categories);
		categorySpinner.setAdapter(typeadapter);
		// Seeds the picker fields with today's date so the first dialog opens on it.
		final Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		categorySpinner.setVisibility(View.GONE);
		fromCountryLayout.setVisibility(View.VISIBLE);
		toCountryLayout.setVisibility(View.VISIBLE);
		dateEditText.setVisibility(View.VISIBLE);

		countries = new ArrayList<StringPair>();

		countryAdapter = new CityAdapter(Ocean_Schedule.this, countries);
		toCountrySpinner.setAdapter(countryAdapter);

		toPorts = new ArrayList<NameValue>();
		fromPorts = new ArrayList<NameValue>();
		toPortAdapter = new StateAdapter(this, toPorts);
		fromPortAdapter = new StateAdapter(this, fromPorts);

		fromPortSpinner.setAdapter(fromPortAdapter);
		toPortSpinner.setAdapter(toPortAdapter);
		/*------------load from-ports of India------------*/
		loadPorts("1", true);
		// Called after the origin-port request is queued because it creates progressDialog, which
		// that request's handlers dismiss. Volley delivers responses on the main thread, so none
		// can arrive before onCreate returns and this field is set.
		loadCountries();
		ArrayAdapter<String> fcountry = new ArrayAdapter<String>(this, R.layout.spin_item, R.id.text1, countryNames);

		fromCountrySpinner.setAdapter(fcountry);
		dateEditText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Routed through onCreateDialog, where id 0 builds the date picker.
				showDialog(0);

			}
		});


		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				destinationDate = dateEditText.getText().toString();
				searchText = searchEditText.getText().toString();


				// Position 0 is each list's placeholder, so only positions above 0 produce an id.
				// Otherwise the id is sent as an empty string. For example, choosing the second
				// real port puts position 2 here and sends fromPorts.get(2).getKey().
				int fspp = fromPortSpinner.getSelectedItemPosition();
				int t_cont = toCountrySpinner.getSelectedItemPosition();
				int tspp = toPortSpinner.getSelectedItemPosition();
				if (fspp > 0) {
					fromPortId = fromPorts.get(fspp).getKey();
				} else
					fromPortId = "";

				if (t_cont > 0) {
					toCountryId = countries.get(t_cont).getFirst();
				} else
					toCountryId = "";

				if (tspp > 0) {
					toPortId = toPorts.get(tspp).getKey();
				} else
					toPortId = "";

				Intent bookintent = new Intent(getApplicationContext(), SearchResult.class);
				bookintent.putExtra("category", category);
				bookintent.putExtra("fromcity", "");
				bookintent.putExtra("tocity", "");
				// Origin country is always "1", the same id used to load the origin ports.
				bookintent.putExtra("fromcountry", "1");
				bookintent.putExtra("tocountry", toCountryId);
				bookintent.putExtra("fromport", fromPortId);
				bookintent.putExtra("toport", toPortId);
				bookintent.putExtra("destinetion", destinationDate);
				bookintent.putExtra("searchtext", searchText);
				startActivity(bookintent);
			}
		});

		/*-------------------------Spinners on selection---------------------*/

		toCountrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onNothingSelected(AdapterView<?> parentView) {

			}

			@Override
			public void onItemSelected(AdapterView<?> parentView, View view, int position, long id) {
				// Child 0 is the view showing the selected item. It can be null before layout, and
				// in that case the port reload below is also skipped.
				TextView mTextView = (TextView) parentView.getChildAt(0);
				if (mTextView != null) {
					mTextView.setTextColor(Color.WHITE);
					// Position 0 is the placeholder, so choosing it keeps the existing ports and
					// sends no request.
					if (position > 0)
						loadPorts(countries.get(position).getFirst(), false);
				}
			}

		});
		fromPortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onNothingSelected(AdapterView<?> parentView) {

			}

			@Override
			public void onItemSelected(AdapterView<?> parentView, View view, int position, long id) {
				TextView mTextView = (TextView) parentView.getChildAt(0);
				if (mTextView != null) {
					mTextView.setTextColor(Color.WHITE);
				}
			}

		});
		/*------------to port spinner-------------*/
		toPortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onNothingSelected(AdapterView<?> parentView) {

			}

			@Override
			public void onItemSelected(AdapterView<?> parentView, View view, int position, long id) {
				TextView mTextView = (TextView) parentView.getChildAt(0);
				if (mTextView != null) {
					mTextView.setTextColor(Color.WHITE);

				}
			}

		});

		fromCountrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onNothingSelected(AdapterView<?> parentView) {

			}

			@Override
			public void onItemSelected(AdapterView<?> parentView, View view, int position, long id) {
				TextView mTextView = (TextView) parentView.getChildAt(0);
				String ct = fromCountrySpinner.getSelectedItem().toString();
				if (mTextView != null) {
					mTextView.setTextColor(Color.WHITE);

				}
			}

		});
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Only id 0 yields a dialog. Any other id returns null.
		switch (id) {
			case 0:
				return new DatePickerDialog(this, dateSetListener, year, month, day);
		}
		return null;
	}

	/**
	 * Updates the date in the TextView
	 */
	private void updateDateText() {
		// Adds 1 because Calendar months are 0-based. For example, month 2 and day 5 give text
		// starting "3/5/", followed by the year and a trailing space.
		dateEditText.setText(new StringBuilder().append(month + 1).append("/").append(day).append("/").append(year).append(" "));
	}


	/**
	 * Resets the destination-port list to its placeholder, then posts countryId to the server and
	 * appends the returned ports to fromPorts when from is true, or to toPorts otherwise.
	 */
	private void loadPorts(final String countryId, final boolean from) {
		// The destination list is reset even for an origin load, so the initial call also leaves
		// toPorts holding just the placeholder.
		if (toPorts.size() > 0) {

			toPorts.clear();
		}
		NameValue sc1 = new NameValue();
		sc1.setKey("0");
		sc1.setValue("Select City");
		toPorts.add(sc1);
		toPortAdapter.notifyDataSetChanged();
		// Moves the selection back to the placeholder so no port from the previous country stays
		// selected.
		toPortSpinner.setSelection(0);
		// Records the requested country before sending, so the response can tell whether it is
		// still current.
		if (!from)
			toPortsCountryId = countryId;
		if (fromPorts.isEmpty())
			fromPorts.add(sc1);

		// Method 1 is POST in Volley, so the map from getParams is sent as the form body.
		com.android.volley.toolbox.StringRequest req = new com.android.volley.toolbox.StringRequest(1,
				"http://freight.example/api/customer/getportname.php", new com.android.volley.Response.Listener<String>() {

			@Override
			public void onResponse(String response) {

				// Dismissed on every response, even one that is discarded below as stale.
				progressDialog.dismiss();

				Log.e("Response", "null" + response);
				try {
					JSONObject object = new JSONObject(response);
					int idstatus = object.getInt("status");
					if (idstatus == 1) {
						if (!from) {
							// Drops late answers. If the user picks country A and then B,
							// toPortsCountryId becomes B, so when A's response arrives it returns
							// here without touching toPorts.
							if (!countryId.equals(toPortsCountryId))
								return;
							// Keeps index 0, the placeholder, and removes any ports added since
							// the reset.
							toPorts.subList(1, toPorts.size()).clear();
						}
						JSONArray jsonArray = object.getJSONArray("list");
						Log.e("record", "rec" + jsonArray);
						for (int i = 0; i < jsonArray.length(); i++) {

							JSONObject obj = jsonArray.getJSONObject(i);
							NameValue sc = new NameValue();
							sc.setKey(obj.getString("id"));
							sc.setValue(obj.getString("port_name"));
							if (from)
								fromPorts.add(sc);
							else
								toPorts.add(sc);


						}
						// Both adapters are notified because either list may have changed.
						toPortAdapter.notifyDataSetChanged();
						fromPortAdapter.notifyDataSetChanged();

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}, new com.android.volley.Response.ErrorListener() {

			@Override
			public void onErrorResponse(com.android.volley.VolleyError error) {
				progressDialog.dismiss();
				Log.e("Error.Response", error.toString());
			}
		}) {
			// Supplies the POST form fields: the key and the country whose ports are wanted.
			@Override
			protected Map<String, String> getParams() {
				// Posting parameters
				Map<String, String> params = new HashMap<String, String>();
				params.put("key", "API_KEY_PLACEHOLDER");
				params.put("country_id", countryId);


				return params;
			}

		};
		// Gives the request a 12500 ms timeout with no retries and no backoff, so one timeout goes
		// straight to the error listener.
		req.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(12500, 0,
				0));
		AppController.getInstance().addToRequestQueue(req);

	}

	/**
	 * Shows a blocking progress dialog, resets the list to the "Select Country" placeholder, and
	 * posts for the country list. Each returned id_country/name row is appended after the
	 * placeholder.
	 */
	private void loadCountries() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("please wait..");
		progressDialog.setCancelable(false);
		progressDialog.show();
		// Clears the list before the placeholder is re-added so that repeated calls do not stack
		// placeholders or old rows.
		if (countries.size() > 0) {

			countries.clear();
		}
		StringPair sc = new StringPair();
		sc.setFirst("0");
		sc.setSecond("Select Country");
		countries.add(sc);


		com.android.volley.toolbox.StringRequest req = new com.android.volley.toolbox.StringRequest(1,
				"http://freight.example/api/ps_country_list.php", new com.android.volley.Response.Listener<String>() {

			@Override
			public void onResponse(String response) {

				Log.e("Response", "null" + response);
				try {
					JSONObject object = new JSONObject(response);
					int idstatus = object.getInt("status");
					// On any status other than 1, or on a parse error, the list keeps only what
					// was added before the failure.
					if (idstatus == 1) {
						JSONArray jsonArray = object.getJSONArray("country-list");
						Log.e("record", "rec" + jsonArray);
						for (int i = 0; i < jsonArray.length(); i++) {

							JSONObject obj = jsonArray.getJSONObject(i);
							StringPair sc = new StringPair();
							sc.setFirst(obj.getString("id_country"));
							sc.setSecond(obj.getString("name"));
							countries.add(sc);


						}
						countryAdapter.notifyDataSetChanged();


					}
				} catch (JSONException e) {
					e.printStackTrace();
				}


			}
		}, new com.android.volley.Response.ErrorListener() {

			@Override
			public void onErrorResponse(com.android.volley.VolleyError error) {
				progressDialog.dismiss();

				Log.e("Error.Response", error.toString());
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				// Posting parameters
				Map<String, String> params = new HashMap<String, String>();
				params.put("key", "API_KEY_PLACEHOLDER");


				return params;
			}

		};

		// Keeps the response out of Volley's cache so each call fetches the list fresh.
		req.setShouldCache(false);


		AppController.getInstance().addToRequestQueue(req);
	}
}
