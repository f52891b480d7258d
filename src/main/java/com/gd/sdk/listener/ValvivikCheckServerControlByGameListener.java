package com.gd.sdk.listener;

import com.gd.gdlib.dto.Server;

/** Result of the server check when the game decides what to do on failure. */
public interface ValvivikCheckServerControlByGameListener {
    void onCheckServerSuccess(Server server);

    void onCheckServerFail(String message);
}
