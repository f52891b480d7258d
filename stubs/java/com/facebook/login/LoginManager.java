package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

/**
 * Stand-in for the Facebook Android SDK (com.facebook.android:facebook-core/facebook-login). There
 * is no Facebook sign-in here: every sign-in ends on the cancel path.
 */
public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public LoginManager setLoginBehavior(LoginBehavior behavior) {
        return this;
    }

    /** Answers the registered callback with onCancel, on the main thread. */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        FacebookCallback<LoginResult> c = callback;
        if (c != null) new Handler(Looper.getMainLooper()).post(c::onCancel);
    }
}
