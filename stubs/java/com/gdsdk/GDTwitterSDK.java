package com.gdsdk;

import android.app.Activity;
import android.content.Intent;

import com.gdsdk.dto.GDTwitterLoginResult;

/**
 * Stand-in for the GD Twitter/X sign-in module. Its sign-in screen gives a user made from the
 * package and the device, or the user's cancel when a test sets cancelLoginForTests; a result with
 * no user is a cancel.
 */
public final class GDTwitterSDK {
    /** A test alone sets this: the next sign-ins end as cancelled by the user. */
    public static volatile boolean cancelLoginForTests;

    /** The user id in the sign-in screen's result. */
    public static final String EXTRA_USER_ID = "twitterUserId";

    private GDTwitterSDK() {
    }

    public static void twitterLogin(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, GDTwitterLoginActivity.class), requestCode);
    }

    public static GDTwitterLoginResult handleLoginResult(int resultCode, Intent data) {
        String userId = data == null || resultCode != Activity.RESULT_OK ? null : data.getStringExtra(EXTRA_USER_ID);
        return userId == null ? new GDTwitterLoginResult(false, "user cancel.", null)
                : new GDTwitterLoginResult(true, "", new GDTwitterLoginResult.UserInfo(userId));
    }
}
