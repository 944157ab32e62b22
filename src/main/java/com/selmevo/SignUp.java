/*
 * Collects a name, a mobile number and an email, checks the first two when the sign-up button is
 * pressed, and posts them as a URL-encoded form to the customer signup endpoint on a background
 * thread. onClick copies the field text into userName, mobileNumber and email, and SignUpTask
 * reads those fields both in doInBackground and in onPostExecute, so they must be set before the
 * task runs. The JSON reply decides the next step: status 1 opens OTPDetect with the three values,
 * 0 and 2 show toasts, and an empty reply offers a retry. The activity is also its own TextWatcher
 * and click listener.
 */
package com.selmevo;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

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

public class SignUp extends android.support.v7.app.AppCompatActivity implements TextWatcher,View.OnClickListener{

	TextView loginLink;	
	EditText nameInput;
	EditText mobileInput;
	EditText emailInput;
	Button signUpButton;
	TextInputLayout nameLayout;
	TextInputLayout mobileLayout;
	TextInputLayout emailLayout;
	ProgressDialog progressDialog;
	/**
	 * These three hold the inputs as they were at submit time, and SignUpTask reads them instead
	 * of the EditTexts, so edits made while the request runs change neither what is sent nor what
	 * is passed on to OTPDetect.
	 */
	String userName;	
	String mobileNumber;
	String email;
	
	/**
	 * Shown when the request produced an empty reply. Its only button reruns SignUpTask with the
	 * values captured at the last submit, and setCancelable(false) stops the Back key from
	 * dismissing it, so that button is the only way out.
	 */
	private void showLongWaitDialog() {
		android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(this);
		dialogBuilder
				.setMessage("It's taking Longer than usuall.Do You want to wait?")
				.setCancelable(false)
				.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								new SignUpTask().execute();
							}
						});
		android.support.v7.app.AlertDialog alert = dialogBuilder.create();
		alert.setTitle("Please Note");
		alert.show();
		
	}



	@Override
	public void afterTextChanged(Editable s) {
			if(nameInput.getText().length()>0){
				nameLayout.setError(null);
				nameInput.setSelection(nameInput.length());
			}
			if(mobileInput.getText().length()>0){
				mobileLayout.setError(null);
				mobileInput.setSelection(mobileInput.length());
			}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onClick(View v) {
		if(v==loginLink){
			startActivity(new Intent(getApplicationContext(),Login.class));
		}
		if(v==signUpButton){
			// Rules are checked in order and stop at the first failure, which also takes focus.
			// Lengths are measured after trim, so input made only of spaces counts as empty. For
			// example, "98765" passes the empty check but fails the next one, because 5 != 10. The
			// length rule counts characters, not digits.
			if(nameInput.getText().toString().trim().length()==0){
				nameLayout.setError("please enter your full name");
				nameInput.requestFocus();
			}else if(mobileInput.getText().toString().trim().length()==0){
				mobileLayout.setError("please enter your mobile no.");
				mobileInput.requestFocus();
			}else if(mobileInput.getText().toString().trim().length()!=10){
				mobileLayout.setError("please enter 10 digit mobile no.");
				mobileInput.requestFocus();
			}
			else{
				// The values are stored untrimmed, so spaces around the text are sent as typed.
				// The email field is taken as it is, with no check.
				userName=nameInput.getText().toString();
				mobileNumber=mobileInput.getText().toString();
				email=emailInput.getText().toString();	
				// doInBackground does not read the argument. The task takes its input from the
				// fields set just above.
				new SignUpTask().execute("");
			
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.loaddial.selmevo.R.layout.sign_up);
		loginLink=(TextView) findViewById(com.loaddial.selmevo.R.id.loginlink);
		loginLink.setOnClickListener(this);
		nameInput=(EditText) findViewById(com.loaddial.selmevo.R.id.input_name);
		mobileInput=(EditText) findViewById(com.loaddial.selmevo.R.id.input_mobile);
		emailInput=(EditText) findViewById(com.loaddial.selmevo.R.id.input_email);
		nameLayout=(TextInputLayout) findViewById(com.loaddial.selmevo.R.id.input_layout_name);
		mobileLayout=(TextInputLayout) findViewById(com.loaddial.selmevo.R.id.input_layout_mobile);
		emailLayout=(TextInputLayout) findViewById(com.loaddial.selmevo.R.id.input_layout_email);
		signUpButton=(Button) findViewById(com.loaddial.selmevo.R.id.btn_signup);
		nameInput.addTextChangedListener(this);
		mobileInput.addTextChangedListener(this);
		signUpButton.setOnClickListener(this);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	/**
	 * onPreExecute shows a progress dialog on the UI thread, doInBackground makes the POST away
	 * from it, and onPostExecute dismisses the dialog and acts on the reply. As an inner class,
	 * the task writes the activity's progressDialog field and reads its captured input fields.
	 */
	class SignUpTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {

			InputStream is = null;
			String json = "";
			HttpURLConnection urlConnection = null;
			HttpClient httpClient = null;
			try {
				httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(
						"https://vehicle-booking.example/api/customer/customer-signup.php");
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs
						.add(new BasicNameValuePair("email", email));
				nameValuePairs
						.add(new BasicNameValuePair("contactno", mobileNumber));
				// The same userName value is sent under both username and name.
				nameValuePairs
						.add(new BasicNameValuePair("username", userName));
				nameValuePairs
						.add(new BasicNameValuePair("name", userName));		
				nameValuePairs.add(new BasicNameValuePair("key", "API_KEY_PLACEHOLDER"));	
			
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				Log.e("POST REQUEST", "hggg" + nameValuePairs.toString());
				HttpResponse response = httpClient.execute(httpPost);
				HttpEntity httpEntity = response.getEntity();
				is = httpEntity.getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is));

				String line = null;
				// readLine removes line endings, so the lines are joined with no separator. JSON
				// parsing tolerates the missing breaks between tokens.
				while ((line = reader.readLine()) != null) {
					json += line;
				}
				return json;
			} catch (Exception e) {

				e.printStackTrace();
			} finally {
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (httpClient != null) {
					httpClient.getConnectionManager().shutdown();
				}
			}
			return json;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A new dialog is created for each run, so a retry from showLongWaitDialog shows a
			// fresh one, and onPostExecute dismisses whichever dialog the field holds at that
			// point.
			progressDialog = new ProgressDialog(SignUp.this);
			progressDialog
					.setMessage("Processing Your Registration..");
			progressDialog.setCancelable(false);
			progressDialog.show();

		}

		@Override
		protected void onPostExecute(String jsonValue) {
			super.onPostExecute(jsonValue);
			progressDialog.dismiss();
			Log.e("jsonvalue", "nulll" + jsonValue); 
			// An empty string is what doInBackground yields when the request fails before any body
			// is read, so this case is treated as a slow request and the user is offered a retry.
			if (jsonValue == null || jsonValue.length() == 0) {
				showLongWaitDialog();
			} else {
				try {
					JSONObject sucwwsstr = new JSONObject(jsonValue);
					Log.e("sucwwsstr", "nill" + sucwwsstr);
					// getInt throws JSONException when status is missing or not numeric; the catch
					// below only prints it. A status other than 0, 1 or 2 matches no branch, so
					// nothing is shown.
					int val = sucwwsstr.getInt("status");
					Log.e("sucwwss", "nill" + val);
					if (val == 1) {
						Intent intent = new Intent(getApplicationContext(),OTPDetect.class);
						intent.putExtra("name", userName);
						intent.putExtra("email", email);
						intent.putExtra("mobileno", mobileNumber);
						startActivity(intent);
						// finish removes the sign-up screen from the back stack, so pressing Back
						// in OTPDetect does not come back here.
						finish();
					} else if(val == 0) {
						Toast.makeText(getApplicationContext(),
								"Internal error occured", Toast.LENGTH_LONG)
								.show();
					}else if(val == 2) {
						Toast.makeText(getApplicationContext(),
								"Mobile No. already registered please login .", Toast.LENGTH_LONG)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
	}
}
