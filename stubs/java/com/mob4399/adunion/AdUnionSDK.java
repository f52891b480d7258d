// Stand-in for the 4399 AdUnion SDK's AdUnionSDK. init succeeds when an app key is given, else
// fails; the answer arrives on the main thread, after the call returns.
package com.mob4399.adunion;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.mob4399.adunion.listener.OnAuInitListener;

public class AdUnionSDK {

    public static void init(Activity activity, String appKey, OnAuInitListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (appKey == null || appKey.isEmpty()) {
                listener.onFailed("app key is empty");
            } else {
                listener.onSucceed();
            }
        });
    }
}
