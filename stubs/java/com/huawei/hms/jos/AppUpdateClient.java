// Stand-in for Huawei HMS game service update check (com.huawei.hms:game with the update SDK): the store knows
// no newer version, so the check answers with no update info.
package com.huawei.hms.jos;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

public class AppUpdateClient {
    AppUpdateClient() {
    }

    public void checkAppUpdate(Context context, CheckUpdateCallBack callBack) {
        callBack.onUpdateInfo(new Intent());
    }

    public void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean forceUpdate) {
        Log.i("AppUpdateClient", "showUpdateDialog " + info);
    }
}
