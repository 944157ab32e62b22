/*
 * Exercises the load-booking flow. The BookLoad form fills its spinners from the Backend, and
 * BookLoadConfirmActivity draws the route and posts the enquiry into the goods_enquiries table.
 * The view-mode switcher, the drawer menu and the intro, terms and membership dialogs are covered
 * too. Helpers build each screen and wait until its asynchronous loads are finished, so the tests
 * can then use its views directly through the activity's fields. Each test starts with one user
 * stored both locally and in the Backend users table under the same id, 1.
 */
package com.selmevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.TextView;
import backend.Backend;
import com.loaddial.selmevo.R;
import com.selmevo.model.AppDatabaseHelper;
import com.selmevo.model.PreferenceStore;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Book a load: the enquiry form, its review and submission, the switcher and the drawer. */
@RunWith(RobolectricTestRunner.class)
public class BookLoadTest {

    @Before
    public void setUp() throws Exception {
        Phone.setUp();
        // The local user record supplies the email the form fills in and the customer id sent with
        // the enquiry. The Backend row with the same id is the customer_id 1 that the stored
        // enquiry is checked against.
        new AppDatabaseHelper(RuntimeEnvironment.getApplication()).insertUserDetail("ravi", "secret", "ravi@mail.example", "9876543210", "1");
        Backend.table("users").add(Backend.row("id", "1", "name", "Ravi", "email_id", "ravi@mail.example", "mobile_no1", "9876543210"));
    }

    private static BookLoad bookLoad() throws Exception {
        BookLoad form = Robolectric.buildActivity(BookLoad.class).setup().get();
        // Waits until both spinner lists have arrived from the Backend. The counts 6 and 5 are
        // what the form holds once loaded, and the positions selected below lie inside them.
        assertTrue(Phone.waitFor(() -> form.vehicleTypeSpinner.getCount() == 6 && form.materialSpinner.getCount() == 5));
        return form;
    }

    /** The form filled as a user does it, the date from the picker; From is picked among the suggestions. */
    private static BookLoad filled() throws Exception {
        BookLoad form = bookLoad();
        // Typing a fragment starts the place suggestions. Waiting for exactly one suggestion and
        // then setting its text with filtering off (false) picks it without opening the dropdown
        // again.
        form.fromLocationField.setText("Pun");
        assertTrue(Phone.waitFor(() -> form.fromLocationField.getAdapter().getCount() == 1));
        form.fromLocationField.setText((String) form.fromLocationField.getAdapter().getItem(0), false);
        // To is set directly, with filtering off, so no suggestion lookup runs for it.
        form.toLocationField.setText("Surat, Gujarat, India", false);
        form.fromPinField.setText("411001");
        form.weightField.setText("12");
        form.freightPerTonField.setText("900");
        form.vehicleTypeSpinner.setSelection(3);
        form.materialSpinner.setSelection(2);
        // The date field opens a picker dialog. idleFor lets the dialog appear, and its positive
        // button then accepts the preset date, filling the field as a user would.
        form.dateField.performClick();
        Phone.idleFor(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        form.noOfVehiclesField.setText("2");
        // Lets pending UI work from the last inputs settle before the caller reads or submits the
        // form.
        Phone.idleFor(100);
        return form;
    }

    @Test
    public void theDatePickedAfterThePhoneIsTurnedFillsTheForm() throws Exception {
        // Opens the date dialog and then recreates the activity, as a rotation would. The dialog
        // accepted after recreation must still write into the new activity's date field. The regex
        // reads that text as a date and time with a trailing space.
        ActivityController<BookLoad> controller = Robolectric.buildActivity(BookLoad.class).setup();
        controller.get().dateField.performClick();
        Phone.idleFor(100);
        BookLoad turned = controller.recreate().get();
        Phone.idleFor(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.idleFor(100);
        assertTrue(turned.dateField.getText().toString().matches("\\d{4}-\\d+-\\d+ \\d+:\\d+:\\d+ "));
    }

    private static BookLoadConfirmActivity confirm(Intent intent) throws Exception {
        BookLoadConfirmActivity review = Robolectric.buildActivity(BookLoadConfirmActivity.class, intent).setup().get();
        // The review is ready once its map holds a polyline, that is, once the route has been
        // fetched and drawn.
        assertTrue(Phone.waitFor(() -> !review.googleMap.polylines.isEmpty()));
        return review;
    }

    /**
     * The extras BookLoad passes to the review, written out here so that review tests need not
     * fill the form first. topin and the two duration extras are empty strings.
     */
    static Intent reviewIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), BookLoadConfirmActivity.class)
                .putExtra("fromlocation", "Pune, Maharashtra, India").putExtra("tolocation", "Surat, Gujarat, India")
                .putExtra("frompin", "411001").putExtra("topin", "").putExtra("vehicletypeid", "3").putExtra("weight", "12 Tons")
                .putExtra("date", "2030-5-6 14:30:0").putExtra("time", "PM").putExtra("durationdays", "").putExtra("durationhours", "")
                .putExtra("materialid", "2").putExtra("noofvehicle", "2").putExtra("email", "ravi@mail.example")
                .putExtra("mobile", "9876543210").putExtra("freightTon", "900").putExtra("materialName", "Cement")
                .putExtra("vehiclename", "Truck 10 Ton");
    }

    /**
     * Returns the class of the next started activity, or null when none was started. Each call
     * takes one intent off the queue, so repeated calls walk through the started screens in order.
     */
    private static Class<?> started(Activity activity) throws Exception {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : Class.forName(next.getComponent().getClassName());
    }

    @Test
    public void aFilledEnquiryIsReviewedWithItsPlaceChangedSubmittedAndLeadsToTheEnquiries() throws Exception {
        BookLoad form = filled();
        assertEquals("ravi@mail.example", form.emailField.getText().toString());
        form.submitButton.performClick();
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(BookLoadConfirmActivity.class.getName(), next.getComponent().getClassName());
        // The typed weight 12 is passed on as "12 Tons".
        assertEquals("12 Tons", next.getStringExtra("weight"));
        // The date passed on has no trailing space, unlike the date field's text that the rotation
        // test matches.
        assertTrue(next.getStringExtra("date").matches("\\d{4}-\\d+-\\d+ \\d+:\\d+:\\d+"));

        BookLoadConfirmActivity review = confirm(next);
        String texts = Phone.texts(review);
        // The review lists the chosen values in a fixed layout. The match stops at the date label
        // because the date depends on the picker.
        assertTrue(texts, texts.contains("From : Pune, Maharashtra, India\nTo : Surat, Gujarat, India\nGoods : Cement\n"
                + "Total Weight :12 Tons\nVehicle : Truck 10 Ton\nNo of Vehicle : 2\nRequirement Date : "));
        // Changing To on the review works like the form: type part of a place and take its single
        // suggestion. The stored enquiry must then use the new place, not the one in the intent.
        review.toInput.setText("Ahmed");
        assertTrue(Phone.waitFor(() -> review.toInput.getAdapter().getCount() == 1));
        review.toInput.setText((String) review.toInput.getAdapter().getItem(0), false);
        review.submitButton.performClick();
        assertTrue(Phone.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        Map<String, String> load = Backend.table("goods_enquiries").get(0);
        // Ten stored columns are compared as one list, so a failure shows all of them at once. The
        // values trace the inputs: customer 1, the vehicle and goods names, "12 Tons", both picked
        // places, 2 vehicles, freight 900, and a 0 for each of the two status flags.
        assertEquals("[1, Truck 10 Ton, Cement, 12 Tons, Pune, Maharashtra, India, Ahmedabad, Gujarat, India, 2, 900, 0, 0]",
                List.of(load.get("customer_id"), load.get("vehicle_type"), load.get("material_type"), load.get("goods_weight_in_tons"),
                        load.get("goods_location_from"), load.get("goods_location_to"), load.get("no_of_vehicle"), load.get("freight"),
                        load.get("cancel_status"), load.get("reply_status")).toString());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After OK on the thank-you dialog, the review opens Enquiry at position 0 and finishes.
        // The default of 1 below makes the check fail if the extra is missing.
        Phone.idleFor(100);
        next = shadowOf(review).getNextStartedActivity();
        assertEquals(Enquiry.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("position", 1));
        assertTrue(review.isFinishing());
    }

    @Test
    public void theFormAsksForWhatIsMissing() throws Exception {
        BookLoad form = bookLoad();
        // An empty form is stopped at the first missing field, From, and the message is set as
        // that field's error.
        form.submitButton.performClick();
        assertEquals("please enter the From Location.", form.fromLocationField.getError());
        form = filled();
        // A five-digit mobile in an otherwise filled form is refused on the mobile field, and no
        // screen is started.
        form.mobileField.setText("98765");
        form.submitButton.performClick();
        assertEquals("please enter the Mobile no.", form.mobileField.getError());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void theReviewShowsTheRouteTakesAFileAndShowsTermsAndMembership() throws Exception {
        BookLoadConfirmActivity review = confirm(reviewIntent());
        assertEquals(1, review.googleMap.polylines.size());
        assertEquals(2, review.googleMap.markers.size());
        // A small file in the app's files directory is handed back as the result of the chooser
        // that photogoods starts for a result, and a toast confirms the choice.
        File invoice = new File(review.getFilesDir(), "invoice.pdf");
        Files.write(invoice.toPath(), "pdf".getBytes());
        review.findViewById(R.id.photogoods).performClick();
        Intent pick = shadowOf(review).getNextStartedActivityForResult().intent;
        shadowOf(review).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(invoice)));
        assertEquals("Selected Succesfully", ShadowToast.getTextOfLatestToast());

        review.findViewById(R.id.ratecard).performClick();
        Dialog terms = ShadowDialog.getLatestDialog();
        // The terms dialog's submit button does nothing while the checkbox is clear. Once it is
        // checked, the same button dismisses the dialog.
        terms.findViewById(R.id.submit).performClick();
        assertTrue(terms.isShowing());
        ((CheckBox) terms.findViewById(R.id.cb)).setChecked(true);
        terms.findViewById(R.id.submit).performClick();
        assertFalse(terms.isShowing());
        // applycoupn shows the membership dialog here. By this point the load-screen flag in
        // PreferenceStore must be set.
        review.findViewById(R.id.applycoupn).performClick();
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.desc)).getText().toString().startsWith("Become RSDAS Premium Member"));
        assertTrue(PreferenceStore.getInstance(review).getBoolean(PreferenceStore.loadMainKey));

        review.submitButton.performClick();
        assertTrue(Phone.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        // On submit, the picked file is uploaded. The files table keeps its bytes, and the
        // enquiry's file column holds the URL that the Backend built for the upload.
        assertEquals("http://api.example/files/1/invoice.pdf", Backend.table("goods_enquiries").get(0).get("file"));
        assertEquals("pdf", Backend.table("files").get(0).get("bytes"));
    }

    @Test
    public void anEmptyFromIsRefusedAndCancelAndChangeGoBack() throws Exception {
        BookLoadConfirmActivity review = confirm(reviewIntent());
        // Clearing From on the review makes submit refuse with a toast. idleFor gives the toast
        // time to show, and no enquiry row is written.
        review.fromInput.setText("", false);
        review.submitButton.performClick();
        Phone.idleFor(500);
        assertEquals("please enter from location", ShadowToast.getTextOfLatestToast());
        assertTrue(Backend.table("goods_enquiries").isEmpty());
        // Change only finishes the review, back to the form underneath. Cancel instead starts
        // BookLoad with CLEAR_TOP, dropping the screens above it, and then finishes.
        review.findViewById(R.id.change).performClick();
        assertTrue(review.isFinishing());
        review = confirm(reviewIntent());
        review.findViewById(R.id.cancel).performClick();
        Intent back = shadowOf(review).getNextStartedActivity();
        assertEquals(BookLoad.class.getName(), back.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertTrue(review.isFinishing());
    }

    @Test
    public void theIntroTheSwitcherAndTheDrawerLeadOn() throws Exception {
        BookLoad form = bookLoad();
        // The intro dialog is shown as soon as the form opens, before any click.
        Dialog intro = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) intro.findViewById(R.id.desc)).getText().toString().contains("Create your RETURN trip enquiry here."));
        intro.findViewById(R.id.close).performClick();
        assertFalse(intro.isShowing());

        // Positions 2 and 3 of the view-mode spinner start two other booking screens. The form is
        // finishing after position 3, so a new form is built to test position 1.
        form.viewModeSpinner.setSelection(2);
        Phone.idleFor(100);
        assertEquals(BuyTruck.class, started(form));
        form.viewModeSpinner.setSelection(3);
        Phone.idleFor(100);
        assertEquals(Book_Ship.class, started(form));
        assertTrue(form.isFinishing());
        form = bookLoad();
        form.viewModeSpinner.setSelection(1);
        Phone.idleFor(100);
        assertEquals(SelmeVoMain.class, started(form));

        form = bookLoad();
        // items and screens are parallel arrays: the drawer entry at each index must start the
        // screen at the same index.
        int[] items = {R.id.quatation, R.id.enquiries, R.id.orders, R.id.documentReceipt, R.id.advertisement, R.id.dealsAndoffer,
                R.id.loyaltypoints, R.id.payments, R.id.support, R.id.bookNow};
        Class<?>[] screens = {Quotation.class, Enquiry.class, CustomerOrder.class, DocumentAndReceipt.class, Advertising.class,
                DealAndOffer.class, LoyalityPoint.class, CustomPaymnet.class, CustomerCare.class, SelmeVoMain.class};
        NavigationView drawer = form.findViewById(R.id.navigation_view);
        for (int i = 0; i < items.length; i++) {
            drawer.getMenu().performIdentifierAction(items[i], 0);
            assertEquals(screens[i], started(form));
        }
        // Log out asks for confirmation first. The negative button dismisses the dialog and must
        // leave the single local user record in place.
        drawer.getMenu().performIdentifierAction(R.id.log_out, 0);
        AlertDialog logout = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to logout.", ((TextView) logout.findViewById(android.R.id.message)).getText().toString());
        logout.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Phone.idleFor(100);
        assertFalse(logout.isShowing());
        assertEquals(1, new AppDatabaseHelper(form).getUserDetailCount());
    }
}
