package com.gdsdk.dto;

/** Stand-in for the GD Twitter/X sign-in result. */
public class GDTwitterLoginResult {
    public final boolean isSuccess;
    public final String message;
    public final UserInfo userInfo;

    public GDTwitterLoginResult(boolean isSuccess, String message, UserInfo userInfo) {
        this.isSuccess = isSuccess;
        this.message = message;
        this.userInfo = userInfo;
    }

    public static class UserInfo {
        public final String userId;

        public UserInfo(String userId) {
            this.userId = userId;
        }
    }
}
