/*
 * Shows a customer-care screen for one booking quotation and lets the user send a free-text query
 * about it. onCreate loads the stored user's mobile, id and email from AppDatabaseHelper, fills
 * the labels from the BookingRecord passed in the launching intent, wires links that open pages in
 * a browser, and starts FreeListingTask. Submitting a non-blank query stores it in the query field
 * and runs SendQueryTask, which posts email, mobile and query as a form and turns the JSON status
 * into a toast. Both tasks are inner classes that read the activity's fields and share the single
 * progressDialog field, shown before and dismissed after each request.
 */
package com.selmevo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.selmevo.model.AppDatabaseHelper;
import com.selmevo.model.BookingRecord;
import com.loaddial.selmevo.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The onClick required by OnClickListener is empty, so every click on this screen is handled by
 * the anonymous listeners attached in onCreate.
 */
public class CustmerCareQuatation extends AppCompatActivity implements OnClickListener {

    EditText commentsInput;
    Button submitButton;
    /**
     * Set in onCreate from the local user record, except query, which is set at submit time; the
     * background tasks read these fields while building their POST bodies, so they must be
     * assigned before a task is executed.
     */
    String mobile, title, query, userId, email, listId;
    /**
     * Shared by both tasks: each onPreExecute replaces this field with a new non-cancelable
     * dialog, and each completion dismisses whichever dialog the field holds at that moment.
     */
    ProgressDialog progressDialog;
    TextView userIdText, mobileText, quotationText, paymentDateText, refundText, termsText, emailText;
    /**
     * The booking shown on this screen, taken from the launching intent; only its enquiry number,
     * reference and requirement date are displayed.
     */
    BookingRecord quotation;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custmercare_quatation);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        AppDatabaseHelper db = new AppDatabaseHelper(this);
        HashMap<String, String> linkedin_gmail_details = new HashMap<>();
        // Only the "listid" entry of the returned map is kept.
        linkedin_gmail_details = db.getFreeListIds();
        listId = linkedin_gmail_details.get("listid");

        // Both branches set the same toolbar text; the stored title only changes the title field,
        // which falls back to a fixed prompt when no title is saved.
        if (db.hasTitle()) {
            HashMap<String, String> title_view = new HashMap<>();
            title_view = db.getTitle();
            title = title_view.get("title");
            Log.e("title_name_db", "null" + title);
            mToolbar.setTitle("Customer Care");
        } else {
            mToolbar.setTitle("Customer Care");
            title = "Select your default view";
        }

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_back);
        mToolbar.setNavigationIcon(drawable);
        mToolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        AppDatabaseHelper db4 = new AppDatabaseHelper(this);
        HashMap<String, String> user = new HashMap<>();
        user = db4.getUserDetail();
        mobile = user.get("mobile");
        userId = user.get("id");
        email = user.get("email");
        HashMap<String, String> check_details = new HashMap<>();
        check_details = db4.getPresta();
        userIdText = findViewById(R.id.customerid);
        mobileText = findViewById(R.id.mobile);
        quotationText = findViewById(R.id.quatation);
        paymentDateText = findViewById(R.id.paymentDate);
        termsText = findViewById(R.id.termCondi);
        refundText = findViewById(R.id.refund);
        emailText = findViewById(R.id.Email);
        submitButton = findViewById(R.id.submit);
        commentsInput = findViewById(R.id.comments);

        // The launching intent must carry a BookingRecord under the "object" key, because the
        // lines below call its getters without a null check.
        quotation = (BookingRecord) getIntent().getSerializableExtra("object");

        // The enquiry line needs both a non-null reference and a non-empty enquiry number; for
        // enquiry "E12" and reference "R5" the label reads "Quotation : Enquiry No - E12", a line
        // break, then "Ref: - R5". Anything less shows "NA".
        if (quotation.getReference() != null && quotation.getEnquiryNo() != null && quotation.getEnquiryNo().length() > 0) {
            quotationText.setText("Quotation : Enquiry No - " + quotation.getEnquiryNo() + "\nRef: - " + quotation.getReference());
        } else {
            quotationText.setText("Quotation : NA");
        }
        if (quotation.getRequirementDate()!=null && quotation.getRequirementDate().length() > 0) {
            paymentDateText.setText("Requirement Date : " + quotation.getRequirementDate());
        } else {
            paymentDateText.setText("Requirement Date : NA");
        }

        // A stored value equal to the literal string "null" means the field is absent, so the
        // label keeps its text from the layout.
        if (!email.equals("null")) {
            emailText.setText(email);
        }
        if (!userId.equals("null")) {
            userIdText.setText(userId);
        }
        if (!mobile.equals("null")) {
            mobileText.setText(mobile);
        }

        TextView textView = (TextView) findViewById(R.id.sendwebText);
        textView.setClickable(true);

        String t = "SMS based self service call/sms  0700000000  (info@freight.example)";
        SpannableString spannableString = new SpannableString(t);
        // Underline only the leading "SMS based self service call/sms" part
        spannableString.setSpan(new UnderlineSpan(), 0, 31, 0);
        textView.setText(spannableString);
        // Tapping the self-service text opens the help page in whatever app handles ACTION_VIEW
        // for that web address.
        textView.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Uri uri = Uri.parse("http://portal.example/faqs.php?open_page=accessible");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                });


        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The emptiness check trims whitespace, but the text stored in query is the
                // untrimmed input, so leading and trailing spaces are sent as typed.
                if (commentsInput.getText().toString().trim().length() == 0) {
                    Toast toast = Toast.makeText(getApplicationContext(), "please enter your Query", Toast.LENGTH_LONG);
                    toast.show();
                } else {
                    query = commentsInput.getText().toString();
                    CustmerCareQuatation.SendQueryTask task = new CustmerCareQuatation.SendQueryTask();
                    // The single empty-string argument reaches postQuery through doInBackground,
                    // which ignores it because the endpoint address is fixed.
                    task.execute(new String[]{""});
                }

            }
        });
        // The terms and refund labels each open a fixed short link through ACTION_VIEW.
        termsText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                String myUrl = "https://goo.gl/Lgw6u9";
                intent.setData(Uri.parse(myUrl));
                startActivity(intent);
            }
        });
        refundText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                String myUrl = "https://goo.gl/fFwN7B";
                intent.setData(Uri.parse(myUrl));
                startActivity(intent);
            }
        });

        // Started at the end of onCreate, after mobile has been loaded, because the request body
        // includes it.
        FreeListingTask task1 = new FreeListingTask();
        task1.execute(new String[]{""});


    }

    PopupWindow popupWindow;

    /**
     * Closing takes two calls while a popup is held: the first dismisses and clears the popup and
     * keeps the activity open, and only a call with no popup held reaches super.finish(). The
     * toolbar back arrow and a successful query both go through this path.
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

    @Override
    public void onClick(View view) {

    }

    /**
     * Declared as a raw AsyncTask, so parameters and results travel as Object and are cast to
     * String[] and String at each hand-off.
     */
    class SendQueryTask extends AsyncTask {


        /**
         * Runs on the background thread and returns the whole response body, or an empty string if
         * any step throws, which makes handleQueryResult show the generic error toast.
         */
        protected String postQuery(String... urls) {

            String response = "";
            try {
                HttpClient client = new DefaultHttpClient();
                String getURL = "https://freight.example/api/customer/customer_care.php";
                HttpPost post = new HttpPost(getURL);

                List<NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new BasicNameValuePair("email_id", email));
                nameValuePairs.add(new BasicNameValuePair("mobile_no", mobile));
                nameValuePairs.add(new BasicNameValuePair("comments",query));
                nameValuePairs.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
                // The form is encoded as UTF-8, so non-ASCII characters in the query keep their
                // meaning when they reach the server.
                post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
                Log.e("POST REQUEST", "hggg" + nameValuePairs.toString());
                HttpResponse responses = client.execute(post);
                // Lines are concatenated without separators; this does not affect the JSON parsing
                // in handleQueryResult, which ignores line breaks between tokens.
                BufferedReader rd = new BufferedReader(new InputStreamReader(responses.getEntity().getContent()));

                try {
                    String line = "";
                    while ((line = rd.readLine()) != null) {
                        response += line;
                    }
                } finally {
                    rd.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                response = "";
            } finally {
                if (0 != 0) ((HttpURLConnection) null).disconnect();
            }
            return response;
        }

        @Override
        protected void onPostExecute(Object o) {
            // Runs on the UI thread, so the toasts and finish() in handleQueryResult can touch
            // views safely.
            handleQueryResult((String) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(CustmerCareQuatation.this);

            progressDialog.setMessage("please wait.");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return postQuery((String[]) params);
        }


        protected void handleQueryResult(String jsonStr) {
            super.onPostExecute(jsonStr);
            progressDialog.dismiss();
            Log.e("jsonvalue", "" + jsonStr);

            // An empty string here covers both an empty reply and a failed request, since
            // postQuery maps exceptions to "".
            if (jsonStr != null && jsonStr.length() != 0) {
                try {
                    JSONObject jsonObjMain = new JSONObject(jsonStr);
                    Log.e("sucwwsstr", "nill" + jsonObjMain);
                    int success = jsonObjMain.getInt("status");
                    Log.e("sucwwss", "nill" + success);

                    // Status 1 confirms and closes the screen through finish(); 0, 2 and 3 each
                    // show their own message, and any other value shows nothing while the screen
                    // stays open.
                    if (success == 1) {
                        Toast.makeText(getApplicationContext(), "Sucessfully Send Your Query.", Toast.LENGTH_LONG).show();
                        finish();
                    } else if (success == 0) {
                        Toast.makeText(getApplicationContext(), "Internal error occured", Toast.LENGTH_LONG).show();
                    } else if (success == 2) {
                        Toast.makeText(getApplicationContext(), "Your verification code is wrong.please enter correct code.", Toast.LENGTH_LONG).show();
                    } else if (success == 3) {
                        Toast.makeText(getApplicationContext(), "Your OTP is expired please regenerate the OTP.", Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                }
            } else {
                Toast.makeText(getApplicationContext(), "Internal error occured", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Posts the user's mobile to the free-listing endpoint at screen start, using the same raw
     * AsyncTask pattern and the same shared progressDialog as SendQueryTask.
     */
    class FreeListingTask extends AsyncTask {


        protected String postRequest(String... urls) {

            String response = "";
            try {
                HttpClient client = new DefaultHttpClient();
                String getURL = "http://freight.example/api/customer/getfreelistingid.php";
                HttpPost post = new HttpPost(getURL);

                List<NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new BasicNameValuePair("mobile", mobile));
                nameValuePairs.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
                Log.e("sendvalue", "val" + nameValuePairs.toString());
                // No charset is given here, so the library's default form encoding is used, unlike
                // the UTF-8 form in postQuery.
                post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse responses = client.execute(post);
                BufferedReader rd = new BufferedReader(new InputStreamReader(responses.getEntity().getContent()));

                try {
                    String line = "";
                    while ((line = rd.readLine()) != null) {
                        response += line;
                    }
                } finally {
                    rd.close();
                }
            } catch (Exception e) {
                // Unlike postQuery, the response is not reset on failure, so any lines read before
                // the exception are still returned.
                e.printStackTrace();
            } finally {
                if (0 != 0) ((HttpURLConnection) null).disconnect();
            }
            return response;
        }

        @Override
        protected void onPostExecute(Object o) {
            handleResponse((String) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(CustmerCareQuatation.this);

            progressDialog.setMessage("please wait..");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return postRequest((String[]) params);
        }


        /**
         * Dismisses the dialog; on status 1 it walks the listDetails array, reading each entry's
         * id. Empty input, other status values and malformed JSON show nothing to the user.
         */
        protected void handleResponse(String jsonStr) {
            super.onPostExecute(jsonStr);
            super.onPostExecute(jsonStr);
            progressDialog.dismiss();
            Log.e("jsonvalue", "null" + jsonStr);

            if (jsonStr != null && jsonStr.length() != 0) {
                try {
                    Log.i("jsonvalue", "" + jsonStr);
                    JSONObject customerdetail = new JSONObject(jsonStr);
                    int success = customerdetail.getInt("status");
                    if (success == 1) {
                        JSONArray jsonArray = customerdetail.getJSONArray("listDetails");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            String id = object.getString("id");

                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
        }
    }

}
