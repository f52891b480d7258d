// Stand-in for the Bilibili game SDK (com.gsc.pub). Its pay answers unpaid: the user cancelled (code -2).
package com.gsc.pub;

import com.bsgamesdk.android.callbacklistener.BSGameSdkError;
import com.bsgamesdk.android.callbacklistener.OrderCallbackListener;

public class GSCPubCommon {
    private static final GSCPubCommon INSTANCE = new GSCPubCommon();

    public static GSCPubCommon getInstance() {
        return INSTANCE;
    }

    public void pay(long uid, String userName, String roleName, String serverId, int money, int gameMoney,
                    String outTradeNo, String subject, String body, String ext, String notifyUrl, String sign,
                    OrderCallbackListener listener) {
        listener.onFailed(outTradeNo, new BSGameSdkError(-2, "user cancelled"));
    }
}
