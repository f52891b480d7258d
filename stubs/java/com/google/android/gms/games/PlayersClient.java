package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Google Play Games Services v2 (com.google.android.gms:play-services-games-v2): the
 * signed-in player, or SIGN_IN_REQUIRED (4) when none is.
 */
public class PlayersClient {
    PlayersClient(Context context) {
    }

    public Task<Player> getCurrentPlayer() {
        String id = GamesSignInClient.signedInPlayerId;
        if (id == null) {
            return Tasks.forException(new ApiException(4, "SIGN_IN_REQUIRED"));
        }
        // The display name is made from the id here, while Play Games gives the player's own gamer
        // name.
        return Tasks.forResult(new PlayerEntity(id, "Player " + id));
    }

    private static final class PlayerEntity implements Player {
        private final String playerId;
        private final String displayName;

        PlayerEntity(String playerId, String displayName) {
            this.playerId = playerId;
            this.displayName = displayName;
        }

        @Override
        public String getPlayerId() {
            return playerId;
        }

        @Override
        public String getDisplayName() {
            return displayName;
        }

        @Override
        public String toString() {
            return "PlayerEntity{PlayerId=" + playerId + ", DisplayName=" + displayName + "}";
        }
    }
}
