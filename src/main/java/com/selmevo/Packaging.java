/*
 * Shows the packaging screen, with two buttons that open Advertising and BookNow. It also has a
 * toolbar back arrow and an options menu built from bookmenu, in which View_as is hidden while the
 * search items open DashBoard and Search. A held popup reference changes how finish behaves.
 */
package com.selmevo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import com.loaddial.selmevo.R;

public class Packaging extends android.support.v7.app.AppCompatActivity {


    Button bookNowButton, advertiseButton;

    //popup window
    PopupWindow popupWindow;


    /**
     * With a popup reference held, the back arrow only dismisses the popup and clears the field,
     * so a second press is needed to close the screen.
     */
    @Override
    public void finish() {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            popupWindow = null;
        } else {
            super.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.packaging);

        //-------------Toolbar code-----------------------------//
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Packaging");
        setSupportActionBar(toolbar);
        // The back arrow set below has its own click listener that calls finish, independently of
        // the home-button flag set here.
        getSupportActionBar().setHomeButtonEnabled(true);


        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();
            }
        });


        advertiseButton = (Button) findViewById(R.id.advertise);
        bookNowButton = (Button) findViewById(R.id.booknow);

        advertiseButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View arg0) {
                Intent bookintent = new Intent(getApplicationContext(), Advertising.class);
                startActivity(bookintent);

            }
        });

        bookNowButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View arg0) {
                Intent bookintent = new Intent(getApplicationContext(), BookNow.class);
                startActivity(bookintent);

            }
        });


    }

    /**
     * Inflates bookmenu but hides View_as, so only the remaining items show on this screen.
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
     * action_search opens DashBoard, search opens Search, and View_as is consumed with no action.
     * Any other item goes to the superclass.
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
