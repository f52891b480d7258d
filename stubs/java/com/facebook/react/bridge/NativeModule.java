// Stand-in for React Native's NativeModule (React Native is an engine: not rebuilt here): a module
// that the script reaches under its name.
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();
}
