package com.lorriria.nt.ability.plugin.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.lorriria.core.Callback;
import com.lorriria.core.Msg;
import com.lorriria.nt.ability.PluginMgr;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The Google Play pay job through PluginMgr: the stand-in store ends every purchase flow
 * cancelled, and the game gets exactly one failure with the mapped code.
 */
@RunWith(RobolectricTestRunner.class)
public class PayGoogleTest {
    private final List<Msg> failures = new ArrayList<>();
    private final List<Object> results = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        store.applicationInfo = new ApplicationInfo();
        store.applicationInfo.packageName = store.packageName;
        shadowOf(app.getPackageManager()).installPackage(store);
        PluginMgr.getInstance().init(app, false, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void run(String api, String data) {
        PluginMgr.getInstance().run(activity, "pay", "google", api, data, new Callback<Object>() {
            @Override
            protected void onHandler(Msg msg, Object data) {
                if (msg != null) {
                    failures.add(msg);
                } else {
                    results.add(data);
                }
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void payEndsUnpaidWhenTheUserCancels() {
        run("pay", "{\"productId\":\"gems_100\",\"orderNo\":\"order-1\",\"timestamp\":\"1700000000\"}");

        assertEquals(0, results.size());
        assertEquals(1, failures.size());
        Msg msg = failures.get(0);
        assertEquals("user_canceled", msg.code);
        assertEquals(1, ((Map) msg.ext).get("_error_code"));
    }

    @Test
    public void consumeOfAnUnknownTokenFailsAsNotOwned() {
        run("consume", "{\"purchaseToken\":\"no-such-token\"}");

        assertEquals(0, results.size());
        assertEquals(1, failures.size());
        assertEquals("item_not_owned", failures.get(0).code);
        assertNull(failures.get(0).ext);
    }
}
