// Stand-in for the ZEGO Express video SDK (im.zego.zegoexpress): only the members the project calls.
// No video-call service and no media: a plain in-process fake. Each call answers at once on the
// caller's thread, through the event handler, with the states that the call itself causes,
// computed from its input: logging in succeeds for a non-empty room and user id, publishing and
// playing succeed for a non-empty stream id once logged in; otherwise the call fails with
// ERROR_INVALID. There is no media: video config, preview, mute, camera, mirror and audio
// device settings are taken and have no effect. No remote user or stream ever joins, so room
// user and stream updates never come.
package im.zego.zegoexpress;

import android.text.TextUtils;

import org.json.JSONObject;

import im.zego.zegoexpress.callback.IZegoDestroyCompletionCallback;
import im.zego.zegoexpress.callback.IZegoEventHandler;
import im.zego.zegoexpress.constants.ZegoAudioDeviceMode;
import im.zego.zegoexpress.constants.ZegoPlayerState;
import im.zego.zegoexpress.constants.ZegoPublisherState;
import im.zego.zegoexpress.constants.ZegoRoomStateChangedReason;
import im.zego.zegoexpress.constants.ZegoVideoMirrorMode;
import im.zego.zegoexpress.entity.ZegoCanvas;
import im.zego.zegoexpress.entity.ZegoEngineProfile;
import im.zego.zegoexpress.entity.ZegoRoomConfig;
import im.zego.zegoexpress.entity.ZegoUser;
import im.zego.zegoexpress.entity.ZegoVideoConfig;

public class ZegoExpressEngine {
    /** The stand-in's own error code for an empty id or a call made before logging in. */
    public static final int ERROR_INVALID = 1;

    private static ZegoExpressEngine engine;

    private IZegoEventHandler handler;
    private String roomID;
    private String publishingStreamID;
    private String playingStreamID;

    private ZegoExpressEngine(IZegoEventHandler handler) {
        this.handler = handler;
    }

    /** One engine at a time: a second call returns the engine already made. */
    public static synchronized ZegoExpressEngine createEngine(ZegoEngineProfile profile, IZegoEventHandler eventHandler) {
        if (engine == null) {
            engine = new ZegoExpressEngine(eventHandler);
        }
        return engine;
    }

    public static synchronized void destroyEngine(IZegoDestroyCompletionCallback callback) {
        engine = null;
        if (callback != null) {
            callback.onDestroyCompletion();
        }
    }

    public void setEventHandler(IZegoEventHandler eventHandler) {
        handler = eventHandler;
    }

    public void setVideoConfig(ZegoVideoConfig config) {
    }

    public void loginRoom(String roomID, ZegoUser user, ZegoRoomConfig config) {
        if (TextUtils.isEmpty(roomID) || user == null || TextUtils.isEmpty(user.userID)) {
            roomState(roomID, ZegoRoomStateChangedReason.LOGIN_FAILED, ERROR_INVALID);
            return;
        }
        roomState(roomID, ZegoRoomStateChangedReason.LOGINING, 0);
        this.roomID = roomID;
        roomState(roomID, ZegoRoomStateChangedReason.LOGINED, 0);
    }

    public void logoutRoom() {
        if (roomID != null) {
            String room = roomID;
            roomID = null;
            roomState(room, ZegoRoomStateChangedReason.LOGOUT, 0);
        }
    }

    public void startPreview(ZegoCanvas canvas) {
    }

    public void stopPreview() {
    }

    public void startPublishingStream(String streamID) {
        if (roomID == null || TextUtils.isEmpty(streamID)) {
            publisherState(streamID, ZegoPublisherState.NO_PUBLISH, ERROR_INVALID);
            return;
        }
        publishingStreamID = streamID;
        publisherState(streamID, ZegoPublisherState.PUBLISH_REQUESTING, 0);
        publisherState(streamID, ZegoPublisherState.PUBLISHING, 0);
    }

    public void stopPublishingStream() {
        if (publishingStreamID != null) {
            String streamID = publishingStreamID;
            publishingStreamID = null;
            publisherState(streamID, ZegoPublisherState.NO_PUBLISH, 0);
        }
    }

    public void startPlayingStream(String streamID, ZegoCanvas canvas) {
        if (roomID == null || TextUtils.isEmpty(streamID)) {
            playerState(streamID, ZegoPlayerState.NO_PLAY, ERROR_INVALID);
            return;
        }
        playingStreamID = streamID;
        playerState(streamID, ZegoPlayerState.PLAY_REQUESTING, 0);
        playerState(streamID, ZegoPlayerState.PLAYING, 0);
    }

    public void stopPlayingStream(String streamID) {
        if (streamID != null && streamID.equals(playingStreamID)) {
            playingStreamID = null;
            playerState(streamID, ZegoPlayerState.NO_PLAY, 0);
        }
    }

    public void muteMicrophone(boolean mute) {
    }

    public void muteSpeaker(boolean mute) {
    }

    public void useFrontCamera(boolean enable) {
    }

    public void setVideoMirrorMode(ZegoVideoMirrorMode mirrorMode) {
    }

    public void setAudioDeviceMode(ZegoAudioDeviceMode deviceMode) {
    }

    private void roomState(String room, ZegoRoomStateChangedReason reason, int errorCode) {
        if (handler != null) {
            handler.onRoomStateChanged(room, reason, errorCode, new JSONObject());
        }
    }

    private void publisherState(String streamID, ZegoPublisherState state, int errorCode) {
        if (handler != null) {
            handler.onPublisherStateUpdate(streamID, state, errorCode, new JSONObject());
        }
    }

    private void playerState(String streamID, ZegoPlayerState state, int errorCode) {
        if (handler != null) {
            handler.onPlayerStateUpdate(streamID, state, errorCode, new JSONObject());
        }
    }
}
