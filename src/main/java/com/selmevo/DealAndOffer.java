/*
 * Shows a list of deals fetched once, on creation, with a single POST that sends only the key
 * parameter. Entries in the response's list are copied into DetailRecord objects in the deals list
 * that DealsAdapter displays. The adapter is told to refresh once all entries are added.
 */
package com.selmevo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.selmevo.adapter.DealsAdapter;
import com.selmevo.model.DetailRecord;
import com.loaddial.selmevo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deals and offers list; each row can request its coupon code (DealsAdapter).
 */
public class DealAndOffer extends AppCompatActivity {
	/**
	 * Only grows; each parsed entry is appended.
	 */
	List<DetailRecord> deals = new ArrayList<DetailRecord>();
	DealsAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.toolbar_list);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("Deals & Offers");
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		adapter = new DealsAdapter(this, deals);
		((ListView) findViewById(R.id.list)).setAdapter(adapter);
		loadDeals();
	}

	private void loadDeals() {
		StringRequest request = new StringRequest(Request.Method.POST,
				"http://backend.example/api/customer/deals_list.php", new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject obj = new JSONObject(response);
							// Status 1 means the list is present. Any other status shows the
							// not-found toast and leaves the list as it is.
							if (obj.getInt("status") == 1) {
								JSONArray list = obj.getJSONArray("list");
								for (int i = 0; i < list.length(); i++) {
									JSONObject item = list.getJSONObject(i);
									DetailRecord deal = new DetailRecord();
									// Fields map to text1 to text4 in order: short description,
									// full description, image URL and id. A missing key throws and
									// ends the loop, keeping the rows added so far.
									deal.setText1(item.getString("sort_desc"));
									deal.setText2(item.getString("full_desc"));
									deal.setText3(item.getString("imageurl"));
									deal.setText4(item.getString("id"));
									deals.add(deal);
								}
								adapter.notifyDataSetChanged();
							} else {
								Toast.makeText(DealAndOffer.this, "No Deals Found", Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// Refreshes so that rows parsed before the failing entry are still
							// shown.
							adapter.notifyDataSetChanged();
							Toast.makeText(DealAndOffer.this, "Unable to load deals", Toast.LENGTH_LONG).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(DealAndOffer.this, "No Internet Connection", Toast.LENGTH_LONG).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("key", "YOUR_API_KEY");
				return params;
			}
		};
		// A 12.5 s timeout with zero retries and no backoff, so Volley never resends the POST
		// after a timeout.
		request.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0f));
		AppController.getInstance().addToRequestQueue(request);
	}
}
