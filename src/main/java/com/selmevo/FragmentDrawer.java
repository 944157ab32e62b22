/*
 * Navigation drawer fragment whose menu titles and icons depend on the user type. onCreate picks
 * the user type from the stored title in the local database, falling back to
 * MainActivity.selectedView, and loads the matching title and icon arrays into static fields.
 * onCreateView builds the list adapter from those arrays, so onCreate's choice fixes what the
 * drawer shows. The host activity must call setUp to attach the DrawerLayout and toolbar and
 * setItemClickListener to receive taps before any item is tapped. RecyclerTouchListener turns a
 * tap on a row into onItemClick, which forwards the position to that listener and closes the
 * drawer.
 */
package com.selmevo;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.selmevo.adapter.NavDrawerAdapter2;
import com.selmevo.model.AppDatabaseHelper;
import com.selmevo.model.TextHolder;
import com.loaddial.selmevo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FragmentDrawer extends Fragment {
    private static String TAG = FragmentDrawer.class.getSimpleName();
    /**
     * Static, so every instance shares the icons chosen by the most recent onCreate; the adapter
     * receives this same array.
     */
    public static TypedArray drawerIcons;
    private RecyclerView drawerList;
    private View fragmentContainer;


    /**
     * Stays null until onCreate matches a known user type; getDrawerItems needs it non-null.
     */
    private static String[] drawerTitles = null;
    AppDatabaseHelper sessionManager;
    String userType;
    private DrawerLayout drawerLayout;
    private NavDrawerAdapter2 adapter;
    private ActionBarDrawerToggle drawerToggle;
    private FragmentDrawer.OnDrawerItemClickListener itemClickListener;


    /**
     * Wraps each title in a TextHolder, keeping resource order, so list position i holds
     * drawerTitles[i].
     */
    public static List<TextHolder> getDrawerItems() {
        List<TextHolder> drawerItems = new ArrayList();
        for (int i = 0; i < drawerTitles.length; i++) {
            TextHolder item = new TextHolder();
            item.setText(drawerTitles[i]);
            drawerItems.add(item);
        }

        return drawerItems;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        drawerList = (RecyclerView) layout.findViewById(R.id.drawerList);
        adapter = new NavDrawerAdapter2(getActivity(), getDrawerItems(), drawerIcons);
        drawerList.setAdapter(adapter);
        drawerList.setLayoutManager(new LinearLayoutManager(getActivity()));

        drawerList.addOnItemTouchListener(new FragmentDrawer.RecyclerTouchListener(getActivity(), drawerList, new FragmentDrawer.RecyclerClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Both itemClickListener and drawerLayout are used here, so setItemClickListener
                // and setUp must have run before the first tap.
                itemClickListener.onDrawerItemClick(view, position);
                drawerLayout.closeDrawer(fragmentContainer);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
        return layout;
    }



    public void setUp(int fragmentID, DrawerLayout layout, final Toolbar toolbar) {
        // This is the view closed after each item tap.
        fragmentContainer = getActivity().findViewById(fragmentID);
        drawerLayout = layout;
        // Opening or closing the drawer invalidates the options menu so the host activity can
        // rebuild it for the new state.
        drawerToggle = new ActionBarDrawerToggle(getActivity(), layout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                FragmentDrawer.this.getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                FragmentDrawer.this.getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // Fades the toolbar as the drawer opens: slideOffset 0 keeps alpha 1, fully open
                // (1) gives 0.5, halfway gives 0.75.
                toolbar.setAlpha(1 - slideOffset / 2);
            }
        };
        drawerLayout.setDrawerListener(drawerToggle);
        // Posting defers syncState until the layout's queued work has run, so the toggle icon
        // matches the drawer's actual state.
        drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionManager=new AppDatabaseHelper(getActivity());
        // A stored title takes priority; otherwise the selection held in MainActivity's static
        // field decides the user type, which must be non-null for the checks below.
        if(sessionManager.hasTitle()){
            HashMap<String, String> user = new HashMap<>();
            user =  sessionManager.getTitle();
            userType = user.get("title");
            Log.e("title_name_db","null"+userType);
        }else{
            userType=MainActivity.selectedView;
        }
        // The checks are independent, not else-if; a type that matches none leaves both arrays as
        // they were, null for titles on first use. The default view and the used-trucks type share
        // the same default arrays.
        if(userType.equals("Select your default view")){
            drawerTitles= getActivity().getResources().getStringArray(R.array.Default);
            drawerIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);
        }
        if(userType.equals("Company/Firm")){
            drawerTitles= getActivity().getResources().getStringArray(R.array.nav_drawer_items_Corporate);
            drawerIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons_Corporate);
        }
        if(userType.equals("Individual")){
            drawerTitles= getActivity().getResources().getStringArray(R.array.nav_drawer_items_individual);
            drawerIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons_individual);
        }
        if(userType.equals("Vehicle owner/Driver")){
            drawerTitles= getActivity().getResources().getStringArray(R.array.nav_drawer_items_driver);
            drawerIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons_driver);
        }
        if(userType.equals("Transporter/Booking Agent")){
            drawerTitles= getActivity().getResources().getStringArray(R.array.transporter);
            drawerIcons = getResources().obtainTypedArray(R.array.transportericon);

        }
        if(userType.equals("C&F/Importer-Exporter")){
            drawerTitles= getActivity().getResources().getStringArray(R.array.nav_drawer_items_Shiping);
            drawerIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons_Shiping);
        }
        if(userType.equals("Used Trucks,Spares,Eqp")){
            drawerTitles= getActivity().getResources().getStringArray(R.array.Default);
            drawerIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);
        }
    }
    public void setItemClickListener(FragmentDrawer.OnDrawerItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public static interface OnDrawerItemClickListener {
        public void onDrawerItemClick(View view, int position);
    }

    /**
     * Converts raw touches on the list into item clicks and long clicks by feeding them to a
     * GestureDetector, without consuming the touches.
     */
    static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
        private GestureDetector gestureDetector;
        private FragmentDrawer.RecyclerClickListener listener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final FragmentDrawer.RecyclerClickListener listener) {
            this.listener = listener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true here makes gestureDetector.onTouchEvent report true for the
                    // finger-up event of a tap, which is what triggers onItemClick below.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // The row is looked up at the press point; a long press over empty space is
                    // ignored.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && listener != null) {
                        listener.onItemLongClick(child, recyclerView.getChildPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
            View child = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
            // Order matters: a touch with no row under it never reaches the detector, and among
            // the events that do, only the tap's finger-up returns true, so one tap yields one
            // click.
            if (child != null && listener != null && gestureDetector.onTouchEvent(motionEvent)) {
                listener.onItemClick(child, recyclerView.getChildPosition(child));
            }
            // Never intercepts, so the RecyclerView keeps scrolling and its rows still receive
            // their own touches.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallow) {
        }
    }

    public static interface RecyclerClickListener {
        public void onItemClick(View view, int position);

        public void onItemLongClick(View view, int position);

    }
}
