// Stand-in for React Native's ViewManager (React Native is an engine: not rebuilt here): the base
// of the view managers that a package gives React Native, known by name.
package com.facebook.react.uimanager;

import android.view.View;

public abstract class ViewManager<T extends View, C> {
    public abstract String getName();
}
