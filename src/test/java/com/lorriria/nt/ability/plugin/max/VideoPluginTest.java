package com.lorriria.nt.ability.plugin.max;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.ads.MaxAdView;
import com.lorriria.core.Callback;
import com.lorriria.core.Msg;
import com.lorriria.nt.ability.PluginMgr;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoPluginTest {
    private Activity activity;

    @Before
    public void setUp() {
        PluginMgr.getInstance().init(RuntimeEnvironment.getApplication(), false, () -> "dev", () -> "pkg");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Runs one video call and returns every answer: a Msg on failure, else the result. */
    private List<Object> call(String api, String data) {
        List<Object> answers = new ArrayList<>();
        PluginMgr.getInstance().run(activity, "video", "default", api, data, new Callback<Object>() {
            @Override
            protected void onHandler(Msg msg, Object result) {
                answers.add(msg != null ? msg : result);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return answers;
    }

    private int banners() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        int count = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child instanceof ViewGroup && ((ViewGroup) child).getChildCount() > 0
                    && ((ViewGroup) child).getChildAt(0) instanceof MaxAdView) count++;
        }
        return count;
    }

    @Test
    public void initAnswersOnceWithTheSdkConfiguration() {
        List<Object> init = call("init", "{\"timeOut\":3000}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, init.size());
        Plugin_video.Result_init result = (Plugin_video.Result_init) init.get(0);
        assertEquals("US", result.countryCode);
    }

    @Test
    public void loadThenPlayReportsTheReward() {
        MaxBean loaded = ((Plugin_video.Result_load) call("load", "{\"unitId\":\"r1\"}").get(0)).data;
        assertEquals(1, loaded.state);
        assertEquals("r1", loaded.adUnitId);

        List<Object> play = call("play", "{\"unitId\":\"r1\",\"customData\":\"c1\"}");
        assertEquals(1, play.size());
        assertEquals(1, ((Plugin_video.Result_play) play.get(0)).data.state);
    }

    @Test
    public void interstitialLoadsAndShows() {
        assertEquals(1, ((Plugin_video.Result_loadIntersAd) call("loadIntersAd", "{\"unitId\":\"i1\"}").get(0)).data.state);
        assertEquals("INTER", ((Plugin_video.Result_playIntersAd) call("playIntersAd", "{\"unitId\":\"i1\"}").get(0)).data.format);
    }

    @Test
    public void bannerLoadsReloadsAndIsDestroyed() {
        call("init", "{\"timeOut\":3000}");
        assertEquals(1, ((Plugin_video.Result_loadBannerAd) call("loadBannerAd", "{\"unitId\":\"b1\",\"position\":0}").get(0)).data.state);
        call("loadBannerAd", "{\"unitId\":\"b1\",\"position\":1}");
        assertEquals(1, banners());

        assertEquals(1, ((Plugin_video.Result_destroyBannerAd) call("destroyBannerAd", "{\"unitId\":\"b1\"}").get(0)).status);
        assertEquals(0, banners());

        Msg noFill = (Msg) call("loadBannerAd", "{\"unitId\":\"\"}").get(0);
        assertEquals("1002", noFill.code);
        assertEquals("204:No fill", noFill.msg);
    }
}
