/*
 * Drives the app's launch under Robolectric and checks which screen it ends on. launch() takes the
 * manifest's launcher intent, builds Splash with it, runs Phone.idleFor(3000), then builds
 * whichever activity Splash started, if it started one. Before each test, Phone.setUp() runs. Each
 * test then sets its own starting state before launching: none, a stored user with a frequency
 * preference, or no active network.
 */
package com.selmevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import com.selmevo.model.AppDatabaseHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The start, as a phone does it; `mvn -B test -Dtest=StartTest#start` is the README's start command. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        Phone.setUp();
    }

    /** Resolves the launcher from the manifest, starts it and follows where it routes. */
    private static Activity launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The activity class is always Splash, whatever the launcher intent names; the intent is
        // only handed in as its start intent.
        Activity splash = Robolectric.buildActivity(Splash.class, launcher).setup().get();
        Phone.idleFor(3000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // If Splash started nothing, the caller gets Splash itself, which is how the no-network
        // test can see the dialog on it.
        if (next == null) return splash;
        try {
            // Only the component's class name is taken from the intent. The class is loaded and
            // built with that same intent, so any extras Splash put on it reach the next screen.
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(screen, next).setup().get();
        } catch (ClassNotFoundException e) {
            // A class named in the intent but not on the test classpath fails the test instead of
            // being skipped.
            throw new AssertionError(e);
        }
    }

    @Test
    public void start() throws Exception {
        Activity reached = launch();
        // Prints the reached class and Phone.texts of it, so a run's output shows what the screen
        // displayed.
        System.out.println("Reached: " + reached.getClass().getName() + "\n" + Phone.texts(reached));
        Phone.screenshot(reached, "target/start.png");
        // With no user stored, the launch is expected to end on Login.
        assertEquals(Login.class, reached.getClass());
    }

    @Test
    public void aStoredUserStartsOnTheBookingHome() {
        Context app = RuntimeEnvironment.getApplication();
        // The stored user and the frequency preference set below make up the state that this test
        // expects to route to SelmeVoMain.
        new AppDatabaseHelper(app).insertUserDetail("ravi", "secret", "r@mail.example", "9876543210", "7");
        app.getSharedPreferences("com.truckdial", Context.MODE_PRIVATE).edit().putString("frequency", "10 min").commit();
        assertEquals(SelmeVoMain.class, launch().getClass());
    }

    @Test
    public void withoutNetworkSplashShowsTheIssueDialogAndStays() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app's connectivity check see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity reached = launch();
        assertEquals(Splash.class, reached.getClass());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Issue", shadowOf(dialog).getTitle().toString());
        // No next activity confirms that Splash stayed put behind the dialog.
        assertNull(shadowOf(reached).getNextStartedActivity());
    }
}
