/*
 * Fetches the free listing ids linked to the user's stored mobile number, saves ids through
 * AppDatabaseHelper and prints every id from the response in the text view. The request is sent
 * once from onCreate. Each outcome (ids, none found, parse failure, network error) replaces the
 * text.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's free listings: fetches their ids by mobile number, keeps them in the freelistid
 * table (read by the customer care screens) and shows them.
 */
public class FreeListing extends AppCompatActivity {
	TextView listText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.toolbar_text);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("Free Listing");
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listText = (TextView) findViewById(R.id.text);
		// Final because the response listener and getParams use it after onCreate returns.
		final AppDatabaseHelper db = new AppDatabaseHelper(this);
		final String mobile = db.getUserDetail().get("mobile");
		StringRequest request = new StringRequest(Request.Method.POST,
				"http://freight.example/api/customer/getfreelistingid.php", new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject obj = new JSONObject(response);
							if (obj.getInt("status") == 1) {
								JSONArray list = obj.getJSONArray("listDetails");
								String ids = "";
								for (int i = 0; i < list.length(); i++) {
									String id = list.getJSONObject(i).getString("id");
									// Compares with the listid value that getFreeListIds returns,
									// read again for each id, and inserts only when the two
									// differ.
									if (!id.equals(db.getFreeListIds().get("listid"))) {
										db.insertFreeListId(id);
									}
									// Every id is shown, whether stored or not. For ids 7 and 9
									// the text reads "Your Free Listing ID :" followed by 7 and 9
									// on their own lines.
									ids += "\n" + id;
								}
								listText.setText("Your Free Listing ID :" + ids);
							} else {
								listText.setText("No Free Listing Found");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// Ids inserted before the failure stay in the database.
							listText.setText("Unable to load Free Listing");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						listText.setText("No Internet Connection");
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("mobile", mobile);
				params.put("key", "YOUR_API_KEY");
				return params;
			}
		};
		// A 12.5 s timeout with no retries.
		request.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0f));
		AppController.getInstance().addToRequestQueue(request);
	}
}
