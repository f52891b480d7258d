// Stand-in for Huawei HMS game service (com.huawei.hms:game): the player of the Huawei account signed in on this
// device (see AccountAuthService), made from the package and the device; SIGN_IN_REQUIRED (2002) when none is.
package com.huawei.hms.jos.games.player;

import android.app.Activity;
import android.provider.Settings;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.client.Status;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class PlayersClientImpl implements PlayersClient {
    private final Activity activity;

    public PlayersClientImpl(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Task<Player> getCurrentPlayer() {
        if (!AccountAuthService.isSignedIn()) {
            return Task.failed(new ApiException(new Status(2002)));
        }
        String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        String playerId = id(activity.getPackageName() + ":" + device);
        String ts = String.valueOf(System.currentTimeMillis());
        return Task.succeeded(new Player(playerId, "Huawei player " + playerId.substring(0, 6), 1,
                id("sign:" + playerId + ":" + ts), ts, id("token:" + playerId)));
    }

    @Override
    public Task<Player> getGamePlayer() {
        return getCurrentPlayer();
    }

    private static String id(String seed) {
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }
}
