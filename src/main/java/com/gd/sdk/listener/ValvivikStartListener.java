package com.gd.sdk.listener;

/** Result of GDSDK.valvivikStart: the start checks passed, or the game must close. */
public interface ValvivikStartListener {
    void onSuccess();

    void onExit();
}
