/*
 * Runs the buy/sell commercial vehicle screen: a form split into tab sections, with dropdowns,
 * photo pickers and contact fields, plus a navigation drawer and a view-selection popup. Make and
 * state lists are fetched by Volley POST requests when the screen is created, and choosing a state
 * fetches that state's cities. Dropdown listeners turn the chosen text into numeric code strings
 * held in fields. Each photo button marks one of four slots, then the picked image is
 * Base64-encoded and uploaded at once, and the returned file name is stored for that slot. On
 * submit the text fields are copied into string fields, and SubmitVehicleTask posts them together
 * with the stored codes, ids and photo names, but only when the terms box is ticked.
 */
package com.selmevo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.selmevo.adapter.CityAdapter;
import com.selmevo.adapter.StateAdapter;
import com.selmevo.adapter.StateAdapter2;
import com.selmevo.model.AppDatabaseHelper;
import com.selmevo.model.DatabaseManager;
import com.selmevo.model.ListItem;
import com.selmevo.model.NameValue;
import com.selmevo.model.StringPair;
import com.loaddial.selmevo.R;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One activity acts as the click listener for every tab, photo button and the submit button, and
 * as the checked-change listener for the four sell-timing radio buttons. Both callbacks tell their
 * sources apart by view identity or view id.
 */
public class BuyTruck extends android.support.v7.app.AppCompatActivity implements OnClickListener,
		CompoundButton.OnCheckedChangeListener

{
	/**
	 * Used only in the drawer's logout path: it checks whether a session is active, and the logout
	 * dialog uses it to clear the login.
	 */
	com.selmevo.model.DatabaseManager databaseManager = new DatabaseManager();
	Spinner viewSpinner, makeSpinner, classSpinner, fuelSpinner, yearSpinner,
			stateSpinner,styleSpinner,citySpinner,ownerSpinner;

	/**
	 * Index 0 is a placeholder. The class listener matches the other four entries by exact text
	 * and turns them into codes "1" to "4", so any change to this text must also be made in the
	 * listener's equals checks.
	 */
	private String[] classOptions = { "Select Class",
			"SCV (Small Commercial Vehicle) - upto 3.5 Ton Gross Vehicle Weight",
			"LCV (Light Commercial Vehicle) - 3.51 to 7.5 Ton Gross Vehicle Weight",
			"MCV (Medium Commercial Vehicle) - 7.51 to 16 Ton Gross Vehicle Weight",
			"HCV (Heavy Commercial Vehicle) - Above 16 Ton Gross Vehicle Weight" };

	/**
	 * The fuel listener matches "Diesel", "CNG", "Petrol" and "Hybrid" by text and sets codes "1"
	 * to "4". The placeholder matches nothing and leaves fuelCode as it was.
	 */
	private String[] fuelOptions = { "Select Fuel", "Diesel", "CNG", "Petrol",
			"Hybrid" };

	/**
	 * The style listener turns these five labels, in this order, into codes "1" to "5". The text
	 * must stay identical to the strings the listener compares against.
	 */
	private String[] styleOptions = { "Select Style", "Tipper",
			"Tractor / Trailers", "Rigid Haulage / Carriers", "Three wheeler",
			"Passenger Vehicles" };

	/**
	 * This array has no placeholder entry. The owner listener compares against these exact
	 * strings, spelling included, and sets codes "1" to "4".
	 */
	private String[] ownerOptions = { "First owner", "2nd owner", "3rd owner",
			"Don't konw" };

	/**
	 * The year listener turns each year into a code equal to its index in this array. For example
	 * "2016" at index 1 gives "1", "2010" at index 7 gives "7", and "1995" at index 22 gives "22".
	 * The placeholder "Year" gives no code.
	 */
	private String[] yearOptions = { "Year", "2016", "2015", "2014", "2013",
			"2012", "2011", "2010", "2009", "2008", "2007", "2006", "2005",
			"2004", "2003", "2002", "2001", "2000", "1999", "1998", "1997",
			"1996", "1995" };

	/**
	 * The four choose buttons each start the same image picker after marking a different photo
	 * slot. The submit button starts the collect-and-post path in onClick.
	 */
	Button chooseOneButton, chooseTwoButton, chooseThreeButton,
			chooseFourButton,submitButton;

	/**
	 * These radio buttons are kept mutually exclusive by hand in onCheckedChanged, which also
	 * copies the checked one's label into sellTiming.
	 */
	RadioButton immediateRadio,withinMonthRadio, thisYearRadio, priceRightRadio;
	/**
	 * There is one section layout for each tab. onClick shows at most one of them and hides the
	 * rest.
	 */
	LinearLayout vehicleDetailLayout,engineLayout,gearLayout,cabinLayout,bodyLayout,photosLayout,
	personalDetailLayout,otherDetailLayout;

	/**
	 * Each tab TextView is matched in onClick to its layout. buySellTab is the one tab that hides
	 * every section.
	 */
	TextView vehicleDetailTab,engineTab,gearTab,cabinTab,bodyTab,photosTab,
	personalDetailTab,otherDetailTab,buySellTab;

	// Drawer Layout
	DrawerLayout drawerLayout;
	/**
	 * Assigned in setupNavigation. onCreate sets its title, so setupNavigation has to run first.
	 */
	Toolbar toolbar;
	NavigationView navigationView;
	/**
	 * Set in onCreate, either from the saved title or from the default prompt text. Nothing shown
	 * in this class reads it afterwards.
	 */
	String pageTitle;
	/**
	 * Created in showViewPopup. Its dismiss listeners and finish() both use this field.
	 */
	PopupWindow popupWindow;

	/**
	 * This is the list backing cityAdapter. loadCities empties it and refills it from the server,
	 * and the city listener reads it by position.
	 */
	List<NameValue> cities;
	StateAdapter cityAdapter;
    /**
     * Holds the key of the chosen NameValue, which is the server id of the city, and is sent as
     * bsv_pd_city.
     */
    String cityId;

	// image related
	Bitmap photo;
	/**
	 * encodedImage is written by encodeBitmap and read by UploadImageTask. fileExtension comes
	 * from the picked image's MIME subtype. Each photoNChosen flag is "Yes" or "No", and one
	 * choose button sets exactly one of them to "Yes" before the picker opens.
	 */
	String encodedImage, fileExtension,photo1Chosen,photo2Chosen,photo3Chosen,photo4Chosen;
	/**
	 * These hold the server file names returned by successful uploads, one per slot, and are sent
	 * as bsv_photo1 to bsv_photo4 on submit.
	 */
	String photo1File,photo2File,photo3File,photo4File;


	// state related variables
	List<ListItem> states;
	/**
	 * stateAdapter wraps the states list. stateId holds the title of the chosen ListItem, which
	 * loadStates fills with the server id, and it is used both for the city request and for the
	 * submit.
	 */
	StateAdapter2 stateAdapter;
    String stateId;

	// customer related info
	String customerId,customerName,buySellType;
	/**
	 * Submitting is allowed only while this box is ticked.
	 */
	CheckBox termsCheckBox;
	/**
	 * Set to the label text of the radio button checked last, and sent as radioSoonSell.
	 */
	String sellTiming;

	/**
	 * Bound in onCreate. Their text is read only when submit is pressed.
	 */
	EditText majorField,modelNoField,chassisField,engineModelField,horsePowerField,
	engineTypeField,displacementField,mileageField,otherField,gearBoxField,rearAxleField,
	formField,widthField,roofField,gradeField,loadingCapacityField,sizeField,nameField,
	mobileField,landlineField,emailField,addressField,pinField,priceFromField,priceToField,
	safetyField,commentsField;

	// values read from the form fields
	String modelNo,major,chassisNumber,engineModel,horsePower,engineType,displacement,
	mileage,engineSpec,gearTransmission,gearDrive,cabinForm,width,cabinRuf,cabinGrade,
	bodyLc,bodySize,contactName,contactMobile,contactLandline,contactEmail,contactAddress,
	pin,priceFrom,priceTo,insurance,comments;

	// codes sent for the selected spinner values
	String classCode,fuelCode,styleCode,ownerCode,yearCode;

	//service types
	private String[] serviceTypes = new String[] {
			"Sell commercial vehicle",
			"Buy new commercial vehicle",
			"Buy used commercial vehicle",
			"Buy new/used commercial vehicle",
   };

	// progress bar
	ProgressDialog progressDialog;

	// make related
	List<StringPair> makes;
	/**
	 * Shows the makes list. The make listener reads makes at the same position, so makeId is the
	 * id of the chosen StringPair.
	 */
	CityAdapter makeAdapter;
    String makeId;
	
	/**
	 * Runs in order: content view, navigation (which provides toolbar), title, view lookups,
	 * listeners, then adapters bound to empty lists before the asynchronous loads start. Spinner
	 * listeners are set only at the end, after the lists and adapters exist.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buytruck);

		setupNavigation();

		// Check if logged in
		AppDatabaseHelper databaseHelper = new AppDatabaseHelper(this);
		// Checks whether a title is stored. Both branches set the same toolbar title, so this
		// check only changes pageTitle.
		boolean loggedIn = databaseHelper.hasTitle();

		if (loggedIn) 
		{
			HashMap<String, String> tt = new HashMap<String, String>();

			tt = databaseHelper.getTitle();
			pageTitle = tt.get("title");

			Log.e("title_name_db", "null" + pageTitle);

			toolbar.setTitle(" Buy Sell Truck");
		} 
		
		else 
		{
			toolbar.setTitle(" Buy Sell Truck");
			pageTitle = "Select your default view";
		}

		viewSpinner = (Spinner) findViewById(R.id.viewSpinner);

		buySellTab = (TextView)findViewById(R.id.buy_sell);

		vehicleDetailTab = (TextView)findViewById(R.id.Vehicle_Detail);
		engineTab = (TextView)findViewById(R.id.Engine);
		gearTab = (TextView)findViewById(R.id.Gear);
		cabinTab = (TextView)findViewById(R.id.Cabin);
		bodyTab = (TextView)findViewById(R.id.Body);
		photosTab = (TextView)findViewById(R.id.Photos);
		personalDetailTab = (TextView)findViewById(R.id.PersonalDetail);
		otherDetailTab = (TextView)findViewById(R.id.OtherDetail);	
	
		AppDatabaseHelper databaseHelper1 = new AppDatabaseHelper(getApplicationContext());
		HashMap<String, String> tt = new HashMap<String, String>();
		// Reads the stored user row. The id and username are sent with the submit as customer_id
		// and customer_name.
		tt = databaseHelper1.getUserDetail();

		customerId = tt.get("id");
		customerName = tt.get("username");
		
		makeSpinner = (Spinner) findViewById(R.id.spnmake);
		classSpinner = (Spinner) findViewById(R.id.spnclass);
		yearSpinner = (Spinner) findViewById(R.id.spnyear);
		fuelSpinner = (Spinner) findViewById(R.id.spnfuel);

		styleSpinner = (Spinner) findViewById(R.id.spnStyle);

		stateSpinner = (Spinner) findViewById(R.id.spnState);
		citySpinner  = (Spinner) findViewById(R.id.spnCity);
		ownerSpinner  = (Spinner) findViewById(R.id.spnYouAre);
		termsCheckBox = (CheckBox) findViewById(R.id.terms);
		majorField = (EditText)findViewById(R.id.etMajor);
		modelNoField = (EditText)findViewById(R.id.etModelno);
		chassisField = (EditText)findViewById(R.id.etChassis);
		engineModelField = (EditText)findViewById(R.id.etModelnoE);
		horsePowerField = (EditText)findViewById(R.id.etHorsePower);
		engineTypeField = (EditText)findViewById(R.id.etenginetype);
		displacementField = (EditText)findViewById(R.id.etDisplacement);
		mileageField = (EditText)findViewById(R.id.etMileage);
		otherField = (EditText)findViewById(R.id.etanyOther);
		gearBoxField = (EditText)findViewById(R.id.etGearBox);
		rearAxleField = (EditText)findViewById(R.id.etRearAxle);
		formField = (EditText)findViewById(R.id.etForm);
		widthField = (EditText)findViewById(R.id.etWidth);
		roofField = (EditText)findViewById(R.id.etRuf);
		gradeField = (EditText)findViewById(R.id.etGrade);
		loadingCapacityField = (EditText)findViewById(R.id.Loadingcapacity);
		sizeField = (EditText)findViewById(R.id.etSize);
		nameField = (EditText)findViewById(R.id.etName);
		mobileField = (EditText)findViewById(R.id.etMobile);
		landlineField = (EditText)findViewById(R.id.etlandline);
		emailField = (EditText)findViewById(R.id.etEmail);
		addressField = (EditText)findViewById(R.id.etAddress);
		pinField = (EditText)findViewById(R.id.etPIN);
		priceFromField = (EditText)findViewById(R.id.etPriceFrom);
		priceToField = (EditText)findViewById(R.id.etPriceTo);
		safetyField  =(EditText)findViewById(R.id.etSafety);
		commentsField = (EditText)findViewById(R.id.etComments);

		//get buttons
		chooseOneButton = (Button)findViewById(R.id.etchoseOne);	
		chooseTwoButton = (Button)findViewById(R.id.etchoseTwo);
		chooseThreeButton = (Button)findViewById(R.id.etchoseThree);
		chooseFourButton = (Button)findViewById(R.id.etchoseFour);
		submitButton = (Button)findViewById(R.id.submit);

		immediateRadio = (RadioButton)findViewById(R.id.rbImmediately);
		withinMonthRadio = (RadioButton)findViewById(R.id.rbWithinMonth);
		thisYearRadio = (RadioButton)findViewById(R.id.rbThisYear);
		priceRightRadio = (RadioButton)findViewById(R.id.rbPriceRight);

		// layout views
		vehicleDetailLayout = (LinearLayout)findViewById(R.id.Vehicle_Detail_Lay);
		engineLayout = (LinearLayout)findViewById(R.id.Engine_Lay);
		gearLayout = (LinearLayout)findViewById(R.id.Gear_Lay);
		cabinLayout = (LinearLayout)findViewById(R.id.Cabin_Lay);
		bodyLayout = (LinearLayout)findViewById(R.id.Body_Lay);
		photosLayout = (LinearLayout)findViewById(R.id.Photos_Lay);
		personalDetailLayout = (LinearLayout)findViewById(R.id.PersonalDetail_Lay);
		otherDetailLayout = (LinearLayout)findViewById(R.id.OtherDetail_Lay);


		// register click listeners
		buySellTab.setOnClickListener(this);
	
		vehicleDetailTab.setOnClickListener(this);
		engineTab.setOnClickListener(this);
		gearTab.setOnClickListener(this);
		cabinTab.setOnClickListener(this);
		bodyTab.setOnClickListener(this);
		photosTab.setOnClickListener(this);
		personalDetailTab.setOnClickListener(this);
		otherDetailTab.setOnClickListener(this);
		submitButton.setOnClickListener(this);

		chooseOneButton.setOnClickListener(this);
		chooseTwoButton.setOnClickListener(this);
		chooseThreeButton.setOnClickListener(this);
		chooseFourButton.setOnClickListener(this);

		// make and model 
		makes = new ArrayList<StringPair>();
		// The adapter wraps the same list instance that loadMakes appends to later, so
		// notifyDataSetChanged in the response shows the new rows. Swapping in a new list object
		// would cut that link.
		makeAdapter = new CityAdapter(BuyTruck.this, makes);
		makeSpinner.setAdapter(makeAdapter);
				
		// load states
		states = new ArrayList<ListItem>();
		// The same rule applies here: loadStates appends to states, and this adapter, given the
		// same list, is notified afterwards.
		stateAdapter = new StateAdapter2(BuyTruck.this, states);

		stateSpinner.setAdapter(stateAdapter);

		cities = new ArrayList<NameValue>();
		cityAdapter = new StateAdapter(BuyTruck.this, cities);
		citySpinner.setAdapter(cityAdapter);

		// Both calls only queue Volley requests and return at once. The spinners stay empty until
		// the responses arrive and fill the shared lists.
		loadMakes();
		loadStates();	
		immediateRadio.setOnCheckedChangeListener(this);
		withinMonthRadio.setOnCheckedChangeListener(this);
		thisYearRadio.setOnCheckedChangeListener(this);
		priceRightRadio.setOnCheckedChangeListener(this);

		// Adding items to spinners
		ArrayAdapter<String> classAdapter = new ArrayAdapter<String>(this,
				R.layout.stylespinitem, R.id.text1, classOptions);

		classSpinner.setAdapter(classAdapter);

		ArrayAdapter<String> fuelAdapter = new ArrayAdapter<String>(this,
				R.layout.spin_item, R.id.text1, fuelOptions);

		fuelSpinner.setAdapter(fuelAdapter);

		ArrayAdapter<String> styleAdapter = new ArrayAdapter<String>(this,
				R.layout.spin_item, R.id.text1, styleOptions);

		styleSpinner.setAdapter(styleAdapter);

		ArrayAdapter<String> ownerAdapter = new ArrayAdapter<String>(this,
				R.layout.spin_item, R.id.text1, ownerOptions);

		ownerSpinner.setAdapter(ownerAdapter);

		ArrayAdapter<String> yearAdapter = new ArrayAdapter<String>(this,
				R.layout.spin_item, R.id.text1, yearOptions);

		yearSpinner.setAdapter(yearAdapter);

		// Position 0 stands for this screen. The listener below acts only on positions 1 to 3.
		List<String> list = new ArrayList<String>();
		list.add("Buy Sell Vehicle");
		list.add("Book Vehicle");
		list.add("Book Load");
		list.add("Book Ship");

		ArrayAdapter<String> viewAdapter = new ArrayAdapter<String>(this,
				R.layout.white_text_view, list);

		viewSpinner.setAdapter(viewAdapter);

		// Position 0 does nothing, so the first selection the spinner reports does not navigate.
		// Positions 1 and 3 finish this activity after starting the target; position 2 leaves it
		// on the back stack.
		viewSpinner.setOnItemSelectedListener(new OnItemSelectedListener() 
		{
			@Override
			public void onItemSelected(AdapterView<?> arg0, android.view.View arg1,
									   int position, long arg3)
			{
				if (position == 1) 
				{

					Intent intent = new Intent(
							getApplicationContext(),
							SelmeVoMain.class);
					startActivity(intent);
					finish();

				}

				if (position == 2) 
				{

					Intent intent = new Intent(
							getApplicationContext(),
							BookLoad.class);
					startActivity(intent);
				}

				if (position == 3) 
				{

					Intent intent = new Intent(
							getApplicationContext(),
							Book_Ship.class);
					startActivity(intent);
					finish();

				}
			}

			public void onNothingSelected(AdapterView<?> arg0) 
			{

			}
		});

		classSpinner.setOnItemSelectedListener(new OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
									   int position, long arg3) 
			{

				// The code is chosen by comparing the selected text with each full label. Matching
				// the placeholder "Select Class" sets nothing, so classCode keeps its previous
				// value, which is null if nothing was chosen before.
				String classtext = classSpinner.getSelectedItem()
						.toString();

				// Child 0 of the spinner is the view showing the current selection. Recolouring it
				// white applies only to that view, and the null check covers the case where the
				// view is not laid out yet.
				TextView selectedText = (TextView) arg0.getChildAt(0);

				if (selectedText != null) 
				{
					selectedText.setTextColor(Color.WHITE);

				}

				if (classtext
						.equals("SCV (Small Commercial Vehicle) - upto 3.5 Ton Gross Vehicle Weight")) 
				{

					classCode = "1";

				}

				if (classtext
						.equals("LCV (Light Commercial Vehicle) - 3.51 to 7.5 Ton Gross Vehicle Weight")) 
				{

					classCode = "2";
				}

				if (classtext
						.equals("MCV (Medium Commercial Vehicle) - 7.51 to 16 Ton Gross Vehicle Weight")) 
				{
					classCode = "3";

				}

				if (classtext
						.equals("HCV (Heavy Commercial Vehicle) - Above 16 Ton Gross Vehicle Weight")) 
				{
					classCode = "4";

				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) 
			{

			}

		});	
		
		fuelSpinner.setOnItemSelectedListener(new OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(AdapterView<?> parent, View arg1,
									   int arg2, long arg3) 
			{

				// Same pattern as the class spinner: match the text, set the code, and leave the
				// previous code in place for the placeholder.
				String fueltext = fuelSpinner.getSelectedItem().toString();

				TextView selectedText = (TextView) parent.getChildAt(0);

				if (selectedText != null) 
				{
					selectedText.setTextColor(Color.WHITE);

				}

				if (fueltext.equals("Diesel")) {

					fuelCode = "1";

				}

				if (fueltext.equals("CNG")) {

					fuelCode = "2";

				}

				if (fueltext.equals("Petrol")) {

					fuelCode = "3";

				}

				if (fueltext.equals("Hybrid")) 
				{
					fuelCode = "4";

				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) 
			{

			}

		});	
		
		styleSpinner.setOnItemSelectedListener(new OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(AdapterView<?> parent, View arg1,
									   int arg2, long arg3) 
									   {

				// For example "Rigid Haulage / Carriers" sets styleCode to "3", while "Select
				// Style" leaves styleCode unchanged.
				String styletext = styleSpinner.getSelectedItem().toString();

				TextView selectedText = (TextView) parent.getChildAt(0);

				if (selectedText != null) 
				{
					selectedText.setTextColor(Color.WHITE);

				}

				if (styletext.equals("Tipper")) 
				{

					styleCode = "1";

				}

				if (styletext.equals("Tractor / Trailers")) {

					styleCode = "2";

				}

				if (styletext.equals("Rigid Haulage / Carriers")) {

					styleCode = "3";

				}

				if (styletext.equals("Three wheeler")) {

					styleCode = "4";

				}

				if (styletext.equals("Passenger Vehicles")) 
				{
					styleCode = "5";

				}

									   }

			@Override
			public void onNothingSelected(AdapterView<?> arg0) 
			{

			}

		});	
		
		ownerSpinner.setOnItemSelectedListener(new OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(AdapterView<?> parent, View arg1,
									   int arg2, long arg3) 
			{

				// This spinner has no placeholder, so every entry sets a code. "Don't konw" must
				// match the array text exactly to give "4".
				String ownertext = ownerSpinner.getSelectedItem().toString();

				TextView selectedText = (TextView) parent.getChildAt(0);

				if (selectedText != null) 
				{
					selectedText.setTextColor(Color.WHITE);

				}

				if (ownertext.equals("First owner")) 
				{
					ownerCode = "1";
				}

				if (ownertext.equals("2nd owner")) 
				{
					ownerCode = "2";
				}

				if (ownertext.equals("3rd owner"))
				{
					ownerCode = "3";
				}

				if (ownertext.equals("Don't konw")) 
				{
					ownerCode = "4";
				}


			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) 
			{

			}

		});	

		// make select listener
		makeSpinner.setOnItemSelectedListener(new OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
									   int position, long arg3) 
			{

				TextView selectedText = (TextView) arg0.getChildAt(0);

				if (selectedText != null) 
				{
					selectedText.setTextColor(Color.WHITE);

				}

				// position indexes makes directly because makeAdapter was built on this same list.
				// The listener runs only once the list has rows to show.
				StringPair nv = makes.get(position);
				makeId = nv.getId();
						
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) 
			{
			}
		});	
		
		// state spinner select listener
		stateSpinner
				.setOnItemSelectedListener(new OnItemSelectedListener() 
				{
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
											   int position, long arg3)
					{
						TextView selectedText = (TextView) arg0
								.getChildAt(0);
						if (selectedText != null) 
						{
							selectedText.setTextColor(Color.WHITE);

						}

						// The ListItem title holds the server id of the state, and that id becomes
						// stateId. loadCities then reads it when it builds the request, so the
						// assignment must come before the call.
						ListItem nv = states.get(position);
						stateId = nv.getTitle();
						loadCities();

					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) 
					{
					}
				});

		citySpinner
		.setOnItemSelectedListener(new OnItemSelectedListener() 
		{
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
									   int position, long arg3)
			{
				TextView selectedText = (TextView) arg0
						.getChildAt(0);
				if (selectedText != null) 
				{
					selectedText.setTextColor(Color.WHITE);

				}

				ListItem nv = states.get(position);
				stateId = nv.getTitle();
				loadCities();

				NameValue nvv = cities.get(position);
				cityId = nvv.getKey();

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) 
			{
			}
		});

		// select year listener
		yearSpinner.setOnItemSelectedListener(new OnItemSelectedListener() 
		{

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
									   int position, long arg3) 
			{
				// Each branch sets the code that equals the year's index in yearOptions. For
				// example "2005" sits at index 12 and gives "12". "Year" matches no branch.
				String selectedYear = yearSpinner.getSelectedItem().toString();

				TextView selectedText = (TextView) arg0.getChildAt(0);

				if (selectedText != null) 
				{
					selectedText.setTextColor(Color.WHITE);

				}

				if (selectedYear.equals("2016")) 
				{
					yearCode = "1";

				}

				if (selectedYear.equals("2015")) 
				{
					yearCode = "2";

				}

				if (selectedYear.equals("2014")) 
				{
					yearCode = "3";

				}

				if (selectedYear.equals("2013")) 
				{
					yearCode = "4";

				}

				if (selectedYear.equals("2012")) 
				{
					yearCode = "5";

				}

				if (selectedYear.equals("2011")) 
				{
					yearCode = "6";

				}

				if (selectedYear.equals("2010")) 
				{
					yearCode = "7";

				}

				if (selectedYear.equals("2009")) 
				{
					yearCode = "8";

				}

				if (selectedYear.equals("2008")) 
				{
					yearCode = "9";

				}

				if (selectedYear.equals("2007")) 
				{
					yearCode = "10";

				}

				if (selectedYear.equals("2006")) 
				{
					yearCode = "11";

				}

				if (selectedYear.equals("2005")) 
				{
					yearCode = "12";

				}

				if (selectedYear.equals("2004")) 
				{
					yearCode = "13";

				}

				if (selectedYear.equals("2003")) 
				{
					yearCode = "14";

				}

				if (selectedYear.equals("2002")) 
				{
					yearCode = "15";

				}

				if (selectedYear.equals("2001")) 
				{
					yearCode = "16";

				}

				if (selectedYear.equals("2000")) 
				{
					yearCode = "17";

				}

				if (selectedYear.equals("1999")) 
				{
					yearCode = "18";

				}

				if (selectedYear.equals("1998")) 
				{
					yearCode = "19";

				}

				if (selectedYear.equals("1997")) 
				{
					yearCode = "20";

				}

				if (selectedYear.equals("1996")) 
				{
					yearCode = "21";

				}

				if (selectedYear.equals("1995")) 
				{
					yearCode = "22";

				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) 
			{

			}

		});
		
		// select city listener, replaces the one set above
		citySpinner.setOnItemSelectedListener(new OnItemSelectedListener() 
		{

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
									   int position, long arg3) 
			{
				TextView selectedText = (TextView) arg0.getChildAt(0);

				if (selectedText != null) 
				{
					selectedText.setTextColor(Color.WHITE);

				}

				// cities is refilled by loadCities, so position refers to the list as of the last
				// adapter reset. The key stored is the city id from the server.
				NameValue nv = cities.get(position);
				cityId = nv.getKey();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) 
			{

			}

		});
		
	}

	/**
	 * Inflates the view_search menu and hides the View_as item. The item's handler in
	 * onOptionsItemSelected stays in place.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{

		getMenuInflater().inflate(R.menu.view_search, menu);

		MenuItem item = menu.findItem(R.id.View_as);
		item.setVisible(false);

		return true;
	}

	/**
	 * Each if is checked on its own, and the clicked view can match at most one of them. A section
	 * tab shows its layout and hides the other seven, while buySellTab hides all eight.
	 */
	@Override
	public void onClick(View view) 
	{

		if (view == buySellTab) 
		{
            vehicleDetailLayout.setVisibility(View.GONE);
			engineLayout.setVisibility(View.GONE);
			gearLayout.setVisibility(View.GONE);
			cabinLayout.setVisibility(View.GONE);
			bodyLayout.setVisibility(View.GONE);
			photosLayout.setVisibility(View.GONE);
			personalDetailLayout.setVisibility(View.GONE);
			otherDetailLayout.setVisibility(View.GONE);
		}

		if (view == vehicleDetailTab) 
		{
			vehicleDetailLayout.setVisibility(View.VISIBLE);
			engineLayout.setVisibility(View.GONE);
			gearLayout.setVisibility(View.GONE);
			cabinLayout.setVisibility(View.GONE);
			bodyLayout.setVisibility(View.GONE);
			photosLayout.setVisibility(View.GONE);
			personalDetailLayout.setVisibility(View.GONE);
			otherDetailLayout.setVisibility(View.GONE);
			
		}
		
		if (view == engineTab) 
		{
			vehicleDetailLayout.setVisibility(View.GONE);
			engineLayout.setVisibility(View.VISIBLE);
			gearLayout.setVisibility(View.GONE);
			cabinLayout.setVisibility(View.GONE);
			bodyLayout.setVisibility(View.GONE);
			photosLayout.setVisibility(View.GONE);
			personalDetailLayout.setVisibility(View.GONE);
			otherDetailLayout.setVisibility(View.GONE);
		}
		
		if (view == gearTab) 
		{
			vehicleDetailLayout.setVisibility(View.GONE);
			engineLayout.setVisibility(View.GONE);
			gearLayout.setVisibility(View.VISIBLE);
			cabinLayout.setVisibility(View.GONE);
			bodyLayout.setVisibility(View.GONE);
			photosLayout.setVisibility(View.GONE);
			personalDetailLayout.setVisibility(View.GONE);
			otherDetailLayout.setVisibility(View.GONE);
		}
		
		if (view == cabinTab) 
		{
			vehicleDetailLayout.setVisibility(View.GONE);
			engineLayout.setVisibility(View.GONE);
			gearLayout.setVisibility(View.GONE);
			cabinLayout.setVisibility(View.VISIBLE);
			bodyLayout.setVisibility(View.GONE);
			photosLayout.setVisibility(View.GONE);
			personalDetailLayout.setVisibility(View.GONE);
			otherDetailLayout.setVisibility(View.GONE);
		}
		
		if (view == bodyTab) 
		{
			vehicleDetailLayout.setVisibility(View.GONE);
			engineLayout.setVisibility(View.GONE);
			gearLayout.setVisibility(View.GONE);
			cabinLayout.setVisibility(View.GONE);
			bodyLayout.setVisibility(View.VISIBLE);
			photosLayout.setVisibility(View.GONE);
			personalDetailLayout.setVisibility(View.GONE);
			otherDetailLayout.setVisibility(View.GONE);
		}
		
		if (view == photosTab) 
		{
			vehicleDetailLayout.setVisibility(View.GONE);
			engineLayout.setVisibility(View.GONE);
			gearLayout.setVisibility(View.GONE);
			cabinLayout.setVisibility(View.GONE);
			bodyLayout.setVisibility(View.GONE);
			photosLayout.setVisibility(View.VISIBLE);
			personalDetailLayout.setVisibility(View.GONE);
			otherDetailLayout.setVisibility(View.GONE);
		}
		
		if (view == personalDetailTab) 
		{
			vehicleDetailLayout.setVisibility(View.GONE);
			engineLayout.setVisibility(View.GONE);
			gearLayout.setVisibility(View.GONE);
			cabinLayout.setVisibility(View.GONE);
			bodyLayout.setVisibility(View.GONE);
			photosLayout.setVisibility(View.GONE);
			personalDetailLayout.setVisibility(View.VISIBLE);
			otherDetailLayout.setVisibility(View.GONE);
		}
		
		if (view == otherDetailTab) 
		{
			vehicleDetailLayout.setVisibility(View.GONE);
			engineLayout.setVisibility(View.GONE);
			gearLayout.setVisibility(View.GONE);
			cabinLayout.setVisibility(View.GONE);
			bodyLayout.setVisibility(View.GONE);
			photosLayout.setVisibility(View.GONE);
			personalDetailLayout.setVisibility(View.GONE);
			otherDetailLayout.setVisibility(View.VISIBLE);
		}
		
		if (view == chooseOneButton) 
		{
			// mark which photo slot the picked image is for
			photo1Chosen="Yes";
			photo2Chosen="No";
			photo3Chosen="No";
			photo4Chosen="No";

			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			// Request code 1 is the value onActivityResult checks for, and all four buttons share
			// it. The slot flags set just before are the only record of which slot the result
			// belongs to.
			startActivityForResult(
					Intent.createChooser(intent, "Select Picture"), 1);

		}
		
		if (view == chooseTwoButton) 
		{
			// mark which photo slot the picked image is for
			photo1Chosen="No";
			photo2Chosen="Yes";
			photo3Chosen="No";
			photo4Chosen="No";

			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(
					Intent.createChooser(intent, "Select Picture"), 1);

		}
		
		if (view == chooseThreeButton) 
		{
			// mark which photo slot the picked image is for
			photo1Chosen="No";
			photo2Chosen="No";
			photo3Chosen="Yes";
			photo4Chosen="No";

			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(
					Intent.createChooser(intent, "Select Picture"), 1);

		}
		
		if (view == chooseFourButton) 
		{

			// mark which photo slot the picked image is for
		    photo1Chosen="No";
			photo2Chosen="No";
			photo3Chosen="No";
			photo4Chosen="Yes";

			Intent intent= new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);

		}
		
		// The text of every field is copied into string fields on the main thread, and the
		// background task later reads those fields. Dropdown codes, ids, photo file names and
		// sellTiming were already stored earlier by their listeners and upload callbacks.
		if (view == submitButton) 
		{
			modelNo = modelNoField.getText().toString();
			major = majorField.getText().toString();
			chassisNumber = chassisField.getText().toString();
			engineModel = engineModelField.getText().toString();
			horsePower = horsePowerField.getText().toString();
			engineType = engineTypeField.getText().toString();
			displacement = displacementField.getText().toString();
			mileage = mileageField.getText().toString();			
			engineSpec = otherField.getText().toString();
			gearTransmission = gearBoxField.getText().toString();
			gearDrive = rearAxleField.getText().toString();
			cabinForm = formField.getText().toString();
			width = widthField.getText().toString();
			cabinRuf = roofField.getText().toString();
			cabinGrade = gradeField.getText().toString();
			bodyLc = loadingCapacityField.getText().toString();
			bodySize = sizeField.getText().toString();
			contactName = nameField.getText().toString();
			contactMobile = mobileField.getText().toString();
			contactLandline = landlineField.getText().toString();
			contactEmail = emailField.getText().toString();
			contactAddress = addressField.getText().toString();
			pin = pinField.getText().toString();
			priceFrom = priceFromField.getText().toString();
			priceTo = priceToField.getText().toString();
			insurance = safetyField.getText().toString();
			comments = commentsField.getText().toString();
		
			// submit buy sell enquiry once the terms are accepted
			if (termsCheckBox.isChecked())
			{
				// The string argument reaches postVehicle as a parameter, but every value sent is
				// taken from the activity's fields.
				new SubmitVehicleTask().execute("");
			}
			else
			{
				Toast.makeText(getApplicationContext(), "please accept the terms", Toast.LENGTH_LONG).show();
			}
		}
		
	}

	/**
	 * When one radio button turns on, the other three are set off. Each of those setChecked(false)
	 * calls runs this method again for that button, but its isChecked() check then fails, so
	 * nothing more happens. sellTiming is only ever replaced when a button turns on.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
	{
		int id = buttonView.getId();
		
		if(id==R.id.rbImmediately)
		{
			if(immediateRadio.isChecked())
			{
				sellTiming = immediateRadio.getText().toString();
				withinMonthRadio.setChecked(false);
				thisYearRadio.setChecked(false);
				priceRightRadio.setChecked(false);
			}	
		}
		
		if(id==R.id.rbWithinMonth)
		{
			if(withinMonthRadio.isChecked())
			{
				sellTiming = withinMonthRadio.getText().toString();
				immediateRadio.setChecked(false);
				thisYearRadio.setChecked(false);
				priceRightRadio.setChecked(false);
			}	
		}
		
		if(id==R.id.rbThisYear)
		{
			if(thisYearRadio.isChecked())
			{
				sellTiming = thisYearRadio.getText().toString();
				withinMonthRadio.setChecked(false);
				priceRightRadio.setChecked(false);
				immediateRadio.setChecked(false);
			}	
		}
		
		if(id==R.id.rbPriceRight)
		{
			if(priceRightRadio.isChecked())
			{
				sellTiming = priceRightRadio.getText().toString();
				withinMonthRadio.setChecked(false);
				thisYearRadio.setChecked(false);
				immediateRadio.setChecked(false);
			}	
		}
		
	}
	
	/**
	 * Search opens its own activity and View_as opens the popup; both are marked handled. Any
	 * other item goes to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{

		boolean handled = false;

		int id = item.getItemId();

		switch (id) 
		{
		case R.id.action_search:
			startActivity(new Intent(getApplicationContext(), Search.class));
			handled = true;
			break;

		case R.id.View_as:
			handled = true;
			showViewPopup();
			break;

		default:
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}
	
	/**
	 * Builds a full-screen popup holding a spinner of view types. Choosing one stores it as the
	 * saved title and may navigate elsewhere. Any exception while building or showing the popup is
	 * caught and only printed.
	 */
	private void showViewPopup() 
	{	
	try 
	{
		String[] viewItems = new String[] 
		{
				"Select your default view", 
				"Corporate", 
				"Individual",
				"Fleet owner",
				"Transporter", 
				"C&F/Importer-Exporter",
				"Used Trucks,Spares,Eqp" };

		LayoutInflater layoutInflater = (LayoutInflater) BuyTruck.this
				.getBaseContext().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);

		View popupView = layoutInflater.inflate(R.layout.selectview, null);
		final Spinner popupSpinner = (Spinner) popupView.findViewById(R.id.SpnPopup);

		TextView txtvw = (TextView) popupView
				.findViewById(R.id.backto);

		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this,
				R.layout.spin_item, R.id.text1, viewItems);

		popupSpinner.setAdapter(spinnerAdapter);

		popupSpinner
				.setOnItemSelectedListener(new OnItemSelectedListener() 
				{

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
											   int arg2, long arg3) 
					{
						TextView selectedText = (TextView) arg0
								.getChildAt(0);
						if (selectedText != null) 
						{
							selectedText.setTextColor(Color.WHITE);

						}

						AppDatabaseHelper dabaseHelper = new AppDatabaseHelper(getApplicationContext());
						String selectedItem = popupSpinner.getSelectedItem()
								.toString();

						// The saved title is what onCreate later reads through hasTitle and
						// getTitle. The placeholder is never saved, so the spinner reporting its
						// first selection does not overwrite a stored choice.
						if (!selectedItem.equals("Select your default view")) 
						{
							dabaseHelper.saveTitle(selectedItem);
						}

						// This opens Enquiry with the extra "position" set to 2 and, unlike the
						// other choices, keeps this activity open. The other choices clear the
						// stack above their target and finish this activity.
						if (selectedItem.equals("Used Trucks,Spares,Eqp")) 
						{
							Intent intent = new Intent(getApplicationContext(),
									Enquiry.class).putExtra("position", 2);
							startActivity(intent);

						}

						if (selectedItem.equals("Transporter")) 
						{
							Intent intent = new Intent(getApplicationContext(),
									MainActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
						}

						if (selectedItem.equals("Corporate")) 
						{
							Intent intent = new Intent(getApplicationContext(),
									MainActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);

							finish();

						}

						if (selectedItem.equals("Individual")) 
						{
							Intent intent = new Intent(getApplicationContext(),
									MainActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
						}

						if (selectedItem.equals("Fleet owner")) 
						{
							Intent intent = new Intent(getApplicationContext(),
									DriverAvailabilty.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
						}

						if (selectedItem.equals("C&F/Importer-Exporter")) 
						{
							Intent intent = new Intent(getApplicationContext(),
									Ocean_Schedule.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
						}					
						
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) 
					{

					}
				});

		txtvw.setOnClickListener(new OnClickListener() 
		{

			@Override
			public void onClick(View v) 
			{
				// This relies on popupWindow already being assigned further down, which happens
				// before the popup is shown or can be tapped.
				popupWindow.dismiss();

			}
		});

		popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		// Focusable and outside-touchable together let ACTION_OUTSIDE events reach the touch
		// interceptor below.
		popupWindow.setFocusable(true);
		popupWindow.update();
		popupWindow
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchInterceptor(new OnTouchListener() 
		{

			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				
				// A touch outside the popup closes it and is consumed. Every other event returns
				// false, so it is handled normally.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) 
				{
					popupWindow.dismiss();
					return true;
				}
				return false;
			}
		});

		popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
	}

	catch (Exception e) 
	{
		e.printStackTrace();

	}
}

	/**
	 * Looks up navigationView and toolbar first, because onCreate sets the toolbar title right
	 * after this returns. drawerLayout is assigned after the item listener is registered, and the
	 * listener reads it only when an item is tapped.
	 */
	private void setupNavigation() 
	{
		navigationView = (NavigationView) findViewById(R.id.navigation_view);
		toolbar = (Toolbar) findViewById(R.id.toolbar);

		navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() 
		{
			@Override
			public boolean onNavigationItemSelected(MenuItem menuItem) 
			{

				// This flips the tapped item's checked state each time before navigating.
				if (menuItem.isChecked()) 
				{
					menuItem.setChecked(false);
				} else {
					menuItem.setChecked(true);
				}

				// The drawer closes before the new activity starts. Each case starts its target
				// and leaves this activity running.
				drawerLayout.closeDrawers();
				switch (menuItem.getItemId())
				{

				case R.id.bookNow:
					Intent bookNnow = new Intent(BuyTruck.this, SelmeVoMain.class);
					startActivity(bookNnow);
					break;

				case R.id.enquiries:
					Intent enquiry = new Intent(getApplicationContext(), Enquiry.class);
					startActivity(enquiry);
					break;
					
				case R.id.orders:
					Intent order = new Intent(getApplicationContext(),
							CustomerOrder.class);
					startActivity(order);
					break;
				case R.id.quatation:
					Intent quatation = new Intent(getApplicationContext(),
							Quotation.class);
					startActivity(quatation);
					break;
					
				case R.id.documentReceipt:

					Intent documentAndReceipt = new Intent(getApplicationContext(),
							DocumentAndReceipt.class);
					startActivity(documentAndReceipt);

					break;

				case R.id.advertisement:

					Intent advertisement = new Intent(getApplicationContext(),
							Advertising.class);
					startActivity(advertisement);
					break;

				case R.id.dealsAndoffer:

					Intent deals = new Intent(getApplicationContext(),
							DealAndOffer.class);
					startActivity(deals);
					break;

				case R.id.loyaltypoints:

					Intent loyaltypoints = new Intent(getApplicationContext(),
							LoyalityPoint.class);
					startActivity(loyaltypoints);
					break;

				case R.id.payments:

					Intent payments = new Intent(getApplicationContext(),
							CustomPaymnet.class);
					startActivity(payments);
					break;

				case R.id.support:

					Intent support = new Intent(getApplicationContext(),
							CustomerCare.class);
					startActivity(support);
					break;

				case R.id.log_out:

					// The logout dialog appears only when the session is active. Otherwise the tap
					// just closes the drawer.
					if (databaseManager.isSessionActive(getApplicationContext())) 
					{
						confirmLogout();
					}
					break;

				default:

				}
				return true;
			}
		});

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer);
		// The toggle links the drawer with the toolbar's navigation button. syncState makes the
		// indicator match the drawer's current open or closed state.
		android.support.v7.app.ActionBarDrawerToggle t = new android.support.v7.app.ActionBarDrawerToggle(this, drawerLayout,
				toolbar, R.string.drawer_open, R.string.drawer_close) 
		{

				@Override
				public void onDrawerOpened(View drawerView) 
				{
					super.onDrawerOpened(drawerView);
				}

				@Override
				public void onDrawerClosed(View drawerView) 
				{
					super.onDrawerClosed(drawerView);
				}
		};

		drawerLayout.setDrawerListener(t);
		t.syncState();
	}

	/**
	 * The dialog cannot be cancelled, so it closes only through Ok or No. Ok clears the login,
	 * sends the user to the home screen and ends the process.
	 */
	private void confirmLogout() 
	{
			android.support.v7.app.AlertDialog.Builder DialogBuilder = new android.support.v7.app.AlertDialog.Builder(this);
			DialogBuilder
			.setMessage("Are you sure you want to logout.")
			.setCancelable(false).setPositiveButton("Ok",new DialogInterface.OnClickListener() 
			{

					@Override
					public void onClick(DialogInterface dialog,int id)
					{
						// The login is cleared before any navigation, because the process is
						// killed a few lines later and nothing after that can run.
						databaseManager.checkLogout(getApplicationContext());
						databaseManager.clearLogin(getApplicationContext());

						invalidateOptionsMenu();

						new Intent(BuyTruck.this, Splash.class);
						Intent intent = new Intent(Intent.ACTION_MAIN);
						intent.addCategory(Intent.CATEGORY_HOME);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);
						finish();
						// The process is killed right after finish(), so System.exit only runs if
						// killProcess returns.
						android.os.Process.killProcess(android.os.Process.myPid());
						System.exit(1);
					}
			});

			DialogBuilder.setNegativeButton("No",
			new DialogInterface.OnClickListener() 
			{

					@Override
					public void onClick(DialogInterface dialog,int id) 
					{

						dialog.dismiss();
					}
			});
			
			android.support.v7.app.AlertDialog confirmAlert = DialogBuilder.create();
			confirmAlert.setTitle("Confirmation");
			confirmAlert.show();
	}
	
	// loads makes from server
		private void loadMakes() 
		{
			// Sends a POST request (method 1 is POST) with a key parameter. On a response with
			// status 1, it appends one StringPair per entry of the "vehicle-list" array, holding
			// the id and bsv_make, to makes. Any other status leaves the list as it was.
			final String url = "http://vehicles.example/api/book/bysellmake.php";	
			// 1 = POST
			com.android.volley.toolbox.StringRequest stringRequest = new com.android.volley.toolbox.StringRequest(1,url,
					new com.android.volley.Response.Listener<String>() 
			{
						@Override
						public void onResponse(String response)
						{
							Log.e("Response", "null" + response);

							try
							{
								JSONObject jsonObj = new JSONObject(response);

								// getInt throws JSONException if "status" is missing, and the
								// catch below only prints the stack trace, so the spinner stays
								// empty.
								int status = jsonObj.getInt("status");

								if (status == 1)
								{
									JSONArray record = jsonObj
											.getJSONArray("vehicle-list");
									Log.e("record", "rec" + record);
									for (int i = 0; i < record.length(); i++) 
									{

										JSONObject explrObject = record
												.getJSONObject(i);

										StringPair nv = new StringPair();
										nv.setId(explrObject.getString("id"));
										nv.setName(explrObject.getString("bsv_make"));

										// Rows are appended, not replaced. Calling this method
										// twice would list every make twice.
										makes.add(nv);
									}

									makeAdapter.notifyDataSetChanged();

								}

							}
							
							catch (JSONException e) 
							{
									e.printStackTrace();
							}

						}


		}, new com.android.volley.Response.ErrorListener()
		 {
								@Override
								public void onErrorResponse(com.android.volley.VolleyError error) 
								{
									Log.e("Error.Response", error.toString());
								}
		}) 
		{

								@Override
								protected Map<String, String> getParams()
								{
									Map<String, String> params = new HashMap<String, String>();

									params.put("key", "YOUR_API_KEY");
									return params;
								}

		};

				// A single attempt with a 12500 ms timeout: zero retries and a zero backoff
				// multiplier. A timeout reaches the error listener, which only logs it.
				stringRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(12500, 0,
						0f));

				// Adding request to request queue
				AppController.getInstance().addToRequestQueue(stringRequest);

		}

		// load states
		private void loadStates() 
		{
			// This uses the same POST scheme as loadMakes. Each "vehicle-list" entry becomes a
			// ListItem whose title is the id and whose subtitle is the state_name, and it is
			// appended to states.
			final String url = "http://vehicles.example/api/book/getstatelist.php";	
			// 1 = POST
			com.android.volley.toolbox.StringRequest stringRequest = new com.android.volley.toolbox.StringRequest(1,url,
					new com.android.volley.Response.Listener<String>() 
			{
						@Override
						public void onResponse(String response) 
						{
							Log.e("Response", "null" + response);

							try 
							{
								JSONObject jsonObj = new JSONObject(response);

								int status = jsonObj.getInt("status");

								if (status == 1) 
								{
									JSONArray record = jsonObj.getJSONArray("vehicle-list");
									Log.e("record", "rec" + record);
									for (int i = 0; i < record.length(); i++)
									{

										JSONObject explrObject = record.getJSONObject(i);

										ListItem item = new ListItem();
										item.setTitle(explrObject.getString("id"));
										item.setSubtitle(explrObject.getString("state_name"));
										states.add(item);
									}

									// The adapter is notified only after every row has been added,
									// so the spinner refreshes once per response.
									stateAdapter.notifyDataSetChanged();

								}

							}
							
							catch (JSONException excp) 
							{
									excp.printStackTrace();
							}

						}


		}, new com.android.volley.Response.ErrorListener() 
		{
								@Override
								public void onErrorResponse(com.android.volley.VolleyError error) 
								{
									Log.e("Error.Response", error.toString());
								}
						}) 
		{

								@Override
								protected Map<String, String> getParams() 
								{
									Map<String, String> params = new HashMap<String, String>();
									params.put("key", "YOUR_API_KEY");
									return params;
								}

						};

						stringRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(12500, 0,0f));
						AppController.getInstance().addToRequestQueue(stringRequest);

		}

		//load city list
		private void loadCities() 
		{
			// The old cities are dropped synchronously, as soon as a state is chosen, before the
			// request is even sent. The spinner is rebuilt only when a status-1 response arrives.
			cities.clear();
			final String url = "http://vehicles.example/api/book/getcitylist.php";

			// 1 = POST
			com.android.volley.toolbox.StringRequest stringRequest = new com.android.volley.toolbox.StringRequest(1,
					url, new com.android.volley.Response.Listener<String>()
					     {
								@Override
								public void onResponse(String response) 
								{
									Log.e("Response", "null" + response);

									try 
									{
										JSONObject jsonObj = new JSONObject(response);

										int status = jsonObj.getInt("status");

										if (status == 1) {
											JSONArray record = jsonObj.getJSONArray("vehicle-list");
											Log.e("record", "rec" + record);
											for (int i = 0; i < record.length(); i++) 
											{

												JSONObject explrObject = record.getJSONObject(i);

												NameValue nv = new NameValue();
												nv.setKey(explrObject.getString("id"));
												nv.setValue(explrObject.getString("city_name"));

												cities.add(nv);
											}

											// Setting the adapter again, instead of notifying it,
											// makes the spinner rebuild from the refilled list and
											// re-apply its selection, which runs the city
											// listener.
											citySpinner.setAdapter(cityAdapter);

										}

									}

									
								catch (JSONException excp)
									{
											excp.printStackTrace();
									}

							}


				}, new com.android.volley.Response.ErrorListener() 
				{
								@Override
								public void onErrorResponse(com.android.volley.VolleyError error) 
								{
									Log.e("Error.Response", error.toString());
								}
						}) 
			{
						@Override
						protected Map<String, String> getParams() 
						{

							Map<String, String> params = new HashMap<String, String>();
							params.put("key", "YOUR_API_KEY");
							// stateId is read when Volley builds the request body, which happens
							// after this method returns. That is why the state listener assigns it
							// before calling loadCities.
							params.put("state_id", stateId);
							return params;
						}

			};

			stringRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(12500, 0,0f));

			// Adding request to request queue
			AppController.getInstance().addToRequestQueue(stringRequest);

		}
	
	// submit enquiry
	class SubmitVehicleTask extends AsyncTask<String, Void, String>
	{

		/**
		 * The dialog cannot be cancelled and is stored in the shared progressDialog field, which
		 * UploadImageTask also writes. handleResult dismisses whichever dialog the field holds at
		 * that moment.
		 */
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();

			progressDialog= new ProgressDialog(BuyTruck.this);
			progressDialog.setMessage("please wait..");
			progressDialog.setCancelable(false);
			progressDialog.show();

		}

		@Override
		protected String doInBackground(String... params) 
		{
			return postVehicle(params);
		}

		/**
		 * Builds a form-encoded POST from the activity's fields, sends the customer id, customer
		 * name and key with it, and returns the body with lines joined. If any exception occurs it
		 * is printed, and whatever text was read so far is returned, which is empty if nothing was
		 * read.
		 */
		protected String postVehicle(String... arg0)
		{

			String response = "";

			try
			{
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost("https://vehicles.example/api/book/insert_bs_vehicle.php");

				// add data
				List<NameValuePair> custReq = new ArrayList<NameValuePair>();
				custReq.add(new BasicNameValuePair("bsv_selectBS", buySellType));
				custReq.add(new BasicNameValuePair("bsv_chassis_make", makeId));
				custReq.add(new BasicNameValuePair("bsv_chassis_name",modelNo));
				custReq.add(new BasicNameValuePair("bsv_chassis_class", classCode));
				custReq.add(new BasicNameValuePair("bsv_chassis_year",yearCode));
				custReq.add(new BasicNameValuePair("bsv_chassis_model",major));
				custReq.add(new BasicNameValuePair("bsv_chassis_number",chassisNumber));
				custReq.add(new BasicNameValuePair("bsv_engine_model",engineModel));
				custReq.add(new BasicNameValuePair("bsv_engine_horsepower",horsePower));
				custReq.add(new BasicNameValuePair("bsv_engine_turbo",engineType));
				custReq.add(new BasicNameValuePair("bsv_engine_fuel",fuelCode));
				custReq.add(new BasicNameValuePair("bsv_engine_spec",engineSpec));
				custReq.add(new BasicNameValuePair("bsv_engine_displacement",displacement));
				custReq.add(new BasicNameValuePair("bsv_engine_mileage",mileage));
				custReq.add(new BasicNameValuePair("bsv_gear_transmission",gearTransmission));
				custReq.add(new BasicNameValuePair("bsv_gear_drive",gearDrive));
				custReq.add(new BasicNameValuePair("bsv_cabin_form",cabinForm));
				custReq.add(new BasicNameValuePair("bsv_cabin_ruf", cabinRuf));
				custReq.add(new BasicNameValuePair("bsv_cabin_grade",cabinGrade));
				custReq.add(new BasicNameValuePair("bsv_body_style", styleCode));
				custReq.add(new BasicNameValuePair("bsv_body_lc",bodyLc));
				custReq.add(new BasicNameValuePair("bsv_body_size",bodySize));
				custReq.add(new BasicNameValuePair("bsv_photo1",photo1File));
				custReq.add(new BasicNameValuePair("bsv_photo2",photo2File));
				custReq.add(new BasicNameValuePair("bsv_photo3",photo3File));
				custReq.add(new BasicNameValuePair("bsv_photo4",photo4File));
				custReq.add(new BasicNameValuePair("bsv_pd_name",contactName));
				custReq.add(new BasicNameValuePair("bsv_pd_mobile",contactMobile));
				custReq.add(new BasicNameValuePair("bsv_pd_landline",contactLandline));
				custReq.add(new BasicNameValuePair("bsv_pd_email",contactEmail));
				custReq.add(new BasicNameValuePair("bsv_pd_adress",contactAddress));
				custReq.add(new BasicNameValuePair("bsv_pd_state", stateId));
				custReq.add(new BasicNameValuePair("bsv_pd_city", cityId));
				custReq.add(new BasicNameValuePair("bsv_pd_pin",pin));
				custReq.add(new BasicNameValuePair("bsv_od_from",priceFrom));
				custReq.add(new BasicNameValuePair("bsv_od_to",priceTo));
				custReq.add(new BasicNameValuePair("radioSoonSell",sellTiming));
				custReq.add(new BasicNameValuePair("bsv_owner",ownerCode));
				custReq.add(new BasicNameValuePair("bsv_insurance",insurance));
				custReq.add(new BasicNameValuePair("bsv_od_commnets",comments));
				
				custReq.add(new BasicNameValuePair("customer_id",customerId));
				custReq.add(new BasicNameValuePair("customer_name",customerName));
				custReq.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
				
				httppost.setEntity(new UrlEncodedFormEntity(custReq));

				HttpResponse httpresponse = httpclient.execute(httppost);
				
				HttpEntity httpentity = httpresponse.getEntity();

				// Read content
				InputStream in_s = httpentity.getContent();

				BufferedReader br = new BufferedReader(
						new InputStreamReader(in_s));

				String line;

				try
				{
					// Lines are joined without separators. That is enough for a single JSON
					// object, which handleResult parses.
					while ((line = br.readLine()) != null)
					{
						response = response + line;
					}
				}
				finally
				{
					br.close();
				}
			}
			
			catch (Exception e) 
			{
				e.printStackTrace();
			}

			return response;
		}

		/**
		 * An empty or null result shows the no-connection toast. Status 1 opens the success
		 * dialog, status 0 and status 2 each show their own toast, and any other status shows
		 * nothing. Text that cannot be parsed shows the try-again toast.
		 */
		protected void handleResult(String result)
		{
			super.onPostExecute(result);
			super.onPostExecute(result);

			progressDialog.dismiss();
			Log.e("jsonvalue", "null" + result);

			if (result != null && result.length() != 0)
			{

				try 
				{
					Log.i("jsonvalue", "" + result);

					JSONObject jsonObt = new JSONObject(result);

					int status = jsonObt.getInt("status");

					if (status == 1) 
					{
						showSuccessDialog();
					} 
					else if (status == 0)
					{
						Toast.makeText(getApplicationContext(),
								"Internal error occured.", Toast.LENGTH_LONG)
								.show();
					} 
					else if (status == 2) 
					{
						Toast.makeText(getApplicationContext(),
								"The email or password you entered is incorrect.!!!",Toast.LENGTH_LONG).show();
					}

				} 
				
				catch (JSONException e)
				{
					e.printStackTrace();
					Toast.makeText(getApplicationContext(),
							"Could not confirm your enquiry. Please try again.", Toast.LENGTH_LONG)
							.show();
				}

			}
			
			else
			{
				Toast.makeText(getApplicationContext(),"No Internet Connection", Toast.LENGTH_LONG).show();
			}
		}
				
		@Override
		protected void onPostExecute(String result) 
		{
			handleResult(result);
		}
	}
	
	/**
	 * Uploads the image most recently encoded by encodeBitmap, together with fileExtension. It is
	 * started from onActivityResult once per picked image, so every photo is uploaded before the
	 * form itself is submitted.
	 */
	class UploadImageTask extends AsyncTask<String, Void, String>
	{

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();

			progressDialog= new ProgressDialog(BuyTruck.this);
			progressDialog.setMessage("Uploading........");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... params)
		{
			return uploadImage(params);
		}

		/**
		 * Sends three form fields plus the key. The "extention" name is the parameter name this
		 * request uses. The body is read the same way as in postVehicle, and an empty string is
		 * returned if the request fails.
		 */
		protected String uploadImage(String... arg0)
		{

			String response = "";

			try 
			{
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost("http://vehicles.example/api/book/bsvserverupload.php");

				// add data
				List<NameValuePair> custReq = new ArrayList<NameValuePair>();
				custReq.add(new BasicNameValuePair("datatype", "picture"));
				custReq.add(new BasicNameValuePair("extention",fileExtension));
				custReq.add(new BasicNameValuePair("datafile",encodedImage));
				custReq.add(new BasicNameValuePair("key", "YOUR_API_KEY"));

				httppost.setEntity(new UrlEncodedFormEntity(custReq));

				HttpResponse httpresponse = httpclient.execute(httppost);
				HttpEntity httpentity = httpresponse.getEntity();

				// Read content
				InputStream in_s = httpentity.getContent();

				BufferedReader br = new BufferedReader(new InputStreamReader(in_s));

				String line;

				try
				{
					while ((line = br.readLine()) != null)
					{
						response = response + line;
					}
				}
				finally
				{
					br.close();
				}
				

			}
			
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			return response;
		}

		protected void handleUploadResult(String result)
		{
			super.onPostExecute(result);
			super.onPostExecute(result);
			progressDialog.dismiss();
			Log.e("jsonvalue", "null" + result);

			if (result != null && result.length() != 0)
			{

				try 
				{
					Log.i("jsonvalue", "" + result);

					JSONObject jsonObt = new JSONObject(result);

					int status = jsonObt.getInt("status");

					// Only the slot whose flag is "Yes" receives the fileName returned by the
					// server. For example, after the third choose button, flags No/No/Yes/No put
					// the name in photo3File and leave the other slots unchanged.
					if (status == 1) 
					{
						if(photo1Chosen.equals("Yes"))
						{
						  photo1File = jsonObt.getString("fileName");
						}
						
						if(photo2Chosen.equals("Yes"))
						{
						  photo2File = jsonObt.getString("fileName");
						}
						
					if(photo3Chosen.equals("Yes"))
						{
						 photo3File = jsonObt.getString("fileName");
						}
						
					if(photo4Chosen.equals("Yes"))
						{
						 photo4File = jsonObt.getString("fileName");
						}
						   						
						// The success toast shows only after the file name has been stored, so a
						// slot that was not uploaded keeps its previous name or stays null.
						Toast.makeText(getApplicationContext(),
								"Image Upload Sucessfully.", Toast.LENGTH_LONG)
								.show();
					} 
					else if (status == 0) 
					{
						Toast.makeText(getApplicationContext(),
								"Image not upload please try later",
								Toast.LENGTH_LONG).show();
					} 
					else if (status == 2) 
					{
						Toast.makeText(
								getApplicationContext(),
								"The email or password you entered is incorrect.!!!",
								Toast.LENGTH_LONG).show();
					}

				} 
				
				catch (JSONException e) 
				{
					e.printStackTrace();
				}

			}
			else 
			{
				Toast.makeText(getApplicationContext(),"No Internet Connection", Toast.LENGTH_LONG).show();
			}
		}		
				
				@Override
				protected void onPostExecute(String result)
				{
					handleUploadResult(result);
				}
				
	}
		
	// convert bitmap into encoded string
	public String encodeBitmap(Bitmap bitImage)
	{

	// Compresses at JPEG quality 100 regardless of the source format, then Base64-encodes with
	// DEFAULT flags, which insert line breaks. The result is written to encodedImage and returned;
	// onActivityResult relies on the field.
	ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
	bitImage.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
	
	byte[] byteArray = byteArrayOutputStream .toByteArray();

	encodedImage = Base64.encodeToString(byteArray, Base64.DEFAULT);

	return encodedImage;
		
	}
		
	// show success dialog
	private void showSuccessDialog() 
	{

		// The dialog cannot be cancelled and only Ok dismisses it. The form fields keep their
		// values after a successful submit.
		android.support.v7.app.AlertDialog.Builder DialogBuilder = new android.support.v7.app.AlertDialog.Builder(this);
		DialogBuilder
				.setMessage("Your Enquiry Added Sucessfully.")
				.setCancelable(false).setPositiveButton("Ok",
				new DialogInterface.OnClickListener()
				{

							@Override
							public void onClick(DialogInterface dialog,
												int id) 
							{

								dialog.dismiss();

							}
				});

		android.support.v7.app.AlertDialog confirmAlert = DialogBuilder.create();
		confirmAlert.setTitle("Confirmation");
		confirmAlert.show();
		return;
	}

	// handling image result
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 1 && resultCode == RESULT_OK && data != null
				&& data.getData() != null)
		{
			Uri pickedImage = data.getData();
			Cursor cursor = getApplicationContext().getContentResolver()
					.query(pickedImage, new String[] { MediaStore.Images.ImageColumns.MIME_TYPE }, null, null, null);

			Log.e("imagepath", "image" + pickedImage);

			Log.e("cursorimagepath", "cssimage" + cursor);

			// Only the first row is read. If there is no row, fileExtension keeps the value from
			// the previous pick.
			if (cursor != null && cursor.moveToNext())
			{
				String mimeType = cursor.getString(0);
				// Expects a type/subtype value. For example "image/jpeg" gives "image" and "jpeg",
				// and fileExtension becomes "jpeg".
				String[] split = mimeType.split("/");
				mimeType = split[0];
				fileExtension = split[1];
				Log.e("mimetype", "null" + fileExtension);
			}

			if (cursor != null)
			{
				cursor.close();
			}

			try 
			{
				// The image is decoded at full size before encoding. An IOException from the
				// decode skips both the encoding and the upload, so the slot keeps its previous
				// file name.
				photo = MediaStore.Images.Media.getBitmap(getContentResolver(), pickedImage);
	            encodeBitmap(photo);

	            new UploadImageTask()
				.execute("");
			}

			catch (IOException e)
			{
					e.printStackTrace();
			}			
		
		}
	}
	
	// a showing popup is dismissed first, then the activity finishes
	@Override public void finish()
	{ 
		
			if(popupWindow!=null && popupWindow.isShowing()) 
			{
				popupWindow.dismiss(); 
				popupWindow=null; 
			}
			super.finish(); 
	}	
}
