package com.gd.sdk.listener;

import com.gd.gdlib.dto.Server;

/** Result of the server check when the SDK itself handles a failure (it shows the reason). */
public interface ValvivikCheckServerListener {
    void onCheckServerSuccess(Server server);
}
