/*
 * Signs a customer in through an email and password form, Facebook or Google, and each route ends
 * in the same background POST of the email, a login type and the password to a backend login
 * endpoint. The social routes first fill userName and userEmail from the provider's profile and
 * set loginType to "social". The form route also fills userPassword and sets "normal". LoginTask
 * reads those shared fields only when it runs, so they must be assigned before execute is called.
 * A popup collects an email for a separate password-reset request sent through Volley.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.login.widget.LoginButton;
import com.facebook.GraphResponse;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.loaddial.selmevo.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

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

public class CheckoutPrestaLogin extends android.support.v7.app.AppCompatActivity implements View.OnClickListener, TextWatcher, com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener {
    private SignInButton googleSignInButton;
    private LoginButton facebookLoginButton;
    private com.google.android.gms.common.api.GoogleApiClient apiClient;
    private GoogleSignInOptions signInOptions;
    /**
     * Request code that marks the Google sign-in activity result; onActivityResult compares
     * against it before reading a Google result.
     */
    private int signInRequestCode = 100;
    TextView forgotPasswordLink, registerLink;
    String userName;
    String userEmail;
    String forgotEmail;
    Button loginButton;
    private com.facebook.CallbackManager callbackManager;
    EditText passwordInput;
    String userPassword;
    public String sessionToken = null;
    public String customerId = null;
    public String phoneNumber = null;
    public String profileImageUrl = null;
    public String gender = null;
    /**
     * Created on each showForgotPasswordPopup call and also used by the reset-success dialog and
     * by finish(); it stays null until the popup is first shown.
     */
    PopupWindow popupWindow;
    EditText emailInput;
    /**
     * Either "normal" or "social"; it is sent as the usertype form field.
     */
    String loginType;
    TextInputLayout passwordLayout, emailLayout;

    /**
     * Shared by the reset request and every LoginTask run; each one overwrites the reference with
     * a new dialog and dismisses that one when its response arrives.
     */
    ProgressDialog progressDialog;

    /**
     * Built with this activity as its context when the instance is created, before onCreate runs.
     */
    com.selmevo.model.AppDatabaseHelper userSession = new com.selmevo.model.AppDatabaseHelper(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is initialised before setContentView so that the Facebook LoginButton in the
        // inflated layout finds an initialised SDK.
        com.facebook.FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = com.facebook.CallbackManager.Factory.create();
        setContentView(R.layout.prestalogin);

        emailInput = ((EditText) findViewById(R.id.input_email));
        emailLayout = (TextInputLayout) findViewById(R.id.input_layout_email);
        passwordInput = ((EditText) findViewById(R.id.etPassword));
        passwordLayout = (TextInputLayout) findViewById(R.id.input_layout_pass);

        facebookLoginButton = (LoginButton) findViewById(R.id.fb_login_button);
        googleSignInButton = (SignInButton) findViewById(R.id.g_sign_in_button);
        loginButton = (Button) findViewById(R.id.btLogin);
        forgotPasswordLink = (TextView) findViewById(R.id.forgotpass);
        registerLink = (TextView) findViewById(R.id.tvregisterLink);
        registerLink.setText("No account yet? Create one");
        emailInput.addTextChangedListener(this);

        facebookLoginButton.setOnClickListener(this);
        googleSignInButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        registerLink.setOnClickListener(this);
        forgotPasswordLink.setOnClickListener(this);

        // Runs after emailInput has been found, because it writes into that field.
        prefillEmailFromAccounts();
        // The email permission is what lets handleFacebookLogin read "email" from the profile;
        // without it that lookup throws and the catch shows the "Email not available" toast.
        facebookLoginButton.setReadPermissions(Arrays.asList("public_profile", "email", "user_birthday", "user_friends"));
        signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();

        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle
        // and reports failures to onConnectionFailed on this class.
        apiClient = new com.google.android.gms.common.api.GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(com.google.android.gms.auth.api.Auth.GOOGLE_SIGN_IN_API, signInOptions)
                .build();

        // These callbacks fire only because onActivityResult forwards every result to
        // callbackManager.
        facebookLoginButton.registerCallback(callbackManager, new com.facebook.FacebookCallback<com.facebook.login.LoginResult>() {
            @Override
            public void onCancel() {
                Toast.makeText(CheckoutPrestaLogin.this, "Login cancelled by user!", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(com.facebook.FacebookException error) {

                Log.e("eerrr", error.toString());
                Toast.makeText(CheckoutPrestaLogin.this, "Login unsuccessful!", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(com.facebook.login.LoginResult result) {
                System.out.println("Facebook Login Successful!");
                System.out.println("Logged in user Details : ");
                handleFacebookLogin(result);
            }

        });
    }

    //////////////////FACEBOOK RESPONSE///////////////////////////////////
    public void handleFacebookLogin(final com.facebook.login.LoginResult loginResult) {
        // The Graph "me" request uses the fresh access token; onCompleted runs when the response
        // arrives, and a missing name or email makes getString throw JSONException.
        com.facebook.GraphRequest request = com.facebook.GraphRequest.newMeRequest(loginResult.getAccessToken(), new com.facebook.GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                Log.v("LoginActivity", response.toString());
                try {
                    //Fetch values from FB result json
                    userName = object.getString("name");
                    userEmail = object.getString("email");

                    Log.v("Email = ", " " + userEmail);
                    Toast.makeText(getApplicationContext(), "Name " + userName, Toast.LENGTH_LONG).show();

                    loginType = "social";
                    // The array is passed through to postLoginRequest, which never reads it; the
                    // request is built from the fields set just above, and userPassword keeps
                    // whatever value it last had.
                    new LoginTask().execute(new String[]{""});
                    // Logging out once name and email are captured means the next tap on the
                    // Facebook button starts a new login.
                    com.facebook.login.LoginManager.getInstance().logOut(); //Log out from FB, after we fetch the values

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(CheckoutPrestaLogin.this, "Login unsuccessful! Email not available from Facebook.", Toast.LENGTH_LONG).show();
                }
            }

        });
        Bundle parameters = new Bundle();
        // Limits the profile fields the Graph API returns; only name and email are read in the
        // callback.
        parameters.putString("fields", "id,name,email,gender,birthday");
        request.setParameters(parameters);
        request.executeAsync();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the Facebook callback manager first; a Google result is decoded
        // only when the request code matches signInRequestCode.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        if (requestCode == signInRequestCode) {
            com.google.android.gms.auth.api.signin.GoogleSignInResult result = com.google.android.gms.auth.api.Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }

    private void handleSignInResult(com.google.android.gms.auth.api.signin.GoogleSignInResult result) {
        Log.e("result", result.toString());
        // On success the account's display name and email replace the current fields before the
        // shared LoginTask runs, just as in the Facebook flow.
        if (result.isSuccess()) {
            GoogleSignInAccount account = result.getSignInAccount();
            userName = account.getDisplayName();
            userEmail = account.getEmail();

            Log.e("naam", "null" + userName);
            loginType = "social";

            Log.e("mail", "null" + userEmail);


            new LoginTask().execute(new String[]{""});

        } else {
            Toast.makeText(this, "Login Failed", Toast.LENGTH_LONG).show();
        }
    }

    private void prefillEmailFromAccounts() {
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        Account[] accounts = AccountManager.get(this).getAccounts();
        for (Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                userEmail = account.name;
                emailInput.setText(userEmail);
            }
        }
    }

    @Override
    public void onConnectionFailed(com.google.android.gms.common.ConnectionResult connectionResult) {

    }

    /**
     * The checks are independent ifs that compare view identity; the Facebook button matches none
     * of them because its own login flow is handled by the SDK.
     */
    @Override
    public void onClick(View v) {

        if (v == loginButton) {
            // Both checks use the trimmed text, so whitespace-only input counts as empty. The
            // email is checked first, so at most one error shows per tap.
            if (emailInput.getText().toString().trim().length() == 0) {
                emailLayout.setError("please enter your email id.");
                emailInput.requestFocus();
            } else if (passwordInput.getText().toString().trim().length() == 0) {
                passwordLayout.setError("please enter your password.");
                passwordInput.requestFocus();
            } else


            {
                // The stored values are not trimmed, so a password typed as " pw " is sent with
                // its spaces.
                userPassword = passwordInput.getText().toString();
                userEmail = emailInput.getText().toString();
                loginType = "normal";
                new LoginTask().execute(new String[]{""});
            }

        }

        if (v == registerLink) {
            startActivity(new Intent(getApplicationContext(), CheckoutPrestaRegister.class));
            // This goes through the overridden finish(), which closes this screen only when the
            // forgot-password popup is not showing.
            finish();
        }

        if (v == googleSignInButton) {
            loginType = "social";
            startGoogleSignIn();
        }

        if (v == forgotPasswordLink) {
            showForgotPasswordPopup();
        }
    }


    private void startGoogleSignIn() {
        // The sign-in activity's result comes back to onActivityResult with signInRequestCode.
        Intent signInIntent = com.google.android.gms.auth.api.Auth.GoogleSignInApi.getSignInIntent(apiClient);
        startActivityForResult(signInIntent, signInRequestCode);
    }

    /**
     * Inflates the forgot-password layout into a full-screen popup; any exception while building
     * it is only printed.
     */
    private void showForgotPasswordPopup() {
        try {
            LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.forgotpresta, null);
            EditText emailet = (EditText) layout.findViewById(R.id.mailid);
            LinearLayout cancel = (LinearLayout) layout.findViewById(R.id.cancellay);
            TextView back_to = (TextView) layout.findViewById(R.id.backto);
            back_to.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    popupWindow.dismiss();
                }
            });


            // Tapping this layout reads the typed email and sends the reset request; the popup
            // stays open until the success dialog's Ok is pressed.
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    forgotEmail = emailet.getText().toString();
                    sendPasswordReset();
                }
            });
            popupWindow = new PopupWindow(layout, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

            // Focusable lets the email EditText inside the popup take keyboard input, and the soft
            // keyboard is asked to show.
            popupWindow.setFocusable(true);
            popupWindow.update();

            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            popupWindow.setOutsideTouchable(true);
            // Only ACTION_OUTSIDE touches dismiss the popup; every other event returns false, so
            // it still reaches the popup's own views.
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {

                        popupWindow.dismiss();
                        return true;
                    }

                    return false;
                }
            });
            popupWindow.showAtLocation(layout, Gravity.CENTER, 0, 0);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts the email from the popup to the reset endpoint through the shared Volley queue and
     * reports the JSON status to the user.
     */
    private void sendPasswordReset() {

        String REGISTER_URL = "http://backend.example/api/customer/ps_customerforgotpass.php";
        // A non-cancelable wait dialog blocks the screen until either the response or the error
        // listener dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait..");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // 1 is the POST request method
        com.android.volley.toolbox.StringRequest stringRequest = new com.android.volley.toolbox.StringRequest(1, REGISTER_URL,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response1) {
                        progressDialog.dismiss();
                        try {
                            JSONObject json = new JSONObject(response1);

                            // Status 1 shows the success dialog, 0 and 2 show different toasts,
                            // and any other number closes the wait dialog silently.
                            int suc = json.getInt("status");
                            if (suc == 1) {
                                showResetSuccessDialog();
                            } else if (suc == 0) {
                                Toast.makeText(getApplicationContext(), "Email id not registered.", Toast.LENGTH_LONG).show();
                            } else if (suc == 2) {
                                Toast.makeText(getApplicationContext(), "Email id does not exist.", Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
                        }

                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError error) {
                        // On a network or HTTP error the dialog is closed and the error only
                        // logged, so the user sees no message.
                        progressDialog.dismiss();
                        Log.e("Error.Response", error.toString());
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("email", forgotEmail);

                params.put("key", "API_KEY_PLACEHOLDER");
                return params;
            }


        };
        // Caching is off so that each tap sends a new request.
        stringRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(stringRequest);


    }

    private void showResetSuccessDialog() {

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);

        // Setting Dialog Message
        builder.setMessage("Thank You, a new password is sent to your registered Email Id. ")
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Ok closes both the popup and this dialog, which returns the user to the
                        // login form.
                        popupWindow.dismiss();
                        dialog.cancel();
                    }
                });

        android.support.v7.app.AlertDialog alertDialog = builder.create();
        alertDialog.setTitle("Sucess");
        alertDialog.show();
    }

    /**
     * Raw AsyncTask: onPreExecute shows the dialog on the UI thread, doInBackground runs the
     * blocking POST on a worker thread, and onPostExecute handles the reply back on the UI thread.
     */
    class LoginTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] objects) {
            // The cast works because every execute call in this class passes a String[], which
            // Java hands over directly as the varargs Object[].
            return postLoginRequest((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object resultObj) {
            // postLoginRequest always returns a String, which may be empty, so this cast cannot
            // fail.
            handleLoginResponse((String) resultObj);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new dialog is made for each run, including retries from showLongWaitDialog.
            progressDialog = new ProgressDialog(CheckoutPrestaLogin.this);
            progressDialog.setMessage("Processing Your Registration..");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        /**
         * Builds the form body from email, usertype, password and key, runs a blocking POST, and
         * concatenates the response lines. Any exception is printed, and whatever was read so far
         * is returned, which is an empty string if nothing arrived.
         */
        protected String postLoginRequest(String... get) {
            String full = "";
            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost("https://backend.example/api/customer/ps_customer_login.php");
                List<NameValuePair> params =null;


                    params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("email", userEmail));
                    params.add(new BasicNameValuePair("usertype", loginType));
                    // For social logins this is only set if a form login ran earlier on this
                    // screen; otherwise it is null.
                    params.add(new BasicNameValuePair("password", userPassword));


                params.add(new BasicNameValuePair("key", "API_KEY_PLACEHOLDER"));
                httppost.setEntity(new UrlEncodedFormEntity(params));

                Log.e("POST REQUEST", "hggg" + httppost.getURI());


                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();
                InputStream input = entity.getContent();

                // The reader uses the platform default charset to decode the body.
                BufferedReader br = new BufferedReader(new InputStreamReader(input));
                String str;
                while ((str = br.readLine()) != null) {
                    // Lines are joined with no separator, which still leaves valid JSON.
                    full = full + str;
                }
                br.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return full;
        }

        /**
         * Parses the server reply. Status 1 stores the returned credentials and opens AddToCart, 0
         * and 2 show toasts, and an empty reply offers a retry.
         */
        protected void handleLoginResponse(String resultObj) {
            super.onPostExecute(resultObj);
            progressDialog.dismiss();

            String jsonvalue = resultObj;
            Log.e("jsonvalue", "" + jsonvalue);


            // An empty string is what postLoginRequest returns after a failure or an empty body,
            // so that case goes to the retry dialog instead of the JSON parser.
            if (resultObj != null && resultObj.length() != 0) {

                try {

                    JSONObject jsonrr = new JSONObject(jsonvalue);
                    String sucwwsstr = jsonrr.toString();
                    Log.e("sucwwsstr", "nill" + sucwwsstr);
                    // A missing or non-numeric "status" throws JSONException and shows the generic
                    // toast; a number other than 0, 1 or 2 shows nothing.
                    int sucwws = jsonrr.getInt("status");
                    Log.e("sucwwss", "nill" + sucwws);
                    if (sucwws == 1) {

                        String resultemail = jsonrr.getString("email");
                        String resultpass = jsonrr.getString("pass");

                        String customer_id = jsonrr.getString("customer_id");
                        // The credentials are saved through userSession before AddToCart starts,
                        // and then finish() ends this screen unless the popup is showing.
                        userSession.insertPresta(resultemail, resultpass, customer_id);
                        Intent returnIntent = new Intent(getApplicationContext(), AddToCart.class);
                        startActivity(returnIntent);
                        finish();
                    } else if (sucwws == 0) {
                        Toast.makeText(getApplicationContext(), "Internal error occured", Toast.LENGTH_LONG).show();
                    } else if (sucwws == 2) {
                        Toast.makeText(getApplicationContext(), "The email or password you entered is incorrect.!!! .", Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
                }

            }

            else

            {
                showLongWaitDialog();


            }


        }
    }

    /**
     * Offers a retry after an empty login reply; the dialog has only Ok and is not cancelable, so
     * the user cannot dismiss it without starting another attempt.
     */
    private void showLongWaitDialog() {

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(CheckoutPrestaLogin.this);

        // Setting Dialog Message
        builder.setMessage("It's taking Longer than usuall.Do You want to wait?")
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The retry reuses userEmail, userPassword and loginType exactly as they
                        // were left by the failed attempt.
                        new LoginTask().execute(new String[0]);

                    }
                });

        android.support.v7.app.AlertDialog alertDialog = builder.create();
        alertDialog.setTitle("Please Note");
        alertDialog.show();
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence s, int i, int i1, int i2) {
    }

    @Override
    public void finish() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        } else {
            super.finish();
        }
    }

}
