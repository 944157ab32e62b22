/*
 * Collects shipping contact details and passes them to the Payment activity together with the
 * subtotal and tax received from the launching screen. onCreate wires the form fields, the title
 * spinner and the pay button, then queues two POST requests whose callbacks fill the state and
 * country lists and refresh their adapters. onClick checks the required fields in a fixed order
 * and builds the Payment intent only when all are filled. The date field opens a dialog whose
 * value arrives through onResult. While the popup field is set, finish closes the popup instead of
 * the activity.
 */
package com.selmevo;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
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
import com.selmevo.model.StringPair;
import com.loaddial.selmevo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity itself acts as the text watcher, click listener, title spinner listener and
 * date-dialog callback, so each callback below is shared by every view it is registered on.
 */
public class ShipingDetail extends android.support.v7.app.AppCompatActivity implements TextWatcher, View.OnClickListener, AdapterView.OnItemSelectedListener, ClickListener.ResultCallback {
    EditText emailEdit;
    EditText firstNameEdit;
    EditText lastNameEdit;
    EditText dobEdit;
    EditText companyEdit;
    EditText addressEdit;
    EditText zipEdit;
    EditText cityEdit;
    EditText mobileEdit;
    Spinner titleSpinner;
    Button payButton;
    /**
     * subtotal and tax are passed unchanged from the incoming intent to Payment. title holds the
     * stored default view name, or the placeholder.
     */
    String subtotal, tax, title;
    /**
     * These are the salutation choices; the selected string is sent to Payment as TitleSpinner.
     */
    private String[] titles = {"Mr.", "Ms.", "Messrs"};
    /**
     * countries, states and their adapters are created in onCreate before either request is
     * queued, because the response callbacks append to the lists and notify the adapters.
     */
    private List<StringPair> countries;
    private CityAdapter countryAdapter;
    private List<ListItem> states;
    private StateAdapter2 stateAdapter;


    /**
     * The dialog is shown on the platform fragment manager under the tag DateDialog; the picked
     * value comes back through onResult.
     */
    private void showDateDialog() {
        DateTimePickerDialog newFragment = new DateTimePickerDialog(this);
        newFragment.show(getFragmentManager(), "DateDialog");
    }

    /**
     * Posts the key parameter. When the reply has status 1, it appends one ListItem per state-list
     * entry, with id_state as the title and name as the subtitle, and then notifies stateAdapter.
     * Any other status leaves the list as it was. A malformed reply or missing field is printed
     * and stops the loop: entries added before it stay, but the adapter is not notified. A network
     * error is only logged.
     */
    private void loadStates() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://freight-portal.example/api/ps_state_list.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Response", "null" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("status") == 1) {
                                JSONArray rec = jsonObject.getJSONArray("state-list");
                                Log.e("record", "rec" + rec);

                                for (int i = 0; i < rec.length(); i++) {
                                    JSONObject jsn = rec.getJSONObject(i);
                                    ListItem item = new ListItem();
                                    item.setTitle(jsn.getString("id_state"));
                                    item.setSubtitle(jsn.getString("name"));
                                    states.add(item);


                                }

                                stateAdapter.notifyDataSetChanged();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("Error.Response", error.toString());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("key", "YOUR_API_KEY");

                return map;
            }
        };

        // The policy sets a 12500 ms timeout, no retries and a zero backoff multiplier, so a
        // request that times out reaches the error listener after one attempt.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500,
                0,
                0f));
        AppController.getInstance().addToRequestQueue(stringRequest);

    }

    /**
     * Follows the same flow as loadStates, but reads country-list and stores id_country as first
     * and name as second of each StringPair. It keeps the default retry policy and turns off
     * response caching for this request.
     */
    private void loadCountries() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://freight-portal.example/api/ps_country_list.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Response", "null" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("status") == 1) {
                                JSONArray rec = jsonObject.getJSONArray("country-list");
                                Log.e("record", "rec" + rec);

                                for (int i = 0; i < rec.length(); i++) {
                                    JSONObject jsn = rec.getJSONObject(i);
                                    StringPair pair = new StringPair();
                                    pair.setFirst(jsn.getString("id_country"));
                                    pair.setSecond(jsn.getString("name"));
                                    countries.add(pair);

                                }
                                countryAdapter.notifyDataSetChanged();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("Error.Response", error.toString());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("key", "YOUR_API_KEY");

                return map;
            }
        };

        stringRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(stringRequest);

    }

    /**
     * Set by showViewPopup and cleared by finish. The listeners read the field, so they act on
     * whichever popup is current.
     */
    PopupWindow popup;

    /**
     * Offers the placeholder and four views, with the spinner text in black. A selection is saved
     * and logged but starts no other screen, so the popup stays open until the back label, an
     * outside touch or finish closes it. Setup exceptions are only printed.
     */
    private void showViewPopup() {
        try {

            final String title[] = {"Select your default view", "Corporate", "Individual",
                    "Fleet owner", "Transporter"};
            LayoutInflater inflater = (LayoutInflater) getBaseContext()
                    .getSystemService(LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.selectview,
                    null);


            final Spinner spinner = (Spinner) layout.findViewById(R.id.SpnPopup);
            final TextView b = (TextView) layout.findViewById(R.id.backto);
            final ArrayAdapter<String> channel_categoryAdapter = new ArrayAdapter<String>(this, R.layout.spin_item, R.id.text1, title);

            spinner.setAdapter(channel_categoryAdapter);


            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Dismissing leaves popup set, so the next finish call only clears the field.
                    popup.dismiss();


                }
            });
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                    TextView selectedText = (TextView) parent.getChildAt(0);
                    if (selectedText != null) {
                        selectedText.setTextColor(Color.BLACK);
                    }
                    AppDatabaseHelper db = new AppDatabaseHelper(getApplicationContext());

                    String nametitle = spinner.getSelectedItem().toString();

                    // The spinner reports the placeholder at index 0 once it is laid out; this
                    // check keeps that call from overwriting a saved view.
                    if (!nametitle.equals("Select your default view")) {

                        db.saveTitle(nametitle);

                    }


                    Log.e("nametitle", nametitle);

                }

                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // The interceptor below dismisses the popup on ACTION_OUTSIDE and returns true to
            // consume that touch; every other touch returns false and reaches the popup.
            popup = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            popup.setFocusable(true);
            popup.update();
            popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            popup.setOutsideTouchable(true);

            popup.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        popup.dismiss();

                        return true;
                    }
                    return false;
                }
            });
            popup.showAtLocation(layout, Gravity.CENTER, 0, 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Receives the date chosen in the date dialog.
    @Override
    public void onResult(String result, String msg) {
        // Concatenating with an empty string turns a null result into the text null.
        dobEdit.setText("" + result);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    // An open popup is closed first; only when none is open does the activity finish.
    @Override
    public void finish() {
        if (popup != null) {
            if (popup.isShowing()) {
                popup.dismiss();
            }
            // Clearing the field lets the following finish call reach super.finish, even when an
            // outside touch has already dismissed the popup.
            popup = null;
        } else {
            super.finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Only payButton is handled. The values are read before validation, untrimmed, and sent
        // exactly as typed once every check passes.
        if (v == payButton) {
            String email = emailEdit.getText().toString();
            String firname = firstNameEdit.getText().toString();
            String lastname = lastNameEdit.getText().toString();
            String adress = addressEdit.getText().toString();
            String zip = zipEdit.getText().toString();
            String city = cityEdit.getText().toString();
            String mobile = mobileEdit.getText().toString();
            String company = companyEdit.getText().toString();
            String spin = titleSpinner.getSelectedItem().toString();
            // Fields are checked in form order, and only the first one that is blank after
            // trimming gets an error and focus. For example, a filled email with a first name of
            // spaces stops at first name, and later fields are not checked until it is fixed. Date
            // of birth and company are never checked.
            if (emailEdit.getText().toString().trim().length() == 0) {
                emailEdit.setError("please enter valid email id.");
                emailEdit.requestFocus();
            } else if (firstNameEdit.getText().toString().trim().length() == 0) {
                firstNameEdit.setError("please enter your First name");
                firstNameEdit.requestFocus();
            } else if (lastNameEdit.getText().toString().trim().length() == 0) {
                lastNameEdit.setError("please enter your Last name");
                lastNameEdit.requestFocus();
            }
            else if (addressEdit.getText().toString().trim().length() == 0) {
                addressEdit.setError("please enter your Adress");
                addressEdit.requestFocus();
            } else if (zipEdit.getText().toString().trim().length() == 0) {
                zipEdit.setError("please enter your Postal code");
                zipEdit.requestFocus();
            } else if (cityEdit.getText().toString().trim().length() == 0) {
                cityEdit.setError("please enter your City");
                cityEdit.requestFocus();
            } else if (mobileEdit.getText().toString().trim().length() == 0) {
                mobileEdit.setError("please enter your Valid Mobile No.");
                mobileEdit.requestFocus();
            } else {
                // Country and State are sent as empty strings and the date of birth is not sent.
                // subtotal and tax are whatever this screen received, null if the launching intent
                // lacked them.
                Intent intent = new Intent(getApplicationContext(), Payment.class);
                intent.putExtra("subtotal", subtotal);
                intent.putExtra("tax", tax);

                intent.putExtra("Firastname", firname);
                intent.putExtra("Lastname", lastname);
                intent.putExtra("Address", adress);
                intent.putExtra("ZIP", zip);
                intent.putExtra("City", city);
                intent.putExtra("Phone", mobile);
                intent.putExtra("Country", "");
                intent.putExtra("State", "");
                intent.putExtra("Company", company);
                intent.putExtra("Email", email);
                intent.putExtra("TitleSpinner", spin);
                startActivity(intent);


            }

        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shippingdetail);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        AppDatabaseHelper db = new AppDatabaseHelper(this);
        // Both branches set the same toolbar text; title gets the saved view name, or the
        // placeholder when none exists.
        if (db.hasTitle()) {
            HashMap<String, String> tilte_name = new HashMap<String, String>();

            tilte_name = db.getTitle();
            title = tilte_name.get("title");

            Log.e("title_name_db", "null" + title);
            toolbar.setTitle("Shipping Detail");

        } else {
            toolbar.setTitle("Shipping Detail");
            title = "Select your default view";

        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back));
        // The back arrow goes through the overridden finish, so an open popup is closed before the
        // screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleSpinner = (Spinner) findViewById(R.id.spintitle);
        // Uses the same spin_item layout and text1 view as the popup chooser, filled from titles.
        final ArrayAdapter<String> channel_categoryAdapter = new ArrayAdapter<String>(this, R.layout.spin_item, R.id.text1, titles);

        titleSpinner.setAdapter(channel_categoryAdapter);
        titleSpinner.setOnItemSelectedListener(this);

        // These are created before loadStates and loadCountries are queued, so the response
        // callbacks always find the lists and adapters in place.
        states = new ArrayList<>();
        stateAdapter = new StateAdapter2(this, states);
        countries = new ArrayList<>();
        countryAdapter = new CityAdapter(this, countries);
        emailEdit = (EditText) findViewById(R.id.emailid);
        firstNameEdit = (EditText) findViewById(R.id.firstname);
        lastNameEdit = (EditText) findViewById(R.id.lastname);
        dobEdit = (EditText) findViewById(R.id.dob);
        companyEdit = (EditText) findViewById(R.id.company);
        addressEdit = (EditText) findViewById(R.id.address);
        zipEdit = (EditText) findViewById(R.id.zip);
        cityEdit = (EditText) findViewById(R.id.city);
        mobileEdit = (EditText) findViewById(R.id.mobile);
        payButton = (Button) findViewById(R.id.continuepay);
        emailEdit.addTextChangedListener(this);
        firstNameEdit.addTextChangedListener(this);
        lastNameEdit.addTextChangedListener(this);
        addressEdit.addTextChangedListener(this);
        zipEdit.addTextChangedListener(this);
        cityEdit.addTextChangedListener(this);
        mobileEdit.addTextChangedListener(this);
        payButton.setOnClickListener(this);
        Intent intent = getIntent();
        subtotal = intent.getStringExtra("subtotal");
        tax = intent.getStringExtra("tax");
        Log.e("subtotal", subtotal);
        loadStates();
        // Tapping the date field opens the date dialog, and its result replaces the field's text
        // in onResult.
        dobEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateDialog();
            }
        });
        loadCountries();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.view_search, menu);
        MenuItem viewas = menu.findItem(R.id.View_as);
        // View_as is hidden, so this menu shows the search action from R.menu.view_search without
        // the view chooser.
        viewas.setVisible(false);
        return true;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Only the title spinner registers this listener. The child at index 0 is the view showing
        // the selection and is recoloured white; it may be null before layout.
        TextView selectedText = (TextView) parent.getChildAt(0);
        if (selectedText != null) {
            selectedText.setTextColor(Color.WHITE);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Both handled items return true; any other id goes to the superclass.
        if (id == R.id.action_search) {
            Intent cart = new Intent(getApplicationContext(), Search.class);
            startActivity(cart);
        } else if (id == R.id.View_as) {

            showViewPopup();


        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
