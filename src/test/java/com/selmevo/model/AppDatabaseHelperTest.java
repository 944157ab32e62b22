package com.selmevo.model;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppDatabaseHelperTest {

    @Test
    public void keepsTheLoggedInUser() {
        AppDatabaseHelper db = new AppDatabaseHelper(RuntimeEnvironment.getApplication());
        db.insertUserDetail("ravi", "secret", "ravi@mail.example", "9876543210", "42");
        HashMap<String, String> user = db.getUserDetail();
        assertEquals("42", user.get("id"));
        assertEquals("ravi", user.get("username"));
        assertEquals("ravi@mail.example", user.get("email"));
        assertEquals("9876543210", user.get("mobile"));
        assertEquals(1, db.getUserDetailCount());
    }
}
