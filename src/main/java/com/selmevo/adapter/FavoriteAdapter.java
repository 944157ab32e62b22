/*
 * Shows favorite records in a BaseAdapter list and deletes one through a POST request. getView
 * reuses rows through a holder stored as the row's tag, fills it from a SevenFieldRecord, and
 * wires the delete button. A delete click writes the record's getText7 value into the shared
 * "favoriteId" field and calls deleteFavorite, whose request reads that field when Volley sends.
 * On status 1 the record is removed from the list and the list redraws. The list is the caller's
 * own object, so the removal changes it too.
 */
package com.selmevo.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.selmevo.AppController;
import com.selmevo.model.SevenFieldRecord;
import com.loaddial.selmevo.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteAdapter extends BaseAdapter
{
    private Activity activity;
    private LayoutInflater inflater=null;
    private List<SevenFieldRecord> bookedVehicles;
    com.android.volley.toolbox.ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    ProgressDialog progressDialog;
    /**
     * Shared by all rows. It holds the id from the latest delete click until the request body is
     * built.
     */
    String favoriteId;


    public FavoriteAdapter(Activity a, List<SevenFieldRecord> bookedVehicles)
    {
        activity = a;
        this.bookedVehicles = bookedVehicles;
        inflater = (LayoutInflater)activity.
                getSystemService (Context.LAYOUT_INFLATER_SERVICE);
    }
    /**
     * Deletes the favorite whose id is in "favoriteId". On status 1 its row leaves the list.
     */
    private void deleteFavorite(final SevenFieldRecord record)
    {
        // The dialog is not cancelable, so it blocks input until one of the listeners dismisses
        // it.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("please wait..");
        progressDialog.setCancelable(false);
        progressDialog.show();
        String url = "https://backend.example/api/customer/deletefavorites.php";
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                progressDialog.dismiss ();
                Log.e ("Response", response);
                try {
                    JSONObject jObj = new JSONObject (response);
                    int success = jObj.getInt ("status");
                    // Any status other than 1 or 0 ends silently once the dialog is dismissed.
                    if (success == 1)
                    {
                        Toast.makeText (activity, "Delete Successfully.", Toast.LENGTH_LONG).show ();
                        // Removes by object, not by position, so the clicked record goes even if
                        // rows shifted after the click. A record no longer in the list leaves the
                        // list unchanged.
                        bookedVehicles.remove(record);
                        notifyDataSetChanged();
                    }
                    else if (success==0)
                    {
                        Log.e ("sucess", "0");
                        Toast.makeText (activity, "Please try later", Toast.LENGTH_LONG).show ();
                    }
                } catch (JSONException e) {
                    // Reached when the reply is not JSON or has no numeric "status". The user
                    // still gets a retry toast here.
                    e.printStackTrace ();
                    Log.e ("Error.Response", e.toString ());
                    Toast.makeText (activity, "Please try later", Toast.LENGTH_LONG).show ();
                }
            }
        },
                new Response.ErrorListener () {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss ();
                        Toast.makeText (activity, "Internal Error Ocured Please try later", Toast.LENGTH_LONG).show ();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Built at send time, so "favId" is whatever favoriteId holds at that moment.
                Map<String, String> params = new HashMap<String, String>();
                params.put ("favId", favoriteId );
                params.put("favtype", "bookfav");
                params.put("key","YOUR_API_KEY");
                Log.e ("params", "null" + params.toString ());

                return params;
            }

        };
        // Adding request to request queue
        strReq.setRetryPolicy (new DefaultRetryPolicy (12500, 0,0));
        // The policy above allows a 12500 ms timeout with no retries, so each click makes one
        // attempt.
        AppController.getInstance().addToRequestQueue(strReq);

    }


    @Override
    public int getCount() {
        return bookedVehicles.size ();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the record; getView reads the record from
        // the list itself.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches a row's views so a recycled row skips findViewById.
     */
    class FavoriteViewHolder {

        TextView companyName, ownerName, emailId, destination, mobileNo, vehicleCount;
        Button deleteButton;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        FavoriteViewHolder holder = null;
        // Only a new row inflates and looks up views; a recycled row gets its holder back from the
        // tag set below.
        if (convertView == null)
        {
            // With a null parent, the layout_ attributes on the layout's root element are not
            // applied.
            convertView = inflater.inflate (R.layout.loadfavitem, null);
            holder = new FavoriteViewHolder ();
            holder.companyName = (TextView) convertView.findViewById(R.id.companyname);
            holder.ownerName = (TextView) convertView.findViewById(R.id.ownername);
            holder.vehicleCount = (TextView) convertView.findViewById(R.id.noofvehicle);
            holder.emailId = (TextView) convertView.findViewById(R.id.emailid);
            holder.mobileNo = (TextView) convertView.findViewById(R.id.mobileno);
            holder.destination = (TextView) convertView.findViewById(R.id.destination);
            holder.deleteButton = (Button) convertView.findViewById(R.id.delete);
            convertView.setTag(holder);


        }

        else
        {
            holder = (FavoriteViewHolder) convertView.getTag ();
        }
        // Hidden on every bind, new or recycled, so mobile and email stay hidden even though they
        // are filled below.
        holder.mobileNo.setVisibility(View.GONE);
        holder.emailId.setVisibility(View.GONE);
        final SevenFieldRecord record = bookedVehicles.get (position);
        holder.companyName.setText(record.getText1 ());
        holder.ownerName.setText(record.getText2 ());
        holder.vehicleCount.setText(record.getText5 ());
        holder.emailId.setText(record.getText3 ());
        holder.mobileNo.setText(record.getText4 ());
        holder.destination.setText(record.getText6 ());

        // Each bind sets a new listener in place of the old one, so a recycled button deletes the
        // record now shown in this row.
        holder.deleteButton.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View view) {
                favoriteId = record.getText7 ();
                deleteFavorite(record);
            }
        });

        return convertView;
    }


}
