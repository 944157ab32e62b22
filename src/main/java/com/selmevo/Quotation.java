/*
 * Shows the user's quotations as two swipeable tabs under a toolbar whose back arrow closes the
 * screen. A ViewPager's adapter supplies one BookLoadEnquiryFragment and one
 * VehicleQuotationFragment, and the TabLayout takes its tab labels from that adapter's page
 * titles.
 */
package com.selmevo;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.loaddial.selmevo.R;

/**
 * My quotations: "Book Load" and "Book Vehicle" quotation lists as two tabs.
 */
public class Quotation extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quotation);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("My Quotation");
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			// Both fragments are created once, when the adapter is built, so getItem hands back
			// the same instance for a position each time it is asked, and getCount stays at two.
			final Fragment[] tabs = { new BookLoadEnquiryFragment(), new VehicleQuotationFragment() };

			@Override
			public Fragment getItem(int position) {
				return tabs[position];
			}

			@Override
			public int getCount() {
				return tabs.length;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				// Any position other than 0 gets "Book Vehicle", which covers position 1, the only
				// other page.
				return position == 0 ? "Book Load" : "Book Vehicle";
			}
		});
		((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
	}
}
