package com.gd.gdlib.dto;

/** The signed-in user handed to the game (ValvivikLoginListener.onLogin). */
public class User {
    public final String userId;
    public final String token;
    public final int loginType;

    public User(String userId, String token, int loginType) {
        this.userId = userId;
        this.token = token;
        this.loginType = loginType;
    }
}
