/*
 * Shows a shopping cart read from the local cart database and lets the user change quantities,
 * remove items, apply a coupon and go on to checkout. onCreate loads the cart rows into cartItems
 * and sums price times quantity into subtotalPrice. Each time CartAdapter.getView draws a row, it
 * rewrites the footer totals and the subtotal string from that sum. Each row button updates the
 * database, rebuilds the list and the sum, and calls clearCoupon. The coupon button posts the user
 * id to a server and, on success, shows a discounted footer and stores discountedTotal. The
 * checkout button passes discountedTotal, or subtotal when no coupon is applied, together with the
 * tax text, to the next screen, so both depend on at least one row having been drawn first.
 */
package com.selmevo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.selmevo.model.AppDatabaseHelper;
import com.selmevo.model.DatabaseManager;
import com.selmevo.model.VehicleDetails;
import com.loaddial.selmevo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements TextWatcher with empty callbacks for the coupon field. Implements OnClickListener so
 * the checkout and continue-shopping buttons both route through onClick.
 */
public class AddToCart extends android.support.v7.app.AppCompatActivity implements TextWatcher, OnClickListener {
    Button checkOutButton;
    /**
     * Holds the rows read from the cart database. The same list object is passed to CartAdapter,
     * so clearing and refilling it and then calling notifyDataSetChanged redraws the list.
     */
    private List<VehicleDetails> cartItems;
    AppDatabaseHelper cartDatabase;
    AddToCart.CartAdapter cartAdapter;
    ProgressDialog progressDialog;
    ListView cartList;
    /**
     * Holds subtotalPrice as a string. Only CartAdapter.getView writes it, so it stays null until
     * a row has been drawn. applyCoupon parses it and the checkout intents send it.
     */
    String subtotal;
    /**
     * Null while no coupon is applied. Otherwise it holds the net amount after the discount, which
     * checkout sends in place of subtotal. clearCoupon sets it back to null.
     */
    String discountedTotal;
    String shippingCharge;
    /**
     * Holds the stock value of whichever row getView drew last. It is only logged in the
     * quantity-refresh handler, which reads each row's own stock instead.
     */
    String availableQuantity;
    String productId;
    String quantity;
    String selectedId;
    String titleName;
    EditText couponField;
    Button applyCouponButton;
    LinearLayout footerLayout;
    LinearLayout discountFooterLayout;
    TextView totalShow;
    TextView discountSubDot;
    TextView totalShipping;
    TextView totalNet;
    TextView taxView;
    TextView discountTotalShow;
    TextView discountTotalShipping;
    TextView discountTotalNet;
    TextView discountPrice;
    LinearLayout couponLayout;
    String userId;
    DatabaseManager connectionChecker;
    Button continueShoppingButton;
    private List<Object> pendingItems;
    int count;
    /**
     * Sum of every item's line total (unit price times quantity). Each reload sets it to 0 before
     * summing again so totals are not counted twice.
     */
    int subtotalPrice;
    String defaultZero = "0";
    /**
     * Comma-joined accumulators built by appending each item's value plus a comma. For example,
     * ids 12 and 15 give "12,15,", so the string always ends with a trailing comma when non-empty.
     */
    String productIds = "";
    String productNames = "";
    String productDescriptions = "";
    String quantities = "";
    String prices = "";
    String descriptions = "";
    String imageUrls = "";
    /**
     * Built from column 6 of each cart row. onCreate searches it for "yes" to decide whether the
     * coupon entry is shown.
     */
    String shippingFlags = "";
    /**
     * Gate for the coupon button. It is set false when a request starts and set true again on
     * rejection, on a network error or in clearCoupon. After a successful apply it stays false, so
     * a second tap only shows the "already Applied" toast.
     */
    boolean couponAvailable = true;
    int counterY = 0;
    int counterZ = 0;
    int counterAa = 0;
    int counterAb = 0;
    int counterAc = 0;
    /**
     * Non-null from the moment showViewPopup builds the popup. finish() checks it to decide
     * whether to close the popup or the activity.
     */
    PopupWindow popupWindow;

    /**
     * onCreate resets both counters again, so these initial values only matter before onCreate
     * runs.
     */
    public AddToCart() {
        this.count = 0;
        this.subtotalPrice = 0;
    }

    private void saveCouponCode(String code) {
        // Writes the applied coupon code to the private "pref1" preferences under "coupenCode".
        // commit writes synchronously on the calling thread, which here is the main thread.
        SharedPreferences.Editor editor = this.getSharedPreferences("pref1", MODE_PRIVATE).edit();
        editor.putString("coupenCode", code);
        editor.commit();
    }

    private void clearCoupon() {
        // Called after every cart change so a discount computed on an old subtotal is not carried
        // into checkout. It also re-enables the coupon button and swaps the discounted footer back
        // to the plain one.
        this.discountedTotal = null;
        this.couponAvailable = true;
        this.footerLayout.setVisibility(View.VISIBLE);
        this.discountFooterLayout.setVisibility(View.GONE);
    }

    private void applyCoupon() {
        // The progress dialog cannot be cancelled by the user. Both the success and error
        // listeners dismiss it first, before anything that can throw.
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setMessage("Please Wait..");
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
        // In Volley, method 1 is POST. The body comes from getParams, which sends the user id.
        // Volley delivers both listeners on the main thread, so they can touch views directly.
        StringRequest jsObjRequest = new StringRequest(1, "http://cartservice.example/api/customer/get_customer_coupon.php?key=YOUR_API_KEY", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                AddToCart.this.progressDialog.dismiss();
                Log.e("Response", response);

                try {
                    JSONObject json = new JSONObject(response);
                    int result = json.getInt("status");
                    // A status of 1 applies the coupon and 0 means it was refused. Any other
                    // status only dismisses the dialog and leaves couponAvailable false.
                    if (result == 1) {
                        Toast.makeText(AddToCart.this, "" + json.optString("meg"), Toast.LENGTH_SHORT).show();
                        AddToCart.this.footerLayout.setVisibility(View.GONE);
                        AddToCart.this.discountFooterLayout.setVisibility(View.VISIBLE);
                        JSONObject array = json.getJSONObject("response");
                        String couponCode = array.getString("coupon_code");
                        AddToCart.this.saveCouponCode(couponCode);
                        String discount = array.getString("coupon_discount");
                        // subtotal is the string set by getView. If it is still null or not
                        // numeric, parseInt throws NumberFormatException, and the catch below
                        // resets the coupon state.
                        int total = Integer.parseInt(AddToCart.this.subtotal);
                        double x = Double.parseDouble(discount);
                        // The coupon_discount value is treated as a percentage of the subtotal,
                        // and the int cast truncates. For example, subtotal 1000 with discount
                        // "12.5" gives 12.5 * 1000 / 100 = 125, so the net is 875. With discount
                        // "12.34" the result is 123.4, which is cut to 123.
                        int discountTot = (int) (x * total / 100);
                        int discountedNet = Integer.parseInt(AddToCart.this.subtotal) - discountTot;
                        AddToCart.this.discountTotalNet.setText("\u20b9 " + discountedNet);
                        AddToCart.this.discountPrice.setText("\u20b9 " + discountTot);
                        AddToCart.this.couponField.setText(couponCode);
                        // Storing the net here makes the checkout button send the discounted
                        // amount instead of subtotal until clearCoupon runs.
                        AddToCart.this.discountedTotal = String.valueOf(discountedNet);
                        Toast.makeText(AddToCart.this, "" + json.getString("meg"), Toast.LENGTH_SHORT).show();
                    } else if (result == 0) {
                        // The server refused the code, so the button is re-enabled for another try
                        // while the plain footer stays visible.
                        AddToCart.this.couponAvailable = true;
                        Toast.makeText(AddToCart.this, "" + json.getString("meg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException | NumberFormatException ex) {
                    // Covers a reply that is not JSON, lacks a required key, or has a non-numeric
                    // amount. clearCoupon undoes any footer swap already made above and re-enables
                    // the button.
                    ex.printStackTrace();
                    AddToCart.this.clearCoupon();
                    Toast.makeText(AddToCart.this, "Unable to apply coupon", Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error the button is re-enabled and only a notice dialog
                // is shown. No retry is made.
                AddToCart.this.progressDialog.dismiss();
                AddToCart.this.couponAvailable = true;
                AddToCart.this.showLongWaitDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The POST body carries only the user id read in onCreate. The server chooses
                // which coupon applies to that user.
                HashMap params = new HashMap();
                params.put("userid", AddToCart.this.userId);
                return params;
            }
        };
        // The request is queued on the shared Volley queue kept by AppController, and the call
        // returns at once.
        AppController.getInstance().addToRequestQueue(jsObjRequest);
    }

    private void showLongWaitDialog() {
        // The only button just closes the dialog. Nothing is retried or waited for despite the
        // wording of the message.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("It's taking Longer than usuall.Do You want to wait?").setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.setTitle("Failure");
        alertDialog.show();
    }

    private void showViewPopup() {
        try {
            // The first entry is a placeholder. Picking it saves nothing and matches none of the
            // navigation branches below.
            final String[] views = new String[]{"Select your default view", "Corporate", "Individual", "Fleet owner", "Transporter"};
            LayoutInflater inflater = (LayoutInflater) this.getBaseContext().getSystemService("layout_inflater");
            View layout = inflater.inflate(R.layout.selectview, null);
            final Spinner spin = (Spinner) layout.findViewById(R.id.SpnPopup);
            TextView backTo = (TextView) layout.findViewById(R.id.backto);
            // Each option is drawn with the spin_item layout, using its text1 view for the label.
            ArrayAdapter itemsAdapter = new ArrayAdapter(this, R.layout.spin_item, R.id.text1, views);
            spin.setAdapter(itemsAdapter);
            spin.setOnItemSelectedListener(new OnItemSelectedListener() {
                // Spinner calls this once when the adapter is set, with the placeholder selected.
                // The placeholder check below keeps that first call from saving a title or
                // navigating.
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    TextView textView = (TextView) adapterView.getChildAt(0);
                    if (textView != null) {
                        // Colours the selected label shown in the closed spinner. It is
                        // null-checked because the spinner may not have laid out a child yet.
                        textView.setTextColor(android.graphics.Color.BLACK);
                    }

                    AppDatabaseHelper db = new AppDatabaseHelper(AddToCart.this.getApplicationContext());
                    String selected = spin.getSelectedItem().toString();
                    if (!selected.equals("Select your default view")) {
                        // Saves the chosen view as the title that onCreate later reads through
                        // hasTitle and getTitle.
                        db.saveTitle(selected);
                    }

                    Intent intent;
                    if (selected.equals("Used Trucks,Spares,Eqp")) {
                        intent = new Intent(AddToCart.this.getApplicationContext(), Enquiry.class).putExtra("position", 2);
                        AddToCart.this.startActivity(intent);
                    }

                    // Each branch compares the selected label exactly. Transporter, Corporate and
                    // Individual open MainActivity, and Fleet owner opens DriverAvailabilty, each
                    // with FLAG_ACTIVITY_CLEAR_TOP before finish() is called.
                    if (selected.equals("Transporter")) {
                        intent = new Intent(AddToCart.this.getApplicationContext(), MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        AddToCart.this.startActivity(intent);
                        // popupWindow is non-null here, so this overridden finish() only dismisses
                        // the popup and clears the field. It does not close the activity itself.
                        AddToCart.this.finish();
                    }

                    if (selected.equals("Corporate")) {
                        intent = new Intent(AddToCart.this.getApplicationContext(), MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        AddToCart.this.startActivity(intent);
                        AddToCart.this.finish();
                    }

                    if (selected.equals("Individual")) {
                        intent = new Intent(AddToCart.this.getApplicationContext(), MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        AddToCart.this.startActivity(intent);
                        AddToCart.this.finish();
                    }

                    if (selected.equals("Fleet owner")) {
                        intent = new Intent(AddToCart.this.getApplicationContext(), DriverAvailabilty.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        AddToCart.this.startActivity(intent);
                        AddToCart.this.finish();
                    }

                    if (selected.equals("C&F/Importer-Exporter")) {
                        intent = new Intent(AddToCart.this.getApplicationContext(), Ocean_Schedule.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        AddToCart.this.startActivity(intent);
                        AddToCart.this.finish();
                    }

                }

                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            backTo.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    AddToCart.this.popupWindow.dismiss();
                }
            });
            // The popup fills the screen and is focusable so the spinner and back link receive
            // input. setOutsideTouchable together with the interceptor below lets a touch outside
            // close it.
            this.popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            this.popupWindow.setFocusable(true);
            this.popupWindow.update();
            this.popupWindow.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            this.popupWindow.setOutsideTouchable(true);
            this.popupWindow.setTouchInterceptor(new OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    // ACTION_OUTSIDE reaches the popup only because outside touches were enabled
                    // above. Returning true consumes that event, while every other touch passes
                    // through to the popup's views.
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        AddToCart.this.popupWindow.dismiss();
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            this.popupWindow.showAtLocation(layout, android.view.Gravity.CENTER, 0, 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void afterTextChanged(Editable editable) {
    }

    /**
     * Works in two steps: when a popup has been created, one call dismisses it and sets the field
     * to null, and only a later call, with the field null, finishes the activity. The toolbar
     * arrow, the continue-shopping button and the popup branches all go through this method.
     */
    public void finish() {
        if (this.popupWindow != null) {
            if (this.popupWindow.isShowing()) {
                this.popupWindow.dismiss();
            }

            this.popupWindow = null;
        } else {
            super.finish();
        }

    }

    public void onClick(View v) {
        Intent intent;
        if (v == this.checkOutButton) {
            // The boolean from DatabaseManager.hasPendingLoads picks the next screen. When it is
            // true the user goes to ShipingDetail, otherwise to CheckoutPrestaLogin, and both
            // receive the same extras.
            if (this.connectionChecker.hasPendingLoads(this)) {
                intent = new Intent(this.getApplicationContext(), ShipingDetail.class);
                // A non-null discountedTotal means a coupon is still in effect, so the discounted
                // net is sent. Otherwise subtotal is sent, which may be null if no row has been
                // drawn.
                if(discountedTotal != null) {
                intent.putExtra("subtotal", discountedTotal);}else {
                    intent.putExtra("subtotal", subtotal);
                }
                // The tax extra is the label text, so it includes the rupee prefix added in
                // getView rather than being a bare number.
                intent.putExtra("tax", taxView.getText().toString());
                this.startActivity(intent);
            } else {
                intent = new Intent(this.getApplicationContext(), CheckoutPrestaLogin.class);
                if(discountedTotal != null) {
                    intent.putExtra("subtotal", discountedTotal);
                }else{
                    intent.putExtra("subtotal", subtotal);
                }
                intent.putExtra("tax", taxView.getText().toString());
                this.startActivity(intent);
            }
        }

        // Leaving the cart goes through the overridden finish(), so an open popup is closed first.
        if (v == this.continueShoppingButton) {
                    this.finish();
        }

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every findViewById below depends on this layout and on cart_footer.
        this.setContentView(R.layout.addtocart);
        Toolbar toolbar = findViewById(R.id.toolbar);
        final AppDatabaseHelper db = new AppDatabaseHelper(this);
        // The stored title is only kept in titleName. The toolbar shows "Cart" in both branches.
        if (db.hasTitle()) {
            this.titleName = db.getTitle().get("title");
            Log.e("title_name_db", "null" + this.titleName);
            toolbar.setTitle("Cart");
        } else {
            toolbar.setTitle("Cart");
            this.titleName = "Select your default view";
        }

        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The custom back arrow calls the overridden finish(), so it behaves the same as the
        // continue-shopping button.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back));
        toolbar.setNavigationOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                    AddToCart.this.finish();
            }
        });
        this.subtotalPrice = 0;
        this.connectionChecker = new DatabaseManager();
        this.count = 0;
        this.cartDatabase = new AppDatabaseHelper(this.getApplicationContext());
        this.cartList = (ListView) this.findViewById(R.id.cartlist);
        this.cartItems = new ArrayList();
        this.pendingItems = new ArrayList();
        // The footer must be added before setAdapter, because on older Android versions ListView
        // rejects addFooterView once an adapter is set. All the total and tax labels live inside
        // this footer.
        LayoutInflater inflater = (LayoutInflater) this.getSystemService("layout_inflater");
        View footerView = inflater.inflate(R.layout.cart_footer, null, false);
        this.cartList.addFooterView(footerView);
        this.totalShow = footerView.findViewById(R.id.totalshow);
        this.totalShipping = footerView.findViewById(R.id.totalshipping);
        this.totalNet = footerView.findViewById(R.id.totalnet);
        this.footerLayout = (LinearLayout) footerView.findViewById(R.id.footer);
        this.discountFooterLayout = (LinearLayout) footerView.findViewById(R.id.discfooter);
        this.discountPrice = footerView.findViewById(R.id.discountprice);
        this.taxView = footerView.findViewById(R.id.tax);
        this.discountSubDot = footerView.findViewById(R.id.discsubdot);
        this.discountTotalShow = footerView.findViewById(R.id.disctotalshow);
        this.discountTotalShipping = footerView.findViewById(R.id.disctotalshipping);
        this.discountTotalNet = footerView.findViewById(R.id.disctotalnet);
        // The adapter is attached while the list is still empty, and notifyDataSetChanged after
        // the cursor loop makes it draw the loaded rows.
        this.cartAdapter = new AddToCart.CartAdapter(this, this.cartItems);
        this.cartList.setAdapter(this.cartAdapter);
        this.cartItems.clear();
        this.checkOutButton = (Button) this.findViewById(R.id.checkOut);
        this.couponLayout = (LinearLayout) this.findViewById(R.id.coupnlayout);
        this.continueShoppingButton = (Button) this.findViewById(R.id.continueShopping);
        this.couponField = (EditText) this.findViewById(R.id.coupn);
        this.applyCouponButton = (Button) this.findViewById(R.id.applycoupn);
        this.continueShoppingButton.setOnClickListener(this);
        this.checkOutButton.setOnClickListener(this);
        this.couponField.addTextChangedListener(this);
        // Cursor columns are used as follows: 0 is the product id stored in brand, 1 the
        // description stored in year, 2 the unit price stored in capacity, 3 the image URL stored
        // in vehicleId, 4 the name stored in model, 5 the available stock stored in location, 6
        // the flag stored in driver, and 7 the quantity stored in color.
        Cursor localcur = this.cartDatabase.getCartItems();
        // The user id read here is the only value the coupon request sends.
        this.userId = db.getUserDetail().get("id");
        int i;
        String id;
        VehicleDetails vehicleDetails;
        if (localcur != null) {
            localcur.moveToFirst();

            for (i = 0; i < localcur.getCount(); ++i) {
                vehicleDetails = new VehicleDetails();
                this.productId = localcur.getString(0);
                vehicleDetails.setBrand(localcur.getString(0));
                vehicleDetails.setYear(localcur.getString(1));
                // Line total equals unit price (column 2) times quantity (column 7), kept as a
                // string in registration. For example, price 200 and quantity 3 give "600". A
                // non-numeric column throws NumberFormatException out of onCreate.
                int i1 = Integer.parseInt(localcur.getString(2)) * Integer.parseInt(localcur.getString(7));
                vehicleDetails.setCapacity(localcur.getString(2));
                vehicleDetails.setVehicleId(localcur.getString(3));
                vehicleDetails.setModel(localcur.getString(4));
                vehicleDetails.setLocation(localcur.getString(5));
                vehicleDetails.setRegistration(String.valueOf(i1));
                vehicleDetails.setDriver(localcur.getString(6));
                vehicleDetails.setColor(localcur.getString(7));
                this.cartItems.add(vehicleDetails);
                localcur.moveToNext();
            }

            // The cursor is closed once all rows are copied, so later reloads query the database
            // again.
            localcur.close();
            this.cartAdapter.notifyDataSetChanged();
            Iterator iterator = this.cartItems.iterator();

            while (iterator.hasNext()) {
                vehicleDetails = (VehicleDetails) iterator.next();
                id = this.productIds;
                this.productIds = id + vehicleDetails.getBrand() + ",";
                id = this.productNames;
                this.productNames = id + vehicleDetails.getModel() + ",";
                id = this.prices;
                this.prices = id + vehicleDetails.getColor() + ",";
                id = this.quantities;
                this.quantities = id + vehicleDetails.getCapacity() + ",";
                id = this.descriptions;
                this.descriptions = id + vehicleDetails.getYear() + ",";
                id = this.imageUrls;
                this.imageUrls = id + vehicleDetails.getVehicleId() + ",";
                id = this.shippingFlags;
                this.shippingFlags = id + vehicleDetails.getDriver() + ",";
                // Adds each line total into the subtotal. For example, lines of 600 and 150 give
                // subtotalPrice 750, which getView then shows in the footer.
                i = this.subtotalPrice;
                this.subtotalPrice = i + Integer.parseInt(vehicleDetails.getRegistration());
            }

            Log.e("ddd", this.shippingFlags);
            // If any item's column 6 value contains "yes", the coupon entry is hidden for the
            // whole cart.
            if (this.shippingFlags.contains("yes")) {
                this.couponLayout.setVisibility(View.GONE);
            }
        }

        this.applyCouponButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // The flag is cleared before the request starts, so repeated taps while it is in
                // flight show the "already Applied" toast instead of sending more requests.
                if (AddToCart.this.couponAvailable) {
                    AddToCart.this.couponAvailable = false;
                    AddToCart.this.applyCoupon();
                } else {
                    Toast.makeText(AddToCart.this, "This Promotion code is already Applied", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.view_search, menu);
        MenuItem item = menu.findItem(R.id.View_as);
        item.setVisible(false);
        MenuItem search = menu.findItem(R.id.action_search);
        search.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean bFlag = true;
        int id = item.getItemId();
        Intent i;
        if (id == R.id.action_search) {
            i = new Intent(this.getApplicationContext(), Search.class);
        } else if (id == R.id.View_as) {
            this.showViewPopup();
        } else {
            // Other items, including the home arrow enabled in onCreate, fall through to the
            // superclass handling.
            bFlag = super.onOptionsItemSelected(item);
        }
        return bFlag;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forces onCreateOptionsMenu to run again on each return to this screen, which hides the
        // two items again.
        this.invalidateOptionsMenu();
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Adapter over the activity's cartItems list. Besides drawing rows, it writes the footer
     * totals and the outer subtotal field, and its buttons reload the list from the database.
     */
    private class CartAdapter extends BaseAdapter {
        String quantityString;
        private Activity activity;
        private LayoutInflater inflater;
        String[] quantityOptions = new String[]{"1", "2", "3", "4", "5"};
        ImageLoader imageLoader;
        /**
         * This is the same list object as the activity's cartItems, so refilling that list changes
         * what this adapter shows.
         */
        public List<VehicleDetails> items;
        AppDatabaseHelper database;

        public CartAdapter(Activity activity, List<VehicleDetails> items) {
            this.imageLoader = AppController.getInstance().getImageLoader();
            this.activity = activity;
            this.items = items;
            // This second helper instance is used only to delete rows. Updates and reloads go
            // through the activity's cartDatabase.
            this.database = new AppDatabaseHelper(activity);
        }

        public int getCount() {
            return this.items.size();
        }

        public Object getItem(int pos) {
            return this.items.get(pos);
        }

        public long getItemId(int pos) {
            // Returns the index of the item at pos through indexOf, which depends on how
            // VehicleDetails defines equality.
            return this.items.indexOf(this.getItem(pos));
        }

        /**
         * A new ViewHolder is created and filled on every call. The recycled view only saves
         * inflation, and every listener is attached again, replacing the one from the row
         * previously drawn in that view.
         */
        public View getView(int i, View view, ViewGroup viewGroup) {
            AddToCart.CartAdapter.ViewHolder viewhHolder = new AddToCart.CartAdapter.ViewHolder();
            if (this.inflater == null) {
                this.inflater = (LayoutInflater) this.activity.getSystemService("layout_inflater");
            }

            if (view == null) {
                view = this.inflater.inflate(R.layout.cart_item, null);
            }

            // The holder and product are final so the click listeners can read this row's quantity
            // field and values when they are clicked.
            final AddToCart.CartAdapter.ViewHolder holder = viewhHolder;
            final VehicleDetails product = this.items.get(i);
            holder.imageView = view.findViewById(R.id.img);
            holder.descriptionView = view.findViewById(R.id.desc);
            holder.totalView = view.findViewById(R.id.total);
            holder.deleteButton = view.findViewById(R.id.delete);
            holder.deleteItemButton = view.findViewById(R.id.delete_item);
            holder.quantityField = view.findViewById(R.id.spin);
            holder.refreshButton = view.findViewById(R.id.refresh);
            // The NetworkImageView loads the URL from cursor column 3 through the shared
            // ImageLoader.
            holder.imageView.setImageUrl(product.getVehicleId(), this.imageLoader);
            holder.descriptionView.setText(product.getYear());
            int price = Integer.parseInt(product.getCapacity());
            // Row total equals quantity times unit price. For example, quantity "2" and price
            // "450" give "Rs. 900".
            int total = Integer.parseInt(product.getColor()) * price;
            holder.totalView.setText("Rs. " + String.valueOf(total));
            holder.quantityField.setText(product.getColor());
            // Every row draw rewrites the same shared totals from subtotalPrice, so drawing any
            // one row refreshes the footer. This is also the only place where subtotal is set for
            // applyCoupon and checkout.
            AddToCart.this.subtotal = String.valueOf(AddToCart.this.subtotalPrice);
            Log.e("subtotalprice", AddToCart.this.subtotal);
            // tax is 15.6% of the subtotal, rounded to whole rupees
            int tax = (int) Math.round((double) AddToCart.this.subtotalPrice * 15.6D / 100.0D);
            // For example, a subtotalPrice of 1000 gives 156.0, so the tax is 156. A subtotal of
            // 999 gives 155.844, which rounds to 156. The tax is shown on screen and sent to
            // checkout but is not added to the net total label.
            AddToCart.this.taxView.setText("\u20b9 " + String.valueOf(tax));
            AddToCart.this.totalShow.setText("\u20b9 " + String.valueOf(AddToCart.this.subtotalPrice));
            // Shipping is always free here, so the plain and discounted footers both show the
            // subtotal with no shipping added.
            AddToCart.this.shippingCharge = "free";
            AddToCart.this.totalShipping.setText("Free");
            AddToCart.this.totalNet.setText("\u20b9 " + String.valueOf(AddToCart.this.subtotalPrice));
            AddToCart.this.discountSubDot.setText("\u20b9 " + String.valueOf(AddToCart.this.subtotalPrice));
            AddToCart.this.discountTotalShipping.setText("Free");
            AddToCart.this.availableQuantity = product.getLocation();
            holder.deleteButton.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    // Deletes by product id (cursor column 0) and then rebuilds the whole list
                    // from the database instead of removing one element.
                    CartAdapter.this.database.deleteCartItem(product.getBrand());
                    AddToCart.this.cartItems.clear();
                    AddToCart.this.subtotalPrice = 0;
                    // Any applied coupon is dropped because its discount was computed on the old
                    // subtotal.
                    AddToCart.this.clearCoupon();
                    Cursor localcur = AddToCart.this.cartDatabase.getCartItems();
                    int i;
                    VehicleDetails productVehicle;
                    // When the last item is removed, the plain footer is hidden and a toast shown.
                    // subtotalPrice stays 0 and the list becomes empty.
                    if (localcur.getCount() == 0) {
                        AddToCart.this.footerLayout.setVisibility(View.GONE);
                        localcur.close();
                        Toast.makeText(AddToCart.this.getApplicationContext(), "You have no item in your shopping cart.", Toast.LENGTH_LONG).show();
                    } else if (localcur != null) {
                        localcur.moveToFirst();

                        // Rows are read back the same way as in onCreate, with column 2 times
                        // column 7 stored as the line total.
                        for (i = 0; i < localcur.getCount(); ++i) {
                            productVehicle = new VehicleDetails();
                            AddToCart.this.productId = localcur.getString(0);
                            productVehicle.setBrand(localcur.getString(0));
                            productVehicle.setYear(localcur.getString(1));
                            productVehicle.setCapacity(localcur.getString(2));
                            productVehicle.setVehicleId(localcur.getString(3));
                            productVehicle.setModel(localcur.getString(4));
                            productVehicle.setLocation(localcur.getString(5));
                            int price = Integer.parseInt(localcur.getString(2));
                            int qty = Integer.parseInt(localcur.getString(7));
                            productVehicle.setRegistration(String.valueOf(price * qty));
                            productVehicle.setDriver(localcur.getString(6));
                            productVehicle.setColor(localcur.getString(7));
                            AddToCart.this.cartItems.add(productVehicle);
                            Log.e("proid", AddToCart.this.productId);
                            localcur.moveToNext();
                        }

                        localcur.close();
                    }

                    Iterator iterator = AddToCart.this.cartItems.iterator();

                    while (iterator.hasNext()) {
                        final VehicleDetails vd = (VehicleDetails) iterator.next();
                        String current = AddToCart.this.productIds;
                        AddToCart.this.productIds = current + vd.getBrand() + ",";
                        current = AddToCart.this.productNames;
                        AddToCart.this.productNames = current + vd.getModel() + ",";
                        current = CartAdapter.this.quantityString;
                        CartAdapter.this.quantityString = current + vd.getColor() + ",";
                        current = AddToCart.this.quantities;
                        AddToCart.this.quantities = current + vd.getCapacity() + ",";
                        current = AddToCart.this.descriptions;
                        AddToCart.this.descriptions = current + vd.getYear() + ",";
                        current = AddToCart.this.imageUrls;
                        AddToCart.this.imageUrls = current + vd.getVehicleId() + ",";
                        // Sums the new line totals so the next getView shows the reduced subtotal.
                        i = AddToCart.this.subtotalPrice;
                        AddToCart.this.subtotalPrice = i + Integer.parseInt(vd.getRegistration());
                    }

                    // Redrawing the rows makes getView write the new subtotal, tax and footer
                    // totals.
                    AddToCart.this.cartAdapter.notifyDataSetChanged();
                }
            });

            // Does the same as the delete button above: removes the row by id, clears the coupon,
            // reloads and sums again.
            holder.deleteItemButton.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    CartAdapter.this.database.deleteCartItem(product.getBrand());
                    AddToCart.this.cartItems.clear();
                    AddToCart.this.subtotalPrice = 0;
                    AddToCart.this.clearCoupon();
                    Cursor localcur = AddToCart.this.cartDatabase.getCartItems();
                    int i;
                    VehicleDetails product;
                    if (localcur.getCount() == 0) {
                        AddToCart.this.footerLayout.setVisibility(View.GONE);
                        localcur.close();
                        Toast.makeText(AddToCart.this.getApplicationContext(), "You have no item in your shopping cart.", Toast.LENGTH_LONG).show();
                    } else if (localcur != null) {
                        localcur.moveToFirst();

                        for (i = 0; i < localcur.getCount(); ++i) {
                            product = new VehicleDetails();
                            AddToCart.this.productId = localcur.getString(0);
                            product.setBrand(localcur.getString(0));
                            product.setYear(localcur.getString(1));
                            product.setCapacity(localcur.getString(2));
                            product.setVehicleId(localcur.getString(3));
                            product.setModel(localcur.getString(4));
                            product.setLocation(localcur.getString(5));
                            int price = Integer.parseInt(localcur.getString(2));
                            int qty = Integer.parseInt(localcur.getString(7));
                            product.setRegistration(String.valueOf(price * qty));
                            product.setDriver(localcur.getString(6));
                            product.setColor(localcur.getString(7));
                            AddToCart.this.cartItems.add(product);
                            Log.e("proid", AddToCart.this.productId);
                            localcur.moveToNext();
                        }

                        localcur.close();
                    }

                    Iterator iterator = AddToCart.this.cartItems.iterator();

                    while (iterator.hasNext()) {
                        product = (VehicleDetails) iterator.next();
                        String current = AddToCart.this.productIds;
                        AddToCart.this.productIds = current + product.getBrand() + ",";
                        current = AddToCart.this.productNames;
                        AddToCart.this.productNames = current + product.getModel() + ",";
                        current = CartAdapter.this.quantityString;
                        CartAdapter.this.quantityString = current + product.getColor() + ",";
                        current = AddToCart.this.quantities;
                        AddToCart.this.quantities = current + product.getCapacity() + ",";
                        current = AddToCart.this.descriptions;
                        AddToCart.this.descriptions = current + product.getYear() + ",";
                        current = AddToCart.this.imageUrls;
                        AddToCart.this.imageUrls = current + product.getVehicleId() + ",";
                        i = AddToCart.this.subtotalPrice;
                        AddToCart.this.subtotalPrice = i + Integer.parseInt(product.getRegistration());
                    }

                    AddToCart.this.cartAdapter.notifyDataSetChanged();
                }
            });
            holder.refreshButton.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    AddToCart.this.selectedId = product.getBrand();
                    // Reads the typed quantity from this row's field at click time, not the value
                    // stored in the database.
                    AddToCart.this.quantity = holder.quantityField.getText().toString();
                    Log.e("listpqt", "pqt" + AddToCart.this.availableQuantity);
                    // Column 5 is this row's available stock. It is parsed before the typed value,
                    // so a non-numeric stock throws here.
                    int aq = Integer.parseInt(product.getLocation());
                    int val;
                    try {
                        val = Integer.parseInt(AddToCart.this.quantity);
                    } catch (NumberFormatException ex) {
                        holder.quantityField.setText(product.getColor());
                        return;
                    }
                    // A quantity above stock is replaced by the stock count and the user is told,
                    // while the database stays unchanged. For example, with stock 4 and input 6,
                    // the field shows 4.
                    if (val > aq) {
                        holder.quantityField.setText(product.getLocation());
                        Toast.makeText(AddToCart.this.getApplicationContext(), "Only " + product.getLocation() + " pcs available.", Toast.LENGTH_LONG).show();
                    } else {
                        int price = Integer.parseInt(product.getCapacity());
                        // The row label updates at once. For example, price 300 and quantity 2
                        // give "Rs. 600", before the full reload below.
                        int lineTotal = price * Integer.parseInt(AddToCart.this.quantity);
                        holder.totalView.setText("Rs. " + String.valueOf(lineTotal));
                        // Writes the row back with its existing columns and only the quantity
                        // changed, so the reload that follows reads the new value.
                        AddToCart.this.cartDatabase.updateCartItem(product.getBrand(), product.getYear(), product.getCapacity(), product.getVehicleId(), product.getModel(), product.getLocation(), AddToCart.this.quantity);
                        AddToCart.this.cartItems.clear();
                        AddToCart.this.subtotalPrice = 0;
                        // Any coupon is dropped because the subtotal is about to change.
                        AddToCart.this.clearCoupon();
                        Cursor localcur = AddToCart.this.cartDatabase.getCartItems();
                        VehicleDetails vehicleDetails;
                        int i;
                        if (localcur != null) {
                            localcur.moveToFirst();

                            for (i = 0; i < localcur.getCount(); ++i) {
                                vehicleDetails = new VehicleDetails();
                                AddToCart.this.productId = localcur.getString(0);
                                vehicleDetails.setBrand(localcur.getString(0));
                                vehicleDetails.setYear(localcur.getString(1));
                                vehicleDetails.setCapacity(localcur.getString(2));
                                vehicleDetails.setVehicleId(localcur.getString(3));
                                vehicleDetails.setModel(localcur.getString(4));
                                vehicleDetails.setLocation(localcur.getString(5));
                                int itemPrice = Integer.parseInt(localcur.getString(2));
                                int qty = Integer.parseInt(localcur.getString(7));
                                vehicleDetails.setRegistration(String.valueOf(itemPrice * qty));
                                vehicleDetails.setDriver(localcur.getString(6));
                                vehicleDetails.setColor(localcur.getString(7));
                                AddToCart.this.cartItems.add(vehicleDetails);
                                Log.e("proid", AddToCart.this.productId);
                                localcur.moveToNext();
                            }

                            localcur.close();
                        }

                        Iterator iterator = AddToCart.this.cartItems.iterator();

                        while (iterator.hasNext()) {
                            vehicleDetails = (VehicleDetails) iterator.next();
                            String current = AddToCart.this.productIds;
                            AddToCart.this.productIds = current + vehicleDetails.getBrand() + ",";
                            current = AddToCart.this.productNames;
                            AddToCart.this.productNames = current + vehicleDetails.getModel() + ",";
                            current = CartAdapter.this.quantityString;
                            CartAdapter.this.quantityString = current + vehicleDetails.getColor() + ",";
                            current = AddToCart.this.quantities;
                            AddToCart.this.quantities = current + vehicleDetails.getCapacity() + ",";
                            current = AddToCart.this.descriptions;
                            AddToCart.this.descriptions = current + vehicleDetails.getYear() + ",";
                            current = AddToCart.this.imageUrls;
                            AddToCart.this.imageUrls = current + vehicleDetails.getVehicleId() + ",";
                            i = AddToCart.this.subtotalPrice;
                            // The rebuilt subtotal becomes visible once notifyDataSetChanged makes
                            // getView run again.
                            AddToCart.this.subtotalPrice = i + Integer.parseInt(vehicleDetails.getRegistration());
                        }

                        AddToCart.this.cartAdapter.notifyDataSetChanged();
                    }

                }
            });
            return view;
        }

        /**
         * Holds the views of one row for a single getView call. It is not stored on the view, so
         * each call looks the views up again.
         */
        class ViewHolder {
            NetworkImageView imageView;
            TextView totalView;
            EditText quantityField;
            TextView descriptionView;
            Button deleteButton;
            Button deleteItemButton;
            Button refreshButton;

            ViewHolder() {
            }
        }
    }
}
