package com.gd.platform.pay.billingv3.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gd.sdk.listener.ValvivikLocalInfoListener;
import com.gd.sdk.util.GDController;

/**
 * Stand-in for the GD sign-in and billing service (the GD account, pay and customer-service
 * server). No store is reachable, so there are no local prices.
 */
public final class SkuDetailServices {
    private SkuDetailServices() {
    }

    /** Answers the ValvivikLocalInfoListener held by GDController, on the main thread. */
    public static void startAction(Context context) {
        ValvivikLocalInfoListener listener = GDController.getInstance().getValvivikLocalInfoListener();
        if (listener != null) new Handler(Looper.getMainLooper()).post(() -> listener.onFail("billing is not available"));
    }
}
