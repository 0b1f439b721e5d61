/*
 * Uploads one song on a shared thread pool and reports progress back through an Android Handler.
 * upload() marks the song as requesting and queues the task, and run() then executes songUpload()
 * synchronously on a pool thread. songUpload() asks the API layer for an upload URL, sends a first
 * request, parses slice URLs from its response and sends each slice, checking after every step
 * whether the song was paused. wrap() turns each outcome into a Message, and the Handler sets the
 * matching status on the song and calls its listener.
 */
package com.garretra.kshare.http;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.API.KURL;
import com.garretra.kshare.KQueue;
import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.utils.ULog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

public class SongUploadTask implements Runnable {

    /**
     * Message codes shared by wrap() and the Handler. wrap() builds messages only for started,
     * finished, failed, sent, received and canceled, so the other codes are never delivered.
     */
    private static final int msg_started = 0;
    private static final int msg_redirected = 1;
    private static final int msg_finished = 2;
    private static final int msg_failed = 3;
    private static final int msg_receivedBytes = 4;
    private static final int msg_sentBytes = 5;
    private static final int msg_canceled = 6;
    private static final int msg_inithttprequest = 7;

    public enum SongActions {
        Song_Upload,
        Song_Download;
    }

    /**
     * Internal outcome of the slice loop. Only End and Error are ever assigned, and only after
     * every slice has been sent.
     */
    private enum SongStatus {
        Begin,
        Loading,
        End,
        Error
    }


    private ThreadPoolExecutor mExecutor = null;
    private SongActions mAction = SongActions.Song_Upload;
    private Song mSong = null;
    private SongStatus mStatus = SongStatus.Begin;

    public SongUploadTask(Song song) {
        this.mSong = song;
        this.mAction = SongActions.Song_Upload;
    }

    public SongUploadTask(Song song, SongActions action) {
        this.mSong = song;
        this.mAction = action;
    }

    @Override
    public void run() {
        // A task built with a null song does nothing and sends no messages. Only Song_Upload has
        // work in executeAction, so a Song_Download task also ends silently.
        if (mSong != null) {
            executeAction(mAction);
        }
    }

    public void upload() {
        // Status is set before queueing so the song already reads as requesting while it waits for
        // a free pool thread.
        mSong.mStatus = RequestObj.RequestStatus.Requesting;
        mExecutor = KQueue.defaultInstance();
        mExecutor.execute(this);
    }

    /**
     * Created without a Looper, so it is bound to the thread that constructs the task. Listener
     * callbacks run on that thread rather than on the pool thread.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            // wrap() attaches no data bundle, so song is null here and every callback receives
            // mSong.
            Song song = (Song) bundle.getParcelable("song");

            if (song == null) {
                song = mSong;
            }

            switch (msg.what) {
                case msg_failed:
                    mSong.mStatus = RequestObj.RequestStatus.Failed;
                    mSong.mListener.onRequestFailed(song);
                    break;
                case msg_finished:
                    mSong.mStatus = RequestObj.RequestStatus.Finished;
                    mSong.mListener.onRequestFinished(song);
                    break;
                // Sent and received progress are handled identically: the song updates itself,
                // stays Requesting and the listener is told.
                case msg_sentBytes:
                    mSong.duringRequest();
                    mSong.mStatus = RequestObj.RequestStatus.Requesting;
                    mSong.mListener.onRequesting(song);
                    break;
                case msg_receivedBytes:
                    mSong.duringRequest();
                    mSong.mStatus = RequestObj.RequestStatus.Requesting;
                    mSong.mListener.onRequesting(song);
                    break;
                case msg_canceled:
                    mSong.mStatus = RequestObj.RequestStatus.Canceled;
                    mSong.mListener.onRequestCancel(song);
                    break;
                // Started leaves the status untouched, since upload() already set Requesting.
                case msg_started:
                    mSong.mListener.onRequestStarted(song);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Only msg decides which message is built. For the two byte codes the progress is boxed as the
     * message object, and unknown codes build no message and are dropped.
     */
    private void wrap(int msg, int receives, float progress, String path, Song song) {
        Message os = null;
        switch (msg) {
            case msg_started:
                os = Message.obtain(mHandler, msg_started);
                break;
            case msg_finished:
                os = Message.obtain(mHandler, msg_finished);
                break;
            case msg_failed:
                os = Message.obtain(mHandler, msg_failed);
                break;
            case msg_sentBytes:
                os = Message.obtain(mHandler, msg_sentBytes, Float.valueOf(progress));
                break;
            case msg_receivedBytes:
                os = Message.obtain(mHandler, msg_receivedBytes, Float.valueOf(progress));
                break;
            case msg_canceled:
                os = Message.obtain(mHandler, msg_canceled);
                break;
            default:
                break;
        }
        if (os != null) {
            os.sendToTarget();
        }
    }

    private KHttpRequest firstHttpRequest = null;
    private List<KHttpRequest> httpRequests = new ArrayList<KHttpRequest>();

    private void executeAction(SongActions action) {
        switch (action) {
            case Song_Upload:
                songUpload();
                break;
            default:
                break;
        }
    }

    /**
     * Checked after the first request and after every slice. A paused song is marked Canceled and
     * a canceled message is sent, and callers return at once when this yields true.
     */
    private boolean pauseUpload() {
        if (mSong.isPaused()) {
            mSong.afterRequest(RequestObj.RequestStatus.Canceled);
            mSong.mStatus = RequestObj.RequestStatus.Canceled;
            wrap(msg_canceled, 0, 0, null, mSong);
            return true;
        }
        return false;
    }

    // song upload: a first request, then every slice URL parsed from its response,
    // each slice retried up to three times
    private void songUpload() {
        // With no upload URL the task ends with a failed message.
        List<KURL> kurls = Session.getDefaultAPI().parse(APIKey.APIKey_Song_Upload, mSong, (Object) null);
        if (kurls == null || kurls.size() == 0) {
            wrap(msg_failed, 0, 0, null, mSong);
            return;
        }
        wrap(msg_started, 0, 0, null, mSong);

        // Only the first returned URL is used; any others are ignored.
        final KURL mKurl = kurls.get(0);
        ULog.out("songUpload:" + mSong);

        CopyOfKHttpRequest httpRequest = new CopyOfKHttpRequest(mKurl, null, null);

        mSong.beforeRequest();
        // Runs on the pool thread and blocks until the response or an error is available.
        httpRequest.startSynchronous();

        final int errno = httpRequest.getErrno();
        // An errno of -1000 counts as success here and in the slice loop. Any other value is
        // stored on the song and reported as failed.
        if (errno != -1000) {
            mSong.setErrno(errno);
            wrap(msg_failed, 0, 0, null, mSong);
            return;
        }

        if (pauseUpload()) {
            return;
        }

        // upload file
        List<KURL> kurlUploadfiles = Session.getDefaultAPI().parse(APIKey.APIKey_Song_Upload_Slice, mSong, (Object) httpRequest.getResponseString());
        // If parsing the first response leaves hasException set, the song gets errno 2001, is
        // closed as failed and the failure is reported.
        if (mSong.hasException) {
            mSong.setErrno(2001);
            mSong.afterRequest(RequestObj.RequestStatus.Failed);
            wrap(msg_failed, 0, 1, null, mSong);
            return;
        }
        // A missing or empty slice list leaves nothing more to send, so the else branch finishes
        // immediately.
        if (kurlUploadfiles != null && kurlUploadfiles.size() != 0) {
            final Iterator<KURL> kurlUploadIter = kurlUploadfiles.iterator();
            // Holds the errno of the last slice that failed all three attempts; -1000 means none
            // did.
            int mErrno = -1000;
            int mPercent = mSong.mSliceSize;
            while (kurlUploadIter.hasNext()) {
                KURL kurl = kurlUploadIter.next();
                httpRequest = new CopyOfKHttpRequest(kurl, null, null);
                CopyOfKHttpRequest mhttpRequest = httpRequest;
                mhttpRequest.startSynchronous();
                // Each slice gets at most three attempts on the same request object, and a failure
                // does not stop the loop, so later slices are still sent. For example, if slice 2
                // of 3 fails three times with errno e and slice 3 succeeds, mErrno ends as e and
                // the upload fails.
                if (mhttpRequest.getErrno() != -1000) {
                    // mhttpRequest.getErrno() Error? Let's try again...
                    mhttpRequest.startSynchronous();
                    if (mhttpRequest.getErrno() != -1000) {
                        mhttpRequest.startSynchronous();
                        if (mhttpRequest.getErrno() != -1000) {
                            mErrno = mhttpRequest.getErrno();
                        }
                    }
                }
                String path = mhttpRequest.getResponseString();
                // The slice response is parsed against mSong before its is_upload and progress
                // fields are read just below.
                Session.getDefaultAPI().parse(APIKey.APIKey_Song_Upload_Slice, mSong, path);

                // Progress messages are sent only while the song is not yet marked as uploaded.
                if (!mSong.is_upload) {
                    wrap(msg_sentBytes, 0, mSong.progress, null, mSong);
                }

                if (pauseUpload()) {
                    return;
                }
            }

            // The final state depends only on mErrno, so one slice that never succeeded is enough
            // to fail the whole upload.
            if (mErrno != -1000) {
                mStatus = SongStatus.Error;
            } else {
                mStatus = SongStatus.End;
            }

            switch (mStatus) {
                case Error:
                    mSong.setErrno(mErrno);
                    mSong.afterRequest(RequestObj.RequestStatus.Failed);
                    wrap(msg_failed, 0, 1, null, mSong);
                    break;
                case End:
                    mSong.afterRequest(RequestObj.RequestStatus.Finished);
                    wrap(msg_finished, 0, 1, null, mSong);
                    break;
                default:
                    break;
            }
        } else {
            mSong.afterRequest(RequestObj.RequestStatus.Finished);
            wrap(msg_finished, 0, 1, null, mSong);
        }
    }
}
