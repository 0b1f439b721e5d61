/*
 * Captures mono microphone audio on a worker thread and writes it into native code; render then
 * pulls buffers from there for the rest of the graph. prepare creates the AudioRecord and the
 * resampler. startNode or startRecord launch the worker, and stopNode or stopRecord raise
 * shouldStop and join it. The worker releases the recorder on exit, so another startNode needs
 * prepare first; startRecord calls prepare itself. Alongside capture it tracks pitch, can feed an
 * AudioEigen, and drives a KaraokeMediaHelper whose settings are cached while it is closed. A
 * signature counter makes queued syncStop messages stale once a newer start or stop runs.
 */
package com.garretra.songstudio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.AudioRecord.OnRecordPositionUpdateListener;
import android.media.MediaRecorder.AudioSource;
import android.os.Handler;
import android.os.Message;
import android.os.Process;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.log.SystemDevice;
import com.garretra.kshare.utils.PreferencesUtils;
import com.garretra.kshare.utils.ULog;
import com.vivo.mediatune.KaraokeMediaHelper;

import java.util.Arrays;

public class AudioNodeMic extends AudioNode implements OnRecordPositionUpdateListener, Runnable {

    private static final String TAG = "AudioNodeMic";
    AudioRecord mRecord;
    Thread mThread;

    /**
     * The capture rate stays at 44100 Hz; initResample converts from it to the output
     * description's mSampleRate.
     */
    int mInSampleRate = 44100;
    boolean firstTime = true;
    long skipframes = 0;
    boolean shouldStop = false;
    /**
     * Bytes per captured sample: 1 when mAudioFormat is 0 (8-bit), 2 otherwise. run divides byte
     * counts by it so that write receives sample counts.
     */
    int inputSampleSize = 2;
    boolean isRunning = false;
    /**
     * Incremented by prepare, startNode, startRecord and stopRecord. A syncStop message acts only
     * if its what still equals this value.
     */
    private int signature = 0;
    private KaraokeMediaHelper mKaraokeHelper = null;

    /**
     * sr goes only to the native init; mInSampleRate keeps its 44100 value.
     */
    public AudioNodeMic(int sr) {
        super();
        setType(AudioNodeType.AudioNodeType_Mic);
        this.init(sr);
    }

    public interface RecordException {
        void OnException(RecordErrorException error);
    }

    public enum RecordErrorException {
        MIC_REUSEED, MIC_NOT_ALLOW, MIC_ERROR
    }

    /**
     * The default handler only logs. Every report site checks for null, so setting null suppresses
     * reports.
     */
    public RecordException mRecordException = new RecordException() {
        public void OnException(RecordErrorException error) {
            ULog.d("kdev", "inner exception: " + error);
        };
    };

    public void setRecordException(RecordException recordException) {
        ULog.d("kdev", "set Exception: " + recordException);
        this.mRecordException = recordException;
    }

    RenderCallback callback;

    @Override
    public void setRenderCallback(int i, RenderCallback listener) {
        callback = listener;
    };

    boolean first = true;

    private int rendercount = 0;
    private double currPitch = 0.0;
    /**
     * Last pitch estimate from the worker, refreshed after each 1024-byte read; it is 0.0 until
     * the first read.
     */
    public double getCurrentPitch() {
        return currPitch;
    }


    /**
     * Pulls len bytes from the native buffer that the worker fills. A short read is returned as
     * is, without the callback or the effect, so callers must handle fewer than len bytes. When
     * the worker is not running, it falls back to the base pass-through or effect.
     */
    @Override
    public int render(byte[] buffer, int len) {
        if (!isRunning) {
            return super.render(buffer, len);
        }
        long start = System.currentTimeMillis();
        int bytes = read(buffer, 0, len);
        if (bytes < len) {
            long end = System.currentTimeMillis();
            return bytes;
        }
        if (callback != null)
            callback.renderCallback(0, buffer, bytes);
        int ret = super.render(buffer, bytes);
        long end = System.currentTimeMillis();
        return ret;
    }

    /**
     * Keeps the native frame size in step with a new format: mAudioFormat 0 means 8 bits, or 1
     * byte, and anything else means 16 bits, or 2 bytes.
     */
    @Override
    public void setOutputStreamFormat(StreamDescription stream) {
        super.setOutputStreamFormat(stream);

        inputSampleSize = (this.m_streamDescription.mAudioFormat == 0) ? 8
                : 16;
        inputSampleSize /= 8;
        setInputFrameSize(inputSampleSize);

    }

    private native void setInputFrameSize(int size);

    int minSize = 0;

    /**
     * Builds a recorder only when none exists; calling it while one is live only logs. It always
     * resets native state and bumps signature first. If getMinBufferSize returns 0 or less,
     * MIC_ERROR is reported and mRecord stays null, which makes later starts return early.
     */
    public void prepare() {
        reset();
        signature++;
        if (mRecord == null) {
            inputSampleSize = (this.m_streamDescription.mAudioFormat == 0) ? 8
                    : 16;
            int format = (this.m_streamDescription.mAudioFormat == 0) ? AudioFormat.ENCODING_PCM_8BIT
                    : AudioFormat.ENCODING_PCM_16BIT;
            inputSampleSize /= 8;
            setInputFrameSize(inputSampleSize);

            minSize = AudioRecord.getMinBufferSize(mInSampleRate, AudioFormat.CHANNEL_IN_MONO, format);
            if (minSize <= 0) {
                ULog.d("AudioNodeMic",
                        "minSize: " + minSize + "; rate: " + mInSampleRate + "; channel: "
                                + AudioFormat.CHANNEL_IN_MONO + "; format: " + format);
                if (mRecordException != null) {
                    mRecordException.OnException(RecordErrorException.MIC_ERROR);
                }
            }

            if (minSize > 0) {
                mRecord = new AudioRecord(AudioSource.MIC, mInSampleRate,
                        AudioFormat.CHANNEL_IN_MONO, format, minSize);
            }
            skipframes = minSize / 2;

            // The resampler receives the sample width in bits, one channel, the output rate and
            // the 44100 Hz input rate.
            initResample(2, inputSampleSize * 8, 1, this.m_streamDescription.mSampleRate, mInSampleRate);
        } else {
            ULog.d("AudioNodeMic", "Already started");
        }
    }

    /**
     * Needs prepare to have created mRecord; otherwise it returns after opening karaoke and
     * bumping signature. A failed startRecording is reported as MIC_REUSEED, but the worker is
     * still started, and its loop then retries while the recorder reports stopped.
     */
    @Override
    public void startNode() {
        startVivoKaraoke();
        super.startNode();
        firstTime = true;
        reset();
        signature++;
        rendercount = 0;
        ULog.d("kdevstartNode", "mRecord = " + mRecord);
        if (mRecord == null)
            return;
        // When isMeizu3 is set, recording starts on the worker thread in run instead of here.
        if (!SystemDevice.getInstance().isMeizu3) {
            try {
                mRecord.startRecording();
            } catch (Exception e) {
                ULog.d("kdevstartNode", "xxx", e);
                e.printStackTrace();
                if (mRecordException != null) {
                    mRecordException
                            .OnException(RecordErrorException.MIC_REUSEED);
                }
            }
        }
        isRunning = true;
        mThread = new Thread(this);
        mThread.start();
    }

    /**
     * Reopens the karaoke helper from scratch, then replays the effect type and the two volumes
     * cached while it was closed. If the device lacks support, or the helper does not end up in
     * KTV mode, the helper is dropped and later setters only cache values.
     */
    private void startVivoKaraoke() {
        ULog.d("kdevvivo", "startVivoKaraoke");
        if (mKaraokeHelper != null) {
            stopVivoKaraoke();
        }
        mKaraokeHelper = new KaraokeMediaHelper(KShareApplication.getInstance());
        if (!mKaraokeHelper.isDeviceSupportKaraoke()) {
            mKaraokeHelper = null;
            return;
        }
        mKaraokeHelper.openKTVDevice();
        mKaraokeHelper.setVoiceOutParam(2);
        mKaraokeHelper.setPlayFeedbackParam(1);
        mKaraokeHelper.setKTVNSMode(0);
        // initPreMode is -1 when no effect type has been cached.
        if (initPreMode >= 0) {
            setEffectParam(initPreMode);
        }
        setInputVolume(1, initRecordVol);
        setInputVolume(0, initSongVol);
        // Only a successful KTV mode is saved to preferences.
        if (mKaraokeHelper.isKTVMode()) {
            PreferencesUtils.savePrefBooleanWriteable(
                    KShareApplication.getInstance(),
                    "vivo_karaoke",
                    mKaraokeHelper.isKTVMode());
        } else {
            stopVivoKaraoke();
        }
    }

    private void stopVivoKaraoke() {
        ULog.d("kdevvivo", "stopVivoKaraoke");
        if (mKaraokeHelper == null) {
            return;
        }
        mKaraokeHelper.setVoiceOutParam(0);
        mKaraokeHelper.setPlayFeedbackParam(0);
        mKaraokeHelper.setKTVNSMode(0);
        mKaraokeHelper.closeKTVDevice();
        mKaraokeHelper = null;
    }

    private boolean isVivoKaraoke() {
        if (mKaraokeHelper != null) {
            return mKaraokeHelper.isKTVMode();
        } else {
            return false;
        }
    }

    private int initPreMode = -1;

    /**
     * With no helper open, this discards any cached effect type. With a helper open, false
     * restores original sound and true changes nothing.
     */
    public void enableEffect(boolean enable) {
        ULog.d("kdevvivo", "enableEffect: " + enable);
        if (mKaraokeHelper == null) {
            initPreMode = -1;
            return;
        }
        if (!enable) {
            originalSound();
        }
    }

    private void originalSound() {
        if (mKaraokeHelper != null) {
            mKaraokeHelper.setPreModeParam(1);
            mKaraokeHelper.setFbDlyParam(0);
            mKaraokeHelper.setFbGainParam(0);
            mKaraokeHelper.setRoomTypeParam(5);
        }
    }

    /**
     * Types 0, 1 and 2 all select preset mode 4, and type 3 selects mode 1. Type 4 or any other
     * value leaves mode at -1 and falls back to originalSound. With no helper open, the type is
     * only cached for startVivoKaraoke to replay.
     */
    public void setEffectParam(int type) {
        ULog.d("kdevvivo", "setEffectParam: " + type);
        if (mKaraokeHelper != null) {
            int mode = -1;
            switch (type) {
                case 0:
                    mode = 4;  //bigroom
                    break;
                case 1:
                    mode = 4;  //bigroom
                    break;
                case 2:
                    mode = 4;  //bigroom
                    break;
                case 3:
                    mode = 1; //普通大厅
                    break;
                case 4:
                default:
                    break;
            }
            if (mode > 0) {
                mKaraokeHelper.setPreModeParam(mode);
            } else {
                originalSound();
            }
        } else {
            initPreMode = type;
        }
    }

    public void changeVoicePlayBack(int mode) {
        if (mKaraokeHelper != null) {
            mKaraokeHelper.setPlayFeedbackParam(mode);
        }
    }

    private float initSongVol = 0.7f;
    private float initRecordVol = 0.7f;
    /**
     * Bus 0 is the accompaniment; bus 1 is the mic and also sets the echo volume. The helper takes
     * whole steps from volume*12 truncated, so 0.7 gives 8 and 1.0 gives 12. Other bus numbers are
     * ignored. Without a helper, values are cached for the next open.
     */
    @Override
    public void setInputVolume(int i, float volume) {
        if (mKaraokeHelper != null) {
            switch (i) {
                case 0: //伴奏
                    mKaraokeHelper.setMusicVolParam((int) (volume * 12));
                    break;
                case 1:
                    mKaraokeHelper.setMicVolParam((int) (volume * 12));
                    mKaraokeHelper.setEchoVolParam((int) (volume * 12));
                    break;
                default:
                    break;
            }
        } else {
            switch (i) {
                case 0:
                    initSongVol = volume;
                    break;
                case 1:
                    initRecordVol = volume;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Stops asynchronously through mHandler, tagging the message with the current signature so it
     * is dropped if any start or stopRecord runs before it is handled.
     */
    public void syncStop() {
        mHandler.sendEmptyMessage(signature);
    }

    /**
     * Built with the no-argument Handler constructor, so its messages run on the looper of the
     * thread that constructed this node.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == signature) {
                stopNode();
            }
        }
    };

    /**
     * Returns at once unless the worker is running. Otherwise it sets shouldStop, calls the native
     * stop and joins the worker, which stops and releases the recorder before exiting. It then
     * notifies the finish listener and closes karaoke. Because it waits with join, it must not be
     * called on the worker thread itself.
     */
    @Override
    public void stopNode() {
        super.stopNode();
        ULog.d(TAG, "001 micstopNode: " + isRunning + "; this: " + this);
        if (!isRunning)
            return;
        shouldStop = true;
        ULog.d(TAG, "002 micstopNode: " + isRunning + "; this: " + this);
        stop();
        ULog.d(TAG, "003 micstopNode: " + isRunning + "; this: " + this);
        try {
            if (mThread != null) {
                mThread.join();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        ULog.d(TAG, "004 micstopNode: " + isRunning + "; this: " + this);
        shouldStop = false;
        onFinished();
        ULog.d(TAG, "005 micstopNode: " + isRunning + "; this: " + this);
        stopVivoKaraoke();
        ULog.d(TAG, "micstopNode: end");
    }

    /**
     * Bumping signature makes pending syncStop messages stale; unlike stopNode this neither
     * notifies listeners nor closes karaoke.
     */
    public void stopRecord() {
        signature++;
        if (!isRunning)
            return;
        shouldStop = true;
        try {
            if (mThread != null) {
                mThread.join();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        shouldStop = false;
        ULog.d(TAG, "stopRecord");
    }

    /**
     * Unlike startNode, this calls prepare itself and does not open karaoke. The first signature
     * bump makes pending syncStop messages stale before prepare and the later line bump it again.
     */
    public void startRecord() {
        signature++;
        prepare();
        firstTime = true;
        reset();
        signature++;
        rendercount = 0;
        ULog.d(TAG, "mRecord = " + mRecord);
        if (mRecord == null)
            return;
        if (!SystemDevice.getInstance().isMeizu3) {
            try {
                mRecord.startRecording();
            } catch (Exception e) {
                ULog.d(TAG, "xxx", e);
                e.printStackTrace();
                if (mRecordException != null) {
                    mRecordException
                            .OnException(RecordErrorException.MIC_REUSEED);
                }
            }
        }
        isRunning = true;
        mThread = new Thread(this);
        mThread.start();
        ULog.d(TAG, "start");
    }

    public void pause() {
        ULog.d(TAG, "pause");
    }

    public void resume() {
        ULog.d(TAG, "resume");
    }

    /**
     * Converts the minimum record buffer to milliseconds at 2 bytes per frame. For example, a
     * 3584-byte buffer at 44100 Hz gives 1000*3584/88200 = 40 ms after integer division.
     */
    public long getLatency() {
        int format = (this.m_streamDescription.mAudioFormat == 0) ? AudioFormat.ENCODING_PCM_8BIT
                : AudioFormat.ENCODING_PCM_16BIT;
        long minSize = AudioRecord.getMinBufferSize(mInSampleRate, AudioFormat.CHANNEL_IN_MONO, format);
        long ret = 1000 * minSize / (mInSampleRate * 2);
        ULog.d(TAG, "latency: " + ret + "ms");
        return ret;
    }

    public native long bufLeft();

    public native long remain();

    public native void cutBuffer(int len);

    public native void reset();

    @Override
    public void onMarkerReached(AudioRecord recorder) {
        ULog.d(TAG, "first frame came");
    }

    /**
     * Holds the last getMinBufferSize result from prepare; it is 0 before prepare creates a
     * recorder.
     */
    public int getMinSize() {
        return minSize;
    }

    @Override
    public void onPeriodicNotification(AudioRecord recorder) {
    }

    private native void init(int sr);

    private native void dealloc();

    private native void stop();

    private native int read(byte[] buf, int off, int len);

    private native int write(byte[] buf, int off, int len);

    boolean paused = false;

    int minisize = 8192;

    /**
     * Frees the native state that the constructor's init created.
     */
    @Override
    protected void finalize() throws Throwable {
        this.dealloc();
        super.finalize();
    }

    private int recorderSize = 0;

    /**
     * Worker loop. It reads 1024-byte chunks from the recorder, updates the pitch, and writes each
     * chunk to native code until shouldStop is set. On exit it stops and releases the recorder and
     * clears isRunning.
     */
    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
        byte[] buf = new byte[1024];
        int bytes = 0;
        int lastBytes = -100;
        int recordErrCount = 0;
        int bits = (this.m_streamDescription.mAudioFormat == 0) ? 8
                : 16;
        if (mRecord == null)
            return;
        // On isMeizu3 devices recording starts here. A failure reports MIC_REUSEED, releases the
        // recorder and ends the thread before the loop.
        if (SystemDevice.getInstance().isMeizu3) {
            try {
                mRecord.startRecording();
            } catch (Exception e) {
                ULog.d("kdevstartNode", "xxx", e);
                e.printStackTrace();
                if (mRecordException != null) {
                    mRecordException
                            .OnException(RecordErrorException.MIC_REUSEED);
                }
                mRecord.release();
                mRecord = null;
                isRunning = false;
                return;
            }
        }
        // Re-sends the sample width derived from the current format, as the format may have
        // changed since prepare.
        inputSampleSize = bits;
        inputSampleSize /= 8;
        setInputFrameSize(inputSampleSize);
        ULog.d(TAG, "Thread start");

        mPitch = new Pitch(mInSampleRate, 1024, 2, 1);
        while (!shouldStop) {

            if (mRecord.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED) {
                // retry starting the recorder; give up after repeated failures
                try {
                    mRecord.startRecording();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The count is never reset within a run, so after more than 20 stopped passes in
                // total, about 4.2 s of sleeps, the loop ends and MIC_NOT_ALLOW is reported.
                recordErrCount++;
                if (recordErrCount > 20) {
                    shouldStop = true;
                    if (mRecordException != null) {
                        mRecordException
                                .OnException(RecordErrorException.MIC_NOT_ALLOW);
                    }
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                // If the retry succeeded, the check below skips to the next pass; if the recorder
                // is still stopped, a chunk of silence is written.
                bytes = 0;
            } else {
                bytes = mRecord.read(buf, 0, buf.length);
                // Pitch is computed on buf even when the read returned an error.
                currPitch = mPitch.getPitch(buf);

                // Errors are reported only when the read result changes, so a run of identical
                // negative reads produces a single MIC_NOT_ALLOW.
                if (lastBytes != bytes) {
                    if (bytes < 0) {
                        if (mRecordException != null) {
                            mRecordException
                                    .OnException(RecordErrorException.MIC_NOT_ALLOW);
                        }
                    }
                    lastBytes = bytes;
                }
                // While paused, chunks are still read and pitched but not written.
                if (paused)
                    continue;
            }
            if (bytes == 0) {
                if (mRecord.getRecordingState() != AudioRecord.RECORDSTATE_STOPPED)
                    continue;
                else
                    bytes = -1;
            }
            // feed silence when nothing could be read
            if (bytes < 0) {
                // An error result is replaced by a full 1024-byte chunk of zeros.
                Arrays.fill(buf, (byte) 0);
                bytes = buf.length;
            }
            // write takes a sample count: 1024 bytes of 16-bit audio is 512 samples. AudioEigen
            // receives the byte count instead.
            write(buf, 0, bytes / inputSampleSize);
            if (mAudioEigen != null)
                mAudioEigen.addSamples(buf, bytes);
        }
        try {
            ULog.d(TAG, "mRecord begin stop");
            mRecord.stop();
            mRecord.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With mRecord cleared, the next start needs prepare to build a new recorder.
        mRecord = null;
        isRunning = false;
        ULog.d(TAG, "Thread exit");
    }

    private AudioEigen mAudioEigen = null;
    private Pitch mPitch;

    /**
     * Creates the AudioEigen on the first call. Only after that does the worker feed it samples,
     * so audio captured earlier is not included.
     */
    public int getVice() {
        if (mAudioEigen == null) {
            mAudioEigen = new AudioEigen(new StreamDescription(mInSampleRate, 1, 1));
        }
        return mAudioEigen.get();
    }


};
