// Stand-in for the Cocos engine's JsbBridgeWrapper, the native end of the script bridge. The
// script end is played by whoever calls dispatchEventToNative and listens through
// setScriptSide, as the game's script would.
package com.cocos.lib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JsbBridgeWrapper {
    public interface OnScriptEventListener {
        void onScriptEvent(String arg);
    }

    /** The script's side: gets every event that native code dispatches to the script. */
    public interface ScriptSide {
        void onNativeEvent(String event, String arg);
    }

    private static final JsbBridgeWrapper instance = new JsbBridgeWrapper();
    private final Map<String, List<OnScriptEventListener>> listeners = new HashMap<>();
    private volatile ScriptSide scriptSide;

    public static JsbBridgeWrapper getInstance() {
        return instance;
    }

    public synchronized void addScriptEventListener(String event, OnScriptEventListener listener) {
        listeners.computeIfAbsent(event, k -> new ArrayList<>()).add(listener);
    }

    public synchronized void removeAllListeners() {
        listeners.clear();
    }

    public void dispatchEventToScript(String event, String arg) {
        ScriptSide side = scriptSide;
        if (side != null) {
            side.onNativeEvent(event, arg);
        }
    }

    /** What the script does to send an event to native code. */
    public void dispatchEventToNative(String event, String arg) {
        List<OnScriptEventListener> list;
        synchronized (this) {
            list = new ArrayList<>(listeners.getOrDefault(event, new ArrayList<>()));
        }
        for (OnScriptEventListener listener : list) {
            listener.onScriptEvent(arg);
        }
    }

    public synchronized boolean hasScriptEventListener(String event) {
        return listeners.containsKey(event);
    }

    public void setScriptSide(ScriptSide side) {
        scriptSide = side;
    }
}
