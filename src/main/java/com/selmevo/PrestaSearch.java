/*
 * Shows a searchable product list. onCreate sets up the toolbar, binds an empty list to a
 * SearchAdapter, and sends one POST request whose reply fills that same list in place. Each
 * product object is copied into an OrderDetails through setters named for other fields, after
 * which the adapter is notified. Typing in the SearchView passes the text to the adapter's filter.
 * A failed request shows a dialog whose only button closes the screen.
 */
package com.selmevo;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Toast;

import com.selmevo.adapter.SearchAdapter;
import com.selmevo.model.OrderDetails;
import com.loaddial.selmevo.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrestaSearch extends android.support.v7.app.AppCompatActivity implements SearchView.OnQueryTextListener {
    SearchView searchView;
    ListView productList;
    /**
     * The same list instance is handed to the adapter, so adding to it here and calling
     * notifyDataSetChanged updates the view.
     */
    private List<OrderDetails> products;
    private SearchAdapter adapter;

    @SuppressLint({"NewApi"})
    @TargetApi(11)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prestasearch);
        Toolbar toolbarOne = (Toolbar) findViewById(R.id.toolbar);
        toolbarOne.setTitle("Search Trucks,Spares,Equipments");
        setSupportActionBar(toolbarOne);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The custom icon replaces the default up arrow, and the listener below finishes the
        // screen instead of relying on the parent activity.
        toolbarOne.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back));
        toolbarOne.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PrestaSearch.this.finish();
            }
        });
        searchView= (SearchView) findViewById(R.id.search);
        productList = (ListView) findViewById(R.id.searchlist);
        products = new ArrayList<>();
        adapter = new SearchAdapter(PrestaSearch.this, products);
        productList.setAdapter(adapter);
        searchView.setOnQueryTextListener(this);
        loadProducts();
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        Log.e("ontextchnage","n"+s);
        // Made visible on every change, including when the query is cleared.
        productList.setVisibility(View.VISIBLE);
        adapter.getFilter().filter(s);
        return false;
    }

    private void loadProducts(){
        com.android.volley.toolbox.StringRequest recordRequest = new com.android.volley.toolbox.StringRequest(1,
                "http://api.example/buysellvehicle/productlist.php",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
               Log.e("preResponse",response);
                        JSONArray productSpecArray;

                        try {
                            JSONObject jobj = new JSONObject(response);

                            int success = jobj.getInt("status");
                            if (success==1){
                                // The array key must match the reply exactly as spelled here, or
                                // getJSONArray throws and the load-failure toast appears.
                                productSpecArray=jobj.getJSONArray("product-lsit");
                                Log.e("record","rec"+productSpecArray);
                                for (int i=0; i<productSpecArray.length(); i++){
                                    JSONObject obj = productSpecArray.getJSONObject(i);
                                    OrderDetails product = new OrderDetails();
                                    // Fields are stored through mismatched setters: name into
                                    // code, id into mobile, price into name, wholesale_price into
                                    // address and imageurl into email. Every product gets the
                                    // fixed value "100" as password.
                                    product.setCode(obj.getString("name"));
                                    product.setMobile(obj.getString("id"));
                                    product.setName(obj.getString("price"));
                                    product.setAddress(obj.getString("wholesale_price"));
                                    product.setEmail(obj.getString("imageurl"));
                                    product.setPassword("100");
                                    products.add(product);
                                }
                                // Called once after the whole loop, so the list redraws a single
                                // time per load.
                                adapter.notifyDataSetChanged();
                            }else  if (success==0){
                                Log.e("sucess","0");
                                Toast.makeText(getApplicationContext(),"No Data Found",Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(),"Unable to load data",Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError error) {
                        showSlowLoadDialog();

                    }
                });
        // A 12500 ms timeout with zero retries and zero backoff gives one attempt. If it fails
        // after about 12.5 seconds, showSlowLoadDialog runs.
        recordRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(12500, 0, 0.0f));
        AppController.getInstance().addToRequestQueue(recordRequest);
    }
    /**
     * The dialog cannot be cancelled, and its single Ok button finishes the activity rather than
     * retrying.
     */
    protected void showSlowLoadDialog() {

        AlertDialog.Builder builder1 = new AlertDialog.Builder(PrestaSearch.this);
        builder1.setMessage("It's Longer than usuall.Do You want to wait?");
        builder1.setCancelable(false);
        builder1.setPositiveButton(
                "Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        finish();
                    }
                });
        AlertDialog alert11 = builder1.create();
        alert11.setTitle(" Issue !");
        alert11.show();
    }
}
