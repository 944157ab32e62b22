package com.selmevo;

import android.os.Bundle;

/**
 * The RSDAS page under its own title.
 */
public class RoadSafetyAward extends RSDAS {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle("Road Safety Award");
	}
}
