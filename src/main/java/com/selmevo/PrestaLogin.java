/*
 * Signs a customer in by one of three routes: email and password typed into the form, a Google
 * account, or a Facebook profile. All three routes end in the same background POST, LoginTask. The
 * routes share state through the fields email, password, userName and loginType, which each route
 * sets before starting LoginTask, and LoginTask reads them on its background thread. When the
 * reply has status 1, the returned email, password and customer id are stored through the database
 * helper, and the activity moves to one of two main screens depending on hasTitle(). A popup sends
 * forgot-password requests through the shared Volley queue, and an empty login reply offers a
 * retry.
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.selmevo.model.AppDatabaseHelper;
import com.facebook.login.widget.LoginButton;
import com.facebook.GraphResponse;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.loaddial.selmevo.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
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

public class PrestaLogin extends android.support.v7.app.AppCompatActivity implements com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener, View.OnClickListener, TextWatcher {
    /**
     * Created in onCreate and given every activity result in onActivityResult. This is how the
     * callback registered on the Facebook button receives its login outcome.
     */
    private com.facebook.CallbackManager callbackManager;
    private LoginButton facebookButton;
    private SignInButton googleSignInButton;
    EditText emailInput;
    EditText passwordInput;
    String userName;
    /**
     * Overwritten by whichever route ran last: the intent extra in onCreate, the Google account,
     * the Facebook profile or the typed field. LoginTask sends the value it holds at that moment.
     */
    String email;
    // Request code of the Google sign-in activity
    private int requestCode = 100;
    public String tempString5 = null;
    public String tempString4 = null;
    public String tempString3 = null;
    public String tempString2 = null;
    public String tempString1 = null;
    /**
     * Assigned when the popup is shown and set back to null by finish(). Its isShowing() state
     * decides whether finish() closes the popup or the activity.
     */
    PopupWindow forgotPopup;
    String forgotEmail;
    /**
     * Shared by LoginTask and the forgot-password request. Each one assigns a new dialog here
     * before showing it, and its completion handler dismisses whatever this field holds at that
     * time.
     */
    ProgressDialog progressDialog;
   private GoogleSignInOptions signInOptions;
    private com.google.android.gms.common.api.GoogleApiClient googleApiClient;
    Button loginButton;
    /**
     * Set only on the form route. Social logins send whatever this holds, which is null unless a
     * form attempt came first.
     */
    String password;
    /**
     * Holds "normal" for the form and "social" for Google and Facebook, and is posted as usertype.
     */
    String loginType;
    /**
     * Built at field initialisation, before onCreate runs. It stores the login reply, and its
     * hasTitle() chooses the next screen.
     */
    AppDatabaseHelper dbHelper = new AppDatabaseHelper(this);
    TextInputLayout emailLayout;
    TextInputLayout passwordLayout;
    TextView forgotPasswordView;
    TextView registerLinkView;
    TextView registerButton;

    /**
     * The activity registers itself as a watcher on the email field, but all three callbacks are
     * empty, so typing triggers nothing.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialised before the callback manager is created and before the layout holding the
        // Facebook LoginButton is inflated.
        com.facebook.FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = com.facebook.CallbackManager.Factory.create();
        setContentView(R.layout.prestalogin);
        emailInput = (EditText) findViewById(R.id.input_email);
        emailLayout = (TextInputLayout) findViewById(R.id.input_layout_email);
        registerButton = (TextView) findViewById(R.id.RegisterButton);
        passwordInput = (EditText) findViewById(R.id.etPassword);
        passwordLayout = (TextInputLayout) findViewById(R.id.input_layout_pass);
        facebookButton = (LoginButton) findViewById(R.id.fb_login_button);
        googleSignInButton = (SignInButton) findViewById(R.id.g_sign_in_button);
        loginButton = (Button) findViewById(R.id.btLogin);
        forgotPasswordView = (TextView) findViewById(R.id.forgotpass);
        registerLinkView = (TextView) findViewById(R.id.tvregisterLink);
        emailInput.addTextChangedListener(this);
        facebookButton.setOnClickListener(this);
        googleSignInButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        registerLinkView.setOnClickListener(this);
        forgotPasswordView.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        // Prefills the email field with the address the caller passed, if any, such as the one
        // handed over from the register screen.
        email=getIntent().getStringExtra("email");
        emailInput.setText(email);
        // The email permission is what lets the Graph request in fetchFacebookProfile read the
        // email field.
        facebookButton.setReadPermissions(Arrays.asList("public_profile", "email", "user_birthday", "user_friends"));
        signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
        // enableAutoManage ties the client's connection to this activity's lifecycle and reports
        // unresolved failures to onConnectionFailed, which does nothing.
        googleApiClient = new com.google.android.gms.common.api.GoogleApiClient.Builder(this).enableAutoManage(this, this).addApi(com.google.android.gms.auth.api.Auth.GOOGLE_SIGN_IN_API, signInOptions).build();
        // Only a successful login goes on to fetch the profile. A cancel or an error only shows a
        // toast.
        facebookButton.registerCallback(callbackManager, new com.facebook.FacebookCallback<com.facebook.login.LoginResult>() {
            public void onSuccess(com.facebook.login.LoginResult loginResult) {
                System.out.println("Facebook Login Successful!");
                System.out.println("Logged in user Details : ");
                fetchFacebookProfile(loginResult);
            }

            public void onCancel() {
                Toast.makeText(PrestaLogin.this, "Login cancelled by user!", Toast.LENGTH_LONG).show();
            }

            public void onError(com.facebook.FacebookException error) {
                Log.e("eerrr",error.toString());
                Toast.makeText(PrestaLogin.this, "Login unsuccessful!", Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Called from onActivityResult for request code 100. On success it copies the Google display
     * name and email into the shared fields, marks the login as social and starts LoginTask. The
     * password field is left as it was.
     */
    private void handleSignInResult(com.google.android.gms.auth.api.signin.GoogleSignInResult result) {
        Log.e("result",result.toString());
        if (result.isSuccess()) {
            GoogleSignInAccount signInAcct = result.getSignInAccount();
            this.userName = signInAcct.getDisplayName();
            this.email = signInAcct.getEmail();
            Log.e("naam","null"+userName);
            loginType="social";
            Log.e("mail","null"+this.email);
            // The string argument is ignored by doInBackground; all request data comes from the
            // activity's fields.
            new PrestaLogin.LoginTask().execute(new String[]{""});
        } else {
            Toast.makeText(this, "Login Failed", Toast.LENGTH_LONG).show();
        }
    }

    private void startGoogleSignIn() {
        // The Google screen returns through onActivityResult with this.requestCode, which is how
        // its result is told apart from Facebook's.
        startActivityForResult(com.google.android.gms.auth.api.Auth.GoogleSignInApi.getSignInIntent(this.googleApiClient), this.requestCode);
    }


    /**
     * Asks the Graph API for the signed-in user's profile. When the reply carries both name and
     * email, it starts a social login. If either field is missing, getString throws, for example
     * when email access was refused, and only a failure toast appears.
     */
    public void fetchFacebookProfile(com.facebook.login.LoginResult loginResult) {
        com.facebook.GraphRequest request = com.facebook.GraphRequest.newMeRequest(loginResult.getAccessToken(), new com.facebook.GraphRequest.GraphJSONObjectCallback() {
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        Log.v("LoginActivity", response.toString());
                        try {
                            PrestaLogin.this.userName = object.getString("name");
                            PrestaLogin.this.email = object.getString("email");
                            Log.v("Email = ", " " + PrestaLogin.this.email);
                            loginType="social";
                            Toast.makeText(PrestaLogin.this.getApplicationContext(), "Name " + PrestaLogin.this.userName, Toast.LENGTH_LONG).show();
                            new PrestaLogin.LoginTask().execute(new String[]{""});
                            // The Facebook session is dropped once the email has been copied into
                            // the field. LoginTask uses only the copied values.
                            com.facebook.login.LoginManager.getInstance().logOut();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(PrestaLogin.this, "Login unsuccessful!", Toast.LENGTH_LONG).show();
                        }
                    }
                }
        );
        Bundle parameters = new Bundle();
        // Five fields are requested, but only name and email are read in the callback.
        parameters.putString("fields", "id,name,email,gender,birthday");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * The Facebook callback manager is given every result first. Only results carrying the stored
     * request code (100) are parsed as a Google sign-in.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        this.callbackManager.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestCode) {
            handleSignInResult(com.google.android.gms.auth.api.Auth.GoogleSignInApi.getSignInResultFromIntent(data));
        }
    }

    /**
     * Handles every button through one listener, matching views by identity. No branch matches
     * facebookButton, because its login is driven by the callback registered in onCreate.
     */
    public void onClick(View v) {
        if (v == this.loginButton) {
            // Email is checked before password, so one tap shows at most one error. Only emptiness
            // after trimming is tested, and the untrimmed text is what gets sent.
            if (emailInput.getText().toString().trim().length() == 0) {
                this.emailLayout.setError("please enter your email id.");
                this.emailInput.requestFocus();
            } else if (this.passwordInput.getText().toString().trim().length() == 0) {
                this.passwordLayout.setError("please enter your password.");
                this.passwordInput.requestFocus();
            } else {
                password = passwordInput.getText().toString();
                email = emailInput.getText().toString();
                this.loginType = "normal";
                new PrestaLogin.LoginTask().execute(new String[]{""});
            }
        }
        if (v == registerButton) {
            // Passes the currently typed email on to the register screen.
            startActivity(new Intent(this, PrestRegister.class).putExtra("email", emailInput.getText().toString()));
        }
        if (v == registerLinkView) {
            // Leaves without signing in, going to one of two screens chosen by the same hasTitle()
            // test LoginTask uses.
            startActivity(new Intent(getApplicationContext(), dbHelper.hasTitle() ? SelmeVoMain.class : MainActivity.class));
            this.finish();
        }
        if (v == googleSignInButton) {
            // Set before the Google screen opens; handleSignInResult sets it again on success.
            loginType="social";
            startGoogleSignIn();
        }
        if (v == forgotPasswordView) {
            showForgotPasswordPopup();
        }
    }




    // An open forgot-password popup is closed first instead of finishing the activity
    public void finish() {
        // Because LoginTask's success path also calls finish(), a popup still showing at that
        // moment absorbs that call, and the activity stays open. After the popup is nulled, the
        // next call finishes the activity.
        if (forgotPopup != null && forgotPopup.isShowing()) {
            if (forgotPopup.isShowing()) {
                forgotPopup.dismiss();

            }
            forgotPopup = null;
        } else {
            super.finish();
        }
    }

    private void showForgotPasswordPopup() {
        try {
            // Inflated with a null parent because the view becomes the PopupWindow's whole
            // content.
            LayoutInflater inflater = (LayoutInflater) getBaseContext()
                    .getSystemService(LAYOUT_INFLATER_SERVICE);
            View popupView = inflater.inflate(R.layout.forgotpresta, null);
            final EditText mailInput = (EditText) popupView.findViewById(R.id.mailid);
            LinearLayout cancelLayout = (LinearLayout) popupView.findViewById(R.id.cancellay);
            TextView backtoLink = (TextView) popupView.findViewById(R.id.backto);
            backtoLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    forgotPopup.dismiss();
                }
            });
            // The view with id cancellay is the submit action. It captures the typed address into
            // forgotEmail, which getParams reads when the request is built.
            cancelLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    forgotEmail = mailInput.getText().toString();
                    sendForgotPasswordRequest();
                }
            });
            // Fills the screen and is focusable, so the mail field can take input and bring up the
            // keyboard.
            forgotPopup = new PopupWindow(popupView, android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
            forgotPopup.setFocusable(true);
            forgotPopup.update();
            forgotPopup.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            forgotPopup.setOutsideTouchable(true);
            // ACTION_OUTSIDE arrives because outside touches are enabled, and it dismisses the
            // popup. Returning false lets every other touch reach the popup's own views.
            forgotPopup.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        forgotPopup.dismiss();
                        return true;
                    }
                    return false;
                }
            });
            forgotPopup.showAtLocation(popupView, android.view.Gravity.CENTER, 0, 0);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    private void sendForgotPasswordRequest() {
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setMessage("Please Wait..");
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
        // Method 1 is POST in Volley's method constants, so getParams is sent as the form body.
        com.android.volley.toolbox.StringRequest forgotPasswordRequest = new com.android.volley.toolbox.StringRequest(1,
                "http://api.example/api/customer/ps_customerforgotpass.php",
                new com.android.volley.Response.Listener<String>() {
                    @Override

                    public void onResponse(String response) {
                        PrestaLogin.this.progressDialog.dismiss();
                        try {
                            JSONObject jObj = new JSONObject(response);
                            int success = jObj.getInt("status");
                            // Status 1 confirms the reset; 0 and 2 show toasts. Any other value
                            // changes nothing on screen beyond the dismissed dialog.
                            if (success == 1) {
                                showPasswordSentDialog();
                            } else if (success == 0) {
                                Toast.makeText(PrestaLogin.this.getApplicationContext(), "Email id not registered.", Toast.LENGTH_LONG).show();
                            } else if (success == 2) {
                                Toast.makeText(PrestaLogin.this.getApplicationContext(), "Email id does not exist.", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(PrestaLogin.this.getApplicationContext(), "Request failed. Please try again.", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError error) {
                        // The failure is only logged; the user sees the progress dialog close with
                        // no message.
                        PrestaLogin.this.progressDialog.dismiss();
                        Log.e("Error.Response", error.toString());

                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap();
                params.put("email",PrestaLogin.this.forgotEmail);
                params.put("key", "YOUR_API_KEY");

                return params;
            }
        };
        // Caching is off, so every submit reaches the server.
        forgotPasswordRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(forgotPasswordRequest);
    }

    private void showPasswordSentDialog() {

            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
            builder.setMessage("Thank You, a new password is sent to your registered Email Id. ")
                    .setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Closes the forgot-password popup along with the dialog, returning
                            // the user to the login form.
                            forgotPopup.dismiss();
                            dialog.cancel();
                        }
                    });
            android.support.v7.app.AlertDialog alert = builder.create();
            alert.setTitle("Sucess");
            alert.show();


    }


    /**
     * Shown by LoginTask when the reply is empty. The dialog cannot be cancelled, and its only
     * button starts a fresh LoginTask with the same field values.
     */
    private void showLongWaitDialog() {


        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setMessage("It's taking Longer than usuall.Do You want to wait?")
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        new PrestaLogin.LoginTask().execute(new String[0]);
                    }
                });
        android.support.v7.app.AlertDialog alert = builder.create();
        alert.setTitle("Please Note");
        alert.show();
    }


    public void onConnectionFailed(com.google.android.gms.common.ConnectionResult connectionResult) {

    }

    /**
     * Posts the shared fields to the login endpoint off the main thread. It shows a progress
     * dialog while running and handles the reply on the main thread.
     */
    class  LoginTask extends AsyncTask<String,Void,String> {

        protected String doInBackground(String... strings) {
            String result = "";
            HttpURLConnection httpUrlConnection = null;
            // This Apache client is shut down in the finally block, so each attempt releases its
            // connections whether or not it succeeds.
            HttpClient httpclient = new DefaultHttpClient();
            try {
                HttpPost httppost = new HttpPost("https://api.example/api/customer/ps_customer_login.php"); // make POST request to the given URL
                List<NameValuePair> nameValuePairs = new ArrayList();
                nameValuePairs.add(new BasicNameValuePair("email", PrestaLogin.this.email));
                nameValuePairs.add(new BasicNameValuePair("usertype", PrestaLogin.this.loginType));
                nameValuePairs.add(new BasicNameValuePair("password", PrestaLogin.this.password));
                nameValuePairs.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
                // Form-encoded in the order email, usertype, password, key.
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                Log.e("POST REQUEST", "hggg" + PrestaLogin.this.email);
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();
                InputStream in = entity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                result = "";
                // readLine drops line breaks, so a reply spread over several lines is joined
                // without separators, which JSON parsing tolerates.
                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    result += line;
                }
                reader.close();
                if (httpUrlConnection != null) {
                    httpUrlConnection.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                httpclient.getConnectionManager().shutdown();
                if (httpUrlConnection != null) {
                    httpUrlConnection.disconnect();
                }
            }
            return result;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            // Created here because onPreExecute runs on the main thread, where dialogs must be
            // shown.
            PrestaLogin.this.progressDialog = new ProgressDialog(PrestaLogin.this);
            PrestaLogin.this.progressDialog.setMessage("Processing Your Registration..");
            PrestaLogin.this.progressDialog.setCancelable(false);
            PrestaLogin.this.progressDialog.show();
        }

        protected void onPostExecute(String posts) {
            super.onPostExecute(posts);
            PrestaLogin.this.progressDialog.dismiss();
            Log.e("jsonvalue", "" + posts);
            // doInBackground never returns null, so this branch means nothing came back. For
            // example, a network exception leads to the retry prompt.
            if (posts == null || posts.length() == 0) {
                PrestaLogin.this.showLongWaitDialog();
                return;
            }
            try {
                JSONObject jObj = new JSONObject(posts);
                Log.e("sucwwsstr", "nill" + jObj);
                int success = jObj.getInt("status");
                Log.e("sucwwss", "nill" + success);
                // Status 1 stores the login and moves on; 0 and 2 show toasts. Any other status
                // leaves the user on this screen without a message.
                if (success == 1) {
                    String emailId = jObj.getString("email");
                    String password = jObj.getString("pass");
                    String cId = jObj.getString("customer_id");
                    // Stored before hasTitle() is checked, so the choice of screen sees the new
                    // row.
                    PrestaLogin.this.dbHelper.insertPresta(emailId, password, cId);
                    Intent i = new Intent(PrestaLogin.this.getApplicationContext(), PrestaLogin.this.dbHelper.hasTitle() ? SelmeVoMain.class : MainActivity.class);
                    PrestaLogin.this.startActivity(i);
                    PrestaLogin.this.finish();
                } else if (success == 0) {
                    Toast.makeText(PrestaLogin.this.getApplicationContext(), "Internal error occured", Toast.LENGTH_LONG).show();
                } else if (success == 2) {
                    Toast.makeText(PrestaLogin.this.getApplicationContext(), "The email or password you entered is incorrect.!!! .", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
