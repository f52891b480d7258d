// Stand-in for the VK ID SDK (com.vk.id:vkid). Sign-in gives tokens made from the package and the device, or the
// user's cancel when a test sets cancelLoginForTests.
package com.vk.id;

import android.content.Context;
import android.provider.Settings;

import androidx.lifecycle.LifecycleOwner;

import com.vk.id.auth.VKIDAuthCallback;
import com.vk.id.auth.VKIDAuthParams;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class VKID {
    /** A test alone sets this: the next sign-ins end as cancelled by the user. */
    public static volatile boolean cancelLoginForTests;

    public static final Companion Companion = new Companion();

    private static VKID instance;

    private final Context context;

    private VKID(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Kotlin's companion object: the SDK's start and its one instance. */
    public static final class Companion {
        private Companion() {
        }

        public void init(Context context) {
            instance = new VKID(context);
        }

        public VKID getInstance() {
            if (instance == null) {
                throw new IllegalStateException("VKID is not initialised");
            }
            return instance;
        }
    }

    public void authorize(LifecycleOwner lifecycleOwner, VKIDAuthCallback callback, VKIDAuthParams params) {
        if (cancelLoginForTests) {
            callback.onFail(new VKIDAuthFail.Canceled("User canceled auth"));
            return;
        }
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        UUID id = UUID.nameUUIDFromBytes((context.getPackageName() + ":" + device).getBytes(StandardCharsets.UTF_8));
        long userId = (id.getMostSignificantBits() & Long.MAX_VALUE) % 1_000_000_000L;
        callback.onAuth(new AccessToken("vk1.a." + id.toString().replace("-", ""), "id." + userId, userId));
    }
}
