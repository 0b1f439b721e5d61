/*
 * Callback contract for download events: each method reports one state change or one progress
 * sample for the download with the given id.
 */
package com.gallavia.ksing.interfaces;

/**
 * Description:download manager listener
 */
public interface DownloadManagerListener {
    void OnDownloadStarted(long id);

    void OnDownloadPaused(long id);

    void onDownloadProcess(long id, double percent, long downloadSpeed);

    void OnDownloadCompleted(long id);

    void OnDownloadFinished(long id);

    void OnDownloadRebuildStart(long id);

    void OnDownloadRebuildFinished(long id);

    void connectionLost(long id);
}
