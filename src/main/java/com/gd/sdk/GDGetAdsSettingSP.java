package com.gd.sdk;

import android.content.Context;

import com.gd.gdlib.sp.GDSharedPreferences;
import com.gd.sdk.dto.GDAdsSettings;

/**
 * The user's ads consent, and the server's switch for showing the consent dialog. Until the user
 * chooses: not a child, sharing allowed, not shown.
 */
public class GDGetAdsSettingSP extends GDSharedPreferences {
    public GDGetAdsSettingSP(Context context) {
        super(context, "gd_ads_setting");
    }

    public GDAdsSettings getSettings() {
        return new GDAdsSettings(sp.getBoolean("is_child", false), sp.getBoolean("is_share", true),
                sp.getBoolean("is_show", false));
    }

    public void saveAdsSettings(GDAdsSettings settings) {
        sp.edit().putBoolean("is_child", settings.isChild).putBoolean("is_share", settings.isShare)
                .putBoolean("is_show", settings.isShow).apply();
    }

    /** Off until the server config turns it on. */
    public boolean getIsShowTip() {
        return sp.getBoolean("is_show_tip", false);
    }

    public void saveIsShowTip(boolean show) {
        sp.edit().putBoolean("is_show_tip", show).apply();
    }
}
