/*
 * Lists OrderDetails codes, narrows them by a case-insensitive substring search, and opens
 * ProductDetail for a tapped row. filteredItems keeps the list given to the constructor and is
 * always the search source, while items is what the rows show and is replaced by each filter
 * result.
 */
package com.selmevo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.selmevo.ProductDetail;
import com.selmevo.model.OrderDetails;
import com.loaddial.selmevo.R;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends BaseAdapter implements Filterable {

	private LayoutInflater inflater;
	/**
	 * filteredItems is never reassigned, so every search starts from the full list.
	 */
	private List<OrderDetails> items, filteredItems;
	private Activity activity;
	SearchFilter searchFilter;

	public SearchAdapter(Activity a, List<OrderDetails> p) {
		activity = a;
		items = p;
		filteredItems = p;
	}

	@Override
	public int getCount() {

		return items.size();
	}

	/**
	 * Created on first request and reused afterwards.
	 */
	public Filter getFilter() {
		if (searchFilter == null)
			searchFilter = new SearchFilter();

		return searchFilter;
	}

	@Override
	public Object getItem(int arg0) {

		return items.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {

		return arg0;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {

		// Created lazily on the first getView call.
		if (inflater == null)
			inflater = (LayoutInflater) activity

			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null)
			convertView = inflater.inflate(R.layout.searxhlistitem, null);

		TextView text = (TextView) convertView.findViewById(R.id.textView1);

	final	OrderDetails orderDetails = items.get(index);

		text.setText(orderDetails.getCode());

		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

				Intent intent = new Intent(activity, ProductDetail.class);
				// The record's mobile value travels to ProductDetail as the "id" extra.
				intent.putExtra("id", orderDetails.getMobile());
				activity.startActivity(intent);

			}
		});

		return convertView;
	}

	private class SearchFilter extends Filter {

		/**
		 * Filter runs this on a worker thread. For example, constraint "ab" keeps code "XAB1" and
		 * drops "CD2"; a null or empty constraint returns the full list.
		 */
		protected FilterResults performFiltering(CharSequence constraint) {

			FilterResults results = new FilterResults();
			ArrayList<OrderDetails> filterArray = new ArrayList<OrderDetails>();
			if (constraint != null && constraint.length() > 0) {

				for (OrderDetails details : filteredItems) {

					if (details.getCode().toLowerCase()
							.contains(constraint.toString().toLowerCase()))
						filterArray.add(details);

				}
				results.count = filterArray.size();
				results.values = filterArray;

			} else {
				results.count = filteredItems.size();
				results.values = filteredItems;
			}

			return results;
		}

		protected void publishResults(CharSequence constraint,
				FilterResults results) {

			// Runs on the UI thread; swapping items and then notifying makes getCount and getView
			// follow the matched subset.
			items = (List<OrderDetails>) results.values;
			notifyDataSetChanged();
		}

	}

}
