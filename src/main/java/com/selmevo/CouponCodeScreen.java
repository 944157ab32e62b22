/*
 * Shows the coupon screen under a toolbar titled Apply Coupon; both the toolbar's back arrow and
 * the cancel view finish the activity. The apply, to and from views are bound to fields here
 * without click listeners.
 */
package com.selmevo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.loaddial.selmevo.R;

public class CouponCodeScreen extends AppCompatActivity {
    TextView toView, cancelButton, fromView, applyButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupon_code);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Apply Coupon");
        setSupportActionBar(toolbar);
        // The up arrow is enabled and then given a custom icon; its click goes to the navigation
        // listener below rather than to the activity's menu handling.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        cancelButton = (TextView) findViewById(R.id.cancel);
        applyButton = (TextView) findViewById(R.id.apply);
        toView = (TextView) findViewById(R.id.to);
        fromView = (TextView) findViewById(R.id.from);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
