package com.google.firebase;

import android.content.Context;

/**
 * Stand-in for Firebase core (com.google.firebase:firebase-common): initializeApp remembers the
 * application context that the other Firebase stand-ins use.
 */
public class FirebaseApp {
    private static FirebaseApp defaultApp;

    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context;
    }

    /**
     * Unlike Firebase, this stub needs no FirebaseOptions; Firebase reads them from resources and
     * returns null when it finds none.
     */
    public static synchronized FirebaseApp initializeApp(Context context) {
        if (defaultApp == null) {
            defaultApp = new FirebaseApp(context.getApplicationContext());
        }
        return defaultApp;
    }

    public static synchronized FirebaseApp getInstance() {
        if (defaultApp == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
        }
        return defaultApp;
    }

    public Context getApplicationContext() {
        return context;
    }
}
