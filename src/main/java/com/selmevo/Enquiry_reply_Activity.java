/*
 * Lets a customer answer a booking enquiry. It shows the enquiry's details and fills in total
 * freight, a suggested advance and the balance as the per-ton freight is typed. A photo from the
 * camera or the gallery can be attached. It checks the advance against a percentage minimum and a
 * per-vehicle minimum before posting a multipart form on a background task. The vehicle count is
 * parsed from the text of noOfVehicleView and drives the totals and the minimums. If the server
 * reports status 1, the item at itemPosition in VehicleEnquiryFragment.allEnquiries is marked and
 * returned to the caller with result code 2.
 */
package com.selmevo;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selmevo.model.AppDatabaseHelper;
import com.selmevo.model.BookingRecord;
import com.selmevo.model.PermissionHelper;
import com.selmevo.model.ProgressMultipartEntity;
import com.loaddial.selmevo.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class Enquiry_reply_Activity extends AppCompatActivity implements View.OnClickListener {
    EditText advanceAmount;
    TextView amountSubmitView;
    TextView fileView;
    TextView browseView;
    EditText truckNumber;
    EditText freightTon;
    EditText totalFreight;
    EditText balance;
    TextView noOfVehicleView;

    String freightText;
    /**
     * Untrimmed freight amount (per-ton freight times weight) set by the freightTon watcher;
     * onClick reads it again, so it is only non-null once freight has been typed.
     */
    String freightValue;
    String balanceText;

    BookingRecord enquiry;
    String customerId;
    /**
     * Set true by onActivityResult before the image is handled; the handlers set it back to false
     * when no usable file results. It decides whether the upload includes a file part.
     */
    boolean hasAttachment;
    String filePath;
    String paymentMode;
    /**
     * Index into VehicleEnquiryFragment.allEnquiries, taken from the "pos" extra, naming the item
     * to update after a successful reply.
     */
    int itemPosition;

    private int defaultRequestCode = 1;

    private void handleGalleryResult(Intent data) {
        if (data != null) {
            try {
                // Decoding the bitmap confirms the picked image can be read. An IOException here,
                // or a null path on the next line, clears hasAttachment.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(),
                        data.getData());
                filePath = getFilePathFromUri(data.getData());
                if (filePath == null) {
                    throw new IOException("No file path for selected image");
                }
                Toast.makeText(this, "Your file is successfully uploaded/attached", Toast.LENGTH_SHORT).show();
                Log.e("File Path", "" + filePath);



            } catch (IOException e) {
                e.printStackTrace();
                hasAttachment = false;
            }
        }

    }

    private void handleCameraResult(Intent data) {
        // The camera returns a small thumbnail in the "data" extra. It is compressed to JPEG at
        // quality 50 and saved in the external storage root under the current time in
        // milliseconds.
        Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        thumbnail.compress(Bitmap.CompressFormat.JPEG, 50, bytes);

        File destination = new File(Environment.getExternalStorageDirectory(),
                System.currentTimeMillis() + ".jpg");

        FileOutputStream fileOutputStream;
        try {
            destination.createNewFile();
            fileOutputStream = new FileOutputStream(destination);
            try {
                fileOutputStream.write(bytes.toByteArray());
            } finally {
                fileOutputStream.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            hasAttachment = false;
            return;
        } catch (IOException e) {
            e.printStackTrace();
            hasAttachment = false;
            return;
        }

        filePath = destination.getAbsolutePath();
        Toast.makeText(this, "Your file is successfully uploaded/attached", Toast.LENGTH_SHORT).show();

    }

    private void openPhotoChooser() {
        showPhotoDialog();

    }

    private void showPhotoDialog() {
        final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Cancel"};

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Enquiry_reply_Activity.this);
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // The permission check runs on every choice. The chosen option is stored in
                // paymentMode even when the check returns false, and in that case nothing is
                // launched.
                boolean result = PermissionHelper.checkStoragePermission(Enquiry_reply_Activity.this);

                if (options[item].equals("Take Photo")) {
                    paymentMode = "Take Photo";
                    if (result)
                        launchCamera();
                } else if (options[item].equals("Choose from Gallery")) {
                    paymentMode = "Choose from Gallery";
                    if (result)
                        launchGallery();
                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    private void launchCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Request code 0 marks a camera result in onActivityResult.
        startActivityForResult(cameraIntent, 0);
    }

    private void launchGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 1 marks a gallery result in onActivityResult.
        startActivityForResult(intent, 1);
    }

    public String getFilePathFromUri(Uri fileUri) {


        String[] projection = {MediaStore.Images.Media.DATA};
        // managedQuery ties the cursor to this activity's lifecycle. The path comes from the first
        // row's DATA column.
        Cursor cursor = managedQuery(fileUri, projection, null, null, null);
        int column_index = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String imagePath = cursor.getString(column_index);
        return imagePath;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks leave hasAttachment and filePath unchanged.
        if (resultCode == RESULT_OK) {
            hasAttachment = true;
            if (requestCode == 1) {
                handleGalleryResult(data);
            } else if (requestCode == 0) {
                handleCameraResult(data);
            }
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.browsetxt:
                openPhotoChooser();
                break;
            case R.id.amount_submit:
                String totalFreightText = totalFreight.getText().toString();
                // The minimum advance is 5.6% of total freight, truncated; for example, 15000
                // gives 840. An empty total gives 0.
                int percentage_amount = totalFreightText.length() == 0 ? 0
                        : (int) (float) (Integer.parseInt(totalFreightText) * 5.6 / 100);

                if (!advanceAmount.getText().toString().equalsIgnoreCase("")) {
                    // The checks run in order: advance entered, freight entered, advance at least
                    // 5.6% of total, advance at least 1000 per vehicle. Only if all pass is the
                    // reply sent.
                    if (freightTon.getText().toString().length() == 0) {

                        Toast.makeText(this, "Please Enter Freight", Toast.LENGTH_SHORT).show();
                    } else if (Integer.parseInt(advanceAmount.getText().toString()) < percentage_amount) {
                        Toast.makeText(this, "Please Enter Minimum " + percentage_amount + " Rupees in advance", Toast.LENGTH_SHORT).show();

                    } else if (advanceAmount.getText().length() > 0) {

                        Float advanceValue = Float.parseFloat(advanceAmount.getText().toString());
                        Float freightFloat = Float.valueOf(freightValue);
                        Float percentValue = (freightFloat * 5.6f) / 100;
                        Float f = Float.valueOf(advanceAmount.getText().toString());
                        Log.e("value", "value" + f);
                        // For "No. Of Vehicle : 3", the part after ":" is " 3", and splitting on a
                        // space gives ["", "3"], so index 1 holds the count. The minimum is then 3
                        // × 1000 = 3000.
                        String[] noOfVehicles = noOfVehicleView.getText().toString().trim().split(":")[1].split(" ");

                        if (f >= (Integer.parseInt(noOfVehicles[1]) * 1000)) {
                            new SubmitReplyTask().execute();
                        } else {
                            Toast.makeText(this, "Please Enter Minimum " + Integer.parseInt(noOfVehicles[1]) * 1000 + " Rupees in advance", Toast.LENGTH_SHORT).show();


                        }

                    } else {
                        Toast.makeText(this, "Please Enter Advance Amount", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "Please Enter Advance Amount", Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_enquiry_reply_);

        // getUserDetail replaces the empty map; its "id" becomes customerId, which is posted as
        // customer_id.
        HashMap<String, String> user = new HashMap<String, String>();
        AppDatabaseHelper helper = new AppDatabaseHelper(this);
        user = helper.getUserDetail();
        String emailId = user.get("email");
        String mobileNumber= user.get("mobile");
        customerId = user.get("id");
        String userName = user.get("username");


        Intent intent = getIntent();
        itemPosition = intent.getExtras().getInt("pos");
        // The record passed in as "object" fills the view fields below. Its getPickupCity value is
        // shown as the enquiry number and later posted as enquiry_id.
        enquiry = (BookingRecord) intent.getSerializableExtra("object");

        TextView addressView = (TextView) findViewById(R.id.from);
        addressView.setText(enquiry.getDriverPhone());
        TextView addressDest = (TextView) findViewById(R.id.to);
        addressDest.setText(enquiry.getDriverId());
        TextView dateView = (TextView) findViewById(R.id.enquirydate);
        findViewById(R.id.actualWeight).setVisibility(View.GONE);
        dateView.setText(enquiry.getCurrency());
        TextView reqDateView = (TextView) findViewById(R.id.reqdate);
        reqDateView.setText("*** Booking confirmed : " + enquiry.getCurrency());
        TextView vehicleDetails = (TextView) findViewById(R.id.vehice_details);
        vehicleDetails.setText("Vehicle Required : " + enquiry.getDistanceKm());

        TextView enqNoView = (TextView) findViewById(R.id.enquiryno);
        enqNoView.setText("Enquiry No. " + enquiry.getPickupCity());

        noOfVehicleView = (TextView) findViewById(R.id.no_of_vehicle);
        noOfVehicleView.setText("No. Of Vehicle : " + enquiry.getStatus());

        TextView goodsNameView = (TextView) findViewById(R.id.goods_name);
        goodsNameView.setText("Goods : " + enquiry.getNotes());
        TextView totalWeightView = (TextView) findViewById(R.id.weight);
        totalWeightView.setText("Total Weight: " + enquiry.getDurationMinutes());

        amountSubmitView = (TextView) findViewById(R.id.amount_submit);
        amountSubmitView.setOnClickListener(this);
        fileView = (TextView) findViewById(R.id.file);
        browseView = (TextView) findViewById(R.id.browsetxt);
        browseView.setOnClickListener(this);
        advanceAmount = (EditText) findViewById(R.id.amount);
        truckNumber = (EditText) findViewById(R.id.comment);
        freightTon = (EditText) findViewById(R.id.freightTon);
        totalFreight = (EditText) findViewById(R.id.totalFreight);
        balance = (EditText) findViewById(R.id.balance);

        // The vehicle count is parsed once from the label set just above, and both text watchers
        // reuse it.
        String[] no = noOfVehicleView.getText().toString().trim().split(":")[1].split(" ");
        Log.e("no of vehicle", "" + Integer.parseInt(no[1]));


        freightTon.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                freightText = freightTon.getText().toString();
                if (freightText.length() > 0) {

                    // Per-ton freight times the weight with "Tons" removed. For example, 500 × "10
                    // Tons" gives 5000, and with 3 vehicles the total freight is 15000. The
                    // suggested advance is (int)(5000 × 5.6 / 100) = 280 per vehicle, so 840 for 3
                    // vehicles.
                    freightValue = String.valueOf(Float.parseFloat(freightText) * Float.parseFloat(enquiry.getDurationMinutes().replace("Tons", "")));
                    int roundOff = Math.round(Float.parseFloat(freightValue));
                    // Total freight is set before the advance, because setting the advance
                    // triggers its watcher, which reads this total to compute the balance.
                    totalFreight.setText("" + String.valueOf(roundOff * Integer.parseInt(no[1])));
                    float freightFloat = Float.valueOf(Float.parseFloat(freightValue));
                    int amount_percent = (int) ((freightFloat * 5.6f) / 100);
                    Log.e("Extra Amount", "" + amount_percent);
                    int viewTotalAmount = amount_percent * Integer.parseInt(no[1]);
                    advanceAmount.setText("" + String.valueOf(viewTotalAmount));
                } else {
                    // Clearing the advance also triggers its watcher, which then clears the
                    // balance.
                    totalFreight.setText("");
                    advanceAmount.setText("");
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Raises the suggested advance to the 1000-per-vehicle minimum. In the example
                // above, 840 becomes 3000, which leaves a balance of 15000 − 3000 = 12000.
                if (editable.length() > 0) {
                    if (Integer.parseInt(advanceAmount.getText().toString()) < Integer.parseInt(no[1]) * 1000) {
                        advanceAmount.setText(String.valueOf(Integer.parseInt(no[1]) * 1000));
                    }
                }

            }
        });

        advanceAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                freightText = freightTon.getText().toString();

                // Balance is total freight minus advance, rounded to a whole number. It is only
                // computed when both an advance and a freight value are present.
                if (advanceAmount.length() > 0 && freightText.length() > 0) {
                    Float totalFrieghtValue = Float.parseFloat(totalFreight.getText().toString());

                    balanceText = String.valueOf(totalFrieghtValue - Float.parseFloat(advanceAmount.getText().toString()));
                    float bal = Float.valueOf(Float.parseFloat(balanceText));
                    int roundBal = Math.round(bal);
                    balance.setText("" + roundBal);
                } else {
                    balance.setText("");
                }


            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }


    /**
     * onPreExecute shows a dialog that cannot be cancelled, on the UI thread. The post runs in
     * doInBackground, and onPostExecute hands the reply text to showResult, which dismisses the
     * dialog.
     */
    public class SubmitReplyTask extends AsyncTask<Void, Void, String> {
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(Void... params) {
            return submitReply();
        }

        @Override
        protected void onPostExecute(String s) {
            showResult(s);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Enquiry_reply_Activity.this);
            progressDialog.setMessage("Please Wait..");
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        /**
         * Builds a multipart form from the current field values and posts it. A file part is added
         * only when hasAttachment is set. On HTTP 200 the response body is returned; any other
         * status, or an I/O or protocol exception, is returned as a message string instead. The
         * connection manager is shut down in every case.
         */
        private String submitReply() {
            String responseString = null;

            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost("https://freight-service.example/api/customer/customer_reply_enquiry.php?");

            try {
                ProgressMultipartEntity multipartEntity = new ProgressMultipartEntity(new ProgressMultipartEntity.ProgressListener() {
                    @Override
                    public void transferred(long num) {
                        // upload progress is not reported
                    }
                });
                if (hasAttachment) {
                    File sourceFile = new File(filePath);
                    multipartEntity.addPart("filename", new FileBody(sourceFile));
                }
                multipartEntity.addPart("enquiry_id", new StringBody(enquiry.getPickupCity(), "text/plain", Charset.forName("UTF-8")));
                multipartEntity.addPart("customer_id", new StringBody(customerId, "text/plain", Charset.forName("UTF-8")));
                // amount and adv_balance both carry the advance field's text.
                multipartEntity.addPart("amount", new StringBody(advanceAmount.getText().toString(), "text/plain", Charset.forName("UTF-8")));
                multipartEntity.addPart("type_id", new StringBody("0", "text/plain", Charset.forName("UTF-8")));
                multipartEntity.addPart("freight", new StringBody("" + freightTon.getText().toString(), "text/plain", Charset.forName("UTF-8")));
                multipartEntity.addPart("total_freight", new StringBody(totalFreight.getText().toString(), "text/plain", Charset.forName("UTF-8")));
                multipartEntity.addPart("truck_no", new StringBody(truckNumber.getText().toString(), "text/plain", Charset.forName("UTF-8")));
                multipartEntity.addPart("balance", new StringBody(balance.getText().toString(), "text/plain", Charset.forName("UTF-8")));
                multipartEntity.addPart("adv_balance", new StringBody(advanceAmount.getText().toString(), "text/plain", Charset.forName("UTF-8")));
                multipartEntity.addPart("key", new StringBody("YOUR_API_KEY", "text/plain", Charset.forName("UTF-8")));


                Log.e("TOTAL_DATA", "" + multipartEntity.toString());
                Log.e("TOTAL_DATA", "enquiry_id :" + enquiry.getPickupCity());
                Log.e("TOTAL_DATA", "customer_id :" + customerId);
                Log.e("TOTAL_DATA", "amount :" + advanceAmount.getText().toString());
                Log.e("TOTAL_DATA", "comment :" + truckNumber.getText().toString());
                Log.e("TOTAL_DATA", "type_id :0");
                Log.e("TOTAL_DATA", "key :[hidden]");


                httpPost.setEntity(multipartEntity);
                HttpResponse httpResponse = httpClient.execute(httpPost);
                HttpEntity httpEntity = httpResponse.getEntity();
                int statusCode = httpResponse.getStatusLine().getStatusCode();

                if (statusCode == 200) {

                    responseString = EntityUtils.toString(httpEntity);
                } else {
                    responseString = "Error occurred! Http Status Code: "
                            + statusCode;
                }

            } catch (ClientProtocolException e) {
                responseString = e.toString();
            } catch (IOException e) {
                responseString = e.toString();
            } finally {
                httpClient.getConnectionManager().shutdown();
            }
            Log.e("Responce Status:- ", responseString);
            return responseString;
        }

        // method to show the result of server response
        private void showResult(String result) {
            Log.e("RESPONSE", "Response from server: " + result);
            progressDialog.dismiss();
            Log.e("ResponseFilter", "null" + result);
            Log.e("Response", result);

            try {
                JSONObject jSONObject = new JSONObject(result);
                int status = jSONObject.getInt("status");
                String responseText = jSONObject.getString("meg");
                if (status == 1) {
                    // set data of the list item from which the reply is submitted
                    VehicleEnquiryFragment.allEnquiries.get(itemPosition).setReturnTime("1");
                    Toast.makeText(Enquiry_reply_Activity.this, "" + responseText, Toast.LENGTH_LONG).show();
                    // send the updated enquiry back to the calling screen
                    Intent intent = new Intent();
                    intent.putExtra("object", VehicleEnquiryFragment.allEnquiries.get(itemPosition));
                    setResult(2, intent);
                    finish();
                } else {
                    Toast.makeText(Enquiry_reply_Activity.this, "Please try again", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(Enquiry_reply_Activity.this, "Please try again", Toast.LENGTH_LONG).show();
            }


            super.onPostExecute(result);
        }

    }
}
