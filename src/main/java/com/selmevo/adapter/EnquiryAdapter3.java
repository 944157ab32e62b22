/*
 * Shows booking enquiries in a RecyclerView, labels each row's status, and wires its edit,
 * new-enquiry, delete and detail actions. The adapter holds two lists. `enquiries` is the caller's
 * own list; it is displayed, and both filters rewrite it in place. `allEnquiries` is a copy taken
 * at construction, and the filters search it. A delete click stores the enquiry id in
 * selectedEnquiryId, and deleteEnquiry POSTs that id through Volley. Only a reply with status 1
 * calls remove, which drops the row from both lists and refreshes.
 */
package com.selmevo.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.selmevo.AppController;
import com.selmevo.SelmeVo;
import com.selmevo.BookingEnquiry_Activity;
import com.selmevo.VehicleEnquiryFragment;
import com.selmevo.model.BookingRecord;
import com.loaddial.selmevo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * RecyclerView adapter for vehicle booking enquiries.
 */
public class EnquiryAdapter3 extends RecyclerView.Adapter {
	/**
	 * Id of the enquiry whose delete was last tapped. getParams reads it when Volley builds the
	 * request body, rather than capturing it when the request is created.
	 */
	String selectedEnquiryId;
	/**
	 * Blocking dialog shown while a delete request is in flight. Because it is non-cancelable,
	 * only one of the two Volley listeners closes it.
	 */
	ProgressDialog progressDialog;
	com.android.volley.toolbox.ImageLoader requestQueue = AppController.getInstance().getImageLoader();
	private LayoutInflater inflater = null;
	private Activity activity;
	private List<BookingRecord> enquiries;
	/**
	 * Snapshot of every record passed in. The filters rebuild the shown list from it, and remove
	 * keeps it in step with deletions.
	 */
	private List<BookingRecord> allEnquiries;

	/**
	 * The list passed in becomes the displayed list itself, so filtering and removal also change
	 * the caller's list. A copy of its current contents seeds allEnquiries.
	 */
	public EnquiryAdapter3(Activity activity, List<BookingRecord> enquiries) {
		this.activity = activity;
		this.enquiries = enquiries;
		inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		allEnquiries = new ArrayList<BookingRecord>();
		allEnquiries.addAll(enquiries);
	}

	// delete enquiry
	private void deleteEnquiry(final int pos) {

		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage("please wait..");
		progressDialog.setCancelable(false);
		progressDialog.show();
		// POSTs a form body built by getParams. The reply must be JSON with an integer "status".
		StringRequest request = new StringRequest(Request.Method.POST, "https://freight.example/api/book/deleteenquiry.php",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						progressDialog.dismiss();
						Log.e("Response", response);
						try {
							JSONObject issueObj = new JSONObject(response);
							// getInt throws JSONException when "status" is missing or can't be
							// converted to an int. That lands in the catch below, which only logs
							// and shows no toast.
							int status = issueObj.getInt("status");
							// Status 1 removes the row at the position captured when it was bound.
							// A status of 0 shows a retry toast. Any other value changes nothing
							// on screen.
							if (status == 1) {
								Toast.makeText(activity, "Delete Successfully.",
										Toast.LENGTH_LONG).show();
								remove(pos);
							} else if (status == 0) {
								Log.e("sucess", "0");
								Toast.makeText(activity, "Please try later",
										Toast.LENGTH_LONG).show();

							}
						} catch (JSONException e) {
							e.printStackTrace();
							Log.e("Error.Response", e.toString());
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network failures and the timeout set below end here. The row stays in
						// both lists.
						progressDialog.dismiss();
						Toast.makeText(activity,
								"Internal Error Ocured Please try later",
								Toast.LENGTH_LONG).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				// The id is read here at send time from the field that the delete click set.
				params.put("enquiryId", selectedEnquiryId);
				params.put("entype", "selmevo");
				params.put("key", "YOUR_API_KEY");
				Log.e("params", "null" + params.keySet());
				return params;
			}
		};
		// 12500 ms timeout, 0 retries and a backoff multiplier of 0, so each delete is a single
		// attempt.
		request.setRetryPolicy(new DefaultRetryPolicy(
				12500, 0, 0f));
		AppController.getInstance().addToRequestQueue(request);
	}

	/** Removes the row at pos from the shown list and from the snapshot, and returns it. */
	public BookingRecord remove(int pos) {
		// List.remove(int) returns the removed record, which is then used to find its twin in the
		// snapshot. An out-of-range pos throws IndexOutOfBoundsException.
		BookingRecord removed = enquiries.remove(pos);
		// Removes by equals, so the deleted row does not come back when a filter is cleared. If
		// the snapshot has duplicates, only the first equal entry goes.
		allEnquiries.remove(removed);
		// A full refresh rebinds every visible row, so the click listeners pick up their shifted
		// positions.
		notifyDataSetChanged();
		return removed;
	}

	@Override
	public int getItemCount() {

		return enquiries.size();
	}

	@Override
	public long getItemId(int pos) {
		// Ids are plain positions, so they change after any removal or filtering.
		return pos;
	}

	/**
	 * create view holder
	 */
	public EnquiryViewHolder createEnquiryViewHolder(ViewGroup parent, int viewType) {
		// Passing parent with attachToRoot false applies the RecyclerView's layout params to the
		// row without adding the row to the parent.
		View view = inflater.inflate(R.layout.vehicleenquiryitem, parent, false);
		return new EnquiryViewHolder(view);
	}
	/**
	 * bind view holder with enquiry data
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
		// The cast holds because onCreateViewHolder only ever returns EnquiryViewHolder.
		bindEnquiry((EnquiryViewHolder) holder, pos);
	}

	/** bind enquiry to holder with Enquiry status */
	public void bindEnquiry(EnquiryViewHolder holder, final int position) {
		// If getPassengerCount() differs from VehicleEnquiryFragment.customerId, the row reads
		// QUOTE on blue, or QUOTE SENT on gray when getReturnTime() isn't "0", and has no edit
		// action. Otherwise it reads UNDER PROCESS and its edit icon works. A paymentMode check
		// further down can then override the label.
		final BookingRecord enquiry = enquiries.get(position);
		/** set the status of the enquiry according to the enquiry */
		if (!enquiry.getPassengerCount().equals(VehicleEnquiryFragment.customerId)) {
			holder.scheduledLabel.setText("QUOTE");
			holder.scheduledLabel.setBackgroundColor(Color.BLUE);
			// Holders are reused across rows. Clearing the listener stops a holder last bound to
			// one's own enquiry from still opening the edit screen.
			holder.editButton.setOnClickListener(null);
			// Any value other than exactly "0" counts as a sent quote.
			if (!enquiry.getReturnTime().equals("0")) {
				holder.scheduledLabel.setText("QUOTE SENT");
				holder.scheduledLabel.setBackgroundColor(Color.GRAY);
			}
		} else {
			holder.scheduledLabel.setText("UNDER PROCESS");
			holder.scheduledLabel.setBackgroundColor(Color.parseColor("#CCD42D"));
			// the edit icon of one's own enquiry opens it in SelmeVo's edit mode
			holder.editButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The record travels in the "object" extra, so BookingRecord must be
					// Serializable or Parcelable for putExtra to accept it.
					activity.startActivity(new Intent(activity, SelmeVo.class).putExtra("object", enquiry));
				}
			});
		}
		/**if this enquiry is cancelled then set its status to cancelled.*/
		if (enquiry.getPaymentMode().equalsIgnoreCase("0")) {
			holder.cancelImage.setVisibility(View.GONE);
		} else if (enquiry.getPaymentMode().equalsIgnoreCase("1")) {
			// A paymentMode of "1" replaces whatever label the status block above set, which is
			// why this check comes after it.
			holder.scheduledLabel.setText("CANCELLED");
			holder.scheduledLabel.setBackgroundColor(Color.RED);
			holder.cancelImage.setVisibility(View.VISIBLE);
		}

		holder.enquiryDate.setText(enquiry.getFareAmount());
		// getPickupCity() is shown after "Enquiry :". The delete click sends this same value as
		// the enquiry id.
		holder.requestDate.setText(enquiry.getCurrency()+"\n Enquiry : " + enquiry.getPickupCity());
		holder.material.setText(enquiry.getDistanceKm() + ",");
		// Appends " Tons" unless the value already contains "Ton". For example, "12" shows "12
		// Tons" while "5 Tons" is kept. The check is case-sensitive, so "5 tons" becomes "5 tons
		// Tons".
		if(enquiry.getDurationMinutes().contains("Ton"))
			holder.weight.setText(enquiry.getDurationMinutes());
	    else holder.weight.setText(enquiry.getDurationMinutes() + " Tons");
			holder.fromLocation.setText(enquiry.getDriverPhone());
		holder.toLocation.setText(enquiry.getDriverId());
		holder.goodsName.setText(enquiry.getNotes());
		// Concatenating with "" always passes a String. setText(int) would instead treat a number
		// as a resource id.
		holder.noOfVehicles.setText("" + enquiry.getStatus());
       //if click on NewEnquiry button start SelmeVo activity.
		holder.newEnquiryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent rateIntent = new Intent(activity, SelmeVo.class);
				activity.startActivity(rateIntent);
			}
		});
		// delete the enquiry on click
		holder.deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The id goes to the field that getParams reads. position is the bind-time index
				// that remove uses on success.
				selectedEnquiryId = enquiry.getPickupCity();
				deleteEnquiry(position);
			}
		});
		// if u click on whole linear layout then start BookingEnquiry_activity where its details show
		holder.mainLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent rateIntent = new Intent(activity,
						BookingEnquiry_Activity.class);
				rateIntent.putExtra("object", enquiry);
				// Request code 1 routes the result to the hosting activity's onActivityResult. The
				// "pos" extra tells it which row was opened.
				rateIntent.putExtra("pos", position);
				Log.e("Pos:--",position+"");
				activity.startActivityForResult(rateIntent, 1);

			}
		});

	}
    // search enquiry by material
	public void filterByMaterial(String s, TextView new_truck) {
		// Both the query and each record are lower-cased with the default locale, so matching
		// ignores case.
		String text = s.toLowerCase(Locale.getDefault());
		// The shown list is emptied first and rebuilt only from the snapshot.
		enquiries.clear();
		// An empty query restores every record in snapshot order.
		if (text.length() == 0) {
			enquiries.addAll(allEnquiries);
			Log.e("dataTwo", "null" + allEnquiries.size() + " , " + enquiries.size());
		} else {
			// Terms are split on commas, dropping spaces around them: "steel, sand" searches for "sand".
			String[] separated = text.split("\\s*,\\s*");
			// Every split term is searched, so "steel, sand" keeps records matching either term,
			// grouped by term order. A leading comma, as in ", steel", yields an empty first term
			// that matches every record. The contains check adds each record only once.
			for (int i = 0; i < separated.length; i++) {
				Log.e("separated", "separated" + separated[i]);
				for (BookingRecord enquiry : allEnquiries) {
					if ((enquiry.getDistanceKm().toLowerCase(Locale.getDefault()).contains(separated[i]))
							&& !enquiries.contains(enquiry)) {
						enquiries.add(enquiry);
					}
				}
			}
		}
		notifyDataSetChanged();

	}
	//return the size of enquiries
	public int getEnquiryCount() {

		return enquiries.size();
	}
   // the view type is the position
	@Override
	public int getItemViewType(int position) {
		// The view type equals the position, so a pooled holder is handed back only for the same
		// position. createEnquiryViewHolder ignores the type.
		return position;
	}
	// oncreate view holder
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createEnquiryViewHolder(parent, viewType);
	}
	// search enquiry by route
	public void filterByRoute(String s, TextView new_truck) {
		// Same flow as filterByMaterial. Here a record matches when a term occurs in
		// getDriverPhone() or getDriverId(), the values shown in the from and to views.
		String text = s.toLowerCase(Locale.getDefault());
		enquiries.clear();
		if (text.length() == 0) {
			enquiries.addAll(allEnquiries);
			Log.e("dataTwo", "null" + allEnquiries.size() + " , " + enquiries.size());
		} else {
			String[] separated = text.split("\\s*,\\s*");
			for (int i = 0; i < separated.length; i++) {
				Log.e("separated", "separated" + separated[i]);
				for (BookingRecord enquiry : allEnquiries) {
					if (enquiry.getDriverPhone()
							.toLowerCase(Locale.getDefault())
							.contains(separated[i])
							|| enquiry.getDriverId()
									.toLowerCase(Locale.getDefault())
									.contains(separated[i])) {
						if (!enquiries.contains(enquiry))
							enquiries.add(enquiry);
					}
				}
			}

		}
		notifyDataSetChanged();

	}

	/**
	 * Caches the views of vehicleenquiryitem. Any id missing from that layout leaves its field
	 * null, and bindEnquiry would then throw.
	 */
	class EnquiryViewHolder extends RecyclerView.ViewHolder{

		TextView enquiryDate, requestDate, material, weight, fromLocation,
				toLocation, goodsName, noOfVehicles;
		TextView scheduledLabel;
		ImageView editButton, deleteButton, newEnquiryButton,cancelImage;
		LinearLayout mainLayout;

		public EnquiryViewHolder(View itemView) {
			super(itemView);
			enquiryDate = (TextView) itemView.findViewById(R.id.enquirydate);
			requestDate = (TextView) itemView.findViewById(R.id.reqdate);
			material = (TextView) itemView.findViewById(R.id.material);
			weight = (TextView) itemView.findViewById(R.id.weight);
			fromLocation = (TextView) itemView.findViewById(R.id.from);
			toLocation = (TextView) itemView.findViewById(R.id.to);
			newEnquiryButton = (ImageView) itemView.findViewById(R.id.newenquiry);
			deleteButton = (ImageView) itemView.findViewById(R.id.Delete);
			cancelImage=(ImageView) itemView.findViewById(R.id.cancleImage);
			editButton = (ImageView) itemView.findViewById(R.id.edit);
			scheduledLabel = (TextView) itemView.findViewById(R.id.scheduled);
			goodsName = (TextView) itemView.findViewById(R.id.goods_name);
			noOfVehicles = (TextView) itemView.findViewById(R.id.no_of_vehicle);
			mainLayout = (LinearLayout) itemView.findViewById(R.id.mainlayouts);
		}

	}
}
