/*
 * Shows a booking's three quotes in their paid state and opens QuotationFour from the selected
 * one. It reuses the quotation_screen layout. Every quote's accept label reads "Paid", the
 * selected quote's group and paid text are revealed with the text "Receipt", and the other two
 * accept areas are disabled. The booking record and option number come from the launching intent's
 * "object" and "which" extras and are passed on unchanged. A "Paid" entry is appended once to the
 * timeline lists held statically on QuotationScreen, and these lists then fill the timeline list.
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

public class QuotationThree extends AppCompatActivity {
    Toolbar actionToolbar;
    LinearLayout oneLayoutGroup,twoLayoutGroup,threeLayoutGroup;
    RelativeLayout acceptOneLayout,acceptTwoLayout,acceptThreeLayout;

    TextView onePaidText,twoPaidText,threePaidText,amount1Text,amount2Text,amount3Text,
            comment1Text,comment2Text,comment3Text,fromText,toText,tonsText,enquiryDateText,materialText,
            quoteOneAcceptText,quoteTwoAcceptText,quoteThreeAcceptText;
    int selectedOption;
    BookingRecord quotationDetails;
    TextView askHelpText;
    CardView askHelpDialog;
    ListView timelineList;

    /**
     * Sizes the list the same way QuotationScreenTwo does: rows are measured unconstrained and
     * summed with their dividers. For example, four rows of 50 px with a 1 px divider give 200 + 3
     * × 1 = 203 px. It does nothing without an adapter.
     */
    public static void setListHeightToContent(ListView listView)
    {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++)
        {
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
        listView.setLayoutParams(params);
    }


    /**
     * Hides the layout's order buttons, leaving the accept areas as the tap targets.
     */
    private void hideOrderButtons(){
        Button buttonThree = (Button)findViewById(R.id.buttonThree);
        Button buttonTwo = (Button)findViewById(R.id.buttonTwo);
        Button buttonOne = (Button)findViewById(R.id.buttonOne);
        buttonThree.setVisibility(View.GONE);
        buttonTwo.setVisibility(View.GONE);
        buttonOne.setVisibility(View.GONE);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quotation_screen);

        // open book record timeline
        askHelpText = (TextView)findViewById(R.id.askHelp);
        askHelpDialog = (CardView)findViewById(R.id.askHelpDialog);
        timelineList = (ListView)findViewById(R.id.timelineList);

        oneLayoutGroup = (LinearLayout)findViewById(R.id.oneLayout);
        twoLayoutGroup = (LinearLayout)findViewById(R.id.twoLayout);
        threeLayoutGroup = (LinearLayout)findViewById(R.id.threeLayout);

        onePaidText = (TextView)findViewById(R.id.OnePaid);
        twoPaidText = (TextView)findViewById(R.id.twoPaid);
        threePaidText = (TextView)findViewById(R.id.threePaid);

        quoteOneAcceptText = (TextView)findViewById(R.id.quote_oneaccept);
        quoteTwoAcceptText = (TextView)findViewById(R.id.quote_twoaccept);
        quoteThreeAcceptText = (TextView)findViewById(R.id.quote_threeaccept);

        // All three labels change, not just the selected one. The active quote is shown through
        // the group visibility and the enabled state set below.
        quoteOneAcceptText.setText("Paid");
        quoteTwoAcceptText.setText("Paid");
        quoteThreeAcceptText.setText("Paid");

        amount1Text = (TextView)findViewById(R.id.amount1);

        actionToolbar = (Toolbar)findViewById(R.id.toolbar);
        fromText = (TextView)findViewById(R.id.from);
        enquiryDateText = (TextView)findViewById(R.id.enquirydate);
        toText = (TextView)findViewById(R.id.to);
        comment1Text  = (TextView)findViewById(R.id.comment1);
        tonsText = (TextView)findViewById(R.id.tons);
        amount2Text = (TextView)findViewById(R.id.amount2);
        comment2Text = (TextView)findViewById(R.id.comment2);
        amount3Text = (TextView)findViewById(R.id.amount3);
        materialText = (TextView)findViewById(R.id.material);
        comment3Text = (TextView)findViewById(R.id.comment3);

        acceptOneLayout = (RelativeLayout)findViewById(R.id.acceptOne);
        acceptTwoLayout = (RelativeLayout)findViewById(R.id.acceptTwo);
        acceptThreeLayout = (RelativeLayout)findViewById(R.id.acceptThree);

        // hide order buttons
        hideOrderButtons();

        // Unlike QuotationScreenTwo, no product or payment flag is read here; every accept path
        // leads to QuotationFour.
        final Intent intent = getIntent();
        // booking record passed in by the caller
        quotationDetails = (BookingRecord)intent.getSerializableExtra("object");
        // which: the quotation option the user selected
        selectedOption = intent.getIntExtra("which",0);

        // The back arrow finishes this activity and returns to the screen that launched it.
        actionToolbar.setTitle("Place Order");
        actionToolbar.setNavigationIcon(R.drawable.ic_arrow_back);

        actionToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A which of 0 matches none of these branches and leaves every area enabled. The selected
        // quote's paid text is reused as its receipt label.
        if(selectedOption==1){
            oneLayoutGroup.setVisibility(View.VISIBLE);
            onePaidText.setVisibility(View.VISIBLE);
            onePaidText.setText("Receipt");
            acceptTwoLayout.setEnabled(false);
            acceptThreeLayout.setEnabled(false);
        }else if (selectedOption==2){
            twoLayoutGroup.setVisibility(View.VISIBLE);
            twoPaidText.setVisibility(View.VISIBLE);
            twoPaidText.setText("Receipt");
            acceptOneLayout.setEnabled(false);
            acceptThreeLayout.setEnabled(false);
        }else if(selectedOption==3){
            threeLayoutGroup.setVisibility(View.VISIBLE);
            threePaidText.setVisibility(View.VISIBLE);
            threePaidText.setText("Receipt");
            acceptTwoLayout.setEnabled(false);
            acceptOneLayout.setEnabled(false);
        }


        // Only the enabled area's listener fires. All three listeners forward the selected option,
        // not the number of the tapped quote.
        acceptOneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(QuotationThree.this, QuotationFour.class);
                i.putExtra("which",selectedOption);
                i.putExtra("object",quotationDetails);
                startActivity(i);
            }
        });

        acceptTwoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(QuotationThree.this, QuotationFour.class);
                i.putExtra("which",selectedOption);
                i.putExtra("object",quotationDetails);
                startActivity(i);
            }
        });

        acceptThreeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(QuotationThree.this, QuotationFour.class);
                i.putExtra("which",selectedOption);
                i.putExtra("object",quotationDetails);
                startActivity(i);
            }
        });

        amount1Text.setText("Price is Rs. " + quotationDetails.getQuoteOneAmount());
        amount2Text.setText("Price is Rs. " + quotationDetails.getQuoteTwoAmount());
        amount3Text.setText("Price is Rs. " + quotationDetails.getQuoteThreeAmount());
        comment1Text.setText("Comment : " + quotationDetails.getQuoteOneComment());
        comment2Text.setText("Comment : " + quotationDetails.getQuoteTwoComment());
        comment3Text.setText("Comment : " + quotationDetails.getQuoteThreeComment());
        fromText.setText(quotationDetails.getFromLocation());
        toText.setText(quotationDetails.getToLocation());
        materialText.setText("Vehicle Required : " + quotationDetails.getVehicleRequired());
        // The stored date is shown as is, without the "Booked on:" prefix that QuotationScreenTwo
        // adds.
        enquiryDateText.setText(quotationDetails.getEnquiryDate());
        tonsText.setText("Goods : " + quotationDetails.getGoods() + "\nWeight : " + quotationDetails.getWeight() + "Ton");

        //TIMELINE CODE************************************************************
        Calendar c = Calendar.getInstance();
        c = Calendar.getInstance();
        String date_ = "MMM-dd hh:mm a";
        c = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat(date_);
        String timeStamp = formatter.format(c.getTime());

        SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
        Date d = new Date();
        String day = sdf.format(d);

        // The check is by label, so reopening this screen adds no second "Paid" entry. Stamp and
        // label are appended together so the lists stay index-aligned.
        if(!QuotationScreen.statusLabels.contains("Paid")){
            // Same stamp shape as QuotationScreenTwo, e.g. "wed, Mar 06 11:05 AM". The weekday
            // name must be at least three characters.
            QuotationScreen.timeStamps.add(day.substring(0, 3).toLowerCase()+", "+timeStamp.replace("-", " "));
            QuotationScreen.statusLabels.add("Paid");
        }

        TimelineAdapter currentListAdapter = new TimelineAdapter(QuotationThree.this, QuotationScreen.timeStamps, QuotationScreen.statusLabels);
        timelineList.setAdapter(currentListAdapter);
        // Runs after setAdapter. The list then shows every entry, including those added by earlier
        // screens.
        setListHeightToContent(timelineList);

        //************************************************************************

        // AskHelp Dialog
        askHelpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reveals the help card; nothing in this class hides it.
                askHelpDialog.setVisibility(View.VISIBLE);
            }
        });
    }


}
