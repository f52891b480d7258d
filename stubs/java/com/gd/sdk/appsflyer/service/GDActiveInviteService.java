package com.gd.sdk.appsflyer.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gd.sdk.GDSDK;
import com.gd.sdk.util.GDApiCallUtil;

/**
 * Stand-in for the GD sign-in and billing service (the GD account, pay and customer-service
 * server). No invitation rewards.
 */
public final class GDActiveInviteService {
    private GDActiveInviteService() {
    }

    /** Answers GDSDK.sInvitationRewardsListener on the main thread: no rewards ("[]"). */
    public static void startActionReward(Context context, String serverCode) {
        new Handler(Looper.getMainLooper()).post(() -> {
            GDApiCallUtil.getInstance().isInvitationRewardsCall = false;
            if (GDSDK.sInvitationRewardsListener != null) GDSDK.sInvitationRewardsListener.onResult(false, "[]");
        });
    }
}
