/*
 * Feeds a spinner or list with one row per Country, each showing only its name in the
 * stateadapteritem layout. The list is held by reference, and count, items and rows all read
 * straight from it.
 */
package com.selmevo.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selmevo.model.Country;
import com.loaddial.selmevo.R;

import java.util.List;

/**
 * Spinner adapter showing each country's name on the state row layout.
 */
public class CountryAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * The wildcard lets subclasses such as PortAdapter pass lists of a Country subtype.
     */
    private List<? extends Country> items;

    public CountryAdapter(Activity activity, List<? extends Country> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int location) {
        return items.get(location);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; a new one is inflated against the parent without being
        // attached, leaving that to the adapter view.
        if (convertView == null)
            convertView = activity.getLayoutInflater().inflate(R.layout.stateadapteritem, parent, false);
        ((TextView) convertView.findViewById(R.id.text1)).setText(items.get(position).getName());
        return convertView;
    }
}
