package com.bytedance.ttgame.tob.optional.datalink.api;

/** Stand-in for the ttgame tob DataLink report service interface. */
public interface IDataLinkService {
    boolean onAccountRegister(String accountId);

    boolean onRoleRegister(String accountId, String roleId);

    boolean onAccountLogin(String accountId, long lastLoginTime);

    boolean onRoleLogin(String accountId, String roleId, long lastLoginTime);

    boolean onPay(String accountId, String roleId, String orderId, int amount, String productId, String productName, String productDesc);
}
