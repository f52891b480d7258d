package com.lorriria.nt.ability.plugin.login.bean;

/**
 * The TapTap account handed to the game after sign-in.
 */
public class TapTapLoginBean {
    private final String name;
    private final String avatar;
    private final String unionId;
    private final String openId;
    /** The SDK's token object, handed on as it is. */
    private final Object accessToken;

    public TapTapLoginBean(String name, String avatar, String unionId, String openId, Object accessToken) {
        this.name = name;
        this.avatar = avatar;
        this.unionId = unionId;
        this.openId = openId;
        this.accessToken = accessToken;
    }
}
