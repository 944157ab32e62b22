/*
 * Checks the home screens for each chosen default view: the map home and its drawer, the booking,
 * account, individual and importer hubs, the information pages and logging out. setUp stores user
 * 1 both locally and in the Backend users table. open clears the saved title and optionally saves
 * one before building a screen, so each screen starts with the default view it is given. Helpers
 * click views or drawer rows and collect the short name of each started screen, checking that
 * every intent resolves, then compare the lists with expected names.
 */
package com.selmevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.callInstanceMethod;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import backend.Backend;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.loaddial.selmevo.R;
import com.selmevo.model.AppDatabaseHelper;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The home screens, their drawers and tiles, the default view, log out and the information pages. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * These are the eighteen screens, in row order, that the transporter drawer opens; the map
     * home, BookNow and CFImporterExporter must each match the list exactly.
     */
    private static final List<String> TRANSPORTER = names("PartTruckLoad FullTruckLoad DomesticRelocation InternationalRelocation"
            + " Packaging Relocation TransportBusinessFinance ReferAndEarn Book_Ship TBuySellUsedTruck TBuy_SellSpares THireequipment"
            + " Advertising FreeListing MainActivity RSDAS RoadSafetyAward Franchise");
    /**
     * Opened on the application context and shared by setUp, open and the logout checks.
     */
    private AppDatabaseHelper db;

    @Before
    public void setUp() throws Exception {
        Phone.setUp();
        db = new AppDatabaseHelper(RuntimeEnvironment.getApplication());
        // Local id "1" matches the Backend users row, which also holds the password logInAndSkip
        // signs in with.
        db.insertUserDetail("Ravi", "secret", "ravi@mail.example", "9876543210", "1");
        Backend.table("users").add(Backend.row("id", "1", "name", "Ravi", "email_id", "ravi@mail.example",
                "mobile_no1", "9876543210", "password", "secret", "freqvency", "10 min"));
    }

    /**
     * The saved title is the default view; clearing it first means a null title builds the screen
     * with no default view, and then MainActivity shows its view-choice popup.
     */
    private <T extends Activity> T open(Class<T> screen, String title) {
        db.clearTitle();
        if (title != null) db.saveTitle(title);
        return Robolectric.buildActivity(screen).setup().get();
    }

    /**
     * Returns the class name with the "com.selmevo." prefix dropped, so "com.selmevo.BookNow"
     * becomes "BookNow", or null when nothing was started; each intent must resolve through the
     * package manager, so a screen that cannot be resolved fails here.
     */
    private static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent != null) assertTrue(intent.toString(), activity.getPackageManager().resolveActivity(intent, 0) != null);
        return intent == null ? null : intent.getComponent().getShortClassName().replace("com.selmevo.", "");
    }

    /** The screens the views open, one per view clicked in turn. */
    private static List<String> click(Activity activity, int... ids) {
        List<String> opened = new ArrayList<>();
        for (int id : ids) {
            activity.findViewById(id).performClick();
            // next is read right after each click, so each entry lines up with its id, and a view
            // that starts nothing adds null.
            opened.add(next(activity));
        }
        return opened;
    }

    /** The screens a ListView drawer's rows open, all but the last (log out). */
    private static List<String> drawer(Activity activity) {
        ListView list = activity.findViewById(R.id.list_slidermenu);
        List<String> opened = new ArrayList<>();
        // Stops one row short, because the last row logs out instead of starting a screen.
        for (int i = 0; i < list.getCount() - 1; i++) {
            shadowOf(list).performItemClick(i);
            opened.add(next(activity));
        }
        return opened;
    }

    private static List<String> names(String names) {
        // Splits on single spaces into a fixed-size list that is compared by equals with the
        // collected names.
        return Arrays.asList(names.split(" "));
    }

    /** Confirms the logout dialog the last drawer row opened; the user and title are gone, the screen closes. */
    private void logOut(Activity activity, Runnable lastRow) {
        // lastRow must open the logout dialog, since the latest dialog is the one checked.
        lastRow.run();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to logout.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.idleFor(100);
        // Ok clears both the stored user detail and the title, so a later open starts with no
        // default view.
        assertEquals(0, db.getUserDetailCount());
        assertFalse(db.hasTitle());
        assertTrue(activity.isFinishing());
    }

    private void logOutFromList(Activity activity) {
        ListView list = activity.findViewById(R.id.list_slidermenu);
        logOut(activity, () -> shadowOf(list).performItemClick(list.getCount() - 1));
    }

    private static GoogleMap map(MainActivity main) {
        // getMapAsync hands the map to a lambda, and the one-element array carries it out; it is
        // returned at once, so the callback must already have run.
        GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) main.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        return map[0];
    }

    @Test
    public void theMapShowsTheOwnPositionAndTheTrucksNearby() throws Exception {
        // Two drivers rows, at latitudes 19.08 and 28.61.
        Backend.table("drivers").add(Backend.row("id", "1", "userid", "5", "lat", "19.08", "lag", "72.88"));
        Backend.table("drivers").add(Backend.row("id", "2", "userid", "6", "lat", "28.61", "lag", "77.21"));
        MainActivity main = open(MainActivity.class, "Transporter/Booking Agent");
        GoogleMap map = map(main);
        // After the fix the map holds two markers: the own position and, at index 1, the driver at
        // 19.08, with the camera centred on the fix.
        moveTo(main, Phone.LATITUDE, Phone.LONGITUDE);
        assertTrue(Phone.waitFor(() -> map.markers.size() == 2));
        assertEquals(19.08, map.markers.get(1).getPosition().latitude, 1e-9);
        assertEquals(Phone.LATITUDE, map.getCameraPosition().target.latitude, 1e-9);
        // After a second of idle the position moves to 28.6, 77.2; there are still two markers,
        // but the second is now the driver at 28.61.
        Phone.idleFor(1000);
        moveTo(main, 28.6, 77.2);
        assertTrue(Phone.waitFor(() -> map.markers.size() == 2 && map.markers.get(1).getPosition().latitude == 28.61));
    }

    private static void moveTo(MainActivity main, double latitude, double longitude) {
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        // The fix carries the current wall-clock and elapsed-realtime times rather than zero.
        here.setTime(System.currentTimeMillis());
        here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
    }

    @Test
    public void theBusinessAddressIsPickedSentStoredAndShownAgain() throws Exception {
        db.saveTitle("Transporter/Booking Agent");
        // Window focus is given so that the address field can hold focus.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
        // Robolectric leaves the window invisible to its views, and a hidden window gets no suggestions list.
        callInstanceMethod(callInstanceMethod(main.getWindow().getDecorView(), "getViewRootImpl"), "dispatchAppVisibility",
                ClassParameter.from(boolean.class, true));
        // The idle lets the visibility change reach the views before typing.
        Phone.idleFor(10);
        AutoCompleteTextView address = main.findViewById(R.id.businessaddress);
        address.requestFocus();
        // Typing Pune opens the suggestion popup; selecting row 0 and calling performCompletion
        // replaces the text with "Pune, Maharashtra, India", which ends up as business_address in
        // user 1's row.
        address.setText("Pune");
        assertTrue(Phone.waitFor(address::isPopupShowing));
        Phone.idleFor(100);
        address.setListSelection(0);
        address.performCompletion();
        // The toast is waited for, because the send does not finish within performCompletion.
        assertTrue(Phone.waitFor(() -> "Your Address send successfully".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("Pune, Maharashtra, India", Backend.where("users", "id", "1").get(0).get("business_address"));
        // A newly built MainActivity shows the stored address again.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Pune, Maharashtra, India", ((TextView) again.findViewById(R.id.businessaddress)).getText().toString());
    }

    @Test
    public void theFirstStartAsksForTheDefaultViewAndOpensItsHome() {
        // Spinner position 0 is not a view: position i+1 selects views[i], saves it as the title
        // and starts its home, so position 4, Transporter/Booking Agent, gives BookNow.
        String[] views = {"Company/Firm", "Individual", "Vehicle owner/Driver", "Transporter/Booking Agent",
                "C&F/Importer-Exporter", "Used Trucks,Spares,Eqp"};
        List<String> homes = new ArrayList<>();
        for (int i = 0; i < views.length; i++) {
            // A null title clears any saved view, so each pass shows the choice popup again.
            MainActivity main = open(MainActivity.class, null);
            Spinner spinner = main.popupWindow.getContentView().findViewById(R.id.SpnPopup);
            spinner.setSelection(i + 1);
            Phone.idleFor(100);
            assertEquals(views[i], db.getTitle().get("title"));
            homes.add(next(main));
        }
        assertEquals(names("SelmeVoMain Indivisual_Main DriverBID BookNow CFImporterExporter BuyTruck"), homes);
    }

    /** Logs in and skips the shop login: the intent of the screen that opens next. */
    private static Intent logInAndSkip() throws Exception {
        // Relies on AccountsTest.logIn accepting the mobile number and password seeded in setUp;
        // the screen it starts is opened as PrestaLogin, and its register link leads on.
        PrestaLogin shop = Phone.open(PrestaLogin.class, Phone.next(AccountsTest.logIn("9876543210", "secret")));
        shop.findViewById(R.id.tvregisterLink).performClick();
        return Phone.next(shop);
    }

    @Test
    public void aFirstLogInAsksForTheDefaultViewALaterOneGoesStraightOn() throws Exception {
        // With the user detail cleared this counts as a first log in, so skipping leads to
        // MainActivity.
        db.clearUserDetail();
        Intent first = logInAndSkip();
        assertEquals(MainActivity.class.getName(), first.getComponent().getClassName());
        MainActivity main = Phone.open(MainActivity.class, first);
        // backto closes the view-choice popup without choosing, so booknow only prompts for a
        // default view and starts nothing.
        main.popupWindow.getContentView().findViewById(R.id.backto).performClick();
        main.findViewById(R.id.booknow).performClick();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please select Your Default View.", ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        assertNull(next(main));
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Position 4 is Transporter/Booking Agent, whose home is BookNow.
        Phone.idleFor(10);
        ((Spinner) main.popupWindow.getContentView().findViewById(R.id.SpnPopup)).setSelection(4);
        Phone.idleFor(100);
        assertEquals("BookNow", next(main));
        // With the title now saved, a second log in goes straight to SelmeVoMain.
        assertEquals(SelmeVoMain.class.getName(), logInAndSkip().getComponent().getClassName());
    }

    @Test
    public void logOutNoKeepsTheUserAndOkLogsOut() {
        MainActivity main = open(MainActivity.class, null);
        main.popupWindow.getContentView().findViewById(R.id.backto).performClick();
        RecyclerView list = main.findViewById(R.id.drawerList);
        // With no default view, row 5 of the RecyclerView drawer is logout: No keeps the user
        // count at 1, and Ok then drops it to 0.
        tap(list, 5);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Phone.idleFor(1000);
        assertEquals(1, db.getUserDetailCount());
        tap(list, 5);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.idleFor(100);
        assertEquals(0, db.getUserDetailCount());
    }

    /** Taps a row of the map home's drawer list as a finger would. */
    private static void tap(RecyclerView list, int position) {
        // RecyclerView only has views for laid-out positions, so it scrolls and idles before
        // findViewByPosition; down and up are then sent 50 ms apart, 5 pixels inside the row's
        // top-left corner, in list coordinates.
        list.scrollToPosition(position);
        Phone.idleFor(10);
        View row = list.getLayoutManager().findViewByPosition(position);
        long now = SystemClock.uptimeMillis();
        float x = row.getLeft() + 5, y = row.getTop() + 5;
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void theMapHomeDrawerListsTheViewsEntriesEachOpeningItsScreen() {
        MainActivity main = open(MainActivity.class, "Transporter/Booking Agent");
        RecyclerView list = main.findViewById(R.id.drawerList);
        // Nineteen rows: the eighteen TRANSPORTER screens, then logout at position 18.
        assertEquals(19, list.getAdapter().getItemCount());
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < 18; i++) {
            tap(list, i);
            opened.add(next(main));
        }
        assertEquals(TRANSPORTER, opened);
        logOut(main, () -> tap(list, 18));
        // Once logged out, a fresh Splash starts Login after three seconds of idle.
        Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
        Phone.idleFor(3000);
        assertEquals("Login", next(splash));
    }

    @Test
    public void otherViewsListTheirOwnDrawerEntries() {
        MainActivity individual = open(MainActivity.class, "Individual");
        // Individual has six drawer rows and Company/Firm seven; row 4 of the company list opens
        // RSDAS.
        assertEquals(6, ((RecyclerView) individual.findViewById(R.id.drawerList)).getAdapter().getItemCount());
        MainActivity company = open(MainActivity.class, "Company/Firm");
        RecyclerView list = company.findViewById(R.id.drawerList);
        assertEquals(7, list.getAdapter().getItemCount());
        tap(list, 4);
        assertEquals("RSDAS", next(company));
    }

    @Test
    public void theBookingHubsTilesAndTransporterDrawerOpenTheirScreens() {
        BookNow hub = open(BookNow.class, "Transporter/Booking Agent");
        // The hub shows the stored user's name, and its six tiles open their screens in the order
        // clicked.
        assertEquals("Ravi", ((TextView) hub.findViewById(R.id.name)).getText().toString());
        assertEquals(names("BookLoad SelmeVoMain Book_Ship Enquiry DriverBID RSDAS"), click(hub, R.id.bookload,
                R.id.selmevo, R.id.bookship, R.id.buyandsell, R.id.packageandwearhouse, R.id.relocation));
        assertEquals(TRANSPORTER, drawer(hub));
        logOutFromList(hub);
    }

    @Test
    public void theAccountHubsTilesAndDrawerOpenTheirScreens() {
        DashBoard hub = open(DashBoard.class, "Individual");
        assertEquals(names("UserProfile UpdateProfile BookNow CustomerCare MyFavorite LoyalityPoint DealAndOffer"), click(hub,
                R.id.account, R.id.profile, R.id.booknow, R.id.customercare, R.id.favorite, R.id.loyality, R.id.deal));
        // This hub's drawer opens three screens before its logout row.
        assertEquals(names("SelmeVoMain Advertising CustomerCare"), drawer(hub));
        logOutFromList(hub);
    }

    @Test
    public void theIndividualHubsTilesAndDrawerOpenTheirScreens() {
        Indivisual_Main hub = open(Indivisual_Main.class, "Individual");
        // Four tiles, and a six-screen drawer that differs from TRANSPORTER.
        assertEquals(names("DomesticRelocation InternationalRelocation RoadSafetyAward CustomerCare"), click(hub,
                R.id.domesticRelocation, R.id.internationalRelocation, R.id.RoadSafety, R.id.conciergergeservice));
        assertEquals(names("Franchise ReferAndEarn Advertising RoadSafetyAward RSDAS Career"), drawer(hub));
        logOutFromList(hub);
    }

    @Test
    public void theImporterExporterHubsTilesAndDrawerOpenTheirScreens() {
        CFImporterExporter hub = open(CFImporterExporter.class, "C&F/Importer-Exporter");
        assertEquals(names("Ocean_Schedule CreateUpdateSchedule SelmeVoMain Book_Ship Packaging Relocation"), click(hub,
                R.id.oceansehdule, R.id.updateschedule, R.id.selmevo, R.id.bookship, R.id.packagng, R.id.warehousing));
        // The importer-exporter hub shares the transporter drawer.
        assertEquals(TRANSPORTER, drawer(hub));
        logOutFromList(hub);
    }

    @Test
    public void theInformationPagesLeadToAdvertisingAndBooking() {
        List<Class<? extends Activity>> pages = Arrays.asList(Career.class, Franchise.class, Packaging.class,
                InternationalRelocation.class, DomesticRelocation.class, Relocation.class, RSDAS.class, RoadSafetyAward.class,
                TransportBusinessFinance.class, TBuySellUsedTruck.class, TBuy_SellSpares.class, THireequipment.class,
                ReferAndEarn.class);
        // Each page's simple name is the assertion message, identifying the failing page;
        // advertise and booknow open their screens, and the search menu item opens DashBoard.
        for (Class<? extends Activity> page : pages) {
            Activity screen = open(page, "Individual");
            assertEquals(page.getSimpleName(), names("Advertising BookNow"), click(screen, R.id.advertise, R.id.booknow));
            shadowOf(screen).clickMenuItem(R.id.action_search);
            assertEquals("DashBoard", next(screen));
        }
        // The two truckload pages pair advertise with selmevo instead of booknow.
        for (Class<? extends Activity> page : Arrays.asList(PartTruckLoad.class, FullTruckLoad.class)) {
            assertEquals(names("Advertising SelmeVoMain"), click(open(page, "Individual"), R.id.advertise, R.id.selmevo));
        }
    }

    @Test
    public void advertisingShowsThePremiumListingPage() {
        Advertising page = open(Advertising.class, null);
        WebView web = page.findViewById(R.id.my_webview);
        // The page loads the premium listing address into its WebView on creation.
        assertEquals("http://www.freight.example/premiumListing.php", shadowOf(web).getLastLoadedUrl());
        CouponCodeScreen coupon = open(CouponCodeScreen.class, null);
        // Cancel finishes the coupon screen without starting another.
        coupon.findViewById(R.id.cancel).performClick();
        assertTrue(coupon.isFinishing());
    }
}
