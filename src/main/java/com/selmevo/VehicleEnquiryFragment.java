/*
 * Lists vehicle booking enquiries a page at a time. A switch chooses between all enquiries and
 * only those posted by the signed-in customer, and the vehicle-type and city fields filter the
 * list. onCreateView reads the customer id and starts fetchCustomerEnquiries for page 1 and
 * fetchVehicles together. It then hooks listeners onto static views held by Enquiry: the pager,
 * the switch and the two search fields. Each successful page reply is appended to allEnquiries,
 * and rows whose customer_id matches are also added to customerEnquiries; a new EnquiryAdapter3 is
 * then built over whichever list the switch selects. Scrolling onto the last row requests the next
 * page until a status 0 reply sets noMorePages. The adapter, both lists and customerId are static,
 * so removeEnquiry can work on them without an instance.
 */
package com.selmevo;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.selmevo.adapter.EnquiryAdapter3;
import com.selmevo.adapter.FilterAdapter;
import com.selmevo.model.AppDatabaseHelper;
import com.selmevo.model.BookingRecord;
import com.selmevo.model.ListItem;
import com.selmevo.model.MultiSelectDialog;
import com.selmevo.model.SelectableItem;
import com.loaddial.selmevo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VehicleEnquiryFragment extends Fragment {

    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    /**
     * Replaced whenever the switch changes or a page reply arrives, and null until then; the text
     * watchers' catch blocks absorb a filter call made while it is null.
     */
    public static EnquiryAdapter3 vehicleAdapter;
    /**
     * Receives every parsed row. customerEnquiries holds the same BookingRecord objects for rows
     * that match customerId.
     */
    public static List<BookingRecord> allEnquiries;
    public static List<BookingRecord> customerEnquiries;
    /**
     * Compared against each row's customer_id and sent as a request parameter.
     */
    public static String customerId;
    AppDatabaseHelper session;
    TextView noDataText;
    ProgressDialog progressDialog;
    /**
     * Kept apart from progressDialog because fetchVehicles and fetchCustomerEnquiries run at the
     * same time on start-up, and a shared field would let one reply close the other request's
     * dialog.
     */
    ProgressDialog enquiryProgressDialog;
    /**
     * Filled by fetchVehicles with one unselected entry per vehicle type, and shared by the
     * multi-select dialog and its FilterAdapter.
     */
    ArrayList<SelectableItem> vehicleSelections;
    MultiSelectDialog vehicleSelectDialog;
    FilterAdapter vehicleSelectAdapter;
    /**
     * Set to the index of the last row each time a next page is requested.
     */
    int lastPosition = 0;
    /**
     * Starts at 1 and is raised by one before each next-page request; once noMorePages is set it
     * is held at 2.
     */
    int pageNumber = 1;
    /**
     * Set only by a status 0 enquiry reply and never cleared here, so after it is set, reaching
     * the last row fetches nothing more.
     */
    boolean noMorePages;
    ViewPager.OnPageChangeListener pageChangeListener;
    TextWatcher vehicleTextWatcher;
    TextWatcher cityTextWatcher;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.vehicleenquiry, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.loadenquiry);
        recyclerView.setNestedScrollingEnabled(false);
        noDataText = (TextView) rootView.findViewById(R.id.noData);
        // Recreated on every onCreateView, which discards the rows of any earlier view of this
        // fragment held in the static fields.
        allEnquiries = new ArrayList<>();
        customerEnquiries = new ArrayList<>();
        vehicleSelections = new ArrayList<>();
        layoutManager = new LinearLayoutManager(getActivity());

        session = new AppDatabaseHelper(getActivity());
        HashMap<String, String> user = new HashMap<>();
        user = session.getUserDetail();
        customerId = user.get("id");
        // Both requests are in flight at once, each with its own progress dialog.
        fetchCustomerEnquiries(pageNumber);
        fetchVehicles();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // The page check runs on every scroll-state change. It fires when the layout
                // manager's last completely visible position equals one less than the adapter's
                // item count: with 10 items, it must be 9.
                if (layoutManager.findLastCompletelyVisibleItemPosition() == vehicleAdapter.getItemCount() - 1) {

                    if (noMorePages) {
                        // Once the server has reported no more data, reaching the end makes no
                        // request.
                        pageNumber = 2;
                    } else {
                        //Fetch the next page
                        pageNumber++;
                        lastPosition = vehicleAdapter.getItemCount() - 1;
                        // Example: after page 1 has loaded, pageNumber becomes 2 and
                        // fetchCustomerEnquiries(2) is called; the reply's rows are appended to
                        // the lists already held.
                        fetchCustomerEnquiries(pageNumber);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }
        });

        if (!(getActivity() instanceof Enquiry)) return rootView;
        // Show the description dialog when this fragment's tab (page 1) is selected
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int state) {
                // Only selecting page 1 opens the dialog, and a new dialog is created
                // each time that page is selected; every other callback does nothing.
                if (state == 1) {
                    showDescriptionDialog();
                }
            }
        };
        Enquiry.viewPager.addOnPageChangeListener(pageChangeListener);

        vehicleSelectDialog = new MultiSelectDialog();
        // Toggling does not refetch: it builds a new adapter over the list already loaded, so the
        // view switches instantly between the customer's rows and all rows.
        Enquiry.selfSwitchVehicle.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(layoutManager);
                vehicleAdapter = new EnquiryAdapter3(getActivity(), customerEnquiries);
                recyclerView.setAdapter(vehicleAdapter);
                vehicleAdapter.notifyDataSetChanged();
            } else {
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(layoutManager);
                vehicleAdapter = new EnquiryAdapter3(getActivity(), allEnquiries);
                recyclerView.setAdapter(vehicleAdapter);
                vehicleAdapter.notifyDataSetChanged();
            }
        });

        // Opens the multi-select dialog over vehicleSelections; vehicleSelectAdapter is still null
        // until fetchVehicles has succeeded.
        Enquiry.searchButtonVehicle.setOnClickListener((view) -> vehicleSelectDialog.show2(getActivity(), vehicleSelectAdapter, vehicleSelections, Enquiry.searchButtonVehicle, "Select Vehicle"));

        vehicleTextWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Lower-cased with the device locale before filtering, so matching depends on
                    // how the adapter compares against that text.
                    String text = Enquiry.searchButtonVehicle.getText().toString().toLowerCase(Locale.getDefault());
                    vehicleAdapter.filterByMaterial(text, noDataText);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        };
        Enquiry.searchButtonVehicle.addTextChangedListener(vehicleTextWatcher);
        cityTextWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    String text = Enquiry.searchCityVehicle.getText().toString().toLowerCase(Locale.getDefault());
                    // Same pattern as the vehicle field, but filtering by city through the current
                    // adapter.
                    vehicleAdapter.filterByRoute(text, noDataText);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        };
        Enquiry.searchCityVehicle.addTextChangedListener(cityTextWatcher);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (pageChangeListener != null) {
            Enquiry.viewPager.removeOnPageChangeListener(pageChangeListener);
            Enquiry.searchButtonVehicle.removeTextChangedListener(vehicleTextWatcher);
            Enquiry.searchCityVehicle.removeTextChangedListener(cityTextWatcher);
            pageChangeListener = null;
        }
    }

    /**
     * Builds a cancelable, untitled dialog from dialog_description that fills the screen width and
     * has a transparent window background, then fills in the instruction text and wires the close
     * icon.
     */
    private void showDescriptionDialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_description);
        ImageView close = (ImageView) dialog.findViewById(R.id.close);
        TextView desc = (TextView) dialog.findViewById(R.id.desc);
        //Resize dialog
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copying the current attributes first keeps every setting not overridden below.
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The text is set after show(); this works because setContentView already created the
        // views.
        dialog.show();
        // The HTML is rendered by Html.fromHtml, so the Hindi and English paragraphs keep their
        // bold text and font sizes.
        desc.setText(Html.fromHtml("<p><span style=\"font-size: 14pt;\"><strong>For Drivers</strong></span></p>" +
                "\n<p><span style=\"font-weight: 400; font-size: 12pt;\">(ड्राइवरों / ट्रक मालिकों / ट्रांसपोर्टरों के लिए)</span></p>" +
                "\n<p><span style=\"font-weight: 400; font-size: 12pt;\">यदि आप यहाँ माल मालिकों द्वारा दी गई पूछताछ सर्विस कर सकते हैं तो कृपया बोली (Quote) बटन दबाएँ और अपने फ्रेट / टन (बेल) बोली दर्ज कीजिए।</span></p>" +
                "\n<p>&nbsp;</p>" +
                "\n<p><span style=\"font-weight: 400; font-size: 10pt;\">Press quote button and submit your Freight/Ton(Bale) if you can service the enquiry listed here by goods owners.</span></p>"));

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                d.dismiss();
            }
        });


    }

    /**
     * Posts a request that carries only the key. A status 1 reply adds one unselected
     * SelectableItem per vehicle type and then builds the FilterAdapter used by the vehicle search
     * dialog.
     */
    private void fetchVehicles() {
        final ProgressDialog progress = new ProgressDialog(getActivity());
        progressDialog = progress;
        progress.setMessage("please wait..");
        progress.setCancelable(false);
        progress.show();

        String url = "https://service.example/api/book/vehiclelist.php";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Response", "null" + response);
                //Disimissing the progress dialog
                progressDialog.dismiss();
                try {
                    //Creating the json object from the response
                    JSONObject jsonResponse = new JSONObject(response);

                    int status = jsonResponse.getInt("status");
                    if (status == 1) {
                        JSONArray jsonArray = jsonResponse.getJSONArray("vehicle-list");
                        Log.e("record", "rec" + jsonArray);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            ListItem vehicle = new ListItem();
                            // getString throws on a missing id or vehicle_type, ending the loop;
                            // types added before that row stay in vehicleSelections, but the
                            // adapter below is not built.
                            vehicle.setId(obj.getString("id"));
                            vehicle.setVehicleType(obj.getString("vehicle_type"));
                            // Only the type name reaches the selection list, so two rows with the
                            // same type give two identical entries.
                            vehicleSelections.add(new SelectableItem(obj.getString("vehicle_type"), false));
                        }

                        // Built only after the loop, so the search dialog gets a null adapter
                        // until this point has been reached.
                        vehicleSelectAdapter = new FilterAdapter(getActivity(), vehicleSelections);
                        vehicleSelectAdapter.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //Dismissing the progress dialog
                progressDialog.dismiss();

                // Unlike the enquiry request, a failure here is only logged and offers no retry.
                Log.e("Error.Response", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                //Adding parameters
                Map<String, String> params = new HashMap<>();

                params.put("key", "API_KEY_PLACEHOLDER");

                return params;
            }

        };

        // 12.5 s timeout, no automatic retries, no backoff.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                12500,
                0,
                0f));
        //Adding request to the queue
        AppController.getInstance().addToRequestQueue(stringRequest);

    }

    /**
     * Removes by index from the list shown, and its filter snapshot; in own mode the same record is
     * also taken out of allEnquiries. An index outside the list throws IndexOutOfBoundsException.
     */
    public static void removeEnquiry(int position) {
        allEnquiries.remove(vehicleAdapter.remove(position));
        Log.e("position", position + "position");
    }

    private void fetchCustomerEnquiries(int pageNumber) {
        final ProgressDialog progress = new ProgressDialog(getActivity());
        enquiryProgressDialog = progress;
        progress.setMessage("please wait..");
        progress.setCancelable(false);
        progress.show();
        // Each call shows its own non-cancelable progress dialog, stored in enquiryProgressDialog.
        String url = "https://service.example/api/book/customer_book_vehicle_list.php";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                //Dismissing the progress dialog
                enquiryProgressDialog.dismiss();
                Log.e("Response", response);

                try {
                    //Creating the json object from the response
                    JSONObject jsonResponse = new JSONObject(response);

                    int status = jsonResponse.getInt("status");
                    if (status == 1) {
                        JSONArray jsonArray = jsonResponse.getJSONArray("customer-book-vehicle-list");
                        Log.e("record", "rec" + jsonArray);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            BookingRecord enquiry = new BookingRecord();
                            // getString throws on any missing key; rows added before that one
                            // remain, and the adapter is not rebuilt for this reply.
                            enquiry.setPickupCity(obj.getString("id"));
                            enquiry.setPassengerCount(obj.getString("customer_id"));
                            enquiry.setFareAmount(obj.getString("date_time"));
                            enquiry.setCurrency(obj.getString("vehicle_requirement_date"));
                            enquiry.setDistanceKm(obj.getString("vehicle_type"));
                            enquiry.setDurationMinutes(obj.getString("vehicle_weight_in_tons"));
                            enquiry.setDriverPhone(obj.getString("vehicle_location_from"));
                            enquiry.setDriverId(obj.getString("vehicle_location_to"));
                            enquiry.setPaymentMode(obj.getString("cancel_status"));
                            enquiry.setStatus(obj.getString("vehicle_no_of_vehicle"));
                            enquiry.setNotes(obj.getString("material_type"));
                            enquiry.setReturnTime(obj.getString("reply_status"));
                            enquiry.setPdf(obj.getString("pdf"));
                            enquiry.setPickupTime(obj.getString("amount"));
                            enquiry.setDropZone(obj.getString("comment"));
                            enquiry.setDropCity(obj.getString("posted_date"));

                            // get returns the raw JSON value, so this matches only when
                            // customer_id arrives as a string equal to customerId; a numeric value
                            // never equals the String.
                            if (obj.get("customer_id").equals(customerId)) {
                                customerEnquiries.add(enquiry);
                            }
                            // Every row lands in allEnquiries, whether or not it also went into
                            // customerEnquiries.
                            allEnquiries.add(enquiry);
                        }

                        // The list is chosen from Enquiry.selfSwitchVehicle at the moment the reply
                        // arrives; a new adapter is built on every page, over the list that has
                        // grown by the new rows.
                        if (getActivity() instanceof Enquiry && Enquiry.selfSwitchVehicle.isChecked()) {
                            vehicleAdapter = new EnquiryAdapter3(getActivity(), customerEnquiries);
                            recyclerView.setHasFixedSize(true);
                            recyclerView.setLayoutManager(layoutManager);
                            recyclerView.setAdapter(vehicleAdapter);
                        } else {
                            vehicleAdapter = new EnquiryAdapter3(getActivity(), allEnquiries);
                            recyclerView.setHasFixedSize(true);
                            recyclerView.setLayoutManager(layoutManager);
                            recyclerView.setAdapter(vehicleAdapter);
                        }
                        layoutManager.scrollToPosition(lastPosition);

                        vehicleAdapter.notifyDataSetChanged();
                    } else if (status == 0) {
                        Log.e("sucess", "0");
                        // no more data
                        noMorePages = true;
                        VehicleEnquiryFragment.this.pageNumber = 2;
                        //Disimissing the progress dialog
                        enquiryProgressDialog.dismiss();
                        // Shown only when no enquiry has been loaded at all.
                        if (allEnquiries.isEmpty()) {
                            Toast.makeText(getActivity(), "No Enquiry Found", Toast.LENGTH_LONG).show();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //Dismissing the progress dialog
                enquiryProgressDialog.dismiss();
                // The retry dialog refetches using the field pageNumber, not this request's
                // argument.
                showRetryDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                //Adding parameters
                Map<String, String> params = new HashMap<>();

                params.put("customer_id", customerId);
                params.put("key", "API_KEY_PLACEHOLDER");
                // Example: the scroll listener's second request sends page_id "2".
                params.put("page_id", String.valueOf(pageNumber));
                // Log the parameters without the API key
                Map<String, String> loggedParams = new HashMap<>(params);
                loggedParams.remove("key");
                Log.e("veparams", "null" + loggedParams.toString());

                return params;
            }

        };

        // 25 s timeout, twice that of the vehicle list, with no automatic retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                25000,
                0,
                0f));
        //Adding request to the queue
        AppController.getInstance().addToRequestQueue(stringRequest);

    }


    /**
     * Ok calls fetchCustomerEnquiries with the current field pageNumber. Because the field is
     * raised before each next-page request, a failed page 3 is asked for again as page 3, and a
     * failed first load as page 1.
     */
    protected void showRetryDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setMessage("It's taking Longer than usuall.Do You want to wait?").setCancelable(false);

        // On pressing Ok, retry the request
        alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // The reply to a successful retry is appended, just as a normal page reply is.
                fetchCustomerEnquiries(pageNumber);
            }
        });
        // on pressing cancel button
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (pageNumber > 1) pageNumber--;
                dialog.dismiss();
            }
        });

        // Showing Alert Message
        AlertDialog alert = alertDialog.create();
        alert.setTitle("Please Note !");
        alert.show();

    }

}
