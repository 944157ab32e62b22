/*
 * Hosts four tabbed enquiry and listing fragments in a ViewPager and changes which toolbar search
 * controls are visible as the user switches tabs. It opens on the tab index passed in the intent
 * extra "position", or on tab 1 if there is none. A result with code 2 from a child screen is
 * forwarded to the list fragment behind the current tab. The toolbar widgets and the pager are
 * kept in static fields that are reassigned in each onCreate, so other classes reach the views of
 * the most recently created instance.
 */
package com.selmevo;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.selmevo.model.AppDatabaseHelper;
import com.loaddial.selmevo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Enquiry extends AppCompatActivity {

    private Toolbar toolbar;

    /**
     * Shared statically so fragments can read or toggle these widgets. They are valid only after
     * onCreate has run findViewById.
     */
    public static ViewPager viewPager;
    private TabLayout tabLayout;
    public static SwitchCompat selfSwitch;
    public static SwitchCompat selfSwitchVehicle;

    public static EditText searchButton;
    public static EditText searchButtonVehicle;
    public static EditText searchCity;
    public static EditText searchCityVehicle;
    /**
     * finish treats a non-null popupWindow as an open popup and closes it instead of the screen.
     */
    PopupWindow popupWindow;
    public static ImageView searchOceanIcon;

    public static ImageView commentIcon;
    public static ImageView searchIcon;
    public static ImageView cartIcon;
    public static RelativeLayout buySellLayout;
String title;


    /**
     * Tab shown when the intent carries no "position" extra; 1 is the second tab.
     */
    int position = 1;

    /**
     * A close request while a popup is held only dismisses and releases the popup. The screen
     * finishes on the next close request, when popupWindow is null.
     */
    @Override
    public void finish() {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            popupWindow = null;
        } else {
            super.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.enquiry);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
         searchOceanIcon = (ImageView) findViewById(R.id.searchOcean);

        commentIcon = (ImageView) findViewById(R.id.commentIcon);
        searchIcon = (ImageView) findViewById(R.id.searchIcon);
        cartIcon = (ImageView) findViewById(R.id.cartIcon);
        buySellLayout = (RelativeLayout) findViewById(R.id.buySellLay);


        // In both branches the toolbar title is blanked; title only keeps the stored text or the
        // fallback prompt.
        AppDatabaseHelper dbHelper=new AppDatabaseHelper(this);

        if(dbHelper.hasTitle())
        {
           HashMap<String,String> user= new HashMap<String, String>();
            // getTitle replaces the empty map created on the line above; the value under "title"
            // is the one kept.
            user =  dbHelper.getTitle();
            Log.e("USER_ID", "" + user);
            title = user.get("title");
            Log.e("title_name_db", "null" + title);

            toolbar.setTitle("");

        }
        else{

            toolbar.setTitle("");
            title="Select your default view";

        }

        // Must run before the page listener is used, because onPageSelected calls
        // getSupportActionBar().setTitle.
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        viewPager = (ViewPager) findViewById(R.id.viewpager);

        selfSwitch = (SwitchCompat) findViewById(R.id.selfSwitch);
        selfSwitchVehicle = (SwitchCompat) findViewById(R.id.selfSwitchVehicle);
        searchButton = (EditText) findViewById(R.id.searchButton);
        searchButtonVehicle = (EditText) findViewById(R.id.searchButtonVehicle);
        searchCity = (EditText) findViewById(R.id.searchCity);
        searchCityVehicle = (EditText) findViewById(R.id.searchCityVehicle);


        // The adapter has to be set before TabLayout.setupWithViewPager below, because the tabs
        // take their labels from the adapter's page titles.
        setupViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageSelected(int position) {

                if (position == 0) {
                    selfSwitch.setVisibility(View.VISIBLE);
                    searchButton.setVisibility(View.VISIBLE);
                    searchCity.setVisibility(View.VISIBLE);
                    selfSwitchVehicle.setVisibility(View.GONE);
                    searchButtonVehicle.setVisibility(View.GONE);
                    searchCityVehicle.setVisibility(View.GONE);
                    buySellLayout.setVisibility(View.GONE);
                    getSupportActionBar().setTitle("");
                    searchOceanIcon.setVisibility(View.GONE);

                } else if(position == 1){
                    selfSwitch.setVisibility(View.GONE);
                    searchButton.setVisibility(View.GONE);
                    searchCity.setVisibility(View.GONE);
                    selfSwitchVehicle.setVisibility(View.VISIBLE);
                    searchButtonVehicle.setVisibility(View.VISIBLE);
                    searchCityVehicle.setVisibility(View.VISIBLE);
                    buySellLayout.setVisibility(View.GONE);
                    getSupportActionBar().setTitle("");
                    searchOceanIcon.setVisibility(View.GONE);
                }
                else if(position == 2){
                    selfSwitchVehicle.setVisibility(View.GONE);
                    searchButtonVehicle.setVisibility(View.GONE);
                    searchCityVehicle.setVisibility(View.GONE);
                    selfSwitch.setVisibility(View.GONE);
                    searchButton.setVisibility(View.GONE);
                    searchCity.setVisibility(View.GONE);
                    buySellLayout.setVisibility(View.VISIBLE);
                    getSupportActionBar().setTitle("For Sale");
                    searchOceanIcon.setVisibility(View.GONE);
                }
                else {
                    selfSwitchVehicle.setVisibility(View.GONE);
                    searchButtonVehicle.setVisibility(View.GONE);
                    searchCityVehicle.setVisibility(View.GONE);
                    selfSwitch.setVisibility(View.GONE);
                    searchButton.setVisibility(View.GONE);
                    searchCity.setVisibility(View.GONE);
                    buySellLayout.setVisibility(View.GONE);
                    getSupportActionBar().setTitle("Ocean Schedule");
                    searchOceanIcon.setVisibility(View.VISIBLE);
                }


            }
        });

        // here I am setting tab from passed index
        Intent thisIntent = getIntent();
        // ViewPager clamps an out-of-range index to the valid tabs. If the index equals the
        // current item, onPageSelected does not fire, and the widgets keep the visibility set in
        // the layout.
        if (thisIntent.hasExtra("position")) {
            position = thisIntent.getIntExtra("position", 0);
        }
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(position);
    }

    /**
     * The order of addFragment calls fixes the tab indices 0 to 3 that onPageSelected and
     * onActivityResult depend on.
     */
    private void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new LoadEnquiryListFragment(), "Truck Available");
        adapter.addFragment(new VehicleEnquiryFragment(), "Goods Availabl");
        adapter.addFragment(new BuySellPartsFragment(), "Buy/Sell Used Truck");
        adapter.addFragment(new OceanScheduleFragment(), "Ocean Schedule");

        viewPager.setAdapter(adapter);
    }

    // passes the position of a deleted enquiry on to the list of the tab it was opened from
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only tab 0 goes to the load list; every other current tab goes to
        // VehicleEnquiryFragment. A missing "position" extra causes nothing to be removed.
        if (resultCode == 2) {
            if (data.hasExtra("position")) {
                if (viewPager.getCurrentItem() == 0) LoadEnquiryListFragment.removeEnquiry(data.getIntExtra("position", 0));
                else VehicleEnquiryFragment.removeEnquiry(data.getIntExtra("position", 0));
            }
        }
    }

    // pager adapter holding the tab fragments and their titles
    class TabPagerAdapter extends FragmentPagerAdapter {
        /**
         * Parallel lists: a fragment and its tab title share the same index, and addFragment
         * appends to both together.
         */
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // Returns the very instance that was added. FragmentPagerAdapter asks for it only when
            // the FragmentManager holds no fragment for that position yet.
            return fragments.get(i);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
