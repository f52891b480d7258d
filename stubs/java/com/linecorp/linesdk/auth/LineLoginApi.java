package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;

/**
 * Stand-in for the LINE SDK (com.linecorp.linesdk:linesdk). There is no LINE app or account here:
 * every sign-in result is a cancel.
 */
public final class LineLoginApi {
    /** The action of LINE's sign-in screen; nothing here answers it. */
    public static final String ACTION_LOGIN = "com.linecorp.linesdk.auth.LOGIN";

    private LineLoginApi() {
    }

    public static Intent getLoginIntent(Context context, String channelId, LineAuthenticationParams params) {
        return new Intent(ACTION_LOGIN).putExtra("channelId", channelId);
    }

    public static LineLoginResult getLoginResultFromIntent(Intent data) {
        return new LineLoginResult(LineApiResponseCode.CANCEL, null, new LineApiError("cancelled"));
    }
}
