// Stand-in for Huawei HMS account (com.huawei.hms:hwid): the sign-in page's answer, read from the JSON it returns
// ({"status":{"statusCode":N}}; 0 signed in, 2012 cancelled by the user).
package com.huawei.hms.support.account.result;

import com.huawei.hms.support.api.client.Status;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountAuthResult {
    private Status status;

    public AccountAuthResult fromJson(String json) throws JSONException {
        status = new Status(new JSONObject(json).getJSONObject("status").getInt("statusCode"));
        return this;
    }

    public Status getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "AccountAuthResult{statusCode=" + (status != null ? status.getStatusCode() : null) + "}";
    }
}
