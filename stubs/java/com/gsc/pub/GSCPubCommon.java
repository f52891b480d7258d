// Stand-in for the Bilibili game SDK (com.gsc.pub). Its pay answers unpaid: the user cancelled (code -2). Its start
// succeeds once the user has agreed to the protocol; sign-in gives an account made from the device and the app id,
// or the user's cancel (code 6002) when a test sets cancelLoginForTests.
package com.gsc.pub;

import android.app.Activity;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.base.commonlib.device.DeviceConfig;
import com.bsgamesdk.android.callbacklistener.BSGameSdkError;
import com.bsgamesdk.android.callbacklistener.CallbackListener;
import com.bsgamesdk.android.callbacklistener.InitCallbackListener;
import com.bsgamesdk.android.callbacklistener.OrderCallbackListener;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class GSCPubCommon {
    private static final GSCPubCommon INSTANCE = new GSCPubCommon();
    private static final String TAG = "GSCPubCommon";

    /** A test alone sets this: the next sign-ins end as cancelled by the user. */
    public static volatile boolean cancelLoginForTests;

    /** Called when the user leaves the game from the SDK's screens. */
    public interface ExitCallbackListener {
        void onExit();
    }

    /** Called when the user has agreed to the protocol. */
    public interface AgreementCallbackListener {
        void onAgree();
    }

    private Activity activity;
    private String appId;

    public static GSCPubCommon getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, String merchantId, String appId, String serverId, String appKey,
                     InitCallbackListener initListener, ExitCallbackListener exitListener,
                     AgreementCallbackListener agreementListener, DeviceConfig deviceConfig) {
        this.activity = activity;
        this.appId = appId;
        agreementListener.onAgree();
        initListener.onSuccess();
    }

    public void activate() {
        Log.i(TAG, "activate");
    }

    public void login(CallbackListener listener) {
        if (cancelLoginForTests) {
            listener.onFailed(new BSGameSdkError(6002, "user cancelled"));
            return;
        }
        String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        UUID id = UUID.nameUUIDFromBytes((appId + ":" + device).getBytes(StandardCharsets.UTF_8));
        String uid = String.valueOf(id.getMostSignificantBits() & Long.MAX_VALUE);
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        bundle.putString("username", "bili_" + uid);
        bundle.putString("access_token", UUID.nameUUIDFromBytes(("access:" + uid).getBytes(StandardCharsets.UTF_8)).toString());
        bundle.putString("expire_times", String.valueOf(System.currentTimeMillis() / 1000 + 30L * 24 * 3600));
        bundle.putString("refresh_token", UUID.nameUUIDFromBytes(("refresh:" + uid).getBytes(StandardCharsets.UTF_8)).toString());
        bundle.putString("nickname", "player" + uid);
        listener.onSuccess(bundle);
    }

    public void startHeart(Activity activity) {
        Log.i(TAG, "startHeart");
    }

    public void notifyZone(String serverId, String zoneName, String roleId, String roleName) {
        Log.i(TAG, "notifyZone " + serverId + " " + roleId);
    }

    public void createRole(String roleName, String roleId) {
        Log.i(TAG, "createRole " + roleId);
    }

    public void pay(long uid, String userName, String roleName, String serverId, int money, int gameMoney,
                    String outTradeNo, String subject, String body, String ext, String notifyUrl, String sign,
                    OrderCallbackListener listener) {
        listener.onFailed(outTradeNo, new BSGameSdkError(-2, "user cancelled"));
    }
}
