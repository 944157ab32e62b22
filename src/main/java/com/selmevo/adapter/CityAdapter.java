/*
 * Feeds a list of string pairs to a list view, showing the second value of each pair as a row's
 * text. The list is read on each call, so changes to it show once the view is refreshed.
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

import com.selmevo.model.StringPair;
import com.loaddial.selmevo.R;

import java.util.List;

public class CityAdapter extends BaseAdapter {
 
    private Activity activity;
    private LayoutInflater inflater;
    private List<StringPair> cities;
    /**
     * Both are assigned the same list object as cities, so all three names refer to one list.
     */
    List<StringPair> originalCities,displayedCities;
  
 
    public CityAdapter(Activity activity, List<StringPair> cities) {
        this.activity = activity;
        this.cities = cities;
       
         originalCities = cities;
         displayedCities = cities;
    }
 
    @Override
    public int getCount() {
        return cities.size();
    }
 
    @Override
    public Object getItem(int location) {
        return cities.get(location);
    }
 
    @Override
    public long getItemId(int position) {
        // The row's position doubles as its id.
        return position;
    }
 
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
 
        ViewHolder holder = new ViewHolder();
 
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       
        // A new row view is inflated every time
        convertView = inflater.inflate(R.layout.stateadapteritem, null);
 
     holder.nameView = (TextView)  convertView.findViewById(R.id.text1);
        StringPair m = cities.get(position);
        // Logs each shown name at error level every time a row is bound.
        Log.e("statename",m.getSecond());
        holder.nameView.setText(m.getSecond());
          
        return convertView;
    }
    /**
     * Holds the row's text view; a new holder is made for each row and is not stored on the view.
     */
    class ViewHolder{
        TextView nameView;
       
        
       }
}
