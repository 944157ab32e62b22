/*
 * Shows one booking's trip and payment screen and drives it through a series of form-encoded POST
 * requests whose responses switch widgets between visible and hidden, checked and unchecked.
 * onCreate reads the booking from the intent and picks the customer or vendor role from
 * enquiry.isActive(). It then sets the starting widget states and requests the saved rating and
 * the extra-payment total; the total's response in turn requests the payment view, which adjusts
 * visibility again. User actions lead to trip status updates, a Razorpay Checkout payment followed
 * by savePayment(1), vendor requests through savePayment(2), receipt generation and rating
 * submission; status updates, customer saves and receipts finish in returnToOrders. Widget
 * references, the role flag and server values live in fields shared by all these callbacks, which
 * Volley delivers on the main thread.
 */
package com.selmevo;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public class TripOrderNew extends AppCompatActivity implements PaymentResultListener {
    /**
     * Booking passed in the launching intent under "object". Its getters supply the ids and
     * receipt fields sent to the server, and isActive(), isPaid(), isConfirmed(),
     * getDriverRating() and getDropAddress() choose the widget states set in onCreate.
     */
    BookingRecord enquiry;
    SwitchCompat boardedSwitch;
    SwitchCompat tripCompSwitch;
    SwitchCompat canGenerateSwitch;
    SwitchCompat extraPaymentEscroSwitch;
    SwitchCompat extraPayAcceptSwitch;

    EditText extraPayReqEdit;
    EditText extraKmsEdit;
    EditText extraAmountEdit;

    Button generateBillButton;
    Button payButton;
    Button submitButton;
    TextView extraPayReqCheckText;
    TextView extraPayReqCheck1Text;

    LinearLayout vendorLayout;
    LinearLayout customerLayout;
    LinearLayout paymentLayout;
    LinearLayout extraPaymentEscroLayout;
    LinearLayout deliveredLayout;
    LinearLayout extraPayAcceptLayout;
    LinearLayout canGenerateLayout;

    TextView boardedText;
    TextView tripCompText;
    TextView paidReText;
    TextView paidReExtraText;
    TextView payYesNoText;
    TextView feedbackText;
    TextView optionText;
    TextView extraPayText;
    EditText amountEdit;
    EditText totalPaidEdit;

    /**
     * Used only in onCreate, to read the logged-in user's id, email, mobile and username.
     */
    AppDatabaseHelper session;
    /**
     * Filled from the session in onCreate; username and email go into the Checkout options and the
     * receipt request, and mobile goes into the Checkout prefill.
     */
    String username, email, mobile;
    int mode = 0;
    QuotationPaymentHandler state = new QuotationPaymentHandler();

    /**
     * Role flag read by nearly every callback. onCreate overwrites the default in both branches,
     * true when the booking is active and false otherwise, so after onCreate it always matches
     * enquiry.isActive().
     */
    boolean isCustomer = true;

    /**
     * Default "0", replaced by the "type_id" intent extra when present; sent as enq_type by every
     * request here except loadExtraPaymentTotal.
     */
    String enqType = "0";

    /**
     * kms and paymentReq are set only by the submit button from the vendor's two fields and read
     * by savePayment; until then they are null, which nullToEmpty sends as empty strings.
     * paymentInstruction is filled by loadPaymentView.
     */
    String kms, paymentReq, paymentInstruction;

    /**
     * Values copied out of the payment-view response. extraPaid is the exception: the pay button
     * sets it from the extra-amount field and the generate-bill button resets it to "0" just
     * before generateReceipt sends it.
     */
    String kmsValue, paymentReqValue,extraAmount,date,regId,comment,customerId,receiptStatus,extraPaid;

    /**
     * Prefill for the feedback dialog, filled by loadRating; both stay empty strings until that
     * request succeeds.
     */
    String ratingValue="";
    String commentValue="";
    /**
     * enquiryId and eqId both come from getVehicleColor() in onCreate; enquiryId is sent by status
     * updates, saves and receipts, eqId only by loadRating.
     */
    String enquiryId;
    String eqId;

    Toolbar toolbar;
    String userId;
    /**
     * Shared by changeCustomerStatus, savePayment and loadPaymentView: each call stores its new
     * dialog here and its callbacks dismiss it through this field, while the other requests use a
     * local dialog.
     */
    ProgressDialog progressDialog;


    /**
     * Reports a trip milestone for this booking: type 1 is the boarded switch and type 2 the
     * delivered switch, and both callers pass status 1. A blocking dialog stays up until either
     * listener dismisses it.
     */
    private void updateVehicleStatus(final int type, final int status) {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("please wait..");
        dialog.setCancelable(false);
        dialog.show();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "http://api.example/api/customer/vehicle_status_update.php?key=YOUR_API_KEY",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        dialog.dismiss();
                        Log.e("Response", response);
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);
                            // getInt throws JSONException when "status" is missing or not a
                            // number; the catch below only logs it, so the screen keeps its
                            // current state.
                            Integer status = jsonObject.getInt("status");

                            if (status == 1) {
                                // Type 1 success, customer side: the boarded switch is replaced by
                                // its label and the delivered switch becomes available as the next
                                // step.
                                if (type == 1) {
                                    if (isCustomer) {
                                        Toast.makeText(TripOrderNew.this, "Trip Started", Toast.LENGTH_SHORT).show();
                                        tripCompSwitch.setVisibility(View.VISIBLE);
                                        boardedSwitch.setChecked(true);
                                        boardedSwitch.setVisibility(View.GONE);
                                        boardedText.setVisibility(View.VISIBLE);
                                        deliveredLayout.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    // Type 2 success, customer side: both switches are forced on
                                    // and hidden, leaving only the labels, and the escrow switch
                                    // is shown with its layout still hidden.
                                    if (isCustomer) {
                                        Toast.makeText(TripOrderNew.this, "Trip Delivered", Toast.LENGTH_SHORT).show();
                                        tripCompSwitch.setVisibility(View.GONE);
                                        boardedSwitch.setChecked(true);
                                        tripCompSwitch.setChecked(true);
                                        boardedSwitch.setVisibility(View.GONE);
                                        delivered = true;
                                        extraPaymentEscroSwitch.setVisibility(View.VISIBLE);
                                        extraPaymentEscroLayout.setVisibility(View.GONE);
                                        tripCompText.setVisibility(View.VISIBLE);
                                        boardedText.setVisibility(View.VISIBLE);
                                        deliveredLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                                // Runs for any status 1 reply, whatever the role or type, so the
                                // screen closes one second later even when no widget was changed.
                                returnToOrders();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.dismiss();
                        Toast.makeText(TripOrderNew.this, "Try After Some Time", Toast.LENGTH_SHORT).show();
                        // Undoes the user's toggle so the switch matches the server again. Setting
                        // it to unchecked re-enters the switch listener with isChecked false,
                        // which that listener ignores, so no dialog reopens.
                        if (type == 1) {
                            boardedSwitch.setChecked(false);
                        } else {
                            tripCompSwitch.setChecked(false);
                        }
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // enquiryId and enqType identify the booking; type and status are sent as decimal
                // text, e.g. "2" and "1" for a delivery.
                params.put("enquiry_id", enquiryId);
                params.put("type", String.valueOf(type));
                params.put("status", String.valueOf(status));
                params.put("enq_type", enqType);
                Log.e("veparams", "null" + params.toString());
                return params;
            }

        };
        // 25000 ms timeout with zero retries and a backoff multiplier of 0, so a slow server
        // produces one error callback and the switch is reverted.
        strReq.setRetryPolicy(new DefaultRetryPolicy(25000, 0, 0));
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Posts the feedback dialog's comment and rating for this booking and user. Success shows a
     * toast; a non-1 status, bad JSON or a network error only dismiss the dialog, so the user is
     * not told the rating was not stored.
     */
    private void submitRating(final String feedback, final String ratingValue) {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("please wait..");
        dialog.setCancelable(false);
        dialog.show();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "http://api.example/api/customer/user_rating.php?key=YOUR_API_KEY",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                      
                        dialog.dismiss();
                        Log.e("Response", response);
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);
                            Integer status = jsonObject.getInt("status");

                            if (status == 1) {

                                Toast.makeText(TripOrderNew.this,"Successfully Submitted",Toast.LENGTH_SHORT).show();

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.dismiss();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The booking id goes out under enq_id here, read from getVehicleColor() like
                // enquiryId in onCreate.
                params.put("enq_id", enquiry.getVehicleColor());
                params.put("userid", userId);

                params.put("comment", "" + feedback);
                params.put("rating", "" + ratingValue);
                params.put("enq_type", enqType);
                Log.e("veparams", "null" + params.toString());
                return params;
            }

        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(25000, 0, 0));
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Vendor's receipt permission toggle: check is "1" to allow the customer to generate a bill
     * and "0" to withdraw it. A status 1 reply on an inactive booking mirrors the choice in the
     * switch, the bill button and the feedback link.
     */
    private void changeCustomerStatus(final String check) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("please wait..");
        progressDialog.setCancelable(false);
        progressDialog.show();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "http://api.example/api/customer/customer_status_change.php?key=YOUR_API_KEY",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        progressDialog.dismiss();
                        Log.e("Response", response);
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);
                            Integer status = jsonObject.getInt("status");

                            if (status == 1) {
                                Toast.makeText(TripOrderNew.this, "Data Changed Successfully", Toast.LENGTH_SHORT).show();

                                if (!enquiry.isActive()) {
                                    // setChecked with the value the user just chose does not
                                    // change the switch state, and CompoundButton notifies its
                                    // listener only on a change, so this does not send the request
                                    // again.
                                    if (check.equalsIgnoreCase("1")) {
                                        canGenerateSwitch.setChecked(true);
                                        generateBillButton.setVisibility(View.VISIBLE);
                                        feedbackText.setVisibility(View.VISIBLE);
                                    } else {
                                        canGenerateSwitch.setChecked(false);
                                        generateBillButton.setVisibility(View.GONE);
                                        feedbackText.setVisibility(View.GONE);
                                    }
                                }
                            } else if (status == 0) {
                                Toast.makeText(TripOrderNew.this, "Try After Some Time", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e("Error.Response", e.toString());
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("userid", userId);
                params.put("enq_type", enqType);
                // type is fixed at "2" for this call and status carries check; orderid is read
                // from the booking's getDropLatitude() value.
                params.put("type", "2");
                params.put("status", check);
                params.put("orderid",  nullToEmpty(enquiry.getDropLatitude()));
                Log.e("params", "null" + params.toString());
                return params;
            }

        };
        // 12500 ms timeout and no retries; an error only dismisses the dialog, leaving the switch
        // in its toggled state.
        strReq.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0));
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Saves the trip's payment data. saveClick is sent as "type": onPaymentSuccess passes 1, and
     * the vendor submit button and the customer escrow switch pass 2. The success branch depends
     * on the role.
     */
    private void savePayment(final int saveClick) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("please wait..");
        progressDialog.setCancelable(false);
        progressDialog.show();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "http://api.example/api/customer/vechile_payment_save.php?key=YOUR_API_KEY",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        progressDialog.dismiss();
                        Log.e("Response", response);
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);
                            Integer status = jsonObject.getInt("status");

                            if (status == 1) {
                                Toast.makeText(TripOrderNew.this, "Data Save Successfully", Toast.LENGTH_SHORT).show();

                                // Customer success hides both trip switches and the escrow
                                // controls, then leaves the screen through returnToOrders; vendor
                                // success only hides the request field and escrow controls and
                                // stays here.
                                if (isCustomer) {
                                    tripCompSwitch.setVisibility(View.GONE);
                                    tripCompSwitch.setChecked(true);
                                    boardedSwitch.setChecked(true);
                                    boardedSwitch.setVisibility(View.GONE);
                                    extraPaymentEscroSwitch.setVisibility(View.GONE);
                                    extraPaymentEscroLayout.setVisibility(View.GONE);
                                    returnToOrders();

                                } else {
                                    extraPayReqEdit.setVisibility(View.GONE);
                                    extraPaymentEscroSwitch.setVisibility(View.GONE);
                                    extraPaymentEscroLayout.setVisibility(View.GONE);
                                }
                            } else if (status == 0) {
                                Toast.makeText(TripOrderNew.this, "Try After Some Time", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e("Error.Response", e.toString());
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Toast.makeText(TripOrderNew.this, "Try After Some Time", Toast.LENGTH_SHORT).show();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Both flags follow the booking's active state, not a widget: an active booking
                // always sends "YES"/"YES", any other sends "NO"/"NO".
                if (enquiry.isActive()) {
                    params.put("payment_instruction", "YES");
                    params.put("payment_acceptance", "YES");
                } else {
                    params.put("payment_instruction", "NO");
                    params.put("payment_acceptance", "NO");
                }
                // Both are null unless the vendor's submit button ran first, so customer saves
                // send them empty.
                params.put("kms", nullToEmpty(kms));
                params.put("payment_req", nullToEmpty(paymentReq));
                // Receipt permission is read from the switch at send time: checked gives "1",
                // unchecked "0".
                if (canGenerateSwitch.isChecked()) {
                    params.put("receipt_status", nullToEmpty("1"));
                } else {
                    params.put("receipt_status", nullToEmpty("0"));
                }

                params.put("enq_id", nullToEmpty(enquiryId));

                // escroPay is always "start"; loadPaymentView later reads this value back to show
                // the customer's acceptance switch.
                params.put("escroPay", "start");

                params.put("extra_amount", nullToEmpty(extraAmountEdit.getText().toString()));
                params.put("type", String.valueOf(saveClick));
                params.put("enq_type", enqType);
                params.put("userid", userId);

                // Sent as the raw field text with no trimming or check for empty; for an active
                // booking loadExtraPaymentTotal fills this field.
                params.put("total_paid_amount", totalPaidEdit.getText().toString());

                Log.e("params", "null" + params.toString());
                return params;
            }

        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0));
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Opens Razorpay Checkout for the given rupee amount. An empty value opens nothing and shows
     * no message. Checkout reports back through onPaymentSuccess or onPaymentError.
     */
    private void startPayment(String value) {
        final Checkout co = new Checkout();
        // The stored completion flag is cleared before every attempt, including one that goes no
        // further because value is empty.
        PreferenceStore.getInstance(this).saveBoolean("is_payment_complete", false);
        if (!value.equalsIgnoreCase("")) {
            Double d = new Double(Double.parseDouble(value));
            // Amount in paise with the fraction dropped before scaling: "1250.75" parses to
            // 1250.75, intValue gives 1250, times 100 gives "125000". The int product overflows
            // for amounts above about 21 million rupees.
            String formatedAmount = Integer.toString(new Double(d).intValue() * 100);

            try {
                // org.json parses this literal leniently, accepting the single quotes and unquoted
                // keys; amount, name and prefill are added to the parsed object afterwards.
                JSONObject object = new JSONObject("{" +
                        "description: 'Buy-Sell Vehicle'," +
                        "image: 2130903059," +
                        "currency: 'INR'" +
                        "}");

                Log.e("Json", object.toString());

                object.put("amount", formatedAmount);
                object.put("name", "" + username);
                JSONObject prefill = new JSONObject();
                prefill.put("email", email);
                prefill.put("contact", mobile);
                object.put("prefill", prefill);
                co.setImage(R.mipmap.ic_launcher);
                co.open(this, object);
            } catch (Exception e) {
                Log.e("errrrr", "buu" + e.toString());
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }

    /**
     * Checkout success: the feedback link is shown, then savePayment(1) records the payment, and
     * for a customer that save closes the screen.
     */
    @Override
    public void onPaymentSuccess(String razorpayPaymentID) {
        feedbackText.setVisibility(View.VISIBLE);
        Toast.makeText(this, "Payment Successfull", Toast.LENGTH_SHORT).show();
        savePayment(1);
    }

    @Override
    public void onPaymentError(int code, String response) {

    }

    /**
     * Loads the saved payment state for this booking, sending type "1" for an active booking and
     * "2" otherwise, then sets visibility for the current role. It runs only from
     * loadExtraPaymentTotal's success listener, so the total fields may already be filled when its
     * texts are built.
     */
    private void loadPaymentView() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("please wait..");
        progressDialog.setCancelable(false);
        progressDialog.show();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "http://api.example/api/customer/customer_vehicle_payment_view.php?key=YOUR_API_KEY",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        Log.e("Response", response);
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);
                            Integer status = jsonObject.getInt("status");

                            if (status == 1) {
                                // Every getString here throws JSONException if its key is missing;
                                // the catch below only logs it, so later fields and every
                                // visibility change after that key are skipped.
                                JSONObject jsonObjectData = jsonObject.getJSONObject("response");
                                paymentInstruction = jsonObjectData.getString("payment_instruction");
                                kmsValue = jsonObjectData.getString("kms");
                                paymentReqValue = jsonObjectData.getString("payment_req");
                                extraAmount = jsonObjectData.getString("extra_amount");

                                date = jsonObjectData.getString("date");
                                regId = jsonObjectData.getString("reg_id");
                                comment = jsonObjectData.getString("comment");
                                customerId = jsonObjectData.getString("customer_id");
                                receiptStatus = jsonObjectData.getString("receipt_status");
                                String escroPay = jsonObjectData.getString("escroPay");
                                String payment_acceptance = jsonObjectData.getString("payment_acceptance");

                                if (isCustomer) {
                                    // "start" is the value savePayment always sends, so once any
                                    // save has happened the customer sees the acceptance switch
                                    // and the extra-amount field is hidden.
                                    if (escroPay.equalsIgnoreCase("start")) {
                                        extraPayAcceptSwitch.setVisibility(View.VISIBLE);
                                        extraAmountEdit.setVisibility(View.GONE);
                                    }
                                    if (enquiry.isActive()) {

                                        // Accepted extra payment on an active booking: all request
                                        // and payment controls are hidden and the summary text
                                        // shows the amount from totalPaidEdit. Otherwise the
                                        // options stay open with the customer layout.
                                        if (payment_acceptance.equalsIgnoreCase("YES")) {
                                            customerLayout.setVisibility(View.GONE);
                                            vendorLayout.setVisibility(View.GONE);
                                            extraKmsEdit.setVisibility(View.GONE);
                                            payYesNoText.setText("Yes");
                                            paymentLayout.setVisibility(View.GONE);
                                            extraPayAcceptSwitch.setVisibility(View.GONE);
                                            extraAmountEdit.setVisibility(View.GONE);
                                            optionText.setVisibility(View.GONE);
                                            extraPayText.setText("Extra payment(" + totalPaidEdit.getText().toString() + ")done by customer:");
                                        } else {
                                            payYesNoText.setText("No");
                                            extraPayAcceptSwitch.setVisibility(View.VISIBLE);
                                            extraAmountEdit.setVisibility(View.GONE);
                                            optionText.setVisibility(View.VISIBLE);
                                            if (enquiry.isActive()) {
                                                vendorLayout.setVisibility(View.GONE);
                                                customerLayout.setVisibility(View.VISIBLE);
                                            } else {
                                                vendorLayout.setVisibility(View.VISIBLE);
                                                customerLayout.setVisibility(View.GONE);
                                            }
                                            extraKmsEdit.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    // Only when the boarded label reads "YES" (any case) does the
                                    // saved receipt_status drive the receipt switch: "1" shows the
                                    // bill button and feedback link, any other value hides them.
                                    if (boardedText.getText().toString().equalsIgnoreCase("YES")) {
                                        if (receiptStatus.equalsIgnoreCase("1")) {
                                            canGenerateSwitch.setChecked(true);
                                            generateBillButton.setVisibility(View.VISIBLE);
                                            feedbackText.setVisibility(View.VISIBLE);
                                        } else {
                                            canGenerateSwitch.setChecked(false);
                                            generateBillButton.setVisibility(View.GONE);
                                            feedbackText.setVisibility(View.GONE);
                                        }
                                    }

                                }
                                // Vendor branch. Its blocks run in order and later blocks
                                // overwrite earlier ones: e.g. kms "12" with payment_acceptance
                                // "NO" on an inactive booking shows the kms field and vendor
                                // layout at the block below, and the acceptance block then sets
                                // them the same way again.
                                if (!isCustomer) {
                                    // A non-empty payment instruction moves the vendor to the
                                    // acceptance view: trip switches and the pay button are hidden
                                    // and the acceptance switch shown.
                                    if (paymentInstruction.length() > 0) {
                                        extraKmsEdit.setVisibility(View.VISIBLE);
                                        extraPayReqEdit.setVisibility(View.GONE);
                                        extraAmountEdit.setVisibility(View.GONE);
                                        tripCompSwitch.setVisibility(View.GONE);
                                        boardedSwitch.setVisibility(View.GONE);
                                        extraPaymentEscroSwitch.setVisibility(View.GONE);
                                        extraPaymentEscroLayout.setVisibility(View.GONE);
                                        extraPayAcceptSwitch.setVisibility(View.VISIBLE);
                                        payButton.setVisibility(View.GONE);
                                    }
                                    // Runs when the vendor has already requested extra kms or
                                    // payment; kms "" with payment_req "500" still qualifies.
                                    if (kmsValue.length() > 0 || paymentReqValue.length() > 0) {

                                        if (enquiry.isActive()) {
                                            extraPayReqEdit.setVisibility(View.VISIBLE);
                                            extraAmountEdit.setVisibility(View.GONE);
                                            boardedSwitch.setVisibility(View.GONE);
                                            extraPaymentEscroSwitch.setVisibility(View.GONE);
                                            extraPaymentEscroLayout.setVisibility(View.GONE);
                                            extraPayAcceptSwitch.setVisibility(View.GONE);
                                            extraPayAcceptLayout.setVisibility(View.GONE);
                                            payButton.setVisibility(View.GONE);
                                        } else {
                                            // For the vendor, accepted extra payment collapses
                                            // every control and shows the amount from amountEdit,
                                            // the field loadExtraPaymentTotal fills for inactive
                                            // bookings.
                                            if (payment_acceptance.equalsIgnoreCase("YES")) {
                                                extraKmsEdit.setVisibility(View.GONE);
                                                extraPayReqEdit.setVisibility(View.GONE);
                                                extraAmountEdit.setVisibility(View.GONE);
                                                tripCompSwitch.setVisibility(View.GONE);
                                                boardedSwitch.setVisibility(View.GONE);
                                                extraPaymentEscroSwitch.setVisibility(View.GONE);
                                                extraPaymentEscroLayout.setVisibility(View.GONE);
                                                extraPayAcceptSwitch.setVisibility(View.GONE);
                                                extraPayAcceptLayout.setVisibility(View.GONE);
                                                customerLayout.setVisibility(View.GONE);
                                                vendorLayout.setVisibility(View.GONE);
                                                payButton.setVisibility(View.GONE);
                                                paymentLayout.setVisibility(View.GONE);
                                                extraPayText.setText("Extra payment(" + amountEdit.getText().toString() + ")done by customer:");
                                            } else {
                                                extraKmsEdit.setVisibility(View.VISIBLE);
                                                extraPayReqEdit.setVisibility(View.VISIBLE);
                                                extraAmountEdit.setVisibility(View.GONE);
                                                boardedSwitch.setVisibility(View.GONE);
                                                extraPaymentEscroSwitch.setVisibility(View.GONE);
                                                extraPayAcceptSwitch.setVisibility(View.GONE);
                                                extraPayAcceptLayout.setVisibility(View.GONE);
                                                payButton.setVisibility(View.GONE);

                                                if (enquiry.isActive()) {
                                                    vendorLayout.setVisibility(View.GONE);
                                                    customerLayout.setVisibility(View.VISIBLE);
                                                } else {
                                                    vendorLayout.setVisibility(View.VISIBLE);
                                                    customerLayout.setVisibility(View.GONE);
                                                }
                                            }
                                        }
                                    }
                                    // Final vendor word on acceptance: "YES" hides the kms field
                                    // and both role layouts; otherwise they are shown again for
                                    // the booking's side.
                                    if (payment_acceptance.equalsIgnoreCase("YES")) {
                                        payYesNoText.setText("Yes");
                                        extraKmsEdit.setVisibility(View.GONE);
                                        extraPayText.setText("Extra payment(" + amountEdit.getText().toString() + ")done by customer:");
                                        customerLayout.setVisibility(View.GONE);
                                        vendorLayout.setVisibility(View.GONE);
                                        extraKmsEdit.setVisibility(View.GONE);
                                    } else {
                                        payYesNoText.setText("No");
                                        extraKmsEdit.setVisibility(View.VISIBLE);
                                        if (enquiry.isActive()) {
                                            vendorLayout.setVisibility(View.GONE);
                                            customerLayout.setVisibility(View.VISIBLE);
                                        } else {
                                            vendorLayout.setVisibility(View.VISIBLE);
                                            customerLayout.setVisibility(View.GONE);
                                        }
                                        extraKmsEdit.setVisibility(View.VISIBLE);
                                    }

                                    if (boardedText.getText().toString().equalsIgnoreCase("YES")) {
                                        if (receiptStatus.equalsIgnoreCase("1")) {
                                            // The flag makes the canGenerate listener return
                                            // early, so restoring the saved state does not post
                                            // changeCustomerStatus back to the server.
                                            settingCanGenerate = true;
                                            canGenerateSwitch.setChecked(true);
                                            settingCanGenerate = false;
                                            generateBillButton.setVisibility(View.VISIBLE);
                                            feedbackText.setVisibility(View.VISIBLE);
                                        } else {
                                            settingCanGenerate = true;
                                            canGenerateSwitch.setChecked(false);
                                            settingCanGenerate = false;
                                            generateBillButton.setVisibility(View.GONE);
                                            feedbackText.setVisibility(View.GONE);
                                        }
                                    }
                                }

                                // Runs for both roles. nullToEmpty turns the literal text "null"
                                // into an empty field, and the "" + prefix makes each argument a
                                // plain String.
                                extraKmsEdit.setText("" + nullToEmpty(kmsValue));
                                extraPayReqEdit.setText("" + nullToEmpty(paymentReqValue));
                                extraAmountEdit.setText("" + nullToEmpty(extraAmount));
                            } else if (status == 0) {
                                // Status 0 gets a toast and hides the escrow layout; any other
                                // non-1 status changes nothing.
                                Toast.makeText(TripOrderNew.this, "Try After Some Time", Toast.LENGTH_SHORT).show();
                                extraPaymentEscroLayout.setVisibility(View.GONE);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e("Error.Response", e.toString());
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                // The booking id goes out under enq_id, read from getVehicleColor(); the type
                // follows the booking's active state.
                params.put("enq_id", enquiry.getVehicleColor());
                if (enquiry.isActive()) {
                    params.put("type", "1");
                } else {
                    params.put("type", "2");
                }
                params.put("enq_type", enqType);
                Log.e("params", "null" + params.toString());
                return params;
            }

        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0));
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Asks the server to build the receipt for this booking from the booking's stored fields, the
     * user's email and extraPaid. On status 1 it shows a toast naming the email and leaves through
     * returnToOrders; a failure only dismisses the dialog.
     */
    private void generateReceipt() {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("please wait..");
        dialog.setCancelable(false);
        dialog.show();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "http://api.example/api/customer/customer_vechile_payment_done.php?key=YOUR_API_KEY",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        
                        dialog.dismiss();
                        Log.e("Receipt Response", response);
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);
                            Integer status = jsonObject.getInt("status");

                            if (status == 1) {

                                // The email is appended straight after "mail id" with no space;
                                // nullToEmpty keeps a missing email from showing as "null".
                                Toast.makeText(TripOrderNew.this, "Receipt Succssfully Generated Please check your mail id"+ nullToEmpty(email), Toast.LENGTH_LONG).show();
                                returnToOrders();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.dismiss();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Most receipt fields are read from booking getters sent under other keys, e.g.
                // order_no from getDropLatitude() and vehicle_no from getPickupLatitude();
                // payment_date and no_pax are always sent empty.
                params.put("enq_id", nullToEmpty(enquiryId));
                params.put("userid", nullToEmpty(enquiry.getPassengerCount()));
                params.put("useremail", nullToEmpty(email));
                params.put("extra_paid", nullToEmpty(extraPaid));
                if(enquiry.isPaid()) {
                    params.put("total_paid_amount", totalPaidEdit.getText().toString().toString());
                }else{
                    params.put("total_paid_amount", totalPaidEdit.getText().toString().toString());
                }
                params.put("order_no", ""+nullToEmpty(enquiry.getDropLatitude()));
                params.put("receipt_name", ""+nullToEmpty(username));
                params.put("enq_no", ""+nullToEmpty(enquiry.getEnquiryNo()));
                params.put("booking_date", ""+nullToEmpty(enquiry.getFareAmount()));
                params.put("req_date",""+nullToEmpty(enquiry.getCurrency()));
                params.put("payment_date", "");
                params.put("from",""+nullToEmpty(enquiry.getDriverPhone()));
                params.put("to1",""+nullToEmpty(enquiry.getDriverId()));
                params.put("no_pax", "");
                params.put("no_days", ""+nullToEmpty(enquiry.getNotes()));
                params.put("purpose", ""+nullToEmpty(enquiry.getDriverName()));
                params.put("vehicle",""+nullToEmpty(enquiry.getVehicleType()));
                params.put("vehicle_no",nullToEmpty(enquiry.getPickupLatitude()) );
                params.put("enq_type", enqType);
                // Sends "1" for an active booking and "2" otherwise.
                if (enquiry.isActive()) {
                    params.put("type", "1");
                } else if(!enquiry.isActive()) {
                    params.put("type", "2");
                }
                params.put("customer_id", nullToEmpty(enquiry.getPassengerEmail()));
                Log.e("veparams", "null" + params.toString());
                return params;
            }

        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(25000, 0, 0));
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Builds the rating dialog: a full-width, wrap-height window on a transparent background,
     * prefilled with the comment and rating loaded by loadRating. Submitting posts both values
     * through submitRating.
     */
    private void showFeedbackDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_feedback);
       final EditText commentEdit = (EditText) dialog.findViewById(R.id.commentFeedback);
        final RatingBar ratingBar = (RatingBar) dialog.findViewById(R.id.ratingBar1);
        TextView buttonSubmit = (TextView) dialog.findViewById(R.id.submit);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

        // The window's current attributes are copied first so only height, width and gravity
        // change when they are set back.
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER_HORIZONTAL;

        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });

        // Prefill comes from loadRating's last success; before that both are empty and the bar
        // keeps its layout default.
        commentEdit.setText(nullToEmpty(commentValue));
        String ratingnew=nullToEmpty(ratingValue);
        // Float.valueOf accepts the server's text form, e.g. "4" or "3.5".
        if(ratingnew.length()>0)
        {
            ratingBar.setRating(Float.valueOf(ratingnew));
        }

        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String feedbak=commentEdit.getText().toString();
                // String.valueOf of a float is never empty (an untouched bar gives "0.0"), so only
                // an empty comment brings up the toast below.
                String ratingValue= String.valueOf(ratingBar.getRating());
                if(feedbak.length()>0 && ratingValue.length()>0 ) {
                    submitRating(feedbak,ratingValue);
                }else{
                    Toast.makeText(TripOrderNew.this, "Please add comment and rate", Toast.LENGTH_SHORT).show();
                }
                // The dialog closes whether or not the rating was sent, so after the toast the
                // user must reopen it from the feedback link.
                dialog.dismiss();
            }
        });

    }

    /**
     * Fetches this user's earlier rating and comment for the booking into ratingValue and
     * commentValue, which showFeedbackDialog uses as prefill. It runs once from onCreate,
     * alongside loadExtraPaymentTotal.
     */
    private void loadRating() {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("please wait..");
        dialog.setCancelable(false);
        dialog.show();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "http://api.example/api/customer/user_rate_view.php?key=YOUR_API_KEY",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        dialog.dismiss();
                        Log.e("Response", response);
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);
                            Integer status = jsonObject.getInt("status");

                            if (status == 1) {
                                JSONObject jsonObject1 = jsonObject.getJSONObject("response");
                                // getString returns text, so a numeric rating such as 4 arrives as
                                // "4"; any missing key leaves both fields as they were.
                                ratingValue = jsonObject1.getString("rating");
                                commentValue = jsonObject1.getString("comment");

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.dismiss();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("enq_id", eqId);
                params.put("userid", userId);
                params.put("enq_type", enqType);
                Log.e("veparams", "null" + params.toString());
                return params;
            }

        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(25000, 0, 0));
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Requests the extra-payment breakdown, adds its charges and puts the whole-rupee total in
     * totalPaidEdit for an active booking or amountEdit otherwise. It shows no progress dialog,
     * and its success listener is what starts loadPaymentView.
     */
    private void loadExtraPaymentTotal() {
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "http://api.example/api/customer/view_ExtraPaymentRequest.php?key=YOUR_API_KEY",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // loadPaymentView is started before this response is parsed, and only
                        // here: a network error never loads the payment view.
                        loadPaymentView();
                        Log.e("Response", response);
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);
                            Integer status = jsonObject.getInt("status");

                            if (status == 1) {
                                JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                                try {
                                    // Each charge arrives as text and is parsed as a float.
                                    // Example: surcharge "10.5", hamali "20", door_colli "5",
                                    // st_ch "4" and the other three "0" sum to 39.5.
                                    float total = Float.parseFloat(jsonObject1.getString("surcharge"))
                                            + Float.parseFloat(jsonObject1.getString("mamul"))
                                            + Float.parseFloat(jsonObject1.getString("hamali"))
                                            + Float.parseFloat(jsonObject1.getString("rich_ch"))
                                            + Float.parseFloat(jsonObject1.getString("door_colli"))
                                            + Float.parseFloat(jsonObject1.getString("door_ch"))
                                            + Float.parseFloat(jsonObject1.getString("st_ch"));

                                    // other_exp is added last and the cast truncates: 39.5 + 100
                                    // gives 139.5, shown as "139".
                                    float total1 = (Float.parseFloat(jsonObject1.getString("other_exp")) + total);
                                    if (enquiry.isActive()) {
                                        totalPaidEdit.setText("" + (int) total1);
                                    } else {
                                        amountEdit.setText("" + (int) total1);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e("Error.Response", e.toString());
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                // The booking id goes out as "" + getVehicleColor(), so a null id is sent as the
                // text "null".
                params.put("userid", userId);
                params.put("enq_id", "" + enquiry.getVehicleColor());

                Log.e("params", "null" + params.toString());
                return params;
            }

        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0));
        AppController.getInstance().addToRequestQueue(strReq);
    }

    boolean delivered = false;
    /**
     * Raised only around programmatic setChecked calls in loadPaymentView so the canGenerate
     * listener returns without sending changeCustomerStatus.
     */
    boolean settingCanGenerate = false;

    /**
     * Treats null and the literal text "null" in any case as missing: null, "null" and "NULL" give
     * "", while "abc" and "0" are returned unchanged.
     */
    public String nullToEmpty(String params) {
        if (params == null || params.equalsIgnoreCase("null")) {
            return "";
        } else {
            return params;
        }
    }

    /**
     * Leaves the screen one second later so the last toast can show. It records "flag" = "true"
     * and the list position from the "pos" intent extra (0 when absent) for the order list, then
     * opens CustomerOrder with FLAG_ACTIVITY_CLEAR_TOP.
     */
    public void returnToOrders() {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // commit writes synchronously, so the values are stored before CustomerOrder
                // starts and can read them.
                SharedPreferences pref = getApplicationContext().getSharedPreferences("pref", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("flag", "true");
                editor.putInt("pos", getIntent().getIntExtra("pos", 0));
                editor.commit();

                Intent intent = new Intent(TripOrderNew.this, CustomerOrder.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }, 1000); // 1 second delay (takes millis)
    }

    /**
     * Receives the total chosen in ExtraPaymentRequestTrip: only request code 1, opened from
     * extraPayReqCheckText, with RESULT_OK copies "totalAmount" into amountEdit.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getStringExtra("totalAmount");
                amountEdit.setText(result);
            }
        }
    }

    /**
     * Sets up the screen in a fixed order: views, toolbar and user details, the booking and its
     * requests, role-based visibility, paid state, then trip-status state. Switch listeners are
     * attached only after the initial setChecked calls, so restoring saved state opens no dialog
     * and sends no request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trip_layout_order);

        payYesNoText = (TextView) findViewById(R.id.txt_payYesNo);
        feedbackText = (TextView) findViewById(R.id.feedback);
        optionText = (TextView) findViewById(R.id.txt_option);
        amountEdit = (EditText) findViewById(R.id.edt_amount);
        extraPayText = (TextView) findViewById(R.id.txt_extraPay);
        totalPaidEdit = (EditText) findViewById(R.id.edt_amount1);
        paymentLayout = (LinearLayout) findViewById(R.id.lyr_payment);
        extraPaymentEscroLayout = (LinearLayout) findViewById(R.id.lyextraPaymentEscro);
        deliveredLayout = (LinearLayout) findViewById(R.id.lyr_delivered);
        extraPayAcceptLayout = (LinearLayout) findViewById(R.id.lyextraPayAccep);
        canGenerateLayout = (LinearLayout) findViewById(R.id.lycanGenerate);
        vendorLayout = (LinearLayout) findViewById(R.id.lyr_vendor);
        customerLayout = (LinearLayout) findViewById(R.id.lyr_customer);
        tripCompSwitch = (SwitchCompat) findViewById(R.id.tripComp);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        boardedSwitch = (SwitchCompat) findViewById(R.id.boarded);
        canGenerateSwitch = (SwitchCompat) findViewById(R.id.canGenerate);
        extraKmsEdit = (EditText) findViewById(R.id.extraKms);
        extraPayReqEdit = (EditText) findViewById(R.id.extraPayReq);
        extraPayReqCheckText = (TextView) findViewById(R.id.extraPayReqCheck);
        extraPayReqCheck1Text = (TextView) findViewById(R.id.extraPayReqCheck1);
        extraPayAcceptSwitch = (SwitchCompat) findViewById(R.id.extraPayAccep);
        extraAmountEdit = (EditText) findViewById(R.id.extraAmouPay);
        extraPaymentEscroSwitch = (SwitchCompat) findViewById(R.id.extraPaymentEscro);
        generateBillButton = (Button) findViewById(R.id.generateBill);
        payButton = (Button) findViewById(R.id.payButton);
        submitButton = (Button) findViewById(R.id.btn_submitButtton);
        boardedText = (TextView) findViewById(R.id.boardedTV);
        tripCompText = (TextView) findViewById(R.id.tripCompTV);
        paidReText = (TextView) findViewById(R.id.paidRe);
        paidReExtraText = (TextView) findViewById(R.id.paidReExtra);

        // The back arrow finishes this activity directly, without the preference writes
        // returnToOrders performs.
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Trip/Order Details");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        session = new AppDatabaseHelper(this);
        HashMap<String, String> user = new HashMap<String, String>();

        // User details are read by key: "id", "email", "mobile" and "username".
        user = session.getUserDetail();
        userId = user.get("id");
        email = user.get("email");
        mobile = user.get("mobile");
        username = user.get("username");
        feedbackText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFeedbackDialog();
            }
        });
        Intent intent = getIntent();
        // The booking is required: every line below dereferences enquiry without a null check.
        enquiry = (BookingRecord) intent.getSerializableExtra("object");
        if (intent.hasExtra("type_id")) {
            enqType = intent.getStringExtra("type_id");
        }
        enquiryId = enquiry.getVehicleColor();
        eqId = enquiry.getVehicleColor();
        // Started before any visibility is set; its reply only fills the dialog prefill fields.
        loadRating();
        // Opened for a result with request code 1, so the total chosen there comes back into
        // amountEdit through onActivityResult.
        extraPayReqCheckText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TripOrderNew.this, ExtraPaymentRequestTrip.class);
                intent.putExtra("EQ_ID", enquiry.getDropCity());
                intent.putExtra("enq_id", enquiry.getVehicleColor());
                intent.putExtra("isCustmer", enquiry.isActive());
                startActivityForResult(intent, 1);
            }
        });

        // Same screen and extras, but started without a result, so nothing returns here; it passes
        // enquiryId, which holds the same getVehicleColor() value.
        extraPayReqCheck1Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TripOrderNew.this, ExtraPaymentRequestTrip.class);
                intent.putExtra("EQ_ID", enquiry.getDropCity());
                intent.putExtra("enq_id", enquiryId);
                intent.putExtra("isCustmer", enquiry.isActive());
                startActivity(intent);
            }
        });

        // Active booking means the customer role: the kms and total fields become read-only, the
        // boarded switch and pay button appear, and submit is hidden.
        if (enquiry.isActive()) {
            {
                extraKmsEdit.setVisibility(View.VISIBLE);
                extraKmsEdit.setEnabled(false);
                totalPaidEdit.setEnabled(false);
                extraPayReqEdit.setVisibility(View.GONE);
                extraAmountEdit.setVisibility(View.GONE);
                tripCompSwitch.setVisibility(View.GONE);
                boardedSwitch.setVisibility(View.VISIBLE);
                extraPaymentEscroSwitch.setVisibility(View.GONE);
                extraPaymentEscroLayout.setVisibility(View.GONE);
                canGenerateSwitch.setVisibility(View.GONE);
                canGenerateLayout.setVisibility(View.GONE);
                extraPayAcceptSwitch.setVisibility(View.GONE);
                extraPayAcceptLayout.setVisibility(View.GONE);
                payButton.setVisibility(View.VISIBLE);
                isCustomer = true;
                submitButton.setVisibility(View.GONE);
                optionText.setText("Extra/Additional Payment Request.if any");
                optionText.setTextColor(getResources().getColor(R.color.option_color_red));
                vendorLayout.setVisibility(View.GONE);
                customerLayout.setVisibility(View.VISIBLE);

            }
            if (tripCompText.getText().toString().trim().equalsIgnoreCase("YES")) {
            }
        } else {
            {
                // Any other booking means the vendor role: the kms and request fields are
                // editable, the submit button stays as laid out, and all trip switches and the pay
                // button are hidden.
                extraKmsEdit.setVisibility(View.VISIBLE);
                extraKmsEdit.setEnabled(true);
                extraPayReqEdit.setVisibility(View.VISIBLE);
                extraAmountEdit.setVisibility(View.GONE);
                tripCompSwitch.setVisibility(View.GONE);
                boardedSwitch.setVisibility(View.GONE);
                extraPaymentEscroSwitch.setVisibility(View.GONE);
                extraPaymentEscroLayout.setVisibility(View.GONE);
                extraPayAcceptSwitch.setVisibility(View.GONE);
                extraPayAcceptLayout.setVisibility(View.GONE);
                canGenerateSwitch.setVisibility(View.GONE);
                canGenerateLayout.setVisibility(View.GONE);
                payButton.setVisibility(View.GONE);
                optionText.setText("Optional if you are requesting for any(or extra)\npayment to be done by customer");
                optionText.setTextColor(getResources().getColor(R.color.option_color_green));
                vendorLayout.setVisibility(View.VISIBLE);
                customerLayout.setVisibility(View.GONE);
                isCustomer = false;
            }
            if (tripCompText.getText().toString().trim().equalsIgnoreCase("YES")) {
            }
        }

        // A paid booking hides the extra-payment options and both role layouts; an unpaid one
        // shows the layout for the current role and the kms field.
        if (enquiry.isPaid()) {
            paidReExtraText.setVisibility(View.GONE);
            extraAmountEdit.setVisibility(View.GONE);
            extraPayAcceptSwitch.setVisibility(View.GONE);
            extraAmountEdit.setVisibility(View.GONE);
            optionText.setVisibility(View.GONE);
            customerLayout.setVisibility(View.GONE);
            vendorLayout.setVisibility(View.GONE);
            extraKmsEdit.setVisibility(View.GONE);
            payYesNoText.setText("YES");
        } else {
            extraAmountEdit.setVisibility(View.GONE);
            if (enquiry.isActive()) {
                vendorLayout.setVisibility(View.GONE);
                customerLayout.setVisibility(View.VISIBLE);
            } else {
                vendorLayout.setVisibility(View.VISIBLE);
                customerLayout.setVisibility(View.GONE);
            }
            extraKmsEdit.setVisibility(View.VISIBLE);
            payYesNoText.setText("NO");
            extraKmsEdit.setVisibility(View.VISIBLE);
        }
        // Starts the total request, which then starts loadPaymentView, so the visibility set above
        // can be changed again when those replies arrive.
        loadExtraPaymentTotal();
        // getDriverRating() "1" is treated as already boarded: the label and delivered layout are
        // shown, and the customer gets the delivered switch as the next step.
        if (enquiry.getDriverRating().equalsIgnoreCase("1")) {
            boardedText.setVisibility(View.VISIBLE);
            deliveredLayout.setVisibility(View.VISIBLE);
            if (isCustomer) {
                boardedSwitch.setChecked(true);
                boardedSwitch.setVisibility(View.GONE);
                tripCompSwitch.setVisibility(View.VISIBLE);
            } else {
                boardedSwitch.setChecked(true);
                boardedSwitch.setVisibility(View.GONE);
            }
        }

        // getDropAddress() "1" is treated as delivered: both switches are forced on and hidden for
        // either role, and the receipt switch is shown only when the boarded label reads "YES".
        if (enquiry.getDropAddress().equalsIgnoreCase("1")) {

            deliveredLayout.setVisibility(View.VISIBLE);
            if (boardedText.getText().toString().equalsIgnoreCase("YES")) {
                canGenerateLayout.setVisibility(View.VISIBLE);
                canGenerateSwitch.setVisibility(View.VISIBLE);
                // isConfirmed() sets the receipt switch's starting state; this happens before its
                // listener is attached, so nothing is sent.
                if (enquiry.isConfirmed()) {
                    canGenerateSwitch.setChecked(true);
                } else {
                    canGenerateSwitch.setChecked(false);
                }
            }
            if (isCustomer) {
                boardedText.setVisibility(View.VISIBLE);
                tripCompText.setVisibility(View.VISIBLE);
                tripCompSwitch.setVisibility(View.GONE);
                boardedSwitch.setChecked(true);
                tripCompSwitch.setChecked(true);
                boardedSwitch.setVisibility(View.GONE);
                extraPaymentEscroLayout.setVisibility(View.GONE);
            } else {
                boardedText.setVisibility(View.VISIBLE);
                tripCompText.setVisibility(View.VISIBLE);
                tripCompSwitch.setVisibility(View.GONE);
                boardedSwitch.setChecked(true);
                tripCompSwitch.setChecked(true);
                boardedSwitch.setVisibility(View.GONE);
                extraPaymentEscroSwitch.setVisibility(View.GONE);
            }
        } else if (enquiry.getDropAddress().equalsIgnoreCase("2")) {

            // getDropAddress() "2" only hides the escrow controls; other values leave them as set
            // above.
            extraPaymentEscroSwitch.setVisibility(View.GONE);
            extraPaymentEscroLayout.setVisibility(View.GONE);
        }
        // Only the vendor (inactive booking) gets a working receipt switch; for the customer it is
        // made non-clickable.
        if (!enquiry.isActive()) {
            canGenerateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Set by loadPaymentView while it restores state, so that code does not echo
                    // the saved value back to the server.
                    if (settingCanGenerate) {
                        return;
                    }
                    if (isChecked) {
                        changeCustomerStatus("1");
                    } else {
                        changeCustomerStatus("0");
                    }
                }
            });
        } else {
            canGenerateSwitch.setClickable(false);
        }

        // Which check gates the receipt depends on getDropAddress(): "1" needs the receipt switch
        // on, "2" needs the booking paid and the switch on, and any other value needs
        // isConfirmed(). extraPaid is reset to "0" before each generateReceipt call.
        generateBillButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                {
                    if(enquiry.getDropAddress().equalsIgnoreCase("1")){
                        if(canGenerateSwitch.isChecked()) {
                            extraPaid = "0";
                            generateReceipt();
                        }else{
                            Toast.makeText(TripOrderNew.this, "Waiting for Vender Choice", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else if(enquiry.getDropAddress().equalsIgnoreCase("2")){
                        if(enquiry.isPaid()) {
                            if (canGenerateSwitch.isChecked()) {
                                extraPaid = "0";
                                generateReceipt();
                            } else {
                                Toast.makeText(TripOrderNew.this, "Waiting for Vender Choice", Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            Toast.makeText(TripOrderNew.this, "pay before generate receipt", Toast.LENGTH_SHORT).show();
                        }
                    }

                    else {
                        if (enquiry.isConfirmed()) {
                            extraPaid = "0";
                            generateReceipt();
                        } else {
                            Toast.makeText(TripOrderNew.this, "Waiting for Vender Choice", Toast.LENGTH_SHORT).show();

                        }
                    }
                }
            }
        });

        // Pay flow: the extra amount is kept in extraPaid and the total field goes to Checkout. A
        // total of only spaces passes this length check but is trimmed to empty, so startPayment
        // opens nothing and shows no message.
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                extraPaid = extraAmountEdit.getText().toString();
                if (totalPaidEdit.getText().toString().toString().length() > 0) {
                    startPayment(totalPaidEdit.getText().toString().trim());
                } else {
                    Toast.makeText(TripOrderNew.this, "Amount is not entered", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Customer only: turning the escrow switch on saves with type 2; turning it off just shows
        // a toast and sends nothing.
        extraPaymentEscroSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isCustomer) {
                    if (extraPaymentEscroSwitch.isChecked()) {
                        savePayment(2);


                    } else {
                        Toast.makeText(TripOrderNew.this, "Atleast Fill data in One Field", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // Vendor only, and only while both fields are enabled. Their values are copied into kms
        // and paymentReq for savePayment, and the kms field must be non-empty: kms "15" with an
        // empty request saves, while an empty kms with a request shows the toast.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isCustomer) {
                    if (extraKmsEdit.isEnabled() && extraPayReqEdit.isEnabled()) {
                        kms = extraKmsEdit.getText().toString();
                        paymentReq = extraPayReqEdit.getText().toString();
                        if (kms.length() > 0) {
                            savePayment(2);
                        } else {
                            Toast.makeText(TripOrderNew.this, "Atleast Fill data in One Field", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

        // Customer confirmation before the trip starts. Turning the switch off, or any vendor
        // toggle, does nothing here.
        boardedSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


                if (isChecked && isCustomer) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                            TripOrderNew.this);

                    alertDialogBuilder.setTitle("Goods Loaded ?");
                    alertDialogBuilder.setIcon(R.mipmap.ic_launcher);
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.setMessage("Are you sure you want to start trip ?");
                    alertDialogBuilder.setNegativeButton("Cancle",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.cancel();
                                    // Returning to unchecked re-enters this listener with
                                    // isChecked false, which the guard ignores, so the dialog does
                                    // not reopen.
                                    boardedSwitch.setChecked(false);
                                }
                            });
                    alertDialogBuilder.setPositiveButton("Ok",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // Reports boarding as type 1, status 1; on a network error
                                    // updateVehicleStatus unchecks the switch again.
                                    updateVehicleStatus(1, 1);
                                }
                            });
                    alertDialogBuilder.show();
                }
            }
        });

        // Same confirmation pattern for delivery: only a customer turning the switch on opens the
        // dialog.
        tripCompSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked && isCustomer) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                            TripOrderNew.this);

                    alertDialogBuilder.setTitle("Trip Delivered");
                    alertDialogBuilder.setIcon(R.mipmap.ic_launcher);
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.setMessage("Are you sure you want to Delivered trip ?");
                    alertDialogBuilder.setNegativeButton("Cancle",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                    tripCompSwitch.setChecked(false);
                                }
                            });
                    alertDialogBuilder.setPositiveButton("Ok",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // Reports delivery as type 2, status 1; success swaps both
                                    // switches for their labels and closes the screen through
                                    // returnToOrders.
                                    updateVehicleStatus(2, 1);
                                }
                            });
                    alertDialogBuilder.show();
                }
            }
        });

    }
}
