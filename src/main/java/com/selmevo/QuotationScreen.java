/*
 * Shows a booking's three quotes and the start of its order timeline, and lets the user accept
 * one. The booking arrives as a serialized BookingRecord under "object" and a product type string
 * under "product", and both are passed on unchanged. onCreate resets the static timeStamps and
 * statusLabels lists and fills them with two stages; QuotationFour later appends to the same
 * lists. Each quote has an accept area and an accept button, and both open QuotationScreenTwo with
 * "which" set to that quote's number, 1 to 3.
 */
package com.selmevo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmevo.adapter.TimelineAdapter;
import com.selmevo.model.BookingRecord;
import com.loaddial.selmevo.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

// This also called as a order screen
public class QuotationScreen extends AppCompatActivity {
    /**
     * Parallel lists read by TimelineAdapter: entry i of timeStamps is the time of the stage named
     * by entry i of statusLabels. They are static so later screens can append to the same
     * timeline. They hold values only after this onCreate has run.
     */
    public static ArrayList<String> timeStamps, statusLabels;
    RelativeLayout acceptOneLayout, acceptTwoLayout, acceptThreeLayout;
    Toolbar toolbar;
    Button buttonOne, buttonTwo, buttonThree;
    TextView askHelpText;
    CardView askHelpDialog;
    ListView timelineList;
    TextView fromText, enquiryDateText, toText, materialText, tonsText;
    TextView amountOneText, amountTwoText, amountThreeText;
    TextView commentOneText, commentTwoText, commentThreeText;
    String productType;
    BookingRecord bookingDetails;

    public static void fitListViewHeight(ListView myListView) {                         //Time line padding re adjust for view
        // Sums every row's unconstrained height plus one divider per gap between rows. Here the
        // list always has at least the two entries added in onCreate, so count - 1 is never
        // negative. Example: two rows of 72 px with a 1 px divider give 145 px.
        ListAdapter myAdapter = myListView.getAdapter();
        if (myAdapter != null) {
            int totalHeight = 0;
            for (int size = 0; size < myAdapter.getCount(); size++) {
                View mView = myAdapter.getView(size, null, myListView);
                mView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                totalHeight += mView.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = myListView.getLayoutParams();
            params.height = totalHeight + (myListView.getDividerHeight() * (myAdapter.getCount() - 1));
            myListView.setLayoutParams(params);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quotation_screen);

        buttonOne = (Button) findViewById(R.id.buttonOne);
        buttonThree = (Button) findViewById(R.id.buttonThree);
        buttonTwo = (Button) findViewById(R.id.buttonTwo);
        askHelpText = (TextView) findViewById(R.id.askHelp);
        askHelpDialog = (CardView) findViewById(R.id.askHelpDialog);
        timelineList = (ListView) findViewById(R.id.timelineList);
        amountOneText = (TextView) findViewById(R.id.amount1);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        fromText = (TextView) findViewById(R.id.from);
        enquiryDateText = (TextView) findViewById(R.id.enquirydate);
        toText = (TextView) findViewById(R.id.to);
        commentOneText = (TextView) findViewById(R.id.comment1);
        tonsText = (TextView) findViewById(R.id.tons);
        amountTwoText = (TextView) findViewById(R.id.amount2);
        commentTwoText = (TextView) findViewById(R.id.comment2);
        amountThreeText = (TextView) findViewById(R.id.amount3);
        materialText = (TextView) findViewById(R.id.material);
        commentThreeText = (TextView) findViewById(R.id.comment3);
        acceptOneLayout = (RelativeLayout) findViewById(R.id.acceptOne);
        acceptTwoLayout = (RelativeLayout) findViewById(R.id.acceptTwo);
        acceptThreeLayout = (RelativeLayout) findViewById(R.id.acceptThree);
        // New lists are created each time this screen is created. Opening it again therefore drops
        // any stages QuotationFour had appended and restarts the timeline from two entries.
        timeStamps = new ArrayList<String>();
        statusLabels = new ArrayList<String>();

        Intent intent = getIntent();
        // The "product" extra must be present, because equalsIgnoreCase is called on it. Both
        // branches then read the booking from the same extra in the same way.
        productType = intent.getStringExtra("product");
        if (productType.equalsIgnoreCase("Book Load")) {
            bookingDetails = (BookingRecord) intent.getSerializableExtra("object");        //if in Book Load get object
        } else {
            bookingDetails = (BookingRecord) intent.getSerializableExtra("object");        //if in Book Vehicle get object
        }

        toolbar.setTitle("Place Order");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);                           //Define the name and back key
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A tap anywhere on the toolbar, not just on the back arrow, also closes the screen.
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        amountOneText.setText("Price is Rs. " + bookingDetails.getAmountOne());
        amountTwoText.setText("Price is Rs. " + bookingDetails.getAmountTwo());
        amountThreeText.setText("Price is Rs. " + bookingDetails.getAmountThree());
        commentOneText.setText("Comment : " + bookingDetails.getCommentOne());
        commentTwoText.setText("Comment : " + bookingDetails.getCommentTwo());
        commentThreeText.setText("Comment : " + bookingDetails.getCommentThree());
        fromText.setText(bookingDetails.getFrom());
        toText.setText(bookingDetails.getTo());
        // Unlike QuotationFour, these fields carry their own labels. Example: the vehicle is shown
        // after "Vehicle Required : " and the goods after "Goods : ".
        materialText.setText("Vehicle Required : " + bookingDetails.getVehicleRequired());
        enquiryDateText.setText(bookingDetails.getEnquiryDate());
        tonsText.setText("Goods : " + bookingDetails.getGoods() + "\n" + "Weight : " + bookingDetails.getWeight());

        Calendar calendar = Calendar.getInstance();                                                   //Calendar class to use time stamps in view
        calendar = Calendar.getInstance();
        String formattedDate;
        String time;
        // hh is combined with the "a" marker, so an afternoon time shows as "02:30 PM". The second
        // format gives the full day name.
        SimpleDateFormat sdf = new SimpleDateFormat("MMM-dd hh:mm a");
        time = sdf.format(calendar.getTime());
        sdf = new SimpleDateFormat("EEEE");
        formattedDate = sdf.format(new Date());

        // The first stage is stamped with the booking's enquiry date as stored, while the second
        // uses the current time.
        timeStamps.add(bookingDetails.getEnquiryDate());                                                //Timeline time stamps
        // Gives for example "tue, Mar 05 02:30 PM". The substring needs a day name of at least
        // three characters.
        timeStamps.add(formattedDate.substring(0, 3).toLowerCase() + ", " + time.replace("-", " "));   //Timeline time stamps
        // Labels are added in the same order as the stamps above. This pairs "Booking Confirmed"
        // with the enquiry date and "Quote Received" with the current time.
        statusLabels.add("Booking Confirmed");
        statusLabels.add("Quote Received");

        // Height fitting must come after setAdapter, because it measures rows from the adapter set
        // on the list.
        TimelineAdapter timelineAdapter = new TimelineAdapter(this, timeStamps, statusLabels);    //List view adapter to set timeline
        timelineList.setAdapter(timelineAdapter);
        fitListViewHeight(timelineList);

        askHelpText.setOnClickListener(new View.OnClickListener() {                                 //ask help option on click
            @Override
            public void onClick(View v) {
                askHelpDialog.setVisibility(View.VISIBLE);
            }
        });

        // Each accept area and its matching button do the same thing. "which" carries the quote
        // number, and the product type and booking are forwarded so the next screen gets the same
        // inputs this one received.
        acceptOneLayout.setOnClickListener(new View.OnClickListener() {                            //Accept option for one in quotation screen
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QuotationScreen.this, QuotationScreenTwo.class);
                intent.putExtra("which", 1);
                intent.putExtra("product", productType);
                intent.putExtra("object", bookingDetails);      //pass the booking details
                startActivity(intent);
            }
        });

        // Same as the accept area above, for quote 1.
        buttonOne.setOnClickListener(new View.OnClickListener() {                                   //Accept button option for one in quotation screen
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QuotationScreen.this, QuotationScreenTwo.class);
                intent.putExtra("which", 1);
                intent.putExtra("product", productType);
                intent.putExtra("object", bookingDetails);
                startActivity(intent);
            }
        });

        // Quote 2, chosen through its accept area; the button below sends the same extras.
        acceptTwoLayout.setOnClickListener(new View.OnClickListener() {                            //Accept option for two in quotation screen
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QuotationScreen.this, QuotationScreenTwo.class);
                intent.putExtra("which", 2);
                intent.putExtra("product", productType);
                intent.putExtra("object", bookingDetails);
                startActivity(intent);
            }
        });

        buttonTwo.setOnClickListener(new View.OnClickListener() {                                   //Accept button option for two in quotation screen
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QuotationScreen.this, QuotationScreenTwo.class);
                intent.putExtra("which", 2);
                intent.putExtra("product", productType);
                intent.putExtra("object", bookingDetails);
                startActivity(intent);
            }
        });

        // Quote 3, chosen through its accept area; the button below starts the same screen with
        // the same extras.
        acceptThreeLayout.setOnClickListener(new View.OnClickListener() {                           //Accept option for three in quotation screen
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QuotationScreen.this, QuotationScreenTwo.class);
                intent.putExtra("which", 3);
                intent.putExtra("product", productType);
                intent.putExtra("object", bookingDetails);
                startActivity(intent);
            }
        });

        buttonThree.setOnClickListener(new View.OnClickListener() {                                 //Accept button option for three in quotation screen
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QuotationScreen.this, QuotationScreenTwo.class);
                intent.putExtra("which", 3);
                intent.putExtra("product", productType);
                intent.putExtra("object", bookingDetails);
                startActivity(intent);
            }
        });
    }
}
