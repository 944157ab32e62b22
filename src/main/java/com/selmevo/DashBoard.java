/*
 * Home screen for a signed-in user: it shows the stored name and mobile, launches feature screens
 * from tiles and a four-row side drawer, and offers search through the options menu. onCreate
 * loads user and title data from AppDatabaseHelper, builds the drawer from two resource arrays and
 * routes all tile clicks to one shared onClick. showViewPopup opens a full-screen spinner whose
 * choice is saved as the default view title and opens the matching screen. The popup field is
 * shared with finish(), which closes an open popup before it will end the activity.
 */
package com.selmevo;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.selmevo.model.AppDatabaseHelper;
import com.selmevo.model.DatabaseManager;
import com.loaddial.selmevo.R;

import java.util.ArrayList;
import java.util.HashMap;

public class DashBoard extends android.support.v7.app.AppCompatActivity implements
		View.OnClickListener {
	Toolbar toolbar;
	/**
	 * Created in onCreate; used only by the logout confirmation to reset tables and clear stored
	 * data.
	 */
	DatabaseManager sessionManager;
	RelativeLayout accountLayout;
	RelativeLayout profileLayout;
	RelativeLayout dealLayout, favoriteLayout;
	RelativeLayout customerCareLayout;
	RelativeLayout loyalityLayout;
	TextView nameView;
	TextView mobileView;
	String username;;
	Button bookNowButton;
	String mobile;
	Spinner defaultViewSpinner;
	String savedTitle;
	/**
	 * Set by showViewPopup; while it is non-null, finish() only closes the popup.
	 */
	PopupWindow popup;
	// For side Menu
	private String[] menuTitles;
	private CharSequence drawerTitle;
	private CharSequence currentTitle;
	private com.selmevo.adapter.NavDrawerAdapter drawerAdapter;
	private TypedArray menuIcons;
	private DrawerLayout drawerLayout;
	private ListView drawerList;
	private android.support.v7.app.ActionBarDrawerToggle drawerToggle;
	private ArrayList<com.selmevo.model.DrawerItem> drawerItems;

	/**
	 * Five choices for the spinner in the layout; showViewPopup uses its own seven-entry list that
	 * starts with the same five.
	 */
	String[] defaultViewOptions = { "Select your default view", "Corporate",
			"Individual", "Fleet owner", "Transporter" };

	/**
	 * Positions follow the drawer order built in onCreate: 0 SelmeVoMain, 1 Advertising, 2
	 * CustomerCare, 3 confirmLogout; other positions open nothing. The row is then marked and the
	 * drawer closed whether or not a screen was opened.
	 */
	private void selectDrawerItem(int position) {

		switch (position) {
		case 0:
			startActivity(new Intent(getApplicationContext(), SelmeVoMain.class));
			
			
			break;
		case 1:
			startActivity(new Intent(getApplicationContext(), Advertising.class));
			break;
		case 2:
			startActivity(new Intent(getApplicationContext(),
					CustomerCare.class));
			break;
	
		case 3:
			confirmLogout();
			break;

		default:
			break;
		}
		android.support.v4.app.Fragment fragment = null;

		drawerList.setItemChecked(position, true);
		drawerList.setSelection(position);
		drawerLayout.closeDrawer(drawerList);
		if (fragment != null) {

			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			transaction.replace(R.id.container_body, null);
			transaction.commit();

			// update title
			setTitle(menuTitles[position]);
		}
	}

	private class DrawerItemClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			selectDrawerItem(position);
		}

	}

	/**
	 * Logout happens only on Ok: tables are reset, stored data cleared, the menu rebuilt and
	 * finish() called, in that order. No just closes the dialog, and setCancelable(false) keeps a
	 * back press from dismissing it.
	 */
	private void confirmLogout() {
		android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
		builder.setMessage("Are you sure you want to logout.")
				.setCancelable(false)
				.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								sessionManager.resetTables(getApplicationContext());
								sessionManager.clearAll(getApplicationContext());
								DashBoard.this.invalidateOptionsMenu();
								finish();

							}
						});
		builder.setNegativeButton("No",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		android.support.v7.app.AlertDialog alert = builder.create();
		alert.setTitle("Confirmation");
		alert.show();
	}

	

	/**
	 * Any exception while building or showing the popup is printed, and no popup appears.
	 */
	private void showViewPopup() {
		try {
			// Shadows the field with seven options; the two extra entries exist only here.
			String[] defaultViewOptions = { "Select your default view",
					"Corporate", "Individual", "Fleet owner", "Transporter",
					"C&F/Importer-Exporter", "Used Trucks,Spares,Eqp" };
			LayoutInflater inflater = (LayoutInflater) getBaseContext()
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			View popupView = inflater.inflate(R.layout.selectview, null);
			final Spinner spinner = (Spinner) popupView
					.findViewById(R.id.SpnPopup);
			TextView backButton = (TextView) popupView.findViewById(R.id.backto);
			ArrayAdapter<String> dataAdapter = new ArrayAdapter(this,
					R.layout.spin_item, R.id.text1, defaultViewOptions);
			spinner.setAdapter(dataAdapter);
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> adapterView,
						View view, int i, long l) {
					// Child 0 is the view showing the current choice; it is recoloured white on
					// each selection and may be null before layout.
					TextView textView = (TextView) adapterView.getChildAt(0);
					if (textView != null)
						textView.setTextColor(Color.WHITE);
					AppDatabaseHelper db = new AppDatabaseHelper(
							getApplicationContext());
					// The placeholder, which is also the initial selection the spinner reports
					// after its adapter is set, is neither saved nor routed, so opening the popup
					// alone changes nothing.
					String spinnerText = spinner.getSelectedItem().toString();
					if (!spinnerText.equals("Select your default view"))
						db.saveTitle(spinnerText);

					// This choice opens Enquiry on top with a position extra of 2 and leaves the
					// popup and dashboard in place; the other choices clear any activities above
					// an existing instance of the target and call finish().
					if (spinnerText.equals("Used Trucks,Spares,Eqp")) {
						Intent GOorder = new Intent(getApplicationContext(),
								Enquiry.class).putExtra("position", 2);
						startActivity(GOorder);

					}

					if (spinnerText.equals("Transporter")) {

						Intent Gotrange = new Intent(getApplicationContext(),
								MainActivity.class);
						Gotrange.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(Gotrange);
						// popup is already set when selections arrive, so this finish(), like
						// those in the branches below, dismisses the popup and clears the field
						// instead of ending the dashboard.
						finish();

					}
					if (spinnerText.equals("Corporate")) {

						Intent Gothis = new Intent(getApplicationContext(),
								MainActivity.class);
						Gothis.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(Gothis);
						finish();

					}
					if (spinnerText.equals("Individual")) {

						Intent Gothis = new Intent(getApplicationContext(),
								Indivisual_Main.class);
						Gothis.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(Gothis);
						finish();

					}
					if (spinnerText.equals("Fleet owner")) {

						Intent Gofleet = new Intent(getApplicationContext(),
								DriverDashboard.class);
						Gofleet.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(Gofleet);

						finish();

					}
					if (spinnerText.equals("C&F/Importer-Exporter")) {
						Intent Goame = new Intent(getApplicationContext(),
								Ocean_Schedule.class);
						Goame.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(Goame);
						finish();

					}

				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {

				}

			});
			backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					popup.dismiss();
				}
			});
			// Full-screen and focusable so the spinner gets input; outside touches are enabled so
			// that the interceptor below can receive ACTION_OUTSIDE.
			popup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			popup.setFocusable(true);
			popup.update();
			popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			popup.setOutsideTouchable(true);
			popup.setTouchInterceptor(new View.OnTouchListener() {
				@Override
				public boolean onTouch(final View v, final MotionEvent event) {
					// A touch outside the window dismisses the popup and is consumed; every other
					// touch returns false and reaches the popup's views.
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						popup.dismiss();
						return true;
					}
					return false;
				}

			});
			popup.showAtLocation(popupView, Gravity.CENTER, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void finish() { // called when we close window
		// if window is opened,we are closing it
		if (popup != null) {
			if (popup.isShowing()) {
				popup.dismiss();
			}
			popup = null;
		} else { // we finishing activity
			super.finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dashboard);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		AppDatabaseHelper db_save_data = new AppDatabaseHelper(this);
		HashMap<String, String> dataSet = new HashMap<String, String>();
		dataSet = db_save_data.getUserDetail();
		username = dataSet.get("username");
		mobile = dataSet.get("mobile");
		
        // A saved default view name becomes the toolbar title; without one the title is
        // "Dashboard" and savedTitle holds the placeholder text.
        boolean isTitle = db_save_data.hasTitle();
    	if(isTitle){
    		HashMap<String, String> savedTitleDbase = new HashMap<String, String>(); 	
    		savedTitleDbase = db_save_data.getTitle();
    		savedTitle = savedTitleDbase.get("title");
    		Log.e("title_name_db","null"+savedTitle);
    		toolbar.setTitle(savedTitle);		
    	}else{
    		toolbar.setTitle("Dashboard");
    		savedTitle = "Select your default view";
    	}
		sessionManager = new DatabaseManager();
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
		accountLayout = (RelativeLayout) findViewById(R.id.account);
		profileLayout = (RelativeLayout) findViewById(R.id.profile);
		nameView = (TextView) findViewById(R.id.name);
		mobileView = (TextView) findViewById(R.id.mobile);
		dealLayout = (RelativeLayout) findViewById(R.id.deal);
		favoriteLayout = (RelativeLayout) findViewById(R.id.favorite);
		customerCareLayout = (RelativeLayout) findViewById(R.id.customercare);
		loyalityLayout = (RelativeLayout) findViewById(R.id.loyality);
		bookNowButton = (Button) findViewById(R.id.booknow);

		defaultViewSpinner = (Spinner) findViewById(R.id.default_view);
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				R.layout.spin_item, R.id.text1, defaultViewOptions);
		defaultViewSpinner.setAdapter(dataAdapter);

		nameView.setText(username);
		mobileView.setText(mobile);
		currentTitle = drawerTitle = getTitle();
		menuTitles = getResources().getStringArray(
				R.array.nav_drawer_items_Dashboardbook);
		// nav drawer icons from resources
		menuIcons = getResources().obtainTypedArray(
				R.array.nav_drawer_icon_Dashboardbook);
		drawerItems = new ArrayList<com.selmevo.model.DrawerItem>();

		// Exactly four drawer rows, indices 0 to 3, matching the cases in selectDrawerItem, so
		// both resource arrays need at least four entries. getResourceId gives -1 for a missing
		// icon, and the typed array is recycled right after, so it must not be read later.
		drawerItems.add(new com.selmevo.model.DrawerItem(menuTitles[0],
				menuIcons.getResourceId(0, -1)));
		drawerItems.add(new com.selmevo.model.DrawerItem(menuTitles[1],
				menuIcons.getResourceId(1, -1)));
		drawerItems.add(new com.selmevo.model.DrawerItem(menuTitles[2],
				menuIcons.getResourceId(2, -1)));
		drawerItems.add(new com.selmevo.model.DrawerItem(menuTitles[3],
				menuIcons.getResourceId(3, -1)));

		// Recycle the typed array
		menuIcons.recycle();
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerList = (ListView) findViewById(R.id.list_slidermenu);

		drawerList.setOnItemClickListener(new DrawerItemClickListener());
		profileLayout.setOnClickListener(this);
		bookNowButton.setOnClickListener(this);
		dealLayout.setOnClickListener(this);
		favoriteLayout.setOnClickListener(this);
		customerCareLayout.setOnClickListener(this);
		loyalityLayout.setOnClickListener(this);
		accountLayout.setOnClickListener(this);
		// setting the nav drawer list adapter
		drawerAdapter = new com.selmevo.adapter.NavDrawerAdapter(
				getApplicationContext(), drawerItems);
		drawerList.setAdapter(drawerAdapter);

		// Links the drawer to the toolbar's navigation button and rebuilds the options menu
		// whenever the drawer opens or closes.
		drawerToggle = new android.support.v7.app.ActionBarDrawerToggle(this,
				/* host Activity */
				drawerLayout, /* DrawerLayout object */
				toolbar,
				R.string.drawer_open, /* "open drawer" description */
				R.string.drawer_close /* "close drawer" description */
		) {
			@Override
			public void onDrawerOpened(View view) {
				super.onDrawerOpened(view);
				invalidateOptionsMenu();
			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				super.onDrawerSlide(drawerView, slideOffset);
				// Fades the toolbar as the drawer opens: offset 0 gives alpha 1, offset 0.5 gives
				// 0.75, and a fully open drawer gives 0.5.
				toolbar.setAlpha(1 - slideOffset / 2);
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				invalidateOptionsMenu();
			}
		};
		drawerLayout.setDrawerListener(drawerToggle);
		// syncState is posted to run on the UI thread after onCreate returns; onPostCreate calls
		// it as well.
		drawerLayout.post(new Runnable() {
			@Override
			public void run() {
				drawerToggle.syncState();
			}
		});

		// This spinner only recolours its selected text; its choice is neither saved nor acted on.
		defaultViewSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> adapterView,
							View view, int i, long l) {
						TextView textView = (TextView) adapterView.getChildAt(0);
						if (textView != null) {
							textView.setTextColor(Color.WHITE);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}

				});

	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		drawerToggle.syncState();
	}

	/**
	 * Forwarded so the toggle's icon state follows rotation and similar configuration changes.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		drawerToggle.onConfigurationChanged(newConfig);
	}

	/**
	 * Records the title in currentTitle before applying it to the action bar.
	 */
	@Override
	public void setTitle(CharSequence title) {
		currentTitle = title;

		getActionBar().setTitle(currentTitle);
	}

	/**
	 * Matches the clicked view by identity against each tile field; the views are distinct, so at
	 * most one screen starts per click.
	 */
	@Override
	public void onClick(View arg0) {
		if (arg0 == accountLayout) {
			startActivity(new Intent(getApplicationContext(), UserProfile.class));
		}
		if (arg0 == profileLayout) {
			startActivity(new Intent(getApplicationContext(), UpdateProfile.class));
		}
		if (arg0 == bookNowButton) {
			startActivity(new Intent(getApplicationContext(), BookNow.class));
		}
		if (arg0 == customerCareLayout) {
			startActivity(new Intent(getApplicationContext(),
					CustomerCare.class));
		}
		if (arg0 == favoriteLayout) {
			startActivity(new Intent(getApplicationContext(),
					MyFavorite.class));
		}
		if (arg0 == loyalityLayout) {
			startActivity(new Intent(getApplicationContext(),
					LoyalityPoint.class));
		}
		if (arg0 == dealLayout) {
			startActivity(new Intent(getApplicationContext(),
					DealAndOffer.class));

		}

	}

	/**
	 * View_as is hidden each time the menu is built, including rebuilds triggered by
	 * invalidateOptionsMenu.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.view_search, menu);
		menu.findItem(R.id.View_as).setVisible(false);
		return true;
	}

	/**
	 * Search and View_as are consumed by returning true; other items, including the toolbar's home
	 * button, go to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		int id = item.getItemId();
	if (id == R.id.action_search) {
			startActivity(new Intent(getApplicationContext(), Search.class));
			return true;
		}
		else if (id == R.id.View_as) {
			showViewPopup();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	
	
}
