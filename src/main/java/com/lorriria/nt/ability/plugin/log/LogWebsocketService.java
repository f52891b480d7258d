/*
 * Keeps a websocket open to a log host and streams this device's logcat over it, encrypting each
 * line. onStartCommand reads the host and key from the intent. initSocketClient then builds a wss
 * URL ending in the device id, and connects or reconnects the shared LogSocket. Once a fresh
 * connect's connectBlocking returns, pushLogcat starts a polling loop. The loop runs while
 * logSocketClient is non-null, so onDestroy stops it by closing and clearing that field and then
 * shutting down the pool.
 */
package com.lorriria.nt.ability.plugin.log;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import com.lorriria.nt.ability.PluginMgr;
import com.lorriria.util.AESUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.java_websocket.enums.ReadyState;

public class LogWebsocketService extends Service {

    /**
     * Shared client from LogSocket.getInstance. The push loop reads this field on every pass and
     * treats null as its signal to stop.
     */
    public LogSocket logSocketClient;

    private CWebsocketBinder mBinder = new CWebsocketBinder();
    private static final int GRAY_SERVICE_ID = 1001;
    /**
     * AES key taken from the start intent and applied to every logcat line before it is sent.
     */
    private String mDebugKey;
    /**
     * Written on the connect thread in pushLogcat and read by onDestroy on the main thread, so it
     * is volatile and shutdown sees the current pool.
     */
    private volatile ExecutorService mLogPool;

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky service restarted by the system gets a null intent, and with no host or key to
        // use nothing is connected.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        String address = intent.getStringExtra("log_domain");
        mDebugKey = intent.getStringExtra("debug_key");
        initSocketClient(address);
        // START_STICKY asks the system to recreate the service if its process is killed.
        return START_STICKY;
    }

    PowerManager.WakeLock wakeLock;// 锁屏唤醒

    //获取电源锁，保持该服务在屏幕熄灭时仍然获取CPU时，保持运行
    private void acquireWakeLock() {
        // The null check makes repeat calls reuse the first lock instead of acquiring again;
        // PARTIAL_WAKE_LOCK keeps the CPU running with the screen off.
        if (null == wakeLock) {
            PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "PostLocationService");
            if (null != wakeLock) {
                wakeLock.acquire();
            }
        }
    }

    private void initSocketClient(String address) {
        String deviceId = PluginMgr.getDeviceId(getApplicationContext());
        Log.i("LogWebsocketSer", "logDomain == " + address);
        StringBuffer url = new StringBuffer();
        url.append("wss://")
                .append(address)
                .append("/push/")
                .append(deviceId);
        URI uri = URI.create(url.toString());
        logSocketClient = LogSocket.getInstance(uri);
        ReadyState readyState = logSocketClient.getReadyState();
        if (logSocketClient == null) {
            return;
        }
        // A never-used client is connected afresh, while a closing or closed one goes through
        // reconnect, which does not start pushLogcat. An open client is left as it is.
        if (!logSocketClient.isOpen()) {
            if (readyState.equals(ReadyState.NOT_YET_CONNECTED)) {
                try {
                    connect();
                } catch (IllegalStateException e) {
                }
            } else if (readyState.equals(ReadyState.CLOSING) || readyState.equals(ReadyState.CLOSED)) {
                logSocketClient.reconnect();
            }
        }
    }

    private void connect() {
        // Copied into a local so the background thread keeps this client even if the field is
        // later replaced or cleared.
        final LogSocket client = logSocketClient;
        new Thread(() -> {
            try {
                // connectBlocking waits for the handshake, and the push loop starts once it
                // returns.
                client.connectBlocking();
                pushLogcat();
            } catch (InterruptedException | IllegalStateException e) {
                e.printStackTrace();
            }
        }).start();
    }

    @Override
    public void onDestroy() {
        // Clearing the socket field stops the push loop at its next condition check, and
        // shutdownNow then interrupts a loop that is sleeping.
        closeConnect();
        if (mLogPool != null) {
            mLogPool.shutdownNow();
        }
        super.onDestroy();
    }

    private void closeConnect() {
        try {
            if (null != logSocketClient) {
                logSocketClient.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Cleared even when close throws, because the push loop uses null as its exit signal.
            logSocketClient = null;
        }
    }

    /**
     * Handed out by onBind so that a bound client can reach this service instance directly.
     */
    public class CWebsocketBinder extends Binder {
        public LogWebsocketService getService() {
            return LogWebsocketService.this;
        }
    }

    /**
     * Registers a channel with IMPORTANCE_NONE, so its notifications are not shown, and returns
     * the same id for building one.
     */
    private String createNotificationChannel(String channelID, String channelNAME) {
        NotificationChannel channel = new NotificationChannel(channelID, channelNAME, NotificationManager.IMPORTANCE_NONE);
        channel.setLightColor(Color.BLUE);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        manager.createNotificationChannel(channel);
        return channelID;
    }

    // 灰色保活手段
    public static class GrayInnerService extends Service {

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            // Enters the foreground with the fixed id and an empty Notification, leaves the
            // foreground at once removing it, then stops itself.
            startForeground(GRAY_SERVICE_ID, new Notification());
            stopForeground(true);
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

    }


    private void pushLogcat() {
        // Each call makes a new pool and stores it in mLogPool, where onDestroy finds it to shut
        // down.
        ExecutorService singlePool = Executors.newCachedThreadPool();
        mLogPool = singlePool;
        singlePool.execute(() -> {
            Process process = null;
            BufferedReader bufferedReader;
            while (logSocketClient != null) {
                try {
                    // Each pass waits 6 seconds, dumps the buffered log with -d so logcat exits
                    // instead of following, sends the lines, then clears the buffer with -c so the
                    // next pass sees only newer lines.
                    Thread.sleep(6000);
                    ArrayList<String> fetchCommand = new ArrayList<String>();
                    fetchCommand.add("logcat");
                    fetchCommand.add("-d");
                    fetchCommand.add("-v");
                    fetchCommand.add("time");
                    ArrayList<String> clearCommand = new ArrayList<String>();
                    clearCommand.add("logcat");
                    clearCommand.add("-c");
                    process = Runtime.getRuntime().exec(fetchCommand.toArray(new String[fetchCommand.size()]));
                    bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    String str;
                    while ((str = bufferedReader.readLine()) != null) {
                        // Every line is encrypted with mDebugKey and sent as its own Base64 text
                        // message.
                        logSocketClient.send(AESUtils.encryptBase64(str, mDebugKey));
                    }
                    bufferedReader.close();
                    Process clearProcess = Runtime.getRuntime().exec(clearCommand.toArray(new String[clearCommand.size()]));
                    try {
                        // The clear must finish before the next pass, or it could wipe lines the
                        // next dump should have read.
                        clearProcess.waitFor();
                    } finally {
                        clearProcess.destroy();
                    }
                } catch (InterruptedException e) {
                    // An interrupt from shutdownNow ends the loop. Other failures are logged, and
                    // the loop tries again after the next sleep.
                    break;
                } catch (Exception e) {
                    Log.e("LogWebsocketSer", "push logcat failed", e);
                } finally {
                    // The dump process is destroyed on every pass, including after a failed read.
                    if (process != null) {
                        process.destroy();
                    }
                }
            }
        });
    }
}
