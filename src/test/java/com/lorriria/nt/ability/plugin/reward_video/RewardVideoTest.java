package com.lorriria.nt.ability.plugin.reward_video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.lorriria.core.Callback;
import com.lorriria.core.Msg;
import com.lorriria.nt.ability.PluginMgr;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoTest {
    private Activity activity;

    @Before
    public void setUp() {
        PluginMgr.getInstance().init(RuntimeEnvironment.getApplication(), false, () -> "dev", () -> "pkg");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        TTRewardVideoAd.closedEarly = false;
    }

    /** Runs one reward_video call and returns every answer: a Msg on failure, else the result. */
    private List<Object> call(String adapter, String api, String data) {
        List<Object> answers = new ArrayList<>();
        PluginMgr.getInstance().run(activity, "reward_video", adapter, api, data, new Callback<Object>() {
            @Override
            protected void onHandler(Msg msg, Object result) {
                answers.add(msg != null ? msg : result);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return answers;
    }

    @Test
    public void loadThenPlayReportsTheRewardOnClose() {
        List<Object> load = call("topon", "load", "{\"unitId\":\"u1\"}");
        assertEquals(1, load.size());
        assertEquals("topon_load", ((Plugin_reward.Result_load) load.get(0)).type);

        List<Object> play = call("topon", "play", "{\"unitId\":\"u1\"}");
        assertEquals(1, play.size());
        Plugin_reward.Result_play result = (Plugin_reward.Result_play) play.get(0);
        assertEquals("topon_play_close", result.type);
        assertEquals(1, result.rewarded);
    }

    @Test
    public void adClosedEarlyAfterARewardedOneReportsNoReward() {
        String opt = "{\"csjAppId\":\"a1\",\"csjCodeId\":\"c1\"}";
        call("chuanshanjia", "load", opt);
        assertEquals(1, ((Plugin_reward.Result_play) call("chuanshanjia", "play", "{}").get(0)).rewarded);

        call("chuanshanjia", "load", opt);
        TTRewardVideoAd.closedEarly = true;
        assertEquals(0, ((Plugin_reward.Result_play) call("chuanshanjia", "play", "{}").get(0)).rewarded);
    }
}
