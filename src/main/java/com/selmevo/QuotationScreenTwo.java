/*
 * Shows a booking's three price quotes after the user has picked one, and routes a tap on the
 * picked quote to the next step. onCreate reads the booking record, the chosen option number and
 * the product from the launching intent. It reveals only the chosen quote's group, disables the
 * other two accept areas, fills the route, goods and quote texts, and appends a "Quote accepted"
 * entry to the timeline lists held statically on QuotationScreen. A stored payment flag decides
 * where an accept tap leads: to QuotationThree when set, otherwise to QuotationOrderLoad for the
 * "Book Load" product or QuotationOrder for any other.
 */
package com.selmevo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmevo.adapter.TimelineAdapter;
import com.selmevo.model.AppDatabaseHelper;
import com.selmevo.model.BookingRecord;
import com.selmevo.model.PreferenceStore;
import com.loaddial.selmevo.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class QuotationScreenTwo extends AppCompatActivity {
    Toolbar actionToolbar;
    String product;
    LinearLayout oneLayoutGroup,twoLayoutGroup,threeLayoutGroup;
    RelativeLayout acceptOneLayout,acceptTwoLayout,acceptThreeLayout;
    TextView onePaidText,twoPaidText,threePaidText,amount1Text,amount2Text,amount3Text,
            comment1Text,comment2Text,comment3Text,fromText,toText,tonsText,enquiryDateText,materialText;
    Float price;
    /**
     * Read once in onCreate, so a change to the stored preference while this instance lives is not
     * seen by the accept listeners.
     */
    boolean isSuccess;
    /**
     * Expected to be 1, 2 or 3. The intent default 0 matches no branch in onCreate, so no group is
     * revealed and all three accept areas stay enabled.
     */
    int selectedOption;
    BookingRecord quotationDetails;
    AppDatabaseHelper userProfile;
    String mobile, email;
    TextView askHelpText;
    CardView askHelpDialog;
    ListView timelineList;
    QuotationState quotationState = new QuotationState();

    /**
     * Fixes the list's height to the sum of its rows, so every row is laid out at once instead of
     * scrolling inside the list. Each row is built fresh from the adapter and measured with zero
     * specs, which mean UNSPECIFIED, so it reports its natural height. Example: three rows of 60
     * px with a 2 px divider give 180 + 2 × 2 = 184 px. It returns unchanged when no adapter is
     * set, so it has to run after setAdapter.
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
     * Both this screen and QuotationThree inflate quotation_screen. Its per-quote order buttons
     * are hidden here so the accept areas are what the user taps instead.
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

        // open book record TIMELINE
        askHelpText = (TextView)findViewById(R.id.askHelp);
        askHelpDialog = (CardView)findViewById(R.id.askHelpDialog);
        timelineList = (ListView)findViewById(R.id.timelineList);

        oneLayoutGroup = (LinearLayout)findViewById(R.id.oneLayout);
        twoLayoutGroup = (LinearLayout)findViewById(R.id.twoLayout);
        threeLayoutGroup = (LinearLayout)findViewById(R.id.threeLayout);
        onePaidText = (TextView)findViewById(R.id.OnePaid);
        twoPaidText = (TextView)findViewById(R.id.twoPaid);
        threePaidText = (TextView)findViewById(R.id.threePaid);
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

        // When the payment flag is true, every accept tap goes to QuotationThree instead of an order
        // screen.
        isSuccess = PreferenceStore.getInstance(this).getBoolean("is_payment_complete");

        final Intent intent = getIntent();
        // booking record passed in by the caller
        quotationDetails = (BookingRecord)intent.getSerializableExtra("object");
        // which: the quotation option the user selected
        selectedOption = intent.getIntExtra("which",0);
        // Must be present whenever the payment flag is false, because the accept listeners call
        // equalsIgnoreCase on it.
        product = intent.getStringExtra("product");


        Log.e("Which",selectedOption+"");

        // The user map is read by the keys "email" and "mobile". Because it is a HashMap, a
        // missing key leaves the matching field null.
        userProfile = new AppDatabaseHelper(this);
        HashMap<String, String> user = new HashMap<String, String>();
        user = userProfile.getUserDetail();
        email = user.get("email");
        mobile = user.get("mobile");

        actionToolbar.setTitle("Place Order");
        actionToolbar.setNavigationIcon(R.drawable.ic_arrow_back);

        // The back arrow only finishes this activity, which returns to the screen that launched
        // it.
        actionToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //displaying quotation accepted
        if(selectedOption==1){
            // Only the chosen quote's accept area stays enabled, and a disabled view delivers no
            // clicks, so only the matching listener below fires. For example, option 2 disables
            // areas one and three.
            oneLayoutGroup.setVisibility(View.VISIBLE);
            onePaidText.setVisibility(View.VISIBLE);
            acceptTwoLayout.setEnabled(false);
            acceptThreeLayout.setEnabled(false);
        }else if (selectedOption==2){
            twoLayoutGroup.setVisibility(View.VISIBLE);
            twoPaidText.setVisibility(View.VISIBLE);
            acceptOneLayout.setEnabled(false);
            acceptThreeLayout.setEnabled(false);
        }else if(selectedOption==3){
            threeLayoutGroup.setVisibility(View.VISIBLE);
            threePaidText.setVisibility(View.VISIBLE);
            acceptTwoLayout.setEnabled(false);
            acceptOneLayout.setEnabled(false);
        }
        //option 1 quotation accepted
        acceptOneLayout.setOnClickListener(new View.OnClickListener() {
            // The amount is parsed before branching. A non-numeric amount throws
            // NumberFormatException, and a null one throws NullPointerException, before any screen
            // opens.
            @Override
            public void onClick(View v) {
                price = 0.0f;
                price = Float.parseFloat(quotationDetails.getQuoteOneAmount());

                // When payment is complete, only the option number and the record are forwarded.
                // The amount and quote number go only to the order screens.
                if (isSuccess) {
                    Intent i = new Intent(QuotationScreenTwo.this, QuotationThree.class);
                    i.putExtra("which", selectedOption);
                    i.putExtra("object", quotationDetails);
                    startActivity(i);
                }else {
                    // "quotationno" carries the tapped quote and "which" carries the selected
                    // option. Since only the selected area is enabled, both are 1 here, except
                    // when which is 0 and every area stays enabled.
                    if(product.equalsIgnoreCase("Book Load")){
                        Intent i = new Intent(QuotationScreenTwo.this, QuotationOrderLoad.class);
                        i.putExtra("product", product);
                        i.putExtra("amount", quotationDetails.getQuoteOneAmount());
                        i.putExtra("id", quotationDetails.getId());
                        i.putExtra("quotationno", "1");
                        i.putExtra("which", selectedOption);
                        i.putExtra("object", quotationDetails);
                        startActivity(i);
                    }else{
                        Intent i = new Intent(QuotationScreenTwo.this, QuotationOrder.class);
                        i.putExtra("product", product);
                        i.putExtra("amount", quotationDetails.getQuoteOneAmount());
                        i.putExtra("id", quotationDetails.getId());
                        i.putExtra("quotationno", "1");
                        i.putExtra("which", selectedOption);
                        i.putExtra("object", quotationDetails);
                        startActivity(i);
                    }

                }
            }
        });
        //option 2 quotation accepted
        acceptTwoLayout.setOnClickListener(new View.OnClickListener() {
            // Same flow as option one, using quote two's amount and quotation number "2".
            @Override
            public void onClick(View v) {
                price = 0.0f;
                price = Float.parseFloat(quotationDetails.getQuoteTwoAmount());

                if (isSuccess) {
                    Intent i = new Intent(QuotationScreenTwo.this, QuotationThree.class);
                    i.putExtra("which", selectedOption);
                    i.putExtra("object", quotationDetails);
                    startActivity(i);
                }else {
                    if(product.equalsIgnoreCase("Book Load")){
                        Intent i = new Intent(QuotationScreenTwo.this, QuotationOrderLoad.class);
                        i.putExtra("product", product);
                        i.putExtra("amount", quotationDetails.getQuoteTwoAmount());
                        i.putExtra("id", quotationDetails.getId());
                        i.putExtra("quotationno", "2");
                        i.putExtra("which", selectedOption);
                        i.putExtra("object", quotationDetails);
                        startActivity(i);
                    }else{
                        Intent i = new Intent(QuotationScreenTwo.this, QuotationOrder.class);
                        i.putExtra("product", product);
                        i.putExtra("amount", quotationDetails.getQuoteTwoAmount());
                        i.putExtra("id", quotationDetails.getId());
                        i.putExtra("quotationno", "2");
                        i.putExtra("which", selectedOption);
                        i.putExtra("object", quotationDetails);
                        startActivity(i);
                    }

                }
            }
        });
        //option 3 quotation accpeted
        acceptThreeLayout.setOnClickListener(new View.OnClickListener() {
            // Same flow as option one, using quote three's amount and quotation number "3".
            @Override
            public void onClick(View v) {
                price = 0.0f;
                // Parses quote three's amount, so a malformed value fails here.
                price = Float.parseFloat(quotationDetails.getQuoteThreeAmount());

                if (isSuccess) {
                    Intent i = new Intent(QuotationScreenTwo.this, QuotationThree.class);
                    i.putExtra("which", selectedOption);
                    i.putExtra("object", quotationDetails);
                    startActivity(i);
                }else {
                    if(product.equalsIgnoreCase("Book Load")){
                        Intent i = new Intent(QuotationScreenTwo.this, QuotationOrderLoad.class);
                        i.putExtra("product", product);
                        i.putExtra("amount", quotationDetails.getQuoteThreeAmount());
                        i.putExtra("id", quotationDetails.getId());
                        i.putExtra("quotationno", "3");
                        i.putExtra("which", selectedOption);
                        i.putExtra("object", quotationDetails);
                        startActivity(i);
                    }else{
                        Intent i = new Intent(QuotationScreenTwo.this, QuotationOrder.class);
                        i.putExtra("product", product);
                        i.putExtra("amount", quotationDetails.getQuoteThreeAmount());
                        i.putExtra("id", quotationDetails.getId());
                        i.putExtra("quotationno", "3");
                        i.putExtra("which", selectedOption);
                        i.putExtra("object", quotationDetails);
                        startActivity(i);
                    }

                }

            }
        });


        // The stored amount strings are shown, not the parsed float, e.g. an amount of "4500"
        // displays "Price is Rs. 4500".
        amount1Text.setText("Price is Rs. " + quotationDetails.getQuoteOneAmount());
        amount2Text.setText("Price is Rs. " + quotationDetails.getQuoteTwoAmount());
        amount3Text.setText("Price is Rs. " + quotationDetails.getQuoteThreeAmount());
        comment1Text.setText("Comment : " + quotationDetails.getQuoteOneComment());
        comment2Text.setText("Comment : " + quotationDetails.getQuoteTwoComment());
        comment3Text.setText("Comment : " + quotationDetails.getQuoteThreeComment());
        fromText.setText(quotationDetails.getFromLocation());
        toText.setText(quotationDetails.getToLocation());
        materialText.setText("Vehicle Required : " + quotationDetails.getVehicleRequired());
        enquiryDateText.setText("Booked on: "+quotationDetails.getEnquiryDate());
        // Produces two lines. Goods "Steel" and weight "10" give "Goods : Steel" and then "Weight
        // : 10Ton".
        tonsText.setText("Goods : " + quotationDetails.getGoods() + "\nWeight : " + quotationDetails.getWeight() + "Ton");

        // BOOK RECORD TIMELINE INTERPRIENTION

        Calendar c = Calendar.getInstance();
        c = Calendar.getInstance();
        // "hh" is 12-hour time, followed by the "a" marker, e.g.
        // "Mar-05 02:30 PM".
        String date_ = "MMM-dd hh:mm a";
        c = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat(date_);
        // Formatted with the default locale and time zone, so the month and AM/PM text follow
        // device settings.
        String timeStamp = formatter.format(c.getTime());

        // Full weekday name in the default locale, e.g. "Tuesday" in English. It comes from a
        // separate clock reading via new Date().
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
        Date d = new Date();
        String day = sdf.format(d);

        // Builds an entry such as "tue, Mar 05 02:30 PM". The day name is cut to three letters,
        // which assumes the locale's full day name is at least that long. The entry is added only
        // when the timeline does not already hold "Quote accepted".
        if (!QuotationScreen.statusLabels.contains("Quote accepted")) {
        QuotationScreen.timeStamps.add(day.substring(0, 3).toLowerCase()+", "+timeStamp.replace("-", " "));

        // The stamp and label are appended together, which keeps the two static lists
        // index-aligned: the nth stamp belongs to the nth label.
        QuotationScreen.statusLabels.add("Quote accepted");
        }

        // The adapter reads QuotationScreen's static lists directly, so entries added by earlier
        // screens appear before this one and are still there after this activity closes.
        TimelineAdapter currentListAdapter = new TimelineAdapter(QuotationScreenTwo.this, QuotationScreen.timeStamps, QuotationScreen.statusLabels);
        timelineList.setAdapter(currentListAdapter);
        // Must follow setAdapter, because the height helper returns early when there is no
        // adapter.
        setListHeightToContent(timelineList);

    //************************************************************************

        // AskHelp Dialog
        askHelpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only reveals the help card; nothing in this class hides it again.
                askHelpDialog.setVisibility(View.VISIBLE);
            }
        });
    }


}
