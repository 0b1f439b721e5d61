/*
 * Records a singer over a decoded backing track, then previews and saves the mix, using a graph of
 * audio nodes whose render callbacks pull data through shared fields. During recording the decoder
 * and the mic feed mixer1, which drives the speaker, while micCallback stores mic blocks in two
 * alternating buffers backed by the record file. Preview swaps the mic for a stub that replays
 * that file, and save routes the decoder and the stub into mixer and on to the encoder. The status
 * field, set by record, preview, save, pause, resume and the finish listener, decides what each
 * callback does, so callers are expected to record, optionally pause, seek and resume, and then
 * preview or save. Delay and seek requests pass through a Handler and are applied by repositioning
 * the record file and restarting the decoder at the matching time.
 */
package com.garretra.songstudio;

import android.os.Handler;
import android.os.Message;

import cn.gallavia.bridge.common.NativeLibConfig;

import com.orhanobut.logger.Logger;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.utils.CommonUtil;
import com.garretra.kshare.utils.PreferencesUtils;
import com.garretra.kshare.utils.ULog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;

public class SongStudio extends BaseSongStudio {
    public static final String TAG = "SongStudio";
    /**
     * Bus indices that match the literal bus numbers passed to the mixers below: the song goes on
     * bus 0 and the voice (mic or stub) on bus 1.
     */
    public static final int recordBus = 1;
    public static final int songBus = 0;
    /**
     * One handle on the raw recording file: opened read-write by record for the mic buffers,
     * reopened read-only by preview, preview2 and save, read by the callbacks, and closed and
     * nulled by the finish listener.
     */
    private RandomAccessFile recordRos = null;

    /**
     * Both buffers write through recordRos; micCallback fills one until it reports full and then
     * switches to the other, and saveBuffer flushes whatever each still holds.
     */
    private PreviewByteBuffer recordBuffer1 = null;
    private PreviewByteBuffer recordBuffer2 = null;

    /**
     * Decodes song.fileURL into bus 0 of mixer1 (record and preview) or of mixer (save); stopping
     * and restarting it at a new start time is how every seek and delay change moves the song.
     */
    private FFAudioDecoder decoder = new FFAudioDecoder();
    private FFAudioDecoder saveDecoder = new FFAudioDecoder();
    /**
     * Pulls mixed blocks from mixer (its input node 0) and writes them to mixedSong.recordFileURL
     * once save starts it.
     */
    private FFAudioEncoder encoder = new FFAudioEncoder();

    protected AudioNodeSpeaker speaker = new AudioNodeSpeaker();
    /**
     * Mixer for the saved result: decoder on bus 0 and stub on bus 1, read by the encoder.
     */
    private AudioNodeMixer mixer = new AudioNodeMixer();

    /**
     * Mixer heard on the speaker: decoder on bus 0 and the mic (recording) or the stub (preview)
     * on bus 1.
     */
    private AudioNodeMixer mixer1 = new AudioNodeMixer();
    private AudioNodeMic mic = new AudioNodeMic(8192);
    /**
     * Replays the recording file during preview and save through stubCallback instead of capturing
     * live audio.
     */
    private AudioNodeStub stub = new AudioNodeStub();

    boolean isHeadPhone = false;
    boolean isRealTime = false;
    /**
     * Staging queues for mixCallbackRT, fifo for bus 0 and fifo1 for bus 1; fifo1 also receives
     * the leading silence that shifts the voice later, so it is read before any recorded bytes.
     */
    AudioWrapBuffer fifo;
    AudioWrapBuffer fifo1;
    /**
     * Offset in milliseconds applied at the next record: a positive value becomes skipFrame, a
     * negative one becomes that much silence queued in fifo1.
     */
    long skipTime = 0;
    boolean isTimeAdjusted = false;

    /**
     * totalFrame is reset by record and read by getDuration; savedFrame grows by each block
     * delivered during save and drives getSavingProgress.
     */
    long totalFrame = 0, savedFrame = 0;
    long skipFrame = 0;
    boolean imStop = true;
    /**
     * Set near the end of record; until then micCallback passes blocks through without storing
     * them.
     */
    boolean isReady = false;
    /**
     * Effect chain for the voice, attached to the mic or stub by enableEffect; soundEffect is the
     * pitch shifter attached to the decoder by enablePitch.
     */
    AudioEffect effect = new AudioEffect(); // 效果器链
    AudioEffect soundEffect = new AudioEffect();
    int latency = 0;
    /**
     * Bytes per frame of mixer output, used to turn frame counts into byte counts in the
     * callbacks; with 1024 frames and 4-byte frames a block is 4096 bytes.
     */
    int mixerFrameSize = 0;
    public String recordFifoFileURL = CommonUtil.getKshareRootPath() + "/recorFifo.mp4";
    File outputFile = new File(recordFifoFileURL);
    FileOutputStream fos = null;


    static {
        // Runs when the class initializes, before the instance field initializers construct the FF
        // decoder and encoder nodes that depend on these native libraries.
        NativeLibConfig.loadLibrary("openh264");
        NativeLibConfig.loadLibrary("ffmpeg");
        NativeLibConfig.loadLibrary("ffmpeg_jni");
    }

    /*
	 * Constructor
	 * @param song The song information
	 * @param isRealTime
	 */
    public SongStudio(Song song, boolean isRealTime, StreamDescription description) {
        this.song = song;
        this.isRealTime = isRealTime;
        // A null description falls back to the 44.1 kHz stream format from the base class; every
        // node is configured with mDescription.
        if (description != null) {
            mDescription = description;
        } else {
            mDescription = BaseSongStudio.sd_44K;
        }

        try {
            // The clone gives save its own output target (mixedSong.recordFileURL) while song
            // keeps the source file; if cloning fails an empty Song is used instead.
            mixedSong = (Song) song.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            mixedSong = new Song();
        }

        // Builds the node graph once; the later modes only swap inputs and callbacks on these same
        // nodes.
        configRealTime();
    }


    @Override
    public void setSkipTime(long skip) {
        // Only stored here; record turns it into skipped frames or queued silence, so it has to be
        // set before record is called.
        skipTime = skip;
    }

    @Override
    public double getCurrentPitch() {
        return mic.getCurrentPitch();
    }

    @Override
    public void onValueChanged(String name, Object newValue) {
        // Headset changes are acted on only while recording; in other states the event is dropped.
        if (status != SongStudioStatus.Recording) {
            return;
        }

        if (name.equals("headphone")) {
            isHeadPhone = (Boolean) newValue;
            if (isHeadPhone) {
                // 1 turns on in-ear playback of the voice through the mic node when a headset is
                // plugged, 0 turns it off.
                mic.changeVoicePlayBack(1);
            } else {
                mic.changeVoicePlayBack(0);
            }


            // Live voice reaches the speaker through mixer1 bus 1 only in real-time mode with a
            // headset; otherwise that bus stays muted to avoid the voice looping from speaker to
            // mic.
            if (!isRealTime) {
                mixer1.disableBus(1, true);
            } else {
                if (!isHeadPhone) {
                    mixer1.disableBus(1, true);
                } else {
                    mixer1.disableBus(1, false);
                }
            }
        }
    }


    void configRealTime() {
        // Every node reports completion to the one shared flistener, which counts finishes to
        // decide when the whole session has ended.
        decoder.setFinishListener(flistener);
        mixer.setFinishListener(flistener);
        speaker.setFinishListener(flistener);
        encoder.setFinishListener(flistener);
        mic.setFinishListener(flistener);
        effect.attachEffect("sox");
        soundEffect.attachEffect("pitch");
        soundEffect.reset();
        // Pitch 0 leaves soundEffect detached from the decoder, so the song starts unshifted.
        setPitch(0);
        mic.setRenderCallback(0, micCallback);
        mic.setRecordException(mRecordException);

        mixer1.setOutputStreamFormat(mDescription);
        // Both buses of mixer1 use mix1Callback, which reads the record file in preview and save
        // and stops playback at the end of the song while recording.
        mixer1.setInputBusNumber(2);
        mixer1.setRenderCallback(0, mix1Callback);
        mixer1.setRenderCallback(1, mix1Callback);

        mixer.setOutputStreamFormat(mDescription);
        mixer.setInputBusNumber(2);
        // Bus 1 of mixer gets mixCallbackRT, which pulls staged bytes from fifo1 and the record
        // file; save later clears this callback and supplies bus 1 from the stub instead.
        mixer.setRenderCallback(1, mixCallbackRT);

        // Read only after the output format is set above, so it reflects mDescription.
        mixerFrameSize = mixer.getOutputStreamFormat().getSampleSize();

        mic.setOutputStreamFormat(mDescription);

        speaker.setOutputStreamFormat(mDescription);
        // The speaker plays whatever mixer1 produces, and the encoder below consumes mixer.
        speaker.setInputNode(0, mixer1);

        encoder.setInputNode(0, mixer);

        latency = mDescription.getByteSize(speaker.getLatency() + mic.getLatency());
        // The second assignment leaves latency at the byte size of 1000 ms in mDescription, and
        // the fifo sizes below are derived from that value.
        latency = mDescription.getByteSize(1000L);

        // each fifo holds ten seconds of audio
        fifo = new AudioWrapBuffer(latency * 10);
        fifo1 = new AudioWrapBuffer(latency * 10);

    }


    /**
     * Convenience constructors default to real-time mode and the 44.1 kHz format.
     */
    public SongStudio(Song aSong) {
        this(aSong, true, BaseSongStudio.sd_44K);


    }

    public SongStudio(Song aSong, boolean isRealTime) {
        this(aSong, isRealTime, BaseSongStudio.sd_44K);
    }


    @Override
    public void record() {
        // Clears any pending retry so the finish listener of this new session does not call record
        // again.
        callRetry = false;
        try {
            // Old PCM output is deleted first so the new recording starts from an empty file.
            File t = new File(BaseSongStudio.songPcmFilePath);
            if (t.exists()) {
                t.delete();
            }

            t = new File(BaseSongStudio.RecordFilePath);
            if (t.exists()) {
                t.delete();
            }

            recordRos = new RandomAccessFile(BaseSongStudio.RecordFilePath, "rw");
            // Both buffers share recordRos; if opening the file fails they stay null and
            // micCallback then stores nothing.
            recordBuffer1 = new PreviewByteBuffer(512000, recordRos);
            recordBuffer2 = new PreviewByteBuffer(512000, recordRos);


        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // Status must be Recording before the nodes start, since every callback checks it on each
        // block.
        status = SongStudioStatus.Recording;
        ULog.d(TAG, "status: " + status + "; record");
        if (!isRealTime) {
            mixer1.disableBus(1, true);
        }
        fifo.clear();
        fifo1.clear();
        speaker.setFinishListener(flistener);
        totalFrame = 0;
        // Song is bus 0 of mixer1, which the speaker plays.
        mixer1.setInputNode(0, decoder);


        decoder.setDataSource(song.fileURL, mDescription);
        decoder.reset();

        if (soundEffect != null)
            soundEffect.reset();
        setPitch(mPitch);
        // In slice mode the decoder plays only sliceBegin..sliceEnd and delayBeginMic records the
        // start delay used later to offset reads of the record file; otherwise the whole song
        // plays from the start.
        if (isSlice) {
            decoder.setStartEndTime(sliceBegin, sliceEnd);
            delayBeginMic = mStartDelay;
        } else {
            decoder.setStartEndTime(-1, -1);
            delayBeginMic = 0;
        }
        decoder.startNode();
        // The encoder is pointed at the output file here but is started only in save.
        encoder.setFile(mixedSong.recordFileURL, mDescription);

        mic.setRecordException(mRecordException);
        mic.reset();
        enableEffect(EffectEnable);
        // Recording uses the live mic, so the stub carries no effect.
        stub.attachEffect(null);

        if (status == SongStudioStatus.Previewing || status == SongStudioStatus.Stopped) {
            return;
        }
        // The live mic becomes bus 1 of mixer1, heard only if onValueChanged or the real-time
        // setting left that bus enabled.
        mixer1.setInputNode(1, mic);

        if (skipTime > 0) {
            // Positive skip is turned into a sample count; for example 500 ms at 44.1 kHz gives
            // 22050 samples.
            skipFrame = mDescription.getSamples(skipTime);
        } else if (skipTime < 0) {
            // A negative skip of, say, -200 queues 200 ms worth of zero bytes in fifo1 so bus 1
            // output starts that much later.
            long silentSize = -skipTime;
            silentSize = mDescription.getByteSize(silentSize);
            byte[] test = new byte[(int) silentSize];
            fifo1.write(test, test.length);
        }

        ULog.d(TAG, "skipTime: " + skipTime);
        isReady = true;


        // Both nodes are prepared before the speaker starts, but the mic waits for the speaker's
        // first marker.
        speaker.prepare();
        mic.prepare();
        speaker.startNode();


        mixer.setFinishListener(flistener);
        encoder.setFinishListener(flistener);
        speaker.setOnMarkerListen(new AudioNodeSpeaker.onMarkerListen() {
            @Override
            public void onMarkerFirst(int numFrames) {
                if (status == SongStudioStatus.Previewing || status == SongStudioStatus.Stopped) {
                    return;
                }
                // Starting the mic on the first playback marker and trimming numFrames from its
                // buffer lines the voice up with what the singer actually hears.
                mic.startNode();
                mic.cutBuffer(numFrames);
            }
        });
        // Reattaches flistener to all five nodes in case preview or save detached them earlier.
        initAllListen();
    }

    @Override
    public void saveBuffer() {
        try {
            // Each buffer is flipped to read mode, its bytes are written at the channel's current
            // position, then cleared for reuse; seek calls this before truncating the file so
            // pending audio is not lost or written past the cut.
            if (recordBuffer1 != null) {
                ((Buffer) recordBuffer1.getByteBuffer()).flip();
                recordRos.getChannel().write(recordBuffer1.getByteBuffer());
                ((Buffer) recordBuffer1.getByteBuffer()).clear();
            }
            if (recordBuffer2 != null) {
                ((Buffer) recordBuffer2.getByteBuffer()).flip();
                recordRos.getChannel().write(recordBuffer2.getByteBuffer());
                ((Buffer) recordBuffer2.getByteBuffer()).clear();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isWritingByteBuffer() {
        // Returns false when either buffer was not created, such as before record or after a
        // failed file open.
        if (recordBuffer1 == null || recordBuffer2 == null) {
            return false;
        }
        return recordBuffer1.isWriting || recordBuffer2.isWriting;
    }


    @Override
    public void preview() {
        // stop(true) halts the speaker and decoder and sets Stopped only if status was Previewing
        // or another non-recording state; from Recording or Paused the status is left as is.
        stop(true);
        fifo.clear();
        fifo1.clear();

        if (isSlice) {
            delayBeginMic = mStartDelay;
        } else {
            delayBeginMic = 0;
        }

        // The delay is converted from milliseconds to bytes so the record file can be positioned
        // past the slice start delay.
        long delayPosition = mDescription.getByteSize(delayBeginMic); // 单位byte
        try {
            if (recordRos != null) {
                recordRos.close();
            }
            // Reopened read-only for playback, which also flushes nothing, so pending mic bytes
            // should be saved by saveBuffer beforehand.
            recordRos = new RandomAccessFile(BaseSongStudio.RecordFilePath, "r");


            recordRos.getChannel().position(delayPosition);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A fresh preview starts from the file's beginning, so any earlier seek offset in
        // getCurrentPlaybackTime is dropped.
        hasSeek = false;
        mSeekTime = 0;

        //preview are both from recordfile and mixed song file
        status = SongStudioStatus.Previewing;
        ULog.d(TAG, "status: " + status + "; preview");
        ULog.d(TAG, "preview delayBeginMic: " + delayPosition);

        if (effect != null)
            effect.reset();
        enableEffect(EffectEnable);
        mic.attachEffect(null);
        // In preview the stub replaces the mic on bus 1 and stubCallback feeds it from the record
        // file; clearing mixer1's own callbacks stops mix1Callback from also reading that file.
        mixer1.setInputNode(1, stub);
        stub.setRenderCallback(1, stubCallback);
        mixer1.disableBus(1, false);
        mixer1.setRenderCallback(0, null);
        mixer1.setRenderCallback(1, null);

        mixer1.setInputNode(0, decoder);
        speaker.flush();
        speaker.setOutputStreamFormat(mDescription);
        speaker.setInputNode(0, mixer1);

        decoder.setDataSource(song.fileURL, mDescription);

        if (isSlice) {
            // The song restarts at sliceBegin plus the start delay in seconds, matching the record
            // file position set above; for a 1500 ms delay and slice beginning at 30 s, decoding
            // starts at 31.5 s.
            decoder.setStartEndTime(sliceBegin + (float) (delayBeginMic / 1000.0), sliceEnd);

        } else {
            decoder.setStartEndTime(-1, -1);
        }
        decoder.reset();

        if (soundEffect != null)
            soundEffect.reset();
        setPitch(mPitch);
        // The decoder gets a 200 ms head start to fill its buffer before the speaker begins
        // pulling.
        decoder.startNode();
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Listeners are removed because finishes during preview must not end the session;
        // flistener also ignores the Previewing status.
        cleanListen();
        speaker.prepare();
        speaker.startNode();

        ULog.d(TAG, "preview totaldealyTime: " + totalDelayTime);
        // Reapplies a previously chosen delay through the Handler so the record file offset
        // matches the alignment the user picked.
        if (totalDelayTime != 0 || initDelayTime != 0) {
            setDelay(totalDelayTime, true);
        }

    }

    /**
     * Same sequence as preview, but reads the recording from the song's own PCM file in the songs
     * directory instead of the shared record file path.
     */
    @Override
    public void preview2() {
        stop(true);
        fifo.clear();
        fifo1.clear();

        if (isSlice) {
            delayBeginMic = mStartDelay;
        } else {
            delayBeginMic = 0;
        }

        long delayPosition = mDescription.getByteSize(delayBeginMic); // 单位byte
        try {
            if (recordRos != null) {
                recordRos.close();
            }
            recordRos = new RandomAccessFile(CommonUtil.getSongsDir() + song.uid + "_rec.pcm", "r");


            recordRos.getChannel().position(delayPosition);
        } catch (IOException e) {
            e.printStackTrace();
        }
        hasSeek = false;
        mSeekTime = 0;


        status = SongStudioStatus.Previewing;
        ULog.d(TAG, "status: " + status + "; preview");
        ULog.d(TAG, "preview delayBeginMic: " + delayPosition);

        if (effect != null)
            effect.reset();
        enableEffect(EffectEnable);
        mic.attachEffect(null);
        mixer1.setInputNode(1, stub);
        stub.setRenderCallback(1, stubCallback);
        mixer1.disableBus(1, false);
        mixer1.setRenderCallback(0, null);
        mixer1.setRenderCallback(1, null);

        mixer1.setInputNode(0, decoder);
        speaker.flush();
        speaker.setOutputStreamFormat(mDescription);
        speaker.setInputNode(0, mixer1);

        decoder.setDataSource(song.fileURL, mDescription);

        if (isSlice) {
            decoder.setStartEndTime(sliceBegin + (float) (delayBeginMic / 1000.0), sliceEnd);

        } else {
            decoder.setStartEndTime(-1, -1);
        }
        decoder.reset();

        if (soundEffect != null)
            soundEffect.reset();
        setPitch(mPitch);
        decoder.startNode();
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        cleanListen();
        speaker.prepare();
        speaker.startNode();

        ULog.d(TAG, "totaldealyTime: " + totalDelayTime);
        if (totalDelayTime != 0 || initDelayTime != 0) {
            setDelay(totalDelayTime, true);
        }

    }

    @Override
    public boolean isPlaying() {
        return speaker.isPlaying();
    }

    /**
     * While saving, playback controls do nothing; a stopped speaker restarts the whole preview
     * instead of resuming.
     */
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

    /**
     * Like previewPause, a stopped speaker triggers a full preview restart; otherwise playback
     * resumes where it paused.
     */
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

    /**
     * isDone only matters outside Recording and Paused; in those states the status is left for
     * flistener to change once the stopped nodes report finishing.
     */
    public void stop(boolean isDone) {
        ULog.d(TAG, "status " + status + " imstop " + isDone);
        boolean needReset = true;
        switch (status) {
            case Previewing:
                speaker.stopNode();
                decoder.stopNode();
                break;
            case Recording:
            case Paused:
                needReset = false;
                ULog.d(TAG, "stop 001");
                speaker.stopNode();
                ULog.d(TAG, "stop 002");
                decoder.stopNode();
                ULog.d(TAG, "stop 003");
                mic.stopNode();
                ULog.d(TAG, "stop 004");
                break;
            default:
                break;
        }
        if (isDone && needReset) {
            status = SongStudioStatus.Stopped;
            ULog.d(TAG, "status: " + status + "; stop:" + isDone);
        }
    }

    @Override
    public void stop() {
        // Passes false, so this form never changes status itself.
        stop(false);
    }

    AudioNode.RenderCallback mixCallbackRT = new AudioNode.RenderCallback() {

        @Override
        public int renderCallback(int bus, byte[] data, int frames) {

            // Bus 0 stages through fifo and dumps to the song PCM file; bus 1 uses fifo1 and the
            // mic PCM dump file.
            AudioWrapBuffer buffer = bus == 0 ? fifo : fifo1;
            RandomAccessFile raf = bus == 0 ? saveSongPCM : saveMicPCM;
            int byteSize = 0;
            // In Saving or Paused the data comes from the recording file, passed through the fifo
            // so any silence queued earlier is emitted first.
            if (status == SongStudioStatus.Saving || status == SongStudioStatus.Paused) { // 录音里面mixercallback提供录音数据
                try {
                    byteSize = recordRos.read(data, 0, frames * mixerFrameSize);        //read the recored mic data

                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (byteSize > 0) {
                    buffer.write(data, byteSize);
                }
                // The fifo read may return fewer bytes than requested when the file runs out,
                // which shortens readFrames.
                int readBytes = buffer.read(data, frames * mixerFrameSize);
                if (raf != null) {
                    try {
                        raf.write(data, 0, readBytes);
                    } catch (Exception e) {
                    }
                }
                int readFrames = readBytes / mixerFrameSize;


                // wait until the encoder and decoder have room for five more frame blocks
                while (true) {
                    // Status 6 from the decoder ends the wait immediately.
                    if (decoder.getStatus() == 6)
                        break;

                    // Only a full block can wait: while saving, it sleeps half a block's duration
                    // whenever the encoder has less than five blocks of free space or the decoder
                    // holds fewer than frames*5 units, so the voice side does not run ahead of the
                    // song or the encoder.
                    if (readFrames == frames) {
                        if (encoder.getBufferRemainSize() < frames * 5 * mixerFrameSize
                                || decoder.getBufferUsedSize() < frames * 5) {
                            if (status != SongStudioStatus.Saving) {
                                break;
                            }
                            long needTime = mixer.getOutputStreamFormat().getMillsByFrame(frames);
                            try {
                                Thread.sleep(needTime / 2);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            ULog.d(TAG, "encoder buffer" + " mixCallbackRT: " + encoder.getBufferRemainSize());
                        } else
                            break;
                    } else
                        break;
                }

                ULog.d(TAG, "recordRos readframes: " + readFrames + "; frames: " + frames + "; buffers: " + encoder.getBufferRemainSize() + "; min: " + frames * 3 * mixerFrameSize);

                savedFrame += readFrames;

                // A short read on bus 1 means the recording is used up, so the decoder is forced
                // to status 3 unless it already reports 6.
                if (readFrames < frames && bus == 1) {
                    if (decoder.getStatus() != 6) {
                        decoder.setStatus(3);
                    }
                }
                return readFrames;
            } else if (status == SongStudioStatus.Recording) {// 录音混音的核心:解码实时数据和 录音数据的混音输出

                // While recording, it waits in half-block sleeps until the fifo holds a full
                // block, giving up when status changes or the decoder reports 6 with less than one
                // block left.
                while (true) {
                    if (decoder.getStatus() == 6
                            && decoder.getBufferUsedSize() < frames * mixerFrameSize)
                        break;
                    if (buffer.contentSize() < frames * mixerFrameSize) {
                        if (status != SongStudioStatus.Recording) {
                            break;
                        }
                        long needTime = mixer.getOutputStreamFormat().getMillsByFrame(frames);
                        try {
                            Thread.sleep(needTime / 2);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        break;
                    }
                }
                byteSize = buffer.read(data, frames * mixerFrameSize);
                byteSize /= mixerFrameSize;
                // Fewer frames than requested means the material ran out, so the mic and speaker
                // are stopped synchronously, which leads to their finish events.
                if (byteSize < frames) {
                    if (status == SongStudioStatus.Recording) {
                        if (mic.isRunning)
                            mic.syncStop();
                        speaker.syncStop();
                    }
                }
                return byteSize;
            }
            // In other states the block is reported as fully rendered without touching data.
            return frames;
        }
    };

    /**
     * Chooses which preview buffer micCallback fills next; songBufferBus1 is not read in this
     * class.
     */
    protected boolean recordBufferBus1 = true;
    protected boolean songBufferBus1 = true;

    AudioNode.RenderCallback mix1Callback = new AudioNode.RenderCallback() {
        @Override
        public int renderCallback(int bus, byte[] data, int frames) {
            // During recording it only watches for the end: a zero-frame request while the decoder
            // reports 6 or 3 stops the mic and speaker.
            if (status == SongStudioStatus.Recording) {
                if (frames <= 0 && (decoder.getStatus() == 6 || decoder.getStatus() == 3)) {
                    if (mic.isRunning)
                        mic.syncStop();
                    speaker.syncStop();
                }

            } else if (status == SongStudioStatus.Previewing || status == SongStudioStatus.Saving) {
                int byteSize = frames;
                // In preview and save, bus 1 reads the recorded bytes and bus 0 yields nothing; a
                // negative read (end of file) becomes 0 frames, otherwise bytes are divided by the
                // sample size.
                if (bus == 1) {
                    try {
                        byteSize = recordRos.read(data, 0, frames * mixer1.getSampleSize());

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (bus == 0) {
                    byteSize = 0;
                }
                if (byteSize < 0)
                    frames = 0;
                else
                    frames = byteSize / mixer1.getSampleSize();

            }
            return frames;
        }
    };

    AudioNode.RenderCallback micCallback = new AudioNode.RenderCallback() {

        @Override
        public int renderCallback(int bus, byte[] buffer, int frames) {

            // Outside recording, or before record has finished setting up, blocks pass through
            // unstored.
            if (status != SongStudioStatus.Recording || !isReady) {
                return frames;
            }
            if (hasSeek) {
                // after a seek, drop mic frames until the seek delay has passed
                if (hasSkipFrames < mSeekDelayFrames) {
                    // hasSkipTime and hasSkipFrames accumulate per discarded block; with
                    // mSeekDelayFrames at 220500 and 1024-frame blocks, about 216 blocks are
                    // dropped before storing resumes.
                    hasSkipTime += mDescription.getMillsByFrame(frames);
                    hasSkipFrames += frames;
                    ULog.d(TAG, "hasSkipTime: " + hasSkipTime + "; ret: " + frames + "; time: " + mDescription.getMillsByFrame(frames) + "; seekDelay: " + mSeekDelay + "; hasSkipFrames: " + hasSkipFrames + "; seekDelayFrames: " + mSeekDelayFrames);
                    return frames;
                }
            }
            // Two preview buffers take turns: hasCanPut stores the block and returns false once the
            // active one is nearly full, so the other becomes active for the next block.
            if (recordBufferBus1) {
                if (recordBuffer1 != null) {
                    if (!recordBuffer1.hasCanPut(buffer, 0, mixer1.getSampleSize() * frames)) {
                        recordBufferBus1 = false;
                    }
                }
            } else {
                if (recordBuffer2 != null) {
                    if (!recordBuffer2.hasCanPut(buffer, 0, mixer1.getSampleSize() * frames)) {
                        recordBufferBus1 = true;
                    }
                }
            }

            // The frame count is returned unchanged whether or not the block was stored.
            return frames;
        }

    };

    AudioNode.RenderCallback stubCallback = new AudioNode.RenderCallback() {

        @Override
        public int renderCallback(int bus, byte[] buffer, int frames) {
            // Saving mirrors the bus 1 path of mixCallbackRT: recorded bytes pass through fifo1 so
            // the silence that save queued for a negative delay comes out first.
            if (status == SongStudioStatus.Saving) {
                int ret = 0;
                try {
                    ret = recordRos.read(buffer, 0, frames * mixerFrameSize);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (ret > 0) {
                    fifo1.write(buffer, ret);
                }

                int readBytes = fifo1.read(buffer, frames * mixerFrameSize);
                if (saveMicPCM != null) {
                    try {
                        saveMicPCM.write(buffer, 0, readBytes);
                    } catch (Exception e) {
                    }
                }
                int readFrames = readBytes / mixerFrameSize;

                while (true) {
                    if (readFrames == frames) {
                        // Because && binds tighter than ||, this waits when the encoder lacks five
                        // blocks of room, or when the decoder holds under five blocks of bytes
                        // while its mStatus is 2.
                        if (encoder.getBufferRemainSize() < frames * 5 * mixerFrameSize || decoder.getBufferUsedSize() < frames * 5 * mixerFrameSize && decoder.mStatus == 2) {
                            if (status != SongStudioStatus.Saving) {
                                break;
                            }
                            long needTime = mixer.getOutputStreamFormat().getMillsByFrame(frames);
                            try {
                                Thread.sleep(needTime / 2);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            ULog.d(TAG, "decoder.stats: " + decoder.mStatus);
                            ULog.d(TAG, "encoder buffer: " + encoder.getBufferRemainSize() + "; decoder.getBufferUsedSize: " + decoder.getBufferUsedSize());
                        } else
                            break;
                    } else
                        break;
                }

                savedFrame += readFrames;
                return readFrames;

            } else if (status == SongStudioStatus.Previewing) {
                // Starts as a full block's byte count, so on the seek path below the block is
                // reported as full without a read from the file.
                int ret = mixer1.getSampleSize() * frames;
                // seekToPosition only stores seekPos; the seek is carried out here on the render
                // thread, with isSeeking blocking new requests until it completes.
                if (seekPos > 0) {
                    isSeeking = true;
                    previewPause();
                    // seekPos is rounded down to a multiple of 4 (1027 becomes 1024), then its
                    // frame count is rounded down to a multiple of 1024 (5000 becomes 4096) before
                    // conversion to milliseconds.
                    seekPos = (seekPos / 4) * 4;
                    try {
                        long framesByte = mDescription.getFramesByByte(seekPos);
                        framesByte = framesByte - framesByte % 1024;
                        long mills = mDescription.getMillsByFrame(framesByte);
                        long posByte = seekPos;

                        if (posByte + totalDelayPos > 0) {
                            // The record file is first placed at the rounded time plus the user
                            // delay offset, kept on a 4-byte boundary.
                            recordRos.getChannel().position((mDescription.getByteSize(mills) + totalDelayPos) / 4 * 4);

                            speaker.flush();
                            decoder.stopDecoder();
                            decoder.setDataSource(song.fileURL, mDescription);
                            if (isSlice) {
                                decoder.setStartEndTime(sliceBegin + (float) (mills / 1000.0), sliceEnd);

                            } else {
                                decoder.setStartEndTime((float) (mills / 1000.0), -1);
                            }
                            if (soundEffect != null)
                                soundEffect.reset();
                            decoder.startDecoder();

                            // The decoder may begin slightly off the requested time, so its actual
                            // begin time is read back and, in slice mode, made relative to
                            // sliceBegin.
                            long timeDecoder = decoder.getBeginTime();
                            ULog.d(TAG, "timeDecoder: " + timeDecoder + "; size: " + 44100 * 4 * timeDecoder / 1000 + "; len: " + recordRos.length());

                            if (isSlice) {
                                if (timeDecoder > sliceBegin * 1000)
                                    timeDecoder = (long) (timeDecoder - sliceBegin * 1000);
                                ULog.d(TAG, " slice timeDecoder: " + timeDecoder);
                            }
                            stub.clean();
                            // Repositioning again to the decoder's real begin time keeps voice and
                            // song aligned; hasSeek and mSeekTime let getCurrentPlaybackTime add
                            // the jump to the speaker's clock.
                            recordRos.getChannel().position((mDescription.getByteSize(timeDecoder) + totalDelayPos) / 4 * 4);
                            hasSeek = true;
                            mSeekTime = timeDecoder;
                            ULog.d(TAG, "recordRos.position: " + recordRos.getFilePointer() + "; time: " + mDescription.getMillsByByte(recordRos.getFilePointer()) + "; currentTime: " + decoder.getBeginTime());

                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Clearing seekPos makes the next render read the file normally; the 200 ms
                    // sleep gives the decoder time to refill before playback resumes.
                    seekPos = 0;
                    try {
                        Thread.sleep(200);
                    } catch (Exception e) {
                    }
                    previewPlay();
                    isSeeking = false;
                } else {
                    try {
                        ret = recordRos.read(buffer, 0, frames * mixer1.getSampleSize());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // End of file (-1) becomes zero frames; otherwise bytes read are converted to
                // whole frames.
                if (ret < 0)
                    frames = 0;
                else
                    frames = ret / mixer1.getSampleSize();

            }
            return frames;
        }
    };

    /**
     * Counts finish events of the decoder, mic, speaker and encoder since the last completed
     * session; save resets it.
     */
    int finishFlag = 0;
    public int savingQuitCount = 3;

    /**
     * Finishes during preview are ignored. Otherwise the session ends when finishFlag equals the
     * quota: savingQuitCount while saving (save sets 1, so the first counted finish ends it) and 3
     * in other states.
     */
    AudioNode.FinishListener flistener = new AudioNode.FinishListener() {

        @Override
        public void onFinished(AudioNode node) {
            ULog.d(TAG, "onFinished status = " + status + " :" + node.getClass() + "; savingQuitCount: " + savingQuitCount);
            int quitCount;
            ULog.d(TAG, "before finishFlag = " + finishFlag + "; quitCount: " + 3);

            switch (status) {
                case Previewing:
                    ULog.d(TAG, "status previewing: return");
                    return;
                case Saving:
                    quitCount = savingQuitCount;
                    break;
                default:
                    quitCount = 3;
                    break;
            }

            AudioNode.AudioNodeType t = node.getType();
            switch (t) {
                case AudioNodeType_Decoder:
                case AudioNodeType_Mic:
                case AudioNodeType_Speaker:
                case AudioNodeType_Encoder:
                    finishFlag++;
                    break;
                default:
                    break;
            }
            ULog.d(TAG, "finishFlag = " + finishFlag + "; quitCount: " + quitCount + "; type: " + t);
            if (finishFlag == quitCount) {
                finishFlag = 0;
                // The owner is notified before the files are closed and status becomes Stopped.
                if (onFinishListener != null) {
                    ULog.d(TAG, "Saving onFinishListener status = " + status);
                    onFinishListener.onFinished(SongStudio.this);

                }

                try {
                    if (recordRos != null)
                        recordRos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // recordRos is nulled even if close fails, so later reads and setDelayByMsg
                    // see no open file.
                    recordRos = null;
                }
                if (saveMicPCM != null) {
                    try {
                        saveMicPCM.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (saveSongPCM != null) {
                    try {
                        saveSongPCM.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                status = SongStudioStatus.Stopped;
                ULog.d(TAG, "status: " + status + "; onFinished");
                // retry sets callRetry before stopping a live recording, so the session starts
                // again here once its nodes have finished.
                if (callRetry) {
                    record();
                }

            }
        }
    };
    private long delayBeginMic = 0;
    boolean callRetry = false;

    @Override
    public long getDuration() {
        // With no frames counted, the duration comes from the decoder in seconds, scaled to
        // milliseconds.
        if (totalFrame == 0) {
            return (long) (decoder.getDuration() * 1000.0);
        }
        // The slice start delay is removed from the count; a 1000 ms delay at 44.1 kHz subtracts
        // 44100 frames before converting back to milliseconds.
        if (delayBeginMic > 0) {
            int delayByte = mDescription.getByteSize(delayBeginMic);
            long delayFrame = mDescription.getFramesByByte(delayByte);
            delayFrame = totalFrame - delayFrame;
            return mDescription.getMillsByFrame(delayFrame);
        }
        return mDescription.getMillsByFrame(totalFrame);
    }

    @Override
    public long getCurrentPlaybackTime() {
        // After a seek the speaker's clock restarts from zero, so mSeekTime is added back and, in
        // slice mode, the start delay is subtracted.
        if (hasSeek) {
            long sliceDelay = (isSlice ? mStartDelay : 0);
            return speaker.getCurrentPlaybackTime() + (long) mSeekTime - sliceDelay;
        } else {
            return speaker.getCurrentPlaybackTime();
        }

    }

    /**
     * Length and pointer are reported relative to the slice start delay, matching the positions
     * preview uses; with no open file both return 0.
     */
    public long getRecordRosLength() {
        try {
            if (recordRos != null)
                return recordRos.length() - mDescription.getByteSize(delayBeginMic);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public long getRecordRosPointer() {
        try {
            if (recordRos != null)
                return recordRos.getFilePointer() - mDescription.getByteSize(delayBeginMic);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }


    @Override
    public long getMillsByByte(long byteSize) {
        return mDescription.getMillsByByte(byteSize);
    }

    public long getBytePosByMills(int millis) {
        return mDescription.getBytePosByMills(millis);
    }

    private static final int DELAY_MSG = 10004;

    /**
     * Created with the no-argument constructor, so messages run on the looper of the thread that
     * built this object; delay and seek requests are applied there rather than on the caller's
     * thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DELAY_MSG:
                    int delay = msg.arg1;
                    setDelayByMsg(delay);
                    break;
                case SEEK_TO_POSITION:
                    int seekPos = msg.arg1;
                    ULog.d(TAG, "seek to position: " + seekPos);
                    seekToPosition(seekPos);
                    break;
            }
        }
    };
    private static final int SEEK_TO_POSITION = 10005;
    private long totalDelayPos;
    private RandomAccessFile saveSongPCM = null;
    private RandomAccessFile saveMicPCM = null;
    private int seekPos = 0;
    boolean isSeeking = false;

    /**
     * Progress in seconds of audio handed to the mixer during save, from savedFrame.
     */
    public double getSavingProgress() {
        return mDescription.getMillsByFrame(savedFrame) / 1000.0;
    }

    /**
     * Changing the song is not supported by this studio and reports false.
     */
    @Override
    public boolean ChangeSong(Song song) {
        return false;
    }

    @Override
    public void setDelayTime(int hasDelay) {

    }

    @Override
    public void setSystemVolume(float volume) {

    }

    /**
     * Does nothing if no record file is open. The new delay plus initDelayTime becomes a byte
     * offset; the playhead backs up 500 ms (or stays put if that would reach zero), is aligned
     * down to a multiple of 1024 frames, and both the record file and the decoder restart from
     * there.
     */
    public void setDelayByMsg(int delay) {
        ULog.d(TAG, "set DelaybyMsg call: " + recordRos);
        if (recordRos != null) {

            totalDelayTime = delay;
            allDelayTime = totalDelayTime + initDelayTime;
            totalDelayPos = mDescription.getByteSize(allDelayTime);

            previewPause();
            try {
                long currentPos = recordRos.getFilePointer();
                ULog.d(TAG, "setDelayByMsg totalDelayPos :" + totalDelayPos + "; currentPos: " + currentPos);
                Logger.d("setDelayByMsg totalDelayPos :" + totalDelayPos + "; currentPos: " + currentPos);
                // Repositioning happens only when the shifted position is positive; either way
                // playback is resumed at the end.
                if (currentPos + totalDelayPos > 0) {
                    long seekSize = mDescription.getByteSize(500);
                    long t = currentPos - seekSize;
                    if (t <= 0) {
                        t = currentPos;
                    }
                    long framesByte = mDescription.getFramesByByte((int) t);
                    framesByte = framesByte - framesByte % 1024;
                    long mills = mDescription.getMillsByFrame(framesByte);
                    recordRos.getChannel().position((mDescription.getByteSize(mills) + totalDelayPos) / 4 * 4);
                    speaker.flush();
                    // The speaker's position reference is reset after the flush so its playback
                    // clock does not jump.
                    speaker.changeLastPlaybackHeadPosition();
                    decoder.stopDecoder();
                    decoder.setDataSource(song.fileURL, mDescription);
                    if (isSlice) {
                        decoder.setStartEndTime(sliceBegin + (float) (mills / 1000.0), sliceEnd);
                    } else {
                        decoder.setStartEndTime((float) (mills / 1000.0), -1);
                    }
                    if (soundEffect != null)
                        soundEffect.reset();
                    decoder.startDecoder();

                    long timeDecoder = decoder.getBeginTime();
                    ULog.d(TAG, "timeDecoder: " + timeDecoder + "; size: " + 44100 * 4 * timeDecoder / 1000 + "; len: " + recordRos.length());

                    if (isSlice) {
                        if (timeDecoder > sliceBegin * 1000)
                            timeDecoder = (long) (timeDecoder - sliceBegin * 1000);
                        ULog.d(TAG, " slice timeDecoder: " + timeDecoder);
                    }
                    hasSeek = true;
                    mSeekTime = timeDecoder;
                    ULog.d(TAG, "timeDecoder: " + timeDecoder);


                    // The file is positioned again at the decoder's real begin time plus the
                    // delay, so voice and song line up even if the decoder did not start exactly
                    // where asked.
                    recordRos.getChannel().position((mDescription.getByteSize(timeDecoder) + totalDelayPos) / 4 * 4);

                    Thread.sleep(200);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            previewPlay();
        }
    }

    /**
     * Work is posted to the Handler so setDelayByMsg runs on its looper thread; the delay is cast
     * to int, and isPreview is not used.
     */
    @Override
    public void setDelay(long delay, boolean isPreview) {
        ULog.d(TAG, "set Delay call " + recordRos);
        if (mHandler != null) {
            mHandler.obtainMessage(DELAY_MSG, (int) delay, 0).sendToTarget();
        }
    }

    public boolean isSeeking() {
        return isSeeking;
    }

    public void seekToPositionOnHandler(int seekPos) {
        if (mHandler != null) {
            mHandler.obtainMessage(SEEK_TO_POSITION, seekPos, 0).sendToTarget();
        }
    }

    /**
     * Ignored outside preview or while a seek is running. A position of 0 becomes 4 so
     * stubCallback, which acts only when seekPos is above 0, still seeks to the start.
     */
    public void seekToPosition(int seekPos) {
        if (status != SongStudioStatus.Previewing) {
            this.seekPos = 0;
            return;
        }

        if (isSeeking) {
            return;
        }

        if (seekPos == 0) {
            seekPos = 4;
        }

        try {

            if (recordRos != null) {
                // The target is accepted only if it plus the delay offset lies inside the file; in
                // slice mode the start delay is added, and the addition is undone if it would pass
                // the end of the file.
                if (seekPos + totalDelayPos < recordRos.length() && seekPos + totalDelayPos >= 0) {
                    this.seekPos = seekPos;
                    if (isSlice) {
                        this.seekPos += mDescription.getByteSize(delayBeginMic);
                    }
                    if (this.seekPos + totalDelayPos > recordRos.length()) {
                        this.seekPos = seekPos;
                    }
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        ULog.d(TAG, "PositionseekToPosition" + seekPos + "; seekPos: " + this.seekPos);
    }

    /**
     * From Initted it records right away; from a live recording it stops and lets the finish
     * listener restart recording.
     */
    @Override
    public void retry() {
        if (status == SongStudioStatus.Initted) {
            record();
        } else if (status == SongStudioStatus.Paused || status == SongStudioStatus.Recording) {
            callRetry = true;
            stop(true);
        }
    }

    private void initAllListen() {
        decoder.setFinishListener(flistener);
        mixer.setFinishListener(flistener);
        speaker.setFinishListener(flistener);
        encoder.setFinishListener(flistener);
        mic.setFinishListener(flistener);

    }

    private void cleanListen() {
        decoder.setFinishListener(null);
        mixer.setFinishListener(null);
        speaker.setFinishListener(null);
        encoder.setFinishListener(null);
        mic.setFinishListener(null);
    }

    /**
     * Listeners are detached before stopping so the finishes caused by stop are not counted toward
     * this save's quota, then reattached once the encoder starts.
     */
    @Override
    public void save() {
        finishFlag = 0;
        ULog.d(TAG, "save stop");
        cleanListen();
        stop(true);
        ULog.d(TAG, "save stop end");
        fifo.clear();
        fifo1.clear();
        savedFrame = 0;
        finishFlag = 0;

        status = SongStudioStatus.Saving;
        ULog.d(TAG, "status: " + status + "; totalDealyPos: " + totalDelayPos);
        Logger.d("status: " + status + "; totalDealyPos: " + totalDelayPos);
        // A quota of 1 means the first counted finish from the decoder or encoder ends the save.
        savingQuitCount = 1;
        mixer.setName("mixer");
        mixer1.setName("mixer1");

        long delayPosition = mDescription.getByteSize(delayBeginMic); // 单位byte
        ULog.d(TAG, "begin save delayPosition :" + delayPosition + "; totalDelayPos: " + totalDelayPos);
        ULog.d(TAG, "seek totalDelayPos :" + totalDelayPos);
        ULog.d(TAG, "totalDelayTime :" + totalDelayTime);
        ULog.d(TAG, "initDelayTime: " + initDelayTime);
        ULog.d(TAG, "allDelayTime: " + allDelayTime);
        ULog.d(TAG, "status: " + status);
        Logger.d("begin save delayPosition :" + delayPosition + "; totalDelayPos: " + totalDelayPos);
        Logger.d("seek totalDelayPos :" + totalDelayPos);
        Logger.d("totalDelayTime :" + totalDelayTime);
        Logger.d("initDelayTime: " + initDelayTime);
        Logger.d("allDelayTime: " + allDelayTime);
        Logger.d("status: " + status);
        try {
            if (recordRos != null) {
                recordRos.close();
            }
            // The recording is reread from the start delay offset so the saved voice matches the
            // previewed one.
            recordRos = new RandomAccessFile(BaseSongStudio.RecordFilePath, "r");
            recordRos.getChannel().position(delayPosition);

            // A negative delay of 4410 bytes queues 4410 zero bytes in fifo1, putting the voice
            // later; a positive one skips that many recorded bytes, putting it earlier.
            if (totalDelayPos < 0) {
                fifo1.clear();
                long silentSize = -totalDelayPos;
                byte[] test = new byte[(int) silentSize];
                fifo1.write(test, test.length);

            } else if (totalDelayPos > 0) {
                fifo1.clear();
                recordRos.skipBytes((int) totalDelayPos);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (effect != null)
            effect.reset();
        enableEffect(EffectEnable);
        mic.attachEffect(null);

        // For saving, mixer takes the decoder on bus 0 and the stub on bus 1, and stubCallback
        // supplies the voice with throttling against the encoder.
        mixer.setInputNode(1, stub);
        stub.setRenderCallback(1, stubCallback);
        stub.clean();

        // In PCM dump mode the voice data read during save is also written to a raw file for
        // inspection.
        if (ULog.DUMP_PCM) {
            mixer.setPcmDump(true);

            saveSongPCM = null;
            saveMicPCM = null;
            try {
                saveSongPCM = new RandomAccessFile("/sdcard/save_song_pcm", "rw");
                saveSongPCM.getChannel().position(0);
                saveMicPCM = new RandomAccessFile("/sdcard/save_mic_pcm", "rw");
                saveMicPCM.getChannel().position(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mixer.disableBus(1, false);
        mixer.setRenderCallback(0, null);
        mixer.setRenderCallback(1, null);
        mixer.setInputNode(0, decoder);
        mixer.disableBus(0, false);
        decoder.reset();

        decoder.setDataSource(song.fileURL, mDescription);

        if (isSlice) {
            decoder.setStartEndTime(sliceBegin + (float) (delayBeginMic / 1000.0), sliceEnd);
        } else {
            decoder.setStartEndTime(-1, -1);
        }
        if (soundEffect != null)
            soundEffect.reset();
        setPitch(mPitch);
        decoder.startNode();

        // The encoder starts 500 ms later on the Handler's thread, giving the decoder time to fill
        // before the mixer is pulled.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mixer.setFinishListener(flistener);
                encoder.setFinishListener(flistener);

                encoder.setFile(mixedSong.recordFileURL, mDescription);
                encoder.startNode();
            }
        }, 500);
        ULog.d(TAG, "save staring");
        Logger.d("save staring");
    }

    @Override
    public void setStudioVolume(int bus1, float volume) {
        setVolume(bus1, volume);
    }

    /**
     * Volumes go to both mixers and the mic for the given bus.
     */
    private void setVolume(int bus, float volume) {
        if (bus != 1) {
            mixer.setInputVolume(bus, volume);
            mixer1.setInputVolume(bus, volume);
            mic.setInputVolume(bus, volume);
        } else {
            // For the voice bus while recording with a stored boolean preference set, the mixers
            // stay at unity and only the mic's own volume changes.
            if (status == SongStudioStatus.Recording && PreferencesUtils.loadPrefBooleanWriteable(KShareApplication.getInstance(), "vivo_karaoke", false)) {
                mixer.setInputVolume(bus, 1);
                mixer1.setInputVolume(bus, 1);
                mic.setInputVolume(bus, volume);
            } else {
                mixer.setInputVolume(bus, volume);
                mixer1.setInputVolume(bus, volume);
                mic.setInputVolume(bus, volume);
            }
        }
    }

    @Override
    public void setEffectByName(int effect) {
        enableEffect(true);
        this.effect.setEffectParam(effect);
        mic.setEffectParam(effect);
        ULog.d("studio" + "setEffectParam", "setEffectParam: " + effect);
    }

    @Override
    public void setEffectEnable(boolean enabled) {
        enableEffect(enabled);

    }

    /**
     * The chain attaches to the mic while recording and to the stub in preview and save, so it
     * only acts on the node that produces the voice in that mode; EffectEnable keeps the choice
     * for later mode switches.
     */
    public void enableEffect(boolean enabled) {
        AudioNode t = mic;
        switch (status) {
            case Saving:
            case Previewing:
                t = stub;
                break;
            default:
                break;
        }
        EffectEnable = enabled;
        if (enabled) {
            t.attachEffect(effect);
        } else {
            t.attachEffect(null);
        }

        mic.enableEffect(enabled);
    }

    private boolean EffectEnable = false;

    @Override
    public void setPitch(final int pitch) {
        mPitch = pitch;
        if (mPitch == 0) {
            enablePitch(false);
        } else {
            enablePitch(true);
        }
        if (soundEffect != null)
            soundEffect.setPitch(pitch);
        if (pitchListener != null) {
            pitchListener.OnChange(mPitch);
        }
    }

    private int mPitch = 0;

    private void enablePitch(boolean enabled) {
        AudioNode node = decoder;
        if (enabled) {
            node.attachEffect(soundEffect);
        } else {
            node.attachEffect(null);
        }
    }

    /**
     * mSeekTime is the song time of the last seek or delay change; hasSkipTime and hasSkipFrames
     * count mic data dropped after a recording seek.
     */
    public double mSeekTime = 0;
    private boolean hasSeek = false;
    private long hasSkipTime = 0;
    private long hasSkipFrames = 0;

    /**
     * Works only while paused. It flushes pending mic bytes, truncates the record file at the seek
     * point, restarts the decoder up to 5 s earlier as a lead-in, and has micCallback drop that
     * lead-in; seeking to 12000 ms starts the song at 7.0 s and drops 5000 ms of mic frames, while
     * 3000 ms starts it at 0 and drops 3000 ms.
     */
    public void seek(double seekTime) {
        if (status != SongStudioStatus.Paused) {
            return;
        }

        long playbackTime = getCurrentPlaybackTime();
        ULog.d(TAG, "seekto time: " + seekTime / 1000.0 + "; time: " + seekTime + "; speakertime: " + playbackTime);
        speaker.flush();
        speaker.changeLastPlaybackHeadPosition();
        long seekMills = (long) seekTime;
        long seekSize = mDescription.getByteSize(seekMills);
        try {
            saveBuffer();
            long filePosition = recordRos.getFilePointer();
            long recLength = recordRos.length();
            ULog.d(TAG, "seekto size: " + seekSize + ": filePosition: " + filePosition + "; playposition: " + mDescription.getByteSize(playbackTime) + "; minsize: " + mic.getMinSize() + "; rectime: " + mDescription.getMillsByByte(filePosition) + "; reclength: " + recLength);
            long t = mDescription.getByteSize(playbackTime) - filePosition;
            long adjustSize = mDescription.getByteSize(500);
            ULog.d(TAG, "seekSize: " + seekSize + "; t: " + (t > adjustSize ? adjustSize : t) + "; ajustsize: " + adjustSize);
            // In slice mode the file holds data from sliceBegin onward, so sliceBegin's byte size
            // is taken off the target position.
            if (isSlice && sliceBegin > 0) {
                seekSize -= mDescription.getByteSize((long) (sliceBegin * 1000));
            }
            ULog.d(TAG, "seeksize: " + seekSize + "; mic.left: " + mic.bufLeft() + "; micbuftime: " + mDescription.getMillsByByte(mic.bufLeft()));
            // drop everything recorded after the seek point
            recordRos.setLength(seekSize);
            recordRos.seek(seekSize);
            if (seekTime - 5000.0 < 0) {
                mSeekDelay = seekMills;
            } else {
                mSeekDelay = 5000;
            }
            mSeekDelayFrames = mDescription.getSamples(mSeekDelay);
            ULog.d(TAG, "recordRosSize: " + recordRos.getFilePointer());
            decoder.stopDecoder();
            decoder.setDataSource(song.fileURL, mDescription);
            decoder.setStartEndTime((float) ((seekTime - mSeekDelay) / 1000.0), isSlice ? sliceEnd : -1);
            decoder.startDecoder();
            mic.reset();
            hasSeek = true;
            hasSkipTime = 0;
            hasSkipFrames = 0;
        } catch (Exception e) {
            ULog.d(TAG, "seek", e);
        }
        mSeekTime = seekTime;
    }

    @Override
    public void pause() {
        // Only a recording can pause, and resume only from Paused; the encoder, speaker and mic
        // are paused and resumed together.
        if (status != SongStudioStatus.Recording) {
            return;
        }

        status = SongStudioStatus.Paused;
        ULog.d(TAG, "status: " + status + "; pause");
        encoder.pause();
        speaker.pause();
        mic.pause();

    }

    @Override
    public void resume() {
        if (status != SongStudioStatus.Paused) {
            return;
        }

        status = SongStudioStatus.Recording;
        ULog.d(TAG, "status: " + status + "; recording");
        speaker.play();
        mic.resume();
        encoder.resume();
        ULog.d(TAG, "resume end");
    }


    /**
     * Reports singing when the mic's getVice value is above zero.
     */
    @Override
    public boolean isSinging() {
        int ret = mic.getVice();
        ULog.d("isSinging", "ret: " + ret);
        return ret > 0;
    }

    @Override
    public long getTotalPlaybackTime() {
        return getCurrentPlaybackTime();
    }

    /**
     * Detaches listeners and callbacks and drops the fifos and nodes, so the instance cannot be
     * used again after this.
     */
    public void destroy() {
        decoder.setFinishListener(null);
        mixer.setFinishListener(null);
        speaker.setFinishListener(null);
        encoder.setFinishListener(null);
        mic.setFinishListener(null);
        mic.setRenderCallback(0, null);
        mic.setRecordException(null);
        mixer1.setRenderCallback(0, null);
        mixer1.setRenderCallback(1, null);
        mixer.setRenderCallback(1, null);

        speaker.setInputNode(0, null);
        encoder.setInputNode(0, null);

        fifo.clear();
        fifo = null;
        fifo1.clear();
        fifo1 = null;
        decoder = null;
        mixer = null;
        speaker = null;
        encoder = null;
        mic = null;
        mixer1 = null;

    }

    @Override
    protected void finalize() throws Throwable {
        ULog.d(TAG, "finalize");
        super.finalize();
    }
}
