package com.lorriria.nt.ability.plugin.login;

import com.lorriria.nt.ability.Plugin;

/**
 * Plugin "login". No adapter of it is in this build, so it offers no api.
 */
public class Plugin_login extends Plugin<Plugin_login.Config> {

    public Plugin_login() {
        name = "login";
        version = "1.0.0";
    }

    public static class Config {
    }

    public static class Opt_login {
    }

    public static class Result_login {
        public Object data;

        public Result_login(Object data) {
            this.data = data;
        }
    }

    public static class Result_uc_login {
        public String sid;

        public Result_uc_login(String sid) {
            this.sid = sid;
        }
    }
}
