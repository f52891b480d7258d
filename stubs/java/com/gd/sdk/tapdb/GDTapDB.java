package com.gd.sdk.tapdb;

import android.content.Context;

/** Stand-in for the GD TapDB wrapper: nothing is sent. */
public final class GDTapDB {
    private GDTapDB() {
    }

    public static void init(Context context) {
    }
}
