/*
 * Declares the "permission" plugin and the API names it offers, and registers the default and
 * chuxin adapters that implement them. The nested Opt_ classes are the argument shapes the
 * adapters' methods read. The Result_ classes are what those methods pass to their callbacks.
 * Config carries no settings.
 */
package com.lorriria.nt.ability.plugin.permission;

import com.lorriria.nt.ability.Plugin;

import java.util.ArrayList;

public class Plugin_permission extends Plugin<Plugin_permission.Config> {

    public Plugin_permission() {
        name = "permission";
        version = "1.0.0";

        // These five names are the four of the default adapter plus the one of the chuxin adapter.
        apiList.add("check");
        apiList.add("shouldShowRequestRationale");
        apiList.add("request");
        apiList.add("openPermissionSettings");
        apiList.add("notificationPermissionRequest");
    }

    @Override
    protected void onPrepareAdapters2Register(ArrayList adapters) {
         super.onPrepareAdapters2Register(adapters);
         // Both adapters are added to the same list, default first and chuxin second.
         adapters.add(new PluginAdapter_permission_default());
         adapters.add(new PluginAdapter_permission_chuxin());
    }

    public static class Config {

    }

    public static class Opt_check {
        public String permission;
    }

    public static class Result_check {
        public boolean data;

        public Result_check(boolean data) {
            this.data = data;
        }
    }

    public static class Opt_shouldShowRequestRationale {
        public String permission;
    }

    public static class Result_shouldShowRequestRationale {
        public boolean data;

        public Result_shouldShowRequestRationale(boolean data) {
            this.data = data;
        }
    }

    public static class Opt_request {
        /**
         * Several permissions can be asked for at once; the array is passed on unchanged to
         * PermissionUtil or RequestPermissionActivity.
         */
        public String[] permissions;
        public boolean useNewActivity; // 是否使用新的activity
    }

    public static class Result_request {
        /**
         * Holds the whole Data_onRequestPermissionsResult event object, not just the grant
         * results.
         */
        public Object data;

        public Result_request(Object data) {
            this.data = data;
        }
    }

    public static class Opt_openPermissionSettings {
        public String permissionAction;
    }

    public static class Result_openPermissionSettings {
        public Integer status;
        /**
         * Holds the exception's toString when the fallback screen was opened, and is empty
         * otherwise.
         */
        public String errMsg;

        public Result_openPermissionSettings(Integer status, String errMsg) {
            this.status = status;
            this.errMsg = errMsg;
        }
    }

    public static class Opt_notificationPermissionRequest {

    }

    public static class Result_notificationPermissionRequest {
        /**
         * Holds the Integer 1 for granted or 0 for declined.
         */
        Object data;

        public Result_notificationPermissionRequest(Object data) {
            this.data = data;
        }
    }
}
