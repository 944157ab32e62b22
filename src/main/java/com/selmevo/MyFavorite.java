/*
 * Wraps FavoritesFragment in a screen with a back toolbar.
 */
package com.selmevo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.loaddial.selmevo.R;

/**
 * My favourites: hosts FavoritesFragment, the saved goods favourites.
 */
public class MyFavorite extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myfavorite);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("My Favorite");
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// After recreation the fragment manager restores the fragment itself. Adding it only on
		// first creation avoids stacking a second copy in container_body.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container_body, new FavoritesFragment()).commit();
		}
	}
}
