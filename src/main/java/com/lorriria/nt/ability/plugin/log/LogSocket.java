/*
 * Keeps one websocket client per process in a static field. getInstance returns the current client
 * when the address is equal; otherwise it closes that client and builds a new one. getInstance
 * does not connect the socket; the caller must do that. The four callbacks only write to the
 * Android log.
 */
package com.lorriria.nt.ability.plugin.log;

import android.util.Log;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;

/**
 * The websocket that carries the debug log to the log server. One per process; a new address
 * replaces the old socket.
 */
public class LogSocket extends WebSocketClient {
    private static final String TAG = "LogSocket";
    private static LogSocket instance;

    private LogSocket(URI serverUri) {
        super(serverUri);
    }

    /**
     * The method is synchronized, so two threads asking at once cannot each build their own
     * socket.
     */
    public static synchronized LogSocket getInstance(URI uri) {
        // URI.equals compares every component, so an address that differs only in its query string
        // also replaces the socket.
        if (instance == null || !uri.equals(instance.getURI())) {
            if (instance != null) {
                // The old socket is closed before the field is overwritten, because after that the
                // field no longer references it.
                instance.close();
            }
            instance = new LogSocket(uri);
        }
        return instance;
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        Log.i(TAG, "open " + getURI());
    }

    @Override
    public void onMessage(String message) {
        Log.d(TAG, "message " + message);
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        Log.i(TAG, "close " + code + " " + reason);
    }

    @Override
    public void onError(Exception ex) {
        Log.e(TAG, "error", ex);
    }
}
