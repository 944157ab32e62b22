/*
 * Lists goods-booking enquiries page by page and, when hosted in the Enquiry activity, lets the
 * user narrow them. onCreateView resets the paging state, reads the customer id, fetches the
 * vehicle types for the vehicle picker, and requests page 1. Each successful page is appended to
 * the static allEnquiries list, and rows whose customer_id matches the user also go to
 * goodsEnquiries; the adapter is then rebuilt over one of the two. Reaching the last row while
 * scrolling requests the next page until the server answers status 0. Inside Enquiry, the shared
 * pager, switch and search fields drive this list, and onDestroyView removes the listeners it
 * added.
 */
package com.selmevo;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.selmevo.adapter.EnquiryAdapter2;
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

public class LoadEnquiryListFragment extends Fragment {
    /**
     * One unselected SelectableItem per vehicle type from loadVehicleList. vehicleListAdapter
     * shares the list, and it is passed to the picker dialog.
     */
    ArrayList<SelectableItem> vehicleOptions;
    RecyclerView recyclerView;
    TextView noDataView;
    String customerId;
    FilterAdapter vehicleListAdapter;
    LinearLayoutManager layoutManager;
    AppDatabaseHelper session;
    /**
     * Set once a page comes back with status 0. From then on, reaching the end of the list sends
     * no more requests.
     */
    boolean hasNoMoreData;
    /**
     * Static so that removeEnquiry can reach them. onCreateView replaces both with new lists, so
     * rows from an earlier view are dropped.
     */
    public static List<BookingRecord> allEnquiries;
    public static List<BookingRecord> goodsEnquiries;
    /**
     * Replaced after every page and every switch toggle. removeEnquiry and the text watchers act
     * on whichever adapter is current.
     */
    private static EnquiryAdapter2 enquiryAdapter;
    MultiSelectDialog vehicleSelector;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private TextWatcher materialWatcher, cityWatcher;
    /**
     * pageNumber is the page the next request asks for, starting at 1. lastItemIndex is the row to
     * scroll back to after a page is shown.
     */
    int lastItemIndex = 0, pageNumber = 1;


    /**
     * Fetches the vehicle types once per view. On status 1 it appends each vehicle_type to
     * vehicleOptions and builds vehicleListAdapter over them. Any other status or a parse failure
     * leaves the adapter unbuilt. Network errors are only logged, with no retry prompt.
     */
    private void loadVehicleList() {

        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("please wait..");
        progressDialog.setCancelable(false);
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://freightportal.example/api/book/vehiclelist.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Response", "null" + response);
                        progressDialog.dismiss();
                        // Parsing json object response
                        // response will be a json object
                        try {
                            //Creating a json object from the response
                            JSONObject obj = new JSONObject(response);
                            if (obj.getInt("status") == 1) {
                                JSONArray vehicle_list = obj.getJSONArray("vehicle-list");
                                Log.e("record", "rec" + vehicle_list);

                                for (int i = 0; i < vehicle_list.length(); i++) {
                                    JSONObject item = vehicle_list.getJSONObject(i);
                                    ListItem data = new ListItem();
                                    data.setId(item.getString("id"));
                                    data.setVehicleType(item.getString("vehicle_type"));
                                    // Every vehicle type starts unselected in the picker.
                                    vehicleOptions.add(new SelectableItem(item.getString("vehicle_type"), false));
                                }
                                vehicleListAdapter = new FilterAdapter(getActivity(), vehicleOptions);
                                vehicleListAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Log.e("Error.Response", error.toString());
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters
                Map<String, String> params = new HashMap<>();
                params.put("key", "API_KEY_PLACEHOLDER");
                return params;
            }

        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0f));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }


    /**
     * Shows an explanation of the listing in a full-width dialog with a transparent background.
     * Selecting pager page 0 opens it, and both the close icon and a cancel dismiss it.
     */
    private void showDescriptionDialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_description);
        ImageView cross = (ImageView) dialog.findViewById(R.id.close);
        TextView desc = (TextView) dialog.findViewById(R.id.desc);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // The current window attributes are copied first, so only height, width and gravity differ
        // from the dialog's defaults.
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();
        // The text is set from an HTML string through Html.fromHtml after show(), so the dialog
        // sizes to the wrapped content.
        desc.setText(Html.fromHtml("<p><span style=\"font-size: 14pt;\"><strong>For " +
                "Goods Owners</strong></span></p>\n<p><span style=\"font-weight: 400; " +
                "font-size: 12pt;\">(माल मालिकों / बुकिंग एजेंट / ट्रांसपोर्टर / " +
                "घरेलू स्थानांतरण के लिए)</span></p>\n<p><span style=\"font-weight: " +
                "400; font-size: 10pt;\">The enquiries listed here are from " +
                "drivers / truck owners who are available for routes mentioned " +
                "and also have indicated freight/ton. You can book these trucks " +
                "simply by submitting your freight/ton bid and driver " +
                "/ truck owner may accept it, pay small security deposit in escrow " +
                "to confirm his booking and reach your place faster.</span></p>"));
        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Fetches one page of enquiries for pageId. Rows are appended after earlier pages rather than
     * replacing them, so each page should be requested only once per view.
     */
    private void loadEnquiries(final int pageId) {

        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("please wait..");
        progressDialog.setCancelable(false);
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://freightportal.example/api/book/customer_book_goods_list.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        Log.e("Response", response);
                        // The reply can arrive after the fragment is detached. getActivity() is
                        // then null, and the method stops before touching any view.
                        if (getActivity() == null) return;
                        // Parsing json object response
                        // response will be a json object
                        try {
                            //Creating a json object from the response
                            JSONObject obj = new JSONObject(response);
                            int responseCode = obj.getInt("status");
                            if (responseCode == 1) {
                                JSONArray vehicle_list = obj.getJSONArray("customer-book-goods-list");
                                Log.e("record", "rec" + vehicle_list);

                                // getString throws on any missing key. The JSONException ends the
                                // loop, rows added before it stay in the lists, and the recycler
                                // is not rebuilt for that page.
                                for (int i = 0; i < vehicle_list.length(); i++) {
                                    JSONObject item = vehicle_list.getJSONObject(i);
                                    BookingRecord data = new BookingRecord();
                                    // id is stored twice, here and again through setPickupCity.
                                    data.setVehicleColor(item.getString("id"));
                                    data.setPickupCity(item.getString("id"));
                                    data.setPassengerCount(item.getString("customer_id"));
                                    data.setDistanceKm(item.getString("vehicle_type"));
                                    data.setFareAmount(item.getString("date_time"));
                                    data.setCurrency(item.getString("goods_vehicle_available_date"));
                                    data.setNotes(item.getString("material_type"));
                                    data.setDurationMinutes(item.getString("goods_weight_in_tons"));
                                    data.setDriverPhone(item.getString("goods_location_from"));
                                    data.setDriverId(item.getString("goods_location_to"));
                                    data.setPaymentMode(item.getString("cancel_status"));
                                    data.setStatus(item.getString("no_of_vehicle"));
                                    data.setReturnTime(item.getString("reply_status"));
                                    data.setCustomerName(item.getString("freight"));
                                    allEnquiries.add(data);

                                    // get returns the raw JSON value, so the row counts as the
                                    // user's own only when customer_id is a string equal to
                                    // customerId. A numeric value never equals the String.
                                    if (item.get("customer_id").equals(customerId)) {
                                        goodsEnquiries.add(data);
                                    }

                                }
                                // A new adapter is created after every page, over the list the
                                // "self" switch selects. The text filters in use are applied to it
                                // again, and the list stays at the row that asked for this page.
                                boolean inEnquiry = getActivity() instanceof Enquiry;
                                recyclerView.setHasFixedSize(true);
                                recyclerView.setLayoutManager(layoutManager);
                                // With the switch on, only the user's own rows loaded so far are
                                // shown; with it off, every row loaded so far is shown.
                                enquiryAdapter = new EnquiryAdapter2(getActivity(), inEnquiry && Enquiry.selfSwitch.isChecked() ? goodsEnquiries : allEnquiries);
                                recyclerView.setAdapter(enquiryAdapter);
                                // The field lengths are checked first, so an empty filter is never
                                // applied to the new adapter.
                                if (inEnquiry && Enquiry.searchButton.length() > 0) enquiryAdapter.filterByMaterial(Enquiry.searchButton.getText().toString(), noDataView);
                                if (inEnquiry && Enquiry.searchCity.length() > 0) enquiryAdapter.filterByLocation(Enquiry.searchCity.getText().toString(), noDataView);
                                enquiryAdapter.notifyDataSetChanged();
                                // lastItemIndex is the row that was last when the scroll listener
                                // fired, for example 19 after a 20-row first page. It is still 0
                                // for page 1.
                                layoutManager.scrollToPosition(lastItemIndex);
                            } else if (responseCode == 0) {
                                Log.e("sucess", "0");
                                // Status 0 ends paging: hasNoMoreData stops further requests, and
                                // pageNumber is held at 2.
                                hasNoMoreData = true;
                                progressDialog.dismiss();
                                pageNumber = 2;
                                Toast.makeText(LoadEnquiryListFragment.this.getActivity(), "No Enquiry Found", Toast.LENGTH_LONG).show();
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
                        // No prompt is built once the fragment is detached, since getActivity()
                        // would be null.
                        if (getActivity() == null) return;
                        showSlowResponseDialog();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters
                Map<String, String> params = new HashMap<>();
                params.put("customer_id", customerId);
                params.put("key", "API_KEY_PLACEHOLDER");
                // page_id is sent as a decimal string, for example "3" for the third page.
                params.put("page_id", String.valueOf(pageId));
                // the api key is left out of the log
                Map<String, String> loggedParams = new HashMap<>(params);
                loggedParams.remove("key");
                Log.e("params", "null" + loggedParams.toString());
                return params;
            }

        };

        // Timeout of 12500 ms, no retries and a backoff multiplier of 0. A timeout goes straight
        // to the wait-or-cancel prompt.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0f));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.book_load_enq_list, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.loadenquiry);
        recyclerView.setNestedScrollingEnabled(false);
        noDataView = (TextView) rootView.findViewById(R.id.noData);
        layoutManager = new LinearLayoutManager(getActivity());
        // Paging state and both lists are reset here, so each new view starts from page 1 with
        // empty lists.
        allEnquiries = new ArrayList<>();
        goodsEnquiries = new ArrayList<>();
        pageNumber = 1;
        lastItemIndex = 0;
        hasNoMoreData = false;
        vehicleOptions = new ArrayList<>();
        session = new AppDatabaseHelper(getActivity());
        HashMap<String, String> profile = new HashMap<>();
        profile = session.getUserDetail();
        customerId = profile.get("id");
        // The vehicle-type request and the page-1 request are queued independently, and each
        // handles its own response.
        loadVehicleList();
        recyclerView.setHasFixedSize(true);
        // This layout manager is temporary. Each page response installs the layoutManager field,
        // whose positions the scroll listener reads.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        vehicleSelector = new MultiSelectDialog();
        loadEnquiries(pageNumber);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // load the next page once the last item is reached
                if (enquiryAdapter != null && layoutManager.findLastCompletelyVisibleItemPosition() == enquiryAdapter.getCount() - 1) {
                    // After a status-0 reply no request is sent, and pageNumber is only held at 2.
                    if (hasNoMoreData) {
                        pageNumber = 2;
                    } else {
                        pageNumber = pageNumber + 1;
                        lastItemIndex = enquiryAdapter.getCount() - 1;
                        loadEnquiries(pageNumber);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }
        });

        // The pager, switch and search fields are static members of Enquiry, so outside that
        // activity setup stops here and only paging works.
        if (!(getActivity() instanceof Enquiry)) return rootView;
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selecting pager page 0 opens the description dialog each time.
                if (position == 0)
                    showDescriptionDialog();
            }
        };
        Enquiry.viewPager.addOnPageChangeListener(pageChangeListener);

        Enquiry.selfSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each handler on the shared controls acts only while the pager shows page 0, and
                // does nothing on other pages.
                if (Enquiry.viewPager.getCurrentItem() == 0) {
                    // Toggling rebuilds the adapter over goodsEnquiries or allEnquiries. The text
                    // filters are not applied again here, unlike after a page load.
                    if (isChecked) {
                        recyclerView.setHasFixedSize(true);
                        recyclerView.setLayoutManager(layoutManager);
                        enquiryAdapter = new EnquiryAdapter2(getActivity(), goodsEnquiries);
                        recyclerView.setAdapter(enquiryAdapter);
                        enquiryAdapter.notifyDataSetChanged();
                    } else {
                        recyclerView.setHasFixedSize(true);
                        recyclerView.setLayoutManager(layoutManager);
                        enquiryAdapter = new EnquiryAdapter2(getActivity(), allEnquiries);
                        recyclerView.setAdapter(enquiryAdapter);
                        enquiryAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        Enquiry.searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Enquiry.viewPager.getCurrentItem() == 0) {
                    // show2 receives vehicleListAdapter, vehicleOptions and the search field
                    // itself, titled "Select Vehicle".
                    vehicleSelector.show2(getActivity(), vehicleListAdapter, vehicleOptions, Enquiry.searchButton, "Select Vehicle");
                }
            }
        });

        materialWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (Enquiry.viewPager.getCurrentItem() == 0) {
                    try {
                        // The text is lowercased with the default locale before it reaches
                        // filterByMaterial, along with noDataView.
                        String input = Enquiry.searchButton.getText().toString().toLowerCase(Locale.getDefault());
                        enquiryAdapter.filterByMaterial(input, noDataView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        Enquiry.searchButton.addTextChangedListener(materialWatcher);

        cityWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (Enquiry.viewPager.getCurrentItem() == 0) {
                    try {
                        // Same pattern as the material watcher: the city text is lowercased, then
                        // passed to filterByLocation with noDataView.
                        String input = Enquiry.searchCity.getText().toString().toLowerCase(Locale.getDefault());
                        enquiryAdapter.filterByLocation(input, noDataView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        Enquiry.searchCity.addTextChangedListener(cityWatcher);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (pageChangeListener != null) Enquiry.viewPager.removeOnPageChangeListener(pageChangeListener);
        if (materialWatcher != null) Enquiry.searchButton.removeTextChangedListener(materialWatcher);
        if (cityWatcher != null) Enquiry.searchCity.removeTextChangedListener(cityWatcher);
        pageChangeListener = null;
        materialWatcher = null;
        cityWatcher = null;
    }

    /**
     * Static entry point: removes the row at position through the current adapter, then deletes
     * from allEnquiries the object that the adapter's remove returns.
     */
    public static void removeEnquiry(int position) {
        allEnquiries.remove(enquiryAdapter.remove(position));
    }

    /**
     * Ok repeats the request for the current pageNumber, which is the page that failed. Cancel
     * leaves pageNumber as is, so for example after page 3 fails and is cancelled, the next scroll
     * to the end requests page 4.
     */
    protected void showSlowResponseDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setMessage("It's taking Longer than usuall.Do You want to wait?")
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadEnquiries(pageNumber);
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
