/*
 * An activity that edits one vehicle's registration, owner and driver details and posts them to a
 * web service. onCreate fills the form from the launching intent's extras and starts
 * loadVehicleList, which fills a spinner of vehicle types and preselects the one that matches the
 * incoming type. The String fields are the shared state: the intent extras seed them, the spinner
 * listener and the submit handler overwrite them on the UI thread, and UpdateVehicleTask reads
 * them on a background thread to build the form body. handleResponse then parses the reply on the
 * UI thread, and a status of 1 leads through a confirmation dialog to MainActivity. The options
 * menu opens search, and a popup can store a default-view title in the local database and route to
 * another screen.
 */
package com.selmevo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.selmevo.adapter.StateAdapter2;
import com.selmevo.model.AppDatabaseHelper;
import com.selmevo.model.ListItem;
import com.loaddial.selmevo.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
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

/**
 * Listens for clicks only to handle the submit button, which onCreate registers with this
 * activity.
 */
public class EditVehicle extends android.support.v7.app.AppCompatActivity implements View.OnClickListener {
    /**
     * Built on each showViewPopup call and dismissed and cleared in finish, so a null value means
     * no popup has been built or the activity is finishing.
     */
    PopupWindow popupWindow;
    /**
     * Bound in onCreate and read only on submit, apart from the initial setText calls.
     */
    EditText vehicleNoInput, grossWeightInput, chassisNoInput, ownerNameInput,
            ownerPhoneInput, ownerAadharInput, ownerEmailInput, ownerLicenseInput, driverNameInput, driverAadharInput,
            driverPhoneInput, driverEmailInput, driverLicenseInput, driverRsdasInput, vehicleDescriptionInput;
    Spinner vehicleTypeSpinner;
    Button submitButton;
    /**
     * Each of these values is first set from an intent extra and then replaced with the matching
     * input's text on submit, so sendUpdate always sends what the user sees.
     */
    String ownerName;
    String ownerPhone;
    String ownerAadhar;
    String ownerEmail;
    String registrationNo;
    String grossWeight;
    String vehicleDescription;
    /**
     * Holds the intent's type name until the spinner reports a selection, then holds the selected
     * item's subtitle; sent as goods_vehicle_type.
     */
    String vehicleType;
    String chassisNo;
    String ownerDrivingLicense;
    String driverName;
    String driverPhone;
    String driverAadhar;
    String driverEmail;
    String driverLicense;
    String rsdas;
    /**
     * The logged-in user's "id" from the local database, sent with every update.
     */
    String customerId;
    /**
     * Created in onPreExecute and dismissed in handleResponse, one dialog per submit.
     */
    ProgressDialog progressDialog;
    /**
     * The record key from the intent's "id" extra; the server uses it to choose which vehicle to
     * update.
     */
    String vehicleId;
    /**
     * Filled by loadVehicleList; each item's title is the server id and its subtitle is the
     * vehicle type name that gets sent.
     */
    private List<ListItem> vehicleList;
    private StateAdapter2 vehicleAdapter;
    /**
     * Set to the stored default-view title, or to the placeholder text when none is stored.
     */
    String title;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driveradd_vehicle);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        vehicleNoInput = (EditText) findViewById(R.id.vehicleno);
        grossWeightInput = (EditText) findViewById(R.id.grossveh_weight);
        chassisNoInput = (EditText) findViewById(R.id.chassis_no);
        ownerNameInput = (EditText) findViewById(R.id.vehicleownername);
        ownerPhoneInput = (EditText) findViewById(R.id.owner_phone);
        ownerAadharInput = (EditText) findViewById(R.id.owneradhar);
        ownerEmailInput = (EditText) findViewById(R.id.owner_email);
        ownerLicenseInput = (EditText) findViewById(R.id.owner_driving_lic_no);
        driverNameInput = (EditText) findViewById(R.id.driver_name);
        driverAadharInput = (EditText) findViewById(R.id.driver_adhar);
        driverPhoneInput = (EditText) findViewById(R.id.driver_mobile);
        driverLicenseInput = (EditText) findViewById(R.id.driver_lic_no);
        driverEmailInput = (EditText) findViewById(R.id.driver_email);
        driverRsdasInput = (EditText) findViewById(R.id.driver_rsdasno);
        vehicleDescriptionInput = (EditText) findViewById(R.id.vehicle_description);
        vehicleTypeSpinner = (Spinner) findViewById(R.id.vehicle_type);
        submitButton = (Button) findViewById(R.id.submit);
        submitButton.setOnClickListener(this);
        // The adapter keeps a reference to this same list, so items added later in loadVehicleList
        // show up after notifyDataSetChanged without a new adapter.
        vehicleList = new ArrayList<>();
        vehicleAdapter = new StateAdapter2(this, vehicleList);
        vehicleAdapter = new StateAdapter2(this, vehicleList);
        vehicleTypeSpinner.setAdapter(vehicleAdapter);
        // The local database supplies the user whose id goes into each update request.
        AppDatabaseHelper db = new AppDatabaseHelper(this);
        //get login details
        HashMap<String, String> user = new HashMap<String, String>();
        user = db.getUserDetail();
        customerId = user.get("id");
        // The toolbar text is the same in both branches; only the title field differs.
        if(db.hasTitle()) {
            HashMap<String, String> user1 = new HashMap<String, String>();
            user1 = db.getTitle();
            title = user1.get("title");
            Log.e("title_name_db", "null" + title);
            toolbar.setTitle("Edit Vehicle");
        }
        else {
            toolbar.setTitle("Edit Vehicle");
            title = "Select your default view";
        }
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back));
        // Back navigation goes through the overridden finish, so any open popup is dismissed as
        // well.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Intent intent = getIntent();

        // The key strings must match the launching screen's extras exactly, including their
        // spelling as written; a missing extra gives null.
        registrationNo = intent.getStringExtra("vehicleno");
        vehicleType = intent.getStringExtra("vehicletype");
        ownerName = intent.getStringExtra("ownername");
        ownerPhone = intent.getStringExtra("ownerphone");
        ownerEmail = intent.getStringExtra("owneremail");
        grossWeight = intent.getStringExtra("weight");
        driverPhone = intent.getStringExtra("driverphone");
        chassisNo = intent.getStringExtra("chassisno");
        ownerAadhar = intent.getStringExtra("owneradhar");
        ownerDrivingLicense = intent.getStringExtra("ownerdl");
        driverName = intent.getStringExtra("drivernmae");
        driverAadhar = intent.getStringExtra("driveradhar");
        driverLicense = intent.getStringExtra("driverdl");
        driverEmail = intent.getStringExtra("driveremail");
        rsdas = intent.getStringExtra("rsdas");
        vehicleId = intent.getStringExtra("id");
        vehicleNoInput.setText(registrationNo);
        ownerNameInput.setText(ownerName);
        ownerPhoneInput.setText(ownerPhone);
        ownerEmailInput.setText(ownerEmail);
        grossWeightInput.setText(grossWeight);
        driverPhoneInput.setText(driverPhone);
        chassisNoInput.setText(chassisNo);
        ownerAadharInput.setText(ownerAadhar);
        ownerLicenseInput.setText(ownerDrivingLicense);
        driverNameInput.setText(driverName);
        driverAadharInput.setText(driverAadhar);
        driverLicenseInput.setText(driverLicense);
        driverEmailInput.setText(driverEmail);
        driverRsdasInput.setText(rsdas);
        // Set up before the list loads, so the selection made after loading also updates
        // vehicleType.
        vehicleTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner's first child is the view showing the current choice; it is colored
                // white, and the null check covers the case where no child has been laid out.
                TextView selectedText = (TextView) parent.getChildAt(0);
                if (selectedText != null) {
                    selectedText.setTextColor(Color.WHITE);
                }
                vehicleType = vehicleList.get(position).getSubtitle();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // The request runs asynchronously, so the form is usable before the type list arrives.
        loadVehicleList();

    }


    /**
     * Reuses the search menu but hides its view-selection item on this screen.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.view_search, menu);
        menu.findItem(R.id.View_as).setVisible(false);
        return true;
    }

    /**
     * Search and view selection are handled here and return true; any other item, such as home,
     * goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_search) {
            Intent callSearch = new Intent(getApplicationContext(), Search.class);
            startActivity(callSearch);
        } else if (id == R.id.View_as) {
            showViewPopup();
        } else {
            return super.onOptionsItemSelected(item);
        }

        return true;

    }


    /**
     * Shows a full-screen popup with a spinner of default views; any exception while building it
     * is printed, and the popup is then not shown.
     */
    private void showViewPopup() {
        try {
            // The first entry is a placeholder. The spinner selects index 0 as soon as it gets its
            // adapter, and that first callback must neither save a title nor navigate.
            String[] viewAs = { "Select your default view","Corporate", "Individual", "Fleet owner",
                "Transporter", "C&F/Importer-Exporter", "Used Trucks,Spares,Eqp" };
            // Initialize a new instance of LayoutInflater service
            LayoutInflater inflater = (LayoutInflater) getBaseContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflate the custom layout/view
            View customView = inflater.inflate(R.layout.selectview, null);
            final Spinner spnPopup = (Spinner) customView.findViewById(R.id.SpnPopup);
            TextView backbtn = (TextView) customView.findViewById(R.id.backto);
            final ArrayAdapter adapter = new ArrayAdapter(this,
                    R.layout.spin_item, R.id.text1, viewAs);
            spnPopup.setAdapter(adapter);

            spnPopup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> adapter, View view,
                                           int position, long id) {
                    TextView selectedText = (TextView) adapter.getChildAt(0);
                    if (selectedText != null) {
                        selectedText.setTextColor(Color.WHITE);
                    }
                    // A new database helper is made for each selection, using the application
                    // context so it does not depend on the popup's lifetime.
                    AppDatabaseHelper db = new AppDatabaseHelper(getApplicationContext());
                    String msg = spnPopup.getSelectedItem().toString();
                    String select = "Select your default view";
                    // Only real choices are saved; selecting the placeholder leaves any stored
                    // title unchanged.
                    if(!msg.equals(select)) {
                        db.saveTitle(msg);
                    }
                    // Each choice is saved first and then routes to its screen. All choices except
                    // the used-trucks one also call finish, which closes the popup and this screen.
                    if(msg.equals("Used Trucks,Spares,Eqp")){
                        Intent buySellPartsF = new Intent(getApplicationContext(), Enquiry.class).putExtra("position", 2);
                        startActivity(buySellPartsF);
                    }
                    if(msg.equals("Transporter")){
                        Intent transporter = new Intent(getApplicationContext(), MainActivity.class);
                        // With CLEAR_TOP, an existing MainActivity in the task comes to the front
                        // and the activities above it are closed, instead of a second copy being
                        // stacked.
                        transporter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(transporter);
                        finish();
                    }
                    if(msg.equals("Corporate")){
                        Intent corporate = new Intent(getApplicationContext(), MainActivity.class);
                        corporate.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(corporate);
                        finish();
                    }
                    if(msg.equals("Individual")){
                        Intent individual = new Intent(getApplicationContext(), MainActivity.class);
                        individual.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(individual);
                        finish();
                    }
                    if(msg.equals("Fleet owner")){
                        Intent fleetowner = new Intent(getApplicationContext(), DriverAvailabilty.class);
                        fleetowner.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(fleetowner);
                        finish();
                    }
                    if(msg.equals("C&F/Importer-Exporter")){
                        Intent cfimp = new Intent(getApplicationContext(), Ocean_Schedule.class);
                        cfimp.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(cfimp);
                        finish();
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });
            // The back label closes only the popup and leaves this screen open.
            backbtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();

                }
            });
            // Initialize a new instance of popup window
            popupWindow = new PopupWindow(customView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // Focus lets the popup's spinner receive touches and key events instead of the window
            // underneath.
            popupWindow.setFocusable(true);
            popupWindow.update();
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            popupWindow.setOutsideTouchable(true);
            // Dismiss the popup when touched outside of it
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // ACTION_OUTSIDE is delivered only because the popup is outside-touchable;
                    // returning true consumes that touch, and any other touch is passed on to the
                    // popup's views.
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        popupWindow.dismiss();
                        return true;
                    }
                    return false;
                }
            });
            // Finally, show the popup window on app
            popupWindow.showAtLocation(customView, Gravity.CENTER, 0, 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismissing here keeps a showing popup window from staying attached to an activity that is
     * going away; clearing the field makes a second finish call skip this step.
     */
    @Override
    public void finish() {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            popupWindow = null;
        }
        super.finish();
    }

    @Override
    public void onClick(View v) {
        // send the edited vehicle details to the web service
        if (v == submitButton) {
            // All inputs are copied into the fields on the UI thread before the task starts, so
            // the background thread reads only plain Strings and never touches views.
            registrationNo = vehicleNoInput.getText().toString();
            grossWeight = grossWeightInput.getText().toString();
            vehicleDescription = vehicleDescriptionInput.getText().toString();
            chassisNo = chassisNoInput.getText().toString();
            ownerName = ownerNameInput.getText().toString();
            ownerPhone = ownerPhoneInput.getText().toString();
            ownerAadhar = ownerAadharInput.getText().toString();
            ownerEmail = ownerEmailInput.getText().toString();
            rsdas = driverRsdasInput.getText().toString();
            ownerDrivingLicense = ownerLicenseInput.getText().toString();
            driverName = driverNameInput.getText().toString();
            driverAadhar = driverAadharInput.getText().toString();
            driverPhone = driverPhoneInput.getText().toString();
            driverLicense = driverLicenseInput.getText().toString();
            driverEmail = driverEmailInput.getText().toString();
            // The one-element array only fills the varargs parameter; sendUpdate does not read it.
            // A new task is built for each tap, since an AsyncTask can run only once.
            new UpdateVehicleTask().execute(new String[]{""});
            }

    }

    /**
     * Raw AsyncTask: results pass through as Object and are cast back to String. onPreExecute runs
     * first on the UI thread, sendUpdate runs in the background, and its String reaches
     * handleResponse on the UI thread.
     */
    class UpdateVehicleTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {

            // The cast works because execute receives the String[] built in onClick, and that same
            // array arrives here as params.
            return sendUpdate((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {

            handleResponse((String) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Not cancelable, so the user cannot dismiss it with back while the request is still
            // running; handleResponse is the only place that closes it.
            progressDialog = new ProgressDialog(EditVehicle.this);
            progressDialog.setMessage("please wait..");
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        /**
         * Posts a URL-encoded form of 19 name/value pairs and returns the response body as one
         * String. On any exception the trace is printed and the text read so far is returned,
         * usually the empty string, which handleResponse reports as no connection.
         */
        protected String sendUpdate(String... params) {
            String jsonResponse = "";

            HttpURLConnection urlConnection = null;
            HttpClient httpclient = null;
            BufferedReader reader = null;

            try {
                httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost("https://booking.example/api/book/update_my_vehicle.php");
                List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
                valuePairs.add(new BasicNameValuePair("id", vehicleId));
                valuePairs.add(new BasicNameValuePair("customer_id", customerId));
                valuePairs.add(new BasicNameValuePair("Registration_No", registrationNo));
                valuePairs.add(new BasicNameValuePair("GVW", grossWeight));
                valuePairs.add(new BasicNameValuePair("Vehicle_Description", vehicleDescription));
                valuePairs.add(new BasicNameValuePair("goods_vehicle_type", vehicleType));
                valuePairs.add(new BasicNameValuePair("Chassis_No", chassisNo));
                valuePairs.add(new BasicNameValuePair("Vehicle_Owner_Name", ownerName));
                valuePairs.add(new BasicNameValuePair("Owner_Phone", ownerPhone));
                valuePairs.add(new BasicNameValuePair("Owner_Aadhar", ownerAadhar));
                valuePairs.add(new BasicNameValuePair("Owner_Email", ownerEmail));
                valuePairs.add(new BasicNameValuePair("Owner_DL", ownerDrivingLicense));
                valuePairs.add(new BasicNameValuePair("Driver_Name", driverName));
                valuePairs.add(new BasicNameValuePair("Driver_Aadhar", driverAadhar));
                valuePairs.add(new BasicNameValuePair("Driver_Phone", driverPhone));
                valuePairs.add(new BasicNameValuePair("Driver_DL", driverLicense));
                valuePairs.add(new BasicNameValuePair("Driver_Email", driverEmail));
                valuePairs.add(new BasicNameValuePair("RSDS", rsdas));
                valuePairs.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
                httppost.setEntity(new UrlEncodedFormEntity(valuePairs));
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity httpentity = response.getEntity();
                InputStream is = httpentity.getContent();
                reader = new BufferedReader(new InputStreamReader(is));
                // Reset before reading so that an exception thrown before this point returns the
                // initial empty string.
                jsonResponse = "";

                String lines = null;
                // readLine drops line breaks, so the lines are joined without them; for example
                // "{\"status\":" then "1}" gives "{\"status\":1}", which still parses as JSON.
                while ((lines = reader.readLine()) != null) {
                    jsonResponse = jsonResponse + lines;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (httpclient != null) {
                    httpclient.getConnectionManager().shutdown();
                }
            }

            return jsonResponse;
        }

        /**
         * The progress dialog is dismissed before parsing, so it closes even when the body is not
         * valid JSON. In that case the user is told that the reply could not be read.
         */
        protected void handleResponse(String jsonResponse2) {
            // Called from onPostExecute with the String result that sendUpdate returned.
            super.onPostExecute(jsonResponse2);
            String jsonResponse = jsonResponse2;
            super.onPostExecute(jsonResponse2);
            progressDialog.dismiss();
            Log.e("jsonvalue", "null" + jsonResponse);

            try {
                // An empty body is what sendUpdate returns after a network failure, so that case
                // goes to the connection message instead of the parser.
                if (jsonResponse != null && jsonResponse.length() != 0) {
                    Log.i("jsonvalue", "" + jsonResponse);
                    JSONObject jsonObject = new JSONObject(jsonResponse);
                    // getInt throws JSONException when "status" is missing or not a number; the
                    // catch below turns that into the unreadable-reply toast.
                    int status = jsonObject.getInt("status");
                    // Only 1, 0 and 2 are handled; any other status closes the dialog and shows no
                    // message.
                    if (status == 1) {
                        showUpdateSuccessDialog();
                    } else if (status == 0) {
                        Toast.makeText(getApplicationContext(), "Internal error occured.", Toast.LENGTH_LONG).show();
                    } else if (status == 2) {
                        Toast.makeText(getApplicationContext(), "The email or password you entered is incorrect.!!!", Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Unable to read server response.", Toast.LENGTH_LONG).show();
            }

        }

    }

    /**
     * Asks the server for vehicle types with a Volley POST; Volley delivers the reply on the main
     * thread, so the shared list and the spinner can be changed directly in the listener.
     */
    private void loadVehicleList() {
        String url = "https://booking.example/api/book/vehiclelist.php";

        StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
                url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.e("Response", "null" + response);
                        try {
                            // A reply that is not a JSON object, or one with no "status", throws
                            // and is only printed, which leaves the spinner empty.
                            JSONObject jsonObject = new JSONObject(response);
                            int status = jsonObject.getInt("status");
                            // Any status other than 1 leaves the list empty and vehicleType
                            // unchanged.
                            if (status == 1) {
                                JSONArray jsonArray = jsonObject.getJSONArray("vehicle-list");
                                Log.e("record", "rec" + jsonArray);
                                // Stays -1 when no type matches, and then no selection is forced.
                                int selectedPosition = -1;
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject vehicleObject = jsonArray.getJSONObject(i);
                                    ListItem listItem = new ListItem();
                                    // getString throws when an entry has no "id" or
                                    // "vehicle_type"; the catch then drops the rest, but the items
                                    // already added stay in the list.
                                    String id = vehicleObject.getString("id");
                                    String vehicleName = vehicleObject.getString("vehicle_type");
                                    listItem.setTitle(id);
                                    listItem.setSubtitle(vehicleName);
                                    vehicleList.add(listItem);
                                    // The match is made while vehicleType still holds the intent's
                                    // value, because the listener fires only after setSelection;
                                    // the first match wins, so for types Truck, Trailer, Truck and
                                    // an incoming Truck the position is 0.
                                    if (selectedPosition < 0 && vehicleName.equals(vehicleType)) {
                                        // The list starts empty, so size minus one equals the loop
                                        // index; for example, the third item added gives size 3
                                        // and position 2.
                                        selectedPosition = vehicleList.size() - 1;
                                    }
                                }
                                // Refresh first so the spinner knows the new item count before
                                // setSelection picks a position.
                                vehicleAdapter.notifyDataSetChanged();
                                if (selectedPosition >= 0) {
                                    vehicleTypeSpinner.setSelection(selectedPosition);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are only logged; the form stays usable with an empty spinner and the
                // intent's vehicle type.
                Log.e("Error.Response", error.toString());
            }
        }) {

            // Volley sends these values as the POST form body; the key is the only parameter.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params1 = new HashMap<String, String>();
                params1.put("key", "YOUR_API_KEY");
                return params1;
            }

        };
        // Adding request to request queue
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0f));
        // The request, given a 12500 ms timeout with no retries just above, is queued through
        // AppController's shared request queue.
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }
    /**
     * Shown only for status 1; it cannot be cancelled, so Ok is the only way out, and it opens
     * MainActivity and closes this screen.
     */
    private void showUpdateSuccessDialog() {


        android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(
                this);
        // set dialog message
        alertDialogBuilder
                .setMessage("Your Vehicle Detail Updated Sucessfully.")
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // if this button is clicked, close
                        // current activity
                        Intent intentLogin = new Intent(getApplicationContext(),
                                MainActivity.class);
                        startActivity(intentLogin);
                      // Goes through the overridden finish, which also closes any popup that is
                      // still showing.
                      finish();

                    }
                });


        // create alert dialog
        android.support.v7.app.AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setTitle("Confirmation");
        // show it
        alertDialog.show();
    }
}
