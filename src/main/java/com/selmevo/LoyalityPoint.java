/*
 * Shows the signed-in user's loyalty card number and point totals, plus header messages tied to
 * the pages of a ViewFlipper. onCreate reads the user id from the local database and starts two
 * independent Volley posts, one for card and points and one for header messages, each with its own
 * progress dialog. The messages are collected into a list that updateFlipperView reads when they
 * arrive and each time the next button changes the displayed child. Child 0 shows the first
 * message with the points details, and child 1 hides the details and shows fixed HTML information
 * text.
 */
package com.selmevo;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.selmevo.model.AppDatabaseHelper;
import com.loaddial.selmevo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoyalityPoint extends AppCompatActivity {
    Button nextButton;

    TextView headerText;
    TextView detailText;
    String title;
    AppDatabaseHelper session;
    /**
     * Filled only by loadHeaderMessages and empty until that response arrives, so
     * updateFlipperView leaves the header text unchanged before then.
     */
    ArrayList<String> headerMessages;
    ViewFlipper flipper;
    TextView infoText;
    TextView cardNumberText;
    TextView pointsText;
    TextView redeemedPointsText;
    TextView currentPointsText;
    LinearLayout detailLayout;
    /**
     * Taken from the "id" entry of the locally stored user detail; sent as userid for points and
     * as customer_id for messages.
     */
    String userId;

    /**
     * Posts userid and key. Status 1 fills the card and point views, status 0 shows a no-card
     * toast, and a network error shows a retry toast; the progress dialog is dismissed before any
     * parsing.
     */
    private void loadLoyaltyPoints() {
        final ProgressDialog progressDialog = new ProgressDialog(LoyalityPoint.this);
        progressDialog.setMessage("please wait..");
        progressDialog.setCancelable(false);
        progressDialog.show();

        StringRequest jsObjRequest = new StringRequest(Request.Method.POST, "https://vehicleapi.example/api/book/customer_loyality.php?key=YOUR_API_KEY",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        String str = response;
                        Log.e("Response", str);
                        int status = 0;
                        JSONObject obj_response = null;
                        try {
                            obj_response = new JSONObject(response);
                            status = obj_response.getInt("status");
                            if (status == 1) {
                               // optJSONObject gives null when "response" is missing or not an
                               // object, leaving all three strings empty; optString likewise gives
                               // an empty string for a missing field.
                               JSONObject object =obj_response.optJSONObject("response");
                                detailLayout.setVisibility(View.VISIBLE);
                                String cardNumber="";
                                String redeedemedPoints="";
                                String totalPoints="";
                                if (object!=null){
                                    cardNumber=object.optString("loyalty_card");
                                    object.optString("current_point");
                                    redeedemedPoints=object.optString("requested_points");
                                    totalPoints=object.optString("accumulated_points");
                                }

                                // The views are filled when the card number is non-empty or any of
                                // the three point views already holds text; otherwise the no-card
                                // toast is shown.
                                if (cardNumber.length()>0||pointsText.length()>0||redeemedPointsText.length()>0||
                                        currentPointsText.length()>0){
                                    cardNumberText.setText(cardNumber);
                                    // Available points are accumulated minus requested:
                                    // accumulated "500" and requested "120" show 380 here, 120 as
                                    // redeemed and 500 as current. An empty or non-numeric value
                                    // throws NumberFormatException, which is only logged after the
                                    // card number has already been set.
                                    int numberPoints=Integer.parseInt(totalPoints)- Integer.parseInt(redeedemedPoints);
                                    pointsText.setText(numberPoints+"");
                                    redeemedPointsText.setText(redeedemedPoints);
                                    currentPointsText.setText(totalPoints);
                                }else{
                                    Toast.makeText(LoyalityPoint.this, "You have not any card",Toast.LENGTH_SHORT).show();
                                }

                            } else if (status == 0) {

                                Toast.makeText(LoyalityPoint.this, "You have not any card",Toast.LENGTH_SHORT).show();
                             }

                        } catch (JSONException | NumberFormatException e) {
                            e.printStackTrace();
                            Log.e("Error.Response", e.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Toast.makeText(LoyalityPoint.this, "Unable to load points, please try again", Toast.LENGTH_SHORT).show();

                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("userid", userId);
                params.put("key", "YOUR_API_KEY");
                Log.e("params", "null" + params.toString());
                return params;
            }

        };

        // Adding request to request queue
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0f));
        // The policy set above gives a 12.5 second timeout and no retries.
        AppController.getInstance().addToRequestQueue(jsObjRequest);
    }
/**
 * Posts customer_id and key. On status 1 it appends each list entry's header_message in order and
 * then refreshes the flipper. A missing list or field stops the loop at that point, keeping the
 * messages already added and skipping the refresh; status 0 and network errors only log or dismiss
 * the dialog.
 */
private void loadHeaderMessages(){
    final ProgressDialog progressDialog = new ProgressDialog(LoyalityPoint.this);
    progressDialog.setMessage("please wait..");
    progressDialog.setCancelable(false);
    progressDialog.show();

    StringRequest jsObjRequest = new StringRequest(Request.Method.POST, "https://vehicleapi.example/api/customer/headermessage.php?key=YOUR_API_KEY",
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    progressDialog.dismiss();
                    String str = response;
                    Log.e("Response", str);
                    int status = 0;
                    JSONObject obj_response = null;
                    try {
                        obj_response = new JSONObject(response);
                        status = obj_response.getInt("status");
                        if (status == 1) {
                            JSONArray jblock_list = obj_response.getJSONArray("list");
                            Log.e("record", "rec" + jblock_list);
                            for (int i = 0; i < jblock_list.length(); i++) {
                                JSONObject objec = jblock_list.getJSONObject(i);

                                String header_message = objec.getString("header_message");
                                headerMessages.add(header_message);
                            }
                            updateFlipperView();
                        } else if (status == 0) {
                            Log.e("sucess", "0");

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("Error.Response", e.toString());
                    }
                }
            },
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();

                }
            }) {
        @Override
        protected Map<String, String> getParams() {
            Map<String, String> params = new HashMap<String, String>();
            params.put("customer_id", userId);
            params.put("key", "YOUR_API_KEY");
            Log.e("params", "null" + params.toString());
            return params;
        }

    };

    // Adding request to request queue
    jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0f));
    AppController.getInstance().addToRequestQueue(jsObjRequest);
}
    /**
     * Matches content to the flipper's current child. Index 0 puts the first message in headerText
     * and shows the details layout. Index 1 hides the details and shows infoText, where any second
     * message is written first and then replaced by the fixed HTML information list. Any other
     * index changes nothing.
     */
    private void updateFlipperView() {
        int index=flipper.getDisplayedChild();
        if (index==0){
            if (headerMessages.size()>0) {
                headerText.setText(headerMessages.get(0));

            }
            infoText.setVisibility(View.GONE);
            detailLayout.setVisibility(View.VISIBLE);

        }
        if (index==1){
            if (headerMessages.size()>1){
                infoText.setText(headerMessages.get(1));
            }

            infoText.setVisibility(View.VISIBLE);
            detailLayout.setVisibility(View.GONE);
            infoText.setText(Html.fromHtml("<p><span style=\"font-weight: 400;\">Information:</span></p>\n" +
                    "<p><span style=\"font-weight: 400;\">1) 1 Point = 1 Rupees</span></p>\n" +
                    "<p><span style=\"font-weight: 400;\">2) You can earn upto 25% of cash back / points on every order</span></p>\n" +
                    "<p><span style=\"font-weight: 400;\">3) For above, you need to take Loyalty Card and link to your account. Loyalty Card is visa enabled where you can withdraw cash (redeemed points) from any atm</span></p>\n" +
                    "<p><span style=\"font-weight: 400;\">4) If you have point balance, you can redeem by giving call to customer care / email to care@vehicleapi.example and place your redeemption request</span></p>\n" +
                    "<p><span style=\"font-weight: 400;\">5) Loyalty Card is free. There is no annual fees, no joining fees and no charges whatsoever</span></p>\n" +
                    "<p><span style=\"font-weight: 400;\">6) To get your free Freightway Loyalty Card, simply call 5550100000 / </span><a href=\"mailto:info@vehicleapi.example\"><span style=\"font-weight: 400;\">info@vehicleapi.example</span></a></p>\n" +
                    "<p><span style=\"font-weight: 400;\">7) Freightway Loyalty Card can also be used for Cargoline.example, Cabline.example and Jobreel.example besides many partner brands.</span></p>"));

        }
    }
    /**
     * Binds the views, loads the user id, starts the points request, sets up the toolbar with a
     * back arrow that finishes the activity, starts the header request, and wires the next button.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loyalty_point);
        flipper=(ViewFlipper) findViewById(R.id.Flipper);
        nextButton = (Button) findViewById(R.id.NEXT);
        headerText = (TextView) findViewById(R.id.textview);
        detailText = (TextView) findViewById(R.id.detailTV);
        infoText = (TextView) findViewById(R.id.textvieww);
        cardNumberText = (TextView) findViewById(R.id.cardNumber);
        pointsText = (TextView) findViewById(R.id.points);
        redeemedPointsText = (TextView) findViewById(R.id.rdpoints);
        currentPointsText = (TextView) findViewById(R.id.cuPoints);
        detailLayout = (LinearLayout) findViewById(R.id.detailLayout);
        session=new AppDatabaseHelper(this);
        HashMap<String, String> rheaderDetail = new HashMap<>();
        rheaderDetail = session.getUserDetail();
        userId= rheaderDetail.get("id");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        AppDatabaseHelper db=new AppDatabaseHelper(LoyalityPoint.this);
        boolean cond_title = db.hasTitle();
         headerMessages=new ArrayList<>();
        // The points and header requests run independently, so their responses may arrive in
        // either order.
        loadLoyaltyPoints();
        // When the database holds a title, it is used for the toolbar and kept in the title field;
        // otherwise the toolbar gets "Loyalty Point" and the field a default prompt.
        if (cond_title== true){
            HashMap<String, String> titleDetail = new HashMap<>();
            titleDetail = db.getTitle();
            title = titleDetail.get("title");
            Log.e("title_name_db", "null" + title);
            toolbar.setTitle(title);
        }
        else {
            toolbar.setTitle("Loyalty Point");
            title="Select your default view";
        }
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        toolbar.setTitle("Loyalty Point");
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadHeaderMessages();


        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showNext advances to the next child and wraps to the first after the last;
                // updateFlipperView then sets the content for the new index.
                flipper.showNext();
                updateFlipperView();
            }
        });

    }

}
