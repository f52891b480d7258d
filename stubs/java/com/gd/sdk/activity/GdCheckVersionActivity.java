package com.gd.sdk.activity;

import com.gd.platform.activity.GdStandInActivity;
import com.gd.sdk.GDGetAdsSettingSP;
import com.gd.sdk.sp.GDCommentOnSharePreferences;
import com.gd.sdk.util.GDController;
import com.google.gson.JsonObject;

/**
 * Stand-in for the GD sign-in and billing service (the GD account, pay and customer-service
 * server). The version and maintenance check passes: the switches of the start answer (review
 * prompt, ads consent dialog) are stored, then the start listener gets onSuccess.
 */
public class GdCheckVersionActivity extends GdStandInActivity {
    @Override
    protected void answer(GDController c) {
        JsonObject start = startAnswer();
        new GDCommentOnSharePreferences(this).saveCommentOn(start.has("comment_on") && start.get("comment_on").getAsBoolean());
        new GDGetAdsSettingSP(this).saveIsShowTip(start.has("is_show_tip") && start.get("is_show_tip").getAsBoolean());
        if (c.getValvivikStartListener() != null) c.getValvivikStartListener().onSuccess();
    }
}
