/*
 * Shows selectable items in a RecyclerView, each row with a name and a check box. Each item's
 * selected flag stays in step with its check box whether the user taps the box or the row. The
 * check box carries its item in its tag, and the row layout carries the check box, so the click
 * handlers reach the item through tags. getItems lets the caller read the selections afterwards.
 */
package com.selmevo.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmevo.model.SelectableItem;
import com.loaddial.selmevo.R;

import java.util.ArrayList;
import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter {
    List<String> names;
    private List<SelectableItem> items;
    Activity activity;

    public FilterAdapter(Activity activity, ArrayList<SelectableItem> items) {
        this.items = items;
        this.activity=activity;
        Log.e("Save List:-", ""+names);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public FilterViewHolder createFilterViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.filter_cardview_row , null);
        return new FilterViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder filterViewHolder, int position) {
        bindViewHolder((FilterViewHolder) filterViewHolder, position);
    }

    public void bindViewHolder(final FilterViewHolder holder, final int position) {
        holder.nameText.setText(items.get(position).getName());
        // The box is set from the item's stored flag, so a recycled row shows the state of its new
        // item.
        holder.checkBox.setChecked(items.get(position).isSelected());
        holder.checkBox.setTag(items.get(position));
        // The row's tag points at the check box, so the row's click handler can reach the box and,
        // through the box's tag, the item.
        holder.mainLayout.setTag(holder.checkBox);
    	// Tapping the row toggles the check box and stores the new state
    	holder.mainLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
						// The box is flipped first, and its new state is then written to the
						// tagged item and to the item at position, which are the same object. For
						// example, a checked row becomes unchecked and its item's selected flag
						// becomes false.
						if(holder.checkBox.isChecked())
						{
							holder.checkBox.setChecked(false);
					        CheckBox cb = (CheckBox) view.getTag();
					        ((SelectableItem) cb.getTag()).setSelected(cb.isChecked());
					        items.get(position).setSelected(cb.isChecked());
						}
						else{
							holder.checkBox.setChecked(true);
							CheckBox cb = (CheckBox) view.getTag();
						    ((SelectableItem) cb.getTag()).setSelected(cb.isChecked());
						    items.get(position).setSelected(cb.isChecked());
						}
			}
		});
    	
    	
    	holder.checkBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				 // When the box itself is tapped it has already toggled, so its current state is
				 // copied to the item.
				 CheckBox cb = (CheckBox) view;
		        ((SelectableItem) cb.getTag()).setSelected(cb.isChecked());
		        items.get(position).setSelected(cb.isChecked());
			}
		});
    	
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createFilterViewHolder(viewGroup, i);
    }

  public static class FilterViewHolder  extends RecyclerView.ViewHolder{

        public TextView  nameText;
        public CheckBox checkBox;
        public TextView  emailText;
        public  RelativeLayout mainLayout;
        public FilterViewHolder (View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tvName);
            mainLayout=(RelativeLayout)itemView.findViewById(R.id.MainLayout);
            emailText = (TextView) itemView.findViewById(R.id.tvEmailId);
            checkBox = (CheckBox) itemView.findViewById(R.id.chkSelected);
        }

    }
    
  /**
   * Returns the adapter's own list, whose selected flags reflect the user's taps.
   */
  public List<SelectableItem> getItems() {
	    return items;
	}
}
