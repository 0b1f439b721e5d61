/*
 * Runs a background loop that pulls data from a GetMixData source into a 4096-byte buffer and
 * hands each positive count to a PutMixData sink. It pauses mSleepTime ms between passes, and 200
 * ms when no source is set. start launches the thread the constructor created, and stop only sets
 * a flag that the loop checks at the top of each pass.
 */
package cn.gallavia.songstudio;

import com.orhanobut.logger.Logger;
import com.garretra.kshare.utils.ULog;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Title:MixDataThread
 * Description:
 * 混音数据传输线程
 */
public class MixDataThread implements Runnable {

    private static String TAG = "MixDataThread";
    GetMixData mGetMixData = null;
    PutMixData mPutMixData = null;
    private AtomicBoolean isStopped = new AtomicBoolean();
    /**
     * Pause after every pass, in ms; 0 or less means no pause.
     */
    int mSleepTime = 0;

    private Thread mThread = null;

    public MixDataThread(GetMixData get, PutMixData put, int sleeptime) {
        mGetMixData = get;
        mPutMixData = put;
        mSleepTime = sleeptime;

        // The thread is created once here, so start can be called only once; a second Thread.start
        // throws IllegalThreadStateException.
        mThread = new Thread(this);
        mThread.setName("MixDataThread");
    }

    @Override
    public void run() {
        // One buffer is reused for every pass, so a sink that keeps the data after putMixData
        // returns must copy it.
        byte[] mixdata = new byte[4096];
        ULog.d(TAG, "start begin run");
        Logger.t("MixDataThread").d("start begin run");
        while (!isStopped.get()) {
            if (mGetMixData != null) {
                if (isStopped.get()) {
                    Logger.t("MixDataThread").d("Final stop : begin");
                }
                int len = mGetMixData.getMixData(mixdata, mixdata.length);
                // Zero or negative counts are dropped without calling the sink.
                if (len > 0 && mPutMixData != null) {
                    mPutMixData.putMixData(mixdata, len);
                }
                if (isStopped.get()) {
                    Logger.t("MixDataThread").d("Final stop : end");
                }
            } else {
                Logger.t("MixDataThread").d("Final stop : begin sleep");
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Logger.t("MixDataThread").d("Final stop : end sleep");
            }
            // 等待休眠时间，单位ms
            if (mSleepTime > 0) {
                try {
                    Thread.sleep(mSleepTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        ULog.d(TAG, "run exit");
    }

    public void start() {
        isStopped.getAndSet(false);
        ULog.d(TAG, "call start");
        Logger.t("MixDataThread").d("call start");
        mThread.start();
    }

    public void stop() {
        // Does not interrupt or join the thread, so a pass in progress, including its sleep,
        // finishes before run exits.
        isStopped.getAndSet(true);
        ULog.d(TAG, "call stop");
        Logger.t("MixDataThread").d("call stop");
        ULog.d(TAG, "stop end");
        ULog.d(TAG, "isStopped.get(): " + isStopped.get());
        Logger.t("MixDataThread").d("stop end");
    }

    public interface GetMixData {
        int getMixData(byte[] data, int size);
    }

    public interface PutMixData {
        int putMixData(byte[] data, int size);
    }

}
