/*
 * Uses the ZegoVideoCallPlugin singleton directly. init gets a callback that records room and
 * publisher changes as "id STATE code" and ignores every other callback. After loginRoom, a
 * preview TextureView is built through ZegoVideoCallViewManager, given view type "preview" and
 * passed through onAfterUpdateTransaction, as React does after props change. The test then expects
 * stream1 to be publishing, and destroy runs in finally so the shared singleton is always torn
 * down.
 */
package com.lorriria.rn.module.videocall;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.TextureView;

import com.facebook.react.uimanager.ThemedReactContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import im.zego.zegoexpress.constants.ZegoPlayerState;
import im.zego.zegoexpress.constants.ZegoPublisherState;
import im.zego.zegoexpress.constants.ZegoRemoteDeviceState;
import im.zego.zegoexpress.constants.ZegoRoomStateChangedReason;
import im.zego.zegoexpress.constants.ZegoUpdateType;
import im.zego.zegoexpress.entity.ZegoBarrageMessageInfo;
import im.zego.zegoexpress.entity.ZegoBroadcastMessageInfo;
import im.zego.zegoexpress.entity.ZegoStream;
import im.zego.zegoexpress.entity.ZegoUser;

@RunWith(RobolectricTestRunner.class)
public class ZegoVideoCallTest {

    @Test
    public void previewViewPublishesTheStreamOfTheRoomLoggedInto() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> events = new ArrayList<>();
        ZegoVideoCallPlugin plugin = ZegoVideoCallPlugin.getInstance();
        // Only room state and publisher state are recorded, which keeps the expected list to the
        // login and publish steps.
        plugin.init(app, 1234567.0, "sign", new ZegoVideoCallPlugin.VideoCallCallback() {
            @Override
            public void onRoomStateChanged(String roomID, ZegoRoomStateChangedReason reason, int errorCode) {
                events.add(roomID + " " + reason + " " + errorCode);
            }

            @Override
            public void onPublisherStateUpdate(String streamID, ZegoPublisherState state, int errorCode) {
                events.add(streamID + " " + state + " " + errorCode);
            }

            @Override
            public void onRoomStreamUpdate(String roomID, ZegoUpdateType updateType, ArrayList<ZegoStream> streamList) {
            }

            @Override
            public void onRoomUserUpdate(String roomID, ZegoUpdateType updateType, ArrayList<ZegoUser> userList) {
            }

            @Override
            public void onPlayerStateUpdate(String streamID, ZegoPlayerState state, int errorCode) {
            }

            @Override
            public void onRemoteMicStateUpdate(String streamID, ZegoRemoteDeviceState state) {
            }

            @Override
            public void onIMRecvBarrageMessage(String roomID, ArrayList<ZegoBarrageMessageInfo> messageList) {
            }

            @Override
            public void onIMRecvBroadcastMessage(String roomID, ArrayList<ZegoBroadcastMessageInfo> messageList) {
            }
        });
        try {
            // The third argument is the stream ID that the preview later publishes, as stream1 in
            // the expected events.
            plugin.loginRoom("room1", "user1", "stream1");
            ZegoVideoCallViewManager manager = new ZegoVideoCallViewManager();
            TextureView preview = manager.createViewInstance(new ThemedReactContext(app));
            manager.setViewType(preview, "preview");
            // The prop is set first and the transaction end is run next, as React does; the
            // publish events are expected only after both steps.
            manager.onAfterUpdateTransaction(preview);

            // LOGOUT is absent because destroy runs only after this check.
            assertEquals(Arrays.asList("room1 LOGINING 0", "room1 LOGINED 0",
                    "stream1 PUBLISH_REQUESTING 0", "stream1 PUBLISHING 0"), events);
        } finally {
            plugin.destroy();
        }
    }
}
