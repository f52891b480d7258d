// Stand-in for Huawei HMS account (com.huawei.hms:hwid): entry to the account service of this device.
package com.huawei.hms.support.account;

import android.app.Activity;
import android.provider.Settings;

import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.service.AccountAuthService;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class AccountAuthManager {
    private AccountAuthManager() {
    }

    public static AccountAuthService getService(Activity activity, AccountAuthParams params) {
        String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Unlike HMS, openId here is a UUID hashed from package and ANDROID_ID.
        return new AccountAuthService(activity, UUID.nameUUIDFromBytes((activity.getPackageName() + ":" + device)
                .getBytes(StandardCharsets.UTF_8)).toString());
    }
}
