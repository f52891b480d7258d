/*
 * Defines one payload class per activity callback, each with its EVENT name as the key to emit it
 * under on Core.emitter. Gson skips the transient fields, the activity, Intent and KeyEvent. So
 * the JSON of a payload carries only the codes, the permissions and the grant results.
 */
package com.lorriria.event.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

/**
 * Payloads of the activity events sent on Core.emitter. The activity is transient, so a payload
 * handed to the game as JSON leaves it out.
 */
public class ActivityEvent {

    public static class Data_onActivityResult {
        /**
         * Listeners compare requestCode to pick out the results of requests they started; the
         * Intent is not part of the JSON.
         */
        public static final String EVENT = "onActivityResult";
        public transient Activity activity;
        public int requestCode;
        public int resultCode;
        public transient Intent intent;

        public Data_onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
            this.activity = activity;
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.intent = intent;
        }
    }

    public static class Data_onRequestPermissionsResult {
        public static final String EVENT = "onRequestPermissionsResult";
        public transient Activity activity;
        public int requestCode;
        public String[] permissions;
        /**
         * Runs parallel to permissions: entry i is the grant result for permissions[i].
         */
        public int[] grantResults;

        public Data_onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
            this.activity = activity;
            this.requestCode = requestCode;
            this.permissions = permissions;
            this.grantResults = grantResults;
        }
    }

    public static class Data_onBackButton {
        public static final String EVENT = "onBackButton";
        public transient Activity activity;
        public int keyCode;
        /**
         * May be null, as when Core.backPress sends the event.
         */
        public transient KeyEvent event;

        public Data_onBackButton(Activity activity, int keyCode, KeyEvent event) {
            this.activity = activity;
            this.keyCode = keyCode;
            this.event = event;
        }
    }
}
