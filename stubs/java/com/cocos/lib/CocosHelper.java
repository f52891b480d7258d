// Stand-in for the Cocos engine's CocosHelper: the engine's game thread is a single background
// thread here.
package com.cocos.lib;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CocosHelper {
    private static final ExecutorService GAME_THREAD = Executors.newSingleThreadExecutor(r -> new Thread(r, "GameThread"));

    public static void runOnGameThread(Runnable runnable) {
        GAME_THREAD.execute(runnable);
    }
}
