package com.selmevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
import org.robolectric.shadows.ShadowToast;

/** Log in, forgotten password and sign up, through the screens and the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    @Before
    public void setUp() throws Exception {
        Phone.setUp();
        Backend.table("users").add(Backend.row("id", "1", "name", "Ravi", "email_id", "ravi@mail.example",
                "mobile_no1", "9876543210", "password", "secret", "freqvency", "10 min"));
    }

    private static Login logIn(String mobile, String password) throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.input_mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.btLogin).performClick();
        return login;
    }

    @Test
    public void logInStoresTheUserAndGoesOnToTheShopLogin() throws Exception {
        Login login = logIn("9876543210", "secret");
        assertTrue(Phone.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(PrestaLogin.class.getName(), next.getComponent().getClassName());
        assertEquals("ravi@mail.example", next.getStringExtra("email"));
        assertEquals("1", new AppDatabaseHelper(login).getUserDetail().get("id"));
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        Login login = logIn("9876543210", "guess");
        assertTrue(Phone.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("The email or password you entered is incorrect.!!!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void anEmptyPasswordIsAskedFor() throws Exception {
        Login login = logIn("9876543210", "");
        assertEquals("please enter your password", ((TextInputLayout) login.findViewById(R.id.input_layout_pass)).getError());
        assertEquals(0, Backend.where("users", "lang_long", null).size());
    }
}
