// Stand-in for Huawei HMS IAP (com.huawei.hms:iap).
package com.huawei.hms.iap.entity;

public class ConsumeOwnedPurchaseResult {
    public int getReturnCode() {
        return 0;
    }
}
