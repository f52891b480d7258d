// Stand-in for the VK ID SDK (com.vk.id:vkid): the authorisation code of a sign-in.
package com.vk.id.auth;

public class AuthCodeData {
    private final String code;

    public AuthCodeData(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
