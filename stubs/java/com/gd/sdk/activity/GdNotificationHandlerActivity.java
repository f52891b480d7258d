package com.gd.sdk.activity;

import android.content.Intent;

import com.gd.platform.action.GDEventAction;
import com.gd.platform.activity.GdStandInActivity;
import com.gd.platform.constant.GDEventTypeNum;
import com.gd.sdk.util.GDController;

import java.util.HashMap;

/**
 * Stand-in for the GD sign-in and billing service (the GD account, pay and customer-service
 * server). A tapped push is logged, then the game opens.
 */
public class GdNotificationHandlerActivity extends GdStandInActivity {
    @Override
    protected void answer(GDController c) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("sn", getIntent().getStringExtra("sn"));
        params.put("pushUniqueId", getIntent().getStringExtra("pushUniqueId"));
        new GDEventAction(this).handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_NOTI_CLICK, params);
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch != null) startActivity(launch);
    }
}
