/*
 * Runs the screen where a user books a load, by filling in a form whose location fields suggest
 * place names and whose spinners list vehicle and material types. On creation it wires the views,
 * pre-fills contact details from the local database, shows a description dialog, and sends two
 * POST requests that fill the vehicle and material lists. The typed location text is sent to the
 * Places autocomplete service from a filter's background thread. The chosen ids and names are kept
 * in fields by the spinner listeners and by the date picker callback. Submit reads them when every
 * required field passes its check and passes all values in extras to BookLoadConfirmActivity. A
 * navigation drawer and a top spinner open the app's other screens, and one drawer item can clear
 * the session and end the process.
 */
package com.selmevo;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.selmevo.adapter.CityAdapter;
import com.selmevo.adapter.StateAdapter2;
import com.selmevo.model.AppDatabaseHelper;
import com.selmevo.model.ListItem;
import com.selmevo.model.DatabaseManager;
import com.selmevo.model.StringPair;
import com.loaddial.selmevo.R;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the date field and the submit button, and receives the chosen
 * date and time from the picker dialog through onDateTimeSet.
 */
public class BookLoad extends android.support.v7.app.AppCompatActivity implements View.OnClickListener, View.OnTouchListener, ClickListener.IDateDialogListener {
    Toolbar toolbar;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    EditText freightPerTonField;
    PopupWindow popupWindow;
    Button submitButton;
    Spinner viewModeSpinner;
    EditText fromPinField, toPinField, weightField, dateField, durationDaysField, durationHoursField,
            noOfVehiclesField, emailField, mobileField;
    /**
     * Stays null until the picker calls onDateTimeSet; it is passed to the confirm screen as the
     * "time" extra.
     */
    String selectedTime;
    Spinner vehicleTypeSpinner, materialSpinner;
    /**
     * Set by the spinner listeners from the selected row; the placeholder row at index 0 gives the
     * id "0".
     */
    String vehicleTypeId, materialId;
    String materialName;
    /**
     * Used by the logout item to check for pending vehicles and, once confirmed, to reset and
     * clear the stored session data.
     */
    DatabaseManager session = new DatabaseManager();

    AutoCompleteTextView fromLocationField, toLocationField;
    private StateAdapter2 vehicleAdapter;
    private CityAdapter materialAdapter;
    /**
     * The adapters hold these same list instances, so the load callbacks add rows to the lists and
     * then call notifyDataSetChanged on the matching adapter.
     */
    private List<ListItem> vehicleList;
    private List<StringPair> materialList;
    String vehicleTypeName, defaultView;

    /**
     * Queries the Places autocomplete endpoint for the given text and returns the description of
     * each prediction, in the order the service gives them. The call blocks on the network, so it
     * has to run off the main thread, as it does when performFiltering calls it. It returns null
     * on a URL or connection error.
     */
    public static ArrayList fetchPlacePredictions(String input) {

        final String PLACES_API_BASE = "https://maps.googleapis.com/maps/api/place";
        final String TYPE_AUTOCOMPLETE = "/autocomplete";
        final String OUT_JSON = "/json";
        final String API_KEY = "YOUR_PLACES_API_KEY";
        HttpURLConnection conn = null;
        StringBuilder jsonResults = new StringBuilder();
        try {

            StringBuilder sb = new StringBuilder(PLACES_API_BASE + TYPE_AUTOCOMPLETE + OUT_JSON);
            // The components filter limits the predictions to places in India.
            sb.append("?key=" + API_KEY + "&components=country:in");

            // The user's text is URL-encoded as UTF-8, so spaces and commas are safe in the query
            // string.
            sb.append("&input=" + URLEncoder.encode(input, "utf8"));
            URL url = new URL(sb.toString());
            conn = (HttpURLConnection) url.openConnection();
            // Reads the whole body into jsonResults in chunks of up to 1024 chars; read returns -1
            // at end of stream, which ends the loop.
            InputStreamReader in = new InputStreamReader(conn.getInputStream());
            int read;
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
            // Disconnects on every path, including the early null returns from the catch blocks.
            if (conn != null) {
                conn.disconnect();
            }
        }
        // A failure while reading the predictions keeps the ones read so far
        ArrayList<String> resultList = null;
        // If the body is not JSON or has no "predictions" array, the exception is thrown before
        // the list is created, so null is returned.
        try {
            JSONObject jsonObj = new JSONObject(jsonResults.toString());
            JSONArray predsJsonArray = jsonObj.getJSONArray("predictions");
            // Sized to the prediction count; for example, five predictions give a list of five
            // descriptions.
            resultList = new ArrayList<String>(predsJsonArray
                    .length());
            for (int i = 0; i < predsJsonArray.length(); i++) {
                // Each description is also printed to standard output, followed by a separator
                // line.
                System.out.println(predsJsonArray.getJSONObject(i).getString("description"));
                System.out.println("============================================================");
                resultList.add(predsJsonArray.getJSONObject(i).getString("description"));
            }
        } catch (JSONException e) {
            Log.e("Google", "Cannot process JSON results", e);
        }
        return resultList;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bookload);
        toolbar = (Toolbar) findViewById(R.id.toolbar);  // Attaching the layout to the toolbar object
        viewModeSpinner = (Spinner) findViewById(R.id.viewSpinner);
        setupNavigationDrawer();
        AppDatabaseHelper appDatabaseHelper = new AppDatabaseHelper(this);
        // With a stored title, defaultView takes the stored "title" value, and otherwise a prompt
        // text; the toolbar title is "Book Load" in both branches.
        if (appDatabaseHelper.hasTitle()) {
            Map<String, String> title_map = new HashMap();
            title_map = appDatabaseHelper.getTitle();
            defaultView = title_map.get("title");

            Log.e("title_name_db", "null" + defaultView);
            toolbar.setTitle("Book Load");
        } else {
            toolbar.setTitle("Book Load");

            defaultView = "Select your default view";
        }
        setSupportActionBar(toolbar);
        // Shows the up arrow on the action bar; the drawer toggle set up earlier takes over that
        // icon.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        fromLocationField = (AutoCompleteTextView) findViewById(R.id.startlocation);
        toLocationField = (AutoCompleteTextView) findViewById(R.id.endlocation);
        fromLocationField.setOnClickListener(this);
        fromPinField = (EditText) findViewById(R.id.frompin);
        toPinField = (EditText) findViewById(R.id.topin);
        weightField = (EditText) findViewById(R.id.weight);
        dateField = (EditText) findViewById(R.id.vehicledate);
        durationDaysField = (EditText) findViewById(R.id.durationdays);
        durationHoursField = (EditText) findViewById(R.id.durationhours);
        freightPerTonField = (EditText) findViewById(R.id.freightTon);
        noOfVehiclesField = (EditText) findViewById(R.id.noofvehicle);
        emailField = (EditText) findViewById(R.id.email);
        mobileField = (EditText) findViewById(R.id.mobile);

        vehicleTypeSpinner = (Spinner) findViewById(R.id.vehicletype);
        materialSpinner = (Spinner) findViewById(R.id.material);
        submitButton = (Button) findViewById(R.id.submit);
        // Both views send their clicks to this activity's onClick, which checks which view was
        // clicked.
        dateField.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        vehicleList = new ArrayList<ListItem>();
        // Starts empty; loadVehicleTypes adds the placeholder row and then the fetched rows to
        // this same list.
        vehicleAdapter = new StateAdapter2(BookLoad.this, vehicleList);
        vehicleTypeSpinner.setAdapter(vehicleAdapter);

        materialList = new ArrayList<StringPair>();
        materialAdapter = new CityAdapter(BookLoad.this, materialList);
        materialSpinner.setAdapter(materialAdapter);
        Map<String, String> detail = new HashMap();
        // Reads the stored email and mobile for the current user to pre-fill the contact fields.
        detail = appDatabaseHelper.getUserDetail();
        String email = detail.get("email");
        String mobile = detail.get("mobile");
        // An email stored as the text "null" leaves the field empty, and any other value is copied
        // in; the mobile is always copied.
        if (!email.equals("null")) {
            emailField.setText(email);
        }
        mobileField.setText(mobile);
        // Shown each time the activity is created, before the spinners are filled.
        showDescriptionDialog();

        // The positions in this list decide the navigation in the listener below: 0 is this
        // screen, 1 Book Vehicle, 2 Buy sell Vehicle, 3 Book Ship.
        ArrayList<String> book_your_load_list = new ArrayList<>();
        book_your_load_list.add("Book Load");

        book_your_load_list.add("Book Vehicle");
        book_your_load_list.add("Buy sell Vehicle");
        book_your_load_list.add("Book Ship");


        ArrayAdapter<String> arrayAdapter_for_facility = new ArrayAdapter<String>(this, R.layout.white_text_view, book_your_load_list);
        viewModeSpinner.setAdapter(arrayAdapter_for_facility);
        // A Spinner reports its first selection after layout, which is position 0 here; position 0
        // matches no branch, so the screen stays open.
        viewModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                // Book Vehicle and Book Ship finish this activity after starting the new one,
                // while Buy sell Vehicle keeps it on the back stack, so back returns here.
                if (arg2 == 1) {
                    Intent book_vehicle_intent = new Intent(getApplicationContext(),
                            SelmeVoMain.class);
                    BookLoad.this.startActivity(book_vehicle_intent);
                    finish();
                }

                if (arg2 == 2) {
                    Intent book_vehicle_intent = new Intent(getApplicationContext(), BuyTruck.class);
                    BookLoad.this.startActivity(book_vehicle_intent);
                }

                if (arg2 == 3) {
                    Intent book_vehicle_intent = new Intent(getApplicationContext(), Book_Ship.class);
                    BookLoad.this.startActivity(book_vehicle_intent);
                    finish();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        vehicleTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent,
                                       View view, int position, long id) {
                // The first child is the view shown in the closed spinner; its text is made white,
                // and it can be null before layout.
                TextView selectedText = (TextView) parent.getChildAt(0);
                if (selectedText != null) {
                    selectedText.setTextColor(Color.WHITE);
                }
                // item at the selected position
                vehicleTypeId = vehicleList.get(position).getTitle();
                // Rows keep the server id as the title and the vehicle type name as the subtitle;
                // the placeholder row gives id "0" and the name "Select Vehicle".
                vehicleTypeName = vehicleList.get(position).getSubtitle();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Each location field gets its own suggestion adapter, so typing in one field does not
        // change the other field's list.
        fromLocationField.setAdapter(new PlaceSuggestionAdapter(this,
                R.layout.list_item));

        toLocationField.setAdapter(new PlaceSuggestionAdapter(this,
                R.layout.list_item));

        materialSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent,
                                       View view, int position, long id) {
                TextView selectedText = (TextView) parent.getChildAt(0);
                if (selectedText != null) {
                    selectedText.setTextColor(Color.WHITE);
                }
                // The first value of a pair is the material id and the second is its name; the
                // placeholder gives "0" and "Select Material".
                materialId = materialList.get(position).getFirst();
                materialName = materialList.get(position).getSecond();

            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Both requests are queued together and can finish in either order, since each fills its
        // own list and adapter.
        loadVehicleTypes();
        loadMaterialTypes();

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Keeps the latest predictions in its own suggestions list instead of the ArrayAdapter's item
     * list, which stays empty. getCount and getItem read that field, so the dropdown shows
     * whatever the last filter run published.
     */
    class PlaceSuggestionAdapter extends ArrayAdapter implements Filterable {
        private ArrayList<String> suggestions;

        public PlaceSuggestionAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);

        }

        public String getSuggestion(int position) {
            return suggestions.get(position);
        }

        @Override
        public int getCount() {
            // Reports zero rows until the first results are published, or after a failed fetch.
            return suggestions == null ? 0 : suggestions.size();
        }

        @Override
        public Filter getFilter() {
            // Android runs performFiltering on a worker thread and publishResults on the main
            // thread, which is why the blocking network fetch is placed in the first of the two.
            Filter filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults filterResults = new FilterResults();
                    if (constraint != null) {
                        // A null constraint or a failed fetch leaves the results empty, with
                        // values null and count 0.
                        ArrayList<String> fetched = fetchPlacePredictions(constraint.toString());
                        if (fetched != null) {
                            filterResults.values = fetched;
                            filterResults.count = fetched.size();
                        }
                    }
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // The published values replace the old list, so a failed fetch sets
                    // suggestions to null and the count drops to zero.
                    suggestions = results != null ? (ArrayList<String>) results.values : null;
                    // When there are results, the dropdown redraws with the new rows; an empty
                    // result invalidates the data set instead.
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
     * Adds the placeholder row first, so the spinner always has a first row, even if the request
     * fails. The request then adds the server's vehicle types after it.
     */
    private void loadVehicleTypes() {
        ListItem item = new ListItem();
        item.setTitle("0");

        item.setSubtitle("Select Vehicle");
        vehicleList.add(item);

        // Volley calls these listeners on the main thread, so the list and the adapter can be
        // changed directly in the callback.
        final StringRequest postRequest = new StringRequest(Request.Method.POST, "http://freight-portal.example/api/book/vehiclelist.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // response
                        Log.e("Response", "null" + response);

                        try {
                            JSONObject jsonObject1 = new JSONObject(response);
                            int status = jsonObject1.getInt("status");
                            // The list is only filled when status is 1; any other status leaves
                            // just the placeholder.
                            if (status == 1) {
                                JSONArray record = jsonObject1.getJSONArray("vehicle-list");
                                Log.e("record", "rec" + record);

                                for (int i = 0; i < record.length(); i++) {
                                    JSONObject jsonObject2 = record.getJSONObject(i);
                                    ListItem item = new ListItem();
                                    item.setTitle(jsonObject2.getString("id"));
                                    item.setSubtitle(jsonObject2.getString("vehicle_type"));
                                    // If a later entry has no "id" or "vehicle_type", the loop
                                    // stops with a JSONException, and the rows added before it
                                    // stay in the list without a notify call.
                                    vehicleList.add(item);

                                }
                                vehicleAdapter.notifyDataSetChanged();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // error
                        Log.e("Error.Response", error.toString());

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Sent as the POST form body by Volley, which calls getParams when it sends the
                // request.
                params.put("key", "123456789");

                return params;
            }
        };
        // Gives a 12500 ms timeout, zero retries and no backoff, so each request is tried exactly
        // once.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                12500,
                0,
                0.0F));
        // Queued through the app-wide AppController instance rather than a queue owned by this
        // activity.
        AppController.getInstance().addToRequestQueue(postRequest);

    }

    /**
     * Works like loadVehicleTypes but for materials: it adds the placeholder pair, posts the same
     * key, and on status 1 adds an id and material_type pair for each entry in "material-list".
     */
    private void loadMaterialTypes() {
        StringPair item = new StringPair();
        item.setFirst("0");

        item.setSecond("Select Material");
        materialList.add(item);

        final StringRequest postRequest = new StringRequest(Request.Method.POST, "http://freight-portal.example/api/book/metrialtypelist.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // response
                        Log.e("Response", "null" + response);

                        try {
                            JSONObject jsonObject1 = new JSONObject(response);
                            int status = jsonObject1.getInt("status");
                            if (status == 1) {
                                JSONArray record = jsonObject1.getJSONArray("material-list");
                                Log.e("record", "rec" + record);

                                for (int i = 0; i < record.length(); i++) {
                                    JSONObject jsonObject2 = record.getJSONObject(i);
                                    StringPair item = new StringPair();
                                    item.setFirst(jsonObject2.getString("id"));
                                    item.setSecond(jsonObject2.getString("material_type"));
                                    materialList.add(item);

                                }
                                materialAdapter.notifyDataSetChanged();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // error
                        Log.e("Error.Response", error.toString());

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("key", "123456789");

                return params;
            }
        };
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                12500,
                0,
                0.0F));
        AppController.getInstance().addToRequestQueue(postRequest);

    }

    /**
     * Opens the date and time picker; its result comes back through onDateTimeSet, since this
     * activity implements the picker's listener interface.
     */
    private void showDatePicker() {
        DateTimePickerDialog datePickerDialog = new DateTimePickerDialog(this);
        datePickerDialog.show(getFragmentManager(), "DateDialog");


    }

    @Override
    public void onDateTimeSet(String date, String time) {
        selectedTime = time;
        // The date is shown with one trailing space, which the submit handler removes again with
        // trim.
        dateField.setText(date + " ");

    }

    /**
     * Sets up the drawer's menu handling and links the drawer to the toolbar through a toggle. The
     * item listener uses drawerLayout, which is assigned later in this method, but it only runs on
     * a click, after this method has returned.
     */
    private void setupNavigationDrawer() {
        navigationView = (NavigationView) findViewById(R.id.navigation_view);

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // Flips the item's checked state on each tap, and then closes the drawer.
                if (menuItem.isChecked()) menuItem.setChecked(false);
                else menuItem.setChecked(true);

                // Closing drawer on item click
                drawerLayout.closeDrawers();


                // Check to see which item was being clicked and perform appropriate action
                switch (menuItem.getItemId()) {

                    case R.id.quatation:
                        Intent my_quotation_intent = new Intent(getApplicationContext(), Quotation.class);
                        BookLoad.this.startActivity(my_quotation_intent);
                        return true;

                    case R.id.enquiries:
                        Intent my_enquiry_intent = new Intent(getApplicationContext(), Enquiry.class);
                        BookLoad.this.startActivity(my_enquiry_intent);
                        return true;
                    case R.id.orders:

                        Intent book_load_intent1 = new Intent(getApplicationContext(), CustomerOrder.class);
                        BookLoad.this.startActivity(book_load_intent1);
                        return true;
                    case R.id.documentReceipt:

                        Intent invoiceandreceipt_intent = new Intent(getApplicationContext(), DocumentAndReceipt.class);
                        BookLoad.this.startActivity(invoiceandreceipt_intent);
                        return true;
                    case R.id.advertisement:

                        Intent advertising_intent = new Intent(getApplicationContext(), Advertising.class);
                        BookLoad.this.startActivity(advertising_intent);
                        return true;
                    case R.id.dealsAndoffer:

                        Intent deals_offer_intent = new Intent(getApplicationContext(), DealAndOffer.class);
                        BookLoad.this.startActivity(deals_offer_intent);
                        return true;
                    case R.id.loyaltypoints:

                        Intent loyty_point_intent = new Intent(getApplicationContext(), LoyalityPoint.class);
                        BookLoad.this.startActivity(loyty_point_intent);
                        return true;
                    case R.id.payments:

                        Intent custom_export_intent = new Intent(getApplicationContext(), CustomPaymnet.class);
                        BookLoad.this.startActivity(custom_export_intent);
                        return true;
                    case R.id.support:

                        Intent custome_care_intent = new Intent(getApplicationContext(), CustomerCare.class);
                        BookLoad.this.startActivity(custome_care_intent);
                        return true;
                    case R.id.bookNow:

                        Intent book_vehicle_intent = new Intent(BookLoad.this, SelmeVoMain.class);
                        BookLoad.this.startActivity(book_vehicle_intent);
                        return true;

                    case R.id.log_out:
                        // The confirmation is shown only when the session reports pending
                        // vehicles; either way the item counts as handled.
                        if (session.hasPendingVehicles(getApplicationContext())) {
                            confirmLogout();
                        }

                        return true;
                    default:
                        return true;

                }
            }
        });

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer);

        // The toggle draws the menu icon on the toolbar and opens or closes the drawer; the string
        // ids are its accessibility descriptions.
        android.support.v7.app.ActionBarDrawerToggle actionBarDrawerToggle = new android.support.v7.app.ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }
        };

        drawerLayout.setDrawerListener(actionBarDrawerToggle); // add drawer listener to drawer

        // Sets the toggle icon to match the drawer's current open or closed state.
        actionBarDrawerToggle.syncState();

    }

    /**
     * Builds a confirmation dialog that back cannot dismiss. Ok wipes the stored session and
     * leaves the app, and No only closes the dialog.
     */
    private void confirmLogout() {
        android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(this);

        // set message

        alertDialogBuilder
                .setMessage("Are you sure you want to logout.");

        alertDialogBuilder.setCancelable(false).setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        // The tables are reset and the session data cleared before the process is
                        // killed, so the next launch starts with no stored session.
                        session.resetTables(getApplicationContext());
                        session.clearAll(getApplicationContext());

                        BookLoad.this.invalidateOptionsMenu();

                        Intent i2 = new Intent(BookLoad.this, Splash.class);
                        // A main intent with the home category brings up the device home screen;
                        // the flags run it in a new task and clear the current one.
                        i2 = new Intent(Intent.ACTION_MAIN);
                        //pressing home button
                        i2.addCategory(Intent.CATEGORY_HOME);
                        i2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i2);
                        finish();
                        // Kills the process after the home screen is started, so no part of the
                        // app stays running after the logout.
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(1);
                    }
                });

        alertDialogBuilder.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        // create alert dialog

        android.support.v7.app.AlertDialog alertdialog = alertDialogBuilder.create();
        // shows alert message
        alertdialog.setTitle("Confirmation");
        alertdialog.show();
    }

    /**
     * Builds and shows a dialog with an HTML description and a close icon. Both the close icon and
     * cancelling dismiss it.
     */
    private void showDescriptionDialog() {
        // custom dialog
        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_description);

        // set the custom dialog components - text and image
        ImageView descriptionClose = (ImageView) dialog.findViewById(R.id.close);
        TextView descriptionText = (TextView) dialog.findViewById(R.id.desc);


        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copies the current window attributes first, so only height, width and gravity change:
        // full width, content height, centered horizontally.
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        dialog.getWindow().setAttributes(lp);
        // A transparent window background lets the shape of the dialog layout show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.show();
        // The text is an HTML fragment; Html.fromHtml below turns its tags, such as the line
        // breaks and bold text, into styled text.
        String text = "<pre><span style=\"font-size: 8pt;\">Book load</span><strong><br /><br />For Drivers</strong><br /><br />" +
                "(\u0921\u094d\u0930\u093e\u0907\u0935\u0930\u094b\u0902 / \u091f\u094d\u0930\u0915 \u092e\u093e\u0932\u093f\u0915\u094b\u0902 / \u091f\u094d\u0930\u093e\u0902\u0938\u092a\u094b\u0930\u094d\u091f\u0930\u094b\u0902 \u0915\u0947 \u0932\u093f\u090f)<br /><br />" +
                "\u0905\u092a\u0928\u0940 \u0906\u0935\u0936\u094d\u092f\u0915\u0924\u093e \u092f\u0939\u093e\u0901 \u0907\u0938 \u0938\u0942\u091a\u0940 \u092e\u0947\u0902 \u0926\u0930\u094d\u091c \u0915\u0940\u091c\u093f\u090f\u0964 \u0939\u092e \u092f\u0939 \u0938\u0948\u0915\u0921\u093c\u094b\u0902 \u092e\u093e\u0932 \u092e\u093e\u0932\u093f\u0915\u094b\u0902 / \u092c\u0941\u0915\u093f\u0902\u0917 \u090f\u091c\u0947\u0902\u091f / \u091f\u094d\u0930\u093e\u0902\u0938\u092a\u094b\u0930\u094d\u091f\u0930\u094b\u0902 \u0915\u094b \u0926\u093f\u0916\u093e \u0926\u0947\u0902\u0917\u0947\u0964 \u0935\u0947 \u0909\u0928\u0915\u0940 \u091c\u0930\u0942\u0930\u0924 \u0915\u0947 \u0905\u0928\u0941\u0938\u093e\u0930 \u0905\u092a\u0928\u0940 \u0906\u0935\u0936\u094d\u092f\u0915\u0924\u093e \u091a\u092f\u0928 \u0915\u0930 \u0938\u0915\u0924\u0947 \u0939\u0948\u0902 \u0914\u0930 \u0907\u0938 \u0924\u0930\u0939 \u0905\u092a\u0928\u0940 \u0915\u094b\u091f\u0947\u0936\u0928 \u091f\u0948\u092c \u092e\u0947\u0902 \u092c\u094b\u0932\u093f\u092f\u093e\u0902 \u092a\u094d\u0930\u093e\u092a\u094d\u0924 \u0915\u0930\u0947\u0902\u0964 \u090f\u0915 \u0915\u093e \u091a\u092f\u0928 \u0915\u0930\u0947\u0902, \u0938\u0941\u0930\u0915\u094d\u0937\u093e \u091c\u092e\u093e \u0915\u0947 \u0930\u0942\u092a \u092e\u0947\u0902 1,000 \u0930\u0941\u092a\u092f\u0947 (\u0930\u093f\u092b\u0902\u0921\u0947\u092c\u0932 - \u092f\u0926\u093f \u0906\u092a \u0915\u093e\u0930\u094d\u0917\u094b \u0932\u093f\u0902\u0915 \u0915\u0947 \u0938\u093e\u0925 \u0938\u0947\u0935\u093e \u092a\u094d\u0930\u0926\u093e\u0924\u093e \u0938\u0924\u094d\u092f\u093e\u092a\u093f\u0924 \u092c\u0928 \u0917\u090f \u0939\u0948\u0902) \u0915\u093e \u092d\u0941\u0917\u0924\u093e\u0928 \u0915\u0930\u0947\u0902 \u0914\u0930 \u0917\u094d\u0930\u093e\u0939\u0915 \u0915\u0947 \u0906\u0926\u0947\u0936 \u0915\u0940 \u092a\u0941\u0937\u094d\u091f\u093f \u0915\u0930\u0947\u0902.<br /><br />" +
                "Create your RETURN trip enquiry here.<br /><br />" +
                "Your enquiry will be visible to hundreds of transporters / booking agents / customers in their &ldquo;Book Load&rdquo; enquiry tab who can bid freight for your truck. Get multiple bids/quotes. Select one, pay Rs 1,000 as security deposit (refundable - if you are listed as verified service provider with Cargo Link) and confirm customer order - faster loads, increase truck utilization, best freight, higher profits.</pre>";
        descriptionText.setText(Html.fromHtml(text));
        descriptionClose.setOnClickListener(new View.OnClickListener() {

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

    @Override
    public void finish() {
        // While a popup is held, finish only dismisses it and drops the reference, without closing
        // the activity; a later call, once the field is null, closes it.
        if (popupWindow != null) {
            if (popupWindow.isShowing())
                popupWindow.dismiss();
            popupWindow = null;

        } else {
            super.finish();
        }

    }

    /**
     * For the submit button, the fields are checked in order: from, to, weight, date, number of
     * vehicles, mobile. The first one that fails gets an error message and the focus, and the rest
     * are not checked on that click.
     */
    @Override
    public void onClick(View v) {
        if (v == dateField) {
            showDatePicker();
        }
        if (v == submitButton) {
            if (fromLocationField.getText().toString().trim().length() == 0) {
                fromLocationField.setError("please enter the From Location.");
                fromLocationField.requestFocus();
            } else if (toLocationField.getText().toString().trim().length() == 0) {
                toLocationField.setError("please enter the Location.");
                toLocationField.requestFocus();
            } else if (weightField.getText().toString().trim().length() == 0) {
                weightField.setError("please enter the Weight.");
                weightField.requestFocus();
            } else if (dateField.getText().toString().trim().length() == 0) {
                dateField.setError("please enter the Date.");
                dateField.requestFocus();
            } else if (noOfVehiclesField.getText().toString().trim().length() == 0) {
                noOfVehiclesField.setError("please enter the Vehicle.");
                noOfVehiclesField.requestFocus();
            } else if (mobileField.getText().toString().trim().length() < 10) {
                mobileField.setError("please enter the Mobile no.");
                mobileField.requestFocus();
            } else {
                // Text is taken from the views as the user left it; from location and date are
                // trimmed, while the other fields go as typed.
                Intent intent = new Intent(BookLoad.this, BookLoadConfirmActivity.class);
                intent.putExtra("fromlocation", fromLocationField.getText().toString().trim());
                intent.putExtra("frompin", fromPinField.getText().toString());
                intent.putExtra("tolocation", toLocationField.getText().toString());
                intent.putExtra("topin", toPinField.getText().toString());
                intent.putExtra("vehicletypeid", vehicleTypeId);
                // The unit is appended, so a weight of "12" is sent as "12 Tons".
                intent.putExtra("weight", weightField.getText().toString() + " Tons");
                // Trimming removes the trailing space that onDateTimeSet appended to the date.
                intent.putExtra("date", dateField.getText().toString().trim());
                // The time and the two ids come from fields set by the picker and spinner
                // callbacks, not from the views, and the time is null when no time was picked.
                intent.putExtra("time", selectedTime);
                intent.putExtra("durationdays", durationDaysField.getText().toString());
                intent.putExtra("durationhours", durationHoursField.getText().toString());
                intent.putExtra("materialid", materialId);
                intent.putExtra("noofvehicle", noOfVehiclesField.getText().toString());

                intent.putExtra("email", emailField.getText().toString());
                intent.putExtra("mobile", mobileField.getText().toString());
                intent.putExtra("freightTon", freightPerTonField.getText().toString());
                intent.putExtra("materialName", materialName);
                // Concatenating with an empty string makes the extra a String in every case; a
                // null name becomes the text "null".
                intent.putExtra("vehiclename", vehicleTypeName + "");

                startActivity(intent);
            }
        }

    }

}
