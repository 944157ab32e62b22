/*
 * A screen with a toolbar titled "International Relocation" and two buttons: one opens the
 * Advertising screen and the other opens BookNow. The toolbar's back arrow finishes this activity,
 * which returns the user to the screen that started it. The options menu is inflated from bookmenu
 * with its View_as entry hidden, and its two search entries open DashBoard and Search.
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

public class InternationalRelocation extends android.support.v7.app.AppCompatActivity {
	Button advertiseButton, bookNowButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.internationarelocation);
		Toolbar toolbars = (Toolbar) findViewById(R.id.toolbar);
		toolbars.setTitle("International Relocation");
		// The toolbar has to be installed as the action bar before getSupportActionBar() is used, since it reads
		// the bar set here.
		setSupportActionBar(toolbars);
		getSupportActionBar().setHomeButtonEnabled(true);
		toolbars.setNavigationIcon(getResources().getDrawable(
				R.drawable.ic_arrow_back));
		// finish() removes this activity, so the previous screen on the back stack is shown again.
		toolbars.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		advertiseButton = (Button) findViewById(R.id.advertise);
		bookNowButton = (Button) findViewById(R.id.booknow);
		advertiseButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent advertise = new Intent(getApplicationContext(),
						Advertising.class);
				startActivity(advertise);
			}
		});
		bookNowButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent booknow = new Intent(getApplicationContext(),
						BookNow.class);
				startActivity(booknow);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.bookmenu, menu);
		// Hides View_as here; if bookmenu lacked that item, findItem would return null and this
		// line would throw. Returning true lets the menu appear.
		MenuItem viewas = menu.findItem(R.id.View_as);
		viewas.setVisible(false);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Search entries start their screens and return true to consume the click, View_as is
		// consumed with no action, and unknown ids go to the superclass.
		switch (item.getItemId()) {
		case R.id.action_search:
			// search action
			Intent intent = new Intent(getApplicationContext(), DashBoard.class);
			startActivity(intent);
			return true;
		case R.id.search:
			Intent search = new Intent(getApplicationContext(), Search.class);
			startActivity(search);
			return true;

		case R.id.View_as:
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
