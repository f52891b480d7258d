package com.lorriria.other;

/**
 * Progress of a download (bytes) or an unzip (entries). curFile is the entry just written,
 * relative to the unzip folder; complete is set on the last report.
 */
public class ProgressInfo {
    public long current;
    public long total;
    public String curFile;
    public boolean complete;

    /** 0–100, or 0 while the total is unknown. */
    public int getPercent() {
        return total > 0 ? (int) (current * 100 / total) : 0;
    }

    @Override
    public String toString() {
        return "ProgressInfo{current=" + current + ", total=" + total + ", curFile='" + curFile + "', complete=" + complete + "}";
    }
}
