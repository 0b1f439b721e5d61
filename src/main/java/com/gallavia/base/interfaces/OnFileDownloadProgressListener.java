/*
 * Callbacks reporting a file download's start, progress, finished file or failure message.
 */
package com.gallavia.base.interfaces;

import java.io.File;

public interface OnFileDownloadProgressListener {

    void onDownloadStart();

    void onDownloadSuccess(File file);

    void onDownloadFail(String msg);

    void onDownloadUpdate(int progress);
}
