/*
 * Binds a list of order records to list view rows, each showing a name, a price and an image
 * loaded over the network. Tapping the image opens the product detail screen for that record.
 * Tapping the cart button hands off to a listener the caller supplies, which reads the row
 * position from the button's tag. The records sit in a static field, so every instance reads the
 * list given to the most recent constructor call. A row view is inflated only when the list view
 * passes no recycled one.
 */
package com.selmevo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.selmevo.AppController;
import com.selmevo.ProductDetail;
import com.selmevo.model.AppDatabaseHelper;
import com.selmevo.model.OrderDetails;
import com.loaddial.selmevo.R;

import java.util.List;

public class BuySellAdapter extends BaseAdapter{
	
	private Activity activity;
	private LayoutInflater inflater;
	ImageLoader imageLoader = AppController.getInstance().getImageLoader();
	NetworkImageView productImage ;
	TextView productName,priceText;
	/**
	 * Shared by all instances of the class; each constructor call replaces it with the list it
	 * receives.
	 */
	public static List<OrderDetails> products;
	Button cartButton;
	View.OnClickListener cartClickListener;
	AppDatabaseHelper session;
	public BuySellAdapter(Activity activity, List<OrderDetails> products,View.OnClickListener cartClickListener) {
		this.activity = activity;
		BuySellAdapter.products = products;
		session=new AppDatabaseHelper(activity);
		this.cartClickListener=cartClickListener;
	}

	@Override
	public int getCount() {
		return products.size();
	}

	@Override
	public Object getItem(int position) {
		return products.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Looks the item up again with indexOf, so two equal records share the id of the earlier
		// one.
		return products.indexOf(getItem(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (inflater == null)
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null)
			convertView = inflater.inflate(R.layout.buy_sell_adapter_item, null);

		final OrderDetails orderDetails = products.get(position);
		// The views are found again on every bind and stored in adapter fields, which hold the
		// views of whichever row was bound last.
		productImage = (NetworkImageView) convertView.findViewById(R.id.partimage);
		productName = (TextView) convertView.findViewById(R.id.product_name);
		priceText = (TextView) convertView.findViewById(R.id.price);
		cartButton = (Button) convertView.findViewById(R.id.cart);
		// Slashes are removed from the code before display, so "AB/12" shows as "AB12".
		productName.setText(orderDetails.getCode().replace("/", ""));
		priceText.setText("RS. "+orderDetails.getName());
		productImage.setImageUrl(orderDetails.getEmail(), imageLoader);
		
		productImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent partIntent=new Intent(activity, ProductDetail.class);
				// The detail screen receives the record's mobile value under the key "id".
				partIntent.putExtra("id",  orderDetails.getMobile());
				
				activity.startActivity(partIntent);
			}
		});
		// The cart listener reads the row position from the tag
		cartButton.setTag(position);
		// Every row gets the same listener, which tells rows apart only by the position tag set
		// just above.
		cartButton.setOnClickListener(cartClickListener);
		return convertView;
	}

}
