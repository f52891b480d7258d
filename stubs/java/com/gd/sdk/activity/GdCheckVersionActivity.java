package com.gd.sdk.activity;

import com.gd.platform.activity.GdStandInActivity;
import com.gd.sdk.util.GDController;

/**
 * Stand-in for the GD sign-in and billing service (the GD account, pay and customer-service
 * server). The version and maintenance check passes: the start listener gets onSuccess.
 */
public class GdCheckVersionActivity extends GdStandInActivity {
    @Override
    protected void answer(GDController c) {
        if (c.getValvivikStartListener() != null) c.getValvivikStartListener().onSuccess();
    }
}
