/*
 * Shows the user's account screen: the name and mobile read through AppDatabaseHelper, a set of
 * rows that each open another screen, and a toolbar whose search item opens Search. A popup with a
 * spinner lets the user pick a default view. The choice is saved through saveTitle and then sends
 * the user to the screen for that view. The popup is held in popupWindow, which finish() checks
 * first. Once the popup has been built, closing the activity takes two finish() calls: the first
 * dismisses and clears the popup, the second really finishes.
 */
package com.selmevo;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.selmevo.model.AppDatabaseHelper;
import com.loaddial.selmevo.R;

import java.util.HashMap;

public class UserProfile extends AppCompatActivity implements View.OnClickListener {
    PopupWindow popupWindow;
    AppDatabaseHelper session = new AppDatabaseHelper(this);
    LinearLayout enquiryLayout, documentLayout, cashbackLayout, advertiseLayout, updateProfileLayout, orderLayout, customPayLayout, quotationLayout;
    TextView nameView, mobileView;
    String username, mobile,defaultView;

    /**
     * Inflates R.layout.selectview on every call and replaces popupWindow with the new popup. Any
     * exception while inflating, wiring or showing it is caught and printed, so the popup simply
     * does not appear.
     */
    private void showDefaultViewPopup() {

        try {

            // The first entry is a placeholder. The listener below compares the selection against
            // these exact strings, so renaming an entry here must be matched in those equals
            // checks.
            String items[] = { "Select your default view", "Corporate", "Individual", "Fleet owner", "Transporter", "C&F/Importer-Exporter","Used Trucks,Spares,Eqp" };
            LayoutInflater layoutInflater = (LayoutInflater) getBaseContext()
                    .getSystemService(LAYOUT_INFLATER_SERVICE);
            View popupView = layoutInflater
                    .inflate(R.layout.selectview, null);
            final Spinner spinner = popupView
                    .findViewById(R.id.SpnPopup);
            TextView backTo = popupView
                    .findViewById(R.id.backto);
            final ArrayAdapter adp = new ArrayAdapter(this, R.layout.spin_item, R.id.text1, items);
            spinner.setAdapter(adp);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                    // The spinner's first child is the view showing the selected item, and it is
                    // recolored white on each selection. The null check covers a call made before
                    // that child exists.
                    TextView v1 = (TextView) arg0.getChildAt(0);
                    if (v1 != null) {
                        v1.setTextColor(Color.WHITE);
                    }

                    AppDatabaseHelper db=new AppDatabaseHelper(getApplicationContext());
                    String selectedCountry = spinner.getSelectedItem().toString();
                    // Spinner reports its starting position 0 through onItemSelected once it is
                    // laid out, so this check keeps the placeholder from being saved as the title.
                    if (!selectedCountry.equals("Select your default view")) {
                        db.saveTitle(selectedCountry);
                    }

                    // Each branch below tests the same string, so at most one runs. Used Trucks
                    // opens Enquiry with position 2 and keeps this screen open; the other four
                    // routes also call finish().
                    if (selectedCountry.equals("Used Trucks,Spares,Eqp")) {
                        Intent tIntent = new Intent(getApplicationContext(), Enquiry.class).putExtra("position", 2);
                        startActivity(tIntent);
                    }
                    if (selectedCountry.equals("Transporter")) {
                        Intent tIntent = new Intent(getApplicationContext(), MainActivity.class);
                        // CLEAR_TOP removes the activities above an existing MainActivity in the
                        // task, so the user returns to it instead of stacking a new copy.
                        tIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(tIntent);
                        // popupWindow is set while the popup exists, so this finish() only
                        // dismisses and clears the popup. The activity stays until finish() is
                        // called again.
                        finish();
                    }
                    if (selectedCountry.equals("Corporate")) {
                        Intent corporate = new Intent(getApplicationContext(), MainActivity.class);
                        corporate.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(corporate);
                        finish();

                    }
                    if (selectedCountry.equals("Individual")) {
                        Intent individual = new Intent(getApplicationContext(), MainActivity.class);
                        individual.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(individual);
                        finish();
                    }
                    if (selectedCountry.equals("Fleet owner")) {
                        // To go to Driver availabilty page

                        Intent DFIntent = new Intent(getApplicationContext(),
                                DriverAvailabilty.class);
                        DFIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(DFIntent);

                        finish();
                    }


                    if (selectedCountry.equals("C&F/Importer-Exporter")) {
                        // To go to Ocean_Schedule page

                        Intent OSIntent = new Intent(getApplicationContext(),
                                Ocean_Schedule.class);
                        OSIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(OSIntent);

                        finish();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });
            backTo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Dismisses the popup but leaves the popupWindow field set, so the next
                    // finish() call still spends itself on clearing it.
                    popupWindow.dismiss();
                }
            });
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setFocusable(true);
            popupWindow.update();
            popupWindow.setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            popupWindow.setOutsideTouchable(true);

            // With outside touches enabled, a tap outside the popup arrives as ACTION_OUTSIDE.
            // That tap dismisses the popup and is reported as consumed; every other touch returns
            // false and goes on to the popup's views.
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    boolean foucsable = false;
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        popupWindow.dismiss();
                        foucsable = true;
                    }
                    return foucsable;
                }
            });
            // The popup is centered over the window and, being MATCH_PARENT in both directions,
            // covers it.
            popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After a popup has been created, the first call dismisses it if visible, clears the field and
     * returns without closing the activity. super.finish() runs only when popupWindow is null.
     * Both the toolbar's back arrow and the spinner's routes go through here.
     */
    @Override
    public void finish() {
        if (popupWindow != null) {
            if (popupWindow.isShowing())
                popupWindow.dismiss();
            popupWindow = null;
        } else
            super.finish();

    }

    @Override
    public void onClick(View view) {
        // Matches the clicked view by identity against the layouts assigned in onCreate, so a
        // click from any other view does nothing. Each screen opened here is pushed on top of this
        // one, which stays on the back stack.
        if (view == updateProfileLayout) {
            Intent i = new Intent(getApplicationContext(), UpdateProfile.class);
            startActivity(i);
        }

        if (view == enquiryLayout) {
            Intent i = new Intent(getApplicationContext(), Enquiry.class);
            startActivity(i);
        }
        if (view == documentLayout) {
            Intent i = new Intent(getApplicationContext(), DocumentAndReceipt.class);
            startActivity(i);
        }
        if (view == cashbackLayout) {
            Intent i = new Intent(getApplicationContext(), MyCahBack.class);
            startActivity(i);
        }
        if (view == advertiseLayout) {
            Intent i = new Intent(getApplicationContext(), Advertising.class);
            startActivity(i);
        }
        if (view == orderLayout) {
            Intent i = new Intent(getApplicationContext(), CustomerOrder.class);
            startActivity(i);
        }
        if (view == customPayLayout) {
            Intent i = new Intent(getApplicationContext(), CustomPaymnet.class);
            startActivity(i);
        }
        if (view == quotationLayout) {
            Intent i = new Intent(getApplicationContext(), Quotation.class);
            startActivity(i);
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userprofile);
        /**
         * ToolBar
         */
        Toolbar toolbar = findViewById(R.id.toolbar);
        // This local helper is used again below to read the user details.
        AppDatabaseHelper db = new AppDatabaseHelper(UserProfile.this);

        // defaultView takes the stored title when one exists, otherwise the spinner's placeholder
        // text. The toolbar title is My Account in both cases.
        if (db.hasTitle()) {
            HashMap<String, String> hm = new HashMap<>();
            hm = db.getTitle();
            defaultView = hm.get("title");
            Log.e("title_name_db", "null" + defaultView);
            toolbar.setTitle("My Account");
        } else {
            toolbar.setTitle("My Account");
            defaultView = "Select your default view";

        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        /**
         * Content
         */
        nameView = findViewById(R.id.name);
        mobileView = findViewById(R.id.mobile);
        updateProfileLayout = findViewById(R.id.updateprofile_ly);
        enquiryLayout = findViewById(R.id.enquirey_ly);
        documentLayout = findViewById(R.id.document_ly);
        cashbackLayout = findViewById(R.id.cashback_ly);
        advertiseLayout = findViewById(R.id.advertise_ly);
        orderLayout = findViewById(R.id.order_ly);
        quotationLayout = findViewById(R.id.quation_ly);
        customPayLayout = findViewById(R.id.custompay_ly);

        /**
         * click listener
         *
         */
        enquiryLayout.setOnClickListener(this);
        updateProfileLayout.setOnClickListener(this);
        documentLayout.setOnClickListener(this);
        cashbackLayout.setOnClickListener(this);
        advertiseLayout.setOnClickListener(this);
        orderLayout.setOnClickListener(this);
        quotationLayout.setOnClickListener(this);
        customPayLayout.setOnClickListener(this);


        // The empty map is replaced by getUserDetail's result. A missing username or mobile key
        // gives null, which setText shows as empty text.
        HashMap<String, String> user = new HashMap<>();
        user = db.getUserDetail();
        username = user.get("username");
        mobile = user.get("mobile");
        nameView.setText(username);
        mobileView.setText(mobile);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.view_search, menu);
        // The View_as item is hidden here, so its branch in onOptionsItemSelected runs only if the
        // item is made visible again.
        menu.findItem(R.id.View_as).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Search and View_as return true as handled. Every other item is passed to the superclass,
        // and its answer is returned.
        boolean ret = true;
        if (id == R.id.action_search) {
            startActivity(new Intent(getApplicationContext(), Search.class));
        } else if (id == R.id.View_as) {
            showDefaultViewPopup();

        } else {
            ret = super.onOptionsItemSelected(item);

        }
        return ret;
    }


}
