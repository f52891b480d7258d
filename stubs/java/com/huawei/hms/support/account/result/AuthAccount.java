// Stand-in for Huawei HMS account (com.huawei.hms:hwid): the Huawei account signed in.
package com.huawei.hms.support.account.result;

public class AuthAccount {
    private final String openId;

    public AuthAccount(String openId) {
        this.openId = openId;
    }

    public String getOpenId() {
        return openId;
    }
}
