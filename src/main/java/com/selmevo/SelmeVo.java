/*
 * Screen for booking a vehicle, or for editing an existing enquiry when a BookingRecord arrives in
 * the intent. On start it binds the form, prefills it from the record, from "from"/"to" extras and
 * from stored user details, then loads vehicle and material types from the booking API into two
 * spinners. Spinner listeners, the time picker and the onResult date callback write the chosen
 * values into shared fields. Submit then either validates the form and passes every value as
 * extras to BookingConfirm_Activity, or, in edit mode, posts the update and returns to Enquiry.
 * The options menu opens Search or a popup that saves a default view and switches screens.
 */
package com.selmevo;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.selmevo.adapter.CityAdapter;
import com.selmevo.adapter.StateAdapter2;
import com.selmevo.model.AppDatabaseHelper;
import com.selmevo.model.BookingRecord;
import com.selmevo.model.ListItem;
import com.selmevo.model.StringPair;
import com.loaddial.selmevo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ClickListener.ResultCallback so the date dialog can hand back its pick through
 * onResult.
 */
public class SelmeVo extends AppCompatActivity implements OnClickListener,OnTouchListener,ClickListener.ResultCallback{
	
	EditText startLocation,endLocation,fromPin,toPin,weightInput,dateInput,timeInput,durationDays,durationHours,vehicleCountInput,emailInput,mobileInput;
	Button submitButton;
	ProgressDialog progressDialog;
	
	PopupWindow popupWindow;
	String title;
	
	/**
	 * Ids and display names of the current spinner choices, written only by the spinner listeners
	 * in onCreate; they stay null until a list has loaded and an item is selected.
	 */
	String vehicleTypeId,materialId,vehicleName,materialName;
	
	Spinner vehicleTypeSpinner,materialSpinner;
	
	/**
	 * Default to empty so the equals checks in onCreate work when the intent carries no such
	 * extras.
	 */
	String fromExtra="",toExtra="";
	/**
	 * Values read by getParams in updateEnquiry at send time; onCreate fills them from the record,
	 * and an edit-mode submit overwrites all but date and customerId from the form.
	 */
	String fromLocation,toLocation,vehicleType,material,date,weight,vehicleCount,customerId;
		
	/**
	 * Last time picked, starting at 0:00; it also seeds the TimePickerDialog built in
	 * onCreateDialog.
	 */
	int hourOfDay,minuteOfHour;
	/**
	 * Spinner indexes found while loading so the record's saved vehicle and material are
	 * preselected; with no record or no match they stay 0, the first item.
	 */
	int vehiclePosition=0,materialPosition=0;
	
	/**
	 * True only when an "object" extra is present; it picks which submit path onClick takes.
	 */
	boolean isEditMode=false;
	
	private static final int TIME_DIALOG_ID=1111;
	
	private List<ListItem> vehicleList;
	private StateAdapter2 vehicleAdapter;
	private List<StringPair> materialList;
	private CityAdapter materialAdapter;
	
	/**
	 * Record being edited, null for a new booking; its getters supply the prefilled fields and the
	 * enquiry id.
	 */
	BookingRecord bookingInfo;
	
	private TimePickerDialog.OnTimeSetListener timeSetListener=new TimePickerDialog.OnTimeSetListener(){
		public void onTimeSet(TimePicker view,int hourOfDay2, int minuteOfHour2){
			hourOfDay=hourOfDay2;
			minuteOfHour=minuteOfHour2;
			updateTimeText(hourOfDay,minuteOfHour);
		}	
	};
	
	/**
	 * Converts 24-hour input to 12-hour text, e.g. 13:05 gives "1:05 PM", 0:30 gives "12:30 AM",
	 * 12:00 gives "12:00 PM" and 9:07 gives "9:07 AM".
	 */
	private void updateTimeText(int hourOfDay,int minuteOfHour){
		String timeSet="";
		if(hourOfDay>12){
			hourOfDay-=12;
			timeSet="PM";
		}else if(hourOfDay==0){
			hourOfDay+=12;
			timeSet="AM";
		}else if(hourOfDay==12){
			timeSet="PM";
		}else{
			timeSet="AM";
		}
		
		String minutes="";
		// Pads single-digit minutes, so minute 7 shows as "07".
		if(minuteOfHour<10){
			minutes="0"+minuteOfHour;
		}else{
			minutes=String.valueOf(minuteOfHour);
		}
		
		//Display the selected time
		String aTime=new StringBuilder().append(hourOfDay).append(':').append(minutes).append(" ").append(timeSet).toString();
		
		timeInput.setText(aTime);		
	}
	
	private void loadVehicleTypes() {
		
		// Posts the key and expects JSON with "status"; only status 1 appends entries from
		// "vehicle-list", and any other status leaves the spinner empty.
		StringRequest vehicleRequest = new StringRequest(Request.Method.POST, "http://booking-api.example/api/book/vehiclelist.php", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("Response","null"+response);
				
				try {
					JSONObject jsonObject = new JSONObject(response);
					int success = jsonObject.getInt("status");
					if(success == 1){
						
						JSONArray record = jsonObject.getJSONArray("vehicle-list");
						Log.e("record","rec"+record);
						
						for(int i=0;i<record.length();i++){
							JSONObject vehicleObject = record.getJSONObject(i);
							final ListItem vehicleItem = new ListItem();
							
							// Title holds the id and subtitle the type name; the spinner listener
							// in onCreate reads them back in those roles.
							vehicleItem.setTitle(vehicleObject.getString("id"));
							vehicleItem.setSubtitle(vehicleObject.getString("vehicle_type"));
							// The record's getDistanceKm value is matched against the type name
							// ignoring case; if several match, the last index wins.
							if(bookingInfo!=null && bookingInfo.getDistanceKm().equalsIgnoreCase(vehicleObject.getString("vehicle_type"))){
								vehiclePosition=i;
								Log.e("positionVehicle",vehiclePosition+"null");
							}
							
							vehicleList.add(vehicleItem);
						}
						// Notify first so the chosen index exists in the adapter; setSelection
						// then fires the listener that sets vehicleTypeId and vehicleName.
						vehicleAdapter.notifyDataSetChanged();
						vehicleTypeSpinner.setSelection(vehiclePosition);
					}
					
				} catch (JSONException e) {
						// A bad entry stops the loop; items added before it stay in vehicleList,
						// but the adapter is not notified and no selection is made.
						e.printStackTrace();
					}
				
			}
		}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("Error.Response",error.toString());
						Toast.makeText(SelmeVo.this,"Unable to load vehicle types,Try After Some Time",Toast.LENGTH_LONG).show();
						}
		}

		) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				
				params.put("key","YOUR_API_KEY");
				
				return params;
			}

		};

		// Volley policy of a 12.5 s timeout, no retries and no backoff.
		vehicleRequest.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0f));
		AppController.getInstance().addToRequestQueue(vehicleRequest);
	}
	
	private void loadMaterialTypes() {
		
		// Same flow as loadVehicleTypes, reading "material-list"; on a network error this one only
		// logs, with no toast.
		StringRequest materialRequest = new StringRequest(Request.Method.POST, "http://booking-api.example/api/book/metrialtypelist.php", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("Response","null"+response);
				
				try {
					JSONObject jsonObject = new JSONObject(response);
					int success = jsonObject.getInt("status");
					if(success == 1){
						
						JSONArray record = jsonObject.getJSONArray("material-list");
						Log.e("record","rec"+record);
						
						for(int i=0;i<record.length();i++){
							JSONObject materialObject = record.getJSONObject(i);
							final StringPair materialItem = new StringPair();
							
							materialItem.setFirst(materialObject.getString("id"));
							materialItem.setSecond(materialObject.getString("material_type"));
							
							materialList.add(materialItem);
							
							// The match test runs after the add, but i still equals the new item's
							// index, so the preselected position is the same.
							if(bookingInfo!=null && bookingInfo.getNotes().equalsIgnoreCase(materialObject.getString("material_type"))){
								materialPosition=i;
								Log.e("positionMaterial",materialPosition+"null");
							}
						}
						materialAdapter.notifyDataSetChanged();
						materialSpinner.setSelection(materialPosition);
					}
					
				} catch (JSONException e) {
						e.printStackTrace();
					}
				
			}
		}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
							Log.e("Error.Response",error.toString());
					}
		}

		) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				
				params.put("key","YOUR_API_KEY");
				
				return params;
			}

		};
		
		materialRequest.setRetryPolicy(new DefaultRetryPolicy(12500,0,0f));
		AppController.getInstance().addToRequestQueue(materialRequest);
	}
	

	private void showDatePicker(){
		// The chosen date comes back through onResult, not from this method.
		final DateTimePickerDialog dialog=new DateTimePickerDialog(SelmeVo.this);
		
		dialog.show(getFragmentManager(),"DateDialog");
	}
	
private void showViewPopup()
	    
    {
                try{
                // The first entry is a placeholder; onItemSelected compares these exact strings,
                // so any label change must be mirrored there.
                final String viewTypes[]=new String[]{"Select your default view","Corporate", "Individual" , "Fleet owner" ,"Transporter","C&F/Importer-Exporter","Used Trucks,Spares,Eqp"};
                
                LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
 
              View popupView = inflater.inflate(R.layout.selectview,null);

      
                  final Spinner viewSpinner=(Spinner) popupView.findViewById(R.id.SpnPopup);
                TextView backView=(TextView) popupView.findViewById(R.id.backto); 
                ArrayAdapter<String> viewAdapter=new ArrayAdapter<String>(SelmeVo.this,R.layout.spin_item,R.id.text1,viewTypes);
                 
                  
                viewSpinner.setAdapter(viewAdapter);
                viewSpinner.setOnItemSelectedListener(new OnItemSelectedListener(){ 
        
        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1,
                int arg2, long arg3) {
                 // Recolours the shown item's text; the child can be null before the spinner has
                 // laid it out.
                 TextView tv = (TextView) arg0.getChildAt(0);
                 if (tv != null) {
                         tv.setTextColor(Color.WHITE);
                }

    	        AppDatabaseHelper helper=new AppDatabaseHelper(getApplicationContext());		

                String actionTitle = viewSpinner.getSelectedItem().toString();
                // The placeholder is not saved; the spinner's initial selection of position 0
                // therefore neither saves nor redirects anything.
                if(!actionTitle.equals("Select your default view")){
                helper.saveTitle(actionTitle);
                }
                 // Each label opens its own screen; "Used Trucks,Spares,Eqp" opens Enquiry with
                 // position 2 and does not call finish, while the others clear the top of the
                 // stack and call finish.
                 if(actionTitle.equals("Used Trucks,Spares,Eqp")){
            		    Intent redirect = new Intent(getApplicationContext(), Enquiry.class).putExtra("position", 2);
            		    startActivity(redirect);
                		 }
                 if(actionTitle.equals("Transporter")){
               		    Intent redirect = new Intent(getApplicationContext(), MainActivity.class);
                		redirect .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
               		    startActivity(redirect);
               		    finish();
                		 }
                 if(actionTitle.equals("Corporate")){
              		    Intent redirect = new Intent(getApplicationContext(), MainActivity.class);
                		redirect .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
              		    startActivity(redirect);
              		    finish();
               		 }
          		if(actionTitle.equals("Individual"))
    				{
          		 Intent redirect = new Intent(getApplicationContext(), MainActivity.class);
          		    redirect .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          		    startActivity(redirect);
          		    finish();
          		}
          		if(actionTitle.equals("Fleet owner"))
          		{
         		 Intent redirect = new Intent(getApplicationContext(), DriverAvailabilty.class);
         		    redirect .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
         		    startActivity(redirect);
         		    finish();

         		}
          		if(actionTitle.equals("C&F/Importer-Exporter"))
          		{
         		 Intent redirect = new Intent(getApplicationContext(), Ocean_Schedule.class);
         		    redirect .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
         		    startActivity(redirect);
         		    finish();

         		}
                 }

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
});    

backView.setOnClickListener(new OnClickListener() {

    @Override
    public void onClick(View v) {
                popupWindow.dismiss();
    }
});
// Full-screen popup kept in a field so the overridden finish and the back label can dismiss it.
popupWindow = new PopupWindow(
    popupView, 
LayoutParams.FILL_PARENT, 
    LayoutParams.FILL_PARENT);
                
// Focusable so the spinner inside the popup receives touches and key input.
popupWindow.setFocusable(true);
popupWindow.update();
popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
popupWindow.setOutsideTouchable(true);
// Dismiss the popup when touched outside of it
popupWindow.setTouchInterceptor(new OnTouchListener() {
@Override
public boolean onTouch(View v, MotionEvent event) {
    boolean flag = false;
    int action = event.getAction();
    // Only touches outside the popup are consumed; every other event returns false and passes on.
    if (action == MotionEvent.ACTION_OUTSIDE) {
        popupWindow.dismiss();
        flag = true;
    }
    return flag;
}
});

popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
                }catch(Exception e){
                    e.printStackTrace();
                    }

    }
	
	@Override
	public void onResult(String selectDate, String callMethod) {
		// callMethod is ignored; the date goes to both the field and the stored value, and edit
		// mode sends the stored value rather than the field text.
		dateInput.setText(""+selectDate.toString());
		date=selectDate.toString();
	}
	
	@Override
    public void finish() {
        // While a popup exists, a call only dismisses and clears it without finishing the
        // activity; a later call, with no popup, finishes it.
        if (popupWindow!=null) {
            if (popupWindow.isShowing())
                popupWindow.dismiss();
            popupWindow=null;
        }
        else
            super.finish();
    }
	
public void updateEnquiry(){
		
		// Non-cancelable so the user waits for the reply; both the response and error listeners
		// dismiss it.
		progressDialog=new ProgressDialog(this);
		progressDialog.setMessage("please wait..");
		progressDialog.setCancelable(false);
		progressDialog.show();
		
		StringRequest loginReq = new StringRequest(Request.Method.POST, "https://booking-api.example/api/customer/customer_book_vehicle_edit.php", new Response.Listener<String>() {
	          @Override
	          public void onResponse(String response) {
	              progressDialog.dismiss();
				Log.e("Response","null"+response);
	              try {
	                  JSONObject jObj = new JSONObject(response);
	                  int success = jObj.getInt("status");
	                  // Status 1 shows a toast and reopens Enquiry with CLEAR_TOP, status 0 or
	                  // unparsable JSON shows a failure toast, and any other status only dismisses
	                  // the dialog.
	                  if(success == 1){
	                      Toast.makeText(SelmeVo.this,"Enquiry Succesfully Updated",Toast.LENGTH_LONG).show();
	
	                      Intent detail=new Intent(SelmeVo.this,Enquiry.class);
	 					 detail.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	 					 startActivity(detail);
					} else if (success == 0) {
						Log.e("sucess","0");
						 Toast.makeText(SelmeVo.this,"Enquiry Not Updated,Try After Some Time",Toast.LENGTH_LONG).show();
					}

				} catch (JSONException e) {
	                  e.printStackTrace();
					  Toast.makeText(SelmeVo.this,"Enquiry Not Updated,Try After Some Time",Toast.LENGTH_LONG).show();
					}

	            }
	      }, new Response.ErrorListener() {

	              @Override
	              public void onErrorResponse(VolleyError error) {
	              	// Network errors are logged but not shown to the user.
	              	progressDialog.dismiss();
	                  Log.d("Error.Response", error.toString());
	              }
	          }

	  ) {

			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				 params.put("fromlocation", fromLocation);
				 params.put("tolocation", toLocation);
				 params.put("vehicletype", vehicleType);
				 params.put("material", material);
				 params.put("date", date);
				 params.put("weight",weight);
				 params.put("noofvehicle", vehicleCount);
				 params.put("customer_id", customerId);

				 // Needs bookingInfo to be set, which holds because only the edit-mode branch of
				 // onClick calls this method.
				 params.put("enquiry_id", bookingInfo.getPickupCity());

				// Logged before the key is added so it does not end up in the log
				Log.e("veparams","null"+params.toString());
				 
				 params.put("key","YOUR_API_KEY");
				
				return params;
			}

			      };
	
		// Longer timeout than the list loads, 25 s, still with no retries.
		loginReq.setRetryPolicy(new DefaultRetryPolicy(25000, 0, 0f));
		AppController.getInstance().addToRequestQueue(loginReq);
	}

	@Override
	public void onClick(View v) {
		// Independent checks; a view matches at most one of them.
		if(v==dateInput){
			showDatePicker();
		}
		
		if(v==timeInput){
			showDialog(TIME_DIALOG_ID);
		}
		
		if(v==submitButton){
			if(isEditMode){
				float weightvalue;
				try {
					// Strips a "Tons" suffix before parsing, so "30Tons" gives 30; text that still
					// fails to parse becomes 0 and is rejected below.
					weightvalue = Float.parseFloat(weightInput.getText().toString().replace("Tons", ""));
				} catch (NumberFormatException e) {
					weightvalue = 0;
				}
				// The bound is strictly above 0.5 and at most 60, so 0.5 itself is rejected and 60
				// accepted.
				if(weightvalue > 0.5 && weightvalue<=60 ){
					
					// Copies the form into the fields getParams reads; date keeps the value from
					// the record or from onResult.
					fromLocation = startLocation.getText().toString();
					toLocation = endLocation.getText().toString();
					weight = weightInput.getText().toString();
					vehicleCount = vehicleCountInput.getText().toString();
					vehicleType = vehicleTypeId;
					material = materialId;
					
					updateEnquiry();
				}else{
					Toast.makeText(SelmeVo.this,"Please Select Weight Between 0.5 to 60 tons",Toast.LENGTH_LONG).show();
				}
			}else{
			        // Checks run in form order and stop at the first empty field, which gets the
			        // error and focus.
			        if (startLocation.getText().toString().trim().length()==0) {
			            startLocation.setError("please enter the From Location.");
			            startLocation.requestFocus();
			      
			        }
			        else if (endLocation.getText().toString().trim().length()==0) {
			        	 endLocation.setError("please enter the Location.");
			        	 endLocation.requestFocus();
			        
			        }else if (weightInput.getText().toString().trim().length()==0) {
			            weightInput.setError("please enter the Weight.");
			            weightInput.requestFocus();
			        
			        }else if (dateInput.getText().toString().trim().length()==0) {
			             dateInput.setError("please enter the Date.");
			             dateInput.requestFocus();
			        
			        }else if (timeInput.getText().toString().trim().length()==0) {
			            timeInput.setError("please enter the Time.");
			            timeInput.requestFocus();
			        }	
			        
				
			        
			        else if (vehicleCountInput.getText().toString().trim().length()==0) {
			             vehicleCountInput.setError("please enter the Vehicle.");
			             vehicleCountInput.requestFocus();
			        
			        }
			        else if (mobileInput.getText().toString().trim().length()< 10) {
					     mobileInput.setError("please enter the Mobile no.");
					     mobileInput.requestFocus();
					
					}
			        
					else 
					{
						
						// Pins, durations and email are passed unchecked; the type ids and names
						// are null if the lists never loaded.
						Intent detail=new Intent(getApplicationContext(),BookingConfirm_Activity.class);
						detail.putExtra("fromlocation",startLocation.getText().toString());
						detail.putExtra("frompin",fromPin.getText().toString());
						detail.putExtra("tolocation",endLocation.getText().toString());
						detail.putExtra("topin",toPin.getText().toString());
						detail.putExtra("vehicletypeid",vehicleTypeId);
						detail.putExtra("weight",weightInput.getText().toString());
						detail.putExtra("date",dateInput.getText().toString());
						detail.putExtra("time",timeInput.getText().toString());
						detail.putExtra("durationdays",durationDays.getText().toString());
						detail.putExtra("durationhours",durationHours.getText().toString());
						detail.putExtra("materialid",materialId);
						detail.putExtra("noofvehicle",vehicleCountInput.getText().toString());
						detail.putExtra("email",emailInput.getText().toString());
						detail.putExtra("mobile",mobileInput.getText().toString());
						detail.putExtra("vehiclename",vehicleName);
						detail.putExtra("materialName",materialName);
						startActivity(detail);
					} 
			}
		}
		
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns false so no touch is consumed.
		return false;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selmevo);
		
		Toolbar home_toolbar=(Toolbar) findViewById(R.id.toolbar);
		
		// Helper source for the saved default view and, further down, the user details.
		AppDatabaseHelper h=new AppDatabaseHelper(SelmeVo.this);
		
		// The stored title only fills the title field; the toolbar text is the same in both
		// branches.
		if(h.hasTitle()==true){
	         HashMap<String, String>user=new HashMap<String,String>();
	         user = h.getTitle();
	         title=user.get("title");
		     
	         Log.e("title_name_db","null"+title);
		     
	         home_toolbar.setTitle("Book vehicle");
		}else{
			home_toolbar.setTitle("Book vehicle");
			title="Select your default view";
		}
		
		setSupportActionBar(home_toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		home_toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back));
		// Goes through the overridden finish, so with a popup open the first tap only dismisses
		// it.
		home_toolbar.setNavigationOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		startLocation=(EditText) findViewById(R.id.startlocation);
		endLocation=(EditText) findViewById(R.id.endlocation);
		
		startLocation.setOnClickListener(this);
		
		fromPin=(EditText) findViewById(R.id.frompin);
		toPin=(EditText) findViewById(R.id.topin);
		dateInput=(EditText) findViewById(R.id.vehicledate);
		timeInput=(EditText) findViewById(R.id.vehicletime);
		durationDays=(EditText) findViewById(R.id.durationdays);
		durationHours=(EditText) findViewById(R.id.durationhours);
		vehicleCountInput=(EditText) findViewById(R.id.noofvehicle);
		weightInput=(EditText) findViewById(R.id.weight);
		emailInput=(EditText) findViewById(R.id.email);
		mobileInput=(EditText) findViewById(R.id.mobile);
		
		vehicleTypeSpinner=(Spinner) findViewById(R.id.vehicletype);
		materialSpinner=(Spinner) findViewById(R.id.material);
		
		submitButton=(Button) findViewById(R.id.submit);
		
		dateInput.setOnClickListener(this);
		timeInput.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		
		
		// Lists and adapters are created here, before the loads, because the response handlers
		// append into these same list objects.
		vehicleList = new ArrayList<ListItem>();
		vehicleAdapter = new StateAdapter2(SelmeVo.this, vehicleList);
		
		vehicleTypeSpinner.setAdapter(vehicleAdapter);
		
		materialList = new ArrayList<StringPair>();
		materialAdapter = new CityAdapter(SelmeVo.this, materialList);
		
		materialSpinner.setAdapter(materialAdapter);
		
		
		Intent detail=getIntent();
		
		// These extras mark a new booking and prefill the locations.
		if(detail.hasExtra("from")){
			fromExtra=detail.getStringExtra("from");
			isEditMode=false;
		}
		if(detail.hasExtra("to")){
			toExtra=detail.getStringExtra("to");
			isEditMode=false;
		}
		
		
		// Checked after "from" and "to", so a record always switches the screen to edit mode.
		if(detail.hasExtra("object")){
			 bookingInfo=(BookingRecord) detail.getSerializableExtra("object");
			 isEditMode=true;
		 }
		
		if(bookingInfo!=null){	
			
			// The record's getDriverPhone, getDriverId, getDurationMinutes, getCurrency and
			// getStatus supply from location, to location, weight, date and vehicle count
			// respectively.
			fromLocation = bookingInfo.getDriverPhone();
			toLocation = bookingInfo.getDriverId();
			weight = bookingInfo.getDurationMinutes();
			date = bookingInfo.getCurrency();
			vehicleCount = bookingInfo.getStatus();
			
			startLocation.setText(bookingInfo.getDriverPhone());
			endLocation.setText(bookingInfo.getDriverId());
			fromPin.setText("");
			toPin.setText("");
			weightInput.setText(bookingInfo.getDurationMinutes());
			dateInput.setText(bookingInfo.getCurrency());
			timeInput.setText("");
			durationDays.setText("");
			durationHours.setText("");
			vehicleCountInput.setText(bookingInfo.getStatus());
			emailInput.setText("");
			mobileInput.setText("");
			
		}
		
		
		// Applied after the record, so these extras override its locations in the form.
		if(!fromExtra.equals("")){
			startLocation.setText(fromExtra);
		}
		
		if(!toExtra.equals("")){
			endLocation.setText(toExtra);
		}
		
		
		HashMap<String,String>user=new HashMap<String,String>();
		
		user=h.getUserDetail();
		String userEmail=user.get("email");
		String userMobile=user.get("mobile");
		customerId=user.get("id");
		
		// The text "null" is treated as no stored value, leaving the field unchanged.
		if(!userEmail.equals("null")){
			emailInput.setText(userEmail);
		}
		if(!userMobile.equals("null")){
			mobileInput.setText(userMobile);
		}

		vehicleTypeSpinner.setOnItemSelectedListener(new OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
					// The position indexes vehicleList directly, which matches the adapter's order
					// because both share the list.
					vehicleTypeId = vehicleList.get(arg2).getTitle();
					vehicleName = vehicleList.get(arg2).getSubtitle();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
			
		});
				
		materialSpinner.setOnItemSelectedListener(new OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
					// Material id comes from first and display name from second, as set in
					// loadMaterialTypes.
					materialId = materialList.get(arg2).getFirst();
					materialName = materialList.get(arg2).getSecond();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
			
		});
		
		// Started last, after the listeners are set, so the setSelection in each response triggers
		// a listener that fills the ids.
		loadVehicleTypes();
		loadMaterialTypes();
		
	}
	
	@Override
	protected Dialog onCreateDialog(int id){
		switch(id){
			case TIME_DIALOG_ID:
				// 12-hour mode, opened at the last picked time.
				return new TimePickerDialog(this,timeSetListener,hourOfDay,minuteOfHour,false);		
		}
		// Any other id creates no dialog.
		return null;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		getMenuInflater().inflate(com.loaddial.selmevo.R.menu.view_search,menu);
		// Hide the "View as" item
		menu.findItem(R.id.View_as).setVisible(false);
		
		// True makes the menu show.
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		int id=item.getItemId();
		if(id==R.id.action_search){
		Intent intent=new Intent(getApplicationContext(),Search.class);
		startActivity(intent);
		}else if(id==R.id.View_as){
			showViewPopup();
		}else{
			// Items not handled here, such as home, go to the superclass.
			return super.onOptionsItemSelected(item);
		}
		
		return true;
	}
}
