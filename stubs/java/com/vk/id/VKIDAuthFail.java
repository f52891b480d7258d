// Stand-in for the VK ID SDK (com.vk.id:vkid): why a VK ID sign-in failed.
package com.vk.id;

public class VKIDAuthFail {
    public final String description;

    public VKIDAuthFail(String description) {
        this.description = description;
    }

    /** The user closed the sign-in. */
    public static class Canceled extends VKIDAuthFail {
        public Canceled(String description) {
            super(description);
        }
    }
}
