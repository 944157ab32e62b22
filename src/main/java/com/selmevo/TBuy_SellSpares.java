/*
 * Screen titled Buy Sell Spares, with buttons that open Advertising and BookNow and a toolbar back
 * arrow that finishes the activity. It inflates the shared bookmenu with View_as hidden, sends
 * action_search to DashBoard and search to Search, and passes any other item to the superclass.
 */
package com.selmevo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.loaddial.selmevo.R;

public class TBuy_SellSpares extends android.support.v7.app.AppCompatActivity{
	
	Button advertiseButton;
	Button bookNowButton;
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tbuysellspare);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("Buy Sell Spares");
		// The toolbar is installed as the action bar first, so the getSupportActionBar call on the
		// next line returns it.
		setSupportActionBar(toolbar);
		getSupportActionBar().setHomeButtonEnabled(true);
		toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back));
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		
		}
		});
		
		advertiseButton=(Button) findViewById(R.id.advertise);
		bookNowButton=(Button) findViewById(R.id.booknow);
		advertiseButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The intent is built from the application context and carries no extras, so the
				// target screen cannot tell this screen opened it.
				Intent intent=new Intent(getApplicationContext(),Advertising.class);
				startActivity(intent);
			}
		});
		bookNowButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(getApplicationContext(),BookNow.class);
				startActivity(intent);
			}
		});
		
	 
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(com.loaddial.selmevo.R.menu.bookmenu, menu);
		// Hiding View_as leaves only action_search and search for the handler below.
		MenuItem item = menu.findItem(R.id.View_as);
		item.setVisible(false);
		return true;
	}
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// action_search, search and View_as all return true, and View_as does nothing. Any other
		// id returns whatever the superclass reports.
		int id = item.getItemId();

		if (id == com.loaddial.selmevo.R.id.action_search) {
			startActivity(new Intent(getApplicationContext(),DashBoard.class));
		}else if (id == com.loaddial.selmevo.R.id.search) {
			startActivity(new Intent(getApplicationContext(),Search.class));
		}else if (id == com.loaddial.selmevo.R.id.View_as) {
		
		} else {
			return super.onOptionsItemSelected(item);
		}

		return true;
	}

}
