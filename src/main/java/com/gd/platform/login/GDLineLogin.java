/*
 * LINE login wrapper. lineLogin builds PROFILE-scope auth params, takes the channel id from
 * GDAppInfo and starts the LINE login Intent with request code 100. onActivityResult decodes the
 * result and routes it by response code to a listener. The listener is kept both on the instance
 * and in a static field, so a result arriving at a new instance that never called lineLogin still
 * reaches the listener of the latest call. Every non-success branch clears GDConfig.isLoginView
 * and shows a toast.
 */
package com.gd.platform.login;

import android.app.Activity;
import android.content.Intent;

import com.gd.gdcore.utils.ResLoader;
import com.gd.gdlib.util.GDDebug;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.util.GDConfig;
import com.gd.platform.util.GDToast;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;

import java.util.Collections;

public class GDLineLogin {
    private static final String TAG = "GDLineLogin";
    public static final int LINE_LOGIN_REQUEST_CODE = 100;
    private final Activity mActivity;
    private LineLoginListener mListener;
    /**
     * Shared across all instances; each lineLogin call sets it.
     */
    private static LineLoginListener sGlobalListener;

    public interface LineLoginListener{
        void onSuccess(String userId);
        void onFail(String msg);
    }

    public GDLineLogin(Activity activity) {
        mActivity = activity;
        init();
    }

    public void lineLogin(LineLoginListener listener) {
        mListener = listener;
        sGlobalListener = listener;

        // 设置需要获取用户个人信息
        LineAuthenticationParams params = new LineAuthenticationParams.Builder()
                .scopes(Collections.singletonList(Scope.PROFILE))
                .build();

        //拉起Line登录授权界面
        Intent loginIntent = LineLoginApi.getLoginIntent(mActivity,
                GDAppInfo.getInstance().getHostLineId(mActivity), params);
        mActivity.startActivityForResult(loginIntent, LINE_LOGIN_REQUEST_CODE);
    }

    /**
     * The request code is not checked, so only LINE_LOGIN_REQUEST_CODE results should be forwarded
     * here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 如果登录成功，会在LoginResult.getLineProfile()中获得包含用户信息的LineProfile。
        LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
        GDDebug.debug(mActivity, "Line登錄回調，result= {"+result+"}");

        // mListener 為空時使用全局監聽器
        LineLoginListener listener = mListener == null ? sGlobalListener : mListener;
        // 把 sGlobalListener執行完畢後就清空: it is cleared as soon as any result arrives, so it
        // fires at most once.
        sGlobalListener = null;

        switch (result.getResponseCode()) {
            case SUCCESS: {
                // 登录成功
                LineProfile profile = result.getLineProfile();
                // A success without a profile produces no callback at all. A success with no
                // listener is only logged.
                if (profile != null) {
                    String userId = profile.getUserId();
                    if (listener == null) {
                        GDDebug.debug(mActivity, "沒找到監聽器");
                    } else {
                        listener.onSuccess(userId);
                    }
                }
                break;
            }
            // Cancel and authentication-agent errors both use the cancel text for the toast and
            // the listener.
            case CANCEL:
            case AUTHENTICATION_AGENT_ERROR:{
                //取消
                GDConfig.isLoginView = false;
                String msg = ResLoader.getString(mActivity, "gd_line_login_cancel");
                GDToast.showToast(mActivity, msg);
                GDDebug.debug(mActivity, msg);
                if (listener != null) {
                    listener.onFail(msg);
                }
                break;
            }
            case SERVER_ERROR:
            case NETWORK_ERROR:
            case INTERNAL_ERROR: {
                // 登录失败
                GDConfig.isLoginView = false;
                GDToast.showToast(mActivity, ResLoader.getString(mActivity, "gd_line_login_error"));
                GDDebug.debug(mActivity, "Line登录失败，Line回调responseCode=" +result.getResponseCode());
                if (listener != null) {
                    // The failure text is the response code name and the error message joined by a
                    // colon, for example NETWORK_ERROR followed by the message from LINE's error
                    // data.
                    listener.onFail(String.format("%s:%s",result.getResponseCode(),result.getErrorData().getMessage()));
                }
                break;
            }
            // Any response code not listed above gets the generic error toast and a fixed failure
            // message.
            default: {
                GDConfig.isLoginView = false;
                GDToast.showToast(mActivity, ResLoader.getString(mActivity, "gd_line_login_error"));
                GDDebug.debug(mActivity, "Line登录失败，Line回调responseCode未知。");
                if (listener != null) {
                    listener.onFail("Line登录失败，Line回调responseCode未知。");
                }
                break;
            }
        }
    }

    private void init() {

    }
}
