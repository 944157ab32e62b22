/*
 * Covers vehicle booking across three screens. On SelmeVoMain, pickup and drop come from a place
 * dialog with suggestions or saved places, and the route is drawn on the map.
 * BookingConfirm_Activity stores the enquiry in vehicle_enquiries, and SelmeVo is a separate
 * enquiry form. Helpers chain the user's steps (home, pick, routed, confirmation), and each one
 * polls with Phone.waitFor until the asynchronous map, list or suggestion work is visible. Tests
 * that change process-wide state, such as the default time zone or SelmeVoMain.enabled, set that
 * state themselves.
 */
package com.selmevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;
import backend.Backend;
import com.loaddial.selmevo.R;
import com.selmevo.model.AppDatabaseHelper;
import java.io.File;
import java.nio.file.Files;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.util.ReflectionHelpers;

/** Book a vehicle: the booking home, the confirmation and the vehicle enquiry form, with the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BookVehicleTest {

    @Before
    public void setUp() throws Exception {
        Context app = Phone.setUp();
        // The local user supplies the customer id sent with a booking. The Backend row with the
        // same id lets the server accept it, which the unknown-customer test shows by clearing
        // that table.
        new AppDatabaseHelper(app).insertUserDetail("ravi", "secret", "ravi@mail.example", "9876543210", "1");
        // commit writes synchronously, so the frequency is in place before the first screen is
        // built.
        app.getSharedPreferences("com.truckdial", Context.MODE_PRIVATE).edit().putString("frequency", "10 min").commit();
        Backend.table("users").add(Backend.row("id", "1", "name", "Ravi", "email_id", "ravi@mail.example", "mobile_no1", "9876543210"));
    }

    private static SelmeVoMain home() throws InterruptedException {
        SelmeVoMain main = Robolectric.buildActivity(SelmeVoMain.class).setup().get();
        // Home is ready once the vehicle list has laid out five rows and the spinner holds five
        // entries, both loaded from the Backend.
        assertTrue(Phone.waitFor(() -> main.vehicleList.getChildCount() == 5 && main.vehicleTypeSpinner.getCount() == 5));
        return main;
    }

    /** Types into the open place dialog and taps the first suggestion of the Places stand-in. */
    private static void pick(String text) throws Exception {
        // The dialog is opened by the click just before, so the looper runs first and the latest
        // dialog is then that one.
        Phone.idleFor(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ShadowViewRootImpl) Shadow.extract(dialog.getWindow().getDecorView().getViewRootImpl())).callWindowFocusChanged(true);
        AutoCompleteTextView field = dialog.findViewById(R.id.droplocation);
        field.requestFocus();
        field.setText(text);
        // The adapter can be null until the first suggestions arrive, so a NullPointerException
        // counts as not ready yet.
        assertTrue(Phone.waitFor(() -> {
            try {
                return field.getAdapter().getCount() > 0;
            } catch (NullPointerException noSuggestionsYet) {
                return false;
            }
        }));
        // The dropdown is shown, and item 0 is clicked through the field's private popup. This
        // goes through the field's own item-click path, as a tap on the first suggestion would, so
        // the screen's listener runs.
        field.showDropDown();
        Phone.idleFor(100);
        ((ListPopupWindow) ReflectionHelpers.getField(field, "mPopup")).performItemClick(0);
    }

    private static SelmeVoMain routed() throws Exception {
        SelmeVoMain main = home();
        main.fromText.performClick();
        pick("Pune");
        main.toText.performClick();
        main.toText.performClick();
        pick("Surat");
        // The route is drawn once both ends are set, and it shows as a single polyline.
        assertTrue(Phone.waitFor(() -> main.map.polylines.size() == 1));
        return main;
    }

    /** A tap on the right-hand drawable (the heart) of a place field. */
    private static void tapHeart(TextView field) {
        // A single ACTION_UP one pixel inside the right edge, where the right-hand drawable sits,
        // is the event these tests use as a heart tap. No ACTION_DOWN comes before it.
        long now = SystemClock.uptimeMillis();
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, field.getRight() - 1, 1, 0));
    }

    private static void tapRow(View list, int index) {
        View row = ((android.view.ViewGroup) list).getChildAt(index);
        // Touches the middle of the row with a DOWN and, 50 ms later, an UP. The list's own touch
        // handling then decides which row was clicked, as with a finger.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static String toastAfterClick(View button) {
        // Resetting first means a null result shows the click raised no toast, instead of
        // returning an older toast.
        ShadowToast.reset();
        button.performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /** What the booking home hands to the confirmation: Book now with a Truck 10 Ton for 12 tons of cement. */
    private static Intent booking() {
        // The extras here use the date format that Book now produces: a leading space and two
        // spaces before the time, as the regex in the Book now test also expects.
        return new Intent(RuntimeEnvironment.getApplication(), BookingConfirm_Activity.class)
                .putExtra("fromlocation", "Pune, Maharashtra, India").putExtra("tolocation", "Surat, Gujarat, India")
                .putExtra("frompin", "").putExtra("topin", "").putExtra("vehicletypeid", "3").putExtra("materialid", "2")
                .putExtra("materialName", "Cement").putExtra("noofvehicle", "2").putExtra("weight", "12 Tons")
                .putExtra("date", " 2030-01-15  10:30:00").putExtra("time", "").putExtra("durationdays", "")
                .putExtra("durationhours", "").putExtra("vehiclename", "Truck 10 Ton");
    }

    private static BookingConfirm_Activity confirmation() throws InterruptedException {
        BookingConfirm_Activity confirm = Robolectric.buildActivity(BookingConfirm_Activity.class, booking()).setup().get();
        // The confirmation is ready once it has drawn its one route polyline.
        assertTrue(Phone.waitFor(() -> confirm.googleMap.polylines.size() == 1));
        return confirm;
    }

    private static void ok(AlertDialog dialog) {
        // The looper runs after the positive button, so the work it posts, such as starting the
        // next screen, happens before the caller checks.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.idleFor(100);
    }

    /**
     * Takes the next started intent and fails unless it targets the given screen. The intent is
     * returned so its extras can be checked.
     */
    private static Intent started(Activity activity, Class<?> screen) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void pickupAndDropComeFromThePlacesSuggestionsAndTheRouteIsDrawn() throws Exception {
        SelmeVoMain main = routed();
        assertEquals("Pune, Maharashtra, India", main.fromText.getText().toString());
        assertEquals("Surat, Gujarat, India", main.toText.getText().toString());
        assertEquals(2, main.map.markers.size());
        List<com.google.android.gms.maps.model.LatLng> route = main.map.polylines.get(0).getPoints();
        // Only latitudes are checked: the first point must be at the pickup and the last at the
        // drop, each within 1e-4.
        assertEquals(18.5204, route.get(0).latitude, 1e-4);
        assertEquals(21.1702, route.get(route.size() - 1).latitude, 1e-4);
    }

    @Test
    public void aPlaceSavedAsWorkIsOfferedAgainInThePlaceDialog() throws Exception {
        SelmeVoMain main = home();
        // A heart tap on an empty field must not open the save panel. After a place is picked, the
        // same tap shows the panel.
        tapHeart(main.fromText);
        assertEquals(View.GONE, main.dialogLayout.getVisibility());
        main.fromText.performClick();
        pick("Bandra");
        tapHeart(main.fromText);
        assertEquals(View.VISIBLE, main.dialogLayout.getVisibility());
        // Choosing work and then save stores the place in the local old-locations table, and a
        // third heart tap hides the panel again.
        main.findViewById(R.id.work).performClick();
        main.saveText.performClick();
        AppDatabaseHelper db = new AppDatabaseHelper(main);
        assertTrue(db.hasOldLocation("Bandra West, Mumbai, Maharashtra, India"));
        tapHeart(main.fromText);
        assertEquals(View.GONE, main.dialogLayout.getVisibility());

        // The saved place is then offered in the drop dialog's favourites list under WORK.
        // Choosing it fills the drop field and starts the route.
        main.toText.performClick();
        main.toText.performClick();
        Phone.idleFor(100);
        ListView saved = ShadowDialog.getLatestDialog().findViewById(R.id.ListFavriouts);
        // getView builds the row straight from the adapter, so its texts can be read even before
        // the list has laid it out.
        View row = saved.getAdapter().getView(0, null, saved);
        assertEquals("WORK", ((TextView) row.findViewById(R.id.typeName)).getText().toString());
        assertEquals("Bandra West, Mumbai, Maharashtra, India", ((TextView) row.findViewById(R.id.location)).getText().toString());
        saved.performItemClick(row, 0, 0);
        assertEquals("Bandra West, Mumbai, Maharashtra, India", main.toText.getText().toString());
        assertTrue(Phone.waitFor(() -> main.map.polylines.size() == 1));

    }

    @Test
    public void aSavedPlaceIsDeletedAfterConfirming() throws Exception {
        AppDatabaseHelper db = new AppDatabaseHelper(RuntimeEnvironment.getApplication());
        // Seeds one saved place with a type, an address and a stored date string. The row must
        // show that date as day/month/two-digit year.
        db.insertOldLocation("Gym", "Pune, Maharashtra, India", "Fri Dec 18 12:00:00 UTC 2026");
        SelmeVoMain main = home();
        main.fromText.performClick();
        Phone.idleFor(100);
        ListView saved = ShadowDialog.getLatestDialog().findViewById(R.id.ListFavriouts);
        View row = saved.getAdapter().getView(0, null, saved);
        assertEquals("Gym", ((TextView) row.findViewById(R.id.typeName)).getText().toString());
        assertEquals("18/12/26", ((TextView) row.findViewById(R.id.date)).getText().toString());
        // Delete opens a popup menu, and its first entry asks for confirmation in a dialog that
        // names the place type. Apply then removes the place from the table and from the open
        // list's adapter.
        row.findViewById(R.id.delete).performClick();
        Phone.idleFor(100);
        ListView menu = findList(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        Phone.idleFor(100);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to remove Gym from your favourite locations?", ((TextView) confirm.findViewById(R.id.message)).getText().toString());
        confirm.findViewById(R.id.apply).performClick();
        assertFalse(db.hasOldLocation("Pune, Maharashtra, India"));
        assertEquals(0, saved.getAdapter().getCount());
    }

    /** The list a popup menu shows. */
    private static ListView findList(View view) {
        // Follows first children down until it reaches a ListView, which assumes the popup nests
        // its list along first children.
        return view instanceof ListView ? (ListView) view : findList(((android.view.ViewGroup) view).getChildAt(0));
    }

    @Test
    public void bookNowHandsTheChosenVehicleGoodsWeightAndHourToTheConfirmation() throws Exception {
        SelmeVoMain main = routed();
        // The row at index 2 gives vehicle type id 3, Truck 10 Ton. Position 2 of
        // vehicleTypeSpinner gives goods id 2, Cement, and position 2 of vehicleCountSpinner gives
        // 2 vehicles.
        tapRow(main.vehicleList, 2);
        main.vehicleTypeSpinner.setSelection(2);
        main.vehicleCountSpinner.setSelection(2);
        main.weightField.setText("12");
        Phone.idleFor(100);
        TimeZone zone = TimeZone.getDefault();
        try { // booked where it is now 14 o'clock, which a 12-hour clock writes as 02
            // Picks the GMT offset that makes the local hour 14 right now. For example, at 09 UTC
            // the zone is GMT+5, and at 20 UTC it is GMT-6. The regex below allows 14 or 15 in
            // case the hour turns over. Restoring the zone in finally keeps other tests
            // unaffected.
            TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 14 - LocalTime.now(ZoneOffset.UTC).getHour())));
            main.submitButton.performClick();
        } finally {
            TimeZone.setDefault(zone);
        }
        Intent next = started(main, BookingConfirm_Activity.class);
        // The leading space and the two spaces before the time are part of the date format that
        // the confirmation receives.
        assertTrue(next.getStringExtra("date"), next.getStringExtra("date").matches(" \\d{4}-\\d\\d-\\d\\d  1[45]:\\d\\d:\\d\\d"));
        assertEquals("Pune, Maharashtra, India", next.getStringExtra("fromlocation"));
        assertEquals("Surat, Gujarat, India", next.getStringExtra("tolocation"));
        assertEquals("3", next.getStringExtra("vehicletypeid"));
        assertEquals("Truck 10 Ton", next.getStringExtra("vehiclename"));
        assertEquals("2", next.getStringExtra("materialid"));
        assertEquals("Cement", next.getStringExtra("materialName"));
        assertEquals("2", next.getStringExtra("noofvehicle"));
        assertEquals("12 Tons", next.getStringExtra("weight"));
    }

    @Test
    public void bookNowRefusesAMissingPlaceAWeightOutside0_5To60TonsAndMissingChoices() throws Exception {
        SelmeVoMain main = home();
        // The checks run in a fixed order and stop at the first failure: pickup, goods, vehicle
        // count, then weight, each reported as a toast. 12 tons passes, while 61 and 0.4 both fall
        // outside 0.5 to 60, and no screen is ever started.
        assertEquals("please enter from location", toastAfterClick(main.submitButton));
        main.fromText.performClick();
        pick("Pune");
        main.toText.performClick();
        main.toText.performClick();
        pick("Surat");
        tapRow(main.vehicleList, 0);
        main.weightField.setText("12");
        assertEquals("Please Select Goods", toastAfterClick(main.submitButton));
        main.vehicleTypeSpinner.setSelection(1);
        Phone.idleFor(100);
        assertEquals("Please Select No of Vehicle", toastAfterClick(main.submitButton));
        main.vehicleCountSpinner.setSelection(1);
        main.weightField.setText("61");
        assertEquals("Please Select Weight Between 0.5 to 60 tons", toastAfterClick(main.submitButton));
        main.weightField.setText("0.4");
        assertEquals("Please Select Weight Between 0.5 to 60 tons", toastAfterClick(main.submitButton));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void bookLaterHandsThePickedDateAndTimeToTheConfirmation() throws Exception {
        SelmeVoMain main = routed();
        // Book later opens one dialog holding a date picker and a time picker. Month index 0 is
        // passed on as 1, hour and minute are not zero-padded, and hour 15 is sent with PM in the
        // time extra.
        main.bookLaterButton.performClick();
        Phone.idleFor(100);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        android.widget.DatePicker date = picker.findViewById(R.id.datePicker);
        date.updateDate(2030, 0, 15);
        android.widget.TimePicker time = picker.findViewById(R.id.timePicker);
        time.setHour(15);
        time.setMinute(5);
        ok(picker);
        Intent next = started(main, BookingConfirm_Activity.class);
        assertTrue(next.getStringExtra("date"), next.getStringExtra("date").startsWith("2030-1-15 15:5:"));
        assertEquals("PM", next.getStringExtra("time"));
        assertEquals("Pune, Maharashtra, India", next.getStringExtra("fromlocation"));
    }

    @Test
    public void confirmingStoresTheEnquiryWithTheChangedPlaceAddressesAndFileAndThanksLeadToEnquiries() throws Exception {
        BookingConfirm_Activity confirm = confirmation();
        String screen = Phone.texts(confirm);
        // The confirmation shows the passed date again as a weekday, a short date and the hour and
        // minute.
        assertTrue(screen, screen.contains("Vehicle Name: Truck 10 Ton") && screen.contains("Requirement Date : Tue,15 Jan 30,10:30"));
        assertEquals(2, confirm.googleMap.markers.size());

        // On this screen applycoupn opens the address dialog. The pickup and delivery addresses
        // typed there are stored with the enquiry.
        confirm.findViewById(R.id.applycoupn).performClick();
        Dialog addresses = ShadowDialog.getLatestDialog();
        ((EditText) addresses.findViewById(R.id.editfrom)).setText("Plot 4, MIDC Bhosari");
        ((EditText) addresses.findViewById(R.id.editto)).setText("Gate 2, Hazira");
        addresses.findViewById(R.id.apply).performClick();
        // Clearing the drop field makes submit refuse with a toast. A new drop is then chosen from
        // its single suggestion.
        confirm.toAutoComplete.setText("");
        assertEquals("please enter from location", toastAfterClick(confirm.submitButton));
        confirm.toAutoComplete.setText("Ahmed");
        assertTrue(Phone.waitFor(() -> confirm.toAutoComplete.getAdapter().getCount() == 1));
        confirm.toAutoComplete.setText((String) confirm.toAutoComplete.getAdapter().getItem(0), false);

        // A three-byte file under target is returned as the chooser's result. Its name ends the
        // pdf URL stored with the enquiry.
        File photo = new File("target/goods.jpg");
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        confirm.findViewById(R.id.photogoods).performClick();
        Intent chooser = shadowOf(confirm).getNextStartedActivity();
        shadowOf(confirm).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo.getAbsoluteFile())));

        confirm.submitButton.performClick();
        assertTrue(Phone.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        Map<String, String> enquiry = Backend.table("vehicle_enquiries").get(0);
        Map<String, String> expected = Backend.row("id", "1", "customer_id", "1", "vehicle_type", "Truck 10 Ton", "material_type", "Cement",
                "vehicle_weight_in_tons", "12 Tons", "vehicle_location_from", "Pune, Maharashtra, India", "vehicle_location_to", "Ahmedabad, Gujarat, India",
                "vehicle_no_of_vehicle", "2", "vehicle_requirement_date", " 2030-01-15  10:30:00", "cancel_status", "0",
                "pickup_address", "Plot 4, MIDC Bhosari", "delivery_address", "Gate 2, Hazira", "pdf", "http://api.example/files/1/goods.jpg");
        // containsAll on the entry sets checks a subset, so the row may hold other columns too.
        // The requirement date is stored exactly as it was passed, spaces included.
        assertTrue(enquiry.toString(), enquiry.entrySet().containsAll(expected.entrySet()));

        // OK on the thank-you dialog opens Enquiry and finishes the confirmation.
        ok((AlertDialog) ShadowDialog.getLatestDialog());
        started(confirm, Enquiry.class);
        assertTrue(confirm.isFinishing());
    }

    @Test
    public void aBookingByACustomerTheServerDoesNotKnowIsRefused() throws Exception {
        // With no customer in the Backend users table, the booking is refused with the
        // login-failure toast and no enquiry row is written.
        Backend.table("users").clear();
        BookingConfirm_Activity confirm = confirmation();
        confirm.submitButton.performClick();
        assertTrue(Phone.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("The email or password you entered is incorrect.!!!", ShadowToast.getTextOfLatestToast());
        assertTrue(Backend.table("vehicle_enquiries").isEmpty());
    }

    @Test
    public void theTermsCloseOnlyOnceAgreedAndCancelAndChangeLeave() throws Exception {
        BookingConfirm_Activity confirm = confirmation();
        confirm.findViewById(R.id.ratecard).performClick();
        Dialog terms = ShadowDialog.getLatestDialog();
        terms.findViewById(R.id.submit).performClick();
        assertTrue(terms.isShowing());
        // Here the checkbox is ticked by a click, not by setChecked, so its click handling is
        // exercised as well.
        terms.findViewById(R.id.cb).performClick();
        terms.findViewById(R.id.submit).performClick();
        assertFalse(terms.isShowing());

        confirm.changeButton.performClick();
        assertTrue(confirm.isFinishing());
        BookingConfirm_Activity again = confirmation();
        again.cancelButton.performClick();
        // The flags are compared as a whole, so CLEAR_TOP must be the only flag set on the intent
        // that reopens home.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, started(again, SelmeVoMain.class).getFlags());
        assertTrue(again.isFinishing());
    }

    @Test
    public void aNewEnquiryFromTheListsIconAsksForTheWeightAndIsStoredWithItsVehicleAndGoods() throws Exception {
        SelmeVo form = Robolectric.buildActivity(SelmeVo.class).setup().get();
        // This form loads five vehicle types and four goods, one fewer goods entry than the load
        // form.
        assertTrue(Phone.waitFor(() -> form.vehicleTypeSpinner.getCount() == 5 && form.materialSpinner.getCount() == 4));
        form.startLocation.setText("Pune");
        form.endLocation.setText("Surat");
        form.submitButton.performClick();
        // Submitting without a weight stops at the weight field, after both places were accepted.
        assertEquals("please enter the Weight.", form.weightInput.getError().toString());
        form.weightInput.setText("8");
        form.dateInput.performClick();
        Phone.idleFor(100);
        // The date and time dialogs are accepted with their preset values, as a user who only
        // confirms them would.
        ok((AlertDialog) ShadowDialog.getLatestDialog());
        form.timeInput.performClick();
        Phone.idleFor(100);
        ((android.app.TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.idleFor(100);
        form.vehicleCountInput.setText("1");
        form.vehicleTypeSpinner.setSelection(2);
        // Goods position 3 gives id 4, Electronics. The weight is passed on as typed, without the
        // " Tons" that home adds.
        form.materialSpinner.setSelection(3);
        Phone.idleFor(100);
        form.submitButton.performClick();
        Intent next = started(form, BookingConfirm_Activity.class);
        assertEquals("Pune", next.getStringExtra("fromlocation"));
        assertEquals("8", next.getStringExtra("weight"));
        assertEquals("4", next.getStringExtra("materialid"));
        assertEquals("9876543210", next.getStringExtra("mobile"));
        assertEquals(form.dateInput.getText().toString(), next.getStringExtra("date"));
        assertTrue(next.getStringExtra("time").matches("\\d+:\\d\\d [AP]M"));
        // The confirmation is opened from the form's own intent. The stored enquiry then keeps the
        // form's raw weight and date.
        BookingConfirm_Activity confirm = Phone.open(BookingConfirm_Activity.class, next);
        String screen = Phone.texts(confirm);
        assertTrue(screen, screen.contains("Goods : Electronics") && screen.contains("Vehicle Name: Truck 10 Ton"));
        confirm.submitButton.performClick();
        assertTrue(Phone.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        Map<String, String> enquiry = Backend.table("vehicle_enquiries").get(0);
        assertEquals("[Truck 10 Ton, Electronics, 8, " + next.getStringExtra("date") + "]", List.of(enquiry.get("vehicle_type"),
                enquiry.get("material_type"), enquiry.get("vehicle_weight_in_tons"), enquiry.get("vehicle_requirement_date")).toString());
    }

    @Test
    public void theSwitcherAndTheDrawerOpenTheirScreens() throws Exception {
        SelmeVoMain main = home();
        // Position 1 of the screen switcher starts BookLoad and finishes home, so a second home is
        // built for the drawer checks.
        main.screenSpinner.setSelection(1);
        Phone.idleFor(100);
        started(main, BookLoad.class);
        assertTrue(main.isFinishing());
        SelmeVoMain other = home();
        other.navigationView.getMenu().performIdentifierAction(R.id.enquiries, 0);
        started(other, Enquiry.class);
        other.navigationView.getMenu().performIdentifierAction(R.id.support, 0);
        started(other, CustomerCare.class);
        other.navigationView.getMenu().performIdentifierAction(R.id.log_out, 0);
        assertEquals("Confirmation", shadowOf((android.app.Dialog) ShadowDialog.getLatestDialog()).getTitle().toString());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The negative button of the logout confirmation must keep the one local user record.
        assertEquals(1, new AppDatabaseHelper(other).getUserDetailCount());
    }

    @Test
    public void theWelcomeShowsOnceAndTheGoodsOwnerNoteEveryTime() throws Exception {
        home();
        // The first home shows two dialogs. After the reset, a second home shows only the
        // goods-owner note, because the welcome has already been recorded in PreferenceStore.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        ShadowDialog.reset();
        home();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        assertEquals(1, shown.size());
        assertTrue(((TextView) shown.get(0).findViewById(R.id.desc)).getText().toString().startsWith("For Goods Owners"));
    }

    @Test
    public void theMapMarksWhereIAmAndTheLocationServiceSendsEachFix() throws Exception {
        SelmeVoMain.enabled = true; // as in a new process: an earlier test's TrackVendor turned it off
        SelmeVoMain main = home();
        assertEquals("I am here", main.map.markers.get(0).getTitle());
        assertEquals(Phone.LATITUDE, main.map.markers.get(0).getPosition().latitude, 1e-6);
        assertEquals(ClickListener.LocationService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        // The service is created directly so it can receive location updates. The fix carries the
        // current wall and elapsed times, like a fresh GPS reading.
        Robolectric.buildService(ClickListener.LocationService.class).create();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(18.5204);
        fix.setLongitude(73.8567);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // The service must write each fix into the user's lang_long column as latitude and
        // longitude joined by a comma.
        assertTrue(Phone.waitFor(() -> "18.5204,73.8567".equals(Backend.where("users", "id", "1").get(0).get("lang_long"))));
    }
}
