// Stand-in for the VK ID SDK (com.vk.id:vkid): the options of a sign-in (none are used here).
package com.vk.id.auth;

public class VKIDAuthParams {
    private VKIDAuthParams() {
    }

    public static class Builder {
        public VKIDAuthParams build() {
            return new VKIDAuthParams();
        }
    }
}
