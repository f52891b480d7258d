/*
 * Google Sign-In wrapper. init builds a client requesting the default sign-in plus email, and
 * login launches its sign-in Intent with request code 2001. onActivityResult parses the returned
 * Intent and reports the account id, or a failure, to the listener set by login. Every failure
 * clears GDConfig.isLoginView, shows a toast and calls onFail, so login must have been called
 * before a result is forwarded.
 */
package com.gd.platform.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.gd.gdcore.utils.ResLoader;
import com.gd.gdlib.util.GDDebug;
import com.gd.platform.util.GDConfig;
import com.gd.platform.util.GDToast;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GDGoogleAuthLogin {
    private static final String TAG = "GDSDK_GDGoogleAuthLogin";
    public static final int REQUEST_CODE = 2001;
    public static final int RESULT_CODE = 2002;

    private Activity mActivity;
    private GoogleSignInClient mMGoogleSignInClient;
    private GoogleAuthLoginListener mListener;

    public interface GoogleAuthLoginListener{
        void onSuccess(String googleUserId);
        void onFail(String msg);
    }

    public GDGoogleAuthLogin(Activity activity) {
        mActivity = activity;
        init();
    }

    private void init() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        mMGoogleSignInClient = GoogleSignIn.getClient(mActivity, gso);
    }

    public void login(GoogleAuthLoginListener listener) {
        mListener = listener;
        Intent signInIntent = mMGoogleSignInClient.getSignInIntent();
        mActivity.startActivityForResult(signInIntent, REQUEST_CODE);
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult rethrows a failed task's ApiException, which sends the flow to the
            // status-code mapping below.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            String userId = account.getId();
            GDDebug.debug(mActivity, "谷歌登錄成功，account id = {" + userId + "}");
            mListener.onSuccess(userId);
        } catch (ApiException e) {
            GDConfig.isLoginView = false;
            Log.w(TAG, "Google Auth Login ApiException", e);
            String msg;
            // Cancel, in-progress and failed statuses get their own localized text. Any other
            // status uses the generic error text with the code appended, and this text goes only
            // to the toast and debug log.
            switch (e.getStatusCode()) {
                case GoogleSignInStatusCodes.SIGN_IN_CANCELLED:
                    msg = ResLoader.getString(mActivity, "gd_google_login_cancel");
                    break;
                case GoogleSignInStatusCodes.SIGN_IN_CURRENTLY_IN_PROGRESS:
                    msg = ResLoader.getString(mActivity, "gd_google_login_error_and_try_again");
                    break;
                case GoogleSignInStatusCodes.SIGN_IN_FAILED:
                    msg = ResLoader.getString(mActivity, "gd_google_login_error_and_try_switch_account");
                    break;
                default:
                    msg = ResLoader.getString(mActivity, "gd_google_login_error") + " ,Code=" + e.getStatusCode();
            }
            GDToast.showToast(mActivity, msg);
            GDDebug.debug(mActivity, msg);
            // The listener gets the raw status code and the exception message joined by a colon,
            // separate from the localized toast text.
            mListener.onFail(String.format("%d:%s", e.getStatusCode(), e.getLocalizedMessage()));
        } catch (Exception e) {
            GDConfig.isLoginView = false;
            Log.w(TAG, "Google Auth Login Not ApiException", e);
            GDToast.showToast(mActivity, ResLoader.getString(mActivity, "gd_google_login_error"));
            mListener.onFail(e.getLocalizedMessage());
        }
    }

    /**
     * Neither request code nor result code is checked here, so the caller must forward only
     * REQUEST_CODE results. Any Intent passed in is parsed as a sign-in result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        handleSignInResult(task);
    }
}
