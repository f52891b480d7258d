// Stand-in for Huawei HMS account (com.huawei.hms:hwid). Silent sign-in takes up the Huawei account on the device,
// or, when a test sets cancelSilentSignInForTests, fails with SIGN_IN_REQUIRED (2002) so that the sign-in page is
// needed; that page is not part of the stand-in, its answer comes back through the activity result.
package com.huawei.hms.support.account.service;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.api.client.Status;

public class AccountAuthService {
    /** The action of the stand-in's sign-in page. */
    public static final String ACTION_SIGN_IN = "com.huawei.hms.account.SIGN_IN";

    /** A test alone sets this: silent sign-in finds no account. */
    public static volatile boolean cancelSilentSignInForTests;

    private static volatile boolean signedIn;

    private final String openId;

    public AccountAuthService(String openId) {
        this.openId = openId;
    }

    /** Whether a Huawei account has been signed in on this device. */
    public static boolean isSignedIn() {
        return signedIn;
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
        return new Intent(ACTION_SIGN_IN);
    }
}
