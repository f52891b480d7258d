package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.auth.internal.LineAuthenticationActivity;

/**
 * Stand-in for the LINE SDK (com.linecorp.linesdk:linesdk). The sign-in screen gives a user made
 * from the channel, the package and the device, or the user's cancel when a test sets
 * cancelLoginForTests; a result with no user is a cancel.
 */
public final class LineLoginApi {
    /** A test alone sets this: the next sign-ins end as cancelled by the user. */
    public static volatile boolean cancelLoginForTests;

    /** The user id in the sign-in screen's result. */
    public static final String EXTRA_USER_ID = "lineUserId";

    private LineLoginApi() {
    }

    public static Intent getLoginIntent(Context context, String channelId, LineAuthenticationParams params) {
        return new Intent(context, LineAuthenticationActivity.class).putExtra("channelId", channelId);
    }

    public static LineLoginResult getLoginResultFromIntent(Intent data) {
        String userId = data == null ? null : data.getStringExtra(EXTRA_USER_ID);
        return userId == null ? new LineLoginResult(LineApiResponseCode.CANCEL, null, new LineApiError("cancelled"))
                : new LineLoginResult(LineApiResponseCode.SUCCESS, new LineProfile(userId), null);
    }
}
