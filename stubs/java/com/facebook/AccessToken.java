package com.facebook;

/** Stand-in for the Facebook Android SDK (com.facebook.android:facebook-core/facebook-login). */
public class AccessToken {
    /**
     * Kept in memory only, unlike the SDK, which also persists the current token.
     */
    private static AccessToken sCurrent;
    private final String userId;

    public AccessToken(String userId) {
        this.userId = userId;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        sCurrent = token;
    }

    public static AccessToken getCurrentAccessToken() {
        return sCurrent;
    }

    public String getUserId() {
        return userId;
    }
}
