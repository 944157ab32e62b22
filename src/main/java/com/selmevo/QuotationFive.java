/*
 * Shows the receipt of an enquiry's quotes and marks as paid the one chosen by the "which" extra.
 * It reads a BookingRecord from the "object" extra and fills the three quote amounts and comments
 * plus the route, vehicle, dates, goods and weight. It appends a "Vehicle Delivered" step to
 * QuotationScreen's static timestamp and label lists, which other screens share, then lists those
 * steps through a TimelineAdapter.
 */
package com.selmevo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selmevo.adapter.TimelineAdapter;
import com.selmevo.model.BookingRecord;
import com.loaddial.selmevo.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Fifth step of the quote flow: the receipt of the quote picked by "which" (1, 2 or 3); adds the
 * delivery step to the shared timeline kept in QuotationScreen.
 */
public class QuotationFive extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quotation_screen);
		Intent intent = getIntent();
		BookingRecord bookingDetails = (BookingRecord) intent.getSerializableExtra("object");
		// Defaults to 0 when the extra is absent, which the range check below treats as no quote
		// chosen.
		int selectedOption = intent.getIntExtra("which", 0);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		toolbar.setTitle("Receipt");

		// Parallel arrays indexed by which minus 1, so quote 1 maps to index 0 in each.
		int[] accepts = { R.id.acceptOne, R.id.acceptTwo, R.id.acceptThree };
		int[] layouts = { R.id.oneLayout, R.id.twoLayout, R.id.threeLayout };
		int[] paid = { R.id.OnePaid, R.id.twoPaid, R.id.threePaid };
		// All three accept buttons are hidden whatever was chosen, since a receipt accepts
		// nothing.
		for (int id : accepts) {
			findViewById(id).setVisibility(View.GONE);
		}
		// For example, which = 2 gives index 1, so twoLayout and twoPaid become visible and
		// twoPaid reads "Paid"; values outside 1 to 3 change nothing.
		if (selectedOption >= 1 && selectedOption <= 3) {
			findViewById(layouts[selectedOption - 1]).setVisibility(View.VISIBLE);
			TextView paidText = (TextView) findViewById(paid[selectedOption - 1]);
			paidText.setVisibility(View.VISIBLE);
			paidText.setText("Paid");
		}

		((TextView) findViewById(R.id.amount1)).setText("Price is Rs. " + bookingDetails.getAmountOne());
		((TextView) findViewById(R.id.amount2)).setText("Price is Rs. " + bookingDetails.getAmountTwo());
		((TextView) findViewById(R.id.amount3)).setText("Price is Rs. " + bookingDetails.getAmountThree());
		((TextView) findViewById(R.id.comment1)).setText("Comment : " + bookingDetails.getCommentOne());
		((TextView) findViewById(R.id.comment2)).setText("Comment : " + bookingDetails.getCommentTwo());
		((TextView) findViewById(R.id.comment3)).setText("Comment : " + bookingDetails.getCommentThree());
		((TextView) findViewById(R.id.from)).setText(bookingDetails.getFrom());
		((TextView) findViewById(R.id.to)).setText(bookingDetails.getTo());
		((TextView) findViewById(R.id.material)).setText(bookingDetails.getVehicleRequired());
		((TextView) findViewById(R.id.enquirydate)).setText(bookingDetails.getEnquiryDate());
		((TextView) findViewById(R.id.tons)).setText(bookingDetails.getGoods() + "\n" + "Weight : " + bookingDetails.getWeight() + "Ton");

		// The lists are static, so this check keeps the step from being added again when the
		// screen is reopened.
		if (!QuotationScreen.statusLabels.contains("Vehicle Delivered")) {
			Date now = new Date();
			// The timestamp goes in before the label so that both lists grow together and entries
			// at the same index pair up; Monday 15:30 on Jan 5 becomes "mon, Jan 05 03:30 PM".
			QuotationScreen.timeStamps.add(new SimpleDateFormat("EEEE").format(now).substring(0, 3).toLowerCase() + ", "
					+ new SimpleDateFormat("MMM-dd hh:mm a").format(now).replace("-", " "));
			QuotationScreen.statusLabels.add("Vehicle Delivered");
		}
		ListView timelineList = (ListView) findViewById(R.id.timelineList);
		timelineList.setAdapter(new TimelineAdapter(this, QuotationScreen.timeStamps, QuotationScreen.statusLabels));
		QuotationFour.fitListViewHeight(timelineList);

		findViewById(R.id.askHelp).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only shows the help dialog; nothing here hides it again.
				findViewById(R.id.askHelpDialog).setVisibility(View.VISIBLE);
			}
		});
	}
}
