// Stand-in for the VK ID SDK (com.vk.id:vkid): the tokens of a VK ID sign-in.
package com.vk.id;

public class AccessToken {
    private final String token;
    private final String idToken;
    private final long userID;

    public AccessToken(String token, String idToken, long userID) {
        this.token = token;
        this.idToken = idToken;
        this.userID = userID;
    }

    public String getToken() {
        return token;
    }

    public String getIdToken() {
        return idToken;
    }

    public long getUserID() {
        return userID;
    }
}
