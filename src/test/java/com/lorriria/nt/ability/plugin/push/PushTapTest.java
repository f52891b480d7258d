/*
 * Checks that inputs only the platform delivers reach the game through Launcher. Push services
 * post notifications or start activities, the test opens the resulting intents the way Android
 * would route them, and the game reads the data back with getPushData or sees it as events. The
 * second test boots the launcher twice, fires every alarm it armed through AlarmReceiver, and
 * checks both the posted notifications and the re-arming. All state lives on the one Robolectric
 * application.
 */
package com.lorriria.nt.ability.plugin.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.hihonor.push.sdk.HonorPushDataMsg;
import com.lorriria.cocos.Launcher;
import com.lorriria.cocos.NewFlowActivity;
import com.lorriria.nt.ability.plugin.push.localpush.AlarmReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

import cn.jpush.android.api.NotificationMessage;

/** What only Android delivers (a push, a tap, an alarm) reaching the game through the launcher. */
@RunWith(RobolectricTestRunner.class)
public class PushTapTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens a tapped intent as Android would: a running single-task launcher gets it in onNewIntent, unless it clears the task. */
    private void open(Launcher game, Intent tap) throws Exception {
        // The target's manifest launch mode decides whether the running launcher is reused.
        ActivityInfo info = app.getPackageManager().getActivityInfo(tap.getComponent(), 0);
        // A single-task target opened without CLEAR_TASK is handed to the existing controller's
        // newIntent. Any other intent is built into a new NewFlowActivity, as a cleared task would
        // re-create it.
        if (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK && (tap.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) == 0) {
            game.controller.newIntent(tap);
        } else {
            Robolectric.buildActivity(NewFlowActivity.class, tap).setup();
        }
    }

    private static String pushData(Launcher game, String adapter) {
        // Reads customData from the data of the getPushData reply through the given adapter.
        return game.call("push", adapter, "getPushData", "{}").getAsJsonObject("data").get("customData").getAsString();
    }

    private static NotificationManager notifications(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void tapsReachGetPushData() throws Exception {
        Launcher game = Launcher.boot();

        // Pushy: the notification's tap clears the task and re-creates the launcher
        new PushyService().onReceive(app, new Intent("pushy.me").putExtra("title", "Gift")
                .putExtra("data", "{\"customData\":\"{\\\"gift\\\":7}\"}"));
        List<Notification> shown = shadowOf(notifications(app)).getAllNotifications();
        // The saved intent behind the newest notification's PendingIntent is what a tap would
        // deliver.
        open(game, shadowOf(shown.get(shown.size() - 1).contentIntent).getSavedIntent());
        assertEquals("{\"gift\":7}", pushData(game, "firebase"));
        // a newer push leaves the older notification its own data
        Notification older = shown.get(shown.size() - 1);
        new PushyService().onReceive(app, new Intent("pushy.me").putExtra("title", "Gift")
                .putExtra("data", "{\"customData\":\"{\\\"gift\\\":8}\"}"));
        // The new notification is found by identity, which assumes the older one is still in the
        // list.
        Notification newer = shadowOf(notifications(app)).getAllNotifications().stream().filter(n -> n != older).findFirst().get();
        open(game, shadowOf(newer.contentIntent).getSavedIntent());
        assertEquals("{\"gift\":8}", pushData(game, "firebase"));
        // Reopening the older notification after the newer one gives 7 again, so each
        // notification's intent carries its own data.
        open(game, shadowOf(older.contentIntent).getSavedIntent());
        assertEquals("{\"gift\":7}", pushData(game, "firebase"));

        // JPush: the opened notification resumes the running launcher
        NotificationMessage message = new NotificationMessage();
        message.notificationTitle = "Event";
        message.notificationExtras = "{\"event\":3}";
        // Opening the message starts an activity on the application; the next line opens that
        // recorded intent.
        new ModoJPushMessageReceiver().onNotifyMessageOpened(app, message);
        open(game, shadowOf(app).getNextStartedActivity());
        assertEquals("{\"event\":3}", pushData(game, "jpush"));
        // The notificationClick event is checked with waitFor rather than read at once.
        assertTrue(Launcher.waitFor(() -> game.events("notificationClick").stream().anyMatch(e -> "jpush".equals(e.get("adapter").getAsString())
                && "{\"event\":3}".equals(e.get("data").getAsString()))));

        // Honor: the token and the push's customData come from the service
        HonorMsgService honor = Robolectric.setupService(HonorMsgService.class);
        honor.onNewToken("honor-token-1");
        HonorPushDataMsg push = new HonorPushDataMsg();
        push.setData("{\"customData\":\"mail-9\"}");
        honor.onMessageReceived(push);
        // The push's customData becomes what getPushData answers for the honor adapter.
        assertEquals("mail-9", pushData(game, "honor"));
        assertTrue(Launcher.waitFor(() -> game.events("onNewToken").stream().anyMatch(e -> "honor".equals(e.get("adapter").getAsString())
                && "honor-token-1".equals(e.get("data").getAsString()))));
    }

    @Test
    public void remindersArmedOnStartFireThroughAlarmReceiver() throws Exception {
        // Exact alarms must be permitted for the reminders to be scheduled.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        // Without POST_NOTIFICATIONS the fired reminders could not post.
        shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        Launcher.boot();
        Launcher.boot(); // the weekly reminder starts from the second start on
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        List<ShadowAlarmManager.ScheduledAlarm> armed = shadowOf(alarms).getScheduledAlarms();
        // After the second boot, two alarms are armed.
        assertEquals(2, armed.size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : armed) {
            // Each alarm is fired by handing its saved intent to a new AlarmReceiver, as the
            // platform would.
            new AlarmReceiver().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
        }
        assertEquals(2, shadowOf(notifications(app)).getAllNotifications().size());
        // each fired reminder arms its next one
        assertEquals(4, shadowOf(alarms).getScheduledAlarms().size());
    }
}
