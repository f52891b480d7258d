// Stand-in for Huawei HMS IAP (com.huawei.hms:iap): the owned purchases, as JSON strings; none in the stand-in.
package com.huawei.hms.iap.entity;

import java.util.ArrayList;
import java.util.List;

public class OwnedPurchasesResult {
    public List<String> getInAppPurchaseDataList() {
        return new ArrayList<>();
    }
}
