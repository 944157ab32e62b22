/*
 * Runs a freight search form whose visible inputs depend on the chosen category, then starts
 * SearchResult with the entered text and selected ids as intent extras. onCreate wires every view
 * and starts two Volley POST requests whose responses fill the country and port lists in place
 * behind their spinner adapters. Spinner listeners copy the chosen ids into fields that the search
 * button reads later. A date dialog fills the destination date field. A full-screen popup saves a
 * default view through AppDatabaseHelper and opens the matching screen, and the finish() override
 * closes that popup before the activity can end.
 */
package com.selmevo;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.selmevo.adapter.CityAdapter;
import com.selmevo.adapter.StateAdapter;
import com.selmevo.model.AppDatabaseHelper;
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

public class Search extends AppCompatActivity {

    /**
     * Order matters: the first entry is the spinner's initial selection, and the category listener
     * matches these exact strings to pick the category code it sends.
     */
    String[] categories = {"Service Provider", "Load available", "Vehicle available", "Ocean Schedule"};

    Spinner categorySpinner;
    EditText fromCityField, toCityField, destinationField, searchField;
    Button searchButton;
    LinearLayout cityLayout, fromCountryLayout, toCountryLayout;

    Spinner fromCountrySpinner, toCountrySpinner, fromPortSpinner, toPortSpinner;

    /**
     * Ids picked in the country and port spinners; each stays null until its listener sets it, and
     * the search button sends it as an extra either way.
     */
    String fromCountry, toCountry, fromPort, toPort;

    String fromCity, toCity, destination, searchText, category;

    /**
     * Date shown in and fed to the date dialog; month is 0-based as Calendar and DatePicker use
     * it.
     */
    private int year;
    private int month;
    private int day;

    /**
     * Fixed list for the from-country spinner; its listener turns only "India" into an id.
     */
    String countryNames[] = {"Select Country", "India"};
    /**
     * Filled by loadCountries and read by position in the to-country listener, so it must stay
     * index-aligned with what countryAdapter shows.
     */
    private List<StringPair> countries;
    private CityAdapter countryAdapter;
    /**
     * One list shared by both port spinners through stateAdapter, so a single refresh updates
     * both.
     */
    private List<NameValue> ports;
    private StateAdapter stateAdapter;
    /**
     * Set by showViewPopup and cleared by finish(); while it is non-null, finish() only closes the
     * popup.
     */
    PopupWindow viewPopup;
    String title;

    private DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // Stores the picked date so a later dialog or display uses the same values.
            Search.this.year = year;
            Search.this.month = monthOfYear;
            Search.this.day = dayOfMonth;
            updateDateField();
        }
    };


    private void updateDateField() {

        // Adds 1 because the month is 0-based: month 0 and day 9 give "1/9/", then the year and a
        // trailing space.
        destinationField.setText(new StringBuilder().append(month + 1).append("/").append(day).append("/").append(year)
                .append(" "));
    }

    /**
     * Shows a full-screen spinner of default views. Picking a real view saves it and opens the
     * screen linked to it. Any exception while building the popup is only printed, so no popup
     * appears.
     */
    private void showViewPopup() {

        try {
            String array_spinner[] = {"Select your default view", "Corporate", "Individual", "Fleet owner", "Transporter", "C&F/Importer-Exporter", "Used Trucks,Spares,Eqp"};
            LayoutInflater layoutInflater
                    = (LayoutInflater) getBaseContext()
                    .getSystemService(LAYOUT_INFLATER_SERVICE);
            View popupView = layoutInflater.inflate(R.layout.selectview, null);
            final Spinner sp = (Spinner) popupView.findViewById(R.id.SpnPopup);
            final TextView back = (TextView) popupView.findViewById(R.id.backto);


            ArrayAdapter<String> adapter =
                    new ArrayAdapter<String>(this,
                            R.layout.spin_item, R.id.text1, array_spinner);
            sp.setAdapter(adapter);
            sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                    // Child 0 is the spinner's displayed item view, which can be null before
                    // layout, hence the check.
                    TextView selectedText = (TextView) adapterView.getChildAt(0);
                    if (selectedText != null) {
                        selectedText.setTextColor(Color.WHITE);
                    }

                    AppDatabaseHelper dataBases = new AppDatabaseHelper(getApplicationContext());

                    // The placeholder entry is skipped so it is never saved. This matters because
                    // a spinner can report its initial position 0 without any user action.
                    String tstval = sp.getSelectedItem().toString();
                    if (!tstval.equals("Select your default view")) {
                        dataBases.saveTitle(tstval);

                    }


                    if (tstval.equals("Used Trucks,Spares,Eqp")) {
                        // This branch opens Enquiry with position 2 but does not call finish, so
                        // the popup and this screen stay open underneath.
                        Intent in = new Intent(getApplicationContext(), Enquiry.class).putExtra("position", 2);
                        startActivity(in);
                    }
                    if (tstval.equals("Transporter")) {
                        Intent in = new Intent(getApplicationContext(), MainActivity.class);
                        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(in);
                        // Because viewPopup is set while the popup shows, this finish() runs the
                        // override below, which closes the popup and clears viewPopup rather than
                        // ending the activity.
                        finish();

                    }
                    if (tstval.equals("Corporate")) {
                        Intent in = new Intent(getApplicationContext(), MainActivity.class);
                        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(in);
                        finish();
                    }
                    if (tstval.equals("Individual")) {
                        Intent in = new Intent(getApplicationContext(), MainActivity.class);
                        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(in);
                        finish();
                    }
                    if (tstval.equals("Fleet owner")) {
                        Intent in = new Intent(getApplicationContext(), DriverAvailabilty.class);
                        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(in);
                        finish();
                    }
                    if (tstval.equals("C&F/Importer-Exporter")) {
                        Intent in = new Intent(getApplicationContext(), Ocean_Schedule.class);
                        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(in);
                        finish();

                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });


            back.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewPopup.dismiss();
                }
            });


            // Created after the listeners that refer to it, so viewPopup is non-null by the time
            // the back text or an outside touch can call dismiss on it.
            viewPopup = new PopupWindow(
                    popupView, LayoutParams.FILL_PARENT,
                    LayoutParams.FILL_PARENT);
            // Focusable lets the popup take key and touch input; setOutsideTouchable below lets
            // taps outside its bounds reach the interceptor.
            viewPopup.setFocusable(true);
            viewPopup.update();
            viewPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);


            // Dismiss the popup when touched outside
            viewPopup.setOutsideTouchable(true);
            viewPopup.setTouchInterceptor(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true consumes the outside touch once the popup is dismissed; any
                    // other event returns false and is handled normally.
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        viewPopup.dismiss();

                        return true;
                    }
                    return false;
                }
            });
            viewPopup.showAtLocation(popupView, Gravity.CENTER, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Posts the API key and, when the JSON status is 1, puts a "To Country" placeholder at index 0
     * and then appends one pair per record. Other statuses, parse failures and network errors are
     * only logged, leaving the spinner empty.
     */
    private void loadCountries() {
        String url = "http://freight.example/api/ps_country_list.php";
        StringRequest req = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("Response", "null" + response);
                try {
                    JSONObject res = new JSONObject(response);
                    int status = res.getInt("status");
                    if (status == 1) {
                        JSONArray records = res.getJSONArray("country-list");
                        Log.e("record", "rec" + records);

                        // The placeholder has no id set, so selecting position 0 passes whatever
                        // getFirst returns for an unset pair as toCountry.
                        StringPair zeroCountry = new StringPair();
                        zeroCountry.setSecond("To Country");
                        // countries is not cleared here; onCreate calls this method once, and that
                        // call fills it.
                        countries.add(0, zeroCountry);

                        for (int i = 0; i < records.length(); i++) {

                            JSONObject record = records.getJSONObject(i);

                            StringPair country = new StringPair();
                            country.setFirst(record.getString("id_country"));
                            country.setSecond(record.getString("name"));
                            countries.add(country);

                        }

                        // The list was changed in place, so the adapter is told to redraw the
                        // spinner from it.
                        countryAdapter.notifyDataSetChanged();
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
                Map<String, String> params = new HashMap<>();

                String key = "YOUR_API_KEY";
                params.put("key", key);

                return params;
            }
        };
        // Turns off Volley's response cache so each call goes to the server.
        req.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(req);
    }


    /**
     * Same request pattern as loadCountries but for ports: a "Select Port" placeholder goes first,
     * then one key/port-name entry per record.
     */
    private void loadPorts() {
        String url = "http://freight.example/api/customer/getportname.php";
        // Cleared before sending, so the spinners show nothing until the response arrives.
        ports.clear();
        StringRequest req = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("Response", "null" + response);
                try {
                    JSONObject res = new JSONObject(response);
                    int status = res.getInt("status");
                    if (status == 1) {
                        JSONArray records = res.getJSONArray("list");
                        Log.e("record", "rec" + records);

                        NameValue zeroCountry = new NameValue();
                        zeroCountry.setValue("Select Port");
                        ports.add(0, zeroCountry);

                        for (int i = 0; i < records.length(); i++) {

                            JSONObject record = records.getJSONObject(i);

                            NameValue country = new NameValue();
                            // Key holds the port id that the port listeners pass on; value is the
                            // name the adapter shows.
                            country.setKey(record.getString("id"));
                            country.setValue(record.getString("port_name"));

                            ports.add(country);

                        }


                        // One notify refreshes both port spinners, since they share stateAdapter
                        // and ports.
                        stateAdapter.notifyDataSetChanged();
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
                Map<String, String> params = new HashMap<>();

                String key = "YOUR_API_KEY";
                params.put("key", key);

                return params;
            }
        };

        // 12.5-second timeout, no retries, no backoff: a slow or failed call ends in the error
        // listener after one try.
        req.setRetryPolicy((new DefaultRetryPolicy(12500, 0, 0f)));
        AppController.getInstance().addToRequestQueue(req);
    }

    /**
     * The navigation arrow and the popup branches both call this. Once a popup has been built, the
     * first call only closes it, and a second call ends the activity.
     */
    @Override
    public void finish() {
        // An open popup is closed first instead of finishing the activity
        if (viewPopup != null) {
            if (viewPopup.isShowing()) {
                viewPopup.dismiss(); // close popup
            }
            // Clearing the field is what lets the next finish() reach super.finish().
            viewPopup = null;
        } else {
            super.finish();
        }
    }


    /**
     * Builds the toolbar, binds the form views, attaches adapters before starting the network
     * loads, and registers every listener. The loads respond asynchronously, so the lists may
     * still be empty when the screen first draws.
     */
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.search);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        AppDatabaseHelper db = new AppDatabaseHelper(this);
        boolean check = db.hasTitle();
        // The toolbar title is "Search" on both branches; only the title field differs, taking the
        // saved view name or the placeholder.
        if (check == true) {
            HashMap<String, String> user = new HashMap<String, String>();
            user = db.getTitle();
            title = user.get("title");
            Log.e("title_name_db", "null" + title);

            toolbar.setTitle("Search");

        } else {
            toolbar.setTitle("Search");
            title = "Select your default view";

        }

        setSupportActionBar(toolbar);
        getSupportActionBar()
                .setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back));

        // Back navigation goes through the finish() override, so a popup that has been opened is
        // closed first.
        toolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        categorySpinner = (Spinner) findViewById(R.id.catspin);
        fromCityField = (EditText) findViewById(R.id.fromcity);
        toCityField = (EditText) findViewById(R.id.tocity);
        fromCountrySpinner = (Spinner) findViewById(R.id.fromcountry);
        toCountrySpinner = (Spinner) findViewById(R.id.tocountry);
        fromPortSpinner = (Spinner) findViewById(R.id.fromport);
        toPortSpinner = (Spinner) findViewById(R.id.toport);
        destinationField = (EditText) findViewById(R.id.destinetiondate);
        searchField = (EditText) findViewById(R.id.etsearch);
        searchButton = (Button) findViewById(R.id.search);
        cityLayout = (LinearLayout) findViewById(R.id.cityly);
        fromCountryLayout = (LinearLayout) findViewById(R.id.fromcountryly);
        toCountryLayout = (LinearLayout) findViewById(R.id.tocountryly);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spin_item, categories);

        categorySpinner.setAdapter(adapter);


        // Seeds the date fields with today so the first date dialog opens on the current day.
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        countries = new ArrayList<StringPair>();
        countryAdapter = new CityAdapter(this, countries);
        // Adapters are bound to the still-empty lists before loading, so the later notify calls
        // refresh what the spinners show.
        toCountrySpinner.setAdapter(countryAdapter);

        ports = new ArrayList<NameValue>();
        stateAdapter = new StateAdapter(this, ports);
        fromPortSpinner.setAdapter(stateAdapter);
        toPortSpinner.setAdapter(stateAdapter);

        // Both requests run in parallel; which one responds first does not matter, as each fills
        // its own list.
        loadPorts();
        loadCountries();

        ArrayAdapter<String> fromAdapter = new ArrayAdapter<String>(this, R.layout.spin_item, R.id.text1, countryNames);
        fromCountrySpinner.setAdapter(fromAdapter);

        categorySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The listener recolours the shown item, then maps the label to a category code
                // and sets which inputs are visible: city fields for loads and vehicles, country,
                // port and date fields for ocean schedules, and none of these for service
                // providers.
                TextView text = (TextView) arg0.getChildAt(0);
                String selected_category = categorySpinner.getSelectedItem().toString();
                if (text != null) {
                    text.setTextColor(Color.BLACK);
                }

                searchField.setVisibility(View.VISIBLE);
                if (selected_category.equals("Load available")) {
                    category = "load";
                    cityLayout.setVisibility(View.VISIBLE);
                    fromCountryLayout.setVisibility(View.GONE);
                    toCountryLayout.setVisibility(View.GONE);
                    destinationField.setVisibility(View.GONE);

                }


                if (selected_category.equals("Service Provider")) {
                    category = "transporters";
                    cityLayout.setVisibility(View.GONE);
                    fromCountryLayout.setVisibility(View.GONE);
                    toCountryLayout.setVisibility(View.GONE);
                    destinationField.setVisibility(View.GONE);
                }

                if (selected_category.equals("Vehicle available")) {
                    category = "vehicle";

                    cityLayout.setVisibility(View.VISIBLE);
                    fromCountryLayout.setVisibility(View.GONE);
                    toCountryLayout.setVisibility(View.GONE);
                    destinationField.setVisibility(View.GONE);

                }

                if (selected_category.equals("Ocean Schedule")) {
                    category = "ocean_schedule";
                    cityLayout.setVisibility(View.GONE);
                    // Only this branch hides searchField; it is made visible again above for every
                    // other category.
                    searchField.setVisibility(View.GONE);
                    fromCountryLayout.setVisibility(View.VISIBLE);
                    toCountryLayout.setVisibility(View.VISIBLE);
                    destinationField.setVisibility(View.VISIBLE);

                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }

        });

        destinationField.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Dialog id 0 is handled by onCreateDialog. Activity keeps managed dialogs, so
                // later clicks reuse the first dialog instead of building a new one.
                showDialog(0);
            }
        });

        searchButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Reads the text fields even when they are hidden, so values typed under an
                // earlier category are still sent.
                fromCity = fromCityField.getText().toString();
                toCity = toCityField.getText().toString();
                destination = destinationField.getText().toString();
                searchText = searchField.getText().toString();

                // Extra keys, including the "destinetion" spelling, have to match what
                // SearchResult reads.
                Intent searchIntent = new Intent(getApplicationContext(), SearchResult.class);
                searchIntent.putExtra("category", category);
                searchIntent.putExtra("fromcity", fromCity);
                searchIntent.putExtra("tocity", toCity);
                searchIntent.putExtra("fromcountry", fromCountry);
                searchIntent.putExtra("tocountry", toCountry);
                searchIntent.putExtra("fromport", fromPort);
                searchIntent.putExtra("toport", toPort);
                searchIntent.putExtra("destinetion", destination);
                searchIntent.putExtra("searchtext", searchText);
                startActivity(searchIntent);
            }
        });

        toCountrySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                TextView text = (TextView) arg0.getChildAt(0);
                // position indexes countries directly, which holds only while the adapter shows
                // that same list.
                StringPair pair = countries.get(position);
                toCountry = pair.getFirst();
                if (text != null) {
                    text.setTextColor(Color.WHITE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        fromPortSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                TextView text = (TextView) arg0.getChildAt(0);
                // Both port listeners index the shared ports list; position 0 is the "Select Port"
                // placeholder.
                NameValue pair = ports.get(position);
                fromPort = pair.getKey();
                if (text != null) {
                    text.setTextColor(Color.WHITE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        toPortSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                TextView text = (TextView) arg0.getChildAt(0);
                NameValue pair = ports.get(position);
                toPort = pair.getKey();
                if (text != null) {
                    text.setTextColor(Color.WHITE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        fromCountrySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                TextView text = (TextView) arg0.getChildAt(0);
                String selectedCountry = fromCountrySpinner.getSelectedItem().toString();
                if (text != null) {
                    text.setTextColor(Color.WHITE);
                }

                // Only "India" sets an id; choosing "Select Country" afterwards clears the earlier
                // value.
                if (selectedCountry.equals("India")) {
                    fromCountry = "1";
                } else {
                    fromCountry = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }

        });

    }


    /**
     * Returns a date picker seeded with the stored date for id 0 and null for any other id.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected Dialog onCreateDialog(int id) {

        switch (id) {
            case 0:
                return new DatePickerDialog(this, dateListener, year, month, day);
        }
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.view_search, menu);
        // Both menu items are hidden after inflation, so the menu adds no visible actions here.
        menu.findItem(R.id.View_as).setVisible(false);
        menu.findItem(R.id.action_search).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Search reopens this screen as a new activity, and View_as shows the popup. Any other
        // item, such as home, goes to the superclass and returns its result. Handled items return
        // true.
        int id = item.getItemId();

        if (id == R.id.action_search) {
            startActivity(new Intent(getApplicationContext(), Search.class));
        }
        else if (id == R.id.View_as) {
            showViewPopup();
        } else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }
}
