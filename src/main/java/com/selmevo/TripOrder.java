/*
 * Shows one booking's trip screen and moves it through its stages using Volley POST calls: marking
 * goods loaded, marking the trip complete, saving feedback or extra-kilometre requests, reading
 * saved payment details, toggling a status and generating a receipt. onCreate reads the logged-in
 * user from AppDatabaseHelper and the BookingRecord passed under "object". It sets isCustomer from
 * enquiry.isActive(), enables or disables controls for that role, and then calls
 * loadPaymentDetails, whose later response can change those control states again. Switches and
 * buttons open confirm dialogs or call the request methods, and fields such as comment, rating,
 * kms and extraPayReqValue are filled just before the request that reads them. Successful status
 * updates, saves and receipts return to CustomerOrder after a one-second delay. Extra payments go
 * through Razorpay Checkout, and onPaymentSuccess then calls generateReceipt.
 */
package com.selmevo;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.selmevo.model.AppDatabaseHelper;
import com.selmevo.model.BookingRecord;
import com.selmevo.model.PreferenceStore;
import com.loaddial.selmevo.R;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PaymentResultListener so that the Checkout opened in startRazorpayPayment reports its
 * result back to this activity.
 */
public class TripOrder extends AppCompatActivity implements PaymentResultListener {
    Toolbar toolbar;
    String userId;
    AppDatabaseHelper session;
    /**
     * Booking passed in the intent. Its getters supply most request parameters, and its isActive,
     * isPaid and isConfirmed flags decide which controls are usable.
     */
    BookingRecord enquiry;
    /**
     * Holds the same getPickupCity() value as enqId. updateVehicleStatus sends this field, while
     * the other requests send enqId.
     */
    String enquiryId;
    ProgressDialog progressDialog;
    TextView boardedLabel;
    TextView tripCompleteLabel;
    Button submitButton;
    TextView paidReceiptLabel;
    TextView paidReceiptExtraLabel;
    /**
     * comment, kms and extraPaid are filled by click handlers and read later inside getParams, so
     * each must be set before its request is queued.
     */
    String comment;
    String kms;
    String extraPaid;
    String enqId;

    /**
     * Text form of the RatingBar value, taken from String.valueOf(float), so 3.5 stars is sent as
     * "3.5".
     */
    String rating;
    /**
     * Sent through orEmpty in savePaymentDetails, so while it is null it goes out as an empty
     * string.
     */
    String receiptStatus;
    String userEmail;
    String userMobile;
    String userName;
    /**
     * The server* fields copy the payment view response. They stay null until loadPaymentDetails
     * gets a status 1 reply.
     */
    String serverRating;
    String serverPaymentInstruction;
    String serverKms;
    String serverPaymentReq;
    String serverPaymentAcceptance;
    String serverExtraAmount;
    String serverDate;
    String serverRegId;
    String serverComment;
    String serverCustomerId;
    String serverReceiptStatus;


    SwitchCompat tripCompleteSwitch;
    SwitchCompat boardedSwitch;
    SwitchCompat extraPaymentEscrowSwitch;
    SwitchCompat extraPayAcceptSwitch;
    SwitchCompat canGenerateSwitch;

    RatingBar ratingBar;
    EditText commentField;
    EditText kmsField;
    EditText extraPayReqField;
    EditText extraAmountField;
    TextView extraPayReqCheck;
    Button generateBillButton;
    Button payButton;

     int pendingCount=0;
     /**
      * Set true only when a type 2 status update succeeds for a customer. The generate-bill
      * handler checks it when the booking's drop-address flag is not "1".
      */
     boolean tripCompleted=false ;
     QuotationPaymentHandler paymentState = new QuotationPaymentHandler();
     /**
      * The default is overwritten in onCreate from enquiry.isActive() before any listener is
      * attached, and almost every handler branches on it.
      */
     boolean isCustomer = true;

    /**
     * Posts a trip stage change for enquiryId. Type 1 marks goods loaded and type 2 marks the trip
     * complete, both called with status 1. A server status of 1 updates the switches for a
     * customer and then leaves the screen, while a network error unchecks the switch for that
     * type.
     */
    private void updateVehicleStatus(final int type,int status) {
        // The dialog is not cancelable, so the screen stays blocked until the response or error
        // listener dismisses it.
        final ProgressDialog dialog=new ProgressDialog(TripOrder.this);
        dialog.setMessage("please wait..");
        dialog.setCancelable(false);
        dialog.show();
        StringRequest stringRequest=new StringRequest(Request.Method.POST, "https://freight-api.example/api/customer/vehicle_status_update.php?key=YOUR_API_KEY", new Response.Listener<String>() {
            @Override public void onResponse(String response) {
                dialog.dismiss();
                Log.e("Response",response);
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    // This status is the server's result, held in a local that hides the method's
                    // status parameter. getParams still sends the parameter.
                    int status=jsonObject.getInt("status");
                    if(status==1)
                    {
                        // Type 1 unlocks the trip-complete switch and locks the loaded switch in
                        // the checked state.
                        if (type==1){
                            if (isCustomer){
                                Toast.makeText(TripOrder.this, "Trip Started", Toast.LENGTH_SHORT).show();
                                tripCompleteSwitch.setEnabled(true);
                                // The switch is already checked here, and the change listener
                                // fires only on a change, so the confirm dialog does not open a
                                // second time.
                                boardedSwitch.setChecked(true);
                                boardedSwitch.setEnabled(false);
                                boardedLabel.setVisibility(View.VISIBLE);
                            }
                        }else  {
                            if (isCustomer){
                                Toast.makeText(TripOrder.this, "Trip Completed", Toast.LENGTH_SHORT).show();
                                tripCompleteSwitch.setEnabled(false);
                                boardedSwitch.setChecked(true);
                                tripCompleteSwitch.setChecked(true);
                                boardedSwitch.setEnabled(false);
                                tripCompleted=true;
                                commentField.setEnabled(true);
                                ratingBar.setEnabled(true);
                                extraPaymentEscrowSwitch.setEnabled(true);
                                tripCompleteLabel.setVisibility(View.VISIBLE);
                                boardedLabel.setVisibility(View.VISIBLE);
                            }
                        }
                        // Runs for both roles once the server reports status 1. Any other status
                        // and a JSON parse failure leave the screen as it is, with no message.
                        returnToCustomerOrders();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                Toast.makeText(TripOrder.this, "Try After Some Time", Toast.LENGTH_SHORT).show();
                // Rolls the switch back. The listeners react only to a checked state, so
                // unchecking does not open a dialog.
                if (type==1) boardedSwitch.setChecked(false); else tripCompleteSwitch.setChecked(false);
            }
        }){
            @Override protected Map<String, String> getParams() {
                Map<String,String> params=new HashMap<>();
                params.put("enquiry_id",enquiryId);
                params.put("type",String.valueOf(type));
                params.put("status",String.valueOf(status));
                Log.e("veparams","null"+params.toString());
                return params;
            }
        };
        // Sets a 25 second timeout with zero retries, so a slow server produces one error instead
        // of a repeated POST.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(25000,0, 0.0f));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }
     /**
      * Opens the Checkout sheet for the typed extra amount. The outcome arrives later through
      * onPaymentSuccess or onPaymentError.
      */
     private void startRazorpayPayment(String amount) {
        Checkout checkout = new Checkout();
        // Stores is_payment_complete as false in PreferenceStore before the payment sheet opens.
        PreferenceStore.getInstance(this).saveBoolean("is_payment_complete", false);
        Double amt =new Double(amount);
        // Converts the amount to paise and rounds instead of truncating. For example, "249.99"
        // times 100 is 24998.999999999996 in double arithmetic, and Math.round gives 24999, where
        // a cast would give 24998.
        long amtt =Math.round(amt*100);
          // amount in the smallest currency unit
          amount=String.valueOf(amtt);
        try {
            // The options are parsed from a literal using org.json's lenient syntax, which accepts
            // unquoted keys and single-quoted values.
            JSONObject options = new JSONObject("{description: 'Extra Pay',image: 'https://rzp-m0obile.s3.amazonaws.com/images/rzp.png',currency: 'INR'}");
            Log.e("Json",options.toString());
            options.put("amount", amount);
            options.put("name", "" + userName);
            // The prefill object is built by string concatenation, so the email and mobile are
            // read as unquoted values by the same lenient parser.
            options.put("prefill", new JSONObject("{email:" + userEmail + ", contact:" + userMobile + "}"));

            checkout.open(this, options);

        } catch (Exception e) {
            Log.e("errrrr","buu"+e.toString());
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
     /**
      * Saves the trip feedback row. The customer submit calls it with type 2 after filling comment
      * and rating, and the other role calls it with type 1 after filling kms and extraPayReqValue.
      */
     private void savePaymentDetails(final int type) {
        // progressDialog is a shared field also used by changeCustomerStatus and
        // loadPaymentDetails. Each callback dismisses whichever dialog the field holds when the
        // callback runs.
        progressDialog=new ProgressDialog(this);
        progressDialog.setMessage("please wait..");
        progressDialog.setCancelable(false);
        progressDialog.show();
        StringRequest stringRequest=new StringRequest(Request.Method.POST, "https://freight-api.example/api/customer/vechile_payment_save.php?key=YOUR_API_KEY", new Response.Listener<String>() {
            @Override public void onResponse(String response) {
                progressDialog.dismiss();
                Log.e("Response",response);
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    int status=jsonObject.getInt("status");
                    if(status==1)
                    {
                        Toast.makeText(TripOrder.this, "Data Save Successfully", Toast.LENGTH_SHORT).show();
                        // Both branches lock the trip switches, comment, rating and escrow. The
                        // non-customer branch also locks the kms and payment request fields.
                        if(isCustomer)
                        {
                          tripCompleteSwitch.setEnabled(false);
                          tripCompleteSwitch.setChecked(true);
                          boardedSwitch.setChecked(true);
                          boardedSwitch.setEnabled(false);
                          commentField.setEnabled(false);
                          ratingBar.setEnabled(false);
                          extraPaymentEscrowSwitch.setEnabled(false);
                        } else
                        {
                         kmsField.setEnabled(false);
                         extraPayReqField.setEnabled(false);
                         tripCompleteSwitch.setEnabled(false);
                         tripCompleteSwitch.setChecked(true);
                         boardedSwitch.setChecked(true);
                         boardedSwitch.setEnabled(false);
                         commentField.setEnabled(false);
                         ratingBar.setEnabled(false);
                         extraPaymentEscrowSwitch.setEnabled(false);
                        }
                        returnToCustomerOrders();
                    } else if(status==0){
                        Toast.makeText(TripOrder.this, "Try After Some Time", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("Error.Response",e.toString());
                }
            }
        }, new Response.ErrorListener() {
            // A network error only dismisses the dialog, so the inputs stay editable and the user
            // can submit again.
            @Override public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
            }
        }){
            @Override protected Map<String, String> getParams() {
                Map<String,String> params=new HashMap<>();
                // orEmpty turns null and the text "null" into empty strings, so unset fields go
                // out as empty parameters. payment_instruction and payment_acceptance are always
                // sent as "YES".
                params.put("comment",  orEmpty(comment));
                params.put("rating", orEmpty(rating));
                params.put("payment_instruction","YES");
                params.put("kms", orEmpty(kms));
                params.put("payment_req", orEmpty(extraPayReqValue));
                params.put("payment_acceptance","YES");
                params.put("receipt_status", orEmpty(receiptStatus));
                params.put("enq_id", orEmpty(enqId));
                // Reads the amount field at send time rather than from a stored value.
                params.put("extra_amount",orEmpty(extraAmountField.getText().toString()));
                params.put("type",String.valueOf(type));
                Log.e("params","null"+params.toString());
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500,0, 0.0f));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Posts the user id and the booking's getDropLatitude() value as orderid. The only reaction to
     * the response is a toast.
     */
    private void changeCustomerStatus() {
        progressDialog=new ProgressDialog(this);
        progressDialog.setMessage("please wait..");
        progressDialog.setCancelable(false);
        progressDialog.show();
        StringRequest stringRequest=new StringRequest(Request.Method.POST, "https://freight-api.example/api/customer/customer_status_change.php?key=YOUR_API_KEY", new Response.Listener<String>() {
            @Override public void onResponse(String response) {
                progressDialog.dismiss();
                Log.e("Response",response);
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    int status=jsonObject.getInt("status");
                    if(status==1)
                    {
                        Toast.makeText(TripOrder.this, "Data Changed Successfully", Toast.LENGTH_SHORT).show();
                    } else if(status==0){
                        Toast.makeText(TripOrder.this, "Try After Some Time", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("Error.Response",e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
            }
        }){
            @Override protected Map<String, String> getParams() {
                Map<String,String> params=new HashMap<>();
                params.put("userid", userId);
                // orEmpty guards against a null getter, but userId on the line above is sent as it
                // is.
                params.put("orderid", orEmpty(enquiry.getDropLatitude()));
                Log.e("params","null"+params.toString());
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500,0, 0.0f));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Fetches the saved payment row for enqId and uses it to set which controls are enabled for
     * each role. It then copies comment, kms, payment request and extra amount into the text
     * fields.
     */
    private void loadPaymentDetails() {
        progressDialog=new ProgressDialog(this);
        progressDialog.setMessage("please wait..");
        progressDialog.setCancelable(false);
        progressDialog.show();
        StringRequest stringRequest=new StringRequest(Request.Method.POST, "https://freight-api.example/api/customer/customer_vehicle_payment_view.php?key=YOUR_API_KEY", new Response.Listener<String>() {
            @Override public void onResponse(String response) {
                progressDialog.dismiss();
                Log.e("Response",response);
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    int status=jsonObject.getInt("status");
                    if(status==1)
                    {
                        // getString throws when a key is absent. The catch below then leaves every
                        // control as onCreate set it.
                        JSONObject jsonObject1=jsonObject.getJSONObject("response");
                        // org.json's getString returns a JSON null as the text "null". That text
                        // counts as non-empty in the length checks below, and it is cleared only
                        // by orEmpty when the fields are filled.
                        serverRating = jsonObject1.getString("rating");
                        serverPaymentInstruction = jsonObject1.getString("payment_instruction");
                        serverKms = jsonObject1.getString("kms");
                        serverPaymentReq = jsonObject1.getString("payment_req");
                        serverPaymentAcceptance = jsonObject1.getString("payment_acceptance");
                        serverExtraAmount = jsonObject1.getString("extra_amount");
                        serverDate = jsonObject1.getString("date");
                        serverRegId = jsonObject1.getString("reg_id");
                        serverComment = jsonObject1.getString("comment");
                        serverCustomerId = jsonObject1.getString("customer_id");
                        serverReceiptStatus = jsonObject1.getString("receipt_status");

                        if(isCustomer)
                        {
                            // For a customer, any saved rating, comment or payment instruction
                            // means feedback was already submitted. All inputs are locked except
                            // the accept-extra-pay switch, generate bill and pay, so the customer
                            // can move on to payment.
                            if(serverRating.length()>0||serverComment.length()>0 ||serverPaymentInstruction.length()>0)
                            {
                                commentField.setEnabled(false);
                                kmsField.setEnabled(false);
                                extraPayReqField.setEnabled(false);
                                extraAmountField.setEnabled(false);
                                tripCompleteSwitch.setEnabled(false);
                                boardedSwitch.setEnabled(false);
                                extraPaymentEscrowSwitch.setEnabled(false);
                                extraPayAcceptSwitch.setEnabled(true);
                                ratingBar.setEnabled(false);
                                generateBillButton.setEnabled(true);
                                payButton.setEnabled(true);
                                commentField.setText("" + orEmpty(serverComment));
                            }
                        } else
                        {
                            // For the other role, saved kms or a saved payment request selects one
                            // of two paths: full lock if the booking is paid, or editable kms and
                            // request fields if it is not.
                            if(serverKms.length()>0||serverPaymentReq.length()>0)
                            {
                                // A paid booking leaves only the status switch enabled.
                                if(enquiry.isPaid())
                                {
                                    commentField.setEnabled(false);
                                    kmsField.setEnabled(false);
                                    extraPayReqField.setEnabled(false);
                                    extraAmountField.setEnabled(false);
                                    tripCompleteSwitch.setEnabled(false);
                                    boardedSwitch.setEnabled(false);
                                    extraPaymentEscrowSwitch.setEnabled(false);
                                    extraPayAcceptSwitch.setEnabled(false);
                                    ratingBar.setEnabled(false);
                                    generateBillButton.setEnabled(false);
                                    payButton.setEnabled(false);
                                    canGenerateSwitch.setEnabled(true);
                                }else
                                {
                                    commentField.setEnabled(false);
                                    kmsField.setEnabled(true);
                                    extraPayReqField.setEnabled(true);
                                    extraAmountField.setEnabled(false);
                                    tripCompleteSwitch.setEnabled(true);
                                    boardedSwitch.setEnabled(false);
                                    extraPaymentEscrowSwitch.setEnabled(false);
                                    extraPayAcceptSwitch.setEnabled(false);
                                    ratingBar.setEnabled(true);
                                    generateBillButton.setEnabled(true);
                                    payButton.setEnabled(false);
                                    canGenerateSwitch.setEnabled(true);
                                }
                            } else
                            {
                                commentField.setEnabled(false);
                                kmsField.setEnabled(true);
                                extraPayReqField.setEnabled(true);
                                extraAmountField.setEnabled(false);
                                tripCompleteSwitch.setEnabled(true);
                                boardedSwitch.setEnabled(false);
                                extraPaymentEscrowSwitch.setEnabled(false);
                                extraPayAcceptSwitch.setEnabled(false);
                                ratingBar.setEnabled(true);
                                generateBillButton.setEnabled(true);
                                canGenerateSwitch.setEnabled(true);
                                payButton.setEnabled(false);
                            }
                        }
                        // These fields are filled for both roles after the enabled states are set.
                        // A status 0 reply only shows a toast and leaves them untouched.
                        commentField.setText("" + orEmpty(serverComment));
                        kmsField.setText("" + orEmpty(serverKms));
                        extraPayReqField.setText("" + orEmpty(serverPaymentReq));
                        extraAmountField.setText("" + orEmpty(serverExtraAmount));
                    } else if(status==0){
                        Toast.makeText(TripOrder.this, "Try After Some Time", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("Error.Response",e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
            }
        }){
            @Override protected Map<String, String> getParams() {
                Map<String,String> params=new HashMap<>();
                params.put("enq_id", enqId);
                // The type parameter is always sent as "1", whatever the role.
                params.put("type", "1");
                Log.e("params","null"+params.toString());
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500,0, 0.0f));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Requests a receipt for this booking. The generate-bill handler calls it with extraPaid set
     * to "0", and onPaymentSuccess calls it with extraPaid set to the amount typed before payment.
     * Status 1 shows a toast and leaves the screen, while every other outcome only closes the
     * dialog.
     */
    private void generateReceipt() {
        final ProgressDialog dialog=new ProgressDialog(this);
        dialog.setMessage("please wait..");
        dialog.setCancelable(false);
        dialog.show();
        StringRequest stringRequest=new StringRequest(Request.Method.POST, "https://freight-api.example/api/customer/customer_vechile_payment_done.php?key=YOUR_API_KEY", new Response.Listener<String>() {
            @Override public void onResponse(String response) {
                dialog.dismiss();
                Log.e("Receipt Response",response);
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    int status=jsonObject.getInt("status");
                    if(status==1)
                    {
                        Toast.makeText(TripOrder.this, "Receipt Succssfully Generated Please check your mail ", Toast.LENGTH_LONG).show();
                        returnToCustomerOrders();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
            }
        }){
            @Override protected Map<String, String> getParams() {
                // Each key takes the BookingRecord getter shown, passed through orEmpty.
                // payment_date, no_pax and vehicle_no are always sent empty.
                Map<String,String> params=new HashMap<>();
                params.put("enq_id", orEmpty(enqId));
                params.put("userid", orEmpty(userId));
                params.put("useremail", orEmpty(userEmail));
                params.put("extra_paid", orEmpty(extraPaid));
                params.put("order_no", ""+orEmpty(enquiry.getDropLatitude()));
                params.put("receipt_name", ""+orEmpty(userName));
                params.put("enq_no", ""+orEmpty(enquiry.getBookingId()));
                params.put("booking_date", ""+orEmpty(enquiry.getFareAmount()));
                params.put("req_date", ""+orEmpty(enquiry.getCurrency()));
                params.put("payment_date", "");
                params.put("from", ""+orEmpty(enquiry.getDriverPhone()));
                params.put("to1", ""+orEmpty(enquiry.getDriverId()));
                params.put("no_pax", "");
                params.put("no_days", ""+orEmpty(enquiry.getNotes()));
                params.put("purpose", ""+orEmpty(enquiry.getDriverName()));
                params.put("vehicle", ""+orEmpty(enquiry.getVehicleType()));
                params.put("vehicle_no", "");

                Log.e("veparams","null"+params.toString());
                return params;
            }
        };
        // Uses a 25 second timeout with zero retries, the same as the status update.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(25000,0, 0.0f));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }
    /**
     * Set by the non-customer submit handler from the payment request field and read only in
     * savePaymentDetails' getParams.
     */
    String extraPayReqValue;

    /**
     * Maps null and the text "null" in any letter case to "". For example, "NULL" becomes "" and
     * "42" stays "42".
     */
    public String orEmpty(String data ){
         return ((data == null|| data.equalsIgnoreCase("null"))?"":data);
    }
    /**
     * Waits 1000 ms so the preceding toast can appear, then starts CustomerOrder.
     * FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing CustomerOrder in the task,
     * including this one.
     */
    public void returnToCustomerOrders(){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(TripOrder.this, CustomerOrder.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }, 1000);
    }
    /**
     * Setup order matters here. Views are bound, the role is chosen, stored trip stages are
     * restored onto the switches, and only after that are the change listeners attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trip_order_new);


        tripCompleteSwitch = (SwitchCompat) findViewById(R.id.tripComp);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        boardedSwitch = (SwitchCompat) findViewById(R.id.boarded);
        canGenerateSwitch = (SwitchCompat) findViewById(R.id.canGenerate);
        commentField  = (EditText) findViewById(R.id.commentFeedback);
        kmsField  = (EditText) findViewById(R.id.extraKms);
        extraPayReqField  = (EditText) findViewById(R.id.extraPayReq);
        extraPayReqCheck  = (TextView) findViewById(R.id.extraPayReqCheck);
        extraPayAcceptSwitch  = (SwitchCompat) findViewById(R.id.extraPayAccep);
        extraAmountField  = (EditText) findViewById(R.id.extraAmouPay);
        extraPaymentEscrowSwitch  = (SwitchCompat) findViewById(R.id.extraPaymentEscro);
        generateBillButton  = (Button) findViewById(R.id.generateBill);
        payButton   = (Button) findViewById(R.id.payButton);
        ratingBar   = (RatingBar)findViewById(R.id.rating);
        submitButton = (Button) findViewById(R.id.submitButtton);
        boardedLabel = (TextView) findViewById(R.id.boardedTV);
        tripCompleteLabel = (TextView) findViewById(R.id.tripCompTV);
        paidReceiptLabel = (TextView) findViewById(R.id.paidRe);
        paidReceiptExtraLabel = (TextView) findViewById(R.id.paidReExtra);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Trip Order");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        session=new AppDatabaseHelper(this);
        Map<String,String> userDetail=new HashMap<>();
        // The user map is read by the keys id, email, mobile and username. A missing key leaves
        // the matching field null.
        userDetail=session.getUserDetail();
        userId=userDetail.get("id");
        userEmail=userDetail.get("email");
        userMobile=userDetail.get("mobile");
        userName=userDetail.get("username");
        // The activity must be started with a BookingRecord under "object", because the lines that
        // follow call its getters straight away.
        enquiry= (BookingRecord) getIntent().getSerializableExtra("object");
        enqId = enquiry.getPickupCity();
        enquiryId=enquiry.getPickupCity();
        // Opens ExtraPaymentRequestTrip with enqId under two keys and the role under "isCustmer".
        extraPayReqCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getApplicationContext(),ExtraPaymentRequestTrip.class);
                intent.putExtra("EQ_ID",enqId);
                intent.putExtra("enq_id",enqId);
                intent.putExtra("isCustmer",isCustomer);
                startActivity(intent);
            }
        });

        // An active booking selects the customer role, with only the loaded switch and the bill
        // and pay buttons usable. Any other booking selects the other role, with only kms and the
        // payment request field usable.
        if(enquiry.isActive())
        {
            commentField.setEnabled(false);
            kmsField.setEnabled(false);
            extraPayReqField.setEnabled(false);
            extraAmountField.setEnabled(false);
            tripCompleteSwitch.setEnabled(false);
            boardedSwitch.setEnabled(true);
            extraPaymentEscrowSwitch.setEnabled(false);
            canGenerateSwitch.setEnabled(false);
            extraPayAcceptSwitch.setEnabled(false);
            ratingBar.setEnabled(false);
            generateBillButton.setEnabled(true);
            payButton.setEnabled(true);
            isCustomer=true;
        } else {
            commentField.setEnabled(false);
            kmsField.setEnabled(true);
            extraPayReqField.setEnabled(true);
            extraAmountField.setEnabled(false);
            tripCompleteSwitch.setEnabled(false);
            boardedSwitch.setEnabled(false);
            extraPaymentEscrowSwitch.setEnabled(false);
            extraPayAcceptSwitch.setEnabled(false);
            ratingBar.setEnabled(false);
            generateBillButton.setEnabled(false);
            canGenerateSwitch.setEnabled(false);
            payButton.setEnabled(false);
            isCustomer=false;
        }
        // For a paid booking, both roles get the paid labels, the amount field is hidden and the
        // status switch is disabled.
        if (enquiry.isPaid()){
            canGenerateSwitch.setEnabled(false);
            paidReceiptLabel.setVisibility(View.VISIBLE);
            paidReceiptExtraLabel.setVisibility(View.VISIBLE);
            extraAmountField.setVisibility(View.GONE);
        }
      // check payment already or not
      loadPaymentDetails();
      // A driver-rating value of "1" restores the loaded stage. For a customer, this checks and
      // locks the loaded switch and opens trip completion.
      if(enquiry.getDriverRating().equalsIgnoreCase("1"))
      {
          boardedLabel.setVisibility(View.VISIBLE);
       if(isCustomer)
       {
          // These setChecked calls run before the listeners are attached further down, so
          // restoring state does not open the confirm dialogs. Moving the listener setup above
          // this point would change that.
          boardedSwitch.setChecked(true);
          boardedSwitch.setEnabled(false);
          tripCompleteSwitch.setEnabled(true);
       }
      }
        // A drop-address value of "1" restores the completed stage. For a customer, this locks
        // both switches in the checked state and opens feedback and bill generation.
        if(enquiry.getDropAddress().equalsIgnoreCase("1"))
        {
            tripCompleteLabel.setVisibility(View.VISIBLE);
            boardedLabel.setVisibility(View.VISIBLE);
            if(isCustomer)
            {
                tripCompleteSwitch.setEnabled(false);
                boardedSwitch.setChecked(true);
                tripCompleteSwitch.setChecked(true);
                boardedSwitch.setEnabled(false);
                commentField.setEnabled(true);
                ratingBar.setEnabled(true);
                extraPaymentEscrowSwitch.setEnabled(true);
                generateBillButton.setEnabled(true);
            }
        }

        // Both checked and unchecked states post the same status change request. The new state
        // itself is not sent.
        canGenerateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b) {
                    changeCustomerStatus();
                } else
                    changeCustomerStatus();
            }
        });
        generateBillButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the booking is already stored as complete, only a customer can generate the
                // bill, and only once the booking is confirmed. The other role gets no response at
                // all.
                if(enquiry.getDropAddress().equalsIgnoreCase("1"))
                {
                    if (isCustomer){
                        if (enquiry.isConfirmed()){
                            // No extra payment is part of this receipt, so extraPaid is sent as
                            // "0".
                            extraPaid="0";
                            generateReceipt();

                        }else{
                            Toast.makeText(TripOrder.this, "Waiting for Vender Choice", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // Otherwise the trip must have been completed in this session through
                    // updateVehicleStatus(2, 1), which sets tripCompleted.
                    if (tripCompleted){

                        if (enquiry.isConfirmed()){
                            extraPaid="0";
                            generateReceipt();

                        }else{
                            Toast.makeText(TripOrder.this, "Waiting for Vender Choice", Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(TripOrder.this, "Please Complete Ride First", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
       payButton.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               // Payment requires the accept switch to be checked and a non-empty amount. The
               // amount text is kept in extraPaid so the receipt sent after a successful payment
               // includes it.
               if (extraPayAcceptSwitch.isChecked()){
                   extraPaid=extraAmountField.getText().toString();
                   if (extraPaid.length()>0) {
                       startRazorpayPayment(extraPaid);
                   }else
                   {
                       Toast.makeText(TripOrder.this, "Enter Amount First", Toast.LENGTH_SHORT).show();
                   }
               }else {
                   Toast.makeText(TripOrder.this, "Please Select Accept Extra Pay First", Toast.LENGTH_SHORT).show();
               }
           }
       });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For a customer, the submit does nothing unless comment, rating and escrow are
                // all enabled, which happens only after trip completion. It then requires escrow
                // to be checked and either a comment or a rating above zero.
                if(isCustomer)
                {
                    if(commentField.isEnabled()&&ratingBar.isEnabled()&&extraPaymentEscrowSwitch.isEnabled())
                    {
                        if(extraPaymentEscrowSwitch.isChecked()){
                             comment=commentField.getText().toString();
                             rating=String.valueOf(ratingBar.getRating());

                            if(comment.length()>0||ratingBar.getRating()>0)
                            {
                                savePaymentDetails(2);
                            } else
                            {
                                Toast.makeText(TripOrder.this, "Atleast Fill data in One Field", Toast.LENGTH_SHORT).show();
                            }
                        } else
                        {
                            Toast.makeText(TripOrder.this, "Please Enable Extra Payment Escro", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else
                {
                    // For the other role, both fields must be enabled and at least one must be
                    // non-empty. For example, kms "12" with an empty request field is enough to
                    // save.
                    if(kmsField.isEnabled()&&extraPayReqField.isEnabled())
                    {
                            kms=kmsField.getText().toString();
                            extraPayReqValue =extraPayReqField.getText().toString();
                            if(kms.length()>0||extraPayReqValue.length()>0)
                            {
                                savePaymentDetails(1);
                            } else
                            {
                                Toast.makeText(TripOrder.this, "Atleast Fill data in One Field", Toast.LENGTH_SHORT).show();
                            }

                    }
                }
            }
        });
        // Only a customer checking the switch opens the confirm dialog. Unchecking, and any change
        // made by the other role, is ignored.
        boardedSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                  if(isCustomer && b)
                  {
                      AlertDialog.Builder builderSingle = new AlertDialog.Builder(TripOrder.this);
                      builderSingle.setTitle("Goods Loaded");
                      builderSingle.setIcon(R.mipmap.ic_launcher);
                      builderSingle.setCancelable(false);
                      builderSingle.setMessage("Are you sure you want to start trip ?");
                      // Cancel unchecks the switch, which the listener ignores, and closes this
                      // screen.
                      builderSingle.setNegativeButton("Cancle", new DialogInterface.OnClickListener() {
                          @Override
                          public void onClick(DialogInterface dialogInterface, int i) {
                              dialogInterface.dismiss();
                              boardedSwitch.setChecked(false);
                              finish();
                          }
                      });
                      builderSingle.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                          @Override
                          public void onClick(DialogInterface dialogInterface, int i) {
                             // Confirming posts type 1 with status 1. A network error unchecks the
                             // switch again.
                             updateVehicleStatus(1,1);
                          }
                      });
                      builderSingle.show();
                  }
            }
          });
        // Works like the loaded switch, but Cancel keeps the screen open. Confirming posts type 2,
        // which on success sets tripCompleted and opens the feedback controls.
        tripCompleteSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(isCustomer && b)
                {
                    AlertDialog.Builder builderSingle = new AlertDialog.Builder(TripOrder.this);
                    builderSingle.setTitle("Trip Complete");
                    builderSingle.setIcon(R.mipmap.ic_launcher);
                    builderSingle.setCancelable(false);
                    builderSingle.setMessage("Are you sure you want to Complete trip ?");

                    builderSingle.setNegativeButton("Cancle", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            tripCompleteSwitch.setChecked(false);
                        }
                    });
                    builderSingle.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            updateVehicleStatus(2,1);
                        }
                    });
                    builderSingle.show();
                }

            }
        });

     }

    /**
     * Called by Checkout after a successful payment. It requests the receipt right away, using the
     * extraPaid amount stored by the pay button.
     */
    @Override
    public void onPaymentSuccess(String razorpayPaymentID) {
         Toast.makeText(this, "Payment Successfull", Toast.LENGTH_SHORT).show();
        generateReceipt();
    }

    @Override
    public void onPaymentError(int i, String s) {

    }
}
