// Stand-in for Huawei HMS game service (com.huawei.hms:game): a player with its sign-in proof.
package com.huawei.hms.jos.games.player;

public class Player {
    private final String playerId;
    private final String displayName;
    private final int level;
    private final String playerSign;
    private final String signTs;
    private final String accessToken;

    public Player(String playerId, String displayName, int level, String playerSign, String signTs, String accessToken) {
        this.playerId = playerId;
        this.displayName = displayName;
        this.level = level;
        this.playerSign = playerSign;
        this.signTs = signTs;
        this.accessToken = accessToken;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getLevel() {
        return level;
    }

    public String getPlayerSign() {
        return playerSign;
    }

    public String getSignTs() {
        return signTs;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
