/*
 * Encodes audio to a file through native FFmpeg using two threads. The encode thread calls
 * ffmpegEncodeFrame until it returns a negative value. The render thread pulls 512-element blocks
 * through render and pushes them to the native encoder. When a block comes back short and the node
 * is not paused, the render thread posts the current signature; the Handler calls stop(STOP_FLUSH)
 * only for a matching value, so messages from an earlier run are ignored. stop joins the render
 * thread, stops the native encoder, and then joins the encode thread.
 */
package com.garretra.songstudio;

import android.os.Handler;
import android.os.Message;

import com.garretra.kshare.utils.ULog;

public class FFAudioEncoder extends AudioNode {
	private static final String TAG = "FFAudioEncoder";
	/**
	 * STOP_RIGHTNOW sets shouldStop so the render loop ends at its next check; STOP_FLUSH lets it
	 * run until input runs short. Both values are also passed to the native stop.
	 */
	public static final int STOP_RIGHTNOW = 0;
	public static final int STOP_FLUSH = 1;
	AudioNode mInputNode;
	AudioNode.RenderCallback callback;
	Thread mThread,mRenderThread;
	boolean shouldStop = false;
	
	Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			ULog.d(TAG, "handle Mesasge signature: "+msg.what);
			if (msg.what == signature) {
				stop(STOP_FLUSH);
			}
		}
		
	};
	
	boolean isRunning = false;
	
	private int signature = 0;

	public FFAudioEncoder(){
		setType(AudioNodeType.AudioNodeType_Encoder);
	}
	
	public void setFile(String url,StreamDescription outputFormat){
		StreamDescription isd = null;
		// Without an input node, the output format also serves as the input format.
		if (mInputNode!=null) {
			isd = mInputNode.getOutputStreamFormat();
		}else{
			ULog.d(TAG, "must set input stream format: ");
			isd = outputFormat;
		}
		setOutputStreamFormat(outputFormat);
		ULog.d(TAG, "isd: "+isd+"; osd: "+outputFormat);
		ffmpegEncoderSetFile(url,isd, outputFormat);
		// Bits per sample is derived as sampleSize*8/channels, for example 4*8/2 = 16.
		initResample(2, outputFormat.getSampleSize()*8/outputFormat.getChannels(),outputFormat.getChannels() , outputFormat.getSampleRate(), isd.getSampleRate());
	}
	
	
	@Override
	public int render(byte[] data,int elements){
		int m = 0;
		// With no input node, data is left untouched and counted as full, so the callback must
		// supply it.
		if (mInputNode!=null) {
			m = mInputNode.render(data,elements);
		}else{
			m = elements;
		}
		if (m<elements) {
			return m;
		}
		if (callback!=null) {
			m = callback.renderCallback(0, data, elements);
		}
		if (m<elements) {
			return m;
		}
		return super.render(data,m);
	}
	
	@Override
	public void setRenderCallback(int element,RenderCallback callback){
		this.callback = callback;
	}
	
	@Override
	public void setInputNode(int element, AudioNode node) {
		mInputNode = node;
	}
	
	private native void ffmpegEncoderSetFile(String url,StreamDescription inputFormat, StreamDescription outputFormat);
	
	private native void ffmpegEncoderStart();
	
	private native int  ffmpegEncodeFrame(int elements);
	
	private native void ffmpegEncoderStop(int flag);
	
	private native void ffmpegEncoderRelease();
	
	private native void ffmpegEncoderSetData(byte[] data,int elements);
	
	public native void setRawFile(String url);
	
	public native int getBufferRemainSize();
	
	public native int getBufferUsedSize();
	
	public void pause(){
		// Pausing makes the render thread sleep in 100 ms steps; the encode thread keeps running.
		if (!isRunning) {
			return;
		}
		isPause = true;
	}
	
	public void resume(){
		if (isPause) {
			isPause = false;
		}
	}
	
	private boolean isPause = false;
	
	@Override
	public void startNode() {
		ULog.d(TAG, "isRunning = "+isRunning);
		if (isRunning) {
			return;
		}
		isPause = false;
		// Each start gets a new signature, starting at 1 on the first run.
		this.signature++;
		ffmpegEncoderStart();
		mThread = new Thread(new Runnable() {
			public void run() {
				ULog.d(TAG, "encode thread started");
				while(true){
					int ret = ffmpegEncodeFrame(4);
					if (ret<0) {
						break;
					}
				}
				ULog.d(TAG, "encode thread finished");
				mThread = null;
			}
		});
		mThread.start();
		mRenderThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				ULog.d(TAG, "encode render thread started");
				while(!shouldStop){
					if (isPause) {
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						continue;
					}
					// Each block holds 512 elements of sampleSize bytes.
					byte[] data = new byte[sampleSize*512];
					int ret = render(data, 512);
					if (ret>= 512) {
						ffmpegEncoderSetData(data, ret);
						continue;
					}
					// A short block while paused is dropped and the loop retries; otherwise it
					// marks the end of input.
					if (isPause) {
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						continue;
					}
					
					mHandler.sendEmptyMessage(signature);
					break;
				}
				ULog.d(TAG, "encode render thread finished");
				synchronized (this) {
					mRenderThread = null;
				}
			}
		});
		mRenderThread.start();
		isRunning = true;
	}
	
	@Override
	public void stopNode() {
		stop(STOP_RIGHTNOW);
	}
	
	public void stop(int flag){
		if (!isRunning) {
			return;
		}
		// Clears queued messages with what 0.
		mHandler.removeMessages(0);
		try {
			ULog.d(TAG, "action = "+flag);
			if (flag == STOP_RIGHTNOW) {
				shouldStop = true;
				ULog.d(TAG, "shouldStop = "+shouldStop);
			}
			
			
			// Unpauses first so a paused render thread can reach its exit instead of sleeping on.
			resume();
			synchronized (this) {
				Thread renderThread = mRenderThread;
				if (renderThread != null) {
					renderThread.join();
				}
			}
			
			ULog.d(TAG, "Render Thread stopped");
			
			// The native stop runs only after the render thread ends, so no data is set after it.
			ffmpegEncoderStop(flag);	
			ULog.d(TAG, "stop after ffmpegEncoderStop action flag:"+flag);
			Thread encodeThread = mThread;
			if (encodeThread!=null) {
				encodeThread.join();
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Flags are cleared so startNode can run again.
		shouldStop = false;
		isRunning = false;
		onFinished();
		ULog.d(TAG, "stop bye");
	}
	
	public void setData(byte[] data,int elements){
		ffmpegEncoderSetData(data, elements);
	}
	
	@Override
	protected void finalize() throws Throwable {
		ffmpegEncoderRelease();
		super.finalize();
	}
}
