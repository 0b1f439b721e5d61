/*
 * Abstract base for song studios that keeps the state shared by recording, preview and save. It
 * holds the source and mixed songs, the current status, delay settings, an optional slice range,
 * the stream description and the listeners to notify. Subclasses supply recording, pausing,
 * stopping and timing through the abstract methods. The preview, seek and third-sound methods
 * default to doing nothing.
 */
package com.garretra.songstudio;

import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.utils.CommonUtil;

public abstract class BaseSongStudio implements SongStudioInterface {

	public final static String RECORD_FILE_NAME = "_rec.pcm";
    public static final String READMODE = "r";
    public static final String FILEMODE = "rw";

	public Song mixedSong;
	public Song song;

	/**
	 * Starts as Initted; no method here changes it, so subclasses move it through the
	 * SongStudioStatus values.
	 */
	public SongStudioStatus status = SongStudioStatus.Initted;

	public long totalDelayTime = 0l;
	public int savingQuitCount = 3;
	public long initDelayTime = 0;
	public long allDelayTime = 0;
	public enum SongStudioStatus
    {
        Initted,
        Stopped,
        Recording,
        Previewing,
        Saving,
        Paused
    }

	/**
	 * Shared 24000 Hz and 44100 Hz formats; both fields are static and not final, so a
	 * reassignment is seen by every studio.
	 */
	public static StreamDescription sd_24K = new StreamDescription(24000, 2, 1);

	public static StreamDescription sd_44K = new StreamDescription(44100, 2, 1);

	public static final long SEEK_DELAY = 5000l;

    /**
     * Computed once at class load from the root path, so a later change of that root does not
     * affect these paths.
     */
    public static final String RecordFilePath = CommonUtil.getKshareRootPath() + "/rec.pcm";
    public static final String songPcmFilePath = CommonUtil.getKshareRootPath() + "/song.pcm";
    public static final String videoFilePath = CommonUtil.getKshareRootPath() + "/video.mp4";
    public static final String audioFilePath=CommonUtil.getKshareRootPath() + "/audio.mp4";

    public StreamDescription mDescription;

	protected OnPitchChangeListener pitchListener;
	public void setPitchListener(OnPitchChangeListener listener) {
		pitchListener = listener;
	}
	
	OnFinishListener onFinishListener = null;
	public void setOnFinishListener(OnFinishListener listener) {
		onFinishListener = listener;
	}

	OnInterruptListener onInterruptListener = null;
	public void setOnInterruptListener(OnInterruptListener listener) {
		onInterruptListener = listener;
	}
	
	public AudioNodeMic.RecordException mRecordException = null;
	public void setRecordException(AudioNodeMic.RecordException ex) {
		mRecordException = ex;
	}

	protected boolean isSlice = false;
	protected float sliceBegin = 0;
	protected float sliceEnd = 0;

	/**
	 * Only stores the flag and range; the subclasses read them.
	 */
	public void setSlice(boolean slice, float begin, float end) {
		isSlice = slice;
		sliceBegin = begin;
		sliceEnd = end;
	}

	public boolean isSlice() {
		return isSlice;
	}

	/**
	 * The start delay defaults to 6000 ms, and the seek delay defaults to SEEK_DELAY, which is
	 * 5000 ms.
	 */
	protected long mStartDelay = 6000l;
	public void setStartDelay(long delay) {
		mStartDelay = delay;
	}
	
	protected long mSeekDelay = SEEK_DELAY;

	public void setInitDelayTime(long delay) {
		initDelayTime = delay;
	}
	
	public abstract long getCurrentPlaybackTime();
	
	public abstract long getDuration();

	protected long mSeekDelayFrames = 0;
	
	/**
	 * Studios are not real-time unless a subclass overrides this.
	 */
	@Override
	public boolean isRT() {
		return false;
	}

    public abstract void record();

    public abstract void retry();
    
    /**
     * The preview, play, pause and save hooks are no-ops here, so callers can invoke them on any
     * studio; subclasses override the ones they support.
     */
    public void preview(){
    }

    public void previewPlay(){

    }
    
    public void previewPause(){

    }
    
    public void preview2(){

    }
    
    public void save(){
    	
    }
    
    public abstract void resume();

    public abstract void saveBuffer();

    public abstract void pause();

    public abstract void stop();

    public abstract boolean isWritingByteBuffer();

    public abstract void setDelay(long delayInMs, boolean normIn44K);

    public abstract void setSkipTime(long ms);

    public abstract void setStudioVolume(int type, float value);

    public abstract void setPitch(int halftone);

    public abstract void setEffectEnable(boolean enable);

    public abstract boolean isSinging();

    public void seekToMillsec(long position){
    	
    }

    @Override
    public void headsetPlug(boolean plug){
    	
    }

    public double getCurrentPitch(){return 0;}
    
	@Override
	public void openThirdSound(String path) {
		
	}

	@Override
	public boolean isSupportThirdSound() {
		return false;
	}

	@Override
	public void setHaveMic(boolean bHave) {
	}

	public boolean isPreviewPause() {
		return false;
	}

    public boolean isPreviewStop(){
        return false;
    }
    
    public boolean isPlaying() {
    	return false;
    }
    
    public long getMillsByByte(long bytes){
		// Needs mDescription to be set first; the conversion itself is done by the
		// StreamDescription.
		return mDescription.getMillsByByte(bytes);
	}

    public abstract void onValueChanged(String type, Object param);
    
    /**
     * Both return 0 here; subclasses that hold these values override them.
     */
    public long getRecordRosPointer(){return 0;}
    
    public long getSongRosPointer(){return 0;}
    

	/** Told when a recording or live session has finished on its own. */
	public interface OnFinishListener {
		void onFinished(BaseSongStudio audio);
	}

	/** Told when a recording or live session stops because of a fault. */
	public interface OnInterruptListener {
		void OnInterrupted(BaseSongStudio audio, AudioNode.InterruptAction action);
	}
}
