// Stand-in for Huawei HMS account (com.huawei.hms:hwid): the sign-in page. The user signs in with the Huawei account
// of this device; the page answers its caller with status 0 through the activity result and closes.
package com.huawei.hms.support.account.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SignInPageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AccountAuthService.signIn();
        setResult(RESULT_OK, new Intent().putExtra("HUAWEIID_SIGNIN_RESULT", "{\"status\":{\"statusCode\":0}}"));
        finish();
    }
}
