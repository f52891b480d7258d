package com.google.android.gms.games;

/** Stand-in for Google Play Games Services v2 (com.google.android.gms:play-services-games-v2): a player. */
public interface Player {
    String getPlayerId();

    String getDisplayName();
}
