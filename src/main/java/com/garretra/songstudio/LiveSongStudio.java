/*
 * Runs a live singing session: it decodes a song file, captures the microphone, plays both to the
 * speaker and encodes the same audio, optionally with camera frames, for publishing over RTMP
 * client channels or an AgoraPubChannel. The decoder feeds bus songBus of mixer1 and the mic feeds
 * bus recordBus. mix1Callback copies each pulled block into fifo or fifo1 while mixer1 drives the
 * speaker. The mixer has no input nodes; its mixCallbackRT drains those fifos, and the encoder
 * pulls from it, so speaker pace sets encoder pace. All callbacks share the inherited status,
 * which flistener moves to Stopped once enough nodes finish. Callers construct an instance (wiring
 * happens once in configRealTime), optionally set video sizes, then call record() or
 * recordForAgora(), push frames while recording, and end with stop() or retry().
 */
package com.garretra.songstudio;

import cn.gallavia.bridge.common.NativeLibConfig;
import cn.symetix.gallavia.room.agora.data.AgoraPubChannel;
import cn.symetix.gallavia.rtmpclient.AudioPubChannel;
import cn.symetix.gallavia.rtmpclient.Client;
import cn.symetix.gallavia.rtmpclient.NetStream;
import cn.symetix.gallavia.rtmpclient.PubInterface;
import cn.symetix.gallavia.rtmpclient.RtmpClientManager2;
import cn.symetix.gallavia.rtmpclient.VideoPlayerInterface;
import cn.symetix.gallavia.rtmpclient.VideoPubChannel;
import cn.symetix.gallavia.rtmpclient.VideoSize;
import cn.symetix.gallavia.utils.URLUtils;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.utils.CommonUtil;
import com.garretra.kshare.utils.PreferencesUtils;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.utils.YUVUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class LiveSongStudio extends BaseSongStudio {
    public static final String TAG = "SongStudio";
    /**
     * Bus indexes used on both mixers; a callback's bus also picks its fifo: songBus reads or
     * writes fifo, recordBus reads or writes fifo1.
     */
    public static final int recordBus = 1;
    public static final int songBus = 0;
    /**
     * Smallest gap, in the units of getTotalPlaybackTime, that must pass since the last pushed
     * video frame before another frame is sent to the video encoder.
     */
    private static long MIN_DELAY_TIME = 42;

    static {
        // These libraries load once, when the class initialises, which is before any instance
        // field initialiser below runs.
        NativeLibConfig.loadLibrary("openh264");
        NativeLibConfig.loadLibrary("ffmpeg");
        NativeLibConfig.loadLibrary("ffmpeg_jni");
    }
    /**
     * Song-bus and record-bus copies of what mixer1 played. mix1Callback writes them and
     * mixCallbackRT reads them for the encoder path. configRealTime sizes both, and record clears
     * both.
     */
    AudioWrapBuffer fifo;
    AudioWrapBuffer fifo1;
    private FFAudioDecoder decoder = new FFAudioDecoder();
    private RtmpClientAudioEncoder encoder = new RtmpClientAudioEncoder();
    private RtmpClientVideoEncoder videoencoder = new RtmpClientVideoEncoder(false);
    private AudioNodeSpeaker speaker = new AudioNodeSpeaker();
    private AudioNodeMixer mixer = new AudioNodeMixer();
    private AudioNodeMixer mixer1 = new AudioNodeMixer();
    private AudioNodeMic mic = new AudioNodeMic(512 * 1024);
    private AudioNodeStub stub = new AudioNodeStub();
    boolean isHeadPhone = false;
    boolean isRealTime = false;
    /**
     * Offset applied to the voice at record start. record turns a positive value into skipFrame
     * and a negative value into leading silence in fifo1.
     */
    long skipTime = 0;
    boolean isTimeAdjusted = false;
    /**
     * Number of mic frames that reached mix1Callback in this recording, including skipped ones.
     * getDuration reports it once it is non-zero.
     */
    long totalFrame = 0;
    long savedFrame = 0;
    /**
     * Mic frames still to be discarded before voice data enters fifo1. It counts down in whole
     * callback blocks, so it can end below zero.
     */
    long skipFrame = 0;
    boolean imStop = true;
    /**
     * Set by record just before the speaker starts. Until then mix1Callback keeps mic data out of
     * fifo1.
     */
    boolean isReady = false;
    private VideoPlayerInterface mPlayView = null;
    private int mWidth, mHeight;
    private int mOutWidth, mOutHeight;
    private int mBitRate = -1, mQuality = 0;
    /**
     * Render callback for both mixer buses while recording. It blocks until the bus's fifo holds a
     * full block, or until the decoder reports the drained state. It then hands back whatever it
     * read, so the encoder only sees audio that mixer1 already played.
     */
    AudioNode.RenderCallback mixCallbackRT = new AudioNode.RenderCallback() {
        @Override
        public int renderCallback(int bus, byte[] buffer, int numSample) {
            AudioWrapBuffer splite = bus == songBus ? fifo : fifo1;
            if (status == SongStudioStatus.Recording) {
                // wait until enough data is buffered, unless the decoder has ended and drained
                while (!(decoder.getStatus() == 6 &&
                        decoder.getBufferUsedSize() < numSample * mixerFrameSize) &&
                        splite.contentSize() < numSample * mixerFrameSize) {
                    // Sleeps half of one block's duration per pass. If the mixer reports 40 ms for
                    // numSample frames, the loop polls every 20 ms.
                    long millSec = mixer.getOutputStreamFormat().getMillsByFrame(numSample);
                    try {
                        Thread.sleep(millSec / 2);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // read returns bytes, and dividing by the frame size gives frames. With a frame
                // size of 4, reading 4096 bytes yields 1024 frames.
                int numRead = splite.read(buffer, numSample * mixerFrameSize) / mixerFrameSize;
                // A short read happens only after the wait loop ended through the decoder-drained
                // test, so the song is over. Stopping mic and speaker then starts the
                // finish-listener count toward Stopped.
                if (numRead < numSample) {
                    if (status == SongStudioStatus.Recording) {
                        if(mic.isRunning) {
                            mic.syncStop();
                        }
                        speaker.syncStop();
                    }
                }
                return numRead;
            }
            // Outside recording the buffer is left untouched and reported as fully rendered.
            return numSample;

        }
    };
    AudioEffect effect = new AudioEffect();
    AudioEffect soundEffect = new AudioEffect();
    int latency = 0;
    int mixerFrameSize = 0;
    public String recordFifoFileURL = CommonUtil.getKshareRootPath() + "/recorFifo.mp4";
    File outputFile = new File(recordFifoFileURL);
    FileOutputStream fos = null;
    protected boolean recordBufferBus1 = true, songBufferBus1 = true;
    /**
     * Runs as mixer1 pulls each bus for the speaker and copies the pulled block into the matching
     * fifo. The returned frame count tells mixer1 how much of the block is valid.
     */
    AudioNode.RenderCallback mix1Callback = new AudioNode.RenderCallback() {

        @Override
        public int renderCallback(int bus, byte[] buffer, int numSample) {
            if (status == SongStudioStatus.Recording) {
                AudioWrapBuffer splite = bus == songBus ? fifo : fifo1;
                if (bus == recordBus) {
                    if (mic.isRunning && isReady) {
                        // Frames are counted before skipping, so skipped frames still add to the
                        // duration from getDuration.
                        totalFrame += numSample;
                        // Skipping works in whole blocks. With skipFrame 2400 and 1024-frame
                        // blocks it goes 1376, 352, then -672, dropping three blocks, or 3072
                        // frames.
                        if (skipFrame > 0) {
                            skipFrame -= numSample;
                        } else {
                            // When fifo1 is nearly full, write stores fewer bytes, and the
                            // returned frame count shrinks to match what was kept.
                            int w = splite.write(buffer, numSample * mixer1.getSampleSize());
                            numSample = w / mixer1.getSampleSize();
                        }
                    }
                } else if (bus == songBus) {
                    // Song data is stored with no isReady or mic check, so fifo fills from the
                    // first decoded block.
                    int w = splite.write(buffer, numSample * mixer1.getSampleSize());
                    numSample = w / mixer1.getSampleSize();
                }
            }
            return numSample;
        }
    };

    AudioNode.RenderCallback micCallback = new AudioNode.RenderCallback() {
        @Override
        public int renderCallback(int bus, byte[] buffer, int numSample) {
            if (status == SongStudioStatus.Recording && isReady) {
            }
            return numSample;
        }
    };
    /**
     * Running count of finished nodes, compared in flistener with a per-status target and reset to
     * 0 when that target is hit.
     */
    int finishFlag = 0;

    AudioNode.InterruptListener interruptlistener = new AudioNode.InterruptListener() {

        @Override
        public void onInterrupted(AudioNode node, AudioNode.InterruptAction action) {
            if (onInterruptListener != null) {
                onInterruptListener.OnInterrupted(LiveSongStudio.this, action);
            }
        }
    };
    /**
     * Shared by decoder, mixer, speaker, encoder and mic. Each finish of an encoder, speaker,
     * decoder or mic node adds one to finishFlag. When the count equals the target for the current
     * status, the studio becomes Stopped and onFinishListener is told once.
     */
    AudioNode.FinishListener flistener = new AudioNode.FinishListener() {
        @Override
        public void onFinished(AudioNode node) {
            int finishFlagTmp = 4;
            ULog.d(TAG, "onFinished status = " + status + " :" + node.getClass());
            switch (status) {
                case Recording:
                    finishFlagTmp = 4;
                    break;
                case Saving:
                    // In Saving the target comes from the inherited savingQuitCount, not from a
                    // fixed number.
                    finishFlagTmp = savingQuitCount;
                    break;
                case Previewing:
                    finishFlagTmp = 2;
                    break;
                default:
                    finishFlagTmp = 4;
                    break;
            }
            AudioNode.AudioNodeType nodeType = node.getType();
            switch (nodeType) {
                case AudioNodeType_Encoder: // 编码
                    // No break follows, so an encoder finish also closes the publishing channels
                    // and then falls through to be counted like the other node types.
                    stopRtmpClient();
                case AudioNodeType_Speaker: // 播放
                case AudioNodeType_Decoder: // 解码
                case AudioNodeType_Mic: // 录音
                    finishFlag++;
                    break;
                default:
                    break;
            }
            // Recording waits for four finishes, for example encoder, speaker, decoder and mic.
            // Previewing waits for two, speaker and decoder from play().
            if (finishFlag == finishFlagTmp) {
                finishFlag = 0;
                status = SongStudioStatus.Stopped;
                if (onFinishListener != null) {
                    ULog.d(TAG, "Saving onFinishListener status = " + status);
                    onFinishListener.onFinished(LiveSongStudio.this);
                }
            }

        }
    };
    FFAudioDecoder.DecodeListener decodeListener = new FFAudioDecoder.DecodeListener() {

        @Override
        public void onStatusChanged(FFAudioDecoder decoder) {

        }
    };
    /**
     * Single format used for decoder source, both mixers, mic, speaker, skip arithmetic and time
     * conversions. The use44K constructor replaces it before any node is configured.
     */
    private StreamDescription sd_24K = new StreamDescription(24000, 2, 1);
    StreamDescription sd_44K = new StreamDescription(44100, 2, 1);
    public SongStudioMod mMod = SongStudioMod.Normal;
    private int mDelayTime = 60;
    public String mRecordUrl = null;
    public String mParams = null;
    public String mChecksum = null;
    public String mAudioUrl = null;
    public String mVideoUrl = null;
    private boolean mPushVideo = false;
    private PubInterface mAudioInput = null;
    private PubInterface mVideoInput = null;
    private PubInterface mOnlyAudioInput = null;
    /**
     * Last value given to enableEffect. record re-applies it after resetting the mic, so the
     * effect survives a new take or a retry.
     */
    private boolean EffectEnable = false;

    /**
     * Builds a studio that keeps a record URL, params and checksum, then wires the audio graph. A
     * null mod keeps Normal.
     */
    public LiveSongStudio(Song song, boolean isRealTime, String recordUrl, String params, String checksum, SongStudioMod mod) {
        this.song = song;
        this.isRealTime = isRealTime;
        mRecordUrl = recordUrl;
        mParams = params;
        mChecksum = checksum;
        if (mod != null)
            mMod = mod;
        configRealTime();
    }

    /**
     * Builds a studio that publishes to audioUrl and, when pushVideo is true, to videoUrl. A null
     * mod keeps Normal.
     */
    public LiveSongStudio(Song song, boolean isRealTime, String audioUrl, String videoUrl, SongStudioMod mod, boolean pushVideo) {
        this.song = song;
        this.isRealTime = isRealTime;
        mAudioUrl = audioUrl;
        mVideoUrl = videoUrl;
        if (mod != null)
            mMod = mod;
        mPushVideo = pushVideo;
        configRealTime();
    }

    public LiveSongStudio(Song song, boolean isRealTime, String audioUrl, String videoUrl, SongStudioMod mod, boolean pushVideo, boolean use44K) {
        // Reassigns the shared format before configRealTime, so every node is set up with it
        // rather than the field's default.
        if (use44K) {
            sd_24K = new StreamDescription(44100, 2, 1);
        }
        this.song = song;
        this.isRealTime = isRealTime;
        mAudioUrl = audioUrl;
        mVideoUrl = videoUrl;
        if (mod != null)
            mMod = mod;
        mPushVideo = pushVideo;
        configRealTime();
    }

    /**
     * Real-time studio in Normal mode.
     */
    public LiveSongStudio(Song song, String recordUrl, String params, String checksum) {
        this(song, true, recordUrl, params, checksum, SongStudioMod.Normal);
    }

    public void attachPlayView(VideoPlayerInterface playView) {
        mPlayView = playView;
    }

    /**
     * Only stores the sizes and quality. To reach the video channel they must be set before
     * initRtmpClient, which reads them when it builds VideoPubChannel.
     */
    public void initInOutVideo(int w, int h, int outw, int outh, int br, int q) {
        mWidth = w;
        mHeight = h;
        mOutWidth = outw;
        mOutHeight = outh;
        mBitRate = br;
        mQuality = q;
    }

    /**
     * Stores the values, and while a video channel is live also forwards them to it at once.
     */
    public void updateInOutVideo(int w, int h, int outw, int outh, int br, int q) {
        mWidth = w;
        mHeight = h;
        mOutWidth = outw;
        mOutHeight = outh;
        mBitRate = br;
        mQuality = q;
        if (mVideoInput != null) {
            VideoSize sin = new VideoSize(w, h);
            VideoSize sout = new VideoSize(outw, outh);
            mVideoInput.updateVideoSize(sin, sout, mBitRate, mQuality);
        }
    }

    /**
     * True only when all four sizes are positive. Otherwise initRtmpClient leaves the channel's
     * in/out size unset.
     */
    public boolean isSetInOutSize() {
        return mWidth > 0 && mHeight > 0 && mOutWidth > 0 && mOutHeight > 0;
    }

    @Override
    public void setSkipTime(long time) {
        skipTime = time;
    }

    @Override
    public void onValueChanged(String key, Object value) {
        // Headphone changes outside recording are ignored, so they are not stored either.
        if (status != SongStudioStatus.Recording) {
            return;
        }
        if (key.equals("headphone")) {
            isHeadPhone = (Boolean) value;
            if (isHeadPhone) {
                mic.changeVoicePlayBack(1);
            } else {
                mic.changeVoicePlayBack(0);
            }
            // Without real time, the record bus of mixer1, which feeds the speaker, stays disabled
            // whatever the headphone state. With real time it is enabled only while a headphone is
            // in.
            if (!isRealTime) {
                mixer1.disableBus(recordBus, true);
                return;
            }
            if (!isHeadPhone) {
                mixer1.disableBus(recordBus, true);
            } else {
                mixer1.disableBus(recordBus, false);
            }
        }
    }

    /**
     * One-time wiring called from every constructor. It registers listeners, configures effects
     * and sets every node's format to sd_24K. The speaker pulls mixer1 and the encoder pulls the
     * mixer, and the mixer's record-bus callback is installed here. record and recordForAgora
     * finish the song-bus wiring.
     */
    void configRealTime() {
        decoder.setFinishListener(flistener);
        decoder.setDecodeListener(decodeListener);
        mixer.setFinishListener(flistener);
        speaker.setFinishListener(flistener);
        encoder.setFinishListener(flistener);
        encoder.setInterruptListener(interruptlistener);
        mic.setFinishListener(flistener);
        effect.attachEffect("sox");
        effect.setEffectParam(1);
        soundEffect.attachEffect("pitch");
        soundEffect.reset();
        soundEffect.setPitch(0);
        mic.setRenderCallback(0, micCallback);
        mic.setRecordException(mRecordException);
        mixer1.setOutputStreamFormat(sd_24K);
        mixer1.setInputBusNumber(2);
        // Both buses share one callback, which uses the bus argument to choose the fifo.
        mixer1.setRenderCallback(0, mix1Callback);
        mixer1.setRenderCallback(1, mix1Callback);
        mixer.setOutputStreamFormat(sd_24K);
        mixer.setInputBusNumber(2);
        mixer.setRenderCallback(recordBus, mixCallbackRT);
        mixerFrameSize = mixer.getOutputStreamFormat().getSampleSize();
        mic.setOutputStreamFormat(sd_24K);
        mixer.setName("mixer");
        mixer1.setName("mixer1");
        speaker.setOutputStreamFormat(sd_24K);
        speaker.setInputNode(0, mixer1);
        // The encoder has the mixer as its only input, so encoded audio comes from the fifos
        // rather than straight from decoder or mic.
        encoder.setInputNode(0, mixer);
        latency = sd_24K.getByteSize(speaker.getLatency() + mic.getLatency());
        latency = sd_24K.getByteSize(1000);
        // latency ends up as the byte size of 1000 ms of sd_24K, so each fifo holds about ten
        // seconds of audio.
        fifo = new AudioWrapBuffer(latency * 10);
        fifo1 = new AudioWrapBuffer(latency * 10);
    }

    @Override
    public void setDelayTime(int delay) {
        // Forces Delay mode, and record later passes mDelayTime to the decoder.
        mMod = SongStudioMod.Delay;
        mDelayTime = delay;
    }

    @Override
    public boolean ChangeSong(Song song) {
        // Swaps the song mid-session, but only in Perform mode while recording and only while the
        // decoder reports status 2 or 3. The decoder is stopped, given the new source, reset and
        // restarted, and the speaker's playback head is adjusted.
        if (mMod != SongStudioMod.Perform)
            return false;
        if (status != SongStudioStatus.Recording) {
            return false;
        }
        this.song = song;

        if (decoder.getStatus() == 2
                || decoder.getStatus() == 3) {
            decoder.setMod(mMod);
            decoder.stopDecoder();
            // A null song keeps the decoder's previous source while still restarting it.
            if (song != null) {
                decoder.setDataSource(song.fileURL, sd_24K);
            }
            decoder.reset();
            decoder.startNode();
            speaker.changeLastPlaybackHeadPosition();
            return true;
        }
        return false;
    }

    /**
     * Builds publishing clients from mAudioUrl and, when video is pushed, from mVideoUrl, then
     * registers them with the shared manager and starts channels and manager. UrlProgress must
     * give at least two parts: index 0 is the client address and index 1 the stream address.
     */
    public void initRtmpClient() throws Exception {
        boolean sep = mPushVideo;
        String[] audioUrls = URLUtils.UrlProgress(mAudioUrl);
        String[] videoUrls1 = URLUtils.UrlProgress(mVideoUrl);
        String[] videoUrls = URLUtils.UrlProgress(mVideoUrl);

        // Fewer than two audio URL parts aborts before any client or channel exists. record turns
        // this into an Error interrupt.
        if (audioUrls == null || audioUrls.length < 2) {
            throw new Exception();
        }
        AudioPubChannel achannel = null;
        AudioPubChannel achannel2 = null;
        VideoPubChannel vchannel = null;
        NetStream audioStream = null, videoStream = null;
        Client audioClient = null, videoClient = null;

        // Audio-only channel, client id 7 and stream id 0. It is always built, so an audio-only
        // publish exists whatever video setup follows.
        achannel2 = new AudioPubChannel(audioUrls[0], null);
        achannel2.setSid(0);
        achannel2.setCid(7);
        NetStream onlyAudioStream = new NetStream(audioUrls[1], achannel2, null, true);
        onlyAudioStream.setSid(0);
        Client onlyAudioClient = new Client(audioUrls[0], null);
        onlyAudioClient.setCid(7);
        onlyAudioClient.addStream(onlyAudioStream);


        // Only with video pushing are a mixed audio channel (client id 6) and a video channel
        // built. Otherwise mAudioInput and mVideoInput stay as they were and record publishes to
        // the audio-only channel alone.
        if (sep) {
            RtmpClientManager2.RTMP_TYPE type = RtmpClientManager2.processURLS(videoUrls1, videoUrls);
            ULog.d("luolei", "initRtmpClient processURLS type: " + type);
            achannel = new AudioPubChannel(videoUrls1[0], null);
            achannel.setSid(0);
            achannel.setCid(6);

            // processURLS picks how audio and video share connections, and each case differs only
            // in how streams and clients are grouped.
            switch (type) {
                // One stream on client 6 carries both the audio and the video channel.
                case ONE_STREAM:
                    if (sep) {
                        vchannel = new VideoPubChannel(videoUrls[1], null);
                        vchannel.setSid(0);
                        vchannel.setCid(6);
                        vchannel.setOutQuality(mBitRate, mQuality);
                        if (isSetInOutSize())
                            vchannel.setInOutSize(mWidth, mHeight, mOutWidth, mOutHeight);
                    }
                    audioStream = new NetStream(videoUrls1[1], achannel, vchannel, true);
                    audioStream.setSid(0);
                    videoClient = null;
                    audioClient = new Client(videoUrls1[0], null);
                    audioClient.setCid(6);
                    audioClient.addStream(audioStream);
                    break;
                // One client 6 with two streams: audio as stream 0 and video as stream 1.
                case ONE_CLIENT:
                    if (sep) {
                        vchannel = new VideoPubChannel(videoUrls[1], null);
                        vchannel.setSid(1);
                        vchannel.setCid(6);
                        vchannel.setOutQuality(mBitRate, mQuality);
                        if (isSetInOutSize())
                            vchannel.setInOutSize(mWidth, mHeight, mOutWidth, mOutHeight);
                        videoStream = new NetStream(videoUrls[1], null, vchannel, true);
                        videoStream.setSid(1);
                    }
                    audioStream = new NetStream(videoUrls1[1], achannel, null, true);
                    audioClient = new Client(videoUrls1[0], null);
                    audioStream.setSid(0);
                    audioClient.setCid(6);
                    audioClient.addStream(audioStream);
                    audioClient.addStream(videoStream);
                    videoClient = null;
                    break;
                // Video goes on its own client with id 7, the same client id as the audio-only
                // client, while audio stays on client 6.
                case TWO_CLIENT:
                    if (sep) {
                        vchannel = new VideoPubChannel(videoUrls[1], null);
                        vchannel.setSid(0);
                        vchannel.setCid(7);
                        vchannel.setOutQuality(mBitRate, mQuality);
                        if (isSetInOutSize())
                            vchannel.setInOutSize(mWidth, mHeight, mOutWidth, mOutHeight);
                        videoStream = new NetStream(videoUrls[1], null, vchannel, true);
                        videoClient = new Client(videoUrls[0], null);
                        videoStream.setSid(0);
                        videoClient.setCid(7);
                        videoClient.addStream(videoStream);
                    }
                    audioStream = new NetStream(videoUrls1[1], achannel, null, true);
                    audioClient = new Client(videoUrls1[0], null);
                    audioStream.setSid(0);
                    audioClient.setCid(6);
                    audioClient.addStream(audioStream);
                    break;
                // Audio on client 6 only, with no video channel.
                case ERROR:
                    audioStream = new NetStream(videoUrls1[1], achannel, null, true);
                    audioStream.setSid(0);
                    audioClient = new Client(videoUrls1[0], null);
                    audioClient.setCid(6);
                    audioClient.addStream(audioStream);
                    break;
            }
        }

        // Clients are registered first, then channels are started, and startManager comes last.
        RtmpClientManager2 manager = RtmpClientManager2.getInstance();

        if (audioClient != null) {
            ULog.d("luolei", "audio client cid: " + audioClient.cid);
            ULog.d("luolei", "audio url 0: " + videoUrls1[0]);
            ULog.d("luolei", "audio url 1: " + videoUrls1[1]);
            manager.addClient(audioClient);
        }

        if (videoClient != null) {
            ULog.d("luolei", "video client cid: " + videoClient.cid);
            ULog.d("luolei", "video url 0: " + videoUrls[0]);
            ULog.d("luolei", "video url 1: " + videoUrls[1]);
            manager.addClient(videoClient);
        }

        ULog.d("luolei", "audio client cid: " + onlyAudioClient.cid);
        ULog.d("luolei", "audio url 0: " + audioUrls[0]);
        ULog.d("luolei", "audio url 1: " + audioUrls[1]);
        manager.addClient(onlyAudioClient);

        if (achannel != null) {
            ULog.d("luolei", "audiochannel sid: " + achannel.getSid() + "; cid: " + achannel.getCid());
            // A channel left from an earlier call is stopped before being replaced, so at most one
            // of each kind runs.
            if (mAudioInput != null) {
                mAudioInput.stop();
                mAudioInput = null;
            }
            mAudioInput = achannel;
            achannel.startChannel();
        }
        if (vchannel != null) {
            ULog.d("luolei", "videochannel sid: " + vchannel.getSid() + "; cid: " + vchannel.getCid());
            if (mVideoInput != null) {
                mVideoInput.stop();
                mVideoInput = null;
            }
            mVideoInput = vchannel;
            vchannel.startChannel();
        }
        ULog.d("luolei", "onlyaudiochannel sid: " + achannel2.getSid() + "; cid: " + achannel2.getCid());
        if (mOnlyAudioInput != null) {
            mOnlyAudioInput.stop();
            mOnlyAudioInput = null;
        }
        mOnlyAudioInput = achannel2;
        achannel2.startChannel();

        manager.startManager();
    }

    /**
     * Stops all three channels and drops their references, then closes connections 6 and 7, the
     * client ids set in initRtmpClient. It is also called when the encoder finishes.
     */
    public void stopRtmpClient() {
        if (mAudioInput != null) {
            mAudioInput.stop();
            mAudioInput = null;
        }
        if (mVideoInput != null) {
            mVideoInput.stop();
            mVideoInput = null;
        }
        if (mOnlyAudioInput != null) {
            mOnlyAudioInput.stop();
            mOnlyAudioInput = null;
        }
        RtmpClientManager2.getInstance().stopConnect(6);
        RtmpClientManager2.getInstance().stopConnect(7);
        ULog.d("luolei", "stopRtmpClient");
    }

    @Override
    public void record() {
        // Resetting the last pushed frame time lets the first video frame of the new take pass the
        // gap check in pushVideoData.
        lastPlayTime = 0;
        try {
            // A failed RTMP setup is reported to the interrupt listener as an error and nothing
            // is recorded.
            initRtmpClient();
        } catch (Exception e) {
            e.printStackTrace();
            if (onInterruptListener != null) {
                onInterruptListener.OnInterrupted(this, AudioNode.InterruptAction.Error);
            }
            return;
        }
        // Status must be Recording before the graph starts, since every render callback and
        // onValueChanged test it.
        status = SongStudioStatus.Recording;
        if (!isRealTime)
            mixer1.disableBus(recordBus, true);
        fifo.clear();
        fifo1.clear();
        effect.reset();
        totalFrame = 0;
        // Decoder feeds mixer1 for playback. The mixer's song bus gets no node and a fifo-reading
        // callback instead, so the encoder hears the same song block the speaker played.
        mixer1.setInputNode(songBus, decoder);
        mixer.setInputNode(songBus, null);
        mixer.setRenderCallback(songBus, mixCallbackRT);
        decoder.setMod(mMod);
        if (mMod == SongStudioMod.Delay)
            decoder.setDelayTime(mDelayTime);
        // Without a song the decoder keeps any earlier data source.
        if (song != null)
            decoder.setDataSource(song.fileURL, sd_24K);

        decoder.reset();

        soundEffect.reset();
        decoder.attachEffect(soundEffect);

        {
            // Slice mode plays only sliceBegin to sliceEnd, and -1, -1 plays the whole file.
            if (isSlice) {
                decoder.setStartEndTime(sliceBegin, sliceEnd);
            } else {
                decoder.setStartEndTime(-1, -1);
            }
            decoder.startNode();
        }

        // With a mixed audio channel from the video path, the encoder publishes to it and to the
        // audio-only channel. Otherwise it publishes to the audio-only channel alone.
        if (mAudioInput != null) {
            encoder.setPubChannel(mAudioInput);
            encoder.setPubChannel2(mOnlyAudioInput);
        } else {
            encoder.setPubChannel(mOnlyAudioInput);
        }

        // The video encoder is stopped and started again so each take begins with a fresh node
        // bound to the current channel.
        if (mVideoInput != null) {
            videoencoder.setPubChannel(mVideoInput);
            videoencoder.stopNode();
            videoencoder.startNode();
        }

        mic.setRecordException(mRecordException);
        mic.reset();
        // Re-applies the saved effect state. Because status is Recording here, it attaches to the
        // mic, which is how retry's new effect takes hold.
        enableEffect(EffectEnable);
        stub.attachEffect(null);
        // The mic is wired and the speaker started only while status is still neither Previewing
        // nor Stopped.
        if (status == SongStudioStatus.Previewing || status == SongStudioStatus.Stopped) {
            return;
        }

        mixer1.setInputNode(recordBus, mic);
        // positive skip drops mic frames, negative skip pads the record fifo with silence
        if (skipTime > 0) {
            skipFrame = sd_24K.getSamples(skipTime);
        } else if (skipTime < 0) {
            // For skipTime -200, this writes the byte size of 200 ms of zero bytes into fifo1, so
            // the encoded voice lags the song by that much.
            byte[] dummydata = new byte[sd_24K.getByteSize((-skipTime))];
            fifo1.write(dummydata, dummydata.length);
        }
        ULog.d(TAG, "skipTime: " + skipTime);
        // Must come before the speaker starts, or mix1Callback would drop the first mic blocks.
        isReady = true;
        speaker.prepare();
        mic.prepare();
        speaker.startNode();
        // Mic and encoder start only when the speaker reaches its first marker, so capture begins
        // with playback. The recorded voice is cut using the marker position.
        speaker.setOnMarkerListen(new AudioNodeSpeaker.onMarkerListen() {
            @Override
            public void onMarkerFirst(int current) {
                if (status == SongStudioStatus.Previewing || status == SongStudioStatus.Stopped) {
                    return;
                }
                ULog.d(TAG, "setOnMarkerListen: status " + status + "; current: " + current);
                mic.startNode();
                mic.cutBuffer(current);
                encoder.startNode();
            }
        });
    }

    /**
     * Same graph setup as record, but it opens no RTMP clients and publishes encoded audio only to
     * a new AgoraPubChannel, which stop() later stops.
     */
    public void recordForAgora() {
        lastPlayTime = 0;

        status = SongStudioStatus.Recording;
        if (!isRealTime)
            mixer1.disableBus(recordBus, true);
        fifo.clear();
        fifo1.clear();
        effect.reset();
        totalFrame = 0;
        mixer1.setInputNode(songBus, decoder);
        mixer.setInputNode(songBus, null);
        mixer.setRenderCallback(songBus, mixCallbackRT);
        decoder.setMod(mMod);
        if (mMod == SongStudioMod.Delay)
            decoder.setDelayTime(mDelayTime);
        if (song != null)
            decoder.setDataSource(song.fileURL, sd_24K);

        decoder.reset();

        soundEffect.reset();
        decoder.attachEffect(soundEffect);

        {
            if (isSlice) {
                decoder.setStartEndTime(sliceBegin, sliceEnd);
            } else {
                decoder.setStartEndTime(-1, -1);
            }
            decoder.startNode();
        }
        // Replaces any earlier channel without stopping it here.
        mAudioInput = new AgoraPubChannel();
        encoder.setPubChannel(mAudioInput);

        mic.setRecordException(mRecordException);
        mic.reset();
        enableEffect(EffectEnable);
        stub.attachEffect(null);
        if (status == SongStudioStatus.Previewing || status == SongStudioStatus.Stopped) {
            return;
        }

        mixer1.setInputNode(recordBus, mic);

        if (skipTime > 0) {
            skipFrame = sd_24K.getSamples(skipTime);
        } else if (skipTime < 0) {
            byte[] dummydata = new byte[sd_24K.getByteSize((-skipTime))];
            fifo1.write(dummydata, dummydata.length);
        }
        isReady = true;
        speaker.prepare();
        mic.prepare();
        speaker.startNode();
        speaker.setOnMarkerListen(new AudioNodeSpeaker.onMarkerListen() {
            @Override
            public void onMarkerFirst(int current) {
                if (status == SongStudioStatus.Previewing || status == SongStudioStatus.Stopped) {
                    return;
                }

                mic.startNode();
                mic.cutBuffer(current);
                encoder.startNode();
            }
        });
    }

    @Override
    public boolean isPlaying() {
        return speaker.isPlaying();
    }

    @Override
    public boolean isSinging() {
        return false;
    }

    @Override
    public boolean isWritingByteBuffer() {
        return false;
    }

    private void closeFile(FileOutputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void closeFile() {
        closeFile(mFile);
        closeFile(mFile2);
        closeFile(mFile3);
    }

    /**
     * Closes files and stops the nodes the current status uses. From Recording or Paused it also
     * stops mic, both encoders and all publishing channels. With retry true, the encoder gets
     * stop(0) and status becomes Stopped at once. With false, it gets stop(1) and status is left
     * for flistener to change once nodes finish.
     */
    private void stop(boolean retry) {
        ULog.d(TAG, "status " + status + " imstop " + retry);
        SongStudioStatus prevStatus = status;
        closeFile();
        switch (prevStatus) {
            case Previewing:
                speaker.stopNode();
                decoder.stopNode();
                break;
            case Recording:
            case Paused:
                speaker.stopNode();
                decoder.stopNode();
                mic.setRecordException(null);
                mic.stopNode();
                if (retry) {
                    encoder.stop(0);
                } else {
                    encoder.stop(1);
                }
                videoencoder.stopNode();
                // An AgoraPubChannel is not among the channels stopRtmpClient handles, so it is
                // stopped here.
                if (mAudioInput != null && mAudioInput instanceof AgoraPubChannel) {
                    mAudioInput.stop();
                }

                stopRtmpClient();
                break;
            default:
                break;
        }
        if (retry) {
            status = SongStudioStatus.Stopped;
        }
        mRecordException = null;
    }

    @Override
    public void stop() {
        stop(false);
    }

    @Override
    public void saveBuffer() {

    }

    /**
     * Ends the take with status set straight to Stopped, installs a fresh effect and starts
     * recording again. The new effect is attached when record calls enableEffect.
     */
    @Override
    public void retry() {
        stop(true);
        effect = new AudioEffect();
        effect.attachEffect("reverb");
        record();
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void setDelay(long distance, boolean isFirstDelay) {

    }

    public void prepareForPlay() {
        speaker.prepare();
        decoder.prepare();
    }

    /**
     * Preview playback: the speaker's input changes from mixer1 to the decoder, bypassing mixers
     * and fifos. With Previewing as status, flistener waits for two finishes.
     */
    public void play(String url) {
        status = SongStudioStatus.Previewing;
        decoder.prepare();
        decoder.setDataSource(url, sd_24K);
        speaker.setOutputStreamFormat(sd_24K);
        speaker.setInputNode(0, decoder);
        speaker.prepare();
        decoder.startNode();
        speaker.startNode();
    }

    /**
     * While saving or previewing the effect goes on the stub node; otherwise it goes on the mic.
     * The mic's own effect switch follows enable in every status.
     */
    public void enableEffect(boolean enable) {
        AudioNode node = null;
        switch (status) {
            case Saving:
            case Previewing:
                node = stub;
                break;
            default:
                node = mic;
                break;
        }
        EffectEnable = enable;
        if (enable) {
            node.attachEffect(effect);
        } else {
            node.attachEffect(null);
        }

        mic.enableEffect(enable);
    }

    /**
     * Song-bus volume is set on both mixers and the mic. For the record bus during recording, a
     * stored boolean preference can keep both mixers at unity gain and apply the value only on the
     * mic.
     */
    private void setVolume(int node, float value) {
        if (node != recordBus) {
            mixer.setInputVolume(node, value);
            mixer1.setInputVolume(node, value);
            mic.setInputVolume(node, value);
        } else {
            if (status == SongStudioStatus.Recording &&
                    PreferencesUtils.loadPrefBooleanWriteable(KShareApplication.getInstance(), "vivo_karaoke", false)) {
                mixer.setInputVolume(node, 1.0f);
                mixer1.setInputVolume(node, 1.0f);
                mic.setInputVolume(node, value);
            } else {
                mixer.setInputVolume(node, value);
                mixer1.setInputVolume(node, value);
                mic.setInputVolume(node, value);
            }
        }
    }

    @Override
    public void setStudioVolume(int node, float value) {
        setVolume(node, value);
    }

    @Override
    public void setSystemVolume(float volume) {

    }

    @Override
    public void setEffectByName(int index) {
        // Index 4 turns effects off. Any other index turns them on and passes the index to both
        // the effect and the mic.
        if (index == 4) {
            enableEffect(false);
        } else {
            enableEffect(true);
            effect.setEffectParam(index);
            mic.setEffectParam(index);
            ULog.d("luoleisetEffectParam", "setEffectParam: " + index);
        }
    }

    @Override
    public void setEffectEnable(boolean e) {
        enableEffect(e);
    }

    /**
     * Before any mic frame, this is the decoder's length times 1000, so 183.5 becomes 183500.
     * After that it is the time of the mic frames counted so far.
     */
    @Override
    public long getDuration() {
        if (totalFrame == 0)
            return (long) (decoder.getDuration() * 1000.0);
        else
            return sd_24K.getMillsByFrame(totalFrame);
    }

    public void setSongEndListener(OnSongEndListener songEndListener) {
        if (decoder != null) {
            decoder.setSongEndListener(songEndListener);
        }
    }

    public long getRecordRosLength() {
        return 0;
    }

    @Override
    public long getRecordRosPointer() {
        return 0;
    }

    public long getSongRosLength() {
        return 0;
    }

    @Override
    public long getSongRosPointer() {
        return 0;
    }

    // crops a dst_width x dst_height region from a YUV420 frame, then rotates it for 90/270
    private byte[] cutYUV420(byte[] src, int src_width, int src_height, int dst_width, int dst_height, int angle, long offset) {
        // Output holds a Y plane of dst_width by dst_height plus half as many bytes again for
        // chroma, as in any 4:2:0 frame.
        int src_y_size = src_height * src_width;
        int dst_y_size = dst_height * dst_width;
        byte[] dst = new byte[(int) (dst_y_size * 1.5)];
        // offset is a percentage of the source width: with src_width 640 and offset 25, the crop
        // starts 160 columns in.
        int yOffSet = (int) (src_width * offset / 100);
        // For 180 and 270 the crop is measured from the right edge. With width 640, offset 160 and
        // dst_width 360, it starts at column 120, and a negative start is clamped to 0.
        if (angle == 180 || angle == 270) {
            int yin = src_width - yOffSet - dst_width;
            yin = yin < 0 ? 0 : yin;
            for (int y = 0; y < dst_height; y++) {
                System.arraycopy(src, y * src_width + yin, dst, y * dst_width, dst_width);
            }
            // Copies dst_height/2 chroma rows from the area after the source Y plane, using the
            // source width as row stride and the same horizontal start as the Y crop.
            for (int y = 0; y < dst_height / 2; y++) {
                System.arraycopy(src, y * src_width + src_y_size + yin, dst, y * dst_width + dst_y_size, dst_width);
            }
        } else {
            for (int y = 0; y < dst_height; y++) {
                System.arraycopy(src, y * src_width + yOffSet, dst, y * dst_width, dst_width);
            }
            for (int y = 0; y < dst_height / 2; y++) {
                System.arraycopy(src, y * src_width + src_y_size + yOffSet, dst, y * dst_width + dst_y_size, dst_width);
            }
        }

        if (angle == 90) {
            dst = YUVUtils.yuv_rotate_90(dst, dst_width, dst_height);
        } else if (angle == 270) {
            dst = YUVUtils.yuv_rotate_270(dst, dst_width, dst_height);
        }

        return dst;
    }


    /**
     * Always crops to 360 by 480 before any rotation.
     */
    private byte[] processVideoData(byte[] src, int src_width, int src_height, int angle, long offset) {
        return cutYUV420(src, src_width, src_height, 360, 480, angle, offset);
    }

    FileOutputStream mFile = null, mFile2 = null, mFile3 = null;
    /**
     * Accepts camera frames only while recording with video pushing on. Each frame is copied,
     * stamped with the speaker's total playback time and sent to the video encoder if enough time
     * has passed. The copy is also drawn on the attached view.
     */
    public void pushVideoData(byte[] data, int dataLen, int angle, int width, int height, long offset, boolean isKeyFrame) {
        long pts = 0;
        if (!mPushVideo || videoencoder == null || status != SongStudioStatus.Recording) {
            return;
        }
        byte[] d = new byte[dataLen];
        if (!isKeyFrame) {
            System.arraycopy(data, 0, d, 0, dataLen);
        } else {
            System.arraycopy(data, 0, d, 0, dataLen);
        }
        // Using speaker time as the timestamp ties video to the audio that was actually played.
        pts = getTotalPlaybackTime();
        long diff = pts - lastPlayTime;
        // Throttle: after a push at 1000, a frame at 1040 is dropped and one at 1043 is pushed.
        // The first frame of a take needs a stamp above 42.
        if (diff > MIN_DELAY_TIME) {
            ULog.d(TAG, "push video: " + pts);
            videoencoder.pushVideo(d, pts, isKeyFrame);
            lastPlayTime = pts;
        } else {
            ULog.d(TAG, "drop video: " + pts);
        }
        // Every accepted frame is drawn, whether pushed or dropped, with the size fixed at 480 by
        // 360.
        if (mPlayView != null) {
            mPlayView.drawFrame(480, 360, d);
        }
    }

    /**
     * Timestamp of the last pushed video frame. record and recordForAgora reset it to 0.
     */
    long lastPlayTime = 0;

    @Override
    public long getCurrentPlaybackTime() {
        return speaker.getCurrentPlaybackTime();
    }

    @Override
    public long getTotalPlaybackTime() {
        return speaker.getTotalPlaybackTime();
    }

    @Override
    public long getMillsByByte(long position) {
        return sd_24K.getMillsByByte(position);
    }


    /**
     * savedFrame frames converted to milliseconds through sd_24K, then to seconds.
     */
    public double getSavingProgress() {
        return sd_24K.getMillsByFrame(savedFrame) / 1000.0;
    }

    public void seek(double progress) {
        decoder.seek(progress);
    }

    @Override
    public void setPitch(int pitch) {
        if (soundEffect != null)
            soundEffect.setPitch(pitch);
    }

    public StreamDescription getSd_24K() {
        return sd_24K;
    }

    /**
     * Normal is the default. Perform is the only mode where ChangeSong works. Delay is set by
     * setDelayTime and makes record pass mDelayTime to the decoder.
     */
    public enum SongStudioMod {
        Normal, Perform, Delay
    }
}
