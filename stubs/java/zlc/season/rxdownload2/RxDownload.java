/*
 * Each attempt starts over from the first byte and overwrites the file, so reported progress drops
 * back on a retry, where the real library can resume.
 */
package zlc.season.rxdownload2;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import zlc.season.rxdownload2.entity.DownloadStatus;

/**
 * Small working replacement for RxDownload2 (zlc.season.rxdownload2): a real HTTP download of url
 * to savePath/saveName, in one stream, tried again up to maxRetryCount times when it fails. The
 * observable reports progress and completes once the file is written.
 */
public class RxDownload {
    private int maxThread = 1;
    private int maxRetryCount;

    private RxDownload() {
    }

    public static RxDownload getInstance(Context context) {
        return new RxDownload();
    }

    /** Kept for the caller; this replacement always downloads in one stream. */
    public RxDownload maxThread(int maxThread) {
        this.maxThread = maxThread;
        return this;
    }

    public RxDownload maxRetryCount(int maxRetryCount) {
        this.maxRetryCount = maxRetryCount;
        return this;
    }

    public Observable<DownloadStatus> download(String url, String saveName, String savePath) {
        // With maxRetryCount 2, a failing download is tried three times, and then the partial file
        // is deleted.
        int retries = maxRetryCount;
        return Observable.create(emitter -> {
            File target = new File(savePath, saveName);
            for (int attempt = 0; ; attempt++) {
                try {
                    fetch(url, target, emitter);
                    emitter.onComplete();
                    return;
                } catch (IOException e) {
                    if (attempt >= retries) {
                        target.delete();
                        emitter.onError(e);
                        return;
                    }
                }
            }
        });
    }

    private static void fetch(String url, File target, ObservableEmitter<DownloadStatus> emitter) throws IOException {
        File dir = target.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            // Is -1 when the server sends no length, and that value is passed on as the total.
            long total = connection.getContentLengthLong();
            long done = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    emitter.onNext(new DownloadStatus(done, total));
                }
            }
        } finally {
            connection.disconnect();
        }
    }
}
