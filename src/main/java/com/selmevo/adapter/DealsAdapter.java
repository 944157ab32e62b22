/*
 * Shows deals in a list, each row with a short description, a full description and an image loaded
 * over the network. Tapping a row's button posts a coupon request to a backend through the shared
 * Volley queue. The customer id comes from the local user record, read while binding. Both it and
 * the deal id sit in adapter fields, and the request reads them when Volley builds its parameters.
 * The JSON reply carries a numeric status that picks the toast shown.
 */
package com.selmevo.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.selmevo.AppController;
import com.selmevo.model.AppDatabaseHelper;
import com.selmevo.model.DetailRecord;
import com.loaddial.selmevo.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DealsAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater;
	private List<DetailRecord> deals;
	ImageLoader imageLoader = AppController.getInstance().getImageLoader();
	/**
	 * Written during each bind and again on click; sendCouponCode sends whatever values they hold
	 * when the parameters are built.
	 */
	String customerId,dealId;

	public DealsAdapter(Activity activity, List<DetailRecord> deals) {
		this.activity = activity;
		this.deals = deals;
	}
	
	private void sendCouponCode(){
		StringRequest jsonbooking = new StringRequest(Request.Method.POST, "https://backend.example/api/customer/sendCouponCode.php",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("Response", "null" + response);
						// A status other than 0, 1 or 2 shows no toast, and a reply that fails to
						// parse goes to the catch block and shows none either.
						int status = -11;
						try {
							JSONObject jsonObject = new JSONObject(response);
							status = jsonObject.getInt("status");

							if (status == 1) {
							Toast.makeText(activity, " Your Request send Succesfull", Toast.LENGTH_SHORT).show();
								
							
							} else if (status == 0) {
								Toast.makeText(activity, "Internal error occurred.please try later.", Toast.LENGTH_LONG).show();
							} else if (status == 2) {

								Toast.makeText(activity, "Email id does not exist.", Toast.LENGTH_LONG).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						Log.e("Error.Response", error.toString());
						Toast.makeText(activity, "Request failed.please try later.", Toast.LENGTH_LONG).show();
					}
				}) {

			@Override
			protected Map<String, String> getParams() {

				Map<String, String> params = new HashMap<String, String>();
				params.put("customer_id", customerId);
				params.put("id", dealId);
				Log.e("params", "null" + params.toString());
				params.put("key", "YOUR_API_KEY");

				return params;
			}
		};
		// Uses a 12500 ms timeout with no retries and no backoff, so a slow reply goes straight to
		// the error listener.
		jsonbooking.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0f));
		AppController.getInstance().addToRequestQueue(jsonbooking);

	}
	@Override
	public int getCount() {
		return deals.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the deal record.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final AppDatabaseHelper db = new AppDatabaseHelper(activity);
		final DetailRecord detail= deals.get(position);
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final ViewHolder holder;
		
		// A new row is inflated only when no recycled view is passed; a recycled row gets its
		// views back from the holder stored in its tag.
		if (convertView == null) {
			
			convertView = inflater.inflate(R.layout.dealsandofferlist_item, null);
			holder= new ViewHolder();

			holder.shortDescText = (TextView) convertView.findViewById(R.id.sort_desc);
			holder.fullDescText = (TextView) convertView.findViewById(R.id.full_desc);
			holder.dealButton = (Button) convertView.findViewById(R.id.getdeal);
			holder.dealImage = (NetworkImageView) convertView.findViewById(R.id.img);
			convertView.setTag(holder);
		}else{
			holder= (ViewHolder) convertView.getTag();
			
		}

		// Getting Deals data for each row
		Log.e("itemsss", detail.getText2()+detail.getText4());
		holder.shortDescText.setText(detail.getText1());
		holder.fullDescText.setText(detail.getText2());
		holder.dealImage.setImageUrl(detail.getText3(), imageLoader);
		
		HashMap<String, String> user = new HashMap<String, String>();
		// Reads the stored user from the local database; its "id" entry becomes the customer id.
		user = db.getUserDetail();
		
        customerId = user.get("id");
		dealId=detail.getText4();
	
		holder.dealButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(activity, "Message Succes", Toast.LENGTH_SHORT).show();
				// Sets the deal id from this row again, because the field holds whichever row was
				// bound last.
				dealId=detail.getText4();
				sendCouponCode();

			}
		});

		return convertView;
	}

	class ViewHolder {

		TextView shortDescText;
		TextView fullDescText;
		Button dealButton;
		NetworkImageView dealImage;	
	}

	
}
