/*
 * Collects a ship booking enquiry on one screen and posts it to a server. The form is split into
 * contact, origin/destination and vessel sections, and the header views act as tabs that show one
 * section at a time. The city spinner is filled by a Volley POST whose list and adapter are
 * created in onCreate before loadCityList runs. The role spinner and the city spinner store their
 * choices in fields. On submit, onClick checks a few fields and copies every EditText into String
 * fields, and SubmitBookingTask reads those fields on a worker thread, posts them as a form and
 * reports the JSON status. A navigation drawer, a view spinner in the toolbar and the options menu
 * lead to other screens.
 */
package com.selmevo;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.selmevo.adapter.StateAdapter;
import com.selmevo.model.AppDatabaseHelper;
import com.selmevo.model.DatabaseManager;
import com.selmevo.model.DateTimePicker;
import com.selmevo.model.NameValue;
import com.loaddial.selmevo.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Book_Ship extends android.support.v7.app.AppCompatActivity implements OnClickListener{

	/**
	 * Section headers that work as tabs: a tap routes through onClick, which shows that header's
	 * layout and hides the other two.
	 */
	TextView contactDetail, originDestination, vesselDetail;
	LinearLayout vesselDetailLayout, originDestinationLayout, contactDetailLayout;
	/**
	 * Shared by every date field and rebuilt on each date-field tap, so the picker on screen
	 * always writes to the field that was tapped last.
	 */
	DateTimePicker dateTimePicker;
	Toolbar toolbar;
	NavigationView navigationView;
	DrawerLayout drawerLayout;
	/**
	 * Created in SubmitBookingTask.onPreExecute and dismissed in showResult, so it blocks the
	 * screen for exactly one submission.
	 */
	ProgressDialog progressDialog;
	/**
	 * Stays null until showSelectViewPopup builds the popup; the finish() override checks it to
	 * decide whether to close the popup or the activity.
	 */
	PopupWindow popupWindow;
	Spinner viewSpinner;
	/**
	 * Snapshot of the form. Most values are copied from the EditTexts only after validation
	 * passes, and then read by doInBackground. customerId, customerName and the first mobileNo
	 * come from the stored user detail, productId comes from the launching intent or is "", and
	 * iAmType and cityName come from spinner callbacks.
	 */
	String iAmType, productId, iAmTypeId, cityName, mobileNo, email, address,
			ladingAddress, ladingDate, receiptAddress, customerId, customerName,
			name, receiptDate, loadingAddress, loadingDate, dischargeAddress,
			dischargeDate, deliveryAddress, deliveryDate, destinationAddress,
			destinationDate, vesselName, voyageNumber, ladingDestinationAddress,
			ladingDestinationDate, defaultViewTitle;
	Spinner iAmSpinner, citySpinner;
	EditText etMobileNo, etName, etEmail, etAddress, etLadingAddress,
			etLadingDate, etReceiptAddress, etLadingDestinationAddress,
			etLadingDestinationDate, etReceiptDate, etLoadingAddress,
			etLoadingDate, etDischargeAddress, etDischargeDate,
			etDeliveryAddress, etDeliveryDate, etDestinationAddress,
			etDestinationDate, etVesselName, etVoyageNumber;
	CheckBox cbTerms;
	Button btnSubmit;
	DatabaseManager databaseManager = new DatabaseManager();
	/**
	 * Placeholder labels only: onCreate replaces this array with the R.array.IamSpinner resource
	 * before any adapter uses it.
	 */
	String[] iAmOptions = { "Choose One",
			"Manufacturer / Exporter / Importer", "Shipper", "Consignee",
			"Notify Party", "Carrier Agent" };

	/**
	 * Backs cityAdapter. Each entry holds a city id as key and a city name as value, and the city
	 * spinner reads the value by position.
	 */
	private List<NameValue> cityList;
	private StateAdapter cityAdapter;

	// Prepares a date/time picker that writes the chosen value into the view with the given id.
	private void setupDateTimePicker(final int viewId) {
		// A new picker is built on each call, and the listener captures viewId so the chosen value
		// goes back to the field that opened it.
		dateTimePicker = new DateTimePicker(this, new DateTimePicker.DateTimePickerListener() {

			@Override
			public void onDismiss() {
			}

			@Override
			public void onDateTimeSelected(Dialog dialog, Calendar calendar,
					Date date, int year, String monthString, String monthNumberString,
					int monthNumber, int day, String weekDayString,
					String weekDayNumberString, int weekNumber, int hour,
					int minutes, int seconds, String AM_PM_String) {

				TextView tv = (TextView) findViewById(viewId);
				// The day comes from the calendar, the month is monthNumber plus one, and minutes
				// are not zero-padded. For example, day 5, monthNumber 2, hour 4, minutes 7 and
				// "PM" give "5/3/<year>, 4:7 PM".
				tv.setText(calendar.get(Calendar.DAY_OF_MONTH) + "/" + (monthNumber + 1)
						+ "/" + year + ", " + hour + ":" + minutes + " "
						+ AM_PM_String);

			}
		});
		// 12-hour mode, so the hour is shown together with AM_PM_String as in the format above.
		dateTimePicker.setTwentyFourHour(false);
		// The picker opens at the current date and time, not at any value already in the field.
		dateTimePicker.setDateTime(Calendar.getInstance());
	}

	/**
	 * Fetches the city list once per call, fills cityList from the response and refreshes the city
	 * spinner; it needs cityList and cityAdapter to exist first.
	 */
	private void loadCityList() {

		// Clearing first means a repeated call replaces the entries instead of appending
		// duplicates.
		this.cityList.clear();
		// Method 1 is POST in Volley's method constants, so getParams below supplies the form
		// body.
		StringRequest allCityRequest = new StringRequest(1 /* POST */,
				"http://freight-portal.example/api/customer/getcitylist.php",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("Response", "null" + response);

						try {
							JSONObject jobj = new JSONObject(response);
							int status = jobj.getInt("status");
							// Only status 1 fills the list; any other status leaves cityList empty
							// and the spinner blank, with nothing shown to the user.
							if (status == 1) {

								JSONArray rec = jobj.getJSONArray("list");
								Log.e("record", "rec" + rec);

								// Each element must have "id" and "city". A missing key throws
								// JSONException, which keeps the entries added so far but skips
								// notifyDataSetChanged below.
								for (int i = 0; i < rec.length(); i++) {

									JSONObject arr = rec.getJSONObject(i);
									NameValue nameValue = new NameValue();
									nameValue.setKey(arr.getString("id"));
									nameValue.setValue(arr.getString("city"));

									cityList.add(nameValue);
								}

								// Notifying once after the loop redraws the spinner a single time
								// with the full list.
								cityAdapter.notifyDataSetChanged();

							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						// Network errors are only logged, so the spinner stays empty and cityName
						// stays unset.
						Log.e("Error.Response", error.toString());

					}
				}) {
			@Override
			protected Map<String, String> getParams() {

				Map<String, String> params = new HashMap<String, String>();
				params.put("key", "YOUR_API_KEY");
				return params;

			}

		};

		// A 12500 ms timeout with 0 retries and a 0.0 backoff multiplier makes one attempt only.
		allCityRequest.setRetryPolicy((new DefaultRetryPolicy(12500,
				0,
				0.0F)));

		// Volley delivers both listeners on the main thread, so the adapter can be updated
		// directly in onResponse.
		AppController.getInstance().addToRequestQueue(allCityRequest);

	}

	/**
	 * Not cancelable, so only Ok closes it, and the screen stays on the filled form afterwards.
	 */
	private void showEnquirySuccessDialog() {

		AlertDialog.Builder alertDjalog = new AlertDialog.Builder(Book_Ship.this);
		alertDjalog.setMessage("Your Enquiry Added Sucessfully.")
				.setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();

					}
				});
		AlertDialog alert = alertDjalog.create();
		alert.setTitle("Confirmation");
		alert.show();

	}

	/**
	 * Builds a full-screen popup with a spinner of default views. Picking one stores it as the
	 * title in AppDatabaseHelper, and most picks open another screen.
	 */
	private void showSelectViewPopup() {

		try {
			String spinList[] = { "Select your default view", "Corporate",
					"Individual", "Fleet owner", "Transporter",
					"C&F/Importer-Exporter", "Used Trucks,Spares,Eqp" };

			LayoutInflater inflater = (LayoutInflater) getBaseContext()
					.getSystemService(LAYOUT_INFLATER_SERVICE);

			View layout = inflater.inflate(R.layout.selectview, null);

			final Spinner spinner = (Spinner) layout
					.findViewById(R.id.SpnPopup);

			TextView txt = (TextView) layout.findViewById(R.id.backto);

			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
					R.layout.spin_item, R.id.text1, spinList);

			spinner.setAdapter(dataAdapter);

			// Setting the adapter triggers an initial selection of position 0, the placeholder,
			// which neither saves nor navigates.
			spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {

					// Child 0 is the view showing the current selection; it can be null before
					// layout, hence the check.
					TextView tv = (TextView) arg0.getChildAt(0);
					if (tv != null) {

						tv.setTextColor(Color.WHITE);
					}

					AppDatabaseHelper databaseHelper = new AppDatabaseHelper(
							getApplicationContext());
					String selected = spinner.getSelectedItem().toString();

					// The placeholder is never saved, so a stored title always names a real view.
					if (!selected.equals("Select your default view")) {
						databaseHelper.saveTitle(selected);
					}

					// This choice opens Enquiry with extra position 2 and does not finish, unlike
					// the choices below.
					if (selected.equals("Used Trucks,Spares,Eqp")) {

						Intent activityChange = new Intent(
								getApplicationContext(), Enquiry.class).putExtra("position", 2);
						startActivity(activityChange);

					}

					// Transporter, Corporate and Individual all open MainActivity. CLEAR_TOP
					// reuses an existing MainActivity instance in the task and drops the
					// activities above it.
					if (selected.equals("Transporter")) {

						Intent activityChange = new Intent(
								getApplicationContext(), MainActivity.class);

						activityChange
								.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(activityChange);
						finish();
					}

					if (selected.equals("Corporate")) {

						Intent activityChange = new Intent(
								getApplicationContext(), MainActivity.class);

						activityChange
								.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(activityChange);
						finish();
					}

					if (selected.equals("Individual")) {

						Intent activityChange = new Intent(
								getApplicationContext(), MainActivity.class);

						activityChange
								.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(activityChange);
						finish();
					}

					// Fleet owner opens DriverAvailabilty with the same flag-and-finish pattern.
					if (selected.equals("Fleet owner")) {

						Intent activityChange = new Intent(
								getApplicationContext(),
								DriverAvailabilty.class);

						activityChange
								.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(activityChange);
						finish();

					}

					// C&F/Importer-Exporter opens Ocean_Schedule with the same flag-and-finish
					// pattern.
					if (selected.equals("C&F/Importer-Exporter")) {

						Intent activityChange = new Intent(
								getApplicationContext(), Ocean_Schedule.class);

						activityChange
								.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(activityChange);
						finish();
					}

				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {

				}
			});

			// The "backto" text closes the popup without changing any selection.
			txt.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					popupWindow.dismiss();
				}
			});

			popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT,

			LayoutParams.MATCH_PARENT);

			// Focusable lets the spinner inside the popup take input and lets the back key close
			// the popup.
			popupWindow.setFocusable(true);

			popupWindow.update();

			popupWindow.setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_VISIBLE);

			popupWindow.setOutsideTouchable(true);

			// With outside touch on, touches beyond the popup arrive as ACTION_OUTSIDE; they close
			// it and are consumed, and all other touches pass through.
			popupWindow.setTouchInterceptor(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						popupWindow.dismiss();
						return true;
					}
					return false;
				}
			});

			popupWindow.showAtLocation(layout, Gravity.CENTER, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Wires drawer menu items to screens and attaches the drawer toggle to the toolbar, so the
	 * toolbar field must already be set.
	 */
	private void setupNavigationDrawer() {

		navigationView = (NavigationView) findViewById(R.id.navigation_view);

		navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {

			@Override
			public boolean onNavigationItemSelected(MenuItem menuItem) {

				// Flips the item's checked state on each tap before acting on it.
				if (menuItem.isChecked())
					menuItem.setChecked(false);
				else
					menuItem.setChecked(true);

				// Closes the drawer before starting the next screen, so it is shut when the user
				// comes back.
				drawerLayout.closeDrawers();

				// None of these branches call finish, so this screen stays on the back stack under
				// the one opened.
				switch (menuItem.getItemId()) {
				case R.id.bookNow:
					Intent i = new Intent(Book_Ship.this,
							SelmeVoMain.class);
					startActivity(i);

					break;

				case R.id.enquiries:

					Intent enquiry = new Intent(getApplicationContext(),
							Enquiry.class);
					startActivity(enquiry);
					break;

				case R.id.orders:

					Intent orderactivity = new Intent(getApplicationContext(),
							CustomerOrder.class);
					startActivity(orderactivity);
					break;

				case R.id.documentReceipt:
					Intent docreceipt = new Intent(getApplicationContext(),
							DocumentAndReceipt.class);
					startActivity(docreceipt);

					break;
				case R.id.advertisement:

					Intent advertise = new Intent(getApplicationContext(),
							Advertising.class);
					startActivity(advertise);
					break;

				case R.id.dealsAndoffer:
					Intent deals = new Intent(getApplicationContext(),
							DealAndOffer.class);
					startActivity(deals);
					break;

				case R.id.loyaltypoints:
					Intent loyalty = new Intent(getApplicationContext(),
							LoyalityPoint.class);
					startActivity(loyalty);
					break;

				case R.id.payments:
					Intent payments = new Intent(getApplicationContext(),
							CustomPaymnet.class);
					startActivity(payments);
					break;

				case R.id.support:
					Intent support = new Intent(getApplicationContext(),
							CustomerCare.class);
					startActivity(support);
					break;
				case R.id.log_out:

					// The logout confirmation appears only when hasPendingVehicles returns true;
					// otherwise the tap just closes the drawer.
					if (databaseManager.hasPendingVehicles(getApplicationContext())) {

						showLogoutDialog();
					}
					break;

				case R.id.quatation:
					
					Intent quotationintnet = new Intent(getApplicationContext(),
							Quotation.class);
					startActivity(quotationintnet);
					
					break;
				}

				// Returning true marks the tap as handled and keeps the item's checked state.
				return true;
			}
		});

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer);
		ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
				R.string.drawer_open, R.string.drawer_close) {

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
			}
		};

		drawerLayout.setDrawerListener(actionBarDrawerToggle);
		// syncState matches the toolbar icon to the drawer's current open or closed state.
		actionBarDrawerToggle.syncState();
	}

	/**
	 * Confirms logout. Ok wipes the local tables, sends the user to the home screen and ends the
	 * process; No only closes the dialog.
	 */
	private void showLogoutDialog() {

		AlertDialog.Builder alertDjalog = new AlertDialog.Builder(Book_Ship.this);
		alertDjalog
				.setMessage("Are you sure you want to logout.")
				.setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// Local data is reset and cleared before leaving, so nothing of the
						// session remains on the next launch.
						databaseManager.resetTables(getApplicationContext());
						databaseManager.clearAll(getApplicationContext());
						invalidateOptionsMenu();
						Intent splash = new Intent(Book_Ship.this,
								Splash.class);

						splash = new Intent(Intent.ACTION_MAIN);
						// A MAIN plus HOME intent opens the launcher. The new-task and clear-task
						// flags keep this task from being resumed over it.
						splash.addCategory(Intent.CATEGORY_HOME);
						splash.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(splash);
						finish();
						// Killing the process and calling System.exit ends the app even if other
						// activities are still alive.
						android.os.Process.killProcess(android.os.Process
								.myPid());
						System.exit(1);
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		AlertDialog alert = alertDjalog.create();
		alert.setTitle("Confirmation");
		alert.show();

	}

	/**
	 * Shows an information dialog with styled text; onCreate calls it each time the activity is
	 * created.
	 */
	private void showDescriptionDialog() {

		final Dialog dialog = new Dialog(Book_Ship.this);
		dialog.setCancelable(true);
		// The no-title feature must be requested before setContentView, or Android throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_description);
		ImageView close = (ImageView) dialog.findViewById(R.id.close);
		TextView desc = (TextView) dialog.findViewById(R.id.desc);
		// Copies the window's current attributes so only height, width and gravity change: full
		// width, content height, centred horizontally.
		LayoutParams lp = new LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.height = LayoutParams.WRAP_CONTENT;
		lp.width = LayoutParams.MATCH_PARENT;
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		dialog.getWindow().setAttributes(lp);
		// A transparent window background lets the layout's own background set the dialog's look.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.show();

		// Html.fromHtml turns the markup into styled text; the views were found before show, so
		// setting the text afterwards still updates the visible dialog.
		desc.setText(Html
				.fromHtml("<p><span style=\"font-weight: 400;\">For transport of goods by ship, we recommend doing the booking through our website: </span><a href=\"http://www.freight-portal.example/bookShipping.php\"><span style=\"font-weight: 400;\">http://www.freight-portal.example/bookShipping.php</span></a><span style=\"font-weight: 400;\"> for integrated road-air-rail-ship transport. Nevertheless, through this mobile app also, you can submit your quick enquiry which will be visible to hundreds of forwarders / liners who can provide you competitive and best quotes. You may also directly book any given vessel visible in our Ocean Schedule by clicking on Book Ship. Freight Portal is thus India&rsquo;s best platform for integrated transport.</span></p>"));
		close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// Back or outside taps cancel the dialog, and this callback dismisses it.
		dialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();

			}
		});

	}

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
	public void onClick(View view) {
		if (view == etReceiptDate) {
			setupDateTimePicker(view.getId());
			dateTimePicker.show();
		}

		if (view == etLoadingDate) {
			setupDateTimePicker(view.getId());
			dateTimePicker.show();
		}
		if (view == etDischargeDate) {
			setupDateTimePicker(view.getId());
			dateTimePicker.show();
		}
		if (view == etDeliveryDate) {
			setupDateTimePicker(view.getId());
			dateTimePicker.show();
		}

		if (view == etDestinationDate) {
			setupDateTimePicker(view.getId());
			dateTimePicker.show();
		}

		if (view == etLadingDestinationDate) {
			setupDateTimePicker(view.getId());
			dateTimePicker.show();
		}

		// The three headers act as tabs: each makes its own layout visible and hides the other
		// two.
		if (view == contactDetail) {
			contactDetailLayout.setVisibility(View.VISIBLE);
			vesselDetailLayout.setVisibility(View.GONE);
			originDestinationLayout.setVisibility(View.GONE);
		}

		if (view == vesselDetail) {
			contactDetailLayout.setVisibility(View.GONE);
			vesselDetailLayout.setVisibility(View.VISIBLE);
			originDestinationLayout.setVisibility(View.GONE);
		}

		if (view == originDestination) {
			contactDetailLayout.setVisibility(View.GONE);
			vesselDetailLayout.setVisibility(View.GONE);
			originDestinationLayout.setVisibility(View.VISIBLE);
		}

		// Checks run in order and the first failure shows a toast and stops: mobile number at
		// least 10 characters after trimming, then address, then name, then terms. For example, "
		// 98765 " trims to 5 characters and fails.
		if (view == btnSubmit) {
			if (etMobileNo.getText().toString().trim().length() < 10) {
				Toast.makeText(getApplicationContext(),
						"please enter the valid mobileno", Toast.LENGTH_LONG)
						.show();

			} else if (etAddress.getText().toString().trim().length() == 0) {
				Toast.makeText(getApplicationContext(),
						"please enter the Address", Toast.LENGTH_LONG).show();

			} else if (etName.getText().toString().trim().length() == 0) {
				Toast.makeText(getApplicationContext(), "please enter the Name",
						Toast.LENGTH_LONG).show();

			} else if (!cbTerms.isChecked()) {
				Toast.makeText(getApplicationContext(), "please accept the terms",
						Toast.LENGTH_LONG).show();

			} else {
				// Values are copied untrimmed, and email, city and dates are not checked, so empty
				// strings can be sent.
				name = etName.getText().toString();
				mobileNo = etMobileNo.getText().toString();
				email = etEmail.getText().toString();
				address = etAddress.getText().toString();
				ladingAddress = etLadingAddress.getText().toString();
				ladingDate = etLadingDate.getText().toString();
				receiptAddress = etReceiptAddress.getText().toString();
				receiptDate = etReceiptDate.getText().toString();
				loadingAddress = etLoadingAddress.getText().toString();
				loadingDate = etLoadingDate.getText().toString();
				dischargeAddress = etDischargeAddress.getText().toString();
				dischargeDate = etDischargeDate.getText().toString();
				deliveryAddress = etDeliveryAddress.getText().toString();
				deliveryDate = etDeliveryDate.getText().toString();
				destinationAddress = etDestinationAddress.getText().toString();
				destinationDate = etDestinationDate.getText().toString();
				vesselName = etVesselName.getText().toString();
				ladingDestinationAddress = etLadingDestinationAddress.getText().toString();
				ladingDestinationDate = etLadingDestinationDate.getText().toString();
				voyageNumber = etVoyageNumber.getText().toString();

				// Each tap that passes validation starts a new task with its own progress dialog.
				new SubmitBookingTask().execute("");

			}

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_ship);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		viewSpinner = (Spinner) findViewById(R.id.viewSpinner);

		setupNavigationDrawer();

		AppDatabaseHelper databaseHelper = new AppDatabaseHelper(this);
		boolean result = databaseHelper.hasTitle();
		// Both branches set the same toolbar title; only defaultViewTitle differs, taken from the
		// stored title or set to the placeholder.
		if (result) {

			Map<String, String> getTitle = new HashMap<String, String>();

			getTitle = databaseHelper.getTitle();

			defaultViewTitle = getTitle.get("title");

			Log.e("title_name_db", "null" + defaultViewTitle);

			toolbar.setTitle("Book ship");

		} else {

			toolbar.setTitle("Book ship");
			defaultViewTitle = "Select your default view";

		}

		// The description dialog is shown on every creation, including when the activity is
		// recreated.
		showDescriptionDialog();

		contactDetail = (TextView) findViewById(R.id.Contact_Detail);
		originDestination = (TextView) findViewById(R.id.OriginDes);
		vesselDetail = (TextView) findViewById(R.id.VesselDetail);

		AppDatabaseHelper appDatabaseHelper = new AppDatabaseHelper(
				getApplicationContext());

		Map<String, String> getUserDetails = new HashMap<String, String>();

		// The stored user's id, username and mobile are read here; the mobile pre-fills the form
		// and is overwritten by the field's text on submit.
		getUserDetails = appDatabaseHelper.getUserDetail();
		customerId = getUserDetails.get("id");
		customerName = getUserDetails.get("username");
		mobileNo = getUserDetails.get("mobile");

		iAmSpinner = (Spinner) findViewById(R.id.iamSpn);

		citySpinner = (Spinner) findViewById(R.id.spnCity);

		etMobileNo = (EditText) findViewById(R.id.etMobileno);
		etEmail = (EditText) findViewById(R.id.etEmail);
		etName = (EditText) findViewById(R.id.etName);

		etAddress = (EditText) findViewById(R.id.etAddress);
		etLadingAddress = (EditText) findViewById(R.id.AddressLeading);
		etLadingDate = (EditText) findViewById(R.id.dateLeading);
		etReceiptAddress = (EditText) findViewById(R.id.ReceiptAdd);
		etReceiptDate = (EditText) findViewById(R.id.ReceiptDate);
		etLoadingAddress = (EditText) findViewById(R.id.LoadingAdd);
		etLoadingDate = (EditText) findViewById(R.id.LoadingDate);
		etDischargeAddress = (EditText) findViewById(R.id.DischargeAdd);
		etDischargeDate = (EditText) findViewById(R.id.DischargeDate);
		etDeliveryAddress = (EditText) findViewById(R.id.DeliveryAdd);

		etDeliveryDate = (EditText) findViewById(R.id.DeliveryDate);
		etDestinationAddress = (EditText) findViewById(R.id.DestinationAdd);
		etDestinationDate = (EditText) findViewById(R.id.DestinationDate);
		etLadingDestinationAddress = (EditText) findViewById(R.id.LadingDestinationAdd);
		etLadingDestinationDate = (EditText) findViewById(R.id.LadingDestinationDate);
		etVesselName = (EditText) findViewById(R.id.etVeselname);
		etVoyageNumber = (EditText) findViewById(R.id.etVoyageNum);

		cbTerms = (CheckBox) findViewById(R.id.terms);
		btnSubmit = (Button) findViewById(R.id.submit);

		vesselDetailLayout = (LinearLayout) findViewById(R.id.VesselDetail_Lay);
		originDestinationLayout = (LinearLayout) findViewById(R.id.OriginDes_Lay);
		contactDetailLayout = (LinearLayout) findViewById(R.id.Contact_Detail_Lay);

		contactDetail.setOnClickListener(this);
		originDestination.setOnClickListener(this);
		vesselDetail.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);

		// The role spinner shows the resource labels, and the role id mapping below only matches
		// labels equal to its literals.
		iAmOptions = getResources().getStringArray(R.array.IamSpinner);

		this.cityList = new ArrayList<NameValue>();

		cityAdapter = new StateAdapter(this, cityList);
		citySpinner.setAdapter(cityAdapter);
		etMobileNo.setText(mobileNo);

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				R.layout.spin_item, iAmOptions);
		iAmSpinner.setAdapter(dataAdapter);
		loadCityList();

		Intent i = getIntent();

		// Defaults to "" so the submitted productId is never null.
		if (i.hasExtra("productId")) {

			productId = i.getStringExtra("productId");

		} else {

			productId = "";
		}

		// Both extras must be present to pre-fill the vessel fields, as when this screen is opened
		// for a listed vessel.
		if (i.hasExtra("voyageNumber") && i.hasExtra("VesselName")) {

			String voyagenumber = i.getStringExtra("voyageNumber");
			String vesselname = i.getStringExtra("VesselName");
			etVoyageNumber.setText("" + voyagenumber);
			etVesselName.setText("" + vesselname);

		}
		iAmSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View position,
					int arg2, long arg3) {

				TextView tv = (TextView) arg0.getChildAt(0);

				// iAmType is read from the spinner itself, so it holds the label, including
				// "Choose One" when nothing has been picked yet.
				iAmType = iAmSpinner.getSelectedItem().toString();

				if (tv != null) {

					tv.setTextColor(Color.WHITE);
				}

				// Maps each role label to "1" to "5"; any other label, such as the placeholder,
				// leaves iAmTypeId unchanged.
				if (iAmType.equals("Manufacturer / Exporter / Importer")) {

					iAmTypeId = "1";

				}
				if (iAmType.equals("Shipper")) {

					iAmTypeId = "2";

				}
				if (iAmType.equals("Consignee")) {

					iAmTypeId = "3";

				}
				if (iAmType.equals("Notify Party")) {

					iAmTypeId = "4";

				}
				if (iAmType.equals("Carrier Agent")) {

					iAmTypeId = "5";

				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});

		// Position 0, "Book Ship", is this screen, so the initial selection does nothing;
		// positions 1 to 3 open the other booking screens and finish this one.
		ArrayList<String> list = new ArrayList<String>();
		list.add("Book Ship");
		list.add("Book Vehicle");
		list.add("Book Load");
		list.add("Buy Sell Vehicle");

		ArrayAdapter<String> data = new ArrayAdapter<String>(this,
				R.layout.white_text_view, list);

		viewSpinner.setAdapter(data);

		viewSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				if (position == 1) {

					Intent activityChange = new Intent(getApplicationContext(),
							SelmeVoMain.class);

					startActivity(activityChange);
					finish();

				}
				if (position == 2) {

					Intent activityChange = new Intent(getApplicationContext(),
							BookLoad.class);

					startActivity(activityChange);
					finish();

				}
				if (position == 3) {

					Intent activityChange = new Intent(getApplicationContext(),
							BuyTruck.class);

					startActivity(activityChange);
					finish();

				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		citySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View v,
					int position, long arg3) {

				TextView tv = (TextView) arg0.getChildAt(0);
				// The selected city name is looked up by position in cityList, which mirrors the
				// adapter.
				cityName = cityList.get(position).getValue();
				if (tv != null) {

					tv.setTextColor(Color.WHITE);
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});

		// Does the same as the date branches in onClick, binding a fresh picker to this field's
		// id.
		etLadingDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				int viewId = view.getId();
				setupDateTimePicker(viewId);
				dateTimePicker.show();

			}
		});

		// The remaining date fields are routed through onClick.
		etReceiptDate.setOnClickListener(this);

		etLoadingDate.setOnClickListener(this);

		etDischargeDate.setOnClickListener(this);

		etDeliveryDate.setOnClickListener(this);

		etDestinationDate.setOnClickListener(this);

		etLadingDestinationDate.setOnClickListener(this);

	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.view_search, menu);
		// Only the search item is shown; View_as is hidden.
		menu.findItem(R.id.View_as).setVisible(false);
		menu.findItem(R.id.action_search).setVisible(true);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean isReturn = false;
		final int id = item.getItemId();
		if (id == R.id.action_search) {
			startActivity(new Intent(getApplicationContext(),
					Ocean_Schedule.class));
			isReturn = true;

		} else if (id == R.id.View_as) {

			showSelectViewPopup();
			isReturn = true;

		} else {
			return super.onOptionsItemSelected(item);
		}
		return isReturn;
	}

	/**
	 * Submits the form in three steps: onPreExecute shows a blocking dialog on the UI thread,
	 * doInBackground posts the fields, and onPostExecute passes the reply to showResult.
	 */
	class SubmitBookingTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(Book_Ship.this);
			progressDialog.setMessage("please wait..");
			// Not cancelable, so the form cannot be edited or resubmitted until showResult
			// dismisses it.
			progressDialog.setCancelable(false);
			progressDialog.show();

		};

		@Override
		protected String doInBackground(String... params) {

			// Stays empty on any exception, and showResult reports an empty result as no
			// connection.
			String responseText = "";

			HttpClient client = null;
			HttpURLConnection conn = null;
			BufferedReader bufferedReader = null;

			try {

				client = new DefaultHttpClient();
				HttpPost post = new HttpPost(
						"http://freight-portal.example/api/book/insert_bookshiping.php");

				// One form field per entry, read from the snapshot taken in onClick; the API key
				// must stay the last entry for the log line below.
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

				nameValuePairs.add(new BasicNameValuePair("selectAM", iAmType));
				nameValuePairs.add(new BasicNameValuePair("selectBLOADD", ladingAddress));
				nameValuePairs.add(new BasicNameValuePair("bloDateTime", ladingDate));
				nameValuePairs.add(new BasicNameValuePair("selectPORADD", receiptAddress));
				nameValuePairs.add(new BasicNameValuePair("porDateTime", receiptDate));
				nameValuePairs.add(new BasicNameValuePair("selectPOLADD", loadingAddress));
				nameValuePairs.add(new BasicNameValuePair("polDateTime", loadingDate));
				nameValuePairs.add(new BasicNameValuePair("selectPODADD", dischargeAddress));
				nameValuePairs.add(new BasicNameValuePair("podDateTime", dischargeDate));
				nameValuePairs.add(new BasicNameValuePair("selectPLDADD", deliveryAddress));
				nameValuePairs.add(new BasicNameValuePair("pldDateTime", deliveryDate));
				nameValuePairs.add(new BasicNameValuePair("selectBLDADD", ladingDestinationAddress));
				nameValuePairs.add(new BasicNameValuePair("bldDateTime", ladingDestinationDate));
				nameValuePairs.add(new BasicNameValuePair("productId", productId));
				nameValuePairs.add(new BasicNameValuePair("nameOfNos", name));
				nameValuePairs.add(new BasicNameValuePair("emailOfNos", email));
				nameValuePairs.add(new BasicNameValuePair("mobileOfNos", mobileNo));
				nameValuePairs.add(new BasicNameValuePair("addressOfNos", address));
				nameValuePairs.add(new BasicNameValuePair("cityOfNos", cityName));
				nameValuePairs.add(new BasicNameValuePair("oceanVesselName", vesselName));
				nameValuePairs.add(new BasicNameValuePair("oceanVoyageNo", voyageNumber));
				nameValuePairs.add(new BasicNameValuePair("customer_id", customerId));
				nameValuePairs.add(new BasicNameValuePair("customer_name", customerName));
				nameValuePairs.add(new BasicNameValuePair("key", "YOUR_API_KEY"));

				// The API key is the last entry and is left out of the log.
				Log.e("sendvalue", "val" + nameValuePairs.subList(0, nameValuePairs.size() - 1).toString());

				post.setEntity(new UrlEncodedFormEntity(nameValuePairs));

				HttpResponse response = client.execute(post);
				HttpEntity entity = response.getEntity();
				InputStream inputStream = entity.getContent();
				bufferedReader = new BufferedReader(
						new InputStreamReader(inputStream));
				String line = null;
				// Lines are joined without separators, which is enough for a JSON reply.
				while ((line = bufferedReader.readLine()) != null) {
					responseText += line;
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (conn != null) {

					conn.disconnect();
				}
				// The reader is closed even after a failure, and any error while closing is only
				// printed.
				if (bufferedReader != null) {
					try {
						bufferedReader.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// A new client is made for each task, so shutting down its connection manager
				// releases that task's connections.
				if (client != null) {
					client.getConnectionManager().shutdown();
				}
			}
			return responseText;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// onPostExecute runs on the UI thread, so showResult can update dialogs and toasts.
			showResult(result);
		}

		@SuppressWarnings("deprecation")
		protected void showResult(String result) {

			super.onPostExecute(result);
			// The progress dialog is dismissed before any branch, so every outcome frees the
			// screen.
			progressDialog.dismiss();

			Log.e("jsonvalue", "null" + result);

			if (result == null || result.length() == 0) {

				Toast.makeText(getApplicationContext(),
						"No Internet Connection", Toast.LENGTH_LONG).show();

			} else {

				try {
					Log.i("jsonvalue", "" + result);

					JSONObject jsonObject = new JSONObject(result);

					int requestStatus = jsonObject.getInt("status");

					// Status 1 shows the success dialog, 0 and 2 show toasts, and any other value
					// shows nothing. For example, {"status":1} gives the confirmation dialog.
					if (requestStatus == 1) {

						showEnquirySuccessDialog();

					} else if (requestStatus == 0) {

						Toast.makeText(getApplicationContext(),
								"Internal error occured.", Toast.LENGTH_LONG)
								.show();

					} else if (requestStatus == 2) {

						Toast.makeText(
								getApplicationContext(),
								"The email or password you entered is incorrect.!!!",
								Toast.LENGTH_LONG).show();
					}

				} catch (JSONException e1) {
					// A reply that is not JSON or has no "status" is only printed, and the user
					// sees no message.
					e1.printStackTrace();
				}

			}
		}

	}
}
