/*
 * Shows a list of BookingRecord enquiries in a RecyclerView, with a status label per row, a delete
 * action and two comma-separated text filters. The adapter keeps two lists: "enquiries", the
 * caller's own list object that is counted and bound, and "allEnquiries", a copy taken in the
 * constructor that both filters rebuild the shown list from. bindEnquiry fills each row and wires
 * its clicks. A delete click stores the row's id in the shared "enquiryId" field and then calls
 * deleteEnquiry, whose POST body reads that field when Volley sends it. A reply with status 1
 * calls remove, which updates both lists and redraws every row.
 */
package com.selmevo.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.selmevo.AppController;
import com.selmevo.SelmeVo;
import com.selmevo.Load_Enquiry_activity;
import com.selmevo.VehicleEnquiryFragment;
import com.selmevo.model.BookingRecord;
import com.loaddial.selmevo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EnquiryAdapter2 extends RecyclerView.Adapter {
    private Activity activity;

    /**
     * Snapshot of the enquiries, filled once in the constructor. The filters copy from it and
     * remove() deletes from it, and no method in this class adds to it afterward.
     */
    private List<BookingRecord> allEnquiries;
    /**
     * The same list object the caller passed in, so filtering and removal change the caller's list
     * too.
     */
    private List<BookingRecord> enquiries;
    com.android.volley.toolbox.ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    private LayoutInflater inflater=null;
    /**
     * Shared by all rows. A delete click writes the row's id here just before deleteEnquiry, and
     * the request body reads it later when Volley sends.
     */
    String enquiryId;
    /**
     * Holds the dialog of the latest delete, so the reply listeners can dismiss it through this
     * field.
     */
    ProgressDialog progressDialog;
    public EnquiryAdapter2(Activity activity, List<BookingRecord> enquiries) {
        this.activity = activity;
        this.enquiries = enquiries;
        inflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The copy is taken before any filter runs, so it fixes the set a filter can restore.
        // Records the caller adds to its list later are not in it.
        allEnquiries = new ArrayList<BookingRecord>();
        allEnquiries.addAll(this.enquiries);
    }

    /**
     * Sends a delete POST for the current "enquiryId" field. Only a reply with status 1 removes
     * the row, by the position captured at bind time. The row is removed from "allEnquiries" too,
     * so a filter does not show it again.
     */
    private void deleteEnquiry(final int position)
    {
        // The dialog is not cancelable, so the user waits for the reply. Both the success and the
        // error listener dismiss it.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("please wait..");
        progressDialog.setCancelable(false);
        progressDialog.show();
        String url = "https://backend.example/api/book/deleteenquiry.php";
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                progressDialog.dismiss ();
                Log.e ("Response", response);
                try {
                    JSONObject jObj = new JSONObject (response);
                    // getInt throws JSONException when "status" is missing or not a number. That
                    // case goes to the catch below, which only logs.
                    int success = jObj.getInt ("status");
                    // Any status other than 1 or 0 ends with no message; the dialog is already
                    // dismissed at that point.
                    if (success == 1)
                    {
                        Toast.makeText (activity, "Delete Successfully.", Toast.LENGTH_LONG).show ();
                        remove(position);
                    }
                    else if (success==0)
                    {
                        Log.e ("sucess", "0");
                        Toast.makeText (activity, "Please try later", Toast.LENGTH_LONG).show ();
                    }
                } catch (JSONException e) {
                    e.printStackTrace ();
                    Log.e ("Error.Response", e.toString ());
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
            // Volley calls getParams when it sends, so "enquiryId" holds the value of the most
            // recent delete click at that moment.
            Map<String, String> params = new HashMap<String, String>();
            params.put ("enquiryId", enquiryId );
            params.put("entype","selmevo");
            params.put("key","YOUR_API_KEY");
            Log.e ("params", "null" + params.toString ());

            return params;
        }

    };
    // Adding request to request queue
    strReq.setRetryPolicy (new DefaultRetryPolicy (12500, 0,0));
    // The retry policy above gives a 12500 ms timeout, no retries and no backoff, so each click
    // sends one attempt. The shared queue runs the request and calls the listeners on the main
    // thread.
    AppController.getInstance ().addToRequestQueue (strReq);

}

    @Override
    public int getItemCount() {
        // Counts the shown list, not the snapshot, so the count follows the active filter.
        return enquiries.size();
    }

    /** Removes the row at position from the shown list and from the snapshot, and returns it. */
    public BookingRecord remove(int position) {
        // List.remove(int) returns the removed record, and allEnquiries.remove(Object) then drops
        // its first equal entry. A position outside the shown list throws
        // IndexOutOfBoundsException.
        BookingRecord removed = enquiries.remove(position);
        allEnquiries.remove(removed);
        // notifyDataSetChanged rebinds every row. That also refreshes the position each row's
        // click listeners captured.
        notifyDataSetChanged();
        return removed;
    }

    @Override
    public long getItemId(int id) {
        // Returns the position as the id, so an id changes whenever rows are removed or filtered.
        return id;
    }

    public EnquiryViewHolder createEnquiryViewHolder(ViewGroup parent,
                                                     int viewType) {
        // Passing the parent with attachToRoot false gives the row the RecyclerView's layout
        // params and leaves attaching to the RecyclerView.
        View view = this.inflater.inflate(R.layout.enquiry_item, parent, false);
        return (new EnquiryViewHolder(view));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return createEnquiryViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder only ever creates EnquiryViewHolder.
        EnquiryViewHolder holder = (EnquiryViewHolder) viewHolder;
        bindEnquiry(holder, i);

    }


    /**
     * For the status label, a record whose getPassengerCount differs from
     * VehicleEnquiryFragment.customerId shows blue "Hire This Truck", or gray "REQUEST SENT" when
     * getReturnTime is not "0". A matching record shows "UNDER PROCESS". getPaymentMode "1" then
     * overrides the label. For example, a count of "7" against a customerId of "3", a return time
     * of "0" and a payment mode of "1" end as red "CANCELLED".
     */
    public void bindEnquiry(EnquiryViewHolder holder, final int position) {

        final BookingRecord enquiryItem = (BookingRecord) enquiries.get(position);
        // equals throws NullPointerException if getPassengerCount returns null. A null customerId
        // only makes the test unequal.
        if (!enquiryItem.getPassengerCount().equals (VehicleEnquiryFragment.customerId))
        {
            holder.statusText.setText ("Hire This Truck");
            holder.statusText.setBackgroundColor (Color.BLUE);
            if ( !enquiryItem.getReturnTime().equals ("0"))
            {
                holder.statusText.setText ("REQUEST SENT");
                holder.statusText.setBackgroundColor (Color.GRAY);
            }

        }
        else
        {
            holder.statusText.setText ("UNDER PROCESS");
            holder.statusText.setBackgroundColor (Color.parseColor ("#CCD42D"));
        }
        // Runs after the status block so that "1" replaces its label. Any value other than "0" or
        // "1" leaves the cancel icon's visibility unchanged.
        if (enquiryItem.getPaymentMode ().equalsIgnoreCase ("0"))
        {
            holder.cancelIcon.setVisibility (View.GONE);
        }
        else if (enquiryItem.getPaymentMode ().equalsIgnoreCase ("1"))
        {
            holder.statusText.setText ("CANCELLED");
            holder.statusText.setBackgroundColor (Color.RED);
            holder.cancelIcon.setVisibility (View.VISIBLE);
        }

        // Builds two lines: the currency value, then "Enquiry : " followed by the getPickupCity
        // value. That same value is sent as the id when the row is deleted.
        holder.requestDate.setText (enquiryItem.getCurrency()+"\n Enquiry : "+enquiryItem.getPickupCity ());
        // With an empty distance value, material is cleared.
        if(enquiryItem.getDistanceKm ().length ()>0)
        {
            holder.material.setText(enquiryItem.getDistanceKm ()+",");
        }
        else {holder.material.setText("");}
        // With a value of "5000" the row shows "freight expected by trucker: Rs 5000". An empty
        // value shows the NA text instead.
        if(enquiryItem.getVehicleId ().length ()>0) {
            holder.enquiryDate.setText ("freight expected by trucker: Rs "+enquiryItem.getVehicleId ());
        }
        else {holder.enquiryDate.setText ("Freight Expected: Rs : NA ");}

        // Adds " Tons" only when the text lacks "Ton": "12" becomes "12 Tons", while "12 Tons"
        // stays as it is. The check is case-sensitive.
        if (enquiryItem.getDurationMinutes ().contains ("Ton"))
        {
            holder.weight.setText(enquiryItem.getDurationMinutes ());
        }
        else {holder.weight.setText(enquiryItem.getDurationMinutes ()+" Tons");}

        holder.fromLocation.setText (enquiryItem.getDriverPhone ());
        holder.toLocation.setText (enquiryItem.getDriverId ());
        holder.goodsName.setText (enquiryItem.getNotes ());
        // Appending "" always passes a String, so setText never takes the value as a resource id.
        holder.vehicleCount.setText(enquiryItem.getStatus ()+"");
        // Opens SelmeVo with no extras; nothing from the row is passed.
        holder.newEnquiryIcon.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent (activity, SelmeVo.class);
                activity.startActivity (intent);
            }
        });

        holder.deleteIcon.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View view) {
                // The id must be in the shared field before the call, because the request body
                // reads it from there and not from a parameter.
                enquiryId = enquiryItem.getPickupCity ();
                // Passes the position captured when this row was bound; remove() uses it as an
                // index into the shown list.
                deleteEnquiry(position);
            }
        });

        holder.mainLayout.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View view) {

                    Intent intent = new Intent (activity, Load_Enquiry_activity.class);
                    // This putExtra overload compiles only because BookingRecord is Serializable
                    // or Parcelable.
                    intent.putExtra ("object", enquiryItem);
                intent.putExtra("pos",position);
                Log.e("Pos:--", position+"");
                // Request code 1. The result returns to the activity's onActivityResult, not to
                // this adapter.
                activity.startActivityForResult(intent,1);
            }
        });

    }

    // Keeps the enquiries whose material contains any of the comma-separated terms
    public void filterByMaterial(String charText,TextView textView) {
        // Both the terms and the field are lowercased with the default locale, so the match
        // ignores case. Terms are split on commas, dropping spaces around them: "steel, cement"
        // searches for "steel" and "cement".
        String str_material = charText.toLowerCase(Locale.getDefault());
        // Clearing first means each call starts from nothing, so filters do not stack; the result
        // is always rebuilt from the snapshot.
        this.enquiries.clear ();
        if (str_material.length() == 0)
        {

            // An empty query restores every record, in snapshot order.
            this.enquiries.addAll (allEnquiries);

            Log.e("dataTwo","null"+allEnquiries.size ()+" , "+this.enquiries.size ());

        }
        else
        {
            // The query "," splits to an empty array, so nothing matches and the list stays empty.
            // The query ",steel" gives "" and "steel", and the empty term matches every record.
            String data[] = str_material.split("\\s*,\\s*");

            // Terms are tried in turn, and each pass appends its new matches. The result is
            // therefore grouped by the first matching term: for "cement, steel", the cement
            // records come first.
            for(int i=0;i<data.length;i++) {
                Log.e ("separated", "separated"+data[i]);
                for (BookingRecord enquiriesDetail1 : allEnquiries) {


                    if (enquiriesDetail1.getDistanceKm ().toLowerCase (Locale.getDefault ())
                            .contains (data[i])) {

                        // contains relies on BookingRecord.equals and scans the growing list, so a
                        // record that matches several terms is added only once.
                        if (!this.enquiries.contains (enquiriesDetail1)) {

                            this.enquiries.add (enquiriesDetail1);
                        }
                    }
                }

            }
        }
        notifyDataSetChanged();
    }

    /**
     * Gives the same count as getItemCount; it overrides nothing in RecyclerView.Adapter.
     */
    public int getCount(){
        return enquiries.size();
    }

    @Override
    public int getItemViewType(int id){
        // Each position gets its own view type, so the RecyclerView only reuses a holder for the
        // same position. onCreateViewHolder ignores the value and builds the same holder every
        // time.
        return id;
    }

    // Keeps the enquiries whose origin or destination contains any of the comma-separated terms
    public void filterByLocation(String charText,TextView countText) {
        String str_location = charText.toLowerCase(Locale.getDefault());
        this.enquiries.clear ();
        if (str_location.length() == 0)
        {
            this.enquiries.addAll (allEnquiries);
            Log.e("dataTwo","null"+allEnquiries.size ()+" , "+this.enquiries.size ());
        }
        else
        {
            // Splits the query the same way as the material filter: "a, b" gives "a" and "b", and
            // the same empty-term cases apply.
            String data[] = str_location.split("\\s*,\\s*");
            for(int i=0;i<data.length;i++) {
                Log.e ("separated", "separated"+data[i]);
                for (BookingRecord enquiriesDetail1 : allEnquiries) {


                    // A record matches when either getDriverPhone or getDriverId contains the
                    // term. Those are the values bindEnquiry shows as from and to.
                    if (enquiriesDetail1.getDriverPhone ().toLowerCase (Locale.getDefault ())
                            .contains (data[i]) || enquiriesDetail1.getDriverId ().toLowerCase (Locale.getDefault ())
                            .contains (data[i])) {

                        if (!this.enquiries.contains(enquiriesDetail1)) {

                            this.enquiries.add(enquiriesDetail1);}
                    }


                }

            }
        }
        notifyDataSetChanged();
    }






    /**
     * Looks up each view once, when the row is created, so binding never calls findViewById.
     */
    class EnquiryViewHolder extends RecyclerView.ViewHolder {
        TextView enquiryDate,requestDate, material, weight, fromLocation, toLocation, vehicleCount, statusText, goodsName;
        ImageView newEnquiryIcon, deleteIcon, cancelIcon, editIcon;
        LinearLayout mainLayout;

        public EnquiryViewHolder(View view) {
            super(view);
            enquiryDate = (TextView) view.findViewById (R.id.enquirydate);
            requestDate = (TextView) view.findViewById (R.id.reqdate);
            material = (TextView) view.findViewById (R.id.material);
            weight = (TextView) view.findViewById(R.id.weight);
            fromLocation = (TextView) view.findViewById(R.id.from);

            toLocation = (TextView) view.findViewById(R.id.to);
            newEnquiryIcon = (ImageView) view.findViewById(R.id.newenquiry);
            deleteIcon = (ImageView) view.findViewById(R.id.Delete);
            cancelIcon = (ImageView) view.findViewById(R.id.cancleImage);
            editIcon = (ImageView) view.findViewById(R.id.edit);
            statusText = (TextView) view.findViewById (R.id.scheduled);
            goodsName = (TextView) view.findViewById (R.id.goods_name);
            vehicleCount = (TextView) view.findViewById (R.id.no_of_vehicle);
            mainLayout = (LinearLayout) view.findViewById (R.id.mainlayouts);

        }
    }


}
