/*
 * Wraps one Express engine for a one-to-one video call. `init` creates and configures the engine
 * and installs an event handler. `loginRoom` joins a room. `startPreview` publishes the local
 * camera and `startPlayerView` plays a remote stream, each into a TextureView registered earlier
 * through `setPreview` or `setPlay`. The event handler forwards engine events to a single
 * VideoCallCallback and records the latest stream batch, update type and player state in fields
 * that `startPlayerView` reads later. The expected order is `init`, then views and view modes,
 * then `loginRoom`, then the start calls; `stop` leaves the room and `destroy` releases the
 * engine.
 */
package com.lorriria.rn.module.videocall;

import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.view.TextureView;

import im.zego.zegoexpress.ZegoExpressEngine;
import im.zego.zegoexpress.callback.IZegoEventHandler;
import im.zego.zegoexpress.constants.ZegoAudioDeviceMode;
import im.zego.zegoexpress.constants.ZegoPlayerState;
import im.zego.zegoexpress.constants.ZegoPublisherState;
import im.zego.zegoexpress.constants.ZegoRemoteDeviceState;
import im.zego.zegoexpress.constants.ZegoRoomStateChangedReason;
import im.zego.zegoexpress.constants.ZegoScenario;
import im.zego.zegoexpress.constants.ZegoUpdateType;
import im.zego.zegoexpress.constants.ZegoVideoConfigPreset;
import im.zego.zegoexpress.constants.ZegoVideoMirrorMode;
import im.zego.zegoexpress.constants.ZegoViewMode;
import im.zego.zegoexpress.entity.ZegoBarrageMessageInfo;
import im.zego.zegoexpress.entity.ZegoBroadcastMessageInfo;
import im.zego.zegoexpress.entity.ZegoCanvas;
import im.zego.zegoexpress.entity.ZegoEngineProfile;
import im.zego.zegoexpress.entity.ZegoRoomConfig;
import im.zego.zegoexpress.entity.ZegoStream;
import im.zego.zegoexpress.entity.ZegoUser;
import im.zego.zegoexpress.entity.ZegoVideoConfig;

import java.util.ArrayList;

import org.json.JSONObject;

public class ZegoVideoCallPlugin {

    private static final String TAG = "ZegoVideoCallPlugin";
    /**
     * Compile-time switch for `log`: when false, every log line in this class becomes a no-op.
     */
    private static final boolean ENABLE_LOG = true;

    private static void log(String message) {
        if (ENABLE_LOG) {
            Log.d(TAG, message);
        }
    }

    /**
     * Views are only stored here; they reach the engine when `startLive` or `startPlayerView`
     * wraps them in a ZegoCanvas, so replacing a view affects only the next start.
     */
    private TextureView previewView;
    private TextureView playView;
    private ZegoExpressEngine engine;

    /**
     * Lazily created by `getInstance`, so every caller, including the view manager, shares one
     * engine, one callback and one set of call fields.
     */
    private static ZegoVideoCallPlugin instance;
    private String roomID;
    private String userID;
    /**
     * Saved by `loginRoom` and published by `startLive`; `startLive` does not read any other
     * stream id.
     */
    private String publishStreamID;
    /**
     * Id of the stream this instance asked the engine to play, or null when none;
     * `startPlayerView` sets and clears it, and `stop` uses it to stop playback.
     */
    private String playStreamID;
    /**
     * Each `onRoomStreamUpdate` overwrites these two fields, so only the most recent batch is
     * kept; both are null until the first stream event arrives.
     */
    private ArrayList<ZegoStream> zegoStreamList;
    private ZegoUpdateType zegoUpdateType;
    private ZegoPublisherState publisherState;
    /**
     * Null until the first player event; in the ADD branch of `startPlayerView` a null state
     * counts as not playing.
     */
    private ZegoPlayerState playerState;
    /**
     * Mirrors the camera choice last sent to the engine; it changes only when an engine exists.
     */
    private boolean isFrontCamera = true; // 默认使用前置摄像头
    private VideoCallCallback callback;
    // 支持动态控制视图显示模式
    private ZegoViewMode previewViewMode = ZegoViewMode.ASPECT_FIT;
    /**
     * Read only when a canvas is built, so changing a mode does not alter a preview or stream that
     * is already running until it is started again.
     */
    private ZegoViewMode playViewMode = ZegoViewMode.ASPECT_FIT;


    private ZegoVideoCallPlugin() {
    }

    /**
     * Double-checked locking: the synchronized block runs only while no instance exists yet.
     */
    public static ZegoVideoCallPlugin getInstance() {
        if (instance == null) {
            synchronized (ZegoVideoCallPlugin.class) {
                if (instance == null) {
                    instance = new ZegoVideoCallPlugin();
                }
            }
        }
        return instance;
    }

    /**
     * `appID` arrives as a double and is truncated to long, so 123456789.0 becomes 123456789. The
     * callback is stored before the engine exists, so handler events can reach it as soon as
     * `setEventHandler` runs.
     */
    public void init(Context context, double appID, String appSign, VideoCallCallback callback) {
        log("Initializing ZegoVideoCallPlugin");
        this.callback = callback;
        ZegoEngineProfile profile = new ZegoEngineProfile();
        profile.appID = (long) appID;
        log("Initializing with appID: " + profile.appID);
        profile.appSign = appSign;
        profile.scenario = ZegoScenario.HIGH_QUALITY_VIDEO_CALL;
        profile.application = (Application) context.getApplicationContext();

        engine = ZegoExpressEngine.createEngine(profile, null);
        log("ZegoExpressEngine created successfully");
        // The 720p preset is applied first and its frame rate and bitrate are then overridden with
        // 30 and 2000, because the setters run after construction.
        ZegoVideoConfig config = new ZegoVideoConfig(ZegoVideoConfigPreset.PRESET_720P);
        config.setVideoFPS(30);
        config.setVideoBitrate(2000);
        engine.setVideoConfig(config);
        // Installed last, after the video config; nothing is forwarded to the callback for events
        // raised before this call.
        setEventHandler();
    }

    public void setPreview(TextureView textureView) {
        log("Setting preview view");
        previewView = textureView;
    }

    public void setPlay(TextureView textureView) {
        log("Setting play view");
        playView = textureView;
    }

    /**
     * Each override logs the event and forwards it to the callback when one is set. Stream and
     * player events also update fields of this instance, and player events additionally toggle the
     * play view.
     */
    private void setEventHandler() {
        log("Setting up event handlers");
        if (engine != null) {
            engine.setEventHandler(new IZegoEventHandler() {
                @Override
                public void onRoomUserUpdate(String roomID, ZegoUpdateType updateType, ArrayList<ZegoUser> userList) {
                    super.onRoomUserUpdate(roomID, updateType, userList);
                    log("Room user update - roomID: " + roomID + ", updateType: " + updateType + 
                        ", user count: " + userList.size());
                    // 在回调方法中处理用户信息变更
                    // 例如：roomID为房间ID，updateType为用户信息变更类型，userList为变更后的用户列表信息
                    if (callback != null) {
                        callback.onRoomUserUpdate(roomID, updateType, userList);
                    } else {
                        log("Callback is null, cannot notify room user update");
                    }
                }

                @Override
                public void onRoomStateChanged(String roomId, ZegoRoomStateChangedReason reason, int errorCode, org.json.JSONObject extendedData) {
                    log("Room state changed - roomID: " + roomId + ", reason: " + reason + 
                        ", errorCode: " + errorCode);
                    if (callback == null) {
                        log("Callback is null, cannot notify room state change");
                        return;
                    }
                    callback.onRoomStateChanged(roomId, reason, errorCode);
                }

                @Override
                public void onRoomStreamUpdate(String roomID, ZegoUpdateType updateType, ArrayList<ZegoStream> streamList, JSONObject extendedData) {
                    log("Room stream update - roomID: " + roomID + ", updateType: " + updateType);
                    if (callback != null) {
                        callback.onRoomStreamUpdate(roomID, updateType, streamList);
                    }
                    // The fields are written after the callback returns, so a `startPlayerView`
                    // call made from inside the callback still sees the previous batch.
                    zegoUpdateType = updateType;
                    zegoStreamList = streamList;
                }

                @Override
                public void onPublisherStateUpdate(String streamID, ZegoPublisherState state, int errorCode, org.json.JSONObject extendedData) {
                    log("Publisher state update - streamID: " + streamID + ", state: " + state + 
                        ", errorCode: " + errorCode);
                    // Recorded before the null check so the state is kept even when no callback is
                    // registered.
                    publisherState = state;

                    if (callback == null) {
                        log("Callback is null, cannot notify publisher state update");
                        return;
                    }
                    callback.onPublisherStateUpdate(streamID, state, errorCode);
                }

                @Override
                public void onPlayerStateUpdate(String streamID, ZegoPlayerState state, int errorCode, org.json.JSONObject extendedData) {
                    log("Player state update - streamID: " + streamID + ", state: " + state + 
                        ", errorCode: " + errorCode);
                    // Stored first so `startPlayerView` can decide between stop and replace even
                    // if the callback is absent.
                    playerState = state;
                    if (callback != null) {
                        callback.onPlayerStateUpdate(streamID, state, errorCode);
                    } else {
                        log("Callback is null, cannot notify player state update");
                    }
                    if (playView != null) {
                        // The view is visible only while the stream is PLAYING; any other state
                        // hides it with INVISIBLE, which keeps its layout space.
                        playView.setVisibility(state == ZegoPlayerState.PLAYING ? TextureView.VISIBLE : TextureView.INVISIBLE);
                    } else {
                        log("PlayView is null, cannot update visibility");
                    }
                }

                @Override
                public void onRemoteMicStateUpdate(String streamID, ZegoRemoteDeviceState state) {
                    log("Remote mic state update - streamID: " + streamID + ", state: " + state);
                    if (callback == null) {
                        log("Callback is null, cannot notify remote mic state update");
                        return;
                    }
                    callback.onRemoteMicStateUpdate(streamID, state);
                }

                @Override
                public void onIMRecvBarrageMessage(String roomID, ArrayList<ZegoBarrageMessageInfo> messageList) {
                    log("Received barrage message - roomID: " + roomID + ", message count: " + messageList.size());
                    if (callback == null) {
                        log("Callback is null, cannot notify barrage message");
                        return;
                    }
                    callback.onIMRecvBarrageMessage(roomID, messageList);
                }

                @Override
                public void onIMRecvBroadcastMessage(String roomID, ArrayList<ZegoBroadcastMessageInfo> messageList) {
                    log("Received broadcast message - roomID: " + roomID + ", message count: " + messageList.size());
                    if (callback == null) {
                        log("Callback is null, cannot notify broadcast message");
                        return;
                    }
                    callback.onIMRecvBroadcastMessage(roomID, messageList);
                }
            });
        } else {
            log("Engine is null, cannot set event handler");
        }
    }

    /**
     * Acts on the last stream batch from `onRoomStreamUpdate`. For ADD it plays the first stream
     * of the batch; otherwise it stops the current stream if its id appears in the batch. For
     * example, ADD [A, B] plays only A, and a later DELETE [B] leaves A playing.
     */
    public void startPlayerView() {
        if (zegoStreamList == null || zegoStreamList.isEmpty()) {
            log("zegoStreamList is empty");
            return;
        }
        if (engine == null) {
            log("Engine is null, cannot start player view");
            return;
        }

        // Any update type other than ADD, in practice DELETE, goes to the removal branch.
        if (zegoUpdateType == ZegoUpdateType.ADD) {
            // 增加流
            if (playerState != null && playerState != ZegoPlayerState.NO_PLAY) {
                // 停止播放已有流
                log("Stopping existing stream before starting new one");
                // The current stream is stopped before the new one starts, so at most one remote
                // stream is playing through this instance.
                engine.stopPlayingStream(playStreamID);
                playStreamID = null;
            }
            // Only the first stream of an ADD batch is played; the others in the same batch are
            // ignored.
            playStreamID = zegoStreamList.get(0).streamID;
            log("Starting to play stream: " + playStreamID);
            // 开始播放
            ZegoCanvas canvas = new ZegoCanvas(playView);
            canvas.viewMode = playViewMode; // 或 ZegoViewMode.ASPECT_FILL
            engine.startPlayingStream(playStreamID, canvas);
        } else {
            // 删除流
            if (playerState == ZegoPlayerState.NO_PLAY) {
                return;
            }

            for (ZegoStream zegoStream : zegoStreamList) {
                // The null check keeps a removal batch from matching when nothing has been
                // started.
                if (playStreamID != null && playStreamID.equals(zegoStream.streamID)) {
                    log("Stopping stream: " + playStreamID);
                    engine.stopPlayingStream(playStreamID);
                    playStreamID = null;
                }
            }
        }
    }

    /**
     * Saves the ids and joins the room; publishing waits for `startPreview`, which reads
     * `publishStreamID` saved here.
     */
    public void loginRoom(String roomID, String userID, String publishStreamID) {
        log("Logging into room - roomID: " + roomID + ", userID: " + userID + ", publishStreamID: " + publishStreamID);
        this.roomID = roomID;
        this.userID = userID;
        this.publishStreamID = publishStreamID;
        ZegoRoomConfig config = new ZegoRoomConfig();
        /// 设置为 true 代表开启用户状态通知
        config.isUserStatusNotify = true;
        if (engine != null) {
            engine.loginRoom(roomID, new ZegoUser(userID), config);
        } else {
            log("Engine is null, cannot login to room");
        }
    }

    /**
     * Preview is skipped when no preview view is registered, but publishing still starts, so the
     * local stream can go out without a local preview.
     */
    private void startLive() {
        log("Starting live stream");
        if (previewView != null) {
            log("Starting preview");
            ZegoCanvas previewCanvas = new ZegoCanvas(previewView);
            previewCanvas.viewMode = previewViewMode; // 或 ZegoViewMode.ASPECT_FILL
            engine.startPreview(previewCanvas);
        } else {
            log("PreviewView is null, cannot start preview");
        }

        log("Starting publishing stream: " + publishStreamID);
        if (engine != null) {
            engine.startPublishingStream(publishStreamID);
        } else {
            log("Engine is null, cannot start publishing stream");
        }
    }

    /**
     * Order: stop playback, stop publishing, stop preview, leave the room. The engine stays alive,
     * so `loginRoom` can be called again; `playStreamID` is left as it was.
     */
    public void stop() {
        log("Stopping all streams and logging out");
        if (engine != null) {
            // stop play
            if (playStreamID != null) {
                log("Stopping playing stream: " + playStreamID);
                engine.stopPlayingStream(playStreamID);
            } else {
                log("No active play stream to stop");
            }
            // stop publish
            engine.stopPublishingStream();
            // stop preview
            engine.stopPreview();
            // logout
            engine.logoutRoom();
        } else {
            log("Engine is null, cannot stop streams and logout");
        }
    }

    /**
     * After this, `engine` is null, so every other method takes its null branch and only logs
     * until `init` runs again.
     */
    public void destroy() {
        log("Destroying ZegoExpressEngine");
        if (engine != null) {
            // destroy ZegoExpressEngine
            ZegoExpressEngine.destroyEngine(null);
            engine = null;
        } else {
            log("Engine is already null, nothing to destroy");
        }
    }

    public void muteMicrophone(boolean mute) {
        log("Setting microphone mute: " + mute);
        if (engine != null) {
            engine.muteMicrophone(mute);
        } else {
            log("Engine is null, cannot mute microphone");
        }
    }

    public void muteSpeaker(boolean mute) {
        log("Setting speaker mute: " + mute);
        if (engine != null) {
            engine.muteSpeaker(mute);
        } else {
            log("Engine is null, cannot mute speaker");
        }
    }

    /**
     * Also stops publishing, matching `startPreview`, which starts both preview and publishing.
     */
    public void stopPreview() {
        log("Stopping preview");
        if (engine != null) {
            engine.stopPreview();
            engine.stopPublishingStream();
        } else {
            log("Engine is null, cannot stop preview and publishing stream");
        }
    }

    public void startPreview() {
        log("Starting preview");
        if (engine != null) {
            startLive();
        } else {
            log("Engine is null, cannot start preview");
        }
    }

    /**
     * Flips the stored choice and sends it to the engine: front becomes back and back becomes
     * front.
     */
    public void switchCamera() {
        log("Switching camera, current is front: " + isFrontCamera);
        if (engine != null) {
            isFrontCamera = !isFrontCamera; // 切换摄像头状态
            engine.useFrontCamera(isFrontCamera); // 设置摄像头视图
            log("Camera switched to: " + (isFrontCamera ? "front" : "back"));
        } else {
            log("Engine is null, cannot switch camera");
        }
    }

    /**
     * Sets an explicit camera instead of toggling; `switchCamera` toggles from this value
     * afterwards.
     */
    public void useFrontCamera(boolean enable) {
        log("useFrontCamera: enable = " + enable);
        if (engine != null) {
            isFrontCamera = enable;
            engine.useFrontCamera(isFrontCamera); // 设置摄像头视图
            log("Camera set to: " + (isFrontCamera ? "front" : "back"));
        } else {
            log("Engine is null, cannot switch camera");
        }
    }
    // 允许外部设置预览视图的显示模式
    public void setPreviewViewMode(ZegoViewMode mode) {
        log("Setting preview view mode: " + mode);
        // Only read when `startLive` builds the preview canvas, so a running preview keeps its old
        // mode.
        this.previewViewMode = mode;
    }

    // 允许外部设置播放视图的显示模式
    public void setPlayViewMode(ZegoViewMode mode) {
        log("Setting play view mode: " + mode);
        // Applied when `startPlayerView` next builds a canvas for an ADD batch.
        this.playViewMode = mode;
    }

    public void setVideoMirrorMode(ZegoVideoMirrorMode mode) {
        log("Setting video mirror mode: " + mode);
        if (engine != null) {
            engine.setVideoMirrorMode(mode);
        } else {
            log("Engine is null, cannot set video mirror mode");
        }
    }

    /**
     * The int is mapped with `getZegoAudioDeviceMode`; any exception from the mapping or the
     * engine call is rethrown as an unchecked RuntimeException.
     */
    public void setAudioDeviceMode(int mode) {
        log("Setting audio device mode: " + mode);
        if (engine != null) {
            try {
                ZegoAudioDeviceMode zegoAudioDeviceMode = ZegoAudioDeviceMode.getZegoAudioDeviceMode(mode);
                engine.setAudioDeviceMode(zegoAudioDeviceMode);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        } else {
            log("Engine is null, cannot set audio device mode");
        }
    }

    /**
     * Receives the events forwarded by `setEventHandler`, without the JSON `extendedData` that the
     * engine passes alongside them.
     */
    public interface VideoCallCallback {
        // 房间状态变化回调
        // roomID: 房间ID
        // reason: ZegoRoomStateChangedReason枚举，表示房间状态变化的原因
        // errorCode: 错误码
        void onRoomStateChanged(String roomID, ZegoRoomStateChangedReason reason, int errorCode);
        
        // 房间内流更新回调
        // roomID: 房间ID
        // updateType: ZegoUpdateType枚举，表示流更新类型（增加或删除）
        // streamList: 流信息列表，包含有关流的详细信息
        void onRoomStreamUpdate(String roomID, ZegoUpdateType updateType, ArrayList<ZegoStream> streamList);
        
        // 房间内用户更新回调
        // roomID: 房间ID
        // updateType: ZegoUpdateType枚举，表示用户更新类型（增加或删除）
        // userList: 用户信息列表，包含有关用户的详细信息
        void onRoomUserUpdate(String roomID, ZegoUpdateType updateType, ArrayList<ZegoUser> userList);
        
        // 推流状态更新回调
        // streamID: 流ID
        // state: ZegoPublisherState枚举，表示当前的推流状态
        // errorCode: 推流错误码，推流成功时为0，否则为错误码
        void onPublisherStateUpdate(String streamID, ZegoPublisherState state, int errorCode);
        
        // 拉流状态更新回调
        // streamID: 流ID
        // state: ZegoPlayerState枚举，表示当前的拉流状态
        // errorCode: 拉流错误码，拉流成功时为0，否则为错误码
        void onPlayerStateUpdate(String streamID, ZegoPlayerState state, int errorCode);
        
        // 远端流主播端麦克风状态回调
        // streamID: 流ID
        // state: ZegoRemoteDeviceState枚举，表示远端设备状态
        void onRemoteMicStateUpdate(String streamID, ZegoRemoteDeviceState state);
        
        // 收到弹幕消息回调
        // roomID: 房间ID
        // messageList: 弹幕消息列表，包含弹幕信息
        void onIMRecvBarrageMessage(String roomID, ArrayList<ZegoBarrageMessageInfo> messageList);
        
        // 收到广播消息回调
        // roomID: 房间ID
        // messageList: 广播消息列表，包含广播信息
        void onIMRecvBroadcastMessage(String roomID, ArrayList<ZegoBroadcastMessageInfo> messageList);
    }
}
