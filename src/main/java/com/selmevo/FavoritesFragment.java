/*
 * Shows the signed-in customer's favorites, fetched from a backend with a Volley POST.
 * onCreateView builds the list and an adapter over the shared favorites list, reads the customer
 * id from the local user record, then calls loadFavorites. The response handler fills favorites
 * and notifies the adapter. A failed request opens a dialog whose OK button calls loadFavorites
 * again.
 */
package com.selmevo;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.selmevo.adapter.FavoriteAdapter;
import com.selmevo.model.AppDatabaseHelper;
import com.selmevo.model.SevenFieldRecord;
import com.loaddial.selmevo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoritesFragment extends android.support.v4.app.Fragment {
    private List<SevenFieldRecord> favorites;
    private FavoriteAdapter adapter;
    ListView listView;
    ProgressDialog progressDialog;
    AppDatabaseHelper session;
    /**
     * Read once in onCreateView from the stored user details and sent as customer_id with every
     * request.
     */
    String   customerId;
    /**
     * Shows a blocking progress dialog, then queues the POST; each call creates a new
     * ProgressDialog and replaces the field, which onDestroyView later dismisses.
     */
    private void loadFavorites() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("please wait..");
        progressDialog.setCancelable(false);
        progressDialog.show();
        StringRequest jsonreq = new StringRequest(Request.Method.POST,
                "https://backend.example/api/customer/customer_load_favorites_list.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is dismissed before the attachment check so it closes even when the
                // fragment has left its activity; past that check there is no context for toasts.
                progressDialog.dismiss();
                if (getActivity() == null) return;
                Log.e("Response", response);
                try {
                    JSONObject obj = new JSONObject(response);
                    int islogged = obj.getInt("status");
                    // Status 1 carries the rows in "list", status 0 means none were found, and any
                    // other status is ignored. Each row's id goes to text7 and the six goods
                    // fields to text1 to text6. The rows are appended to favorites, which the
                    // adapter shares, so one notify redraws them all.
                    if (islogged == 1) {
                        JSONArray rec = obj.getJSONArray("list");
                        Log.e("record", "rec" + rec);
                        for (int i = 0; i < rec.length(); i++) {
                            JSONObject object = rec.getJSONObject(i);
                            SevenFieldRecord goods = new SevenFieldRecord();
                            goods.setText7(object.getString("id"));
                            goods.setText1(object.getString("goods_company_name"));
                            goods.setText2(object.getString("goods_your_name"));
                            goods.setText3(object.getString("goods_your_email_id"));
                            goods.setText4(object.getString("goods_contact_no"));
                            goods.setText5(object.getString("goods_no_of_vehicle"));
                            goods.setText6(object.getString("goods_your_designation"));
                            favorites.add(goods);
                        }
                        adapter.notifyDataSetChanged();
                    } else if (islogged == 0) {
                        Log.e("sucess", "0");
                        Toast.makeText(getActivity(), "No Favorite Found", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure, including the timeout set below, leads to the wait dialog
                // unless the fragment has been detached.
                progressDialog.dismiss();
                if (getActivity() == null) return;
               showLongWaitDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                // Volley calls this while sending, so customerId must already be set by
                // onCreateView; these two form fields are the whole request body.
                Map<String, String> param = new HashMap<>();
                param.put("customer_id", customerId);
                param.put("key", "YOUR_API_KEY");
                // the api key is left out of the log
                Map<String, String> logged = new HashMap<>(param);
                logged.remove("key");
                Log.e("veparams", "null" + logged.toString());
                return param;
            }
        };
        // One attempt with a 12.5-second timeout: zero retries and zero backoff, so a slow server
        // reaches the error listener after 12500 ms.
        jsonreq.setRetryPolicy(new DefaultRetryPolicy(
                12500,
                0,
                0
        ));
        AppController.getInstance().addToRequestQueue(jsonreq);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.buysellvehicle_enquiry, container, false);
        listView = (ListView) view.findViewById(R.id.buysellenquiry);
        favorites = new ArrayList<SevenFieldRecord>();
        adapter = new FavoriteAdapter(getActivity(), favorites);
        listView.setAdapter(adapter);
        session = new AppDatabaseHelper(getActivity());
        // The map from getUserDetail replaces the empty one, and its "id" entry becomes the
        // customer id for every request.
        HashMap<String, String> user = new HashMap<String, String>();
        user = session.getUserDetail();
        customerId = user.get("id");
        loadFavorites();
        return view;
    }

    @Override
    public void onDestroyView() {
        // The dialog made by loadFavorites, which onCreateView always calls, is closed here so it
        // does not outlive the view.
        progressDialog.dismiss();
        super.onDestroyView();
    }
    /**
     * Non-cancelable prompt after a failed load: OK starts loadFavorites over with a fresh
     * progress dialog, and Cancel only closes the prompt.
     */
    protected void showLongWaitDialog() {
        android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        alertDialogBuilder.setMessage("It's taking Longer than usuall.Do You want to wait?");
        alertDialogBuilder.setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // if this button is clicked, load the favorites again
                        loadFavorites();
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
