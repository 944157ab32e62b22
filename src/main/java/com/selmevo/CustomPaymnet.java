/*
 * Collects an amount, email, mobile and name and opens a payment checkout for them. onCreate
 * prefills name, mobile and email from the user record in AppDatabaseHelper, and the pay button
 * checks in order that amount, email, mobile and name are non-blank before calling startPayment.
 * startPayment copies the entered values into static fields, converts the amount to paise and
 * passes a JSON options object to PaymentCheckout.open.
 */
package com.selmevo;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.selmevo.model.AppDatabaseHelper;
import com.loaddial.selmevo.R;

import java.util.HashMap;

import org.json.JSONObject;

public class CustomPaymnet extends AppCompatActivity {

    EditText amountInput, emailInput, mobileInput, nameInput;
    Button payButton;
    String title;
    /**
     * Static, so the last entered values outlive this activity instance and are shared by every
     * instance and any class that reads them.
     */
    public static String amount, userId;
    public static String name, mobile, email;
    /**
     * One checkout object per activity instance; startPayment opens it with this activity as the
     * host.
     */
    PaymentCheckout checkout = new PaymentCheckout();
    Activity activity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custome_payment);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        amountInput = findViewById(R.id.etAmount);
        emailInput = findViewById(R.id.etEmail);
        mobileInput = findViewById(R.id.etMobile);
        nameInput = findViewById(R.id.etName);
        payButton = findViewById(R.id.PayNow);
        AppDatabaseHelper db3 = new AppDatabaseHelper(CustomPaymnet.this);
        HashMap<String, String> user = new HashMap<>();
        user = db3.getUserDetail();
        userId = user.get("id");
        name = user.get("username");
        mobile = user.get("mobile");
        email = user.get("email");

        // A stored value equal to the literal string "null" is treated as missing, leaving the
        // input empty for the user to fill.
        if (!name.equals("null")) {
            nameInput.setText(name);
        }
        if (!mobile.equals("null")) {
            mobileInput.setText(mobile);
        }
        if (!email.equals("null")) {
            emailInput.setText(email);
        }
        // Both branches show the same toolbar text; only the title field differs, falling back to
        // a fixed prompt when none is saved.
        if (db3.hasTitle()) {
            HashMap<String, String> title_view = new HashMap<>();
            title_view = db3.getTitle();
            title = title_view.get("title");
            Log.e("title_name_db", "null" + title);
            mToolbar.setTitle("Custom Payment");
        } else {
            mToolbar.setTitle("Custom Payment");
            title = "Select your default view";
        }
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_back);
        mToolbar.setNavigationIcon(drawable);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked in a fixed order and only the first blank one gets an error
                // and focus, so the user fixes them one at a time before payment can start.
                if (amountInput.getText().toString().trim().length() == 0) {
                    amountInput.setError("please enter valid Amount.");
                    amountInput.requestFocus();
                } else if (emailInput.getText().toString().trim().length() == 0) {
                    emailInput.setError("please enter valid email id.");
                    emailInput.requestFocus();
                } else if (mobileInput.getText().toString().trim().length() == 0) {
                    mobileInput.setError("Please enter valid Mobile number");
                    mobileInput.requestFocus();
                } else if (nameInput.getText().toString().trim().length() == 0) {
                    nameInput.setError("Please enter valid Name");
                    nameInput.requestFocus();
                } else {
                    startPayment();
                }
            }
        });
    }

    PopupWindow popupWindow;

    /**
     * With a popup held, the first call only dismisses and clears it; a later call with no popup
     * held closes the activity.
     */
    @Override
    public void finish() {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            popupWindow = null;
        } else {
            super.finish();
        }
    }

    /*
     * Opens the checkout for the entered amount, sent in paise.
     */
    private void startPayment() {

        // The raw text is kept in amount for logging and sharing, while the checkout gets the
        // converted value below.
        amount = amountInput.getText().toString();
        // The amount is read as whole rupees and multiplied by 100 into paise, so an entry of
        // "250" is sent as "25000".
        int rupees = Integer.parseInt(amountInput.getText().toString()) ;
        String amounts = String.valueOf(rupees * 100);
        name = nameInput.getText().toString();
        email = emailInput.getText().toString();
        mobile = mobileInput.getText().toString();
        Log.e("amount",amount);
        try {
            // Fixed description, image and currency come from this literal; the per-payment
            // amount, payee name and prefilled contact details are added after it.
            final JSONObject options = new JSONObject("{description: 'Haulway Charges'," +
                    "image: 'https://rzp-mobile.s3.amazonaws.com/images/rzp.png',currency: 'INR'}");

            options.put("amount", amounts);
            options.put("name",name);
            JSONObject preFill = new JSONObject();
            preFill.put("email", email);
            preFill.put("contact", mobile);
            options.put("prefill", preFill);
            checkout.open(activity, options);
        } catch (Exception e) {
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT)
                    .show();
            e.printStackTrace();
        }
    }
}
