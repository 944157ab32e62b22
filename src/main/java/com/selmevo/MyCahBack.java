/*
 * Requests the user's loyalty points once from onCreate and shows the balance with its rupee
 * value. The key is sent in the query string and the user id in the POST body.
 */
package com.selmevo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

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
 * My cashback: the user's loyalty point balance and its value in rupees (view_loyality.php).
 */
public class MyCahBack extends AppCompatActivity {
	TextView cashbackText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.toolbar_text);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("My Cashback");
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		cashbackText = (TextView) findViewById(R.id.text);
		// Captured before the request so that getParams can send it.
		final String userId = new AppDatabaseHelper(this).getUserDetail().get("id");
		StringRequest request = new StringRequest(Request.Method.POST,
				"http://backend.example/api/customer/view_loyality.php?key=YOUR_API_KEY", new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject obj = new JSONObject(response);
							if (obj.getInt("status") == 1) {
								JSONObject points = obj.getJSONObject("response");
								String balance = points.getString("get_points");
								// Cashback is the point balance times the rupees per point. For
								// example, 40 points at 2 rupees each shows "Cashback : Rs. 80".
								// Both values arrive as strings and are parsed as integers.
								cashbackText.setText("Points : " + balance + "\nCashback : Rs. "
										+ Integer.parseInt(balance) * Integer.parseInt(points.getString("1pointEqualRuppes")));
							} else {
								// A status other than 1 means there is no balance to show.
								cashbackText.setText("No points Found");
							}
						} catch (JSONException e) {
							// On a parse failure the text is left unchanged.
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Volley errors, including the 12.5 s timeout, land here; the request is
						// sent only once.
						cashbackText.setText("No Internet Connection");
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("userid", userId);
				return params;
			}
		};
		request.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0f));
		AppController.getInstance().addToRequestQueue(request);
	}
}
