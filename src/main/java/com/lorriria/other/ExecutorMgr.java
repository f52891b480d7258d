package com.lorriria.other;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The background threads for file work (downloads, unzips). The class object also serves as the
 * lock when the game singletons are created.
 */
public class ExecutorMgr {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
