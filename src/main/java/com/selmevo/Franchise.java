/*
 * Franchise screen with a back arrow that closes it and two buttons opening the Advertising and
 * BookNow screens. Its options menu comes from bookmenu with View_as hidden; action_search opens
 * DashBoard, search opens Search, and other items go to the superclass.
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

public class Franchise extends AppCompatActivity {
    Button advertiseButton;
    Button bookNowButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.franchise);
        Toolbar toolbar=(Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Become Franchisee");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        advertiseButton=(Button)findViewById(R.id.advertise);
        bookNowButton=(Button)findViewById(R.id.booknow);
        advertiseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(getApplicationContext(), Advertising.class);
                startActivity(i);
            }
        });
        bookNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(getApplicationContext(), BookNow.class);
                startActivity(i);
            }
        });
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.bookmenu, menu);
        // The View_as item is hidden on this screen, so its case below only consumes the event.
        menu.findItem(R.id.View_as).setVisible(false);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        boolean flg=true;
        // Returns true for the three items handled here; for any other item the result comes from
        // the superclass.
        switch (item.getItemId()) {
            case R.id.action_search:
                Intent in= new Intent(getApplicationContext(),DashBoard.class);
                startActivity(in);
                break;
            case R.id.search:
                in= new Intent(getApplicationContext(),Search.class);
                startActivity(in);
                break;
            case R.id.View_as:
                break;
            default:
                flg=super.onOptionsItemSelected(item);
        }
        return flg;
    }
}
