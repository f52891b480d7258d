/*
 * clearDownload does nothing until UpdateFragment.showFragment sets downloadDir; download deletes
 * its partial file on any failure and reports false.
 */
package com.ycbjie.ycupdatelib;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Small working replacement for YCUpdateApp's helpers (com.ycbjie.ycupdatelib): the download and its clean-up. */
public class UpdateUtils {
    static File downloadDir;

    /** Deletes the apk files an earlier update downloaded. */
    public static void clearDownload() {
        File[] files = downloadDir != null ? downloadDir.listFiles() : null;
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.getName().endsWith(".apk")) {
                file.delete();
            }
        }
    }

    static boolean download(String url, File target) {
        try {
            target.getParentFile().mkdirs();
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                connection.disconnect();
            }
            return true;
        } catch (Exception e) {
            target.delete();
            return false;
        }
    }
}
