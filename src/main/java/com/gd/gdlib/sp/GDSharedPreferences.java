package com.gd.gdlib.sp;

import android.content.Context;
import android.content.SharedPreferences;

/** Base of the SDK's preference stores: one preference file per store. */
public class GDSharedPreferences {
    protected final SharedPreferences sp;

    protected GDSharedPreferences(Context context, String name) {
        sp = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
