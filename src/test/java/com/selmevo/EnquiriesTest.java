/*
 * Drives the Enquiry screen and the screens it opens through Robolectric, with enquiries seeded as
 * rows in Backend tables and outcomes read back from those tables, from toasts and from the rows
 * the lists bind. Helpers seed rows, open the screen on a tab and wait for its asynchronous loads,
 * then render a list row by binding a fresh view holder and flattening its text, so the enquiry
 * numbers shown can be compared as one space-separated string. Each screen opened by a click is
 * followed by taking the next started intent from the shadow and building the named activity with
 * it, and results are carried back by hand. Filters, switches and the pager are static fields on
 * Enquiry, read after a screen has been built.
 */
package com.selmevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import backend.Backend;
import com.selmevo.adapter.EnquiryAdapter2;
import com.selmevo.adapter.EnquiryAdapter3;
import com.loaddial.selmevo.R;
import com.selmevo.model.AppDatabaseHelper;
import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Enquiry tabs, an enquiry's details, cancelling, deleting, quoting and comments, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EnquiriesTest {
    /**
     * Customer id of the signed-in user. Rows whose customer_id is ME are the user's own, which
     * the mine switches and the UNDER PROCESS and CANCEL labels in the tests depend on.
     */
    private static final String ME = "7";

    /**
     * Runs before each test and stores a local user detail whose last argument is ME, the id every
     * test treats as the signed-in customer.
     */
    @Before
    public void setUp() throws Exception {
        Phone.setUp();
        new AppDatabaseHelper(RuntimeEnvironment.getApplication()).insertUserDetail("ravi", "r@mail.example", "secret", "9876543210", ME);
    }

    private static void goods(String id, String owner, String type, String from, String to) {
        // Every row gets the same load: 10 tons, 2 vehicles, freight 1200, and cancel_status and
        // reply_status "0". Only id, owner, vehicle type and route vary. These rows fill tab 0's
        // list, and the bid tests' 16000 total matches 1000 per ton × 8 tons × these 2 vehicles.
        Backend.table("goods_enquiries").add(Backend.row("id", id, "customer_id", owner, "vehicle_type", type, "date_time", "2024-05-01",
                "goods_vehicle_available_date", "2024-05-10", "material_type", "Steel", "goods_weight_in_tons", "10", "goods_location_from", from,
                "goods_location_to", to, "cancel_status", "0", "no_of_vehicle", "2", "reply_status", "0", "freight", "1200", "from_pin", "400001",
                "to_pin", "411001", "email", "owner@mail.example", "mobile", "9000000003", "pickup_address", "", "delivery_address", "", "file", ""));
    }

    private static void vehicle(String id, String owner, String type, String from, String to) {
        // Same for vehicle_enquiries, the source of tab 1: 10 tons, 2 vehicles, Cement, and an
        // empty amount and comment. The goods quote test's 24000 total matches 1200 per ton ×
        // these 10 tons × 2 vehicles.
        Backend.table("vehicle_enquiries").add(Backend.row("id", id, "customer_id", owner, "date_time", "2024-05-01",
                "vehicle_requirement_date", "2024-05-10", "vehicle_type", type, "vehicle_weight_in_tons", "10", "vehicle_location_from", from,
                "vehicle_location_to", to, "cancel_status", "0", "vehicle_no_of_vehicle", "2", "material_type", "Cement", "reply_status", "0",
                "pdf", "", "amount", "", "comment", "", "posted_date", "2024-05-01", "pickup_address", "", "delivery_address", "",
                "customer_name", "Owner", "email", "owner@mail.example", "mobile", "9000000003"));
    }

    /** The Enquiry screen on the given tab, once both enquiry lists and the vehicle types have come. */
    private static Enquiry open(int position) throws Exception {
        // The "position" extra picks the starting tab. setup() takes the activity through create,
        // start and resume, so the pager and its fragments exist before they are read.
        Enquiry enquiry = Robolectric.buildActivity(Enquiry.class, new Intent().putExtra("position", position)).setup().get();
        LoadEnquiryListFragment trucks = (LoadEnquiryListFragment) tab(0);
        VehicleEnquiryFragment goods = (VehicleEnquiryFragment) tab(1);
        // Both lists load asynchronously. Wait until each has its adapter or its fragment reports
        // nothing more to load, and until the trucks fragment has its vehicleListAdapter. A tab
        // with no rows never gets an adapter, which is why the no-more-data flags also end the
        // wait.
        assertTrue(Phone.waitFor(() -> (list(0).getAdapter() instanceof EnquiryAdapter2 || trucks.hasNoMoreData)
                && (list(1).getAdapter() instanceof EnquiryAdapter3 || goods.noMorePages) && trucks.vehicleListAdapter != null));
        return enquiry;
    }

    private static Object tab(int index) {
        // Fragments come from the pager's adapter: index 0 is cast to LoadEnquiryListFragment and
        // 1 to VehicleEnquiryFragment, as in open and list.
        return ((FragmentPagerAdapter) Enquiry.viewPager.getAdapter()).getItem(index);
    }

    private static RecyclerView list(int index) {
        // Any index other than 0 is treated as tab 1.
        return index == 0 ? ((LoadEnquiryListFragment) tab(0)).recyclerView : ((VehicleEnquiryFragment) tab(1)).recyclerView;
    }

    /** Row i of a list, as the list shows it. */
    @SuppressWarnings("unchecked")
    private static View row(RecyclerView list, int i) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // Creating and binding a fresh holder renders rows that are off screen too. Each call
        // yields a new view, so clicks on it reach the listeners set during that bind.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    /**
     * Flattens a view tree depth-first into the text of each TextView, one per line. Buttons and
     * edit fields count as TextViews, and other leaves add nothing. A row holding "Pickup," then
     * "7 Tons" gives "Pickup,\n7 Tons\n", the form the edit test matches.
     */
    private static String text(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder out = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) out.append(text(((ViewGroup) view).getChildAt(i)));
        return out.toString();
    }

    /** The enquiry numbers a tab's list shows, in order. */
    private static String ids(int index) {
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < list(index).getAdapter().getItemCount(); i++) {
            // The greedy leading .* makes the number after the last "Enquiry : " win. A row
            // without that label would pass its whole text through unchanged. Example: "...Enquiry
            // : 12\n..." becomes "12", and rows 2 and 12 join as "2 12".
            ids.append(text(row(list(index), i)).replaceAll("(?s).*Enquiry : (\\d+).*", "$1")).append(' ');
        }
        // trim drops the trailing space, so an empty list yields "".
        return ids.toString().trim();
    }

    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        // The shadow removes the intent it returns, so calls in a row follow successive screens.
        // If no screen was started the intent is null and the test fails there; a different screen
        // fails the class check.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void set(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String value(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Cast to the support AlertDialog so tests can reach its buttons and item list; a dialog of
     * another kind fails the cast.
     */
    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The first row of a tab opened into its detail screen, and that screen's Reply tapped. */
    private static <T extends Activity> T reply(Enquiry enquiry, int tab, Class<? extends Activity> detailScreen, Class<T> replyScreen) {
        // Only the first row is opened; the tab argument picks which list.
        row(list(tab), 0).performClick();
        Activity detail = next(enquiry, detailScreen);
        detail.findViewById(R.id.reply).performClick();
        return next(detail, replyScreen);
    }

    /** Browse, then the camera, which hands back a picture. */
    private static void takePhoto(Activity screen) {
        screen.findViewById(R.id.browsetxt).performClick();
        // Item 0 of the chooser starts a request for a result, which the next lines pick up and
        // answer.
        dialog().getListView().performItemClick(null, 0, 0);
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The "data" extra carries a 4×4 bitmap, the way a camera capture intent hands back its
        // thumbnail.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
    }

    private static void toast(String text) throws Exception {
        // The wait's outcome is ignored, so a timeout still ends in the assertEquals below, which
        // reports both the expected and the last toast text.
        Phone.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** A detail screen's result, handed back to the Enquiry screen that opened it. */
    private static void returnTo(Enquiry enquiry, Activity detail) {
        // The detail must have finished itself before its result is used.
        assertTrue(detail.isFinishing());
        Intent request = shadowOf(enquiry).getNextStartedActivityForResult().intent;
        // The Enquiry screen started the detail for a result, and the two were built separately,
        // so the detail's result code and intent are delivered by hand to that pending request.
        shadowOf(enquiry).receiveResult(request, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
    }

    /** A load the user books on the review screen BookLoad hands him, with a file picked there when one is given. */
    private static void bookLoad(File file) throws Exception {
        // A users row for ME is added before the review screen starts.
        Backend.table("users").add(Backend.row("id", ME, "name", "ravi"));
        BookLoadConfirmActivity review = Robolectric.buildActivity(BookLoadConfirmActivity.class, BookLoadTest.reviewIntent()).setup().get();
        if (file != null) {
            // With a file, the photo button starts a picker, and a RESULT_OK carrying the file's
            // Uri answers it.
            review.findViewById(R.id.photogoods).performClick();
            Intent pick = shadowOf(review).getNextStartedActivityForResult().intent;
            shadowOf(review).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        }
        review.submitButton.performClick();
        // Submission is asynchronous; the first goods_enquiries row shows the load was booked, and
        // later steps treat it as the user's own enquiry.
        assertTrue(Phone.waitFor(() -> !Backend.table("goods_enquiries").isEmpty()));
    }

    /**
     * Three trucks, of which only id 2 is the user's: other owners' rows offer hiring, while the
     * own row reads UNDER PROCESS. Rows 3 and 4 of the type picker are chosen, one by tapping the
     * row and one by its check box, and the joined label "Trailer,Container" leaves ids 2 and 3.
     */
    @Test
    public void trucksAvailableAreFilteredByVehicleTypeCityAndMine() throws Exception {
        goods("1", "3", "Truck 10 Ton", "Andheri East", "Pune");
        goods("2", ME, "Trailer", "Surat", "Ahmedabad");
        goods("3", "3", "Container", "Bengaluru", "Pune");
        open(0);
        assertEquals("1 2 3", ids(0));
        assertTrue(text(row(list(0), 0)).contains("Hire This Truck"));
        assertTrue(text(row(list(0), 1)).contains("UNDER PROCESS"));
        Enquiry.searchButton.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView types = picker.findViewById(R.id.data);
        row(types, 3).performClick();
        ((CheckBox) row(types, 4).findViewById(R.id.chkSelected)).performClick();
        picker.findViewById(R.id.ok).performClick();
        assertEquals("Trailer,Container", Enquiry.searchButton.getText().toString());
        assertEquals("2 3", ids(0));
        // Each filter is cleared before the next is set, so every check sees one filter.
        // Lower-case "pune" still matches ids 1 and 3, whose route ends in Pune, and the mine
        // switch alone keeps id 2.
        Enquiry.searchButton.setText("");
        Enquiry.searchCity.setText("pune");
        assertEquals("1 3", ids(0));
        Enquiry.searchCity.setText("");
        Enquiry.selfSwitch.setChecked(true);
        assertEquals("2", ids(0));
    }

    /**
     * Twelve goods enquiries: ids 2 and 12 are the user's (i % 10 == 2), even ids are Trailers,
     * odd ids Pickups, and ids 7 to 12 start in Pune. The first page shows ten rows, 1 to 10, and
     * with the mine switch on only 2 remains. The test runs on a screen 1200dp tall.
     */
    @Test
    @Config(qualifiers = "h1200dp")
    public void goodsAvailableComeByPagesAndMineOnlyHoldsForTheNextPage() throws Exception {
        for (int i = 1; i <= 12; i++) vehicle("" + i, i % 10 == 2 ? ME : "3", i % 2 == 0 ? "Trailer" : "Pickup", i > 6 ? "Pune" : "Surat", "Ahmedabad");
        open(1);
        assertEquals("1 2 3 4 5 6 7 8 9 10", ids(1));
        assertTrue(text(row(list(1), 0)).contains("QUOTE\n"));
        Enquiry.selfSwitchVehicle.setChecked(true);
        assertEquals("2", ids(1));
        // A small scroll makes the fragment fetch the next page. Its 12 passes the still-active
        // switch, giving "2 12". With all twelve loaded, "pickup" keeps the odd ids and "pune"
        // keeps 7 to 12, both matched despite the case.
        list(1).smoothScrollBy(0, 10);
        assertTrue(Phone.waitFor(() -> ids(1).equals("2 12")));
        Enquiry.selfSwitchVehicle.setChecked(false);
        Enquiry.searchButtonVehicle.setText("pickup");
        assertEquals("1 3 5 7 9 11", ids(1));
        Enquiry.searchButtonVehicle.setText("");
        Enquiry.searchCityVehicle.setText("pune");
        assertEquals("7 8 9 10 11 12", ids(1));
    }

    /**
     * Twenty-two trucks: ids 2, 12 and 22 are the user's, and 7, 14 and 21 start in Pune. With
     * pages of ten, the mine switch shows 2, and one scroll loads ids 11 to 20, adding only 12.
     */
    @Test
    @Config(qualifiers = "h1200dp")
    public void trucksAvailableComeByPagesAndMineOrTheCityFilterHoldsForTheNextPage() throws Exception {
        for (int i = 1; i <= 22; i++) goods("" + i, i % 10 == 2 ? ME : "3", "Trailer", i % 7 == 0 ? "Pune" : "Surat", "Ahmedabad");
        open(0);
        Enquiry.selfSwitch.setChecked(true);
        assertEquals("2", ids(0));
        list(0).smoothScrollBy(0, 10);
        assertTrue(Phone.waitFor(() -> ids(0).equals("2 12")));
        Enquiry.selfSwitch.setChecked(false);
        // The Pune filter over the twenty rows loaded shows 7 and 14. A second scroll loads 21 and
        // 22, of which only 21 passes, so a filter set before a page arrives still applies to its
        // rows.
        Enquiry.searchCity.setText("pune");
        assertEquals("7 14", ids(0));
        list(0).smoothScrollBy(0, 10);
        assertTrue(Phone.waitFor(() -> ids(0).equals("7 14 21")));
    }

    /**
     * Deleting row 0 from the list removes id 1 both from the list and from goods_enquiries,
     * leaving two rows. Opening id 3, another's enquiry, shows the detail's cancel button labelled
     * DELETE.
     */
    @Test
    public void aDeletedEnquiryLeavesTheListItWasDeletedFrom() throws Exception {
        goods("1", "3", "Trailer", "Surat", "Pune");
        goods("2", "3", "Trailer", "Surat", "Pune");
        goods("3", "3", "Trailer", "Surat", "Pune");
        vehicle("5", "3", "Pickup", "Surat", "Pune");
        vehicle("6", "3", "Pickup", "Surat", "Pune");
        Enquiry enquiry = open(0);
        row(list(0), 0).findViewById(R.id.Delete).performClick();
        toast("Delete Successfully.");
        assertEquals("2 3", ids(0));
        assertEquals(2, Backend.table("goods_enquiries").size());
        row(list(0), 1).performClick();
        Load_Enquiry_activity detail = next(enquiry, Load_Enquiry_activity.class);
        assertEquals("DELETE", value(detail, R.id.cancel_booking));
        detail.findViewById(R.id.cancel_booking).performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toast("Enquiry is Cancelled");
        // After the confirmed delete is handed back, tab 0 keeps only id 2, tab 1's ids 5 and 6
        // are untouched, and one hidden_enquiries row is recorded for ME.
        returnTo(enquiry, detail);
        assertEquals("2", ids(0));
        assertEquals("5 6", ids(1));
        assertEquals(1, Backend.where("hidden_enquiries", "customer_id", ME).size());
    }

    /**
     * The list delete takes id 5 away, after which row 1 is id 7. Its detail delete is confirmed
     * and handed back.
     */
    @Test
    public void aDeletedVehicleEnquiryStaysAwayOnceTheCityFilterIsCleared() throws Exception {
        vehicle("5", "3", "Pickup", "Surat", "Pune");
        vehicle("6", "3", "Pickup", "Surat", "Pune");
        vehicle("7", "3", "Pickup", "Surat", "Pune");
        Enquiry enquiry = open(1);
        row(list(1), 0).findViewById(R.id.Delete).performClick();
        toast("Delete Successfully.");
        row(list(1), 1).performClick();
        BookingEnquiry_Activity detail = next(enquiry, BookingEnquiry_Activity.class);
        detail.findViewById(R.id.cancel_booking).performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toast("Enquiry is Cancelled");
        returnTo(enquiry, detail);
        Enquiry.searchCityVehicle.setText("surat");
        // Setting and then clearing the city filter rebuilds the list from what is held, which
        // must still leave out both deleted enquiries and show only 6.
        Enquiry.searchCityVehicle.setText("");
        assertEquals("6", ids(1));
    }

    /**
     * bookLoad adds the user's own goods enquiry, which tab 0 shows as 2, beside vehicle enquiry 1
     * on tab 1. Deleting tab 1's row leaves tab 0 showing 2 and goods_enquiries one row. Deleting
     * tab 0's row then empties goods_enquiries, while vehicle_enquiries is already empty, so each
     * delete reached only its own table.
     */
    @Test
    public void anEnquiryDeletedFromEitherListTakesOnlyItselfAway() throws Exception {
        vehicle("1", "3", "Pickup", "Surat", "Pune");
        bookLoad(null);
        open(1);
        row(list(1), 0).findViewById(R.id.Delete).performClick();
        toast("Delete Successfully.");
        assertEquals("2", ids(0));
        assertEquals(1, Backend.table("goods_enquiries").size());
        row(list(0), 0).findViewById(R.id.Delete).performClick();
        assertTrue(Phone.waitFor(() -> Backend.table("goods_enquiries").isEmpty()));
        assertTrue(Backend.table("vehicle_enquiries").isEmpty());
    }

    /**
     * The user books a load with a small file attached. Customer 3 then signs in and bids on it
     * with a photo, giving a freight of 1000 and a weight of 8. Back as ME, the quote's comment
     * dialog links to the uploaded photo.
     */
    @Test
    public void aQuotesInvoiceAndTheOrdersDocumentOpenTheirUploadedFiles() throws Exception {
        File document = new File(RuntimeEnvironment.getApplication().getFilesDir(), "invoice.pdf");
        Files.write(document.toPath(), "pdf".getBytes());
        bookLoad(document);
        OrdersTest.logIn("3");
        Enquiry enquiry = open(0);
        LoadEnquiryReply_Activity bid = reply(enquiry, 0, Load_Enquiry_activity.class, LoadEnquiryReply_Activity.class);
        set(bid, R.id.freightTon, "1000");
        set(bid, R.id.actualWeight, "8");
        takePhoto(bid);
        bid.findViewById(R.id.amount_submit).performClick();
        toast("Your quotation is sent");
        OrdersTest.logIn(ME);
        Quotation quotations = Robolectric.buildActivity(Quotation.class).setup().get();
        View quote = QuotationsTest.firstRow(quotations, BookLoadEnquiryFragment.class);
        quote.findViewById(R.id.comment1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.quatation_file_link).performClick();
        byte[] picture = Phone.fetch(Phone.next(quotations).getStringExtra("path"));
        // The first two bytes are joined big-endian: (b0 & 0xFF) << 8 | (b1 & 0xFF), so bytes 0x12
        // and 0x34 would give 0x1234. The masks stop Java's signed bytes from spreading sign bits
        // into the result.
        assertEquals(0xFFD8, (picture[0] & 0xFF) << 8 | picture[1] & 0xFF);
        quote.findViewById(R.id.order1).performClick();
        // Paying for the ordered quote must create an orders row sent over TLS. The documents list
        // then shows one order and opens the file attached at booking, whose bytes read back as
        // "pdf".
        Robolectric.buildActivity(QuotationOrderLoad.class, Phone.next(quotations)).setup().get().onPaymentSuccess("pay_1");
        assertTrue(Phone.waitFor(() -> !Backend.table("orders").isEmpty()));
        assertTrue(Phone.sentOverTls("/api/customer/orderCustomer.php"));
        DocumentAndReceipt documents = Phone.open(DocumentAndReceipt.class, new Intent());
        ListView orders = documents.findViewById(R.id.list);
        assertTrue(Phone.waitFor(() -> orders.getCount() == 1));
        assertEquals("Order No. 1\nPune, Maharashtra, India - Surat, Gujarat, India", orders.getItemAtPosition(0));
        shadowOf(orders).performItemClick(0);
        assertEquals("pdf", new String(Phone.fetch(Phone.next(documents).getStringExtra("path"))));
    }

    /**
     * The detail of the user's own truck enquiry draws one route polyline with two markers once
     * its map exists, and its reply button reads UNDER PROCESS. Cancelling with reason item 1 sets
     * cancel_status to "1". A fresh Enquiry screen then shows the row as CANCELLED, and the
     * detail's track_ride button leads to BookLoad.
     */
    @Test
    public void anOwnTruckEnquiryShowsItsRouteAndIsCancelledWithAReason() throws Exception {
        goods("1", ME, "Trailer", "Andheri East", "Pune");
        Enquiry enquiry = open(0);
        row(list(0), 0).performClick();
        Load_Enquiry_activity detail = next(enquiry, Load_Enquiry_activity.class);
        assertTrue(Phone.waitFor(() -> detail.map != null && detail.map.polylines.size() == 1));
        assertEquals(2, detail.map.markers.size());
        assertEquals("UNDER PROCESS", value(detail, R.id.reply));
        detail.findViewById(R.id.reply).performClick();
        assertTrue(Phone.waitFor(() -> Phone.texts(detail).contains("Your enquiry is under process")));
        detail.findViewById(R.id.cancel_booking).performClick();
        dialog().getListView().performItemClick(null, 1, 1);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toast("Your enquiry is cancelled");
        assertEquals("1", Backend.where("goods_enquiries", "id", "1").get(0).get("cancel_status"));
        Enquiry reopened = open(0);
        assertTrue(text(row(list(0), 0)).contains("CANCELLED"));
        row(list(0), 0).performClick();
        Load_Enquiry_activity cancelled = next(reopened, Load_Enquiry_activity.class);
        assertEquals("CANCELLED", value(cancelled, R.id.reply));
        cancelled.findViewById(R.id.track_ride).performClick();
        assertEquals(BookLoad.class.getName(), shadowOf(cancelled).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * On the user's own goods enquiry the cancel button reads CANCEL, not DELETE. Picking reason
     * item 2 and confirming sets cancel_status to "1" in vehicle_enquiries.
     */
    @Test
    public void anOwnGoodsEnquiryIsCancelledWithAReason() throws Exception {
        vehicle("5", ME, "Pickup", "Surat", "Pune");
        Enquiry enquiry = open(1);
        assertTrue(text(row(list(1), 0)).contains("UNDER PROCESS"));
        row(list(1), 0).performClick();
        BookingEnquiry_Activity detail = next(enquiry, BookingEnquiry_Activity.class);
        assertEquals("CANCEL", value(detail, R.id.cancel_booking));
        detail.findViewById(R.id.cancel_booking).performClick();
        dialog().getListView().performItemClick(null, 2, 2);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toast("Your enquiry is cancelled");
        assertEquals("1", Backend.where("vehicle_enquiries", "id", "5").get(0).get("cancel_status"));
    }

    /**
     * The edit icon opens SelmeVo filled from the row.
     */
    @Test
    public void anOwnGoodsEnquiryOpensFromItsEditIconWithItsValuesAndTheEditIsStoredAndShown() throws Exception {
        vehicle("5", ME, "Pickup", "Surat", "Pune");
        Enquiry enquiry = open(1);
        row(list(1), 0).findViewById(R.id.edit).performClick();
        SelmeVo form = next(enquiry, SelmeVo.class);
        // The form is read only once its spinners hold five vehicle types and four materials;
        // idleFor(100) then lets pending work finish before the fields are compared.
        assertTrue(Phone.waitFor(() -> form.vehicleTypeSpinner.getCount() == 5 && form.materialSpinner.getCount() == 4));
        Phone.idleFor(100);
        assertEquals("Surat Pune 2024-05-10 10", form.startLocation.getText() + " " + form.endLocation.getText() + " "
                + form.dateInput.getText() + " " + form.weightInput.getText());
        set(form, R.id.weight, "61");
        // 61 tons is refused by the 0.5 to 60 range, while "7 Tons", with its unit, passes and is
        // stored as typed. The update goes over TLS, returns to Enquiry, keeps date, type and
        // material, and the next list shows the new weight and destination.
        form.submitButton.performClick();
        assertEquals("Please Select Weight Between 0.5 to 60 tons", ShadowToast.getTextOfLatestToast());
        set(form, R.id.weight, "7 Tons");
        set(form, R.id.endlocation, "Ahmedabad");
        form.submitButton.performClick();
        toast("Enquiry Succesfully Updated");
        assertTrue(Phone.sentOverTls("/api/customer/customer_book_vehicle_edit.php"));
        assertEquals(Enquiry.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        Map<String, String> stored = Backend.table("vehicle_enquiries").get(0);
        assertEquals("[Ahmedabad, 7 Tons, 2024-05-10, Pickup, Cement]", List.of(stored.get("vehicle_location_to"),
                stored.get("vehicle_weight_in_tons"), stored.get("vehicle_requirement_date"), stored.get("vehicle_type"), stored.get("material_type")).toString());
        open(1);
        assertTrue(text(row(list(1), 0)).contains("Pickup,\n7 Tons\nSurat\nAhmedabad\n"));
    }

    /**
     * Another customer's enquiry 6 offers REPLY. Its terms dialog stays open when submitted
     * unticked and closes once the check box is ticked, and support opens CustmerCareQuatation.
     */
    @Test
    public void anothersGoodsEnquiryHasTermsSupportAndCanBeDeleted() throws Exception {
        vehicle("5", "3", "Pickup", "Surat", "Pune");
        vehicle("6", "3", "Pickup", "Surat", "Pune");
        Enquiry enquiry = open(1);
        row(list(1), 1).performClick();
        BookingEnquiry_Activity detail = next(enquiry, BookingEnquiry_Activity.class);
        assertTrue(Phone.texts(detail).contains("Enquiry No. 6\n"));
        assertEquals("REPLY", value(detail, R.id.reply));
        detail.findViewById(R.id.track_ride).performClick();
        Dialog terms = ShadowDialog.getLatestDialog();
        terms.findViewById(R.id.submit).performClick();
        assertTrue(terms.isShowing());
        terms.findViewById(R.id.cb).performClick();
        terms.findViewById(R.id.submit).performClick();
        assertTrue(!terms.isShowing());
        detail.findViewById(R.id.support).performClick();
        assertEquals(CustmerCareQuatation.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        detail.findViewById(R.id.cancel_booking).performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toast("Enquiry is Cancelled");
        // The confirmed delete removes 6 from the current list and also from a freshly opened
        // Enquiry screen, so the removal outlasts the screen.
        returnTo(enquiry, detail);
        assertEquals("5", ids(1));
        open(1);
        assertEquals("5", ids(1));
    }

    /**
     * The quote form's total of 24000 matches 1200 × 10 tons × 2 vehicles. The advance starts at
     * 2000, and the balance is 24000 − 2000 = 22000. An advance of 1000 is below the minimum the
     * toast names and is refused.
     */
    @Test
    public void aQuoteOnAGoodsEnquiryKeepsTheAdvanceRulesAndIsShownAfterwards() throws Exception {
        vehicle("5", "3", "Pickup", "Andheri East", "Pune");
        Enquiry enquiry = open(1);
        Enquiry_reply_Activity reply = reply(enquiry, 1, BookingEnquiry_Activity.class, Enquiry_reply_Activity.class);
        set(reply, R.id.freightTon, "1200");
        assertEquals("24000", value(reply, R.id.totalFreight));
        assertEquals("2000", value(reply, R.id.amount));
        assertEquals("22000", value(reply, R.id.balance));
        set(reply, R.id.amount, "1000");
        reply.findViewById(R.id.amount_submit).performClick();
        assertEquals("Please Enter Minimum 1344 Rupees in advance", ShadowToast.getTextOfLatestToast());
        set(reply, R.id.amount, "2000");
        set(reply, R.id.comment, "MH01AB1234");
        takePhoto(reply);
        reply.findViewById(R.id.amount_submit).performClick();
        toast("Your quotation is sent");
        assertTrue(reply.isFinishing());
        assertTrue(Phone.sentOverTls("/api/customer/customer_reply_enquiry.php"));
        // The sent quote is stored with type_id "0" and a .jpg file name. The first enquiry held
        // in VehicleEnquiryFragment's static list gets "1" from getReturnTime. On reopening, the
        // row reads QUOTE SENT, and the detail's reply recites the amount, today's date and the
        // comment.
        Map<String, String> quote = Backend.where("enquiry_replies", "enquiry_id", "5").get(0);
        assertEquals("0", quote.get("type_id"));
        assertTrue(quote.get("filename").endsWith(".jpg"));
        assertEquals("1", VehicleEnquiryFragment.allEnquiries.get(0).getReturnTime());
        Enquiry reopened = open(1);
        assertTrue(text(row(list(1), 0)).contains("QUOTE SENT"));
        row(list(1), 0).performClick();
        BookingEnquiry_Activity again = next(reopened, BookingEnquiry_Activity.class);
        again.findViewById(R.id.reply).performClick();
        assertTrue(Phone.waitFor(() -> Phone.texts(again).contains(
                "You have sent quotation of Rs.2000 on date " + LocalDate.now() + " and had commented MH01AB1234")));
    }

    /**
     * Submitting with nothing typed asks for the actual weight first. 1000 per ton × 8 tons × the
     * row's 2 vehicles matches the 16000 total, with a 2000 advance and a 14000 balance.
     */
    @Test
    public void aBidOnATruckAvailableKeepsToTheWeightAndIsShownAsSent() throws Exception {
        goods("1", "3", "Trailer", "Surat", "Pune");
        Enquiry enquiry = open(0);
        LoadEnquiryReply_Activity bid = reply(enquiry, 0, Load_Enquiry_activity.class, LoadEnquiryReply_Activity.class);
        bid.findViewById(R.id.amount_submit).performClick();
        assertEquals("Please enter actual weight", ShadowToast.getTextOfLatestToast());
        set(bid, R.id.freightTon, "1000");
        set(bid, R.id.actualWeight, "8");
        assertEquals("16000", value(bid, R.id.totalFreight));
        assertEquals("2000", value(bid, R.id.amount));
        assertEquals("14000", value(bid, R.id.balance));
        set(bid, R.id.actualWeight, "12");
        assertEquals("Please Enter Weight less than OR equal to total weight", ShadowToast.getTextOfLatestToast());
        set(bid, R.id.actualWeight, "8");
        bid.findViewById(R.id.amount_submit).performClick();
        toast("Your quotation is sent");
        assertTrue(bid.isFinishing());
        assertEquals("8", Backend.where("enquiry_replies", "type_id", "1").get(0).get("actualweight"));
        assertTrue(text(row(list(0), 0)).contains("REQUEST SENT"));
        row(list(0), 0).performClick();
        assertEquals("QUOTE SENT", value(next(enquiry, Load_Enquiry_activity.class), R.id.reply));
    }

    /**
     * A weight typed alone and submitted asks for the advance. The 2000 advance fills in only once
     * the freight is typed, after which the bid goes through.
     */
    @Test
    public void aBidWhoseWeightIsTypedBeforeTheFreightAsksForTheRestAndIsSent() throws Exception {
        goods("1", "3", "Trailer", "Surat", "Pune");
        LoadEnquiryReply_Activity bid = reply(open(0), 0, Load_Enquiry_activity.class, LoadEnquiryReply_Activity.class);
        set(bid, R.id.actualWeight, "8");
        bid.findViewById(R.id.amount_submit).performClick();
        assertEquals("Please Enter Advance Amount", ShadowToast.getTextOfLatestToast());
        set(bid, R.id.freightTon, "1000");
        assertEquals("2000", value(bid, R.id.amount));
        bid.findViewById(R.id.amount_submit).performClick();
        toast("Your quotation is sent");
    }

    /**
     * Both location permissions are denied before anything opens. The detail and reply screens
     * still open, and the reply form's from field shows Surat from the row.
     */
    @Test
    public void anEnquiryOpensAndIsQuotedWithoutALocationPermission() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        goods("1", "3", "Trailer", "Surat", "Pune");
        LoadEnquiryReply_Activity bid = reply(open(0), 0, Load_Enquiry_activity.class, LoadEnquiryReply_Activity.class);
        assertEquals("Surat", value(bid, R.id.from));
    }

    @Test
    public void commentsAreShownAndANewOneIsSent() throws Exception {
        Backend.table("enquiry_comments").add(Backend.row("userid", ME, "enq_id", "12121", "comment", "Need it by Monday", "id", "1"));
        // no endpoint writes the admin's reply: the stand-in only reads it, under userid "admin"
        Backend.table("enquiry_comments").add(Backend.row("userid", "admin", "enq_id", "12121", "comment", "Noted", "id", "2"));
        // Tab position 2 is passed in. The comment icon opens WriteComment, which shows the
        // admin's "Noted" and prefills the user's own comment for enquiry 12121.
        Enquiry enquiry = Robolectric.buildActivity(Enquiry.class, new Intent().putExtra("position", 2)).setup().get();
        Enquiry.commentIcon.performClick();
        WriteComment comments = next(enquiry, WriteComment.class);
        assertTrue(Phone.waitFor(() -> value(comments, R.id.adminComment).equals("Noted")));
        assertEquals("Need it by Monday", value(comments, R.id.comment));
        set(comments, R.id.comment, "");
        // An empty comment sets the field's error. A filled one is stored after the two seeded
        // rows, at index 2.
        comments.findViewById(R.id.submit).performClick();
        assertEquals("Please fill data", ((EditText) comments.findViewById(R.id.comment)).getError());
        set(comments, R.id.comment, "Two trucks please");
        comments.findViewById(R.id.submit).performClick();
        toast("Your Comment Submitted Successfully");
        assertEquals("Two trucks please", Backend.table("enquiry_comments").get(2).get("comment"));
    }

    /**
     * Without a position extra the screen starts on tab 1 with its search field shown. Switching
     * tabs opens a dialog that explains each tab, one for goods owners on tab 0 and one for
     * drivers on tab 1, and each tab shows its own search field. A later open(0) lands on tab 0,
     * so the extra is honoured.
     */
    @Test
    public void theTabComesFromTheCallerAndEachEnquiryTabExplainsItself() throws Exception {
        Robolectric.buildActivity(Enquiry.class).setup();
        assertEquals(1, Enquiry.viewPager.getCurrentItem());
        assertEquals(View.VISIBLE, Enquiry.searchButtonVehicle.getVisibility());
        Enquiry.viewPager.setCurrentItem(0);
        assertTrue(text(ShadowDialog.getLatestDialog().findViewById(R.id.desc)).contains("For Goods Owners"));
        assertEquals(View.VISIBLE, Enquiry.searchButton.getVisibility());
        Enquiry.viewPager.setCurrentItem(1);
        assertTrue(text(ShadowDialog.getLatestDialog().findViewById(R.id.desc)).contains("For Drivers"));
        open(0);
        assertEquals(0, Enquiry.viewPager.getCurrentItem());
    }
}
