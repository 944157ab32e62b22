/*
 * Loads the signed-in customer's profile from a server into an edit form, lets the user attach a
 * picture, video or audio file, and posts the edited form back. onCreate reads the customer id and
 * credentials from the local database, then loadProfile fetches server data into the inputs. Each
 * chosen media file goes through onActivityResult to its own upload, whose response stores a
 * server file name in pictureName, videoName or audioName. Submit copies every input into fields
 * and sends them with those names, so a media file must finish uploading before submit for its
 * name to be sent. mediaUri, filePath and fileExtension are shared between the pickers,
 * onActivityResult and the uploads, and each new pick overwrites them.
 */
package com.selmevo;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import com.selmevo.model.AppDatabaseHelper;
import com.loaddial.selmevo.R;

/**
 * The activity is its own click listener for all five buttons and its own text watcher, so onClick
 * tells the buttons apart by comparing the clicked view with each button field.
 */
public class UpdateProfile extends android.support.v7.app.AppCompatActivity implements TextWatcher, View.OnClickListener {

    EditText contactPersonInput;
    EditText passwordInput;
    EditText companyNameInput;
    EditText cityInput;
    EditText pinCodeInput;
    EditText emailInput;
    EditText landlineInput;
    EditText mobileOneInput;
    EditText mobileTwoInput;
    EditText mobileThreeInput;
    EditText addressInput;
    EditText establishmentYearInput;
    Button choosePicButton;
    Button chooseAudioButton;
    Button chooseVideoButton;
    Button submitButton;
    Button skipButton;

    /**
     * Shared by loadProfile and SubmitProfileTask; each creates a fresh dialog before showing it,
     * and its response handler dismisses whichever dialog the field holds at that moment.
     */
    ProgressDialog progressDialog;
    /**
     * Filled from the inputs only when submit is pressed, so edits made after a submit are not
     * seen until the next one.
     */
    String password, email;
    String customerPassword, customerId, companyName, contactPerson, city, pinCode, landlineNo;
    /**
     * pictureName, videoName and audioName stay null until their upload responses set them, and
     * submit sends whatever they hold at that time.
     */
    String mobileNo1, mobileNo2, mobileNo3, address, yearOfEstablishment, pictureName, audioName, videoName,userName;
    /**
     * encodedImage and fileExtension are written by the image paths just before uploadPicture
     * reads them in getParams.
     */
    String encodedImage, fileExtension, title;
    /**
     * When non-null, finish() dismisses and clears it instead of closing the activity, so a second
     * finish() is needed to close.
     */
    PopupWindow popupWindow;
    AppDatabaseHelper userSession = new AppDatabaseHelper(this);

    /**
     * Request codes checked in onActivityResult: 1 for a gallery image, 4 for a camera image and 2
     * for audio; video picks use the literal 3 and camera video uses 6, so a new code must avoid
     * 1, 2, 3, 4 and 6.
     */
    int pickImageRequestCode = 1;
    int captureImageRequestCode = 4;
    int pickAudioRequestCode = 2;

    /**
     * File Uri handed to the camera app through EXTRA_OUTPUT; it is saved in onSaveInstanceState
     * so the camera result can still find the file if the activity was recreated meanwhile.
     */
    private Uri mediaUri;
    /**
     * Path of the most recent video or audio choice; it is set on the UI thread before the
     * background uploads read it.
     */
    private String filePath;
    Bitmap bitmap;

    private static Uri getOutputMediaFileUri(int type){
        return Uri.fromFile(getOutputMediaFile(type));
    }

    /**
     * Handles the camera photo result: the data intent is ignored because the camera wrote the
     * image to mediaUri. The extension is the text after the last dot, so a path ending in
     * "IMG_x.jpg" gives "jpg"; the image is then decoded, encoded to Base64 and uploaded. A null
     * mediaUri throws NullPointerException at getPath and is caught, so nothing is uploaded.
     */
    private void handleImageResult(Intent data) {
        try {
            filePath = mediaUri.getPath();
            // split takes a regex, so the dot is escaped; an unescaped "." matches every
            // character, split would drop all the resulting empty strings, and indexing length - 1
            // would become index -1.
            String[] imageType = filePath.split("\\.");
            fileExtension = imageType[imageType.length - 1];
            System.out.println(fileExtension);
            Log.e("extension", fileExtension);
            Log.e("selectpath", filePath);
            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), mediaUri);
            encodeBitmap(bitmap);
            uploadPicture();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a timestamped .mp4 path under an album folder in the public Pictures directory,
     * creating the folder if needed. It returns null when the folder can neither be found nor
     * created, and also for any type other than 7. The timestamp only goes down to the second, so
     * two captures within the same second get the same name.
     */
    private static File getOutputMediaFile(int type){
        final String albumName = "MyCameraVideo";
        File mediaFile=null;
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), albumName);
        // mkdirs is only tried when the folder is missing; an existing or newly created folder
        // falls through to the else branch.
        if (!storageDir.exists() && !storageDir.mkdirs()) {
            Log.d(albumName, "Failed to create directory " + albumName + ".");
        }
        else{
            Date date = new Date();
            // The pattern yields year, month and day, an underscore, then hour, minute and second,
            // giving names such as VID_<date>_<time>.mp4.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(date.getTime());
            if (type==7){
                mediaFile = new File(storageDir.getPath() + File.separator + "VID_" + timeStamp + ".mp4");
            }

        }
        return mediaFile;
    }

    /**
     * Same scheme as getOutputMediaFile, but for .jpg photos in a separate album folder; it
     * returns null only when the folder is missing and mkdirs fails, and otherwise a path whether
     * or not the folder existed.
     */
    private static File createImageFile(){
        File imageDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "CargoPortal");
        File imageFile;
        if (!imageDirectory.exists()) {
            if (!imageDirectory.mkdirs()) {
                Log.e("CargoPortal", "Oops! Failed create " + "CargoPortal" + " directory");
                imageFile = null;
            } else {
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
                imageFile = new File(imageDirectory.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
            }
        } else {
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());

            imageFile = new File(imageDirectory.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
        }
        return imageFile;
    }

    /**
     * Shows a full-width bottom-sheet-style chooser: the gallery option launches ACTION_PICK on
     * external images with the image request code, and the camera option hands off to
     * capturePhoto. Both options dismiss the dialog before launching anything.
     */
    private void showPhotoPickerDialog() {


        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(true);
        // Window features must be requested before setContentView adds content, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.choose_photo_dialog);

        TextView cameraButton = (TextView) dialog.findViewById(R.id.textCamera);
        TextView galleryButton = (TextView) dialog.findViewById(R.id.textGallery);
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        // Copying the current attributes first means only height, width and gravity change, and
        // the rest of the dialog window stays as the theme set it.
        wmlp.copyFrom(dialog.getWindow().getAttributes());
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.gravity = Gravity.CENTER_HORIZONTAL;
        dialog.getWindow().setAttributes(wmlp);
        // The transparent window background lets the layout's own background and corners show
        // instead of the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Both branches build and send the same intent, so the result does not depend on
                // the SDK level.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, pickImageRequestCode);
                } else {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, pickImageRequestCode);
                }
            }
        });
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                capturePhoto();
            }
        });
        dialog.show();
        // Set after show but still in effect for later cancels such as Back or an outside touch,
        // since setCancelable(true) allows both.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
            }
        });
    }

    private void showVideoPickerDialog() {


        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.choose_photo_dialog);

        TextView cameraButton = (TextView) dialog.findViewById(R.id.textCamera);
        TextView galleryButton = (TextView) dialog.findViewById(R.id.textGallery);
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(dialog.getWindow().getAttributes());
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.gravity = Gravity.CENTER_HORIZONTAL;
        dialog.getWindow().setAttributes(wmlp);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("video/*");
                    startActivityForResult(intent, 3);
                } else {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("video/*");
                    startActivityForResult(intent, 3);
                }
            }
        });
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                captureVideo();
            }
        });
        dialog.show();
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
            }
        });
    }

    /**
     * mediaUri is assigned before launching so that onActivityResult for code 4 can read the file
     * the camera writes there.
     */
    private void capturePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        mediaUri = createImageUri();
        intent.putExtra(MediaStore.EXTRA_OUTPUT,  mediaUri);
        startActivityForResult(intent, captureImageRequestCode);
    }

    /**
     * 7 is the only type for which getOutputMediaFile creates a path; EXTRA_VIDEO_QUALITY 1 asks
     * the camera for high quality, where 0 means low.
     */
    private void captureVideo() {
        Intent  intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        mediaUri = getOutputMediaFileUri(7);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mediaUri);
        intent.putExtra(android.provider.MediaStore.EXTRA_VIDEO_QUALITY, 1);
        startActivityForResult(intent, 6);
    }

    /**
     * Sends the whole form as a URL-encoded POST: onPreExecute shows a non-cancelable dialog on
     * the UI thread, doInBackground does the request on a worker thread, and onPostExecute acts on
     * the JSON status.
     */
    class SubmitProfileTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(UpdateProfile.this);
            progressDialog.setMessage("please wait..");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... param) {
            HttpClient httpClient = null;
            HttpPost httpPost = null;
            BufferedReader bufferedReader;
            InputStream inputStream;
            String line;
            // It stays empty if any step throws, and onPostExecute reports an empty body as no
            // internet connection.
            String readableString = "";
            try {
                httpClient = new DefaultHttpClient();
                httpPost = new HttpPost("https://fleetbooking.example/api/customer/customer-update-profile.php");
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("customer_id", customerId));
                nameValuePairs.add(new BasicNameValuePair("customerUserName", userName));
                nameValuePairs.add(new BasicNameValuePair("customerPassword", customerPassword));
                nameValuePairs.add(new BasicNameValuePair("companyName", companyName));
                nameValuePairs.add(new BasicNameValuePair("contactPerson", contactPerson));
                nameValuePairs.add(new BasicNameValuePair("city", city));
                nameValuePairs.add(new BasicNameValuePair("pinCode", pinCode));
                nameValuePairs.add(new BasicNameValuePair("emailId", email));
                nameValuePairs.add(new BasicNameValuePair("landlineNo", landlineNo));
                nameValuePairs.add(new BasicNameValuePair("mobileNo1", mobileNo1));
                nameValuePairs.add(new BasicNameValuePair("mobileNo2", mobileNo2));
                nameValuePairs.add(new BasicNameValuePair("mobileNo3", mobileNo3));
                nameValuePairs.add(new BasicNameValuePair("address", address));
                nameValuePairs.add(new BasicNameValuePair("yearOfEstablishment", yearOfEstablishment));
                // These three names come from the upload callbacks; if a media upload has not
                // succeeded they still hold null or an earlier value.
                nameValuePairs.add(new BasicNameValuePair("pictureName", pictureName));
                nameValuePairs.add(new BasicNameValuePair("videoName", videoName));
                nameValuePairs.add(new BasicNameValuePair("audioName", audioName));
                nameValuePairs.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse httpResponse = httpClient.execute(httpPost);
                inputStream = httpResponse.getEntity().getContent();
                bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                readableString = "";
                // Lines are joined without separators, which still parses as JSON because line
                // breaks there are only whitespace.
                while ((line = bufferedReader.readLine()) != null) {
                    readableString += line;
                }
                bufferedReader.close();

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Shutting down the connection manager in finally releases its connections whether
                // or not the request succeeded.
                if (httpClient != null) {
                    httpClient.getConnectionManager().shutdown();
                }
            }
            return readableString;

        }

        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);
            super.onPostExecute(json);
            progressDialog.dismiss();
            Log.e("jsonvalue", "null" + json);
            if (json != null && json.length() != 0) {
                try {
                    Log.i("jsonvalue", ""+json);
                    JSONObject responseObjet = new JSONObject(json);
                    int responseCode = responseObjet.getInt("status");
                    if (responseCode == 1) {
                        Toast.makeText(getApplicationContext(), "Your Profile updated sucessfully.", Toast.LENGTH_LONG).show();
                        // This goes through the overridden finish(), which closes the activity
                        // only while popupWindow is null.
                        finish();

                    } else if (responseCode == 0) {
                        Toast.makeText(getApplicationContext(), "Internal error occured.", Toast.LENGTH_LONG).show();
                    } else if (responseCode == 2) {
                        Toast.makeText(getApplicationContext(), "The email or password you entered is incorrect.!!!", Toast.LENGTH_LONG).show();
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else {
                Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends encodedImage through Volley as a POST (method 1), together with the type "picture" and
     * fileExtension. On status 1 the server's fileName is stored in pictureName for the next
     * submit; any other status shows the raw response. Its progress dialog is a local variable, so
     * it does not replace the shared progressDialog field, and each call builds a new request
     * queue.
     */
    private void uploadPicture() {
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Uploading..", "Please wait..", false, false);
        com.android.volley.toolbox.StringRequest stringRequest = new com.android.volley.toolbox.StringRequest(1, "http://fleetbooking.example/api/upload.php", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                Log.e("Result", "null" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("status") == 1) {
                        Toast.makeText(getApplicationContext(), "Image Upload Sucessfully.", Toast.LENGTH_LONG).show();
                        pictureName = jsonObject.getString("fileName");
                    } else {
                        Toast.makeText(getApplicationContext(), response + "", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError volleyError) {
                progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Hashtable.put throws NullPointerException for a null value, so encodedImage and
                // fileExtension must be set before Volley builds the body; for gallery picks,
                // fileExtension keeps its previous value when the MIME lookup finds no row.
                Map<String, String> params = new Hashtable<String, String>();
                params.put("datafile", encodedImage);
                params.put("datatype", "picture");
                params.put("extension", fileExtension);
                params.put("key", "YOUR_API_KEY");
                Log.e("params", "null" + params.toString());
                return params;
            }
        };
        com.android.volley.toolbox.Volley.newRequestQueue(this).add(stringRequest);
    }

    /**
     * Runs VideoUploader.uploadVideo on filePath in a worker thread and parses the returned string
     * as JSON. optInt gives 0 for a missing status, so a reply without one takes the failure
     * branch and shows the raw text. On status 1 the fileName goes into videoName for the next
     * submit.
     */
    private void uploadVideo() {
        class UploadVideoTask extends AsyncTask<Void, Void, String> {

            ProgressDialog uploading;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                uploading = ProgressDialog.show(UpdateProfile.this, "Uploading File", "Please wait..", false, false);
            }

            @Override
            protected String doInBackground(Void... voids) {
                VideoUploader videoUploader = new VideoUploader();
                String result = videoUploader.uploadVideo(filePath);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                uploading.dismiss();

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.optInt("status") == 1) {
                        Toast.makeText(UpdateProfile.this, "Video upload Sucessfully.", Toast.LENGTH_SHORT).show();
                        videoName = jsonObject.optString("fileName");
                    } else {
                        Toast.makeText(UpdateProfile.this, s + "", Toast.LENGTH_SHORT).show();


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.e("responsevideo", "null" + s);
            }
        }
        UploadVideoTask uploadVideo = new UploadVideoTask();
        uploadVideo.execute();
    }

    /**
     * Runs uploadAudio on a worker thread, because network calls on the main thread throw. The
     * string passed to execute is ignored, since uploadAudio reads the filePath field. The task
     * returns null and has no onPostExecute, so the user sees no result.
     */
    public class UploadAudioTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {


            uploadAudio();


            return null;
        }

    }

    @Override
    public void finish() {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            popupWindow = null;
        } else {
            super.finish();
        }
    }

    /**
     * Camera apps can push this activity out of memory; saving mediaUri lets the code 4 and code 6
     * branches still find the captured file after it is recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mediaUri != null) {
            outState.putParcelable("mediaUri", mediaUri);
        }
    }

    /**
     * Restores mediaUri first, then inflates the layout, sets up the toolbar, binds the views and
     * prefills the password and email from the locally stored user record. loadProfile runs last,
     * so every input exists before its response writes to them, and the server email replaces the
     * local one.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mediaUri = savedInstanceState.getParcelable("mediaUri");
        }
        setContentView(R.layout.updateprofile);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        AppDatabaseHelper controller = new AppDatabaseHelper(this);
        // Both branches set the same toolbar text; they differ only in the value stored in title.
        if (controller.hasTitle() == true) {
            HashMap<String, String> titleMap = new HashMap<>();
            titleMap = controller.getTitle();
            title = titleMap.get("title");
            Log.e("title_name_db", "null" + title);
            toolbar.setTitle("Update Profile");
        } else {
            toolbar.setTitle("Update Profile");
            title = "Select your default view";

        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        contactPersonInput = (EditText)findViewById(R.id.contactperson);
        passwordInput = (EditText)findViewById(R.id.password);
        companyNameInput = (EditText)findViewById(R.id.companyname);
        cityInput = (EditText)findViewById(R.id.city);
        pinCodeInput = (EditText)findViewById(R.id.pincode);
        emailInput = (EditText)findViewById(R.id.email);
        landlineInput = (EditText)findViewById(R.id.landlineno);
        mobileOneInput = (EditText)findViewById(R.id.mobilenoone);
        mobileTwoInput = (EditText)findViewById(R.id.mobilenotwo);
        mobileThreeInput = (EditText)findViewById(R.id.mobilenothree);
        addressInput = (EditText)findViewById(R.id.address);
        establishmentYearInput = (EditText)findViewById(R.id.yearofestablishment);
        choosePicButton = (Button)findViewById(R.id.choosepic);
        chooseAudioButton = (Button)findViewById(R.id.choosaudio);
        chooseVideoButton = (Button)findViewById(R.id.choosevideo);
        submitButton = (Button)findViewById(R.id.submit);
        skipButton = (Button)findViewById(R.id.skip);
        HashMap<String, String> registerMaps = new HashMap<>();
        registerMaps = controller.getUserDetail();
        password = registerMaps.get("password");
        email = registerMaps.get("email");
        customerId = registerMaps.get("id");
        userName = registerMaps.get("username");
        passwordInput.setText(password);
        // The stored email can be a Java null or the literal text "null"; neither is copied into
        // the input.
        if (email != null && !email.equals("null")) {
            emailInput.setText(email);
        }
        choosePicButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);
        chooseVideoButton.setOnClickListener(this);
        chooseAudioButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        passwordInput.addTextChangedListener(this);
        companyNameInput.addTextChangedListener(this);
        cityInput.addTextChangedListener(this);
        pinCodeInput.addTextChangedListener(this);
        mobileOneInput.addTextChangedListener(this);
        loadProfile();
    }

    /**
     * Posts customer_id to the view-profile endpoint and, on status 1, fills ten inputs from the
     * data object; the year of establishment and password inputs are not touched. The meg text is
     * shown for both status 1 and status 0. The request goes through the shared AppController
     * queue.
     */
    private void loadProfile() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("please wait..");
        progressDialog.setCancelable(false);
        progressDialog.show();
        com.android.volley.toolbox.StringRequest profileStringRequest = new com.android.volley.toolbox.StringRequest(1, "http://fleetbooking.example/api/customer/customer-view-profile.php", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                progressDialog.dismiss();
                Log.e("Response", response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getString("meg") is read before the status is checked, so a reply without
                    // meg throws JSONException, fills no input and shows no toast.
                    int responseCode = jsonObject.getInt("status");
                    String meg = jsonObject.getString("meg");
                    if (responseCode == 1) {
                        JSONObject json = jsonObject.getJSONObject("data");
                        // getString throws when a key is missing, which stops the remaining
                        // setText calls and the toast, leaving the inputs filled so far in place.
                        contactPersonInput.setText(""+json.getString("contact_person"));
                        companyNameInput.setText(""+json.getString("company_name"));
                        cityInput.setText(""+json.getString("city"));
                        pinCodeInput.setText(""+json.getString("pin_code"));
                        emailInput.setText(""+json.getString("email_id"));
                        landlineInput.setText(""+json.getString("landline_no"));
                        mobileOneInput.setText(""+json.getString("mobile_no1"));
                        mobileTwoInput.setText(""+json.getString("mobile_no2"));
                        mobileThreeInput.setText(""+json.getString("mobile_no3"));
                        addressInput.setText(""+json.getString("address"));
                        Toast.makeText(UpdateProfile.this, ""+meg, Toast.LENGTH_LONG).show();

                    } else if (responseCode == 0) {
                        Log.e("sucess", "0");

                        Toast.makeText(UpdateProfile.this, ""+meg, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError volleyError) {
                progressDialog.dismiss();
                Log.d("Error.Response", volleyError + "");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> params = new HashMap<String,String>();
                params.put("customer_id",customerId);
                params.put("key","YOUR_API_KEY");
                Log.e("veparams","null" + params.toString());
                return params;
            }
        };
        // A 12500 ms timeout with zero retries and a backoff multiplier of 0 means a single
        // attempt, after which the error listener dismisses the dialog.
        profileStringRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(
                12500,
                0,
                0.0F));
        AppController.getInstance().addToRequestQueue(profileStringRequest);
    }

    /**
     * Compresses at JPEG quality 50, so a large photo becomes a much smaller upload, and
     * Base64-encodes the result. DEFAULT mode inserts a line break every 76 output characters. The
     * result is stored in encodedImage, which is what uploadPicture reads; callers ignore the
     * return value.
     */
    public String encodeBitmap(Bitmap bitmap) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        encodedImage = Base64.encodeToString(baos.toByteArray(),
                Base64.DEFAULT);
        return encodedImage;

    }

    /**
     * Each branch is a separate if keyed by request code and needs RESULT_OK, so a cancelled
     * picker or camera does nothing. For a gallery image the extension comes from the MIME type:
     * "image/png" splits on "/" into "image" and "png", so fileExtension becomes "png". The image
     * is then decoded, encoded and uploaded.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == pickImageRequestCode && resultCode == RESULT_OK && data != null) {
            Uri uri = data.getData();
            Context applicationContext = getApplicationContext();
            ContentResolver cr = applicationContext.getContentResolver();
            Cursor cursor = cr.query(uri, new String[]{
                    MediaStore.MediaColumns.MIME_TYPE
            }, null, null, null);
            // On a fresh cursor moveToNext moves to the first row and returns false when the query
            // found no rows.
            if (cursor != null && cursor.moveToNext()) {
                String type = cursor.getString(0);
                String str_arr[] = type.split("/");
                String temp = str_arr[0];
                fileExtension = str_arr[1];
                Log.e("mimetype", "null" + fileExtension);
            }
            if (cursor != null) {
                cursor.close();
            }
            try {
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                encodeBitmap(bitmap);
                uploadPicture();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Camera photos carry no Uri in data, so only the result code is checked here and
        // handleImageResult reads mediaUri instead.
        if (requestCode == captureImageRequestCode && resultCode == RESULT_OK) {
            handleImageResult(data);
        }

        // A gallery video Uri is turned into a file path by getVideoPath before uploadVideo reads
        // filePath.
        if (resultCode == RESULT_OK && requestCode == 3) {
            System.out.println("SELECT_VIDEO");
            Uri selectedFileUri = data.getData();
            filePath = getVideoPath(selectedFileUri);
            Log.e("SELECT_PATH", filePath);
            uploadVideo();
        }

        // The audio path is stored in filePath and also passed to execute, but the task reads only
        // the field.
        if (resultCode == RESULT_OK && requestCode == pickAudioRequestCode) {
            System.out.println("SELECT_AUDIO");
            Uri selectedFileUri = data.getData();
            filePath = getRealPathFromUri(selectedFileUri);
            System.out.println("SELECT_AUDIO Path : " + filePath);
            new UpdateProfile.UploadAudioTask().execute(filePath);

        }
        if (requestCode == 6 && resultCode == RESULT_OK) {

            Uri selectedFileUri = mediaUri;
            filePath = selectedFileUri.getPath();
            Log.e("SELECT_PATH", filePath);
            uploadVideo();
        }
    }

    /**
     * Reads the DATA column from the first row of an activity-managed cursor, which the activity
     * tracks, so it is not closed here. getColumnIndexOrThrow throws IllegalArgumentException if
     * the provider has no DATA column.
     */
    public String getRealPathFromUri(Uri contentUri) {
        String[] proj = {MediaStore.MediaColumns.DATA};
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    public void pickAudio() {
        Intent intent = new Intent();
        intent.setType("audio/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Audio "), pickAudioRequestCode);
    }

    /**
     * Builds a multipart POST by hand: an opening boundary line, a header naming the field
     * datafile with the full path as filename, a blank line, the raw file bytes, then the closing
     * boundary with two trailing hyphens. Each line of the reply overwrites audioName, so with a
     * multi-line body only the last line remains. It must run off the main thread, as
     * UploadAudioTask does.
     */
    private void uploadAudio() {
        String lineEnd = "\r\n";
        String twoHyphens = "--";
        String boundary =  "*****";
        int bytesRead, bytesAvailable, bufferSize;
        byte[] buffer;
        HttpURLConnection connection = null;
        // Caps each chunk at 1 MiB (1048576 bytes); a 2.5 MiB file is sent as 1 MiB, 1 MiB and 0.5
        // MiB chunks.
        int maxBufferSize = 1024*1024;
        // Send the selected file as a multipart form upload
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(new File(filePath) );
            URL url = new URL("http://cargoportal.example/api/upload.php?datatype=audio&&key=YOUR_API_KEY");
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Content-Type", "multipart/form-data;boundary="+boundary);
            DataOutputStream outputStream = new DataOutputStream( connection.getOutputStream() );
            outputStream.writeBytes(twoHyphens + boundary + lineEnd);
            outputStream.writeBytes("Content-Disposition: form-data; name=\"datafile\";filename=\""  + filePath +"\"" + lineEnd);
            outputStream.writeBytes(lineEnd);
            Log.e("path", filePath);
            // Chunk size follows available(); once it reports 0, bufferSize becomes 0, read
            // returns 0 and the loop ends.
            bytesAvailable = fileInputStream.available();

            bufferSize = Math.min(bytesAvailable, maxBufferSize);
            buffer = new byte[bufferSize];
            bytesRead = fileInputStream.read(buffer, 0, bufferSize);
            while (bytesRead > 0)
            {
                Log.e("whilw", "ttr");
                outputStream.write(buffer, 0, bufferSize);
                bytesAvailable = fileInputStream.available();
                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                bytesRead = fileInputStream.read(buffer, 0, bufferSize);
            }
            outputStream.writeBytes(lineEnd);
            outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
            // Reading the response code makes the connection send the request and read the status
            // line before the message is taken.
            connection.getResponseCode();
            String serverResponseMessage = connection.getResponseMessage();
            Log.e("serverResponce", serverResponseMessage);
            fileInputStream.close();
            outputStream.flush();
            outputStream.close();
        }
        catch (Exception ex)
        {
            Log.e("errr", "ttr"+ex.toString());
        }
        finally
        {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // connection is null only when an exception came before openConnection, and then there is
        // no reply to read.
        if (connection == null) {
            return;
        }
        try
        {
            // Any error while reading is logged, and disconnect in finally releases the connection
            // in both cases.
            DataInputStream inStream = new DataInputStream(connection.getInputStream() );
            String str;
            while (( str = inStream.readLine()) != null)
            {
                Log.e("Debug","Server Response "+str);
                audioName = str;
            }
            inStream.close();

        }
        catch (IOException ioex){
            Log.e("Debug", "error: " + ioex.getMessage(), ioex);
        }
        finally
        {
            connection.disconnect();
        }
    }

    /**
     * Assumes column 0 of the picked item's first row holds its document id. With no ':' present,
     * lastIndexOf returns -1 and substring(0) keeps the whole value, so "42" stays "42" while
     * "video:42" becomes "42".
     */
    public String getVideoPath(Uri uri) {
        // Take the id after the last ':' of the document and look it up in the video media store
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        cursor.moveToFirst();
        String document_id = cursor.getString(0);
        document_id = document_id.substring(document_id.lastIndexOf(":") + 1);
        cursor.close();


        // The id is bound to the "?" placeholder as an argument rather than joined into the
        // selection text.
        cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Video.Media._ID + " = ? ", new String[]{document_id}, null);
        cursor.moveToFirst();
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
        cursor.close();

        return path;
    }

    public Uri createImageUri(){
        Uri  newUri = Uri.fromFile(createImageFile());
        return newUri;
    }

    /**
     * Independent if checks on view identity: the picture and video buttons open their choosers,
     * audio opens the system picker, and skip starts DashBoard without finishing this activity, so
     * Back returns here. Submit snapshots all twelve inputs into fields before starting the task,
     * and the task ignores the "" argument.
     */
    @Override
    public void onClick(View view) {
        if (view == choosePicButton){
            showPhotoPickerDialog();
        }

        if (view == chooseVideoButton){
            showVideoPickerDialog();
        }

        if (view == skipButton){
            Intent intent = new Intent(getApplicationContext(), DashBoard.class);
            startActivity(intent);

        }
        if (view == chooseAudioButton){
            pickAudio();
        }
        if (view == submitButton){
            contactPerson = contactPersonInput.getText().toString();
            customerPassword = passwordInput.getText().toString();
            companyName = companyNameInput.getText().toString();
            city = cityInput.getText().toString();
            pinCode = pinCodeInput.getText().toString();
            email = emailInput.getText().toString();
            landlineNo = landlineInput.getText().toString();
            mobileNo1 = mobileOneInput.getText().toString();
            mobileNo2 = mobileTwoInput.getText().toString();
            mobileNo3 = mobileThreeInput.getText().toString();
            address = addressInput.getText().toString();
            yearOfEstablishment = establishmentYearInput.getText().toString();
            new UpdateProfile.SubmitProfileTask().execute("");
        }

    }

    /**
     * These watcher callbacks, registered on five inputs in onCreate, have empty bodies, so typing
     * runs no extra logic.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence s, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
