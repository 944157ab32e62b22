/*
 * Drives the fleet screens under Robolectric and checks both what they show and what lands in the
 * Backend tables. setUp seeds a users row with id 7 and stores the same user locally, so each
 * screen sees a logged-in user whose id matches the rows the tests read back. Helpers type text,
 * pick the first autocomplete suggestion, simulate a location fix, and confirm the success dialog
 * while returning the class of the screen it starts. Each test builds its own activity, waits on
 * asynchronous loads, then reads results from Backend.
 */
package com.selmevo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.app.AlertDialog;
import android.widget.*;
import backend.Backend;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.loaddial.selmevo.R;
import com.selmevo.model.AppDatabaseHelper;
import com.squareup.timessquare.CalendarPickerView;
import java.util.*;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

/** Drivers and fleet owners: bids, availability, vehicles and the fleet dashboard, through the screens and the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FleetTest {
    @Before
    public void setUp() throws Exception {
        // Phone.setUp runs before anything is seeded, and the Context it returns is the one the
        // local database helper opens.
        Context app = Phone.setUp();
        // The Backend row and the local user detail share id "7" and the mobile number; the
        // drivers row's userid and the dashboard's mobile field later read these back.
        Backend.table("users").add(Backend.row("id", "7", "name", "Ravi", "mobile_no1", "9876543210"));
        new AppDatabaseHelper(app).insertUserDetail("ravi", "secret", "r@mail.example", "9876543210", "7");
    }

    /**
     * The adapter fills asynchronously, so the wait must succeed before the dropdown is shown, or
     * the assertion fails instead of clicking an empty list; the short idle lets the popup lay out
     * before item 0 of the latest ListPopupWindow is clicked.
     */
    private static void pick(AutoCompleteTextView field, String typed) throws Exception {
        field.setText(typed);
        assertTrue(Phone.waitFor(() -> field.getAdapter().getCount() > 0));
        field.showDropDown();
        Phone.idleFor(100);
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(0);
    }

    /**
     * Sets text directly with no key events or focus change, so only listeners that react to text
     * changes see it.
     */
    private static void type(android.app.Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    @Test
    public void aBidIsPostedWithItsPriceAndTheDistanceFromThePickedPlaces() throws Exception {
        DriverBID bid = Robolectric.buildActivity(DriverBID.class).setup().get();
        Spinner types = bid.findViewById(R.id.vehicle_type);
        // The vehicle types load asynchronously; the test waits for all six before selecting index
        // 3, which the posted row reports as vehicle_type_id "3".
        assertTrue(Phone.waitFor(() -> types.getCount() == 6));
        // The fix at 18.52, 73.85 must come before the map is read: the first marker's latitude
        // and the posted lat_gps_location both equal 18.52.
        fix(bid, 18.52, 73.85);
        // getMapAsync hands the map to a lambda, so a one-element array carries it out; the next
        // line reads map[0] at once, so the callback must already have run.
        GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) bid.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        assertEquals(18.52, map[0].markers.get(0).getPosition().latitude, 0);
        // Typing "Ahmed" and taking the first suggestion gives the full "Ahmedabad, Gujarat,
        // India", the text later posted as to_location; with both ends picked the screen fills the
        // distance field with 518.
        pick(bid.findViewById(R.id.from), "Pune");
        pick(bid.findViewById(R.id.to), "Ahmed");
        assertEquals("518", ((EditText) bid.findViewById(R.id.distance)).getText().toString());
        type(bid, R.id.bidprice, "25000");
        type(bid, R.id.weight, "9");
        types.setSelection(3);
        // The idle lets the selection listener run before submit reads the spinner.
        Phone.idleFor(100);
        bid.findViewById(R.id.submit).performClick();
        // Waits until the latest dialog is an AlertDialog, because confirm casts it without
        // checking.
        assertTrue(Phone.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        // Confirming the success message starts DriverBID itself again.
        assertEquals(DriverBID.class.getName(), confirm(bid, "Your BID Added Sucessfully."));
        // The first bids row holds the form as strings: the price, the spinner index, the picked
        // destination text and the fix latitude.
        Map<String, String> posted = Backend.table("bids").get(0);
        assertEquals("25000", posted.get("freight_bid"));
        assertEquals("3", posted.get("vehicle_type_id"));
        assertEquals("Ahmedabad, Gujarat, India", posted.get("to_location"));
        assertEquals("18.52", posted.get("lat_gps_location"));
    }

    @Test
    public void anEmptyDistanceOrPriceIsAskedForByItsName() throws Exception {
        DriverBID bid = Robolectric.buildActivity(DriverBID.class).setup().get();
        // from and to are set as plain text without picking a suggestion, which is enough to get
        // past their checks.
        type(bid, R.id.from, "Pune");
        type(bid, R.id.to, "Surat");
        // The checks run in order: an empty distance is reported first, and only once distance is
        // 300 does the price check show; neither failed submit writes a bids row.
        bid.findViewById(R.id.submit).performClick();
        assertEquals("Please enter Distance", ShadowToast.getTextOfLatestToast());
        type(bid, R.id.distance, "300");
        bid.findViewById(R.id.submit).performClick();
        assertEquals("Please enter Bid Price", ShadowToast.getTextOfLatestToast());
        assertTrue(Backend.table("bids").isEmpty());
    }

    /** Checks the confirmation dialog's message, presses Ok and gives the screen it starts. */
    private static String confirm(android.app.Activity a, String message) {
        // Gets the message through android.R.id.message.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The idle lets the click's startActivity be recorded; if nothing was started, the next
        // line throws on a null intent.
        Phone.idleFor(100);
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    private static void fix(android.app.Activity a, double lat, double lng) {
        // Only latitude and longitude are set on a network-provider fix fed through the shadow
        // LocationManager; the idle lets the activity's location listeners receive it.
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        Phone.idleFor(100);
    }

    @Test
    public void aNewVehicleIsAddedListedAsMineAndEditedFromThere() throws Exception {
        AddNewVehicle add = Robolectric.buildActivity(AddNewVehicle.class).setup().get();
        Spinner types = add.findViewById(R.id.vehicle_type);
        // This screen has five vehicle types against six on the bid screen; selection 2 is stored
        // as goods_vehicle_type "Truck 10 Ton".
        assertTrue(Phone.waitFor(() -> types.getCount() == 5));
        types.setSelection(2);
        type(add, R.id.vehicleno, "MH12AB1234");
        type(add, R.id.grossveh_weight, "10");
        type(add, R.id.vehicleownername, "Ravi");
        type(add, R.id.driver_name, "Sunil");
        add.findViewById(R.id.submit).performClick();
        assertTrue(Phone.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        // After adding a vehicle, confirming the dialog starts DriverBID.
        assertEquals(DriverBID.class.getName(), confirm(add, "Your Vehicle  Added Sucessfully."));
        assertEquals("Truck 10 Ton", Backend.table("vehicles").get(0).get("goods_vehicle_type"));
        // A fresh DriverAvailabilty lists the vehicle just added; its registration text fills
        // asynchronously, and gross weight 10 is shown as "10 Tons".
        DriverAvailabilty mine = Robolectric.buildActivity(DriverAvailabilty.class).setup().get();
        TextView registration = mine.findViewById(R.id.registration);
        assertTrue(Phone.waitFor(() -> registration.getText().length() > 0));
        assertEquals("MH12AB1234", registration.getText().toString());
        assertEquals("10 Tons", ((TextView) mine.findViewById(R.id.gvw)).getText().toString());
        registration.performClick();
        // Clicking the registration starts EditVehicle, which Phone.open builds from the next
        // started intent; it arrives holding the saved number and driver.
        EditVehicle edit = Phone.open(EditVehicle.class, Phone.next(mine));
        assertEquals("MH12AB1234", Phone.text(edit, R.id.vehicleno));
        assertEquals("Sunil", Phone.text(edit, R.id.driver_name));
        assertTrue(Phone.waitFor(() -> ((Spinner) edit.findViewById(R.id.vehicle_type)).getCount() == 5));
        // Only the weight changes, to 12; the checks after confirm show that the owner name and
        // vehicle type stay as first added.
        type(edit, R.id.grossveh_weight, "12");
        edit.findViewById(R.id.submit).performClick();
        assertTrue(Phone.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        // Unlike adding, confirming an update starts MainActivity.
        assertEquals(MainActivity.class.getName(), confirm(edit, "Your Vehicle Detail Updated Sucessfully."));
        assertEquals("12", Backend.table("vehicles").get(0).get("GVW"));
        assertEquals("Ravi", Backend.table("vehicles").get(0).get("Vehicle_Owner_Name"));
        assertEquals("Truck 10 Ton", Backend.table("vehicles").get(0).get("goods_vehicle_type"));
    }

    @Test
    public void doneWithNoDatePickedShowsNoDates() throws Exception {
        DriverAvailabilty availability = Robolectric.buildActivity(DriverAvailabilty.class).setup().get();
        availability.findViewById(R.id.done_button).performClick();
        // With no date selected, the Dates view shows the empty list's toString, "[]".
        assertEquals("[]", Phone.text(availability, R.id.Dates));
    }

    @Test
    public void availableDatesArePickedAndTheLivePositionIsShared() throws Exception {
        DriverAvailabilty availability = Robolectric.buildActivity(DriverAvailabilty.class).setup().get();
        CalendarPickerView calendar = availability.findViewById(R.id.calendar_view);
        Calendar day = Calendar.getInstance();
        // Days two and five after today are selected, so two dates are picked.
        day.add(Calendar.DAY_OF_MONTH, 2);
        Date first = day.getTime();
        calendar.selectDate(first);
        day.add(Calendar.DAY_OF_MONTH, 3);
        calendar.selectDate(day.getTime());
        availability.findViewById(R.id.done_button).performClick();
        // The toast names the first selected date by its millisecond time, and the Dates view
        // shows the whole selected list's toString.
        assertEquals("Selected: " + calendar.getSelectedDates().get(0).getTime(), ShadowToast.getTextOfLatestToast());
        assertEquals(calendar.getSelectedDates().toString(), ((TextView) availability.findViewById(R.id.Dates)).getText().toString());
        assertEquals(2, calendar.getSelectedDates().size());
        // The position is shared on a location fix, not on done: after the fix, a drivers row
        // appears for user 7 with id 1, and Phone.sentOverTls reports the insertdrivers path.
        fix(availability, 18.52, 73.85);
        assertTrue(Phone.waitFor(() -> !Backend.table("drivers").isEmpty()));
        assertEquals(Backend.row("userid", "7", "lat", "18.52", "lag", "73.85", "id", "1"), Backend.table("drivers").get(0));
        assertTrue(Phone.sentOverTls("/api/customer/insertdrivers.php"));
    }

    @Test
    public void theDashboardTilesAndDrawerOpenTheFleetScreensAndLogOut() throws Exception {
        DriverDashboard dash = Robolectric.buildActivity(DriverDashboard.class).setup().get();
        // The mobile field shows the number seeded in setUp.
        assertEquals("9876543210", ((TextView) dash.findViewById(R.id.mobile)).getText().toString());
        // tiles and screens are parallel arrays, so the i-th tile must start the i-th screen; both
        // need the same order and length.
        int[] tiles = {R.id.account, R.id.availability, R.id.booknow, R.id.bid, R.id.addvehicle, R.id.navigation, R.id.hotenquiry};
        Class<?>[] screens = {DashBoard.class, DriverAvailabilty.class, BookNow.class, DriverBID.class, AddNewVehicle.class,
                DriverNavigation.class, Enquiry.class};
        for (int i = 0; i < tiles.length; i++) {
            dash.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(dash).getNextStartedActivity().getComponent().getClassName());
        }
        ListView drawer = dash.findViewById(R.id.list_slidermenu);
        // Twelve drawer rows: position 2 opens DriverNavigation, and position 11, the last, asks
        // to log out.
        assertEquals(12, drawer.getAdapter().getCount());
        drawer.performItemClick(null, 2, 2);
        Intent nav = shadowOf(dash).getNextStartedActivity();
        assertEquals(DriverNavigation.class.getName(), nav.getComponent().getClassName());
        // The started intent is handed to a new DriverNavigation, whose map puts its first marker
        // at Phone.LATITUDE.
        DriverNavigation navigation = Robolectric.buildActivity(DriverNavigation.class, nav).setup().get();
        GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) navigation.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        assertEquals(Phone.LATITUDE, map[0].markers.get(0).getPosition().latitude, 0);
        // Confirming logout finishes the dashboard and removes the stored user, so the local
        // detail has no id.
        drawer.performItemClick(null, 11, 11);
        AlertDialog logout = (AlertDialog) ShadowDialog.getLatestDialog();
        logout.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Phone.idleFor(100);
        assertTrue(dash.isFinishing());
        assertNull(new AppDatabaseHelper(dash).getUserDetail().get("id"));
    }
}
