/*
 * Shows a four-tab search result screen and offers a full-screen popup for choosing a default
 * view. onCreate reads the stored title and sets up the toolbar. It then fills the pager through
 * TabAdapter, links the tabs to the pager, and copies the launching intent's extras into static
 * fields. The options menu opens the Search screen or, through the View_as item, the popup, whose
 * spinner saves the chosen view through AppDatabaseHelper and may start another activity. The
 * popup field is shared by showViewPopup and finish: while it is set, finish closes the popup
 * instead of the activity.
 */
package com.selmevo;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.selmevo.model.AppDatabaseHelper;
import com.loaddial.selmevo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchResult extends android.support.v7.app.AppCompatActivity {


    private ViewPager pager;
    private TabLayout tabs;
    private Toolbar toolbar;
    /**
     * These are static, so the values set in onCreate can be read by any class in the app without
     * a reference to this activity, and each new onCreate overwrites them. title comes from the
     * database and the rest from the launching intent; a missing extra leaves null.
     */
    public static String category, fromCity, toCity, fromCountry, toCountry, fromPort, toPort, destination, searchText, title;

    // An open popup is closed first; only when none is open does the activity finish.
    @Override
    public void finish() {
        if (popup != null) {
            if (popup.isShowing()) {
                popup.dismiss();
            }
            // Clearing the field lets the next finish call reach super.finish. So when an outside
            // touch has already dismissed the popup, one back press only clears the field and a
            // second one leaves the screen.
            popup = null;
        } else {
            super.finish();
        }
    }

    /**
     * Tabs appear in the order they are added: index 0 Truck Available, 1 Goods Availabl, 2
     * Buy/Sell Used Truck, 3 Ocean Schedule. onCreate relies on index 3 when it makes only that
     * tab clickable.
     */
    private void setupViewPager(ViewPager viewPager) {
        TabAdapter adapter = new TabAdapter(getSupportFragmentManager());

        adapter.addFragment(new LoadEnquiryListFragment(), "Truck Available");

        adapter.addFragment(new VehicleEnquiryFragment(), "Goods Availabl");

        adapter.addFragment(new BuySellPartsFragment(), "Buy/Sell Used Truck");

        adapter.addFragment(new OceanSearchFragment(), "Ocean Schedule");


        viewPager.setAdapter(adapter);
    }

    /**
     * Set by showViewPopup and cleared by finish. The popup's listeners read this field rather
     * than a local, so they act on whichever popup is current.
     */
    PopupWindow popup;

    /**
     * Builds the chooser from R.layout.selectview, fills its spinner with a placeholder followed
     * by six views, and shows it full screen and centred. Any exception during setup is only
     * printed, so the screen stays as it was with no popup.
     */
    private void showViewPopup() {
        try {

            final String title[] = {"Select your default view", "Corporate", "Individual",
                    "Fleet owner", "Transporter", "C&F/Importer-Exporter", "Used Trucks,Spares,Eqp"};
            LayoutInflater inflater = (LayoutInflater) getBaseContext()
                    .getSystemService(LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.selectview,
                    null);


            final Spinner spinner = (Spinner) layout.findViewById(R.id.SpnPopup);
            final TextView b = (TextView) layout.findViewById(R.id.backto);
            final ArrayAdapter<String> channel_categoryAdapter = new ArrayAdapter<String>(this, R.layout.spin_item, R.id.text1, title);

            spinner.setAdapter(channel_categoryAdapter);


            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                // Dismissing leaves popup set, so the next finish call only clears the field
                // rather than closing the screen.
                popup.dismiss();

                }
            });
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                    // The child at index 0 is the view showing the current selection; it can be
                    // null before the spinner is laid out.
                    TextView selectedText = (TextView) parent.getChildAt(0);
                    if (selectedText != null) {
                        selectedText.setTextColor(Color.WHITE);
                    }
                    AppDatabaseHelper db = new AppDatabaseHelper(getApplicationContext());

                    String nametitle = spinner.getSelectedItem().toString();

                    // The spinner reports its first item as soon as it is laid out, and this check
                    // keeps that initial call from saving the placeholder over a stored view.
                    if (!nametitle.equals("Select your default view")) {

                        db.saveTitle(nametitle);

                    }
                    // The checks are separate ifs, but the names are distinct, so at most one
                    // branch runs. Used Trucks,Spares,Eqp opens Enquiry at position 2 without
                    // finishing, while each of the other five views starts its screen with
                    // FLAG_ACTIVITY_CLEAR_TOP and then calls finish.
                    if (nametitle.equals("Used Trucks,Spares,Eqp")) {
                        Intent intent = new Intent(getApplicationContext(),
                                Enquiry.class).putExtra("position", 2);
                        startActivity(intent);

                    }  if (nametitle.equals("Transporter")) {
                        Intent intent1 = new Intent(getApplicationContext(),
                                MainActivity.class);
                        intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent1);
                        // popup is still set at this point, so this finish call dismisses the
                        // popup and clears the field rather than closing the activity.
                        finish();

                    } if (nametitle.equals("Corporate")) {
                        Intent intent1 = new Intent(getApplicationContext(),
                                MainActivity.class);
                        intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent1);
                        finish();

                    } if (nametitle.equals("Individual")) {
                        Intent intent1 = new Intent(getApplicationContext(),
                                MainActivity.class);
                        intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent1);
                        finish();

                    } if (nametitle.equals("Fleet owner")) {
                        Intent intent1 = new Intent(getApplicationContext(),
                                DriverAvailabilty.class);
                        intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent1);
                        finish();

                    } if (nametitle.equals("C&F/Importer-Exporter")) {
                        Intent intent1 = new Intent(getApplicationContext(),
                                Ocean_Schedule.class);
                        intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent1);
                        finish();

                    }

                }

                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // The popup is sized to the whole window and is focusable and outside-touchable. The
            // interceptor below consumes ACTION_OUTSIDE touches by dismissing it and lets every
            // other touch through.
            popup = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            popup.setFocusable(true);
            popup.update();
            popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            popup.setOutsideTouchable(true);

            popup.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        popup.dismiss();

                        return true;
                    }
                    return false;
                }
            });
            popup.showAtLocation(layout, Gravity.CENTER, 0, 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * fragments and titles are parallel lists. addFragment appends to both, so index i in getItem
     * and getPageTitle refers to the same tab, and getCount follows the fragment list.
     */
    class TabAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_result);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        AppDatabaseHelper db = new AppDatabaseHelper(this);
        // Both branches set the same toolbar text. Only the title field differs: it holds the
        // stored view name, or the placeholder when none is saved.
        if (db.hasTitle()) {
            HashMap<String, String> tilte_name = new HashMap<String, String>();

            tilte_name = db.getTitle();
            title = tilte_name.get("title");

            Log.e("title_name_db", "null" + title);
            toolbar.setTitle("Search Result");

        } else {
            toolbar.setTitle("Search Result");
            title = "Select your default view";

        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back));
        // The back arrow goes through the overridden finish, so it closes an open popup before it
        // can close the screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        pager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter must be set before setupWithViewPager, which builds one tab per page from
        // getPageTitle.
        setupViewPager(pager);
        // With four pages, ViewPager clamps index 4 to the last index, 3, so the screen opens on
        // Ocean Schedule.
        pager.setCurrentItem(4);
        tabs = (TabLayout) findViewById(R.id.tabs);
        tabs.setupWithViewPager(pager);
        Intent intent = getIntent();


        // Only the fourth tab stays clickable.
        LinearLayout tabStrip = ((LinearLayout) tabs.getChildAt(0));
        // The TabLayout's first child holds one view per tab, created by setupWithViewPager, so
        // this loop must run after that call. Turning clicks off only blocks tab taps; swiping the
        // pager is not affected.
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            if (i == 3) {
                tabStrip.getChildAt(i).setClickable(true);
            } else {
                tabStrip.getChildAt(i).setClickable(false);
            }
        }

        // The first colour is for unselected tabs and the second for the selected tab.
        tabs.setTabTextColors(Color.parseColor("#727272"),
                Color.parseColor("#F0F0F0"));
        // destination is read from the extra key destinetion, spelled as it stands here, so the
        // sender must use the same key.
        category = intent.getStringExtra("category");
        fromCity = intent.getStringExtra("fromcity");
        toCity = intent.getStringExtra("tocity");
        fromCountry = intent.getStringExtra("fromcountry");
        toCountry = intent.getStringExtra("tocountry");
        fromPort = intent.getStringExtra("fromport");
        toPort = intent.getStringExtra("toport");
        destination = intent.getStringExtra("destinetion");
        searchText=intent.getStringExtra("searchtext");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.view_search, menu);
        MenuItem viewas = menu.findItem(R.id.View_as);
        // Hiding View_as keeps the view chooser out of this screen's menu, while the search action
        // from R.menu.view_search stays visible.
        viewas.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Both handled items return true to mark the event consumed; any other id is passed to the
        // superclass.
        if (id == R.id.action_search) {
            Intent cart = new Intent(getApplicationContext(),Search.class);
            startActivity(cart);
        } else if (id == R.id.View_as) {

            showViewPopup();


        }else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

}
