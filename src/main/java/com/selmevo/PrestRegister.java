/*
 * Registers a customer by email and stores the identifiers the backend returns. The email is
 * either typed into the form or taken from a Google or Facebook sign-in. Each path sets the shared
 * fields userEmail and userType and then starts a RegisterTask. The task shows a blocking progress
 * dialog, posts the fields from a worker thread, and parses the JSON reply on the UI thread.
 * Status 1 saves the result locally and opens the main screen, status 0 or 2 shows a toast, and an
 * empty reply offers a retry.
 */
package com.selmevo;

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
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, text watcher and Google connection-failure listener, so
 * onClick tells views apart by comparing the clicked view with its fields.
 */
public class PrestRegister extends AppCompatActivity implements TextWatcher,View.OnClickListener,GoogleApiClient.OnConnectionFailedListener
{
EditText emailInput;
    TextView loginLink,registerLink;
    TextInputLayout emailInputLayout;
    Button loginButton;
    ProgressDialog progressDialog;
    /**
     * These fields carry data from the UI callbacks to the background request, so they must be set
     * before any RegisterTask is executed; userType is "normal" for a typed email and "social" for
     * both sign-in providers.
     */
    String userName,userEmail,userType;
    private GoogleSignInOptions googleSignInOptions;
    private LoginButton facebookLoginButton;
    private CallbackManager callbackManager;
    private GoogleApiClient googleApiClient;
    private SignInButton googleSignInButton;
    /**
     * onActivityResult compares against this code to pick out the Google sign-in result from other
     * activity results.
     */
    private int signInRequestCode = 100;
    public String savedToken=null,savedId=null,savedPhone=null,savedAddress=null,savedPhoto=null;
    /**
     * Local store that receives the email, pass and customer id after a registration with status
     * 1.
     */
    AppDatabaseHelper session = new AppDatabaseHelper(this);

    /**
     * Connection failures reported by the auto-managed Google client are ignored here.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult)
    {

    }

    //handling google signin result
    private void handleSignInResult(GoogleSignInResult result)
    {
Log.e("result",result.toString());
        // On success the display name and email are copied, but only the email and type are posted
        // by the task; on failure no request is made.
        if(result.isSuccess())
        {
            GoogleSignInAccount account = result.getSignInAccount();
            userName = account.getDisplayName();
            userEmail = account.getEmail();
            Log.e("naam","null" +userName);
            userType = "social";
            Log.e("mail","null" +userEmail);
            new RegisterTask().execute("");
        }
        else
        {
            Toast.makeText(PrestRegister.this,"Login Failed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The three TextWatcher callbacks do nothing, so typing into the email field has no effect
     * until the login button is pressed.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent)
    {
        // Every result is passed to callbackManager first, because the Facebook LoginButton
        // delivers its login result through it; only results carrying signInRequestCode are
        // treated as Google sign-ins.
        callbackManager.onActivityResult(requestCode, responseCode, intent);
        if (requestCode == signInRequestCode)
        {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
            handleSignInResult(result);
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v == loginButton)
        {
            // An empty or whitespace-only field sets an error and sends nothing; a non-blank value
            // is posted as typed, untrimmed, so " x " passes this check and is sent with its
            // spaces.
            if(emailInput.getText().toString().trim().length() == 0)
            {
                emailInputLayout.setError("please enter your email id.");
                emailInput.requestFocus();
            }

            else
            {
                userEmail =emailInput.getText().toString();

                userType="normal";
                new RegisterTask().execute("");
            }
        }

        // These checks are not chained with else, but a view equals at most one field; the login
        // link leaves this screen on the back stack, while the register link finishes it.
        if(v == loginLink)
        {
            Intent intent=new Intent(this, PrestaLogin.class);
            startActivity(intent);
        }
          if(v==registerLink)
        {
            Intent intent=new Intent(getApplicationContext(), SelmeVoMain.class);
            startActivity(intent);
            finish();
        }
      // Clicking the Facebook button only records the type here; the button starts its own login,
      // and the outcome arrives through callbackManager in onActivityResult.
      if(v == facebookLoginButton)
        {
            userType = "social";
        }
        if (v == googleSignInButton)
        {
            userType = "social";
            signInWithGoogle();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // callbackManager must exist before registerCallback below and before any activity result
        // reaches onActivityResult.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        setContentView(R.layout.prestaregister);
          emailInput=(EditText)findViewById(R.id.input_email);
        emailInputLayout=(TextInputLayout)findViewById(R.id.input_layout_email);
        facebookLoginButton = (LoginButton) findViewById(R.id.fb_login_button);
        googleSignInButton = (SignInButton) findViewById(R.id.g_sign_in_button);
     loginButton=(Button)findViewById(R.id.btLogin);
        loginLink=(TextView)findViewById(R.id.loginScreen);
        registerLink=(TextView)findViewById(R.id.tvregisterLink);

      emailInput.addTextChangedListener(this);
        facebookLoginButton.setOnClickListener(this);
        googleSignInButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        loginLink.setOnClickListener(this);
        registerLink.setOnClickListener(this);

        // Prefills the field from the "email" extra; if the extra is missing, both userEmail and
        // the field stay empty until the user types or signs in.
        Intent intent=getIntent();
        userEmail=intent.getStringExtra("email");
        emailInput.setText(userEmail);

        // The "email" permission is needed because handleFacebookLogin reads the email field from
        // the profile response.
        facebookLoginButton.setReadPermissions(Arrays.asList(
                "public_profile", "email", "user_birthday", "user_friends"));
       googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // enableAutoManage ties the Google client's connect and disconnect to this activity's
        // lifecycle and routes failures to onConnectionFailed.
        googleApiClient = new GoogleApiClient.Builder(this).enableAutoManage(this, this).addApi(Auth.GOOGLE_SIGN_IN_API, googleSignInOptions).build();
        facebookLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>()
        {
            @Override
            public void onSuccess(LoginResult loginResult) {
                System.out.println("Facebook Login Successful!");
                System.out.println("Logged in user Details : ");
                handleFacebookLogin(loginResult);
            }

            @Override
            public void onCancel() {
                Toast.makeText(PrestRegister.this,"Login cancelled by user!", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(FacebookException error)
            {
                Log.e("eerrr",error.toString());
                Toast.makeText(PrestRegister.this,"Login unsuccessful!", Toast.LENGTH_LONG).show();

            }

        });
    }

    public void handleFacebookLogin(LoginResult loginResult) {
        // Requests the signed-in user's profile with the login's access token; if "name" or
        // "email" is missing, getString throws JSONException, which is only printed, so no
        // registration starts. On success the Facebook session is logged out right after the task
        // is started.
        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {

            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                Log.v("LoginActivity", response.toString());
                try {
                    userName = object.getString("name");
                    userEmail = object.getString("email");
                    Log.v("Email = ", " " + userEmail);
                    Toast.makeText(getApplicationContext(), "Name " + userName, Toast.LENGTH_LONG).show();
                    userType = "social";
                    new RegisterTask().execute("");
                    LoginManager.getInstance().logOut();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        Bundle parameters = new Bundle();
        // Restricts the profile response to these fields, of which only name and email are read.
        parameters.putString("fields", "id,name,email,gender,birthday");
        request.setParameters(parameters);
        request.executeAsync();
    }

    private void signInWithGoogle()
    {
        // The result returns to onActivityResult under signInRequestCode.
        Intent intent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        startActivityForResult(intent, signInRequestCode);
    }
    //Background task for Backend Service Request

    class RegisterTask extends AsyncTask
    {

        /**
         * Runs on the UI thread; the non-cancelable dialog blocks the screen until handleResponse
         * dismisses it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(PrestRegister.this);
            progressDialog.setMessage("Processing Your Registration..");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        /**
         * Posts email, key and usertype as a URL-encoded form and joins the reply lines with their
         * line breaks removed. Any exception is printed and whatever was read so far is returned,
         * often "", which handleResponse treats as no reply. The varargs parameter is not read.
         */
        protected String sendRegistrationRequest(String... Strings)
        {
            HttpURLConnection con = null;
            DefaultHttpClient httpClient = null;
            InputStream is = null;
            String responseStr = "";
            try
            {
                httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost("https://bookings.example/api/customer/addpr_customer.php");

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("email", userEmail));
                nameValuePairs.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
                nameValuePairs.add(new BasicNameValuePair("usertype", userType));


                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                // the key parameter is left out of the log
                Log.e("POST REQUEST","hggg"+nameValuePairs.get(0)+", "+nameValuePairs.get(2));

                HttpResponse response = httpClient.execute(httpPost);

                HttpEntity entity = response.getEntity();
                is = entity.getContent();

                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                String line = null;
                while ((line = reader.readLine()) != null)
                {
                    // Joining without separators keeps a JSON body intact, since readLine strips
                    // only the line terminators.
                    responseStr += line;
                }
            } catch (Exception ex)
            {
                ex.printStackTrace();

            } finally
                {
                if (con != null)
                {
                    con.disconnect();
                }
                // The stream is closed before the connection manager is shut down, which releases
                // the client's connections.
                if (is != null)
                {
                    try
                    {
                        is.close();
                    } catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
                if (httpClient != null)
                {
                    httpClient.getConnectionManager().shutdown();
                }
            }
            return responseStr;
        }


        @Override
        protected Object doInBackground(Object[] params)
        {
            // Runs on the worker thread; the returned string is handed to onPostExecute on the UI
            // thread.
            return sendRegistrationRequest();
        }

        protected void handleResponse(String jsonStr)
        {
            super.onPostExecute(jsonStr);
            // The dialog is dismissed before any branch so every outcome unblocks the screen.
            progressDialog.dismiss();
            Log.e("jsonvalue", ""+jsonStr);
             // A null or empty reply, for example when execute threw before any bytes were read,
             // goes to the retry dialog rather than the JSON parser.
             if (jsonStr==null||jsonStr.length() == 0)
            {
                showWaitDialog();
            } else
            {
                try
                {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    Log.e("sucwwsstr","nill"+jsonObject);

                    // A missing or non-integer "status" throws JSONException and shows the error
                    // toast; statuses other than 0, 1 and 2 give no feedback at all.
                    int success=jsonObject.getInt("status");

                    Log.e("sucwwss","nill"+success);
                    if(success == 1 )
                    {
                        String email = jsonObject.getString("email");
                        String presta_id = jsonObject.getString("pass");
                        String customer_id = jsonObject.getString("customer_id");
                        // For a reply with status 1, pass "x9" and customer_id "42", insertPresta
                        // receives the reply's email, "x9" and "42"; finish then removes this
                        // screen so Back does not return to registration.
                        session.insertPresta(email,presta_id,customer_id);
                        Intent intent=new Intent(getApplicationContext(), SelmeVoMain.class);
                        startActivity(intent);
                        finish();
                    }
                    else if(success == 0)
                    {
                        Toast.makeText(getApplicationContext(),"Internal error occured", Toast.LENGTH_LONG).show();

                    }
                    else if(success == 2)
                    {
                        Toast.makeText(getApplicationContext(),"Emial Id. already registered please login .", Toast.LENGTH_LONG).show();
                    }

                }

                catch (JSONException e)
                {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),"Internal error occured", Toast.LENGTH_LONG).show();
                }
            }
        }

        @Override
        protected void onPostExecute(Object result)
        {
            // doInBackground only returns the String from sendRegistrationRequest, so this cast
            // holds.
            handleResponse((String) result);
        }
    }
    /**
     * Shown when a request returned nothing; the dialog cannot be dismissed and has only an Ok
     * button, so the user can only retry with the current userEmail and userType.
     */
    private void showWaitDialog()
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("It's taking Longer than usuall.Do You want to wait?").setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                // An AsyncTask instance can execute only once, so each retry needs a new task,
                // which shows its own progress dialog again.
                new RegisterTask().execute();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setTitle("Please Note");
        alertDialog.show();
    }

}
