// Stand-in for the Alipay SDK's PayTask (payment service, not rebuilt): pay() never pays. It
// returns at once with the SDK's "key={value};" result text carrying resultStatus 4000 (payment
// failed), so the app's failure path runs.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Returns the result text for the order info; always a failed payment here. */
    public String pay(String orderInfo) {
        return "resultStatus={4000};memo={Alipay is not available on this device};result={}";
    }
}
