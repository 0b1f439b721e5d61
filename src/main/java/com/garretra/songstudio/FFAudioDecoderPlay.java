/*
 * Wraps a native FFmpeg decoder as an audio graph node. setDataSource configures the native source
 * and the resampler, and startNode starts a thread that keeps calling the native frame decoder.
 * render pulls decoded bytes, passes them through an optional callback and the volume filter, and
 * then hands them to the base node. Every status change goes through setStatus, which posts a
 * message to a Handler; the Handler notifies the listener and, on Completed or Error, stops the
 * node. mShoudStop is shared between the decode thread and the stop path.
 */
package com.garretra.songstudio;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.garretra.kshare.utils.ULog;

import java.io.IOException;
import java.io.OutputStream;

public class FFAudioDecoderPlay extends AudioNode{
	private static final String TAG = "FFAudioDecoderPlay";
	/**
	 * Status codes held in mStatus; the decode thread also passes Full (4) as the element count to
	 * ffmpegDecodeFrame.
	 */
	public static final int Idle = 0;
	public static final int Prepared = 1;
	public static final int Playing = 2;
	public static final int Completed = 3;
	public static final int Full = 4;
	public static final int Error = 5;
	public static final int Stopped = 6;
	
	public interface DecodeListener{
		public void onStatusChanged(FFAudioDecoderPlay decodePlay);
	}
	
	
	private float volume = 0.8f;
	int mStatus = Idle;
	AudioNode.RenderCallback callback;
	Thread mThread;
	
	/**
	 * The default listener only logs the status at the moment the message is handled.
	 */
	DecodeListener mListener = new DecodeListener() {
		
		@Override
		public void onStatusChanged(FFAudioDecoderPlay decodePlay) {
			ULog.d(TAG, "onStatusChanged "+mStatus);
		}
		
	};
	
	DBuffer mDBuffer = new DBuffer(0);
	
	public DBuffer getDBuffer() {
		return mDBuffer;
	}

	
	/**
	 * Runs once for each setStatus message and reads mStatus when handled, not when sent, so
	 * several quick changes may all report the latest value.
	 */
	Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if (mStatus == Completed || mStatus == Error) {
				// Passing false skips reset, so a finished or failed decode ends in Stopped
				// without an Idle notice first.
				stopNode(false);
			}
			mListener.onStatusChanged(FFAudioDecoderPlay.this);
		}
		
	};
	
	public FFAudioDecoderPlay(){
		setType(AudioNodeType.AudioNodeType_Decoder);
	}
	
	/**
	 * Adapts OutputStream writes into mDBuffer; the single-byte write wraps the byte in a
	 * one-element array.
	 */
	private class AudioDecoderOutputStream extends OutputStream{
		
		@Override
		public void write(int oneByte) throws IOException {
			byte[] tempData = new byte[1];
			tempData[0] = (byte)oneByte;
			mDBuffer.write(tempData, -1);
		}
		
		@Override
		public void write(byte[] buffer) throws IOException {
			mDBuffer.write(buffer, -1);
		}
		
		@Override
		public void write(byte[] buffer, int offset, int count)
				throws IOException {
			// Copies the requested slice so DBuffer receives an array of exactly count bytes.
			byte[] tempData = new byte[count];
			for (int i = 0; i < count; i++) {
				tempData[i] = buffer[offset+i];
			}
			mDBuffer.write(tempData, offset);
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
	
	@Override
	public void setRenderCallback(int element,RenderCallback callback){
		this.callback = callback;
	}
	
	@Override
	public void setInputVolume(int element,float volume){
		this.volume = volume;
	}
	
	public void setDataSource(String url,StreamDescription desc){
		// A null desc falls back to the current stream description; otherwise desc becomes the
		// node's output format.
		if (desc==null) {
			desc = this.m_streamDescription;
		}else{
			setOutputStreamFormat(desc);
		}
		ffmpegSetDataSource(url, desc);
		StreamDescription desc2 = new StreamDescription();
		getCodecFormat(desc2);
		// Bits per sample is sampleSize*8/channels, for example 4*8/2 = 16; the rates passed are
		// desc's rate and the codec's rate read just above.
		initResample(2, desc.getSampleSize()*8/desc.getChannels(),desc.getChannels() , desc.getSampleRate(), desc2.getSampleRate());
	}
	
	public native void setRawFile(String url);
	
	public native void seek(double timeStamp);
	
	private native void ffmpegSetDataSource(String url,StreamDescription outputDesc);
	
	private native double ffmpegDecoderStart();
	
	private native int  ffmpegDecodeFrame(int elements);
	
	private native byte[] ffmpegDecoderGetData(int elements);
	
	public native int getDecodedData(byte[] data,int elements);
	
	public native byte[] getDecodedData(int elements);
	
	private native void ffmpegDecoderPrepare();
	
	private native void getCodecFormat(StreamDescription desc);
	
	private native void ffmpegSetTime(double from,double to);
	
	private native void ffmpegDecoderStop();
	
	private native void ffmpegDecoderReset();
	
	private native void ffmpegDecoderRelease();
	
	public native double getDuration();
	
	public native double currentPlaybackTime();
	
	public native int getBufferRemainSize();
	
	public native int getBufferUsedSize();
	
	/**
	 * Notification is asynchronous: the listener runs later on the Handler's looper thread.
	 */
	public void setStatus(int status){
		mStatus = status;
		mHandler.sendEmptyMessage(0);
	}
	
	private boolean checkStatus(){
		return true;
	}
	
	public int getStatus(){
		return mStatus;
	}
	
	public void prepare(){
		setStatus(FFAudioDecoderPlay.Prepared);
	}
	
	@Override
	public int render(byte[] data,int elements){
		// A short read from the native buffer returns at once, skipping the callback, the volume
		// filter and the base render; the callback's count replaces m only on a full read.
		int m = 0;
		m = getDecodedData(data,elements);
		if (m<elements) {

				return m;
		}
		if (callback!=null) {
			m = callback.renderCallback(0, data, elements);
		}
		Log.d(TAG, "decorder render ret = "+m);
		// At a volume of 1.0 or more the data passes unchanged.
		if (this.volume<1.0) {
			filter(data, elements, volume);
		}
		return super.render(data,m);
	}
	
	@Override
	public void startNode() {
		if (mStatus==Playing) {
			return;
		}
		// The native decoder is reset and started before the thread exists, so the first decoded
		// frame comes from a fresh state.
		super.startNode();
		mShoudStop = false;
			ffmpegDecoderReset();
			ffmpegDecoderStart();
		mThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				ULog.d(TAG, "decode thread started");
				// The first loop runs while frames decode; the second keeps polling every 10 ms
				// after the first failure until the node is stopped.
				while(!mShoudStop && ffmpegDecodeFrame(Full)>=0){
					// The check avoids posting a Handler message for every decoded frame.
					if (mStatus!=Playing) {
						setStatus(Playing);
					}
				}
				
				while(!mShoudStop){
					// Sleeps only after a failed decode; successful frames loop without pause.
					if (ffmpegDecodeFrame(Full)<0) {
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					ULog.d(TAG, "decode thread run");
					if (mStatus!=Playing) {
						setStatus(Playing);
					}
				}
			}
		});
		mThread.start();
	}
	
	/**
	 * volatile so the decode thread sees a stop set from another thread.
	 */
	private volatile boolean mShoudStop = false;
	
	private void stopNode(boolean becauseOfState){
		// If already Stopped, the only work is an optional native reset.
		if (mStatus == Stopped) {
			if (becauseOfState) {
				ffmpegDecoderReset();
			}
			return;
		}
		mShoudStop = true;
		// The native stop is issued before join, and join blocks the caller, the Handler thread
		// included, until the decode loop exits.
		ffmpegDecoderStop();
		if (becauseOfState) {
			// reset posts Idle before the Stopped status posted below.
			reset();
		}
		try {
			// The thread exists only once startNode has run.
			if (mThread != null) {
				mThread.join();
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		setStatus(Stopped);
		onFinished();
	}
	
	@Override
	public void stopNode() {
		stopNode(true);
	}
	
	public void reset(){
		ffmpegDecoderReset();
		setStatus(Idle);
	}
	
	public void release(){
		ffmpegDecoderRelease();
	}
	@Override
	protected void finalize() throws Throwable {
		// Releases native resources on collection, as release does.
		ffmpegDecoderRelease();
		super.finalize();
	}
}
