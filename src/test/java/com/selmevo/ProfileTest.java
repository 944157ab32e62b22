/*
 * Runs the app's account screens under Robolectric against the Backend tables, checking what each
 * screen shows, sends and records. Before each test, setUp prepares the phone through Phone.setUp,
 * installs the Gallery content provider and puts one user, Ravi with id 1, both into the backend's
 * users table and into the app's local database, so the screens that read the signed-in user
 * locally and those that ask the server agree. Gallery answers the app's file and media queries
 * from a static list of picked files whose content URIs carry their 1-based position. Tests click
 * views, answer started activities with receiveResult, and use Phone.waitFor and toasted to let
 * the main looper run the replies before asserting on toasts, texts and backend tables.
 */
package com.selmevo;

import static com.selmevo.Phone.open;
import static com.selmevo.Phone.text;
import static com.selmevo.Phone.toasted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import backend.Backend;
import com.loaddial.selmevo.R;
import com.selmevo.model.AppDatabaseHelper;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account screens: profile, customer care, loyalty, cashback, payments, favourites, deals and free listings. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * The row the backend holds for the signed-in user; the same map object is in the users table,
     * so a test can read the server's changes through it, as the profile test does with city and
     * picture.
     */
    private Map<String, String> user;

    /** The phone's gallery and media store: files a test picks, with their type and path, by content URI. */
    public static class Gallery extends ContentProvider {
        /**
         * Each entry is {mime type, file path}, and entry n is reached by a URI ending in n,
         * counting from 1; the list is static, so install clears it before each test.
         */
        private static final List<String[]> FILES = new ArrayList<>();

        /** A new file of the given type picked from the gallery. */
        static Uri add(String name, String type) throws IOException {
            // The file is written to the app's cache directory and holds a real 4 by 4 JPEG, so
            // whatever decodes or uploads it gets valid image bytes.
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            FILES.add(new String[] {type, file.getPath()});
            // The number is the list size after adding, so the first file picked in a test gets
            // .../1 and the second .../2, matching the minus one in file.
            return Uri.parse("content://com.selmevo.gallery/" + FILES.size());
        }

        static void install() {
            FILES.clear();
            // The same provider answers both the gallery authority and the media authority, so
            // content URIs of either land on this class.
            Robolectric.setupContentProvider(Gallery.class, "com.selmevo.gallery");
            Robolectric.setupContentProvider(Gallery.class, "media");
        }

        /** MediaStore's scan of a new file, as a camera's output is announced: the file becomes pickable. */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // The path arrives as arg and is always recorded as a JPEG; the URI returned in
            // EXTRA_STREAM follows the same numbering as add.
            FILES.add(new String[] {"image/jpeg", arg});
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://com.selmevo.gallery/" + FILES.size()));
            return out;
        }

        private static String[] file(Uri uri, String[] args) {
            // Takes the index from the first selection argument when one is given, else from the
            // URI's last segment; both count from 1, so "3" gives FILES.get(2). A non-numeric
            // segment or a number past the list throws.
            return FILES.get(Integer.parseInt(args != null ? args[0] : uri.getLastPathSegment()) - 1);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Without a projection the cursor has document_id and _data. Each column gets the type
            // for mime_type, the path for _data and "media:" plus the URI's last segment for any
            // other, so a URI ending in 2 yields document_id "media:2"; there is always exactly
            // one row.
            String[] file = file(uri, args), columns = projection != null ? projection : new String[] {"document_id", "_data"};
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                row[i] = columns[i].equals("mime_type") ? file[0] : columns[i].equals("_data") ? file[1] : "media:" + uri.getLastPathSegment();
            }
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opens the recorded path read-only whatever mode is asked for.
            return ParcelFileDescriptor.open(new File(file(uri, null)[1]), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // Only URIs ending in a number map to a file; for any other, such as a bare authority,
            // no type is reported rather than letting file fail to parse the segment.
            return uri.getLastPathSegment().matches("\\d+") ? file(uri, null)[0] : null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported here: insert gives no URI, and delete and update touch no
            // rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        Phone.setUp();
        Gallery.install();
        user = Backend.row("id", "1", "name", "Ravi", "username", "ravi", "email_id", "ravi@mail.example", "mobile_no1", "9876543210",
                "password", "secret", "company_name", "Ravi Roadways", "city", "Pune");
        Backend.table("users").add(user);
        // The local database gets the same name, password, email, mobile and id 1 as the backend
        // row, so requests the screens build from the local user match that row.
        new AppDatabaseHelper(RuntimeEnvironment.getApplication()).insertUserDetail("Ravi", "secret", "ravi@mail.example", "9876543210", "1");
    }

    /**
     * getNextStartedActivity takes the intent off the queue, so each call reports a different
     * start; with none queued it returns null, which fails any assertEquals against a class.
     */
    private static Class<?> started(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : Class.forName(next.getComponent().getClassName());
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Picks a file with the chooser the activity started, as the gallery would answer it. */
    private static void pick(Activity a, String name, String type) throws Exception {
        // The chooser's intent is taken off the queue and answered RESULT_OK with a new gallery
        // URI as data, as if the user had picked that file.
        Intent asked = shadowOf(a).getNextStartedActivity();
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Gallery.add(name, type)));
    }

    @Test
    public void theAccountTilesOpenTheirScreens() throws Exception {
        UserProfile account = open(UserProfile.class, null);
        assertEquals("Ravi", text(account, R.id.name));
        assertEquals("9876543210", text(account, R.id.mobile));
        int[] tiles = {R.id.updateprofile_ly, R.id.enquirey_ly, R.id.document_ly, R.id.cashback_ly, R.id.advertise_ly, R.id.order_ly,
            R.id.custompay_ly, R.id.quation_ly};
        Class<?>[] screens = {UpdateProfile.class, Enquiry.class, DocumentAndReceipt.class, MyCahBack.class, Advertising.class,
            CustomerOrder.class, CustomPaymnet.class, Quotation.class};
        // Each tile is clicked and its started screen checked at once, so tiles[i] must line up
        // with screens[i].
        for (int i = 0; i < tiles.length; i++) {
            account.findViewById(tiles[i]).performClick();
            assertEquals(screens[i], started(account));
        }
    }

    @Test
    public void theProfileIsLoadedChangedWithAPictureAndSaved() throws Exception {
        UpdateProfile profile = open(UpdateProfile.class, null);
        // toasted waits for the load reply, so the company name from the backend row is on screen
        // before it is read.
        assertTrue(toasted("Profile loaded."));
        assertEquals("Ravi Roadways", text(profile, R.id.companyname));
        profile.findViewById(R.id.choosepic).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.textGallery).performClick();
        pick(profile, "me.jpg", "image/jpeg");
        assertTrue(toasted("Image Upload Sucessfully."));
        // Submitting with an empty password must give the error toast; with the password of the
        // backend row the city change is then saved.
        type(profile, R.id.password, "");
        profile.findViewById(R.id.submit).performClick();
        assertTrue(toasted("The email or password you entered is incorrect.!!!"));
        type(profile, R.id.password, "secret");
        type(profile, R.id.city, "Nagpur");
        profile.findViewById(R.id.submit).performClick();
        assertTrue(toasted("Your Profile updated sucessfully."));
        assertTrue(profile.isFinishing());
        // Read through user, the map the backend updated in place.
        assertEquals("Nagpur", user.get("city"));
        assertTrue(Phone.sentOverTls("/api/customer/customer-update-profile.php"));
        assertEquals("picture_1.jpeg", user.get("picture"));
        // A second screen is opened only to check that skip leads to the dashboard.
        UpdateProfile later = open(UpdateProfile.class, null);
        later.findViewById(R.id.skip).performClick();
        assertEquals(DashBoard.class, started(later));
    }

    @Test
    public void aCameraPictureAVideoAndAnAudioFileAreUploaded() throws Exception {
        UpdateProfile profile = open(UpdateProfile.class, null);
        profile.findViewById(R.id.choosepic).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.textCamera).performClick();
        // The camera intent's EXTRA_OUTPUT must be one of Gallery's numbered URIs, since file
        // looks it up by its last segment; the test writes a JPEG to that path as the camera
        // would, then reports RESULT_OK with no data, leaving the app to read the output it chose.
        Intent camera = shadowOf(profile).getNextStartedActivity();
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(Gallery.file(output, null)[1])) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);
        assertTrue(toasted("Image Upload Sucessfully."));
        profile.findViewById(R.id.choosevideo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.textGallery).performClick();
        pick(profile, "clip.mp4", "video/mp4");
        assertTrue(toasted("Video upload Sucessfully."));
        profile.findViewById(R.id.choosaudio).performClick();
        pick(profile, "voice.mp3", "audio/mpeg");
        // The audio pick gives no toast to wait for, so the test waits on audioName being set;
        // both names carry a number between the type prefix and the extension.
        assertTrue(Phone.waitFor(() -> profile.audioName != null));
        assertTrue(profile.videoName.matches("video_\\d+\\.mp4"));
        assertTrue(profile.audioName.matches("audio_\\d+\\.mp3"));
    }

    @Test
    public void customerCareSendsTheQueryAndOpensTheLinks() throws Exception {
        CustomerCare care = open(CustomerCare.class, null);
        assertEquals("ravi@mail.example", text(care, R.id.Email));
        care.findViewById(R.id.submit).performClick();
        // No wait is needed: the missing query is caught on the click itself, so its toast is
        // already the latest.
        assertEquals("please enter your Query", ShadowToast.getTextOfLatestToast());
        type(care, R.id.comments, "Where is my order?");
        care.findViewById(R.id.submit).performClick();
        assertTrue(toasted("Sucessfully Send Your Query."));
        assertTrue(care.isFinishing());
        // The query is stored with the signed-in user's id, the 1 put into both databases by
        // setUp.
        assertEquals("1", Backend.table("care_queries").get(0).get("user_id"));
        care.findViewById(R.id.termCondi).performClick();
        assertEquals("https://goo.gl/8eKD5Q", shadowOf(care).getNextStartedActivity().getDataString());
    }

    @Test
    public void loyaltyShowsMessagesOrThatThereIsNoCard() throws Exception {
        LoyalityPoint none = open(LoyalityPoint.class, null);
        assertTrue(toasted("You have not any card"));
        // The QuotationsTest helpers put enquiries with quotes and a paid vehicle into the
        // backend, after which the loyalty screen has a card to show.
        QuotationsTest.enquiriesWithQuotes();
        QuotationsTest.paidVehicle();
        LoyalityPoint loyalty = open(LoyalityPoint.class, null);
        assertTrue(Phone.waitFor(() -> "Earn loyalty points on every order".equals(text(loyalty, R.id.textview))));
        assertTrue(Phone.sentOverTls("/api/book/customer_loyality.php") && Phone.sentOverTls("/api/customer/headermessage.php"));
        loyalty.findViewById(R.id.NEXT).performClick();
        // NEXT replaces the shown text with one stating the point rate.
        assertTrue(text(loyalty, R.id.textvieww).contains("1 Point = 1 Rupees"));
        MyCahBack cashback = open(MyCahBack.class, null);
        assertTrue(Phone.waitFor(() -> "Points : 31\nCashback : Rs. 31".equals(text(cashback, R.id.text))));
    }

    @Test
    public void aCustomPaymentChecksTheAmountAndIsRecordedOncePaid() throws Exception {
        CustomPaymnet pay = open(CustomPaymnet.class, null);
        assertEquals("9876543210", text(pay, R.id.etMobile));
        // An empty amount is reported as an error on the field itself, not as a toast.
        pay.findViewById(R.id.PayNow).performClick();
        assertEquals("please enter valid Amount.", ((EditText) pay.findViewById(R.id.etAmount)).getError().toString());
        type(pay, R.id.etAmount, "500");
        pay.findViewById(R.id.PayNow).performClick();
        // Paying brings only the cancel toast and records nothing; calling the checkout's
        // onSuccess directly with a payment id is what makes the app record the 500 for user 1.
        assertTrue(toasted("Payment Cancel "));
        assertTrue(Backend.table("payments").isEmpty());
        pay.checkout.onSuccess("pay_9");
        assertTrue(Phone.waitFor(() -> !Backend.table("payments").isEmpty()));
        assertEquals("500", Backend.table("payments").get(0).get("payment"));
        assertEquals("1", Backend.table("payments").get(0).get("userid"));
    }

    @Test
    public void favouritesAreListedAndDeleted() throws Exception {
        // no endpoint the app calls adds a favourite: the stand-in only lists and deletes them
        Backend.table("favorites").add(Backend.row("id", "7", "customer_id", "1", "favtype", "bookfav", "goods_company_name", "Shree Cargo",
                "goods_your_name", "Mohan", "goods_your_email_id", "m@mail.example", "goods_contact_no", "9000000001",
                "goods_no_of_vehicle", "2", "goods_your_designation", "Manager"));
        MyFavorite favourites = open(MyFavorite.class, null);
        ListView list = favourites.findViewById(R.id.buysellenquiry);
        // The list fills from the backend reply, so the count is waited for rather than read at
        // once.
        assertTrue(Phone.waitFor(() -> list.getAdapter().getCount() == 1));
        assertTrue(Phone.sentOverTls("/api/customer/customer_load_favorites_list.php"));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Shree Cargo", ((TextView) row.findViewById(R.id.companyname)).getText().toString());
        row.findViewById(R.id.delete).performClick();
        assertTrue(toasted("Delete Successfully."));
        // The delete empties both the adapter and the backend table.
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(Backend.table("favorites").isEmpty());
        open(MyFavorite.class, null);
        assertTrue(toasted("No Favorite Found"));
        // Ends by leaving the screen before its one request is answered, checking that no dialog
        // of it stays shown and that the reply still comes through.
        Phone.leaveBeforeTheReplies(MyFavorite.class, 1);
    }

    @Test
    public void aDealsCouponCodeIsMailedOnRequest() throws Exception {
        DealAndOffer deals = open(DealAndOffer.class, null);
        ListView list = deals.findViewById(R.id.list);
        // The backend holds two deals; the second, First booking, is the one requested.
        assertTrue(Phone.waitFor(() -> list.getAdapter().getCount() == 2));
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("First booking", ((TextView) row.findViewById(R.id.sort_desc)).getText().toString());
        row.findViewById(R.id.getdeal).performClick();
        assertTrue(toasted(" Your Request send Succesfull"));
        // The mailed text joins the deal's short description and its coupon code, sent to the
        // signed-in user's email.
        assertEquals("First booking: your coupon code is SAVE10", Backend.where("mails", "to", "ravi@mail.example").get(0).get("text"));
    }

    @Test
    public void freeListingsAreShownAndKeptForCustomerCare() throws Exception {
        FreeListing none = open(FreeListing.class, null);
        // With no listing for the user's mobile, the screen says so in its text view.
        assertTrue(Phone.waitFor(() -> "No Free Listing Found".equals(text(none, R.id.text))));
        // no endpoint the app calls registers a free listing: the stand-in only looks them up by mobile
        Backend.table("free_listings").add(Backend.row("id", "5", "mobile", "9876543210"));
        FreeListing listing = open(FreeListing.class, null);
        assertTrue(Phone.waitFor(() -> "Your Free Listing ID :\n5".equals(text(listing, R.id.text))));
        // The shown id is also kept in the local database under listid.
        assertEquals("5", new AppDatabaseHelper(listing).getFreeListIds().get("listid"));
    }
}
