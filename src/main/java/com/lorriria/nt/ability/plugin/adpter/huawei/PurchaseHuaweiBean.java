/*
 * Four string fields of one purchase, each set through its own setter. The class offers no
 * getters.
 */
package com.lorriria.nt.ability.plugin.adpter.huawei;

/**
 * One Huawei purchase as the game gets it.
 */
public class PurchaseHuaweiBean {
    private String productId;
    private String orderHwID;
    private String purchaseToken;
    /**
     * Purchase details as a single string, stored unparsed.
     */
    private String purchaseInfo;

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setOrderHwID(String orderHwID) {
        this.orderHwID = orderHwID;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public void setPurchaseInfo(String purchaseInfo) {
        this.purchaseInfo = purchaseInfo;
    }
}
