/*
 * Supplies navigation drawer rows, each showing the icon resource and title of the drawer item at
 * the same position.
 */
package com.selmevo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmevo.model.DrawerItem;
import com.loaddial.selmevo.R;

import java.util.ArrayList;

public class NavDrawerAdapter extends BaseAdapter{
	
	private ArrayList<DrawerItem> items;
	private Context context;
	private LayoutInflater inflater;
	
	public NavDrawerAdapter(Context c , ArrayList<DrawerItem> i ){
		this.context= c;
		this.items = i ;
		// The inflater is created once from the given context and reused for every row.
		inflater= LayoutInflater.from(c);
	}
	


	public class ViewHolder{
		ImageView icon;
		TextView title;
	}

	@Override
	public int getCount() {
		
		return items.size();
	}

	@Override
	public Object getItem(int position) {
	
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
	
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Each call inflates a fresh row, ignores convertView and does not keep the holder on the
		// view.
		View v = inflater.inflate(R.layout.nav_drawer_row, null);
		ViewHolder holder = new ViewHolder();
		
		holder.icon = (ImageView)v.findViewById(R.id.ImageView);
		holder.title = (TextView)v.findViewById(R.id.title);
		
		// getIcon must return a drawable resource id, because setImageResource takes one.
		holder.icon.setImageResource(items.get(position).getIcon());
		
		holder.title.setText(items.get(position).getTitle());
		
		return v;
	}

}
