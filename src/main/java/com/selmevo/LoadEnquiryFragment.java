/*
 * Fetches the logged-in customer's vehicle booking enquiries from a remote service and shows them
 * in a RecyclerView. onCreateView reads the customer id from the local session and calls
 * loadEnquiries. That method sends a Volley POST carrying the id, then maps each JSON item onto a
 * BookingRecord and derives boolean flags from "1"-valued fields. After parsing, it attaches a
 * fresh adapter. Network errors lead to a retry dialog that repeats the request.
 */
package com.selmevo;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.selmevo.adapter.EnquiryAdapter;
import com.selmevo.model.AppDatabaseHelper;
import com.selmevo.model.BookingRecord;
import com.loaddial.selmevo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadEnquiryFragment extends android.support.v4.app.Fragment {

	AppDatabaseHelper session;
	/**
	 * Read once in onCreateView from the session's user detail "id". It is sent as userid and
	 * compared with each record's customer_id to set the active flag.
	 */
	String customerId;
	/**
	 * Filled by loadEnquiries and handed to the adapter once parsing has finished.
	 */
	public List<BookingRecord> enquiries;
	RecyclerView enquiryList;
	LinearLayoutManager layoutManager;
	ProgressDialog progressDialog;

	
	private EnquiryAdapter adapter;


	/**
	 * Shows a non-cancelable progress dialog, then queues a POST to the enquiry endpoint. The
	 * 12500 ms timeout and 0 retries give one attempt before the error path runs.
	 */
	private void loadEnquiries() {
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage("please wait..");
		progressDialog.setCancelable(false);
		progressDialog.show();
		com.android.volley.toolbox.StringRequest stringRequest = new com.android.volley.toolbox.StringRequest(1, "http://booking-service.example/api/customer/customer-order-book-vehicle.php",
				new com.android.volley.Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						progressDialog.dismiss();
						// A reply that arrives after detach is dropped after closing the dialog,
						// because the Toast and adapter calls below need an attached activity.
						if (getActivity() == null) {
							return;
						}
						Log.e("Response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// getInt throws when status is missing, which leads to the error Toast
							// in the outer catch.
							int success = jsonObject.getInt("status");
							JSONArray record;
							if (success == 1) {
								
								
								record = jsonObject.getJSONArray("list");
								Log.e("record", "rec" + record);
								for (int i = 0; i < record.length(); i++) {
									// Each item has its own try, so an item missing any key read
									// with getString is logged and skipped while the remaining
									// items still load.
									try {

									JSONObject objc = record.getJSONObject(i);
									BookingRecord booking = new BookingRecord();
									booking.setDropLatitude(objc.getString("order_no"));
									booking.setDriverPhone(objc.getString("vehicle_location_from"));
									booking.setDriverId(objc.getString("vehicle_location_to"));
									booking.setDropLongitude(objc.getString("amount"));
									booking.setPickupLongitude(objc.getString("status"));
									booking.setDistanceKm(objc.getString("vehicle"));
									booking.setDurationMinutes(objc.getString("weight"));
									booking.setPickupCity(objc.getString("id"));
									// optString does not throw on a missing key, so an item
									// without enquiry_id is still kept.
									booking.setVehicleColor(objc.optString("enquiry_id"));
									booking.setPassengerCount(objc.getString("customer_id"));
									booking.setFareAmount(objc.getString("date_time"));
									booking.setCurrency(objc.getString("vehicle_requirement_date"));
									booking.setDriverPhone(objc.getString("vehicle_location_from"));
									booking.setDriverId(objc.getString("vehicle_location_to"));
									booking.setPaymentMode(objc.getString("cancel_status"));
									booking.setStatus(objc.getString("vehicle_no_of_vehicle"));
									booking.setNotes(objc.getString("material_type"));
									booking.setReturnTime(objc.getString("reply_status"));
									booking.setReturnDate(objc.getString("file"));
									booking.setDriverRating(objc.getString("start_status"));
									booking.setDropAddress(objc.getString("complete_status"));

									booking.setPassengerEmail(objc.getString("payment_customer_id"));
									// req_flag and pay_done are held as strings here and turned
									// into booleans below.
									String cancelled = objc.getString("req_flag");
									booking.setDriverImage(objc.getString("pickup_address"));
									booking.setVehicleNumber(objc.getString("delivery_address"));

									String paid = objc.getString("pay_done");
									booking.setCustomerName(objc.getString("freight"));
									booking.setCustomerPhone(objc.getString("total_freight"));
									booking.setCustomerEmail(objc.getString("balance"));
									booking.setPickupAddress(objc.getString("balance"));
									booking.setPickupLatitude(objc.getString("truck_no"));
									booking.setDropZone(objc.optString("rating_comment"));

									// Only the value "1" sets a flag; "0", any other text or an
									// empty value gives false. The same rule applies to
									// receipt_status and req_flag.
									if (paid.equalsIgnoreCase("1")) {
										booking.setPaid(true);
									} else {
										booking.setPaid(false);
									}
									String confirmedStatus = objc.getString("receipt_status");
									if (confirmedStatus.equalsIgnoreCase("1")) {
										booking.setConfirmed(true);
									} else {
										booking.setConfirmed(false);
									}

									if (cancelled.equalsIgnoreCase("1")) {
										booking.setCancelled(true);
									} else {
										booking.setCancelled(false);
									}
									// A record is active when its customer_id matches the
									// logged-in id, ignoring case.
									if (customerId.equalsIgnoreCase(objc.getString("customer_id"))) {
										booking.setActive(true);
									} else {
										booking.setActive(false);
									}

									enquiries.add(booking);
									} catch (JSONException e) {
										Log.e("Error.Response", e.toString());
									}
								}


								// A new layout manager and adapter are created on every successful
								// reply. When status is 1 but the array is empty, an empty list is
								// attached and no message is shown.
								layoutManager = new LinearLayoutManager(getActivity());
								enquiryList.setHasFixedSize(true);
								enquiryList.setLayoutManager(layoutManager);
								adapter = new EnquiryAdapter(getActivity(), enquiries);
								enquiryList.setAdapter(adapter);


							} else if (success == 0) {
								// Status 0 means the server found nothing, which is reported with
								// a Toast. Other status values leave the screen blank.
								Log.e("sucess", "0");

								Toast.makeText(getActivity(), "No Enquiry Found", Toast.LENGTH_LONG).show();

							}
						} catch (JSONException e) {
							e.printStackTrace();
							Log.e("Error.Response", e.toString());
							Toast.makeText(getActivity(), "Unable to load enquiries", Toast.LENGTH_LONG).show();
						}
					}
				},
				new com.android.volley.Response.ErrorListener() {
					@Override
					public void onErrorResponse(com.android.volley.VolleyError error) {
						progressDialog.dismiss();
						if (getActivity() == null) {
							return;
						}
						showRetryDialog();
					}
				}
		) {
			@Override
			protected Map<String, String> getParams() {
				Map<String , String> params = new HashMap<>();


				params.put("userid", customerId);
				params.put("key", "YOUR_API_KEY");
				Log.e("params", "null" + params.get("userid"));

				return params;
			}
		};
		stringRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(12500, 0,
				0));

		AppController.getInstance().addToRequestQueue(stringRequest);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.bookloadenquiry, container, false);
		enquiryList = (RecyclerView) view.findViewById(R.id.loadenquiry);


		enquiries = new ArrayList<>();


		session = new AppDatabaseHelper(getActivity());
		HashMap<String, String> params = new HashMap<>();
		params = session.getUserDetail();
		// customerId must be set before loadEnquiries runs, because getParams and the active-flag
		// check both read it.
		customerId = params.get("id");


		loadEnquiries();


		return view;
	}

	/**
	 * Non-cancelable. Ok repeats loadEnquiries with a new progress dialog, and Cancel leaves the
	 * screen empty.
	 */
	protected void showRetryDialog() {
		AlertDialog.Builder builder = new AlertDialog
				.Builder(getActivity());
		builder.setMessage("It's taking Longer than usuall.Do You want to wait?")
				.setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						loadEnquiries();
					}
				});


		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		AlertDialog dialog = builder.create();
		dialog.setTitle("Please Note !");
		dialog.show();
	}
}
