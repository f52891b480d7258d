/*
 * Starts a web-based Apple sign-in screen for a result and turns the returned Intent into a
 * listener callback. The host must call appleLogin first and then forward onActivityResult, which
 * uses the listener stored there.
 */
package com.gd.platform.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.gd.gdlib.util.GDDebug;
import com.gd.platform.activity.GdAppleWebActivity;
import com.gd.platform.plugin.GDPluginActivityHelper;
import com.gd.platform.util.GDConfig;

public class GDAppleLogin {
    private static final String TAG = "GDSDK_GDAppleLogin";
    /**
     * The same code starts the web activity and recognises its result.
     */
    public static final int APPLE_LOGIN_REQUEST_CODE = 204;

    private Activity mActivity;
    private AppleLoginListener mListener;

    public interface AppleLoginListener{
        void onSuccess(String userId);
        void onFail(String msg);
    }

    public GDAppleLogin(Activity mActivity) {
        this.mActivity = mActivity;
        init();
    }

    public void  appleLogin(AppleLoginListener listener){
        mListener = listener;
        Intent intent = new Intent(mActivity, GdAppleWebActivity.class);
        GDPluginActivityHelper.startActivityForResult(mActivity, intent, APPLE_LOGIN_REQUEST_CODE);
    }

    /**
     * Success needs both request code 204 and RESULT_OK, and it reads the userId extra. Anything
     * else, including results for other request codes, is reported as a failure and clears
     * GDConfig.isLoginView. The failure text is resultCode and data joined by a colon, so a
     * cancelled screen with no data gives "0:null".
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == APPLE_LOGIN_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            String userId = data.getStringExtra("userId");
            mListener.onSuccess(userId);
            GDDebug.debug(mActivity,userId);
        } else {
            Log.d(TAG, "onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");
            mListener.onFail(String.format("%d:%s", resultCode, data));
            GDConfig.isLoginView = false;
        }
    }


    public void init(){

    }

}
