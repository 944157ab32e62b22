/*
 * Tests the parts shop, its account flows and the used-vehicle listing against the Backend tables,
 * with one user stored both on the server side and in the local database. Shop screens put items
 * in the local cart through AppDatabaseHelper; the cart checks quantity and coupon and passes the
 * subtotal and tax on to shipping, which passes them to payment. The shop login and register
 * screens save the shop customer locally and move on to the main, shop or cart screen depending on
 * which variant opened them. The helpers follow, started and type consume and drive each screen's
 * next start so every step checks its destination.
 */
package com.selmevo;

import static com.selmevo.Phone.open;
import static com.selmevo.Phone.text;
import static com.selmevo.Phone.toasted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;
import backend.Backend;
import com.loaddial.selmevo.R;
import com.selmevo.model.AppDatabaseHelper;
import com.selmevo.model.NameValue;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The parts shop (browse, search, cart, shipping, payment), the shop account and selling a used vehicle. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    /**
     * Local database shared with the screens under test; the cart and shop login assertions read
     * it directly.
     */
    private AppDatabaseHelper db;

    @Before
    public void setUp() throws Exception {
        // The gallery is installed so the vehicle listing can pick a photo. The users row with id
        // 1 matches the local user detail inserted below.
        Phone.setUp();
        ProfileTest.Gallery.install();
        Backend.table("users").add(Backend.row("id", "1", "name", "Ravi", "email_id", "ravi@mail.example",
                "mobile_no1", "9876543210", "password", "secret", "freqvency", "10 min"));
        db = new AppDatabaseHelper(RuntimeEnvironment.getApplication());
        db.insertUserDetail("Ravi", "secret", "ravi@mail.example", "9876543210", "1");
    }

    /** Follows the activity's next start, which must be of the class given. */
    private static <T extends Activity> T follow(Activity from, Class<T> screen) throws Exception {
        // Waits until a start is queued, then consumes it. A later call sees only starts made
        // after this one.
        assertTrue(Phone.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null));
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return open(screen, next);
    }

    /**
     * Consumes the next start and returns its target class, or null if nothing was started.
     */
    private static Class<?> started(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            return next == null ? null : Class.forName(next.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void theUsedTruckTabListsTheProductsAndPutsOneInTheCartOnce() throws Exception {
        // Item 4 of the side menu opens the screen whose buylist holds the shop's three products.
        DriverDashboard dashboard = open(DriverDashboard.class, null);
        ((ListView) dashboard.findViewById(R.id.list_slidermenu)).performItemClick(null, 4, 4);
        Enquiry enquiry = follow(dashboard, Enquiry.class);
        ListView list = enquiry.findViewById(R.id.buylist);
        assertTrue(Phone.waitFor(() -> list.getAdapter().getCount() == 3));
        // The adapter builds row 1 directly, so its cart button can be clicked without laying out
        // the list.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Air Filter", ((TextView) row.findViewById(R.id.product_name)).getText().toString());
        row.findViewById(R.id.cart).performClick();
        assertEquals("Successfully added in your cart", ShadowToast.getTextOfLatestToast());
        assertEquals(AddToCart.class, started(enquiry));
        // The same product twice is refused, and the cart keeps a single row.
        row.findViewById(R.id.cart).performClick();
        assertEquals("This Item is already in your cart", ShadowToast.getTextOfLatestToast());
        assertEquals(1, db.getCartItems().getCount());
        // The three toolbar icons are static fields on Enquiry, so they are reached through the
        // class.
        Enquiry.commentIcon.performClick();
        assertEquals(WriteComment.class, started(enquiry));
        Enquiry.searchIcon.performClick();
        assertEquals(PrestaSearch.class, started(enquiry));
        Enquiry.cartIcon.performClick();
        assertEquals(AddToCart.class, started(enquiry));
    }

    @Test
    public void searchFiltersTheProductsAndOpensOneToPutInTheCart() throws Exception {
        PrestaSearch search = open(PrestaSearch.class, null);
        ListView list = search.findViewById(R.id.searchlist);
        assertTrue(Phone.waitFor(() -> list.getAdapter().getCount() == 3));
        ((SearchView) search.findViewById(R.id.search)).setQuery("TYRE", false);
        assertTrue(Phone.waitFor(() -> list.getAdapter().getCount() == 1));
        list.getAdapter().getView(0, null, list).performClick();
        ProductDetail detail = follow(search, ProductDetail.class);
        assertTrue(Phone.waitFor(() -> "RS. 18500".equals(((TextView) detail.findViewById(R.id.price)).getText().toString())));
        detail.findViewById(R.id.cart).performClick();
        assertEquals("Successfully added in your cart", ShadowToast.getTextOfLatestToast());
        assertEquals(AddToCart.class, started(detail));
        assertTrue(db.hasCartItem("3"));
    }

    private AddToCart cart() {
        // The sixth argument is the stock: the toast in the next test quotes 100, and the Air
        // Filter's 3 gives its own limit.
        db.insertCartItem("1", "Brake Pad Set", "1200", "http://api.example/img/brake.png", "1000", "100", "", "1");
        AddToCart cart = open(AddToCart.class, null);
        ListView list = cart.findViewById(R.id.cartlist);
        // A ListView creates its child rows only after measure and layout, and the tests reach
        // rows through getChildAt.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return cart;
    }

    @Test
    public void theCartChecksQuantityAgainstStockAppliesTheCouponOnceAndRemovesItems() throws Exception {
        AddToCart cart = cart();
        ListView list = cart.findViewById(R.id.cartlist);
        assertEquals("\u20b9 1200", text(cart, R.id.totalnet));
        ((EditText) list.getChildAt(0).findViewById(R.id.spin)).setText("101");
        list.getChildAt(0).findViewById(R.id.refresh).performClick();
        assertEquals("Only 100 pcs available.", ShadowToast.getTextOfLatestToast());
        ((EditText) list.getChildAt(0).findViewById(R.id.spin)).setText("2");
        list.getChildAt(0).findViewById(R.id.refresh).performClick();
        // Lays the list out again so the rows are rebuilt with the new quantity and total.
        list.layout(0, 0, 480, 2000);
        // Quantity 2 at 1200 gives 2400, with tax 374, twice the 187 shown for 1200 at checkout.
        assertTrue(Phone.waitFor(() -> "\u20b9 2400".equals(text(cart, R.id.totalnet))));
        assertEquals("\u20b9 374", text(cart, R.id.tax));
        // The coupon takes 2400 to 2160, a tenth off, and a second apply is refused.
        cart.findViewById(R.id.applycoupn).performClick();
        assertTrue(toasted("Coupon Applied"));
        assertEquals("SAVE10", text(cart, R.id.coupn));
        assertEquals("\u20b9 2160", text(cart, R.id.disctotalnet));
        cart.findViewById(R.id.applycoupn).performClick();
        assertEquals("This Promotion code is already Applied", ShadowToast.getTextOfLatestToast());
        // Deleting the only row empties both the screen and the local cart.
        list.getChildAt(0).findViewById(R.id.delete).performClick();
        assertEquals("You have no item in your shopping cart.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, db.getCartItems().getCount());
    }

    @Test
    public void eachCartRowChecksItsQuantityAgainstItsOwnStock() throws Exception {
        // Inserted before cart(), so the cart holds both items: 450 + 1200 = 1650.
        db.insertCartItem("2", "Air Filter", "450", "http://api.example/img/filter.png", "380", "3", "", "1");
        AddToCart cart = cart();
        ListView list = cart.findViewById(R.id.cartlist);
        assertEquals("\u20b9 1650", text(cart, R.id.totalnet));
        ((EditText) list.getChildAt(0).findViewById(R.id.spin)).setText("5");
        list.getChildAt(0).findViewById(R.id.refresh).performClick();
        assertEquals("Only 3 pcs available.", ShadowToast.getTextOfLatestToast());
        // A refused quantity puts the field back to this row's own stock, 3.
        assertEquals("3", ((EditText) list.getChildAt(0).findViewById(R.id.spin)).getText().toString());
    }

    @Test
    public void checkoutAsksForTheShopLoginFirstThenGoesToShipping() throws Exception {
        AddToCart cart = cart();
        // With no shop login stored locally, checkout asks for one first.
        cart.findViewById(R.id.checkOut).performClick();
        assertEquals(CheckoutPrestaLogin.class, started(cart));
        // Once a shop login is stored, checkout goes to shipping, carrying the subtotal and the
        // tax text.
        db.insertPresta("ravi@mail.example", "123456", "1");
        cart.findViewById(R.id.checkOut).performClick();
        Intent next = shadowOf(cart).getNextStartedActivity();
        assertEquals(ShipingDetail.class.getName(), next.getComponent().getClassName());
        assertEquals("1200", next.getStringExtra("subtotal"));
        assertEquals("\u20b9 187", next.getStringExtra("tax"));
    }

    @Test
    public void shippingChecksTheFieldsTakesTheBirthDateAndGoesToPayment() throws Exception {
        // Opened with the extras the cart would pass; the payment posted later takes its amount
        // from subtotal.
        ShipingDetail shipping = open(ShipingDetail.class, new Intent().putExtra("subtotal", "2160").putExtra("tax", "\u20b9 374"));
        shipping.findViewById(R.id.continuepay).performClick();
        assertEquals("please enter valid email id.", ((EditText) shipping.findViewById(R.id.emailid)).getError().toString());
        // The birth date comes from a date dialog; idling lets it show and close, and confirming
        // fills the field with the picked date.
        shipping.findViewById(R.id.dob).performClick();
        Phone.idleFor(100);
        AlertDialog date = (AlertDialog) ShadowDialog.getLatestDialog();
        date.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Phone.idleFor(100);
        assertTrue(text(shipping, R.id.dob).matches("\\d{4}-\\d+-\\d+ .*"));
        type(shipping, R.id.emailid, "ravi@mail.example");
        type(shipping, R.id.firstname, "Ravi");
        type(shipping, R.id.lastname, "Kumar");
        type(shipping, R.id.address, "12 Dock Road");
        type(shipping, R.id.zip, "400001");
        type(shipping, R.id.mobile, "9876543210");
        // Every other field is valid, so the error lands on the missing city alone.
        shipping.findViewById(R.id.continuepay).performClick();
        assertEquals("please enter your City", ((EditText) shipping.findViewById(R.id.city)).getError().toString());
        type(shipping, R.id.city, "Mumbai");
        shipping.findViewById(R.id.continuepay).performClick();
        Payment payment = follow(shipping, Payment.class);
        assertTrue(text(payment, R.id.summary).contains("Mr. Ravi Kumar\n\n12 Dock Road\nMumbai 400001"));
        // A cancelled payment posts nothing; only a reported success posts the amount and finishes
        // the screen.
        payment.findViewById(R.id.PayNow).performClick();
        assertTrue(toasted("Payment Cancel "));
        assertTrue(Backend.table("payments").isEmpty());
        payment.onPaymentSuccess("pay_1");
        assertTrue(Phone.waitFor(() -> payment.isFinishing()));
        assertEquals("2160", Backend.table("payments").get(0).get("payment"));
        assertTrue(Phone.sentOverTls("/api/customer/custom_payment_self.php"));
    }

    private static PrestaLogin shopLogin() {
        // The email extra prefills the login and is passed on to the register screen.
        return open(PrestaLogin.class, new Intent().putExtra("email", "ravi@mail.example"));
    }

    @Test
    public void theShopAccountIsRegisteredLoggedIntoAndItsPasswordRenewed() throws Exception {
        PrestaLogin login = shopLogin();
        // An empty password is refused before any request; a wrong one is refused by the login
        // call.
        login.findViewById(R.id.btLogin).performClick();
        assertEquals("please enter your password.", ((TextInputLayout) login.findViewById(R.id.input_layout_pass)).getError());
        type(login, R.id.etPassword, "guess");
        login.findViewById(R.id.btLogin).performClick();
        assertTrue(toasted("The email or password you entered is incorrect.!!! ."));
        login.findViewById(R.id.RegisterButton).performClick();
        PrestRegister register = follow(login, PrestRegister.class);
        assertEquals("ravi@mail.example", text(register, R.id.input_email));
        // Registering creates the shop customer, stores its id locally as prestacustomerid and
        // goes to the main screen.
        register.findViewById(R.id.btLogin).performClick();
        assertTrue(Phone.waitFor(() -> shadowOf(register).peekNextStartedActivity() != null));
        assertEquals(SelmeVoMain.class, started(register));
        Map<String, String> customer = Backend.where("shop_customers", "email", "ravi@mail.example").get(0);
        assertEquals(customer.get("customer_id"), db.getPresta().get("prestacustomerid"));
        // Forgot password opens a popup window; its send button posts the mail and shows an alert.
        login.findViewById(R.id.forgotpass).performClick();
        View forgot = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) forgot.findViewById(R.id.mailid)).setText("ravi@mail.example");
        forgot.findViewById(R.id.cancellay).performClick();
        assertTrue(Phone.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        assertEquals(2, Backend.where("mails", "to", "ravi@mail.example").size());
        // The password comes from the stored shop customer row, so login with it succeeds and
        // opens the main screen.
        type(login, R.id.etPassword, customer.get("pass"));
        login.findViewById(R.id.btLogin).performClick();
        assertTrue(Phone.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null));
        assertEquals(MainActivity.class, started(login));
        assertTrue(Phone.sentOverTls("/api/customer/ps_customer_login.php") && Phone.sentOverTls("/api/customer/addpr_customer.php"));
    }

    @Test
    public void googleAndFacebookSignInUseTheDeviceAccountAndSkipGoesOn() throws Exception {
        // The device account supplies the email for the sign-in; the result is fed back as
        // RESULT_OK.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("asha@mail.example", "com.google"));
        PrestaLogin login = shopLogin();
        login.findViewById(R.id.g_sign_in_button).performClick();
        Intent signIn = shadowOf(login).getNextStartedActivity();
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, signIn);
        assertTrue(Phone.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null));
        assertEquals(MainActivity.class, started(login));
        assertEquals("asha@mail.example", db.getPresta().get("prestaemail"));
        CheckoutPrestaRegister register = open(CheckoutPrestaRegister.class, null);
        assertEquals("asha@mail.example", text(register, R.id.input_email));
        // That email is already registered, so the second sign-in button is refused with a toast.
        register.findViewById(R.id.fb_login_button).performClick();
        assertTrue(toasted("Emial Id. already registered please login ."));
        PrestaLogin skip = shopLogin();
        // The skip link goes straight to the main screen without logging in.
        skip.findViewById(R.id.tvregisterLink).performClick();
        assertEquals(MainActivity.class, started(skip));
    }

    @Test
    public void atCheckoutTheShopLoginAndRegisterGoBackToTheCart() throws Exception {
        CheckoutPrestaLogin login = open(CheckoutPrestaLogin.class, null);
        login.findViewById(R.id.tvregisterLink).performClick();
        CheckoutPrestaRegister register = follow(login, CheckoutPrestaRegister.class);
        // Register is refused without an email. At checkout, registering and logging in both
        // return to the cart rather than the main screen.
        register.findViewById(R.id.btLogin).performClick();
        assertEquals("please enter your email id.", ((TextInputLayout) register.findViewById(R.id.input_layout_email)).getError());
        type(register, R.id.input_email, "ravi@mail.example");
        register.findViewById(R.id.btLogin).performClick();
        assertTrue(Phone.waitFor(() -> shadowOf(register).peekNextStartedActivity() != null));
        assertEquals(AddToCart.class, started(register));
        CheckoutPrestaLogin again = open(CheckoutPrestaLogin.class, null);
        type(again, R.id.input_email, "ravi@mail.example");
        // Logs in with the password stored for the customer that registration just created.
        type(again, R.id.etPassword, Backend.where("shop_customers", "email", "ravi@mail.example").get(0).get("pass"));
        again.findViewById(R.id.btLogin).performClick();
        assertTrue(Phone.waitFor(() -> shadowOf(again).peekNextStartedActivity() != null));
        assertEquals(AddToCart.class, started(again));
        assertTrue(Phone.sentOverTls("/api/customer/ps_customer_login.php") && Phone.sentOverTls("/api/customer/addpr_customer.php"));
    }

    @Test
    public void aUsedVehicleIsListedWithMakeStateCityAndAPhoto() throws Exception {
        BuyTruck sell = open(BuyTruck.class, null);
        Spinner make = sell.findViewById(R.id.spnmake), state = sell.findViewById(R.id.spnState), city = sell.findViewById(R.id.spnCity);
        // Make and state lists load from the server; cities depend on the state chosen.
        assertTrue(Phone.waitFor(() -> make.getCount() == 3 && state.getCount() == 3));
        make.setSelection(1);
        sell.findViewById(R.id.PersonalDetail).performClick();
        Phone.idleFor(100);
        // Opening the personal details loads the first state's two cities.
        assertTrue(Phone.waitFor(() -> city.getCount() == 2));
        Phone.idleFor(100);
        // Choosing another state reloads the cities, which then start with Ahmedabad.
        state.setSelection(1, false);
        assertTrue(Phone.waitFor(() -> city.getAdapter().getCount() == 2 && "Ahmedabad".equals(((NameValue) city.getAdapter().getItem(0)).getValue())));
        Phone.idleFor(100);
        sell.findViewById(R.id.Photos).performClick();
        assertEquals(View.VISIBLE, sell.findViewById(R.id.Photos_Lay).getVisibility());
        sell.findViewById(R.id.etchoseOne).performClick();
        Intent chooser = shadowOf(sell).getNextStartedActivity();
        // The picked gallery image is uploaded at once, and a toast confirms the upload.
        shadowOf(sell).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(ProfileTest.Gallery.add("truck.jpg", "image/jpeg")));
        assertTrue(toasted("Image Upload Sucessfully."));
        type(sell, R.id.etName, "Ravi");
        type(sell, R.id.etMobile, "9876543210");
        // Without the terms ticked, nothing is posted.
        sell.findViewById(R.id.submit).performClick();
        assertTrue(toasted("please accept the terms"));
        Phone.idleFor(100);
        assertTrue(Backend.table("bs_vehicles").isEmpty());
        sell.findViewById(R.id.terms).performClick();
        sell.findViewById(R.id.submit).performClick();
        assertTrue(Phone.waitFor(() -> !Backend.table("bs_vehicles").isEmpty()));
        assertTrue(Phone.sentOverTls("/api/book/insert_bs_vehicle.php"));
        Map<String, String> listed = Backend.table("bs_vehicles").get(0);
        // The posted row holds the chosen make and city and the uploaded photo's stored name.
        assertEquals("2", listed.get("bsv_chassis_make"));
        assertEquals("3", listed.get("bsv_pd_city"));
        assertEquals("bsv_1.jpeg", listed.get("bsv_photo1"));
        assertTrue(Phone.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        ((Spinner) sell.findViewById(R.id.viewSpinner)).setSelection(2);
        Phone.idleFor(100);
        assertEquals(BookLoad.class, started(sell));
        ((NavigationView) sell.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.support, 0);
        assertEquals(CustomerCare.class, started(sell));
        assertNotNull(listed.get("customer_id"));
    }
}
