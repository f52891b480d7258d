/*
 * Holds seven order strings, all set in the constructor and read back unchanged through getters.
 * Nothing is checked or converted, so null or empty values pass through as given.
 */
package com.lorriria.nt.ability.plugin.adpter.uc;

/**
 * The order values a UC pay hands to the SDK, as the game gave them.
 */
public class UCPayInfo {
    private final String callbackInfo;
    private final String notifyUrl;
    /**
     * The amount is kept as a String, exactly as given, with no number parsing.
     */
    private final String amount;
    private final String cpOrderId;
    private final String accountId;
    /**
     * signType and sign are stored as a pair; this class neither computes nor verifies the
     * signature.
     */
    private final String signType;
    private final String sign;

    public UCPayInfo(String callbackInfo, String notifyUrl, String amount, String cpOrderId, String accountId, String signType, String sign) {
        this.callbackInfo = callbackInfo;
        this.notifyUrl = notifyUrl;
        this.amount = amount;
        this.cpOrderId = cpOrderId;
        this.accountId = accountId;
        this.signType = signType;
        this.sign = sign;
    }

    public String getCallbackInfo() {
        return callbackInfo;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public String getAmount() {
        return amount;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getSignType() {
        return signType;
    }

    public String getSign() {
        return sign;
    }
}
