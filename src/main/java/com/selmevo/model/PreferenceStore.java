package com.selmevo.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Boolean flags kept in the app's shared preferences; unset flags read as false.
 */
public class PreferenceStore {

    /** Set once the welcome dialog of the main (vehicle) screen or of the load screen was shown. */
    public static final String vehicleMainKey = "vehicle_main_shown", loadMainKey = "load_main_shown";

    private static PreferenceStore instance;
    private final SharedPreferences preferences;

    private PreferenceStore(Context context) {
        preferences = context.getSharedPreferences("preference_store", Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceStore getInstance(Context context) {
        if (instance == null)
            instance = new PreferenceStore(context.getApplicationContext());
        return instance;
    }

    public void saveBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }
}
