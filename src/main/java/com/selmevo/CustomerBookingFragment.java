/*
 * Fetches the signed-in customer's booked loads from the server and shows them as a list.
 * onCreateView reads the user id from the profile that AppDatabaseHelper stores, then
 * loadBookedLoads posts that id, keeping a progress dialog on screen until Volley answers. On
 * status 1, each element of "list" becomes a BookingRecord appended to the shared bookings list,
 * and only then does the RecyclerView get its layout manager and the adapter. On a network error,
 * showSlowResponseDialog lets the user send the same request again.
 */
package com.selmevo;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.selmevo.adapter.VehicleEnquiryAdapter;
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

public class CustomerBookingFragment extends Fragment {

    RecyclerView recyclerView;
    /**
     * Backing list that bookingAdapter also holds. It is only appended to, and onCreateView starts
     * a new one for each view.
     */
    private List<BookingRecord> bookings;
    private VehicleEnquiryAdapter bookingAdapter;
    AppDatabaseHelper session;
    /**
     * The profile's "id" value. It is sent as userid and compared with each row's enq_owner_id.
     */
    String userId;
    /**
     * Kept in a field so the response and error callbacks can dismiss the dialog. Each
     * loadBookedLoads call replaces it with a new one.
     */
    ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.bookloadenquiry, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.loadenquiry);
        bookings = new ArrayList<>();
        // The adapter is bound to the bookings list now. Rows added later appear once notifyDataSetChanged() is
        // called after parsing.
        bookingAdapter = new VehicleEnquiryAdapter(getActivity(),bookings);
        session = new AppDatabaseHelper(getActivity());
        HashMap<String, String> profile = new HashMap<>();
        profile =  session.getUserDetail();
        // userId is read once here, and both getParams and the owner check in the response use it.
        userId = profile.get("id");
        // The request starts before the view is returned, so the list stays empty until the
        // response arrives.
        loadBookedLoads();
        return rootView;
    }


    /**
     * Sends one POST and returns at once; Volley delivers the result to the callbacks on the main
     * thread. Each call shows a new progress dialog that the user cannot cancel, and only the
     * response or error callback dismisses it.
     */
    private void loadBookedLoads() {

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("please wait..");
        progressDialog.setCancelable(false);
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://freightportal.example/api/customer/customer-order-book-load.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissed before parsing, so a JSONException below cannot leave the
                        // screen blocked.
                        progressDialog.dismiss();
                        Log.e("Response", response);
                        // Parsing json object response
                        // response will be a json object
                        try {
                            //Creating a json object from the response
                            JSONObject obj = new JSONObject(response);
                            // getInt throws if status is missing or not numeric. The catch below
                            // then only logs, and nothing is shown.
                            int responseCode = obj.getInt("status");
                            // Status 1 means rows follow and status 0 shows a toast. Any other
                            // value only gets logged.
                            if (responseCode == 1) {
                                JSONArray vehicle_list = obj.getJSONArray("list");
                                Log.e("record", "rec" + vehicle_list);

                                // Every field uses optString, so a missing field becomes an empty
                                // string and the row is still parsed.
                                for (int i = 0; i < vehicle_list.length(); i++) {
                                    JSONObject item = vehicle_list.getJSONObject(i);
                                    BookingRecord booking = new BookingRecord();
                                    // Each key goes into the setter named on its line, not one
                                    // with a matching name. For example, order_no is stored
                                    // through setDropLatitude and amount through setDropLongitude,
                                    // so anything reading a BookingRecord must follow the same
                                    // pairing.
                                    booking.setDropLatitude(item.optString("order_no"));
                                    booking.setDriverPhone(item.optString("goods_location_from"));
                                    booking.setDriverId(item.optString("goods_location_to"));
                                    booking.setDropLongitude(item.optString("amount"));
                                    booking.setPickupLongitude(item.optString("status"));
                                    booking.setDurationMinutes(item.optString("goods_weight_in_tons"));
                                    // enquiry_id is stored twice, here and again through
                                    // setPickupCity.
                                    booking.setVehicleColor(item.optString("enquiry_id"));
                                    booking.setPassengerCount(item.optString("enq_owner_id"));
                                    booking.setFareAmount(item.optString("date_time"));
                                    booking.setCurrency(item.optString("goods_vehicle_available_date"));
                                    booking.setDistanceKm(item.optString("vehicle_type"));
                                    booking.setPickupCity(item.optString("enquiry_id"));
                                    booking.setPaymentMode(item.optString("cancel_status"));
                                    booking.setStatus(item.optString("goods_no_of_vehicle"));
                                    booking.setNotes(item.optString("material_type"));
                                    booking.setReturnTime(item.optString("reply_status"));
                                    booking.setReturnDate(item.optString("file"));
                                    booking.setDriverRating(item.optString("start_status"));
                                    booking.setDropAddress(item.optString("complete_status"));
                                    booking.setPassengerEmail(item.optString("payment_customer_id"));
                                    // req_flag and pay_done are kept as local strings and turned
                                    // into booleans below instead of being stored as text.
                                    String request = item.optString("req_flag");
                                    booking.setPickupAddress(item.optString("pickup_address"));
                                    booking.setVehicleNumber(item.optString("delivery_address"));
                                    String pay = item.optString("pay_done");
                                    booking.setCustomerName(item.optString("freight"));
                                    booking.setCustomerPhone(item.optString("total_freight"));
                                    booking.setCustomerEmail(item.optString("balance"));
                                    // The balance value is set twice, both times as the balance.
                                    booking.setCustomerEmail(item.optString("balance"));
                                    booking.setPickupLatitude(item.optString("truck_no"));
                                    booking.setDropZone(item.optString("rating_comment"));

                                    // Flags compare against "1" ignoring case. Any other value,
                                    // including the empty string from a missing key, gives false:
                                    // pay_done "1" marks the row paid, while "0" or an absent key
                                    // marks it unpaid.
                                    if (pay.equalsIgnoreCase("1"))
                                        booking.setPaid(true);
                                    else booking.setPaid(false);

                                    if (item.optString("receipt_status").equalsIgnoreCase("1"))
                                        booking.setConfirmed(true);
                                    else booking.setConfirmed(false);

                                    if (request.equalsIgnoreCase("1"))
                                        booking.setCancelled(true);
                                    else booking.setCancelled(false);

                                    // Marks rows owned by the signed-in user. For example, userId
                                    // "42" and enq_owner_id "42" give true, and any other owner id
                                    // gives false.
                                    if (userId.equalsIgnoreCase(item.optString("enq_owner_id")))
                                        booking.setActive(true);
                                    else booking.setActive(false);

                                    bookings.add(booking);
                                }
                                // The recycler is configured only after a successful parse, so
                                // before that, and after a status-0 reply, it has no layout
                                // manager or adapter.
                                recyclerView.setHasFixedSize(true);
                                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                                recyclerView.setAdapter(bookingAdapter);
                                // Called once after all rows are appended, so the adapter redraws
                                // the whole list in one pass.
                                bookingAdapter.notifyDataSetChanged();
                            } else if (responseCode == 0) {
                                Log.e("sucess", "0");
                                Toast.makeText(getActivity(), "No Enquiry Found", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e("Error.Response", e.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        // Any Volley error, including the 12.5 s timeout, leads to the
                        // wait-or-cancel prompt rather than an error message.
                        showSlowResponseDialog();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters
                Map<String, String> params = new HashMap<>();
                params.put("userid", userId);
                params.put("key", "API_KEY_PLACEHOLDER");
                // the api key is left out of the log
                Map<String, String> loggedParams = new HashMap<>(params);
                loggedParams.remove("key");
                Log.e("params", "null" + loggedParams.toString());
                return params;
            }

        };

        // Timeout of 12500 ms, zero retries and a backoff multiplier of 0: a slow server fails
        // after one attempt, and retrying is left to the prompt.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0f));
        // The shared queue from AppController sends the request; the callbacks above run when it
        // completes.
        AppController.getInstance().addToRequestQueue(stringRequest);


    }

    /**
     * Ok calls loadBookedLoads again, which shows a new progress dialog and sends a fresh request.
     * Cancel only closes the prompt and leaves the list as it is. Because the prompt cannot be
     * cancelled, one of the two buttons has to be pressed.
     */
    protected void showSlowResponseDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setMessage("It's taking Longer than usuall.Do You want to wait?")
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadBookedLoads();
                    }
                });

        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // create an alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setTitle("Please Note !");
        alertDialog.show();
    }

}
