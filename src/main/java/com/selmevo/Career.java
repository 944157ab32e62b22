/*
 * An activity screen with a back-arrow toolbar and two buttons, one opening Advertising and one
 * opening BookNow. Its options menu opens DashBoard or Search, and hides the "View as" entry.
 */
package com.selmevo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.loaddial.selmevo.R;

public class Career extends android.support.v7.app.AppCompatActivity{
	
	Button advertiseButton,bookNowButton;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.career);
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		
		setSupportActionBar(toolbar);
		toolbar.setTitle("Career");
		getSupportActionBar().setHomeButtonEnabled(true);
		toolbar.setNavigationIcon(getResources().getDrawable(
				R.drawable.ic_arrow_back));
		// The back arrow just finishes this activity, returning to the screen below it.
		toolbar.setNavigationOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		advertiseButton = (Button) findViewById(R.id.advertise);
		bookNowButton = (Button) findViewById(R.id.booknow);
		
		
		
		advertiseButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent advertiseIntent = new Intent(getApplicationContext(),
						Advertising.class);
				startActivity(advertiseIntent);
				
			}
		});
        	
		bookNowButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent advertise = new Intent(getApplicationContext(),
						BookNow.class);
				startActivity(advertise);
			}
		});
	}
	
	/**
	 * Uses the same bookmenu as other screens, but hides the "View as" item here.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.bookmenu, menu);
		menu.findItem(R.id.View_as).setVisible(false);
		return true;
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_search:
			Intent search = new Intent(getApplicationContext(),
					DashBoard.class);
			startActivity(search);

			break;

		case R.id.search:

			Intent searchinvoke = new Intent(getApplicationContext(),
					Search.class);
			startActivity(searchinvoke);
			break;

		// Matching View_as does nothing but still returns true, so the superclass never sees it.
		case R.id.View_as:
			break;

		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

}
