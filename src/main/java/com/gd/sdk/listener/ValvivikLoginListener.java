package com.gd.sdk.listener;

import com.gd.gdlib.dto.Server;
import com.gd.gdlib.dto.User;

/** Result of GDSDK.valvivikLogin: the signed-in user and the server it last played on. */
public interface ValvivikLoginListener {
    void onLogin(User user, Server server);
}
