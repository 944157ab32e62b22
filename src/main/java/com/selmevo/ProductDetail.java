/*
 * Shows one product of the shop, looked up by the id extra in the full product list, and lets the
 * user put it in the cart. The product field is filled only by the list response and is the state
 * both paths share. Until it is set the cart button does nothing; once it is set, its fields
 * supply the cart row.
 */
package com.selmevo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.selmevo.model.AppDatabaseHelper;
import com.loaddial.selmevo.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One product of the parts shop (extra "id"), found in productlist.php, with an add-to-cart
 * button.
 */
public class ProductDetail extends AppCompatActivity {
	String productId;
	JSONObject product;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.productdetail);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("Product Detail");
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		productId = getIntent().getStringExtra("id");
		findViewById(R.id.cart).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignores taps before the response arrives, or when the id was not in the list.
				if (product == null) {
					return;
				}
				AppDatabaseHelper session = new AppDatabaseHelper(ProductDetail.this);
				// Duplicates are not added; in both cases the cart screen opens next.
				if (session.hasCartItem(productId)) {
					Toast.makeText(ProductDetail.this, "This Item is already in your cart", Toast.LENGTH_LONG).show();
				} else {
					// The trailing three arguments are the same fixed strings for every product.
					session.insertCartItem(productId, product.optString("name"), product.optString("price"),
							product.optString("imageurl"), product.optString("wholesale_price"), "100", "", "1");
					Toast.makeText(ProductDetail.this, "Successfully added in your cart", Toast.LENGTH_LONG).show();
				}
				startActivity(new Intent(ProductDetail.this, AddToCart.class));
			}
		});
		// There is no getParams override, so the POST sends no form parameters; the product is
		// picked out on the device.
		StringRequest request = new StringRequest(Request.Method.POST, "http://api.example/buysellvehicle/productlist.php",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject obj = new JSONObject(response);
							// A status other than 1 is treated as an empty list, which leads to
							// the No Data Found toast. The array is read under the key
							// product-lsit.
							JSONArray list = obj.getInt("status") == 1 ? obj.getJSONArray("product-lsit") : new JSONArray();
							for (int i = 0; i < list.length(); i++) {
								// The loop does not stop at a match, so when ids repeat the last
								// match wins.
								if (list.getJSONObject(i).getString("id").equals(productId)) {
									product = list.getJSONObject(i);
									((TextView) findViewById(R.id.name)).setText(product.getString("name"));
									((TextView) findViewById(R.id.price)).setText("RS. " + product.getString("price"));
									((NetworkImageView) findViewById(R.id.image)).setImageUrl(product.getString("imageurl"),
											AppController.getInstance().getImageLoader());
								}
							}
							// Runs after the whole list is scanned. An absent id leaves product
							// null and the cart button inert.
							if (product == null) {
								Toast.makeText(ProductDetail.this, "No Data Found", Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(ProductDetail.this, "No Internet Connection", Toast.LENGTH_LONG).show();
					}
				});
		request.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0f));
		AppController.getInstance().addToRequestQueue(request);
	}
}
