/*
 * Holds one purchase's fields for the game. It is filled by setters after the no-argument
 * constructor, or with just token, type and sku by the three-argument one. GooglePayManager sets
 * productType from the pay request after the bean is built.
 */
package com.lorriria.nt.ability.plugin.adpter.google;

import com.android.billingclient.api.AccountIdentifiers;

/**
 * One Google purchase as the game gets it, and the token and type that consume works on.
 */
public class PurchaseBean {
    private String orderId;
    private boolean acknowledged;
    private boolean autoRenewing;
    private String originalJson;
    private String packageName;
    private String signature;
    /**
     * Stored as given; this class maps it to no named states.
     */
    private int purchaseState;
    private long purchaseTime;
    private String purchaseToken;
    private String sku;
    /**
     * A plain field, separate from Object.hashCode(). Setting it does not change what hashCode()
     * returns for this bean.
     */
    private int hashCode;
    private String currency;
    /**
     * The amount is kept as a String, exactly as given, with no parsing here.
     */
    private String order_amount;
    private String order_name;
    private AccountIdentifiers accountIdentifiers;
    /**
     * The product type as the game passed it to pay, not read from the purchase.
     */
    private String productType;

    /**
     * Used when fields are filled one by one through setters.
     */
    public PurchaseBean() {
    }

    /**
     * Fills only these three fields. Every other field keeps its default of null, false or 0.
     */
    public PurchaseBean(String purchaseToken, String productType, String sku) {
        this.purchaseToken = purchaseToken;
        this.productType = productType;
        this.sku = sku;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public void setAcknowledged(boolean acknowledged) {
        this.acknowledged = acknowledged;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    public void setAutoRenewing(boolean autoRenewing) {
        this.autoRenewing = autoRenewing;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public void setOriginalJson(String originalJson) {
        this.originalJson = originalJson;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public void setPurchaseState(int purchaseState) {
        this.purchaseState = purchaseState;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public void setPurchaseTime(long purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    /**
     * The fields from hashCode to accountIdentifiers have setters but no getters in this class.
     */
    public void setHashCode(int hashCode) {
        this.hashCode = hashCode;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setOrder_amount(String order_amount) {
        this.order_amount = order_amount;
    }

    public void setOrder_name(String order_name) {
        this.order_name = order_name;
    }

    public void setAccountIdentifiers(AccountIdentifiers accountIdentifiers) {
        this.accountIdentifiers = accountIdentifiers;
    }

    public String getProductType() {
        return productType;
    }

    /**
     * GooglePayManager calls this after building a bean, so the value reflects the type asked for
     * in pay.
     */
    public void setProductType(String productType) {
        this.productType = productType;
    }
}
