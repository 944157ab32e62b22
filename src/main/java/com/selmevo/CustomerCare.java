/*
 * Lets a signed-in user send a support query and shows their stored contact details beside it.
 * onCreate reads the email, mobile and id from AppDatabaseHelper into fields, fills the views and
 * wires the link and submit listeners. Submitting a non-blank query starts SendQueryTask. The task
 * shows a progress dialog, posts the query and those fields as a form on a background thread, and
 * hands the raw reply text to handleResponse on the UI thread. handleResponse reads an integer
 * status from the JSON reply to pick a message and, on success, closes the screen.
 */
package com.selmevo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.selmevo.model.AppDatabaseHelper;
import com.loaddial.selmevo.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user fields are filled in onCreate and query in the submit handler; SendQueryTask reads all
 * of them from its background thread when it posts.
 */
public class CustomerCare extends android.support.v7.app.AppCompatActivity {
	PopupWindow popup;
	EditText commentsField;
	Button submitButton;
	String mobile;
	TextView mobileView;
	String userId;
	TextView emailView,termsView,refundView;;
	String email;
	TextView  customerIdView;
	String query;
	String title;
	String savedUserId;
	/**
	 * Created in onPreExecute and dismissed in handleResponse; each task run replaces it with a
	 * new dialog.
	 */
	ProgressDialog progressDialog;
	 String listId;
	 
	
	/**
	 * With a popup set, a call only dismisses it and clears the field, so the activity closes on
	 * the next call; with none, it finishes normally. The success path in handleResponse goes
	 * through here too.
	 */
	@Override
	public void finish() {
		if (popup != null) {
			if (popup.isShowing()) {
				popup.dismiss();
			}
			popup = null;
		} else {
			super.finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customercare);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		AppDatabaseHelper db = new AppDatabaseHelper(this);
		HashMap<String, String> freeListIds = new HashMap<String, String>();

		freeListIds = db.getFreeListIds();
		listId = freeListIds.get("listid");

		boolean isTitle = db.hasTitle();
		if (isTitle) {
			HashMap<String, String> titleName = new HashMap<String, String>();
			titleName = db.getTitle();
			title = titleName.get("title");
			Log.e("title_name_db", "null" + title);
			toolbar.setTitle("Customer Care");
		} else {
			toolbar.setTitle("Customer Care");

			title = "Select your default view";
		}
		HashMap<String, String> userDetail = new HashMap<String, String>();
		userDetail = db.getUserDetail();

		// savedUserId and userId both come from the same "id" entry; savedUserId is the one posted
		// as user_id.
		savedUserId = userDetail.get("id");



		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationIcon(getResources().getDrawable(
				R.drawable.ic_arrow_back));
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		AppDatabaseHelper dbsavedata = new AppDatabaseHelper(this);
		HashMap<String, String> data = new HashMap<String, String>();
		data = dbsavedata.getUserDetail();
		mobile = data.get("mobile");
		userId = data.get("id");
		email = data.get("email");

		data = dbsavedata.getPresta();

		customerIdView = (TextView) findViewById(R.id.customerid);
		mobileView = (TextView) findViewById(R.id.mobile);
		termsView=(TextView)findViewById(R.id.termCondi);
		refundView =(TextView)findViewById(R.id.refund);
		emailView = (TextView) findViewById(R.id.Email);
		submitButton = (Button) findViewById(R.id.submit);
		commentsField = (EditText) findViewById(R.id.comments);
		// A stored value equal to the text "null" leaves the matching view showing its layout
		// text.
		if(!email.equals("null"))
		{
			emailView.setText(email);
		}
		if(!userId.equals("null")) {
			customerIdView.setText(userId);
		}
		if(!mobile.equals("null")) {
			mobileView.setText(mobile);
		}
		TextView tv=(TextView)findViewById(R.id.sendwebText);
		tv.setClickable(true);

		String temp = "SMS based self service call/sms  0700000000  (support@portal.example)";
		SpannableString str = new SpannableString(temp);
		// underline only the leading "SMS based self service call/sms" part
		str.setSpan(new UnderlineSpan(), 0, 31, 0);
		tv.setText(str);

		// Tapping the line hands the page to whatever app handles ACTION_VIEW for that URI.
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("http://portal.example/faqs.php?open_page=accessible");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});

		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Whitespace-only text counts as empty, so "   " shows the prompt and sends
				// nothing.
				if (commentsField.getText().toString().trim().length() == 0) {

					Toast.makeText(getApplicationContext(),"please enter your Query",Toast.LENGTH_LONG).show();

				}
				else{
					// The untrimmed text is stored, so leading and trailing spaces are posted as
					// typed.
					query = commentsField.getText().toString();
					// The String array becomes the varargs array itself, which is why
					// doInBackground can cast params back to String[]; sendQuery ignores its
					// contents.
					new SendQueryTask().execute(new String[]{""});
				}

			}

		});
		// Both links go to an external viewer via ACTION_VIEW; this screen stays open underneath.
		termsView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse("https://goo.gl/8eKD5Q"));
				startActivity(i);
			}
		});
		refundView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse("https://goo.gl/fFwN7B"));
				startActivity(i);
			}
		});


	}
	/**
	 * Raw AsyncTask: doInBackground and onPostExecute only forward to sendQuery and
	 * handleResponse, casting between Object and String.
	 */
	class SendQueryTask extends AsyncTask {
		/**
		 * Builds the POST, runs it, and joins the reply body into one string. Any exception is
		 * caught and printed, and whatever text was read by then is returned, so a request that
		 * fails before reading yields an empty string.
		 */
		protected String sendQuery(String... arg0) {
			String result = "";
			InputStream is = null;
			HttpURLConnection urlConnection = null;
			HttpClient httpclient = null;
			try {
				httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost("https://portal.example/api/customer/customer_care.php");
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				String str_value = "";
				// Email, mobile and comments are appended to an empty string, so a null field is
				// sent as the text "null" rather than dropped.
				nameValuePairs.add(new BasicNameValuePair("email_id",
						str_value + email));
				nameValuePairs.add(new BasicNameValuePair("mobile_no",
						str_value + mobile));	
				nameValuePairs.add(new BasicNameValuePair("comments",
						str_value + query));
				nameValuePairs.add(new BasicNameValuePair("key",
						"YOUR_API_KEY"));
				
				nameValuePairs.add(new BasicNameValuePair("user_id",
						savedUserId));
			
				// Form-encoding the pairs as UTF-8 keeps non-ASCII text in the query intact.
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

				// Execute HTTP Post Request

				HttpResponse response = httpclient.execute(httppost);
				HttpEntity entity = response.getEntity();
				is = entity.getContent();

				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is));
				String line = "";
				// Lines are joined with no separator, so a body of {"status": on one line and 1}
				// on the next arrives as {"status":1}.
				while ((line = reader.readLine()) != null) {

					result += line;
				}

			} catch (Exception e) {

				e.printStackTrace();

			} finally {

				if (urlConnection != null)
					urlConnection.disconnect();
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// Shutting down the connection manager releases this client's connections; a new
				// client is built on each call.
				if (httpclient != null)
					httpclient.getConnectionManager().shutdown();
			}
			return result;
		}

		/**
		 * Runs on the UI thread from onPostExecute, so it can dismiss the dialog and show toasts
		 * directly.
		 */
		protected void handleResponse(String response) {
			super.onPostExecute(response);
			// Dismissed before any parsing so that every outcome, including errors, removes the
			// dialog.
			progressDialog.dismiss();
			Log.e("jsonvalue",""+response);

			int suc =0;
			// An empty result, including one from a failed request, shows a failure message.
			if (response != null && response.length() != 0) {
				try {
					JSONObject jsonobject = new JSONObject(response);
					Log.e("sucwwsstr","nill"+jsonobject);
					// A missing or non-numeric "status" raises JSONException, which the catch
					// below reports to the user.
					suc= jsonobject.getInt("status");
					Log.e("sucwwss","nill"+suc);


					// Status 1 reports success and closes the screen; 0, 2 and 3 show their own
					// messages; any other number shows nothing and leaves the typed query in
					// place.
					if (suc == 1) {

						Toast.makeText(getApplicationContext(), "Sucessfully Send Your Query.", Toast.LENGTH_LONG).show();
						finish();

					} else if (suc == 0) {

						Toast.makeText(getApplicationContext(), "Internal error occured", Toast.LENGTH_LONG).show();

					} else if (suc == 2) {

						Toast.makeText(getApplicationContext(), "Your verification code is wrong.please enter correct code.", Toast.LENGTH_LONG).show();

					} else if (suc == 3) {

						Toast.makeText(getApplicationContext(), "Your OTP is expired please regenerate the OTP.", Toast.LENGTH_LONG).show();

					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "Could not confirm your query was sent. Please try again.", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(getApplicationContext(), "Unable to send your query. Please try again.", Toast.LENGTH_LONG).show();
			}

		}
		@Override
		protected Object doInBackground(Object[] params) {

			return sendQuery((String[]) params);

		}
		@Override
		protected void onPostExecute(Object result) {
			handleResponse((String) result);

		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Built on the UI thread before the request starts; a back press cannot cancel it, so
			// it stays until handleResponse dismisses it.
			progressDialog = new ProgressDialog(CustomerCare.this);
			progressDialog.setMessage("please wait.");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	
	}

}
