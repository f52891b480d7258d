/*
 * Holds the six Bilibili account fields as text. Each has a setter and none has a getter, so a
 * caller fills the object one field at a time. A field that is never set stays null. expireTimes
 * is kept as a string rather than a number.
 */
package com.lorriria.nt.ability.plugin.login.bean;

/**
 * The Bilibili account handed to the game after sign-in.
 */
public class BiliLoginUserInfo {
    private String uid;
    private String username;
    private String accessToken;
    private String expireTimes;
    private String refreshToken;
    private String nickname;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setExpireTimes(String expireTimes) {
        this.expireTimes = expireTimes;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
