/*
 * Static menu screen: a toolbar whose back arrow closes the activity, plus two buttons that open
 * the Advertising and BookNow activities. The options menu is inflated from bookmenu with the
 * View_as item hidden; the search items open DashBoard or Search, and any other item falls through
 * to the default handling.
 */
package com.selmevo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.loaddial.selmevo.R;

public class TransportBusinessFinance extends android.support.v7.app.AppCompatActivity {

  Button advertiseButton, bookNowButton;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.transportbusiness);
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    toolbar.setTitle("Transport Business Finance");
    setSupportActionBar(toolbar);
    getSupportActionBar().setHomeButtonEnabled(true);
    toolbar.setNavigationIcon(this.getResources().getDrawable(R.drawable.ic_arrow_back));

    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    advertiseButton   = (Button)findViewById(R.id.advertise);
    bookNowButton = (Button)findViewById(R.id.booknow);

    advertiseButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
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


  /**
   * Returns true so the inflated menu is displayed; View_as is hidden but still handled below.
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater menuInflater = getMenuInflater();
    menuInflater.inflate(R.menu.bookmenu, menu);
    MenuItem viewas=menu.findItem(R.id.View_as);
    viewas.setVisible(false);

    return true;
  }

  /**
   * Items that open a screen return true to mark the event as consumed; View_as is consumed
   * without doing anything.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();

    if (id == R.id.action_search) {
      Intent intent=new Intent(getApplicationContext(),DashBoard.class);
      startActivity(intent);
      return true;
    } else if (id == R.id.search) {
      Intent intent =new Intent(getApplicationContext(),Search.class);
      startActivity(intent);
      return true;
    } else if (id== R.id.View_as){
      return true;
    }

    return super.onOptionsItemSelected(item);
  }
}
