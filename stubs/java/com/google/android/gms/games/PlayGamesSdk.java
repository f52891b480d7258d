package com.google.android.gms.games;

import android.content.Context;

/** Stand-in for Google Play Games Services v2 (com.google.android.gms:play-services-games-v2). */
public final class PlayGamesSdk {
    private PlayGamesSdk() {
    }

    public static void initialize(Context context) {
        // nothing to start here
    }
}
