/*
 * Lists saved vehicle favourites in a BaseAdapter and deletes one on request. getView fills a
 * recycled row from a SevenFieldRecord, showing company name, owner name and the from and to
 * values while hiding email and mobile. A delete click puts the record's getText7() value into
 * favoriteId and calls deleteFavorite, which POSTs it with type "vehiclefav". On a status 1 reply,
 * the first item whose getText7() equals that id leaves the shared list and the view refreshes.
 */
package com.selmevo.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.selmevo.AppController;
import com.selmevo.model.SevenFieldRecord;
import com.loaddial.selmevo.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VehicleFavoriteAdapter extends BaseAdapter {
 private Activity activity;
 private LayoutInflater inflater = null;
 /**
  * The caller's list; successful deletes remove from it directly.
  */
 private List<SevenFieldRecord> items;
 /**
  * Id from the latest delete click, read again by getParams when Volley sends the request.
  */
 String favoriteId;
 ProgressDialog progressDialog;
 com.android.volley.toolbox.ImageLoader requestQueue = AppController
   .getInstance().getImageLoader();
 
 public VehicleFavoriteAdapter(Activity activity, List<SevenFieldRecord> items) {
  this.activity = activity;
  this.items = items;
  inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
 }
 //delete items form favorite
 private void deleteFavorite() {
  // Copied now, so the success handler matches the item that was tapped even if favoriteId changes
  // before the reply.
  final String deleteId = favoriteId;
  progressDialog = new ProgressDialog(activity);
  progressDialog.setMessage("please wait..");
  progressDialog.setCancelable(false);
  progressDialog.show();
  StringRequest request = new StringRequest(Request.Method.POST,
    "https://freight.example/api/customer/deletefavorites.php", new Response.Listener<String>() {
     @Override
     public void onResponse(String response) {
      progressDialog.dismiss();
      Log.e("Response", response);
      try {
       JSONObject issueObj = new JSONObject(response);
       int status = issueObj.getInt("status");
       // Only status 1 changes the list. A status of 0 shows a retry toast, and any other value
       // does nothing visible.
       if (status == 1) {
        for (int i = 0; i < items.size(); i++) {
         // TextUtils.equals is null-tolerant: a null id matches an item whose getText7() is also
         // null. The break limits removal to the first match.
         if (TextUtils.equals(deleteId, items.get(i).getText7())) {
          items.remove(i);
          break;
         }
        }
        Toast.makeText(activity,
          "Delete Successfully.",
          Toast.LENGTH_LONG).show();
        // The refresh runs even when no item matched the id.
        notifyDataSetChanged();
       } else if (status == 0) {
        Log.e("sucess", "0");
        Toast.makeText(
          activity,
          "Please try later",
          Toast.LENGTH_LONG).show();
       }
      } catch (JSONException e) {
       e.printStackTrace();
       Log.e("Error.Response", e.toString());
       // An unparseable reply or a missing status also shows the retry toast here.
       Toast.makeText(activity,
         "Please try later",
         Toast.LENGTH_LONG).show();
      }
     }
    }, new Response.ErrorListener() {
     @Override
     public void onErrorResponse(VolleyError error) {
      progressDialog.dismiss();
      Toast.makeText(activity,
        "Internal Error Ocured Please try later",
        Toast.LENGTH_LONG).show();
     }
    }) {
   @Override
   protected Map<String, String> getParams() {
    Map<String, String> params = new HashMap<String, String>();
    params.put("favId", favoriteId);
    // "vehiclefav" tells the shared delete endpoint which kind of favourite the id belongs to, as
    // opposed to "transfav" in the transport list.
    params.put("favtype", "vehiclefav");
    params.put("key", "YOUR_API_KEY");
    Log.e("params", "null" + params.keySet());
    return params;
   }
  };
  // 12.5 second timeout, no retries
  request.setRetryPolicy(new DefaultRetryPolicy(
    12500, 0, 0f));
  AppController.getInstance().addToRequestQueue(request);
 }
 

 @Override
 public int getCount() {
  return items.size();
 }
 @Override
 public Object getItem(int pos) {
  // Returns the position boxed as an Integer, not the record.
  return pos;
 }
 @Override
 public long getItemId(int pos) {
  return pos;
 }
 
 /**
  * Suppresses the lint warning for inflating with a null root below.
  */
 @SuppressLint("InflateParams")
 @Override
 public View getView(final int pos, View rowview, ViewGroup parent) {
  ViewHolder holder = null;
  if (rowview == null) {
   // With a null parent, the row's root layout_* attributes are dropped and the list applies
   // default params.
   rowview = inflater.inflate(R.layout.vehiclefacitem, null);
   holder = new ViewHolder();
   holder.companyName = (TextView) rowview
     .findViewById(R.id.companyname);
   holder.ownerName = (TextView) rowview
     .findViewById(R.id.ownername);
   holder.vehicleFrom = (TextView) rowview
     .findViewById(R.id.vehiclefrom);
   holder.emailId = (TextView) rowview.findViewById(R.id.emailid);
   holder.mobileNo = (TextView) rowview.findViewById(R.id.mobileno);
   holder.vehicleTo = (TextView) rowview.findViewById(R.id.vehicleto);
   holder.deleteButton = (Button) rowview.findViewById(R.id.delete);
   rowview.setTag(holder);
  } else {
   holder = (ViewHolder) rowview.getTag();
  }
  // Mobile and email are hidden on each bind but still filled, so only company, owner, from and to
  // are visible.
  holder.mobileNo.setVisibility(View.GONE);
  holder.emailId.setVisibility(View.GONE);
  final SevenFieldRecord item = items.get(pos);
  
  holder.companyName.setText(item.getText1());
  holder.ownerName.setText(item.getText2());
  holder.vehicleFrom.setText(item.getText3());
  holder.emailId.setText(item.getText4());
  holder.mobileNo.setText(item.getText5());
  holder.vehicleTo.setText(item.getText6());
  holder.deleteButton.setOnClickListener(new View.OnClickListener() {
   @Override
   public void onClick(View v) {
    // Setting favoriteId just before the call lets deleteFavorite and getParams both see this
    // row's id.
    favoriteId = item.getText7();
    deleteFavorite();
   }
  });
  return rowview;
 }

 
 /**
  * Views cached in the row's tag, so recycled rows skip lookups.
  */
 class ViewHolder {
  TextView companyName;
  TextView ownerName;
  TextView vehicleFrom;
  TextView emailId;
  TextView mobileNo;
  TextView vehicleTo;
  Button deleteButton;
 }
}
