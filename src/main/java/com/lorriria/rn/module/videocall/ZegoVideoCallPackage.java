/*
 * Registers the video call with React Native: one ZegoVideoCallModule and one
 * ZegoVideoCallViewManager, created anew for each ReactApplicationContext the host passes in.
 */
package com.lorriria.rn.module.videocall;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/** Gives React Native the video call: its module (ZegoVideoCallModule) and its view (ZegoVideoCallViewManager). */
public class ZegoVideoCallPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Each module holds the context it was made with, which it uses to emit events to the
        // script.
        return Collections.singletonList(new ZegoVideoCallModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.singletonList(new ZegoVideoCallViewManager());
    }
}
