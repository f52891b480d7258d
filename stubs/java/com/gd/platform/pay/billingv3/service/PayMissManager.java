package com.gd.platform.pay.billingv3.service;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the GD sign-in and billing service (the GD account, pay and customer-service
 * server). There are never unfinished purchases to deliver again.
 */
public class PayMissManager {
    private static final PayMissManager INSTANCE = new PayMissManager();

    public static PayMissManager getInstance(Context context) {
        return INSTANCE;
    }

    public void query() {
        Log.d("PayMissManager", "no unfinished purchases");
    }
}
