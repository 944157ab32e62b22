/*
 * Collects a vehicle's registration, owner and driver details from a form and posts them as a
 * URL-encoded form to a server endpoint, together with the customer id from the local database and
 * the vehicle type chosen in a spinner. onCreate binds the inputs, reads the customer id and
 * starts a Volley request that fills the spinner from a server vehicle list; selecting an entry
 * stores that entry's subtitle as the vehicle type. Pressing submit copies every input into string
 * fields and starts InsertVehicleTask, which shows a blocking dialog, posts in the background and
 * then reads the JSON "status" on the UI thread to show a success dialog or a toast. A menu popup
 * lets the user pick and save a default view, then jumps to a matching screen.
 */
package com.selmevo;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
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
 * The activity is its own click listener, so onCreate can register it on the submit button and
 * onClick tells views apart by identity.
 */
public class AddNewVehicle extends AppCompatActivity implements View.OnClickListener {

    /**
     * Created by showViewPopup and set back to null in finish; the popup's back link and its
     * outside-touch interceptor dismiss it through this field.
     */
    PopupWindow viewPopup;
    /**
     * Set only by the spinner's selection listener, so it stays null until the spinner reports a
     * selection; it is sent as goods_vehicle_type.
     */
    String  vehicleType;
    /**
     * Shared with vehicleAdapter: loadVehicleList appends to it and the spinner listener indexes
     * into it by position, so both must keep referring to this same list.
     */
    private List<ListItem> vehicleList;
    private StateAdapter2 vehicleAdapter;
    /**
     * These strings hold a snapshot of the form, taken in onClick just before the insert task
     * starts and read by sendVehicleData on the background thread.
     */
    String registrationNo;
    String grossWeight;
    String chassisNo;
    String ownerName;
    String ownerPhone;
    String ownerAadhar;
    String ownerEmail;
    String ownerDrivingLicense;
    String driverName;
    String driverAadhar;
    String driverPhone;
    String driverEmail;
    String driverLicense;
    String rsdasNo;
    String vehicleDescriptionText;

    EditText vehicleNoInput,grossWeightInput,chassisNoInput,ownerNameInput,ownerPhoneInput,ownerAadharInput,ownerEmailInput;
    EditText ownerLicenseInput,driverNameInput,driverAadharInput,driverPhoneInput,driverLicenseInput,driverEmailInput,driverRsdasInput;
    EditText  vehicleDescriptionInput;
    Spinner vehicleTypeSpinner;
    Button submitButton;
    /**
     * customerId is read once in onCreate and reused by each submission; viewTitle holds the
     * stored default-view title, or the prompt text when none is saved.
     */
    String customerId, viewTitle;
    /**
     * Created in onPreExecute and dismissed in handleResponse, so the two calls must stay paired.
     */
    ProgressDialog progressDialog;

    @Override
    public void onClick(View view) {

        // Only the submit button is registered with this listener, so any other view falls through
        // without effect.
        if(view==submitButton){
            registrationNo=vehicleNoInput.getText().toString();
            grossWeight=grossWeightInput.getText().toString();
            vehicleDescriptionText=vehicleDescriptionInput.getText().toString();
            chassisNo=chassisNoInput.getText().toString();
            ownerName=ownerNameInput.getText().toString();
            ownerPhone=ownerPhoneInput.getText().toString();
            ownerAadhar=ownerAadharInput.getText().toString();
            ownerEmail=ownerEmailInput.getText().toString();
            rsdasNo=driverRsdasInput.getText().toString();
            ownerDrivingLicense=ownerLicenseInput.getText().toString();
            driverName=driverNameInput.getText().toString();
            driverAadhar=driverAadharInput.getText().toString();
            driverPhone=driverPhoneInput.getText().toString();
            driverLicense=driverLicenseInput.getText().toString();
            driverEmail=driverEmailInput.getText().toString();

            // The single empty-string argument only travels through doInBackground as params;
            // sendVehicleData takes all its data from the fields set above.
            new AddNewVehicle.InsertVehicleTask().execute(new String[]{""});
            }
    }

    /**
     * Inner class, so it reads the activity's fields directly: onPreExecute shows the dialog on
     * the UI thread, doInBackground posts off the UI thread, and onPostExecute passes the body
     * back to handleResponse on the UI thread.
     */
    class InsertVehicleTask  extends AsyncTask {


        @Override
        protected Object doInBackground(Object[] objects) {
            // The varargs array is the String[] built in onClick, so this cast holds.
            String[] datas = (String[]) objects;
            return  sendVehicleData(datas);
        }

        @Override
        protected void onPostExecute(Object o) {
            // sendVehicleData returns its accumulated string even after an exception, so the
            // result is a String, empty when nothing was read.
            handleResponse((String)  o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(AddNewVehicle.this);
            progressDialog.setMessage("please wait..");
            // Not cancelable, so the form stays blocked until handleResponse dismisses the dialog.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        /**
         * Builds seventeen named fields plus the key, posts them and joins the response body's
         * lines; any exception is printed, and whatever was read up to that point, possibly an
         * empty string, is returned.
         */
        protected String sendVehicleData(String... params) {
            HttpURLConnection urlConnection=null;
            String actualResponse="";
            HttpClient classClient = null;
            InputStream inputStream = null;
            try{

                classClient = new DefaultHttpClient();
                // The request goes out through Apache HttpClient rather than the Volley queue used
                // by loadVehicleList.
                HttpPost httpPost = new HttpPost("http://freight.example/api/book/insert_my_vehicle.php");
                List<NameValuePair> nameValuePairs = new ArrayList <NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("customer_id", customerId));
                nameValuePairs.add(new BasicNameValuePair("Registration_No", registrationNo));
                nameValuePairs.add(new BasicNameValuePair("GVW", grossWeight));
                nameValuePairs.add(new BasicNameValuePair("Vehicle_Description", vehicleDescriptionText));
                nameValuePairs.add(new BasicNameValuePair("goods_vehicle_type", vehicleType));
                nameValuePairs.add(new BasicNameValuePair("Chassis_No", chassisNo));
                nameValuePairs.add(new BasicNameValuePair("Vehicle_Owner_Name", ownerName));
                nameValuePairs.add(new BasicNameValuePair("Owner_Phone", ownerPhone));
                nameValuePairs.add(new BasicNameValuePair("Owner_Aadhar", ownerAadhar));
                nameValuePairs.add(new BasicNameValuePair("Owner_Email", ownerEmail));
                nameValuePairs.add(new BasicNameValuePair("Owner_DL", ownerDrivingLicense));
                nameValuePairs.add(new BasicNameValuePair("Driver_Name", driverName));
                nameValuePairs.add(new BasicNameValuePair("Driver_Aadhar", driverAadhar));
                nameValuePairs.add(new BasicNameValuePair("Driver_Phone",driverPhone));
                nameValuePairs.add(new BasicNameValuePair("Driver_DL", driverLicense));
                nameValuePairs.add(new BasicNameValuePair("Driver_Email",driverEmail));
                nameValuePairs.add(new BasicNameValuePair("RSDS",rsdasNo));
                // logged before the key is added so the key stays out of the log
                Log.e("sendvalue","val"+nameValuePairs.size());
                nameValuePairs.add(new BasicNameValuePair("key","API_KEY_PLACEHOLDER"));
                // UrlEncodedFormEntity encodes the pairs as an application/x-www-form-urlencoded
                // body.
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                HttpResponse response = classClient.execute(httpPost);
                HttpEntity entity = response.getEntity();


                inputStream = entity.getContent();
                // InputStreamReader without a charset decodes with the platform default charset.
                BufferedReader rd = new BufferedReader(
                        new InputStreamReader(inputStream));
                String line = "";
                while ((line = rd.readLine()) != null) {
                    // readLine strips line terminators, so the lines are joined with no separator;
                    // for example, lines "{" and "\"status\":1}" become {"status":1}.
                    actualResponse += line;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                if(urlConnection!=null) {
                    urlConnection.disconnect();
                }
                if(inputStream!=null) {
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if(classClient!=null) {
                    // Shutting down the connection manager releases the client's connections on
                    // both the success path and the exception path.
                    classClient.getConnectionManager().shutdown();
                }
            }
            return actualResponse;

        }
    
        /**
         * Runs on the UI thread: dismisses the dialog, treats an empty body as no connectivity,
         * and otherwise maps status 1 to the success dialog and 0 or 2 to a toast; any other
         * status shows nothing.
         */
        protected void handleResponse(String jsonResponse) {
            super.onPostExecute(jsonResponse);
            super.onPostExecute(jsonResponse);
            progressDialog.dismiss();
            Log.e("jsonvalue","null"+jsonResponse);

            // An empty string is what sendVehicleData returns when the request failed before any
            // body was read, so that case gets the connectivity toast.
            if(jsonResponse != null && jsonResponse.length()!=0) {
                try {
                    Log.i("jsonvalue", "" + jsonResponse);

                    JSONObject jsonObj = new JSONObject(jsonResponse);
                    // getInt throws JSONException when "status" is missing or not numeric, which
                    // lands in the catch below.
                    int statusOfResponse =jsonObj.getInt("status");

                    if (statusOfResponse == 1) {
                        showSuccessDialog();
                    }
                    else if (statusOfResponse == 0){
                        Toast toast=Toast.makeText(getApplicationContext(),"Internal error occured.",Toast.LENGTH_LONG);
                        toast.show();

                    }
                    else if(statusOfResponse==2){
                        Toast toast=Toast.makeText(getApplicationContext(),"The email or password you entered is incorrect.!!!",Toast.LENGTH_LONG);
                        toast.show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // This toast covers both a malformed body and a missing or non-numeric status.
                    Toast toast=Toast.makeText(getApplicationContext(),"Unable to read server response.",Toast.LENGTH_LONG);
                    toast.show();
                }
            }else{
                Toast toast=Toast.makeText(getApplicationContext(),"No Internet Connection",Toast.LENGTH_LONG);
                toast.show();

            }

    }

    }

    /**
     * The dialog is not cancelable, so Ok is its only exit; Ok opens DriverBID and finishes this
     * activity, so back does not return to the submitted form.
     */
    private void showSuccessDialog() {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AddNewVehicle.this);
        alertDialogBuilder.setMessage("Your Vehicle  Added Sucessfully.").setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Intent intent=new Intent(getApplicationContext(),DriverBID.class);
                startActivity(intent);
                finish();


            }
        });

        final AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.setTitle("Confirmation");

        alertDialog.show();

    }
    /**
     * Builds a full-screen popup holding a spinner of default views; choosing any entry other than
     * the prompt saves it through saveTitle, and each of those entries opens another screen.
     */
    private void showViewPopup() {
        try {

            // The first entry is the prompt; its text must match the literal checked in
            // onItemSelected for it to be ignored.
            String[] resource = {"Select your default view", "Corporate", "Individual", "Fleet owner", "Transporter",
                    "C&F/Importer-Exporter", "Used Trucks,Spares,Eqp"};
            LayoutInflater layoutInflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
            View popup =  layoutInflater.inflate(R.layout.selectview, null);
            final Spinner spinner = (Spinner) popup.findViewById(R.id.SpnPopup);
            TextView back= (TextView) popup.findViewById(R.id.backto);


            ArrayAdapter adp1 = new ArrayAdapter(this, R.layout.spin_item, R.id.text1, resource);
            spinner.setAdapter(adp1);
            // A Spinner reports its initial position on layout, which is the prompt at index 0, so
            // that first call neither saves anything nor navigates.
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    // getChildAt(0) is the view showing the current selection and can be null
                    // before layout, hence the null check.
                    TextView v = (TextView) arg0.getChildAt(0);
                    if (v != null) {
                        v.setTextColor(Color.WHITE);
                    }

                    // A new helper is created on every selection rather than once for the popup.
                    final AppDatabaseHelper databaseHelper=new AppDatabaseHelper(getApplicationContext());

                    String name = spinner.getSelectedItem().toString();


                    if (!name.equals("Select your default view")) {

                        databaseHelper.saveTitle(name);

                    }

                    if(name.equals("Used Trucks,Spares,Eqp")){

                        // This branch opens Enquiry with position 2 and keeps the current activity
                        // alive; the other destinations clear the stack down to their target and
                        // finish this activity.
                        Intent intent=new Intent(getApplicationContext(), Enquiry.class).putExtra("position", 2);
                        startActivity(intent);
                    }

                    if(name.equals("Transporter")){

                        Intent intent=new Intent(getApplicationContext(), MainActivity.class);
                        // With FLAG_ACTIVITY_CLEAR_TOP, if MainActivity is already in the task,
                        // the activities above it are closed instead of a new copy being stacked
                        // on top.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                    if(name.equals("Corporate")){
                        Intent intent=new Intent(getApplicationContext(), MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                    if(name.equals("Individual")){

                        Intent intent=new Intent(getApplicationContext(), MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }

                    if(name.equals("Fleet owner")){

                        Intent intent=new Intent(getApplicationContext(), DriverAvailabilty.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                        }
                    if(name.equals("C&F/Importer-Exporter")){
                        Intent intent=new Intent(getApplicationContext(), Ocean_Schedule.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });


            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    viewPopup.dismiss();

                }

            });


            viewPopup = new PopupWindow(popup, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // Focusable so the spinner and back link receive input; together with
            // outside-touchable, touches outside the popup arrive as ACTION_OUTSIDE at the
            // interceptor below.
            viewPopup.setFocusable(true);
            viewPopup.update();
            viewPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            viewPopup.setOutsideTouchable(true);
            viewPopup.setTouchInterceptor(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    // An outside touch dismisses the popup and consumes the event; every other
                    // event returns false so the popup's own views handle it.
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        viewPopup.dismiss();
                        return true;
                    }
                    return false;
                }
            });
            // MATCH_PARENT in both directions plus a centered position with zero offsets makes the
            // popup cover the window.
            viewPopup.showAtLocation(popup, Gravity.CENTER, 0, 0);

        } catch (Exception e) {
            // Any failure while inflating or wiring the popup is only printed, and no popup is
            // shown.
            e.printStackTrace();
        }
    }

    // a popup that exists is closed before finishing
    @Override
    public void finish() {
        if (viewPopup != null) {
            if (viewPopup.isShowing()) {
                viewPopup.dismiss();
            }
            // Clearing the field means a later finish call skips this block.
            viewPopup = null;
        }
        super.finish();

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driveradd_vehicle);


       Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        vehicleNoInput = (EditText) findViewById(R.id.vehicleno);
        grossWeightInput = (EditText) findViewById(R.id.grossveh_weight);
        chassisNoInput = (EditText) findViewById(R.id.chassis_no);
        ownerNameInput = (EditText) findViewById(R.id.vehicleownername);
        ownerPhoneInput = (EditText) findViewById(R.id.owner_phone);
        ownerAadharInput = (EditText) findViewById(R.id.owneradhar);
        ownerEmailInput = (EditText) findViewById(R.id.owner_email);
        ownerLicenseInput= (EditText) findViewById(R.id.owner_driving_lic_no);
        driverNameInput = (EditText) findViewById(R.id.driver_name);
        driverAadharInput = (EditText) findViewById(R.id.driver_adhar);
        driverPhoneInput = (EditText) findViewById(R.id.driver_mobile);
        driverLicenseInput= (EditText) findViewById(R.id.driver_lic_no);
        driverEmailInput= (EditText) findViewById(R.id.driver_email);
        driverRsdasInput=(EditText) findViewById(R.id.driver_rsdasno);
        vehicleDescriptionInput=(EditText) findViewById(R.id.vehicle_description);
        vehicleTypeSpinner = (Spinner) findViewById(R.id.vehicle_type);
        submitButton = (Button) findViewById(R.id.submit);
        submitButton.setOnClickListener(this);

        vehicleList = new ArrayList<>();
        vehicleAdapter = new StateAdapter2(AddNewVehicle.this,vehicleList);

        vehicleAdapter = new StateAdapter2(this, vehicleList);
        vehicleTypeSpinner.setAdapter(vehicleAdapter);

        final AppDatabaseHelper databaseHelper=new AppDatabaseHelper(this);
        boolean yes_title=databaseHelper.hasTitle();
        HashMap<String,String > user=new HashMap<>();
        user=databaseHelper.getUserDetail();
        // The id comes from the stored user record; if that record has no "id" entry, customerId
        // is null and is sent as customer_id.
        customerId = user.get("id");

        // Both branches set the same toolbar title; only the value of viewTitle differs.
        if(yes_title) {

            HashMap<String,String > title=new HashMap<>();
            title=databaseHelper.getTitle();
            viewTitle = title.get("title");
            Log.e("title_name_db","null"+viewTitle);
            toolbar.setTitle("Add Vehicle");
        }
        else{
            toolbar.setTitle("Add Vehicle");
            viewTitle = "Select your default view";


        }

        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only after setSupportActionBar, so this call
        // must come after it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the overridden finish, so an open popup is closed first.
                finish();
            }
        });


        vehicleTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                TextView v = (TextView) arg0.getChildAt(0);
                if (v != null) {
                    v.setTextColor(Color.WHITE);
                }

                // arg2 is the selected position, which indexes vehicleList directly because the
                // adapter is backed by that list; position 0, for example, takes the first
                // record's vehicle_type, so the type name, not the record id, is what gets posted.
                vehicleType = vehicleList.get(arg2).getSubtitle();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });


        loadVehicleList();
    }

    /**
     * Posts the key as a form field and, when status is 1, appends one ListItem per record (title
     * from "id", subtitle from "vehicle_type") without clearing the list first; other statuses,
     * parse errors and network errors are only logged.
     */
    private void loadVehicleList() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://freight.example/api/book/vehiclelist.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Response","null"+response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("status") == 1) {
                                JSONArray recordArray = jsonObject.getJSONArray("vehicle-list");
                                Log.e("record","rec"+recordArray);
                                for (int i = 0; i < recordArray.length(); i++) {
                                    JSONObject recordData = recordArray.getJSONObject(i);

                                    ListItem item = new ListItem();
                                    item.setTitle(recordData.getString("id"));
                                    item.setSubtitle(recordData.getString("vehicle_type"));

                                    vehicleList.add(item);
                                }

                                // A single notify after the loop refreshes the spinner once for
                                // the whole batch.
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
                        Log.e("Error.Response", error.toString());
                    }
                }
        ) {
            // Volley calls getParams to build the POST body, so the key travels as a form field.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("key", "API_KEY_PLACEHOLDER");
                return params;
            }
        };

        // A 12500 ms timeout with 0 retries and a backoff multiplier of 0, so a slow response
        // fails once and is never resent.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500,
                0,
                0.0F));

        // Goes through the application-wide queue, which tags the request with AppController.TAG.
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.view_search, menu);

        MenuItem findItem = menu.findItem(R.id.View_as);
        // The shared menu is reused on this screen with its View_as entry hidden.
        findItem.setVisible(false);

        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        // Search opens on top of this screen without finishing it; ids not handled here go to the
        // default handling.
        if(id==R.id.action_search){
            Intent intent=new Intent(getApplicationContext(),Search.class);
            startActivity(intent);
            return true;
        }else if (id==R.id.View_as){

            showViewPopup();
            return true;
        }

        return super.onOptionsItemSelected(item);

    }
}
