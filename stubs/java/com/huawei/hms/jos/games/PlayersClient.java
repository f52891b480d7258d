// Stand-in for Huawei HMS game service (com.huawei.hms:game): the signed-in player.
package com.huawei.hms.jos.games;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.jos.games.player.Player;

public interface PlayersClient {
    Task<Player> getCurrentPlayer();

    Task<Player> getGamePlayer();
}
