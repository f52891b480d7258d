// Stand-in for React Native's SimpleViewManager (React Native is an engine: not rebuilt here):
// only the members the project's view managers override or call.
package com.facebook.react.uimanager;

import android.view.View;

public abstract class SimpleViewManager<T extends View> extends ViewManager<T, Void> {
    protected abstract T createViewInstance(ThemedReactContext reactContext);

    /** Called after each batch of prop updates of a view; nothing to do here. */
    protected void onAfterUpdateTransaction(T view) {
    }
}
