// Stand-in for the Huawei update SDK (com.huawei.hms:game's update check): a newer version in the store.
package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

public class ApkUpgradeInfo implements Serializable {
    public String version;
}
