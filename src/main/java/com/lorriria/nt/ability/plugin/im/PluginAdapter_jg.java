/*
 * Runs the call-invitation API on one ZIM SDK client. init creates the client from the app ID and
 * sign and installs an event handler; that handler turns SDK callbacks into named events whose
 * payloads are string-keyed maps passed to emit. The send, accept, reject, cancel and renewToken
 * methods refuse to run until init has set isInited, while login, logout and destroy check only
 * that the client exists. Each request copies option fields into an SDK config, and the SDK's
 * completion callback becomes a status 1 or status 0 result, always delivered through cb.success.
 * destroy releases the client and clears both fields so a later init builds a fresh one.
 */
package com.lorriria.nt.ability.plugin.im;

import android.app.Activity;
import android.util.Log;

import com.lorriria.core.Callback;
import com.lorriria.nt.ability.PluginAdapter;
import com.lorriria.nt.ability.plugin.im.Plugin_im.Result_common;
import com.lorriria.nt.ability.plugin.im.Plugin_im.Result_sendInvitation;

import im.zego.zim.ZIM;
import im.zego.zim.callback.ZIMEventHandler;
import im.zego.zim.entity.ZIMAppConfig;
import im.zego.zim.entity.ZIMCallAcceptConfig;
import im.zego.zim.entity.ZIMCallCancelConfig;
import im.zego.zim.entity.ZIMCallInvitationCancelledInfo;
import im.zego.zim.entity.ZIMCallInvitationReceivedInfo;
import im.zego.zim.entity.ZIMCallInviteConfig;
import im.zego.zim.entity.ZIMCallRejectConfig;
import im.zego.zim.entity.ZIMCallUserInfo;
import im.zego.zim.entity.ZIMCallUserStateChangeInfo;
import im.zego.zim.entity.ZIMError;
import im.zego.zim.entity.ZIMPushConfig;
import im.zego.zim.entity.ZIMUserInfo;
import im.zego.zim.enums.ZIMConnectionEvent;
import im.zego.zim.enums.ZIMConnectionState;
import im.zego.zim.enums.ZIMErrorCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * apiList holds nine method names, one for each public method below.
 */
public class PluginAdapter_jg extends PluginAdapter<Plugin_im> {

    private static final String TAG="PluginAdapter_jgim";
    /**
     * Because this is a compile-time constant, log() always forwards to Log.d while it is true.
     */
    private static final boolean ENABLE_LOG = true;
    private static final String MSG_NOT_INITIALIZED = "ZIM not initialized";
    private static final String MSG_NOT_LOGGED_IN = "ZIM not initialized or not logged in";
    /**
     * Only the not-initialized branches of sendInvitation and acceptInvitation use this as
     * errorCode. The other guard branches use the two-argument constructor, so their errorCode
     * stays 0.
     */
    private static final int ERROR_NOT_INITIALIZED = -111;
    /**
     * Stored in the status field of every result: 1 for success, and STATUS_FAILED (0) for every
     * failure.
     */
    private static final int STATUS_SUCCESS = 1;
    private static final int STATUS_FAILED = 0;

    /**
     * Becomes true only at the end of doInit and false again in destroy. It gates the invitation
     * methods and renewToken.
     */
    private boolean isInited = false;
    /**
     * Null until doInit and again after destroy. login, logout and destroy test this field rather
     * than isInited.
     */
    private ZIM zim;

    public PluginAdapter_jg(){
        this.name="jg";
        this.version="1.0.0";
        this.apiList.add("init");
        this.apiList.add("login");
        this.apiList.add("logout");
        this.apiList.add("destroy");
        this.apiList.add("sendInvitation");
        this.apiList.add("acceptInvitation");
        this.apiList.add("rejectInvitation");
        this.apiList.add("cancelInvitation");
        this.apiList.add("renewToken");
    }
    private static void log(String message) {
        if (ENABLE_LOG) {
            Log.d(TAG, message);
        }
    }
    /**
     * While isInited is true, later init calls report success without rebuilding the client, so
     * any new appID or appSign is ignored until destroy. If appID is null or not numeric,
     * Long.parseLong throws NumberFormatException before a client exists, and the callback is
     * never called.
     */
    private void doInit(Activity act, Plugin_im.Opt_init opt, Callback<Plugin_im.Result_common> callback) {
        if (isInited) {
            log("Already Initializing ZIM SDK, return");
            callback.success(new Plugin_im.Result_common(STATUS_SUCCESS, ""));
            return;
        }

        log("Initializing ZIM SDK: appID = " + opt.appID);
        ZIMAppConfig appConfig = new ZIMAppConfig();
        appConfig.appID = Long.parseLong(opt.appID);
        appConfig.appSign = opt.appSign;

        // The application context is passed rather than the activity, so the client is not tied to
        // this activity's lifetime.
        zim = ZIM.create(appConfig, act.getApplication());
        // The handler is installed before success is reported, so SDK events that follow init
        // reach emit.
        registerInvitationListener();
        callback.success(new Plugin_im.Result_common(STATUS_SUCCESS, ""));
        isInited = true;
    }

    /**
     * Each SDK event is forwarded through emit under the same name as the SDK callback. Every
     * payload uses callID or the listed keys as map keys.
     */
    private void registerInvitationListener() {
        zim.setEventHandler(new ZIMEventHandler() {
            /**
             * 登录 Token 即将过期时通知开发者调用 renew
             *
             * @param zim 调用该回调的 ZIM 实例对象
             * @param remainTimeInSecond 剩余时间，单位：秒
             */
            @Override
            public void onTokenWillExpire(ZIM zim, int remainTimeInSecond) {
                // remainTimeInSecond is boxed as an Integer. Listeners are expected to react by
                // calling renewToken.
                HashMap<String, Object> map= new HashMap<String, Object>();
                map.put("remainTimeInSecond", remainTimeInSecond);
                emit("onTokenWillExpire",map);
            }

            /**
             *
             * 被邀用户状态改变时触发
             *
             *
             * @param zim 调用该回调的 ZIM 实例对象
             * @param callInfo 被邀用户信息
             * @param callID 本次通话ID
             */
            @Override
            public void onCallUserStateChanged(ZIM zim, ZIMCallUserStateChangeInfo callInfo, String callID) {
                HashMap<String, Object> map= new HashMap<String, Object>();
                map.put("callID", callID);
                // When the SDK supplies no user list, the event still fires, but the map holds
                // only callID.
                if (callInfo != null && callInfo.callUserList != null) {
                    ArrayList<HashMap<String, Object>> userStates = new ArrayList<>();
                    for (ZIMCallUserInfo info : callInfo.callUserList) {
                        HashMap<String, Object> userState = new HashMap<>();
                        userState.put("userID", info.userID);
                        // The state enum is sent as the string form of its numeric value, so a
                        // state whose value() is 2 arrives as "2".
                        userState.put("state", String.valueOf(info.state.value()));
                        userStates.add(userState);
                    }
                    map.put("userList", userStates);
                }
                emit("onCallUserStateChanged", map);
            }

            @Override
            public void onCallInvitationTimeout(ZIM zim, String callID) {
                // The timeout payload carries only the callID.
                HashMap<String, Object> map= new HashMap<String, Object>();
                map.put("callID", callID);
                emit("onCallInvitationTimeout", map);
            }

            @Override
            public void onCallInvitationReceived(ZIM zim, ZIMCallInvitationReceivedInfo callInfo, String callID) {
                HashMap<String, Object> map= new HashMap<String, Object>();
                map.put("callID", callID);
                // The inviter and extendedData keys appear only when callInfo is non-null; callID
                // is always present.
                if(callInfo != null) {
                    map.put("inviterUserID", callInfo.inviter);
                    map.put("data", callInfo.extendedData);
                }
                emit("onCallInvitationReceived",map);
            }

            /**
             * 邀请者取消邀请时收到的通知
             */
            @Override
            public void onCallInvitationCancelled(ZIM zim, ZIMCallInvitationCancelledInfo callInfo, String callID) {
                HashMap<String, Object> map= new HashMap<String, Object>();
                map.put("callID", callID);
                // This follows the same pattern as a received invitation: inviter and data are
                // present only when callInfo is non-null.
                if(callInfo != null) {
                    map.put("inviterUserID", callInfo.inviter);
                    map.put("data", callInfo.extendedData);
                }
                emit("onCallInvitationCancelled",map);
            }

            /**
             * 当前连接状态发生改变时回调。
             *
             * @param zim 调用该回调的 ZIM 实例对象。
             * @param state 当前连接状态。
             * @param event 连接状态改变的事件。
             * @param extendedData 扩展字段，此处未使用。
             */
            @Override
            public void onConnectionStateChanged(ZIM zim, ZIMConnectionState state, ZIMConnectionEvent event, JSONObject extendedData) {
                HashMap<String, Object> map= new HashMap<String, Object>();
                // name() gives the enum constant's name as a string. The SDK's extendedData
                // argument is not forwarded.
                map.put("connectionState", state.name());
                map.put("connectionEvent", event.name());
                emit("onConnectionStateChanged",map);
            }

        });
    }

    // 公共方法实现
    public void init(Activity act, Plugin_im.Opt_init opt, Callback<Result_common> cb) {
        doInit(act, opt, cb);
    }

    /**
     * Invites exactly one user, wrapping inviteeUserID in a one-element list. The result carries
     * the callID that the SDK assigns.
     */
    public void sendInvitation(Activity act, Plugin_im.Opt_sendInvitation opt, Callback<Result_sendInvitation> cb) {
        if (!isInited) {
            log(MSG_NOT_INITIALIZED);
            cb.success(new Result_sendInvitation(STATUS_FAILED, "", MSG_NOT_INITIALIZED, ERROR_NOT_INITIALIZED));
            return;
        }

        log("Sending invitation to: " + opt.inviteeUserID);
        List<String> users = new ArrayList<>();
        users.add(opt.inviteeUserID);

        ZIMCallInviteConfig config = new ZIMCallInviteConfig();
        // inviteTimeout is an Integer so that null can mean "use the default". For example, null
        // gives 200 and 30 gives 30.
        config.timeout = opt.inviteTimeout == null ? 200 : opt.inviteTimeout;

        // The push fields are copied as given, so any of them may be null.
        ZIMPushConfig pushConfig = new ZIMPushConfig();
        pushConfig.title = opt.pushTitle;
        pushConfig.content = opt.pushContent;
        pushConfig.payload = opt.pushPayload;

        config.extendedData = opt.data;
        config.pushConfig = pushConfig;

        // The call counts as a success when errorInfo is null or its code is SUCCESS. On failure,
        // the result still includes whatever callID the SDK returned, with the formatted error and
        // its numeric code.
        zim.callInvite(users, config, (callID, info, errorInfo) -> {
            if (errorInfo != null && errorInfo.code != ZIMErrorCode.SUCCESS) {
                log("Failed to send invitation: "+zimErrorString(errorInfo));
                cb.success(new Result_sendInvitation(STATUS_FAILED, callID, zimErrorString(errorInfo), errorInfo.code.value()));
            } else {
                log("Invitation sent successfully: callID"+callID);
                cb.success(new Result_sendInvitation(STATUS_SUCCESS, callID));
            }
        });
    }

    /**
     * callID must be the one delivered by the onCallInvitationReceived event. Optional data goes
     * out as the accept's extendedData.
     */
    public void acceptInvitation(Activity act, Plugin_im.Opt_acceptInvitation opt, Callback<Result_common> cb) {
        if (!isInited) {
            log(MSG_NOT_INITIALIZED);
            cb.success(new Result_common(STATUS_FAILED, MSG_NOT_INITIALIZED, ERROR_NOT_INITIALIZED));
            return;
        }

        log("Accepting invitation: " + opt.callID);

        ZIMCallAcceptConfig config = new ZIMCallAcceptConfig();
        config.extendedData = opt.data;

        zim.callAccept(opt.callID, config, (callID, errorInfo) -> {
            if (errorInfo != null && errorInfo.code != ZIMErrorCode.SUCCESS) {
                log("Failed to accept invitation: " + zimErrorString(errorInfo));
                cb.success(new Result_common(STATUS_FAILED, zimErrorString(errorInfo), errorInfo.code.value()));
            } else {
                log("Invitation accepted successfully");
                cb.success(new Result_common(STATUS_SUCCESS, ""));
            }
        });
    }

    /**
     * This mirrors acceptInvitation, but its not-initialized result leaves errorCode at 0.
     */
    public void rejectInvitation(Activity act, Plugin_im.Opt_rejectInvitation opt, Callback<Result_common> cb) {
        if (!isInited) {
            log(MSG_NOT_INITIALIZED);
            cb.success(new Result_common(STATUS_FAILED, MSG_NOT_INITIALIZED));
            return;
        }

        log("Rejecting invitation: " + opt.callID);

        ZIMCallRejectConfig config = new ZIMCallRejectConfig();
        config.extendedData = opt.data;

        zim.callReject(opt.callID, config, (callID, errorInfo) -> {
            if (errorInfo != null && errorInfo.code != ZIMErrorCode.SUCCESS) {
                log("Failed to reject invitation: " + zimErrorString(errorInfo));
                cb.success(new Result_common(STATUS_FAILED, zimErrorString(errorInfo), errorInfo.code.value()));
            } else {
                log("Invitation rejected successfully");
                cb.success(new Result_common(STATUS_SUCCESS, ""));
            }
        });
    }

    /**
     * Cancels the invitation for a single invitee of the given call. The SDK's errorUserList is
     * ignored, so the outcome depends only on errorInfo.
     */
    public void cancelInvitation(Activity act, Plugin_im.Opt_cancelInvitation opt, Callback<Result_common> cb) {
        if (!isInited) {
            log(MSG_NOT_INITIALIZED);
            cb.success(new Result_common(STATUS_FAILED, MSG_NOT_INITIALIZED));
            return;
        }
        List<String> userID= new ArrayList<String>();
        userID.add(opt.inviteeUserID);
        log("Cancelling invitation: " + opt.inviteeUserID);

        ZIMCallCancelConfig config = new ZIMCallCancelConfig();
        config.extendedData = opt.data;

        zim.callCancel(userID, opt.callID, config, (callID, errorUserList, errorInfo) -> {
            if (errorInfo != null && errorInfo.code != ZIMErrorCode.SUCCESS) {
                log("Failed to cancel invitation: "+zimErrorString(errorInfo));
                cb.success(new Result_common(STATUS_FAILED, zimErrorString(errorInfo), errorInfo.code.value()));

            } else {
                log("Invitation cancelled successfully");
                cb.success(new Result_common(STATUS_SUCCESS, ""));
            }
        });
    }

    /**
     * The guard checks for a client rather than isInited, so login fails only before init or after
     * destroy. The token is passed to the SDK unchanged.
     */
    public void login(Activity act, Plugin_im.Opt_login opt, Callback<Result_common> cb) {
        if (zim == null) {
            log(MSG_NOT_INITIALIZED);
            cb.success(new Result_common(STATUS_FAILED, MSG_NOT_INITIALIZED));
            return;
        }

        ZIMUserInfo userInfo = new ZIMUserInfo();
        userInfo.userID = opt.userID;
        userInfo.userName = opt.userName;

        zim.login(userInfo, opt.token, (errorInfo) -> {
            if (errorInfo != null && errorInfo.code != ZIMErrorCode.SUCCESS) {
                log("ZIM login failed: "+zimErrorString(errorInfo));
                cb.success(new Result_common(STATUS_FAILED, zimErrorString(errorInfo), errorInfo.code.value()));
            } else {
                log("ZIM login success");
                cb.success(new Result_common(STATUS_SUCCESS, ""));
            }
        });
    }

    /**
     * zim.logout() returns no completion callback here, so success is reported as soon as it
     * returns. Any exception becomes a failure result carrying the exception's message.
     */
    public void logout(Activity act, Plugin_im.Opt_logout opt, Callback<Result_common> cb) {
        if (zim == null) {
            log(MSG_NOT_LOGGED_IN);
            cb.success(new Result_common(STATUS_FAILED, MSG_NOT_LOGGED_IN));
            return;
        }

        try {
            zim.logout();
            log("ZIM logout success");
            cb.success(new Result_common(STATUS_SUCCESS, ""));
        } catch (Exception e) {
            log("ZIM logout failed: " + e.getMessage());
            cb.success(new Result_common(STATUS_FAILED, e.getMessage()));
        }
    }

    /**
     * After a successful destroy, the invitation methods return not-initialized and init creates a
     * new client. If zim.destroy() throws, both fields keep their values.
     */
    public void destroy(Activity act, Plugin_im.Opt_destroy opt, Callback<Result_common> cb) {
        if (zim == null) {
            log(MSG_NOT_INITIALIZED);
            cb.success(new Result_common(STATUS_FAILED, MSG_NOT_INITIALIZED));
            return;
        }

        try {
            zim.destroy();
            zim = null;
            isInited = false;
            log("ZIM destroyed successfully");
            cb.success(new Result_common(STATUS_SUCCESS, ""));
        } catch (Exception e) {
            log("Failed to destroy ZIM: " + e.getMessage());
            cb.success(new Result_common(STATUS_FAILED, e.getMessage()));
        }
    }

    /**
     * This is the reply to onTokenWillExpire: the new token is handed to the SDK, and its callback
     * decides the status.
     */
    public void renewToken(Activity act, Plugin_im.Opt_renewToken opt, Callback<Result_common> cb) {
        if (!isInited) {
            log(MSG_NOT_INITIALIZED);
            cb.success(new Result_common(STATUS_FAILED, MSG_NOT_INITIALIZED));
            return;
        }

        log("Renewing token");

        zim.renewToken(opt.token, (token, errorInfo) -> {
            if (errorInfo != null && errorInfo.code != ZIMErrorCode.SUCCESS) {
                log("Failed to renew token: " + zimErrorString(errorInfo));
                cb.success(new Result_common(STATUS_FAILED, zimErrorString(errorInfo), errorInfo.code.value()));
            } else {
                log("Token renewed successfully");
                cb.success(new Result_common(STATUS_SUCCESS, ""));
            }
        });
    }
    /**
     * Builds a text like ZIMError{code=5, message='x'} from the numeric code value and the
     * message. It expects err to be non-null, which every caller has already checked.
     */
    private String zimErrorString(ZIMError err) {
        return "ZIMError{" +
            "code=" + err.code.value() +
            ", message='" + err.message + '\'' + '}';
    }
}
