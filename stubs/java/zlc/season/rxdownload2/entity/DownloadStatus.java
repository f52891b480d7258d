package zlc.season.rxdownload2.entity;

import java.util.Locale;

/** Small working replacement for RxDownload2's progress value (zlc.season.rxdownload2): bytes written of the total. */
public class DownloadStatus {
    private final long downloadSize;
    private final long totalSize;

    public DownloadStatus(long downloadSize, long totalSize) {
        this.downloadSize = downloadSize;
        this.totalSize = totalSize;
    }

    /** For example "42.50%"; "0.00%" while the total is unknown. */
    public String getPercent() {
        double percent = totalSize > 0 ? downloadSize * 100.0 / totalSize : 0;
        return String.format(Locale.US, "%.2f%%", percent);
    }
}
