/*
 * Takes the order total and shipping details as intent extras, shows them, and starts a Razorpay
 * checkout when Pay Now is tapped. This activity is the payment result listener. A cancel or
 * failure shows a toast, while a success posts the payment to the backend and closes the screen
 * once the backend confirms with status 1.
 */
package com.selmevo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;
import com.selmevo.model.AppDatabaseHelper;
import com.loaddial.selmevo.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shop checkout: shows the amount and the shipping details from ShipingDetail, pays the subtotal
 * through Razorpay and records the payment.
 */
public class Payment extends AppCompatActivity implements PaymentResultListener {
	String subtotal, name, email, phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("Payment");
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Intent intent = getIntent();
		subtotal = intent.getStringExtra("subtotal");
		// Extras missing from the intent appear as the text null, e.g. "null null" for the name.
		name = intent.getStringExtra("Firastname") + " " + intent.getStringExtra("Lastname");
		email = intent.getStringExtra("Email");
		phone = intent.getStringExtra("Phone");
		((TextView) findViewById(R.id.summary)).setText("Subtotal : Rs. " + subtotal + "\nTax : " + intent.getStringExtra("tax")
				+ "\n\nShip to :\n" + intent.getStringExtra("TitleSpinner") + " " + name + "\n" + intent.getStringExtra("Company")
				+ "\n" + intent.getStringExtra("Address") + "\n" + intent.getStringExtra("City") + " " + intent.getStringExtra("ZIP")
				+ "\n" + phone + "\n" + email);
		findViewById(R.id.PayNow).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The fixed fields come from a JSON literal; org.json accepts its unquoted
					// keys and single quotes.
					JSONObject options = new JSONObject("{description: 'Spare Parts', currency: 'INR'}");
					// Razorpay takes the amount in paise, so 19.99 rupees becomes 1999. In double
					// arithmetic the product is 1998.9999999999998, and rounding rather than
					// truncating gives the right count.
					options.put("amount", Math.round(Double.parseDouble(subtotal) * 100));
					options.put("name", name);
					JSONObject prefill = new JSONObject();
					prefill.put("email", email);
					prefill.put("contact", phone);
					options.put("prefill", prefill);
					new Checkout().open(Payment.this, options);
				} catch (Exception e) {
					// Catches everything, including a NullPointerException or
					// NumberFormatException from a missing or non-numeric subtotal, and shows its
					// message.
					Toast.makeText(Payment.this, e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void onPaymentError(int code, String response) {
		// code and response are ignored, so any failure, not only a cancel, shows this message.
		Toast.makeText(this, "Payment Cancel ", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onPaymentSuccess(String paymentId) {
		Toast.makeText(this, "Payment Successful: " + paymentId, Toast.LENGTH_SHORT).show();
		// Read in the success callback. The backend receives the user id along with the amount and
		// contact details gathered in onCreate.
		final String userId = new AppDatabaseHelper(this).getUserDetail().get("id");
		StringRequest request = new StringRequest(Request.Method.POST,
				"https://backend.example/api/customer/custom_payment_self.php", new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							if (new JSONObject(response).getInt("status") == 1) {
								// The screen closes only after the backend acknowledges; otherwise
								// the user stays here with an error toast.
								finish();
							} else {
								Toast.makeText(Payment.this, "Internal error occured.", Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(Payment.this, "Internal error occured.", Toast.LENGTH_LONG).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(Payment.this, "No Internet Connection", Toast.LENGTH_LONG).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("userid", userId);
				params.put("payment", subtotal);
				params.put("uemail", email);
				params.put("uname", name);
				params.put("umobile", phone);
				params.put("key", "YOUR_API_KEY");
				return params;
			}
		};
		// A single attempt, so Volley does not post the payment record twice on a slow response.
		request.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0f));
		AppController.getInstance().addToRequestQueue(request);
	}
}
