/*
 * A home screen for an individual user that shows the stored user name and mobile number, sends
 * taps on four service tiles to other screens, and offers a seven-entry navigation drawer.
 * onCreate reads the user details from AppDatabaseHelper, wires the tiles to the activity's own
 * onClick, and builds the drawer list from paired string and icon resource arrays. A drawer
 * selection reaches displayView through ItemClickListener: entries 0 to 5 start screens, and entry
 * 6 opens a logout confirmation that clears the stored session and user details. The drawer toggle
 * is kept in step with the drawer in a posted runnable, in onPostCreate and in
 * onConfigurationChanged.
 */
package com.selmevo;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selmevo.adapter.NavDrawerAdapter;
import com.selmevo.model.AppDatabaseHelper;
import com.selmevo.model.DatabaseManager;
import com.selmevo.model.DrawerItem;
import com.loaddial.selmevo.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements View.OnClickListener so the four tiles can share one handler, onClick, which tells
 * them apart by reference.
 */
public class Indivisual_Main extends android.support.v7.app.AppCompatActivity implements View.OnClickListener {

	Toolbar toolbar;
	LinearLayout domesticLayout, internationalLayout, roadSafetyLayout,
			conciergeLayout;
	/**
	 * Used only by the logout dialog to clear the stored session and user details.
	 */
	DatabaseManager userSession;
	TextView nameText, mobileText;

	private CharSequence mainTitle;
	private ListView drawerList;
	/**
	 * Starts as the activity title and is replaced whenever setTitle is called.
	 */
	private CharSequence currentTitle;
	private android.support.v7.app.ActionBarDrawerToggle drawerToggle;

	/**
	 * Built in onCreate; its order fixes the positions that displayView switches on.
	 */
	private ArrayList<DrawerItem> drawerItems;
	private String[] navItems;
	private TypedArray navIcons;
	private DrawerLayout drawerLayout;
	private NavDrawerAdapter drawerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.indivisual_main);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("Individual");
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationIcon(getResources().getDrawable(
				R.drawable.ic_arrow_back));
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		domesticLayout = (LinearLayout) findViewById(R.id.domesticRelocation);
		internationalLayout = (LinearLayout) findViewById(R.id.internationalRelocation);
		roadSafetyLayout = (LinearLayout) findViewById(R.id.RoadSafety);
		conciergeLayout = (LinearLayout) findViewById(R.id.conciergergeservice);
		drawerList = (ListView) findViewById(R.id.list_slidermenu);
		nameText = (TextView) findViewById(R.id.name);
		mobileText = (TextView) findViewById(R.id.mobile);
		userSession = new DatabaseManager();
		AppDatabaseHelper helper = new AppDatabaseHelper(this);
		HashMap<String, String> user = new HashMap<String, String>();

		// The details map is read by the keys "username" and "mobile"; the empty map created just
		// above is replaced by this result.
		user = helper.getUserDetail();
		String name = user.get("username");
		String mobile = user.get("mobile");

		nameText.setText(name);
		mobileText.setText(mobile);

		domesticLayout.setOnClickListener(this);
		internationalLayout.setOnClickListener(this);
		roadSafetyLayout.setOnClickListener(this);
		conciergeLayout.setOnClickListener(this);

		mainTitle = currentTitle = getTitle();
		// Names and icons are paired by index, so both arrays need at least seven entries. A
		// shorter name array makes navItems[6] throw, while a missing icon yields getResourceId's
		// default of -1.
		navItems = getResources().getStringArray(
				R.array.nav_drawer_items_Indivisual_Main);
		navIcons = getResources().obtainTypedArray(
				R.array.nav_drawer_icon_Indivisual_Main);
		drawerItems = new ArrayList<DrawerItem>();
		drawerItems.add(new DrawerItem(navItems[0], navIcons.getResourceId(0,
				-1)));
		drawerItems.add(new DrawerItem(navItems[1], navIcons.getResourceId(1,
				-1)));
		drawerItems.add(new DrawerItem(navItems[2], navIcons.getResourceId(2,
				-1)));
		drawerItems.add(new DrawerItem(navItems[3], navIcons.getResourceId(3,
				-1)));
		drawerItems.add(new DrawerItem(navItems[4], navIcons.getResourceId(4,
				-1)));
		drawerItems.add(new DrawerItem(navItems[5], navIcons.getResourceId(5,
				-1)));
		drawerItems.add(new DrawerItem(navItems[6], navIcons.getResourceId(6,
				-1)));
		// The TypedArray is handed back once all seven icon ids are read, so it must not be used
		// after this line.
		navIcons.recycle();
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerAdapter = new NavDrawerAdapter(this, drawerItems);
		drawerList.setAdapter(drawerAdapter);
		drawerList.setOnItemClickListener(new ItemClickListener());
		drawerToggle = new android.support.v7.app.ActionBarDrawerToggle(this, drawerLayout, toolbar,
				R.string.drawer_open, R.string.drawer_close) {
			@Override
			public void onDrawerOpened(View view) {
				super.onDrawerOpened(view);
				// Invalidating the options menu makes it be rebuilt through onCreateOptionsMenu
				// each time the drawer finishes opening or closing.
				Indivisual_Main.this.invalidateOptionsMenu();
			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				super.onDrawerSlide(drawerView, slideOffset);
				// slideOffset runs from 0 when the drawer is closed to 1 when it is open, so the
				// toolbar fades from alpha 1 to 0.5; when the drawer is half open, 1 - 0.5 / 2
				// gives 0.75.
				Indivisual_Main.this.toolbar.setAlpha(1 - slideOffset / 2);
			}

			@Override
			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);
				Indivisual_Main.this.invalidateOptionsMenu();
			}
		};
		drawerLayout.setDrawerListener(drawerToggle);
		// Posting runs syncState later on the UI thread, after onCreate has returned, so the
		// indicator reflects the drawer's actual state.
		drawerLayout.post(new Runnable() {

			@Override
			public void run() {
				drawerToggle.syncState();
			}
		});
	}

	private class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Log.e("position", "position" + position);
			displayView(position);
		}
	}

	/**
	 * Positions 0 to 5 start the matching screen and 6 asks to log out; any other position starts
	 * nothing but still reaches the steps after the switch.
	 */
	private void displayView(int position) {
		switch (position) {

		case 0:
			Intent franchisee = new Intent(getApplicationContext(),
					Franchise.class);
			startActivity(franchisee);
			break;
		case 1:
			Intent referandearn = new Intent(getApplicationContext(),
					ReferAndEarn.class);
			startActivity(referandearn);
			break;
		case 2:
			Intent advertise = new Intent(getApplicationContext(),
					Advertising.class);
			startActivity(advertise);
			break;
		case 3:
			Intent roadsa = new Intent(getApplicationContext(),
					RoadSafetyAward.class);
			startActivity(roadsa);
			break;
		case 4:
			Intent speedalert = new Intent(getApplicationContext(), RSDAS.class);
			startActivity(speedalert);
			break;
		case 5:
			Intent career = new Intent(getApplicationContext(), Career.class);
			startActivity(career);
			break;
		case 6:
			showLogoutDialog();
			break;
		default:
			break;
		}

		// These run for every position, including the logout entry, so the chosen row is checked
		// and scrolled to and the drawer closes even while the dialog is open.
		drawerList.setItemChecked(position, true);
		drawerList.setSelection(position);
		drawerLayout.closeDrawer(drawerList);
		// No drawer entry opens a fragment
		if (false) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.container_body, null);
			transaction.commit();
			setTitle(navItems[position]);

		}
	}

	private void showLogoutDialog() {
		android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(this);
		// Being non-cancelable, the dialog ignores the back key and outside taps, so it closes
		// only through one of its two buttons.
		alertDialog.setMessage("Are you sure you want to logout.")
				.setCancelable(false)
				.setPositiveButton("Ok",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Clears the session before the user details, then rebuilds the
								// menu and finishes the activity so this screen leaves the back
								// stack.
								userSession
										.clearSession(getApplicationContext());
								userSession
										.clearUserDetails(getApplicationContext());
								invalidateOptionsMenu();
								finish();
							}
						});
		alertDialog.setNegativeButton("No",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
		android.support.v7.app.AlertDialog alert = alertDialog.create();
		alert.setTitle("Confirmation");
		alert.show();
	}

	@Override
	public void onClick(View v) {
		if (v == domesticLayout) {
			Intent intent = new Intent(this, DomesticRelocation.class);
			startActivity(intent);
		}

		if (v == internationalLayout) {
			Intent intent = new Intent(this, InternationalRelocation.class);
			startActivity(intent);
		}
		if (v == roadSafetyLayout) {
			Intent intent = new Intent(this, RoadSafetyAward.class);
			startActivity(intent);
		}
		if (v == conciergeLayout) {
			Intent intent = new Intent(this, CustomerCare.class);
			startActivity(intent);
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		currentTitle = title;
		// Uses the framework action bar, not the toolbar installed through setSupportActionBar(toolbar).
		getActionBar().setTitle(currentTitle);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// Syncing after onPostCreate lets the toggle indicator reflect a drawer state restored
		// from savedInstanceState.
		super.onPostCreate(savedInstanceState);
		drawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Forwarding the new configuration lets the toggle resync its indicator, for example after
		// a screen rotation.
		drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.bookmenu, menu);
		// The View_as entry is hidden on this screen; findItem returns null if bookmenu lacks it,
		// which would make the next line throw.
		MenuItem viewas = menu.findItem(R.id.View_as);
		viewas.setVisible(false);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Search entries return true after starting their screens, View_as is consumed without any
		// action, and other ids fall to the superclass.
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
