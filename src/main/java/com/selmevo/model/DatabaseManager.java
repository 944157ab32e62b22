package com.selmevo.model;

import android.content.Context;

/**
 * Login state kept in the local database. A user is logged in while user_detail holds a row.
 * Logging out takes two steps: the first clears the user row, the second the stored title and
 * shop login. Each step exists under several names.
 */
public class DatabaseManager {

    public boolean hasPendingVehicles(Context context) {
        return new AppDatabaseHelper(context).getUserDetailCount() > 0;
    }

    public boolean isSessionActive(Context context) {
        return hasPendingVehicles(context);
    }

    /** Whether a shop customer is stored (the cart's checkout asks for the shop login otherwise). */
    public boolean hasPendingLoads(Context context) {
        return new AppDatabaseHelper(context).getPrestaCount() > 0;
    }

    public boolean resetTables(Context context) {
        new AppDatabaseHelper(context).clearUserDetail();
        return true;
    }

    public boolean checkLogout(Context context) {
        return resetTables(context);
    }

    public boolean logoutUser(Context context) {
        return resetTables(context);
    }

    public boolean clearSession(Context context) {
        return resetTables(context);
    }

    public void clearAll(Context context) {
        AppDatabaseHelper db = new AppDatabaseHelper(context);
        db.clearTitle();
        db.clearPresta();
    }

    public void clearLogin(Context context) {
        clearAll(context);
    }

    public void clearUserData(Context context) {
        clearAll(context);
    }

    public void clearUserDetails(Context context) {
        clearAll(context);
    }
}
