/*
 * Runs each ad network adapter's load and play through Launcher and checks the event type and
 * rewarded flag in the reply data. Two static switches change how plays behave:
 * TTRewardVideoAd.closedEarly and Build.CPU_ABI. tearDown restores both after each test, with the
 * ABI captured when the test object is created. A fresh launcher is booted before each test.
 */
package com.lorriria.nt.ability.plugin.reward_video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.google.gson.JsonObject;
import com.lorriria.cocos.Launcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Each ad network's load and play through the launcher. */
@RunWith(RobolectricTestRunner.class)
public class RewardVideoTest {
    /**
     * Captured before any test changes it, so tearDown can put back the original.
     */
    private final String abi = Build.CPU_ABI;
    private Launcher game;

    @Before
    public void setUp() throws Exception {
        game = Launcher.boot();
    }

    @After
    public void tearDown() {
        TTRewardVideoAd.closedEarly = false;
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", abi);
    }

    private JsonObject call(String adapter, String api, String data) {
        return game.call("reward_video", adapter, api, data);
    }

    @Test
    public void eachNetworkLoadsThenPlaysToTheEndWithTheReward() {
        // Each row holds the adapter, its load options, the expected load event type and the
        // expected play event type.
        String[][] networks = {
                {"topon", "{\"unitId\":\"u1\"}", "topon_load", "topon_play_close"},
                {"ironsource", "{\"unitId\":\"u1\"}", "iron_source_ad_ready", "ironSource_play_close"},
                {"m4399", "{\"unitId\":\"u1\"}", "m4399_ad_load", "m4399_ad_close"},
                {"honor", "{\"honorAppId\":\"a1\",\"honorAppKey\":\"k1\",\"slotId\":\"s1\"}", "honor_ad_load", "honor_ad_close"},
                {"vivo", "{\"mediaId\":\"m1\",\"posId\":\"p1\"}", "vivo_ad_ready", "vivo_ad_close"},
                {"huawei", "{\"hwADId\":\"h1\"}", "huawei_ad_load", "huawei_ad_close"},
                {"chuanshanjia", "{\"csjAppId\":\"a1\",\"csjCodeId\":\"c1\"}", "csj_load", "csj_play"},
                {"gdt", "{\"unitId\":\"g1\"}", "gdt_load", "gdt_play"},
                {"xiaomi", "{\"tagId\":\"t1\"}", "xiaomi_ad_ready", "xiaomi_ad_reward"},
        };
        for (String[] n : networks) {
            // The adapter name is the assertion message, so a failure names its network.
            assertEquals(n[0], n[2], call(n[0], "load", n[1]).getAsJsonObject("data").get("type").getAsString());
            JsonObject play = call(n[0], "play", "{\"unitId\":\"u1\"}").getAsJsonObject("data");
            assertEquals(n[0], n[3], play.get("type").getAsString());
            // A play that runs to the end answers rewarded 1.
            assertEquals(n[0], 1, play.get("rewarded").getAsInt());
        }
    }

    @Test
    public void noRewardWithoutAPlayToTheEnd() {
        String opt = "{\"csjAppId\":\"a1\",\"csjCodeId\":\"c1\"}";
        call("chuanshanjia", "load", opt);
        // Set after the load, so only the play closes early, and it answers rewarded 0.
        TTRewardVideoAd.closedEarly = true;
        assertEquals(0, call("chuanshanjia", "play", "{}").getAsJsonObject("data").get("rewarded").getAsInt());
        // ironsource was not loaded in this test, so its play fails with this code.
        assertEquals("iron_source_ad_play_failed", call("ironsource", "play", "{}").get("code").getAsString());
    }

    @Test
    public void aPlayThatCannotShowAnAdAnswers() {
        // A topon play with no unitId fails with this code.
        assertEquals("play unitID is null", playFailure("topon"));
        assertEquals("-1", playFailure("chuanshanjia"));
        // Each row holds the adapter, its load options and the code of a second play after a load
        // and one play.
        String[][] shownOnce = {
                {"huawei", "{\"hwADId\":\"h1\"}", "INVALID_REQUEST"},
                {"vivo", "{\"mediaId\":\"m1\",\"posId\":\"p1\"}", "vivo_ad_play_failed"},
        };
        for (String[] n : shownOnce) {
            call(n[0], "load", n[1]);
            call(n[0], "play", "{}");
            assertEquals(n[0], n[2], playFailure(n[0]));
        }
    }

    /** The code a play answers with, or null when it got no reply. */
    private String playFailure(String adapter) {
        JsonObject reply = call(adapter, "play", "{}");
        // A missing reply gives null instead of throwing.
        return reply == null ? null : reply.get("code").getAsString();
    }

    @Test
    public void anIronSourceCloseCarriesTheUnitShown() {
        call("ironsource", "load", "{\"unitId\":\"rv_unit_7\"}");
        JsonObject shown = call("ironsource", "play", "{\"unitId\":\"rv_unit_7\"}").getAsJsonObject("data").getAsJsonObject("data");
        assertEquals("rv_unit_7", shown.getAsJsonObject("additionalParameters").get("ad_unit").getAsString());
        // With no placement given, the close carries "default".
        assertEquals("default", shown.getAsJsonObject("additionalParameters").get("placement").getAsString());
    }

    @Test
    public void aToponLoadOnX86_64AnswersOnce() {
        // A topon load on this ABI is refused.
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "x86_64");
        // send only returns the call's id, so the reply can be awaited and then counted.
        int id = game.send("reward_video", "topon", "load", "{\"unitId\":\"u1\"}");
        Launcher.waitFor(() -> game.reply(id) != null);
        shadowOf(Looper.getMainLooper()).idle();

        // replies lists every reply with this id; exactly one arrives.
        assertEquals(1, game.replies(id).size());
        assertEquals("not support x86_ 64", game.reply(id).get("code").getAsString());
    }
}
