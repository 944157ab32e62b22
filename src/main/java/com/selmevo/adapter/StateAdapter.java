/*
 * Feeds a list of name-value records to a list view, showing each record's value as a row's text.
 * The list is read on each call, so changes show once the view is refreshed.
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

import com.selmevo.model.NameValue;
import com.loaddial.selmevo.R;

import java.util.List;

public class StateAdapter extends BaseAdapter {
 
    private Activity activity;
    private LayoutInflater inflater;
    private List<NameValue> states;
    /**
     * Both are assigned the same list object as states, so all three names refer to one list.
     */
    List<NameValue> originalStates,displayedStates;
  
 
    public StateAdapter(Activity activity, List<NameValue> states) {
        this.activity = activity;
        this.states = states;
         originalStates = states;
         displayedStates = states;
    }
 
    @Override
    public int getCount() {
        return states.size();
    }
 
    @Override
    public Object getItem(int location) {
        return states.get(location);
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
        NameValue m = states.get(position);
        // The "null" prefix is logged as text, so a null value logs as "nullnull".
        Log.e("statename","null"+m.getValue());
        holder.nameView.setText(m.getValue());
          
        return convertView;
    }
    /**
     * Holds the row's text view; a new holder is made for each row and is not stored on the view.
     */
    class ViewHolder{
        TextView nameView;
       
        
       }
}
