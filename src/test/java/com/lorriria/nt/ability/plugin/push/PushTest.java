/*
 * Calls the push plugin directly through PluginMgr.run with no activity and records what the
 * callback receives. setUp clears the LocalPushTaskManager singleton by reflection so the new
 * application of each test gets a fresh manager. It also allows exact alarms and notifications so
 * local pushes can be scheduled and posted. A local push is checked by firing its scheduled
 * alarm's saved intent through AlarmReceiver and reading the posted notification.
 */
package com.lorriria.nt.ability.plugin.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.lorriria.core.Callback;
import com.lorriria.core.Core;
import com.lorriria.core.Msg;
import com.lorriria.nt.ability.PluginMgr;
import com.lorriria.nt.ability.plugin.push.localpush.AlarmReceiver;
import com.lorriria.nt.ability.plugin.push.localpush.LocalPushTaskManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.util.List;

/** The push plugin through PluginMgr.run on the started application. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Two placeholders: the pushId string and the needRepeat boolean. For example, format(TASK,
     * "daily", false) gives one immediate time point with one content entry.
     */
    private static final String TASK = "{\"pushId\":\"%s\",\"needRepeat\":%s,\"timePoints\":[\"IMMEDIATE_PUSH\"],"
            + "\"pushContents\":[{\"id\":\"1\",\"title\":\"Energy\",\"content\":\"Your energy is full\"}]}";

    private Application app;
    private AlarmManager alarms;

    @Before
    public void setUp() throws Exception {
        // the manager is a process-wide singleton; each test has a new application
        Field instance = LocalPushTaskManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // A null static makes the next use of the manager create it against the current
        // application.
        instance.set(null, null);
        app = RuntimeEnvironment.getApplication();
        alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    private static Object[] run(String adapter, String api, Object data) {
        // out[0] starts as a non-null Msg, so a callback that never ran cannot pass for the null
        // Msg of a success. The assertions read out right after run returns, so they rely on the
        // callback running before then.
        Object[] out = {new Msg("unanswered"), null};
        PluginMgr.getInstance().run(null, "push", adapter, api, data, new Callback<Object>() {
            @Override
            protected void onHandler(Msg msg, Object result) {
                out[0] = msg;
                out[1] = result;
            }
        });
        return out;
    }

    @Test
    public void localPushFiresAndPostsTheNotification() {
        Object[] created = run("local", "localPush", String.format(TASK, "daily", false));
        // A null Msg means the call succeeded.
        assertNull(created[0]);
        assertEquals("daily", ((Plugin_push.Result_localPush) created[1]).pushId);

        List<ShadowAlarmManager.ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
        // One task with one immediate time point arms exactly one alarm.
        assertEquals(1, scheduled.size());
        Intent fired = shadowOf(scheduled.get(0).operation).getSavedIntent();
        // Firing the saved intent directly stands in for the alarm going off.
        new AlarmReceiver().onReceive(app, fired);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        // The title and text come from the task's only pushContents entry.
        assertEquals("Energy", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your energy is full", posted.get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void cancelLocalPushRemovesTheAlarm() {
        run("local", "localPush", String.format(TASK, "repeat", true));
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        // The cancel call succeeds and takes the repeating task's alarm away.
        assertNull(run("local", "cancelLocalPush", "{\"pushId\":\"repeat\"}")[0]);
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
    }

    @Test
    public void firebaseInitGivesAToken() {
        Object[] out = run("firebase", "init", "{}");
        assertNull(out[0]);
        // init with the firebase adapter answers a non-empty token.
        assertFalse(((Plugin_push.Result_init) out[1]).token.isEmpty());
    }

    @Test
    public void notificationClickDataReachesGetPushData() {
        Intent click = new Intent().putExtra("customData", "{\"gift\":7}");
        // An ON_NEW_INTENT with a null activity is enough: getPushData then answers the intent's
        // customData extra.
        Core.emitter.emit(Core.ON_NEW_INTENT, new Core.Data_new_intent(null, click));
        Object[] out = run("firebase", "getPushData", "{}");
        assertEquals("{\"gift\":7}", ((Plugin_push.Result_getPushData) out[1]).customData);
    }
}
