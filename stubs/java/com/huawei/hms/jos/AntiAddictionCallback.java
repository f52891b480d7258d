// Stand-in for Huawei HMS game service (com.huawei.hms:game): asked to leave the game (play-time limits).
package com.huawei.hms.jos;

public interface AntiAddictionCallback {
    void onExit();
}
