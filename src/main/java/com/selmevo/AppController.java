/*
 * Application subclass that enables MultiDex, keeps itself in a static field for global access,
 * and lazily creates a single Volley RequestQueue with an ImageLoader built on it. At startup it
 * loads the stored user's id into a static customerId and creates two empty static name lists.
 * getInstance returns null until onCreate has run.
 */
package com.selmevo;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.selmevo.model.AppDatabaseHelper;
import com.selmevo.model.BitmapLruCache;

import java.util.ArrayList;
import java.util.HashMap;

public class AppController extends MultiDexApplication {

/**
 * Created empty in onCreate, so their contents last only as long as the process.
 */
public static ArrayList <String> selectedNames;
public static ArrayList <String> pendingNames;

/**
 * Read once in onCreate; later changes to the stored user are not picked up here.
 */
public static String customerId;


/**
 * Every request queued through addToRequestQueue carries this tag, so Volley's cancelAll with it
 * would cancel them together.
 */
public static final String TAG= AppController.class.getSimpleName();
        private RequestQueue requestQueue;
        private ImageLoader imageLoader;
private static AppController instance;

public static synchronized AppController getInstance() {
        return instance;
        }

/**
 * Tags the request and hands it to the queue, creating the queue on first use.
 */
public <T> void addToRequestQueue(final Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
        }

public ImageLoader getImageLoader() {
        // Called first so requestQueue is non-null before the ImageLoader reads the field
        // directly.
        getRequestQueue();
        if (this.imageLoader == null) {
        this.imageLoader = new ImageLoader(this.requestQueue, new BitmapLruCache());
        }

        return this.imageLoader;
        }

@Override
        protected void attachBaseContext(final Context base) {
        // MultiDex.install runs before any other code of the app, so classes in secondary dex
        // files can load.
        super.attachBaseContext(base);
        MultiDex.install(this);
        }

public RequestQueue getRequestQueue() {
        if (this.requestQueue == null) {
        // Built from the application context, so the queue holds no activity.
        this.requestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return this.requestQueue;
        }

@Override
public void onCreate() {
        super.onCreate();
        // Set before anything else, so getInstance works for any component that starts after this
        // point.
        instance = this;
        AppDatabaseHelper db = new AppDatabaseHelper(this);
        HashMap<String, String> user = new HashMap<>();
        user = db.getUserDetail();
        customerId = user.get("id");

        selectedNames=new ArrayList<String>();
        pendingNames=new ArrayList<String>();
        }

}
