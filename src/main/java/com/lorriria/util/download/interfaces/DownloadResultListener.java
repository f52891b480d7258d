package com.lorriria.util.download.interfaces;

import java.io.File;

/**
 * End of a download: the written file, or why it failed.
 */
public interface DownloadResultListener {
    void onDownloadSuccess(File file);

    void onDownloadFailed(String msg);
}
