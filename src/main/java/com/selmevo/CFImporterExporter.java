/*
 * An activity screen that shows the stored user name and mobile number, six tappable tiles that
 * each open another screen, a spinner of view options and a navigation drawer of 19 entries.
 * onCreate reads the saved title and user details from AppDatabaseHelper, then builds the toolbar,
 * tiles, spinner and drawer in that order. A drawer tap goes through DrawerItemClickListener to
 * openActivityForPosition, whose last entry asks to confirm logout. The popupWindow field is
 * shared by showViewPopup and the overridden finish: while the field is set, a call to finish only
 * closes the popup and clears the field.
 */
package com.selmevo;

import android.content.Context;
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
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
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

public class CFImporterExporter extends android.support.v7.app.AppCompatActivity implements OnClickListener {

	/**
	 * Filled from the transporter string array; an entry's index is also its drawer position and
	 * the case number in openActivityForPosition.
	 */
	private String[] drawerTitles;

	/**
	 * Read only while the drawer items are built, and recycled right after, so it must not be used
	 * later.
	 */
	private TypedArray drawerIcons;

	private ListView drawerList;

	private android.support.v7.app.ActionBarDrawerToggle drawerToggle;

	private DrawerLayout drawerLayout;

	private NavDrawerAdapter drawerAdapter;

	Toolbar toolbar;

	RelativeLayout oceanScheduleLayout, updateScheduleLayout, selmeVoLayout, bookShipLayout,packagingLayout,warehousingLayout;
	
	TextView nameText,mobileText;
	String userName,mobileNumber;
	Spinner defaultViewSpinner;
	/**
	 * Options for the on-screen spinner; entry 0 is placeholder text, not a real view.
	 */
	String[] viewOptions = new String[]{ "Select your default view", "Corporate", "Individual", "Fleet owner", "Transporter"};
	PopupWindow popupWindow;
	/**
	 * Holds the saved title from the database, or the placeholder text when none is stored.
	 */
	String defaultView = "Select your default view";
	private CharSequence originalTitle, currentTitle;

	/**
	 * Built during field initialisation with this activity as context, so it exists before
	 * onCreate runs.
	 */
	AppDatabaseHelper databaseHelper = new AppDatabaseHelper(this);
	private ArrayList<DrawerItem> drawerItems;
	DatabaseManager sessionManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cfimporter);
		HashMap<String, String> section;
		section = new HashMap<String, String>();
		// The map made on the line above is replaced here; only the one returned by getTitle is
		// used, read by its "title" key.
		section = databaseHelper.getTitle();
		defaultView = section.get("title");
		section = new HashMap<String, String>();
		// User details are read by the "username" and "mobile" keys; a missing key gives null,
		// which is passed to setText later.
		section = databaseHelper.getUserDetail();
		userName = section.get("username");
		mobileNumber = section.get("mobile");

		// Keeps defaultView non-null when the stored map has no "title" entry.
		if(defaultView==null){
			defaultView = "Select your default view";
		}
		toolbar = (Toolbar) findViewById(R.id.toolbar);

		// hasTitle picks the toolbar title: the saved title if present, otherwise "Book Now" with
		// defaultView reset to the placeholder.
		boolean hasDefaultView = databaseHelper.hasTitle();
		if (hasDefaultView) {
			section = new HashMap<String, String>();
			section = databaseHelper.getTitle();
			defaultView = section.get("title");
			Log.e("title_name_db", "null"+defaultView);
			toolbar.setTitle(defaultView);
		}else{
			toolbar.setTitle("Book Now");			
			defaultView = "Select your default view";
		}

		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		sessionManager = new DatabaseManager();

		toolbar.setNavigationIcon(getResources().getDrawable(
				R.drawable.ic_arrow_back));
		// The back arrow calls the overridden finish, so if a popup reference is still held the
		// first tap only clears it and the activity stays open.
		toolbar.setNavigationOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		oceanScheduleLayout = (RelativeLayout) findViewById(R.id.oceansehdule);
		nameText = (TextView) findViewById(R.id.name);
		mobileText = (TextView) findViewById(R.id.mobile);
		updateScheduleLayout = (RelativeLayout) findViewById(R.id.updateschedule);
		bookShipLayout = (RelativeLayout) findViewById(R.id.bookship);
		selmeVoLayout = (RelativeLayout) findViewById(R.id.selmevo);
		packagingLayout = (RelativeLayout) findViewById(R.id.packagng);
		warehousingLayout = (RelativeLayout) findViewById(R.id.warehousing);
		defaultViewSpinner = (Spinner) findViewById(R.id.default_view);
		// Each row uses the spin_item layout, and the text goes into its text1 view.
		ArrayAdapter<String> titleAdapter = new ArrayAdapter<String>(this,R.layout.spin_item,R.id.text1,viewOptions);
		defaultViewSpinner.setAdapter(titleAdapter);		 
		// All six tiles share this activity as listener; onClick tells them apart by comparing the
		// clicked view with each field.
		oceanScheduleLayout.setOnClickListener(this);
 		updateScheduleLayout.setOnClickListener(this);
		 bookShipLayout.setOnClickListener(this);
		 selmeVoLayout.setOnClickListener(this);
		 packagingLayout.setOnClickListener(this);
		 warehousingLayout.setOnClickListener(this);
		nameText.setText(userName);
		mobileText.setText(mobileNumber);
		
		defaultViewSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapter, View view,
					int arg2, long arg3) {
				
				// Turns the text of the shown selection white; getChildAt(0) can be null before
				// the spinner has laid out its child, hence the check.
				TextView view2 = (TextView)adapter.getChildAt(0);
                if(view2 !=null)
                view2.setTextColor(Color.WHITE);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		
		originalTitle = currentTitle = getTitle();
		drawerTitles = getResources().getStringArray(R.array.transporter);
		drawerIcons = getResources().obtainTypedArray(R.array.transportericon);

		// Builds exactly 19 items from indexes 0 to 18; both resource arrays need at least 19
		// entries or drawerTitles[n] throws ArrayIndexOutOfBoundsException, and a missing icon id
		// falls back to -1.
		drawerItems = new ArrayList<DrawerItem>();
		drawerItems.add(new DrawerItem(drawerTitles[0], drawerIcons
				.getResourceId(0, -1)));
		drawerItems.add(new DrawerItem(drawerTitles[1], drawerIcons
				.getResourceId(1, -1)));
		drawerItems.add(new DrawerItem(drawerTitles[2], drawerIcons
				.getResourceId(2, -1)));
		drawerItems.add(new DrawerItem(drawerTitles[3], drawerIcons
				.getResourceId(3, -1)));
		drawerItems.add(new DrawerItem(drawerTitles[4], drawerIcons
				.getResourceId(4, -1)));
		drawerItems.add(new DrawerItem(drawerTitles[5], drawerIcons
				.getResourceId(5, -1)));
		drawerItems.add(new DrawerItem(drawerTitles[6], drawerIcons
				.getResourceId(6, -1)));
		drawerItems.add(new DrawerItem(drawerTitles[7], drawerIcons
				.getResourceId(7, -1)));
		drawerItems.add(new DrawerItem(drawerTitles[8], drawerIcons
				.getResourceId(8, -1)));
		drawerItems.add(new DrawerItem(drawerTitles[9], drawerIcons
				.getResourceId(9, -1)));
		drawerItems.add(new DrawerItem(drawerTitles[10], drawerIcons
				.getResourceId(10, -1)));
		drawerItems.add(new DrawerItem(drawerTitles[11], drawerIcons
				.getResourceId(11, -1)));
		drawerItems.add(new DrawerItem(drawerTitles[12], drawerIcons
				.getResourceId(12, -1)));
		drawerItems.add(new DrawerItem(drawerTitles[13], drawerIcons
				.getResourceId(13, -1)));
		drawerItems.add(new DrawerItem(drawerTitles[14], drawerIcons
				.getResourceId(14, -1)));
		drawerItems.add(new DrawerItem(drawerTitles[15], drawerIcons
				.getResourceId(15, -1)));
		drawerItems.add(new DrawerItem(drawerTitles[16], drawerIcons
				.getResourceId(16, -1)));
		drawerItems.add(new DrawerItem(drawerTitles[17], drawerIcons
				.getResourceId(17, -1)));
		drawerItems.add(new DrawerItem(drawerTitles[18], drawerIcons
				.getResourceId(18, -1)));
		// Releases the typed array once every icon id has been copied into a DrawerItem.
		drawerIcons.recycle();
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerList = (ListView) findViewById(R.id.list_slidermenu);
		drawerList.setOnItemClickListener(new DrawerItemClickListener());
		
		drawerAdapter = new NavDrawerAdapter(getApplicationContext(),
				drawerItems);
		drawerList.setAdapter(drawerAdapter);
		 
		// Ties the drawer to the toolbar's navigation button; opening or closing the drawer
		// invalidates the options menu so it is rebuilt.
		drawerToggle = new android.support.v7.app.ActionBarDrawerToggle(this, drawerLayout, toolbar,
				R.string.drawer_open, R.string.drawer_close) {
			@Override
			public void onDrawerOpened(View view) {
				super.onDrawerOpened(view);
				invalidateOptionsMenu();
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				invalidateOptionsMenu();
			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				super.onDrawerSlide(drawerView, slideOffset);
				// Fades the toolbar as the drawer opens: offset 0 gives alpha 1.0, offset 0.5
				// gives 0.75 and a fully open drawer (1) gives 0.5.
				toolbar.setAlpha(1 - slideOffset / 2);
			}
		};

		drawerLayout.setDrawerListener(drawerToggle);
		// Posting runs syncState after the layout pass, so the toggle icon matches the drawer's
		// real state; onPostCreate syncs it again.
		drawerLayout.post(new Runnable() {
			@Override
			public void run() {
				drawerToggle.syncState();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.bookmenu, menu);
		// The "View as" entry is inflated but hidden on this screen.
		menu.findItem(R.id.View_as).setVisible(false);
		return true;
	}

	@Override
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

		case R.id.View_as:
			showViewPopup();
			break;

		default:
			return super.onOptionsItemSelected(item);
		}
		// Items handled above return true; any other item id is passed to the superclass.
		return true;
	}

	private void showViewPopup() {
		try {
			// This list has two more entries than viewOptions, and each title string must match
			// one of the equals checks below for that choice to act.
			String[] spinnerOptionsArray = new String[] { "Select your default view", "Corporate", "Individual",
					"Fleet owner", "Transporter","C&F/Importer-Exporter","Used Trucks,Spares,Eqp" };
			
			LayoutInflater layoutInflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
	        
			// Inflated with no parent, so the popup's root layout params come from the PopupWindow
			// size set below.
			View popupView = layoutInflater.inflate(R.layout.selectview, null);
			final Spinner spinnerTitle = (Spinner) popupView.findViewById(R.id.SpnPopup);
			TextView backto = (TextView) popupView.findViewById(R.id.backto);
			ArrayAdapter<String> titleAdapter = new ArrayAdapter<String>(this,R.layout.spin_item,R.id.text1,spinnerOptionsArray);
			spinnerTitle.setAdapter(titleAdapter);
			// Runs on every selection; the placeholder at position 0 is neither saved nor matched
			// by any branch, so selecting it does nothing.
			spinnerTitle.setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> adapter, View view,
						int arg2, long arg3) {
					
					TextView view2 = (TextView)adapter.getChildAt(0);
                    if(view2 !=null)
                    view2.setTextColor(Color.WHITE);
					AppDatabaseHelper db = new AppDatabaseHelper(getApplicationContext());
					String title_name = spinnerTitle.getSelectedItem().toString();

					// Any real option is stored with saveTitle before navigating, so the next
					// onCreate shows it in the toolbar.
					if(!title_name.equals("Select your default view")){
						db.saveTitle(title_name);
					}
					
					// Opens Enquiry with a "position" extra of 2 and leaves this screen and the
					// popup in place.
					if (title_name.equals("Used Trucks,Spares,Eqp")) {
						Intent scheduleIntent = new Intent(
								getApplicationContext(),
								Enquiry.class).putExtra("position", 2);
						startActivity(scheduleIntent);
					}

					// Transporter and Corporate both open MainActivity with
					// FLAG_ACTIVITY_CLEAR_TOP; the finish call that follows goes through the
					// override, so with popupWindow set it only dismisses the popup.
					if (title_name.equals("Transporter")) {
					Intent transporterIntent = new Intent(
								getApplicationContext(),
								MainActivity.class);
						transporterIntent
								.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(transporterIntent);
						finish();
					}

					if (title_name.equals("Corporate")) {
						Intent corporateIntent = new Intent(
								getApplicationContext(),
								MainActivity.class);
						corporateIntent
								.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(corporateIntent);
						finish();
					}

					// Individual, Fleet owner and the importer-exporter option each open their own
					// screen with FLAG_ACTIVITY_CLEAR_TOP, followed by the same finish call.
					if (title_name.equals("Individual")) {
						Intent individualIntent = new Intent(
								getApplicationContext(),
								Indivisual_Main.class);
						individualIntent
								.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(individualIntent);
						finish();
					}

					if (title_name.equals("Fleet owner")) {
						Intent individualIntent = new Intent(
								getApplicationContext(),
								DriverDashboard.class);
						individualIntent
								.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(individualIntent);
						finish();
					}
					
					if (title_name.equals("C&F/Importer-Exporter")) {
						Intent individualIntent = new Intent(
								getApplicationContext(),
								Ocean_Schedule.class);
						individualIntent
								.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(individualIntent);
						finish();
					}

				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {

				}

			});
			// Dismisses the popup but leaves the field set, so the next finish call only clears
			// the field and a later one closes the activity.
			backto.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
			// A full-screen popup; it is assigned before it is shown, and the listeners above read
			// the field only when they run.
			popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			popupWindow.setFocusable(true);
			popupWindow.update();
			popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			popupWindow.setOutsideTouchable(true);
			// A touch outside the popup window dismisses it, and returning true consumes that
			// event; other touches pass through.
			popupWindow.setTouchInterceptor(new OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						popupWindow.dismiss();
						return true;
					}
					return false;
				}
			});
			popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		drawerToggle.syncState();
	}

	@Override
	public void setTitle(CharSequence title) {
		// Keeps the latest title in currentTitle before handing it to the action bar.
		currentTitle = title;
		getActionBar().setTitle(currentTitle);
	}

	/**
	 * Positions 0 to 17 each start one screen, 18 opens the logout confirmation, and any other
	 * value starts nothing.
	 */
	private void openActivityForPosition(int position) {

		switch (position) {
		case 0:
			startActivity(new Intent(getApplicationContext(),PartTruckLoad.class));
			break;
		case 1:
			startActivity(new Intent(getApplicationContext(),FullTruckLoad.class));
			break;
		case 2:
			startActivity(new Intent(getApplicationContext(),DomesticRelocation.class));
			break;
		case 3:
			startActivity(new Intent(getApplicationContext(),InternationalRelocation.class));
			break;
		case 4:
			startActivity(new Intent(getApplicationContext(),Packaging.class));
			break;
		case 5:
			startActivity(new Intent(getApplicationContext(),Relocation.class));
			break;

		case 6:
			startActivity(new Intent(getApplicationContext(),TransportBusinessFinance.class));
			break;

		case 7:
			startActivity(new Intent(getApplicationContext(),ReferAndEarn.class));
			break;
		case 8:
			startActivity(new Intent(getApplicationContext(),Book_Ship.class));
			break;
		case 9:
			startActivity(new Intent(getApplicationContext(),TBuySellUsedTruck.class));
			break;
		
		case 10:
			startActivity(new Intent(getApplicationContext(),TBuy_SellSpares.class));
			break;
		case 11:
			startActivity(new Intent(getApplicationContext(),THireequipment.class));
			break;
		case 12:
			startActivity(new Intent(getApplicationContext(),Advertising.class));
			break;
		case 13:
			startActivity(new Intent(getApplicationContext(),FreeListing.class));
			break;
		case 14:
			startActivity(new Intent(getApplicationContext(),MainActivity.class));
			break;
		case 15:
			startActivity(new Intent(getApplicationContext(),RSDAS.class));
			break;
		case 16:
			startActivity(new Intent(getApplicationContext(),RoadSafetyAward.class));
			break;
		case 17:
			startActivity(new Intent(getApplicationContext(),Franchise.class));
			break;
		case 18:
			confirmLogout();
			break;
		default:
			break;
		}
		// Runs for every position, including 18, so the drawer closes while the logout dialog is
		// showing.
		drawerList.setItemChecked(position, true);
		drawerList.setSelection(position);
		drawerLayout.closeDrawer(drawerList);
		if (false) {
			FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
			fragmentManager.replace(R.id.container_body, null);
			fragmentManager.commit();

			setTitle(drawerTitles[position]);
		}

	}

	/**
	 * A dialog that can't be dismissed with back; Ok logs out and clears user data through
	 * DatabaseManager, then calls the overridden finish, and No just closes the dialog.
	 */
	private void confirmLogout() {
		android.support.v7.app.AlertDialog.Builder alertBuilder = new android.support.v7.app.AlertDialog.Builder(
				this);
		alertBuilder.setMessage("Are you sure you want to logout.").setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogue, int id) {

						sessionManager
								.logoutUser(getApplicationContext());
						sessionManager
								.clearUserData(getApplicationContext());
						invalidateOptionsMenu();
						finish();
					}
				});
		alertBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				dialog.dismiss();
			}
		});
		android.support.v7.app.AlertDialog alertDialog = alertBuilder.create();
		alertDialog.setTitle("Confirmation");
		alertDialog.show();

	}

	// While the popup exists, finishing only closes the popup.
	@Override
	public void finish() {
		// Example: after a popup has been closed with backto, the first back-arrow tap only nulls
		// the field and the second tap calls super.finish.
		if(popupWindow !=null){
			if(popupWindow.isShowing())
				popupWindow.dismiss();
			popupWindow = null;
		}else{
			super.finish();
		}
	}
	@Override
	public void onClick(View view) {
		// Separate if statements rather than else-if; since the six tiles are distinct views, at
		// most one branch matches a click.
		if (view == oceanScheduleLayout) {
			startActivity(new Intent(getApplicationContext(),Ocean_Schedule.class));
		}
		if (view == updateScheduleLayout) {
			startActivity(new Intent(getApplicationContext(),CreateUpdateSchedule.class));
		}

		if (view == selmeVoLayout) {
			startActivity(new Intent(getApplicationContext(),SelmeVoMain.class));
		}
		
		if (view == bookShipLayout) {
			startActivity(new Intent(getApplicationContext(),Book_Ship.class));
		}
		if (view == packagingLayout) {
			startActivity(new Intent(getApplicationContext(),Packaging.class));
		}
		if (view == warehousingLayout) {
			startActivity(new Intent(getApplicationContext(),Relocation.class));
			}
		
	}
	
	/**
	 * Forwards the tapped row's position unchanged, so the list order must match the cases in
	 * openActivityForPosition.
	 */
	private class DrawerItemClickListener implements
			ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			openActivityForPosition(position);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Passes the new configuration to the toggle so its drawer indicator stays in step.
		drawerToggle.onConfigurationChanged(newConfig);
	}

}
