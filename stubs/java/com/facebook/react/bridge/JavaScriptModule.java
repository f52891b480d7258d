// Stand-in for React Native's JavaScriptModule (React Native is an engine: not rebuilt here): an
// interface of the script side that native code calls.
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
