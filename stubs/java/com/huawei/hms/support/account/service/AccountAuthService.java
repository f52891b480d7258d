// Stand-in for Huawei HMS account (com.huawei.hms:hwid). Silent sign-in takes up the Huawei account on the device
// once the user has signed it in on the sign-in page; before that, or when a test sets cancelSilentSignInForTests,
// it fails with SIGN_IN_REQUIRED (2002) so that the page is needed. The page (SignInPageActivity) signs that account
// in, which the device keeps, and answers through the activity result.
package com.huawei.hms.support.account.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.api.client.Status;

public class AccountAuthService {
    /** A test alone sets this: silent sign-in finds no account. */
    public static volatile boolean cancelSilentSignInForTests;

    /** The device's account state. */
    private static volatile SharedPreferences device;

    private final Context context;
    private final String openId;

    public AccountAuthService(Context context, String openId) {
        this.context = context;
        this.openId = openId;
        device = context.getSharedPreferences("hms_account", Context.MODE_PRIVATE);
    }

    /** Whether a Huawei account has been signed in on this device. */
    public static boolean isSignedIn() {
        return device != null && device.getBoolean("signedIn", false);
    }

    /** The sign-in page signed the account in. */
    static void signIn() {
        device.edit().putBoolean("signedIn", true).apply();
    }

    public Task<AuthAccount> silentSignIn() {
        if (cancelSilentSignInForTests || !isSignedIn()) {
            return Task.failed(new ApiException(new Status(2002)));
        }
        return Task.succeeded(new AuthAccount(openId));
    }

    public Intent getSignInIntent() {
        return new Intent(context, SignInPageActivity.class);
    }
}
