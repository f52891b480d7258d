// Stand-in for the 4399 operate (login) SDK (cn.m4399.operate): the single-mode start, which takes up the
// account the 4399 app holds on the device.
package cn.m4399.operate;

import android.app.Activity;

public final class AdGame {
    private AdGame() {
    }

    public static void init(Activity activity, OperateConfig config, OpeInitedListener listener) {
        OperateCenter.getInstance().signInFromDevice(activity, config);
        listener.onInitFinished();
    }
}
