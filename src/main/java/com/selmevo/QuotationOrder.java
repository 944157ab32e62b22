/*
 * Drives the payment screen for an accepted freight quotation. onCreate reads the logged-in user
 * from the local database and the quotation from the launching Intent, then shows the amount plus
 * a surcharge and asks the server for the user's loyalty points. Coupon and points requests lower
 * the total shown in the total field, and PayNow reads that field. A positive total opens the
 * Checkout payment sheet, and onPaymentSuccess then posts the order in OrderSubmitTask. A total of
 * zero or less posts the order at once. A server status of 1 opens the receipt dialog, whose OK
 * button returns to CustomerOrder.
 */
package com.selmevo;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import android.view.View.OnClickListener;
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
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the click listener for the apply, accept, request and PayNow buttons, and as
 * the PaymentResultListener that Checkout calls back after checkout.open.
 */
public class QuotationOrder extends AppCompatActivity implements OnClickListener, PaymentResultListener {

    /**
     * Read from the "object" Serializable extra in onCreate. It supplies the enquiry number, the
     * dates, the route and the quotation id that are shown in the receipt and posted with the
     * order.
     */
    BookingRecord bookingDetails;
    TextView dateView;
    TextView productsView;
    TextView paymentView;
    TextView totalView;
    TextView taxView;
    EditText promotionCodeInput;
    EditText pointsInput;
    EditText nameInput;
    EditText emailInput;
    EditText mobileInput;
    EditText addressInput;
    Button payNowButton;
    /**
     * Cleared after the first coupon is applied, so the accept button can apply a coupon only once
     * per screen.
     */
    boolean promoAvailable=true;
    /**
     * Stays true until the first loyalty response with status 1 and a discount other than 100.
     * That response only fills in the balance, and later responses work out how points are
     * redeemed.
     */
    boolean firstLoyaltyLoad = true;
    TextView accumulatedPointsView;
    TextView accumulatedPointsText;
    /**
     * Shared by fetchLoyaltyPoints and OrderSubmitTask, and each of them replaces it with a new
     * dialog before showing it. Each response handler dismisses whatever dialog the field holds at
     * that moment.
     */
    ProgressDialog progressDialog;

    /**
     * These are static, so every instance shares them and they outlive the activity. onCreate
     * fills the quotation fields, and PayNow copies the form values in here just before payment.
     * OrderSubmitTask and showSuccessDialog read them later, after Checkout has returned.
     */
    public static String quotationNo,customerId,productType,paymentDate,defaultPoints,promotionCode,pointsEntered,customerName,customerEmail,customerMobile,customerAddress,requestId,paymentMode,totalAmountText;
    String amount,sellerId,totalFreight, email, mobile, username;
    String title;
    double taxAmount;
    /**
     * The quoted amount plus the surcharge, set once in onCreate. Coupons and points change only
     * the text in totalView and never this value, so loyalty maths and the receipt's tax line
     * always start from the full total.
     */
    double total=0;
    /**
     * The coupon percentage as the server returns it, or empty when no coupon has been applied.
     * fetchLoyaltyPoints subtracts it from total, and the value "100" turns off points redemption.
     */
    String discount = "";
    Button requestButton,acceptButton,applyButton;
    int selectedIndex;
    Dialog successDialog;


    QuotationPaymentHandler paymentHandler = new QuotationPaymentHandler();
    /**
     * Refers to this activity, so anonymous listeners and Volley callbacks can use it as a Context
     * without qualifying this.
     */
    Activity activity=this;
    @Override
    public void onClick(View v) {
        // The request button is registered as a listener but has no case here, so tapping it does
        // nothing.
        switch (v.getId()){
            case R.id.btn_apply:{
                // Until the first loyalty load has finished, a tap on apply is silently ignored.
                if(!firstLoyaltyLoad){

                    // With a 100% coupon there is nothing left to pay with points, so the field is
                    // reset to 0 and no request is sent.
                    if(discount.equalsIgnoreCase("100")){
                        Toast.makeText(activity,"Your Discount is 100%",Toast.LENGTH_SHORT).show();
                        pointsInput.setText("0");
                    }else  if(pointsInput.getText().toString().length()!=0){
                        fetchLoyaltyPoints();
                    }else {
                        Toast.makeText(activity,"Please enter Points",Toast.LENGTH_SHORT).show();
                    }
                }
            }
            break;
            case R.id.btn_accept:
            {
                // Once a coupon has been applied, promoAvailable is false, which blocks a second
                // request. Without this check the percentage would be taken off the already
                // reduced total again.
                if(promoAvailable) {
                    applyCoupon();
                }else{
                    Toast.makeText(activity,"This Promotion code is already Applied",Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case R.id.PayNow:{
                // The four contact fields are checked in order, and only the first empty one is
                // reported. A field that holds only spaces counts as empty because of trim.
                if(nameInput.getText().toString().trim().length() == 0){
                    Toast.makeText(getApplicationContext(), "please enter the name", Toast.LENGTH_LONG).show();
                }else if(emailInput.getText().toString().trim().length() == 0){
                    Toast.makeText(getApplicationContext(), "please enter the email", Toast.LENGTH_LONG).show();
                }
                else if(mobileInput.getText().toString().trim().length() == 0){
                    Toast.makeText(getApplicationContext(), "please enter the Mobile No", Toast.LENGTH_LONG).show();
                }else if(addressInput.getText().toString().trim().length() == 0){
                    Toast.makeText(getApplicationContext(), "please enter the Address", Toast.LENGTH_LONG).show();
                }else {
                    // The raw text is copied into the static fields here, because the order is
                    // posted later from a callback that no longer reads the views.
                    promotionCode = promotionCodeInput.getText().toString();
                    pointsEntered = pointsInput.getText().toString();
                    totalAmountText = totalView.getText().toString();
                    customerName = nameInput.getText().toString();
                    customerEmail = emailInput.getText().toString();
                    customerMobile = mobileInput.getText().toString();
                    customerAddress = addressInput.getText().toString();

                    // The total field holds "1056.00" after onCreate, or an integer such as "950"
                    // after points. A positive value opens Checkout. Zero, for example after a
                    // 100% coupon gives "0.0", skips payment and posts the order directly.
                    if (Float.parseFloat(totalView.getText().toString()) > 0) {
                        startPayment();
                    } else {

                        new OrderSubmitTask().execute("");

                    }
                }
            }
            break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quotation_order);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // getUserDetail returns a map keyed by id, email, mobile and username. These values
        // prefill the form and become customer_id in each request.
        AppDatabaseHelper helper=new AppDatabaseHelper(QuotationOrder.this);
        HashMap<String,String> map=new HashMap<String,String>();
        map=helper.getUserDetail();
        customerId=map.get("id");
        email=map.get("email");
        mobile=map.get("mobile");
        username=map.get("username");

        Log.e("customerid ","null"+ customerId);

        // The result of hasTitle is discarded, and title is read from getTitle on the next lines.
        helper.hasTitle();

        map=new HashMap<String,String>();
        map=helper.getTitle();
        title=map.get("title");

        Log.e("title_name_db","null"+ title);

        toolbar.setTitle("Payment");

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back));

        // The toolbar's back arrow closes the screen without posting anything.
        toolbar.setNavigationOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        promotionCodeInput=(EditText)findViewById(R.id.PromotionCode);
        accumulatedPointsText=(TextView)findViewById(R.id.txt_accumulatedPoints);
        pointsInput=(EditText)findViewById(R.id.Points);
        nameInput=(EditText)findViewById(R.id.Name);
        emailInput=(EditText)findViewById(R.id.EmailID);
        mobileInput=(EditText)findViewById(R.id.Moblie);
        addressInput=(EditText)findViewById(R.id.Address);
        dateView=(TextView)findViewById(R.id.date);
        productsView=(TextView)findViewById(R.id.Products);
        paymentView=(TextView)findViewById(R.id.Payment);
        taxView=(TextView)findViewById(R.id.Tax);
        requestButton=(Button)findViewById(R.id.btn_request);
        applyButton=(Button)findViewById(R.id.btn_apply);
        applyButton.setOnClickListener(this);
        requestButton.setOnClickListener(this);
        acceptButton=(Button)findViewById(R.id.btn_accept);
        acceptButton.setOnClickListener(this);
        accumulatedPointsView=(TextView)findViewById(R.id.AccumulatedPoints);
        totalView=(TextView)findViewById(R.id.TotalRS);
        payNowButton=(Button)findViewById(R.id.PayNow);
        // paymentDate is formatted in the default locale with a short weekday, short month, day of
        // month and a 12-hour time with AM or PM. It is taken when the screen opens, not when
        // payment succeeds.
        Calendar c = Calendar.getInstance();
        System.out.println("Current time => " + c.getTime());
        SimpleDateFormat df = new SimpleDateFormat("EEE,MMM dd,hh:mm a");
        paymentDate = df.format(c.getTime());
        // Writes "flag"="true" to the "pref" file as soon as the screen opens. The OK button on
        // the receipt writes the same value again.
        markFlagSet();
        Intent intent=getIntent();
        Intent intent1=getIntent();
        // Both variables hold the same Intent. This extra and the "which" index are read from the
        // launching screen's extras.
        bookingDetails=(BookingRecord)intent1.getSerializableExtra("object");
        // Defaults to 0 when the extra is absent, and nothing shown here reads selectedIndex.
        selectedIndex=intent1.getIntExtra("which",0);
        // amount must be a numeric string, because the next lines parse it with
        // Double.parseDouble.
        amount=intent.getStringExtra("amount");
        sellerId=intent.getStringExtra("seller_id");
        totalFreight=intent.getStringExtra("total_freight");
        productType=intent.getStringExtra("product");
        requestId=intent.getStringExtra("id");
        quotationNo=intent.getStringExtra("quotationno");
        // Points start at zero, and the server's balance is requested at the end of onCreate.
        defaultPoints = "0";
        // 5.6% tax and fees on top of the quoted amount
        taxAmount = (5.6*(Double.parseDouble(amount)))/100;
        // For an amount of "1000", taxAmount is 56.0 and total is 1056.0.
        total=  taxAmount + Double.parseDouble(amount);
        dateView.setText(bookingDetails.getRequiredDate());
        paymentView.setText(amount);
        // The total is formatted with two decimals, so 1056.0 shows as "1056.00". The payment,
        // coupon and order code later parse this text back.
        totalView.setText(""+ String.format("%.2f", total));
        productsView.setText(bookingDetails.getEnquiryNo());
        payNowButton.setOnClickListener(this);
        nameInput.setText(""+username);

        emailInput.setText(""+email);

        mobileInput.setText(""+mobile);
        // This first call runs with firstLoyaltyLoad true, so its response only fills in the
        // points balance.
        fetchLoyaltyPoints();

    }

    /**
     * Returns "" for null or for the literal text "null" in any letter case, for example "NULL".
     * Any other string is returned unchanged, so receipt fields never show the word null.
     */
    public String nullToEmpty(String value)
    {
        return (value == null) || (value.equalsIgnoreCase(null)) || (value.equalsIgnoreCase("null")) ? "" : value;
    }

/**
 * Opens the Checkout sheet for the amount currently shown, in rupees. The result comes back
 * asynchronously through onPaymentSuccess or onPaymentError.
 */
private void startPayment() {

    final Checkout checkout = new Checkout();
    // Resets the completion flag before checkout opens. Only onPaymentSuccess sets it back to
    // true.
    PreferenceStore
            .getInstance(activity).saveBoolean("is_payment_complete",false);

    // Razorpay expects the amount in paise
    int totalBill = (int)Math.round(Double.parseDouble(totalView.getText().toString())*100);

    try {
        // The fixed options are parsed from a lenient JSON literal with unquoted keys. Amount,
        // name and prefill are added afterwards, because they depend on the form and the total.
        JSONObject options = new JSONObject("{" +
                "description: 'Book Vehicle'," +
                "image: 2130903059,"+
                "currency: 'INR'" +
                "}");
        Log.e("Json",options.toString());
        // totalBill is the shown total in paise, rounded, so "950.4" becomes 95040.
        options.put("amount", totalBill);
        options.put("name",customerName);
        JSONObject preFill = new JSONObject();
        preFill.put("email", customerEmail);
        preFill.put("contact", customerMobile);

        options.put("prefill", preFill);
        checkout.setImage(R.mipmap.ic_launcher);
        // Any failure in building the options or opening checkout is shown as a toast, and no
        // order is posted.
        checkout.open(activity, options);

    } catch(Exception e) {
        Log.e("errrrr","buu"+e.toString());
        Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        e.printStackTrace();
    }
}
    /**
     * Uses commit, which writes the preference synchronously on the calling thread.
     */
    private void markFlagSet()
    {
        SharedPreferences preferences= getSharedPreferences("pref",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("flag", "true");
        editor.commit();
    }
    /**
     * Builds the receipt dialog from bookingDetails, the static quotation fields and the shown
     * total. It is called only when the order post returns status 1.
     */
    private void showSuccessDialog(){
        successDialog=new Dialog(activity);
        // The dialog cannot be cancelled, so the only way out is the OK button, which goes to
        // CustomerOrder.
        successDialog.setCancelable(false);
        successDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        successDialog.setContentView(R.layout.quote_payment_success);

        TextView enquiryNo=(TextView)successDialog.findViewById(R.id.enquiryNo);
        TextView bookingDate=(TextView)successDialog.findViewById(R.id.bookingDate);
        TextView reqDate=(TextView)successDialog.findViewById(R.id.reqDate);
        TextView paymentDate=(TextView)successDialog.findViewById(R.id.paymentDate);
        TextView from=(TextView)successDialog.findViewById(R.id.from);
        TextView to=(TextView)successDialog.findViewById(R.id.to);
        TextView duration=(TextView)successDialog.findViewById(R.id.duration);
        TextView noofPassenger=(TextView)successDialog.findViewById(R.id.noofPassenger);
        TextView purpose=(TextView)successDialog.findViewById(R.id.purpose);
        TextView pickUpaddress=(TextView)successDialog.findViewById(R.id.pickUpaddress);
        TextView dropAddress=(TextView)successDialog.findViewById(R.id.dropAddress);
        TextView quotation=(TextView)successDialog.findViewById(R.id.quotation);
        TextView comments=(TextView)successDialog.findViewById(R.id.commentsAsbelow);
        TextView amountPaidinEscro=(TextView)successDialog.findViewById(R.id.amountPaidinEscro);
        TextView taxandFees=(TextView)successDialog.findViewById(R.id.taxandFees);
        TextView bookedBy=(TextView)successDialog.findViewById(R.id.bookedBy);
        TextView okButton=(TextView)successDialog.findViewById(R.id.okButton);
        TextView termsandConditions=(TextView)successDialog.findViewById(R.id.termCondi);
        TextView refund=(TextView)successDialog.findViewById(R.id.refund);

        // Copies the window's current attributes and then overrides the size. The dialog spans the
        // full width and is as tall as its content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(successDialog.getWindow().getAttributes());
        lp.height= WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width= WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity= Gravity.CENTER_HORIZONTAL;
        successDialog.getWindow().setAttributes(lp);
        successDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Float commisionAmt=0.0f;
        if(amount!=null && totalFreight!=null){
            Float amt=Float.parseFloat(amount);
            Float total=Float.parseFloat(totalFreight)*15/100;
            commisionAmt=amt-total;
        }
        // Each value goes through nullToEmpty, so missing booking fields appear blank instead of
        // "null".
        enquiryNo.setText(""+nullToEmpty(bookingDetails.getEnquiryNo()));
        bookingDate.setText(""+nullToEmpty(bookingDetails.getBookingDate()));
        reqDate.setText(""+nullToEmpty(bookingDetails.getRequiredDate()));
        paymentDate.setText(""+nullToEmpty(QuotationOrder.paymentDate));
        from.setText(""+nullToEmpty(bookingDetails.getFromLocation()));
        to.setText(""+nullToEmpty(bookingDetails.getToLocation()));
        duration.setText(nullToEmpty(bookingDetails.getDuration()));
        noofPassenger.setText(""+nullToEmpty(bookingDetails.getPassengerCount()));
        purpose.setText(""+nullToEmpty(bookingDetails.getPurpose()));
        pickUpaddress.setText(""+nullToEmpty(bookingDetails.getPickupAddress()));
        dropAddress.setText(""+nullToEmpty(bookingDetails.getDropAddress()));
        quotation.setText(""+nullToEmpty(sellerId));
        comments.setText(""+nullToEmpty(bookingDetails.getComments()));
        // This shows the total actually charged, including any coupon or points reduction.
        amountPaidinEscro.setText(""+nullToEmpty(totalView.getText().toString()));
        // This reads the field total, not the Float declared inside the if block above, so it is
        // the full surcharge. For an amount of 1000 it gives "56.00", whatever discount was
        // applied.
        taxandFees.setText(nullToEmpty(""+String.format("%.2f", total-Float.parseFloat(QuotationOrder.this.amount))));
        bookedBy.setText(""+nullToEmpty(username));

        // The terms and refund links open in whatever app handles ACTION_VIEW for the URL.
        termsandConditions.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://links.example/terms"));
                QuotationOrder.this.startActivity(i);
            }
        });
        refund.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://links.example/refund"));
                QuotationOrder.this.startActivity(i);
            }
        });

        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(activity,CustomerOrder.class);
                // With CLEAR_TOP, any instance of CustomerOrder already in the task is brought
                // forward, and the activities above it are removed.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // This writes the same flag as markFlagSet, but with apply, which returns without
                // waiting for the write.
                getApplicationContext().getSharedPreferences("pref",Context.MODE_PRIVATE).edit().putString("flag", "true").apply();
                finish();
            }
        });

        successDialog.show();
        // The listener is attached after show(). Because the dialog is not cancellable, onCancel
        // has no user path to reach it.
        successDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
            }
        });

    }
    /**
     * Posts the order as a URL-encoded form on a background thread. The UI is updated from the
     * JSON "status" in the reply.
     */
    class OrderSubmitTask extends AsyncTask<String, String, String> {

        /**
         * This is read when the task is constructed on the UI thread, so the total posted is the
         * one shown at that moment, for example 950.4.
         */
        double totalBill=Double.parseDouble(totalView.getText().toString());
        /**
         * Marks that doInBackground threw. An empty reply can then be reported as a failed
         * submission rather than as "no data".
         */
        boolean submitFailed = false;

        @Override
        protected String doInBackground(String... params) {
            HttpURLConnection httpUrlConnection = null;
            BufferedReader br = null;
            String answer="";
            try {

                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost("https://api.freight.example/api/customer/orderCustomer.php");
                List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
                urlParameters.add(new BasicNameValuePair("hiddenProductType",productType));
                urlParameters.add(new BasicNameValuePair("promotion_code",promotionCode));
                urlParameters.add(new BasicNameValuePair("textPoints",pointsEntered));
                // Concatenating the double gives text like "950.4" or "1056.0", not the
                // two-decimal form shown on screen.
                urlParameters.add(new BasicNameValuePair("hiddenTotalBill",""+totalBill));
                urlParameters.add(new BasicNameValuePair("hiddenTotal",amount));
                urlParameters.add(new BasicNameValuePair("radioLdPayment","3"));
                urlParameters.add(new BasicNameValuePair("hiddenQuotationId",bookingDetails.getQuotationId()));
                urlParameters.add(new BasicNameValuePair("hiddenQuotationNo",quotationNo));
                urlParameters.add(new BasicNameValuePair("customer_id",customerId));
                urlParameters.add(new BasicNameValuePair("uname",customerName));
                urlParameters.add(new BasicNameValuePair("uemail",customerEmail));
                urlParameters.add(new BasicNameValuePair("umobile",customerMobile));
                urlParameters.add(new BasicNameValuePair("uaddress",customerAddress));
                urlParameters.add(new BasicNameValuePair("hiddenPayment",paymentMode));
                urlParameters.add(new BasicNameValuePair("payment_customer_id",sellerId));
                urlParameters.add(new BasicNameValuePair("key","YOUR_API_KEY"));

                Log.e("sendvalue","val"+urlParameters.toString());
                Log.e("payment_customer_id",""+ sellerId +"payment_customer_id");

                // Any exception from encoding, sending or reading lands in the catch below, and
                // whatever was read before it is still returned.
                httpPost.setEntity(new UrlEncodedFormEntity(urlParameters));
                InputStream stream = httpClient.execute(httpPost).getEntity().getContent();
                br = new BufferedReader(new InputStreamReader(stream));
                String inputLine = "";
                // Lines are joined without separators, which is enough for the single JSON object
                // the handler parses.
                while ((inputLine = br.readLine()) != null) {
                    answer += inputLine;
                }
            } catch (Exception e) {
                // The failure is only recorded here, and onPostExecute turns it into a message on
                // the UI thread.
                e.printStackTrace();
                submitFailed = true;
            } finally {
                if (httpUrlConnection != null) {
                    httpUrlConnection.disconnect();
                }
                if (br != null) {
                    try {
                        br.close();
                    } catch (Exception ignored) {
                    }
                }

            }
            // Returns "" on failure, so onPostExecute takes its empty branch.
            return answer;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // This dismisses the dialog that onPreExecute stored in the shared field.
            progressDialog.dismiss();
            Log.e("jsonvalue","null"+ result);

            // A non-empty reply is parsed as JSON. A status other than 1 or 0 falls through and
            // shows nothing.
            if (result!=null && result.length()!=0) {

                try {
                    Log.i("jsonvalue", "" + result);

                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.getInt("status");
                    // Status 1 is the only path to the receipt dialog. The order is not
                    // resubmitted from here.
                    if (status == 1) {
                        showSuccessDialog();

                    } else if (status == 0) {
                        Toast.makeText(activity,"Internal error occured.",Toast.LENGTH_LONG).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(activity,"Unexpected response while submitting the order. Please contact support.",Toast.LENGTH_LONG).show();
                }
            }
            else
            {
                // An empty reply after an exception shows the connection message. An empty reply
                // without an exception shows "No data Found".
                Toast.makeText(QuotationOrder.this, submitFailed ? "Your order could not be submitted. Please check your connection and contact support." : "Sorry ! No data Found", Toast.LENGTH_LONG).show();
            }

        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Runs on the UI thread before doInBackground and replaces the shared progressDialog,
            // so that field always points at this task's dialog.
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("please wait..");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
    /**
     * Posts the user id to the loyalty endpoint through the shared Volley queue. The first reply
     * only shows the balance. Later replies, started by the apply button, check the entered points
     * against server percentages and either reduce the shown total or explain the limit in a
     * toast.
     */
    private void fetchLoyaltyPoints() {

        // A non-cancellable dialog blocks the screen until the success or error listener dismisses
        // it.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("please wait..");
        progressDialog.setCancelable(false);
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "http://api.freight.example/api/customer/view_loyality.php?key=YOUR_API_KEY",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        // Volley delivers this on the main thread, so the views can be updated
                        // directly.
                        progressDialog.dismiss();
                        Log.e("Response", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int success = jsonObject.getInt("status");

                            // All values in "response" arrive as strings, and each is parsed with
                            // Integer.parseInt where it is used.
                            if (success == 1) {

                                JSONObject internal=jsonObject.getJSONObject("response");
                                String invoice_total=internal.getString("invoice_total");
                                String loyalty_points_perc=internal.getString("loyalty_points_perc");
                                String get_points=internal.getString("get_points");
                                String margin_perc=internal.getString("margin_perc");
                                String point_balance_perc=internal.getString("point_balance_perc");
                                String point_equal_rupees=internal.getString("1pointEqualRuppes");

                                // The base is total less the coupon percentage, cut to an int.
                                // With total 1056.0 and discount "10", 1056 - 105.6 = 950.4 gives
                                // 950. This ignores any earlier points reduction.
                                int totalrs=(int)(discount.length()==0 ? total : total-total*Integer.parseInt(discount)/100);
                                // The balance converted at the server's rate. With get_points 500
                                // and a rate of 2, the result is 1000.
                                int equalpointstorupees=Integer.parseInt(get_points)*Integer.parseInt(point_equal_rupees);

                                // A 100% coupon also skips the first-load branch, so
                                // firstLoyaltyLoad stays true and later apply taps are ignored.
                                if (discount.equalsIgnoreCase("100")) {
                                    Toast.makeText(activity,"Your Discount is 100%",Toast.LENGTH_SHORT).show();
                                    pointsInput.setText("0");
                                }
                                else{
                                    // the first response only shows the point balance
                                    if(firstLoyaltyLoad){
                                        accumulatedPointsView.setText(get_points);
                                        firstLoyaltyLoad=false;
                                    }else if(totalrs<Integer.parseInt(get_points)){
                                        // c is invoice_total percent of the amount due. With
                                        // invoice_total 20 and totalrs 950, c is 190.
                                        int c=(Integer.parseInt(invoice_total)*totalrs)/100;
                                        // Points are accepted up to point_equal_rupees times c.
                                        // With rate 2 and c 190, entering 380 or fewer points is
                                        // accepted.
                                        if(Integer.parseInt(pointsInput.getText().toString().trim())<=Integer.parseInt(point_equal_rupees)*c){
                                            // Points are taken off rupee for rupee, so 950 - 300
                                            // shows "950". The total becomes a whole number
                                            // without decimals.
                                            totalView.setText(String.valueOf(totalrs-Integer.parseInt(pointsInput.getText().toString().trim())));
                                            accumulatedPointsView.setText(""+ (equalpointstorupees-Integer.parseInt(pointsInput.getText().toString().trim())));
                                        }else{
                                            // Entry above the cap leaves the total unchanged,
                                            // resets the shown balance and explains the limit in a
                                            // toast.
                                            accumulatedPointsView.setText(""+equalpointstorupees);

                                            // The points earned are margin_perc percent of the
                                            // full total, then loyalty_points_perc percent of
                                            // that. With total 1056, margin 10 and loyalty 50,
                                            // this is 105.6 × 0.5 = 52.8.
                                            float pointsOnTaxAmt=(float)((total*Integer.parseInt(margin_perc))/100)*(Integer.parseInt(loyalty_points_perc))/100;

                                            // c1 is the invoice_total share of the amount due, and
                                            // c2 is the point_balance_perc share of the balance.
                                            // The toast quotes the smaller of the two as the
                                            // maximum.
                                            int c1=(Integer.parseInt(invoice_total)*totalrs)/100;
                                            int disPerc=Integer.parseInt(point_balance_perc);

                                            int c2=(Integer.parseInt(get_points)*disPerc)/100;

                                            // With c1 190 and c2 150 (500 points at 30%), the
                                            // toast says a maximum of 150.
                                            if(c1>c2){

                                                final Toast toast=Toast.makeText(activity,"You will earn "+pointsOnTaxAmt +" "+"("+margin_perc+"% of advance )"+"loyalty points for this order."+"You can enter maximum of "+c2+" loyalty points for this order("+point_balance_perc+"% of point balance)",Toast.LENGTH_SHORT);
                                                toast.show();

                                                // A toast cannot be given a custom duration, so this
                                                // timer calls show() about once a second for five
                                                // seconds and then cancels the toast.
                                                new CountDownTimer(5000, 1000)
                                                {

                                                    public void onTick(long millisUntilFinished) {toast.show();}
                                                    public void onFinish() {toast.cancel();}

                                                }.start();

                                            }else{

                                                final Toast toast=Toast.makeText(activity,"You will earn "+pointsOnTaxAmt +" "+"("+margin_perc+"% of advance )"+"loyalty points for this order."+"You can enter maximum of "+c1+" loyalty points for this order("+invoice_total+"% of point balance)",Toast.LENGTH_SHORT);
                                                toast.show();

                                                new CountDownTimer(5000, 1000)
                                                {

                                                    public void onTick(long millisUntilFinished) {toast.show();}
                                                    public void onFinish() {toast.cancel();}

                                                }.start();
                                            }
                                        }
                                    }else{

                                        // When the balance is no larger than the amount due, the
                                        // cap is point_balance_perc percent of the balance. For
                                        // 500 points at 30%, c is 150.
                                        int c=(Integer.parseInt(get_points)*Integer.parseInt(point_balance_perc))/100;
                                        // With a zero balance this whole block is skipped, and the
                                        // get_points == 0 block below takes over.
                                        if(Integer.parseInt(get_points)!=0) {
                                            // The entry is compared with c times the rupee rate,
                                            // so with rate 2 and c 150, up to 300 points are
                                            // accepted.
                                            if (Integer.parseInt(pointsInput.getText().toString().trim()) <= Integer.parseInt(point_equal_rupees) * c) {
                                                totalView.setText(String.valueOf(totalrs - Integer.parseInt(pointsInput.getText().toString().trim())));
                                                accumulatedPointsView.setText("" + (equalpointstorupees - Integer.parseInt(pointsInput.getText().toString().trim())));

                                            } else {
                                                // The balance display is reset to the full converted
                                                // balance, because the rejected entry is not taken
                                                // off.
                                                accumulatedPointsView.setText("" + equalpointstorupees);

                                                float pointsOnTaxAmt = (float) ((total * Integer.parseInt(margin_perc)) / 100) * (Integer.parseInt(loyalty_points_perc)) / 100;

                                                int c1 = (Integer.parseInt(invoice_total) * totalrs) / 100;
                                                int disPerc = Integer.parseInt(point_balance_perc);

                                                int c2 = (Integer.parseInt(get_points) * disPerc) / 100;

                                                if (c1 > c2) {

                                                    final Toast toast = Toast.makeText(activity, "You will earn " + pointsOnTaxAmt + " " + "(" + margin_perc + "% of advance )" + "loyalty points for this order." + "You can enter maximum of " + c2 + " loyalty points for this order(" + point_balance_perc + "% of point balance)", Toast.LENGTH_SHORT);
                                                    toast.show();

                                                    new CountDownTimer(5000, 1000) {

                                                        public void onTick(long millisUntilFinished) {
                                                            toast.show();
                                                        }

                                                        public void onFinish() {
                                                            toast.cancel();
                                                        }

                                                    }.start();

                                                } else {

                                                    final Toast toast = Toast.makeText(activity, "You will earn " + pointsOnTaxAmt + " " + "(" + margin_perc + "% of advance )" + "loyalty points for this order." + "You can enter maximum of " + c1 + " loyalty points for this order(" + invoice_total + "% of point balance)", Toast.LENGTH_SHORT);
                                                    toast.show();

                                                    new CountDownTimer(5000, 1000) {

                                                        public void onTick(long millisUntilFinished) {
                                                            toast.show();
                                                        }

                                                        public void onFinish() {
                                                            toast.cancel();
                                                        }

                                                    }.start();
                                                }
                                            }
                                        }
                                    }

                                    // This runs after whichever branch ran above, including the
                                    // first load. A zero balance therefore always shows "0" and an
                                    // earning toast.
                                    if(Integer.parseInt(get_points)==0){
                                        accumulatedPointsView.setText("0");
                                        // The same earning formula as above. The redeem limit
                                        // quoted below is c2, which is 0 unless c1 is also 0.
                                        float pointsOnTaxAmt=(float)((total*Integer.parseInt(margin_perc))/100)*(Integer.parseInt(loyalty_points_perc))/100;

                                        double pointsonTaxBill=100*(pointsOnTaxAmt)/total;


                                        int c1=(Integer.parseInt(invoice_total)*totalrs)/100;
                                        int disPerc=Integer.parseInt(point_balance_perc);

                                        int c2=(Integer.parseInt(get_points)*disPerc)/100;

                                        // With a zero balance, c2 is 0, so any positive c1 makes
                                        // the toast say a maximum of 0 points.
                                        if(c1>c2){

                                            final Toast toast=Toast.makeText(activity,"You will earn "+pointsOnTaxAmt +" "+"("+margin_perc+"% of advance )"+"loyalty points for this order."+"You can enter maximum of "+c2+" loyalty points for this order("+point_balance_perc+"% of point balance)",Toast.LENGTH_SHORT);
                                            toast.show();

                                            new CountDownTimer(5000, 1000)
                                            {

                                                public void onTick(long millisUntilFinished) {toast.show();}
                                                public void onFinish() {toast.cancel();}

                                            }.start();

                                        }else{

                                            final Toast toast=Toast.makeText(activity,"You will earn "+pointsOnTaxAmt +" "+"("+margin_perc+"% of advance )"+"loyalty points for this order."+"You can enter maximum of "+c1+" loyalty points for this order("+invoice_total+"% of point balance)",Toast.LENGTH_SHORT);
                                            toast.show();

                                            new CountDownTimer(5000, 1000)
                                            {

                                                public void onTick(long millisUntilFinished) {toast.show();}
                                                public void onFinish() {toast.cancel();}

                                            }.start();
                                        }
                                    }
                                }

                            } else if (success == 0) {

                                // Status 0 means no points record, and the balance display keeps
                                // its layout default.
                                Log.e("sucess", "0");
                                Toast.makeText(activity, "No points Found", Toast.LENGTH_LONG).show();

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
                        // The dialog is dismissed on network errors and timeouts, but no message
                        // is shown and firstLoyaltyLoad stays unchanged.
                        progressDialog.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // customerId is the static field set in onCreate from the user database.
                params.put("userid", customerId);
                Log.e("params", "null" + params.toString());
                return params;
            }
        };
        // The timeout is 12.5 s, with zero retries and no backoff, so a slow reply fails once and
        // is not sent again.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0.0f));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }
    /**
     * Asks the server for the user's coupon, since only userid is sent and not the code typed in.
     * On success, the returned percentage is applied to the total shown and recorded in discount.
     */
    private void applyCoupon() {

        // A local dialog is used here, so this request never replaces the shared progressDialog
        // field used by the loyalty and order code.
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("please wait..");
        progressDialog.setCancelable(false);
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "http://api.freight.example/api/customer/get_customer_coupon.php?key=YOUR_API_KEY",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        progressDialog.dismiss();
                        Log.e("Response", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            int success = jsonObject.getInt("status");


                            if (success == 1) {

                                String meg0=jsonObject.getString("meg");

                                // Status 1 can still carry this exact message, which is treated as
                                // a rejection. The total and promoAvailable are left as they are.
                                if(meg0.equalsIgnoreCase("Expired This Code")){
                                    Toast.makeText(activity,""+jsonObject.getString("meg"),Toast.LENGTH_SHORT).show();
                                }else{

                                    JSONObject jsonObject1=jsonObject.getJSONObject("response");
                                    String couponDis=jsonObject1.getString("coupon_discount");
                                    String couponCode=jsonObject1.getString("coupon_code");

                                    // The field is overwritten with the server's code, and that
                                    // text is what PayNow posts as promotion_code.
                                    promotionCodeInput.setText(couponCode);

                                    // This local total shadows the field and holds the discount in
                                    // rupees. The discount is taken from the current display, so
                                    // "1056.00" at 10% gives 105.6.
                                    float total=(((Float.valueOf(totalView.getText().toString()))*Integer.parseInt(couponDis))/100);

                                    Log.e("total",""+total);

                                    // Stored as text and used later as a percentage in
                                    // fetchLoyaltyPoints. "100" disables points.
                                    discount = couponDis;
                                    // This is cleared only after a successful application, so a
                                    // failed or expired attempt can be retried.
                                    promoAvailable = false;
                                    // The display becomes the float difference as text, for
                                    // example "950.4". It may show float rounding digits.
                                    totalView.setText(String.valueOf((Float.valueOf(totalView.getText().toString())) - total));


                                }

                            } else if (success == 0) {

                                // For status 0, the server's "meg" text is shown as is.
                                Toast.makeText(activity,""+jsonObject.getString("meg"),Toast.LENGTH_SHORT).show();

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
                params.put("userid",customerId);
                return params;
            }
        };
        // Same single-attempt policy as the loyalty request: a 12.5 s timeout and no retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0.0f));

        AppController.getInstance().addToRequestQueue(stringRequest);
    }
    @Override
    public void onPaymentError(int i, String s) {
        // Every error code, including the user closing the sheet, shows the same cancel toast. No
        // order is posted.
        Log.e("frerrrrr","buu"+s);

        Toast.makeText(activity, "Payment Cancel ", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPaymentSuccess(String s) {
        // s is the payment id that Checkout returns, and it is shown in the toast.
        Toast.makeText(activity, "Payment Successful: " + s, Toast.LENGTH_SHORT).show();
        // Marks the payment complete before the order post starts, so the flag is true even if the
        // post later fails.
        PreferenceStore.getInstance(activity).saveBoolean("is_payment_complete", true);
        // The order is posted with the static form values captured when PayNow was tapped.
        new OrderSubmitTask().execute("");

    }

    @Override
    protected void onDestroy() {
        // Dismissing the receipt before the activity is destroyed keeps its window from outliving
        // the activity.
        if(successDialog!=null) {
            successDialog.dismiss();
        }
        super.onDestroy();
    }


}
