// Stand-in for Huawei HMS account (com.huawei.hms:hwid). Silent sign-in takes up the Huawei account on the device,
// or, when a test sets cancelSilentSignInForTests, fails with SIGN_IN_REQUIRED (2002) so that the sign-in page is
// needed. The page (SignInPageActivity) signs that account in and answers through the activity result.
package com.huawei.hms.support.account.service;

import android.content.Context;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.api.client.Status;

public class AccountAuthService {
    /** A test alone sets this: silent sign-in finds no account. */
    public static volatile boolean cancelSilentSignInForTests;

    private static volatile boolean signedIn;

    private final Context context;
    private final String openId;

    public AccountAuthService(Context context, String openId) {
        this.context = context;
        this.openId = openId;
    }

    /** Whether a Huawei account has been signed in on this device. */
    public static boolean isSignedIn() {
        return signedIn;
    }

    /** The sign-in page signed the account in. */
    static void signIn() {
        signedIn = true;
    }

    public Task<AuthAccount> silentSignIn() {
        if (cancelSilentSignInForTests) {
            signedIn = false;
            return Task.failed(new ApiException(new Status(2002)));
        }
        signedIn = true;
        return Task.succeeded(new AuthAccount(openId));
    }

    public Intent getSignInIntent() {
        return new Intent(context, SignInPageActivity.class);
    }
}
