package com.lorriria.util.download.interfaces;

/**
 * Progress of a download: percent is 0-100, and done is true once, when the whole file is in.
 */
public interface DownloadProgressListener {
    void update(int percent, boolean done);
}
