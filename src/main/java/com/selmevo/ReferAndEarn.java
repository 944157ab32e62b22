/*
 * Screen with a toolbar back arrow and two buttons, one opening Advertising and the other BookNow.
 * Its options menu comes from bookmenu with View_as hidden. action_search leads to DashBoard,
 * search leads to Search, View_as is consumed silently, and anything else is passed to the
 * superclass.
 */
package com.selmevo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.loaddial.selmevo.R;

public class ReferAndEarn extends AppCompatActivity {
    Button advertiseButton,bookNowButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.referearn);
        Toolbar toolbar=(Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Refer And Earn");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back));
        // This listener is installed after setSupportActionBar, so it replaces the bar's up
        // handling, and the arrow tap only finishes this activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReferAndEarn.this.finish();
            }
        });


        advertiseButton = (Button)findViewById(R.id.advertise);
        bookNowButton =(Button)findViewById(R.id.booknow);

        advertiseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent is explicit; the application context only identifies the package,
                // while the launch happens from this activity.
                Intent intent = new Intent(getApplicationContext(),Advertising.class);
                startActivity(intent);
            }
        });

        bookNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),BookNow.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.bookmenu, menu);
        // Hidden in the menu, yet still matched below and consumed with no effect.
        menu.findItem(R.id.View_as).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Each matched id returns true so the tap counts as handled. Other ids go to the default
        // handling.
        if (id == R.id.action_search) {

            Intent intent = new Intent(getApplicationContext(),DashBoard.class);
            startActivity(intent);
            return true;
        }else if(id == R.id.search){
            Intent intent = new Intent(getApplicationContext(),Search.class);
            startActivity(intent);
            return true;
        }
        else if (id == R.id.View_as) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
