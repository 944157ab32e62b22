/*
 * Drives the quotation screens end to end against the Backend tables, which keep whatever the app
 * posts and serve it back. setUp stores customer 1 in the local database and seeds one load
 * enquiry with two quotes and one vehicle enquiry with one quote. Helpers then chain screens by
 * taking each click's started intent and building the next activity from it: the list, a row's
 * enquiry, its quotes, the accept screen, payment and the receipt. Payment tests build on
 * paidVehicle, whose first order earns the 31 points that later tests spend. They also read
 * QuotationScreen.statusLabels, which is static and shared across screens.
 */
package com.selmevo;

import static com.selmevo.Phone.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import backend.Backend;
import com.loaddial.selmevo.R;
import com.selmevo.model.AppDatabaseHelper;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My quotations, the quotes of an enquiry, accepting one, paying its advance and the receipt, with the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class QuotationsTest {

    /**
     * Runs before every test. Each test starts from the same enquiries and quotes, and the
     * logged-in user has id 1, which matches the customer_id of both enquiries.
     */
    @Before
    public void setUp() throws Exception {
        // Phone.setUp() gives the context for the local database, so it must run before anything
        // reads the user.
        new AppDatabaseHelper(Phone.setUp()).insertUserDetail("Ravi", "secret", "ravi@mail.example", "9876543210", "1");
        enquiriesWithQuotes();
    }

    /** Customer 1's load (no. 1) with two quotes and vehicle booking (no. 2) with one, as the stand-in keeps what the app posts. */
    static void enquiriesWithQuotes() {
        // Load enquiry no. 1. Its freight, route and contact fields are what the list row and the
        // order assertions read back.
        Backend.table("goods_enquiries").add(Backend.row("id", "1", "customer_id", "1", "date_time", "2024-05-01", "goods_vehicle_available_date",
                "2024-05-04", "vehicle_type", "Truck 10 Ton", "goods_weight_in_tons", "10", "goods_location_from", "Mumbai", "goods_location_to", "Pune",
                "no_of_vehicle", "1", "material_type", "Steel", "cancel_status", "0", "reply_status", "0", "freight", "1800", "from_pin", "400001",
                "to_pin", "411001", "email", "ravi@mail.example", "mobile", "9876543210", "pickup_address", "", "delivery_address", "", "file", ""));
        // Vehicle enquiry no. 2. Its route (Surat) and requirement date reappear on the vehicle
        // tab, the care screen and the vehicle order.
        Backend.table("vehicle_enquiries").add(Backend.row("id", "2", "customer_id", "1", "date_time", "2024-05-02", "vehicle_requirement_date",
                "2024-05-06", "vehicle_type", "Trailer", "vehicle_weight_in_tons", "20", "vehicle_location_from", "Surat", "vehicle_location_to",
                "Ahmedabad", "vehicle_no_of_vehicle", "2", "material_type", "Cement", "cancel_status", "0", "reply_status", "0", "pdf", "",
                "pickup_address", "", "delivery_address", "", "amount", "", "comment", "Covered goods", "posted_date", "2024-05-02",
                "customer_name", "Ravi", "email", "ravi@mail.example", "mobile", "9876543210"));
        // Quotes 1 and 2 use type "1", so both attach to load enquiry 1; quote 3 uses type "0" and
        // goes to vehicle enquiry 2.
        quote("1", "1", "5", "2000", "On time");
        quote("2", "1", "6", "2500", "Two drivers");
        // A null comment makes this a vehicle quote: the truck number stands in as its comment and
        // no weight is sent.
        quote("3", "0", "7", "3000", null);
    }

    /** A quote as a reply screen posts it with its invoice, which the stand-in keeps and serves at its own address; a vehicle
     *  quote sends no comment or weight, and its truck number stands for the comment. */
    private static void quote(String id, String type, String by, String advance, String comment) {
        // Each quote has its own invoice row in the files table, keyed by the quote id, so the
        // invoice link of quote 1 resolves to quote1.pdf under /files/1/.
        String invoice = "quote" + id + ".pdf";
        Backend.table("files").add(Backend.row("name", invoice, "bytes", "%PDF-1.4", "id", id, "path", "/files/" + id + "/" + invoice));
        // customer_id is the quoting party; tests later see it as seller_id (6 for quote 2) and
        // payment_customer_id (5 for quote 1). The balance is 18000 minus the advance, so quote 1
        // gives 18000 - 2000 = 16000.
        Map<String, String> quote = Backend.row("filename", "http://api.example/files/" + id + "/" + invoice, "enquiry_id", type.equals("1") ? "1" : "2",
                "customer_id", by, "type_id", type, "amount", advance, "comment", comment == null ? "MH01AB1234" : comment, "freight", "1800",
                "total_freight", "18000", "truck_no", "MH01AB1234", "balance", "" + (18000 - Integer.parseInt(advance)), "adv_balance", advance,
                "actualweight", "10", "posted_date", "2024-05-03", "id", id);
        // Only vehicle quotes lose actualweight, because the map is built with it for every quote.
        if (comment == null) quote.remove("actualweight");
        Backend.table("enquiry_replies").add(quote);
    }

    /** The first row of a tab of My quotations or Enquiries, once its list came. */
    static View firstRow(FragmentActivity screen, Class<? extends Fragment> tab) throws Exception {
        // The fragment manager holds both tabs, so the tab is picked by class rather than by
        // position.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (!tab.isInstance(f)) continue;
            RecyclerView list = f.getView().findViewById(R.id.loadenquiry);
            // The list fills once its network reply arrives. Each check idles the looper for 20
            // first, and the assert fails if no row ever appears.
            assertTrue(Phone.waitFor(() -> {
                Phone.idleFor(20);
                return list.getChildCount() > 0;
            }));
            return list.getChildAt(0);
        }
        // Reached only when no fragment of the requested class is attached.
        throw new AssertionError("no tab " + tab);
    }

    /**
     * Fails unless the intent targets the expected activity, so every step of a screen chain
     * checks its destination before building it.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** My quotations → a row → the intent opening its enquiry. */
    private static Intent enquiryOfRow(Class<? extends Fragment> tab) throws Exception {
        // A new list screen is built for each call, so each row click starts from freshly loaded
        // lists.
        Quotation list = Robolectric.buildActivity(Quotation.class).setup().get();
        firstRow(list, tab).findViewById(R.id.mainLayout).performClick();
        // Returns the intent the mainLayout click started, via Phone.next on the list screen.
        return next(list);
    }

    /** The quotes of a row's enquiry, as its enquiry screen's "view quotations" opens them. */
    private static QuotationScreen quotesOf(Class<? extends Fragment> tab) throws Exception {
        Intent row = enquiryOfRow(tab);
        // The target class is resolved from the intent itself, so the same path serves the load
        // row (Load_Enquiry_activity) and the vehicle row (BookingEnquiry_Activity).
        Activity enquiry = Robolectric.buildActivity(Class.forName(row.getComponent().getClassName()).asSubclass(Activity.class), row).setup().get();
        enquiry.findViewById(R.id.view_qutations).performClick();
        return open(QuotationScreen.class, next(enquiry));
    }

    /**
     * The load row shows both of its quotes side by side, advances 2000 and 2500 with total
     * freight 18000. A third slot stays hidden because only two quotes exist. The vehicle row has
     * a single quote, 3000, so its second slot is hidden.
     */
    @Test
    public void myQuotationsListTheLoadsAndVehiclesWithTheirQuotesAndOrderOne() throws Exception {
        Quotation screen = Robolectric.buildActivity(Quotation.class).setup().get();
        View load = firstRow(screen, BookLoadEnquiryFragment.class);
        View vehicle = firstRow(screen, VehicleQuotationFragment.class);
        assertEquals("Mumbai", ((TextView) load.findViewById(R.id.from)).getText().toString());
        assertEquals("2000", ((TextView) load.findViewById(R.id.advance1)).getText().toString());
        assertEquals("2500", ((TextView) load.findViewById(R.id.advance2)).getText().toString());
        assertEquals("18000", ((TextView) load.findViewById(R.id.amount1)).getText().toString());
        assertEquals(View.GONE, load.findViewById(R.id.order3).getVisibility());
        assertEquals("Surat", ((TextView) vehicle.findViewById(R.id.from)).getText().toString());
        assertEquals("3000", ((TextView) vehicle.findViewById(R.id.advance1)).getText().toString());
        assertEquals(View.GONE, vehicle.findViewById(R.id.order2).getVisibility());
        assertTrue(Phone.sentOverTls("/api/customer/customer_quotation_book_vchile.php"));
        // Ordering the second slot must carry quote 2's advance, its id as quotationno and its
        // quoter (6) as seller_id.
        load.findViewById(R.id.order2).performClick();
        Intent pay = next(screen);
        assertEquals(QuotationOrderLoad.class.getName(), pay.getComponent().getClassName());
        assertEquals("2500", pay.getStringExtra("amount"));
        assertEquals("2", pay.getStringExtra("quotationno"));
        assertEquals("6", pay.getStringExtra("seller_id"));
    }

    @Test
    public void myQuotationsLeftBeforeTheirListsComeLeaveNoWaitDialog() throws Exception {
        // Both tabs of Quotation load their lists; the helper leaves before the replies arrive,
        // and the test name states what must not remain.
        Phone.leaveBeforeTheReplies(Quotation.class, 2);
    }

    @Test
    public void aQuotesDetailsOpenItsInvoice() throws Exception {
        Quotation screen = Robolectric.buildActivity(Quotation.class).setup().get();
        firstRow(screen, BookLoadEnquiryFragment.class).findViewById(R.id.comment1).performClick();
        // Clicking the comment opens a dialog with quote 1's number and balance: 18000 - 2000 =
        // 16000.
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("Quotation No 1", ((TextView) details.findViewById(R.id.Title)).getText().toString());
        assertEquals("16000", ((TextView) details.findViewById(R.id.Balance)).getText().toString());
        details.findViewById(R.id.quatation_file_link).performClick();
        ShowPdf pdf = open(ShowPdf.class, next(screen));
        assertEquals(View.VISIBLE, pdf.findViewById(R.id.webLayout).getVisibility());
        // The invoice is loaded through a document viewer URL that wraps the filename address
        // stored for quote 1.
        assertEquals("https://docs.google.com/viewer?url=http://api.example/files/1/quote1.pdf", shadowOf(pdf.webView).getLastLoadedUrl());
    }

    @Test
    public void aCustomerWithoutQuotesIsToldOnBothTabs() throws Exception {
        // With no replies stored, each tab gets an empty answer, and each shows its own toast,
        // hence the count of 2.
        Backend.table("enquiry_replies").clear();
        Robolectric.buildActivity(Quotation.class).setup();
        assertTrue(Phone.waitFor(() -> ShadowToast.shownToastCount() == 2));
        assertTrue(ShadowToast.showedToast("No Enquiry Found"));
        assertTrue(ShadowToast.showedToast("No Quotation Found"));
    }

    @Test
    public void aRowOpensItsEnquiryWhoseQuotesShowWithTheirTimelineAndHelp() throws Exception {
        // The row's intent must lead to the load enquiry screen, whose title names the quotations
        // received.
        Load_Enquiry_activity enquiry = open(Load_Enquiry_activity.class, enquiryOfRow(BookLoadEnquiryFragment.class));
        assertEquals("Quotations Received", enquiry.getSupportActionBar().getTitle().toString());
        enquiry.findViewById(R.id.view_qutations).performClick();
        QuotationScreen quotes = open(QuotationScreen.class, next(enquiry));
        String texts = Phone.texts(quotes);
        assertTrue(texts, texts.contains("Price is Rs. 2000\nComment : On time"));
        assertTrue(texts, texts.contains("Price is Rs. 2500\nComment : Two drivers"));
        // statusLabels is static, so a later screen's labels are seen here too. At this point it
        // holds these two steps in this order.
        assertEquals(List.of("Booking Confirmed", "Quote Received"), QuotationScreen.statusLabels);
        quotes.findViewById(R.id.askHelp).performClick();
        assertEquals(View.VISIBLE, quotes.findViewById(R.id.askHelpDialog).getVisibility());
        // The second quote's button passes which = 2, so the accept screen knows which quote was
        // chosen.
        quotes.findViewById(R.id.buttonTwo).performClick();
        Intent accept = next(quotes);
        assertEquals(QuotationScreenTwo.class.getName(), accept.getComponent().getClassName());
        assertEquals(2, accept.getIntExtra("which", 0));
    }

    @Test
    public void acceptingAQuoteLeadsToPayingThatQuote() throws Exception {
        QuotationScreen quotes = quotesOf(BookLoadEnquiryFragment.class);
        // Accepting quote 1 must show it as paid-pending on the second screen and add "Quote
        // accepted" as the third timeline label.
        quotes.findViewById(R.id.acceptOne).performClick();
        QuotationScreenTwo accepted = open(QuotationScreenTwo.class, next(quotes));
        assertEquals(View.VISIBLE, accepted.findViewById(R.id.OnePaid).getVisibility());
        assertEquals("Quote accepted", QuotationScreen.statusLabels.get(2));
        // The payment intent carries quote 1's advance (2000) and number (1).
        accepted.findViewById(R.id.acceptOne).performClick();
        Intent pay = next(accepted);
        assertEquals(QuotationOrderLoad.class.getName(), pay.getComponent().getClassName());
        assertEquals("2000", pay.getStringExtra("amount"));
        assertEquals("1", pay.getStringExtra("quotationno"));
    }

    /**
     * Requires paidVehicle's order first, because that order is what earns the 31 points shown.
     */
    @Test
    public void payingTheAdvanceChecksTheFormAppliesTheCouponOnceAndPostsTheOrderWhenPaid() throws Exception {
        QuotationOrderLoad pay = paidVehicleThenLoadOrder();
        TextView total = pay.findViewById(R.id.TotalRS);
        assertEquals("2112.00", total.getText().toString());
        assertTrue(Phone.waitFor(() -> "31".equals(((TextView) pay.findViewById(R.id.AccumulatedPoints)).getText().toString())));
        // Applying with the points field empty is refused with a toast.
        pay.findViewById(R.id.btn_apply).performClick();
        assertEquals("Please enter Points", ShadowToast.getTextOfLatestToast());
        // The coupon takes 2112.00 down to 1900.8, a tenth off, and a second apply is refused with
        // a toast.
        pay.findViewById(R.id.btn_accept).performClick();
        assertTrue(Phone.waitFor(() -> "SAVE10".equals(((EditText) pay.findViewById(R.id.PromotionCode)).getText().toString())));
        assertEquals("1900.8", total.getText().toString());
        pay.findViewById(R.id.btn_accept).performClick();
        assertEquals("This Promotion code is already Applied", ShadowToast.getTextOfLatestToast());
        // PayNow needs an address. With one it opens payment, which ends in a cancel here, so no
        // second order is posted.
        pay.findViewById(R.id.PayNow).performClick();
        assertEquals("please enter the Address", ShadowToast.getTextOfLatestToast());
        ((EditText) pay.findViewById(R.id.Address)).setText("12 Dock Road, Mumbai");
        pay.findViewById(R.id.PayNow).performClick();
        assertTrue(Phone.waitFor(() -> "Payment Cancel ".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, Backend.table("orders").size());
        // Only a reported payment success posts the order, so orders index 1 is this load order,
        // after the vehicle order at 0.
        pay.onPaymentSuccess("pay_1");
        assertTrue(Phone.waitFor(() -> pay.successDialog != null && pay.successDialog.isShowing()));
        Map<String, String> order = Backend.table("orders").get(1);
        assertEquals("1", order.get("customer_id"));
        assertEquals("1", order.get("quote_id"));
        // payment_customer_id is quote 1's customer_id (5), not the paying customer's id.
        assertEquals("5", order.get("payment_customer_id"));
        assertEquals("Mumbai", order.get("goods_location_from"));
        assertEquals("SAVE10", order.get("promotion_code"));
        // The success dialog's OK button leads to My orders, where the new order's route must
        // appear.
        pay.successDialog.findViewById(R.id.okButton).performClick();
        CustomerOrder orders = open(CustomerOrder.class, next(pay));
        assertTrue(Phone.waitFor(() -> Phone.texts(orders).contains("Mumbai")));
    }

    @Test
    public void pointsAppliedAfterTheCouponKeepItsDiscount() throws Exception {
        QuotationOrder.promotionCode = null; // as in a new process: an earlier test's coupon must not reach paidVehicle's order
        QuotationOrderLoad pay = paidVehicleThenLoadOrder();
        // The coupon is applied first and the points after, so the points must not undo the
        // discount.
        assertTrue(Phone.waitFor(() -> "31".equals(Phone.text(pay, R.id.AccumulatedPoints))));
        pay.findViewById(R.id.btn_accept).performClick();
        assertTrue(Phone.waitFor(() -> "1900.8".equals(Phone.text(pay, R.id.TotalRS))));
        ((EditText) pay.findViewById(R.id.Points)).setText("10");
        pay.findViewById(R.id.btn_apply).performClick();
        assertTrue(Phone.waitFor(() -> "21".equals(Phone.text(pay, R.id.AccumulatedPoints))));
        // Traced: 1900.8 minus 10 points is 1890.8, and the total shows 1890.
        assertEquals("1890", Phone.text(pay, R.id.TotalRS));
    }

    @Test
    public void aVehicleQuoteRedeemsLoyaltyPoints() throws Exception {
        // The vehicle quote already paid can be ordered again from its row, and the 31 points it
        // earned are available to spend.
        paidVehicle();
        Quotation list = Robolectric.buildActivity(Quotation.class).setup().get();
        firstRow(list, VehicleQuotationFragment.class).findViewById(R.id.order1).performClick();
        QuotationOrder pay = open(QuotationOrder.class, next(list));
        assertTrue(Phone.waitFor(() -> "31".equals(((TextView) pay.findViewById(R.id.AccumulatedPoints)).getText().toString())));
        ((EditText) pay.findViewById(R.id.Points)).setText("10");
        pay.findViewById(R.id.btn_apply).performClick();
        // Applying 10 points leaves 31 - 10 = 21 and a total of 3158.
        assertTrue(Phone.waitFor(() -> "3158".equals(((TextView) pay.findViewById(R.id.TotalRS)).getText().toString())));
        assertEquals("21", ((TextView) pay.findViewById(R.id.AccumulatedPoints)).getText().toString());
    }

    @Test
    public void loyaltyPointsComeOffTheCouponDiscountedTotal() throws Exception {
        paidVehicle();
        Quotation list = Robolectric.buildActivity(Quotation.class).setup().get();
        firstRow(list, VehicleQuotationFragment.class).findViewById(R.id.order1).performClick();
        QuotationOrder pay = open(QuotationOrder.class, next(list));
        assertTrue(Phone.waitFor(() -> "31".equals(Phone.text(pay, R.id.AccumulatedPoints))));
        // The coupon goes on before the points, so the 2841 total reflects both; the fraction is
        // dropped as in the load case.
        pay.findViewById(R.id.btn_accept).performClick();
        assertTrue(Phone.waitFor(() -> "SAVE10".equals(Phone.text(pay, R.id.PromotionCode))));
        ((EditText) pay.findViewById(R.id.Points)).setText("10");
        pay.findViewById(R.id.btn_apply).performClick();
        assertTrue(Phone.waitFor(() -> "21".equals(Phone.text(pay, R.id.AccumulatedPoints))));
        assertEquals("2841", Phone.text(pay, R.id.TotalRS));
        // Applying again only shows a dialog that closes; the points are not taken off a second
        // time, so the total stays 2841.
        pay.findViewById(R.id.btn_apply).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(Phone.waitFor(() -> !again.isShowing()));
        assertEquals("2841", Phone.text(pay, R.id.TotalRS));
    }

    /** The vehicle's first quote accepted and paid: customer 1's first order, which earns him 31 points. */
    static void paidVehicle() throws Exception {
        // Accepts the vehicle's only quote and reports success straight to the payment screen,
        // without PayNow or an address, so the order posts with the form's defaults.
        QuotationScreen screen = quotesOf(VehicleQuotationFragment.class);
        screen.findViewById(R.id.buttonOne).performClick();
        QuotationScreenTwo accepted = open(QuotationScreenTwo.class, next(screen));
        accepted.findViewById(R.id.acceptOne).performClick();
        open(QuotationOrder.class, next(accepted)).onPaymentSuccess("pay_1");
        // Waits for the post, so callers can rely on orders holding exactly this one row.
        assertTrue(Phone.waitFor(() -> Backend.table("orders").size() == 1));
        assertTrue(Phone.sentOverTls("/api/customer/orderCustomer.php"));
    }

    /** The vehicle's first quote paid, then the load's first quote ordered from My quotations. */
    private static QuotationOrderLoad paidVehicleThenLoadOrder() throws Exception {
        paidVehicle();
        Quotation list = Robolectric.buildActivity(Quotation.class).setup().get();
        firstRow(list, BookLoadEnquiryFragment.class).findViewById(R.id.order1).performClick();
        return open(QuotationOrderLoad.class, next(list));
    }

    /** The vehicle's first quote paid, then the load's from My quotations with 10 of the points that earned. */
    static void paidVehicleAndLoad() throws Exception {
        // Spends 10 of the 31 points before paying, so the load order records a redemption.
        QuotationOrderLoad pay = paidVehicleThenLoadOrder();
        TextView points = pay.findViewById(R.id.AccumulatedPoints);
        assertTrue(points.getText().toString(), Phone.waitFor(() -> "31".equals(points.getText().toString())));
        ((EditText) pay.findViewById(R.id.Points)).setText("10");
        pay.findViewById(R.id.btn_apply).performClick();
        assertTrue(points.getText().toString(), Phone.waitFor(() -> "21".equals(points.getText().toString())));
        ((EditText) pay.findViewById(R.id.Address)).setText("12 Dock Road, Mumbai");
        pay.findViewById(R.id.PayNow).performClick();
        // PayNow first, for the address check; then success posts the second order.
        pay.onPaymentSuccess("pay_2");
        assertTrue(Phone.waitFor(() -> Backend.table("orders").size() == 2));
    }

    @Test
    public void paidQuotesAreMyOrdersEachOpeningWithItsFigures() throws Exception {
        paidVehicleAndLoad();
        // The flag picks the load or vehicle order screen for customer 1; each must show its own
        // enquiry's number and figures.
        String vehicle = Phone.texts(OrdersTest.orderScreen("1", false));
        assertTrue(vehicle, vehicle.contains("Enquiry No. 2") && vehicle.contains("Weight: 20") && vehicle.contains("Trailer"));
        String load = Phone.texts(OrdersTest.orderScreen("1", true));
        assertTrue(load, load.contains("Enquiry No. 1") && load.contains("Total Book Vehicle: 1"));
    }

    @Test
    public void loyaltyShowsThePointsEarnedAndUsedOnTheOrders() throws Exception {
        paidVehicleAndLoad();
        // 52 earned minus the 10 redeemed gives the 42 shown; the first order earned 31, so the
        // second earned 52 - 31 = 21.
        LoyalityPoint loyalty = Robolectric.buildActivity(LoyalityPoint.class).setup().get();
        assertTrue(Phone.waitFor(() -> "10".equals(Phone.text(loyalty, R.id.rdpoints))));
        assertEquals("52", Phone.text(loyalty, R.id.cuPoints));
        assertEquals("42", Phone.text(loyalty, R.id.points));
    }

    @Test
    public void aVehicleQuoteOpensItsEnquiryAndPaysItsAdvanceWithTheCouponOncePaid() throws Exception {
        paidVehicle();
        Quotation list = Robolectric.buildActivity(Quotation.class).setup().get();
        // The same row view is reused after opening the enquiry, so its order button still works
        // without rebuilding the list.
        View row = firstRow(list, VehicleQuotationFragment.class);
        row.findViewById(R.id.mainLayout).performClick();
        BookingEnquiry_Activity enquiry = open(BookingEnquiry_Activity.class, next(list));
        assertEquals("Quotations Received", enquiry.getSupportActionBar().getTitle().toString());
        row.findViewById(R.id.order1).performClick();
        QuotationOrder pay = open(QuotationOrder.class, next(list));
        assertTrue(Phone.waitFor(() -> "31".equals(Phone.text(pay, R.id.AccumulatedPoints))));
        pay.findViewById(R.id.btn_accept).performClick();
        assertTrue(Phone.waitFor(() -> "SAVE10".equals(Phone.text(pay, R.id.PromotionCode))));
        ((EditText) pay.findViewById(R.id.Address)).setText("4 Ring Road, Surat");
        pay.findViewById(R.id.PayNow).performClick();
        // A cancelled payment leaves only paidVehicle's order.
        assertTrue(Phone.toasted("Payment Cancel "));
        assertEquals(1, Backend.table("orders").size());
        pay.onPaymentSuccess("pay_2");
        assertTrue(Phone.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.okButton) != null));
        assertEquals(2, Backend.table("orders").size());
        // The second order comes from vehicle enquiry 2 and is marked with its product type.
        assertEquals("Surat", Backend.table("orders").get(1).get("vehicle_location_from"));
        assertEquals("Book Vehicle", Backend.table("orders").get(1).get("hiddenProductType"));
    }

    /** Support on an enquiry's screen: the care screen names what the query is about and sends it. */
    private static void care(Intent enquiry, String about, String query) throws Exception {
        // The care screen is reached from the enquiry screen's support button, and it shows the
        // vehicle enquiry's requirement date.
        BookingEnquiry_Activity screen = open(BookingEnquiry_Activity.class, enquiry);
        screen.findViewById(R.id.support).performClick();
        CustmerCareQuatation care = open(CustmerCareQuatation.class, next(screen));
        assertEquals(about, Phone.text(care, R.id.quatation));
        assertEquals("Requirement Date : 2024-05-06", Phone.text(care, R.id.paymentDate));
        ((EditText) care.findViewById(R.id.comments)).setText(query);
        care.findViewById(R.id.submit).performClick();
        // Submitting finishes the care screen once the query is posted; the last care_queries row
        // must hold the typed text.
        assertTrue(Phone.waitFor(care::isFinishing));
        List<Map<String, String>> sent = Backend.table("care_queries");
        assertEquals(query, sent.get(sent.size() - 1).get("comments"));
        assertTrue(Phone.sentOverTls("/api/customer/customer_care.php"));
    }

    @Test
    public void careAboutOnesOwnEnquiryOrAQuotationNamesItAndSendsTheQuery() throws Exception {
        Enquiry enquiries = Robolectric.buildActivity(Enquiry.class).setup().get();
        firstRow(enquiries, VehicleEnquiryFragment.class).findViewById(R.id.mainlayouts).performClick();
        // Opened from one's own enquiry, no quote is involved, so the heading names none.
        care(next(enquiries), "Quotation : NA", "Please call me about my booking");
        // Opened from the quotation row, the heading names enquiry 2 and quote 3 as the reference.
        care(enquiryOfRow(VehicleQuotationFragment.class), "Quotation : Enquiry No - 2\nRef: - 3", "Please call me about this quote");
    }

    @Test
    public void onceAQuoteIsPaidItLeadsOnToTheReceipt() throws Exception {
        QuotationScreen quotes = quotesOf(BookLoadEnquiryFragment.class);
        quotes.findViewById(R.id.acceptOne).performClick();
        // The same accept intent is reused after payment, so the second screen reopens for a quote
        // that is now paid.
        Intent accept = next(quotes);
        QuotationScreenTwo accepted = open(QuotationScreenTwo.class, accept);
        accepted.findViewById(R.id.acceptOne).performClick();
        QuotationOrderLoad pay = open(QuotationOrderLoad.class, next(accepted));
        pay.onPaymentSuccess("pay_1");
        assertTrue(Phone.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.okButton) != null));
        accepted = open(QuotationScreenTwo.class, accept);
        accepted.findViewById(R.id.acceptOne).performClick();
        // After payment, acceptOne leads on to the third screen instead of back to payment. The
        // fourth screen then labels its button Receipt.
        QuotationThree paid = open(QuotationThree.class, next(accepted));
        paid.findViewById(R.id.acceptOne).performClick();
        QuotationFour dispatched = open(QuotationFour.class, next(paid));
        assertEquals("Receipt", ((TextView) dispatched.findViewById(R.id.OnePaid)).getText().toString());
        dispatched.findViewById(R.id.OnePaid).performClick();
        QuotationFive receipt = open(QuotationFive.class, next(dispatched));
        assertTrue(Phone.texts(receipt).contains("Price is Rs. 2000"));
        // The receipt screen adds the delivered step as the last label and starts nothing further.
        assertEquals("Vehicle Delivered", QuotationScreen.statusLabels.get(QuotationScreen.statusLabels.size() - 1));
        assertNull(shadowOf(receipt).getNextStartedActivity());
    }
}
