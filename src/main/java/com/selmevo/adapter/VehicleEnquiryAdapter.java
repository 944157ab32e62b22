/*
 * Shows BookingRecord vehicle enquiries in a RecyclerView, with a status label per row, and opens
 * LoadOrder_Activity when a row is clicked. The list passed in is the one counted and bound.
 * onCreateViewHolder inflates a row and looks up its views once. onBindViewHolder casts the holder
 * and hands it to bindVehicleEnquiry, which sets the texts and the click listener.
 */
package com.selmevo.adapter;

import android.app.Activity;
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

import com.selmevo.AppController;
import com.selmevo.LoadOrder_Activity;
import com.selmevo.model.BookingRecord;
import com.loaddial.selmevo.R;

import java.util.ArrayList;
import java.util.List;

public class VehicleEnquiryAdapter extends RecyclerView.Adapter {
    private Activity activity;
    private List<BookingRecord> vehicleEnquiries;
    private List<BookingRecord> allVehicleEnquiries;
    com.android.volley.toolbox.ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    private LayoutInflater inflater=null;


    public VehicleEnquiryAdapter(Activity activity, List<BookingRecord> vehicleEnquiries) {
        this.activity = activity;
        // Keeps the caller's own list object, so changes the caller makes appear after a notify
        // call.
        this.vehicleEnquiries = vehicleEnquiries;
        inflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        allVehicleEnquiries = new ArrayList<BookingRecord>();
        allVehicleEnquiries.addAll(vehicleEnquiries);
    }
    @Override
    public int getItemCount() {
        return vehicleEnquiries.size();
    }
    @Override
    public long getItemId(int id) {
        // Returns the position as the id, so an id follows the row's place in the list.
        return id;
    }

    public VehicleEnquiryViewHolder createVehicleEnquiryViewHolder(ViewGroup parent,
                                                                   int viewType) {
        // Passing the parent with attachToRoot false gives the row the RecyclerView's layout
        // params without attaching it yet.
        View view = this.inflater.inflate(R.layout.vehicleenquiryitem, parent, false);
        return (new VehicleEnquiryViewHolder(view));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return createVehicleEnquiryViewHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int id) {
        // Each position gets its own view type, so a holder is only reused for the same position;
        // onCreateViewHolder ignores the value.
        return id;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder only creates VehicleEnquiryViewHolder.
        VehicleEnquiryViewHolder holder = (VehicleEnquiryViewHolder) viewHolder;
        bindVehicleEnquiry(holder, i);
    }
    /**
     * Looks up each row view once, when the holder is created.
     */
    class VehicleEnquiryViewHolder extends RecyclerView.ViewHolder {
        TextView enquiryDate,requestDate, material, weight, fromLocation, toLocation, vehicleCount, statusText, goodsName;
        ImageView newEnquiryIcon, deleteIcon, cancelIcon,editIcon,vehicleStyleIcon;

        LinearLayout mainLayout;

        public VehicleEnquiryViewHolder(View view) {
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
            vehicleStyleIcon= (ImageView) view.findViewById(R.id.vehicle_style);
            statusText = (TextView) view.findViewById (R.id.scheduled);
            goodsName = (TextView) view.findViewById (R.id.goods_name);
            vehicleCount = (TextView) view.findViewById (R.id.no_of_vehicle);
            mainLayout = (LinearLayout) view.findViewById (R.id.mainlayouts);

        }
    }


    /**
     * A getDriverRating of "0" comes first and sets only the text "Paid, Not Started". Otherwise
     * getDropAddress "0", "1" or "2" picks the label and its color, and any other value sets
     * nothing. For example, a rating of "4" with a drop address of "1" gives blue "Delivered".
     */
    public void bindVehicleEnquiry(VehicleEnquiryViewHolder holder, final int position) {

        final BookingRecord enquiryItem = (BookingRecord) vehicleEnquiries.get(position);
        if (enquiryItem.getDriverRating ().equalsIgnoreCase ("0")) {
            holder.statusText.setText ("Paid, Not Started");
        } else if (enquiryItem.getDropAddress ().equalsIgnoreCase ("0")) {
            holder.statusText.setText ("Paid, Started");
            holder.statusText.setBackgroundColor (Color.GRAY);
        } else if (enquiryItem.getDropAddress ().equalsIgnoreCase ("1")) {
            holder.statusText.setText ("Delivered");
            holder.statusText.setBackgroundColor (Color.BLUE);
        } else if (enquiryItem.getDropAddress ().equalsIgnoreCase ("2")) {
            holder.statusText.setText ("Delivered");
            holder.statusText.setBackgroundColor (Color.BLUE);
        }

        // Checked last, so a non-empty getDropZone overrides any label chosen above.
        if (enquiryItem.getDropZone ().length () != 0) {
            holder.statusText.setText ("Completed");
            holder.statusText.setBackgroundColor (Color.GREEN);
        }

        // Cuts the last two characters from each value, so "1234" logs as "12". A value shorter
        // than two characters logs as empty.
        Log.e ("SimpleDateFormat","SimpleDateFormat"+enquiryItem.getCurrency ().substring(0,Math.max(0,enquiryItem.getCurrency ().length()-2))
                +enquiryItem.getFareAmount().substring(0,Math.max(0,enquiryItem.getFareAmount().length()-2)));


        // The fare value is shown in full here, unlike the cut version in the log above.
        holder.enquiryDate.setText(enquiryItem.getFareAmount());
        holder.requestDate.setText(enquiryItem.getCurrency()+"\n Enquiry : "+enquiryItem.getVehicleColor());
        // Both branches set material the same way, for example "Steel" becomes "Steel ,". Weight
        // is set only when getDurationMinutes is non-empty, so an empty value leaves the weight
        // text unchanged.
        if(enquiryItem.getDurationMinutes().length()>0) {
            holder.material.setText(enquiryItem.getDistanceKm()+" ,");
            holder.weight.setText(""+enquiryItem.getDurationMinutes());
        }
        else {holder.material.setText(enquiryItem.getDistanceKm()+" ,");}

        holder.fromLocation.setText(enquiryItem.getDriverPhone());
        holder.toLocation.setText(enquiryItem.getDriverId());
        // Concatenating with "" turns a null value into the text "null" instead of passing null to
        // setText.
        holder.goodsName.setText(""+enquiryItem.getNotes());
        holder.vehicleCount.setText (enquiryItem.getStatus()+"");


        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent (activity, LoadOrder_Activity.class);
                // This putExtra overload compiles only because BookingRecord is Serializable or
                // Parcelable.
                intent.putExtra ("object", enquiryItem);
                intent.putExtra("pos",position);
                Log.e("Pos:--", position+"");
                // Request code 1. The result goes to the activity's onActivityResult, not to this
                // adapter.
                activity.startActivityForResult(intent, 1);
            }
        });
    }


}
