package com.lorriria.nt.ability.plugin.login.bean;

/**
 * The VK ID sign-in handed to the game: the tokens, the user id and the app's VK id.
 */
public class VKResult {
    private String accessToken;
    private String idToken;
    private long userId;
    private String VKId;

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setIdToken(String idToken) {
        this.idToken = idToken;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setVKId(String VKId) {
        this.VKId = VKId;
    }
}
