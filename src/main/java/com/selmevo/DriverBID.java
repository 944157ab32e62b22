/*
 * Runs a driver bid screen where the driver picks an origin and a destination from
 * place-autocomplete suggestions, chooses a vehicle type and a goods type from lists loaded over
 * the network, and enters a bid price. Picking a destination geocodes both places and fills the
 * distance field with the great-circle distance between them. Network-provider location updates
 * keep the map marker current, along with the GPS coordinates sent with the bid. Submitting checks
 * the form, then an AsyncTask posts the bid fields as a form and reacts to the JSON status it gets
 * back. A side drawer opens other screens or logs the user out.
 */
package com.selmevo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.selmevo.adapter.CityAdapter;
import com.selmevo.adapter.NavDrawerAdapter;
import com.selmevo.adapter.StateAdapter2;
import com.selmevo.model.AppDatabaseHelper;
import com.selmevo.model.DatabaseManager;
import com.selmevo.model.DrawerItem;
import com.selmevo.model.ListItem;
import com.selmevo.model.StringPair;
import com.google.android.gms.maps.model.LatLng;
import com.loaddial.selmevo.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
 * Serves as its own location listener and as the submit button's click handler. Many fields are
 * package-visible form state: onClick fills them and InsertBidTask reads them on its background
 * thread.
 */
public class DriverBID extends android.support.v7.app.AppCompatActivity implements LocationListener, View.OnClickListener {

    private static String logTag = MainActivity.class.getSimpleName();
    private CharSequence title;
    private CharSequence currentTitle;

    String defaultView;
    private ListView drawerList;
    private DrawerLayout drawerLayout;
    private android.support.v7.app.ActionBarDrawerToggle drawerToggle;
    Toolbar toolbar;
    private ArrayList<DrawerItem> drawerItems;
    private String[] navTitles;
    private NavDrawerAdapter drawerAdapter;
    private TypedArray navIcons;
    String vehicleGvw;
    /**
     * Static, so the latest position from onLocationChanged is kept at class level. It stays null
     * until the first fix arrives.
     */
    public static LatLng currentLatLng;
    /**
     * Latitude and longitude of the last fix as strings, set in onLocationChanged and posted with
     * the bid. Both stay null until a fix arrives.
     */
    String latGps;
    String longGps;
    /**
     * Backs the vehicle-type spinner. After a successful load, index 0 is a prompt entry, and each
     * later entry holds the server id as title and the type name as subtitle.
     */
    private List<ListItem> vehicleTypes;
    private StateAdapter2 vehicleAdapter;
    private com.google.android.gms.maps.GoogleMap map;
    DatabaseManager session;
    /**
     * Backs the goods-type spinner. After a successful load, index 0 is a prompt entry, and each
     * later entry holds the server id as first and the material name as second.
     */
    private List<StringPair> materialTypes;
    private CityAdapter materialAdapter;
    AutoCompleteTextView fromField;
    AutoCompleteTextView toField;
    EditText distanceField;
    EditText bidPriceField;
    Spinner goodsTypeSpinner;
    Spinner vehicleTypeSpinner;
    String fromLocation;
    String toLocation;
    String bidPrice;
    String mobileNo;
    ProgressDialog progressDialog;
    String customerId;
    String freightBid;
    String fromPin;
    String toPin;
    EditText weightField;
    Button submitButton;
    String bidDate;
    String vehicleTypeId;
    /**
     * Mean Earth radius in kilometres, so distanceKm returns kilometres.
     */
    final int earthRadiusKm = 6371;

    /**
     * Haversine great-circle distance between two points given in degrees. Example: (0, 0) to (0,
     * 1) gives dLat 0 and dLon about 0.017453 rad, so a is about 7.615e-5, c is about 0.017453,
     * and the result is about 111.19 km.
     */
    private Double distanceKm(final Double lat1, final Double lon1, final Double lat2, final Double lon2) {
        final Double dLat = Math.toRadians(lat2 - lat1);
        final Double dLon = Math.toRadians(lon2 - lon1);
        final Double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);

        // c is the central angle in radians between the two points; multiplying it by the radius
        // turns it into an arc length.
        final Double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        return earthRadiusKm * c;
    }

    /**
     * Makes a blocking HTTP call to the Places Autocomplete service and returns the description of
     * each prediction. A bad URL or a connection failure returns null. It is called only from the
     * filter's performFiltering, which Android runs on a worker thread.
     */
    public static ArrayList fetchPlaceSuggestions(String input) {
        HttpURLConnection conn = null;
        String api_key="YOUR_PLACES_API_KEY";
        ArrayList resultList = null;

        StringBuilder jsonResults = new StringBuilder();
        try {
            // The input is URL-encoded so that spaces and punctuation in typed text survive the
            // query string. The components parameter restricts predictions to a single country.
            String args="&input=" + URLEncoder.encode(input, "utf8");
            URL url = new URL("https://maps.googleapis.com/maps/api/place/autocomplete/json?key="+api_key+"&components=country:in"+args);
            conn = (HttpURLConnection) url.openConnection();
            InputStreamReader in = new InputStreamReader(conn.getInputStream());

            // Load the results into a StringBuilder
            int read;
            char[] buff = new char[1024];
            // Reads the body in 1024-char chunks until end of stream. Appending only the chars
            // actually read keeps stale buffer contents from an earlier chunk out of the result.
            while ((read = in.read(buff)) != -1) {
                jsonResults.append(buff, 0, read);
            }
        } catch (MalformedURLException e) {
            Log.e("Google", "Error processing Places API URL", e);
            return resultList;
        } catch (IOException e) {
            Log.e("Google", "Error connecting to Places API", e);
            return resultList;
        } finally {
            // Runs on success and on both early error returns, so the connection is always
            // released.
            if (conn != null) {
                conn.disconnect();
            }
        }


        // Parsing uses the buffered text after the connection is closed. A JSONException thrown
        // before the list is created returns null; one thrown partway through the loop returns the
        // entries added so far.
        try {

            // Create a JSON object hierarchy from the results
            JSONObject jsonObj = new JSONObject(jsonResults.toString());
            JSONArray predsJsonArray = jsonObj.getJSONArray("predictions");

            // Extract the Place descriptions from the results
            resultList = new ArrayList(predsJsonArray.length());
            for (int i = 0; i < predsJsonArray.length(); i++) {
                System.out.println(predsJsonArray.getJSONObject(i).getString("description"));
                System.out.println("============================================================");
                resultList.add(predsJsonArray.getJSONObject(i).getString("description"));
            }
        } catch (JSONException e) {
            Log.e("Google", "Cannot process JSON results", e);
        }

        return resultList;
    }

    /**
     * Adapter shared by both AutoCompleteTextViews. Its data is replaced wholesale by its filter
     * instead of being held in the ArrayAdapter's own list, which is why getCount and getItem are
     * overridden to read suggestions.
     */
    class PlacesAdapter extends ArrayAdapter implements Filterable {

        private ArrayList<String> suggestions;

        public PlacesAdapter(Context context,int id) {
            super(context, id);
        }
       /**
        * Throws if called while suggestions is still null. getCount reports 0 in that state, so
        * the dropdown does not ask for items.
        */
       public String getPlace(int position)
       {
           return suggestions.get(position);
       }

        @Override
        public int getCount() {
            return suggestions == null ? 0 : suggestions.size();
        }
        @Override
        public Filter getFilter() {
            // Builds a new Filter on each call. performFiltering runs on a worker thread and
            // publishResults on the UI thread, so suggestions is only written on the UI thread.
            Filter filter=new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();
                    // A null constraint returns results with count 0 and null values, which
                    // publishResults turns into an empty, invalidated list.
                    if (constraint != null) {

                        ArrayList<String> fetched = fetchPlaceSuggestions(constraint.toString());
                        results.values=fetched;
                        results.count=fetched == null ? 0 : fetched.size();
                    }

                    return results;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Replaces the whole suggestion list each time. A failed lookup leaves it
                    // null, and getCount then returns 0.
                    suggestions = results != null ? (ArrayList<String>) results.values : null;
                    // With at least one result the dropdown redraws; otherwise it is told the data
                    // is invalid, so no stale suggestions stay visible.
                    if (results != null && results.count > 0) {
                        notifyDataSetChanged();
                    }
                    else
                    {
                        notifyDataSetInvalidated();
                    }

                }

            };
            return filter;
        }

        @Override
        public Object getItem(int position) {
            return getPlace(position);
        }
    }

    /**
     * Maps drawer positions 0 to 11 onto the entries built in onCreate. Most positions start
     * another screen; position 4 reuses Enquiry with a position extra of 2, and position 11 asks
     * for logout confirmation. Any other position does nothing except update the drawer's checked
     * row below.
     */
    private void selectDrawerItem(int pos) {
        Object frag = null;
        switch (pos) {
            case 0:
                startActivity(new Intent(getApplicationContext(), Enquiry.class));
                break;
            case 1:
                startActivity(new Intent(getApplicationContext(), DriverAvailabilty.class));
                break;
            case 2:
                startActivity(new Intent(getApplicationContext(), DriverNavigation.class));
                break;
            case 3:
                startActivity(new Intent(getApplicationContext(), BookLoad.class));
                break;
            case 4:
                startActivity(new Intent(getApplicationContext(), Enquiry.class).putExtra("position", 2));
                break;

            case 5:
                startActivity(new Intent(getApplicationContext(), SelmeVoMain.class));
                break;

            case 6:
                startActivity(new Intent(getApplicationContext(), Advertising.class));
                break;

            case 7:

                startActivity(new Intent(getApplicationContext(), Franchise.class));
                break;

            case 8:
                startActivity(new Intent(getApplicationContext(), RSDAS.class));
                break;

            case 9:
                startActivity(new Intent(getApplicationContext(), AddNewVehicle.class));
                break;

            case 10:
                startActivity(new Intent(getApplicationContext(), FreeListing.class));
                break;

            case 11:
                showLogoutDialog();
                break;


            default:
                break;
        }

        // Marks the tapped row and closes the drawer after the launch. Launched screens are
        // started without finishing this one, so it stays underneath them.
        drawerList.setItemChecked(pos, true);
        drawerList.setSelection(pos);
        drawerLayout.closeDrawer(drawerList);
        if (frag != null) {
            FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
            fm.replace(R.id.container_body, null);
            fm.commit();

            setTitle(navTitles[pos]);
        }

    }
    /**
     * Shown when the server answers with status 1. It cannot be cancelled, only confirmed with Ok.
     */
    private void showBidSuccessDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder
                .setMessage("Your BID Added Sucessfully.")
                .setCancelable(false)
                .setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                // Starts a fresh copy of this screen and finishes the current one.
                                // This clears every form field and reloads both spinner lists.
                                Intent intent=new Intent(getApplicationContext(),DriverBID.class);
                                startActivity(intent);
                                finish();

                            }
                        });

        android.support.v7.app.AlertDialog alertD = builder.create();

        alertD.setTitle("Confirmation");
        alertD.show();

    }

    /**
     * Asks for confirmation before logging out. No simply dismisses the dialog and leaves the
     * session as it is.
     */
    private void showLogoutDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder
                .setMessage("Are you sure you want to logout.")
                .setCancelable(false)
                .setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                // Ends the session, clears stored user data, asks for the options
                                // menu to be rebuilt, and closes this screen.
                                session.logoutUser(getApplicationContext());
                                session.clearUserData(getApplicationContext());
                                invalidateOptionsMenu();
                                finish();

                            }
                        });
        builder.setNegativeButton("No",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                    }
                });

        android.support.v7.app.AlertDialog alertD = builder.create();

        alertD.setTitle("Confirmation");
        alertD.show();

    }
    /**
     * Forwards drawer row taps to selectDrawerItem by position.
     */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectDrawerItem(position);
        }
    }
    /**
     * Sends a Volley request with method 1, which is POST; getParams supplies the key as a form
     * field. Only a status of 1 fills vehicleTypes. Any other status, a JSON error or a network
     * error leaves the spinner empty and is only logged.
     */
    private void loadVehicleTypes() {

        com.android.volley.toolbox.StringRequest strReq = new com.android.volley.toolbox.StringRequest(1,
                "https://haulage.example/api/book/vehiclelist.php", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Response", "null" + response);
                try {
                    JSONObject jObj = new JSONObject(response);
                    int status = jObj.getInt("status");
                    if (status == 1) {
                        JSONArray records = jObj.getJSONArray("vehicle-list");

                        Log.e("record", "rec" + records);

                        // The prompt entry goes in at index 0 only after a successful response,
                        // and no title is set on it. Selecting it gives vehicleTypeId whatever
                        // ListItem returns for an unset title.
                        ListItem model = new ListItem();
                        model.setSubtitle("Select Vehicle_Type");
                        vehicleTypes.add(0, model);
                        for (int i = 0; i < records.length(); i++) {
                            JSONObject jsonObj = records.getJSONObject(i);
                            ListItem model1 = new ListItem();
                            model1.setTitle(jsonObj.getString("id"));
                            model1.setSubtitle(jsonObj.getString("vehicle_type"));

                            vehicleTypes.add(model1);
                        }


                        // The adapter wraps this same list object, so notifying it is enough to
                        // show the new entries. Volley delivers this callback on the UI thread.
                        vehicleAdapter.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                Log.e("Error.Response", error.toString());
            }
        }
        )

        {



            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("key", "YOUR_API_KEY");
                return params;
            }
        };
        // Uses a 12.5-second timeout, zero retries and a zero backoff multiplier, so a slow server
        // produces one error callback instead of repeated POSTs.
        strReq.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(12500,
                0,
                0f));
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq);
    }
    /**
     * Same flow as loadVehicleTypes, but against the material list endpoint. It reads the
     * material-list array, whose records carry id and material_type.
     */
    private void loadMaterialTypes() {

        com.android.volley.toolbox.StringRequest strReq = new com.android.volley.toolbox.StringRequest(1,
                "https://haulage.example/api/book/metrialtypelist.php", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Response", "null" + response);
                try {
                    JSONObject jObj = new JSONObject(response);
                    int status = jObj.getInt("status");
                    if (status == 1) {
                        JSONArray records = jObj.getJSONArray("material-list");

                        Log.e("record", "rec" + records);

                        // Inserted only after a status of 1, with no first value set, so it sits
                        // ahead of every server entry.
                        StringPair model2 = new StringPair();
                        model2.setSecond("Select Goods_Type");
                        materialTypes.add(0, model2);
                        for (int i = 0; i < records.length(); i++) {

                            JSONObject jsonObj = records.getJSONObject(i);
                            StringPair model1 = new StringPair();
                            model1.setFirst(jsonObj.getString("id"));
                            model1.setSecond(jsonObj.getString("material_type"));


                            materialTypes.add(model1);
                        }


                        materialAdapter.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                Log.e("Error.Response", error.toString());
            }
        }
        ) {


            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("key", "YOUR_API_KEY");
                return params;
            }
        };
        strReq.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(12500,
                0,
                0f));
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq);
    }
    /**
     * Geocodes a free-text place name synchronously, asking for up to 5 candidates, and returns
     * the first candidate's coordinates. Returns null when the geocoder returns null, when the
     * list is empty, or on any exception such as an I/O failure.
     */
    public LatLng geocodeAddress(Context mContext, String address) {
        Geocoder coder = new Geocoder(mContext);

        List<Address> addressList;
        try {

            addressList = coder.getFromLocationName(address, 5);
            if (addressList == null) {
                return null;
            }
            // Only the first candidate is used. An empty list throws here and falls through to the
            // catch, which returns null.
            Address location = addressList.get(0);
            location.getLatitude();
            location.getLongitude();
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());


            return latLng;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        // Only the submit button is handled. Fields are checked in the order from, to, distance,
        // bid price, and the first one that is empty after trimming shows a toast and stops the
        // submit. Weight and the two spinners are not checked.
        if(v==submitButton)
        {
          if (fromField.getText().toString().trim().length() == 0) {
                Toast.makeText(getApplicationContext(), "Please enter from location", Toast.LENGTH_LONG).show();
            }
           else if (toField.getText().toString().trim().length() == 0) {
                Toast.makeText(getApplicationContext(), "Please enter to location", Toast.LENGTH_LONG).show();
            }

            else if (distanceField.getText().toString().trim().length() == 0) {
                Toast.makeText(getApplicationContext(), "Please enter Distance", Toast.LENGTH_LONG).show();
            }
          else if (bidPriceField.getText().toString().trim().length() == 0) {
                  Toast.makeText(getApplicationContext(), "Please enter Bid Price", Toast.LENGTH_LONG).show();
              }
            else
            {
                // The untrimmed texts are copied into fields because InsertBidTask reads these
                // fields later, on its background thread, instead of reading the views.
                fromLocation = fromField.getText().toString();
                toLocation = toField.getText().toString();
                bidPrice = bidPriceField.getText().toString();
                freightBid = distanceField.getText().toString();
                vehicleGvw = weightField.getText().toString();
                // postBid ignores the single empty-string argument; every value it sends comes
                // from fields.
                InsertBidTask nu = new InsertBidTask();
                nu.execute(new String[]{""});
            }

        }
    }
    /**
     * Raw AsyncTask. onPreExecute shows a modal progress dialog, doInBackground posts the bid and
     * returns the response body as a String, and onPostExecute handles the JSON status on the UI
     * thread.
     */
    class InsertBidTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(com.selmevo.DriverBID.this);
            progressDialog.setMessage("please wait..");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }


        /**
         * Sends the bid as a URL-encoded form POST using the Apache client and returns the whole
         * body with its lines joined. Any exception is printed, and whatever was read before it is
         * returned, usually an empty string, which handleBidResponse reports as no connection.
         */
        protected String postBid(String... params) {
            String jsonStr = "";
            DefaultHttpClient httpClient = null;
            BufferedReader rd = null;

            try {

                httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(
                        "https://haulage.example/api/book/insert_my_bids.php");

                // latGps and longGps are null until the first location fix. vehicle_type_id is
                // whatever the vehicle spinner last selected, and customer_id comes from the local
                // database in onCreate.
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

                nameValuePairs.add(new BasicNameValuePair("customer_id", customerId));
                nameValuePairs.add(new BasicNameValuePair("mobile_no", mobileNo));
                nameValuePairs.add(new BasicNameValuePair("vehicle_gvw", vehicleGvw));
                nameValuePairs.add(new BasicNameValuePair("vehicle_type_id", vehicleTypeId));
                nameValuePairs.add(new BasicNameValuePair("lat_gps_location", latGps));
                nameValuePairs.add(new BasicNameValuePair("long_gps_location", longGps));
                nameValuePairs.add(new BasicNameValuePair("from_location", fromLocation));
                nameValuePairs.add(new BasicNameValuePair("from_pin", fromPin));
                nameValuePairs.add(new BasicNameValuePair("to_location", toLocation));
                nameValuePairs.add(new BasicNameValuePair("to_pin", toPin));
                nameValuePairs.add(new BasicNameValuePair("freight_bid", bidPrice));
                nameValuePairs.add(new BasicNameValuePair("date_time", bidDate));
                nameValuePairs.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
                Log.e("sendvalue","val"+nameValuePairs.toString());
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                // Making HTTP Request
                HttpResponse response = httpClient.execute(httpPost);

                // Getting response from HTTP Request
                HttpEntity httpEntity = response.getEntity();
                InputStream is = httpEntity.getContent();
                rd = new BufferedReader(new InputStreamReader(is));
                String line = "";
                // readLine drops line terminators, so a multi-line JSON body is joined into one
                // line; JSON parsing does not need them.
                while ((line = rd.readLine()) != null) {
                    jsonStr += line;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (0 != 0) {
                    ((HttpURLConnection) null).disconnect();
                }
                // Closing the reader and shutting down the connection manager here releases
                // resources on both success and failure.
                if (rd != null) {
                    try {
                        rd.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (httpClient != null) {
                    httpClient.getConnectionManager().shutdown();
                }
            }
            return jsonStr;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The cast succeeds because execute was given a String[] as its varargs array, so
            // params is that same array.
            return postBid((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleBidResponse((String) o);
        }

        /**
         * Dismisses the dialog first, so it closes on every outcome. A null or empty body shows
         * the no-connection toast. Otherwise status 1 opens the success dialog, 0 and 2 show error
         * toasts, and any other status shows nothing. A body that is not JSON, or has no int
         * status, shows the unreadable-response toast.
         */
        protected void handleBidResponse(String jsonStr) {
            super.onPostExecute(jsonStr);

            super.onPostExecute(jsonStr);
           progressDialog.dismiss();
            Log.e("jsonvalue", "null" + jsonStr);
            if (jsonStr != null && jsonStr.length() != 0) {
                try {
                    Log.i("jsonvalue", "" + jsonStr);

                    JSONObject jObj = new JSONObject(jsonStr);
                    int status = jObj.getInt("status");
                    if (status == 1) {
                        showBidSuccessDialog();
                    } else if (status == 0) {
                        Toast.makeText(getApplicationContext(), "Internal error occured.", Toast.LENGTH_LONG).show();

                    } else if (status == 2) {
                        Toast.makeText(getApplicationContext(), "The email or password you entered is incorrect.!!!", Toast.LENGTH_LONG).show();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Unable to read server response.", Toast.LENGTH_LONG).show();

                }
            }
            else
            {
                Toast.makeText(getApplicationContext(),"No Internet Connection", Toast.LENGTH_LONG).show();
            }
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Keeps the drawer toggle in step with configuration changes that this activity handles
        // itself.
        drawerToggle.onConfigurationChanged(newConfig);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driverbid);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Local database helper. It supplies the logged-in user's id, sent as customer_id, and the
        // saved-title check below.
        final AppDatabaseHelper userFunction = new AppDatabaseHelper(DriverBID.this);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // customerId is null if the returned map has no id entry.
        HashMap<String, String> customerData = new HashMap<String, String>();
        customerData = userFunction.getUserDetail();
        customerId=customerData.get("id");
        session = new DatabaseManager();
        goodsTypeSpinner = (Spinner) findViewById(R.id.goods_type);
        vehicleTypeSpinner = (Spinner) findViewById(R.id.vehicle_type);
        weightField = (EditText) findViewById(R.id.weight);
        boolean result = userFunction.hasTitle();
        vehicleTypes = new ArrayList<ListItem>();

        vehicleAdapter = new StateAdapter2(this, vehicleTypes);
        vehicleAdapter = new StateAdapter2(this, vehicleTypes);
        vehicleTypeSpinner.setAdapter(vehicleAdapter);

        materialTypes = new ArrayList<StringPair>();
        materialAdapter = new CityAdapter(this, materialTypes);
        goodsTypeSpinner.setAdapter(materialAdapter);
        if (result) {
            HashMap<String, String> titleData = new HashMap<String, String>();
            titleData = userFunction.getTitle();
            defaultView = titleData.get("title");
            Log.e("title_name_db", "null" + defaultView);

            // Both branches set the same toolbar title; they differ only in the defaultView text.
            toolbar.setTitle("Driver BID");
        } else {
            toolbar.setTitle("Driver BID");
            defaultView = "Select your default view";
        }
        fromField = (AutoCompleteTextView) findViewById(R.id.from);
        vehicleTypeSpinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // The spinner's first child is the view showing the selection. It can be
                        // null before layout, hence the check.
                        TextView selectedText = (TextView) parent.getChildAt(0);
                        if (selectedText != null) {
                            selectedText.setTextColor(Color.BLACK); // change the text color
                        }

                        // Position indexes vehicleTypes directly, which matches the adapter
                        // because both use the same list object.
                        vehicleTypeId= vehicleTypes.get(position).getTitle();

                    }


                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });  goodsTypeSpinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Only recolours the selected text; the goods selection is not copied into
                        // any field.
                        TextView selectedText = (TextView) parent.getChildAt(0);
                        if (selectedText != null) {
                            selectedText.setTextColor(Color.BLACK); // change the text color
                        }

                    }


                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });



        // Both loads are asynchronous. The adapters already wrap the empty lists, so the spinners
        // fill in whenever the responses arrive.
        loadVehicleTypes();
        loadMaterialTypes();

        toField = (AutoCompleteTextView) findViewById(R.id.to);
        distanceField = (EditText) findViewById(R.id.distance);
        bidPriceField = (EditText) findViewById(R.id.bidprice);
        submitButton= (Button) findViewById(R.id.submit);
        submitButton.setOnClickListener(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Calendar c = Calendar.getInstance();
        System.out.println("Current time => " + c.getTime());

        // Day, abbreviated month name and four-digit year in the default locale. The value is
        // taken once, when the screen is created, and is sent as date_time.
        SimpleDateFormat df = new SimpleDateFormat("dd/MMM/yyyy");
        bidDate = df.format(c.getTime());

      // Requests both location permissions with request code 1 only when neither is granted,
      // because hasLocationPermission treats either one as enough.
      if ((android.support.v4.app.ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) != android.content.pm.PackageManager.PERMISSION_GRANTED) && (android.support.v4.app.ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != android.content.pm.PackageManager.PERMISSION_GRANTED)) {
          android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
        }
      LocationManager lm = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
      boolean gps_enabled = false;
      boolean network_enabled = false;

      try {
          gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
      } catch (Exception ex) {
      }

      try {
          network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
      } catch (Exception ex) {
      }
      // Each field gets its own adapter instance, so the two suggestion lists never overwrite each
      // other.
      fromField.setAdapter(new PlacesAdapter(this, R.layout.list_item));
      toField.setAdapter(new PlacesAdapter(this, R.layout.list_item));
      fromField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          @Override
          public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
         String str=(String) parent.getItemAtPosition(position);
              // Choosing an origin clears the destination. The distance is therefore recalculated
              // only when a destination is picked after the current origin.
              toField.setText("");

          }
      });
      toField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          @Override
          public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
              // Geocodes the origin text and the picked destination, then writes the rounded
              // distance into distanceField. If either lookup returns null, the field keeps its
              // previous value. Both Geocoder calls run synchronously inside this click handler.
              String str=(String) parent.getItemAtPosition(position);
              String fromLoc=fromField.getText().toString();
              Log.e("STR","null"+str);
              LatLng fromLatLng=geocodeAddress(com.selmevo.DriverBID.this,fromLoc);
              LatLng toLatLng=geocodeAddress(com.selmevo.DriverBID.this,str);
              if (fromLatLng == null || toLatLng == null) {
                  return;
              }

              Double fromLat=fromLatLng.latitude;
              Double fromLong=fromLatLng.longitude;
              Double toLat=toLatLng.latitude;
              Double toLong=toLatLng.longitude;

              Double distance=distanceKm(fromLat, fromLong, toLat, toLong);

              // The pattern ### shows no decimals, so 111.19 km is written as 111.
              DecimalFormat df=new DecimalFormat("###");
              distanceField.setText(df.format(distance));
              Log.e("Distance","null"+distance);
          }
      });

        title = currentTitle = getTitle();

        // The 12 entries added below must stay in step with the positions handled in
        // selectDrawerItem. Both arrays need at least 12 items, or the indexing throws.
        navTitles = getResources().getStringArray(R.array.nav_drawer_items_driver);
        navIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons_driver);

        drawerItems = new ArrayList<DrawerItem>();
        drawerItems.add(new DrawerItem(navTitles[0], navIcons.getResourceId(0, -1)));
        drawerItems.add(new DrawerItem(navTitles[1], navIcons.getResourceId(1, -1)));
        drawerItems.add(new DrawerItem(navTitles[2], navIcons.getResourceId(2, -1)));
        drawerItems.add(new DrawerItem(navTitles[3], navIcons.getResourceId(3, -1)));
        drawerItems.add(new DrawerItem(navTitles[4], navIcons.getResourceId(4, -1)));
        drawerItems.add(new DrawerItem(navTitles[5], navIcons.getResourceId(5, -1)));
        drawerItems.add(new DrawerItem(navTitles[6], navIcons.getResourceId(6, -1)));
        drawerItems.add(new DrawerItem(navTitles[7], navIcons.getResourceId(7, -1)));
        drawerItems.add(new DrawerItem(navTitles[8], navIcons.getResourceId(8, -1)));
        drawerItems.add(new DrawerItem(navTitles[9], navIcons.getResourceId(9, -1)));
        drawerItems.add(new DrawerItem(navTitles[10], navIcons.getResourceId(10, -1)));
        drawerItems.add(new DrawerItem(navTitles[11], navIcons.getResourceId(11, -1)));

        // A TypedArray must be recycled once its resource ids are read; navIcons is not used after
        // this.
        navIcons.recycle();

        // Nav drawer
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        drawerList = (ListView) findViewById(R.id.list_slidermenu);
        drawerList.setOnItemClickListener(new DrawerItemClickListener());
        drawerAdapter = new NavDrawerAdapter(getApplicationContext(), drawerItems);
        drawerList.setAdapter(drawerAdapter);

        // Ties the drawer to the toolbar. The options menu is rebuilt each time the drawer opens
        // or closes.
        drawerToggle = new android.support.v7.app.ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close) {

            @Override
            public void onDrawerOpened(View view) {
                super.onDrawerOpened(view);
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // Fades the toolbar toward half opacity as the drawer opens: offset 0 gives alpha
                // 1, and offset 1 gives 0.5.
                toolbar.setAlpha(1 - slideOffset / 2);
            }


            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                invalidateOptionsMenu();
            }
        };
        drawerLayout.setDrawerListener(drawerToggle);
        // With the drawer indicator off, the toolbar shows the back arrow, and tapping it finishes
        // the screen instead of opening the drawer.
        drawerToggle.setDrawerIndicatorEnabled(false);
        drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Posting defers syncState until after layout has run; onPostCreate also syncs it.
        drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });





   //Map functionality


        com.google.android.gms.maps.MapFragment mapFragment=(com.google.android.gms.maps.MapFragment)getFragmentManager().findFragmentById(R.id.map);
        // The map is delivered asynchronously. The map field stays null until this callback runs,
        // which is why onLocationChanged checks it before drawing.
        mapFragment.getMapAsync(new com.google.android.gms.maps.OnMapReadyCallback() {
            @Override
            public void onMapReady(com.google.android.gms.maps.GoogleMap googleMap) {
                map = googleMap;
                if (hasLocationPermission()) {
                    map.setMyLocationEnabled(true);
                }
            }

        });
        LocationManager locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        // Asks the network provider for updates with a 1 ms minimum interval and a 1 m minimum
        // distance. Without permission this is skipped, and onRequestPermissionsResult starts the
        // updates once a permission is granted.
        if (hasLocationPermission()) {
            locationManager.requestLocationUpdates("network", 1, 1.0f, this);
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.bookmenu, menu);
        // The View_as entry from the shared menu resource is hidden on this screen.
        MenuItem view_as = menu.findItem(R.id.View_as);
        view_as.setVisible(false);
        return true;
    }

    /**
     * Each fix clears the map, places one marker at the new position and zooms to level 12. It
     * also stores the position in the static currentLatLng and as the latitude and longitude
     * strings sent with a bid.
     */
    @Override
    public void onLocationChanged(Location location) {
        if (map != null) {
            map.clear();
        }
        LatLng latlng = new LatLng(location.getLatitude(), location.getLongitude());
        currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        Log.e("lat", "null" + location.getLatitude());
        Log.e("long", "null" + location.getLongitude());
        double dLatitude = location.getLatitude();
        double dLongitude = location.getLongitude();
        latGps = String.valueOf(dLatitude);
        longGps = String.valueOf(dLongitude);
        com.google.android.gms.maps.model.MarkerOptions markerOptions = new com.google.android.gms.maps.model.MarkerOptions();
        markerOptions.position(latlng);
        if (map != null) {
            map.addMarker(markerOptions);
            map.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(latlng, 12));
        }
    }


    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * Keeps currentTitle in step with what is shown on the action bar.
     */
    @Override
    public void setTitle(CharSequence title) {
        currentTitle = title;
        getActionBar().setTitle(currentTitle);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Dashboard and search open their screens and consume the event. View_as is consumed
        // without any action, and every other item goes to the superclass.
        if (id == R.id.action_search) {
            startActivity(new Intent(getApplicationContext(), DashBoard.class));

        }
        else if (id == R.id.search) {
            startActivity(new Intent(getApplicationContext(), Search.class));


        }
        else if (id == R.id.View_as) {
            return true;
        }

        else return super.onOptionsItemSelected(item);
        return true;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
    }

    /**
     * True if either fine or coarse location is granted.
     */
    private boolean hasLocationPermission() {
        return android.support.v4.app.ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) == android.content.pm.PackageManager.PERMISSION_GRANTED
                || android.support.v4.app.ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Ignores the request code and the result arrays and checks permission directly. If permission
     * is now granted, it turns on the map's location layer when the map is ready and starts
     * network location updates.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (hasLocationPermission()) {
            if (map != null) {
                map.setMyLocationEnabled(true);
            }
            ((LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE)).requestLocationUpdates("network", 1, 1.0f, this);
        }
    }

    /**
     * Unregisters this activity as a location listener, so the location manager stops calling back
     * into a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        ((LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
        super.onDestroy();
    }



}
