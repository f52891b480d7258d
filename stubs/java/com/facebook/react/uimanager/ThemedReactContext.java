// Stand-in for React Native's ThemedReactContext (React Native is an engine: not rebuilt here):
// the context that view managers make their views in.
package com.facebook.react.uimanager;

import android.content.Context;
import android.content.ContextWrapper;

public class ThemedReactContext extends ContextWrapper {
    public ThemedReactContext(Context base) {
        super(base);
    }
}
