/*
 * Goes through every ReactPackage of the test application's ReactNativeHost and creates each
 * package's native modules and view managers with a ReactApplicationContext. That context's
 * getJSModule returns a lambda event emitter that records "event {sorted map}" strings. The test
 * checks that the only names produced are the ZegoVideoCall module and the RCTZegoVideoCallView
 * manager. It then calls the module's methods by reflection, in session order, and compares the
 * recorded events.
 */
package com.lorriria.rn.module.videocall;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.ViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/** The host's React Native packages give the video call to the script. */
@RunWith(RobolectricTestRunner.class)
public class ZegoVideoCallPackageTest {
    /**
     * Events sent to the script, in the order the module emits them.
     */
    private final List<String> script = new ArrayList<>();

    /** Calls a module method as the script does: only one marked @ReactMethod. */
    private static void call(NativeModule module, String name, Object... args) throws Exception {
        // getMethods lists public methods, including inherited ones, and the first one with a
        // matching name that carries @ReactMethod is invoked. The arguments must fit its
        // parameters, or invoke throws.
        for (Method method : module.getClass().getMethods()) {
            if (method.getName().equals(name) && method.isAnnotationPresent(ReactMethod.class)) {
                method.invoke(module, args);
                return;
            }
        }
        // A name with no @ReactMethod fails the test instead of being skipped silently.
        throw new AssertionError("no @ReactMethod " + name);
    }

    @Test
    public void hostPackageGivesTheVideoCallModuleAndView() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ReactApplicationContext context = new ReactApplicationContext(app) {
            @Override
            public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
                // Whatever interface is asked for gets this emitter; the cast throws if the module
                // asks for another JS module. TreeMap sorts the keys, so the strings read
                // errorCode, reason/state, then the ID.
                return jsInterface.cast((DeviceEventManagerModule.RCTDeviceEventEmitter) (event, data) ->
                        script.add(event + " " + new TreeMap<>(((WritableMap) data).toHashMap())));
            }
        };
        List<String> names = new ArrayList<>();
        NativeModule videoCall = null;
        // The cast needs the test Application to implement ReactApplication.
        for (ReactPackage reactPackage : ((ReactApplication) app).getReactNativeHost().getReactInstanceManager().getPackages()) {
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                names.add(module.getName());
                // Keeps the module named ZegoVideoCall; if there is none, videoCall stays null and
                // the first call fails.
                videoCall = "ZegoVideoCall".equals(module.getName()) ? module : videoCall;
            }
            for (ViewManager manager : reactPackage.createViewManagers(context)) {
                names.add(manager.getName());
            }
        }
        // Each package's modules are listed before its view managers, so the expected order is the
        // module, then the view.
        assertEquals(List.of("ZegoVideoCall", "RCTZegoVideoCallView"), names);

        call(videoCall, "init", 1234567.0, "sign");
        call(videoCall, "loginRoom", "room1", "ann", "ann-stream");
        call(videoCall, "startPreview");
        call(videoCall, "stop");
        call(videoCall, "destroy");
        // Login gives LOGINING then LOGINED, startPreview gives PUBLISH_REQUESTING then
        // PUBLISHING, stop gives NO_PUBLISH, and destroy gives LOGOUT.
        assertEquals(List.of(
                "onRoomStateChanged {errorCode=0, reason=LOGINING, roomID=room1}",
                "onRoomStateChanged {errorCode=0, reason=LOGINED, roomID=room1}",
                "onPublisherStateUpdate {errorCode=0, state=PUBLISH_REQUESTING, streamID=ann-stream}",
                "onPublisherStateUpdate {errorCode=0, state=PUBLISHING, streamID=ann-stream}",
                "onPublisherStateUpdate {errorCode=0, state=NO_PUBLISH, streamID=ann-stream}",
                "onRoomStateChanged {errorCode=0, reason=LOGOUT, roomID=room1}"), script);
    }
}
