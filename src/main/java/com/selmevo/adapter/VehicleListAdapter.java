/*
 * Shows vehicle choices as a RecyclerView of icon-and-name cells, drawing checked items
 * highlighted. selectVehicle unchecks the item at the index stored under "position" in the
 * "person" preferences, saves the new index there, checks the new item and refreshes. The stored
 * index therefore follows the last selection even across new adapter instances over the same data.
 */
package com.selmevo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmevo.model.ListItem;
import com.loaddial.selmevo.R;

import java.util.ArrayList;
import java.util.List;

/** Vehicle list RecyclerView adapter. */
public class VehicleListAdapter extends RecyclerView.Adapter {

	private List<ListItem> vehicles;
	ArrayList<Integer> positions;
	/**
	 * Private "person" store, whose "position" key holds the last selected index.
	 */
	private SharedPreferences preferences;
	private SharedPreferences.Editor preferencesEditor;
	Activity activity;
	LayoutInflater inflater;

	public VehicleListAdapter(Activity activity,ArrayList<Integer> positions, List<ListItem> vehicles) {
		this.activity = activity;
		this.positions = positions;
		this.vehicles = vehicles;
		preferences = activity.getSharedPreferences("person",Context.MODE_PRIVATE);
		preferencesEditor = preferences.edit();
	}

	@Override
	public int getItemCount() {
		return vehicles.size();
	}

	public ViewHolder createVehicleViewHolder(ViewGroup parent, int viewType) {
		// The inflater is fetched on each holder creation rather than once in the constructor.
		inflater = (LayoutInflater)activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// Inflating with a null root ignores the row's layout_* attributes, and RecyclerView then
		// supplies default layout params.
		View convertView = inflater.inflate(R.layout.vehicle_list_adapter, null);
		return new ViewHolder(convertView);
	}
	
	public static class ViewHolder extends RecyclerView.ViewHolder {
		public TextView vehicleName;
		RelativeLayout listRow;

		public ViewHolder(View itemView) {
			super(itemView);
			vehicleName = (TextView) itemView.findViewById(R.id.txt);
			listRow=(RelativeLayout)itemView.findViewById(R.id.list_row);
		}
		
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {

		bindVehicle((ViewHolder) holder, pos);

	}
   
    /* get vehicle selected data from adapter and
    * set name*/
	public void bindVehicle(ViewHolder holder, final int pos) {

		holder.vehicleName.setText(vehicles.get(pos).getSubtitle());

		// Both branches set the icon and the text colour, so a recycled holder never keeps the
		// previous item's look.
		if (vehicles.get(pos).isChecked()) {
			holder.vehicleName.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.truck_highlight, 0, 0);
			holder.vehicleName.setTextColor(Color.parseColor("#CCD42D"));
		} else {
			holder.vehicleName.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.book_vehicle_truck, 0,0);
			holder.vehicleName.setTextColor(Color.parseColor("#A2A2A2"));
		}

	

	}
    //oncreating view holder
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createVehicleViewHolder(parent, viewType);
	}

	//selection of vehicle 
	public void selectVehicle(int position) {

		try {
			// With one vehicle or none, the stored index is neither read nor written. The item at
			// position is simply checked.
			if (vehicles.size() > 1) {
				// Defaults to 0 when nothing has been saved, so the first item is unchecked before
				// the first stored choice.
				int saved = preferences.getInt("position", 0);
				// The range check skips an index saved while the list was longer.
				if (saved >= 0 && saved < vehicles.size()) {
					vehicles.get(saved).setChecked(false);
				}
				preferencesEditor.putInt("position", position); // Storing
				// commit writes synchronously before the list is redrawn.
				preferencesEditor.commit();
			}
			// An invalid position throws here. The catch only logs it, so no refresh happens.
			vehicles.get(position).setChecked(true);
			notifyDataSetChanged();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
}
