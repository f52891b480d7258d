// Stand-in for Huawei HMS IAP (com.huawei.hms:iap): the store answers unpaid. A purchase with a product id is an
// order whose status carries the cashier screen (IapCashierActivity), where the user cancels (60000); one without
// is refused as a parameter error (60001). Nothing is owned, and consuming a token fails as not owned (60052).
package com.huawei.hms.iap;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

public class IapClient {
    /** The cashier's answer: its return code and, when paid, the purchase's JSON. */
    public static final String EXTRA_RETURN_CODE = "returnCode";
    public static final String EXTRA_PURCHASE_DATA = "inAppPurchaseData";

    private final Activity activity;

    IapClient(Activity activity) {
        this.activity = activity;
    }

    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        if (TextUtils.isEmpty(req.getProductId())) {
            return Task.failed(new IapApiException(new Status(60001)));
        }
        Intent cashier = new Intent(activity, IapCashierActivity.class)
                .putExtra("productId", req.getProductId())
                .putExtra("priceType", req.getPriceType())
                .putExtra("developerPayload", req.getDeveloperPayload());
        return Task.succeeded(new PurchaseIntentResult(new Status(0, cashier)));
    }

    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        return Task.failed(new IapApiException(new Status(60052)));
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        return Task.succeeded(new OwnedPurchasesResult());
    }

    /** Reads the cashier's answer; one without a return code is a failed order (-1). */
    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        return new PurchaseResultInfo(data.getIntExtra(EXTRA_RETURN_CODE, -1), data.getStringExtra(EXTRA_PURCHASE_DATA));
    }
}
