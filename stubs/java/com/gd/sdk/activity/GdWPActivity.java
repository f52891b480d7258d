package com.gd.sdk.activity;

import com.gd.platform.activity.GdStandInActivity;
import com.gd.sdk.util.GDController;

/**
 * Stand-in for the GD sign-in and billing service (the GD account, pay and customer-service
 * server). The web payment is not paid (the user cancelled).
 */
public class GdWPActivity extends GdStandInActivity {
    @Override
    protected void answer(GDController c) {
        if (c.getValvivikPayListener() != null) c.getValvivikPayListener().onPayResult(false, 0);
    }
}
