/*
 * Runs the report plugin's adapters through PluginMgr against a plain activity. It checks what
 * each adapter handed to its SDK by reading the static records those SDK classes keep:
 * ConvertReportHelper.events, DataLinkReportService.reports and Adjust.tracked. call idles the
 * main looper so that answers posted there are in before they are read. A failure comes back as a
 * Msg whose code names the reason, and a success as a typed Result.
 */
package com.lorriria.nt.ability.plugin.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustEvent;
import com.bytedance.ads.convert.event.ConvertReportHelper;
import com.bytedance.ttgame.tob.optional.datalink.api.DataLinkReportService;
import com.gd.sdk.activity.GdCheckVersionActivity;
import com.gd.sdk.util.GDApiCallUtil;
import com.lorriria.core.Callback;
import com.lorriria.core.Msg;
import com.lorriria.nt.ability.PluginMgr;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The report jobs through PluginMgr: each adapter hands the game's event to its SDK. */
@RunWith(RobolectricTestRunner.class)
public class ReportPluginTest {
    private Activity activity;

    @Before
    public void setUp() {
        // The plugins are initialised on the test application with no providers.
        PluginMgr.getInstance().init(RuntimeEnvironment.getApplication(), false, null, null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The answer of one call: its Result or its Msg. */
    private Object run(String adapter, String api, String data) {
        // Returns the answer slot or null if no answer came, leaving the cast to the caller.
        return call(adapter, api, data)[0];
    }

    /** Holds the answer of one call once it comes. */
    private Object[] call(String adapter, String api, String data) {
        Object[] out = {null};
        PluginMgr.getInstance().run(activity, "report", adapter, api, data, new Callback<Object>() {
            @Override
            protected void onHandler(Msg msg, Object result) {
                // A Msg and a result share one slot; a Msg wins if both are given.
                out[0] = msg != null ? msg : result;
            }
        });
        // Idling delivers answers that were posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        return out;
    }

    @Test
    public void toutiaoPayIsReportedAsPurchase() throws Exception {
        Plugin_report.Result_send result = (Plugin_report.Result_send) run("toutiao", "send",
                "{\"toutiaoType\":\"pay\",\"contentType\":\"gem\",\"contentName\":\"60 gems\",\"contentId\":\"g60\",\"contentNum\":1,"
                        + "\"currency\":\"CNY\",\"isSuccess\":true,\"currencyAmount\":6}");

        // Status 1 marks a successful send.
        assertEquals(1, result.status);
        // Reads the newest recorded event.
        JSONObject event = ConvertReportHelper.events.get(ConvertReportHelper.events.size() - 1);
        // A pay event is reported as purchase, with currencyAmount carried as currency_amount (6
        // here).
        assertEquals("purchase", event.getString("event"));
        assertEquals(6, event.getJSONObject("params").getInt("currency_amount"));
    }

    @Test
    public void tiktokReportsAfterInitAndAnswersAMissingIdWithZero() {
        Plugin_report.Result_send login = (Plugin_report.Result_send) run("tiktok", "send",
                "{\"tiktokType\":\"accountLogin\",\"accountId\":\"a1\",\"lastLoginTime\":1700000000}");
        Plugin_report.Result_send role = (Plugin_report.Result_send) run("tiktok", "send",
                "{\"tiktokType\":\"roleCreate\",\"accountId\":\"a1\"}");

        assertEquals(1, login.status);
        // An account login is recorded as onAccountLogin with the account id and login time joined
        // by a comma.
        assertTrue(DataLinkReportService.reports.contains("onAccountLogin:a1,1700000000"));
        // A roleCreate without roleId is still a Result, with status 0 and the reason in msg
        // rather than a failing Msg.
        assertEquals(0, role.status);
        assertEquals("roleId is null", role.msg);
    }

    @Test
    public void adjustTracksEventsAndAdRevenueAndAnswersIds() {
        Plugin_report.Result_send sent = (Plugin_report.Result_send) run("adjust", "send",
                "{\"appToken\":\"app1\",\"eventToken\":\"ev1\",\"cbParam\":{\"uid\":\"u1\"}}");
        Plugin_report.Result_get ids = (Plugin_report.Result_get) run("adjust", "get", "{}");

        assertEquals(1, sent.status);
        AdjustEvent event = (AdjustEvent) Adjust.tracked.get(Adjust.tracked.size() - 1);
        assertEquals("ev1", event.eventToken);
        // cbParam entries become the event's callback parameters.
        assertEquals("u1", event.callbackParameters.get("uid"));
        assertEquals(1, ids.status);
        // deviceId is Adjust's adid, and googleAdId is present.
        assertEquals(Adjust.getAdid(), ids.data.deviceId);
        assertNotNull(ids.data.googleAdId);

        Plugin_report.Result_sendAd ad = (Plugin_report.Result_sendAd) run("adjust", "sendAd", "{\"revenue\":0.02,\"networkName\":\"n\"}");
        assertEquals(1, ad.status);
        // An ad revenue sent without a currency is tracked in USD.
        assertEquals("USD", ((AdjustAdRevenue) Adjust.tracked.get(Adjust.tracked.size() - 1)).currency);
        assertEquals(1, ((Plugin_report.Result_addSessionCallbackParameter) run("adjust", "addSessionCallbackParameter",
                "{\"key\":\"k\",\"value\":\"v\"}")).status);
    }

    @Test
    public void chuxinRoleEventNeedsItsFields() {
        // Clears the guard so this test's call starts the GD SDK.
        GDApiCallUtil.getInstance().isStartCall = false; // the GD start guard is process-wide
        Object[] answer = call("chuxin", "send", "{\"eventType\":\"createRole\",\"data\":{\"roleId\":\"r1\"}}");
        Intent check = shadowOf(activity).getNextStartedActivity();
        // If the SDK starts, it opens its version check screen; building that screen lets the
        // check pass.
        if (check != null) { // the GD SDK starts once per process: its version check passes
            Robolectric.buildActivity(GdCheckVersionActivity.class, check).setup();
            shadowOf(Looper.getMainLooper()).idle();
        }

        // createRole with only roleId fails with a Msg whose code is "roleName is null".
        assertEquals("roleName is null", ((Msg) answer[0]).code);
    }
}
