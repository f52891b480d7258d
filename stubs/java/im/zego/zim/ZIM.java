// Stand-in for the ZEGO ZIM SDK (im.zego.zim): plain in-process fake, only the members the project calls.
// It stands in for the ZIM server within the process: the users logged in here (any instance)
// reach each other. Each call answers at once on the caller's thread from its own input (an
// empty required value, a call before login, or an unknown call id fails) and raises each event
// it causes on the instance of the user who would get it; an invitation not answered within its
// timeout times out on the main looper.
package im.zego.zim;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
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
import im.zego.zim.entity.ZIMCallInvitationCancelledInfo;
import im.zego.zim.entity.ZIMCallInvitationReceivedInfo;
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
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ZIM {
    /** The server's part: the instance of each user logged in, and the calls in progress. */
    private static final Map<String, ZIM> online = new HashMap<>();
    private static final Map<String, Call> calls = new HashMap<>();
    private static int callCount;

    private final ZIMAppConfig appConfig;
    private ZIMEventHandler handler;
    private ZIMUserInfo user;

    /** One call: who sent it, to whom, and the invitees that have not answered yet. */
    private static class Call {
        final String inviter;
        final List<String> invitees;
        final List<String> pending;

        Call(String inviter, List<String> invitees) {
            this.inviter = inviter;
            this.invitees = new ArrayList<>(invitees);
            this.pending = new ArrayList<>(invitees);
        }
    }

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
        synchronized (online) {
            online.put(userInfo.userID, this);
        }
        connection(ZIMConnectionState.CONNECTED, ZIMConnectionEvent.SUCCESS);
        callback.onLoggedIn(new ZIMError(ZIMErrorCode.SUCCESS, ""));
    }

    public void logout() {
        if (user != null) {
            synchronized (online) {
                online.remove(user.userID, this);
            }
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

    /** The invitees logged in receive the invitation; those that don't answer in time time out. */
    public void callInvite(List<String> invitees, ZIMCallInviteConfig config, ZIMCallInvitationSentCallback callback) {
        ZIMError error = check(invitees != null && !invitees.isEmpty() && !TextUtils.isEmpty(invitees.get(0)), "invitees");
        if (error != null) {
            callback.onCallInvitationSent("", null, error);
            return;
        }
        String callID;
        Call call = new Call(user.userID, invitees);
        synchronized (online) {
            callID = appConfig.appID + "-" + user.userID + "-" + (++callCount);
            calls.put(callID, call);
        }
        ZIMCallInvitationSentInfo info = new ZIMCallInvitationSentInfo();
        info.timeout = config.timeout;
        callback.onCallInvitationSent(callID, info, new ZIMError(ZIMErrorCode.SUCCESS, ""));
        userState(callID, call, invitees, ZIMCallUserState.INVITING);
        for (String invitee : invitees) {
            ZIM zim = instanceOf(invitee);
            if (zim != null && zim.handler != null) {
                ZIMCallInvitationReceivedInfo received = new ZIMCallInvitationReceivedInfo();
                received.inviter = user.userID;
                received.extendedData = config.extendedData;
                zim.handler.onCallInvitationReceived(zim, received, callID);
            }
        }
        new Handler(Looper.getMainLooper()).postDelayed(() -> timeout(callID, call), config.timeout * 1000L);
    }

    public void callAccept(String callID, ZIMCallAcceptConfig config, ZIMCallAcceptanceSentCallback callback) {
        answer(callID, ZIMCallUserState.ACCEPTED, error -> callback.onCallAcceptanceSent(callID, error));
    }

    public void callReject(String callID, ZIMCallRejectConfig config, ZIMCallRejectionSentCallback callback) {
        answer(callID, ZIMCallUserState.REJECTED, error -> callback.onCallRejectionSent(callID, error));
    }

    /** Only the inviter can cancel, and only invitees that haven't answered; the others come back in errorInvitees. */
    public void callCancel(List<String> invitees, String callID, ZIMCallCancelConfig config, ZIMCallCancelSentCallback callback) {
        Call call = callOf(callID);
        ZIMError error = check(call != null && user != null && call.inviter.equals(user.userID), "callID");
        ArrayList<String> errorInvitees = new ArrayList<>();
        ArrayList<String> cancelled = new ArrayList<>();
        for (String invitee : invitees) {
            if (error == null && take(callID, call, invitee)) {
                cancelled.add(invitee);
            } else {
                errorInvitees.add(invitee);
            }
        }
        callback.onCallCancelSent(callID, errorInvitees, error != null ? error : new ZIMError(ZIMErrorCode.SUCCESS, ""));
        if (error == null) {
            userState(callID, call, cancelled, ZIMCallUserState.CANCELLED);
            for (String invitee : cancelled) {
                ZIM zim = instanceOf(invitee);
                if (zim != null && zim.handler != null) {
                    ZIMCallInvitationCancelledInfo info = new ZIMCallInvitationCancelledInfo();
                    info.inviter = call.inviter;
                    info.extendedData = config.extendedData;
                    zim.handler.onCallInvitationCancelled(zim, info, callID);
                }
            }
        }
    }

    private interface Answered {
        void sent(ZIMError error);
    }

    /** An invitee that has not answered yet accepts or rejects; every member of the call hears it. */
    private void answer(String callID, ZIMCallUserState state, Answered callback) {
        Call call = callOf(callID);
        ZIMError error = check(!TextUtils.isEmpty(callID), "callID");
        if (error == null && (call == null || !take(callID, call, user.userID))) {
            error = new ZIMError(ZIMErrorCode.PARAM_INVALID, "no call " + callID + " waiting for " + user.userID);
        }
        callback.sent(error != null ? error : new ZIMError(ZIMErrorCode.SUCCESS, ""));
        if (error == null) {
            userState(callID, call, Collections.singletonList(user.userID), state);
        }
    }

    /** The invitees still pending when the timeout passes: their invitation times out. */
    private static void timeout(String callID, Call call) {
        List<String> late;
        synchronized (online) {
            late = new ArrayList<>(call.pending);
        }
        List<String> timedOut = new ArrayList<>();
        for (String invitee : late) {
            if (take(callID, call, invitee)) {
                timedOut.add(invitee);
                ZIM zim = instanceOf(invitee);
                if (zim != null && zim.handler != null) {
                    zim.handler.onCallInvitationTimeout(zim, callID);
                }
            }
        }
        if (!timedOut.isEmpty()) {
            userState(callID, call, timedOut, ZIMCallUserState.TIMEOUT);
        }
    }

    /** Takes an invitee off the call's pending list; the call ends when none is left. */
    private static boolean take(String callID, Call call, String invitee) {
        synchronized (online) {
            boolean taken = call.pending.remove(invitee);
            if (call.pending.isEmpty()) {
                calls.remove(callID, call);
            }
            return taken;
        }
    }

    private static Call callOf(String callID) {
        synchronized (online) {
            return callID == null ? null : calls.get(callID);
        }
    }

    private static ZIM instanceOf(String userID) {
        synchronized (online) {
            return online.get(userID);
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

    /** The state change goes to every member of the call who is logged in: the inviter and the invitees. */
    private static void userState(String callID, Call call, List<String> userIDs, ZIMCallUserState state) {
        ZIMCallUserStateChangeInfo info = new ZIMCallUserStateChangeInfo();
        for (String userID : userIDs) {
            ZIMCallUserInfo userInfo = new ZIMCallUserInfo();
            userInfo.userID = userID;
            userInfo.state = state;
            info.callUserList.add(userInfo);
        }
        Set<ZIM> members = new LinkedHashSet<>();
        members.add(instanceOf(call.inviter));
        for (String invitee : call.invitees) {
            members.add(instanceOf(invitee));
        }
        for (ZIM zim : members) {
            if (zim != null && zim.handler != null) {
                zim.handler.onCallUserStateChanged(zim, info, callID);
            }
        }
    }
}
