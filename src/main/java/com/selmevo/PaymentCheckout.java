/*
 * Extends the Razorpay Checkout to react to payment results. A failure shows a cancel toast. A
 * success shows the returned string and starts PaymentTask, which posts the user and amount held
 * in CustomPaymnet's static fields to the backend on a background thread. onPostExecute hands the
 * raw response to showResult, which parses its status and reports errors by toast.
 */
package com.selmevo;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.razorpay.Checkout;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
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

public class PaymentCheckout extends Checkout{
    ProgressDialog progressDialog;
    @Override
    public void onError(int i, String s) {
        Log.e("amout", "nulll" + CustomPaymnet.amount);
        Log.e("name", "nulll" + CustomPaymnet.name);

        // Every error code reaches this same toast, whatever i and s hold.
        Toast.makeText(getActivity(), "Payment Cancel ", Toast.LENGTH_SHORT).show();
    }
    @Override
    public void onSuccess(String s) {
        Toast.makeText(getActivity(),"Payment Successful: " + s,Toast.LENGTH_SHORT).show();
        // Passing a String array to execute's varargs makes it the params array itself, so its
        // runtime type is String[] and the cast in doInBackground succeeds.
        new PaymentTask().execute(new String[]{""});
    }
    /**
     * As a raw AsyncTask, params and result travel as Object; doInBackground and onPostExecute
     * cast them to a String array and a String.
     */
    class PaymentTask extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, so the blocking dialog stays up for
            // the whole post; showResult dismisses it.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("please wait..");
            progressDialog.setCancelable(false);
            progressDialog.show();

        }
        /**
         * Runs on the worker thread. It posts the five user fields plus the key as a form body and
         * joins the response lines with no separator, so a two-line body of a and b returns "ab".
         */
        protected String sendPayment(String... param) {
            HttpURLConnection urlConnection = null;
            String resultToDisplay = "";
            HttpClient Client = new DefaultHttpClient();
            try {
                HttpPost httpPost = new HttpPost("https://backend.example/api/customer/custom_payment_self.php");
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("userid", CustomPaymnet.userId));
                nameValuePairs.add(new BasicNameValuePair("payment", CustomPaymnet.amount));
                nameValuePairs.add(new BasicNameValuePair("uemail", CustomPaymnet.email));
                nameValuePairs.add(new BasicNameValuePair("uname", CustomPaymnet.name));
                nameValuePairs.add(new BasicNameValuePair("umobile", CustomPaymnet.mobile));
                nameValuePairs.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
                // the api key (last pair) is left out of the log
                Log.e("sendvalue", "val" + nameValuePairs.subList(0, nameValuePairs.size() - 1).toString());
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = Client.execute(httpPost);
                HttpEntity entity1 = response.getEntity();
                InputStream is = entity1.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                String line = null;
                // Read Server Response
                while ((line = reader.readLine()) != null) {
                    // Append server response in string
                    resultToDisplay += line;
                }
                reader.close();
                return resultToDisplay;
            } catch (Exception e) {
                e.printStackTrace();
                return resultToDisplay;

            } finally {
                // Shutting down the connection manager in finally releases the client's
                // connections on success and failure alike.
                Client.getConnectionManager().shutdown();
                if (urlConnection != null) {
                    urlConnection.disconnect();

                }
            }
        }
        @Override
        protected Object doInBackground(Object[] param) {
            return sendPayment((String[]) param);
        }
        /**
         * Reached on the main thread via onPostExecute. Status 0 or a body that is not JSON gives
         * an internal-error toast, and an empty or null body gives a no-connection toast.
         */
        protected void showResult(String a) {
            super.onPostExecute(a);
            progressDialog.dismiss();
            super.onPostExecute(a);
            Log.e("jsonvalue", "null" + a);
            if (a != null && a.length() != 0) {
                try {
                    Log.i("jsonvalue", "" + a);
                    JSONObject json = new JSONObject(a);
                    int resResponse = json.getInt("status");
                    if (resResponse == 1) {


                    } else if (resResponse == 0) {
                        Toast.makeText(getActivity(), "Internal error occured.", Toast.LENGTH_LONG).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Internal error occured.", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        }
        @Override
        protected void onPostExecute(Object result) {
            showResult((String) result);
        }

    }
}
