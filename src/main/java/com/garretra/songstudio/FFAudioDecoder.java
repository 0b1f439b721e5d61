/*
 * Decodes an audio file through native ffmpeg calls and serves the PCM to the downstream chain
 * through render. setDataSource picks the output format and sets up resampling to 16-bit.
 * startNode or startDecoder resets and starts the native decoder, then launches a thread that
 * calls ffmpegDecodeFrame(8) until it returns a negative value. render gathers decoded frames in a
 * byte FIFO until a full request is buffered, then applies the render callback and the volume.
 * Status changes go through setStatus, which posts to a Handler that, depending on mMod, stops,
 * schedules a delayed stop or does nothing, and then informs the listener.
 */
package com.garretra.songstudio;

import android.media.AudioFormat;
import android.os.Handler;
import android.os.Message;

import com.garretra.kshare.utils.ULog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public class FFAudioDecoder extends AudioNode {
    private static final String TAG = "FFAudioDecoder";

    AudioNode.RenderCallback callback;

    Thread mThread;

    private float mBegin;
    private float mEnd;

    private float volume = 0.8F;
    private long beginTime = 0;




    public FFAudioDecoder() {

        super();
        setType(AudioNodeType.AudioNodeType_Decoder);
    }

    public static final int Idle = 0;
    public static final int Prepared = 1;
    public static final int Playing = 2;
    public static final int Completed = 3;
    public static final int Full = 4;
    public static final int Error = 5;
    public static final int Stopped = 6;

    int mStatus = Idle;
    /**
     * Lets render always hand out exactly the requested number of frames; capacity is 100 * 1024
     * bytes, and it is cleared whenever decoding starts.
     */
    private AudioWrapBuffer mDecodeFifo = new AudioWrapBuffer(100 * 1024);

    public interface DecodeListener {
        void onStatusChanged(FFAudioDecoder dec);
    }

    DecodeListener mListener = new DecodeListener() {
        @Override
        public void onStatusChanged(FFAudioDecoder dec) {
            ULog.d("FFAudioDecoder", "onStatusChanged " + mStatus);
        }
    };

    /**
     * A null argument keeps the current listener.
     */
    public void setDecodeListener(DecodeListener listener) {
        if (listener != null)
            mListener = listener;
    }

    DBuffer mDBuffer = new DBuffer(0);

    Disposable mDelayStop = null;

    /**
     * Replaces any pending timer with one that calls stopNode(false) on the main thread after
     * mArriveTime seconds, so repeated Completed messages restart the countdown rather than
     * stacking stops.
     */
    private void delayStop() {

        if (mDelayStop != null && !mDelayStop.isDisposed()) {

            mDelayStop.dispose();
            mDelayStop = null;
        }

        mDelayStop = Observable.timer(mArriveTime, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                        subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long times) throws Exception {
                                stopNode(false);
                            }
                        });
    }

    private void removeDelayEvent() {

        if (mDelayStop != null && !mDelayStop.isDisposed()) {

            mDelayStop.dispose();
            mDelayStop = null;
        }
    }

    /**
     * The message carries no status: the handler reads mStatus when it runs, and that value may
     * have changed since setStatus posted. Created without a looper argument, it runs on the
     * constructing thread's looper.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {

            switch (mMod) {
                case Normal:
                    if (mStatus == Completed || mStatus == Error) {
                        ULog.d(TAG, "has signal");
                        stopNode(false);
                    }
                    break;
                case Delay:
                    if (mStatus == Completed) {
                        delayStop();
                    }
                    break;
                case Perform:
                default:
                    break;
            }

            mListener.onStatusChanged(FFAudioDecoder.this);
        }
    };

    /**
     * get decoder buffer
     */
    public DBuffer getDBuffer() {
        return mDBuffer;
    }

    @Override
    public void setRenderCallback(int bus, RenderCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setInputVolume(int bus, float volume) {
        this.volume = volume;
    }

    /**
     * A null format keeps the current output description; otherwise it becomes the output format.
     * Bits per channel are derived as codec sample size * 8 / channels, so 4 bytes over 2 channels
     * gives 16. Song-end tracking is re-armed for the new source.
     */
    public void setDataSource(String file, StreamDescription format) {
        StreamDescription streamDescription = format;
        if (streamDescription == null) {
            streamDescription = m_streamDescription;
        } else {
            setOutputStreamFormat(streamDescription);
        }

        ffmpegSetDataSource(file, streamDescription);
        StreamDescription codec = new StreamDescription();
        getCodecFormat(codec);
        initResample(AudioFormat.ENCODING_PCM_16BIT, codec.getSampleSize() * 8 / codec.getChannels(), codec.getChannels(),
                streamDescription.getSampleRate(), codec.getSampleRate());
        mSongEndNum = 0;
        hasCall = false;
    }

    public void setStartEndTime(float st, float et) {
        mBegin = st;
        mEnd = et;
        ffmpegSetTime(mBegin, mEnd);
    }

    public native void setRawFile(String file);

    /**
     * Posts message 0 on every change, including calls from the decode thread, so listener
     * callbacks run on the Handler's thread rather than the caller's.
     */
    public void setStatus(int status) {

        ULog.out("FFAudioDecoder", "set Status: " + status);

        mStatus = status;

        ULog.d(TAG, "setStatus: sendEmptyMessage: " + mStatus);
        mHandler.sendEmptyMessage(0);
    }

    public int getStatus() {
        return mStatus;
    }

    public void prepare() {
        setStatus(Prepared);
    }

    public void setSongEndListener(OnSongEndListener listener) {
        this.mSongEndListener = listener;
    }

    /**
     * size counts frames but the FIFO holds bytes, so the loop runs until it holds getSampleSize()
     * * size bytes, for example 4096 bytes for 1024 frames of 4 bytes.
     */
    @Override
    public int render(byte[] data, int size) {

        int ret = 0;

        while (mDecodeFifo.contentSize() < getSampleSize() * size) {
            ret = getDecodedData(data, size);
            ULog.d(TAG, "1 ret: " + ret + "; frames: " + size + "; callback: " + callback + "; mod: " + mMod);
            // A short read means the decoder has run dry. Normal returns the short count at once,
            // skipping the FIFO, callback and volume. Perform substitutes a full buffer of silence
            // every time. Delay does the same until delayHasArrive reports that the silence has
            // lasted mArriveTime seconds, then returns 0.
            if (ret < size) {
                ULog.d(TAG, "render: ret < frames; ; ret: " + ret + "; frames: " + size + "; callback: " + callback + "; mod: " + mMod);
                switch (mMod) {
                    case Normal:
                        return ret;
                    case Perform:
                        int pcmSize = size;
                        Arrays.fill(data, (byte) 0);
                        callSongEnd();
                        ret = pcmSize;
                        break;
                    case Delay:
                        int pcmSize1 = size;
                        Arrays.fill(data, (byte) 0);
                        callSongEnd();
                        if(delayHasArrive(pcmSize1)){
                            return 0;
                        }
                        ret = pcmSize1;
                        break;
                }
            }

            // Each chunk goes through AudioNode.render, and the frame count it returns decides how
            // many bytes enter the FIFO.
            ret = super.render(data, ret);
            if (ret > 0) {
                mDecodeFifo.write(data, ret * getSampleSize());
            }
        }

        // Exactly one request's worth of bytes leaves the FIFO; any surplus from the last chunk
        // stays for the next call.
        mDecodeFifo.read(data, getSampleSize() * size);

        if (callback != null) {
            ret = callback.renderCallback(0, data, size);
        } else {
            ret = size;
        }

        // Scaling comes after the callback, so the callback sees unscaled samples; with the
        // default 0.8 the filter runs unless the volume is set to 1.0 or more.
        if (volume < 1.0) {
            filter(data, size, volume);
        }

        return ret;
    }

    private int mSongEndNum = 0;
    private OnSongEndListener mSongEndListener = null;
    private boolean hasCall = false;

    /**
     * Fires once per data source, and only after repeated empty reads: the post-increment compares
     * the old count, so the 22nd call is the first to fire.
     */
    private void callSongEnd() {
        if (!hasCall && mSongEndListener != null) {
            if (mSongEndNum++ > 20) {
                mSongEndListener.onSongEnd();
                hasCall = true;
            }

        }
    }


    private long mArriveTime = 60;

    public void setDelayTime(int time) {
        mArriveTime = time;
    }

    private long mHasArriveFrames = 0;
    /**
     * Adds up silent frames since startNode and returns true once they last longer than
     * mArriveTime seconds, which with the default 60 means more than 60000 ms.
     */
    private boolean delayHasArrive(int size) {
        StreamDescription description = getOutputStreamFormat();
        mHasArriveFrames += size;
        if (description.getMillsByFrame(mHasArriveFrames) > mArriveTime * 1000) {
            return true;
        }
        return false;
    }

    @Override
    public void startNode() {
        ULog.d(TAG, "startNode: " + mStatus);
        if (mStatus == Playing) {
            return;
        }
        super.startNode();
        mHasArriveFrames = 0;
        mDecodeFifo.clear();
        ffmpegDecoderReset();

        // The native start value is scaled by 1000 and truncated, so 1.2345 becomes 1234.
        beginTime = (long) (ffmpegDecoderStart() * 1000);

        mThread = new Thread(new Runnable() {

            @Override
            public void run() {
                // The status check posts Playing once per transition instead of once per decoded
                // call.
                while (ffmpegDecodeFrame(8) >= 0) {
                    if (mStatus != Playing)
                        setStatus(Playing);
                }

            }
        });
        mThread.start();
    }

    /**
     * Cancels any delayed stop first. Stopping a node that is already Stopped does nothing except
     * an optional native reset, so a timer stop and an explicit stop may both arrive. Otherwise
     * the native decoder is stopped before the decode thread is joined, and the status ends as
     * Stopped even after reset() set Idle.
     */
    private void stopNode(boolean needReset) {

        ULog.d(TAG, "stopNode needReset: " + needReset + "; mStatus: " + mStatus);

        removeDelayEvent();

        //如果已经stop， 那么不重复执行信操作
        if (mStatus == Stopped) {
            if (needReset)
                ffmpegDecoderReset();
            return;
        }

        ULog.d(TAG, "stopNode");
        ffmpegDecoderStop();
        ULog.d(TAG, "stop decoder stop 001");
        if (needReset) {
            reset();
        }

        if (mThread != null) {
            try {
                mThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        setStatus(Stopped);

        mDecodeFifo.clear();

        onFinished();
        ULog.d(TAG, "stopNode stop end");
    }

    @Override
    public void stopNode() {
        ULog.d(TAG, "call stopNode");
        // Public stops always reset the native decoder; the handler and the timer use
        // stopNode(false) instead.
        stopNode(true);
    }

    public void reset() {
        ffmpegDecoderReset();
        mDecodeFifo.clear();
        setStatus(Idle);
    }

    /**
     * Same start sequence as startNode but without the Playing guard, the AudioNode start or the
     * reset of the silent-frame count.
     */
    public void startDecoder() {

        ULog.d(TAG, "startDecoder");

        ffmpegDecoderReset();
        mDecodeFifo.clear();

        beginTime = (long) (ffmpegDecoderStart() * 1000);

        mThread = new Thread(new Runnable() {

            @Override
            public void run() {
                while (ffmpegDecodeFrame(8) >= 0) {
                    if (mStatus != Playing)
                        setStatus(Playing);
                }

            }
        });
        mThread.start();

        ULog.d(TAG, "startDecoder end");
    }

    public long getBeginTime() {

        return beginTime;
    }

    /**
     * Stops and joins decoding without changing status or calling onFinished, unlike stopNode.
     */
    public void stopDecoder() {

        ULog.d(TAG, "stopDecoder");

        ffmpegDecoderStop();
        mDecodeFifo.clear();

        ULog.d(TAG, "stop decoder stop 002");

        if (mThread != null && mThread.isAlive()) {
            try {
                mThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        ULog.d(TAG, "stopDecoder end");
    }

    /**
     * With isStop true it first does what stopDecoder does; in both cases the native decoder is
     * reset and status returns to Idle.
     */
    public void reset(boolean isStop) {
        if (isStop) {
            ULog.d(TAG, "reset");
            ffmpegDecoderStop();
            mDecodeFifo.clear();

            ULog.d(TAG, "stop decoder stop 002");

            if (mThread != null && mThread.isAlive()) {
                try {
                    mThread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        ffmpegDecoderReset();
        setStatus(Idle);
    }

    public void release() {
        ffmpegDecoderRelease();
    }

    @Override
    protected void finalize() throws Throwable {
        ULog.d(TAG, "finalize");
        this.callback = null;

        this.mListener = null;

        ffmpegDecoderRelease();
        super.finalize();
    }

    private boolean checkStatus() {
        return true;
    }

    private class AudioDecoderOutputStream extends OutputStream {

        public AudioDecoderOutputStream() {
            super();
        }

        @Override
        public void write(int oneByte) throws IOException {
            byte[] buf = new byte[]{(byte) oneByte};
            mDBuffer.write(buf, -1);
        }

        @Override
        public void write(byte[] buffer) throws IOException {
            mDBuffer.write(buffer, -1);
        }

        @Override
        public void write(byte[] buffer, int offset, int count) throws IOException {
            byte[] src = new byte[count];
            for (int i = 0; i < count; i++) {
                src[i] = buffer[offset + i];
            }

            mDBuffer.write(src, offset);
        }

        @Override
        public void flush() throws IOException {
            super.flush();
        }

        @Override
        public void close() throws IOException {
            super.close();
        }
    }

    private native void ffmpegSetDataSource(String path, StreamDescription desc);
    private native void ffmpegSetTime(double start, double end);

    private native void ffmpegDecoderPrepare();
    public native double getDuration();
    private native double ffmpegDecoderStart();
    private native int ffmpegDecodeFrame(int frames);
    private native void ffmpegDecoderStop();
    private native void ffmpegDecoderReset();
    private native void ffmpegDecoderRelease();
    private native void getCodecFormat(StreamDescription format);

    public native byte[] getDecodedData(int size);

    public native int getDecodedData(byte[] buf, int size);

    public native void seek(double time);

    public native double currentPlaybackTime();
    public native int getBufferUsedSize();
    public native int getBufferRemainSize();
}
