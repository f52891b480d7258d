package com.lorriria.nt.ability.communication;

import java.util.LinkedHashMap;

/**
 * The registered channels, one of each kind: registering a channel replaces the earlier one of
 * its class.
 */
public class ChannelMgr {
    private final LinkedHashMap<Class<?>, Channel> channels = new LinkedHashMap<>();

    public synchronized void register(Channel channel) {
        channels.put(channel.getClass(), channel);
    }

    public void broadcast(String body) {
        Channel[] all;
        synchronized (this) {
            all = channels.values().toArray(new Channel[0]);
        }
        for (Channel channel : all) {
            channel.send(body, null);
        }
    }
}
