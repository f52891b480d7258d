package com.facebook;

/** Stand-in for the Facebook Android SDK (com.facebook.android:facebook-core/facebook-login). */
public interface FacebookCallback<T> {
    void onSuccess(T result);

    void onCancel();

    void onError(FacebookException error);
}
