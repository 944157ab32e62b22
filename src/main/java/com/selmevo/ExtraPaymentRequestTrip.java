/*
 * Shows eight extra-charge fields for one enquiry, fills them from a server, keeps a running
 * total, and lets non-customers post changed values back. onCreate wires the views and reads the
 * user id from the local database and the enquiry id and customer flag from the launching intent.
 * It then sets read-only or editable mode and calls loadExtraPaymentRequest. Each field's text
 * watcher recomputes the total through calculateTotal, so values written by the load response also
 * refresh it. submitUpdate posts all eight fields and, on status 1, returns the total to the
 * caller with RESULT_OK and closes; both requests reuse the progressDialog field, each replacing
 * it with a new dialog.
 */
package com.selmevo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.selmevo.model.AppDatabaseHelper;
import com.loaddial.selmevo.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtraPaymentRequestTrip extends AppCompatActivity {
    TextView updateButton;
    EditText surchargeField;
    EditText hamaliField;
    EditText mamulField;
    EditText doorColliField;
    EditText doorChField;
    EditText riskChField;
    EditText stChField;
    EditText otherExpField;
    EditText totalChargeField;
    TextView cancelButton;
    TextView closeButton;
    Toolbar toolbar;
    /**
     * Holds the dialog of whichever request started last; each response and error listener
     * dismisses the instance stored here at that moment.
     */
    ProgressDialog progressDialog;
    String userId;
    /**
     * True puts the screen in read-only mode, with only the close button shown.
     */
    boolean isCustomer;
    /**
     * Sent as enq_id with both requests.
     */
    String enquiryId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extra_payment_request_trip);
        surchargeField=(EditText) findViewById(R.id.Surcharge);
        hamaliField=(EditText) findViewById(R.id.Hamali);
        mamulField=(EditText)findViewById(R.id.Mamul);
        doorColliField=(EditText)findViewById(R.id.DoorColli);
        doorChField=(EditText)findViewById(R.id.DoorCh);
        riskChField=(EditText)findViewById(R.id.RiskCh);
        stChField=(EditText)findViewById(R.id.stch);
        otherExpField=(EditText)findViewById(R.id.otherexp);
        totalChargeField=(EditText)findViewById(R.id.totalcharge);
        cancelButton=(TextView) findViewById(R.id.cancel11);
        updateButton=(TextView)findViewById(R.id.UpdateReq1);
        closeButton=(TextView)findViewById(R.id.close);
        toolbar=(Toolbar)findViewById(R.id.toolbar);
        // Assumes the launching intent carries extras; the key is spelled isCustmer and must match
        // what the caller puts.
        isCustomer=getIntent().getExtras().getBoolean("isCustmer");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The user id under key id in the stored user details is sent as userid with both
        // requests.
        AppDatabaseHelper db=new AppDatabaseHelper(ExtraPaymentRequestTrip.this);
        HashMap<String, String> user = new HashMap<>();
        user =  db.getUserDetail();
        userId = user.get("id");
        enquiryId = getIntent().getStringExtra("enq_id");
        // Customer mode disables every charge field and hides update and cancel; no click listener
        // is ever set on updateButton in this branch, so submitUpdate cannot run.
        if (isCustomer) {
            surchargeField.setEnabled(false);
            hamaliField.setEnabled(false);
            mamulField.setEnabled(false);
            doorColliField.setEnabled(false);
            doorChField.setEnabled(false);
            riskChField.setEnabled(false);
            stChField.setEnabled(false);
            otherExpField.setEnabled(false);
            cancelButton.setEnabled(true);
            updateButton.setEnabled(true);
            updateButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            closeButton.setVisibility(View.VISIBLE);
            updateButton.setTextColor(getResources().getColor(R.color.black));
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

        } else {
            // Staff mode: fields editable, update and cancel shown, close hidden, and update wired
            // to submitUpdate.
            surchargeField.setEnabled(true);
            hamaliField.setEnabled(true);
            mamulField.setEnabled(true);
            doorColliField.setEnabled(true);
            doorChField.setEnabled(true);
            riskChField.setEnabled(true);
            stChField.setEnabled(true);
            otherExpField.setEnabled(true);
            cancelButton.setEnabled(true);
            updateButton.setEnabled(true);
            updateButton.setText("Update");
            updateButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.GONE);
            updateButton.setTextColor(getResources().getColor(R.color.black));
            updateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitUpdate();
                }
            });
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Extra Payment Request");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The request is asynchronous, so its response arrives after onCreate has attached the
        // watchers below, and each setText in the response triggers a recompute.
        loadExtraPaymentRequest();
        // All eight watchers do the same thing: on any edit they rebuild the whole total from
        // every field, not just the one that changed.
        surchargeField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // While the load response fills fields one by one, this runs with the later fields
                // still holding their old text; the response then overwrites the total at the end.
                totalChargeField.setText(calculateTotal());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        hamaliField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                totalChargeField.setText(calculateTotal());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mamulField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                totalChargeField.setText(calculateTotal());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        doorColliField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                totalChargeField.setText(calculateTotal());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        doorChField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                totalChargeField.setText(calculateTotal());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        riskChField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                totalChargeField.setText(calculateTotal());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        stChField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                totalChargeField.setText(calculateTotal());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        otherExpField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                totalChargeField.setText(calculateTotal());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Sums the integer values of the eight charge fields and returns the sum as a decimal string.
     * An empty field is skipped by the length check, so it counts as zero. Example: surcharge 100,
     * hamali 50 and the rest empty give "150". Text that is not a plain integer, such as 12.5 or a
     * lone minus sign, makes Integer.parseInt throw NumberFormatException, which this method does
     * not catch. The total field itself is not read, so editing it has no effect here.
     */
    private String calculateTotal(){
        int total = 0;
        if (surchargeField.getText().toString() != "" && surchargeField.getText().length() > 0) {
            total = total + Integer.parseInt(surchargeField.getText().toString());
        }
        if (hamaliField.getText().toString() != "" && hamaliField.getText().length() > 0) {
            total = total + Integer.parseInt(hamaliField.getText().toString());
        }
        if (mamulField.getText().toString() != "" && mamulField.getText().length() > 0) {
            total = total + Integer.parseInt(mamulField.getText().toString());
        }
        if (doorColliField.getText().toString() != "" && doorColliField.getText().length() > 0) {
            total = total + Integer.parseInt(doorColliField.getText().toString());
        }
        if (doorChField.getText().toString() != "" && doorChField.getText().length() > 0) {
            total = total + Integer.parseInt(doorChField.getText().toString());
        }
        if (riskChField.getText().toString() != "" && riskChField.getText().length() > 0) {
            total = total + Integer.parseInt(riskChField.getText().toString());
        }
        if (stChField.getText().toString() != "" && stChField.getText().length() > 0) {
            total = total + Integer.parseInt(stChField.getText().toString());
        }
        if (otherExpField.getText().toString() != "" && otherExpField.getText().length() > 0) {
            total = total + Integer.parseInt(otherExpField.getText().toString());
        }

        return Integer.toString(total);
    }

    /**
     * Shows a non-cancelable dialog and posts the user id, enquiry id and all eight charge fields;
     * the dialog is dismissed on both the success and error paths.
     */
    private void submitUpdate() {
        progressDialog=new ProgressDialog(ExtraPaymentRequestTrip.this);
        progressDialog.setMessage("please wait..");
        progressDialog.setCancelable(false);
        progressDialog.show();
        String URL ="https://api.freight.example/api/customer/update_ExtraPaymentRequest.php?key=YOUR_API_KEY";
        // 1 = POST
        StringRequest jsonReq = new StringRequest(1, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String Response) {
                        progressDialog.dismiss();
                        Log.e("Response",Response);
                        try {

                            // A body that is not JSON, or lacks an integer status, throws
                            // JSONException and is only logged, leaving the screen open.
                            JSONObject object = new JSONObject(Response);
                            int status = object.getInt("status");
                            // On success the caller gets the total field's current text under
                            // totalAmount along with RESULT_OK.
                            if(status == 1) {
                                Toast.makeText(ExtraPaymentRequestTrip.this, "Data Changed Successfully", Toast.LENGTH_SHORT).show();
                                Intent data = new Intent();
                                data.putExtra("totalAmount", totalChargeField.getText().toString());
                                setResult(Activity.RESULT_OK, data);
                                finish();
                            }else if(status == 0){
                                Toast.makeText(ExtraPaymentRequestTrip.this, "Try After Some Time", Toast.LENGTH_SHORT).show();
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                            Log.e("Error.Response", e.toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError Volleyerror) {
                // A network or timeout failure only dismisses the dialog; the user gets no message
                // and the screen stays open.
                progressDialog.dismiss();
            }
        }
        ){
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> params = new HashMap<String, String>();
                params.put("userid",userId);
                // Concatenation turns a missing enquiry id into the text null instead of failing.
                params.put("enq_id",""+enquiryId);
                params.put("surcharge",surchargeField.getText().toString());
                params.put("hamali",hamaliField.getText().toString());
                params.put("mamul",mamulField.getText().toString());
                // The risk charge field travels under the key rich_ch; the load response is read
                // back with the same key.
                params.put("rich_ch",riskChField.getText().toString());
                params.put("door_colli",doorColliField.getText().toString());
                params.put("door_ch",doorChField.getText().toString());
                params.put("st_ch",stChField.getText().toString());
                params.put("other_exp",otherExpField.getText().toString());
                Log.e("params","null"+params.toString());
                return params;
            }
        };

        // 12.5 second timeout with zero retries, so the backoff multiplier has no effect and a
        // slow server goes straight to the error listener.
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(12500,
                0,
                0.0F));
        AppController.getInstance().addToRequestQueue(jsonReq);
    }

    /**
     * Posts only the user id and enquiry id; on status 1 it fills the eight charge fields from the
     * data object and sets the total.
     */
    private void loadExtraPaymentRequest() {
        progressDialog=new ProgressDialog(ExtraPaymentRequestTrip.this);
        progressDialog.setMessage("please wait..");
        progressDialog.setCancelable(false);
        progressDialog.show();
        String URL ="https://api.freight.example/api/customer/view_ExtraPaymentRequest.php?key=YOUR_API_KEY";
        // 1 = POST
        StringRequest jsonReq = new StringRequest(1, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String Response) {
                        progressDialog.dismiss();
                        Log.e("Response",Response);
                        try {
                            JSONObject object = new JSONObject(Response);
                            int status = object.getInt("status");
                            if(status == 1) {
                                try{
                                    // Any failure in this block, such as a missing key or a value
                                    // Float.parseFloat rejects, is only printed; fields set before
                                    // the failure keep their new values and no toast appears.
                                    JSONObject dataObject =  object.getJSONObject("data");
                                    surchargeField.setText(dataObject.getString("surcharge"));
                                    mamulField.setText(dataObject.getString("mamul"));
                                    hamaliField.setText(dataObject.getString("hamali"));
                                    riskChField.setText(dataObject.getString("rich_ch"));
                                    doorColliField.setText(dataObject.getString("door_colli"));
                                    doorChField.setText(dataObject.getString("door_ch"));
                                    stChField.setText(dataObject.getString("st_ch"));
                                    otherExpField.setText(dataObject.getString("other_exp"));
                                    // Sums as floats, so decimal values from the server parse here
                                    // although calculateTotal would reject them.
                                    float firstSum = Float.parseFloat(dataObject.getString("surcharge"))
                                            + Float.parseFloat(dataObject.getString("mamul"))
                                            + Float.parseFloat(dataObject.getString("hamali"))
                                            + Float.parseFloat(dataObject.getString("rich_ch"))
                                            + Float.parseFloat(dataObject.getString("door_colli"))
                                            + Float.parseFloat(dataObject.getString("door_ch"))
                                            + Float.parseFloat(dataObject.getString("st_ch"));
                                    float sumTotal = firstSum + Float.parseFloat(dataObject.getString("other_exp"));
                                    // The cast truncates toward zero: 100.5 + 50.75 with the rest
                                    // 0 gives 151.25, shown as 151. This replaces the totals the
                                    // watchers computed while the fields were being set.
                                    totalChargeField.setText(""+(int)sumTotal);
                                    Toast.makeText(ExtraPaymentRequestTrip.this, "Data Changed Successfully", Toast.LENGTH_SHORT).show();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                            }else if(status == 0){
                                // Statuses other than 1 and 0 leave the fields as laid out and
                                // show nothing.
                                Toast.makeText(ExtraPaymentRequestTrip.this, "Try After Some Time", Toast.LENGTH_SHORT).show();
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                            Log.e("Error.Response", e.toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError Volleyerror) {
                // On failure the fields stay as laid out and no message is shown.
                progressDialog.dismiss();
            }
        }
        ){
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> params = new HashMap<String, String>();
                params.put("userid",userId);
                params.put("enq_id",""+enquiryId);
                Log.e("params","null"+params.toString());
                return params;
            }
        };

        jsonReq.setRetryPolicy(new DefaultRetryPolicy(12500,
                0,
                0.0F));
        AppController.getInstance().addToRequestQueue(jsonReq);
    }
}
