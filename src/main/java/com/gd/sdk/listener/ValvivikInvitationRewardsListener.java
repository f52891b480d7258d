package com.gd.sdk.listener;

/** The invitation rewards the user may claim, as JSON. */
public interface ValvivikInvitationRewardsListener {
    void onResult(boolean isSuccess, String rewardsJson);
}
