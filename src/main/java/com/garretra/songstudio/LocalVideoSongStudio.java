/*
 * Runs a karaoke session that plays a backing track, records the singer's microphone and camera
 * video, then lets the take be previewed and saved as one MP4. While recording, the decoder feeds
 * bus 0 and the mic feeds bus 1 of mixer1, whose output goes to the speaker; mix1Callback and
 * micCallback copy both streams into fifo/fifo1 and into PreviewByteBuffers tied to songRos and
 * recordRos, and mixCallbackRT drains the fifos for mixer and its RTMP audio encoder. Preview and
 * save read the two PCM files back, shifting the voice by totalDelayPos, towards the speaker or
 * towards saveEncoder. The status field steers every render callback, and flistener counts
 * finishing nodes to close the files, merge audio and video on save, and return to Stopped.
 * preview() and save() read the files that record() writes, so record() must have run first.
 */
package com.garretra.songstudio;

import android.os.AsyncTask;
import android.os.Handler;

import cn.gallavia.bridge.common.NativeLibConfig;
import cn.symetix.gallavia.rtmpclient.FileInStream;
import cn.symetix.gallavia.rtmpclient.LocalAudioPubChannel;
import cn.symetix.gallavia.rtmpclient.LocalVideoPubChannel;
import cn.symetix.gallavia.rtmpclient.Mp4Merge;
import cn.symetix.gallavia.rtmpclient.PubInterface;
import cn.symetix.gallavia.rtmpclient.RtmpClientManager2;
import cn.symetix.gallavia.rtmpclient.VideoFrame;
import cn.symetix.gallavia.rtmpclient.VideoPlayerInterface;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.utils.CommonUtil;
import com.garretra.kshare.utils.PreferencesUtils;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.utils.YUVUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Fields such as status, the file paths, the delay times, the listeners and mDescription are not
 * declared here and are inherited from BaseSongStudio.
 */
public class LocalVideoSongStudio extends BaseSongStudio {
    public static final String TAG = "SongStudio";

    static {
        // Runs once at class initialisation, before any constructor, loading openh264 and ffmpeg
        // ahead of ffmpeg_jni.
        NativeLibConfig.loadLibrary("openh264");
        NativeLibConfig.loadLibrary("ffmpeg");
        NativeLibConfig.loadLibrary("ffmpeg_jni");
    }

	/**
	 * Voice PCM file: written while recording, reopened read-only by preview() and save();
	 * flistener closes it and sets it to null once the expected number of nodes have finished.
	 */
	private RandomAccessFile recordRos = null;
	/**
	 * Used in turn by micCallback: when hasCanPut returns false for the current one,
	 * recordBufferBus1 flips to the other; saveBuffer() flushes both into recordRos.
	 */
	private PreviewByteBuffer recordBuffer1 = null;
	private PreviewByteBuffer recordBuffer2 = null;
	/**
	 * Same pair scheme for the song, switched by songBufferBus1 in mix1Callback and flushed into
	 * songRos by saveBuffer().
	 */
	private PreviewByteBuffer songBuffer1 = null;
	private PreviewByteBuffer songBuffer2 = null;
	/**
	 * Song PCM file, opened and closed alongside recordRos in every phase.
	 */
	private RandomAccessFile songRos = null;
	private FFAudioDecoder decoder; 
	private FFAudioEncoder saveEncoder;
	private RtmpClientAudioEncoder encoder;
	private RtmpClientVideoEncoder videoencoder;
	private RtmpClientVideoEncoder videoBlockEncoder;
	private AudioNodeSpeaker speaker;
	private AudioNodeMixer mixer;
	private AudioNodeMixer mixer1;
	private AudioNodeMic mic;
	private AudioNodeStub stub;
	/**
	 * Set only by onValueChanged; together with isRealTime it decides whether mixer1's record bus
	 * is enabled.
	 */
	boolean isHeadPhone = false;
	/**
	 * Holds the constructor's isHeadPhone argument; when false, record() and onValueChanged keep
	 * mixer1's record bus disabled.
	 */
	boolean isRealTime = false;
	/**
	 * Milliseconds applied by record(): a positive value becomes skipFrame mic frames dropped
	 * before fifo1, a negative value becomes that much silence written into fifo1 first.
	 */
	long skipTime = 0;
	boolean isTimeAdjusted = false;
	/**
	 * Mic frames counted by mix1Callback while recording; getDuration() and the slice start check
	 * turn it into milliseconds.
	 */
	long totalFrame = 0;
	/**
	 * Frames delivered by stubCallback while saving; getSavingProgress() reports it in
	 * milliseconds.
	 */
	long savedFrame = 0;
	long skipFrame = 0;
	/**
	 * When true, stopNoCallback() ends by setting status to Stopped.
	 */
	boolean imStop = true;
	/**
	 * Set by record() only after the graph, skip handling and fifos are ready; mix1Callback and
	 * micCallback ignore mic data until then.
	 */
	boolean isReady = false;
	
	private VideoPlayerInterface mPlayView = null;
	
	/**
	 * Handed to the decoder by record() through setMod.
	 */
	public LiveSongStudio.SongStudioMod mMod = LiveSongStudio.SongStudioMod.Normal;
	// 0 1
	public final static int songBus = 0;
	public final static int recordBus = 1;
	
	/**
	 * effect is the voice effect moved between mic and stub by enableEffect; soundEffect is the
	 * pitch effect that record() attaches to the decoder.
	 */
	AudioEffect effect = new AudioEffect();
	AudioEffect soundEffect = new AudioEffect();
	int latency = 0;
	/**
	 * Bytes per frame of mDescription, set in configRealTime; the byte counts in mixCallbackRT and
	 * in stubCallback's save branch are frames times this.
	 */
	int mixerFrameSize = 0;
	
	private int mWidth;
	private int mHeight;
	private int mOutWidth;
	private int mOutHeight;
	
	/**
	 * These sizes are read when startLocalFile runs, so they must be set before record() or before
	 * a slice's push starts.
	 */
	public void initInOutVideo(int w, int h, int ow, int oh) {
		mWidth = w;
		mHeight = h;
		mOutWidth = ow;
		mOutHeight = oh;
	}
	
	@Override
	public double getCurrentPitch() {
		return mic.getCurrentPitch();
	}
	
	/**
	 * The view receives every camera frame passed to pushVideoData while recording, including
	 * frames not sent to the encoder.
	 */
	public void attachPlayView(VideoPlayerInterface v) {
		this.mPlayView = v;
	}
	
	/**
	 * fifo holds song audio and fifo1 voice audio between mixer1's pull and mixer's pull, each
	 * sized to ten seconds of mDescription audio in configRealTime.
	 */
	AudioWrapBuffer fifo;
	AudioWrapBuffer fifo1;
	
	public String recordFifoFileURL = CommonUtil.getKshareRootPath() + "/recorFifo.mp4";
	File outputFile = new File(recordFifoFileURL);
	FileOutputStream fos = null;
	
	/**
	 * Render callback for mixer's buses (bus 1 from configRealTime, bus 0 from record()), which
	 * feed the RTMP audio encoder; it serves the song bus from fifo and the voice bus from fifo1,
	 * both filled by mix1Callback, until save() rewires mixer.
	 */
	AudioNode.RenderCallback mixCallbackRT = new AudioNode.RenderCallback() {
		@Override
		public int renderCallback(int bus, byte[] buffer, int size) {
			final AudioWrapBuffer fifoBuffer = (bus == songBus) ? fifo : fifo1;
			// While recording it sleeps half a block's duration at a time until the fifo holds
			// size*mixerFrameSize bytes, giving up only once the decoder reports state 6 and its
			// own buffer holds less than one block; e.g. with 4-byte frames and size 1024 it waits
			// for 4096 bytes. When Paused it reads whatever is there without waiting.
			if (status == SongStudioStatus.Recording || status == SongStudioStatus.Paused) {

                // 解码器状态 6: 已结束
                while ((decoder.getStatus() != 6
                        || decoder.getBufferUsedSize() >= size * mixerFrameSize)
                        && fifoBuffer.contentSize() < size * mixerFrameSize) {
	                if (status == SongStudioStatus.Recording) {
		                // 如果半个周期之内还死等, 进行下一次...
		                long mills = mixer.getOutputStreamFormat().getMillsByFrame(size);
		                try {
		                    Thread.sleep(mills / 2);
		                } catch (InterruptedException e) {
		                    e.printStackTrace();
		                }
                    } else {
	                    break;
                    }
                }
				// The result is whole frames; bytes of a partial trailing frame are dropped by the
				// integer division below.
				int read = fifoBuffer.read(buffer, size * mixerFrameSize);
				
                int ret = read / mixerFrameSize;
				// A short read while recording stops the mic (if running) and the speaker, so a
				// song that has run out ends the take.
				if (ret < size && status == SongStudioStatus.Recording) {// 歌曲放完? 以录音源为依赖
						if (mic.isRunning)
							mic.syncStop();
						speaker.syncStop();
				}
				return ret;
			}
			// In any other status the buffer is left as it is and the full size is reported.
			return size;
		}
	};

	/**
	 * true means micCallback is filling recordBuffer1, false recordBuffer2.
	 */
	protected boolean recordBufferBus1 = true;
	/**
	 * true means mix1Callback is filling songBuffer1, false songBuffer2.
	 */
	protected boolean songBufferBus1 = true;
	
	/**
	 * Render callback for mixer1, and after save() for mixer's bus 0. While recording it passes
	 * data through and copies it; while previewing or saving it replaces the buffer with PCM read
	 * from the song or voice file. The value returned is the frame count the mixer uses.
	 */
	AudioNode.RenderCallback mix1Callback = new AudioNode.RenderCallback() {
		@Override
		public int renderCallback(int bus, byte[] buffer, int size) {
			if (status == SongStudioStatus.Recording) {
				final AudioWrapBuffer fifoBuffer = (bus == songBus) ? fifo : fifo1;
				if (bus == recordBus) {
					// Mic frames before isReady, or while the mic is not running, are neither
					// counted nor stored.
					if (mic.isRunning && isReady) {
						totalFrame += size;
						// During the skip phase frames are counted but not written to fifo1, and
						// the full size is still returned.
						if (skipFrame > 0) {
							skipFrame -= size;
						} else {
							// If fifo1 is full, fewer frames are written and that smaller count is
							// returned to the mixer.
							int write = fifoBuffer.write(buffer, size * mixer1.getSampleSize());
							int ret = write / mixer1.getSampleSize();
							size = ret;
						}
						// In slice mode the push is started once, on a background task, as soon as
						// getMillsByFrame(totalFrame) exceeds delayBeginMic.
						if (!hasStartRtmp && isSlice) {
							long delay = mDescription.getMillsByFrame(totalFrame);
							if (delay > delayBeginMic) {
								startRtmpTask rtmpTask = new startRtmpTask();
								rtmpTask.execute();
								hasStartRtmp =  true;
							}
						}
					}
				} else if (bus == songBus) {
					// The song block goes into fifo for mixer, then into the current song
					// PreviewByteBuffer; a false result from hasCanPut switches buffers for the
					// next call.
					int write = fifoBuffer.write(buffer, size * mixer1.getSampleSize());
					if (songBufferBus1) {
						if (songBuffer1 != null && !songBuffer1.hasCanPut(buffer, 0, size * mixer1.getSampleSize())) {
							songBufferBus1 = false;
						}
					} else {
						if (songBuffer2 != null && !songBuffer2.hasCanPut(buffer, 0, size * mixer1.getSampleSize())) {
							songBufferBus1 = true;
						}
					}
					size = write / mixer1.getSampleSize();
				}
			} else if (status == SongStudioStatus.Previewing || status == SongStudioStatus.Saving) {
				// A pending seek from seekToPosition is applied here on the audio thread and then
				// cleared: the voice file goes to seekPos+totalDelayPos and the song file to
				// seekPos, both rounded down to a multiple of 4 bytes, e.g. 1003 becomes 1000.
				if (seekPos > 0) {
					try {
						recordRos.getChannel().position((seekPos + totalDelayPos) / 4 * 4);// 录音音频偏移
						songRos.getChannel().position(seekPos / 4 * 4);
					} catch (IOException e) {
						e.printStackTrace();
					}

					seekPos = 0;
				}

				try {
					switch (bus) {
					case recordBus:
						// While the song position plus a negative delay is still below zero the
						// voice has not begun, so the whole buffer is zeroed and reported as size
						// frames.
						if (songRos.getFilePointer() + totalDelayPos < 0)
						{
							size = size*mixer1.getSampleSize();
							for (int i = 0; i < buffer.length; i++)
								buffer[i]=0;// 歌曲起始点没有播放的时候, 会看到录制音频是0
						}
						else
							size = recordRos.read(buffer, 0, size * mixer1.getSampleSize());
						break;
					case songBus:// 歌声

						size = songRos.read(buffer, 0, size * mixer1.getSampleSize());
						break;
					}

				} catch (IOException e) {
					e.printStackTrace();
				}
				// read() returns -1 at end of file, which is reported as 0 frames; otherwise bytes
				// are converted back to frames.
				if (size < 0) {
					size = 0;
				} else {
					size = size / mixer1.getSampleSize();
				}
			}
			return size;
		}

	};
	
	
	/**
	 * Runs on the mic node while recording and hands each mic block to the current voice
	 * PreviewByteBuffer, switching buffers when hasCanPut returns false; the block itself is
	 * returned unchanged with the full size.
	 */
	AudioNode.RenderCallback micCallback = new AudioNode.RenderCallback() {
		@Override
		public int renderCallback(int bus, byte[] buffer, int size) {
			if (status == SongStudioStatus.Recording && isReady) {
				if (recordBufferBus1) {
					if (recordBuffer1 != null && !recordBuffer1.hasCanPut(buffer, 0, size * mixer1.getSampleSize())) {
						recordBufferBus1 = false;
					}
				} else {
					if (recordBuffer2 != null && !recordBuffer2.hasCanPut(buffer, 0, size * mixer1.getSampleSize())) {
						recordBufferBus1 = true;
	                }
                }
            }
			return size;
        }
    };

    /**
     * Supplies the voice bus from recordRos: through mixer1 in preview and through mixer in save.
     */
    AudioNode.RenderCallback stubCallback = new AudioNode.RenderCallback() {
        @Override
        public int renderCallback(int bus, byte[] buffer, int size) {

            if (status == SongStudioStatus.Saving) {

                int read = 0;
                try {// 读取录音数据
                    // Bytes read from recordRos pass through fifo1 before being returned, so
                    // silence that save() put there for a negative delay comes out ahead of the
                    // voice.
                    read = recordRos.read(buffer, 0, size * mixerFrameSize);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (read > 0)
                    fifo1.write(buffer, read);
                // Frames are taken from fifo1, not from the raw read, so ret can differ from
                // read/mixerFrameSize.
                int ret = fifo1.read(buffer, size * mixerFrameSize) / mixerFrameSize;
                // 生成Mp3的限制机制
                while (ret == size && status == SongStudioStatus.Saving // 如果数据完整, 并处于保存状态
                        && saveEncoder.getBufferRemainSize() < size * 5 * mixerFrameSize) {
                    // While a full block was produced and saveEncoder has room for fewer than five
                    // blocks, the thread sleeps half a block's duration per round; e.g. with
                    // 4-byte frames and size 1024 it waits until 20480 bytes are free.
                    long mills = mixer.getOutputStreamFormat().getMillsByFrame(size);
                    try {
                        Thread.sleep(mills / 2);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                savedFrame += ret;
                return ret;
            } else if (status == SongStudioStatus.Previewing) {
                try {
                    // Previewing reads the voice the same way mix1Callback's record bus does,
                    // including the zero fill before a negative delay is reached.
                    if (songRos.getFilePointer() + totalDelayPos < 0) {
                        size = size * mixer1.getSampleSize();
                        for (int i = 0; i < buffer.length; i++)
                            buffer[i] = 0;// 歌曲起始点没有播放的时候, 会看到录制音频是0
                    } else
                        size = recordRos.read(buffer, 0, size * mixer1.getSampleSize());
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (size < 0) {
                    size = 0;
                } else {
                    size = size / mixer1.getSampleSize();
                }
            }
            return size;
        }

    };
    /**
     * Finish events counted by flistener; reset by save() and whenever it reaches the quit count
     * for the current status.
     */
    int finishFlag = 0;

    /**
     * Finish events that end a save; save() sets it to 1.
     */
    public int savingQuitCount = 3;

    /**
     * Forwards interrupts from the audio encoder to onInterruptListener, passing this studio.
     */
    AudioNode.InterruptListener interruptlistener = new AudioNode.InterruptListener() {

        @Override
        public void onInterrupted(AudioNode node, AudioNode.InterruptAction action) {
            if (onInterruptListener != null) {
                onInterruptListener.OnInterrupted(LocalVideoSongStudio.this, action);
            }
        }
    };

    /**
     * Lead-in in milliseconds before the mic part of a slice, 0 otherwise; preview and save start
     * both PCM files after this many bytes' worth.
     */
    private long delayBeginMic = 0;
    /**
     * Whether the RTMP push has begun for this take; false only in slice mode until mix1Callback
     * starts startRtmpTask.
     */
    private boolean hasStartRtmp = false;

    /**
     * Starts the local-file push and resumes both encoders off the audio thread.
     */
    private class startRtmpTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            startLocalFile();
            encoder.resumePush();
            videoencoder.resumePush();
            return null;
        }
    }

    /**
     * Bound to the Looper of the thread that constructs this object, so construction needs a
     * thread with a Looper; the delayed steps in preview() and save() run there.
     */
    private Handler mHandler = new Handler();
    /**
     * Save start time, used only in log output.
     */
    private long mBeginSave = 0;
    /**
     * Timestamp of the last frame handed to videoBlockEncoder.
     */
    private long mCurrentSaveTime = 0;

    /**
     * Shared finish listener for the decoder, mixer, speaker, audio encoder, mic, saveEncoder and
     * the video-end node built in readVideoRunner. It counts finishes and, when the count reaches
     * the number the status expects, ends the session.
     */
    AudioNode.FinishListener flistener = new AudioNode.FinishListener() {

        @Override
        public void onFinished(AudioNode node) {
            AudioNode.AudioNodeType type = node.getType();
            ULog.d(TAG, "onFinished status = " + status + " :" + node.getClass() + "; type: " + node.getType());
            ULog.d("jdoesave", "onFinished status = " + status + " :" + node.getClass() + "; type: " + node.getType());

            // Recording and Paused need 4 counted finishes, Previewing 2, Saving savingQuitCount.
            int quitCount = 4;

            ULog.d("jdoesave", "end finishFlag: " + finishFlag);
            switch (status) {
            case Previewing:
                quitCount = 2;
                break;
            case Saving:
                quitCount = savingQuitCount;
                break;
            case Recording:
            default:
                break;
            }

            // There are no breaks before the last case: a video-end event stops the RTMP client
            // and then runs the audio-encoder steps, and all paths reach the increment, so each
            // listed type adds one to finishFlag and other types add none.
            switch (type) {
            case VideoNodeType_Encoder:
                stopRtmpClient();
            case AudioNodeType_Encoder:
                if (status == SongStudioStatus.Recording) {
                    // While recording, the audio encoder's finish flushes what remains in the
                    // PreviewByteBuffers to the PCM files.
                    saveBuffer();
                }

                if (status != SongStudioStatus.Saving) {
                    stopRtmpClient();
                }
            case AudioNodeType_Speaker:
            case AudioNodeType_Decoder:
            case AudioNodeType_Mic:
                finishFlag++;
                break;
            }

            ULog.d("jdoesave", "save end: " + (System.currentTimeMillis() - mBeginSave));
            // onFinishListener is called before the files are closed and before status becomes
            // Stopped, so it still sees the old status.
            if (finishFlag == quitCount) {
                finishFlag = 0;
                ULog.d("jdoesave", "save end: " + (System.currentTimeMillis() - mBeginSave));
                if (status == SongStudioStatus.Saving) {
                    ULog.d("jdoesave", "merge save begin");
                    Mp4Merge merge = new Mp4Merge();
                    ULog.d(TAG, "audioFilePath: " + audioFilePath + "; videopath: " + videoFilePath);
                    // Save only: muxes the saved audio file and the recorded video file into
                    // mixedSong.recordFileURL; the return code is only logged.
                    int ret = merge.mp4merge(audioFilePath, videoFilePath, mixedSong.recordFileURL);
                    ULog.d("jdoesave", "merge save end: ret: " + ret);
                }
                if (onFinishListener != null) {
                    ULog.d(TAG, "Saving onFinishListener status = " + status);
                    onFinishListener.onFinished(LocalVideoSongStudio.this);
                }

                try {
                    if (recordRos != null)
                        recordRos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    recordRos = null;
                }

                try {
                    if (songRos != null)
                        songRos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    songRos = null;
                }

                status = SongStudioStatus.Stopped;
            }
        }

    };
    /**
     * Receives decoder status changes and ignores them.
     */
    FFAudioDecoder.DecodeListener decodeListener = new FFAudioDecoder.DecodeListener() {

        @Override
        public void onStatusChanged(FFAudioDecoder node) {
        }
    };
    private PubInterface mAudioInput = null;
    private PubInterface mVideoInput = null;
    /**
     * Last value given to enableEffect; preview(), record() and save() reapply it to whichever
     * node they use.
     */
    private boolean EffectEnable = false;

    /**
     * The isHeadPhone argument sets isRealTime, not the isHeadPhone field.
     */
    public LocalVideoSongStudio(Song song, boolean isHeadPhone) {
        this(song, isHeadPhone, null);
    }

    /**
     * Builds the nodes, uses sd_44K when description is null, and copies song into mixedSong (a
     * blank Song if clone throws), whose recordFileURL is the merge target and replay source;
     * configRealTime then wires the graph.
     */
    public LocalVideoSongStudio(Song song, boolean isHeadPhone, StreamDescription
            description) {
        super();
        decoder = new FFAudioDecoder();
        saveEncoder = new FFAudioEncoder();
        encoder = new RtmpClientAudioEncoder();
        videoencoder = new RtmpClientVideoEncoder(false);
        videoBlockEncoder = new RtmpClientVideoEncoder(true);
        speaker = new AudioNodeSpeaker();
        this.song = song;
        this.isRealTime = isHeadPhone;
        if (description != null) {
            mDescription = description;
        } else {
            mDescription = sd_44K;
        }
        try {
            mixedSong = (Song) song.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            mixedSong = new Song();
        }

        mixer = new AudioNodeMixer();
        mixer1 = new AudioNodeMixer();
        mic = new AudioNodeMic(8192);
        stub = new AudioNodeStub();
        configRealTime();
    }

    /**
     * Wires the fixed parts of the graph: finish listeners, the voice and pitch effects, mixer1
     * with two buses feeding the speaker, and mixer with two buses feeding the RTMP audio encoder,
     * all in mDescription format. preview(), record() and save() later change single buses and
     * inputs.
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
        soundEffect.setPitch(0);
        mic.attachEffect(effect);
        mic.setRenderCallback(0, micCallback);
        mic.setRecordException(mRecordException);

        mixer1.setOutputStreamFormat(mDescription);
        mixer1.setInputBusNumber(2);
        mixer1.setRenderCallback(songBus, mix1Callback);
        mixer1.setRenderCallback(recordBus, mix1Callback);

        mixer.setOutputStreamFormat(mDescription);
        mixer.setInputBusNumber(2);
        mixer.setRenderCallback(recordBus, mixCallbackRT);
        // Read after setOutputStreamFormat, so it reflects mDescription.
        mixerFrameSize = mixer.getOutputStreamFormat().getSampleSize();

        mic.setOutputStreamFormat(mDescription);
        speaker.setOutputStreamFormat(mDescription);
        speaker.setInputNode(0, mixer1);
        encoder.setInputNode(0, mixer);

        latency = mDescription.getByteSize(speaker.getLatency() + mic.getLatency());
        // 缓冲区按 1 秒数据计算
        latency = mDescription.getByteSize(1000L);
        // latency ends up as one second of audio, so each fifo holds ten seconds; e.g. at 44100
        // Hz, 2 channels and 16 bits that is 176400 bytes and a 1764000-byte fifo.
        fifo = new AudioWrapBuffer(latency * 10);
        fifo1 = new AudioWrapBuffer(latency * 10);
    }

    /**
     * Replaces any earlier audio and video pub channels with new local ones on the shared
     * RtmpClientManager2, stopping the old ones first, then starts the manager; with islocalFile
     * it also starts the local-file push at once. record() passes true except in slice mode.
     */
    public void initRtmpClient(boolean islocalFile) throws Exception {
        LocalAudioPubChannel audiochannel = new LocalAudioPubChannel("local", null);
        audiochannel.setSid(0);
        audiochannel.setCid(6);

        LocalVideoPubChannel vchannel = new LocalVideoPubChannel("local", null);
        vchannel.setOutQuality(-1, 0);
        vchannel.setSid(0);
        vchannel.setCid(6);
        RtmpClientManager2 client = RtmpClientManager2.getInstance();
        ULog.d("jdoe", "audiochannel sid: " + audiochannel.getSid() + "; cid: " + audiochannel.getCid());
        if (mAudioInput != null){
            mAudioInput.stop();
            mAudioInput = null;
        }
        audiochannel.updateManager(client);
        mAudioInput = audiochannel;
        audiochannel.startChannel();

        ULog.d("jdoe", "videochannel sid: " + vchannel.getSid() + "; cid: " + vchannel.getCid());
        if (mVideoInput != null) {
            mVideoInput.stop();
            mVideoInput = null;
        }
        vchannel.updateManager(client);
        mVideoInput = vchannel;
        vchannel.startChannel();

        client.startManager();

        if (islocalFile) {
            startLocalFile();
        }
    }

    /**
     * Chooses the file for the RTMP client by status: recording uses videoFilePath without replay,
     * saving uses audioFilePath without replay, any other status replays mixedSong.recordFileURL;
     * the sizes from initInOutVideo and the sample rate go along.
     */
    private void startLocalFile() {
        RtmpClientManager2 client = RtmpClientManager2.getInstance();
        String file = mixedSong.recordFileURL;
        boolean replay = true;
        if (status == SongStudioStatus.Recording) {
            file = videoFilePath;
            replay = false;
        }

        if (status == SongStudioStatus.Saving) {
            file = audioFilePath;
            replay = false;
        }

        client.startLocalFile(file, mWidth, mHeight, mOutWidth, mOutHeight, replay, mDescription.mSampleRate);
    }

    /**
     * Stops both channels but keeps the references, so a later call stops them again; then ends
     * the connection and the local-file push.
     */
    public void stopRtmpClient() {
        if (mAudioInput != null) {
            mAudioInput.stop();
        }

        if (mVideoInput != null) {
            mVideoInput.stop();
        }
        RtmpClientManager2.getInstance().stopConnect(-1);
        ULog.d(TAG, "stopLocalFile");
        RtmpClientManager2.getInstance().stopLocalFile();

        ULog.d(TAG, "stopRtmpClient");
    }

    @Override
    public long getDuration() {
        if (totalFrame == 0) {
            return (long) (decoder.getDuration() * 1000);
        } else {
            return mDescription.getMillsByFrame(totalFrame);
        }

    }

    /**
     * Crops a cropWidth x cropHeight window from a 4:2:0 frame whose chroma follows the luma as
     * full-width interleaved rows, then rotates it by 90 or 270; 180 returns the crop unrotated.
     * The window starts at the top row, percent% across, mirrored from the right edge and clamped
     * at 0 for 180 and 270. Example: srcWidth 640, cropWidth 360, percent 25 gives start 160, or
     * 640-360-160 = 120 when mirrored. The window must fit in the source or arraycopy throws.
     */
    private byte[] cutYUV420(byte[] src, int srcWidth, int srcHeigth, int cropWidth, int cropHeight, int rotation, long percent) {
        byte[] NewYUV420Data;
        byte[] CUT1Data;
        byte[] CUT2Data;
        /* 计算裁剪后的目标YUV420格式数据 */
        NewYUV420Data = new byte[(int) (cropWidth * cropHeight * 1.5)];

        int dataWidth = srcWidth;

        int posY = 0;
        int posUV = srcHeigth * dataWidth;

        int startXPos2 = (int) (srcWidth * percent / 100);

        int startXPos = startXPos2;
        if (rotation == 180 || rotation == 270) {
            startXPos = srcWidth - cropWidth - startXPos2;
            if (startXPos < 0) {
                startXPos = 0;
            }
        }

        /* 复制Y数据 */
        for (int j = 0; j < cropHeight; j++) {
            System.arraycopy(src, j * srcWidth + startXPos, NewYUV420Data, posY, cropWidth);
            posY += cropWidth;
        }

        /* 复制UV数据 */
        for (int j = 0; j < cropHeight / 2; j++) {
            System.arraycopy(src, posUV + j * dataWidth + startXPos, NewYUV420Data, posY, cropWidth);
            posY += cropWidth;// U和V宽度 只剩下Y的 一半 * 高度的一半
        }

        CUT1Data = NewYUV420Data;

        switch (rotation) {
        case 90:
            CUT2Data = YUVUtils.yuv_rotate_90(CUT1Data, cropWidth, cropHeight);
            break;
        case 180:
            CUT2Data = CUT1Data;
            break;
        case 270:
            CUT2Data = YUVUtils.yuv_rotate_270(CUT1Data, cropWidth, cropHeight);
            break;
        default:
            CUT2Data = CUT1Data;
        }

        return CUT2Data;
    }

    /**
     * Fixed 360x480 crop.
     */
    private byte[] processVideoData(byte[] data, int inputWidth, int inputHeight, int rotation, long startPosX) {
        return cutYUV420(data, inputWidth, inputHeight, 360, 480, rotation, startPosX);
    }

    /**
     * Only while recording: copies the frame, stamps it with the speaker's total playback time,
     * and pushes it only if more than max(MIN_DELAY_TIME, the encoder's minimum) ms have passed
     * since the last pushed frame. Example: with a 28 ms gap and lastPlayTime 1000, a frame at
     * 1020 is dropped and one at 1030 is pushed.
     */
    public void pushVideoData(byte[] _data, int length, int inputWidth, int inputHeight, int rotation, long startPosX, boolean isKeyFrame) {
        if (videoencoder == null) {
            return;
        }

        if (status != SongStudioStatus.Recording) {
            return;
        }

        // The copy, not _data, goes to the encoder and the view.
        byte[] buffer = new byte[length];

        if (!isKeyFrame) {
            System.arraycopy(_data, 0, buffer, 0, length);
        } else {
            System.arraycopy(_data, 0, buffer, 0, length);
        }

        long videoPlayBackTime = getTotalPlaybackTime();// 直接获取拉出来的音频部分

        long difftime = 0;
        if (MIN_DELAY_TIME > videoencoder.getMinDealyTime()) {
            difftime = MIN_DELAY_TIME;
        } else {
            difftime = videoencoder.getMinDealyTime();
        }

        if (videoPlayBackTime - lastPlayTime > difftime) {
            videoencoder.pushVideo(buffer, videoPlayBackTime, isKeyFrame);
            lastPlayTime = videoPlayBackTime;
            ULog.d(TAG, "push video: " + videoPlayBackTime);
        } else {
            ULog.d(TAG, "drop video: " + videoPlayBackTime);
        }

        // Every frame, pushed or dropped, is drawn at a fixed 480x360.
        if (mPlayView != null) {// 直接绘制frame
            mPlayView.drawFrame(480, 360, buffer);
        }
    }

    public byte[] getPauseData() {
        if (videoencoder != null) {
            return videoencoder.getPauseHolder();
        }

        return null;
    }

    /**
     * Timestamp of the last pushed frame; record() resets it to 0.
     */
    long lastPlayTime = 0;
    private static long MIN_DELAY_TIME = 28;

    @Override
    public long getCurrentPlaybackTime() {
        return speaker.getCurrentPlaybackTime();
    }

    @Override
    public long getTotalPlaybackTime() {
        return speaker.getTotalPlaybackTime();
    }

    /**
     * Excludes the slice lead-in bytes, so 0 lines up with the mic start; returns 0 with no open
     * file or on error.
     */
    public long getSongRosLength() {
        try {
            if (songRos != null)
                return songRos.length() - mDescription.getByteSize(delayBeginMic);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public long getSongRosPointer() {
        try {
            if (songRos != null)
                return songRos.getFilePointer() - mDescription.getByteSize(delayBeginMic);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public long getRecordRosLength() {
        try {
            if (recordRos != null)
                return recordRos.length();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public long getRecordRosPointer() {
        try {
            if (recordRos != null)
                return recordRos.getFilePointer();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public long getMillsByByte(long Byte) {
        return mDescription.getMillsByByte(Byte);
    }

    public double getSavingProgress() {
        return mDescription.getMillsByFrame(savedFrame);
    }

    public void seek(double dbSeekPos) {
        decoder.seek(dbSeekPos);
    }

    /**
     * Pending byte offset for mix1Callback; 0 means none pending.
     */
    private int seekPos = 0;

    /**
     * Clamps so the voice position seekPos+totalDelayPos stays inside the voice file, adds the
     * lead-in bytes, and leaves the result for mix1Callback's next pull. Example: a 10000-byte
     * file with totalDelayPos 400 turns seekPos 9800 into 9600. Nothing is stored without an open
     * voice file, and a final value of 0 is not applied.
     */
    public void seekToPosition(int seekPos) {
        try {
            if (recordRos != null) {
                if (totalDelayPos + seekPos > recordRos.length()) {
                    seekPos = (int) (recordRos.length() - totalDelayPos);
                } else if (seekPos + totalDelayPos < 0) {
                    seekPos = 0;
                }
                this.seekPos = seekPos;
                this.seekPos += mDescription.getByteSize(delayBeginMic);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        ULog.d(TAG, "PositionseekToPosition" + seekPos);
    }

    @Override
    public void seekToMillsec(long millsec) {
        seekToPosition((int) mDescription.getByteSize(millsec));
    }

    /**
     * Voice offset in bytes from totalDelayTime plus initDelayTime: the voice is read at song
     * position plus this, so negative values make the voice heard later and positive ones earlier.
     */
    private long totalDelayPos;

    @Override
    public void setDelay(long delay, boolean isSeek) {
        ULog.d("jdoeSongStudio", "set Delay call " + recordRos);
        if (recordRos != null) {
            totalDelayTime = delay;
            allDelayTime = totalDelayTime + initDelayTime;
            totalDelayPos = mDescription.getByteSize(allDelayTime);
            ULog.d("jdoeSongStudio", "seek totalDelayPos :" + totalDelayPos);
            ULog.d("jdoeSongStudio", "seekDelayTime :" + delay);
            ULog.d("jdoeSongStudio", "totalDelayTime :" + totalDelayTime);
            ULog.d("jdoeSongStudio", "initDelayTime: " + initDelayTime);
            ULog.d("jdoeSongStudio", "allDelayTime: " + allDelayTime);
            try {
                synchronized (recordRos) {
                    ULog.d("jdoeSongStudio", "current: " + songRos.getFilePointer());

                    // 录音位置 = 伴奏位置 + 延迟, 按4字节对齐
                    long pos = songRos.getFilePointer() + totalDelayPos;
                    if (pos < 0) {
                        recordRos.seek(0);
                    } else {
                        recordRos.seek(((pos) / 4) * 4);
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void preview() {
        stop();

        fifo.clear();
        fifo1.clear();
        effect.reset();
        if (isSlice) {
            delayBeginMic = mStartDelay;
        } else {
            delayBeginMic = 0;
        }
        long delayTime = mDescription.getByteSize(delayBeginMic);
        try {
            if (recordRos != null)
                recordRos.close();
            recordRos = new RandomAccessFile(RecordFilePath, "r");
            recordRos.getChannel().position(delayTime);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            if (songRos != null)
                songRos.close();
            songRos = new RandomAccessFile(songPcmFilePath, "r");
            songRos.getChannel().position(delayTime);

        } catch (IOException e) {
            e.printStackTrace();
        }
        ULog.d("jdoeSongStudio", "preview totaldealyTime: " + totalDelayTime);

        status = SongStudioStatus.Previewing;
        ULog.d("jdoeSongStudio", "status: " + status + "; preview");
        if (effect != null) {
            effect.reset();
        }

        enableEffect(EffectEnable);
        mic.attachEffect(null);
        mixer1.setInputNode(1, stub);
        stub.setRenderCallback(0, stubCallback);// 单混出录音数据
        stub.clean();
        mixer1.disableBus(1, false);// 不disable录音数据
        mixer1.setRenderCallback(0, mix1Callback);
        mixer1.setRenderCallback(1, null);
        mixer1.setInputNode(0, null);
        speaker.prepare();
        speaker.startNode();

        if (totalDelayTime != 0 || initDelayTime != 0) {
            mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setDelay(totalDelayTime, false);
                        }
                    }, 500);
        }
    }

    @Override
    public void previewPause() {
        if (status == SongStudioStatus.Saving) {
            return;
        }

        if (speaker.isStopped()) {
            preview();
        } else {
            speaker.pause();
        }

    }

    @Override
    public boolean isPreviewStop() {
        return speaker.isStopped() && status == SongStudioStatus.Previewing;
    }

    @Override
    public boolean isPreviewPause() {
        return speaker.isPaused() && status == SongStudioStatus.Previewing;
    }

    @Override
    public void previewPlay() {
        if (status == SongStudioStatus.Saving) {
            return;
        }
        if (speaker.isStopped()) {
            preview();
        } else {
            speaker.play();
        }
    }

    @Override
    public void record() {
        lastPlayTime = 0;
        try {
            File fileSong = new File(songPcmFilePath);// 歌声
            if (fileSong.exists()) {
                fileSong.delete();
            }

            File fileRecord = new File(RecordFilePath);
            if (fileRecord.exists()) {
                fileRecord.delete();
            }
            songRos = new RandomAccessFile(songPcmFilePath, "rw");
            recordRos = new RandomAccessFile(RecordFilePath, "rw");
            int bufferSize = 100 * 5 * 1024;

            recordBuffer1 = new PreviewByteBuffer(bufferSize, recordRos);
            recordBuffer2 = new PreviewByteBuffer(bufferSize, recordRos);

            songBuffer1 = new PreviewByteBuffer(bufferSize, songRos);
            songBuffer2 = new PreviewByteBuffer(bufferSize, songRos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        status = SongStudioStatus.Recording;

        try {
            initRtmpClient(!isSlice);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Without real-time monitoring mixer1's voice bus is disabled from the start.
        if (!isRealTime) {
            mixer1.disableBus(1, true);
        }

        fifo.clear();
        fifo1.clear();
        effect.reset();
        totalFrame = 0;

        mixer1.setInputNode(songBus, decoder);
        mixer.setInputNode(songBus, null);
        mixer.setRenderCallback(songBus, mixCallbackRT);

        decoder.setMod(mMod);// 采用中置左置右
        if (song != null) {
            decoder.setDataSource(song.fileURL, mDescription);
        }
        decoder.reset();

        soundEffect.reset();
        decoder.attachEffect(soundEffect);

        if (isSlice) {
            decoder.setStartEndTime(sliceBegin, sliceEnd);

            delayBeginMic = mStartDelay;
            hasStartRtmp = false;
        } else {
            decoder.setStartEndTime(-1f, -1f);
            delayBeginMic = 0;
            hasStartRtmp = true;
        }

        decoder.startNode();

        encoder.setPubChannel(mAudioInput);
        encoder.setCanPub(false);

        if (mVideoInput != null) {
            videoencoder.setPubChannel(mVideoInput);
            videoencoder.stopNode();
            videoencoder.startNode();
        }

        mic.setRecordException(mRecordException);
        mic.reset();

        enableEffect(EffectEnable);
        stub.attachEffect(null);

        // Preview录音
        if (status == SongStudioStatus.Previewing || status == SongStudioStatus.Stopped) {
            return;
        }

        mixer1.setInputNode(1, mic);

        // Example: skipTime -100 ms at 176400 bytes per second writes 17640 zero bytes into fifo1,
        // delaying the voice in mixer's output.
        if (skipTime > 0) {
            skipFrame = mDescription.getSamples(skipTime);
        } else if (skipTime < 0) {
            int initSilenceBuffFrmSize = 0;
            initSilenceBuffFrmSize = mDescription.getByteSize(-skipTime);
            byte[] emptyBuffer = new byte[initSilenceBuffFrmSize];
            fifo1.write(emptyBuffer, emptyBuffer.length);
        }

        ULog.d(TAG, "skipTime: " + skipTime);

        // From here on mix1Callback and micCallback accept mic data.
        isReady = true;

        speaker.prepare();
        mic.prepare();
        speaker.startNode();

        if (isSlice) {
            encoder.pausePush();
            videoencoder.pausePush();
        } else {
            encoder.resumePush();
            videoencoder.resumePush();
        }

        // On the speaker's first marker the mic and audio encoder start and markIndex is passed to
        // mic.cutBuffer; nothing happens if the session has meanwhile moved to preview or stopped.
        speaker.setOnMarkerListen(new AudioNodeSpeaker.onMarkerListen() {

            @Override
            public void onMarkerFirst(int markIndex) {
                if (status != SongStudioStatus.Previewing && status != SongStudioStatus.Stopped) {
                    ULog.d(TAG, "setOnMarkerListen: status " + status);
                    mic.startNode();
                    mic.cutBuffer(markIndex);
                    encoder.startNode();
                }
            }
        });
    }

    /**
     * Closes mFile, mFile2 and mFile3 and, only when previewing, stops the speaker with
     * stopNoCallback; a recording or paused take is not stopped here.
     */
    private void stopNoCallback() {
        final SongStudioStatus prevStatus = status;
        closeFile();

        switch (prevStatus) {
        case Paused:
        case Recording:
            break;
        case Previewing:
            speaker.stopNoCallback();
            break;
        case Saving:
            break;
        case Stopped:
            break;
        }
        if (imStop == true)
            status = SongStudioStatus.Stopped;

    }

    @Override
    public void save() {
        stopNoCallback();

        finishFlag = 0;
        fifo.clear();
        fifo1.clear();
        savedFrame = 0;
        status = SongStudioStatus.Saving;
        ULog.d("SongStudio", "status: " + status + "; totalDealyPos: " + totalDelayPos);

        savingQuitCount = 1;

        encoder.setFinishListener(flistener);
        saveEncoder.setInputNode(0, mixer);

        mixer.setName("mixer");
        mixer1.setName("mixer1");

        long delayPos = mDescription.getByteSize(delayBeginMic);
        try {
            if (recordRos != null)
                recordRos.close();
            recordRos = new RandomAccessFile(RecordFilePath, "r");
            recordRos.getChannel().position(delayPos);
            if (totalDelayPos < 0) {
                fifo1.clear();
                byte[] emptyBuffer = new byte[(int) -totalDelayPos];
                fifo1.write(emptyBuffer, emptyBuffer.length);
            } else if (totalDelayPos > 0) {
                recordRos.skipBytes((int) totalDelayPos);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            if (songRos != null)
                songRos.close();
            songRos = new RandomAccessFile(songPcmFilePath, "r");
            songRos.getChannel().position(delayPos);

        } catch (IOException e) {
            e.printStackTrace();
        }

        if (effect != null) {
            effect.reset();
        }

        enableEffect(EffectEnable);
        mic.attachEffect(null);

        mixer.setInputNode(1, stub);
        stub.setRenderCallback(0, stubCallback);// 单混出录音数据
        mixer.disableBus(1, false);
        mixer.setRenderCallback(0, mix1Callback);
        mixer.setRenderCallback(1, null);
        mixer.setInputNode(0, null);

        ULog.d("jdoesave", "begin");
        mBeginSave = System.currentTimeMillis();
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                mixer.setFinishListener(flistener);

                saveEncoder.setFinishListener(flistener);
                saveEncoder.setFile(audioFilePath, mDescription);

                saveEncoder.startNode();
            }

        }, 500);

        ULog.d(TAG, "save staring");
    }

    /**
     * Decodes videoFilePath and feeds the frames to videoBlockEncoder on a new thread.
     */
    private void startVideoDecoder() {
        mCurrentSaveTime = 0;
        FileInStream inStream = new FileInStream(videoFilePath);
        inStream.startDecode();
        new Thread(new readVideoRunner(inStream)).start();
    }

    /**
     * Pulls decoded frames until the end marker, pushing each to videoBlockEncoder with its
     * mCurrent timestamp; a null or incomplete frame is skipped and the loop polls again without
     * sleeping. At the end it reports a VideoNodeType_Encoder finish to flistener on this thread,
     * which stops the RTMP client and counts one finish.
     */
    private class readVideoRunner implements Runnable {

        private FileInStream inStream = null;

        public readVideoRunner(FileInStream in) {
            inStream = in;
        }

        @Override
        public void run() {
            if (inStream == null) {
                return;
            }

            while (true) {
                VideoFrame frame = inStream.readVideo();
                if (frame != null && frame.mData != null && frame.mSize != null) {
                    if (frame.mSize.isEnd == 1) {
                        ULog.d("FileInStream", "read end frame");
                        ULog.d(TAG, "video stop");

                        AudioNode encoder = new AudioNode();
                        encoder.setType(AudioNode.AudioNodeType.VideoNodeType_Encoder);

                        flistener.onFinished(encoder);
                        return;
                    }

                    ULog.d("ffmpeg_dev", "videoencoder push video: " + frame.mSize.mCurrent);
                    videoBlockEncoder.pushVideo(frame.mData, frame.mSize.mCurrent, false);
                    mCurrentSaveTime = frame.mSize.mCurrent;
                }
            }
        }
    }

    @Override
    public void saveBuffer() {
        try {
            if (recordBuffer1 != null) {
                recordBuffer1.getByteBuffer().flip();// 写前要求flip
                recordRos.getChannel().write(recordBuffer1.getByteBuffer());
                recordBuffer1.getByteBuffer().clear();// 写完后要clear...
            }
            if (recordBuffer2 != null) {
                recordBuffer2.getByteBuffer().flip();
                recordRos.getChannel().write(recordBuffer2.getByteBuffer());
                recordBuffer2.getByteBuffer().clear();
            }

            if (songBuffer1 != null) {
                songBuffer1.getByteBuffer().flip();
                songRos.getChannel().write(songBuffer1.getByteBuffer());
                songBuffer1.getByteBuffer().clear();
            }

            if (songBuffer2 != null) {
                songBuffer2.getByteBuffer().flip();
                songRos.getChannel().write(songBuffer2.getByteBuffer());
                songBuffer2.getByteBuffer().clear();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isPlaying() {
        return speaker.isPlaying();
    }

    @Override
    public boolean isWritingByteBuffer() {
        if (recordBuffer1 != null && recordBuffer2 != null && songBuffer1 != null && songBuffer2 != null) {
            return recordBuffer1.isWriting || recordBuffer2.isWriting || songBuffer1.isWriting || songBuffer2.isWriting;
        }
        return false;
    }

    private void closeFile(FileOutputStream fos) {
        if (fos != null) {
            try {
                fos.close();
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
     * For a recording or paused take, stops the RTMP client, speaker, decoder, mic, audio encoder
     * (stop(1) on a plain stop, stop(0) on a mode change) and video encoder; a preview only stops
     * the speaker. Only a mode change sets Stopped here; otherwise status is left to flistener.
     */
    private void stop(boolean ismodechange) {
        ULog.d(TAG, "status " + status + " imstop " + ismodechange);

        final SongStudioStatus prevStatus = status;
        closeFile();

        switch (prevStatus) {
        case Paused:
        case Recording:
            ULog.d(TAG, "prevStatus: Recording ;; stoprtmpclient()");
            stopRtmpClient();

            speaker.stopNode();
            decoder.stopNode();
            mic.stopNode();
            if (!ismodechange) {
                encoder.stop(1);
            } else {
                encoder.stop(0);
            }

            videoencoder.stopNode();
            mAudioInput.stop();
            break;
        case Previewing:
            speaker.stopNode();
            break;
        case Saving:
            break;
        case Stopped:
            break;
        }

        if (ismodechange == true) {
            status = SongStudioStatus.Stopped;
        }
    }

    @Override
    public void stop() {// 断开录音
        ULog.d(TAG, "jdoe localvideoSong stop");
        stop(false);
    }

    @Override
    public void retry() {
        stop(true);
        effect = new AudioEffect();
        effect.attachEffect("reverb");
        record();
    }

    // 1、准备Player资源
    public void prepareForPlay() {
        speaker.prepare();
        decoder.prepare();
    }

    // 2、Play
    public void play(String fileURL) {
        status = SongStudioStatus.Previewing;
        decoder.prepare();
        decoder.setDataSource(fileURL, mDescription);
        speaker.setOutputStreamFormat(mDescription);
        speaker.setInputNode(0, decoder);
        speaker.prepare();
        decoder.startNode();
        speaker.startNode();
    }

    @Override
    public boolean isSinging() {
        int vice = mic.getVice();
        ULog.d("isSinging", "ret: " + vice);

        if (vice > 2) {
            return true;
        }
        return false;
    }

    /**
     * The voice effect goes on stub while previewing or saving, since stub then supplies the
     * voice, and on the mic otherwise; the flag is kept in EffectEnable and passed to
     * mic.enableEffect in every status.
     */
    public void enableEffect(boolean t) {
        AudioNode node = null;
        switch (status) {
        case Previewing:
        case Saving:
            node = stub;
            break;
        default:
        case Paused:
        case Recording:
            node = mic;
            break;
        }
        
        EffectEnable = t;
        if (t) {
            node.attachEffect(effect);
        } else {
            node.attachEffect(null);
        }

        mic.enableEffect(t);
    }

    /**
     * The song bus gets v on both mixers and the mic. For the voice bus while recording, if the
     * boolean preference read here is set, both mixers stay at 1 and only the mic gets v; in all
     * other cases all three get v.
     */
    private void setVolume(int bus, float v) {

        if (bus != recordBus) {
            mixer.setInputVolume(bus, v);
            mixer1.setInputVolume(bus, v);
            mic.setInputVolume(bus, v);
        } else {
            if (status == SongStudioStatus.Recording) {
                if (PreferencesUtils.loadPrefBooleanWriteable(KShareApplication.getInstance(), "vivo_karaoke", false)) {
                    mixer.setInputVolume(bus, 1f);
                    mixer1.setInputVolume(bus, 1f);
                    mic.setInputVolume(bus, v);
                } else {
                    mixer.setInputVolume(bus, v);
                    mixer1.setInputVolume(bus, v);
                    mic.setInputVolume(bus, v);
                }
            } else {
                mixer.setInputVolume(bus, v);
                mixer1.setInputVolume(bus, v);
                mic.setInputVolume(bus, v);
            }
        }
    }

    @Override
    public void setStudioVolume(int bus, float v) {
        setVolume(bus, v);
    }

    @Override
    public void setEffectByName(int effectSerialNo) {
        enableEffect(true);
        effect.setEffectParam(effectSerialNo);
        mic.setEffectParam(effectSerialNo);
        ULog.d("jdoesetEffectParam", "setEffectParam: " + effectSerialNo);
    }

    @Override
    public void setEffectEnable(boolean en) {
        enableEffect(en);
    }

    FileOutputStream mFile = null;
    FileOutputStream mFile2 = null;
    FileOutputStream mFile3 = null;
    
	@Override
	public boolean ChangeSong(Song song) {
		return false;
	}

	@Override
	public void setPitch(int pitchValue) {
		if (soundEffect != null) {
			soundEffect.setPitch(pitchValue);
            if (pitchListener != null) {
                pitchListener.OnChange(pitchValue);
            }
		}
	}

    @Override
	public void onValueChanged(String key, Object value) {
		if (status == SongStudioStatus.Recording
				&& key.equals("headphone")) {
			this.isHeadPhone = (Boolean) value;
				if (isHeadPhone) {
					mic.changeVoicePlayBack(1);
				} else {
					mic.changeVoicePlayBack(0);
				}

            ULog.d("jdoeonvaluechanged", "headPhone: " + isHeadPhone + "; isRealTime: " + isRealTime);
				if (!isRealTime) {
					this.mixer1.disableBus(recordBus, true);
                } else if (isHeadPhone) {
					this.mixer1.disableBus(recordBus, false);
				} else {
					this.mixer1.disableBus(recordBus, true);
				}
		}
	}

    @Override
    public void setSkipTime(long skipThisTime) {
    }

    @Override
    public void pause() {
        if (status != SongStudioStatus.Recording) {
            return;
        }

        status = SongStudioStatus.Paused;
        encoder.pause();
        videoencoder.pause();
        mic.pause();
        speaker.pause();
    }

    @Override
    public void resume() {
        if (status != SongStudioStatus.Paused) {
            return;
        }
        status = SongStudioStatus.Recording;
        mic.resume();
        speaker.play();
        encoder.resume();
        videoencoder.resume();
    }

    @Override
    public void setDelayTime(int delayiritime) {
    }

    @Override
    public void setSystemVolume(float systemVolume) {

    }
}
