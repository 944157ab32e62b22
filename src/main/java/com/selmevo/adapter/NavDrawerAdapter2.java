/*
 * Shows navigation drawer rows, one per TextHolder, each with its text and an icon from a typed
 * array at the same index. RecyclerView calls onCreateViewHolder, which hands off to
 * createNavViewHolder to inflate the row and cache its views in a NavViewHolder. onBindViewHolder
 * casts the holder and hands off to bindNavItem. The icon array is read by row position, so it
 * must list icons in the same order as the items.
 */
package com.selmevo.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmevo.model.TextHolder;
import com.loaddial.selmevo.R;

import java.util.Collections;
import java.util.List;

public class NavDrawerAdapter2 extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * The empty default is always replaced by the constructor argument, which is kept by
     * reference.
     */
    List<TextHolder> items = Collections.emptyList();
    TypedArray iconArray;

    public NavDrawerAdapter2(Context context, List<TextHolder> items,
                             TypedArray iconArray) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.iconArray = iconArray;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }


    public NavViewHolder createNavViewHolder(ViewGroup parent, int type) {
        // Passing the parent with attachToRoot false applies the parent's layout params, and
        // leaves attaching to RecyclerView.
        View itemView = inflater.inflate(R.layout.nav_drawer_row, parent,
                false);
        return new NavViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates NavViewHolder instances.
        bindNavItem((NavViewHolder) holder, position);
    }

    public void bindNavItem(NavViewHolder holder, int position) {

        TextHolder textHolder = items.get(position);
        holder.titleText.setText(textHolder.getText());
        // Row 0 takes the array's first icon, row 1 the second, and so on.
        holder.iconView.setImageResource(iconArray.getResourceId(position,
                -1));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return createNavViewHolder(parent, type);

    }

}

class NavViewHolder extends RecyclerView.ViewHolder {
    TextView titleText;
    ImageView iconView;

    public NavViewHolder(View itemView) {
        super(itemView);
        titleText = (TextView) itemView.findViewById(R.id.title);
        iconView = (ImageView) itemView.findViewById(R.id.ImageView);

        // The icon is shown whatever visibility the row layout sets.
        iconView.setVisibility(View.VISIBLE);
    }
}
