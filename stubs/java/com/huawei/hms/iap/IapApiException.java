// Stand-in for Huawei HMS IAP (com.huawei.hms:iap): a failed IAP call with its status code.
package com.huawei.hms.iap;

import com.huawei.hms.support.api.client.Status;

public class IapApiException extends Exception {
    private final Status status;

    public IapApiException(Status status) {
        super(String.valueOf(status.getStatusCode()));
        this.status = status;
    }

    public int getStatusCode() {
        return status.getStatusCode();
    }
}
