/*
 * Exposes the local-push api on top of the LocalPushTaskManager instance for the adapter's
 * context, and answers every call through its callback. localPush passes the caller's pushId and
 * full options and turns a null task id into a localPush_err failure. Both cancel calls report
 * status 1 once the manager returns.
 */
package com.lorriria.nt.ability.plugin.push;

import android.app.Activity;

import com.lorriria.core.Callback;
import com.lorriria.nt.ability.PluginAdapter;
import com.lorriria.nt.ability.plugin.push.localpush.LocalPushTaskManager;

/**
 * Local push tasks, kept by LocalPushTaskManager and shown by AlarmReceiver.
 */
public class PluginAdapter_local extends PluginAdapter<Plugin_push> {

    public PluginAdapter_local() {
        name = "local";
        version = "1.0.0";

        apiList.add("localPush");
        apiList.add("cancelLocalPush");
        apiList.add("cancelAllLocalPush");
    }

    /** Creates (or replaces) the task data.pushId; fails when the options are rejected. */
    public void localPush(Activity activity, Plugin_push.Opt_localPush data, Callback<Plugin_push.Result_localPush> callback) {
        // A null return means the manager rejected the options. Any other value is the id handed
        // back to the game.
        String taskId = LocalPushTaskManager.getInstance(context).createPushTask(data.pushId, data);
        if (taskId == null) {
            callback.fail(new Msg_push("localPush_err", "invalid local push options"));
            return;
        }
        callback.success(new Plugin_push.Result_localPush(taskId));
    }

    public void cancelLocalPush(Activity activity, Plugin_push.Opt_cancelLocalPush data, Callback<Plugin_push.Result_cancelLocalPush> callback) {
        LocalPushTaskManager.getInstance(context).cancelTask(data.pushId);
        // Status 1 does not depend on whether pushId matched a stored task.
        callback.success(new Plugin_push.Result_cancelLocalPush(1));
    }

    public void cancelAllLocalPush(Activity activity, Plugin_push.Opt_cancelAllLocalPush data, Callback<Plugin_push.Result_cancelAllLocalPush> callback) {
        LocalPushTaskManager.getInstance(context).cancelAllTasks();
        callback.success(new Plugin_push.Result_cancelAllLocalPush(1));
    }
}
