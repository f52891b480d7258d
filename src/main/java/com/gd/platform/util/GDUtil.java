package com.gd.platform.util;

/** Platform helpers. */
public final class GDUtil {
    private static final String[] SITE_CODES = {"", "fb", "google", "line", "twitter", "apple", "whatsapp"};

    private GDUtil() {
    }

    /**
     * The login-type token of a third-party type, as the config's login-type list spells it:
     * 1 fb, 2 google, 3 line, 4 twitter, 5 apple, 6 whatsapp; "" for any other value.
     */
    public static String getSiteCode(int thirdType) {
        return thirdType > 0 && thirdType < SITE_CODES.length ? SITE_CODES[thirdType] : "";
    }
}
