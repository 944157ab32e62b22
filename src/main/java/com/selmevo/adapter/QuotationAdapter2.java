package com.selmevo.adapter;

import android.app.Activity;

import com.selmevo.BookingEnquiry_Activity;
import com.selmevo.QuotationOrder;
import com.selmevo.model.BookingRecord;

import java.util.List;

/** The Book Vehicle tab's quotations: QuotationAdapter's rows, opening the vehicle enquiry and QuotationOrder. */
public class QuotationAdapter2 extends QuotationAdapter {

    public QuotationAdapter2(Activity activity, List<BookingRecord> items) {
        super(activity, items);
        enquiryScreen = BookingEnquiry_Activity.class;
        orderScreen = QuotationOrder.class;
        product = "Book Vehicle";
    }
}
