/*
 * Shows the user's and the administrator's comments on an enquiry and lets the user post a new
 * comment. onCreate reads the user id from the session store and calls loadComments, whose POST
 * response fills the comment box and the admin text; the submit button sends the box text through
 * submitComment unless it is empty. Both requests send userid and enquiryId, and each shows a
 * non-cancelable dialog that its callbacks dismiss. nullToEmpty keeps "null" strings from the
 * server out of the views.
 */
package com.selmevo;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.selmevo.model.AppDatabaseHelper;
import com.loaddial.selmevo.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WriteComment extends android.support.v7.app.AppCompatActivity{
    EditText commentInput;
    TextView adminCommentView;
    Button submitButton;
    ProgressDialog progressDialog;
    String userId;
    String commentText,userComment,adminComment;
    /**
     * Sent as enq_id by both requests; nothing in this class assigns it after this initializer.
     */
    String enquiryId="12121";

    /**
     * Posts commentText, which the submit handler sets from the box just before calling; the
     * screen stays open afterwards and reports the outcome in a toast.
     */
    private void submitComment(){
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("please wait..");
        progressDialog.setCancelable(false);
        progressDialog.show();

        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://booking-api.example/api/customer/insert_enquiry_comment.php?key=YOUR_API_KEY", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("Response","null" +response);
                progressDialog.dismiss();

             try {
             JSONObject jsonObject=new JSONObject(response);
             // A body without "status" falls into the catch and shows the error toast; a status
             // other than 1 or 0 shows nothing.
             int status=jsonObject.getInt("status");
             if(status==1){
                 Toast.makeText(WriteComment.this, "Your Comment Submitted Successfully", Toast.LENGTH_LONG).show();
             }else if(status==0){
                 Toast.makeText(WriteComment.this, "Try After Some time", Toast.LENGTH_LONG).show();
             }

             }catch (JSONException e){
                 e.printStackTrace();
                 Toast.makeText(WriteComment.this, "an error occured try after some time", Toast.LENGTH_LONG).show();
             }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(WriteComment.this, "an error occured try after some time", Toast.LENGTH_LONG).show();

                }
        }) {


            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String,String>();
                params.put("userid",userId);
                params.put("enq_id",enquiryId);
                // The empty-string prefix turns a null commentText into the text "null"; the
                // submit handler calls this only with a non-empty value.
                params.put("comment",""+commentText);
                return params;
            }

        };

// Adding request to request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(12500,
                0, 0f));
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Fills the comment box with the user's saved comment and the label with the admin's reply; on
     * a network error, a non-1 status or bad JSON the views keep their layout text.
     */
    private void loadComments(){
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("please wait..");
        progressDialog.setCancelable(false);
        progressDialog.show();

        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://booking-api.example/api/customer/enquiry_comment_view.php?key=YOUR_API_KEY", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("Response","null" +response);
                progressDialog.dismiss();
              try{
                  JSONObject jsonObject=new JSONObject(response);
                  int status=jsonObject.getInt("status");
                  if(status==1){
                      JSONObject jsonObjectRes=jsonObject.getJSONObject("response");
                      userComment=jsonObjectRes.getString("user_comment");
                      adminComment=jsonObjectRes.getString("admin_comment");

                      // A "null" string from the server becomes an empty box instead of the word
                      // null.
                      commentInput.setText(nullToEmpty(userComment));

                      // Length is checked after nullToEmpty, so a literal "null" shows
                      // "Not Available".
                      if(nullToEmpty(adminComment).length()>0){
                          adminCommentView.setText(nullToEmpty(adminComment));
                      }else {
                          adminCommentView.setText("Not Available");
                      }

                  }
              }catch (JSONException e){
                  e.printStackTrace();
              }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();

            }
        }) {


            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String,String>();
                params.put("userid",userId);
                params.put("enq_id",enquiryId);

                return params;
            }

        };

// Adding request to request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(12500,
                0, 0f));
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Returns "" for null or any casing of the exact text "null", and the input unchanged
     * otherwise; e.g. "NULL" gives "" while "Null value" is returned as is.
     */
    public String nullToEmpty(String str){
        if(str==null||str.equalsIgnoreCase(null)||str.equalsIgnoreCase("null")){
            return "";
        }else {
            return str;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.writecomment);
        Toolbar  toolbar = (Toolbar) findViewById(R.id.toolbar);
        commentInput=(EditText)findViewById(R.id.comment);
        adminCommentView=(TextView)findViewById(R.id.adminComment);
        AppDatabaseHelper sessionManager = new AppDatabaseHelper(this);
        sessionManager.hasTitle();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        // A second helper instance replaces the first; the user id it returns goes out as userid
        // in both requests.
        sessionManager = new AppDatabaseHelper(this);
        HashMap<String, String> user= new HashMap<String, String>();
        user=sessionManager.getUserDetail();
        userId=user.get("id");
        submitButton=(Button)findViewById(R.id.submit);
        // Loaded once per creation; submitting does not reload, so the admin text stays as first
        // fetched.
        loadComments();

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentText=commentInput.getText().toString();

                // Empty text gets an inline error and focus and sends no request; whitespace-only
                // text passes because it is not trimmed.
                if(commentText.length()>0){
                    submitComment();
                }else{
                    commentInput.setError("Please fill data");
                    commentInput.requestFocus();
                }
            }
        });

    }
}
