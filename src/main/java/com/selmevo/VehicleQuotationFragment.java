/*
 * Fetches the logged-in customer's vehicle quotations from a remote service and shows them in a
 * RecyclerView. onCreateView attaches an adapter over an empty shared list, reads the customer id
 * from the session and calls loadQuotations. That method posts the id with Volley, keeps only the
 * items that carry all three nested objects data1, data2 and data3, maps them onto BookingRecord
 * and asks the adapter to refresh. Errors open a retry dialog, and onDestroyView closes the
 * progress dialog.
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

import com.selmevo.adapter.QuotationAdapter2;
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

public class VehicleQuotationFragment extends android.support.v4.app.Fragment {
	AppDatabaseHelper session;
	/**
	 * Shared with the adapter from onCreateView onward. loadQuotations appends to it in place and
	 * never clears it.
	 */
	private List<BookingRecord> quotations;
	RecyclerView quotationList;
	private QuotationAdapter2 adapter;
	ProgressDialog progressDialog;
	String customerId;

	/**
	 * Shows a non-cancelable progress dialog and queues a POST holding userid and key. The reply
	 * is parsed straight into quotations.
	 */
	private void loadQuotations() {
		progressDialog = new ProgressDialog(
				getActivity());
		progressDialog.setMessage("please wait..");
		progressDialog.setCancelable(false);
		progressDialog.show();
		com.android.volley.toolbox.StringRequest stringRequest = new com.android.volley.toolbox.StringRequest(1,
				"https://booking-service.example/api/customer/customer_quotation_book_vchile.php",
				new com.android.volley.Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						progressDialog.dismiss();
						// A reply that arrives after detach is dropped once the dialog is closed.
						if (getActivity() == null) {
							return;
						}
						Log.e("Response ", "SelmeVoQuotation:--" + response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							int success = jsonObject.getInt("status");
							JSONArray record;
							if (success == 1) {
								record = jsonObject.getJSONArray("list");
								Log.e("record", "rec" + record);

								for (int i = 0; i < record.length(); i++) {
									JSONObject objc = record.getJSONObject(i);
									// optJSONObject returns null when the key is missing or is not
									// an object. Skipping such items guarantees the getJSONObject
									// calls further down cannot fail for these three keys.
									if (objc.optJSONObject("data1") == null || objc.optJSONObject("data2") == null
											|| objc.optJSONObject("data3") == null) {
										continue;
									}
									BookingRecord booking = new BookingRecord();
									// The ids are read with optString, so a missing quotation_id
									// or enquiry_id does not throw. The getString reads below do
									// throw, and there is no per-item try.
									booking.setPickupCity(objc
											.optString("quotation_id"));
									booking.setVehicleColor(objc
											.optString("enquiry_id"));
									booking.setPassengerCount(objc
											.getString("customer_id"));
									booking.setFareAmount(objc
											.getString("date_time"));
									booking.setCurrency(objc
											.getString("vehicle_requirement_date"));
									booking.setDistanceKm(objc
											.getString("vehicle_type"));
									booking.setDurationMinutes(objc
											.getString("vehicle_weight_in_tons"));
									booking.setDriverPhone(objc
											.getString("vehicle_location_from"));
									booking.setDriverId(objc
											.getString("vehicle_location_to"));
									booking.setStatus(objc
											.getString("vehicle_no_of_vehicle"));
									booking.setNotes(objc
											.getString("material_type"));

									booking.setPickupZone(objc
											.getString("amount1"));

									booking.setTripType(objc.getString("amount2"));
									booking.setInsurance(objc.getString("amount3"));
									booking.setDiscount(objc
											.getString("comment1"));
									booking.setTax(objc.getString("comment2"));
									booking.setTotal(objc.getString("comment3"));
									booking.setPaymentStatus(objc
											.getString("file_attach_invoice1"));
									booking.setRefundStatus(objc
											.getString("file_attach_invoice2"));
									booking.setPickupDate(objc
											.getString("file_attach_invoice3"));
									// Both fields are always "0" for quotations.
									booking.setPaymentMode("0");
									booking.setReturnTime("0");

									// The three nested objects are stored whole on the record
									// rather than split into fields.
									booking.setRawVehicleJson(objc
											.getJSONObject("data1"));
									booking.setRawDriverJson(objc
											.getJSONObject("data2"));
									booking.setRawBookingJson(objc
											.getJSONObject("data3"));
									booking.setDriverImage(objc
											.getString("pickup_address"));
									booking.setVehicleNumber(objc
											.getString("delivery_address"));

									booking.setPassengerEmail(objc
											.getString("customer1"));
									booking.setPassengerPhone(objc
											.getString("customer2"));

									booking.setBookingId(objc
											.getString("customer3"));

									quotations.add(booking);
								}
								// One refresh after the loop covers all appended rows.
								adapter.refresh();

							} else if (success == 0) {
								Log.e("sucess", "0");

								Toast.makeText(getActivity(), "No Quotation Found",
										Toast.LENGTH_LONG).show();

							}
						} catch (JSONException e) {
							// A missing required string ends the loop at that item. Earlier items
							// remain in quotations, and the error is only printed.
							e.printStackTrace();
						}
					}
				}, new com.android.volley.Response.ErrorListener() {
					@Override
					public void onErrorResponse(com.android.volley.VolleyError error) {
						progressDialog.dismiss();
						if (getActivity() == null) {
							return;
						}
						showRetryDialog();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String , String> params = new HashMap<>();
				params.put("userid", customerId);
				params.put("key", "YOUR_API_KEY");

				Log.e("veparams", "null" + params.get("userid"));

				return params;
			}
		};
		// A 12500 ms timeout with 0 retries means a single attempt before the error listener runs.
		stringRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(12500, 0, 0));

		AppController.getInstance().addToRequestQueue(stringRequest);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
						  Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.vehicleenquiry, container, false);
		quotationList = (RecyclerView) view.findViewById(R.id.loadenquiry);
		LinearLayoutManager manager = new LinearLayoutManager(
				getActivity());

		// The adapter is attached before the request, so the list is on screen at once and filled
		// in place when the reply arrives.
		quotationList.setHasFixedSize(true);
		quotationList.setLayoutManager(manager);
		quotations = new ArrayList<>();

		adapter = new QuotationAdapter2(
				getActivity(), quotations);
		quotationList.setAdapter(adapter);


		session = new AppDatabaseHelper(getActivity());
		HashMap<String, String> params = new HashMap<>();
		params = session.getUserDetail();
		// customerId is read before loadQuotations, because getParams needs it.
		customerId = params.get("id");
		loadQuotations();

		return view;
	}

	@Override
	public void onDestroyView() {
		// Closes the progress dialog so it does not outlive the view. This relies on
		// loadQuotations having created it during onCreateView.
		progressDialog.dismiss();
		super.onDestroyView();
	}


	/**
	 * Non-cancelable. Ok repeats loadQuotations, and Cancel only closes the dialog.
	 */
	protected void showRetryDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				getActivity());
		builder.setMessage("It's taking Longer than usuall.Do You want to wait?")
				.setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						loadQuotations();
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
