package com.gd.platform.pay.billingv3.service;

import com.gd.platform.activity.GdStandInActivity;
import com.gd.sdk.util.GDController;

/**
 * Stand-in for the GD sign-in and billing service (the GD account, pay and customer-service
 * server). Play purchase of one item: not paid (the user cancelled), then the flow ends.
 */
public class PayMainServices extends GdStandInActivity {
    @Override
    protected void answer(GDController c) {
        if (c.getPayResultAndFinishListener() != null) {
            c.getPayResultAndFinishListener().onPayResult(false, 0);
            c.getPayResultAndFinishListener().onFinish();
            c.setPayResultAndFinishListener(null);
        } else if (c.getValvivikPayListener() != null) {
            c.getValvivikPayListener().onPayResult(false, 0);
        }
    }
}
