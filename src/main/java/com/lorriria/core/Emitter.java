/*
 * Maps event names to lists of listeners under the object's lock. on and off change the lists,
 * while emit copies one list under the lock and runs the copy outside it. So a listener that adds
 * or removes listeners during emit changes only later emits.
 */
package com.lorriria.core;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Named events with any number of listeners. emit runs the listeners on the caller's thread, in
 * the order they were added; one that throws does not stop the others.
 */
public class Emitter {
    private static final String TAG = "Emitter";

    public interface Listener<T> {
        void onEvent(String event, T data, Emitter emitter);
    }

    /**
     * A list is created by the first on for its event and is kept, empty, after off removes its
     * last listener.
     */
    private final Map<String, List<Listener>> listeners = new HashMap<>();

    public synchronized <T> void on(String event, Listener<T> listener) {
        List<Listener> list = listeners.get(event);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(event, list);
        }
        list.add(listener);
    }

    public synchronized void off(String event, Listener<?> listener) {
        List<Listener> list = listeners.get(event);
        if (list != null) {
            // Removes only the first equal entry; a listener added twice stays in the list once.
            list.remove(listener);
        }
    }

    public void emit(String event) {
        emit(event, null);
    }

    @SuppressWarnings("unchecked")
    public void emit(String event, Object data) {
        List<Listener> snapshot;
        synchronized (this) {
            List<Listener> list = listeners.get(event);
            if (list == null) {
                return;
            }
            // Runs a copy, so listeners work without the lock and can call on or off without
            // changing this loop.
            snapshot = new ArrayList<>(list);
        }
        for (Listener listener : snapshot) {
            try {
                listener.onEvent(event, data, this);
            } catch (Exception e) {
                Log.e(TAG, "listener of " + event + " failed", e);
            }
        }
    }
}
