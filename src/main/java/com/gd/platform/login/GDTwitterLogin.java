/*
 * Process-wide singleton that starts Twitter login through GDTwitterSDK with request code 301.
 * When the host forwards onActivityResult, it hands the resulting user id or error message to the
 * listener from the last login call. Because one instance serves all callers, a new login call
 * replaces the listener of an earlier one.
 */
package com.gd.platform.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.gd.platform.util.GDConfig;
import com.gdsdk.GDTwitterSDK;
import com.gdsdk.dto.GDTwitterLoginResult;

public class GDTwitterLogin {
    private static final String TAG = "GDSDK_GDTwitterLogin";
    public static final int REQUEST_CODE = 301;
    private static final GDTwitterLogin ourInstance = new GDTwitterLogin();
    private GDTwitterLoginListener mListener;

    public static GDTwitterLogin getInstance() {
        return ourInstance;
    }

    public interface GDTwitterLoginListener{
        void onSuccess(String userId);
        void onFail(String msg);
    }

    public void login(Activity activity, GDTwitterLoginListener listener) {
        mListener = listener;
        GDTwitterSDK.twitterLogin(activity, REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes are ignored silently and the listener is not called. A
        // failed result clears GDConfig.isLoginView and passes the SDK's message on.
        if (requestCode == REQUEST_CODE) {
            final GDTwitterLoginResult result = GDTwitterSDK.handleLoginResult(resultCode, data);
            if (result.isSuccess) {
                String userId = result.userInfo.userId;
                mListener.onSuccess(userId);
            } else {
                Log.e(TAG, "onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");
                GDConfig.isLoginView =false;
                mListener.onFail(result.message);
            }
        }
    }
}
