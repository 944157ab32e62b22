/*
 * Exercises the order screens after a customer has paid a vehicle quote and a load quote. setUp
 * builds that state through QuotationsTest's helpers and keeps the two resulting "orders" rows,
 * which the tests read after screen actions to see the backend's updates. logIn replaces the local
 * user record, so each helper that takes a user id logs in first and then walks from My orders to
 * the order screen, then to a button's target screen, checking every started intent on the way.
 * Customer and vendor views of one trip are reached in turn, and some steps need an earlier step's
 * Backend rows: delivered before a receipt, vendorsVehicle before customersVehicle.
 */
package com.selmevo;

import static com.selmevo.Phone.next;
import static com.selmevo.Phone.open;
import static com.selmevo.Phone.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import backend.Backend;
import com.google.android.gms.maps.GoogleMap;
import com.loaddial.selmevo.R;
import com.selmevo.model.AppDatabaseHelper;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** My orders, order details, the trip and its payments, extra charges, tracking and vehicle details. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    /** Customer 1 paid the vehicle quote of vendor 7 and the load quote of vendor 5 (QuotationsTest's enquiries). */
    private static final String CUSTOMER = "1", LOAD_VENDOR = "5", VEHICLE_VENDOR = "7";
    /**
     * After setUp, vehicle holds orders row 0 (enquiry 2) and load holds row 1 (enquiry 1), in the
     * order that paidVehicleAndLoad adds them.
     */
    private Map<String, String> load, vehicle;

    @Before
    public void setUp() throws Exception {
        Phone.setUp();
        // The "10 min" frequency on the load vendor reappears as the tracking interval of 600000
        // ms, which is 10 × 60 × 1000.
        Backend.table("users").add(Backend.row("id", LOAD_VENDOR, "name", "Vendor", "mobile_no1", "9000000009", "freqvency", "10 min"));
        logIn(CUSTOMER);
        // These calls must follow logIn(CUSTOMER), because the enquiries and payments are made as
        // the logged-in user.
        QuotationsTest.enquiriesWithQuotes();
        QuotationsTest.paidVehicleAndLoad();
        vehicle = Backend.table("orders").get(0);
        load = Backend.table("orders").get(1);
    }

    static void logIn(String id) {
        // Only one local user record should exist, so the old one is cleared before the new one is
        // inserted.
        AppDatabaseHelper db = new AppDatabaseHelper(RuntimeEnvironment.getApplication());
        db.clearUserDetail();
        // Contact details are built from the id: "1" gives mobile "9876543210", and the e-mail
        // built the same way appears later in the receipt toast.
        db.insertUserDetail("user" + id, "secret", "u" + id + "@mail.example", "98765432" + id + "0", id);
    }

    /** My orders opened on the tab the "flag" preference names; its list once loaded. */
    private static RecyclerView myOrders(String flag, Class<? extends Fragment> tab) throws Exception {
        // commit writes synchronously, so CustomerOrder reads the new flag when it opens right
        // after.
        RuntimeEnvironment.getApplication().getSharedPreferences("pref", Context.MODE_PRIVATE).edit().putString("flag", flag).commit();
        CustomerOrder orders = open(CustomerOrder.class, new Intent());
        // A one-element array lets the polling lambda store the list it finds.
        RecyclerView[] list = new RecyclerView[1];
        assertTrue(Phone.waitFor(() -> {
            // The tab fragments attach some time after the activity opens, so they are searched
            // again on every poll.
            for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
                if (tab.isInstance(f)) list[0] = f.getView().findViewById(R.id.loadenquiry);
            }
            // Waiting for at least one laid-out child makes getChildAt(0) safe for callers.
            return list[0] != null && list[0].getChildCount() > 0;
        }));
        // Flag "true" must land on page 1 and any other value on page 0.
        assertEquals("true".equals(flag) ? 1 : 0, ((android.support.v4.view.ViewPager) orders.findViewById(R.id.viewpager)).getCurrentItem());
        return list[0];
    }

    /** The order screen the user reaches by tapping the first order of a tab. */
    static Activity orderScreen(String user, boolean loads) throws Exception {
        logIn(user);
        // Load orders live under flag "false" in CustomerBookingFragment, and vehicle orders under
        // "true" in LoadEnquiryFragment.
        RecyclerView list = myOrders(loads ? "false" : "true", loads ? CustomerBookingFragment.class : LoadEnquiryFragment.class);
        list.getChildAt(0).findViewById(R.id.mainlayouts).performClick();
        // The tapped row's context is the CustomerOrder activity, which is where the started
        // intent is recorded.
        Intent tap = next((Activity) list.getContext());
        Class<? extends Activity> screen = loads ? LoadOrder_Activity.class : BookingOrder_Activity.class;
        assertEquals(screen.getName(), tap.getComponent().getClassName());
        // The order screen is built from the captured intent, so it gets the same extras the tap
        // sent.
        return open(screen, tap);
    }

    /** The screen an order screen's button opens. */
    private static <T extends Activity> T fromOrder(String user, boolean loads, int button, Class<T> screen) throws Exception {
        Activity order = orderScreen(user, loads);
        order.findViewById(button).performClick();
        Intent intent = next(order);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(screen, intent);
    }

    private static void toasted(String text) throws Exception {
        // The failure message is the latest toast text, or "null", so a wrong toast shows in the
        // report.
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), Phone.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast())));
    }

    private static void confirm() throws Exception {
        // Confirmation dialogs are support AlertDialogs; the positive button is pressed once one
        // is showing.
        assertTrue(Phone.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The trip screen once its payment view has come in. */
    private static TripOrderNew trip(String user, boolean loads) throws Exception {
        // The trip screen is reached from the order screen's reply button.
        TripOrderNew trip = fromOrder(user, loads, R.id.reply, TripOrderNew.class);
        // "No" in the paid field means the payment view has loaded; earlier reads would see the
        // screen's empty state.
        assertTrue(Phone.waitFor(() -> text(trip, R.id.txt_payYesNo).equals("No")));
        return trip;
    }

    /** The customer starts the vehicle order's trip as the goods are loaded, then marks it delivered, on his trip screen. */
    private static void delivered() throws Exception {
        // A fresh trip screen is opened for each step, so the completion step sees the started
        // state saved by the first.
        trip(CUSTOMER, false).findViewById(R.id.boarded).performClick();
        confirm();
        toasted("Trip Started");
        trip(CUSTOMER, false).findViewById(R.id.tripComp).performClick();
        confirm();
        toasted("Trip Delivered");
    }

    @Test
    public void myOrdersListTheBookedLoadsAndVehiclesOfTheUser() throws Exception {
        // After the vehicle trip is delivered, the load order must still read "Paid, Not Started".
        delivered();
        logIn(CUSTOMER);
        RecyclerView loads = myOrders("false", CustomerBookingFragment.class);
        assertEquals(1, loads.getAdapter().getItemCount());
        String card = Phone.texts((Activity) loads.getContext());
        // The card text is passed as the failure message so a mismatch shows what was rendered.
        assertTrue(card, card.contains("Paid, Not Started") && card.contains("Mumbai") && card.contains("Steel"));
        RecyclerView vehicles = myOrders("true", LoadEnquiryFragment.class);
        assertEquals(1, vehicles.getAdapter().getItemCount());
        assertEquals("Delivered", ((TextView) vehicles.getChildAt(0).findViewById(R.id.scheduled)).getText().toString());
        vehicles.getChildAt(0).findViewById(R.id.newenquiry).performClick();
        // The new-enquiry button on an order card starts the SelmeVo screen.
        assertEquals(SelmeVo.class.getName(), next((Activity) vehicles.getContext()).getComponent().getClassName());
    }

    @Test
    public void aUserWithoutOrdersIsTold() throws Exception {
        logIn("6"); // quoted on the load, but his quote was not the one paid
        open(CustomerOrder.class, new Intent());
        // With no paid order for this user, the orders screen reports this toast in place of a
        // list.
        toasted("No Enquiry Found");
    }

    @Test
    public void aVehicleOrderBookedOnTheConfirmationOpensWithItsRequirementDate() throws Exception {
        vehicle.put("date_time", "Thu,02 May 24,10:30 AM"); // the enquiry date as BookingConfirm_Activity posts it
        // The vehicle order screen shows its requirement date in year-month-day form, not the
        // posted date_time text.
        assertEquals("2024-05-06", text(orderScreen(CUSTOMER, false), R.id.enquirydate));
    }

    @Test
    public void theLoadOrderShowsItsDetailsAndEditsItsAddresses() throws Exception {
        Activity order = orderScreen(CUSTOMER, true);
        assertTrue(Phone.texts(order).contains("Enquiry No. 1"));
        // The freight figures work out as 1800 per ton × 10 tons = 18000, and 18000 minus the 2000
        // advance leaves a balance of 16000.
        assertEquals("Freight/Ton(Bale) :1800", text(order, R.id.bale));
        assertEquals("Total Freight :18000", text(order, R.id.totalFreight));
        assertEquals("Advance Paid :2000", text(order, R.id.adVancePaid));
        assertEquals("Balance :16000", text(order, R.id.balance));
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(Phone.LATITUDE);
        here.setLongitude(Phone.LONGITUDE);
        // A simulated network fix gives the screen a current location, which it adds as a third
        // marker after the two address markers.
        shadowOf((LocationManager) order.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        // The map is read from the screen's private "map" field.
        GoogleMap map = ReflectionHelpers.getField(order, "map");
        assertTrue(Phone.waitFor(() -> map.markers.size() >= 3));
        assertEquals(19.1136, map.markers.get(0).getPosition().latitude, 1e-6);
        assertEquals(18.5204, map.markers.get(1).getPosition().latitude, 1e-6);
        assertEquals(Phone.LATITUDE, map.markers.get(2).getPosition().latitude, 1e-6);
        order.findViewById(R.id.track_ride).performClick();
        // The track_ride button opens the address-edit dialog instead of tracking.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editfrom)).setText("Plot 4, Mumbai");
        ((EditText) dialog.findViewById(R.id.editto)).setText("Gate 2, Pune");
        dialog.findViewById(R.id.apply).performClick();
        toasted("Address Updated Successfully");
        // A second order screen opens the dialog prefilled with the saved addresses, which shows
        // the first update reached the order.
        orderScreen(CUSTOMER, true).findViewById(R.id.track_ride).performClick();
        dialog = ShadowDialog.getLatestDialog();
        EditText from = dialog.findViewById(R.id.editfrom), to = dialog.findViewById(R.id.editto);
        assertEquals("Plot 4, Mumbai", from.getText().toString());
        assertEquals("Gate 2, Pune", to.getText().toString());
        to.setText("Gate 5, Pune");
        dialog.findViewById(R.id.apply).performClick();
        assertTrue(Phone.waitFor(() -> "Gate 5, Pune".equals(load.get("delivery_address"))));
        // Changing only the delivery address leaves the saved pickup address unchanged.
        assertEquals("Plot 4, Mumbai", load.get("pickup_address"));
    }

    @Test
    public void theLoadOrderDrawsItsRouteOnceTheMapIsReady() throws Exception {
        GoogleMap map = ReflectionHelpers.getField(orderScreen(CUSTOMER, true), "map");
        assertTrue(Phone.waitFor(() -> map.polylines.size() == 1));
        // Without a location fix only the two address markers are drawn, together with one route
        // line.
        assertEquals(2, map.markers.size());
    }

    @Test
    public void theVehicleOrderDrawsItsRouteOnceTheMapIsReady() throws Exception {
        // The vehicle order screen keeps its map in a field named "googleMap", not "map".
        GoogleMap map = ReflectionHelpers.getField(orderScreen(CUSTOMER, false), "googleMap");
        assertTrue(Phone.waitFor(() -> map.polylines.size() == 1));
        assertEquals(2, map.markers.size());
    }

    @Test
    public void theVehicleOrderEditsItsAddressesAndLeadsToTheTripTrackingAndVehicle() throws Exception {
        Activity order = orderScreen(CUSTOMER, false);
        assertTrue(Phone.texts(order).contains("Enquiry No. 2"));
        order.findViewById(R.id.track_ride).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editfrom)).setText("Shed 1, Surat");
        dialog.findViewById(R.id.apply).performClick();
        toasted("Address Updated Successfully");
        order = orderScreen(CUSTOMER, false);
        order.findViewById(R.id.track_ride).performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("Shed 1, Surat", ((EditText) dialog.findViewById(R.id.editfrom)).getText().toString());
        ((EditText) dialog.findViewById(R.id.editfrom)).setText("Shed 9, Surat");
        dialog.findViewById(R.id.apply).performClick();
        assertTrue(Phone.waitFor(() -> "Shed 9, Surat".equals(vehicle.get("pickup_address"))));
        order.findViewById(R.id.cancel_booking).performClick();
        // On the vehicle order, cancel_booking starts a screen with type_id "0".
        assertEquals("0", next(order).getStringExtra("type_id"));
        order.findViewById(R.id.track_vendor).performClick();
        assertEquals(TrackVendor.class.getName(), next(order).getComponent().getClassName());
    }

    @Test
    public void theCustomerStartsTheTripWhenTheGoodsAreLoaded() throws Exception {
        TripOrderNew trip = trip(CUSTOMER, true);
        trip.findViewById(R.id.boarded).performClick();
        confirm();
        toasted("Trip Started");
        // Starting the trip sets start_status to "1" on the load order row.
        assertEquals("1", load.get("start_status"));
        // The screen returns to My orders only after a delay, so the test idles a full second
        // first.
        Phone.idleFor(1000);
        Intent orders = next(trip);
        assertEquals(CustomerOrder.class.getName(), orders.getComponent().getClassName());
        // It also stores flag "true", which makes My orders open on page 1.
        assertEquals("true", trip.getSharedPreferences("pref", 0).getString("flag", ""));
    }

    @Test
    public void theCustomerPaysTheExtraChargesThroughRazorpay() throws Exception {
        // The charges for enquiry 2 sum to 200: surcharge 100, hamali 30, mamul 20 and other 50,
        // with the rest at zero.
        Backend.table("extra_payments").add(Backend.row("userid", VEHICLE_VENDOR, "enq_id", "2", "surcharge", "100", "hamali", "30", "mamul", "20",
                "rich_ch", "0", "door_colli", "0", "door_ch", "0", "st_ch", "0", "other_exp", "50", "id", "1"));
        TripOrderNew trip = trip(CUSTOMER, false);
        // The customer's trip screen shows that 200 total once the extra payment row is loaded.
        assertTrue(Phone.waitFor(() -> text(trip, R.id.edt_amount1).equals("200")));
        trip.findViewById(R.id.payButton).performClick();
        Phone.idleFor(100);
        // Tapping pay records nothing by itself; a trip payment is saved only when payment success
        // is reported.
        assertTrue(Backend.where("trip_payments", "enq_id", "2").isEmpty());
        // The payment success callback is called directly with a payment id, as the payment flow
        // would call it.
        trip.onPaymentSuccess("pay_1");
        toasted("Data Save Successfully");
        Map<String, String> paid = Backend.where("trip_payments", "enq_id", "2").get(0);
        assertEquals("1", paid.get("type")); // the payment itself, not a save (2); the order's pay_done is "1" since its advance
        assertEquals("200", paid.get("total_paid_amount"));
    }

    @Test
    public void theVendorLetsTheCustomerGenerateTheReceipt() throws Exception {
        delivered();
        TripOrderNew vendor = trip(VEHICLE_VENDOR, false);
        // The vendor's canGenerate action sets receipt_status to "1" on the order, which lets the
        // customer generate the bill.
        vendor.findViewById(R.id.canGenerate).performClick();
        toasted("Data Changed Successfully");
        assertEquals("1", vehicle.get("receipt_status"));
        TripOrderNew customer = trip(CUSTOMER, false);
        customer.findViewById(R.id.generateBill).performClick();
        toasted("Receipt Succssfully Generated Please check your mail idu1@mail.example");
        // The receipt row for enquiry 2 takes the order's order_no, and its enq_no is "2".
        assertEquals(vehicle.get("order_no"), Backend.where("receipts", "enq_id", "2").get(0).get("order_no"));
        assertEquals("2", Backend.where("receipts", "enq_id", "2").get(0).get("enq_no"));
    }

    @Test
    public void theCustomerRatesTheTripAndSeesTheRatingAgain() throws Exception {
        TripOrderNew trip = trip(CUSTOMER, false);
        trip.findViewById(R.id.feedback).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        // A submit with no comment and no rating is refused, and a fresh dialog is opened for the
        // second try.
        toasted("Please add comment and rate");
        trip.findViewById(R.id.feedback).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.commentFeedback)).setText("On time");
        ((RatingBar) dialog.findViewById(R.id.ratingBar1)).setRating(4);
        dialog.findViewById(R.id.submit).performClick();
        toasted("Successfully Submitted");
        assertEquals("On time", vehicle.get("rating_comment"));
        // Reopening with the same intent shows that the rating is loaded back from the saved
        // order.
        TripOrderNew again = open(TripOrderNew.class, trip.getIntent());
        assertTrue(Phone.waitFor(() -> text(again, R.id.txt_payYesNo).equals("No")));
        // commentValue fills in once the saved rating arrives, so the feedback dialog must not be
        // opened before then.
        assertTrue(Phone.waitFor(() -> !again.commentValue.isEmpty()));
        again.findViewById(R.id.feedback).performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("On time", ((EditText) dialog.findViewById(R.id.commentFeedback)).getText().toString());
        assertEquals(4f, ((RatingBar) dialog.findViewById(R.id.ratingBar1)).getRating(), 0f);
    }

    @Test
    public void theVendorEntersTheExtraKmsWhichTheCustomerSees() throws Exception {
        TripOrderNew vendor = trip(VEHICLE_VENDOR, false);
        vendor.findViewById(R.id.btn_submitButtton).performClick();
        // Submitting with every field empty is refused.
        toasted("Atleast Fill data in One Field");
        ((EditText) vendor.findViewById(R.id.extraKms)).setText("120");
        vendor.findViewById(R.id.btn_submitButtton).performClick();
        toasted("Data Save Successfully");
        // A save that carries only extra kilometres stores payment_instruction "NO" in the trip
        // payment row.
        assertEquals("NO", Backend.where("trip_payments", "enq_id", "2").get(0).get("payment_instruction"));
        TripOrderNew customer = trip(CUSTOMER, false);
        assertEquals("120", text(customer, R.id.extraKms));
        // The customer sees the vendor's figure but cannot edit it.
        assertFalse(customer.findViewById(R.id.extraKms).isEnabled());
    }

    @Test
    public void theVendorAsksForExtraChargesAndTheCustomerSeesThem() throws Exception {
        TripOrderNew trip = trip(VEHICLE_VENDOR, false);
        trip.findViewById(R.id.extraPayReqCheck).performClick();
        // The extra-charges screen is started for a result, so its intent is taken from the
        // for-result record.
        Intent request = shadowOf(trip).getNextStartedActivityForResult().intent;
        ExtraPaymentRequestTrip extra = open(ExtraPaymentRequestTrip.class, request);
        // This toast appears when the request screen opens for this order.
        toasted("Try After Some Time");
        ((EditText) extra.findViewById(R.id.Surcharge)).setText("150");
        ((EditText) extra.findViewById(R.id.Hamali)).setText("40");
        // The total is the sum of the entered charges: 150 + 40 = 190.
        assertEquals("190", text(extra, R.id.totalcharge));
        extra.findViewById(R.id.UpdateReq1).performClick();
        assertTrue(Phone.waitFor(extra::isFinishing));
        assertEquals("150", Backend.where("extra_payments", "enq_id", "2").get(0).get("surcharge"));
        // The result is handed back to the trip screen by hand, which updates its amount field to
        // 190.
        shadowOf(trip).receiveResult(request, Activity.RESULT_OK, shadowOf(extra).getResultIntent());
        assertEquals("190", text(trip, R.id.edt_amount));
        TripOrderNew customer = trip(CUSTOMER, false);
        assertTrue(Phone.waitFor(() -> text(customer, R.id.edt_amount1).equals("190")));
        customer.findViewById(R.id.extraPayReqCheck1).performClick();
        ExtraPaymentRequestTrip view = open(ExtraPaymentRequestTrip.class, next(customer));
        assertTrue(Phone.waitFor(() -> text(view, R.id.totalcharge).equals("190")));
        // The customer opens the same screen read-only, with the saved total shown.
        assertFalse(view.findViewById(R.id.Surcharge).isEnabled());
    }

    @Test
    public void theVendorsExtraPaymentRequestIsSavedAndShownAgain() throws Exception {
        TripOrderNew vendor = trip(VEHICLE_VENDOR, false);
        ((EditText) vendor.findViewById(R.id.extraKms)).setText("120");
        ((EditText) vendor.findViewById(R.id.extraPayReq)).setText("500");
        vendor.findViewById(R.id.btn_submitButtton).performClick();
        toasted("Data Save Successfully");
        // The vendor's requested amount is stored as payment_req on the trip payment row.
        assertEquals("500", Backend.where("trip_payments", "enq_id", "2").get(0).get("payment_req"));
        TripOrderNew again = trip(VEHICLE_VENDOR, false);
        assertEquals("500", text(again, R.id.extraPayReq));
        // The amount-paid field stays empty, since no payment was made.
        assertEquals("", text(again, R.id.extraAmouPay));
    }

    /** The load order's vehicle detail screen as the vendor saves his vehicle, driver and tracker on it. */
    private static VehicleDetail vendorsVehicle() throws Exception {
        // On the load order, cancel_booking opens the vehicle detail screen.
        VehicleDetail vendor = fromOrder(LOAD_VENDOR, true, R.id.cancel_booking, VehicleDetail.class);
        toasted("Try After Some Time");
        ((EditText) vendor.findViewById(R.id.vehicleNumber)).setText("MH12AB1234");
        ((EditText) vendor.findViewById(R.id.driverName)).setText("Suresh");
        ((EditText) vendor.findViewById(R.id.trackerno)).setText("TRK-7");
        vendor.findViewById(R.id.submit).performClick();
        // A successful save also finishes the vendor's screen, as the next test asserts.
        toasted("Data Save Successfully");
        return vendor;
    }

    /** The load order's vehicle detail screen as the customer opens it, once the vendor's details are in. */
    private static VehicleDetail customersVehicle() throws Exception {
        VehicleDetail customer = fromOrder(CUSTOMER, true, R.id.cancel_booking, VehicleDetail.class);
        // The driver's name coming back in shows that the vendor's saved details have loaded.
        assertTrue(Phone.waitFor(() -> text(customer, R.id.driverName).equals("Suresh")));
        return customer;
    }

    @Test
    public void theVendorFillsTheVehicleAndDriverAndTheCustomerTheGoods() throws Exception {
        VehicleDetail vendor = vendorsVehicle();
        // The vendor fills vehicle and driver fields, while the goods description is left for the
        // customer.
        assertFalse(vendor.findViewById(R.id.desofGoods).isEnabled());
        assertTrue(vendor.isFinishing());
        assertEquals("MH12AB1234", load.get("truck_no"));
        VehicleDetail customer = customersVehicle();
        assertFalse(customer.findViewById(R.id.driverName).isEnabled());
        // The customer's screen reverses that split: driver fields are locked and the goods fields
        // are editable.
        assertTrue(customer.findViewById(R.id.desofGoods).isEnabled());
    }

    @Test
    public void theCustomerTracksTheVehicleWhereTheVendorsPhoneIs() throws Exception {
        vendorsVehicle();
        VehicleDetail goods = customersVehicle();
        ((EditText) goods.findViewById(R.id.goodsLocation)).setText("Pune");
        goods.findViewById(R.id.submit).performClick();
        toasted("Data Save Successfully");
        // the admin's approval: no endpoint the app calls sets adminApprove, the stand-in only reads it
        Backend.where("vehicle_details", "vehicletrackno", "TRK-7").get(0).put("adminApprove", "1");
        TrackVendor vendor = fromOrder(LOAD_VENDOR, true, R.id.track_vendor, TrackVendor.class);
        GoogleMap vendorMap = ReflectionHelpers.getField(vendor, "googleMap");
        assertTrue(Phone.waitFor(() -> !vendorMap.markers.isEmpty()));
        // Before any fix from the vendor's phone, the vendor's map places its marker at this
        // latitude.
        assertEquals(18.5204, vendorMap.markers.get(0).getPosition().latitude, 1e-6);
        // Creating the location service makes location updates be sent to the load order.
        Robolectric.buildService(ClickListener.LocationService.class).create();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(19.11);
        here.setLongitude(72.87);
        shadowOf((LocationManager) vendor.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        // The fix is stored as "latitude,longitude" in lang_long on the load order row.
        assertTrue(Phone.waitFor(() -> "19.11,72.87".equals(load.get("lang_long"))));
        TrackVendor customer = fromOrder(CUSTOMER, true, R.id.track_vendor, TrackVendor.class);
        GoogleMap map = ReflectionHelpers.getField(customer, "googleMap");
        assertTrue(Phone.waitFor(() -> !map.markers.isEmpty()));
        assertEquals(19.1136, map.markers.get(0).getPosition().latitude, 1e-6);
        // The customer's screen reads the approval flag that was set by hand above.
        assertTrue(Phone.waitFor(() -> "1".equals(ReflectionHelpers.getField(customer, "adminApprove"))));
        assertEquals(600000, TrackVendor.trackingIntervalMs);
    }

    @Test
    public void payingWithoutAnAmountIsRefused() throws Exception {
        TripOrderNew trip = trip(CUSTOMER, false);
        trip.findViewById(R.id.payButton).performClick();
        // Tapping pay with no amount is refused before any payment starts.
        toasted("Amount is not entered");
    }
}
