package com.lorriria.nt.ability.plugin.adpter.huawei;

import com.huawei.hms.iap.entity.InAppPurchaseData;

/**
 * A Huawei purchase: its raw JSON, and the parsed purchase when it is paid.
 */
public class MyInAppPurchaseData {
    private InAppPurchaseData inAppPurchaseData;
    private String inAppPurchaseDataStr;

    public InAppPurchaseData getInAppPurchaseData() {
        return inAppPurchaseData;
    }

    public void setInAppPurchaseData(InAppPurchaseData inAppPurchaseData) {
        this.inAppPurchaseData = inAppPurchaseData;
    }

    public String getInAppPurchaseDataStr() {
        return inAppPurchaseDataStr;
    }

    public void setInAppPurchaseDataStr(String inAppPurchaseDataStr) {
        this.inAppPurchaseDataStr = inAppPurchaseDataStr;
    }
}
