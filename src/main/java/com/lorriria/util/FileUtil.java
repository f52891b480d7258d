package com.lorriria.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lorriria.core.Callback;
import com.lorriria.core.Listener;
import com.lorriria.core.Msg;
import com.lorriria.core.MsgException;
import com.lorriria.other.ExecutorMgr;
import com.lorriria.other.ProgressInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Downloads a file from a list of CDNs and unzips archives.
 *
 * A finished download records its length beside the file (name + ".size"); a file whose length
 * matches that record counts as complete.
 */
public class FileUtil {
    private static final String TAG = "FileUtil";
    private static final int DEFAULT_TIMEOUT_MS = 10 * 1000;

    public enum DownloadType {
        TYPE_GAME, TYPE_RN
    }

    public static class DownloadOpt {
        /** Connect and read timeout in ms; 0 or less means 10 s. */
        public int connectTimeout;
        /** Skip the download when a complete copy of the file is already there. */
        public boolean checkExists;
        public Listener<ProgressInfo> onProgress;
    }

    public static class DownloadResult {
        public String realPath;
    }

    /**
     * Fetches path from each CDN in turn (cdn + path), walking the list up to tryCount times
     * (at least once), into destFile. With no CDN, path is the whole URL. The callback is
     * answered once, on a background thread: the file's path, or Msg "download_error" with the
     * last failure.
     */
    public static void download(Context context, String[] cdnList, String path, String destFile, int tryCount,
                                DownloadOpt opt, String type, Callback<DownloadResult> callback) {
        ExecutorMgr.execute(() -> {
            File dest = new File(destFile);
            DownloadResult result = new DownloadResult();
            result.realPath = dest.getAbsolutePath();
            if (opt != null && opt.checkExists && isComplete(dest)) {
                Log.i(TAG, type + " already downloaded: " + dest);
                callback.success(result);
                return;
            }
            List<String> urls = new ArrayList<>();
            if (cdnList == null || cdnList.length == 0) {
                urls.add(path);
            } else {
                for (String cdn : cdnList) {
                    urls.add(joinUrl(cdn, path));
                }
            }
            String error = "no url";
            for (int i = 0; i < Math.max(tryCount, 1); i++) {
                for (String url : urls) {
                    try {
                        fetch(url, dest, opt);
                        callback.success(result);
                        return;
                    } catch (Exception e) {
                        error = url + ": " + e;
                        Log.w(TAG, type + " download failed, " + error);
                    }
                }
            }
            callback.fail(new Msg("download_error", error));
        });
    }

    private static String joinUrl(String cdn, String path) {
        if (TextUtils.isEmpty(cdn)) {
            return path;
        }
        if (cdn.endsWith("/") && path.startsWith("/")) {
            return cdn + path.substring(1);
        }
        if (!cdn.endsWith("/") && !path.startsWith("/")) {
            return cdn + "/" + path;
        }
        return cdn + path;
    }

    private static void fetch(String url, File dest, DownloadOpt opt) throws IOException {
        int timeout = opt != null && opt.connectTimeout > 0 ? opt.connectTimeout : DEFAULT_TIMEOUT_MS;
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            ProgressInfo info = new ProgressInfo();
            info.total = connection.getContentLengthLong();
            File parent = dest.getAbsoluteFile().getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            // Written beside the target and renamed at the end, so a broken download never
            // leaves a partial file under the real name.
            File part = new File(dest.getPath() + ".part");
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int len;
                int lastPercent = -1;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    info.current += len;
                    if (info.getPercent() != lastPercent) {
                        lastPercent = info.getPercent();
                        report(opt, info, false);
                    }
                }
            }
            if (info.total > 0 && info.current != info.total) {
                part.delete();
                throw new IOException("got " + info.current + " of " + info.total + " bytes");
            }
            dest.delete();
            if (!part.renameTo(dest)) {
                throw new IOException("cannot rename " + part + " to " + dest);
            }
            Files.write(sizeFile(dest).toPath(), String.valueOf(dest.length()).getBytes(StandardCharsets.UTF_8));
            info.total = info.current;
            report(opt, info, true);
        } finally {
            connection.disconnect();
        }
    }

    private static void report(DownloadOpt opt, ProgressInfo info, boolean complete) {
        if (opt == null || opt.onProgress == null) {
            return;
        }
        ProgressInfo copy = new ProgressInfo();
        copy.current = info.current;
        copy.total = info.total;
        copy.complete = complete;
        opt.onProgress.handle(copy);
    }

    private static File sizeFile(File file) {
        return new File(file.getPath() + ".size");
    }

    private static boolean isComplete(File file) {
        File size = sizeFile(file);
        if (!file.isFile() || !size.isFile()) {
            return false;
        }
        try {
            String recorded = new String(Files.readAllBytes(size.toPath()), StandardCharsets.UTF_8).trim();
            return Long.parseLong(recorded) == file.length();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Removes the recorded download length of file, so the next download fetches it again.
     */
    public static void deleteFileDownloadSize(File file) {
        sizeFile(file).delete();
    }

    /**
     * Extracts every entry of zip under destDir, reporting each entry (curFile relative to
     * destDir) to listener, then a last report with complete = true. With deleteZip the archive
     * is removed afterwards. Any failure is thrown as MsgException "unzip_error".
     */
    public static void unzip(File zip, String destDir, boolean deleteZip, Listener<ProgressInfo> listener) throws MsgException {
        try (ZipFile zipFile = new ZipFile(zip)) {
            File dir = new File(destDir);
            dir.mkdirs();
            String root = dir.getCanonicalPath() + File.separator;
            long count = zipFile.size();
            long done = 0;
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(dir, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) {
                    throw new IOException("entry outside the folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    out.getParentFile().mkdirs();
                    try (InputStream in = zipFile.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            os.write(buffer, 0, len);
                        }
                    }
                }
                ProgressInfo info = new ProgressInfo();
                info.current = ++done;
                info.total = count;
                info.curFile = entry.getName();
                if (listener != null) {
                    listener.handle(info);
                }
            }
            if (deleteZip) {
                zip.delete();
            }
            ProgressInfo info = new ProgressInfo();
            info.current = done;
            info.total = count;
            info.complete = true;
            if (listener != null) {
                listener.handle(info);
            }
        } catch (IOException e) {
            throw new MsgException(new Msg("unzip_error", e.toString()));
        }
    }
}
