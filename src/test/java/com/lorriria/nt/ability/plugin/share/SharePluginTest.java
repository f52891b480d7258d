/*
 * Runs share jobs through PluginMgr.run against a Robolectric activity. A callback records each
 * call's answer, and a Channel registered in setUp records every body sent toward the script.
 * share idles the main looper, so an answer posted there is in place when it returns. A picker
 * answer comes only after a click, so the test reads the same array again after tapping. The tests
 * cover the chuxin picker (an empty list, picking LINE, a facebook image that fails to load) and
 * the qq adapter (app missing, success event, user_cancel, userAgreed).
 */
package com.lorriria.nt.ability.plugin.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import com.lorriria.cocos.Launcher;
import com.lorriria.core.Callback;
import com.lorriria.core.Msg;
import com.lorriria.nt.ability.JsWrapper;
import com.lorriria.nt.ability.PluginMgr;
import com.lorriria.nt.ability.communication.Channel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The share jobs through PluginMgr: the chuxin platform picker and the QQ share. */
@RunWith(RobolectricTestRunner.class)
public class SharePluginTest {
    /**
     * Every body the channel receives, in arrival order; the qq test reads only the last entry,
     * which must be the event of the share just made.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        // PluginMgr must be initialised before any run call, and the channel must be registered
        // before a share so that its event lands in events.
        PluginMgr.getInstance().init(RuntimeEnvironment.getApplication(), false, null, null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        JsWrapper.getInstance().channelMgr.register(new Channel() {
            @Override
            public void send(String body, ExtInfo info) {
                events.add(body);
            }
        });
    }

    /** Holds the answer of one share call (its Result or its Msg) once it comes. */
    private Object[] share(String adapter, String data) {
        // A one-element array lets the anonymous callback write the answer; it stays null until
        // the callback fires.
        Object[] out = {null};
        PluginMgr.getInstance().run(activity, "share", adapter, "share", data, new Callback<Object>() {
            @Override
            protected void onHandler(Msg msg, Object result) {
                // A Msg takes precedence over the result, so failures come back as a Msg whose
                // code is checked and successes as the Result object.
                out[0] = msg != null ? msg : result;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return out;
    }

    @Test
    public void pickingLineInThePickerSharesTheLink() {
        // An empty type list answers at once with a Msg whose code is "-1", before any picker is
        // shown.
        assertEquals("-1", ((Msg) share("chuxin", "{\"type\":[]}")[0]).code);

        Object[] answer = share("chuxin", "{\"type\":[{\"name\":\"LINE\"},{\"name\":\"wechat\"}],\"lineLink\":\"hi\"}");
        // With platforms listed, the call opens a dialog and gives no answer until one is picked.
        assertNull(answer[0]);
        ArrayList<View> labels = new ArrayList<>();
        // Android matches FIND_VIEWS_WITH_TEXT case-insensitively, so "line" finds the LINE label;
        // exactly one match means the wechat entry is not caught.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(labels, "line", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, labels.size());
        ((View) labels.get(0).getParent()).performClick();

        // The click fills the same array: a Result_share with status 1.
        assertEquals(1, ((Plugin_share.Result_share) answer[0]).status);
        Intent line = shadowOf(activity).getNextStartedActivity();
        // The lineLink value "hi" is appended to the line.me text URL and becomes the data of the
        // started intent.
        assertEquals("https://line.me/R/msg/text/?hi", line.getDataString());
    }

    @Test
    public void facebookImageShareOfAnImageThatWillNotLoadAnswersAFailure() {
        // nothing listens on port 1, so Glide's fetch of the image fails
        Object[] answer = share("chuxin", "{\"type\":[{\"name\":\"facebook\"}],\"contentType\":\"1\",\"content\":\"http://127.0.0.1:1/none.png\"}");
        Launcher.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "facebook");
        // waitFor keeps polling because the failure comes after the image fetch ends, not during
        // the tap; it returns false if no answer ever appears.
        assertTrue("the share answers once the image fails to load", Launcher.waitFor(() -> answer[0] != null));
        assertEquals("-1", ((Msg) answer[0]).code);
    }

    @Test
    public void qqShareNeedsTheAppAndAnswersThroughTheListener() {
        String link = "{\"shareTitle\":\"t\",\"shareDes\":\"d\",\"shareContent\":\"https://example.com/g\"}";
        // Without the com.tencent.mobileqq package installed, the qq adapter answers with the Msg
        // code qq_not_install.
        assertEquals("qq_not_install", ((Msg) share("qq", link)[0]).code);

        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        qq.applicationInfo = new ApplicationInfo();
        qq.applicationInfo.packageName = qq.packageName;
        // Registering the package with the shadow package manager makes the app count as installed
        // for the following calls.
        shadowOf(activity.getPackageManager()).installPackage(qq);

        assertEquals(1, ((Plugin_share.Result_share) share("qq", link)[0]).status);
        // Success is reported twice: as the callback result and as a qqShareEvent with status
        // success sent through the channel.
        assertTrue(events.get(events.size() - 1).contains("\"event\":\"qqShareEvent\""));
        assertTrue(events.get(events.size() - 1).contains("\"status\":\"success\""));
        // opentype 2 with only a title answers with the Msg code user_cancel.
        assertEquals("user_cancel", ((Msg) share("qq", "{\"opentype\":2,\"shareTitle\":\"t\"}")[0]).code);

        Object[] agreed = {null};
        // userAgreed is run without idling the looper, so its result must arrive during run
        // itself.
        PluginMgr.getInstance().run(activity, "share", "qq", "userAgreed", "{}", new Callback<Plugin_share.Result_userAgreed>() {
            @Override
            protected void onHandler(Msg msg, Plugin_share.Result_userAgreed result) {
                agreed[0] = result;
            }
        });
        assertEquals(1, ((Plugin_share.Result_userAgreed) agreed[0]).status);
    }
}
