// Stand-in for the vivo ads SDK's VivoAdManager. init succeeds when the config has a media id,
// else fails; the answer arrives on the main thread, after the call returns.
package com.vivo.mobilead.manager;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.unified.base.VivoAdError;

public class VivoAdManager {
    private static final VivoAdManager INSTANCE = new VivoAdManager();

    public static VivoAdManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application, VAdConfig config, VInitCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            String mediaId = config != null ? config.getMediaId() : null;
            if (mediaId == null || mediaId.isEmpty()) {
                callback.failed(new VivoAdError(1, "media id is empty"));
            } else {
                callback.suceess();
            }
        });
    }
}
