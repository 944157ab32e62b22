/*
 * Shows the payment screen for one quotation and places the order. onCreate reads the user from
 * the local database and the quotation details from the launching intent. It adds 5.6% tax to the
 * base amount to get totalBill and writes the result into totalView. Coupon and loyalty-point
 * requests made through Volley then rewrite totalView, and later steps read the payable amount
 * from that text. Pay Now checks the contact fields and copies the form into static fields. If the
 * total is positive it opens Razorpay Checkout, otherwise it runs OrderSubmitTask straight away. A
 * successful payment callback also runs OrderSubmitTask, which posts the order with Apache
 * HttpClient and shows a success dialog when the server answers with status 1.
 */
package com.selmevo;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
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

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the points, coupon and Pay Now buttons through onClick, and receives Razorpay
 * Checkout results through the PaymentResultListener callbacks.
 */
public class QuotationOrderLoad  extends AppCompatActivity implements View.OnClickListener, PaymentResultListener {

    /**
     * Blocks a second coupon request. onClick clears it before applyCoupon runs. Expired codes,
     * status 0, JSON errors and network errors set it back to true. After a coupon is applied it
     * stays false.
     */
    boolean couponAvailable = true;
    /**
     * The first loyalty response, the one triggered from onCreate, only displays the point balance
     * and then clears this flag. Later responses act on the points the user entered.
     */
    boolean firstPointsApply = true;
    EditText promoCodeInput;
    Button applyButton;
    Button acceptButton;
    EditText pointsInput;
    EditText nameInput;
    EditText emailInput;
    EditText mobileInput;
    EditText addressInput;
    TextView dateView;
    TextView productsView;
    TextView paymentView;
    TextView taxView;
    TextView accumulatedPointsView;
    TextView totalView;
    Button payNowButton;
    /**
     * The "amount" intent extra as text. onCreate and showSuccessDialog parse it as a number, so
     * it must be present and numeric.
     */
    String baseAmount;
    double taxAmount;
    /**
     * Stays empty until a coupon is applied, then holds the coupon percent as integer text.
     * discountedTotal uses it, and so do the checks that compare it with "100".
     */
    String discountPercent = "";
    String title;
    /**
     * These static fields are filled in onCreate or when Pay Now is pressed. startPayment and
     * postOrder read them, and being static they are shared by every instance of this activity.
     */
    public static String promotionCode;
    public static String pointsApplied;
    public static String totalAmount;
    public static String customerName;
    public static String customerEmail;
    public static String customerMobile;
    public static String customerAddress;
    public static String paymentDate;
    public static String customerId;
    public static String paymentMode;
    public static String productType;
    public static String requestId;
    public static String quotationNo;
    public static String points;
    /**
     * Kept in a field so that onResume can show the dialog again.
     */
    Dialog successDialog;
    String sellerId;
    String mobile;
    String email;
    String username;
    /**
     * Shared by applyPoints and OrderSubmitTask. Each creates a new dialog here and dismisses
     * whichever dialog the field holds when its response arrives.
     */
    ProgressDialog progressDialog;
    Activity activity = this;
    QuotationPaymentHandler helper = new QuotationPaymentHandler();
    /**
     * Base amount plus tax, set once in onCreate. discountedTotal and the loyalty point limits
     * always start from this value, not from the text in totalView.
     */
    double totalBill = 0;
    /**
     * Taken from the "object" intent extra. Its getters fill the labels and supply
     * hiddenQuotationId in postOrder.
     */
    BookingRecord quotation;
    int sourceIndex;
    /**
     * The "total_freight" intent extra. showSuccessDialog uses it together with baseAmount.
     */
    String totalFreight;

    // SHARED PREFRENCE SAVE ,,
    private void saveFlag() {

        // commit() writes the preference synchronously and returns only after it is stored, unlike
        // apply().
        SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("flag", "true");
        edit.commit();

    }

    /**
     * Opens Checkout for the amount currently shown in totalView. The result comes back through
     * onPaymentSuccess or onPaymentError on this activity.
     */
    private void startPayment() {
        final Checkout checkout = new Checkout();

        // Cleared before checkout opens. Only onPaymentSuccess sets it back to true, so a
        // cancelled or failed payment leaves it false.
        PreferenceStore.getInstance(this).saveBoolean("is_payment_complete", false);
        // Checkout takes the amount in paise, so the rupee text is multiplied by 100 and rounded.
        // For example "1056.00" becomes 105600 and "950.4" becomes 95040. The text must parse as a
        // number.
        int amountInPaise = (int) Math.round(Double.parseDouble(totalView.getText().toString()) * 100);
        try {
            // Starts from fixed options for image and currency, then adds description, amount,
            // name and the email and contact prefill.
            JSONObject options = new JSONObject("{image: 'https://rzp-m0obile.s3.amazonaws.com/images/rzp.png',currency: 'INR'}");
            options.put("description", productType);
            Log.e("Json", options.toString());
            options.put("amount", amountInPaise);
            options.put("name", customerName);
            JSONObject prefill = new JSONObject();
            prefill.put("email", customerEmail);
            prefill.put("contact", customerMobile);
            options.put("prefill", prefill);
            checkout.setImage(R.mipmap.ic_launcher);
            // Any exception while building the options or opening checkout is shown to the user as
            // a short toast and does not go past this method.
            checkout.open(activity, options);
        } catch (Exception e) {
            Log.e("errrrr", "buu" + e.toString());
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }


    }

    /**
     * Posts the user id to the coupon service. On status 1 with a message other than "Expired This
     * Code", it puts the returned code into the promo field, stores the returned percent, and
     * lowers totalView by that percent. The "meg" key is read first, so a status-1 reply without
     * it ends in the JSON catch and the coupon button works again.
     */
    private void applyCoupon() {

        // A local dialog, so this request does not replace the shared progressDialog that a
        // running points request will dismiss.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("please wait..");
        progressDialog.setCancelable(false);
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://backend.example/api/customer/get_customer_coupon.php?key=YOUR_API_KEY",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        Log.e("Response", response);

                        try {
                            JSONObject jsonRootObject = new JSONObject(response);

                            int status = jsonRootObject.getInt("status");

                            if (status == 1) {
                                // An expired code turns the coupon button back on, because
                                // couponAvailable is set to true here.
                                if (jsonRootObject.getString("meg").equalsIgnoreCase("Expired This Code")) {
                                    couponAvailable = true;
                                    Toast.makeText(QuotationOrderLoad.this, "" + jsonRootObject.getString("meg"), Toast.LENGTH_SHORT).show();
                                } else {
                                    JSONObject object = jsonRootObject.getJSONObject("response");
                                    String couponDis = object.getString("coupon_discount");
                                    String couponCode = object.getString("coupon_code");
                                    promoCodeInput.setText(couponCode);
                                    discountPercent = couponDis;
                                    // The discount applies to whatever totalView shows now, which
                                    // may already include a point deduction. For example 1056.00
                                    // with 10 gives 105.6 off and shows "950.4". coupon_discount
                                    // must be integer text, because only JSONException is caught.
                                    float percentCalc = Float.valueOf(totalView.getText().toString());
                                    float couponDiscount = percentCalc * Integer.parseInt(couponDis) / 100;
                                    Log.e("total", "" + couponDiscount);
                                    totalView.setText(String.valueOf(String.valueOf((Float.valueOf(totalView.getText().toString()) - couponDiscount))));
                                }
                            } else if (status == 0) {
                                couponAvailable = true;
                                Toast.makeText(QuotationOrderLoad.this, "" + jsonRootObject.getString("meg"), Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            couponAvailable = true;
                            e.printStackTrace();
                            Log.e("Error.Response", e.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        couponAvailable = true;
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("userid", customerId);
                return params;
            }
        };
        // Sets a 12.5 second timeout with zero retries, so the request is sent only once.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0f));
        // The request is added to the queue obtained from AppController. Volley then calls the
        // listeners above on the main thread.
        AppController.getInstance().addToRequestQueue(stringRequest);

    }

    /**
     * Returns totalBill less the coupon percent, truncated to an int. With totalBill 1056.0 and
     * "10" it computes 1056 - 105.6 = 950.4 and returns 950. With no coupon it returns 1056.
     */
    private int discountedTotal() {
        float total = (float) totalBill;
        if (discountPercent.length() == 0) {
            return (int) total;
        }
        return (int) (total - total * Integer.parseInt(discountPercent) / 100);
    }

    /**
     * Fetches the loyalty settings and balance for the user. The first response, sent from
     * onCreate, only displays the balance. Later responses check the entered points against a cap
     * and, when they fit, set totalView to discountedTotal minus those points. Because each run
     * starts again from totalBill, applying points twice replaces the earlier deduction instead of
     * adding to it.
     */
    private void applyPoints() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("please wait..");
        progressDialog.setCancelable(false);
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://backend.example/api/customer/view_loyality.php?key=YOUR_API_KEY",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        Log.e("Response", response);

                        try {
                            JSONObject jsonRootObject = new JSONObject(response);

                            int status = jsonRootObject.getInt("status");

                            if (status == 1) {

                                JSONObject object = jsonRootObject.getJSONObject("response");
                                String invoiceTotal = object.getString("invoice_total");
                                String loyaltyPoints = object.getString("loyalty_points_perc");
                                String availablePoints = object.getString("get_points");
                                String margin = object.getString("margin_perc");
                                String pointBalance = object.getString("point_balance_perc");
                                String pointConvertRate = object.getString("1pointEqualRuppes");
                                // totalPrice is the bill truncated to whole rupees. rupeesPoint is
                                // the balance converted at the reply's points-to-rupees rate.
                                int totalPrice = (int) (float) totalBill;
                                int rupeesPoint = Integer.parseInt(availablePoints) * Integer.parseInt(pointConvertRate);
                                // With a 100% coupon, points are reset to zero and nothing is
                                // deducted.
                                if (discountPercent.equalsIgnoreCase("100")) {
                                    Toast.makeText(QuotationOrderLoad.this, "Your Discount is 100%", Toast.LENGTH_SHORT).show();
                                    pointsInput.setText("0");
                                } else {
                                    // The first response never reads pointsInput, which is still
                                    // empty when onCreate triggers it.
                                    if (firstPointsApply) {
                                        accumulatedPointsView.setText(availablePoints);
                                        firstPointsApply = false;
                                    } else {
                                        // When the balance is larger than the bill, the cap is
                                        // rate × (invoice_total% of totalPrice). For example
                                        // totalPrice 1056, invoice_total 20 and rate 1 give a cap
                                        // of 211. Entering 200 with no coupon shows 856, and the
                                        // balance view shows 2000 - 200 = 1800 for a balance of
                                        // 2000.
                                        if (totalPrice < Integer.parseInt(availablePoints)) {
                                            int totalBillAmount = (Integer.parseInt(invoiceTotal) * totalPrice) / 100;
                                            // pointsInput must hold integer text. onClick only
                                            // checks that it isn't empty.
                                            if (Integer.parseInt(pointsInput.getText().toString().trim()) <= (Integer.parseInt(pointConvertRate) * totalBillAmount)) {
                                                totalView.setText(String.valueOf(discountedTotal() - Integer.parseInt(pointsInput.getText().toString().trim())));
                                                accumulatedPointsView.setText(rupeesPoint - Integer.parseInt(pointsInput.getText().toString().trim()) + "");
                                            } else {
                                                accumulatedPointsView.setText(rupeesPoint + "");
                                                // Points earned = totalBill × margin% × loyalty%.
                                                // For example 1056 × 10% × 5% = 5.28. This figure is
                                                // shown in the hint toast.
                                                float NoOfpoint = (float) (totalBill * Integer.parseInt(margin) / 100.0) * Integer.parseInt(loyaltyPoints) / 100.0f;

                                                int totalAmountAgainstPoint = (Integer.parseInt(invoiceTotal) * totalPrice) / 100;
                                                int AvailablePointAgainstPercentage = (Integer.parseInt(availablePoints) * Integer.parseInt(pointBalance)) / 100;
                                                // The hint quotes the smaller of the two limits:
                                                // invoice_total% of the bill, or point_balance_perc%
                                                // of the balance. The percent label in the message
                                                // matches the limit that was chosen.
                                                if (totalAmountAgainstPoint > AvailablePointAgainstPercentage) {
                                                    final Toast toast = Toast.makeText(QuotationOrderLoad.this, "You will earn " + NoOfpoint + " (" + margin + "% of advance )loyalty points for this order.You can enter maximum of " + AvailablePointAgainstPercentage + " loyalty points for this order(" + pointBalance + "% of point balance)", Toast.LENGTH_SHORT);
                                                    toast.show();

                                                    // re-show the toast every second so it stays visible for five seconds
                                                    new CountDownTimer(5000, 1000) {

                                                        @Override
                                                        public void onTick(long millisUntilFinished) {
                                                            toast.show();
                                                        }

                                                        @Override
                                                        public void onFinish() {
                                                            toast.cancel();
                                                        }

                                                    }.start();


                                                } else {
                                                    final Toast toast = Toast.makeText(QuotationOrderLoad.this, "You will earn " + NoOfpoint + " (" + margin + "% of advance )loyalty points for this order.You can enter maximum of " + totalAmountAgainstPoint + " loyalty points for this order(" + invoiceTotal + "% of point balance)", Toast.LENGTH_SHORT);
                                                    toast.show();

                                                    new CountDownTimer(5000, 1000) {

                                                        @Override
                                                        public void onTick(long millisUntilFinished) {
                                                            toast.show();
                                                        }

                                                        @Override
                                                        public void onFinish() {
                                                            toast.cancel();
                                                        }

                                                    }.start();

                                                }

                                            }
                                        } else {
                                            // When the balance is not larger than the bill, the
                                            // cap is rate × (point_balance_perc% of the balance).
                                            // For example a balance of 500 at 40% and rate 1 gives
                                            // a cap of 200. A zero balance skips the check here
                                            // and is handled by the block below.
                                            int AvailablePointAgainstPercentage = (Integer.parseInt(availablePoints) * Integer.parseInt(pointBalance)) / 100;
                                            if (Integer.parseInt(availablePoints) != 0) {
                                                if (Integer.parseInt(pointsInput.getText().toString().trim()) <= (Integer.parseInt(pointConvertRate) * AvailablePointAgainstPercentage)) {
                                                    totalView.setText(String.valueOf(discountedTotal() - Integer.parseInt(pointsInput.getText().toString().trim())));
                                                    accumulatedPointsView.setText(rupeesPoint - Integer.parseInt(pointsInput.getText().toString().trim()) + "");
                                                } else {
                                                    accumulatedPointsView.setText(rupeesPoint + "");
                                                    float NoOfpoint = (float) (totalBill * Integer.parseInt(margin) / 100.0) * Integer.parseInt(loyaltyPoints) / 100.0f;

                                                    int totalAmountAgainstPoint = (Integer.parseInt(invoiceTotal) * totalPrice) / 100;
                                                    int AvailablePointAgainstPercentage1 = (Integer.parseInt(availablePoints) * Integer.parseInt(pointBalance)) / 100;
                                                    if (totalAmountAgainstPoint > AvailablePointAgainstPercentage1) {
                                                        final Toast toast = Toast.makeText(QuotationOrderLoad.this, "You will earn " + NoOfpoint + " (" + margin + "% of advance )loyalty points for this order.You can enter maximum of " + AvailablePointAgainstPercentage1 + " loyalty points for this order(" + pointBalance + "% of point balance)", Toast.LENGTH_SHORT);
                                                        toast.show();

                                                        new CountDownTimer(5000, 1000) {

                                                            @Override
                                                            public void onTick(long millisUntilFinished) {
                                                                toast.show();
                                                            }

                                                            @Override
                                                            public void onFinish() {
                                                                toast.cancel();
                                                            }

                                                        }.start();
                                                    } else {
                                                        final Toast toast = Toast.makeText(QuotationOrderLoad.this, "You will earn " + NoOfpoint + " (" + margin + "% of advance )loyalty points for this order.You can enter maximum of " + totalAmountAgainstPoint + " loyalty points for this order(" + invoiceTotal + "% of point balance)", Toast.LENGTH_SHORT);
                                                        toast.show();

                                                        new CountDownTimer(5000, 1000) {

                                                            @Override
                                                            public void onTick(long millisUntilFinished) {
                                                                toast.show();
                                                            }

                                                            @Override
                                                            public void onFinish() {
                                                                toast.cancel();
                                                            }

                                                        }.start();
                                                    }

                                                }

                                            }
                                        }
                                    }

                                    // This runs for every non-100% response, including the first
                                    // one. A zero balance sets the view to "0" and shows the
                                    // earning hint, so any balance written just above is replaced.
                                    if (Integer.parseInt(availablePoints) == 0) {
                                        accumulatedPointsView.setText("0");
                                        float NoOfpoint = (float) (totalBill * Integer.parseInt(margin) / 100.0) * Integer.parseInt(loyaltyPoints) / 100.0f;
                                        double pointsAgainstAmount = (double) ((NoOfpoint * 100) / totalBill);
                                        int totalAmountAgainstPoint = (Integer.parseInt(invoiceTotal) * totalPrice) / 100;
                                        int AvailablePointAgainstPercentage = (Integer.parseInt(availablePoints) * Integer.parseInt(pointBalance)) / 100;
                                        if (totalAmountAgainstPoint > AvailablePointAgainstPercentage) {
                                            final Toast toast = Toast.makeText(QuotationOrderLoad.this, "You will earn " + NoOfpoint + " (" + margin + "% of advance )loyalty points for this order.You can enter maximum of " + AvailablePointAgainstPercentage + " loyalty points for this order(" + pointBalance + "% of point balance)", Toast.LENGTH_SHORT);
                                            toast.show();

                                            new CountDownTimer(5000, 1000) {

                                                @Override
                                                public void onTick(long millisUntilFinished) {
                                                    toast.show();
                                                }

                                                @Override
                                                public void onFinish() {
                                                    toast.cancel();
                                                }

                                            }.start();

                                        } else {
                                            final Toast toast = Toast.makeText(QuotationOrderLoad.this, "You will earn " + NoOfpoint + " (" + margin + "% of advance )loyalty points for this order.You can enter maximum of " + totalAmountAgainstPoint + " loyalty points for this order(" + invoiceTotal + "% of point balance)", Toast.LENGTH_SHORT);
                                            toast.show();

                                            new CountDownTimer(5000, 1000) {

                                                @Override
                                                public void onTick(long millisUntilFinished) {
                                                    toast.show();
                                                }

                                                @Override
                                                public void onFinish() {
                                                    toast.cancel();
                                                }

                                            }.start();
                                        }
                                    }

                                }


                            } else if (status == 0) {

                                // Status 0 means the service has no points for this user. Nothing
                                // on screen changes apart from the toast.
                                Log.e("sucess", "0");
                                Toast.makeText(QuotationOrderLoad.this, "No points Found", Toast.LENGTH_LONG).show();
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
                        // On a network error the dialog is only dismissed. totalView and the
                        // balance keep their current values.
                        progressDialog.dismiss();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("userid", customerId);
                Log.e("params", "null" + params.toString());
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0f));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Builds the confirmation dialog shown after the server accepts the order. It fills the labels
     * from the quotation's getters, the payment date, the seller id and the user name, shows the
     * amount taken from totalView, and sets up the terms, refund and OK actions. The dialog can't
     * be cancelled, so the OK button is the way forward.
     */
    private void showSuccessDialog() {
        successDialog = new Dialog(activity);
        successDialog.setCancelable(false);
        // requestWindowFeature must be called before setContentView, otherwise Android throws.
        successDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        successDialog.setContentView(R.layout.quote_payment_success);
        TextView enquiryNoView = (TextView) successDialog.findViewById(R.id.enquiryNo);
        TextView bookingDateView = (TextView) successDialog.findViewById(R.id.bookingDate);
        TextView reqDateView = (TextView) successDialog.findViewById(R.id.reqDate);
        TextView paymentDateView = (TextView) successDialog.findViewById(R.id.paymentDate);
        TextView fromView = (TextView) successDialog.findViewById(R.id.from);
        TextView toView = (TextView) successDialog.findViewById(R.id.to);
        TextView durationView = (TextView) successDialog.findViewById(R.id.duration);
        TextView noOfPassengerView = (TextView) successDialog.findViewById(R.id.noofPassenger);
        TextView purposeView = (TextView) successDialog.findViewById(R.id.purpose);
        TextView pickUpAddressView = (TextView) successDialog.findViewById(R.id.pickUpaddress);
        TextView dropAddressView = (TextView) successDialog.findViewById(R.id.dropAddress);
        TextView weightView = (TextView) successDialog.findViewById(R.id.weight);
        TextView quotationView = (TextView) successDialog.findViewById(R.id.quotation);
        TextView commentsView = (TextView) successDialog.findViewById(R.id.commentsAsbelow);
        TextView amountPaidView = (TextView) successDialog.findViewById(R.id.amountPaidinEscro);
        TextView taxAndFeesView = (TextView) successDialog.findViewById(R.id.taxandFees);
        TextView bookedByView = (TextView) successDialog.findViewById(R.id.bookedBy);
        TextView okButtonView = (TextView) successDialog.findViewById(R.id.okButton);
        TextView termCondiView = (TextView) successDialog.findViewById(R.id.termCondi);
        TextView refundView = (TextView) successDialog.findViewById(R.id.refund);

        // Widens the dialog to full width with wrap-content height. The transparent background
        // lets the layout draw its own shape.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(successDialog.getWindow().getAttributes());
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        successDialog.getWindow().setAttributes(lp);
        successDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        weightView.setText("Actual Weight");
        // Base amount minus 5% of the total freight. For example 1000 - 5% of 800 gives 960.0. It
        // stays 0.0 when either intent extra is missing.
        Float diffBidPrice = 0.0f;
        if (baseAmount != null && totalFreight != null) {
            Float bid = Float.parseFloat(baseAmount);
            Float total = (Float.parseFloat(totalFreight) * 5) / 100;
            diffBidPrice = bid - total;
        }
        String qu = String.valueOf(diffBidPrice);
        enquiryNoView.setText("" + nullToEmpty(quotation.getVehicleColor()));
        bookingDateView.setText("" + nullToEmpty(quotation.getFareAmount()));
        reqDateView.setText("" + nullToEmpty(quotation.getCurrency()));
        paymentDateView.setText("" + nullToEmpty(paymentDate));
        fromView.setText("" + nullToEmpty(quotation.getDriverPhone()));
        toView.setText("" + nullToEmpty(quotation.getDriverId()));
        durationView.setText(nullToEmpty(quotation.getNotes()));
        noOfPassengerView.setText("" + nullToEmpty(quotation.getStatus()));
        purposeView.setText("" + nullToEmpty(quotation.getPaymentMode()));
        pickUpAddressView.setText("" + nullToEmpty(quotation.getDriverImage()));
        dropAddressView.setText("" + nullToEmpty(quotation.getVehicleNumber()));
        quotationView.setText("" + nullToEmpty(sellerId));
        commentsView.setText("" + nullToEmpty(quotation.getDiscount()));
        amountPaidView.setText("" + nullToEmpty(totalView.getText().toString()));
        // Tax and fees are totalBill minus the base amount to two decimals. For example 1056.0 -
        // 1000 gives "56.00". This ignores any coupon or points.
        taxAndFeesView.setText(nullToEmpty("" + String.format("%.2f", totalBill - (Float.parseFloat(baseAmount)))));
        bookedByView.setText("" + nullToEmpty(username));
        termCondiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://links.example/terms"));
                startActivity(intent);
            }
        });

        refundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://links.example/refund"));
                startActivity(intent);
            }
        });

        okButtonView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // CLEAR_TOP together with finish() returns to an existing CustomerOrder screen and
                // removes this payment screen from the back stack.
                Intent intent = new Intent(QuotationOrderLoad.this, CustomerOrder.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();

            }
        });

        successDialog.show();

        // With setCancelable(false) the back key does not cancel the dialog, so this listener runs
        // only when cancel() is called on it.
        successDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {
                arg0.dismiss();

            }
        });
    }

    /**
     * Returns "" for null or for the text "null" in any letter case, for example "NULL". Any other
     * value is returned unchanged.
     */
    public String nullToEmpty(String value) {
        if (value != null && !value.equalsIgnoreCase(null) && !value.equalsIgnoreCase("null")) {
            return value;
        }
        return "";
    }
    @Override

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_apply:
                if (discountPercent.equalsIgnoreCase("100")) {
                    Toast.makeText(QuotationOrderLoad.this, "Your Discount is 100%", Toast.LENGTH_SHORT).show();
                    pointsInput.setText("0");
                } else {
                    // The points request is only sent when something has been typed. The response
                    // code then parses that text as an integer.
                    if (pointsInput.getText().toString().length() != 0) {
                        applyPoints();
                    } else {
                        Toast.makeText(QuotationOrderLoad.this, "Please enter Points", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.btn_accept:
                if (couponAvailable) {
                    // The flag is cleared before the request goes out, so a second tap during the
                    // request shows the "already Applied" toast instead of sending again.
                    couponAvailable = false;
                    applyCoupon();
                } else {
                    Toast.makeText(QuotationOrderLoad.this, "This Promotion code is already Applied", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.PayNow:


                // Fields are checked in order: name, email, mobile, then address. Only the first
                // empty one is reported, and whitespace-only input counts as empty.
                if (nameInput.getText().toString().trim().length() == 0) {

                    Toast.makeText(getApplicationContext(), "please enter the name", Toast.LENGTH_LONG).show();
                } else if (emailInput.getText().toString().trim().length() == 0) {
                    Toast.makeText(getApplicationContext(), "please enter the email", Toast.LENGTH_LONG).show();
                } else if (mobileInput.getText().toString().trim().length() == 0) {
                    Toast.makeText(getApplicationContext(), "please enter the Mobile No", Toast.LENGTH_LONG).show();
                } else if (addressInput.getText().toString().trim().length() == 0) {
                    Toast.makeText(getApplicationContext(), "please enter the Address", Toast.LENGTH_LONG).show();

                } else {
                    // These values are copied into statics before payment, because startPayment
                    // reads the name, email and mobile, and postOrder reads all of them.
                    promotionCode = promoCodeInput.getText().toString();
                    pointsApplied = pointsInput.getText().toString();
                    totalAmount = totalView.getText().toString();
                    customerName = nameInput.getText().toString();
                    customerEmail = emailInput.getText().toString();
                    customerMobile = mobileInput.getText().toString();
                    customerAddress = addressInput.getText().toString();

                    // pay online when something is due, otherwise place the order directly
                    if (Float.parseFloat(totalView.getText().toString()) > 0) {
                        startPayment();
                    } else {
                        // With a total of 0 or less, for example after a 100% coupon, no checkout
                        // opens and is_payment_complete is left unchanged.
                        new OrderSubmitTask().execute(new String[]{""});
                    }

                }


                break;
        }

    }

    /**
     * Sets up the screen in a fixed order. It loads the user session, saves the flag, reads the
     * title, configures the toolbar, binds the views, stamps the payment date, reads the intent
     * extras, computes tax and total, and finally fetches the loyalty balance.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.quotation_order);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);


        // GET SESSION,,
        AppDatabaseHelper db_test = new AppDatabaseHelper(this);
        HashMap<String, String> user = new HashMap<String, String>();
        // The user map supplies the id, email, mobile and username keys. customerId is sent by
        // both the Volley requests and postOrder.
        user = db_test.getUserDetail();
        customerId = user.get("id");
        email = user.get("email");
        mobile = user.get("mobile");
        username = user.get("username");
        Log.e("customerid ", "null" + customerId);


        // GET TITLE FROM DATABASE,,
        db_test.hasTitle();
        // SAVE FLAG IN SHARED PREFRENCE,,
        saveFlag();
        HashMap<String, String> user_name = new HashMap<String, String>();
        user_name = db_test.getTitle();
        title = user_name.get("title");
        Log.e("title_name_db", "null" + title);


        toolbar.setTitle("Payment");
        setSupportActionBar(toolbar);
        // The back arrow in the toolbar just finishes this activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        promoCodeInput = (EditText) findViewById(R.id.PromotionCode);
        applyButton = (Button) findViewById(R.id.btn_apply);
        applyButton.setOnClickListener(this);
        acceptButton = (Button) findViewById(R.id.btn_accept);
        acceptButton.setOnClickListener(this);
        pointsInput = (EditText) findViewById(R.id.Points);
        nameInput = (EditText) findViewById(R.id.Name);
        emailInput = (EditText) findViewById(R.id.EmailID);
        mobileInput = (EditText) findViewById(R.id.Moblie);
        addressInput = (EditText) findViewById(R.id.Address);
        dateView = (TextView) findViewById(R.id.date);
        productsView = (TextView) findViewById(R.id.Products);
        paymentView = (TextView) findViewById(R.id.Payment);
        taxView = (TextView) findViewById(R.id.Tax);
        accumulatedPointsView = (TextView) findViewById(R.id.AccumulatedPoints);
        totalView = (TextView) findViewById(R.id.TotalRS);
        payNowButton = (Button) findViewById(R.id.PayNow);
        //SET CURRENT TIME AND PAYMENT DATE,,
        Calendar cal = Calendar.getInstance();
        System.out.println("Current time => " + cal.getTime());
        // The pattern gives weekday, month, day and 12-hour time with an AM/PM marker, and no
        // year. The result is shown in the success dialog.
        DateFormat df = new SimpleDateFormat("EEE,MMM dd,hh:mm a");
        paymentDate = df.format(cal.getTime());
        ///GET DATA FROM INTENT,,
        Intent parent = getIntent();
        // Both variables refer to the same launching intent. "object" must hold a BookingRecord,
        // because its getters are called below without a null check.
        Intent newIntent = getIntent();
        quotation = (BookingRecord) newIntent.getSerializableExtra("object");
        sourceIndex = newIntent.getIntExtra("which", 0);
        baseAmount = parent.getStringExtra("amount");
        sellerId = parent.getStringExtra("seller_id");
        totalFreight = parent.getStringExtra("total_freight");
        productType = parent.getStringExtra("product");
        requestId = parent.getStringExtra("id");
        quotationNo = parent.getStringExtra("quotationno");
        points = "0";

        // CALCULATE TAX ,,

        taxView.setText("5.6%");
        // Tax is a fixed 5.6% of the base amount. "1000" gives tax 56.0, totalBill 1056.0 and
        // totalView "1056.00".
        taxAmount = (Double.parseDouble(baseAmount) * 5.6) / 100;
        totalBill = taxAmount + Double.parseDouble(baseAmount);
        dateView.setText(quotation.getCurrency());
        paymentView.setText(baseAmount);
        totalView.setText("" + String.format("%.2f", totalBill));
        productsView.setText(quotation.getVehicleColor());

        payNowButton.setOnClickListener(this);

        // SET USER DETAILS TO EDIT TEXTS,,
        nameInput.setText("" + username);
        emailInput.setText("" + email);
        mobileInput.setText("" + mobile);

        // Called last because it needs customerId and the bound views. With firstPointsApply still
        // true, this call only displays the balance.
        applyPoints();


    }

    /**
     * Only a toast is shown. No order is submitted, and is_payment_complete stays false as
     * startPayment left it.
     */
    @Override
    public void onPaymentError(int i, String s) {

        Log.e("frerrrrr", "buu" + s);
        Toast.makeText(this, "Payment Cancel ", Toast.LENGTH_LONG).show();
    }

    /**
     * Marks the payment complete in preferences and then submits the order. The toast shows the
     * string Checkout passes in.
     */
    @Override
    public void onPaymentSuccess(String s) {
        Toast.makeText(this, "Payment Successful: " + s, Toast.LENGTH_SHORT).show();
        PreferenceStore.getInstance(this).saveBoolean("is_payment_complete", true);
        new OrderSubmitTask().execute(new String[]{""});
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the success dialog again if one has been created but is not currently showing.
        if (successDialog != null && !successDialog.isShowing()) {
            successDialog.show();
        }
    }

    /**
     * Submits the order off the main thread. onPreExecute shows the shared progress dialog,
     * doInBackground posts the form, and onPostExecute hands the body to handleResponse.
     * submitFailed is written in the background and read afterwards on the main thread, an
     * ordering that AsyncTask guarantees.
     */
    class OrderSubmitTask extends AsyncTask {
        boolean submitFailed = false;

        @Override
        protected Object doInBackground(Object[] params) {

            // The cast works because execute is given a String[], which Java passes as the varargs
            // array itself. postOrder ignores its contents.
            return postOrder((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleResponse((String) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(QuotationOrderLoad.this);
            progressDialog.setMessage("please wait..");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        /**
         * Dismisses the progress dialog and reads "status" from the response. Status 1 opens the
         * success dialog and status 0 shows an error toast. Other statuses, and bodies that aren't
         * JSON, show nothing beyond the log.
         */
        protected void handleResponse(String response) {
            super.onPostExecute(response);
            progressDialog.dismiss();
            Log.e("jsonvalue", "null" + response);
            if (response != null && response.length() != 0) {
                try {
                    final String TAG = "jsonvalue";
                    Log.i(TAG, "" + response);
                    int status;

                    JSONObject obj = null;

                    obj = new JSONObject(response);

                    status = obj.getInt("status");
                    if (status == 1) {
                        showSuccessDialog();
                    } else if (status == 0) {
                        Toast.makeText(QuotationOrderLoad.this, "Internal error occured.", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // An empty body after an exception gets the connection message. An empty body
                // returned without an exception gets "No data Found".
                Toast.makeText(QuotationOrderLoad.this, submitFailed ? "Your order could not be submitted. Please check your connection and contact support." : "Sorry ! No data Found", Toast.LENGTH_LONG).show();
            }

        }

        /**
         * Posts the order as a URL-encoded form and returns the response lines joined without
         * separators. It returns "" when the request fails before any body is read.
         * hiddenTotalBill carries totalBill before coupon and points, hiddenTotal carries the base
         * amount, and radioLdPayment is always "3".
         */
        protected String postOrder(String... param) {
            HttpURLConnection urlConnection = null;
            InputStream is = null;

            String result = "";
            try {
                //http post
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost("https://backend.example/api/customer/orderCustomer.php");

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("hiddenProductType", productType));
                nameValuePairs.add(new BasicNameValuePair("promotion_code", promotionCode));
                nameValuePairs.add(new BasicNameValuePair("textPoints", pointsApplied));
                nameValuePairs.add(new BasicNameValuePair("hiddenTotalBill", "" + totalBill));
                nameValuePairs.add(new BasicNameValuePair("hiddenTotal", baseAmount));
                nameValuePairs.add(new BasicNameValuePair("radioLdPayment", "3"));
                nameValuePairs.add(new BasicNameValuePair("hiddenQuotationId", quotation.getPickupCity()));
                nameValuePairs.add(new BasicNameValuePair("hiddenQuotationNo", quotationNo));
                nameValuePairs.add(new BasicNameValuePair("customer_id", customerId));
                nameValuePairs.add(new BasicNameValuePair("uname", customerName));
                nameValuePairs.add(new BasicNameValuePair("uemail", customerEmail));
                nameValuePairs.add(new BasicNameValuePair("umobile", customerMobile));
                nameValuePairs.add(new BasicNameValuePair("uaddress", customerAddress));
                nameValuePairs.add(new BasicNameValuePair("hiddenPayment", paymentMode));
                nameValuePairs.add(new BasicNameValuePair("payment_customer_id", sellerId));
                nameValuePairs.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
                Log.e("sendvalue", "val" + nameValuePairs.toString());
                Log.e("payment_customer_id", sellerId + "payment_customer_id");
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();
                is = entity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                result = "";
                String line = "";
                // Lines are appended without newlines. That makes no difference to a JSON body but
                // would merge lines of a text body.
                while ((line = reader.readLine()) != null) {
                    result += line;
                }

            } catch (Exception e) {
                e.printStackTrace();
                submitFailed = true;
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                // The response stream is closed whether the read succeeded or not. An error while
                // closing is only printed.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            return result;
        }
    }

}
