/*
 * Implements DownloadManagerListener with every callback empty, so started, completed, rebuild,
 * paused, finished, progress and connection-lost events are all ignored. A subclass can override
 * just the events it handles and inherit silent defaults for the rest.
 */
package com.lorlelia.majid.report.listener;

import com.gallavia.ksing.interfaces.DownloadManagerListener;

public class SimpleDownloadManagerListener implements DownloadManagerListener {
    @Override
    public void OnDownloadStarted(long taskId) {
        // do nothing.
    }

    @Override
    public void OnDownloadCompleted(long taskId) {
        // do nothing.
    }

    @Override
    public void OnDownloadRebuildStart(long taskId) {
        // do nothing.
    }

    @Override
    public void OnDownloadRebuildFinished(long taskId) {
        // do nothing.
    }

    @Override
    public void OnDownloadPaused(long taskId) {
        // do nothing.
    }

    @Override
    public void OnDownloadFinished(long taskId) {
        // do nothing.
    }

    @Override
    public void onDownloadProcess(long taskId, double percent, long downloadedLength) {
        // do nothing.
    }

    @Override
    public void connectionLost(long taskId) {
        // do nothing.
    }
}
