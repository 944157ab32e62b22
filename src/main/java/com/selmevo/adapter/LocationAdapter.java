/*
 * Lists saved favourite locations from three parallel lists: location text, date and type. Each
 * row shows an icon and a label chosen by type, plus a formatted date. The delete icon opens a
 * popup menu, and its menu item opens a confirmation dialog. Confirming removes the location from
 * the local database and from the lists, then refreshes the list. Each row reads all three lists
 * at the same position, so they must share indexes.
 */
package com.selmevo.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.PopupMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmevo.model.AppDatabaseHelper;
import com.loaddial.selmevo.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class LocationAdapter extends BaseAdapter {

	Activity activity;
	AppDatabaseHelper session;
	/**
	 * Parallel lists indexed by row position; dates holds strings that the Date(String)
	 * constructor parses.
	 */
	ArrayList<String> locations,dates,types;

	public LocationAdapter(Activity activity,ArrayList<String> location, ArrayList<String> date,
			ArrayList<String> type) {
		this.dates = date;
		this.locations = location;
		this.activity = activity;
		this.types = type;
		
		session=new AppDatabaseHelper(activity);

	}

	/**
	 * Builds a custom dialog with a title, a message and cancel and apply buttons; pos is the row
	 * removed when apply is tapped.
	 */
	public void showConfirmationDialog(Activity activity,String title, String message,final int pos)
	{
		final Dialog dialog = new Dialog(activity);
		dialog.setCancelable(true);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_ola);

		TextView titleView,messageView,cancel,apply;
		titleView=(TextView)dialog.findViewById(R.id.title);
		messageView=(TextView)dialog.findViewById(R.id.message);
		cancel=(TextView)dialog.findViewById(R.id.cancel);
		apply=(TextView)dialog.findViewById(R.id.apply);


		// Copies the window's current attributes, then makes the dialog full width, as tall as its
		// content, centred horizontally and on a transparent background.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.height=WindowManager.LayoutParams.WRAP_CONTENT;
		lp.width=WindowManager.LayoutParams.MATCH_PARENT;
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		dialog.getWindow().setAttributes(lp);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); 

		dialog.show();
		titleView.setText(title);
		messageView.setText(message);

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();	
			}
		});

		apply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Reads the location text for the database delete before the list entry is
				// removed, because the removal shifts later entries.
				session.deleteOldLocation(locations.get(pos));				
				locations.remove(pos);				
				// Keep the parallel lists aligned with the locations
				if (pos < dates.size()) {
					dates.remove(pos);
				}
				if (pos < types.size()) {
					types.remove(pos);
				}
				// Refreshes the list so the remaining rows rebind at their shifted positions.
				notifyDataSetChanged();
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

	@Override
	public int getCount() {
		return locations.size();
	}

	@Override
	public Object getItem(int position) {
		return locations.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class ViewHolder {
		ImageView iconView,deleteButton;
		TextView locationText,dateText,typeText;        
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A new row is inflated on every call; convertView is not reused.
		View rowView = null;

		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rowView = inflater.inflate(R.layout.list_location_adapter, null);


		final ViewHolder holder = new ViewHolder();

		holder.iconView = (ImageView) rowView.findViewById(R.id.image);
		holder.deleteButton=(ImageView)rowView.findViewById(R.id.delete);
		holder.locationText = (TextView) rowView.findViewById(R.id.location);
		holder.dateText=(TextView)rowView.findViewById(R.id.date);
		holder.typeText=(TextView)rowView.findViewById(R.id.typeName);

		holder.locationText.setText(locations.get(position));

		String str=types.get(position);

		// "home" and "work" get fixed icons and upper-case labels. Any other type shows the grey
		// heart icon and the type text as it is, so "gym" shows as "gym".
		if(str.equals("home")){
			holder.iconView.setImageResource(R.drawable.home_icon);
			holder.typeText.setText("HOME");
		}

		else if(str.equals("work")){
			holder.iconView.setImageResource(R.drawable.work_icon);
			holder.typeText.setText("WORK");
		}	
		else {
			holder.iconView.setImageResource(R.mipmap.heart_gray);
			holder.typeText.setText(types.get(position));
		}


		holder.deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				PopupMenu popup = new PopupMenu(activity, holder.deleteButton);
				popup.getMenuInflater().inflate(R.menu.setting, popup.getMenu());

				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(MenuItem item) {
						// Only the menu item with the id setting opens the dialog; every click is
						// reported as handled by returning true.
						if (item.getItemId() == R.id.setting) {
							showConfirmationDialog(activity,"Delete favourite?","Are you sure you want to remove "+types.get(position)+" from your favourite locations?",position);
						}
						return true;
					}
				});
				popup.show();

			}
		});

		// Formats the date as two-digit day, month and year, separated by slashes.
		SimpleDateFormat simpleDateFormat=new SimpleDateFormat("dd/MM/yy");
		// The string goes through the Date(String) constructor, which throws
		// IllegalArgumentException for a value it cannot parse.
		String dateMillisec = simpleDateFormat.format(new Date(dates.get(position)));
		holder.dateText.setText(dateMillisec);

		return rowView;
	}
}
