/*
 * Driver dashboard activity. In onCreate it reads the user name, mobile number and an optional
 * stored view title from AppDatabaseHelper, fills the toolbar, the header and a view spinner, and
 * wires the dashboard tiles, a twelve-entry navigation drawer and the options menu to start other
 * activities. Tile clicks go through onClick, which matches the clicked view against the stored
 * fields; drawer clicks go through navigateTo by list position. showViewPopup offers a longer role
 * list in a full-screen popup, saves the choice and opens a matching screen. The popup field is
 * shared by showViewPopup, its listeners and finish(), which closes the popup before the activity
 * ends; logout goes through a confirmation dialog that calls DatabaseManager.
 */
package com.selmevo;

import android.annotation.SuppressLint;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.selmevo.adapter.NavDrawerAdapter;
import com.selmevo.model.AppDatabaseHelper;
import com.selmevo.model.DatabaseManager;
import com.selmevo.model.DrawerItem;
import com.loaddial.selmevo.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lint checks for newer API calls and for inflating with a null parent are turned off for the
 * whole class; showViewPopup inflates its layout with a null parent.
 */
@SuppressLint({ "NewApi", "InflateParams" })
public class DriverDashboard extends android.support.v7.app.AppCompatActivity implements OnClickListener {

	// Dashboard tiles. onCreate registers this activity as their click listener and onClick tells
	// them apart by reference, so a new tile needs both a field here and a branch there.
	RelativeLayout availabilityLayout, accountLayout, bidLayout,
			addVehicleLayout, navigationLayout, hotEnquiryLayout;
	TextView mobileView, nameView;
	Spinner defaultViewSpinner;
	// username and mobile come from getUserDetail in onCreate and fill the header. title holds the
	// stored view title, or the spinner prompt text when none is stored.
	String username, mobile, title;
	private String[] navTitles;
	// Both start as the activity title in onCreate; setTitle later replaces only currentTitle.
	private CharSequence originalTitle, currentTitle;
	private DrawerLayout drawerLayout;
	private ListView drawerList;
	// Recycled at the end of the drawer setup in onCreate, so it must not be read after that.
	private TypedArray navIcons;
	private ArrayList<DrawerItem> navItems;
	private NavDrawerAdapter navAdapter;
	private android.support.v7.app.ActionBarDrawerToggle drawerToggle;
	// Built in onCreate and used only by the logout confirmation.
	DatabaseManager session;
	// Index 0 is a prompt, not a role. The popup in showViewPopup builds its own longer list, so
	// changes here do not reach it.
	String[] viewOptions = { "Select your default view", "Corporate",
			"Individual", "Fleet owner", "Transporter" };
	Button bookNowButton;
	// Set by showViewPopup and read by its listeners; finish() dismisses it and sets it back to
	// null.
	PopupWindow popup;
	Toolbar toolbar;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The drawer toggle is passed the new configuration as well, so its indicator is
		// recalculated after a change such as rotation.
		drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout must be set before the findViewById calls below, which all look up views
		// inside it.
		setContentView(R.layout.driverdashboard);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		// DATABASE MANAGER
		AppDatabaseHelper Db = new AppDatabaseHelper(this);

		HashMap<String, String> userDetails = new HashMap<String, String>();
		// The empty map built above is replaced by the helper's result. username and mobile are
		// whatever that map holds for these keys, or null when a key is absent.
		userDetails = Db.getUserDetail();
		username = userDetails.get("username");
		mobile = userDetails.get("mobile");
	
	// With a stored title the toolbar shows it. Otherwise the toolbar shows "Dashboard" and title
	// falls back to the spinner prompt text.
	if(Db.hasTitle()==true){
		HashMap<String, String> getmap = new HashMap<String, String>();
		getmap = Db.getTitle();
		title = getmap.get("title");
	
		Log.e("title_name_db", "null"+title);
		toolbar.setTitle(title);
		
}else{
	toolbar.setTitle("Dashboard");
	title="Select your default view";
}
	
	session=new DatabaseManager();
		
		 // The toolbar must become the support action bar before getSupportActionBar() is called
		 // on the next line.
		 setSupportActionBar(toolbar);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back));
		    // Tapping the back arrow ends the activity instead of opening the drawer.
		    toolbar.setNavigationOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		accountLayout = (RelativeLayout) findViewById(R.id.account);
		availabilityLayout = (RelativeLayout) findViewById(R.id.availability);
		nameView = (TextView) findViewById(R.id.name);
		mobileView = (TextView) findViewById(R.id.mobile);
		bidLayout = (RelativeLayout) findViewById(R.id.bid);
		addVehicleLayout = (RelativeLayout) findViewById(R.id.addvehicle);
		navigationLayout = (RelativeLayout) findViewById(R.id.navigation);
		hotEnquiryLayout = (RelativeLayout) findViewById(R.id.hotenquiry);
		bookNowButton = (Button) findViewById(R.id.booknow);
		defaultViewSpinner = (Spinner) findViewById(R.id.default_view);
		// A raw ArrayAdapter over the five-entry viewOptions, drawing each entry into the text1
		// view of spin_item.
		ArrayAdapter adapter = new ArrayAdapter(this, R.layout.spin_item,R.id.text1, viewOptions);
		defaultViewSpinner.setAdapter(adapter);

		nameView.setText(username);
		mobileView.setText(mobile);

		// Nav Menu Items
		currentTitle = originalTitle = getTitle();
		navTitles = getResources().getStringArray(R.array.nav_drawer_items_driver);
		navIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons_driver);

		// Each of the twelve drawer entries pairs a title with the icon at the same index. Both
		// resource arrays need at least twelve entries or the indexing throws, and getResourceId
		// returns -1 for an entry that is not a resource.
		navItems = new ArrayList<DrawerItem>();
		navItems.add(new DrawerItem(navTitles[0], navIcons.getResourceId(0, -1)));
		navItems.add(new DrawerItem(navTitles[1], navIcons.getResourceId(1, -1)));
		navItems.add(new DrawerItem(navTitles[2], navIcons.getResourceId(2, -1)));
		navItems.add(new DrawerItem(navTitles[3], navIcons.getResourceId(3, -1)));
		navItems.add(new DrawerItem(navTitles[4], navIcons.getResourceId(4, -1)));
		navItems.add(new DrawerItem(navTitles[5], navIcons.getResourceId(5, -1)));
		navItems.add(new DrawerItem(navTitles[6], navIcons.getResourceId(6, -1)));
		navItems.add(new DrawerItem(navTitles[7], navIcons.getResourceId(7, -1)));
		navItems.add(new DrawerItem(navTitles[8], navIcons.getResourceId(8, -1)));
		navItems.add(new DrawerItem(navTitles[9], navIcons.getResourceId(9, -1)));
		navItems.add(new DrawerItem(navTitles[10],navIcons.getResourceId(10, -1)));
		navItems.add(new DrawerItem(navTitles[11],navIcons.getResourceId(11, -1)));
		navIcons.recycle();

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerList = (ListView) findViewById(R.id.list_slidermenu);
		drawerList.setOnItemClickListener(new DrawerItemClickListener());

		availabilityLayout.setOnClickListener(this);
		bookNowButton.setOnClickListener(this);
		bidLayout.setOnClickListener(this);
		addVehicleLayout.setOnClickListener(this);
		navigationLayout.setOnClickListener(this);
		hotEnquiryLayout.setOnClickListener(this);
		accountLayout.setOnClickListener(this);

		navAdapter = new NavDrawerAdapter(getApplicationContext(), navItems);
		drawerList.setAdapter(navAdapter);
		// The toggle ties drawer open and close events to the toolbar. Each open or close
		// invalidates the options menu, so onCreateOptionsMenu runs again.
		drawerToggle = new android.support.v7.app.ActionBarDrawerToggle(this, drawerLayout, toolbar,
				R.string.drawer_open, R.string.drawer_close) {
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				invalidateOptionsMenu();
			}

			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				invalidateOptionsMenu();
			}
			// The toolbar fades as the drawer opens: slideOffset 0 gives alpha 1, 0.5 gives 0.75,
			// and fully open (1) gives 0.5.
			public void onDrawerSlide(View drawerView, float slideOffset) {
				super.onDrawerSlide(drawerView, slideOffset);
				toolbar.setAlpha((float) 1 - slideOffset / 2);

			}
		};
		drawerLayout.setDrawerListener(drawerToggle);
		// With the drawer indicator off, the toggle no longer opens the drawer from the toolbar
		// icon. It passes the click to the listener set below instead, so the arrow still calls
		// finish().
		drawerToggle.setDrawerIndicatorEnabled(false);
		drawerToggle.setToolbarNavigationClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Posted so that syncState runs after the current layout pass, once the drawer's open
		// state is known.
		drawerLayout.post(new Runnable() {
			@Override
			public void run() {
				drawerToggle.syncState();
			}
		});

		// This listener only recolors the selected text; the dashboard spinner's choice is not
		// saved or acted on.
		defaultViewSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// getChildAt(0) is the view that shows the current selection in the closed
				// spinner. It can be null before the spinner is laid out, hence the check.
				TextView selectedText = (TextView) parent.getChildAt(0);
				if (selectedText != null) {
					selectedText.setTextColor(Color.WHITE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		drawerToggle.syncState();
	}

	@Override
	public void setTitle(CharSequence title) {
		currentTitle = title;
		// Stores the title in currentTitle, then puts it on the framework action bar.
		getActionBar().setTitle(currentTitle);
	}

	private class DrawerItemClickListener implements
			ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The clicked position is used directly as the navigateTo index, so the order of the
			// drawer arrays and the switch cases must stay aligned.
			navigateTo(position);
		}
	}

	// Opens the screen for the clicked drawer item.
	private void navigateTo(int position) {
		/* here position is the index of the current clicked item. */
		switch (position) {
		// Positions 0 and 4 both open Enquiry. Position 4 adds the extra "position" = 2, the same
		// extra that the popup's "Used Trucks,Spares,Eqp" choice sends.
		case 0:
			startActivity(new Intent(getApplicationContext(), Enquiry.class));
			break;
		case 1:
			startActivity(new Intent(getApplicationContext(), DriverAvailabilty.class));
			break;
		case 2:
			startActivity(new Intent(getApplicationContext(), DriverNavigation.class));
			break;
		case 3:
			startActivity(new Intent(getApplicationContext(), BookLoad.class));
			break;
		case 4:

			startActivity(new Intent(getApplicationContext(), Enquiry.class).putExtra("position", 2));
			break;
		case 5:
			startActivity(new Intent(getApplicationContext(), SelmeVoMain.class));
			break;
		case 6:
			startActivity(new Intent(getApplicationContext(), Advertising.class));
			break;
		case 7:
			startActivity(new Intent(getApplicationContext(), Franchise.class));
			break;
		case 8:
			startActivity(new Intent(getApplicationContext(), RSDAS.class));
			break;
		case 9:
			startActivity(new Intent(getApplicationContext(), AddNewVehicle.class));
			break;
		case 10:
			startActivity(new Intent(getApplicationContext(), FreeListing.class));
			break;
		// Logout only asks for confirmation here, and the drawer still closes below either way. A
		// position outside 0 to 11 matches no case and starts nothing.
		case 11:
			confirmLogout();
			break;
		}

		// Runs after every click: the item is marked and the drawer closes, even when another
		// screen has just been started.
		drawerList.setItemChecked(position, true);
		drawerList.setSelection(position);
		drawerLayout.closeDrawer(drawerList);
		if (0 != 0) {
			FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
			fragmentManager.replace(R.id.container_body, null);
			fragmentManager.commit();

			// update title
			setTitle(navTitles[position]);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present
		getMenuInflater().inflate(R.menu.view_search, menu);

		// The View_as item is hidden right after inflation; returning true lets the rest of the
		// menu show.
		menu.findItem(R.id.View_as).setVisible(false);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// Search opens its own activity; any other id, including the home arrow, goes to the
		// superclass.
		if (id == R.id.action_search) {
			startActivity(new Intent(getApplicationContext(), Search.class));
			return true;
		}else if(id== R.id.View_as){
				showViewPopup();
				return true;
		}
	

		return super.onOptionsItemSelected(item);
	}
	
	// Builds an Ok/No dialog titled "Confirmation"; No only dismisses it.
	private void confirmLogout(){
		android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(
				this);

		// Not cancelable, so a back press or outside touch cannot close it; the user must choose.
		alertDialogBuilder
		.setMessage("Are you sure you want to logout.")
		.setCancelable(false)
		.setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int id) {
						// Logout runs before the stored user data is cleared. Then the menu is
						// rebuilt and the activity finishes, which also closes any popup.
						session.logoutUser(getApplicationContext());
						session.clearUserData(getApplicationContext());
						invalidateOptionsMenu();
						finish();
					}
				});
alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
});
android.support.v7.app.AlertDialog logoutDialog = alertDialogBuilder.create();
logoutDialog.setTitle("Confirmation");
logoutDialog.show();
	}

	// A showing or stored popup is closed and cleared here, then the activity finishes.
	@Override
	public void finish() {
		// A showing popup is closed before the activity finishes
		if (popup != null) {
			if (popup.isShowing()) {
				popup.dismiss();
			}
			popup = null;
		}
		super.finish();
	}

	

	
	// Shows a full-screen popup with a seven-entry role spinner; choosing a role saves it through
	// saveTitle and then opens the matching screen.
	@SuppressLint("NewApi")
	private void showViewPopup() {

		try {
			// We need to get the instance of the LayoutInflater
			String[] viewOptions = { "Select your default view", "Corporate",
					"Individual", "Fleet owner", "Transporter",
					"C&F/Importer-Exporter", "Used Trucks,Spares,Eqp" };
			LayoutInflater inflater = (LayoutInflater) getBaseContext()
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.selectview,null);
			final Spinner spinner = (Spinner) layout.findViewById(R.id.SpnPopup);
			TextView backButton = (TextView) layout.findViewById(R.id.backto);
			ArrayAdapter adapter = new ArrayAdapter(this, R.layout.spin_item,R.id.text1, viewOptions);
			spinner.setAdapter(adapter);

			// The spinner reports its initial selection (index 0, the prompt) once laid out. The
			// prompt check below keeps that first call from saving or navigating.
			spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
				@SuppressLint({ "SimpleDateFormat", "ValidFragment" })
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					TextView selectedText = (TextView) parent.getChildAt(0);
					if (selectedText != null) {
						selectedText.setTextColor(Color.WHITE);
					}
					AppDatabaseHelper Db = new AppDatabaseHelper(getApplicationContext());
					String select = spinner.getSelectedItem().toString();
				
					// Every real role is saved, including "Used Trucks,Spares,Eqp", which is the
					// only choice that opens a screen without finishing this activity.
					if(!select.equals("Select your default view")){
						Db.saveTitle(select);
						
					}
				
					if(select.equals("Used Trucks,Spares,Eqp")){
						Intent resource = new Intent(getApplicationContext(),Enquiry.class).putExtra("position", 2);
						startActivity(resource);
						
					}
					// Transporter, Corporate and Individual all go to MainActivity. CLEAR_TOP
					// removes any activities above an existing MainActivity in the task, and
					// finish() then ends this one. For example, choosing "Corporate" saves
					// "Corporate", opens MainActivity and closes the dashboard.
					if(select.equals("Transporter")){
						Intent resource = new Intent(getApplicationContext(),MainActivity.class);
						resource.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(resource);
						finish();
					}
					if(select.equals("Corporate")){
						Intent resource = new Intent(getApplicationContext(),MainActivity.class);
						resource.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(resource);
						finish();
						}
					if(select.equals("Individual")){
						Intent resource = new Intent(getApplicationContext(),MainActivity.class);
						resource.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(resource);
						finish();
						}
					// Fleet owner opens DriverAvailabilty instead, with the same flag and finish.
					if(select.equals("Fleet owner")){
						Intent resource = new Intent(getApplicationContext(),DriverAvailabilty.class);
						resource.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(resource);
						finish();						
					}
					
					if(select.equals("C&F/Importer-Exporter")){
						Intent resource = new Intent(getApplicationContext(),Ocean_Schedule.class);
						resource.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(resource);
						finish();						
					}
									
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});

			backButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Closes the popup but leaves the popup field set; finish() clears it.
					popup.dismiss();
				}
			});

			// Fills the parent in both directions and is focusable, so the popup takes key and
			// touch input.
			popup = new PopupWindow(layout, LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
			popup.setFocusable(true);
			popup.update();
			popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			popup.setOutsideTouchable(true);
			// A touch outside the popup window dismisses it and is consumed; any other touch
			// returns false and reaches the popup's own views.
			popup.setTouchInterceptor(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					boolean value = false;
					if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
						popup.dismiss();
						value = true;
					}
					return value;
				}
			});
			// Centered with no offset, using the inflated layout as the anchor view.
			popup.showAtLocation(layout, Gravity.CENTER, 0, 0);

		}

		catch (Exception e) {
			// Any exception while building or showing the popup is only printed, not rethrown; if
			// it happens before showAtLocation, no popup appears.
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Each branch compares references, and each view is registered once, so at most one branch
		// starts an activity per click. The account tile opens DashBoard.
		if (v == accountLayout) {

			Intent account = new Intent(getApplicationContext(),
					DashBoard.class);
			startActivity(account);
		}

		if (v == availabilityLayout) {

			Intent a = new Intent(getApplicationContext(),
					DriverAvailabilty.class);
			startActivity(a);
		}
		if (v == bookNowButton) {

			Intent a = new Intent(getApplicationContext(), BookNow.class);
			startActivity(a);
		}
		if (v == bidLayout) {
			Intent driverBid = new Intent(getApplicationContext(),
					DriverBID.class);
			startActivity(driverBid);
		}
		if (v == addVehicleLayout) {
			Intent addNewVehicle = new Intent(getApplicationContext(),
					AddNewVehicle.class);
			startActivity(addNewVehicle);
		}
		if (v == navigationLayout) {
			Intent driverNavigation = new Intent(getApplicationContext(),
					DriverNavigation.class);
			startActivity(driverNavigation);
		}

		if (v == hotEnquiryLayout) {
			Intent hotEnquiry = new Intent(getApplicationContext(),
					Enquiry.class);
			startActivity(hotEnquiry);
		}
	}
}
