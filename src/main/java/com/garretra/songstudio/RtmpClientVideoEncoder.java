/*
 * Buffers encoded video frames from a producer and pushes them to one RTMP publish channel on a
 * background thread. The constructor chooses the queue type: a bounded blocking queue that makes
 * pushVideo wait when full, or a linked list that drops frames once 20 are queued or when no
 * channel is set. The push thread polls the queue, skips sending while pausePush is active, and
 * sleeps 30 ms whenever the queue is empty. startNode and stopNode must pair up, because stopNode
 * joins the thread and empties the queue.
 */
package com.garretra.songstudio;

import cn.symetix.gallavia.rtmpclient.PubInterface;

import com.garretra.kshare.utils.ULog;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * 缓存视频数据并推送到RTMP发布通道
 */
public class RtmpClientVideoEncoder {
	public RtmpClientVideoEncoder(boolean isBlock) {
		mIsBlock = isBlock;
		if (mIsBlock) {
			// Holds at most 20 frames, and put blocks the caller while it is full.
			mQueueBuffer = new ArrayBlockingQueue<DataHolder>(MAX_BUFFER);
		}else{
			mQueueBuffer = new LinkedList<DataHolder>();
		}
	}
	private static final int MAX_BUFFER = 20;
	PubInterface mPubChannel;

	Thread mPushThread;
	Queue<DataHolder> mQueueBuffer = null;
	boolean shouldStop = false;
	boolean isRunning = false;
	private long minDelayTime = 0;
	DataHolder mPauseHolder = null;
	boolean mIsBlock = false;
	private boolean isPause = false;
	private boolean isPausePush = false;

	public void setPubChannel(PubInterface pub) {
		mPubChannel = pub;
	}

	public void pushVideo(byte[] data, long TS, boolean key) {
		if(isPause){
			return;
		}
		if (mIsBlock) {
			try {
				((ArrayBlockingQueue<DataHolder>) mQueueBuffer).put(new DataHolder(data, TS, key));
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} else {

			synchronized (mQueueBuffer) {
				// Frames are dropped, not queued, when the channel is missing or 20 frames are
				// already waiting.
				if (mPubChannel != null && mQueueBuffer.size() < MAX_BUFFER) {
					mQueueBuffer.offer(new DataHolder(data, TS, key));
					ULog.d("tracerpushvideodata", "queue buffer size: " + mQueueBuffer.size());
				}else{
					ULog.d("tracerpushvideodata", "pubchannel == null || queue.size > 10");
				}
			}

		}
	}

	public boolean isWillFull() {
		if (isPause) {
			return true;
		}
		synchronized (mQueueBuffer) {
			// More than 15 of the 20 slots in use, or a pause, tells the producer to hold back.
			return (mQueueBuffer.size() > 15) ? true : false;
		}
	}

	public void cleanBuffer() {
		synchronized (mQueueBuffer) {
			mQueueBuffer.clear();
		}
	}

	public void pause() {
		if (!isRunning) {
			return;
		}
		isPause = true;
	}

	public void pausePush() {
		isPausePush = true;
	}

	public void resumePush() {
		isPausePush = false;
	}

	public byte[] getPauseHolder() {
		if (mPauseHolder != null) {
			return mPauseHolder.data;
		}
		return null;
	}

	public void resume() {
		if (isPause == true) {
			isPause = false;
		}
	}

	public void startNode() {
		if (isRunning) {
			return;
		}
		isPause = false;

		mPushThread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (!shouldStop) {
					// Taken before the pause check; on paused passes it is never used.
					long startT = System.currentTimeMillis();
					if (isPause == true) {
						try {
							Thread.sleep(30);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						continue;
					}
					DataHolder holder = null;
					try {
						synchronized (mQueueBuffer) {
							holder = mQueueBuffer.poll();
						}
					} catch (Exception e) {
						ULog.d("tracerpushvideodata", "holder: " + holder + "Exception: ", e);
					}
					long pushT = System.currentTimeMillis();
					if (mPubChannel != null) {
						if (holder != null) {
							if (!isPausePush) {
								// Remembers the most recently pushed frame so getPauseHolder can
								// return its bytes, e.g. to show a still image.
								mPauseHolder = holder;
								// The key-frame flag given to pushVideo is forwarded as the last
								// argument.
								mPubChannel.pushdata(holder.data, holder.data.length, holder.timestamp, holder.convert);
							}
						}
					}
					long pushtime = System.currentTimeMillis() - pushT;
					if (holder != null) {
						ULog.d("tracerpushvideodata", "push holder cast time: " + (System.currentTimeMillis() - startT)
								+ "; pushtime: " + pushtime);
					}
					if (holder == null) {
						try {
							Thread.sleep(30);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						ULog.d("tracerpushvideodata", "30ms have more data: " + mQueueBuffer.size());
					}
				}

			}
		});

		mPushThread.start();
		isRunning = true;
	}

	public long getMinDealyTime() {
		if (minDelayTime > 0) {
		}
		return 0;
	}

	public void stopNode() {
		if (!isRunning) {
			return;
		}
		try {
			shouldStop = true;
			if (mPushThread != null)
				mPushThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Clearing after the join means frames queued before the stop are dropped, not sent on the
		// next start.
		mQueueBuffer.clear();
		shouldStop = false;
		isRunning = false;
	}

	private class DataHolder {
		public byte[] data;
		public long timestamp = 0;
		public boolean convert = false;

		public DataHolder(byte[] data, long timestamp, boolean convert) {
			this.data = data;
			this.timestamp = timestamp;
			this.convert = convert;
		}
	}
}
