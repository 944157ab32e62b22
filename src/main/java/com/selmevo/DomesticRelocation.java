package com.selmevo;

import android.os.Bundle;

/**
 * The InternationalRelocation page under its own title.
 */
public class DomesticRelocation extends InternationalRelocation {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle("Domestic Relocation");
	}
}
