/*
 * Application entry point that keeps itself as a static instance, sets up the plugin manager, and
 * hosts React Native. The plugin manager gets two suppliers: one for a device id, which depends on
 * whether the stored policy flag is set, and one for a fixed package name. The React Native host
 * uses a bundle path from RnCodePush and registers a single package.
 */
package com.lorriria.cocos;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.lorriria.nt.ability.PluginMgr;
import com.lorriria.nt.ability.plugin.game.RnCodePush;
import com.lorriria.rn.module.videocall.ZegoVideoCallPackage;
import com.lorriria.util.DeviceUtil;
import com.lorriria.util.RandomNumUtils;
import com.lorriria.util.SPUtil;

import java.util.Collections;
import java.util.List;

public class MainApplication extends MultiDexApplication implements ReactApplication {

    private static MainApplication mMainApplication;

    public static MainApplication getInstance() {
        return mMainApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This is set before the plugin manager starts, so the device-id lambda and getInstance
        // callers see a non-null instance.
        mMainApplication = this;
        PluginMgr.getInstance().init(this, true, () -> {
            // The check sits inside the lambda, so it reads the stored flag each time the supplier
            // is called.
            if (SPUtil.getInstance(MainApplication.this).getBoolean("isAgreePolicy")) {
                return DeviceUtil.getDeviceId(mMainApplication);
            } else {
                return RandomNumUtils.getRandomDeviceId("wdhysj");
            }
        }, () -> {
            return "com.floralgames.hjxp.android";
        });
    }

    // React Native loads the bundle that RnCodePush picks.
    private final ReactNativeHost reactNativeHost = new ReactNativeHost(this) {
        @Override
        protected String getJSBundleFile() {
            return RnCodePush.getInstance().getJSBundleFile(MainApplication.this);
        }

        @Override
        public boolean getUseDeveloperSupport() {
            // With developer support off, the bundle comes from getJSBundleFile and not from a
            // development server.
            return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            return Collections.singletonList(new ZegoVideoCallPackage());
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return reactNativeHost;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing here, before onCreate, loads the secondary dex files before any code from
        // them runs.
        MultiDex.install(base);
    }
}
