/*
 * Shows the part-truck-load screen, with a toolbar back arrow that calls finish and two buttons
 * that open Advertising and SelmeVoMain. The options menu reuses bookmenu with View_as hidden, and
 * its search items open DashBoard or Search.
 */
package com.selmevo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.loaddial.selmevo.R;

public class PartTruckLoad extends android.support.v7.app.AppCompatActivity {


    Button selmeVoButton, advertiseButton;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parttruckload);

        //-------------Toolbar code-----------------------------//
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Part Truck Load");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);


        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back));

        // Uses the activity's own finish, so one press closes the screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();
            }
        });;


        advertiseButton = (Button) findViewById(R.id.advertise);
        selmeVoButton = (Button) findViewById(R.id.selmevo);

        advertiseButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View arg0) {
                Intent bookintent = new Intent(getApplicationContext(),Advertising.class );
                startActivity(bookintent);

            }
        });

        selmeVoButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View arg0) {
                Intent bookintent = new Intent(getApplicationContext(), SelmeVoMain.class);
                startActivity(bookintent);

            }
        });


    }




    /**
     * The same bookmenu as the packaging screen. View_as is hidden, so it can never be tapped
     * here.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.bookmenu, menu);
        MenuItem viewAs = menu.findItem(R.id.View_as);
        viewAs.setVisible(false);
        return true;
    }

    /**
     * action_search opens DashBoard and search opens Search. Returning true marks those items and
     * View_as as consumed, while any other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        if (id == R.id.action_search) {
            Intent i = new Intent(getApplicationContext(), DashBoard.class);
            startActivity(i);
        } else if (id == R.id.search) {
            Intent i = new Intent(getApplicationContext(), Search.class);
            startActivity(i);
        } else if (id == R.id.View_as) {
            // consumed without action
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

}
