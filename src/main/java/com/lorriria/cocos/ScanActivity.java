/*
 * Opens the code scanner as soon as the activity is created, and finishes with the scanned text in
 * the "code" extra, or as cancelled when the scan fails. The scanner's answer arrives in
 * onActivityResult and has to be handed to ScanCodeUtil.handleScanResult, which then calls the
 * listener.
 */
package com.lorriria.cocos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lorriria.codescan.util.ScanCodeUtil;

/**
 * Debug scan of a game address: opens the code scanner and returns the scanned text in the
 * result's "code" extra.
 */
public class ScanActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScanCodeUtil.openScanActivity(this, new ScanCodeUtil.onScanResultListener() {
            @Override
            public void onScanSuccess(String result, String barcodeFormat) {
                setResult(RESULT_OK, new Intent().putExtra("code", result));
                finish();
            }

            @Override
            public void onScanFailed() {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this call the stored listener is never answered, so the activity never finishes.
        ScanCodeUtil.handleScanResult(requestCode, resultCode, data);
    }
}
