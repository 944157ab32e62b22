/*
 * Drives the ocean-schedule screens under Robolectric against the Backend tables. Tests either
 * seed rows into "schedules" through schedule or create them through CreateUpdateSchedule, then
 * open Enquiry on its ocean tab and check the rendered rows, the SMS and booking actions, and the
 * search screens' intents and results. setUp registers user 7 both in the Backend "users" table
 * and in the local AppDatabaseHelper, so screens that read the logged-in user find a matching
 * record. Most steps go through Phone.waitFor, which each test asserts true, or Phone.idleFor, so
 * that queued work has run before views or started intents are read.
 */
package com.selmevo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.*;
import backend.Backend;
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

/** Ocean schedules: the list, searching them, creating one and booking ship space, through the screens and the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OceanTest {
    @Before
    public void setUp() throws Exception {
        // Phone.setUp returns the Context that the local user database below is opened with.
        Context app = Phone.setUp();
        // The mobile number here is the one the best-deal test expects as the SMS recipient.
        Backend.table("users").add(Backend.row("id", "7", "name", "Ravi", "mobile_no1", "9876543210"));
        // The last argument is the same id "7" as the Backend row, and the mobile matches it,
        // which Book_Ship later shows prefilled in etMobileno.
        new AppDatabaseHelper(app).insertUserDetail("ravi", "secret", "r@mail.example", "9876543210", "7");
    }

    /**
     * Appends a complete schedule row whose id is the table size plus one, so the first call gives
     * "1" and the second "2"; those ids come back as the enquiry number and as the productId
     * extra. Port and country fields hold numeric ids, which the list renders as names, as the
     * first test asserts.
     */
    private static void schedule(String vessel, String voyage) {
        Backend.table("schedules").add(Backend.row("id", String.valueOf(Backend.table("schedules").size() + 1), "oceanVesselName", vessel,
                "oceanVoyageNo", voyage, "selectVSSLTYP", "1", "2ndVesselName", "", "3rdVesselName", "", "frequency", "Weekly",
                "shippingLine", "Gulf Line", "service", "Feeder", "selectArrPrtCntry", "1", "selectArrPrt", "1", "expectedTimeARRVL", "1/3/2027",
                "expectedTimeDPRT", "2/3/2027", "selectDestPrtCntry", "2", "selectDestPrt", "3", "etaTimeARRRL", "9/3/2027", "transitTime", "8",
                "remarks", ""));
    }

    /** Enquiry opened on its "Ocean Schedule" tab, once its list holds the given number of rows. */
    private static Enquiry oceanTab(int rows) throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), Enquiry.class).putExtra("position", 3);
        Enquiry enquiry = Robolectric.buildActivity(Enquiry.class, open).setup().get();
        // The list fills in after the activity is set up, so the test waits for the exact row
        // count; the 100 ms idle then lets the rows be laid out before getChildAt reads them.
        assertTrue(Phone.waitFor(() -> list(enquiry).getAdapter().getCount() == rows));
        Phone.idleFor(100);
        return enquiry;
    }

    private static ListView list(Activity a) {
        return a.findViewById(R.id.loadenquiry);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Passing false as the animate flag makes the selection take effect immediately, and the idle
     * lets the spinner's selection callback run before the next step reads state or intents.
     */
    private static void select(Activity a, int spinner, int position) {
        ((Spinner) a.findViewById(spinner)).setSelection(position, false);
        Phone.idleFor(100);
    }

    private static Intent next(Activity a) {
        // Idling first lets a click's pending startActivity be recorded; getNextStartedActivity
        // then consumes that intent, or returns null if none was started.
        Phone.idleFor(100);
        return shadowOf(a).getNextStartedActivity();
    }

    private static String dialogMessage() {
        // Reads the standard message view of the latest dialog, which is how the success messages
        // of the AlertDialogs are checked.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void aScheduleRowShowsItsFieldsAndLeadsToBestDealsAndBooking() throws Exception {
        // The one seeded schedule gets id "1", which shows as the enquiry number and travels as
        // productId.
        schedule("MSC Anna", "V101");
        Enquiry enquiry = oceanTab(1);
        View row = list(enquiry).getChildAt(0);
        assertEquals("Enquiry No. : 1", text(row, R.id.enqNo));
        assertEquals("Nhava Sheva , India", text(row, R.id.From));
        assertEquals("Jebel Ali , United Arab Emirates", text(row, R.id.tvTo));
        assertEquals("Voyage No. V101", text(row, R.id.VoyageNo));
        assertEquals("BOOK NOW", text(row, R.id.booknow));
        row.findViewById(R.id.bestdeal).performClick();
        // The SMS goes through a request, so the test waits for any toast before comparing its
        // text.
        assertTrue(Phone.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("Your SMS Send Successfully.", ShadowToast.getTextOfLatestToast());
        // The first "sms" row must target the mobile number registered for user 7 in setUp.
        assertEquals("9876543210", Backend.table("sms").get(0).get("mobile"));
        row.findViewById(R.id.booknow).performClick();
        Intent book = next(enquiry);
        assertEquals(Book_Ship.class.getName(), book.getComponent().getClassName());
        assertEquals("1", book.getStringExtra("productId"));
        assertEquals("V101", book.getStringExtra("voyageNumber"));
        // The vessel extra is compared after trim, so surrounding spaces in it do not fail the
        // test.
        assertEquals("MSC Anna", book.getStringExtra("VesselName").trim());
    }

    @Test
    public void shipSpaceIsBookedForAScheduleWhichThenShowsTheRequestSent() throws Exception {
        schedule("MSC Anna", "V101");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), Book_Ship.class)
                .putExtra("productId", "1").putExtra("voyageNumber", "V101").putExtra("VesselName", "MSC Anna");
        Book_Ship ship = Robolectric.buildActivity(Book_Ship.class, open).setup().get();
        // A dialog is already showing when the screen opens, and it must be dismissed before the
        // form can be used.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        // Five city entries means the city list has arrived; selecting earlier would pick from an
        // empty spinner.
        assertTrue(Phone.waitFor(() -> ((Spinner) ship.findViewById(R.id.spnCity)).getCount() == 5));
        select(ship, R.id.spnCity, 1);
        select(ship, R.id.iamSpn, 2);
        assertEquals("9876543210", ((TextView) ship.findViewById(R.id.etMobileno)).getText().toString());
        ((TextView) ship.findViewById(R.id.etName)).setText("Ravi");
        ship.findViewById(R.id.submit).performClick();
        // Submitting without an address is refused first, so address validation runs before the
        // terms check.
        assertEquals("please enter the Address", ShadowToast.getTextOfLatestToast());
        ((TextView) ship.findViewById(R.id.etAddress)).setText("12 Marine Drive");
        ship.findViewById(R.id.OriginDes).performClick();
        // Tapping OriginDes swaps the visible section from contact details to origin and
        // destination.
        assertEquals(View.VISIBLE, ship.findViewById(R.id.OriginDes_Lay).getVisibility());
        assertEquals(View.GONE, ship.findViewById(R.id.Contact_Detail_Lay).getVisibility());
        ((TextView) ship.findViewById(R.id.LoadingAdd)).setText("Nhava Sheva");
        ship.findViewById(R.id.LoadingDate).performClick();
        android.app.AlertDialog picker = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Accepting the picker with its defaults is enough, since the assertion only checks the
        // format of the text it writes back.
        picker.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        Phone.idleFor(100);
        // The written value is day or month numbers with a four-digit year, then a comma and a
        // 12-hour time with AM or PM.
        assertTrue(((TextView) ship.findViewById(R.id.LoadingDate)).getText().toString().matches("\\d+/\\d+/\\d{4}, \\d+:\\d+ [AP]M"));
        ship.findViewById(R.id.submit).performClick();
        // With every field filled, the terms checkbox is still the last gate before the booking is
        // sent.
        assertEquals("please accept the terms", ShadowToast.getTextOfLatestToast());
        ship.findViewById(R.id.terms).performClick();
        ship.findViewById(R.id.submit).performClick();
        // The framework AlertDialog used for the picker also counts as a dialog, so the wait
        // checks for the support AlertDialog type that the success message uses.
        assertTrue(Phone.waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog));
        assertEquals("Your Enquiry Added Sucessfully.", dialogMessage());
        Map<String, String> booked = Backend.table("ship_bookings").get(0);
        assertEquals("1", booked.get("productId"));
        assertEquals("Shipper", booked.get("selectAM"));
        assertEquals("Pune", booked.get("cityOfNos"));
        assertEquals("MSC Anna", booked.get("oceanVesselName"));
        assertEquals("Nhava Sheva", booked.get("selectPOLADD"));
        // Reopening the ocean tab shows that the booked schedule's button text has changed from
        // BOOK NOW to REQUEST SENT.
        assertEquals("REQUEST SENT", text(list(oceanTab(1)).getChildAt(0), R.id.booknow));
    }

    @Test
    public void theShipBookingSwitcherAndDrawerOpenTheOtherScreens() throws Exception {
        // No extras are needed here, since only navigation is exercised.
        Book_Ship ship = Robolectric.buildActivity(Book_Ship.class).setup().get();
        ((NavigationView) ship.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.enquiries, 0);
        assertEquals(Enquiry.class.getName(), next(ship).getComponent().getClassName());
        // Choosing entry 2 of the screen switcher starts BookLoad and finishes the booking screen.
        select(ship, R.id.viewSpinner, 2);
        assertEquals(BookLoad.class.getName(), next(ship).getComponent().getClassName());
        assertTrue(ship.isFinishing());
    }

    @Test
    public void aCreatedScheduleAppearsInTheList() throws Exception {
        CreateUpdateSchedule create = Robolectric.buildActivity(CreateUpdateSchedule.class).setup().get();
        // Both port spinners must be loaded before positions are selected; the counts are the
        // loaded list sizes plus any leading entry.
        assertTrue(Phone.waitFor(() -> ((Spinner) create.findViewById(R.id.ArrivingPort)).getCount() == 5
                && ((Spinner) create.findViewById(R.id.DestinationPortCountry)).getCount() == 3));
        ((TextView) create.findViewById(R.id.Ocean_vessel_name)).setText("Maersk Kyoto");
        ((TextView) create.findViewById(R.id.OceanVoyageNumber)).setText("K77");
        ((TextView) create.findViewById(R.id.ShipingLine)).setText("Maersk");
        ((TextView) create.findViewById(R.id.ETATwo)).setText("20/4/2027");
        select(create, R.id.VesselType, 2);
        select(create, R.id.Service, 3);
        select(create, R.id.ArrivingPortCompany, 0);
        select(create, R.id.ArrivingPort, 1);
        select(create, R.id.DestinationPortCountry, 2);
        // Country index 2 with port index 4 is the pair that the created row later shows as
        // "Singapore , Singapore".
        select(create, R.id.DestinationPort, 4);
        create.findViewById(R.id.submit).performClick();
        assertTrue(Phone.waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog));
        assertEquals("Your Detail Added Sucessfully.", dialogMessage());
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        Phone.idleFor(100);
        assertTrue(create.isFinishing());
        View row = list(oceanTab(1)).getChildAt(0);
        assertEquals("Nhava Sheva , India", text(row, R.id.From));
        assertEquals("Singapore , Singapore", text(row, R.id.tvTo));
        // Vessel type index 2 is rendered as "Bulk Vessels", and service index 3 is shown in the
        // title view as "Feeder".
        assertEquals("Bulk Vessels", text(row, R.id.VesselType));
        assertEquals("Feeder", text(row, R.id.title));
    }

    @Test
    public void oceanSchedulesAreSearchedByPortsAndDateFromTheListsSearchIcon() throws Exception {
        schedule("MSC Anna", "V101");
        schedule("MSC Bella", "V102");
        // Only the second schedule gets a different arrival date, so the date filter in the search
        // leaves just the first one.
        Backend.table("schedules").get(1).put("etaTimeARRRL", "16/3/2027");
        Enquiry enquiry = oceanTab(2);
        // The search icon is reached through a static field on Enquiry and not through the view
        // tree.
        Enquiry.searchOceanIcon.performClick();
        Intent open = next(enquiry);
        Ocean_Schedule search = Robolectric.buildActivity(Ocean_Schedule.class, open).setup().get();
        assertTrue(Phone.waitFor(() -> ((Spinner) search.findViewById(R.id.fromport)).getCount() == 3
                && ((Spinner) search.findViewById(R.id.tocountry)).getCount() == 4));
        select(search, R.id.fromport, 1);
        select(search, R.id.tocountry, 2);
        // The destination port spinner is filled only after a country is chosen, so it must be
        // re-awaited before a port is selected.
        assertTrue(Phone.waitFor(() -> ((Spinner) search.findViewById(R.id.toport)).getCount() == 2));
        select(search, R.id.toport, 1);
        search.findViewById(R.id.destinetiondate).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so index 2 comes back as month 3, written before
        // the day in the destination extra.
        date.updateDate(2027, 2, 9);
        date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        Phone.idleFor(100);
        search.findViewById(R.id.search).performClick();
        Intent result = next(search);
        assertEquals("1", result.getStringExtra("fromport"));
        assertEquals("2", result.getStringExtra("tocountry"));
        // Port position 1 sends id "3", so spinner positions are not the ids that the extras
        // carry.
        assertEquals("3", result.getStringExtra("toport"));
        // The destination extra keeps a trailing space after the date, and the comparison includes
        // it.
        assertEquals("3/9/2027 ", result.getStringExtra("destinetion"));
        SearchResult found = Robolectric.buildActivity(SearchResult.class, result).setup().get();
        assertEquals(4, ((TabLayout) found.findViewById(R.id.tabs)).getTabCount());
        // SearchResult builds four tabs and opens on the one at index 3, which holds the ocean
        // results.
        assertEquals(3, ((ViewPager) found.findViewById(R.id.viewpager)).getCurrentItem());
        assertTrue(Phone.waitFor(() -> list(found).getAdapter().getCount() == 1));
        assertEquals("Voyage No. V101", text(list(found).getChildAt(0), R.id.VoyageNo));
    }

    @Test
    public void aPortOfTheEarlierDestinationCountryIsNotSearchedWithTheNewCountry() throws Exception {
        // The search screen is opened without extras.
        Ocean_Schedule search = Robolectric.buildActivity(Ocean_Schedule.class).setup().get();
        Spinner toPort = search.findViewById(R.id.toport);
        assertTrue(Phone.waitFor(() -> ((Spinner) search.findViewById(R.id.tocountry)).getCount() == 4));
        select(search, R.id.tocountry, 1);
        // Three port entries show that the ports of country 1 have loaded.
        assertTrue(Phone.waitFor(() -> toPort.getCount() == 3));
        select(search, R.id.toport, 2);
        // Changing the country after a port is picked must clear that port, so the search sends an
        // empty toport instead of a port from the earlier country.
        select(search, R.id.tocountry, 2);
        search.findViewById(R.id.search).performClick();
        Intent result = next(search);
        assertEquals("2", result.getStringExtra("tocountry"));
        assertEquals("", result.getStringExtra("toport"));
    }

    @Test
    public void theSearchScreenShowsTheOceanFieldsAndListsTheSchedulesToTheChosenPort() throws Exception {
        schedule("MSC Anna", "V101");
        schedule("Maersk Kyoto", "K77");
        // The second schedule is moved to destination country 3 and port 4, which the search later
        // selects, so only that row should match.
        Backend.table("schedules").get(1).putAll(Map.of("selectDestPrtCntry", "3", "selectDestPrt", "4"));
        Enquiry.viewPager = null; // as in a new process, where the Enquiry screen has not been opened
        Search search = Robolectric.buildActivity(Search.class).setup().get();
        assertTrue(Phone.waitFor(() -> ((Spinner) search.findViewById(R.id.toport)).getCount() == 5
                && ((Spinner) search.findViewById(R.id.tocountry)).getCount() == 4));
        // Category index 3 switches the form to its ocean layout, which hides the city fields and
        // shows the country fields.
        select(search, R.id.catspin, 3);
        assertEquals(View.GONE, search.findViewById(R.id.cityly).getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.fromcountryly).getVisibility());
        select(search, R.id.fromcountry, 1);
        select(search, R.id.tocountry, 3);
        select(search, R.id.toport, 4);
        search.findViewById(R.id.search).performClick();
        Intent result = next(search);
        assertEquals(SearchResult.class.getName(), result.getComponent().getClassName());
        // The category extra tells SearchResult which kind of results to load.
        assertEquals("ocean_schedule", result.getStringExtra("category"));
        assertEquals("1", result.getStringExtra("fromcountry"));
        assertEquals("3", result.getStringExtra("tocountry"));
        assertEquals("4", result.getStringExtra("toport"));
        SearchResult found = Robolectric.buildActivity(SearchResult.class, result).setup().get();
        assertTrue(Phone.waitFor(() -> list(found).getAdapter().getCount() == 1));
        // The single result is the moved schedule, with destination port 4 rendered as "Singapore
        // , Singapore".
        assertEquals("Singapore , Singapore", text(list(found).getChildAt(0), R.id.tvTo));
    }
}
