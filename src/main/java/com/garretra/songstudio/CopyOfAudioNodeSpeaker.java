/*
 * Plays PCM audio through an Android AudioTrack in streaming mode, taking each buffer from an
 * upstream node and an optional render callback. prepare builds the track from the node's stream
 * description and starts a max-priority worker thread. startNode then starts playback. The worker
 * renders and writes while the track is playing and idles otherwise. stopNode stops the track,
 * signals the worker and joins it, while syncStop asks for the same stop through a Handler so that
 * a later restart cancels it.
 */
package com.garretra.songstudio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Message;

import com.garretra.kshare.utils.ULog;

public class CopyOfAudioNodeSpeaker extends AudioNode implements Runnable, AudioTrack.OnPlaybackPositionUpdateListener {
    private static final String TAG = "CopyOfAudioNodeSpeaker";
    int mStatus = 0;
    AudioNode mInputNode;
    AudioTrack mPlayer;
    boolean shouldStop;
    Thread mThread;
    boolean isRunning = false;
    RenderCallback callback;
    /**
     * Track buffer size in bytes: five times the platform minimum for the current rate, channel
     * layout and encoding, so a 3528-byte minimum gives 17640.
     */
    private int minSize;

    public CopyOfAudioNodeSpeaker() {
        super();
        setType(AudioNodeType.AudioNodeType_Speaker);
    }

    public int getStatus() {
        return mStatus;
    }

    @Override
    public int render(byte[] data, int size) {

        int ret = 0;
        if (mInputNode != null) {
            ret = mInputNode.render(data, size);
        }

        if (ret < size) {
            return ret;
        }

        if (callback != null) {
            ret = callback.renderCallback(0, data, size);
        }

        return ret;
    }

    public void prepare() {

        if (isRunning) return;

        // Only mChannels == 1 selects mono and only mAudioFormat == 0 selects 8-bit; every other
        // value maps to stereo and 16-bit.
        int channel =
                (m_streamDescription.mChannels == 1) ?
                        AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
        int format = (m_streamDescription.mAudioFormat == 0) ?
                AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;

        shouldStop = false;
        minSize = AudioTrack.getMinBufferSize(
                m_streamDescription.mSampleRate,
                channel,
                format) * 5;

        mPlayer = new AudioTrack(
                AudioManager.STREAM_MUSIC,
                m_streamDescription.mSampleRate,
                channel,
                format,
                minSize,
                AudioTrack.MODE_STREAM);

        ULog.d(TAG, "mPlayer: " + m_streamDescription.mSampleRate + "; channel: " + channel +
                "; format: " + format);

        // The marker at frame position 1 triggers onMarkerReached once the first frame has played;
        // the 512-frame periodic notification goes to onPeriodicNotification, which does nothing.
        mPlayer.setNotificationMarkerPosition(1);
        mPlayer.setPositionNotificationPeriod(512);
        mPlayer.setPlaybackPositionUpdateListener(CopyOfAudioNodeSpeaker.this);

        // The worker starts here but writes nothing until startNode puts the track in the playing
        // state; until then it polls every 10 ms.
        mThread = new Thread(this);
        mThread.setPriority(Thread.MAX_PRIORITY);
        mThread.start();
    }


    @Override
    public void startNode() {

        if (isRunning) return;

        // Bumping the signature invalidates any syncStop message queued before this start.
        signature++;

        mPlayer.play();
        ULog.d("AudioNodeSpeaker", "state" + mPlayer.getPlayState());
        isRunning = true;
    }

    private onMarkerListen markerListen = null;

    public void setOnMarkerListen(onMarkerListen listen) {
        this.markerListen = listen;
    }

    @Override
    public void onMarkerReached(AudioTrack audioTrack) {
        mStatus = 1;
        ULog.d("AudioNodeSpeaker", "AudioNodeSpeaker onMarkerReached current frames : " +
                audioTrack.getPlaybackHeadPosition());
        if (markerListen != null)
            markerListen.onMarkerFirst();
    }

    @Override
    public void onPeriodicNotification(AudioTrack audioTrack) {

    }

    public void pause() {

        if (!isRunning) {
            return;
        }

        if (mPlayer != null) {
            mPlayer.pause();
        }
    }

    public boolean isPlaying() {
        return mPlayer.getPlayState() == AudioTrack.PLAYSTATE_PLAYING;
    }

    public boolean isStopped() {
        return mPlayer.getPlayState() == AudioTrack.PLAYSTATE_STOPPED;
    }

    public void play() {
        if (mPlayer != null) {
            mPlayer.play();
        }
    }

    private int signature = 0;

    public void syncStop() {
        mHandler.sendEmptyMessage(signature);
    }

    /**
     * Created without a looper argument, so it runs on the looper of the thread that constructs
     * the node. A message whose code no longer matches signature was posted before a later
     * startNode and is dropped.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == signature) {
                stopNode();
            }
        }
    };

    @Override
    public void stopNode() {

        ULog.d("AudioNodeSpeaker", "stopNode");
        if (!isRunning) return;

        // Setting shouldStop ends the worker loop after its current pass. join blocks the caller
        // until the worker has exited, and only then are the flags cleared and onFinished called.
        mPlayer.stop();
        shouldStop = true;
        try {
            mThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        mStatus = 0;
        shouldStop = false;
        isRunning = false;
        onFinished();
    }

    @Override
    public void setRenderCallback(int bus, RenderCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setInputNode(int bus, AudioNode node) {
        mInputNode = node;
    }

    public long getLatency() {
        int channel =
                (m_streamDescription.mChannels == 1) ?
                        AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
        int format = (m_streamDescription.mAudioFormat == 0) ?
                AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;

        int bufferSize = AudioTrack.getMinBufferSize(
                m_streamDescription.mSampleRate,
                channel,
                format);

        // Bytes divided by bytes per second, times 1000: a 3528-byte buffer at 44100 Hz with a
        // sample size of 4 gives 3528000 / 176400 = 20 ms.
        long latency = bufferSize * 1000 / (m_streamDescription.mSampleRate * m_streamDescription.getSampleSize());
        ULog.d("AudioNodeSpeaker", "latency: " + latency + "ms");
        return latency;
    }

    public int writeSize = 0;

    @Override
    public void run() {

        ULog.d("AudioNodeSpeaker", "Thread running");

        byte[] data = new byte[sampleSize * 1024];
        boolean first = true;

        while (!shouldStop) {
            // Only a playing track is fed; in paused or stopped states the worker sleeps 10 ms so
            // the loop does not spin.
            if (mPlayer.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                writeSize += 1024;
                int ret = render(data, sampleSize * 1024);
                ULog.d(TAG, "ret: " + ret);
                if (first) {
                    first = false;
                }

                int hasWrite = 0;
                // AudioTrack.write may accept less than asked, so the offset advances until all
                // ret bytes are queued; a negative return is an error code and drops the rest of
                // this buffer.
                while (hasWrite < ret) {
                    int written = mPlayer.write(data, hasWrite, ret - hasWrite);
                    if (written < 0) {
                        break;
                    }
                    hasWrite += written;

                    ULog.d(TAG, "haswrite: " + hasWrite);
                }

            } else {
                try {
                    Thread.sleep(10L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        mPlayer.stop();

        ULog.d("AudioNodeSpeaker", "Thread exit");
    }

    interface onMarkerListen {
        void onMarkerFirst();
    }

    /**
     * 返回当前播放时间
     */
    public long getCurrentPlaybackTime() {
        // Head position in frames over the sample rate, in milliseconds: 22050 frames at 44100 Hz
        // gives 500. Returns 0 before prepare creates the track.
        if (mPlayer != null) {
            return (long) ((double) mPlayer.getPlaybackHeadPosition() / (double) m_streamDescription
                    .getSampleRate() * 1000);
        }

        return 0L;
    }
}
