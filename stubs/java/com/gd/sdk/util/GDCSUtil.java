package com.gd.sdk.util;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the GD sign-in and billing service (the GD account, pay and customer-service
 * server). No customer-service screen opens.
 */
public class GDCSUtil {
    public GDCSUtil(Context context) {
    }

    public void show() {
        Log.d("GDCSUtil", "customer service is not available");
    }
}
