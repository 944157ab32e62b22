/*
 * Lists ocean shipping schedules page by page from a backend search endpoint. onCreateView builds
 * the list and adapter, shows a progress dialog and requests page 1. The scroll listener requests
 * further pages when the user stops at the bottom, and each response appends rows to the shared
 * schedules list. The scroll listener and the request callbacks share loading, endReached and
 * currentPage to decide whether to fetch and which page. Inside an Enquiry activity it also hooks
 * the static pager and search icon, and onDestroyView unhooks the pager listener.
 */
package com.selmevo;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.selmevo.adapter.ScheduleAdapter;
import com.selmevo.model.AppDatabaseHelper;
import com.selmevo.model.TwentyOneFieldRecord;
import com.loaddial.selmevo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OceanScheduleFragment extends android.support.v4.app.Fragment {
    ListView listView;
    ProgressDialog progressDialog;
    private List<TwentyOneFieldRecord> schedules;
    private ScheduleAdapter adapter;
    AppDatabaseHelper session;
    String customerId;
    /**
     * Set when the server answers status 0; from then on, scrolling to the bottom only resets
     * currentPage to 1 and fetches nothing.
     */
    boolean endReached = false;
    /**
     * Page number last requested; it is advanced before the request is sent, so the retry dialog
     * reloads the same page that failed.
     */
    int currentPage = 1;
    private int retryCount = 0;
    /**
     * True while a request is in flight, so an idle scroll at the bottom cannot queue a second
     * request for the next page.
     */
    private boolean loading = false;
    /**
     * Kept in a field so onDestroyView can remove exactly this listener from the shared pager.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.service_provider,container,false);
        listView=(ListView)view.findViewById(R.id.loadenquiry);
        schedules = new ArrayList<TwentyOneFieldRecord>();
        adapter = new ScheduleAdapter(getActivity(), schedules);
        listView.setAdapter(adapter);
        session = new AppDatabaseHelper(getActivity());
        HashMap<String, String> user = new HashMap<String, String>();
        user =session.getUserDetail();
        customerId = user.get("id");
        listView.setOnScrollListener(createScrollListener());
        // The progress dialog is shown only here, for the first page; later pages call dismiss on
        // it but never show it again.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("please wait..");
        progressDialog.setCancelable(false);
        progressDialog.show();
        loadPage(currentPage);
        // Outside Enquiry the static pager and search icon are left alone, and pageChangeListener
        // stays null.
        if (!(getActivity() instanceof Enquiry)) return view;
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // Each time page index 3 of the Enquiry pager is selected, the description dialog
                // pops up again.
                if(i==3) {
                    showDescriptionDialog();
                }
            }
        };
        // Enquiry.viewPager is static and outlives this view, hence the matching removal in
        // onDestroyView.
        Enquiry.viewPager.addOnPageChangeListener(pageChangeListener);
        Enquiry.searchOceanIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(getActivity(),Ocean_Schedule.class);
                startActivity(i);
            }
        });
        return view;


    }
    @Override
    public void onDestroyView() {
        // Null when the host was not an Enquiry, so there is nothing to remove then.
        if (pageChangeListener != null) {
            Enquiry.viewPager.removeOnPageChangeListener(pageChangeListener);
            pageChangeListener = null;
        }
        super.onDestroyView();
    }
    private void showDescriptionDialog(){
        final Dialog dialog = new Dialog(getActivity());
        dialog.setCancelable(true);
        // requestWindowFeature must come before setContentView, otherwise Android throws an
        // exception.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_description);
        ImageView close = (ImageView) dialog.findViewById(R.id.close);
        TextView desc = (TextView)dialog.findViewById(R.id.desc);
        // Copies the current window attributes, then stretches the dialog to the screen width,
        // sizes its height to its content and centres it horizontally; the transparent background
        // lets the layout's own drawable show.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();
        // Html.fromHtml renders the entity-encoded markup into styled text, so entities such as
        // &amp; display as characters.
        desc.setText(Html.fromHtml("<p><span style=\"font-weight: 400;\">Ocean Schedule is India&rsquo;s first time table for shipping of vessels coming in and going out of its various ports. This listing provides vessels available for booking and you just need to click on Book Now to create enquiry. Our patented* algorithm recommends you best quotes for your shipping requirement. If you are liner / C&amp;F, you can also create schedule through website. You can search Ocean Schedule by clicking on search on menu. </span></p>"));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Because setCancelable(true) is set, back or an outside tap cancels the dialog, and this
        // listener then dismisses it just as the close icon does.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
            }
        });
    }
    private AbsListView.OnScrollListener createScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                final int count = listView.getCount();
                // Scroll state 0 is SCROLL_STATE_IDLE. Paging happens only when scrolling stops
                // with the last row visible, nothing is loading and retryCount is below 2. For
                // example, once page 1 fills 10 rows, count is 10, and a last visible position of
                // 9 triggers page 2.
                if (scrollState == 0 && listView.getLastVisiblePosition() >= count - 1 && retryCount < 2 && !loading) {
                    Log.i("TAG", "loading more data");
                    // Once the end is reached, currentPage returns to 1 but no request is sent.
                    if(endReached){
                        currentPage = 1;
                    }
                    else {
                        currentPage += 1;
                        loadPage(currentPage);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

        };
    }
    /**
     * Posts one page request; the success handler appends to schedules rather than replacing it,
     * so pages pile up in the order they arrive.
     */
    private void loadPage(final int page) {
        loading = true;
        StringRequest postReq = new StringRequest(Request.Method.POST, "http://backend.example/api/customer/search_list.php",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // Both callbacks clear loading, which lets the scroll trigger fire again.
                        progressDialog.dismiss();
                        loading = false;
                        Log.e("oceanresponse", response);
                        try {
                            JSONObject responseObject = new JSONObject(response);
                            int islogged = responseObject.getInt("status");
                            if (islogged == 1) {
                                // Status 1 carries the rows in "search-list". Each row becomes a
                                // TwentyOneFieldRecord with the id in text11 and the three vessel
                                // names joined by single spaces in text15.
                                JSONArray rec = responseObject.getJSONArray("search-list");
                                Log.e("record", "rec" + rec);
                                for (int i = 0; i < rec.length(); i++) {
                                    JSONObject object = rec.getJSONObject(i);
                                    TwentyOneFieldRecord goods = new TwentyOneFieldRecord();
                                    goods.setText11(object.getString("id"));

                                    goods.setText1(object.getString("arrlPort"));
                                    goods.setText3(object.getString("arrlCntry"));
                                    goods.setText2(object.getString("destPort"));
                                    goods.setText4(object.getString("destCntry"));
                                    goods.setText5(object.getString("ocean_voyage_no"));
                                    goods.setText6(object.getString("dateETA1"));
                                    goods.setText7(object.getString("dateETA2"));
                                    goods.setText9(object.getString("frequency"));
                                    goods.setText10(object.getString("imageurl"));
                                    goods.setText8(object.getString("dateETD"));
                                    goods.setText12(object.getString("vessel_type"));
                                    goods.setText20(object.getString("dateClsDate"));
                                    goods.setText13(object.getString("shipping_line"));
                                    goods.setText14(object.getString("dwt"));
                                    goods.setText15(object.getString("ocean_vessel_nm") + " " + object.getString("2nd_vessel_nm") + " " + object.getString("3rd_vessel_nm"));
                                    goods.setText17(object.getString("2nd_vessel_nm"));
                                    goods.setText18(object.getString("3rd_vessel_nm"));
                                    goods.setText19(object.getString("interMdl"));
                                    goods.setText18(object.getString("ship_route"));
                                    goods.setText21(object.getString("replystatus"));
                                    schedules.add(goods);
                                }
                                adapter.notifyDataSetChanged();
                            } else if (islogged == 0) {
                                Log.e("sucess", "0");
                                endReached = true;
                                currentPage = 1;
                                if (getActivity() != null) Toast.makeText(getActivity(), "No Result Found", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e("Error.Response", e.toString());
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                loading = false;
                // Any failure, including the timeout set below, offers to reload currentPage.
                showLongWaitDialog();
            }

        }) {
            @Override
            protected Map<String, String> getParams() {
                // page is captured as a final parameter, so a later change to currentPage does not
                // alter this request's page_no.
                String mPageNo = Integer.toString(page);
                Map<String, String> params = new HashMap<>();
                params.put("key", "YOUR_API_KEY");
                params.put("searched_by_ocean_schedule_available", "true");
                // Subclasses replace the search fields here, while the key, flag, page and user
                // stay fixed.
                putSearch(params);
                params.put("page_no", mPageNo);
                params.put("userid", customerId);
                // the api key is left out of the log
                Map<String, String> logged = new HashMap<>(params);
                logged.remove("key");
                Log.e("oceanparams", "null" + logged.toString());
                return params;
            }


        };
        // One attempt with a 12500 ms timeout, no retries and no backoff.
        postReq.setRetryPolicy(new DefaultRetryPolicy(
                12500,
                0,
                0
        ));
        AppController.getInstance().addToRequestQueue(postReq);
    }
    /** The search sent with each page; OceanSearchFragment sends SearchResult's. */
    protected void putSearch(Map<String, String> params) {
        // Only the from-country check is set, to 1; the other four criteria are sent as blank
        // strings.
        params.put("search_check_fromPortCntry", "1");
        params.put("search_check_fromPort", "");
        params.put("search_check_toPortCntry", "");
        params.put("search_check_toPort", "");
        params.put("search_check_destinationDate", "");
    }
    /**
     * Non-cancelable prompt: OK reloads currentPage, which already holds the number of the page
     * that failed, and Cancel just closes it.
     */
    protected void showLongWaitDialog() {
        android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        alertDialogBuilder.setMessage("It's taking Longer than usuall.Do You want to wait?");
        alertDialogBuilder.setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // if this button is clicked, load the current page again
                        loadPage(currentPage);
                    }
                });

        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // if this button is clicked, just close
                // the dialog box and do nothing
                dialog.dismiss();
            }
        });
        // create alert dialog
        android.support.v7.app.AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setTitle("Please Note !");
        // show it
        alertDialog.show();
    }
}
