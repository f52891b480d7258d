// Stand-in for Huawei HMS IAP (com.huawei.hms:iap): the cashier screen of an order. The user cancels the payment
// (60000), so the order stays unpaid; the screen answers its caller through the activity result and closes.
package com.huawei.hms.iap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class IapCashierActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED, new Intent().putExtra(IapClient.EXTRA_RETURN_CODE, 60000));
        finish();
    }
}
