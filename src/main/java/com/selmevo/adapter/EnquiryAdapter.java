/*
 * Binds booking records to cards in a RecyclerView. Several record fields pick a status label and
 * colour, and other record values fill the rest of the card. Tapping the card opens the booking
 * order screen with the record and its position and waits for a result under request code 1.
 * Tapping the new-enquiry icon opens the main booking screen. onCreateViewHolder and
 * onBindViewHolder each hand off to a typed helper, which builds or fills an EnquiryViewHolder.
 */
package com.selmevo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.selmevo.AppController;
import com.selmevo.SelmeVo;
import com.selmevo.BookingOrder_Activity;
import com.selmevo.model.BookingRecord;
import com.loaddial.selmevo.R;

import java.util.ArrayList;
import java.util.List;

public class EnquiryAdapter extends RecyclerView.Adapter {
	
	ImageLoader imageLoader = AppController.getInstance().getImageLoader();
	private LayoutInflater inflater=null;
	private Activity activity;
	private List<BookingRecord> enquiries;
	/**
	 * Filled with its own copy of the records at construction; the count and binding read the
	 * enquiries list.
	 */
	private List<BookingRecord> filteredEnquiries;
	
	public EnquiryAdapter(Activity activity, List<BookingRecord> partEnquiry) {
		this.activity = activity;
		this.enquiries = partEnquiry;
		inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		filteredEnquiries = new ArrayList<BookingRecord>();
        filteredEnquiries.addAll(enquiries);

	}

	@Override
	public int getItemCount() {
		return enquiries.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	

	public EnquiryViewHolder createEnquiryViewHolder(ViewGroup viewGroup, int viewType) {
		View enquiryCard = inflater.inflate(R.layout.vehicleenquiryitem, viewGroup,false);
		EnquiryViewHolder enquiryViewholder = new EnquiryViewHolder(enquiryCard);
		return enquiryViewholder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder partsEnquiryViewHolder,
			int position) {
		// The cast holds because every holder this adapter creates comes from
		// createEnquiryViewHolder.
		bindEnquiry((EnquiryViewHolder) partsEnquiryViewHolder, position);
	}

	public void bindEnquiry(EnquiryViewHolder holder, final int position) {
		final BookingRecord enquiry = enquiries.get(position);
		SharedPreferences pref = activity.getSharedPreferences("pref", Context.MODE_PRIVATE);
		String flag = pref.getString("flag", "");
		int pos = pref.getInt("pos", 0);
		// Status label and colour follow the booking state
		if (enquiry.getDriverRating().equalsIgnoreCase("0")) {
			holder.scheduledText.setText("Paid, Not Started");
		} else if (enquiry.getDropAddress().equalsIgnoreCase("0")) {
			holder.scheduledText.setText("Paid, Started");
			holder.scheduledText.setBackgroundColor(Color.GRAY);
		} else if (enquiry.getDropAddress().equalsIgnoreCase("1")) {
			holder.scheduledText.setText("Delivered");
			holder.scheduledText.setBackgroundColor(Color.BLUE);
		} else if (enquiry.getDropAddress().equalsIgnoreCase("2")) {
			holder.scheduledText.setText("Delivered");
			holder.scheduledText.setBackgroundColor(Color.BLUE);
		}
		// Any non-empty drop zone overrides the label chosen above. A record with rating "0" and a
		// non-empty drop zone ends up as "Completed" in green.
		if(enquiry.getDropZone().length()!=0)
		{
			holder.scheduledText.setText("Completed");
			holder.scheduledText.setBackgroundColor(Color.GREEN);
		}
		
		// Strips the last two characters from both fields for logging; a value shorter than two
		// characters logs as empty.
		Log.e("SimpleDateFormat", "SimpleDateFormat"+enquiry.getCurrency().substring(0, Math.max(0, enquiry.getCurrency().length() - 2))+enquiry.getFareAmount().substring(0, Math.max(0, enquiry.getFareAmount().length() - 2)));
		holder.enquiryDateText.setText(enquiry.getFareAmount());
		// Shows the currency value, then on a new line "Enquiry : " followed by the vehicle
		// colour.
		holder.requestDateText.setText(""+enquiry.getCurrency()+"\n Enquiry : "+enquiry.getVehicleColor());
			// The weight text is set only when the duration is non-empty; otherwise the view is
			// left unchanged.
			if ((enquiry.getDurationMinutes().length())>0) {
				holder.materialText.setText(enquiry.getDistanceKm()+" ,");
				holder.weightText.setText(""+enquiry.getDurationMinutes());

			} else {
				holder.materialText.setText(enquiry.getDistanceKm()+" ,");
			}

		holder.fromText.setText(enquiry.getDriverPhone());
		holder.toText.setText(enquiry.getDriverId());
		holder.goodsNameText.setText("" + enquiry.getNotes());
		holder.vehicleCountText.setText("" + enquiry.getStatus());
		
		holder.newEnquiryImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent selmeVoIntent = new Intent(activity,
						SelmeVo.class);
				
				activity.startActivity(selmeVoIntent);
			}
		});
		
		holder.mainLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				Intent orderIntent=new Intent(activity,BookingOrder_Activity.class);
				// putExtra accepts the record only as a Serializable or Parcelable, so
				// BookingRecord must be one of those.
				orderIntent.putExtra("object", enquiry);
			    orderIntent.putExtra("pos", position);
			    Log.e("Pos:--", ""+position);
				// Request code 1 lets the calling activity match the result in onActivityResult.
				activity.startActivityForResult(orderIntent, 1);
				
			}
		});
	}
	


	
	/**
	 * Looks up all the card's views once per holder, so binding does not repeat findViewById.
	 */
	class EnquiryViewHolder extends RecyclerView.ViewHolder {
		
		TextView enquiryDateText;
		TextView requestDateText;
		TextView materialText;
		TextView weightText;
		TextView fromText;
		TextView toText;
		TextView goodsNameText;
		TextView scheduledText;
		TextView vehicleCountText;
		ImageView newEnquiryImage;
		ImageView deleteImage;
		ImageView cancelImage;
		ImageView editImage;
		ImageView vehicleStyleImage;
		LinearLayout mainLayout;
		
		public EnquiryViewHolder(View itemView) {
			super(itemView);
			enquiryDateText = (TextView) itemView.findViewById(R.id.enquirydate);
			requestDateText = (TextView) itemView.findViewById(R.id.reqdate);
			materialText = (TextView) itemView.findViewById(R.id.material);
			weightText = (TextView) itemView.findViewById(R.id.weight);
			fromText = (TextView) itemView.findViewById(R.id.from);
			toText = (TextView) itemView.findViewById(R.id.to);
			newEnquiryImage=(ImageView)itemView.findViewById(R.id.newenquiry);
			deleteImage=(ImageView)itemView.findViewById(R.id.Delete);
			cancelImage=(ImageView)itemView.findViewById(R.id.cancleImage);
			editImage=(ImageView)itemView.findViewById(R.id.edit);
			vehicleStyleImage=(ImageView)itemView.findViewById(R.id.vehicle_style);
			scheduledText=(TextView)itemView.findViewById(R.id.scheduled);
			goodsNameText = (TextView) itemView.findViewById(R.id.goods_name);
			vehicleCountText = (TextView) itemView.findViewById(R.id.no_of_vehicle);
			mainLayout=(LinearLayout)itemView.findViewById(R.id.mainlayouts);
		}
	
	}
	
	@Override
	public int getItemViewType(int position) {
		return position;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		return createEnquiryViewHolder(viewGroup, viewType);
	}
	
}
