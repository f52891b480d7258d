/*
 * Wraps Facebook SDK login. The constructor initialises the SDK if needed and registers a callback
 * on the shared LoginManager. loginFacebbok clears the current token and starts a read-permission
 * login, and the host must forward onActivityResult so the CallbackManager can deliver the
 * outcome. Success passes the Facebook user id to the listener. Cancel and error clear
 * GDConfig.isLoginView, show a localized toast and report a message, and every callback checks the
 * listener for null first.
 */
package com.gd.platform.login;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.gd.gdcore.utils.ResLoader;
import com.gd.gdlib.util.GDDebug;
import com.gd.platform.util.GDConfig;
import com.gd.platform.util.GDToast;
import com.gd.sdk.sp.GDFacebookPermissionSharedPreferences;

import java.util.Arrays;

public class GDFacebookLogin {

    private Activity activity;
    private CallbackManager callbackManager;
    private LoginFacebookLitener loginFacebookLitener;


    public GDFacebookLogin(Activity activity) {
        this.activity = activity;
        init();
    }

    public interface LoginFacebookLitener{
        void onFacebook(String id);
        void onFacebookFail(String msg);
    }

    /**
     * Each instance registers its own CallbackManager on the LoginManager singleton. Results for
     * that registration are driven through this instance's onActivityResult.
     */
    private void init() {
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(activity.getApplicationContext());
        }
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                GDDebug.debug(activity,"facebook sdk login,onSuccess.");
                if(loginFacebookLitener!=null){
                    loginFacebookLitener.onFacebook(loginResult.getAccessToken().getUserId());
                }
            }

            @Override
            public void onCancel() {
                GDDebug.debug(activity,"facebook sdk login，onCancel.");
                GDConfig.isLoginView = false;
                GDToast.showToast(activity, ResLoader.getString(activity,"gd_fb_login_cancel"));
                if(loginFacebookLitener!=null){
                    loginFacebookLitener.onFacebookFail("user cancel.");
                }

            }

            @Override
            public void onError(FacebookException error) {
                GDDebug.debug(activity,"facebook sdk login，onError："+"{"+error.getMessage()+"}");
                if(loginFacebookLitener!=null){
                    loginFacebookLitener.onFacebookFail(error.getMessage());
                }
                GDConfig.isLoginView = false;
                GDToast.showToast(activity, ResLoader.getString(activity,"gd_fb_login_error"));
            }
        });
    }

    public void loginFacebbok(LoginFacebookLitener listener) {
        loginFacebookLitener = listener;

        // 清除当前 token
        AccessToken.setCurrentAccessToken(null);

        // 登入
        String permission = new GDFacebookPermissionSharedPreferences(activity).getFacebookPermission();
        // 未安装 Facebook 客户端时使用网页登录
        if(!isAppInstalled("com.facebook.katana")){
            // The web-only behavior is set on the shared LoginManager and is not reset here when
            // the app is present, so it stays in effect for later calls on any instance.
            LoginManager.getInstance().setLoginBehavior(LoginBehavior.WEB_ONLY);
        }

        // The stored permission string is comma-separated, and public_profile is always appended.
        // For example, "email,user_friends" becomes email, user_friends, public_profile, while a
        // null or empty string asks for public_profile alone.
        if(permission != null && !permission.isEmpty()){

            String[] permissionArray = permission.split(",");
            // One extra slot holds public_profile after the copied entries.
            String[] permissions = new String[permissionArray.length+1];

            System.arraycopy(permissionArray, 0, permissions, 0, permissionArray.length);
            permissions[permissionArray.length] = "public_profile";
            LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList(permissions));
        }else {
            LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList(new String[]{"public_profile"}));
        }
    }



    // 应用是否已安装
    private boolean isAppInstalled (String packagename) {
        // getPackageInfo throws NameNotFoundException when the package is not found, and that is
        // the only path that returns false.
        PackageManager packageManager = activity.getPackageManager();
        boolean installed =false;
        try{
            packageManager.getPackageInfo(packagename,PackageManager.GET_ACTIVITIES);
            installed =true;
        }catch(PackageManager.NameNotFoundException e){
            installed =false;
        }
        return installed;
    }

    /**
     * Must be called from the host Activity's onActivityResult, because the callbacks registered
     * in init are driven from here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
