// Stand-in for React Native's DeviceEventManagerModule (React Native is an engine: not rebuilt
// here): only its script-side event emitter.
package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;

public class DeviceEventManagerModule {
    public interface RCTDeviceEventEmitter extends JavaScriptModule {
        void emit(String eventName, Object data);
    }
}
