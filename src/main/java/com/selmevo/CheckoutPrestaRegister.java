/*
 * Registers a customer by email, taking the address from typed input (prefilled from a device
 * account), from Google sign-in, or from the Facebook profile. Every path writes the shared fields
 * email and userType (and name for the social paths) and then starts a new RegisterTask. The task
 * posts the values as a form on a background thread and parses the JSON reply on the UI thread.
 * Status 1 saves the returned credentials through AppDatabaseHelper and opens AddToCart; an empty
 * reply offers a retry dialog. The progress dialog is opened in onPreExecute and closed in
 * handleRegistrationResponse, so each task shows and dismisses its own dialog.
 */
package com.selmevo;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selmevo.model.AppDatabaseHelper;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.loaddial.selmevo.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckoutPrestaRegister extends AppCompatActivity implements
		TextWatcher, View.OnClickListener,
		GoogleApiClient.OnConnectionFailedListener {
	EditText emailInput;
	ProgressDialog progressDialog;
	TextView registerLink;
	public String stringSlotU = null, stringSlotV = null, stringSlotW = null,
			stringSlotX = null, stringSlotY = null;
	TextInputLayout emailLayout;
	Button loginButton;
	/**
	 * RegisterTask reads these fields when it builds its request, so each sign-in path must set
	 * them before executing it; userType is "normal" for a typed email and "social" for Google or
	 * Facebook.
	 */
	String email, userType, name;
	private GoogleApiClient googleApiClient;
	private LoginButton facebookLoginButton;
	private CallbackManager callbackManager;
	private SignInButton googleSignInButton;
	private GoogleSignInOptions googleSignInOptions;
	/**
	 * onActivityResult compares incoming results against this value to recognise the Google
	 * sign-in result, so both sides must use this field.
	 */
	private int signInRequestCode = 100;

	/**
	 * Built with this activity as its context when the activity object is constructed; it is used
	 * only after a successful registration, to store email, password and customer id.
	 */
	AppDatabaseHelper sessionManager = new AppDatabaseHelper(this);

	/**
	 * On success copies the display name and email from the Google account, marks the user as
	 * social and starts registration; any other outcome, cancellation included, only shows a
	 * toast.
	 */
	private void handleSignInResult(GoogleSignInResult result) {
		Log.e("result", result.toString());
		if (result.isSuccess()) {
			GoogleSignInAccount acct = result.getSignInAccount();
			name = acct.getDisplayName();
			email = acct.getEmail();
			Log.e("naam", "null" + name);
			userType = "social";
			Log.e("mail", "null" + email);
			RegisterTask registerTask = new RegisterTask();
			registerTask.execute("");

		} else {
			Toast.makeText(this, "Login Failed", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * The sign-in screen's result returns through onActivityResult tagged with signInRequestCode.
	 */
	private void startGoogleSignIn() {
		Intent signInIntent = Auth.GoogleSignInApi
				.getSignInIntent(googleApiClient);
		startActivityForResult(signInIntent, signInRequestCode);
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Every result is passed to the Facebook callback manager first so the login button's
		// callback can fire; the Google branch below runs only for its own request code.
		callbackManager.onActivityResult(requestCode, resultCode, data);
		if (requestCode == signInRequestCode) {
			GoogleSignInResult e = Auth.GoogleSignInApi
					.getSignInResultFromIntent(data);
			handleSignInResult(e);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == loginButton) {

			// Whitespace-only input counts as empty, but the untrimmed text is what gets sent.
			if (emailInput.getText().toString().trim().length() == 0) {
				emailLayout
						.setError("please enter your email id."

						);
				emailInput.requestFocus();
			} else {
				email = emailInput.getText().toString();
				userType = "normal";
				RegisterTask registerTask = new RegisterTask();
				registerTask.execute("");

			}
		}
		// Opening the login screen and finishing this one means pressing back will not return
		// here.
		if (v == registerLink) {
			startActivity(new Intent(getApplicationContext(),
					CheckoutPrestaLogin.class));
			finish();
		}
		// userType is set before the sign-in screen opens; handleSignInResult sets it again on
		// success.
		if (v == googleSignInButton) {
			userType = "social";
			startGoogleSignIn();
		}

	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The SDK is initialised before the layout holding the Facebook LoginButton is inflated,
		// and the callback manager must exist before registerCallback below.
		FacebookSdk.sdkInitialize(getApplicationContext());
		callbackManager = CallbackManager.Factory.create();
		setContentView(R.layout.prestaregister);

		emailInput = (EditText) findViewById(R.id.input_email);
		emailLayout = (TextInputLayout) findViewById(R.id.input_layout_email);
		facebookLoginButton = (LoginButton) findViewById(R.id.fb_login_button);
		googleSignInButton = (SignInButton) findViewById(R.id.g_sign_in_button);
		loginButton = (Button) findViewById(R.id.btLogin);
		registerLink = (TextView) findViewById(R.id.tvregisterLink);

		emailInput.addTextChangedListener(this);
		facebookLoginButton.setOnClickListener(this);
		googleSignInButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		registerLink.setOnClickListener(this);
		registerLink.setText("Already a member? Login");
		// Email permission is needed because handleFacebookLogin reads the email field from the
		// profile.
		facebookLoginButton.setReadPermissions(Arrays.asList("public_profile",
				"email", "user_birthday", "user_friends"));
		googleSignInOptions = new GoogleSignInOptions.Builder(
				GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
		// enableAutoManage ties the client's connection to this activity's lifecycle and reports
		// connection failures to onConnectionFailed.
		googleApiClient = new GoogleApiClient.Builder(this).enableAutoManage(this, this)
				.addApi(Auth.GOOGLE_SIGN_IN_API,
						googleSignInOptions).build();

		facebookLoginButton.registerCallback(callbackManager,
				new FacebookCallback<LoginResult>() {
					@Override
					public void onCancel() {
						Toast.makeText(CheckoutPrestaRegister.this,
								"Login cancelled by user!", Toast.LENGTH_LONG)
								.show();

					}

					@Override
					public void onError(FacebookException e) {
						Log.e("eerrr", e.toString());
						Toast.makeText(CheckoutPrestaRegister.this,
								"Login unsuccessful!", Toast.LENGTH_LONG)
								.show();

					}

					@Override
					public void onSuccess(LoginResult loginResult) {
						System.out.println("Facebook Login Successful!");
						System.out.println("Logged in user Details : ");

						handleFacebookLogin(loginResult);
					}
				});
		// Runs after the views are bound because it writes into emailInput.
		prefillEmailFromAccounts();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	private void prefillEmailFromAccounts() {
		Pattern emailPattern = Patterns.EMAIL_ADDRESS;
		Account[] accounts = AccountManager.get(this).getAccounts();
		for (Account account : accounts) {
			if (emailPattern.matcher(account.name).matches()) {
				email = account.name;
				emailInput.setText(email);
			}
		}
	}

	public void handleFacebookLogin(LoginResult loginResult) {
		// The callback runs when the profile response arrives, which happens only after
		// executeAsync below has sent the request.
		GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
			@Override
			public void onCompleted(JSONObject object, GraphResponse response) {
				Log.v("LoginActivity", response.toString());

				try {

					// getString throws JSONException when a field is absent, for example when the
					// user declined the email permission; the catch then asks the user to register
					// with a typed email.
					name = object.getString("name");
					email = object.getString("email");
					Log.v("Email = ", " " + email);
					Toast.makeText(getApplicationContext(), "Name " + name,
							Toast.LENGTH_LONG).show();
					userType = "social";
					RegisterTask registerTask = new RegisterTask();
					registerTask.execute("");

					// Log out of Facebook once the profile has been read
					LoginManager.getInstance().logOut();
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(),
							"Could not read your email address, please register with your email.",
							Toast.LENGTH_LONG).show();
				}
			}
		});

		Bundle parameters = new Bundle();
		// Only name and email from these fields are read in the callback.
		parameters.putString("fields", "id,name,email,gender,birthday");
		request.setParameters(parameters);
		request.executeAsync();

	}

	/**
	 * One registration attempt: onPreExecute shows a modal progress dialog, doInBackground posts
	 * the form off the UI thread, and onPostExecute handles the reply on the UI thread. Each
	 * attempt creates a fresh instance because an AsyncTask can execute only once.
	 */
	class RegisterTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {

			return postRegistration(params);

		}

		/**
		 * Sends email, key and usertype as a URL-encoded POST and joins the response lines with no
		 * separator. Any exception is logged, and the result then holds only what was read before
		 * the failure, which is empty if nothing was read.
		 */
		protected String postRegistration(String... params) {

			String postReceiverUrl = "https://cargo-service.example/api/customer/addpr_customer.php";

			String result = "";
			HttpURLConnection urlConnection = null;
			HttpClient httpClient = null;
			BufferedReader bufferedReader = null;
			try {
				httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(postReceiverUrl);
				List nameValuePairs = new ArrayList();
				nameValuePairs.add(new BasicNameValuePair("email", email));
				nameValuePairs.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
				nameValuePairs.add(new BasicNameValuePair("usertype", userType));
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse response = httpClient.execute(httpPost);

				InputStream inputStream = response.getEntity().getContent();

				bufferedReader = new BufferedReader(
						new InputStreamReader(inputStream));
				String line = "";
				result = "";
				while ((line = bufferedReader.readLine()) != null) {
					result += line;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (urlConnection != null)
					urlConnection.disconnect();
				// The reader is closed and the client's connection manager is shut down whether or
				// not the request succeeded.
				if (bufferedReader != null) {
					try {
						bufferedReader.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (httpClient != null)
					httpClient.getConnectionManager().shutdown();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {

			handleRegistrationResponse(result);

		}

		/**
		 * Expects a JSON object with an integer status: 1 carries email, pass and customer_id,
		 * which are saved before opening the cart; 0 and 2 only show toasts; any other status
		 * shows nothing. A reply that is not JSON, or lacks a needed key, shows the internal error
		 * toast.
		 */
		protected void handleRegistrationResponse(final String result) {
			super.onPostExecute(result);
			// Dismissed before any branch so the dialog also closes on the early return below.
			progressDialog.dismiss();
			// An empty response offers the user a retry
			if (result == null || result.length() == 0) {
				showLongWaitDialog();
				return;
			}
			try {
				JSONObject jsonObject = new JSONObject(result);

				int auth_status = jsonObject.getInt("status");
				Log.e("sucwwss", "nill" + auth_status);
				if (auth_status == 1) {
					final String userEmail = jsonObject.getString("email");
					final String userPassword = jsonObject.getString("pass");
					final String customerId = jsonObject.getString("customer_id");
					// The server's credentials are saved before this screen moves to the cart and
					// finishes.
					sessionManager.insertPresta(userEmail, userPassword,customerId);
					Intent intent = new Intent(getApplicationContext(),
							AddToCart.class);
					startActivity(intent);
					finish();
				} else if (auth_status == 0) {
					Toast.makeText(getApplicationContext(),
							"Internal error occured", Toast.LENGTH_LONG).show();
				} else if(auth_status == 2){
                    Toast.makeText(getApplicationContext(), "Emial Id. already registered please login .",
                            Toast.LENGTH_LONG).show();
                }
			} catch (JSONException e1) {
				e1.printStackTrace();
				Toast.makeText(getApplicationContext(),
						"Internal error occured", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Stored in the activity field so handleRegistrationResponse can dismiss it; it cannot
			// be cancelled, so the user waits for the reply.
			progressDialog = new ProgressDialog(CheckoutPrestaRegister.this);
			progressDialog.setMessage("Processing Your Registration..");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

	}

	/**
	 * Offers a retry after an empty reply. The dialog cannot be cancelled, so Ok is the only way
	 * to close it; Ok starts a new RegisterTask, which posts the current email and userType again.
	 */
	private void showLongWaitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(
				"It's taking Longer than usuall.Do You want to wait?")
				.setCancelable(false)
				.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								RegisterTask registerTask = new RegisterTask();
								registerTask.execute();

							}
						});
		AlertDialog alertDialog = builder.create();
		alertDialog.setTitle("Please Note");
		alertDialog.show();
	}

}
