package com.gd.gdlib.dto;

/** The stored record of the signed-in user. */
public class GDInfoUser {
    /** Login types: a third-party channel, a guest, an e-mail or a phone account. */
    public static final int LOGIN_THIRD = 1, LOGIN_GUEST = 2, LOGIN_EMAIL = 3, LOGIN_PHONE = 4;

    private String userid;
    private String token;
    private int loginType;
    /**
     * Which third party signed in, for LOGIN_THIRD: see com.gd.platform.util.GDUtil.getSiteCode.
     */
    private int thirdType;

    public GDInfoUser(String userid, String token, int loginType, int thirdType) {
        this.userid = userid;
        this.token = token;
        this.loginType = loginType;
        this.thirdType = thirdType;
    }

    public String getUserid() {
        return userid;
    }

    public String getToken() {
        return token;
    }

    public int getLoginType() {
        return loginType;
    }

    public int getThirdType() {
        return thirdType;
    }
}
