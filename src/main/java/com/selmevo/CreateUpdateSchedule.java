/*
 * Collects a vessel schedule from a form and posts it to a remote service. On create, the activity
 * binds its inputs, fills the vessel-type and service spinners from fixed arrays, and fires two
 * Volley requests that fill a country list and a port list, each shared by two spinners. Spinner
 * listeners copy the chosen codes into fields, and a submit click copies the text inputs into more
 * fields and starts SubmitScheduleTask. That task reads all those fields on a background thread,
 * posts them as a form, and reports the parsed status back on the UI thread. A destroyed flag
 * stops a late result from touching the screen after onDestroy.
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
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.selmevo.adapter.CountryAdapter;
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
 * Acts as its own click listener. Only the submit button is registered with it, so onClick treats
 * every click as a submit.
 */
public class CreateUpdateSchedule extends AppCompatActivity implements View.OnClickListener{

    /**
     * Read only in onClick, which copies their text into the String fields below before the task
     * starts.
     */
    EditText oceanVesselInput,secondVesselInput,thirdVesselInput,
            shippingLineInput,oceanVoyageInput,frequencyInput,
            etaArrivalInput,etdInput,etaTwoInput,transitTimeInput,remarksInput;
    /**
     * arrivingCompanySpinner is backed by countryAdapter, and its choice sets arrivingCountryCode.
     */
    Spinner serviceSpinner,vesselTypeSpinner,arrivingCompanySpinner,arrivingPortSpinner,
    destinationCountrySpinner,destinationPortSpinner;
    Button submitButton;
    /**
     * Created anew by each task run in onPreExecute. It is dismissed in onPostExecute, or in
     * onDestroy if the activity goes away first.
     */
    ProgressDialog progressDialog;
    /**
     * Set in onDestroy and checked by onPostExecute, so a request that finishes after the activity
     * is gone shows no dialog or toast.
     */
    private boolean destroyed;
    /**
     * Index 0 is a prompt. The vessel-type listener maps the other ten labels to the codes "1" to
     * "10" by exact text match, so a label edited here without the matching change in the listener
     * gets no code.
     */
    private String[] vesselTypes = {"Vessel Type", "Container Vessel (20'/40'/45')", "Bulk Vessels", "Breakbulk Vessels",
            "Ro-Ro Vessels", "Multi-Purpose Vessels", "Tanker Vessels",
            "Crude Carriers (VLCC)", "Crude Carriers (ULCC)", "LNG Carriers",
            "Reefer Vessel"};
    /**
     * The service listener sends the label text itself, so the prompt at index 0 is sent as the
     * service if it stays selected.
     */
    private String[] serviceTypes = {"Service Type", "Linear", "Tramper", "Feeder"};

    /**
     * Written on the UI thread by onClick and the spinner listeners, then read by postSchedule on
     * a background thread. A code that was never set stays null. For example, vesselTypeCode stays
     * null while the prompt row is still selected.
     */
    String oceanVesselName,secondVesselName,thirdVesselName,shippingLine,oceanVoyageNo,frequency,serviceType,
    expectedArrivalTime,expectedDepartureTime,etaArrivalTime, transitTime,remarks,vesselTypeCode,arrivingCountryCode,arrivingPortCode,
    destinationCountryCode,destinationPortCode;

    /**
     * Backs both country spinners through countryAdapter. There is no placeholder row, so a
     * spinner position indexes this list directly.
     */
    private List<com.selmevo.model.Country> countryList;
    private CountryAdapter countryAdapter;
    /**
     * Backs both port spinners through the one portAdapter. After a successful load, index 0 holds
     * a "Select Port" placeholder.
     */
    private ArrayList<com.selmevo.model.Port> portList;
    private  com.selmevo.adapter.PortAdapter portAdapter;

    /**
     * Posts the key as a form field. On status 1 it appends each {id, name} row to countryList and
     * notifies the adapter, which is already attached to both country spinners. Any other status
     * or a parse error only logs. The list is not cleared, so it is filled only by the single call
     * in onCreate.
     */
    private void loadCountries() {
        String url = "https://api.example/api/customer/portcountry.php";

        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                Log.e("countryResponse", "null" +s);
                try {
                    // getInt throws JSONException when "status" is missing, and the catch below
                    // swallows it.
                    JSONObject obj = new JSONObject(s);
                    int status = obj.getInt("status");

                    if (status == 1) {
                        JSONArray arr = obj.getJSONArray("list");
                        Log.e("record", "rec" + arr);

                        // getString throws if a row lacks "id" or "name". In that case the rows
                        // added before it stay in the list, but notifyDataSetChanged is skipped.
                        for (int i = 0; i < arr.length(); i++) {

                            JSONObject c = arr.getJSONObject(i);

                            com.selmevo.model.Country bf = new com.selmevo.model.Country();
                            bf.setId(c.getString("id"));
                            bf.setName(c.getString("name"));

                            countryList.add(bf);

                        }
                        // Needed because the adapter was attached while the list was still empty.
                        countryAdapter.notifyDataSetChanged();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("Error.Response", volleyError.toString());

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("key", "YOUR_API_KEY");
                return params;
            }
        };

        // Keeps the response out of Volley's cache, so each call goes to the server.
        strReq.setShouldCache(false);

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq);

    }

    /**
     * Clears first so the list holds only this response, with the placeholder at index 0. The port
     * spinners get their adapter only after a status-1 response. Until then they have no adapter,
     * their listeners never fire, and arrivingPortCode and destinationPortCode stay null.
     */
    private void loadPorts() {
        portList.clear();

        String url = "https://api.example/api/customer/getportname.php";

        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                Log.e("Response", "null" + s);
                try {
                    JSONObject obj = new JSONObject(s);
                    int status = obj.getInt("status");

                    if (status == 1) {
                        JSONArray arr = obj.getJSONArray("list");
                        Log.e("record", "rec" + arr);
                        // Inserted before the rows, so JSON row i lands at position i + 1. For
                        // example, three ports give a list of size 4 with the placeholder at
                        // position 0. Only the name is set on the placeholder.
                        com.selmevo.model.Port bg = new com.selmevo.model.Port();
                        bg.setName("Select Port");
                        portList.add(0,bg);
                        for (int i = 0; i < arr.length(); i++) {

                            JSONObject c = arr.getJSONObject(i);

                            com.selmevo.model.Port bf = new com.selmevo.model.Port();
                            bf.setId(c.getString("id"));
                            bf.setName(c.getString("port_name"));

                            portList.add(bf);

                        }
                        // Both spinners share one adapter and one list, so they always offer the
                        // same ports.
                        arrivingPortSpinner.setAdapter(portAdapter);

                        destinationPortSpinner.setAdapter(portAdapter);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("Error.Response", volleyError.toString());

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("key", "YOUR_API_KEY");

                return params;
            }
        };
        // A 12500 ms timeout with 0 retries and a backoff multiplier of 0 means exactly one
        // attempt.
        strReq.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0f));

        AppController.getInstance().addToRequestQueue(strReq);
    }
    /**
     * A raw AsyncTask. onPreExecute and onPostExecute run on the UI thread, and doInBackground
     * runs postSchedule off it.
     */
    class SubmitScheduleTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Not cancellable, so the back key cannot close it while the request runs.
            progressDialog=new ProgressDialog(CreateUpdateSchedule.this);
            progressDialog.setMessage("please wait..");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        /**
         * Ignores its sendValue arguments and builds the form from the activity's fields. It
         * returns the response body with its lines joined, or "" if an exception is caught before
         * any line is read.
         */
        protected String postSchedule(String... sendValue) {

            String url = "https://api.example/api/customer/insert_shedule.php";
            String result = "";
            HttpURLConnection connection = null;
            HttpClient client = null;
            try {
                client = new DefaultHttpClient(); //HTTP Client
                //plug in the url to the request object using POST method

                HttpPost httppost = new HttpPost(url); //HTTP Post
                // The pair names are the form field names the server reads. The values are the
                // fields that onClick and the spinner listeners filled.
                List<NameValuePair> sendvalue = new ArrayList<NameValuePair>();

                sendvalue.add(new BasicNameValuePair("oceanVesselName", oceanVesselName));
                sendvalue.add(new BasicNameValuePair("oceanVoyageNo", oceanVoyageNo));
                sendvalue.add(new BasicNameValuePair("selectVSSLTYP", vesselTypeCode));
                sendvalue.add(new BasicNameValuePair("2ndVesselName", secondVesselName));
                sendvalue.add(new BasicNameValuePair("3rdVesselName", thirdVesselName));
                sendvalue.add(new BasicNameValuePair("frequency", frequency));
                sendvalue.add(new BasicNameValuePair("shippingLine", shippingLine));
                sendvalue.add(new BasicNameValuePair("service", serviceType));
                sendvalue.add(new BasicNameValuePair("selectArrPrtCntry", arrivingCountryCode));
                sendvalue.add(new BasicNameValuePair("selectArrPrt", arrivingPortCode));
                sendvalue.add(new BasicNameValuePair("expectedTimeARRVL", expectedArrivalTime));
                sendvalue.add(new BasicNameValuePair("expectedTimeDPRT", expectedDepartureTime));
                sendvalue.add(new BasicNameValuePair("selectDestPrtCntry", destinationCountryCode));
                sendvalue.add(new BasicNameValuePair("selectDestPrt", destinationPortCode));
                sendvalue.add(new BasicNameValuePair("etaTimeARRRL", etaArrivalTime));
                sendvalue.add(new BasicNameValuePair("transitTime", transitTime));
                sendvalue.add(new BasicNameValuePair("remarks", remarks));

                // logged before the key is added so the key stays out of the log
                Log.e("sendvalue", "val" + sendvalue.toString());

                sendvalue.add(new BasicNameValuePair("key", "YOUR_API_KEY"));

                // The pairs are URL-encoded as UTF-8 into an application/x-www-form-urlencoded
                // body.
                httppost.setEntity(new UrlEncodedFormEntity(sendvalue, "UTF-8"));
                HttpResponse response = client.execute(httppost);
                HttpEntity httpentity = response.getEntity();

                //next steps are converting a content into String object

                InputStream in = httpentity.getContent();
                BufferedReader br = new BufferedReader(new InputStreamReader(in));


                // readLine drops line breaks, so a body of "{\n\"status\":1\n}" becomes
                // "{\"status\":1}", which still parses as JSON.
                String line = null;
                while ((line = br.readLine()) != null) {
                    result += line;
                }
                br.close();

            } catch (Exception e) {
                // The exception is only printed. result keeps whatever was read so far, which is
                // "" when the failure comes before the body.
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
                // Each call creates its own client, so shutting down its connection manager here
                // releases that client's connections whether or not the request succeeded.
                if (client != null) {
                    client.getConnectionManager().shutdown();
                }
            }

            //retuns a complete string of response got from server in the form of string
            return result;
        }
        /**
         * The cast succeeds because onClick passes an actual String[] as the varargs array.
         * Passing loose arguments to execute would give an Object[], and the cast would fail.
         */
        @Override
        protected Object doInBackground(Object[] objects) {
            return postSchedule((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object s) {


            // The progress dialog cannot be cancelled, so dismissing it here, or in onDestroy, is
            // the only way it closes.
            super.onPostExecute((String) s);
            // Returns before dismissing because onDestroy has already dismissed the dialog, and
            // the toasts and success dialog need a live activity.
            if (destroyed) {
                return;
            }
            progressDialog.dismiss();

            Log.e("jsonvalue", "null" + s);


            // postSchedule returns "" after any caught exception, such as a timeout or a DNS
            // failure, and also for an empty body. So every failure of that kind shows the
            // connection message.
            if (s != null && s.toString().length() != 0) {
                try {
                    Log.i("jsonvalue", "" + s);
                    JSONObject jObj = new JSONObject((String) s);
                    int status = jObj.getInt("status");

                    // Only status 1 and status 0 produce feedback. Any other status leaves the
                    // screen without a message; a body that is not JSON is reported as an error.
                    if (status == 1) {
                        // A status of 1 from the server is the only path that reaches the success
                        // dialog.
                        showSuccessDialog();
                    } else if(status==0){
                        Toast.makeText(getApplicationContext(),"Internal error occured.",Toast.LENGTH_LONG).show();
                    }
                } catch(JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),"Internal error occured.",Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getApplicationContext(),"No Internet Connection",Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Not cancellable, so the only way out is Ok, which finishes this activity and returns to the
     * screen below it.
     */
    private void showSuccessDialog() {

        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this);
        builder.setMessage("Your Detail Added Sucessfully.")
                .setCancelable(false)
                .setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();

                            }
                        });
        AlertDialog alert = builder.create();
        alert.setTitle("Confirmation");
        alert.show();
    }

    /**
     * Copies every text input into its field before starting the task, because postSchedule reads
     * the fields and not the views. Each click starts a new task, but the non-cancellable progress
     * dialog covers the screen while one runs.
     */
    @Override
    public void onClick(View v) {
        oceanVesselName=oceanVesselInput.getText().toString();
        oceanVoyageNo=oceanVoyageInput.getText().toString();
        secondVesselName=secondVesselInput.getText().toString();
        thirdVesselName=thirdVesselInput.getText().toString();
        frequency=frequencyInput.getText().toString();
        shippingLine=shippingLineInput.getText().toString();
        expectedArrivalTime=etaArrivalInput.getText().toString();
        expectedDepartureTime=etdInput.getText().toString();
        etaArrivalTime=etaTwoInput.getText().toString();
        transitTime=transitTimeInput.getText().toString();
        remarks=remarksInput.getText().toString();

        // The lone "" element is never read. Only the String[] type matters, for the cast in
        // doInBackground.
        new SubmitScheduleTask().execute(new String[]{""});
    }

    /**
     * The lists and adapters must exist before loadPorts and loadCountries run, because the
     * response callbacks use them. Volley delivers those callbacks on the main thread after
     * onCreate returns, so the listeners set later in this method are in place by then.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_update_schedule);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Create Update Schedule");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The navigation arrow finishes the activity directly instead of relying on the home-as-up
        // menu item.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        oceanVesselInput = (EditText)findViewById(R.id.Ocean_vessel_name);
        secondVesselInput = (EditText)findViewById(R.id.SecVesselName);
        thirdVesselInput = (EditText)findViewById(R.id.thirdVesselname);
        shippingLineInput = (EditText)findViewById(R.id.ShipingLine);
        oceanVoyageInput = (EditText)findViewById(R.id.OceanVoyageNumber);
        frequencyInput = (EditText)findViewById(R.id.Frequency);
        etaArrivalInput = (EditText)findViewById(R.id.ETAOne);
        etdInput = (EditText)findViewById(R.id.ETD);
        etaTwoInput = (EditText)findViewById(R.id.ETATwo);
        transitTimeInput = (EditText)findViewById(R.id.TransitTime);
        remarksInput = (EditText)findViewById(R.id.Remark);

        serviceSpinner = (Spinner)findViewById(R.id.Service);
        vesselTypeSpinner = (Spinner)findViewById(R.id.VesselType);
        arrivingCompanySpinner = (Spinner)findViewById(R.id.ArrivingPortCompany);
        arrivingPortSpinner = (Spinner)findViewById(R.id.ArrivingPort);
        destinationCountrySpinner = (Spinner)findViewById(R.id.DestinationPortCountry);
        destinationPortSpinner = (Spinner)findViewById(R.id.DestinationPort);
        submitButton = (Button)findViewById(R.id.submit);

        // The spin_item layout is inflated for each row, and each label is placed in its text1
        // view.
        ArrayAdapter<String> vesselTypeAdapter = new ArrayAdapter<String>(this,
                R.layout.spin_item, R.id.text1, vesselTypes);

        vesselTypeSpinner.setAdapter(vesselTypeAdapter);

        ArrayAdapter<String> serviceTypeAdapter = new ArrayAdapter<String>(this,
                R.layout.spin_item, R.id.text1, serviceTypes);
        serviceSpinner.setAdapter(serviceTypeAdapter);

        countryList = new ArrayList<com.selmevo.model.Country>();
        countryAdapter = new CountryAdapter(this, countryList);
        portList =  new ArrayList<com.selmevo.model.Port>();
        portAdapter =  new com.selmevo.adapter.PortAdapter(this,portList);
        submitButton.setOnClickListener(this);

        // Attached while countryList is still empty. loadCountries fills the list later and calls
        // notifyDataSetChanged.
        arrivingCompanySpinner.setAdapter(countryAdapter);
        destinationCountrySpinner.setAdapter(countryAdapter);

        loadPorts();
        loadCountries();
        vesselTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Child 0 is the view shown in the closed spinner. It can be null before layout,
                // hence the guard. This listener and the five below it color that text white.
                TextView selectedText = (TextView) parent
                        .getChildAt(0);
                if (selectedText != null) {
                    selectedText.setTextColor(Color.WHITE);

                }
                // The checks are separate ifs on the label text, and at most one matches. The
                // prompt "Vessel Type" matches none, so choosing it leaves vesselTypeCode at its
                // previous value. For example, picking "Tanker Vessels" sets "6".
                if (vesselTypeSpinner.getSelectedItem().toString()
                    .equals("Container Vessel (20'/40'/45')")) {
                    vesselTypeCode = "1";
                }
                if (vesselTypeSpinner.getSelectedItem().toString()
                        .equals("Bulk Vessels")) {
                    vesselTypeCode = "2";
                }
                if (vesselTypeSpinner.getSelectedItem().toString()
                        .equals("Breakbulk Vessels")) {
                    vesselTypeCode = "3";
                }
                if (vesselTypeSpinner.getSelectedItem().toString()
                        .equals("Ro-Ro Vessels")) {
                    vesselTypeCode = "4";
                }
                if (vesselTypeSpinner.getSelectedItem().toString()
                        .equals("Multi-Purpose Vessels")) {
                    vesselTypeCode = "5";
                }
                if (vesselTypeSpinner.getSelectedItem().toString()
                        .equals("Tanker Vessels")) {
                    vesselTypeCode = "6";
                }
                if (vesselTypeSpinner.getSelectedItem().toString()
                        .equals("Crude Carriers (VLCC)")) {
                    vesselTypeCode = "7";
                }
                if (vesselTypeSpinner.getSelectedItem().toString()
                        .equals("Crude Carriers (ULCC)")) {
                    vesselTypeCode = "8";
                }
                if (vesselTypeSpinner.getSelectedItem().toString()
                        .equals("LNG Carriers")) {
                    vesselTypeCode = "9";
                }
                if (vesselTypeSpinner.getSelectedItem().toString()
                        .equals("Reefer Vessel")) {
                    vesselTypeCode = "10";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        serviceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView selectedText = (TextView) parent
                        .getChildAt(0);
                if (selectedText != null) {
                    selectedText.setTextColor(Color.WHITE);

                }
                // The label text is sent as is. For example, choosing "Feeder" sends "Feeder".
                serviceType=serviceSpinner.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        arrivingPortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView selectedText = (TextView) parent
                        .getChildAt(0);

                // The position indexes portList directly, so position 0 yields the placeholder's
                // id.
                arrivingPortCode = portList.get(position).getId();
                if (selectedText != null) {
                    selectedText.setTextColor(Color.WHITE);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        destinationPortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView selectedText = (TextView) parent
                        .getChildAt(0);

                // Reads the same portList as the arriving-port spinner, since both share one
                // adapter.
                destinationPortCode = portList.get(position).getId();
                if (selectedText != null) {
                    selectedText.setTextColor(Color.WHITE);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        arrivingCompanySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView selectedText = (TextView) parent
                        .getChildAt(0);

                // The position indexes countryList directly, because the country list has no
                // placeholder row.
                arrivingCountryCode = countryList.get(position).getId();
                if (selectedText != null) {
                    selectedText.setTextColor(Color.WHITE);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        destinationCountrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView selectedText = (TextView) parent
                        .getChildAt(0);

                // Shares countryList and countryAdapter with the arriving-country spinner.
                destinationCountryCode = countryList.get(position).getId();
                if (selectedText != null) {
                    selectedText.setTextColor(Color.WHITE);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Sets the flag before dismissing, so a task that completes afterwards returns early in
     * onPostExecute.
     */
    @Override
    protected void onDestroy() {
        destroyed = true;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Reuses a shared menu resource and hides its View_as item on this screen.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.view_search, menu);
        menu.findItem(R.id.View_as).setVisible(false);
        return true;
    }
    /**
     * Search opens the Search activity. View_as is consumed with true even though it is hidden.
     * Every other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.action_search) {

            Intent go_calendar=new Intent(getApplicationContext(),Search.class);
            startActivity(go_calendar);
        }
        else if(id !=R.id.View_as){
            return super.onOptionsItemSelected(item);
        }

        return true;
    }
}
