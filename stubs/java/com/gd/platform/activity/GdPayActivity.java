package com.gd.platform.activity;

import com.gd.sdk.util.GDController;

/**
 * Stand-in for the GD sign-in and billing service (the GD account, pay and customer-service
 * server). The purchase is not paid (the user cancelled).
 */
public class GdPayActivity extends GdStandInActivity {
    @Override
    protected void answer(GDController c) {
        if (c.getValvivikPayListener() != null) c.getValvivikPayListener().onPayResult(false, 0);
    }
}
