// Stand-in for React Native's ReactApplication (React Native is an engine: not rebuilt here).
package com.facebook.react;

public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
