package com.lorriria.util.download.interfaces;

/**
 * Progress of a download, in percent; done is true once the whole body is read.
 */
public interface DownloadProgressListener {
    void update(int percent, boolean done);
}
