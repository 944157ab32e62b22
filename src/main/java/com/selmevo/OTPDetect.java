/*
 * Verifies the code the user typed by logging in, with the mobile number from the intent as
 * username and the code as password. On success it saves the returned frequency and user record,
 * then opens PrestaLogin with the e-mail, clearing the screens above it, and closes itself.
 */
package com.selmevo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.selmevo.model.AppDatabaseHelper;
import com.loaddial.selmevo.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Second step of sign-up: the code sent to the registered mobile number is the password; a
 * successful login with it stores the user as Login does.
 */
public class OTPDetect extends AppCompatActivity {
	EditText otpInput;
	String mobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.otpdetect);
		// Kept in a field because getParams sends it when the request runs.
		mobile = getIntent().getStringExtra("mobileno");
		((TextView) findViewById(R.id.message)).setText("Hi " + getIntent().getStringExtra("name")
				+ ", enter the OTP sent to " + mobile);
		otpInput = (EditText) findViewById(R.id.otp);
		findViewById(R.id.verify).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The input is trimmed, so text of only spaces is rejected here and never sent.
				if (otpInput.getText().toString().trim().length() == 0) {
					otpInput.setError("please enter the OTP");
				} else {
					verify(otpInput.getText().toString().trim());
				}
			}
		});
	}

	private void verify(final String otp) {
		StringRequest request = new StringRequest(Request.Method.POST,
				"https://vehicleapi.example/api/customer/customer-login.php", new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject object = new JSONObject(response);
							if (object.getInt("status") == 1) {
								// Reads the response field freqvency and stores it under frequency
								// in the app's private preferences. commit writes synchronously,
								// before the screen changes.
								getSharedPreferences("com.truckdial", Context.MODE_PRIVATE).edit()
										.putString("frequency", object.getString("freqvency")).commit();
								String mail = object.getString("email_id");
								// The OTP itself is saved in the password slot of the user record.
								new AppDatabaseHelper(OTPDetect.this).insertUserDetail(object.getString("name"), otp, mail,
										object.getString("mobile_no1"), object.getString("id"));
								Toast.makeText(getApplicationContext(), "successfully logged in", Toast.LENGTH_LONG).show();
								Intent intent = new Intent(OTPDetect.this, PrestaLogin.class);
								intent.putExtra("email", mail);
								// FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing
								// PrestaLogin in the task instead of stacking a new one on top.
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								finish();
							} else {
								Toast.makeText(getApplicationContext(), "Invalid OTP", Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							// A malformed or incomplete response shows nothing, and the user stays
							// on this screen.
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("username", mobile);
				params.put("password", otp);
				return params;
			}
		};
		// One attempt with a 12.5 s timeout, so Volley does not send the code twice.
		request.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0f));
		AppController.getInstance().addToRequestQueue(request);
	}
}
