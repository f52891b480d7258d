// Stand-in for the ZEGO ZIM SDK (im.zego.zim): plain in-process fake, only the members the project calls.
// No IM server: each call answers at once on the caller's thread from its own input (an empty
// required value or a call before login fails), and raises the events the call itself causes.
package im.zego.zim;

import android.app.Application;
import android.text.TextUtils;

import im.zego.zim.callback.ZIMCallAcceptanceSentCallback;
import im.zego.zim.callback.ZIMCallCancelSentCallback;
import im.zego.zim.callback.ZIMCallInvitationSentCallback;
import im.zego.zim.callback.ZIMCallRejectionSentCallback;
import im.zego.zim.callback.ZIMEventHandler;
import im.zego.zim.callback.ZIMLoggedInCallback;
import im.zego.zim.callback.ZIMTokenRenewedCallback;
import im.zego.zim.entity.ZIMAppConfig;
import im.zego.zim.entity.ZIMCallAcceptConfig;
import im.zego.zim.entity.ZIMCallCancelConfig;
import im.zego.zim.entity.ZIMCallInvitationSentInfo;
import im.zego.zim.entity.ZIMCallInviteConfig;
import im.zego.zim.entity.ZIMCallRejectConfig;
import im.zego.zim.entity.ZIMCallUserInfo;
import im.zego.zim.entity.ZIMCallUserStateChangeInfo;
import im.zego.zim.entity.ZIMError;
import im.zego.zim.entity.ZIMUserInfo;
import im.zego.zim.enums.ZIMCallUserState;
import im.zego.zim.enums.ZIMConnectionEvent;
import im.zego.zim.enums.ZIMConnectionState;
import im.zego.zim.enums.ZIMErrorCode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZIM {
    private final ZIMAppConfig appConfig;
    private ZIMEventHandler handler;
    private ZIMUserInfo user;
    private int callCount;
    /** Invitees of each call this instance sent. */
    private final Map<String, List<String>> calls = new HashMap<>();

    private ZIM(ZIMAppConfig appConfig) {
        this.appConfig = appConfig;
    }

    public static ZIM create(ZIMAppConfig appConfig, Application application) {
        return new ZIM(appConfig);
    }

    public void setEventHandler(ZIMEventHandler handler) {
        this.handler = handler;
    }

    public void login(ZIMUserInfo userInfo, String token, ZIMLoggedInCallback callback) {
        if (userInfo == null || TextUtils.isEmpty(userInfo.userID)) {
            callback.onLoggedIn(new ZIMError(ZIMErrorCode.PARAM_INVALID, "userID is empty"));
            return;
        }
        connection(ZIMConnectionState.CONNECTING, ZIMConnectionEvent.ACTIVE_LOGIN);
        user = userInfo;
        connection(ZIMConnectionState.CONNECTED, ZIMConnectionEvent.SUCCESS);
        callback.onLoggedIn(new ZIMError(ZIMErrorCode.SUCCESS, ""));
    }

    public void logout() {
        if (user != null) {
            user = null;
            connection(ZIMConnectionState.DISCONNECTED, ZIMConnectionEvent.SUCCESS);
        }
    }

    public void destroy() {
        logout();
        handler = null;
    }

    public void renewToken(String token, ZIMTokenRenewedCallback callback) {
        callback.onTokenRenewed(token, TextUtils.isEmpty(token)
                ? new ZIMError(ZIMErrorCode.PARAM_INVALID, "token is empty") : new ZIMError(ZIMErrorCode.SUCCESS, ""));
    }

    public void callInvite(List<String> invitees, ZIMCallInviteConfig config, ZIMCallInvitationSentCallback callback) {
        ZIMError error = check(invitees != null && !invitees.isEmpty() && !TextUtils.isEmpty(invitees.get(0)), "invitees");
        if (error != null) {
            callback.onCallInvitationSent("", null, error);
            return;
        }
        String callID = appConfig.appID + "-" + user.userID + "-" + (++callCount);
        calls.put(callID, new ArrayList<>(invitees));
        ZIMCallInvitationSentInfo info = new ZIMCallInvitationSentInfo();
        info.timeout = config.timeout;
        callback.onCallInvitationSent(callID, info, new ZIMError(ZIMErrorCode.SUCCESS, ""));
        userState(callID, invitees, ZIMCallUserState.INVITING);
    }

    public void callAccept(String callID, ZIMCallAcceptConfig config, ZIMCallAcceptanceSentCallback callback) {
        ZIMError error = check(!TextUtils.isEmpty(callID), "callID");
        callback.onCallAcceptanceSent(callID, error != null ? error : new ZIMError(ZIMErrorCode.SUCCESS, ""));
        if (error == null) {
            userState(callID, Collections.singletonList(user.userID), ZIMCallUserState.ACCEPTED);
        }
    }

    public void callReject(String callID, ZIMCallRejectConfig config, ZIMCallRejectionSentCallback callback) {
        ZIMError error = check(!TextUtils.isEmpty(callID), "callID");
        callback.onCallRejectionSent(callID, error != null ? error : new ZIMError(ZIMErrorCode.SUCCESS, ""));
        if (error == null) {
            userState(callID, Collections.singletonList(user.userID), ZIMCallUserState.REJECTED);
        }
    }

    /** Only a call this instance sent can be cancelled; unknown invitees come back in errorInvitees. */
    public void callCancel(List<String> invitees, String callID, ZIMCallCancelConfig config, ZIMCallCancelSentCallback callback) {
        List<String> sent = calls.get(callID);
        ZIMError error = check(sent != null, "callID");
        ArrayList<String> errorInvitees = new ArrayList<>();
        for (String invitee : invitees) {
            if (sent == null || !sent.contains(invitee)) {
                errorInvitees.add(invitee);
            }
        }
        callback.onCallCancelSent(callID, errorInvitees, error != null ? error : new ZIMError(ZIMErrorCode.SUCCESS, ""));
        if (error == null) {
            calls.remove(callID);
            ArrayList<String> cancelled = new ArrayList<>(invitees);
            cancelled.removeAll(errorInvitees);
            userState(callID, cancelled, ZIMCallUserState.CANCELLED);
        }
    }

    private ZIMError check(boolean inputOk, String what) {
        if (user == null) {
            return new ZIMError(ZIMErrorCode.FAILED, "not logged in");
        }
        return inputOk ? null : new ZIMError(ZIMErrorCode.PARAM_INVALID, what + " is invalid");
    }

    private void connection(ZIMConnectionState state, ZIMConnectionEvent event) {
        if (handler != null) {
            handler.onConnectionStateChanged(this, state, event, null);
        }
    }

    private void userState(String callID, List<String> userIDs, ZIMCallUserState state) {
        if (handler == null) {
            return;
        }
        ZIMCallUserStateChangeInfo info = new ZIMCallUserStateChangeInfo();
        for (String userID : userIDs) {
            ZIMCallUserInfo userInfo = new ZIMCallUserInfo();
            userInfo.userID = userID;
            userInfo.state = state;
            info.callUserList.add(userInfo);
        }
        handler.onCallUserStateChanged(this, info, callID);
    }
}
