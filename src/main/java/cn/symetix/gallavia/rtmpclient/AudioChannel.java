/*
 * Plays a stream as 16-bit stereo PCM at 24000 Hz on a background thread. It pulls data from the
 * managers, writes it to an AudioTrack, and reports loading, playing, error and finish to the
 * listener. An optional second thread keeps asking manager2 for data and turns the track's
 * playback head into a play time in milliseconds; it shares mPlayer, mPlayTime and mBeginTime with
 * the playback loop. stopChannel only raises the shouldStop flag. Both loops check it on each
 * pass, and the playback loop then stops and releases the track.
 */
package cn.symetix.gallavia.rtmpclient;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.text.TextUtils;
import android.util.Log;

import com.camundo.media.AudioSubscriber;
import com.garretra.kshare.utils.ULog;

public class AudioChannel extends Channel implements Runnable {
    AudioTrack mPlayer;
    boolean isRunning = false;

    /**
     * mThread runs the playback loop in run(), and mGetDataThread runs getDataRun; each start call
     * creates fresh threads.
     */
    Thread mThread;
    Thread mGetDataThread;

    public AudioSubscriber.OnSubscriberListener mListener = null;

    public void setListener(AudioSubscriber.OnSubscriberListener listener) {
        this.mListener = listener;
    }

    public AudioChannel(String streamname, String[] params) {
        super(streamname, params);
    }

    public AudioChannel(String streamname, String[] params, int sid, int cid) {
        super(streamname, params);
        this.setSid(sid);
        this.setCid(cid);
    }

    public void prepare() {
        if (isRunning) {
            return;
        }
    }

    public void startChannel(boolean isSocial) {
        if (isSocial) {
            // In social mode the data thread starts before the playback thread.
            mGetDataThread = new Thread(getDataRun);
            mGetDataThread.start();
        }
        mThread = new Thread(this);
        mThread.start();
    }

    // 拉取数据并更新播放时间
    private Runnable getDataRun = new Runnable() {
        public void run() {

            // A sid or cid that is missing or not numeric falls back to 0.
            int sid = 0, cid = 0;
            if (!TextUtils.isEmpty(mFinger.get("sid"))) {
                try {
                    sid = Integer.parseInt(mFinger.get("sid"));
                } catch (Exception e) {
                    sid = 0;
                }
            }
            if (!TextUtils.isEmpty(mFinger.get("cid"))) {
                try {
                    cid = Integer.parseInt(mFinger.get("cid"));
                } catch (Exception e) {
                    cid = 0;
                }
            }

            Log.d("luolei", "xxxxxx audio track runget data");
            while (!shouldStop) {
                if (manager2 != null) {
                    manager2.rungetdata(cid, sid, true);
                }
                if (mPlayer != null) {
                if (mPlayer.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                    // 播放的音频长度
                    float head = (float) mPlayer.getPlaybackHeadPosition();
                    float rate = mPlayer.getPlaybackRate();
                    // Play time is frames played divided by frames per second, plus the stream
                    // start time. For example, 48000 frames at 24000 Hz gives 2000 ms, and a start
                    // time of 5000 gives 7000.
                    mPlayTime = (long) (head / rate * 1000) + mBeginTime;
                }
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            Log.d("luolei", "xxxxxx audio track runget data end");
        }
    };

    /**
     * mPlayTime is written by the data thread. mBeginTime is set to -1 in run and then takes the
     * stream time of the first stamped packet.
     */
    private long mPlayTime = 0;
    private long mBeginTime = 0;

    // 返回播放的时间,单位是毫秒
    public long getPlayTime() {
        return mPlayTime;
    }

    /**
     * Asks for five times the minimum buffer and falls back to the minimum if construction throws.
     * The minimum is returned because run sizes each read by it.
     */
    private int initPlayer() {
        int sampleRate = 24000;
        int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
        int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        int minBufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, audioFormat);
        try {
            mPlayer = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
                    channelConfig, audioFormat, minBufferSize * 5,
                    AudioTrack.MODE_STREAM);
        } catch (Exception e) {
            e.printStackTrace();
            mPlayer = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
                    channelConfig, audioFormat, minBufferSize,
                    AudioTrack.MODE_STREAM);
        }
        ULog.d("luoleiminibuffer", "minBufferSize: " + minBufferSize);
        return minBufferSize;
    }

    public void run() {
        // The playback loop runs at urgent-audio priority.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

        int minBufferSize = 0;
        minBufferSize = initPlayer();

        mPlayTime = 0;
        mBeginTime = -1;

        long playPos = 0;
        long playPos2 = 0;
        // The array holds twice the minimum buffer, but each read asks for at most minBufferSize
        // bytes.
        byte[] data = new byte[minBufferSize * 2];
        int sid = 0;
        int cid = 0;
        if (!TextUtils.isEmpty(mFinger.get("sid"))) {
            try {
                sid = Integer.parseInt(mFinger.get("sid"));
            } catch (Exception e) {
                sid = 0;
            }
        }
        if (!TextUtils.isEmpty(mFinger.get("cid"))) {
            try {
                cid = Integer.parseInt(mFinger.get("cid"));
            } catch (Exception e) {
                cid = 0;
            }
        }

        Log.d("luolei", "xxxxxxxx audio channel begin " + this.mPlayer.getState() + "; cid = " + cid + "; sid = " + sid);
        // Status remembers the last reported state, so each listener callback fires only on a
        // change; starting from NORMAL makes the first OnLoading fire once.
        Status status = Status.NORMAL;
        if (mListener != null && status != Status.Load) {
            mListener.OnLoading(null);
        }
        status = Status.Load;

        try {
            Thread.sleep(500);
        } catch (Exception e) {
        }

        // statecount starts at -1 before any data and counts empty reads during which the playback
        // head did not move; a successful write sets it back to 0.
        int statecount = -1;
        int retryCount = 0;
        // i cycles through 0 to 51, so the log lines fire once every 52 passes.
        int i = 0;
        while (!shouldStop) {
            int dataLen = minBufferSize;
            int rsize = 0;

            if (i == 0)
                ULog.d("luolei", "audio channel run rsize: " + rsize);
            if (manager != null) {
                rsize = manager.pulldata(sid, data, dataLen);
            } else {
                rsize = 0;
            }

            // When manager2 is set, its size replaces the result from manager, and it writes into
            // the same buffer.
            if (manager2 != null) {
                DataSizeTime dt = manager2.pulldatatime(cid, sid, data, dataLen, true);
                if (i == 0 && dt != null)
                ULog.d("luoleiAudioChannel", "jni_pulldatatime end: " + dt + "; ; playtime: " + mPlayTime+"; chatime: "+(dt.time-mPlayTime));
                if (dt != null) {
                    rsize = dt.size;
                    if(dt.time > 0 )
                    {
                        // The first positive stream time becomes the start time. Later, if the
                        // stream runs more than 500 ms ahead of play time, the start moves forward
                        // so the lead drops to 500. For example, play time 10000 and stream time
                        // 10800 add 300.
                        if(mBeginTime < 0)
                            mBeginTime = dt.time;
                        else if(mPlayTime - mBeginTime > 0 && (dt.time - mPlayTime) > 500)
                        {
                            ULog.d("luoleiAudioChannel", "adjust time: " + mBeginTime + "; +time" + (dt.time - mPlayTime - 600));
                            mBeginTime += (dt.time - mPlayTime -500);
                        }
                    }
                }
            }

            if (i == 0)
                ULog.d("luoleiAudioChannel", "audio channel run rsize: " + rsize);
            i++;
            if (i > 51)
                i = 0;
            // On an empty read, the head position is sampled around a 50 ms sleep. Loading is
            // reported after more than 5 stalled reads, and OnError with code 0 after more than
            // 150, which is at least about 7.5 s.
            if (rsize == 0) {
                if (mPlayer.getState() == AudioTrack.STATE_INITIALIZED && mPlayer.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                    playPos2 = mPlayer.getPlaybackHeadPosition();
                }
                try {
                    Thread.sleep(50);
                } catch (Exception e) {
                }
                if (mPlayer.getState() == AudioTrack.STATE_INITIALIZED && mPlayer.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                    playPos = mPlayer.getPlaybackHeadPosition();
                }
                ULog.d("luolei", "read size = 0; sizeCount: " + statecount + "; positon: " + playPos + "; lastposion: " + playPos2);
                 if (playPos - playPos2 <= 0) {
                 statecount++;
                 }
                if (statecount > 5 || statecount == -1) {
                    if (mListener != null && status != Status.Load) {
                        mListener.OnLoading(null);
                    }
                    status = Status.Load;
                }
                if (statecount > 150 && mListener != null)
                    mListener.OnError(null, 0);
                continue;
            }

            if (mPlayer.getState() == AudioTrack.STATE_INITIALIZED) {
                if (mListener != null && status != Status.PLAY) {
                    mListener.OnPlaying(null);
                }
                status = Status.PLAY;
                if (rsize > 0) {
                    if (mPlayer.getState() != AudioTrack.STATE_INITIALIZED) {
                        shouldStop = true;
                        continue;
                    }
                    // Data is written before play() so the track starts with samples queued.
                    if (mPlayer.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
                        mPlayer.write(data, 0, rsize);
                        mPlayer.play();
                    } else {
                        mPlayer.write(data, 0, rsize);
                    }
                } else {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                statecount = 0;
            } else {
                ULog.d("luolei", "mPlayer getState: " + mPlayer.getState());
                try {
                    Thread.sleep(100);
                } catch (Exception e2) {
                }
                // 播放器多次未初始化成功则报错退出
                if (retryCount++ > 10) {
                    initPlayer();
                    if (mListener != null) {
                        mListener.OnError(null, 100);
                    }
                    shouldStop = true;
                    break;
                }
            }
        }

        // OnFinish is reported whenever the loop ends, including after an error. The track is then
        // stopped if it was initialized, and released.
        if (mListener != null) {
            mListener.OnFinish(null);
        }

        if (mPlayer != null) {
            if (mPlayer.getState() != AudioTrack.STATE_UNINITIALIZED) {
                mPlayer.stop();
            }
            mPlayer.release();
        }
    }

    @Override
    public void stopChannel() {
        shouldStop = true;
    }

    @Override
    public void startChannel() {
        startChannel(false);
    }

    enum Status {
        STOP,
        PLAY,
        Load,
        NORMAL
    }

}
