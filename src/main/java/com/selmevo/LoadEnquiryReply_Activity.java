/*
 * Lets a signed-in customer answer one load enquiry passed in through the launching Intent. It
 * shows the enquiry, fills a goods spinner from a remote list, and works out total freight,
 * advance and balance from what is typed. Text watchers chain these figures: editing freight or
 * weight rewrites total freight and advance, and each advance change rewrites the balance. An
 * optional photo from the camera or gallery sets filePath and fileAttached through
 * onActivityResult. The submit click checks the fields and runs SubmitReplyTask, which posts a
 * multipart form off the main thread; on success it marks the shared list entry at position and
 * returns it to the caller with result code 2.
 */
package com.selmevo;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.selmevo.adapter.CityAdapter;
import com.selmevo.model.AppDatabaseHelper;
import com.selmevo.model.BookingRecord;
import com.selmevo.model.PermissionHelper;
import com.selmevo.model.ProgressMultipartEntity;
import com.selmevo.model.StringPair;
import com.loaddial.selmevo.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onClick dispatches on view id, and only the submit and browse views are registered with it in
 * onCreate.
 */
public class LoadEnquiryReply_Activity extends AppCompatActivity implements View.OnClickListener {

    TextView submitButton;
    TextView fileView;
    TextView browseButton;
    EditText truckNoInput;
    EditText advanceAmountInput;
    EditText freightTonInput;
    EditText totalFreightInput;
    EditText balanceInput;
    String customerId;
    /**
     * Deserialised from the "object" extra; its getters fill the labels, give the total tonnage
     * limit and supply the enquiry_id form part.
     */
    BookingRecord enquiry;
    /**
     * Shows "No. Of Vehicle : N"; onCreate and onClick both parse N back out of this text, so the
     * label format set in onCreate must stay as it is.
     */
    TextView vehicleCountView;
    String comment = "";
    private int defaultRequestCode = 1;
    /**
     * Last freight-per-ton text read by a watcher; it stays null until one of them runs, which the
     * weight watcher's cleared-weight branch checks for.
     */
    String freightPerTon;
    /**
     * Single-vehicle freight (per-ton rate times weight) as a float string, written by the freight
     * and weight watchers.
     */
    String totalAmount;
    String balanceAmount;
    EditText actualWeight;
    /**
     * Absolute path of the attached image; set only after the gallery lookup or the camera save
     * has succeeded.
     */
    String filePath;
    /**
     * Records the option last picked in the photo dialog.
     */
    String photoSource;
    /**
     * Set in onActivityResult on any OK result and cleared by the handlers on failure; submitReply
     * sends the file only when this is true and filePath is set.
     */
    boolean fileAttached;
    Spinner goodsSpinner;
    /**
     * Backing list for the goods spinner; index 0 is the "Select Goods" placeholder added before
     * the remote fetch.
     */
    private List<StringPair> materialTypes;
    private CityAdapter materialAdapter;
    /**
     * Index of this enquiry in LoadEnquiryListFragment.allEnquiries, taken from the "pos" extra
     * and used again in handleResponse.
     */
    int position;

    /**
     * Handles a gallery pick (request code 1). Decoding the bitmap only checks that the Uri reads
     * as an image; its result is discarded, and an IOException clears fileAttached. A null Intent
     * does nothing, which leaves fileAttached as onActivityResult set it.
     */
    private void handleGalleryResult(Intent data) {
        if (data != null) {
            try {
                MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(),
                        data.getData());
                // Reached only when the decode did not throw, so a failed read never changes
                // filePath.
                filePath = getRealPathFromUri(data.getData());
                Toast.makeText(this, "Your file is successfully uploaded/attached", Toast.LENGTH_SHORT).show();
                Log.e("File Path", "" + filePath);

            } catch (IOException e) {
                e.printStackTrace();
                fileAttached = false;
            }
        }
    }

    /**
     * Handles a camera capture (request code 0). Without an output Uri, the camera returns a small
     * Bitmap in the "data" extra. It is compressed to JPEG at quality 50 in memory, then written
     * to a new file named from System.currentTimeMillis() with a .jpg suffix.
     */
    private void handleCameraResult(Intent data) {
        Bitmap imageToUpload = (Bitmap) data.getExtras().get("data");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        imageToUpload.compress(Bitmap.CompressFormat.JPEG, 50, bytes);

        // The file sits at the root of external storage; either write failure clears fileAttached,
        // shows a toast and returns before filePath changes.
        File destination = new File(Environment.getExternalStorageDirectory(),
                System.currentTimeMillis() + ".jpg");
        FileOutputStream fo = null;
        try {
            destination.createNewFile();
            fo = new FileOutputStream(destination);
            fo.write(bytes.toByteArray());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            fileAttached = false;
            Toast.makeText(this, "Unable to save photo", Toast.LENGTH_SHORT).show();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            fileAttached = false;
            Toast.makeText(this, "Unable to save photo", Toast.LENGTH_SHORT).show();
            return;
        } finally {
            // The stream is closed in finally even on the early returns; a failure to close is
            // only logged and does not undo the attachment.
            if (fo != null) {
                try {
                    fo.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // filePath is only set once the photo has been written.
        filePath = destination.getAbsolutePath();
        Toast.makeText(this, "Your file is successfully uploaded/attached", Toast.LENGTH_SHORT).show();
    }

    /**
     * Entry point for the browse button; it only opens the option dialog.
     */
    private void showPhotoPicker() {
        showPhotoOptionsDialog();
    }

    /**
     * Builds a three-option dialog whose items are matched by label text, so renaming a label also
     * means changing the matching equals check. The storage permission check runs on every pick,
     * including Cancel. When it returns false, neither camera nor gallery opens, though
     * photoSource is still recorded.
     */
    private void showPhotoOptionsDialog() {
        final CharSequence[] items = {"Take Photo", "Choose from Gallery", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                boolean result = PermissionHelper.checkStoragePermission(LoadEnquiryReply_Activity.this);
                if (items[item].equals("Take Photo")) {
                    photoSource = "Take Photo";
                    if (result)
                        openCamera();

                } else if (items[item].equals("Choose from Gallery")) {
                    photoSource = "Choose from Gallery";
                    if (result)
                        openGallery();

                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    private void openCamera() {
        // Request code 0 routes the result to handleCameraResult in onActivityResult.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, 0);
    }

    private void openGallery() {
        // Request code 1 routes the result to handleGalleryResult; the picker is limited to images
        // in external media storage.
        Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(pickPhoto, 1);
    }

    /**
     * Adds the placeholder first, so the spinner shows "Select Goods" at index 0 both before and
     * after the fetch. The reply is JSON with an integer "status". Only status 1 appends each
     * "material-list" entry (id and material_type) in server order and then notifies the adapter.
     * Parse and network errors are only logged, which leaves the placeholder as the sole item.
     */
    private void fetchMaterialTypes() {
        StringPair materialType = new StringPair();
        materialType.setFirst("0");
        materialType.setSecond("Select Goods");
        materialTypes.add(materialType);

        StringRequest info = new StringRequest(Request.Method.POST, "https://service.example/api/book/metrialtypelist.php", new Response
                .Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Response", "null" + response);

                try {
                    JSONObject jobj = new JSONObject(response);
                    int successs = jobj.getInt("status");
                    if (successs == 1) {
                        JSONArray jarray = jobj.getJSONArray("material-list");

                        Log.e("record", "rec" + jarray);
                        for (int i = 0; i < jarray.length(); i++) {
                            JSONObject jb = jarray.getJSONObject(i);
                            StringPair materialType = new StringPair();
                            materialType.setFirst(jb.getString("id"));
                            materialType.setSecond(jb.getString("material_type"));
                            materialTypes.add(materialType);
                        }
                        materialAdapter.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response
                .ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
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
        // Timeout of 12500 ms with zero retries and no backoff, so a slow server produces one
        // error callback rather than repeated posts.
        info.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0.0f));
        // Queued through AppController's shared queue and run asynchronously; this method returns
        // before the list is filled.
        AppController.getInstance().addToRequestQueue(info);
    }

    /**
     * Queries the DATA column for a media content Uri and returns the value in the first row,
     * which is the file system path. The cursor is managed by the activity through managedQuery,
     * so it is not closed here; getColumnIndexOrThrow throws if the provider has no such column.
     */
    public String getRealPathFromUri(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(columnIndex);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // fileAttached is set on any successful result, before the handler runs, and the handler
        // clears it again if reading or saving the image then fails.
        if (resultCode == RESULT_OK) {
            fileAttached = true;
            // Request codes match openGallery (1) and openCamera (0); other codes, and any result
            // that is not OK, leave the attachment state untouched.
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
            case R.id.amount_submit:

                // Checks run in a fixed order and stop at the first failure with a toast: weight,
                // advance, freight, then the 5.6 percent floor, then the per-vehicle floor. The
                // later steps parse fields as numbers and rely on the earlier emptiness checks.
                if (actualWeight.getText().length() > 0) {

                    if (!advanceAmountInput.getText().toString().equalsIgnoreCase("")) {
                        if (freightTonInput.getText().toString().length() != 0) {
                            // The first floor is 5.6 percent of the total freight field, which
                            // already covers every vehicle, truncated to an int. For a total of
                            // 20000 that is about 1120, so an advance of 1000 is refused and that
                            // figure appears in the toast.
                            float advanceAmount = (float) (Integer.parseInt(totalFreightInput.getText().toString()) * 5.6 / 100);
                            int value = (int) advanceAmount;
                            if (Integer.parseInt(advanceAmountInput.getText().toString().trim()) >= value) {
                                if (advanceAmountInput.getText().length() > 0) {
                                    float amount = Float.parseFloat(advanceAmountInput.getText().toString());
                                    float advancePayment = Float.valueOf(totalAmount) * 5.6f / 100;
                                    Float value1 = Float.valueOf(advanceAmountInput.getText().toString());

                                    Log.e("value", "value" + value1);

                                    String splitedAmount = vehicleCountView.getText().toString().trim();
                                    String[] firsSplitedString = splitedAmount.split(":");
                                    // Same parsing as in onCreate: "No. Of Vehicle : 2" splits on
                                    // ':' to " 2", then on ' ' to ["", "2"], so index 1 holds the
                                    // count.
                                    String[] secondSplitedString = firsSplitedString[1].split(" ");

                                    // Second floor of 1000 per vehicle. With 2 vehicles and a
                                    // total of 20000, an advance of 1500 passes the first check
                                    // but fails here with a minimum of 2000.
                                    if (value1 >= (Integer.parseInt(secondSplitedString[1])) * 1000) {
                                        // Submission runs off the main thread; the activity
                                        // finishes only from handleResponse after a status 1
                                        // reply.
                                        new SubmitReplyTask().execute(new Void[0]);
                                    } else {
                                        Toast.makeText(this, "Please Enter Minimum " + Integer.parseInt(secondSplitedString[1]) * 1000 + " " + "Rupees in advance", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(this, "Please Enter Advance Amount", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(this, "Please Enter Minimum " + value + " Rupees in advance", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(this, "Please Enter Freight", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, "Please Enter Advance Amount", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "Please enter actual weight", Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.browsetxt:
                showPhotoPicker();
                break;

            default:
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enquiry_reply_);

        HashMap<String, String> userData = new HashMap<String, String>();
        // Of the stored user details, only the id is used further, as customerId in the submitted
        // form.
        AppDatabaseHelper dbOpr = new AppDatabaseHelper(this);
        userData = dbOpr.getUserDetail();
        String email = userData.get("email");
        String mobile = userData.get("mobile");
        customerId = userData.get("id");
        String username = userData.get("username");
        Intent in = getIntent();
        // Both the "pos" and "object" extras are required. "pos" is later used to index
        // LoadEnquiryListFragment.allEnquiries.
        position = in.getExtras().getInt("pos");
        enquiry = (BookingRecord) in.getSerializableExtra("object");
        // Each label is filled from the BookingRecord getter shown beside it. The weight label's
        // value from getDurationMinutes is later parsed again as total tonnage after "Tons" is
        // removed, so it has to hold a number with that suffix.
        TextView vehicleNo = (TextView) findViewById(R.id.from);
        vehicleNo.setText(enquiry.getDriverPhone());
        TextView fromCity = (TextView) findViewById(R.id.to);
        actualWeight = (EditText) findViewById(R.id.actualWeight);
        fromCity.setText(enquiry.getDriverId());


        TextView enquirydate = (TextView) findViewById(R.id.enquirydate);
        enquirydate.setText(enquiry.getCurrency());
        TextView bookdate = (TextView) findViewById(R.id.reqdate);
        bookdate.setText("*** Booking confirmed : " + enquiry.getCurrency());
        TextView truckType = (TextView) findViewById(R.id.vehice_details);
        goodsSpinner = (Spinner) findViewById(R.id.Goods);

        truckType.setText("Vehicle Available : " + enquiry.getDistanceKm());

        TextView enquiryNo = (TextView) findViewById(R.id.enquiryno);
        enquiryNo.setText("Enquiry No. " + enquiry.getPickupCity());
        vehicleCountView = (TextView) findViewById(R.id.no_of_vehicle);
        vehicleCountView.setText("No. Of Vehicle : " + enquiry.getStatus());
        TextView goodsName = (TextView) findViewById(R.id.goods_name);
        goodsName.setText("Goods : " + enquiry.getNotes());
        TextView weight = (TextView) findViewById(R.id.weight);
        weight.setText("Total Weight: " + enquiry.getDurationMinutes());
        submitButton = (TextView) findViewById(R.id.amount_submit);
        submitButton.setOnClickListener(this);
        fileView = (TextView) findViewById(R.id.file);
        browseButton = (TextView) findViewById(R.id.browsetxt);
        browseButton.setOnClickListener(this);
        advanceAmountInput = (EditText) findViewById(R.id.amount);
        truckNoInput = (EditText) findViewById(R.id.comment);
        freightTonInput = (EditText) findViewById(R.id.freightTon);
        totalFreightInput = (EditText) findViewById(R.id.totalFreight);
        balanceInput = (EditText) findViewById(R.id.balance);
        // The truck number field is hidden, but its text is still sent as the truck_no part.
        truckNoInput.setVisibility(View.GONE);
        goodsSpinner.setVisibility(View.VISIBLE);

        materialTypes = new ArrayList<StringPair>();
        // The adapter wraps materialTypes itself, so fetchMaterialTypes adds to this list and only
        // needs notifyDataSetChanged.
        materialAdapter = new CityAdapter(this, materialTypes);
        goodsSpinner.setAdapter(materialAdapter);

        goodsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view,
                                       int i, long l) {
                // Restyles the displayed item as grey 15sp text; the null check covers a spinner
                // that has no child view yet.
                TextView txtview = ((TextView) adapterView.getChildAt(0));
                if (txtview != null) {
                    txtview.setTextColor(Color.parseColor("#939393"));
                    txtview.setTextSize(15f);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // The fetch starts after the adapter is attached, so the callback's notify reaches the
        // spinner.
        fetchMaterialTypes();

        // The vehicle count is read back from the "No. Of Vehicle : N" label
        String splitedAmount = vehicleCountView.getText().toString().trim();
        String[] firsSplitedString = splitedAmount.split(":");
        // secondSplitedString is never reassigned, so the watchers below can capture it; a count
        // that is not an integer makes this parse throw and onCreate fail.
        String[] secondSplitedString = firsSplitedString[1].split(" ");
        Log.e("no of vehicle", "" + Integer.parseInt(secondSplitedString[1]));

        // Recomputes on every freight edit once a weight is present. Example with freight 1000,
        // weight 10 and 2 vehicles: totalAmount is 10000.0 and total freight is 10000 × 2 = 20000.
        // The advance is 5.6 percent of the single-vehicle total, about 560 truncated, times 2, so
        // about 1120.
        freightTonInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                freightPerTon = freightTonInput.getText().toString();
                String actualWeightInt = actualWeight.getText().toString();
                if (freightPerTon.length() > 0) {
                    if (actualWeightInt.length() > 0) {


                        totalAmount = String.valueOf((Float.parseFloat(freightPerTon) * Float.parseFloat(actualWeightInt)));
                        int totalAmountInt = Math.round(Float.parseFloat(totalAmount));
                        // Total freight is set before the advance because setting the advance
                        // fires its watcher, which reads total freight to compute the balance.
                        totalFreightInput.setText("" + String.valueOf((totalAmountInt) * Integer.parseInt(secondSplitedString[1])));
                        Float n = Float.valueOf(totalAmount);
                        float newVal = n * 5.6f / 100;
                        int finalValue = (int) newVal;
                        Log.e("Extra Amount", "" + finalValue);
                        int totalFinalValue = finalValue * Integer.parseInt(secondSplitedString[1]);
                        advanceAmountInput.setText("" + String.valueOf(totalFinalValue));
                    }
                } else {
                    // Clearing freight blanks the total and the advance; the advance watcher then
                    // blanks the balance as well.
                    totalFreightInput.setText("");
                    advanceAmountInput.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Runs after onTextChanged has written the advance and raises it to the
                // 1000-per-vehicle floor, so about 1120 becomes 2000 for 2 vehicles. The advance
                // watcher then sets the balance to 20000 − 2000 = 18000. The advance field must
                // hold an integer here.
                if (s.length() > 0 && actualWeight.getText().toString().length() > 0) {
                    if (Integer.parseInt(advanceAmountInput.getText().toString()) < (Integer.parseInt(secondSplitedString[1]) * 1000)) {

                        advanceAmountInput.setText(String.valueOf(Integer.parseInt(secondSplitedString[1]) * 1000));
                    }

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

        });
        // Works in afterTextChanged; the weight must be an integer string because Integer.parseInt
        // reads it.
        actualWeight.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                if (s.length() > 0) {
                    int actualWeightValue = Integer.parseInt(actualWeight.getText().toString());
                    // Total tonnage from the enquiry; for example "20 Tons" gives 20.0. A weight
                    // above it only shows a toast and leaves the figures as they were.
                    float totalWeight = Float.parseFloat((enquiry.getDurationMinutes()).replace("Tons", ""));
                    if (actualWeightValue <= totalWeight) {
                        freightPerTon = freightTonInput.getText().toString();
                        String actualWeightInt = actualWeight.getText().toString();
                        if (freightPerTon.length() > 0) {
                            if (actualWeightInt.length() > 0) {
                                // Same chain as the freight watcher, except the weight is parsed
                                // as an int.
                                totalAmount = String.valueOf((Float.parseFloat(freightPerTon) * (Integer.parseInt(actualWeightInt))));
                                int totalAmountInt = Math.round(Float.parseFloat(totalAmount));
                                totalFreightInput.setText("" + String.valueOf((totalAmountInt) * Integer.parseInt(secondSplitedString[1])));
                                Float n = Float.valueOf(totalAmount);
                                float newVal = n * 5.6f / 100;
                                int finalValue = (int) newVal;
                                Log.e("Extra Amount", "" + finalValue);
                                int totalFinalValue = finalValue * Integer.parseInt(secondSplitedString[1]);
                                advanceAmountInput.setText("" + String.valueOf(totalFinalValue));
                            }
                        }

                    } else {
                        Toast.makeText(LoadEnquiryReply_Activity.this, "Please Enter Weight less than OR equal to total weight", Toast.LENGTH_SHORT).show();
                    }


                } else if (freightPerTon != null && freightPerTon.length() > 0) {
                    // When the weight is cleared, freight per ton alone is used as the
                    // single-vehicle total, provided the freight field is not also empty.
                    totalAmount = String.valueOf((Float.parseFloat(freightPerTon)));
                    int totalAmountInt = Math.round(Float.parseFloat(totalAmount));
                    // Example: freight 1000 with 2 vehicles gives total freight 2000 and an
                    // advance of about 56 × 2 = about 112. The floor check below needs a weight,
                    // so it does not raise this advance.
                    totalFreightInput.setText("" + String.valueOf(totalAmountInt * Integer.parseInt(secondSplitedString[1])));
                    Float n = Float.valueOf(totalAmount);
                    float newVal = n * 5.6f / 100;
                    int finalValue = (int) newVal;
                    Log.e("Extra Amount", "" + finalValue);
                    int totalFinalValue = finalValue * Integer.parseInt(secondSplitedString[1]);
                    advanceAmountInput.setText("" + String.valueOf(totalFinalValue));

                }
                // Applies the per-vehicle floor only when a weight is present and the advance is
                // not empty. It also runs after the over-limit toast, raising whatever advance is
                // already shown.
                if (s.length() > 0 && advanceAmountInput.getText().length() > 0) {
                    if (Integer.parseInt(advanceAmountInput.getText().toString()) < (Integer.parseInt(secondSplitedString[1]) * 1000)) {

                        advanceAmountInput.setText(String.valueOf(Integer.parseInt(secondSplitedString[1]) * 1000));
                    }

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

        });

        // Computes balance as total freight minus advance, rounded to a whole number; for example,
        // 20000 − 2000 = 18000. It also fires for the other watchers' setText calls on the
        // advance. When the weight is empty but freight and advance are not, the balance is left
        // as it was.
        advanceAmountInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                freightPerTon = freightTonInput.getText().toString();
                String actualWeightInt = actualWeight.getText().toString();
                if (advanceAmountInput.length() > 0 && freightPerTon.length() > 0) {
                    if (actualWeightInt.length() > 0) {
                        Float amount = Float.parseFloat(totalFreightInput.getText().toString());
                        balanceAmount = String.valueOf(amount - Float.parseFloat(advanceAmountInput.getText().toString()));
                        balanceInput.setText("" + Math.round(Float.parseFloat(balanceAmount)));
                    }
                } else {
                    balanceInput.setText("");
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

    }

    /**
     * Raw AsyncTask whose doInBackground, onPostExecute and onProgressUpdate forward to typed
     * helpers; onClick starts it with an empty Void array.
     */
    public class SubmitReplyTask extends android.os.AsyncTask {
        /**
         * Created in onPreExecute and dismissed first thing in handleResponse.
         */
        ProgressDialog progressDialog;

        /**
         * This returns the response body on HTTP 200, and otherwise an error string. An error
         * string is not JSON, so handleResponse's parse fails and asks the user to try again.
         */
        private String submitReply() {
            String responce = "";

            HttpClient httpClient = new DefaultHttpClient();

            // defining POST here
            HttpPost httpRequest = new HttpPost("https://service.example/api/customer/customer_reply_enquiry_goods.php?");

            try {
                // Upload progress callbacks are received but ignored.
                ProgressMultipartEntity entity = new ProgressMultipartEntity(new ProgressMultipartEntity.ProgressListener() {
                    @Override
                    public void transferred(long num) {
                    }
                });
                // The image goes in the "filename" part only after an attachment succeeded;
                // otherwise the form carries text parts alone.
                if (fileAttached && filePath != null) {

                    File sourceFile = new File(filePath);
                    FileBody fileBody = new FileBody(sourceFile);
                    entity.addPart("filename", fileBody);
                }
                // Every text part is UTF-8 plain text. enquiry_id comes from getPickupCity, the
                // same value shown after "Enquiry No.", and both amount and adv_balance carry the
                // advance field.
                entity.addPart("enquiry_id", new StringBody(enquiry.getPickupCity(), "text/plain", Charset.forName(HTTP.UTF_8)));
                entity.addPart("customer_id", new StringBody(customerId, "text/plain", Charset.forName(HTTP.UTF_8)));
                entity.addPart("type_id", new StringBody("1", "text/plain", Charset.forName(HTTP.UTF_8)));
                entity.addPart("amount", new StringBody(advanceAmountInput.getText().toString(), "text/plain", Charset.forName(HTTP.UTF_8)));
                entity.addPart("comment", new StringBody("" + comment, "text/plain", Charset.forName(HTTP.UTF_8)));
                entity.addPart("freight", new StringBody("" + freightTonInput.getText().toString(), "text/plain", Charset.forName(HTTP.UTF_8)));
                entity.addPart("total_freight", new StringBody(totalFreightInput.getText().toString(), "text/plain", Charset.forName(HTTP.UTF_8)));
                entity.addPart("truck_no", new StringBody(truckNoInput.getText().toString(), "text/plain", Charset.forName(HTTP.UTF_8)));
                entity.addPart("balance", new StringBody(balanceInput.getText().toString(), "text/plain", Charset.forName(HTTP.UTF_8)));
                entity.addPart("adv_balance", new StringBody(advanceAmountInput.getText().toString(), "text/plain", Charset.forName(HTTP.UTF_8)));
                entity.addPart("actualweight", new StringBody(actualWeight.getText().toString(), "text/plain", Charset.forName(HTTP.UTF_8)));
                entity.addPart("key", new StringBody("YOUR_API_KEY", "text/plain", Charset.forName(HTTP.UTF_8)));
                Log.e("TOTAL_DATA", "" + entity.toString());
                Log.e("TOTAL_DATA", "enquiry_id :" + enquiry.getPickupCity());
                Log.e("TOTAL_DATA", "customer_id :" + customerId);
                Log.e("TOTAL_DATA", "amount :" + advanceAmountInput.getText().toString());
                Log.e("TOTAL_DATA", "comment :" + truckNoInput.getText().toString());
                Log.e("TOTAL_DATA", "type_id :" + "0");
                // The key is masked in the log.
                Log.e("TOTAL_DATA", "key :" + "***");

                httpRequest.setEntity(entity);

                // Blocks the background thread until the server replies or the client throws.
                HttpResponse response = httpClient.execute(httpRequest);
                HttpEntity resEntity = response.getEntity();

                final int statusCode = response.getStatusLine().getStatusCode();
                if (statusCode == HttpStatus.SC_OK) {
                    responce = EntityUtils.toString(resEntity);
                } else {
                    responce = "Error occurred! Http Status Code: "
                            + statusCode;
                }
            } catch (ClientProtocolException exc) {

                // Transport failures are returned as the exception text, which then fails JSON
                // parsing in handleResponse.
                responce = exc.toString();

            } catch (IOException exc) {

                responce = exc.toString();
            }
            Log.e("Responce Status:- ", responce);
            return responce;

        }

        @Override
        protected Object doInBackground(Object[] params) {
            return executeRequest((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResponse((String) result);
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(LoadEnquiryReply_Activity.this);
            progressDialog.setMessage("Please Wait..");
            // Not cancelable, so back press cannot dismiss the dialog while the request is in
            // flight.
            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            onProgress((Integer[]) values);
        }

        protected String executeRequest(Void... voids) {
            return submitReply();
        }

        /**
         * Expects JSON with an integer "status" and a string "meg". A missing key or a reply that
         * is not JSON ends in the catch, which shows the same retry toast as a status other than
         * 1.
         */
        protected void handleResponse(String response) {
            Log.e("RESPONSE", "Response from server: " + response);
            progressDialog.dismiss();
            Log.e("ResponseFilter", "null" + response);
            Log.e("Response", response);

            try {
                JSONObject jobj = new JSONObject(response);
                int successs = jobj.getInt("status");
                String msg = jobj.getString("meg");

                if (successs == 1) {
                    // Marks the shared list entry by setting its return time to "1", then returns
                    // that same entry as the "object" extra with result code 2 so the caller can
                    // update it.
                    LoadEnquiryListFragment.allEnquiries.get(position).setReturnTime("1");

                    Toast.makeText(LoadEnquiryReply_Activity.this, "" + msg, Toast.LENGTH_LONG).show();
                    Intent intent=new Intent();
                    intent.putExtra("object",LoadEnquiryListFragment.allEnquiries.get(position));
                    setResult(2,intent);
                    finish();
                } else {
                    Toast.makeText(LoadEnquiryReply_Activity.this, "Please try again", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(LoadEnquiryReply_Activity.this, "Please try again", Toast.LENGTH_LONG).show();
            }

            super.onPostExecute(response);
        }

        protected void onProgress(Integer[] integers) {
        }

    }
}
