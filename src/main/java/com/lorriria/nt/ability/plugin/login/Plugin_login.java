/*
 * Declares the "login" plugin: seven api names, seven channel adapters and the option and result
 * types exchanged with the game. The adapters carry the channel logic; this class only names the
 * apis and registers the adapters. The adapters are added after the parent's list is prepared.
 */
package com.lorriria.nt.ability.plugin.login;

import com.gd.gdlib.dto.Server;
import com.gd.gdlib.dto.User;
import com.lorriria.nt.ability.Plugin;

import java.util.ArrayList;

/**
 * Plugin "login": signs the player in through a channel's account SDK and reports the role to it.
 */
public class Plugin_login extends Plugin<Plugin_login.Config> {

    public Plugin_login() {
        name = "login";
        version = "1.0.0";
        // These seven names are the apis the plugin declares; each adapter supplies its own
        // handling for them.
        apiList.add("login");
        apiList.add("logout");
        apiList.add("notifyZone");
        apiList.add("createRole");
        apiList.add("checkServer");
        apiList.add("startGameForEventRecorded");
        apiList.add("checkUpdate");
    }

    @Override
    protected void onPrepareAdapters2Register(ArrayList adapters) {
        super.onPrepareAdapters2Register(adapters);
        // The adapters are added in a fixed order, one per channel.
        adapters.add(new PluginAdapter_login_bilibili());
        adapters.add(new PluginAdapter_login_chuxin());
        adapters.add(new PluginAdapter_login_gameCenter());
        adapters.add(new PluginAdapter_login_huawei());
        adapters.add(new PluginAdapter_login_m4399());
        adapters.add(new PluginAdapter_login_taptap());
        adapters.add(new PluginAdapter_login_vk());
    }

    public static class Config {
    }

    public static class Opt_login {
        public String merchantId;
        public String appId;
        public String serverId;
        public String appKey;
        /** 4399: only report the account already signed in, without the login screen. */
        public boolean isSingle;
        public String clientId;
        public String clientKey;
    }

    /**
     * Each constructor fills a different group of fields. The one-argument form sets only data and
     * leaves the seven named fields null or false. The seven-argument form leaves data null.
     */
    public static class Result_login {
        public Object data;
        public String playerId;
        public String serverAuthCode;
        public String bundleId;
        public String accessToken;
        public String clientId;
        /**
         * This defaults to false whenever the one-argument constructor is used.
         */
        public boolean isGameCenter;
        public String playerInfo;

        public Result_login(Object data) {
            this.data = data;
        }

        public Result_login(String playerId, String serverAuthCode, String bundleId, String accessToken, String clientId, boolean isGameCenter, String playerInfo) {
            this.playerId = playerId;
            this.serverAuthCode = serverAuthCode;
            this.bundleId = bundleId;
            this.accessToken = accessToken;
            this.clientId = clientId;
            this.isGameCenter = isGameCenter;
            this.playerInfo = playerInfo;
        }
    }

    /** The GD user and the server chosen at sign-in. */
    public static class GDLoginData {
        /**
         * Both fields are public and start null until the caller sets them.
         */
        public User paramUser;
        public Server paramServer;
    }

    public static class Opt_logout {
    }

    public static class Result_logout {
        /**
         * This is a primitive int, so a result always carries a number, even when no status was
         * chosen.
         */
        public int status;

        public Result_logout(int status) {
            this.status = status;
        }
    }

    public static class Opt_notifyZone {
        public String serverId;
        public String zoneName;
        public String roleId;
        public String roleName;
    }

    public static class Result_notifyZone {
        public int status;
        public String msg;

        public Result_notifyZone(int status, String msg) {
            this.status = status;
            this.msg = msg;
        }
    }

    public static class Opt_createRole {
        public String roleName;
        public String roleId;
    }

    public static class Result_createRole {
        public int status;
        public String msg;

        public Result_createRole(int status, String msg) {
            this.status = status;
            this.msg = msg;
        }
    }

    public static class Opt_checkServer {
        public String serverCode;
    }

    public static class Result_checkServer {
        public int status;
        /**
         * server may be null when status reports a failure; the constructor stores whatever it is
         * given.
         */
        public Server server;

        public Result_checkServer(int status, Server server) {
            this.status = status;
            this.server = server;
        }
    }

    public static class Opt_startGameForEventRecorded {
    }

    public static class Result_startGameForEventRecorded {
        public int status;

        public Result_startGameForEventRecorded(int status) {
            this.status = status;
        }
    }

    public static class Opt_checkUpdate {
        /**
         * This is a primitive boolean, so an option that leaves it unset asks for false.
         */
        public boolean mustBtnOne;
    }

    public static class Result_checkUpdate {
        public int status;

        public Result_checkUpdate(int status) {
            this.status = status;
        }
    }

    public static class Result_uc_login {
        /**
         * sid is the only field; the constructor stores it as given.
         */
        public String sid;

        public Result_uc_login(String sid) {
            this.sid = sid;
        }
    }
}
