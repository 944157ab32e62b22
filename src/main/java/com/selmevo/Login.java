/*
 * Signs a user in by posting the entered username, password and last known coordinates to a remote
 * login endpoint, and offers a popup for requesting a password reset by contact number. A Google
 * Play services location client keeps the latitude and longitude fields current; it is connected
 * in onCreate and onResume and disconnected in onPause. Those fields start at 0.0 and are read
 * when the login request is built and again after success. The login button runs LoginTask, which
 * does the HTTP post off the main thread and then, on status 1, stores the user's details, sends a
 * separate location update and opens PrestaLogin. Volley requests go through the queue from
 * AppController, while the login post uses the Apache HTTP client directly.
 */
package com.selmevo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.selmevo.model.AppDatabaseHelper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.loaddial.selmevo.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
 * The activity registers itself as the text watcher for both input fields, the click listener for
 * three views, and the connection callback and location listener of the API client, so each
 * callback below is reached through those registrations.
 */
public class Login extends AppCompatActivity implements
        TextWatcher, View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {
    EditText mobileInput, passwordInput;
    TextInputLayout mobileLayout, passwordLayout;
    Button loginButton;
    TextView registerLink, forgotPasswordLink;
    /**
     * username and password are copied from the inputs on the login click and read by LoginTask on
     * its worker thread; emailOrMobile holds what was typed in the forgot-password popup and is
     * sent as contactno.
     */
    String username, password, emailOrMobile;
    /**
     * Created by showForgotPasswordPopup; finish dismisses it and sets it back to null, and the
     * confirmation dialog's button also dismisses it.
     */
    PopupWindow popupWindow;
    /**
     * Shared by the forgot-password request and LoginTask: each creates a new dialog into this
     * field, and its response handler dismisses whatever the field holds at that moment.
     */
    ProgressDialog progressDialog;
    /**
     * Local store for the signed-in user's details, created with the activity as its context when
     * the activity object is constructed.
     */
    AppDatabaseHelper session = new AppDatabaseHelper(this);

    private GoogleApiClient apiClient;
    private LocationRequest locationRequest;
    /**
     * Both stay 0.0 until getLastLocation or onLocationChanged supplies a fix, so a login made
     * before any fix sends "0.0,0.0".
     */
    private double latitude;
    private double longitude;
    /**
     * Reflects whether the GPS provider was enabled at the most recent onConnected.
     */
    boolean locationEnabled;

    /**
     * Posts userid and lang_long built as "latitude,longitude" form fields; for example, 12.5 and
     * 77.25 give "12.5,77.25". The response is only parsed and logged, and the error listener does
     * nothing.
     */
    private void updateLocation(final double latitude, final double longitude, final  String user_id) {

        StringRequest jsObjRequest = new StringRequest(Request.Method.POST, "https://vehicleapi.example/api/customer/customer_update_langlong.php?key=YOUR_API_KEY",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e("Response", response);
                        JSONObject obj_response = null;
                        try {
                            obj_response = new JSONObject(response);
                            // getInt throws JSONException when status is absent or not numeric,
                            // which lands in the catch below; the value itself is not used.
                            obj_response.getInt("status");

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e("Error.Response", e.toString());
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("userid", user_id);
                params.put("lang_long", latitude + "," + longitude);

                Log.e("params", "null" + params.toString());
                return params;
            }

        };

        // Adding request to request queue
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0f));
        // The policy set above gives a 12.5 second timeout, zero retries and a zero backoff
        // multiplier, so a slow request is reported once to the error listener.
        AppController.getInstance().addToRequestQueue(jsObjRequest);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Fixes arrive here only after onConnected subscribed because getLastLocation returned null;
     * each fix overwrites the stored coordinates until onPause removes the updates.
     */
    @Override
    public void onLocationChanged(Location location) {
        try {
            LatLng ltlng = new LatLng(location.getLatitude(),
                    location.getLongitude());
            latitude = ltlng.latitude;
            longitude = ltlng.longitude;
            Log.e("lat", "null" + location.getLatitude());
            Log.e("long", "null" + location.getLongitude());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Inflates forgotpasswordpopup into a full-screen, focusable popup in which the cancellay
     * layout sends the request and backto closes the popup; any exception while building or
     * showing it is only logged.
     */
    private void showForgotPasswordPopup() {
        try {
            LayoutInflater layoutInflater = (LayoutInflater) getBaseContext()
                    .getSystemService(LAYOUT_INFLATER_SERVICE);
            View popupView = layoutInflater.inflate(R.layout.forgotpasswordpopup, null);
            final EditText emailTextinput = (EditText) popupView.findViewById(R.id.mailid);
            LinearLayout sendButton = (LinearLayout) popupView.findViewById(R.id.cancellay);
            TextView backto = (TextView) popupView.findViewById(R.id.backto);
            backto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    popupWindow.dismiss();


                }
            });
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The field is read at click time, so an empty field is still sent as
                    // contactno.
                    emailOrMobile = emailTextinput.getText().toString();
                    sendForgotPassword();
                }
            });

            popupWindow = new PopupWindow(popupView,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setFocusable(true);
            popupWindow.update();
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    // Together with setOutsideTouchable, a touch reported as ACTION_OUTSIDE closes
                    // the popup and is consumed; every other touch returns false and reaches the
                    // popup's own views.
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        popupWindow.dismiss();
                        return true;
                    }

                    return false;

                }
            });

            popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Shows a non-cancelable progress dialog, then posts contactno and key. Status 1 opens the
     * confirmation dialog, status 0 or an unparsable body shows an internal-error toast, status 2
     * reports the number as unregistered, and any other status only dismisses the progress dialog.
     */
    private void sendForgotPassword() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait..");
        progressDialog.setCancelable(false);
        progressDialog.show();
        StringRequest jsObjRequest = new StringRequest(Request.Method.POST, "http://vehicleapi.example/api/customer/customer_forgotpass.php",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        progressDialog.dismiss();

                        Log.e("respobnse", "e" + response);

                        int status = 0;
                        JSONObject obj_response = null;
                        try {
                            obj_response = new JSONObject(response);
                            status = obj_response.getInt("status");

                            if (status == 1) {
                                showNewPasswordDialog();
                            } else if (status == 0) {
                                Toast.makeText(getApplicationContext(), "Internal error occured.", Toast.LENGTH_LONG).show();
                            } else if (status == 2) {
                                Toast.makeText(getApplicationContext(), "Mobile no does not exist.Please register", Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Internal error occured.", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error the dialog is dismissed and the error only logged, so
                        // the popup stays open for another attempt.
                        progressDialog.dismiss();
                        Log.e("Error.Response", error.toString());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("contactno", emailOrMobile);
                params.put("key", "YOUR_API_KEY");
                Log.e("email", "e" + emailOrMobile);
                return params;
            }

        };

        // Adding request to request queue
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(25000, 0, 0f));
        // The policy set above gives a 25 second timeout and no retries, twice the timeout of the
        // other requests in this file.
        AppController.getInstance().addToRequestQueue(jsObjRequest);


    }

    /**
     * A non-cancelable confirmation whose only button closes both the dialog and the
     * forgot-password popup, returning the user to the login form.
     */
    private void showNewPasswordDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Thank You, a new password is sent to your registered  mobile no. ")
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        popupWindow.dismiss();
                        dialog.cancel();

                    }
                });

        AlertDialog alert = builder.create();
        alert.setTitle("Sucess");
        alert.show();
    }

    /**
     * Runs each time the API client connects. If the GPS provider is off, it only repeats the
     * permission check and leaves the coordinates unchanged; otherwise it uses the last known
     * fused location, and subscribes for updates with locationRequest only when no last location
     * exists.
     */
    @Override
    public void onConnected(Bundle bundle) {
        LocationManager service = (LocationManager) getSystemService(LOCATION_SERVICE);
        locationEnabled = service.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!locationEnabled) {
            checkLocationPermission();
        } else {
            try {
                // Without location permission this call can throw SecurityException, which the
                // catch below logs, leaving the coordinates at their previous values.
                Location location = LocationServices.FusedLocationApi.getLastLocation(apiClient);
                if (location == null) {
                    LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, Login.this);
                } else {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    Log.e("lat", "null" + latitude);
                    Log.e("long", "null" + longitude);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * When the failure has a resolution, the resolution screen is launched with request code 9000;
     * otherwise only the error code is logged.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        if (connectionResult.hasResolution()) {
            try {
                connectionResult.startResolutionForResult(this, 9000);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();

            }

        } else {
            Log.e("Error", "Location services connection failed with code " + connectionResult.getErrorCode());
        }
    }

    /**
     * Both fields share this watcher, so a change in either re-checks both: each field that now
     * has text loses its error and has its cursor moved to the end.
     */
    @Override
    public void afterTextChanged(Editable e) {
        if (mobileInput.getText().length() > 0) {
            mobileLayout.setError(null);
            mobileInput.setSelection(mobileInput.length());
        }
        if (passwordInput.getText().length() > 0) {
            passwordLayout.setError(null);
            passwordInput.setSelection(passwordInput.length());
        }

    }

    /**
     * Any call to finish while the popup is showing only closes the popup and clears the field,
     * keeping the activity open; a later call finishes normally.
     */
    @Override
public void finish() {
    // if popup window is showing, dismiss,else, finish activity
    if (popupWindow != null && popupWindow.isShowing()) {
        popupWindow.dismiss();
        popupWindow = null;
    } else {
        super.finish();

    }
}
    /**
     * Returns true when either fine or coarse location is granted. Otherwise it returns false and
     * asks for fine location alone with request code 99, unless the system says a rationale should
     * be shown, in which case nothing is requested.
     */
    public boolean checkLocationPermission() {
        String permission = "android.permission.ACCESS_FINE_LOCATION";
        String per = "android.permission.ACCESS_COARSE_LOCATION";
        int res = ContextCompat.checkSelfPermission(this, permission);
        int per1 = ContextCompat.checkSelfPermission(getApplicationContext(), per);
        boolean status;
        if (res == PackageManager.PERMISSION_GRANTED || per1 == PackageManager.PERMISSION_GRANTED) {
            status = true;


        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(Login.this, permission)) {

                status = false;
            } else {
                status = false;
                ActivityCompat.requestPermissions(Login.this, new String[]{permission}, 99);


            }
        }
        return status;

    }

    /**
     * For the login button, each field that is empty after trimming gets an error, and the request
     * starts only when both are non-empty; the stored values are the untrimmed text. The register
     * link opens SignUp and finishes this screen, and the forgot link opens the popup.
     */
    @Override
    public void onClick(View v) {
        if (v == loginButton) {
            if (mobileInput.getText().toString().trim().length() == 0) {
                mobileLayout.setError("please enter your username");
                mobileInput.requestFocus();

            }
            if (passwordInput.getText().toString().trim().length() == 0) {
                passwordLayout.setError("please enter your password");
                passwordInput.requestFocus();

            }

           else if (mobileInput.getText().toString().trim().length() != 0) {
                username = mobileInput.getText().toString();
                password = passwordInput.getText().toString();
                this.checkLocationPermission();
                // The permission check only prompts; LoginTask starts at once with whatever
                // coordinates are stored.
                new LoginTask().execute("");


            }

        }
        if (v == registerLink) {
            Intent intent = new Intent(getApplicationContext(), SignUp.class);
            startActivity(intent);
            finish();
        }
        if (v == forgotPasswordLink) {
            showForgotPasswordPopup();

        }

    }

    /**
     * The same permission check runs on every API level. The location client is built and
     * connected, and a high-accuracy request with 1000 ms intervals is prepared for onConnected
     * before the views are bound and this activity is registered as their listener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkLocationPermission();
        } else {
            checkLocationPermission();
        }
        apiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this)
                .addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this)
                .addApi(LocationServices.API)
                .build();
        apiClient.connect();
        locationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(1000)
                .setFastestInterval(1000);
        getSharedPreferences("com.truckdial", Context.MODE_PRIVATE);

        mobileInput = (EditText) findViewById(R.id.input_mobile);
        passwordInput = (EditText) findViewById(R.id.etPassword);
        mobileLayout = (TextInputLayout) findViewById(R.id.input_layout_mobile);
        passwordLayout = (TextInputLayout) findViewById(R.id.input_layout_pass);
        loginButton = (Button) findViewById(R.id.btLogin);
        registerLink = (TextView) findViewById(R.id.tvregisterLink);
        forgotPasswordLink = (TextView) findViewById(R.id.forgotpass);
        loginButton.setOnClickListener(this);
        mobileInput.addTextChangedListener(this);
        passwordInput.addTextChangedListener(this);
        registerLink.setOnClickListener(this);
        forgotPasswordLink.setOnClickListener(this);

    }

    /**
     * Updates are removed and the client disconnected only when it is connected; onResume connects
     * again, so onConnected repeats its GPS check on every return to the screen.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.v(this.getClass().getSimpleName(), "onPause()");
        //Disconnect from API onPause()
        if (apiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
            apiClient.disconnect();
        }


    }

    /**
     * Only request code 99, the fine-location request, is handled. A grant does nothing further; a
     * denial or a cancelled request with empty results calls finish and then ends the process with
     * System.exit(0).
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 99: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {

                    finish();


                    System.exit(0);


                }
                return;
            }

        }
    }

    /**
     * Reconnects after the disconnect in onPause, which triggers onConnected again and refreshes
     * the coordinates.
     */
    @Override
    protected void onResume() {
        super.onResume();
        apiClient.connect();
    }

    @Override
    public void onTextChanged(CharSequence s, int start,
                              int before, int count) {

    }

    /**
     * onPreExecute shows a non-cancelable dialog on the UI thread, doInBackground runs postLogin
     * on a worker thread, and onPostExecute passes the body to handleLoginResponse back on the UI
     * thread. postLogin reads the activity's fields rather than the execute arguments.
     */
    class LoginTask extends AsyncTask<String, String, String> {
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Login.this);
            progressDialog.setMessage("Login..");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            return postLogin(args);
        }

        protected void onPostExecute(String json) {
            handleLoginResponse(json);
        }

        /**
         * Posts username, password and lang_long as URL-encoded form fields and joins the response
         * lines with no separator. Any exception, including a network failure, is logged and
         * leaves result as the empty string, which handleLoginResponse reports as no connection.
         */
        private String postLogin(String... params) {
            String result = "";
            InputStream inputStream = null;
            HttpURLConnection urlConnection = null;
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost post = new HttpPost("https://vehicleapi.example/api/customer/customer-login.php");

                // add name value pair
                List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                pairs.add(new BasicNameValuePair("username", username));
                pairs.add(new BasicNameValuePair("password", password));
                pairs.add(new BasicNameValuePair("lang_long", latitude + "," + longitude));

                Log.e("sendvalue", "val" + username + "," + latitude + "," + longitude);
                post.setEntity(new UrlEncodedFormEntity(pairs));

                HttpResponse response = httpClient.execute(post);
                inputStream = response.getEntity().getContent();
                BufferedReader bufferedReader = new BufferedReader(
                        new InputStreamReader(inputStream));
                String currentLine = null;
                while ((currentLine = bufferedReader.readLine()) != null) {
                    result += currentLine;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != urlConnection) {
                    urlConnection.disconnect();
                }
                // Closes the response stream whether reading finished or failed.
                if (null != inputStream) {
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            return result;
        }

        /**
         * Status 1 stores freqvency under "frequency" in the com.truckdial preferences, saves the
         * name, typed password, email, mobile and id locally, posts the location for that id, and
         * opens PrestaLogin with the email before finishing. Statuses 0 and 2 show the same
         * wrong-credentials toast, a malformed body or missing field shows an internal error, and
         * other statuses only close the dialog.
         */
        protected void handleLoginResponse(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            SharedPreferences mPrefs = getSharedPreferences("com.truckdial", Context.MODE_PRIVATE);

            Log.e("jsonvalue", "null" + result);
            if (result != null && result.length() != 0) {
                try {
                    Log.i("jsonvalue", "" + result);
                    JSONObject object = new JSONObject(result);
                    int status = object.getInt("status");
                    if (status == 1) {
                        String name = object.getString("name");
                        String mobile = object.getString("mobile_no1");
                        String frequency = object.getString("freqvency");
                        SharedPreferences.Editor editor = mPrefs.edit();
                        editor.putString("frequency", String.valueOf(frequency));
                        editor.commit();
                        String pass = password;
                        String mail = object.getString("email_id");
                        String id = object.getString("id");
                        session.insertUserDetail(name, pass, mail, mobile,id);
                        // The location post is queued and not awaited, so its response may arrive
                        // after this activity has finished.
                        updateLocation(latitude,longitude,id);
                        Toast.makeText(getApplicationContext(),
                                "successfully logged in",
                                Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(Login.this, PrestaLogin.class);

                        intent.putExtra("email",mail);
                        // If PrestaLogin is already in the back stack, the activities above it are
                        // removed and that instance is brought forward.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();


                    } else if (status == 0) {
                        Toast.makeText(getApplicationContext(),
                                "The email or password you entered is incorrect.!!!",
                                Toast.LENGTH_LONG).show();

                    } else if (status == 2) {
                        Toast.makeText(getApplicationContext(),
                                "The email or password you entered is incorrect.!!!",
                                Toast.LENGTH_LONG).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),
                            "Internal error occured.",
                            Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getApplicationContext(),
                        "No Internet Connection",
                        Toast.LENGTH_LONG).show();
            }

        }
    }
}
