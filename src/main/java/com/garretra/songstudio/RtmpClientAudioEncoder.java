/*
 * Pulls PCM audio from an upstream node on a dedicated render thread and pushes each rendered
 * block to up to two RTMP publish channels. The main Handler is the control hub: the render thread
 * posts to it to start or stop a connection timeout watcher, and to report end of data, and the
 * Handler then calls stop and the interrupt or finish callbacks. startNode and stop share the
 * isRunning, shouldStop and isPause flags with the render thread. stop joins the render thread, so
 * a flushing stop returns only once the input runs short.
 */
package com.garretra.songstudio;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.symetix.gallavia.rtmpclient.PubInterface;

import com.garretra.kshare.utils.ULog;

/**
 * 从输入节点拉取音频数据并推送到RTMP发布通道
 */
public class RtmpClientAudioEncoder extends AudioNode {
	private static final int MAX_FRAMES = 8192;

	/**
	 * 停止时类型:立即停止
	 */
	public static final int STOP_RIGHTNOW = 0;
	/**
	 * 停止时类型:等待最后的数据flush结束后才停止
	 */
	public static final int STOP_FLUSH = 1;

	private static final String TAG = "FFCmdAudioEncoder";

	/**
	 * Optional processing hook applied to a full block after the input node has filled it.
	 */
	AudioNode.RenderCallback callback;
	AudioNode mInputNode;

	/**
	 * Primary channel: while it is disconnected, the timeout watcher runs; when it drops pushes,
	 * nothing is queued.
	 */
	PubInterface mPubChannel;
	/**
	 * Secondary channel, pushed only while connected and not paused by pausePush, with no timeout
	 * watching.
	 */
	PubInterface mPubChannel2;

	Thread mRenderThread;
	boolean shouldStop = false;
	boolean isRunning = false;
	/**
	 * Message code for end of data; startNode increments it, so it is at least 1 when posted and
	 * cannot collide with the negative control codes below.
	 */
	private int signature = 0;
	private int interrupt_timeout = -1;
	private int interrupt_error = -2;
	private int stopThread = -3;
	private int beginThread = -4;
	private boolean mPub = true;
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Running stop here on the Handler thread, not on the render thread, matters because
			// stop joins the render thread.
			if (msg.what == signature) {
				stop(STOP_FLUSH, true);
			}
			if (msg.what == interrupt_timeout) {
				stop(STOP_RIGHTNOW, false);
				onInterrupted(InterruptAction.NET_Error);
			}
			if (msg.what == interrupt_error) {
				stop(STOP_RIGHTNOW, false);
				onInterrupted(InterruptAction.Error);
			}
			if (msg.what == stopThread) {
				// Setting isConnected ends the watcher loop so the join below returns within one
				// 200 ms sleep.
				if (mTimeCoutThread != null) {
					isConnected = true;
					if (mTimeCoutThread != null) {
						try {
							mTimeCoutThread.join();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					mTimeCoutThread = null;
				}
			}

			if (msg.what == beginThread) {
				beginTimeOutThread();
			}
		}
	};

	Thread mTimeCoutThread = null;
	/**
	 * Timeout in ticks of 200 ms: 50 ticks is about 10 seconds without a connection.
	 */
	private final int MAXTIME = 50;
	/**
	 * Set once the watcher times out; from then on beginTimeOutThread starts no new watcher.
	 */
	private boolean mStoped = false;
	private boolean isConnected = false;
	private boolean isPause = false;
	private int bufferFrames = 1024;
	private boolean isPausePush = false;

	public RtmpClientAudioEncoder() {
		this.setType(AudioNodeType.AudioNodeType_Encoder);
	}

	public void setCanPub(boolean pub) {
		mPub = pub;
	}

	public void setPubChannel(PubInterface pub) {
		mPubChannel = pub;
	}

	public void setPubChannel2(PubInterface pub) {
		mPubChannel2 = pub;
	}

	public void setData(byte[] data, int size) {

	}

	StreamDescription sd_24K = new StreamDescription(24000, 2, 1);


	public void setFile(String file, StreamDescription sd) {
		StreamDescription in_sd = sd;
		if (this.mInputNode != null) {
			in_sd = mInputNode.getOutputStreamFormat();
		} else {
			ULog.d(TAG, "must set input stream format");
		}
		this.setOutputStreamFormat(sd);
		// Bits per channel sample, e.g. 16-bit stereo gives a sample size of 4 bytes, so 4 * 8 / 2
		// = 16.
		int out_bits = sd.getSampleSize() * 8 / sd.getChannels();
		int out_channel = sd.getChannels();
		int out_rate = sd.getSampleRate();

		// With no input node, in_sd stays sd, so input and output rates are equal.
		int in_rate = in_sd.getSampleRate();

		this.initResample(2, out_bits, out_channel, out_rate, in_rate);
	}

	@Override
	public int render(byte[] data, int frames) {
		int ret = 0;
		if (mInputNode != null) {
			ret = mInputNode.render(data, frames);
		} else {
			ret = frames;
		}
		// A short read from the input skips the callback; the render thread treats it as end of
		// data.
		if (ret < frames) {
			return ret;
		}

		if (callback != null) {
			ret = callback.renderCallback(0, data, frames);
		}
		return super.render(data, ret);
	}

	@Override
	public void setRenderCallback(int bus, RenderCallback c) {
		callback = c;
	}

	@Override
	public void setInputNode(int bus, AudioNode node) {
		mInputNode = node;
	}

	private void beginTimeOutThread() {
		// Only one watcher exists at a time; repeated beginThread messages while one runs do
		// nothing.
		if (mTimeCoutThread == null && !mStoped) {
			isConnected = false;
			mTimeCoutThread = new Thread(new Runnable() {
				@Override
				public void run() {
					int time = 0;
					while (!isConnected) {
						if (time >= MAXTIME) {
							mHandler.sendEmptyMessage(interrupt_timeout);
							mStoped = true;
							break;
						}

						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						time += 1;
					}
				}
			});
			mTimeCoutThread.start();
		}
	}

	public void pause() {
		if (!isRunning) {
			return;
		}
		isPause = true;
	}

	public void resume() {
		if (isPause == true) {
			isPause = false;
		}
	}

	public void setEncoderBufferFrames(int buffer_frames) {
		// Values above 8192 are ignored and the previous size stays, e.g. 10000 leaves it at 1024.
		if (buffer_frames <= MAX_FRAMES) {
			bufferFrames = buffer_frames;
		}
	}

	public void pausePush() {
		isPausePush = true;
	}

	public void resumePush() {
		isPausePush = false;
	}
	
	private void stopTimeOutThread() {
		if (mTimeCoutThread != null) {
			Log.d("tracer", "time thread join begin");
			mHandler.sendEmptyMessage(stopThread);
		}
	}

	@Override
	public void startNode() {
		ULog.d(TAG, "isRunning = " + isRunning);
		if (isRunning) {
			return;
		}
		isPause = false;

		signature++;

		mRenderThread = new Thread(new Runnable() {

			@Override
			public void run() {

				while (!shouldStop) {

					if (isPause == true) {
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						continue;
					}

					int RENDER_SIZE = bufferFrames;
					// Each pass allocates a fresh buffer of bufferFrames frames times sampleSize
					// bytes, so a size change takes effect on the next pass.
					byte data[] = new byte[RENDER_SIZE * sampleSize];
					int ret = render(data, RENDER_SIZE);
					if (mPub) {
						if (mPubChannel != null) {
							if (!mPubChannel.isConnected()) {
								// 未连接时启动超时检测线程
								mHandler.sendEmptyMessage(beginThread);
							} else {
								stopTimeOutThread();
								if (ret > 0) {
									// ret counts frames, so the byte length is ret * sampleSize.
									mPubChannel.pushdata(data, ret * sampleSize);
								}
							}
						}
						if (mPubChannel2 != null && !isPausePush) {
							if (mPubChannel2.isConnected() && ret > 0) {
								mPubChannel2.pushdata(data, ret * sampleSize);
							}
						}
					}
					// A full block loops again; a short one ends the stream unless paused, in
					// which case it waits and retries.
					if (ret >= RENDER_SIZE) {
						continue;
					} else {
						if (isPause == true) {
							try {
								Thread.sleep(10);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							continue;
						}
					}
					// 数据不足，通知结束
					mHandler.sendEmptyMessage(signature);
					break;
				}
				mRenderThread = null;
			}
		});
		// Raised priority keeps the audio pull ahead of other work.
		mRenderThread.setPriority(Thread.MAX_PRIORITY);// 最大优先级
		mRenderThread.start();
		isRunning = true;
	}

	@Override
	public void stopNode() {
		stop(STOP_RIGHTNOW, true);
	}

	public void stop(int stopType) {
		stop(stopType, true);
		// Clearing the channels afterwards means a later start pushes nothing until new channels
		// are set.
		mPubChannel = null;
		mPubChannel2 = null;
	}

	public void stop(int stopType, boolean needCallback) {
		if (!isRunning) {
			return;
		}
		stopTimeOutThread();
		mHandler.removeMessages(0);

		try {
			// With STOP_FLUSH the flag stays false, so the join below waits until the thread meets
			// a short read and exits.
			if (stopType == STOP_RIGHTNOW) {
				shouldStop = true;
			}
			// 解除暂停，让渲染线程把剩余数据推完后退出
			resume();
			Thread renderThread = mRenderThread;
			if (renderThread != null)
				renderThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		shouldStop = false;
		isRunning = false;
		if (needCallback) {
			onFinished();
		}

		ULog.d(TAG, "stop bye");
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}
}
