/*
 * Builds timeline rows from two parallel lists: titles sets the row count, and dates supplies an
 * optional date line under each title. Every call inflates a fresh row, so no state carries
 * between rows.
 */
package com.selmevo.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.loaddial.selmevo.R;

import java.util.ArrayList;

public class TimelineAdapter extends BaseAdapter {

	Activity activity;

	ArrayList<String> dates, titles;
	LayoutInflater inflater;

	public TimelineAdapter(Activity a, ArrayList<String> date,
			ArrayList<String> title) {

		activity = a;
		dates = date;
		titles = title;
	}

	@Override
	public int getCount() {

		return titles.size();
	}

	@Override
	public Object getItem(int arg0) {

		return titles.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {

		return arg0;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		TimelineViewHolder holder = new TimelineViewHolder();

		inflater = (LayoutInflater) activity

				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		convertView = inflater.inflate(R.layout.timeline_list, null);

		holder.dateView = (TextView) convertView.findViewById(R.id.date);

		holder.dotImage = (ImageView) convertView.findViewById(R.id.image);

		holder.detailView = (TextView) convertView.findViewById(R.id.view);

		// Rows from index 4 on get the red dot; rows 0 to 3 keep the layout's default image.
		if (index > 3) {

			holder.dotImage.setImageResource(R.mipmap.reddot);
		}

		// Only the row whose index equals dates.size() hides detailView; with 3 dates, row 3 hides
		// it and rows 4 and later show it again.
		if (index == dates.size()) {
			holder.detailView.setVisibility(View.GONE);

		} else
			holder.detailView.setVisibility(View.VISIBLE);

		// When dates is shorter than titles, a row past the end of dates shows its title without
		// a date.
		try {
			// With 3 dates, index 1 reads "-----  " plus the title, then a new line holding that
			// row's date.
			holder.dateView.setText("-----  " + titles.get(index)
					+ (index < dates.size() ? "\n     " + dates.get(index) : ""));
		} catch (Exception e) {
			e.printStackTrace();

		}

		return convertView;

	}

	/**
	 * Views of one timeline row, filled in each getView call.
	 */
	public class TimelineViewHolder {
		ImageView dotImage;
		TextView dateView, detailView;

	}

}
