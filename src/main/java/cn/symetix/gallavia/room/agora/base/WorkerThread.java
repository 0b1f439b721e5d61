package cn.symetix.gallavia.room.agora.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.symetix.gallavia.room.agora.bean.EngineConfig;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoEncoderConfiguration;

/**
 * The thread that owns the RTC engine of the live rooms. start() then waitForReady() brings it
 * up; exit() ends its looper so join() returns. The engine is created on first use with the app id
 * set by setAgoraAppId, and reports to eventHandler().
 */
public class WorkerThread extends Thread {

    /** Interval and smoothing of the speaker volume reports, in ms and in steps. */
    private static final int VOLUME_INDICATION_INTERVAL = 200;
    private static final int VOLUME_INDICATION_SMOOTH = 3;

    private final Context mContext;
    private final EngineConfig mEngineConfig;
    private final MyEngineEventHandler mEngineEventHandler;
    private volatile Handler mWorkerHandler;
    private volatile boolean mReady;
    private RtcEngine mRtcEngine;
    private String mAppId;

    public WorkerThread(Context context) {
        super("WorkerThread");
        this.mContext = context;
        this.mEngineConfig = new EngineConfig();
        this.mEngineEventHandler = new MyEngineEventHandler(context, mEngineConfig);
    }

    @Override
    public void run() {
        Looper.prepare();
        mWorkerHandler = new Handler(Looper.myLooper());
        mReady = true;
        Looper.loop();
    }

    /** Blocks until the thread's looper runs. */
    public final void waitForReady() {
        while (!mReady) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Leaves any channel and ends the thread. */
    public final void exit() {
        synchronized (this) {
            if (mRtcEngine != null) {
                mRtcEngine.leaveChannel();
                mRtcEngine = null;
                RtcEngine.destroy();
            }
        }
        mReady = false;
        Handler handler = mWorkerHandler;
        if (handler != null) {
            handler.getLooper().quit();
        }
    }

    public synchronized void setAgoraAppId(String appId) {
        mAppId = appId;
    }

    /** The engine, created on first use. */
    public synchronized RtcEngine getRtcEngine() {
        if (mRtcEngine == null) {
            mRtcEngine = RtcEngine.create(mContext, mAppId, mEngineEventHandler.mRtcEventHandler);
        }
        return mRtcEngine;
    }

    public EngineConfig getEngineConfig() {
        return mEngineConfig;
    }

    public MyEngineEventHandler eventHandler() {
        return mEngineEventHandler;
    }

    /**
     * Sets the client role and, when given, the largest video size and the frame rate.
     */
    public synchronized void configEngine(int clientRole, VideoEncoderConfiguration.VideoDimensions dimensions, int frameRate) {
        mEngineConfig.mClientRole = clientRole;
        mEngineConfig.mVideoDimension = dimensions;
        RtcEngine engine = getRtcEngine();
        engine.setClientRole(clientRole);
        if (dimensions != null) {
            VideoEncoderConfiguration configuration = new VideoEncoderConfiguration();
            configuration.dimensions = dimensions;
            configuration.frameRate = frameRate;
            engine.setVideoEncoderConfiguration(configuration);
        }
    }

    /** The room's own audio is pushed in (pushExternalAudio) at this rate and channel count. */
    public synchronized void initAgoraAudio(int sampleRate, int channels) {
        getRtcEngine().setExternalAudioSource(true, sampleRate, channels);
    }

    public synchronized void joinChannel(String channel, int uid, String token) {
        mEngineConfig.mChannel = channel;
        mEngineConfig.mUid = uid;
        getRtcEngine().joinChannel(token, channel, "", uid);
    }

    public synchronized void leaveChannel(String channel) {
        if (mRtcEngine != null) {
            mRtcEngine.leaveChannel();
        }
        mEngineConfig.reset();
    }

    public synchronized int pushExternalAudio(byte[] data, long timestamp) {
        return getRtcEngine().pushExternalAudioFrame(data, timestamp);
    }

    public synchronized void enableLocalAudio(boolean enabled) {
        getRtcEngine().enableLocalAudio(enabled);
    }

    public synchronized void enableLocalVideo(boolean enabled) {
        getRtcEngine().enableLocalVideo(enabled);
    }

    public synchronized void muteLocalAudioStream(boolean muted) {
        getRtcEngine().muteLocalAudioStream(muted);
    }

    public synchronized void muteRemoteAudioStream(int uid, boolean muted) {
        getRtcEngine().muteRemoteAudioStream(uid, muted);
    }

    public synchronized void muteRemoteVideoStream(int uid, boolean muted) {
        getRtcEngine().muteRemoteVideoStream(uid, muted);
    }

    /** Reports the speakers' volumes every VOLUME_INDICATION_INTERVAL ms. */
    public synchronized void enableAudioVolumeIndication() {
        getRtcEngine().enableAudioVolumeIndication(VOLUME_INDICATION_INTERVAL, VOLUME_INDICATION_SMOOTH);
    }

    /** A reliable, ordered data stream; its id, or a negative error code. */
    public synchronized int createDataStream() {
        return getRtcEngine().createDataStream(true, true);
    }

    public synchronized int sendStreamMessage(int streamId, byte[] data) {
        return getRtcEngine().sendStreamMessage(streamId, data);
    }
}
