package com.gdsdk;

import android.app.Activity;
import android.content.Intent;

import com.gdsdk.dto.GDTwitterLoginResult;

/** Stand-in for the GD Twitter/X sign-in module: nothing opens, and any result is a cancel. */
public final class GDTwitterSDK {
    private GDTwitterSDK() {
    }

    public static void twitterLogin(Activity activity, int requestCode) {
    }

    public static GDTwitterLoginResult handleLoginResult(int resultCode, Intent data) {
        return new GDTwitterLoginResult(false, "user cancel.", null);
    }
}
