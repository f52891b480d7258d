package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.UUID;

/**
 * Stand-in for the Facebook Android SDK (com.facebook.android:facebook-core/facebook-login).
 * Sign-in gives a user made from the package and the device, or the user's cancel when a test sets
 * cancelLoginForTests.
 */
public class LoginManager {
    /** A test alone sets this: the next sign-ins end as cancelled by the user. */
    public static volatile boolean cancelLoginForTests;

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

    /** Answers the registered callback once, on the main thread. */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        FacebookCallback<LoginResult> c = callback;
        if (c == null) return;
        if (cancelLoginForTests) {
            new Handler(Looper.getMainLooper()).post(c::onCancel);
            return;
        }
        String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        long id = UUID.nameUUIDFromBytes(("fb:" + activity.getPackageName() + ":" + device)
                .getBytes(StandardCharsets.UTF_8)).getMostSignificantBits() & Long.MAX_VALUE;
        AccessToken token = new AccessToken(String.valueOf(id % 10_000_000_000_000_000L));
        AccessToken.setCurrentAccessToken(token);
        new Handler(Looper.getMainLooper()).post(() -> c.onSuccess(new LoginResult(token)));
    }
}
