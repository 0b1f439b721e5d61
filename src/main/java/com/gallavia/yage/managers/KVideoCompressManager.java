/*
 * Runs one low-quality video compression at a time through VideoCompress and passes its start,
 * progress and finish events on to registered listeners, each tagged with the sermon sheet being
 * compressed. A call made while a compression is running is dropped. On success the listeners are
 * told first, then the busy flag clears, and the sheet is queued for video upload if a session
 * exists. Any exception on that path goes to onFail, which deletes the temporary output and
 * reports failure.
 */
package com.gallavia.yage.managers;

import com.gallavia.base.ContextHolder;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.storage.db.sheets.MySermonSheet;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.ToastUtil;
import com.vincent.videocompressor.VideoCompress;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class KVideoCompressManager {

    public interface OnCompressListener{
        void onCompressStart(MySermonSheet sermonSheet);
        void onCompressProcess(float percent, MySermonSheet sermonSheet);
        void onCompressFinish(boolean success, MySermonSheet sermonSheet);
    }

    private static class SingletonHolder {
        private static KVideoCompressManager instance = new KVideoCompressManager();
    };
    public static KVideoCompressManager get() {
        return SingletonHolder.instance;
    }

    /**
     * True from the start of compress until onSuccess or onFail finishes; it keeps compressions
     * from overlapping.
     */
    private boolean isCompressing;
    private List<OnCompressListener> listeners = new ArrayList<>();

    public boolean isCompressing() {
        return isCompressing;
    }

    public void compress(final String videoSrcPath, final String videoTmpPath, final MySermonSheet sermonSheet){
        // The dropped request gets no callback at all, so a caller must check isCompressing
        // itself.
        if (isCompressing)
            return;

        isCompressing = true;
        VideoCompress.compressVideoLow(videoSrcPath, videoTmpPath, new VideoCompress.CompressListener() {
            @Override
            public void onStart() {
                for (OnCompressListener listener : listeners) {
                    listener.onCompressStart(sermonSheet);
                }
            }
            @Override
            public void onSuccess() {
                try {
                    for (OnCompressListener listener : listeners) {
                        listener.onCompressFinish(true, sermonSheet);
                    }
                    // Cleared only after the listeners run, so a listener that calls compress from
                    // onCompressFinish(true) is ignored.
                    isCompressing = false;
                    // 已登录时加入上传任务
                    KUser session = SessionUtil.getSession(ContextHolder.get().getContext());
                    if (session != null) {
                        SermonUploadManager.getInstance().addTaskVideo(sermonSheet, session, null);
                    }
                } catch (Exception e) {
                    // If a listener or the upload queuing throws, listeners then also get
                    // onCompressFinish(false) after the earlier true, and the temporary file is
                    // deleted.
                    onFail();
                }
            }

            @Override
            public void onFail() {
                ToastUtil.toast(ContextHolder.get().getContext(),"视频文件错误，转码失败");
                // Removes any partial output so a failed run leaves nothing at videoTmpPath.
                File file = new File(videoTmpPath);
                if (file.exists()) {
                    file.delete();
                }

                for (OnCompressListener listener : listeners) {
                    listener.onCompressFinish(false, sermonSheet);
                }
                isCompressing = false;
            }

            @Override
            public void onProgress(float percent) {
                for (OnCompressListener listener : listeners) {
                    listener.onCompressProcess(percent, sermonSheet);
                }
            }
        });

    }

    public void addOnCompressListener(OnCompressListener listener) {
        if (listener == null)
            return;
        // The contains check stops the same listener from receiving every event twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnCompressListener(OnCompressListener listener) {
        if (listener == null)
            return;
        // Removes the first equal entry; a listener that is not registered is a no-op.
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public void clearOnCompressListener() {
        if (listeners != null) {
            listeners.clear();
        }
    }

}
