// Stand-in for Razorpay checkout (billing): there is no payment service here, so every payment ends unpaid: open()
// ends in onPaymentError of the activity (a PaymentResultListener), else in this checkout's onError.
package com.razorpay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import org.json.JSONObject;

public class Checkout {
    public static final int NETWORK_ERROR = 2;
    private Activity activity;

    public void setImage(int drawable) {
    }

    public void open(final Activity activity, JSONObject options) {
        this.activity = activity;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (activity instanceof PaymentResultListener) {
                ((PaymentResultListener) activity).onPaymentError(NETWORK_ERROR, "Payment service unavailable");
            } else {
                onError(NETWORK_ERROR, "Payment service unavailable");
            }
        });
    }

    public Activity getActivity() {
        return activity;
    }

    public void onSuccess(String razorpayPaymentId) {
    }

    public void onError(int code, String response) {
    }
}
