/*
 * Holds one shared Emitter and the event names used on it. The activity reports its lifecycle
 * steps through the static methods, and each of them emits one event on that emitter, with the
 * activity or a payload as data. Listeners run synchronously on whichever thread made the call.
 */
package com.lorriria.core;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.lorriria.event.activity.ActivityEvent;

/**
 * The process-wide event hub: the activity reports its lifecycle here and plugins listen.
 */
public final class Core {
    /**
     * Shared by the whole process; a listener registered here stays until it is removed with off.
     */
    public static final Emitter emitter = new Emitter();

    public static final String ON_RESUME = "onResume";
    public static final String ON_PAUSE = "onPause";
    public static final String ON_DESTROY = "onDestroy";
    public static final String ON_WINDOW_FOCUS = "onWindowFocus";
    public static final String ON_NEW_INTENT = "onNewIntent";
    public static final String RELOAD_GAME = "reloadGame";
    public static final String ON_UPDATE_BUNDLE = "onUpdateBundle";
    public static final String NOTIFICATION_CLICK = "notificationClick";

    private Core() {
    }

    /**
     * Payload for ON_NEW_INTENT; the activity is transient, so Gson leaves it out of JSON.
     */
    public static class Data_new_intent {
        public transient Activity activity;
        public Intent intent;

        public Data_new_intent(Activity activity, Intent intent) {
            this.activity = activity;
            this.intent = intent;
        }
    }

    public static void resume(Activity activity) {
        emitter.emit(ON_RESUME, activity);
    }

    public static void pause(Activity activity) {
        emitter.emit(ON_PAUSE, activity);
    }

    public static void destroy(Activity activity) {
        emitter.emit(ON_DESTROY, activity);
    }

    public static void backPress(Activity activity) {
        // Sent with the back key code and no KeyEvent, so listeners of onBackButton have to accept
        // a null event.
        emitter.emit(ActivityEvent.Data_onBackButton.EVENT,
                new ActivityEvent.Data_onBackButton(activity, KeyEvent.KEYCODE_BACK, null));
    }

    public static void setOnWindowFocus(Activity activity, boolean hasFocus) {
        // Listeners of ON_WINDOW_FOCUS get only the Boolean hasFocus as data.
        emitter.emit(ON_WINDOW_FOCUS, hasFocus);
    }
}
