/*
 * Lists the order documents of the signed-in user from two endpoints, one for load orders and one
 * for vehicle orders, whose responses name their route fields with different prefixes. Both
 * requests run at once and append to the same pair of lists: titles for display, and files for the
 * path handed to ShowPdf. Rows therefore appear in whichever order the responses arrive.
 */
package com.selmevo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.selmevo.model.AppDatabaseHelper;
import com.loaddial.selmevo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The documents of the user's load and vehicle orders; a row opens its file in ShowPdf.
 */
public class DocumentAndReceipt extends AppCompatActivity {
	/**
	 * titles and files are parallel: entry i of each belongs to the same order. The click handler
	 * relies on this when it looks up files by the clicked position.
	 */
	List<String> titles = new ArrayList<String>();
	List<String> files = new ArrayList<String>();
	ArrayAdapter<String> adapter;
	String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.toolbar_list);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("Documents & Receipts");
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles);
		ListView list = (ListView) findViewById(R.id.list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(DocumentAndReceipt.this, ShowPdf.class);
				intent.putExtra("path", files.get(position));
				startActivity(intent);
			}
		});
		// Read before the requests are queued, because getParams runs later and sends this value.
		userId = new AppDatabaseHelper(this).getUserDetail().get("id");
		loadOrders("https://freightportal.example/api/customer/customer-order-book-load.php", "goods_location_");
		loadOrders("http://booking-service.example/api/customer/customer-order-book-vehicle.php", "vehicle_location_");
	}

	/**
	 * location is the key prefix for this endpoint's route; for example, goods_location_ reads
	 * goods_location_from and goods_location_to.
	 */
	private void loadOrders(String url, final String location) {
		StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject obj = new JSONObject(response);
					if (obj.getInt("status") == 1) {
						JSONArray list = obj.getJSONArray("list");
						for (int i = 0; i < list.length(); i++) {
							JSONObject order = list.getJSONObject(i);
							// optString yields an empty string for a missing field, so an order
							// without a route still gets a row such as "Order No. 42" followed by
							// " - ".
							titles.add("Order No. " + order.optString("order_no") + "\n" + order.optString(location + "from")
									+ " - " + order.optString(location + "to"));
							// Added right after its title so the two lists stay the same length.
							files.add(order.optString("file"));
						}
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Only the status, list or entry lookups can throw here, since optString does
					// not. Rows added before the failure stay visible.
					adapter.notifyDataSetChanged();
					Toast.makeText(DocumentAndReceipt.this, "Could not load some documents", Toast.LENGTH_LONG).show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(DocumentAndReceipt.this, "No Internet Connection", Toast.LENGTH_LONG).show();
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("userid", userId);
				params.put("key", "YOUR_API_KEY");
				return params;
			}
		};
		request.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0f));
		AppController.getInstance().addToRequestQueue(request);
	}
}
