// Stand-in for the TapTap SDK login module (com.taptap.sdk:tap-login). Sign-in needs TapTapSdk.init first (else
// it fails); it gives an account made from the client id and the device, or the user's cancel when a test sets
// cancelLoginForTests.
package com.taptap.sdk.login;

import android.app.Activity;
import android.provider.Settings;

import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class TapTapLogin {
    /** A test alone sets this: the next sign-ins end as cancelled by the user. */
    public static volatile boolean cancelLoginForTests;

    private static TapTapAccount current;

    private TapTapLogin() {
    }

    public static void loginWithScopes(Activity activity, String[] scopes, TapTapCallback<TapTapAccount> callback) {
        String clientId = TapTapSdk.getClientId();
        if (clientId == null) {
            callback.onFail(new TapTapException("TapTapSdk is not initialised"));
            return;
        }
        if (cancelLoginForTests) {
            callback.onCancel();
            return;
        }
        String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        String unionId = id("union:" + device);
        String openId = id(clientId + ":" + device);
        TapTapAccount.Token token = new TapTapAccount.Token(id("kid:" + openId), id("mac:" + openId), String.join(" ", scopes));
        current = new TapTapAccount("TapTap user " + openId.substring(0, 8), null, unionId, openId, token);
        callback.onSuccess(current);
    }

    public static void logout() {
        current = null;
    }

    private static String id(String seed) {
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }
}
