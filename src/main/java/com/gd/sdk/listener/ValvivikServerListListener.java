package com.gd.sdk.listener;

import com.gd.gdlib.dto.Server;

import java.util.List;

/** The game servers the user may pick. */
public interface ValvivikServerListListener {
    void onServerList(List<Server> servers);
}
