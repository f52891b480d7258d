package com.gd.gdlib.dto;

/** A game server: its code, its name and whether it is open (not in maintenance). */
public class Server {
    public final String serverCode;
    public final String serverName;
    public final boolean open;

    public Server(String serverCode, String serverName, boolean open) {
        this.serverCode = serverCode;
        this.serverName = serverName;
        this.open = open;
    }
}
