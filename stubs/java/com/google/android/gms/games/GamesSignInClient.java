package com.google.android.gms.games;

import android.content.Context;
import android.provider.Settings;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for Google Play Games Services v2 (com.google.android.gms:play-services-games-v2). Sign-in
 * takes up the device's player (made from the package and the device), or is cancelled by the user
 * when a test sets cancelSignInForTests; calls that need a player then fail with SIGN_IN_REQUIRED (4).
 */
public class GamesSignInClient {
    /** A test alone sets this: the next sign-ins end as cancelled by the user. */
    public static volatile boolean cancelSignInForTests;

    static String signedInPlayerId;

    private final Context context;

    GamesSignInClient(Context context) {
        this.context = context;
    }

    public Task<AuthenticationResult> signIn() {
        if (cancelSignInForTests) {
            signedInPlayerId = null;
        } else {
            String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            signedInPlayerId = "g" + ((UUID.nameUUIDFromBytes((context.getPackageName() + ":" + device)
                    .getBytes(StandardCharsets.UTF_8)).getMostSignificantBits() & Long.MAX_VALUE) % 100_000_000_000L);
        }
        return Tasks.forResult(new AuthenticationResult());
    }

    public Task<String> requestServerSideAccess(String serverClientId, boolean forceRefreshToken) {
        if (signedInPlayerId == null) {
            return Tasks.forException(new ApiException(4, "SIGN_IN_REQUIRED"));
        }
        return Tasks.forResult("4/" + UUID.nameUUIDFromBytes((serverClientId + ":" + signedInPlayerId)
                .getBytes(StandardCharsets.UTF_8)).toString().replace("-", ""));
    }
}
