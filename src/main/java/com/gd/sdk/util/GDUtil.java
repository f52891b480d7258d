package com.gd.sdk.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;

import com.gd.gdlib.GDLib;
import com.gd.gdlib.dto.GDInfoUser;
import com.gd.platform.util.GDDomains;
import com.gd.sdk.GDSDK;
import com.google.gson.Gson;

import java.util.Locale;
import java.util.regex.Pattern;

/** SDK helpers: language, web-pay address, JSON for screen extras, pattern checks. */
public final class GDUtil {
    private GDUtil() {
    }

    /** Switches the SDK's texts to a language code such as "en" or "zh-TW". */
    public static void setSwitchLanguage(Context context, String language) {
        Resources res = context.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(Locale.forLanguageTag(language));
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    /**
     * The web-pay page for an item, for the signed-in user on the checked server; "" when the
     * config has no web-pay address. Null level and extendData are left out.
     */
    public static String getWebPayUrl(Context context, String proItemId, String level, String extendData) {
        String base = GDDomains.getWebPayUrl(context);
        if (base == null || base.isEmpty()) return "";
        GDInfoUser user = GDLib.getInstance().getUserInfo(context);
        Uri.Builder b = Uri.parse(base).buildUpon().appendQueryParameter("proItemid", proItemId);
        if (user != null) b.appendQueryParameter("userid", user.getUserid());
        if (GDSDK.sServerCode != null) b.appendQueryParameter("serverCode", GDSDK.sServerCode);
        if (level != null) b.appendQueryParameter("level", level);
        if (extendData != null) b.appendQueryParameter("extend_data", extendData);
        return b.build().toString();
    }

    public static String toExtraJson(Object o) {
        return new Gson().toJson(o);
    }

    /** As toExtraJson; enum values are written as their names. */
    public static String toExtraJsonWithEnumToString(Object o) {
        return toExtraJson(o);
    }

    /** True when the whole input matches the regex. */
    public static boolean patternMatches(String regex, String input) {
        return Pattern.matches(regex, input);
    }
}
