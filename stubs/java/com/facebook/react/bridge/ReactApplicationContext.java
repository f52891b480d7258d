// Stand-in for React Native's ReactApplicationContext (React Native is an engine: not rebuilt
// here): the application's React context, given to packages and native modules.
package com.facebook.react.bridge;

import android.content.Context;

public class ReactApplicationContext extends ReactContext {
    public ReactApplicationContext(Context context) {
        super(context);
    }
}
