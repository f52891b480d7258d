package com.lorriria.nt.ability.communication;

import com.lorriria.nt.ability.JsWrapper;

/**
 * A way for messages to travel between the game and the native side.
 */
public abstract class Channel {
    public static class ExtInfo {
        /** When a non-empty String, the event name a reply goes back under. */
        public Object origin;
    }

    public abstract void send(String body, ExtInfo info);

    protected void onReceive(String body, ExtInfo info) {
        JsWrapper.getInstance().onReceive(this, body, info);
    }
}
