/*
 * Extracts still frames from one video into numbered JPEG files and serves them as bitmaps. A
 * background HandlerThread does the extraction: targeted preloads are queued as messages, and a
 * sequential sweep from time 0 runs one frame per message whenever no preload is waiting.
 * GetBitmap reads back on the caller's thread, first from a small in-memory LRU, then from disk. A
 * listener is told each time the worker writes a new frame file.
 */
package cn.symetix.gallavia.record.getvideoframe;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.LruCache;

import cn.gallavia.ffmpeg.FFMpegUtils;

import com.garretra.kshare.utils.ULog;

import java.io.File;

public class VideoFrameCache  {
    private static final String TAG = "VideoFrameCache";

    /**
     * Handler message codes: the first carries a PreloadTime, the second extracts the next frame
     * of the sequential sweep.
     */
    private static final int PRELOAD_GET_FRAMES = 100;
    private static final int LOWEST_GET_FRAME = PRELOAD_GET_FRAMES + 1;


    /**
     * No sizeOf override, so the limit counts entries: at most 20 decoded bitmaps stay in memory.
     */
    private LruCache<Integer, Bitmap> mCache = new LruCache<>(20);
    // Current input file and temp directory
    private String inputFile = null;
    /**
     * Format pattern with one JPEG per time, e.g. time 7 becomes destDir/vf_007.jpg.
     */
    private String filesPathTemp = null;
    private int maxTime = -1;

    private OnGetFrameFromVideo onGetFrameFromVideo = null;

    private HandlerThread mBackHanderThread = null;
    private Handler mBackHander = null;

    /**
     * Next time the sweep will extract; reset by startBackHander and advanced only on the worker
     * thread.
     */
    private int lowestCurrentTime = 0;



    public VideoFrameCache(String video, String destDir, int duration) {
        inputFile = video;
        filesPathTemp = destDir + "/vf_%03d.jpg";
        maxTime = duration;
    }

    public void setOnGetFrameFromVideo(OnGetFrameFromVideo onGetFrameFromVideo) {
        this.onGetFrameFromVideo = onGetFrameFromVideo;
    }

    public void destory() {
        stopBackHander();
        mCache.evictAll();
    }

    /**
     * Restarts the worker; because stopBackHander clears the listener, setOnGetFrameFromVideo must
     * be called after this, not before.
     */
    protected void startBackHander(int preload) {
        // 开启处理线程
        stopBackHander();
        lowestCurrentTime = 0;
        mBackHanderThread = new HandlerThread("frame_cache", 10);
        mBackHanderThread.start();
        mBackHander = new Handler(mBackHanderThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case PRELOAD_GET_FRAMES:
                        // 预加载部分内容
                        if (msg.obj instanceof PreloadTime) {
                            PreloadTime time = (PreloadTime) msg.obj;
                            int num = Math.abs(time.num);
                            for (int i = 0; i < num; i++) {
                                // 正数从time开始按时间递减预加载，负数从time开始按时间递增预加载
                                int t = time.time + (time.num > 0 ? -1 * i : i);
                                GetFramesFile(t);
                            }
                        }

                        break;
                    case LOWEST_GET_FRAME:
                        GetFramesFile(lowestCurrentTime++);
                        break;
                    default:
                        break;
                }
                // After every message, one more sweep step is queued only if no preload is
                // pending, so preloads always jump ahead and the sweep continues until
                // lowestCurrentTime reaches maxTime.
                if (mBackHander != null && !mBackHander.hasMessages(PRELOAD_GET_FRAMES)) {
                    if (lowestCurrentTime < maxTime) {
                        mBackHander.sendEmptyMessage(LOWEST_GET_FRAME);
                    }
                }
            }
        };

        // A negative preload starts the sweep at once; otherwise one frame is queued at each
        // multiple of preload, e.g. maxTime 10 and preload 3 queue 0, 3, 6, 9, and the sweep
        // starts after they drain.
        if (preload < 0) {
            mBackHander.sendEmptyMessage(LOWEST_GET_FRAME);
        } else {
            for (int t = 0; t < maxTime; t += preload) {
                PreloadFrames(t, 1);
            }
        }
    }

    /**
     * Quitting drops the looper's pending work, and the listener is cleared as well.
     */
    private void stopBackHander() {
        if (mBackHanderThread != null) {
            mBackHanderThread.quit();
            mBackHander.removeMessages(PRELOAD_GET_FRAMES);
            mBackHander.removeMessages(LOWEST_GET_FRAME);
            mBackHander = null;
            mBackHanderThread = null;
            onGetFrameFromVideo = null;
        }
    }

    /**
     * Runs on the caller's thread and never notifies the listener; frames whose files already
     * exist still count toward max_count, e.g. step 2, max 3, maxTime 10 covers 0, 2, 4.
     */
    protected void GetFramesTask(int time_step, int max_count) {
        // 从0开始，按time_step解析，最多max_count张
        int count = 0;
        for (int i = 0; i < maxTime; i += time_step) {
            if (count >= max_count) break;
            count++;
            File tempFile=new File(String.format(filesPathTemp, i));
            if(tempFile.exists()) continue;
            FFMpegUtils.GetPicAtTime(i * 1000, inputFile, String.format(filesPathTemp, i));
        }
    }
    private void GetFramesFile(int i) {
        // Times up to and including maxTime are accepted; an existing file returns early, so the
        // listener hears only about frames this call extracted.
        if (i > maxTime) {
            return;
        }
        File tempFile=new File(String.format(filesPathTemp, i));
        if(tempFile.exists()) return;
        // The time is passed multiplied by 1000, e.g. 7 becomes 7000.
        FFMpegUtils.GetPicAtTime(i * 1000, inputFile, String.format(filesPathTemp, i));
        // Runs on the worker thread, not the UI thread.
        if (null != onGetFrameFromVideo) {
            onGetFrameFromVideo.OnGetFrame(i);
        }
    }

    /**
     * Needs a running worker: mBackHander is null before startBackHander and after a stop.
     */
    private void PreloadFrames(int t, int num) {
        mBackHander.obtainMessage(PRELOAD_GET_FRAMES, new PreloadTime(t, num)).sendToTarget();
    }



    /**
     * Decoding a disk file happens on the calling thread; returns null when neither the memory
     * cache nor a decodable file yields a bitmap.
     */
    protected Bitmap GetBitmap(int time) {
        Bitmap bmp;
        bmp = mCache.get(time);
        if (bmp != null) {
            ULog.d(TAG, "cache in lru: " + time);
            return bmp;
        }
        File f = new File(String.format(filesPathTemp, time));
        if (f.exists()) {
            // LruCache rejects null values, so a frame that fails to decode is not cached.
            bmp = BitmapFactory.decodeFile(f.getPath());
            if (bmp != null) {
                mCache.put(time, bmp);
                ULog.d(TAG, "cache in file: " + time);
                return (mCache.get(time));
            }
        } else {
            ULog.d(TAG, "no cache: " + time);
        }
        // Reached both when the file is missing and when it exists but fails to decode.
        ULog.d(TAG, "error not found: " + time);
        return null;
    }

    /**
     * A positive num walks back from time, e.g. time 10 and num 3 give 10, 9, 8; a negative num
     * walks forward.
     */
    private class PreloadTime {
        private PreloadTime(int t, int n) {
            time = t;
            num = n;
        }

        public int time;
        public int num; // 正数表示预加载之前num个数据，负数表示预加载之后num个数据
    }

    /**
     * Implementations are called on the worker thread.
     */
    interface OnGetFrameFromVideo {
        public void OnGetFrame(int time);
    }

}
