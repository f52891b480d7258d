package com.lorriria.nt.ability.communication;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The registered channels, one of each kind: registering a channel replaces the earlier one of
 * its class. Events broadcast while no channel is registered are kept, and reach the first channel
 * that registers, in order.
 */
public class ChannelMgr {
    private final LinkedHashMap<Class<?>, Channel> channels = new LinkedHashMap<>();
    private final List<String> pending = new ArrayList<>();

    public synchronized void register(Channel channel) {
        channels.put(channel.getClass(), channel);
        for (String body : pending) {
            channel.send(body, null);
        }
        pending.clear();
    }

    public void broadcast(String body) {
        Channel[] all;
        synchronized (this) {
            if (channels.isEmpty()) {
                pending.add(body);
                return;
            }
            all = channels.values().toArray(new Channel[0]);
        }
        for (Channel channel : all) {
            channel.send(body, null);
        }
    }
}
