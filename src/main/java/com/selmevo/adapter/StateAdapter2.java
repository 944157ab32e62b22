/*
 * Shows each ListItem's subtitle as a one-line row. items, allStates and states all refer to the
 * single list passed to the constructor, and rows read it through items.
 */
package com.selmevo.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selmevo.model.ListItem;
import com.loaddial.selmevo.R;

import java.util.List;

public class StateAdapter2 extends BaseAdapter {

	private Activity activity;
	private LayoutInflater inflater;
	List<ListItem> states;
	List<ListItem> allStates;
	private List<ListItem> items;

	public StateAdapter2(Activity market, List<ListItem>states) {
		activity = market;
		items=states;
		allStates=states;
		this.states=states;
		
		
	}

	@Override
	public int getCount() {

		return items.size();
	}

	@Override
	public Object getItem(int arg0) {

		return items.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {

		return arg0;
	}

	/**
	 * Inflates a new row and holder on every call without using convertView, so nothing carries
	 * over from an earlier row; the subtitle is logged, then displayed.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		
		
		StateViewHolder stateViewHolder=new StateViewHolder();

		inflater = (LayoutInflater) activity

		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		
			convertView = inflater.inflate(R.layout.spin_item, null);

			stateViewHolder.stateName = (TextView) convertView
					.findViewById(R.id.text1);

		
		
		ListItem state=items.get(position);
Log.e("statename", state.getSubtitle());
		
		stateViewHolder.stateName.setText(state.getSubtitle());
		
		return convertView;
	}



	class StateViewHolder {

		TextView stateName ;
	}

}
