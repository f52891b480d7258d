/*
 * Bridges ZegoVideoCallPlugin and the React Native script in both directions. Each @ReactMethod
 * forwards its arguments to the plugin singleton unchanged; setVideoMirrorMode is the exception
 * and first turns a name into the enum. init registers this module as the plugin's
 * VideoCallCallback, so no event reaches the script before init runs. Each callback turns its Zego
 * arguments into a WritableMap or array and emits it under the callback's own method name, with
 * enums sent as their constant names.
 */
package com.lorriria.rn.module.videocall;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import im.zego.zegoexpress.constants.ZegoPlayerState;
import im.zego.zegoexpress.constants.ZegoPublisherState;
import im.zego.zegoexpress.constants.ZegoRemoteDeviceState;
import im.zego.zegoexpress.constants.ZegoRoomStateChangedReason;
import im.zego.zegoexpress.constants.ZegoUpdateType;
import im.zego.zegoexpress.constants.ZegoVideoMirrorMode;
import im.zego.zegoexpress.entity.ZegoBarrageMessageInfo;
import im.zego.zegoexpress.entity.ZegoBroadcastMessageInfo;
import im.zego.zegoexpress.entity.ZegoStream;
import im.zego.zegoexpress.entity.ZegoUser;

import java.util.ArrayList;

/**
 * React Native module "ZegoVideoCall": ZegoVideoCallPlugin's public calls for the script, and the
 * plugin's VideoCallCallback events sent to it under the callback's method names. Views and their
 * modes come through ZegoVideoCallViewManager.
 */
public class ZegoVideoCallModule extends ReactContextBaseJavaModule implements ZegoVideoCallPlugin.VideoCallCallback {
    /**
     * The script finds this module in NativeModules under this name.
     */
    public static final String NAME = "ZegoVideoCall";

    public ZegoVideoCallModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Fetched on every call instead of cached, so each call reaches whatever instance getInstance
     * returns at that moment.
     */
    private static ZegoVideoCallPlugin plugin() {
        return ZegoVideoCallPlugin.getInstance();
    }

    @ReactMethod
    public void init(double appID, String appSign) {
        // appID arrives as a double because script numbers cross the bridge as doubles. Passing
        // this module as the callback is what routes every event below to the script.
        plugin().init(getReactApplicationContext(), appID, appSign, this);
    }

    @ReactMethod
    public void loginRoom(String roomID, String userID, String publishStreamID) {
        plugin().loginRoom(roomID, userID, publishStreamID);
    }

    @ReactMethod
    public void startPreview() {
        plugin().startPreview();
    }

    @ReactMethod
    public void stopPreview() {
        plugin().stopPreview();
    }

    @ReactMethod
    public void startPlayerView() {
        plugin().startPlayerView();
    }

    @ReactMethod
    public void stop() {
        plugin().stop();
    }

    @ReactMethod
    public void destroy() {
        plugin().destroy();
    }

    @ReactMethod
    public void muteMicrophone(boolean mute) {
        plugin().muteMicrophone(mute);
    }

    @ReactMethod
    public void muteSpeaker(boolean mute) {
        plugin().muteSpeaker(mute);
    }

    @ReactMethod
    public void switchCamera() {
        plugin().switchCamera();
    }

    @ReactMethod
    public void useFrontCamera(boolean enable) {
        plugin().useFrontCamera(enable);
    }

    /** The mode's name, as ZegoVideoMirrorMode spells it. */
    @ReactMethod
    public void setVideoMirrorMode(String mode) {
        // valueOf needs the exact constant name: any other string, such as a lower-case one,
        // throws IllegalArgumentException, and null throws NullPointerException.
        plugin().setVideoMirrorMode(ZegoVideoMirrorMode.valueOf(mode));
    }

    @ReactMethod
    public void setAudioDeviceMode(int mode) {
        plugin().setAudioDeviceMode(mode);
    }

    private void send(String event, WritableMap data) {
        // The script subscribes on the device event emitter by event name, and the names used here
        // are the callback method names.
        getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(event, data);
    }

    /**
     * The shared shape for publisher and player updates is {key: id, state: constant name,
     * errorCode}. String.valueOf writes "null" for a null state instead of throwing.
     */
    private static WritableMap state(String key, String id, Enum<?> state, int errorCode) {
        WritableMap map = Arguments.createMap();
        map.putString(key, id);
        map.putString("state", String.valueOf(state));
        map.putInt("errorCode", errorCode);
        return map;
    }

    /**
     * A null user still yields a map, with a null userID, so message items keep one fixed shape.
     */
    private static WritableMap user(ZegoUser user) {
        WritableMap map = Arguments.createMap();
        map.putString("userID", user != null ? user.userID : null);
        return map;
    }

    @Override
    public void onRoomStateChanged(String roomID, ZegoRoomStateChangedReason reason, int errorCode) {
        WritableMap map = Arguments.createMap();
        map.putString("roomID", roomID);
        // The reason goes as its enum constant name, or "null" if absent.
        map.putString("reason", String.valueOf(reason));
        map.putInt("errorCode", errorCode);
        send("onRoomStateChanged", map);
    }

    @Override
    public void onRoomStreamUpdate(String roomID, ZegoUpdateType updateType, ArrayList<ZegoStream> streamList) {
        WritableArray streams = Arguments.createArray();
        // Only each stream's streamID is sent, and the other ZegoStream fields are dropped. A null
        // list throws NullPointerException here.
        for (ZegoStream stream : streamList) {
            WritableMap item = Arguments.createMap();
            item.putString("streamID", stream.streamID);
            streams.pushMap(item);
        }
        WritableMap map = Arguments.createMap();
        map.putString("roomID", roomID);
        map.putString("updateType", String.valueOf(updateType));
        map.putArray("streamList", streams);
        send("onRoomStreamUpdate", map);
    }

    @Override
    public void onRoomUserUpdate(String roomID, ZegoUpdateType updateType, ArrayList<ZegoUser> userList) {
        WritableArray users = Arguments.createArray();
        for (ZegoUser zegoUser : userList) {
            // Each user is reduced to {userID}.
            users.pushMap(user(zegoUser));
        }
        WritableMap map = Arguments.createMap();
        map.putString("roomID", roomID);
        map.putString("updateType", String.valueOf(updateType));
        map.putArray("userList", users);
        send("onRoomUserUpdate", map);
    }

    @Override
    public void onPublisherStateUpdate(String streamID, ZegoPublisherState state, int errorCode) {
        // A call with streamID "s1", a state and error 0 emits {streamID: "s1", state: the
        // constant's name, errorCode: 0}.
        send("onPublisherStateUpdate", state("streamID", streamID, state, errorCode));
    }

    @Override
    public void onPlayerStateUpdate(String streamID, ZegoPlayerState state, int errorCode) {
        send("onPlayerStateUpdate", state("streamID", streamID, state, errorCode));
    }

    @Override
    public void onRemoteMicStateUpdate(String streamID, ZegoRemoteDeviceState state) {
        // This event has no errorCode, unlike the publisher and player events, so the state helper
        // is not used.
        WritableMap map = Arguments.createMap();
        map.putString("streamID", streamID);
        map.putString("state", String.valueOf(state));
        send("onRemoteMicStateUpdate", map);
    }

    @Override
    public void onIMRecvBarrageMessage(String roomID, ArrayList<ZegoBarrageMessageInfo> messageList) {
        WritableArray messages = Arguments.createArray();
        for (ZegoBarrageMessageInfo info : messageList) {
            // The item starts from the sender's {userID} map and adds message, so each item is
            // {userID, message}.
            WritableMap item = user(info.fromUser);
            item.putString("message", info.message);
            messages.pushMap(item);
        }
        send("onIMRecvBarrageMessage", messages(roomID, messages));
    }

    @Override
    public void onIMRecvBroadcastMessage(String roomID, ArrayList<ZegoBroadcastMessageInfo> messageList) {
        WritableArray messages = Arguments.createArray();
        for (ZegoBroadcastMessageInfo info : messageList) {
            // These items have the same shape as the barrage items, so the two events differ only
            // in their name.
            WritableMap item = user(info.fromUser);
            item.putString("message", info.message);
            messages.pushMap(item);
        }
        send("onIMRecvBroadcastMessage", messages(roomID, messages));
    }

    /**
     * Both message events share this outer shape: {roomID, messageList}.
     */
    private static WritableMap messages(String roomID, WritableArray messages) {
        WritableMap map = Arguments.createMap();
        map.putString("roomID", roomID);
        map.putArray("messageList", messages);
        return map;
    }
}
