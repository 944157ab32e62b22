/*
 * Screen with a toolbar back arrow and two buttons that open the Advertising and BookNow screens.
 * Its options menu is inflated from bookmenu with the View_as item hidden. Selecting action_search
 * opens DashBoard, search opens Search, and any other item goes to the default handling.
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

public class RSDAS extends AppCompatActivity {
    Button advertiseButton,bookNowButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.rsdas);
        Toolbar toolbar=(Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("RSDAS");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back));
        // This listener is set after setSupportActionBar, so it replaces the action bar's up
        // handling and receives the arrow tap, which simply finishes the screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RSDAS.this.finish();
            }
        });

        advertiseButton = (Button)findViewById(R.id.advertise);
        bookNowButton =(Button)findViewById(R.id.booknow);

        advertiseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The application context only supplies the package for this explicit intent;
                // startActivity still runs on the activity.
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
        // The item is hidden from the user, but onOptionsItemSelected still consumes it without
        // any action.
        menu.findItem(R.id.View_as).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Returning true marks the item as handled. Unmatched ids fall through to the superclass.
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
