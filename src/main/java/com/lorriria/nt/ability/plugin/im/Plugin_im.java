/*
 * Declares the "im" plugin: its request option types, its result types and its adapter list. Each
 * Opt_ class holds the public fields that one API method of PluginAdapter_jg reads. Result_common
 * and Result_sendInvitation carry status, msg and errorCode back to the caller.
 * onPrepareAdapters2Register adds PluginAdapter_jg, whose apiList names the same nine methods as
 * this class.
 */
package com.lorriria.nt.ability.plugin.im;

import com.lorriria.nt.ability.Plugin;
import com.lorriria.nt.ability.PluginAdapter;

import java.util.ArrayList;

public class Plugin_im extends Plugin<Plugin_im.Config> {

    /**
     * This has no fields, so the plugin takes no configuration.
     */
    public static class Config {
    }

    /**
     * status is 1 for success and 0 for failure, as set by PluginAdapter_jg. msg is empty on
     * success. errorCode is the SDK error code, or 0 when the two-argument constructor is used.
     */
    public static class Result_common {
        // ZIMError
        public int errorCode;
        public String msg;
        public int status;

        public Result_common(int status, String msg) {
            this.status = status;
            this.msg = msg;
        }

        public Result_common(int status, String msg, int errorCode) {
            this.status = status;
            this.msg = msg;
            this.errorCode = errorCode;
        }
    }

    /**
     * appID is carried as a string but must parse as a long, because doInit converts it with
     * Long.parseLong.
     */
    public static class Opt_init {
        public String appID;
        public String appSign;

        @Override
        public String toString() {
            // Prints both fields exactly as held, including appSign.
            return "Opt_init{" + "appID='" + appID + '\'' + ", appSign='" + appSign + '\'' + '}';
        }
    }

    /**
     * All three fields are copied into the SDK login call unchanged.
     */
    public static class Opt_login {
        public String userID;
        public String userName;
        public String token;

        @Override
        public String toString() {
            return "Opt_login{" + "userID='" + userID + '\'' + ", userName='" + userName + '\'' + ", token='" + token + '\'' + '}';
        }
    }

    /**
     * This has no fields, and logout reads nothing from it.
     */
    public static class Opt_logout {
    }

    /**
     * This has no fields, and destroy reads nothing from it.
     */
    public static class Opt_destroy {
    }

    /**
     * sendInvitation reads all of these fields. Only inviteTimeout has a default, which is 200
     * when it is null.
     */
    public static class Opt_sendInvitation {
        /**
         * [可选参数] 邀请过期时间，单位：秒
         */
        public Integer inviteTimeout;
        /**
         * [可选参数] 扩展字段
         * 用于传递自定义数据
         */
        public String data;
        /**
         * [必填参数] 被邀请者uid
         */
        public String inviteeUserID;
        /**
         * [推送参数] 推送消息标题
         */
        public String pushTitle;
        /**
         * [推送参数] 推送消息内容
         */
        public String pushContent;
        /**
         * [推送参数] 推送消息扩展字段, 用于传递自定义payload
         */
        public String pushPayload;
    }

    /**
     * This extends the common result with callID, which may be present even when status is 0.
     */
    public static class Result_sendInvitation {
        // ZIMError
        public int errorCode;
        public String msg;
        public int status;
        /**
         * 本次通话的ID
         */
        public String callID;

        /**
         * Chains to the three-argument constructor with an empty message, leaving errorCode at 0.
         */
        public Result_sendInvitation(int status, String callID) {
            this(status, callID, "");
        }

        public Result_sendInvitation(int status, String callID, String msg) {
            this.status = status;
            this.callID = callID;
            this.msg = msg;
        }

        public Result_sendInvitation(int status, String callID, String msg, int errorCode) {
            this.status = status;
            this.callID = callID;
            this.msg = msg;
            this.errorCode = errorCode;
        }
    }

    public static class Opt_acceptInvitation {
        /**
         * [必填参数]
         * 呼叫ID，被邀请人在收到onCallInvitationReceived回调时获得
         */
        public String callID;
        /**
         * [可选参数] 扩展字段
         * 用于传递自定义数据
         */
        public String data;
    }

    public static class Opt_rejectInvitation {
        /**
         * [必填参数]
         * 呼叫ID，被邀请人在收到onCallInvitationReceived回调时获得
         */
        public String callID;
        /**
         * [可选参数] 扩展字段
         * 用于传递自定义数据
         */
        public String data;
    }

    /**
     * Both inviteeUserID and callID are passed to the SDK cancel call, with the invitee wrapped in
     * a one-element list.
     */
    public static class Opt_cancelInvitation {
        /**
         * [必填参数] 取消的被邀请者ID
         */
        public String inviteeUserID;
        /**
         * [必填参数]
         * 呼叫ID，用于标识本次通话
         */
        public String callID;
        /**
         * [可选参数]  扩展字段
         * 用于传递自定义数据
         */
        public String data;
    }

    /**
     * Holds the replacement token that renewToken passes to the SDK.
     */
    public static class Opt_renewToken {
        public String token;

        @Override
        public String toString() {
            return "Opt_renewToken{" + "token='" + token + '\'' + '}';
        }
    }

    /**
     * The superclass's adapters are added first, and then this plugin's single adapter is
     * appended.
     */
    @Override
    protected void onPrepareAdapters2Register(ArrayList<PluginAdapter> adapters) {
        super.onPrepareAdapters2Register(adapters);
        //第三方的适配器的扩展类在此处添加
        adapters.add(new PluginAdapter_jg());
    }

    /**
     * These nine names match the apiList of PluginAdapter_jg entry for entry.
     */
    public Plugin_im() {
        this.name = "im";
        this.version = "1.0.0";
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
}
