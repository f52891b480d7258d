package com.gd.platform.action;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

/**
 * Stand-in for the GD sign-in and billing service (the GD account, pay and customer-service
 * server). Push events are only logged.
 */
public class GDEventAction {
    public GDEventAction(Context context) {
    }

    public void handlerLogEvent(int type, HashMap<String, Object> params) {
        Log.d("GDEventAction", "event " + type + " " + params);
    }
}
