package com.facebook;

import android.content.Intent;

/** Stand-in for the Facebook Android SDK (com.facebook.android:facebook-core/facebook-login). */
public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            // Unlike the SDK's manager, this one handles no result.
            return (requestCode, resultCode, data) -> false;
        }
    }
}
