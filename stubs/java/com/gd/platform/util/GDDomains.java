package com.gd.platform.util;

import android.content.Context;

/**
 * Stand-in for the GD sign-in and billing service (the GD account, pay and customer-service
 * server). It knows no server addresses.
 */
public final class GDDomains {
    private GDDomains() {
    }

    public static void initUrl(Context context) {
    }

    public static void setUrl(Context context) {
    }

    /** No web-pay page: "" (GDSDK.valvivikWebPay then answers unpaid). */
    public static String getWebPayUrl(Context context) {
        return "";
    }
}
