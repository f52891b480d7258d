package com.lorriria.util.download;

import android.app.Activity;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.lorriria.util.download.interfaces.DownloadProgressListener;
import com.lorriria.util.download.interfaces.DownloadResultListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP download into the app's Download folder (external files, else files/downloads), the
 * folders the app's FileProvider shares. simpleDownload blocks: call it off the main thread.
 */
public class DownloadUtil {
    private static final int DEFAULT_TIMEOUT_SECONDS = 20;

    /** Connect and read timeout in seconds, for every later download. */
    private static volatile int maxTimeout = DEFAULT_TIMEOUT_SECONDS;

    public static void setMaxTimeout(Integer seconds) {
        maxTimeout = seconds != null && seconds > 0 ? seconds : DEFAULT_TIMEOUT_SECONDS;
    }

    /**
     * Saves url under its last path segment (or "download.apk"), reporting percent as it grows
     * (when the server sends a length), then (100, true), then the file; any failure, an HTTP
     * error status included, goes to onDownloadFailed.
     */
    public static void simpleDownload(Activity activity, String url, DownloadProgressListener progressListener,
                                      DownloadResultListener resultListener) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(maxTimeout * 1000);
            connection.setReadTimeout(maxTimeout * 1000);
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                resultListener.onDownloadFailed("HTTP " + code);
                return;
            }
            File file = new File(downloadDir(activity), fileName(url));
            long length = connection.getContentLengthLong();
            long total = 0;
            int lastPercent = -1;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    total += count;
                    if (length > 0) {
                        int percent = (int) (total * 100 / length);
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            progressListener.update(percent, false);
                        }
                    }
                }
            }
            progressListener.update(100, true);
            resultListener.onDownloadSuccess(file);
        } catch (Exception e) {
            resultListener.onDownloadFailed(e.getMessage() != null ? e.getMessage() : e.toString());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static File downloadDir(Activity activity) {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(activity.getFilesDir(), "downloads");
        }
        dir.mkdirs();
        return dir;
    }

    private static String fileName(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        return TextUtils.isEmpty(name) ? "download.apk" : name;
    }
}
