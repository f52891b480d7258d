package com.gd.platform.pay.billingv3.service;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the GD sign-in and billing service (the GD account, pay and customer-service
 * server). There are no pre-registration rewards to claim.
 */
public final class PreRegistrationRewardsService {
    private PreRegistrationRewardsService() {
    }

    public static void startAction(Context context, String userId, String serverCode, String roleId) {
        Log.d("PreRegistrationRewards", "no rewards for " + userId);
    }
}
