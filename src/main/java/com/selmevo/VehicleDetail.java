/*
 * Shows and edits the vehicle, driver and goods details of one booking record passed in the
 * starting Intent. onCreate reads the user id from the local session store and the record and type
 * from the Intent extras, sets which inputs are editable from the record's active flag, then calls
 * loadVehicleDetail, whose POST response fills the inputs and re-applies the same editable split.
 * The submit button copies the inputs into String fields that saveVehicleDetail's getParams reads,
 * then posts them and closes the screen once a response arrives. The goods location box gets
 * suggestions through PlacesAdapter, whose filter calls the static searchPlaces on a worker
 * thread.
 */
package com.selmevo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.selmevo.model.AppDatabaseHelper;
import com.selmevo.model.BookingRecord;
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

/**
 * Requires the Intent extra "object" holding a BookingRecord, which onCreate reads straight away;
 * the "type_id" extra is optional and replaces the default enquiryType of "0" when present.
 */
public class VehicleDetail extends android.support.v7.app.AppCompatActivity{
    Toolbar toolbar;
    /**
     * The *Loaded fields hold the last server values from loadVehicleDetail. enquiryId comes from
     * the passed record and enquiryType from the "type_id" extra, and both are sent as enq_id and
     * enq_type by the load and the save request alike.
     */
    String vehicleLoaded,vehicleNoLoaded,rsdasLoaded,driverNameLoaded,driverNoLoaded,statusLoaded,dateLoaded,regId,enquiryId = "",enquiryType = "0",commentLoaded,customerId;
    EditText vehicleInput,vehicleNoInput,driverRsdasInput,driverNameInput,driverMobileInput,noOfPackageInput,goodsDescriptionInput;
    EditText trackerNoInput;
    Button submitButton;
    /**
     * packageCount and goodsDescription are shared by both requests: loadVehicleDetail sets them
     * from the server, then the submit handler overwrites them from the inputs before
     * saveVehicleDetail sends them.
     */
    String packageCount = "",goodsDescription = "",trackNoLoaded;
    ProgressDialog progressDialog;
    String userId;
    AppDatabaseHelper sessionManager;
    /**
     * Snapshots of the inputs taken when submit is pressed; saveVehicleDetail's getParams sends
     * these rather than the views, except for goods location and tracker number, which it reads
     * from the views directly.
     */
    String vehicle = "",vehicleNo = "",rsdas = "",driverName = "",driverNo = "",status = "",comment = "";
    BookingRecord enquiry;
    AutoCompleteTextView goodsLocationInput;
    /**
     * selectedLocation holds the last tapped suggestion; the save request reads the location box
     * text instead, so typing after a tap is what gets sent.
     */
    String goodsLocation = "", selectedLocation;
    private PlacesAdapter placesAdapter;

    // Queries the Places autocomplete service and returns the prediction descriptions.
    public static ArrayList<String> searchPlaces(String value)
    {
        // Declared outside the try so the finally block can disconnect it after a read failure as
        // well as after success.
        HttpURLConnection connection = null;
        StringBuilder stringBuilder = new StringBuilder();
        try
        {
            // The query text is URL-encoded so spaces and symbols reach the service as one input
            // parameter; the components parameter limits predictions to one country.
            String substring = "&input="+ URLEncoder.encode(value, "utf8");
            String PLACES_URL = "https://maps.googleapis.com/maps/api/place/autocomplete/json?key=YOUR_GOOGLE_API_KEY&components=country:in" + substring;
            URL url = new URL(PLACES_URL);
            connection = (HttpURLConnection) url.openConnection();
            // Reads the whole body in chunks of up to 1024 chars; the reader uses the platform
            // default charset since none is given.
            InputStreamReader in = new InputStreamReader(connection.getInputStream());
            int read;
            char[] buff = new char[1024];
            while ((read = in.read(buff)) != -1)
                stringBuilder.append(buff, 0, read);
        }
        catch (MalformedURLException e)
        {
            Log.e("Google", "Error processing Places API URL", e);
            // URL and network failures return null rather than an empty list; the adapter's filter
            // counts null as zero results.
            return (null);
        }
        catch (IOException e)
        {
            Log.e("Google", "Error connecting to Places API", e);
            return (null);
        }
        finally
        {
            if (connection != null)
                connection.disconnect();
        }
        // Stays null if the body is not valid JSON or lacks "predictions"; if an entry fails
        // mid-loop, the descriptions parsed before it are still returned.
        ArrayList<String> resultList = null;
        try
        {
            JSONObject jsonObjmain = new JSONObject(stringBuilder.toString());
            JSONArray jsonArray = jsonObjmain.getJSONArray("predictions");
            // Sized to the prediction count; each prediction adds its "description" string in
            // server order, so three predictions give a three-item list.
            resultList = new ArrayList<String>(jsonArray.length());
            for (int index = 0; index < jsonArray.length(); index++)
            {
                System.out.println(jsonArray.getJSONObject(index).getString("description"));
                System.out.println("============================================================");
                resultList.add(jsonArray.getJSONObject(index).getString("description"));
            }
        }
        catch (JSONException e)
        {
            Log.e("Google", "Cannot process JSON results", e);
        }
        return resultList;
    }

    /**
     * Adapter for the goods location box that keeps its own suggestions list instead of
     * ArrayAdapter's storage; getCount and getItem both read that list, so the base adapter's
     * items are never used.
     */
    class PlacesAdapter extends ArrayAdapter implements Filterable
    {
        private ArrayList<String> suggestions;
        public PlacesAdapter(Context ctx, int textViewId)
        {
            super(ctx, textViewId);
        }

        /**
         * Throws if suggestions is null or the index is out of range; getCount reports 0 while
         * suggestions is null, so a view sized by it asks for no positions then.
         */
        public String getItemText(int index)
        {
            return (suggestions.get(index));
        }

        @Override
        public int getCount() {
            return suggestions == null ? 0 : suggestions.size();
        }

        @Override
        public Filter getFilter()
        {
            // A new Filter is built on each call; Android runs performFiltering off the main
            // thread, which is why the blocking network call in searchPlaces can happen there.
            Filter myFilter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    final FilterResults filterResults = new FilterResults();
                    // A null constraint leaves values null and count 0, which publishResults turns
                    // into a null list and an invalidated adapter.
                    if (constraint != null) {

                        ArrayList<String> found = searchPlaces(constraint.toString());

                        filterResults.values = found;
                        filterResults.count = found == null ? 0 : found.size();
                    }
                    return (filterResults);
                }
                @Override
                protected void publishResults(CharSequence constraint,
                                              FilterResults results)
                {
                    // Runs on the main thread; replacing suggestions before notifying makes the
                    // dropdown re-read getCount and getItem. For example two predictions give
                    // count 2 and notifyDataSetChanged, while zero results call
                    // notifyDataSetInvalidated.
                    suggestions = results == null ? null : (ArrayList<String>) results.values;
                    if (results != null && results.count > 0)
                    { notifyDataSetChanged(); }
                    else
                    { notifyDataSetInvalidated(); }
                }
            };
            return (myFilter);
        }
        @Override
        public Object getItem(int position) {
            return (getItemText(position));
        }

    }


    /**
     * Fetches the saved details for enquiryId under a non-cancelable dialog that both callbacks
     * dismiss. On status 1 each response field goes into its *Loaded field and input, then the
     * editable split from onCreate is applied again. Status 0 shows a toast; other statuses and
     * JSON errors change nothing beyond logging.
     */
    private void loadVehicleDetail() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("please wait..");
        progressDialog.setCancelable(false);
        progressDialog.show();

        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://booking-api.example/api/customer/customer_vechile_view.php?key=YOUR_API_KEY", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                Log.e("Response", response);
                try {
                    JSONObject jObj = new JSONObject(response);
                    // getInt throws JSONException if "status" is missing, which lands in the catch
                    // with the inputs untouched.
                    int status = jObj.getInt("status");
                    if (status == 1) {
                        JSONObject secJObj=jObj.getJSONObject("response");
                        // All fields are read before any input is set, so one missing key leaves
                        // every input unchanged, though fields read before it, possibly including
                        // packageCount and goodsDescription, already hold the new values.
                        vehicleLoaded = secJObj.getString("vechile");
                        vehicleNoLoaded = secJObj.getString("vechile_no");
                        rsdasLoaded = secJObj.getString("rsdas");
                        driverNameLoaded = secJObj.getString("driver_name");
                        driverNoLoaded = secJObj.getString("driver_no");
                        statusLoaded = secJObj.getString("status");
                        dateLoaded = secJObj.getString("date");
                        regId = secJObj.getString("reg_id");
                        commentLoaded = secJObj.getString("comment");
                        customerId = secJObj.getString("customer_id");
                        packageCount = secJObj.getString("srNoofPackage");
                        goodsDescription = secJObj.getString("srDesofGoods");
                        trackNoLoaded = secJObj.getString("vehicletrackno");
                        goodsLocation = secJObj.getString("goods_location");

                        vehicleInput.setText(vehicleLoaded);
                        vehicleNoInput.setText(vehicleNoLoaded);
                        driverRsdasInput.setText(rsdasLoaded);
                        driverNameInput.setText(driverNameLoaded);
                        driverMobileInput.setText(driverNoLoaded);
                        commentInput.setText(commentLoaded);
                        statusInput.setText(statusLoaded);
                        noOfPackageInput.setText(packageCount);
                        goodsDescriptionInput.setText(goodsDescription);
                        trackerNoInput.setText(trackNoLoaded);
                        goodsLocationInput.setText(goodsLocation);


                        // Inactive records open the vehicle, driver and tracker inputs; active
                        // ones open status, goods, package count and location. The comment input
                        // is editable in both cases. This is the same enabled pattern onCreate
                        // applies, set again after the texts are filled.
                        if(!enquiry.isActive()){
                            vehicleInput.setEnabled(true);
                            vehicleNoInput.setEnabled(true);
                            driverRsdasInput.setEnabled(true);
                            driverNameInput.setEnabled(true);
                            driverMobileInput.setEnabled(true);
                            statusInput.setEnabled(false);
                            goodsDescriptionInput.setEnabled(false);
                            noOfPackageInput.setEnabled(false);
                            commentInput.setEnabled(true);
                            goodsLocationInput.setEnabled(false);
                            trackerNoInput.setEnabled(true);
                        }else{
                            vehicleInput.setEnabled(false);
                            vehicleNoInput.setEnabled(false);
                            driverRsdasInput.setEnabled(false);
                            driverNameInput.setEnabled(false);
                            driverMobileInput.setEnabled(false);
                            statusInput.setEnabled(true);
                            goodsDescriptionInput.setEnabled(true);
                            noOfPackageInput.setEnabled(true);
                            commentInput.setEnabled(true);
                            goodsLocationInput.setEnabled(true);
                            trackerNoInput.setEnabled(false);
                        }

                    }else if (status == 0) {
                        Toast.makeText(VehicleDetail.this, "Try After Some Time", Toast.LENGTH_SHORT).show();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("Error.Response", e.toString());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Network failures only close the dialog; the inputs keep whatever onCreate left
                // in them.
                progressDialog.dismiss();
            }
        }) {


            @Override
            protected Map<String, String> getParams() {
                // type is fixed at "2"; enq_id and enq_type come from fields set in onCreate,
                // which Volley reads when it sends the request.
                Map<String, String> params = new HashMap<>();
                params.put("userid",userId);
                params.put("enq_id",enquiryId);
                params.put("type","2");
                params.put("enq_type",enquiryType);
                Log.e("params", "null" + params.toString());
                return params;
            }

        };

// Adding request to request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(12500,
                0, 0f));
        // The retry policy set just above gives a 12.5 second timeout with zero retries and no
        // backoff, so a slow server produces one error callback rather than repeated posts.
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Posts the values the submit handler copied into the String fields, plus the current goods
     * location and tracker number text. The activity closes after any HTTP response, whatever its
     * status or JSON validity; on a Volley error the dialog closes but the screen stays open with
     * a toast, so the user can submit again.
     */
    private void saveVehicleDetail() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("please wait..");
        progressDialog.setCancelable(false);
        progressDialog.show();

        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://booking-api.example/api/customer/customer_vechile_save.php?key=YOUR_API_KEY", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                Log.e("Response", response);
                try {
                    JSONObject jObj = new JSONObject(response);
                    int status = jObj.getInt("status");
                    if (status == 1) {
                        Toast.makeText(VehicleDetail.this, "Data Save Successfully", Toast.LENGTH_SHORT).show();
                    }else if (status == 0) {
                        Toast.makeText(VehicleDetail.this, "Try After Some Time", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("Error.Response", e.toString());
                }

                // Placed after the try/catch so the screen closes even when the body is not JSON.
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                progressDialog.dismiss();
                // Shows Volley's own message when one exists and falls back to generic text when
                // the error or its message is null.
                if(error!=null && error.getMessage()!=null)
                {
                    Toast.makeText(getApplicationContext(),"error VOLLEY "+error.getMessage(),Toast.LENGTH_LONG).show();
                }
                else
                {
                    Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_LONG).show();
                }

            }
        }) {


            @Override
            protected Map<String, String> getParams() {
                // Keys use the server's spellings. status here is the activity's String field
                // copied from statusInput, not the int parsed in onResponse, which lives in a
                // separate anonymous class.
                Map<String, String> params = new HashMap<>();
                params.put("userid", userId);
                params.put("vechile", vehicle);
                params.put("vechile_no", vehicleNo);
                params.put("rsdas", rsdas);
                params.put("driver_name", driverName);
                params.put("driver_no", driverNo);
                params.put("status", status);
                params.put("enq_id",enquiryId);
                params.put("comment",comment);
                params.put("srNoofPackage",packageCount);
                params.put("srDesofGoods",goodsDescription);
                params.put("type","2");
                params.put("enq_type",enquiryType);
                // Read from the views at send time and trimmed, so a tapped suggestion or later
                // typing is sent without the submit handler copying it first.
                params.put("goods_location",goodsLocationInput.getText().toString().trim());
                params.put("vehicletrackno",trackerNoInput.getText().toString().trim());


                Log.e("params", "null" + params.keySet());
                return params;
            }

        };

// Adding request to request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(12500,
                0, 0f));
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Bound in onCreate like the other inputs; loadVehicleDetail fills and enables them, and the
     * submit handler reads them.
     */
    EditText commentInput,statusInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vehicle_info);
        // type_id replaces the default "0" only when the extra is present; without it enquiryType
        // stays "0" and onCreate takes the non-"1" branch below.
        enquiryType=getIntent().hasExtra("type_id") ? getIntent().getStringExtra("type_id") : enquiryType;
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        vehicleInput = (EditText) findViewById(R.id.vehicle);
        trackerNoInput= (EditText) findViewById(R.id.trackerno);
        vehicleNoInput = (EditText) findViewById(R.id.vehicleNumber);
        driverRsdasInput = (EditText) findViewById(R.id.driverRsdasNo);
        driverNameInput = (EditText) findViewById(R.id.driverName);
        driverMobileInput = (EditText) findViewById(R.id.driverMobile);
        commentInput = (EditText) findViewById(R.id.commentUser);
        goodsDescriptionInput = (EditText) findViewById(R.id.desofGoods);
        noOfPackageInput = (EditText) findViewById(R.id.noofPackage);
        statusInput = (EditText) findViewById(R.id.status);

        submitButton = (Button) findViewById(R.id.submit);
        goodsLocationInput= (AutoCompleteTextView) findViewById(R.id.goodsLocation);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Vehicle Detail");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });

        // The session store supplies the user id sent as userid by both requests.
        sessionManager = new AppDatabaseHelper(this);
        HashMap<String, String> user= new HashMap<String, String>();
        user=sessionManager.getUserDetail();
        userId=user.get("id");
        Intent intent=getIntent();
        if(intent.hasExtra("type_id")) {
            enquiryType = intent.getStringExtra("type_id");
        }

        placesAdapter = new PlacesAdapter(VehicleDetail.this,R.layout.list_item);
        // The adapter is detached while the initial text is set so that setText cannot start a
        // suggestions query, then reattached so typing does.
        goodsLocationInput.setAdapter(null);
        goodsLocationInput.setText(selectedLocation);
        goodsLocationInput.setAdapter(placesAdapter);
        goodsLocationInput.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // getItemAtPosition goes through PlacesAdapter.getItem, so this is the tapped
                // description string.
                selectedLocation = (String)parent.getItemAtPosition(position);
            }
        });
        // The "object" extra must be a BookingRecord; its getVehicleColor value is what both
        // requests send as enq_id.
        enquiry=(BookingRecord) intent.getSerializableExtra("object");
        enquiryId=enquiry.getVehicleColor();

        // Both branches give the same enabled pattern for an active or an inactive record and
        // differ only in backgrounds: type "1" makes the editable inputs transparent, while other
        // types make the disabled ones transparent. For example, an inactive record of type "1"
        // clears the vehicle and driver backgrounds, and of type "0" clears the status, goods and
        // package backgrounds.
        if(enquiryType.equalsIgnoreCase("1")) {

            if (enquiry.isActive()) {
                vehicleInput.setEnabled(false);
                vehicleNoInput.setEnabled(false);
                driverRsdasInput.setEnabled(false);
                driverNameInput.setEnabled(false);
                driverMobileInput.setEnabled(false);
                statusInput.setEnabled(true);
                goodsDescriptionInput.setEnabled(true);
                noOfPackageInput.setEnabled(true);
                commentInput.setEnabled(true);
                trackerNoInput.setEnabled(false);
                goodsLocationInput.setEnabled(true);
                statusInput.setBackgroundColor(Color.TRANSPARENT);
                goodsDescriptionInput.setBackgroundColor(Color.TRANSPARENT);
                noOfPackageInput.setBackgroundColor(Color.TRANSPARENT);
            } else {
                vehicleInput.setEnabled(true);
                vehicleNoInput.setEnabled(true);
                driverRsdasInput.setEnabled(true);
                driverNameInput.setEnabled(true);
                driverMobileInput.setEnabled(true);
                statusInput.setEnabled(false);
                goodsDescriptionInput.setEnabled(false);
                noOfPackageInput.setEnabled(false);
                commentInput.setEnabled(true);
                trackerNoInput.setEnabled(true);
                goodsLocationInput.setEnabled(false);
                vehicleInput.setBackgroundColor(Color.TRANSPARENT);
                vehicleNoInput.setBackgroundColor(Color.TRANSPARENT);
                driverRsdasInput.setBackgroundColor(Color.TRANSPARENT);
                driverNameInput.setBackgroundColor(Color.TRANSPARENT);
                driverMobileInput.setBackgroundColor(Color.TRANSPARENT);
            }


        }else {
            if (!enquiry.isActive()) {
                vehicleInput.setEnabled(true);
                vehicleNoInput.setEnabled(true);
                driverRsdasInput.setEnabled(true);
                driverNameInput.setEnabled(true);
                driverMobileInput.setEnabled(true);
                statusInput.setEnabled(false);
                goodsDescriptionInput.setEnabled(false);
                noOfPackageInput.setEnabled(false);
                commentInput.setEnabled(true);
                statusInput.setBackgroundColor(Color.TRANSPARENT);
                goodsDescriptionInput.setBackgroundColor(Color.TRANSPARENT);
                noOfPackageInput.setBackgroundColor(Color.TRANSPARENT);
                trackerNoInput.setEnabled(true);
                goodsLocationInput.setEnabled(false);

            } else {
                vehicleInput.setEnabled(false);
                vehicleNoInput.setEnabled(false);
                driverRsdasInput.setEnabled(false);
                driverNameInput.setEnabled(false);
                driverMobileInput.setEnabled(false);
                statusInput.setEnabled(true);
                goodsDescriptionInput.setEnabled(true);
                noOfPackageInput.setEnabled(true);
                commentInput.setEnabled(true);
                vehicleInput.setBackgroundColor(Color.TRANSPARENT);
                vehicleNoInput.setBackgroundColor(Color.TRANSPARENT);
                driverRsdasInput.setBackgroundColor(Color.TRANSPARENT);
                driverNameInput.setBackgroundColor(Color.TRANSPARENT);
                driverMobileInput.setBackgroundColor(Color.TRANSPARENT);
                trackerNoInput.setEnabled(false);
                goodsLocationInput.setEnabled(true);
            }
        }

        // Both branches make the same call, so details load whether or not the record is active.
        if(enquiry.isActive()) {
            loadVehicleDetail();

        }else{
            loadVehicleDetail();

        }


        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the inputs into the fields getParams reads; this has to happen before
                // saveVehicleDetail queues the request, because getParams reads the fields only
                // when the request is sent. Empty inputs go out as empty strings, since nothing is
                // checked here.
                vehicle=vehicleInput.getText().toString();
                vehicleNo=vehicleNoInput.getText().toString();
                rsdas=driverRsdasInput.getText().toString();
                driverName=driverNameInput.getText().toString();
                driverNo=driverMobileInput.getText().toString();
                status=statusInput.getText().toString();
                comment=commentInput.getText().toString();
                packageCount=noOfPackageInput.getText().toString();
                goodsDescription=goodsDescriptionInput.getText().toString();

                saveVehicleDetail();
            }
        });

    }

}
