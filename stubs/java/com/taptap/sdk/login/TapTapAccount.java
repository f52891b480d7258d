// Stand-in for the TapTap SDK login module (com.taptap.sdk:tap-login): the signed-in TapTap account.
package com.taptap.sdk.login;

public class TapTapAccount {
    /** The account's MAC token, handed on to the game's server as it is. */
    public static class Token {
        public final String kid;
        public final String tokenType = "mac";
        public final String macKey;
        public final String macAlgorithm = "hmac-sha-1";
        public final String scopes;

        Token(String kid, String macKey, String scopes) {
            this.kid = kid;
            this.macKey = macKey;
            this.scopes = scopes;
        }
    }

    private final String name;
    private final String avatar;
    private final String unionId;
    private final String openId;
    private final Token accessToken;

    TapTapAccount(String name, String avatar, String unionId, String openId, Token accessToken) {
        this.name = name;
        this.avatar = avatar;
        this.unionId = unionId;
        this.openId = openId;
        this.accessToken = accessToken;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getOpenId() {
        return openId;
    }

    public Token getAccessToken() {
        return accessToken;
    }
}
