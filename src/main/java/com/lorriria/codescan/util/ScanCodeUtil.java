/*
 * Starts an external scanner through the SCAN intent and keeps the caller's listener in one static
 * slot until the result is routed back. The calling activity has to forward its onActivityResult
 * to handleScanResult. A second scan started before the first returns replaces the stored
 * listener, so only the latest listener gets an answer.
 */
package com.lorriria.codescan.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Scans a QR or bar code with the installed scanner app (the public SCAN intent) and hands the
 * text and its format to the listener once the result comes back through handleScanResult.
 */
public class ScanCodeUtil {
    /**
     * Marks the scanner's result; handleScanResult ignores results with any other request code.
     */
    public static final int REQUEST_CODE_SCAN = 0x5c4;
    private static onScanResultListener pending;

    public interface onScanResultListener {
        void onScanSuccess(String result, String barcodeFormat);

        void onScanFailed();
    }

    public static void openScanActivity(Activity activity, onScanResultListener listener) {
        // Passes no types, so every barcode format is accepted.
        openScanActivity(activity, true, null, listener);
    }

    /** types: the barcode formats to accept, all when empty. */
    public static void openScanActivity(Activity activity, boolean onlyFromCamera, ArrayList<String> types, onScanResultListener listener) {
        Intent intent = new Intent("com.google.zxing.client.android.SCAN");
        if (types != null && !types.isEmpty()) {
            intent.putExtra("SCAN_FORMATS", TextUtils.join(",", types));
        }
        // Stored before starting, so the listener is in place when the result comes back.
        pending = listener;
        try {
            activity.startActivityForResult(intent, REQUEST_CODE_SCAN);
        } catch (ActivityNotFoundException e) {
            // No scanner app is installed: the slot is cleared and the listener fails at once, so
            // a later stray result can't reach it.
            pending = null;
            listener.onScanFailed();
        }
    }

    public static String stringToBase64(String text) {
        return text == null ? "" : Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static void handleScanResult(int requestCode, int resultCode, Intent intent) {
        // Results with other request codes, or with no scan waiting, are left alone, so this can
        // be called from any onActivityResult.
        if (requestCode != REQUEST_CODE_SCAN || pending == null) {
            return;
        }
        onScanResultListener listener = pending;
        // Cleared before the listener is called, so each listener is answered once, even if it
        // starts another scan.
        pending = null;
        String result = intent != null ? intent.getStringExtra("SCAN_RESULT") : null;
        // A RESULT_OK without SCAN_RESULT text counts as a failure.
        if (resultCode == Activity.RESULT_OK && result != null) {
            listener.onScanSuccess(result, intent.getStringExtra("SCAN_RESULT_FORMAT"));
        } else {
            listener.onScanFailed();
        }
    }
}
