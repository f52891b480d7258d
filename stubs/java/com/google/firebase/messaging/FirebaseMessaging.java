package com.google.firebase.messaging;

import android.content.Context;
import android.provider.Settings;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging). The token is
 * made from the app's package and the device's ANDROID_ID; topics are only remembered.
 */
public class FirebaseMessaging {
    private static FirebaseMessaging instance;

    private final Context context;
    private final Set<String> topics = new LinkedHashSet<>();

    private FirebaseMessaging(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging(FirebaseApp.getInstance().getApplicationContext());
        }
        return instance;
    }

    public Task<String> getToken() {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The token is ready at once, unlike FCM's server-issued token; a null ANDROID_ID gives
        // the word device in its place.
        return Tasks.forResult("fcm:" + context.getPackageName() + ":" + (androidId != null ? androidId : "device"));
    }

    public Task<Void> subscribeToTopic(String topic) {
        topics.add(topic);
        return Tasks.forResult(null);
    }
}
