/*
 * Loads the signed-in customer's quotation records from a web service and lists them. onCreateView
 * attaches an empty list to a QuotationAdapter on the RecyclerView and reads the user id from
 * AppDatabaseHelper. It then calls fetchQuotations, which posts the id with Volley through
 * AppController. A status 1 reply fills that same list, so the adapter shows the new rows without
 * being rebuilt. A network error closes the progress dialog and opens showRetryDialog, whose Ok
 * button runs fetchQuotations again, so the user can retry as many times as they like until they
 * press Cancel.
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
import com.selmevo.adapter.QuotationAdapter;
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

public class BookLoadEnquiryFragment extends Fragment {

   /**
    * Built over the enquiries list object itself, so rows appended by the response listener show
    * through this adapter without replacing it.
    */
   private QuotationAdapter adapter;
    RecyclerView recyclerView;
    /**
     * Created empty in onCreateView and only appended to here; a second successful fetch (for
     * example after Ok in the retry dialog) adds its rows after those already present.
     */
    private List<BookingRecord> enquiries;
    AppDatabaseHelper session;
    /**
     * Points at the dialog of the latest fetch; the Volley callbacks dismiss through this field
     * rather than the local variable.
     */
    ProgressDialog progressDialog;
    /**
     * Must be set before fetchQuotations runs, because the request's parameter override reads it;
     * it is null when the stored user details hold no "id".
     */
    String userId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.bookloadenquiry, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.loadenquiry);
        // The list must exist before the adapter is constructed so that both refer to the same
        // object.
        enquiries = new ArrayList<>();
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new QuotationAdapter(getActivity(),enquiries);
        recyclerView.setAdapter(adapter);

        session= new AppDatabaseHelper(getActivity());
        HashMap<String,String> user=new HashMap<>();
        user=session.getUserDetail();
        userId=user.get("id");

        // Started only after the adapter is attached, so the reply's rows have somewhere to
        // appear.
        fetchQuotations();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        progressDialog.dismiss();
        super.onDestroyView();
    }

    private void fetchQuotations(){

        final ProgressDialog progress = new ProgressDialog(getActivity());
        progressDialog =progress;
        progress.setMessage("please wait..");
        // Not cancelable, so the user cannot close it with Back; only the response or error
        // callback, or leaving the screen, closes it.
        progress.setCancelable(false);
        progress.show();

        String url = "https://service.example/api/customer/customer_quotation_book_good.php";

        // Volley delivers both callbacks on the main thread, which is why they can touch views and
        // the adapter directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                //Disimissing the progress dialog
                progressDialog.dismiss();
                if (getActivity() == null) {
                    return;
                }
                // Dismissing first means a parse failure below still leaves no progress dialog on
                // screen.
                Log.e("Response",response);

                try {
                    //Creating the json object from the response
                    JSONObject jsonResponse = new JSONObject(response);

                    // A missing or non-numeric status throws JSONException and lands in the catch;
                    // any status other than 0 or 1 leaves the list unchanged and shows nothing.
                    int status = jsonResponse.getInt("status");
                    if (status == 1) {
                        JSONArray jsonArray = jsonResponse.getJSONArray("list");
                        Log.e("record", "rec" + jsonArray);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            if (obj.optJSONObject("data1") == null || obj.optJSONObject("data2") == null
                                    || obj.optJSONObject("data3") == null) {
                                continue;
                            }

                            BookingRecord enquiry = new BookingRecord();
                            // optString does not throw on a missing key, so absent text fields
                            // never stop the loop; rows lacking a data object are skipped above.
                            enquiry.setPickupCity(obj.optString("quotation_id"));
                            enquiry.setVehicleColor(obj.optString("enquiry_id"));
                            enquiry.setPassengerCount(obj.optString("customer_id"));
                            enquiry.setFareAmount(obj.optString("date_time"));
                            enquiry.setCurrency(obj.optString("goods_vehicle_available_date"));
                            enquiry.setDistanceKm(obj.optString("vehicle_type"));
                            enquiry.setDurationMinutes(obj.optString("vehicle_weight_in_tons"));
                            enquiry.setDriverPhone(obj.optString("goods_location_from"));
                            enquiry.setDriverId(obj.optString("goods_location_to"));
                            enquiry.setStatus(obj.optString("vehicle_no_of_vehicle"));
                            enquiry.setNotes(obj.optString("material_type"));
                            enquiry.setPickupZone(obj.optString("amount1"));
                            enquiry.setTripType(obj.optString("amount2"));
                            enquiry.setInsurance(obj.optString("amount3"));
                            enquiry.setDiscount(obj.optString("comment1"));
                            enquiry.setTax(obj.optString("comment2"));
                            enquiry.setTotal(obj.optString("comment3"));
                            enquiry.setPaymentStatus(obj.optString("file_attach_invoice1"));
                            enquiry.setRefundStatus(obj.optString("file_attach_invoice2"));
                            enquiry.setPickupDate(obj.optString("file_attach_invoice3"));
                            // Cancel and reply status are always "0" for these rows; they are not
                            // read from the reply.
                            enquiry.setPaymentMode("0");
                            enquiry.setReturnTime("0");
                            enquiry.setRawVehicleJson(obj.getJSONObject("data1"));
                            enquiry.setRawDriverJson(obj.getJSONObject("data2"));
                            enquiry.setRawBookingJson(obj.getJSONObject("data3"));
                            enquiry.setDriverImage(obj.optString("pickup_address"));
                            enquiry.setVehicleNumber(obj.optString("delivery_address"));
                            enquiry.setPassengerEmail(obj.optString("customer1"));
                            enquiry.setPassengerPhone(obj.optString("customer2"));
                            enquiry.setBookingId(obj.optString("customer3"));

                            enquiries.add(enquiry);
                        }
                        // Called once after the loop, so the adapter sees the whole batch at once
                        // rather than per row.
                        adapter.notifyDataSetChanged();
                    }else if(status==0) {
                        Log.e("sucess", "0");
                        // Status 0 only shows a toast; the list keeps whatever it held before.
                        Toast.makeText(getActivity(),"No Enquiry Found",Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    // Parse errors are only logged; the user gets no message in this path.
                    e.printStackTrace();
                    Log.e("Error.Response", e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                if (getActivity() == null) {
                    return;
                }
                // No automatic retry happens (see the retry policy below), so this dialog is the
                // only way to try again.
                showRetryDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                //Adding parameters
                Map<String, String> params = new HashMap<>();

                // Sent even when userId is null.
                params.put("userid", userId);
                params.put("key", "API_KEY_PLACEHOLDER");

                // Log the parameters without the API key
                Map<String, String> loggedParams = new HashMap<>(params);
                loggedParams.remove("key");
                Log.e("params", "null" + loggedParams.toString());

                return params;
            }

        };

        // A 12500 ms timeout with 0 retries and backoff 0: a request still unanswered after 12.5 s
        // goes straight to the error listener.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                12500,
                0,
                0f));
        //Adding request to the queue
        AppController.getInstance().addToRequestQueue(stringRequest);


    }

    /**
     * Ok starts a completely new fetchQuotations, with its own progress dialog; Cancel only closes
     * this dialog and leaves the list as it is.
     */
    protected void showRetryDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setMessage("It's taking Longer than usuall.Do You want to wait?").setCancelable(false);

        // On pressing Ok, retry the request
        alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // A successful retry appends to the rows already in the list.
                fetchQuotations();
            }
        });
        // on pressing cancel button
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {dialog.dismiss(); }
        });

        // Showing Alert Message
        AlertDialog alert = alertDialog.create();
        // The title is set on the built dialog, just before it is shown.
        alert.setTitle("Please Note !");
        alert.show();

    }

}
