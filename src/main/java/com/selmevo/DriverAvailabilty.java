/*
 * Runs a fleet-owner screen. On creation it reads the stored user id and default-view title, sets
 * up a multi-date calendar, fetches the user's vehicles in a background task and shows one
 * record's registration, weight and type. It also asks for network location updates. Each location
 * fix starts a second background task that posts the coordinates with the user id. The vehicle
 * fields filled by the list response are shared with the registration tap handler, which forwards
 * them to the edit screen. The options menu opens the dashboard, search, or a popup spinner that
 * saves a default view and jumps to the matching screen.
 */
package com.selmevo;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.selmevo.model.AppDatabaseHelper;
import com.selmevo.model.DatabaseManager;
import com.google.android.gms.maps.model.LatLng;
import com.loaddial.selmevo.R;
import com.squareup.timessquare.CalendarPickerView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own location listener, so fixes arrive in onLocationChanged until onDestroy
 * removes it; the View.OnClickListener contract is met by an empty onClick.
 */
public class DriverAvailabilty extends android.support.v7.app.AppCompatActivity implements LocationListener,View.OnClickListener
{
    /**
     * Filled by showVehicleList from each record of the vehicle list response, with the last
     * record's values winning. They are forwarded as extras when the registration view is tapped
     * and are still null before the response is parsed.
     */
    String registrationNo,vehicleId,gvw,chassisNo,ownerName,ownerPhone,ownerAadhar,ownerEmail,ownerLicense,driverName,driverAadhar,driverPhone,driverEmail,driverLicense,rsds,goodsType;
    /**
     * Created by showViewPopup; finish dismisses and clears it, so a second finish call skips it.
     */
    PopupWindow viewPopup;
    /**
     * Shown in VehicleListTask.onPreExecute and dismissed at the start of showVehicleList; it is
     * not cancelable, so the screen is blocked until the request returns.
     */
    ProgressDialog progressDialog;
    private CalendarPickerView calendarView;
    /**
     * Read together with dialogCalendarView in onConfigurationChanged; both must be non-null and
     * the dialog showing for the dimension handling there to run.
     */
    private AlertDialog alertDialog;
    private CalendarPickerView dialogCalendarView;
    /**
     * Static, so the last fix outlives this activity instance and can be read without one; it is
     * overwritten on every fix.
     */
    public static LatLng lastLocation;
    /**
     * userId comes from the local user record in onCreate and is sent by both background requests.
     * selectedDatesText is set by the done button. title is the saved view name or the spinner's
     * prompt text.
     */
    String title,selectedDatesText,userId;
    /**
     * Zeroes every time field so the calendar points at midnight of its current day;
     * currentMonthRange uses this for the lower bound.
     */
    private static void startOfDay(Calendar calendar)
    {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }
    /**
     * Moves to the last millisecond of the day, so a range ending here includes the whole final
     * day.
     */
    private static void endOfDay(Calendar calendar)
    {
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
    }

    /**
     * Returns a new calendar set to now on each call, so callers can change it without affecting
     * another caller's copy.
     */
    private static Calendar todayCalendar()
    {
        Calendar today = GregorianCalendar.getInstance();
        today.setTime(new Date());
        return today;
    }

    // The currently selected date range.  By default, this will be the current month.

    android.support.v4.util.Pair<Date, Date> dateRange;
    /**
     * Builds a full-screen popup with a spinner of view names. Picking an entry stores it as the
     * default view and opens the screen for it. The prompt entry at index 0 takes the spinner's
     * initial selection callback, so opening the popup neither saves nor navigates.
     */
    private void showViewPopup()
    {

        try {
            final ArrayList<String> itemList = new ArrayList<String>();

            itemList.add("Select your default view");
            itemList.add("Corporate");
            itemList.add("Individual");
            itemList.add("Fleet owner");
            itemList.add("Transporter");
            itemList.add("C&F/Importer-Exporter");
            itemList.add("Used Trucks,Spares,Eqp");
            // The layout is inflated with no parent because the popup window, not an existing view
            // group, hosts it.
            LayoutInflater inflater = (LayoutInflater) this
                    .getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.selectview,
                    null);
          final Spinner  spinner = (Spinner) layout.findViewById(R.id.SpnPopup);
            TextView text_view=(TextView)layout.findViewById(R.id.backto);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    R.layout.spin_item, R.id.text1, itemList);
            spinner.setAdapter(adapter);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    // Child 0 of a spinner is the view of the selected item; it can be null before
                    // layout, hence the check before coloring it white.
                    TextView tv = (TextView) parent.getChildAt(0);
                    if (tv != null)
                        tv.setTextColor(Color.WHITE);
                    AppDatabaseHelper db=new AppDatabaseHelper(getApplicationContext());
                    String  title_name= spinner.getSelectedItem()
                            .toString();
                    // Only real choices are saved, so the prompt never overwrites a stored title.
                    if(!title_name.equals("Select your default view")) {
                        db.saveTitle(title_name);
                    }

                    // This is the only choice that keeps this screen open; it passes position 2 to
                    // the enquiry screen, while every other match clears the back stack to its
                    // target and finishes here.
                    if(title_name.equals("Used Trucks,Spares,Eqp"))
                    {
                        Intent intent=new Intent(getApplicationContext(),Enquiry.class).putExtra("position", 2);
                        startActivity(intent);
                    }
                   // Transporter, Corporate and Individual all lead to the same main screen with
                   // the same flags.
                   if(title_name.equals("Transporter"))
                   {
                       Intent intent=new Intent(getApplicationContext(),MainActivity.class);
                       intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                       startActivity(intent);
                       finish();
                   }
                    if(title_name.equals("Corporate"))
                    {
                        Intent intent=new Intent(getApplicationContext(),MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                    if(title_name.equals("Individual"))
                    {
                        Intent intent=new Intent(getApplicationContext(),MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                    // Fleet owner restarts this same activity, which reruns onCreate and reloads
                    // the saved title and vehicle list.
                    if(title_name.equals("Fleet owner"))
                    {
                        Intent intent=new Intent(getApplicationContext(),DriverAvailabilty.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                    if(title_name.equals("C&F/Importer-Exporter"))
                    {
                        Intent intent=new Intent(getApplicationContext(),Ocean_Schedule.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // The "backto" text is the popup's close control.
            text_view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    viewPopup.dismiss();
                }
            });
            // The popup is full-screen and focusable so it receives key input; outside touches are
            // enabled so the interceptor below can react to them.
            viewPopup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            viewPopup.setFocusable(true);
            viewPopup.update();
            viewPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            viewPopup.setOutsideTouchable(true);

            // ACTION_OUTSIDE closes the popup and is consumed; every other event returns false so
            // the spinner and text still get it.
            viewPopup.setTouchInterceptor(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        viewPopup.dismiss();
                        return true;
                    }
                    return false;
                }
            });

            viewPopup.showAtLocation(layout, Gravity.CENTER, 0, 0);
        }
        catch(Exception e)
        {
            // Any failure while building the popup is only logged, and no popup is shown.
            e.printStackTrace();
        }

    }
    @Override
    public void finish()
    {
        // Dismissing before super.finish keeps the popup window from outliving the finishing
        // activity; nulling it makes repeated finish calls harmless.
        if(viewPopup!=null) {
            if(viewPopup.isShowing())
            viewPopup.dismiss();
            viewPopup=null;
        }
        super.finish();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Hides the view-switch item on this screen.
        menu.findItem(R.id.View_as).setVisible(false);
        return true;
    }
    /**
     * Returns the first and last instants of the current month. For example, a day in a 30-day
     * month gives the 1st at 00:00:00.000 through the 30th at 23:59:59.999. getActualMaximum
     * follows the real month length, so February in a leap year ends on the 29th.
     */
    public android.support.v4.util.Pair<Date, Date> currentMonthRange() {
        Calendar minCalendar = todayCalendar();
        minCalendar.set(Calendar.DAY_OF_MONTH, minCalendar.getActualMinimum(Calendar.DAY_OF_MONTH));
        DriverAvailabilty.startOfDay(minCalendar);

        Date minDate = minCalendar.getTime();
        Calendar maxCalendar = DriverAvailabilty.todayCalendar();

        // To display just the dates in the current month, set the maxDate to the
        // last day of the current month.
        maxCalendar.set(Calendar.DAY_OF_MONTH, maxCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));

        DriverAvailabilty.endOfDay(maxCalendar);
        Date maxDate = maxCalendar.getTime();

        return android.support.v4.util.Pair.create(minDate, maxDate);
    }
    Toolbar toolbar;
    String longitude,latitude;

    @Override
    public void onClick(View v) {

    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Visibility is captured before super runs so the same decision drives both the release
        // and the re-fix steps.
        boolean isAlertVisible = alertDialog != null && alertDialog.isShowing();
        if (isAlertVisible) {
            // Releases the dialog calendar's fixed size so the new configuration can lay it out
            // freely.
            dialogCalendarView.unfixDialogDimens();
        }

        super.onConfigurationChanged(newConfig);

        if (isAlertVisible) {
            // Posting defers the re-fix until after the view has been laid out in the new
            // configuration.
            dialogCalendarView.post(new Runnable() {
                @Override
                public void run() {
                    dialogCalendarView.fixDialogDimens();
                }
            });
        }
    }
    /**
     * Filled from the vehicle list response; registrationView also opens the edit screen when
     * tapped.
     */
    TextView  registrationView,datesView,gvwView,goodsTypeView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driveravailability);
        toolbar=(Toolbar)findViewById(R.id.toolbar);
        datesView=(TextView)findViewById(R.id.Dates);
        registrationView=(TextView)findViewById(R.id.registration);
        gvwView=(TextView)findViewById(R.id.gvw);
        goodsTypeView=(TextView)findViewById(R.id.goods_type);
        registrationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Extra keys are used as spelled here, so the edit screen must read the same
                // names. All values come from the last parsed vehicle record.
                startActivity(new Intent(getApplicationContext(), EditVehicle.class).putExtra("vehicleno", registrationNo)
                        .putExtra("vehicletype", goodsType).putExtra("ownername", ownerName).putExtra("ownerphone", ownerPhone)
                        .putExtra("owneremail", ownerEmail).putExtra("weight", gvw).putExtra("driverphone", driverPhone)
                        .putExtra("chassisno", chassisNo).putExtra("owneradhar", ownerAadhar).putExtra("ownerdl", ownerLicense)
                        .putExtra("drivernmae", driverName).putExtra("driveradhar", driverAadhar).putExtra("driverdl", driverLicense)
                        .putExtra("driveremail", driverEmail).putExtra("rsdas", rsds).putExtra("id", vehicleId));
            }
        });

        setSupportActionBar(toolbar);
        final AppDatabaseHelper db=new AppDatabaseHelper(this);
        HashMap<String, String> user = new HashMap<String, String>();
        user = db.getUserDetail();
        // Read once; both background tasks send this value as "userid".
        userId=user.get("id");

        vehicle=new DatabaseManager();
        LocationManager locationManager=(LocationManager)getSystemService(Context.LOCATION_SERVICE);
        // A saved title from the popup becomes the toolbar title; otherwise the toolbar says
        // "Driver" and title holds the same prompt text the spinner starts with.
        if(db.hasTitle()){
            HashMap<String, String> user1 = new HashMap<String, String>();
            user1 = db.getTitle();
            title=user1.get("title");
            Log.e("title_name_db","null"+title);
            toolbar.setTitle(title);
        }
        else {
            toolbar.setTitle("Driver");
            title="Select your default view";

        }

        // Setup the new range picker object.
        maxDateCalendar = Calendar.getInstance();
        // Picker bounds run from one year back to one year ahead of now.
        maxDateCalendar.add(Calendar.YEAR, 1);
        minDateCalendar = Calendar.getInstance();
        minDateCalendar.add(Calendar.YEAR, -1);
        calendarView = (CalendarPickerView) findViewById(R.id.calendar_view);

       // The init at the later line reconfigures the same view, so the picker ends up in
       // multiple-selection mode starting today.
       calendarView.init(minDateCalendar.getTime(), maxDateCalendar.getTime())
                .inMode(CalendarPickerView.SelectionMode.SINGLE)
                .withSelectedDate(new Date());
        calendarView.setCustomDayView(new com.squareup.timessquare.DefaultDayViewAdapter());
        Calendar nextYear = Calendar.getInstance();
        ArrayList<Date> arrSelectedDates=new ArrayList<Date>();
        for(int i=0;i<5;i++)
        {
            nextYear.add(Calendar.DAY_OF_MONTH, 3);
        }
        // Clears any day decorators before the final init.
        calendarView.setDecorators(Collections.emptyList());

      // The range runs from today to one year ahead, and nothing is preselected because the list
      // passed is empty.
      calendarView.init(new Date(), maxDateCalendar.getTime())
                .inMode(CalendarPickerView.SelectionMode.MULTIPLE)
                .withSelectedDates(arrSelectedDates);
        findViewById(R.id.done_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast shows getSelectedDate as epoch milliseconds, or nothing when no date
                // is chosen. The text view shows the list's toString, a bracketed, comma-separated
                // list of Date strings.
                String selectedDate = "Selected: " + (calendarView.getSelectedDate() != null ? calendarView.getSelectedDate().getTime() : "");
                List<Date> selectedDates = calendarView.getSelectedDates();
                selectedDatesText=selectedDates.toString();
                datesView.setText(selectedDatesText);
                Toast.makeText(DriverAvailabilty.this, selectedDate, Toast.LENGTH_SHORT).show();
            }
        });


        // Setup of action bar
        setSupportActionBar(toolbar);
        // The up arrow is wired to finish, which also closes the popup if it is open.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // dateRange is set to the current month using the helpers above.
        dateRange =currentMonthRange();
        dateRange.first.getTime();
        dateRange.first.getTime();
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();
            }
        });

        // The single empty-string parameter is not read by requestVehicleList; only userId goes
        // into the request.
        VehicleListTask vehiclelist=new VehicleListTask();
        vehiclelist.execute(new String[]{""});
        //GetMyLocation

        LocationManager locmanager;
        locmanager=(LocationManager)getSystemService(Context.LOCATION_SERVICE);
        // Either fine or coarse permission is enough. Without either, no updates are requested and
        // no location is ever sent.
        if(android.support.v4.app.ActivityCompat.checkSelfPermission(
                this, Manifest.permission.ACCESS_FINE_LOCATION )== PackageManager.PERMISSION_GRANTED
                || android.support.v4.app.ActivityCompat.checkSelfPermission(DriverAvailabilty.this,
                Manifest.permission.ACCESS_COARSE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED) {
            // Thresholds of 1 ms and 1 m let nearly every network fix through, and each one starts
            // an upload task in onLocationChanged.
            locmanager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1, 1, this);
        }



    }


    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    @Override
    protected void onDestroy() {
        ((LocationManager)getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
        // Location updates are removed just before this, so no fix reaches the destroyed activity
        // or starts a new upload.
        super.onDestroy();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId())
        {

            // Each handled item returns true to mark the selection consumed; anything else goes to
            // the default handling.
            case R.id.action_settings:
                Intent intent=new Intent(getApplicationContext(),DashBoard.class);
                startActivity(intent);
                return true;
            case R.id.View_as:
                showViewPopup();
                return true;
            case R.id.search:
                Intent intent2=new Intent(getApplicationContext(),Search.class);
                startActivity(intent2);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }
    DatabaseManager vehicle;

    @Override
    public void onLocationChanged(Location location) {
        // Stores the fix in the static lastLocation and posts its coordinates in a new
        // LocationUpdateTask, so one request runs per fix.
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        lastLocation = new LatLng(location.getLatitude(), location.getLongitude());
        Log.e("lat","null"+location.getLatitude());
        Log.e("long","null"+location.getLongitude());
        new com.google.android.gms.maps.model.MarkerOptions().position(latLng);

        double lat=location.getLatitude();
        double  lon=location.getLongitude();
        // String.valueOf gives the plain decimal form of the double, such as "12.5", which is sent
        // as form text.
        latitude=String.valueOf(lat);
        longitude=String.valueOf(lon);
        LocationUpdateTask  updatevehiclelist=new LocationUpdateTask();
        updatevehiclelist.execute(new String[]{latitude, longitude});

    }
    Calendar maxDateCalendar,minDateCalendar;


    /**
     * Raw AsyncTask. execute is given a String[], which becomes the varargs array itself, so the
     * String[] cast in doInBackground succeeds.
     */
    class VehicleListTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return requestVehicleList((String[]) params );
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog=new ProgressDialog(DriverAvailabilty.this);
            progressDialog.setMessage("please wait..");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Object dist_result) {
            // The result is never null; requestVehicleList returns an empty string on failure.
            showVehicleList((String)dist_result);
        }

        /**
         * Posts userid and key as a URL-encoded form and concatenates the response body lines. Any
         * exception is logged, and whatever was read so far, possibly an empty string, is
         * returned.
         */
        protected String requestVehicleList(String... params) {
            String result="";

            try {

                DefaultHttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost("http://freight-portal.example/api/customer/my_vhicle_list.php");
                //Post Data
                List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
                nameValuePair.add(new BasicNameValuePair("userid", userId));
                Log.e("sendvalue","val"+nameValuePair.toString());
                nameValuePair.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePair));

                //Making the connection
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();
                InputStream is = entity.getContent();

                // Uses the reader's default charset; lines are joined without separators, which is
                // harmless for a JSON body.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                try {
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        result += line;
                    }
                } finally {
                    reader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        /**
         * Runs on the UI thread. The dialog is dismissed first so it closes on every path,
         * including empty or unparseable responses.
         */
        protected void showVehicleList(String result){
            super.onPostExecute(result);

            super.onPostExecute(result);

            progressDialog.dismiss();
                Log.e("jsonvalue","null"+result);
            // An empty result, whether from no network or from a server error with no body, shows
            // the same "No Internet Connection" toast.
            if (result!=null && result.length()!=0) {
                try {

                    Log.i("jsonvalue",""+result);
                    // Expects a shape like {"status":1,"list":[{...}]}. Any other status leaves
                    // the views unchanged without a message. A missing key throws JSONException,
                    // which is logged and ends parsing at that point.
                    JSONObject json = new JSONObject(result);

                    if(json.getInt("status")==1) {
                        JSONArray  record = json.getJSONArray("list");
                        Log.e("record","rec"+record);
                        // Each record overwrites the shared fields and views, so with three
                        // records the screen shows the third. An empty list leaves the earlier
                        // values in place.
                        for (int j = 0; j < record.length(); j++) {

                            JSONObject o1 = record.getJSONObject(j);
                            registrationNo=o1.getString("Registration_No");
                            gvw=o1.getString("GVW");
                            goodsType=o1.getString("goods_vehicle_type");
                            ownerName=o1.getString("Vehicle_Owner_Name");
                            ownerPhone=o1.getString("Owner_Phone");
                            ownerEmail=o1.getString("Owner_Email");
                            gvw=o1.getString("GVW");
                            driverPhone=o1.getString("Driver_Phone");
                            chassisNo=o1.getString("Chassis_No");
                            ownerAadhar=o1.getString("Owner_Aadhar");
                            ownerLicense=o1.getString("Owner_DL");
                            driverName=o1.getString("Driver_Name");
                            driverAadhar=o1.getString("Driver_Aadhar");
                            driverLicense=o1.getString("Driver_DL");
                            driverEmail=o1.getString("Driver_Email");
                            rsds=o1.getString("RSDS");
                            vehicleId=o1.getString("id");
                            registrationView.setText(registrationNo);
                            // A GVW of "16" is shown as "16 Tons".
                            gvwView.setText(gvw+" Tons");
                            goodsTypeView.setText(goodsType);
                        }
                    }


                }
                catch (JSONException e) {

                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getApplicationContext(),"No Internet Connection",Toast.LENGTH_LONG).show();
            }


        }

    }

    /**
     * Uploads one location fix; unlike the vehicle task, it shows no progress dialog.
     */
    class LocationUpdateTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return sendLocation((String[]) params );
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(Object dist_result) {
            handleLocationResponse((String)dist_result);
        }

        /**
         * params[0] is latitude and params[1] is longitude, as passed by onLocationChanged. They
         * are sent under the form names "lat" and "lag".
         */
        protected String sendLocation(String... params) {
            String result="";

            try {

                DefaultHttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost("https://freight-portal.example/api/customer/insertdrivers.php");
                //Post Data
                List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
                nameValuePair.add(new BasicNameValuePair("userid", userId));
                nameValuePair.add(new BasicNameValuePair("lat", params[0]));
                nameValuePair.add(new BasicNameValuePair("lag", params[1]));
                Log.e("sendvalue","val"+nameValuePair.toString());
                nameValuePair.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePair));

                //Making the connection
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();
                InputStream is = entity.getContent();

                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                try {
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        result += line;
                    }
                } finally {
                    reader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        protected void handleLocationResponse(String result){
            super.onPostExecute(result);
            Log.e("jsonvalue","null"+result);

            // Because a task runs per fix, a lost connection can produce a toast for every
            // location update.
            if (result==null || result.length()==0) {
                Toast.makeText(getApplicationContext(),"No Internet Connection",Toast.LENGTH_LONG).show();
            }else{
                try {

                    Log.i("jsonvalue",""+result);
                    JSONObject json = new JSONObject(result);
                    // Only checks that the response is JSON with an integer status. The value is
                    // discarded, and a missing or non-numeric status is just logged.
                    json.getInt("status");

                }
                catch (JSONException e) {

                    e.printStackTrace();
                }
            }


        }

    }

}
