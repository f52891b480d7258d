package com.ycbjie.ycupdatelib;

import android.app.AlertDialog;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import java.io.File;

/**
 * Small working replacement for YCUpdateApp's update dialog (com.ycbjie.ycupdatelib). It shows
 * the description; "Update" downloads apkUrl to the app's download folder as apkName.apk and
 * reports true when the file is written, false when the download fails or the user declines.
 */
public class UpdateFragment {

    public interface OnUpdateResultListener {
        void onResult(boolean result);
    }

    public static void showFragment(FragmentActivity activity, boolean isForce, String apkUrl, String apkName,
                                    String desc, String packageName, OnUpdateResultListener listener) {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(activity.getFilesDir(), "downloads");
        }
        UpdateUtils.downloadDir = dir;
        File target = new File(dir, apkName + ".apk");
        Handler main = new Handler(Looper.getMainLooper());
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(desc)
                .setCancelable(!isForce)
                .setPositiveButton("Update", (dialog, which) -> new Thread(() -> {
                    boolean ok = UpdateUtils.download(apkUrl, target);
                    main.post(() -> listener.onResult(ok));
                }).start());
        if (!isForce) {
            builder.setNegativeButton("Later", (dialog, which) -> listener.onResult(false));
        }
        builder.show();
    }
}
