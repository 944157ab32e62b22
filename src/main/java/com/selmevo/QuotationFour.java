/*
 * Shows a booking's three quotes in read-only form after one has been chosen. The accept areas are
 * hidden, every accept label reads "Paid", and only the quote whose number arrives in the "which"
 * extra is made visible with a "Receipt" link. The booking arrives as a serialized BookingRecord
 * under "object" and fills the route, goods and price fields. The timeline reuses the static
 * timeStamps and statusLabels lists owned by QuotationScreen, appends four dispatch stages once
 * each, then sizes the list with fitListViewHeight. Tapping a Receipt text opens QuotationFive
 * with the same booking and option.
 */
package com.selmevo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmevo.adapter.TimelineAdapter;
import com.selmevo.model.BookingRecord;
import com.loaddial.selmevo.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class QuotationFour extends AppCompatActivity {
    Toolbar toolbar;
    RelativeLayout acceptEightLayout, acceptNineLayout, acceptTenLayout;
    LinearLayout oneLayout, twoLayout, threeLayout;
    TextView askHelpText, onePaidText, twoPaidText, threePaidText, quoteOneAcceptText, quoteTwoAcceptText, quoteThreeAcceptText;
    CardView askHelpDialog;
    TextView fromText, enquiryDateText, toText, materialText, tonsText;
    TextView amountOneText, amountTwoText, amountThreeText;
    TextView commentOneText, commentTwoText, commentThreeText;
    ListView timelineList;
    /**
     * Quote number from the "which" extra, expected to be 1 to 3. The default 0 matches no branch
     * below, so in that case no quote layout is made visible.
     */
    int selectedOption;
    BookingRecord bookingDetails;

    // Sets the list height to the sum of its rows so it can sit inside a scrolling layout
    public static void fitListViewHeight(ListView myListView) {
        // Each row is built fresh with no recycled view and measured unconstrained, so its natural
        // height counts. The total adds one divider for each gap between rows. Example: three rows
        // of 60 px with a 2 px divider give 180 + 2 * 2 = 184 px. With no adapter set, the height
        // is left unchanged.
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

        askHelpText = (TextView) findViewById(R.id.askHelp);
        askHelpDialog = (CardView) findViewById(R.id.askHelpDialog);
        timelineList = (ListView) findViewById(R.id.timelineList);
        oneLayout = (LinearLayout) findViewById(R.id.oneLayout);
        twoLayout = (LinearLayout) findViewById(R.id.twoLayout);
        threeLayout = (LinearLayout) findViewById(R.id.threeLayout);
        onePaidText = (TextView) findViewById(R.id.OnePaid);
        twoPaidText = (TextView) findViewById(R.id.twoPaid);
        threePaidText = (TextView) findViewById(R.id.threePaid);
        quoteOneAcceptText = (TextView) findViewById(R.id.quote_oneaccept);
        quoteTwoAcceptText = (TextView) findViewById(R.id.quote_twoaccept);
        quoteThreeAcceptText = (TextView) findViewById(R.id.quote_threeaccept);
        // Every quote is marked "Paid", whichever one was chosen. The three accept areas that hold
        // these labels are then hidden below.
        quoteOneAcceptText.setText("Paid");
        quoteTwoAcceptText.setText("Paid");
        quoteThreeAcceptText.setText("Paid");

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
        // The field names Eight, Nine and Ten map to the ids acceptOne, acceptTwo and acceptThree,
        // in that order.
        acceptEightLayout = (RelativeLayout) findViewById(R.id.acceptOne);
        acceptNineLayout = (RelativeLayout) findViewById(R.id.acceptTwo);
        acceptTenLayout = (RelativeLayout) findViewById(R.id.acceptThree);
        acceptEightLayout.setVisibility(View.GONE);
        acceptNineLayout.setVisibility(View.GONE);
        acceptTenLayout.setVisibility(View.GONE);

        Intent intent = getIntent();
        // The caller must supply the booking under "object", because every text field below reads
        // from it. A missing extra fails at the first of those calls.
        bookingDetails = (BookingRecord) intent.getSerializableExtra("object");
        selectedOption = intent.getIntExtra("which", 0);

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);                           //Define the back key
        // The listener is on the navigation icon, so tapping the back arrow closes the screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setTitle("Quotes Dispatched");

        // Only the chosen quote's layout and Receipt link are shown, and the accept areas of the
        // other two quotes are disabled. Example: option 2 shows twoLayout and disables
        // acceptEightLayout (acceptOne) and acceptTenLayout (acceptThree). The other quote layouts
        // keep the visibility set in quotation_screen.
        if (selectedOption == 1) {
            oneLayout.setVisibility(View.VISIBLE);
            onePaidText.setVisibility(View.VISIBLE);
            onePaidText.setText("Receipt");
            acceptNineLayout.setEnabled(false);
            acceptTenLayout.setEnabled(false);
        } else if (selectedOption == 2) {
            twoLayout.setVisibility(View.VISIBLE);
            twoPaidText.setVisibility(View.VISIBLE);
            twoPaidText.setText("Receipt");
            acceptEightLayout.setEnabled(false);
            acceptTenLayout.setEnabled(false);
        } else if (selectedOption == 3) {
            threeLayout.setVisibility(View.VISIBLE);
            threePaidText.setVisibility(View.VISIBLE);
            threePaidText.setText("Receipt");
            acceptNineLayout.setEnabled(false);
            acceptEightLayout.setEnabled(false);
        }

        // All three Receipt links send selectedOption rather than their own quote number.
        // QuotationFive therefore receives the option this screen was opened with, together with
        // the same booking.
        onePaidText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QuotationFour.this, QuotationFive.class);
                intent.putExtra("which", selectedOption);
                intent.putExtra("object", bookingDetails);
                startActivity(intent);
            }
        });

        twoPaidText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QuotationFour.this, QuotationFive.class);
                intent.putExtra("which", selectedOption);
                intent.putExtra("object", bookingDetails);
                startActivity(intent);
            }
        });

        threePaidText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QuotationFour.this, QuotationFive.class);
                intent.putExtra("which", selectedOption);
                intent.putExtra("object", bookingDetails);
                startActivity(intent);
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
        materialText.setText(bookingDetails.getVehicleRequired());
        enquiryDateText.setText(bookingDetails.getEnquiryDate());
        // Goods and weight share one view on two lines. Example: goods "Cement" with weight 10
        // gives "Cement" on the first line and "Weight : 10Ton" on the second.
        tonsText.setText(bookingDetails.getGoods() + "\n" + "Weight : " + bookingDetails.getWeight() + "Ton");

        Calendar calendar = Calendar.getInstance();                                                   //Calendar class to use time stamps in view
        calendar = Calendar.getInstance();
        String formattedDate;
        String time;
        // hh is the 12 hour clock, shown with the "a" marker, as in "Mar-05 02:30
        // PM". The formats use the device locale.
        SimpleDateFormat sdf = new SimpleDateFormat("MMM-dd hh:mm a");
        time = sdf.format(calendar.getTime());
        sdf = new SimpleDateFormat("EEEE");
        formattedDate = sdf.format(new Date());

        // These lists are static fields created in QuotationScreen.onCreate, so that screen must
        // have run in this process first. Each stage is added only if its label is absent, so
        // reopening this screen adds no duplicates. Each time stamp is added beside its label,
        // which keeps the two lists index-aligned for TimelineAdapter.
        if (!QuotationScreen.statusLabels.contains("Vehicle Info Receive")) {
            // On the first visit all four stages get the same stamp. It is built from the first
            // three letters of the day name in lower case, then the time with its dash turned into
            // a space.
            QuotationScreen.timeStamps.add(formattedDate.substring(0, 3).toLowerCase() + ", " + time.replace("-", " "));   //Timeline time stamps
            QuotationScreen.statusLabels.add("Vehicle Info Receive");
        }

        if (!QuotationScreen.statusLabels.contains("Vehicle arrive for loading")) {
            QuotationScreen.timeStamps.add(formattedDate.substring(0, 3).toLowerCase() + ", " + time.replace("-", " "));   //Timeline time stamps
            QuotationScreen.statusLabels.add("Vehicle arrive for loading");
        }

        if (!QuotationScreen.statusLabels.contains("Vehicle loaded")) {
            QuotationScreen.timeStamps.add(formattedDate.substring(0, 3).toLowerCase() + ", " + time.replace("-", " "));   //Timeline time stamps
            QuotationScreen.statusLabels.add("Vehicle loaded");
        }

        if (!QuotationScreen.statusLabels.contains("Vehicle Dispatched")) {
            QuotationScreen.timeStamps.add(formattedDate.substring(0, 3).toLowerCase() + ", " + time.replace("-", " "));   //Timeline time stamps
            QuotationScreen.statusLabels.add("Vehicle Dispatched");
        }


        // The adapter is built over the shared lists, so it shows the stages QuotationScreen added
        // followed by these four. Height fitting must come after setAdapter, since it measures the
        // adapter's rows.
        TimelineAdapter timelineAdapter = new TimelineAdapter(this, QuotationScreen.timeStamps, QuotationScreen.statusLabels);    //List view adapter to set time line
        timelineList.setAdapter(timelineAdapter);
        fitListViewHeight(timelineList);

        // Tapping Ask Help only makes the help card visible; nothing in this screen hides it
        // again.
        askHelpText.setOnClickListener(new View.OnClickListener() {                                 //ask help option on click
            @Override
            public void onClick(View v) {
                askHelpDialog.setVisibility(View.VISIBLE);
            }
        });
    }

}
