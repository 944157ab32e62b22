/*
 * Fills each list row with one TwentyOneFieldRecord's route, ETA/ETD, voyage, vessel and
 * closing-date text, and turns button taps into either a Book_Ship screen launch or a form POST
 * through the app's Volley queue. The five request methods follow one pattern. Each shows a
 * non-cancelable progress dialog, sends a POST, dismisses the dialog in whichever callback fires,
 * and toasts according to the numeric "status" in the JSON reply. Click handlers hand data to
 * those methods only through the shared fields listingId and ratings, so each handler sets them
 * before it calls its request method.
 */
package com.selmevo.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.selmevo.AppController;
import com.selmevo.Book_Ship;
import com.selmevo.model.AppDatabaseHelper;
import com.selmevo.model.TwentyOneFieldRecord;
import com.loaddial.selmevo.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleAdapter extends BaseAdapter {

	/**
	 * Context for the dialogs, toasts, inflater and database helper, and the starter of the
	 * Book_Ship screen.
	 */
	private Activity activity;

	private LayoutInflater inflater = null;
	/**
	 * Backing rows; getCount and getView index straight into this list, so a position must stay
	 * below items.size().
	 */
	private List<TwentyOneFieldRecord> items;

	com.android.volley.toolbox.ImageLoader requestQueue  = AppController.getInstance().getImageLoader();
	/**
	 * Shared by all request methods: each one replaces it with a new dialog, and that request's
	 * callbacks dismiss whatever the field holds when they run.
	 */
	ProgressDialog progressDialog;
	AppDatabaseHelper session;

	/**
	 * Id of the logged-in user, read once in the constructor and posted by submitRating and
	 * loadBestDeals.
	 */
	String customerId;

	/**
	 * Enquiry id (record text11) of the row whose button was tapped last; every request's
	 * getParams reads it.
	 */
	String listingId;

	public ScheduleAdapter(Activity activity, List<TwentyOneFieldRecord> items) {

		this.activity = activity;
		this.items = items;

		inflater = (LayoutInflater) activity

				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		session = new AppDatabaseHelper(activity);

		HashMap<String, String> value = new HashMap<String, String>();

		value = session.getUserDetail();

		// Taken from the "id" entry of the map getUserDetail returns; if that entry is absent,
		// customerId stays null.
		customerId = value.get("id");
	}

	/**
	 * Posts the current listingId to the message endpoint. On status 1 it toasts success and calls
	 * notifyDataSetChanged; on status 0 it toasts a retry hint; any other status only closes the
	 * dialog.
	 */
	private void sendMessage() {

		progressDialog=new ProgressDialog(activity);

		progressDialog.setMessage("please wait..");

		// Non-cancelable, so the user cannot close it early; only the response or error callback
		// dismisses it.
		progressDialog.setCancelable(false);

		progressDialog.show();

		StringRequest sendMesg = new StringRequest(
				Method.POST,
				"https://freight.example/api/customer/sendMessageTransporter.php",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {

						// Dismissed before parsing, so the dialog closes even when the body is not
						// JSON and the catch below runs.
						progressDialog.dismiss();
						Log.e("Response", response);
						
						int value;
						try {
							// getInt throws JSONException when "status" is missing or not numeric,
							// which lands in the catch that logs and shows no toast.
							value = new JSONObject(response).getInt("status");

							if (value == 1) {
								Toast.makeText(activity,
										"Your SMS Send Successfully.",
										Toast.LENGTH_LONG).show();
							
								
								// Rebinds all visible rows from items; this callback does not
								// change items itself.
								notifyDataSetChanged();
							} else if (value == 0) {
								Log.e("sucess", "0");
								
								Toast.makeText(activity,
										"Please try later",
										Toast.LENGTH_LONG).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
							Log.e("Error.Response", e.toString());
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError vError) {

						// Every Volley failure ends here, including a reply slower than the 12.5 s
						// limit set below.
						progressDialog.dismiss();
						Toast.makeText(activity,
								"Internal Error Ocured Please try later",
								Toast.LENGTH_LONG).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {

				Map<String, String> params = new HashMap<String, String>();

				params.put("id", listingId);
				params.put("key", "YOUR_API_KEY");

				// the API key is kept out of the log
				Map<String, String> loggedParams = new HashMap<String, String>(params);
				loggedParams.remove("key");
				Log.e("params", "null" + loggedParams.toString());

				return params;
			}
		};
		// 12500 ms timeout, 0 retries and backoff multiplier 0: a slow reply is reported once
		// through the error listener and the request is not sent again.
		sendMesg.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0f));
		// Queued on the app-wide Volley queue; this method returns at once, and the callbacks run
		// later on the main thread.
		AppController.getInstance().addToRequestQueue(sendMesg);
	}

	/**
	 * Same flow as sendMessage, aimed at the edit endpoint with the same id and key params; only
	 * the success toast text differs.
	 */
	private void sendEditQuery() {
		progressDialog=new ProgressDialog(activity);

		progressDialog.setMessage("please wait..");

		progressDialog.setCancelable(false);

		progressDialog.show();

		StringRequest editQuery = new StringRequest(
				Method.POST,
				"https://freight.example/api/customer/processeditfreelisting.php",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {

						progressDialog.dismiss();
						Log.e("Response", response);

						int value;
						try {
							value = new JSONObject(response).getInt("status");

							if (value == 1) {
								Toast.makeText(activity,
										"Your Query Send Successfully.",
										Toast.LENGTH_LONG).show();
								
								notifyDataSetChanged();
							} else if (value == 0) {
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
					public void onErrorResponse(VolleyError vError) {

						progressDialog.dismiss();
						Toast.makeText(activity,
								"Internal Error Ocured Please try later",
								Toast.LENGTH_LONG).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {

				Map<String, String> params = new HashMap<String, String>();

				params.put("id", listingId);
				params.put("key", "YOUR_API_KEY");

				// the API key is kept out of the log
				Map<String, String> loggedParams = new HashMap<String, String>(params);
				loggedParams.remove("key");
				Log.e("params", "null" + loggedParams.toString());

				return params;
			}
		};
		editQuery.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0f));
		AppController.getInstance().addToRequestQueue(editQuery);
	
	}

	/**
	 * Same flow and params as sendEditQuery, aimed at the own endpoint.
	 */
	private void sendOwnQuery() {
		progressDialog=new ProgressDialog(activity);

		progressDialog.setMessage("please wait..");

		progressDialog.setCancelable(false);

		progressDialog.show();

		StringRequest ownQuery = new StringRequest(
				Method.POST,
				"https://freight.example/api/customer/processeown.php",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {

						progressDialog.dismiss();
						Log.e("Response", response);

						int value;
						try {
							value = new JSONObject(response).getInt("status");

							if (value == 1) {
								Toast.makeText(activity,
										"Your Query Send Successfully.",
										Toast.LENGTH_LONG).show();
							
								notifyDataSetChanged();
							} else if (value == 0) {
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
					public void onErrorResponse(VolleyError vError) {

						progressDialog.dismiss();
						Toast.makeText(activity,
								"Internal Error Ocured Please try later",
								Toast.LENGTH_LONG).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {

				Map<String, String> params = new HashMap<String, String>();

				params.put("id", listingId);
				params.put("key", "YOUR_API_KEY");

				// the API key is kept out of the log
				Map<String, String> loggedParams = new HashMap<String, String>(params);
				loggedParams.remove("key");
				Log.e("params", "null" + loggedParams.toString());

				return params;
			}

		};
		ownQuery.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0f));
		AppController.getInstance().addToRequestQueue(ownQuery);
	}

	/**
	 * Set by the rate button handler just before submitRating; it holds String.valueOf of the
	 * bar's float, so 3.5 stars becomes "3.5".
	 */
	String ratings;

	/**
	 * Posts listingId, customerId and ratings under the names free_listing_id, customer_id and
	 * ratings; the reply and error handling match sendMessage.
	 */
	private void submitRating() {
		progressDialog=new ProgressDialog(activity);

		progressDialog.setMessage("please wait..");

		progressDialog.setCancelable(false);

		progressDialog.show();

		StringRequest rating = new StringRequest(
				Method.POST,
				"https://freight.example/api/customer/updateinsertrating.php",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
					
						progressDialog.dismiss();

						Log.e("rateResponse", response);

						int value;
						try {
							value = new JSONObject(response).getInt("status");

							if (value == 1) {
								Toast.makeText(activity,
										"Your Rating Save Successfully.",
										Toast.LENGTH_LONG).show();
								notifyDataSetChanged();
							} else if (value == 0) {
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
					public void onErrorResponse(VolleyError vError) {

						progressDialog.dismiss();
						Toast.makeText(activity,
								"Internal Error Ocured Please try later",
								Toast.LENGTH_LONG).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {

				Map<String, String> params = new HashMap<String, String>();

				// Key names differ from the plain "id" used by the message, edit and own requests.
				params.put("free_listing_id", listingId);
				params.put("customer_id", customerId);
				params.put("ratings", ratings);
				params.put("key", "YOUR_API_KEY");

				// the API key is kept out of the log
				Map<String, String> loggedParams = new HashMap<String, String>(params);
				loggedParams.remove("key");
				Log.e("params", "null" + loggedParams.toString());

				return params;
			}
		};

		rating.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0f));
		AppController.getInstance().addToRequestQueue(rating);

	}

	/**
	 * Posts listingId and customerId as FreeListingID and userID to the best deals endpoint;
	 * status handling is as in sendMessage.
	 */
	private void loadBestDeals() {
		progressDialog=new ProgressDialog(activity);

		progressDialog.setMessage("please wait..");

		progressDialog.setCancelable(false);

		progressDialog.show();

		StringRequest sendMesg = new StringRequest(
				Method.POST,
				"https://freight.example/api/customer/bestdeals.php",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {

						progressDialog.dismiss();
						Log.e("Response", response);
						
						int value;
						try {
							value = new JSONObject(response).getInt("status");

							if (value == 1) {
								Toast.makeText(activity,
										"Your SMS Send Successfully.",
										Toast.LENGTH_LONG).show();
							
								
								notifyDataSetChanged();
							} else if (value == 0) {
								Log.e("sucess", "0");
								
								Toast.makeText(activity,
										"Please try later",
										Toast.LENGTH_LONG).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
							Log.e("Error.Response", e.toString());
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError vError) {

						progressDialog.dismiss();
						Toast.makeText(activity,
								"Internal Error Ocured Please try later",
								Toast.LENGTH_LONG).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {

				Map<String, String> params = new HashMap<String, String>();

				params.put("FreeListingID", listingId);
				params.put("userID", customerId);
				params.put("key", "YOUR_API_KEY");

				// the API key is kept out of the log
				Map<String, String> loggedParams = new HashMap<String, String>(params);
				loggedParams.remove("key");
				Log.e("params", "null" + loggedParams.toString());

				return params;
			}
		};

		sendMesg.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0f));
		AppController.getInstance().addToRequestQueue(sendMesg);
	}

	@Override
	public int getCount() {

		// One row per record.
		return items.size();
	}

	/**
	 * Returns the position itself, boxed as an Integer; the record for a row is reached through
	 * items.
	 */
	@Override
	public Object getItem(int position) {

		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	/**
	 * Reuses a recycled row through the holder in its tag, or else inflates one and caches its
	 * lookups; then it rebinds every text, the Book Now state and all listeners from
	 * items.get(position).
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ScheduleViewHolder holder;
		// A new row is built only when the ListView has none to recycle; storing the holder as the
		// tag skips the findViewById calls on reuse.
		if (convertView == null) {

			convertView = inflater.inflate(
					R.layout.ocean_shedule_adapter_new, null);

			holder = new ScheduleViewHolder();

			// finding view by ID

			holder.from = (TextView) convertView.findViewById(R.id.From);
			holder.to = (TextView) convertView.findViewById(R.id.tvTo);
			holder.etaOne = (TextView) convertView.findViewById(R.id.ETAOne);

			holder.etaTwo = (TextView) convertView.findViewById(R.id.ETATwo);
			holder.etdOne = (TextView) convertView.findViewById(R.id.ETDOne);
			holder.closing = (TextView) convertView.findViewById(R.id.Closing);
			holder.transitDays = (TextView) convertView
					.findViewById(R.id.TransitDays);
			holder.voyageNo = (TextView) convertView.findViewById(R.id.VoyageNo);

			holder.frequency = (TextView) convertView
					.findViewById(R.id.Frequency);

			holder.vesselType = (TextView) convertView
					.findViewById(R.id.VesselType);
			holder.ship = (TextView) convertView.findViewById(R.id.Ship);

			holder.vessel = (TextView) convertView.findViewById(R.id.Vessel);
			holder.lineService = (TextView) convertView
					.findViewById(R.id.lineService);
			holder.via = (TextView) convertView.findViewById(R.id.Via);
			holder.dwt = (TextView) convertView.findViewById(R.id.DWT);
			holder.enquiryNo = (TextView) convertView.findViewById(R.id.enqNo);
			holder.title = (TextView) convertView.findViewById(R.id.title);

			holder.picture = (NetworkImageView) convertView
					.findViewById(R.id.picture);

			holder.editButton = (Button) convertView.findViewById(R.id.edit);
			holder.ownButton = (Button) convertView.findViewById(R.id.own);
			holder.rateButton = (Button) convertView.findViewById(R.id.rate);
			holder.bestDealButton = (Button) convertView
					.findViewById(R.id.bestdeal);
			holder.smsButton = (Button) convertView.findViewById(R.id.sms);
			holder.bookNowButton = (Button) convertView
					.findViewById(R.id.booknow);

			holder.wishImage = (ImageView) convertView
					.findViewById(R.id.wishimage);

			holder.ratingBar = (RatingBar) convertView
					.findViewById(R.id.rating_bar);
			holder.wishedImage = (ImageView) convertView
					.findViewById(R.id.wishedimage);

			// set the view tag

			convertView.setTag(holder);

		} else

			holder = (ScheduleViewHolder) convertView.getTag();

		// Final, so the listeners created below capture this row's record; since every bind
		// replaces the listeners, a recycled row never acts on the record it showed before.
		final TwentyOneFieldRecord record = items.get(position);

		holder.enquiryNo.setText("Enquiry No. : " + record.getText11());

		holder.from.setText(record.getText1() + " , " + record.getText3());
		holder.to.setText(record.getText2() + " , " + record.getText4());
		holder.etaOne.setText("ETA :" + record.getText6());
		holder.etaTwo.setText("ETA :" + record.getText7());
		holder.etdOne.setText("ETD :" + record.getText8());

		// A text21 of "0" in any case means no request yet and shows a yellow-green BOOK NOW
		// button; any other value shows a gray REQUEST SENT. Both branches set the text and the
		// colour, so a recycled row keeps no old state. text21 must be non-null or this call
		// throws NullPointerException.
		if (record.getText21().equalsIgnoreCase("0")) {
			holder.bookNowButton.setText("BOOK NOW");
			holder.bookNowButton.setBackgroundColor(Color
					.parseColor("#CCD42D"));
		} else {
			holder.bookNowButton.setText("REQUEST SENT");
			holder.bookNowButton.setBackgroundColor(Color.GRAY);
		}

		// An empty text20 shows "NA". The same empty-to-NA rule covers frequency, vessel type,
		// vessel and DWT, and each of those fields must be non-null for length() to work.
		if (record.getText20().length() > 0) {
			holder.closing.setText("Closing date : " + record.getText20());
		} else
			holder.closing.setText("Closing date : NA");

		holder.voyageNo.setText("Voyage No. " + record.getText5());

		if (record.getText9().length() > 0) {
			holder.frequency.setText(record.getText9());
		} else
			holder.frequency.setText("NA");

		holder.ship.setText(record.getText13());

		if (record.getText12().length() > 0) {
			holder.vesselType.setText(record.getText12());
		} else
			holder.vesselType.setText("NA");

		if (record.getText15().length() > 0) {
			holder.vessel.setText(record.getText15());

		} else
			holder.vessel.setText("NA");

		// The "" + concatenation turns the value into a String, so a null text18 renders here as
		// the word null.
		holder.lineService.setText("" + record.getText18());

		holder.via.setText(record.getText19());

		if (record.getText14().length() > 0) {
			holder.dwt.setText(record.getText14());

		} else
			holder.dwt.setText("NA");

		holder.title.setText(record.getText18());

		// Only Book Now and Best Deal stay visible; the four hidden buttons still get listeners
		// below, which run only while a button is shown.
		holder.smsButton.setVisibility(View.GONE);
		holder.editButton.setVisibility(View.GONE);
		holder.ownButton.setVisibility(View.GONE);
		holder.rateButton.setVisibility(View.GONE);
		
		// Opens Book_Ship whether the button reads BOOK NOW or REQUEST SENT.
		holder.bookNowButton.setOnClickListener( new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Book_Ship receives the enquiry id, voyage number and vessel name under these
				// extra keys.
				Intent intent=new Intent(activity, Book_Ship.class);
				intent.putExtra("productId", record.getText11());
				intent.putExtra("voyageNumber", record.getText5());
				intent.putExtra("VesselName", record.getText15());
				
				activity.startActivity(intent);
				
				}
		});

		holder.smsButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// listingId is set before the call because the request's getParams reads the field
				// and takes no argument.
				listingId = record.getText11();
				sendMessage();
			}
		});

		holder.editButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				listingId = record.getText11();
				sendEditQuery();
			}
		});

		holder.ownButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				listingId = record.getText11();
				sendOwnQuery();
			}
		});

		holder.rateButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				listingId = record.getText11();

				// Zero stars gives "0.0", which the check below catches so no request is sent; 4
				// stars gives "4.0", which submitRating posts.
				ratings = String.valueOf(holder.ratingBar.getRating());
				if (ratings.equals("0.0")) {

					Toast.makeText(activity,
							"Please fill the star to rate it .",
							Toast.LENGTH_LONG).show();

				} else

					submitRating();
			}
		});

		holder.bestDealButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				listingId = record.getText11();
				loadBestDeals();

			}
		});

		return convertView;
	}

	/**
	 * Cached child views of one row, kept as the row's tag so a recycled row skips the lookups.
	 */
	class ScheduleViewHolder {

		TextView from;
		TextView to;
		TextView closing;
		TextView transitDays;
		TextView voyageNo;
		TextView etaOne;
		TextView etaTwo;
		TextView etdOne;
		TextView frequency;
		TextView vesselType;
		TextView ship;
		TextView dwt;
		TextView vessel;
		TextView lineService;
		TextView via;
		TextView enquiryNo;
		TextView title;
		ImageView wishImage;
		ImageView wishedImage;
		NetworkImageView picture;
		Button editButton;
		Button ownButton;
		Button rateButton;
		Button bestDealButton;
		Button smsButton;
		Button bookNowButton;
		RatingBar ratingBar;
	}

}
