// Stand-in for React Native's DefaultHardwareBackBtnHandler (React Native is an engine: not
// rebuilt here).
package com.facebook.react.modules.core;

public interface DefaultHardwareBackBtnHandler {
    void invokeDefaultOnBackPressed();
}
