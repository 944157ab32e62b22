/*
 * Drives the login, forgotten-password and sign-up screens under Robolectric by clicking real
 * views. After each action the tests poll with Phone.waitFor until the asynchronous request
 * against the Backend tables shows up as a started activity, a toast or a dialog. Every test
 * starts from Phone.setUp and one user row in the users table. The assertions then read the local
 * AppDatabaseHelper and the Backend tables to check what the screens stored and sent.
 */
package com.selmevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.PopupWindow;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;
import backend.Backend;
import com.loaddial.selmevo.R;
import com.selmevo.model.AppDatabaseHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Log in, forgotten password and sign up, through the screens and the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    @Before
    public void setUp() throws Exception {
        Phone.setUp();
        // The mobile_no1 and password columns hold the credentials that the login tests type.
        // Tests that need an unknown user type a number that is not in this row.
        Backend.table("users").add(Backend.row("id", "1", "name", "Ravi", "email_id", "ravi@mail.example",
                "mobile_no1", "9876543210", "password", "secret", "freqvency", "10 min"));
    }

    /**
     * Builds a Login screen through its whole lifecycle, types the credentials and clicks Login.
     * It returns without waiting, so each caller polls for the outcome it expects.
     */
    static Login logIn(String mobile, String password) throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.input_mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.btLogin).performClick();
        return login;
    }

    @Test
    public void logInStoresTheUserAndGoesOnToTheShopLogin() throws Exception {
        Login login = logIn("9876543210", "secret");
        // peek leaves the intent in the queue, so getNextStartedActivity on the next line can
        // still take it.
        assertTrue(Phone.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(PrestaLogin.class.getName(), next.getComponent().getClassName());
        assertEquals("ravi@mail.example", next.getStringExtra("email"));
        assertEquals("1", new AppDatabaseHelper(login).getUserDetail().get("id"));
        // The location update for the user arrives after the next screen has been started, so it
        // is polled for separately. The request path is then checked with Phone.sentOverTls.
        assertTrue(Phone.waitFor(() -> Backend.table("users").get(0).containsKey("lang_long")));
        assertTrue(Phone.sentOverTls("/api/customer/customer_update_langlong.php"));
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        Login login = logIn("9876543210", "guess");
        // The refusal arrives asynchronously as a toast, so the test waits for any toast before it
        // compares the text.
        assertTrue(Phone.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("The email or password you entered is incorrect.!!!", ShadowToast.getTextOfLatestToast());
        // A null here means no screen was started, so a refused login stays on Login.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void anEmptyPasswordIsAskedFor() throws Exception {
        Login login = logIn("9876543210", "");
        // There is no wait here. An empty password is caught on the click itself, before any
        // request, and is shown as the error of the password's TextInputLayout.
        assertEquals("please enter your password", ((TextInputLayout) login.findViewById(R.id.input_layout_pass)).getError());
    }

    /**
     * Opens the forgotten-password popup from a new Login screen, types the number and clicks the
     * view with id cancellay. The outcomes the tests check below all follow from that click.
     */
    private static PopupWindow forgotPassword(String mobile) throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.forgotpass).performClick();
        // The popup is read through the activity's popupWindow field, which must already be set
        // once the forgotpass click returns.
        PopupWindow popup = login.popupWindow;
        ((EditText) popup.getContentView().findViewById(R.id.mailid)).setText(mobile);
        popup.getContentView().findViewById(R.id.cancellay).performClick();
        return popup;
    }

    @Test
    public void forgotPasswordTextsANewPasswordToAKnownNumber() throws Exception {
        forgotPassword("9876543210");
        assertTrue(Phone.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Thank You, a new password is sent to your registered  mobile no. ",
                ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The sms table records each text that was sent. The text must name the password that the
        // users table now holds for user 1, so the password sent and the stored one agree.
        String sms = Backend.where("sms", "mobile", "9876543210").get(0).get("text");
        assertEquals("Your password is " + Backend.where("users", "id", "1").get(0).get("password"), sms);
    }

    @Test
    public void forgotPasswordForAnUnknownNumberAsksToRegister() throws Exception {
        forgotPassword("9000000000");
        assertTrue(Phone.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("Mobile no does not exist.Please register", ShadowToast.getTextOfLatestToast());
        // An unknown number must lead to no text at all, not only to the toast.
        assertEquals(0, Backend.table("sms").size());
    }

    /**
     * Reaches SignUp the way a user does, through the register link on Login and the intent it
     * started, so the link is tested as well. It then fills the name, mobile and a fixed email and
     * clicks sign up.
     */
    private static SignUp signUp(String name, String mobile) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.tvregisterLink).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        SignUp signUp = Robolectric.buildActivity(SignUp.class, next).setup().get();
        ((EditText) signUp.findViewById(R.id.input_name)).setText(name);
        ((EditText) signUp.findViewById(R.id.input_mobile)).setText(mobile);
        ((EditText) signUp.findViewById(R.id.input_email)).setText("asha@mail.example");
        signUp.findViewById(R.id.btn_signup).performClick();
        return signUp;
    }

    @Test
    public void signUpTextsAPasswordThatLogsTheNewUserIn() throws Exception {
        SignUp signUp = signUp("Asha", "9123456789");
        assertTrue(Phone.waitFor(() -> shadowOf(signUp).peekNextStartedActivity() != null));
        Intent next = shadowOf(signUp).getNextStartedActivity();
        assertEquals("9123456789", next.getStringExtra("mobileno"));
        OTPDetect otp = Robolectric.buildActivity(OTPDetect.class, next).setup().get();
        // The password is cut out of the texted message by removing its fixed prefix, then typed
        // into the OTP screen as the code.
        String password = Backend.where("sms", "mobile", "9123456789").get(0).get("text").replace("Your password is ", "");
        ((EditText) otp.findViewById(R.id.otp)).setText(password);
        otp.findViewById(R.id.verify).performClick();
        assertTrue(Phone.waitFor(() -> shadowOf(otp).peekNextStartedActivity() != null));
        assertEquals(PrestaLogin.class.getName(), shadowOf(otp).getNextStartedActivity().getComponent().getClassName());
        // After the code is verified, the new user is stored locally under the username key.
        assertEquals("Asha", new AppDatabaseHelper(otp).getUserDetail().get("username"));
        // Logging in with the texted password shows that the Backend stored the same password it
        // sent.
        Login login = logIn("9123456789", password);
        assertTrue(Phone.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null));
    }

    @Test
    public void signUpChecksTheMobileAndRefusesATakenOne() throws Exception {
        // A five-digit number fails the ten-digit check on the click itself, with no request, so
        // its error can be read at once.
        SignUp shortNumber = signUp("Asha", "91234");
        assertEquals("please enter 10 digit mobile no.", ((TextInputLayout) shortNumber.findViewById(R.id.input_layout_mobile)).getError());
        // The registered number passes the local check but is refused by the server with a toast,
        // and no screen is started.
        SignUp taken = signUp("Ravi", "9876543210");
        assertTrue(Phone.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("Mobile No. already registered please login .", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(taken).getNextStartedActivity());
    }
}
