/*
 * Shows a booking hub screen whose layout, tiles and slide-out menu depend on a stored
 * default-view title. onCreate reads that title and the user details from AppDatabaseHelper, picks
 * one of two layouts, routes tile taps to onClick and fills the drawer from one of two resource
 * arrays. Drawer taps pass through DrawerItemClickListener to openSection, whose
 * position-to-screen mapping must follow the array order chosen in onCreate. The defaultView field
 * is the state every branch reads, and the last drawer entry leads to confirmLogout, which clears
 * stored data through DatabaseManager. showViewChooser opens a full-screen popup that saves a new
 * default view and jumps to that view's main screen, and finish is overridden to close that popup
 * first.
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
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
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

public class BookNow extends AppCompatActivity implements View.OnClickListener{
	Toolbar toolbar;

	/**
	 * Holds the popup from showViewChooser; finish() checks it, so it must be set to null once the
	 * popup is gone or the activity never finishes.
	 */
	PopupWindow viewPopup;
	private CharSequence originalTitle;
	private CharSequence currentTitle;
	private ArrayList<DrawerItem> drawerItems;
	private String[] drawerTitles;
	private TypedArray drawerIcons;
	private DrawerLayout drawerLayout;
	private NavDrawerAdapter drawerAdapter;
	private ListView drawerList;
	private ActionBarDrawerToggle drawerToggle;
	/**
	 * Created in onCreate and used only by confirmLogout to wipe stored session data.
	 */
	DatabaseManager sessionStore;


	RelativeLayout bookLoadLayout,selmeVoLayout,bookShipLayout,buySellLayout,packageLayout,relocationLayout;
	TextView nameView, mobileView;

	/**
	 * Choices for the on-screen spinner; picking one here only recolours the text and saves
	 * nothing.
	 */
	String[] viewOptions = {"Select your default view","Corporate","Individual","Fleet owner","Transporter"};
	Spinner defaultViewSpinner;
	/**
	 * Every branch on layout, drawer content and tile targets compares this string exactly against
	 * "Transporter/Booking Agent"; any other value, including the placeholder, takes the
	 * individual path.
	 */
	String defaultView="Select your default view";
    /**
     * Built as the activity is constructed, so both onCreate and the field initialisers share one
     * helper for the saved title and user details.
     */
    AppDatabaseHelper prefsStore =new AppDatabaseHelper(this);
	String userName,userMobile;

    /**
     * Maps a tapped drawer row to a screen, so each case index must match the position of that
     * entry in the title and icon arrays loaded in onCreate.
     */
    private void openSection(int position) {

        Object fragment = null;

        // The transporter drawer has 19 rows (0 to 18) and the other has 7 (0 to 6); any position
        // outside those ranges reaches default and opens nothing.
        if(defaultView.equals("Transporter/Booking Agent")){
            switch (position) {
                case 0:
                    startActivity(new Intent(getApplicationContext(), PartTruckLoad.class));
                    break;
                case 1:
                    startActivity(new Intent(getApplicationContext(), FullTruckLoad.class));
                    break;
                case 2:
                    startActivity(new Intent(getApplicationContext(), DomesticRelocation.class));
                    break;
                case 3:
                    startActivity(new Intent(getApplicationContext(), InternationalRelocation.class));
                    break;
                case 4:
                    startActivity(new Intent(getApplicationContext(), Packaging.class));
                    break;
                case 5:
                    startActivity(new Intent(getApplicationContext(), Relocation.class));
                    break;
                case 6:
                    startActivity(new Intent(getApplicationContext(), TransportBusinessFinance.class));
                    break;
                case 7:
                    startActivity(new Intent(getApplicationContext(), ReferAndEarn.class));
                    break;
                case 8:
                    startActivity(new Intent(getApplicationContext(), Book_Ship.class));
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
                // Row 18 is the final transporter entry; it shows the logout dialog instead of
                // starting a screen.
                case 18:
                    confirmLogout();
                    break;
                default:
                    break;
            }
        }else{
            switch (position) {
                case 0:
                    startActivity(new Intent(getApplicationContext(), PartTruckLoad.class));
                    break;
                case 1:
                    startActivity(new Intent(getApplicationContext(), FullTruckLoad.class));
                    break;
                case 2:
                    startActivity(new Intent(getApplicationContext(), ReferAndEarn.class));
                    break;
                case 3:
                    startActivity(new Intent(getApplicationContext(), RoadSafetyAward.class));
                    break;
                case 4:
                    startActivity(new Intent(getApplicationContext(), RSDAS.class));
                    break;
                case 5:
                    startActivity(new Intent(getApplicationContext(),FreeListing.class));
                    break;
                // Row 6 is the final entry of the shorter drawer and also leads to the logout
                // dialog.
                case 6:
                    confirmLogout();
                    break;
                default:
                    break;
            }
        }

        // fragment is set to null above and never assigned, so the title is not updated here.
        drawerList.setItemChecked(position, true);
        drawerList.setSelection(position);
        // The drawer closes even after an activity has been started, so it is already shut when
        // the user returns.
        drawerLayout.closeDrawer(drawerList);
        if (fragment != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

            ft.replace(R.id.container_body, null);
            ft.commit();

            setTitle(drawerTitles[position]);

        }

    }
	/**
	 * Builds and shows a full-screen popup with a spinner of views; picking a real view saves it
	 * as the title and opens that view's main screen.
	 */
	private void showViewChooser() {

		try {
			// This list is longer than viewOptions and adds two entries that lead to their own
			// screens.
			final String[] viewMode = { "Select your default view", "Corporate",
					"Individual", "Fleet owner", "Transporter",
					"C&F/Importer-Exporter",
					"Used Trucks,Spares,Eqp" };

			// We need to get the instance of the LayoutInflater
			LayoutInflater inflater = (LayoutInflater) this
					.getBaseContext().getSystemService(
							LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.selectview,
					null);
			final Spinner spinner = (Spinner) layout
					.findViewById(R.id.SpnPopup);
			final TextView backButton=(TextView)layout.findViewById(R.id.backto);

			ArrayAdapter adapter = new ArrayAdapter(this,
					R.layout.spin_item, R.id.text1,
					viewMode);
			spinner.setAdapter(adapter);
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(
						AdapterView<?> arg0, android.view.View arg1,
						int arg2, long arg3) {
					// getChildAt(0) is the spinner's visible selected row; it can be null before
					// layout, hence the check before recolouring.
					TextView txtSelected = (TextView) spinner
							.getChildAt(0);
					if ((spinner.getChildAt(0)) != null)
						txtSelected.setTextColor(Color.WHITE);
					AppDatabaseHelper helper  = new AppDatabaseHelper(getApplicationContext());

					String Selected = spinner.getSelectedItem().toString();
					// Index 0 is the placeholder, so the selection the spinner reports when its
					// adapter is first set saves nothing and launches nothing.
					if (!Selected.equals("Select your default view"))
						helper.saveTitle(Selected);

					// This choice opens Enquiry with position 2 and, unlike the others, does not
					// call finish, so this screen stays underneath.
					if (Selected.equals("Used Trucks,Spares,Eqp")) {
						Intent i = new Intent(getApplicationContext(),Enquiry.class).putExtra("position", 2);
						startActivity(i);
					}
					// "Transporter" and "Corporate" both lead to MainActivity;
					// FLAG_ACTIVITY_CLEAR_TOP drops activities above an existing MainActivity in
					// the task.
					if (Selected.equals("Transporter")) {
						Intent i = new Intent(getApplicationContext(), MainActivity.class);
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
						// This finish() goes through the override below: while viewPopup is set it
						// only dismisses the popup and clears the field.
						finish();
					}
					if (Selected.equals("Corporate")) {
						Intent i = new Intent(getApplicationContext(), MainActivity.class);
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
						finish();
					}
					if (Selected.equals("Individual")) {
						Intent i = new Intent(getApplicationContext(),
								Indivisual_Main.class);
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
						finish();
					}
					if (Selected.equals("Fleet owner")) {
						Intent i = new Intent(getApplicationContext(),
								DriverDashboard.class);
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
						finish();
					}
					if (Selected.equals("C&F/Importer-Exporter")) {
						Intent i = new Intent(getApplicationContext(),
								Ocean_Schedule.class);
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
						finish();
					}
				}

				public void onNothingSelected(
						AdapterView<?> arg0) {
				}
			});
			backButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					viewPopup.dismiss();
					
				}
			});
			

			// The popup fills the screen, so the layout's own back control and the outside-touch
			// listener are the ways to close it.
			viewPopup = new PopupWindow(layout,
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);


			viewPopup.setFocusable(true);
			viewPopup.update();
			viewPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

			viewPopup.setOutsideTouchable(true);
			// With outside touches enabled, a touch outside the popup arrives as ACTION_OUTSIDE
			// and closes it; returning true consumes that event.
			viewPopup.setTouchInterceptor(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						viewPopup.dismiss();
						return true;
					}
					return false;
				}
			});

 
			// The popup is centred relative to the window of the view passed in.
			viewPopup.showAtLocation(layout, Gravity.CENTER, 0, 0);

		} catch (Exception e) {
			// Any failure while building the popup is only printed, so the menu action simply does
			// nothing visible.
			e.printStackTrace();
		}

	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

			// The title is read here only to choose the layout; it is read again below after the
			// toolbar exists.
			HashMap<String, String> gFt = new HashMap<String, String>();
			gFt = prefsStore.getTitle();
			defaultView = gFt.get("title");

			HashMap<String, String> gFu = new HashMap<String, String>();
			gFu = prefsStore.getUserDetail();

			userName = gFu.get("username");
			userMobile = gFu.get("mobile");

			// A missing title falls back to the placeholder so the equals checks below cannot hit
			// null.
			if (defaultView==null) {
				defaultView = "Select your default view";
			}
		if(defaultView.equals("Transporter/Booking Agent")){
			setContentView(R.layout.transportbook);
		}else{
			setContentView(R.layout.individualbook);
		}


		toolbar=(Toolbar)findViewById(R.id.toolbar);

		// When a title is stored it becomes both the toolbar text and defaultView; otherwise the
		// toolbar shows a fixed prompt and defaultView is reset to the placeholder.
		if (prefsStore.hasTitle()) {
			HashMap<String, String> i = new HashMap<String, String>();
			i = prefsStore.getTitle();
			defaultView = i.get("title");
			Log.e("title_name_db","null"+defaultView);
			toolbar.setTitle(defaultView);
		} else {
			toolbar.setTitle("Book your vehicle");
			defaultView = "Select your default view";
		}
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		sessionStore = new DatabaseManager();
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back));



        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


		bookLoadLayout=(RelativeLayout)findViewById(R.id.bookload);
		nameView=(TextView)findViewById(R.id.name);
		mobileView=(TextView)findViewById(R.id.mobile);
		selmeVoLayout=(RelativeLayout)findViewById(R.id.selmevo);
		bookShipLayout=(RelativeLayout)findViewById(R.id.bookship);
		buySellLayout=(RelativeLayout)findViewById(R.id.buyandsell);
		packageLayout=(RelativeLayout)findViewById(R.id.packageandwearhouse);
		relocationLayout=(RelativeLayout)findViewById(R.id.relocation);

		defaultViewSpinner=(Spinner)findViewById(R.id.default_view);
        ArrayAdapter<String> spinAdapter = new ArrayAdapter<>(this, R.layout.spin_item, R.id.text1, viewOptions);
		defaultViewSpinner.setAdapter(spinAdapter);
		bookLoadLayout.setOnClickListener(this);
		selmeVoLayout.setOnClickListener(this);
		bookShipLayout.setOnClickListener(this);
		buySellLayout.setOnClickListener(this);
		packageLayout.setOnClickListener(this);
		relocationLayout.setOnClickListener(this);
		// Stored user fields may hold the literal text "null"; that is treated like a missing
		// value and the view keeps its layout text.
		if(userName != null&&!userName.equals("null")){
			nameView.setText(userName);
		}
		if(userMobile != null&&!userMobile.equals("null")){
			mobileView.setText(userMobile);
		}
		// This listener only makes the selected text white; choosing a view here does not change
		// defaultView or the stored title.
		defaultViewSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				TextView txtSelected = (TextView) defaultViewSpinner.getChildAt(0);
				if ((defaultViewSpinner.getChildAt(0)) != null)
					txtSelected.setTextColor(Color.WHITE);
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0)
			{
			}
		});
		
		// Both titles start as the activity label; setTitle later changes only currentTitle.
		originalTitle = currentTitle = getTitle();
		
		// The transporter branch adds 19 items (indices 0 to 18) and the other adds 7 (0 to 6);
		// each array must hold at least that many entries or indexing throws.
		if(defaultView.equals("Transporter/Booking Agent")){
			this.drawerTitles = getResources().getStringArray(R.array.transporter);
			this.drawerIcons = getResources().obtainTypedArray(R.array.transportericon);
			this.drawerItems = new ArrayList<DrawerItem>();
			drawerItems.add(new DrawerItem(drawerTitles[0], drawerIcons.getResourceId(0, -1)));
			drawerItems.add(new DrawerItem(drawerTitles[1], drawerIcons.getResourceId(1, -1)));
			drawerItems.add(new DrawerItem(drawerTitles[2], drawerIcons.getResourceId(2, -1)));
			drawerItems.add(new DrawerItem(drawerTitles[3], drawerIcons.getResourceId(3, -1)));
			drawerItems.add(new DrawerItem(drawerTitles[4], drawerIcons.getResourceId(4, -1)));
			drawerItems.add(new DrawerItem(drawerTitles[5], drawerIcons.getResourceId(5, -1)));
			drawerItems.add(new DrawerItem(drawerTitles[6], drawerIcons.getResourceId(6, -1)));
			drawerItems.add(new DrawerItem(drawerTitles[7], drawerIcons.getResourceId(7, -1)));
			drawerItems.add(new DrawerItem(drawerTitles[8], drawerIcons.getResourceId(8, -1)));
			drawerItems.add(new DrawerItem(drawerTitles[9], drawerIcons.getResourceId(9, -1)));
			drawerItems.add(new DrawerItem(drawerTitles[10], drawerIcons.getResourceId(10, -1)));
			drawerItems.add(new DrawerItem(drawerTitles[11], drawerIcons.getResourceId(11, -1)));
			drawerItems.add(new DrawerItem(drawerTitles[12], drawerIcons.getResourceId(12, -1)));
			drawerItems.add(new DrawerItem(drawerTitles[13], drawerIcons.getResourceId(13, -1)));
			drawerItems.add(new DrawerItem(drawerTitles[14], drawerIcons.getResourceId(14, -1)));
			drawerItems.add(new DrawerItem(drawerTitles[15], drawerIcons.getResourceId(15, -1)));
			drawerItems.add(new DrawerItem(drawerTitles[16], drawerIcons.getResourceId(16, -1)));
			drawerItems.add(new DrawerItem(drawerTitles[17], drawerIcons.getResourceId(17, -1)));
			drawerItems.add(new DrawerItem(drawerTitles[18], drawerIcons.getResourceId(18, -1)));

		}else{

			this.drawerTitles = getResources().getStringArray(R.array.nav_drawer_items_Corporate);
			this.drawerIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons_Corporate);
			this.drawerItems = new ArrayList<DrawerItem>();

			drawerItems.add(new DrawerItem(drawerTitles[0], drawerIcons.getResourceId(0, -1)));
			drawerItems.add(new DrawerItem(drawerTitles[1], drawerIcons.getResourceId(1, -1)));
			drawerItems.add(new DrawerItem(drawerTitles[2], drawerIcons.getResourceId(2, -1)));
			drawerItems.add(new DrawerItem(drawerTitles[3], drawerIcons.getResourceId(3, -1)));
			drawerItems.add(new DrawerItem(drawerTitles[4], drawerIcons.getResourceId(4, -1)));
			drawerItems.add(new DrawerItem(drawerTitles[5], drawerIcons.getResourceId(5, -1)));
			drawerItems.add(new DrawerItem(drawerTitles[6], drawerIcons.getResourceId(6, -1)));
		}
		// The TypedArray is recycled only after every getResourceId call, since reading it after
		// recycle is not allowed.
		drawerIcons.recycle();

		this.drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		this.drawerList = (ListView) findViewById(R.id.list_slidermenu);

		this.drawerList.setOnItemClickListener(new DrawerItemClickListener());
		this.drawerAdapter = new NavDrawerAdapter(getApplicationContext(), drawerItems);

		this.drawerList.setAdapter(drawerAdapter);
		// The toggle links the drawer to the toolbar's navigation button and rebuilds the options
		// menu when the drawer opens or closes.
		this.drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {

			@Override
			public void onDrawerOpened(View view) {
				super.onDrawerOpened(view);
				invalidateOptionsMenu();
			}

			// Fades the toolbar while the drawer slides
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				super.onDrawerSlide(drawerView, slideOffset);
				// slideOffset runs from 0 when closed to 1 when open, so alpha goes from 1 down to
				// 0.5; half open, 1 - 0.5/2 gives 0.75.
				toolbar.setAlpha(1-slideOffset/2);
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				invalidateOptionsMenu();
			}
		};


		// Registering the toggle as the drawer listener is what makes its open, close and slide
		// callbacks above run.
		this.drawerLayout.setDrawerListener(drawerToggle);

		// Posting delays the sync until the layout has run, so the toggle icon matches the
		// drawer's real state.
		drawerLayout.post(new Runnable() {
			   @Override
			   public void run() {
				  drawerToggle.syncState();
			   }
			});
	}



	/* Slide Navigation Menu */

	private class DrawerItemClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			// The adapter position goes straight to openSection, so row order in the adapter is
			// the order in drawerItems.
			openSection(position);
		}
	}

	/* End Slide Navigation Menu */

	/* Actionbar Menu */

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.bookmenu, menu);
		// The View_as item is hidden, so the popup cannot be opened from this menu while the item
		// stays invisible.
		MenuItem item = menu.findItem(R.id.View_as);
		item.setVisible(false);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {


		// Handled ids return true; any other id, including the home button, goes to the
		// superclass.
		int id = item.getItemId();
		if (id == R.id.action_search) {
			Intent in = new Intent(getApplicationContext(), DashBoard.class);
			startActivity(in);
		} else if (id == R.id.search) {
			Intent in = new Intent(getApplicationContext(), Search.class);
			startActivity(in);
		} else if (id == R.id.View_as) {
			showViewChooser();
		} else
		{
				return super.onOptionsItemSelected(item);
		}
			return true;
		}

	
	@Override
	public void finish() {
		// While a popup exists the first call only closes it and clears the field; the activity
		// finishes on a later call once viewPopup is null.
		if (viewPopup != null)
		{	if (viewPopup.isShowing())
				viewPopup.dismiss();
			viewPopup = null;
		}
		else
			super.finish();

	}

	/**
	 * Updates the cached title and sets it on the framework action bar from getActionBar, not on
	 * the support toolbar set in onCreate.
	 */
	public void setTitle(CharSequence title) {
		this.currentTitle = title;
		getActionBar().setTitle(this.currentTitle);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Syncs again after onCreate has run so the drawer indicator reflects any restored drawer
		// state.
		this.drawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Passing configuration changes on keeps the toggle's indicator right after rotation or
		// similar changes.
		this.drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public void onClick(View v) {
		// Tiles are matched by object identity against the layouts found in onCreate; only one can
		// equal v, so at most one screen starts.
		if(v==bookLoadLayout){
			Intent bookloadIntent=new Intent(getApplicationContext(),BookLoad.class);
			startActivity(bookloadIntent);
		}

		if(v==selmeVoLayout){
			Intent selmevoIntent=new Intent(getApplicationContext(),SelmeVoMain.class);
			startActivity(selmevoIntent);
		}

		if(v==buySellLayout){
			// For transporters the buy-and-sell tile opens Enquiry at position 2; everyone else
			// gets BuyTruck.
			if(defaultView.equals("Transporter/Booking Agent")){
				Intent buyandsell=new Intent(getApplicationContext(),Enquiry.class).putExtra("position", 2);
				startActivity(buyandsell);
			}else{
				Intent buyandsell=new Intent(getApplicationContext(),BuyTruck.class);
				startActivity(buyandsell);
			}

		}

		if(v==bookShipLayout){
			Intent bookship=new Intent(getApplicationContext(),Book_Ship.class);
			startActivity(bookship);
		}

		if(v==packageLayout){
			if(defaultView.equals("Transporter/Booking Agent")){
				Intent bid=new Intent(getApplicationContext(),DriverBID.class);
				startActivity(bid);
			}else{
				Intent packageAndWareHouse=new Intent(getApplicationContext(),Packaging.class);
				startActivity(packageAndWareHouse);
			}

		}

		if(v==relocationLayout){
			if(defaultView.equals("Transporter/Booking Agent")){
				Intent rsdas=new Intent(getApplicationContext(),RSDAS.class);
				startActivity(rsdas);
			}else{
				Intent relocation=new Intent(getApplicationContext(),Relocation.class);
				startActivity(relocation);
			}

		}
	}

	/**
	 * Shows a dialog that back or outside taps cannot dismiss, so the user must answer Ok or No.
	 */
	private void confirmLogout() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Are you sure you want to logout.")
				.setCancelable(false)
				.setPositiveButton("Ok", new android.content.DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						// Both stores are cleared before finish(), and the menu is rebuilt so it
						// reflects the logged-out state.
						sessionStore.resetTables(getApplicationContext());
						sessionStore.clearAll(getApplicationContext());
                        invalidateOptionsMenu();
						finish();

					}
				});

		builder.setNegativeButton("No", new android.content.DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
			}
		});

		AlertDialog dialog = builder.create();
		dialog.setTitle("Confirmation");
		dialog.show();
	}

}
