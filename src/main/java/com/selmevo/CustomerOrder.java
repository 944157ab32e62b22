/*
 * Hosts two booking fragments in swipeable tabs and uses a "flag" string in the "pref"
 * SharedPreferences file to decide which tab is shown each time the screen resumes. onCreate sets
 * up the toolbar, builds the pager adapter and ties the tab strip to it; onResume then reads the
 * flag. Leaving by back press or the toolbar arrow writes "false", so the next visit starts on the
 * first tab.
 */
package com.selmevo;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.PopupWindow;

import com.selmevo.model.AppDatabaseHelper;
import com.loaddial.selmevo.R;

import java.util.ArrayList;
import java.util.List;

public class CustomerOrder extends android.support.v7.app.AppCompatActivity  {
	private TabLayout tabLayout;
	private ViewPager viewPager;
	PopupWindow popup;
	private Toolbar toolbar;

	/**
	 * All pages are added before setAdapter, because the adapter's lists send no change
	 * notification for pages added later.
	 */
	private void setupPager(ViewPager viewPager) {
		TabsPagerAdapter adapter = new TabsPagerAdapter(getSupportFragmentManager());
		
		adapter.addFragment(new CustomerBookingFragment(), "Book Load");
		adapter.addFragment(new LoadEnquiryFragment(),
				"Book Vehicle");
	

		viewPager.setCurrentItem(1);
		viewPager.setAdapter(adapter);
	}
	
	/**
	 * commit() writes synchronously, so the value is stored before the activity goes away.
	 */
	private void resetFlag() {
		SharedPreferences pref = getSharedPreferences("pref",
				Context.MODE_PRIVATE);
		Editor edit = pref.edit();
		edit.putString("flag", "false");
		edit.commit();
		
	}
	@Override
	public void finish() {
		if (popup != null) {
			if (popup.isShowing()) {
				popup.dismiss();
			}
			popup = null;
		} else {
			super.finish();
		}
	}
	/**
	 * super runs first and starts finishing; resetFlag still runs afterwards in this same call.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		resetFlag();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quotation);
         toolbar=(Toolbar)findViewById(R.id.toolbar);
		
		AppDatabaseHelper db = new AppDatabaseHelper(this);
    	boolean isTitle = db.hasTitle();
    	if(isTitle){
       	toolbar.setTitle("Order Placed");
    	}else{
    		toolbar.setTitle("Order Placed");
    		
    	}
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationIcon(getResources().getDrawable(
				R.drawable.ic_arrow_back));
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetFlag();
				finish();
			}
		});
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		viewPager=(ViewPager)findViewById(R.id.viewpager);
		setupPager(viewPager);
		
	
		tabLayout=(TabLayout)findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
		
	}
	
	/**
	 * Runs after onCreate and on every return to the screen: "false" selects tab 0, "true" tab 1,
	 * and anything else, including a missing key read as "", asks for index 2.
	 */
	@Override
    protected void onResume() {
        super.onResume();
        SharedPreferences pref = getSharedPreferences("pref",
				Context.MODE_PRIVATE);
		String flag = pref.getString("flag", "");

		if(flag.equalsIgnoreCase("false")){
			viewPager.setCurrentItem(0);
		}else if(flag.equalsIgnoreCase("true")){
            viewPager.setCurrentItem(1);
		}
		else{
			viewPager.setCurrentItem(2);
		}
		
        

    }



	/**
	 * Keeps fragments and titles in two parallel lists, so index n in one matches index n in the
	 * other; getItem and getPageTitle throw for an index past the end.
	 */
	class TabsPagerAdapter extends FragmentPagerAdapter{
		  
		private final List<android.support.v4.app.Fragment> fragmentList = new ArrayList<android.support.v4.app.Fragment>();
	    private final List<String> titleList = new ArrayList<String>();
	 
	    public TabsPagerAdapter(FragmentManager fm) {
	        super(fm);
	    }
	 
	    @Override
	    public android.support.v4.app.Fragment getItem(int position) {
	        return fragmentList.get(position);
	    }
	 
	    public void addFragment(android.support.v4.app.Fragment fragment, String title) {
	        fragmentList.add(fragment);
	        titleList.add(title);
	    }

	   
	 
	    @Override
	    public int getCount() {
	        return fragmentList.size();
	    }
		@Override
	    public CharSequence getPageTitle(int position) {
	        return titleList.get(position);
	    }
	 
	    
	}

	

}
