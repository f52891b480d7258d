// Stand-in for the VK ID SDK (com.vk.id:vkid): the outcome of a sign-in.
package com.vk.id.auth;

import com.vk.id.AccessToken;
import com.vk.id.VKIDAuthFail;

public interface VKIDAuthCallback {
    void onAuth(AccessToken accessToken);

    void onAuthCode(AuthCodeData data, boolean isCompletion);

    void onFail(VKIDAuthFail fail);
}
