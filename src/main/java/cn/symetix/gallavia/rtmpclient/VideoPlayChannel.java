/*
 * Runs a background thread that repeatedly pulls video frames, keyed by the sid and cid read from
 * mFinger, from manager or manager2 and hands them to the attached player view. It also reports
 * loading, playing, error and finish states to an AudioSubscriber listener. startChannel spawns
 * the thread that executes run, and stopChannel sets shouldStop, which the loop checks once per
 * pass. When an AudioChannel is set, its play time is passed to manager2 with every request. Shown
 * frames are paced to about 30 ms each, and empty polls wait 5 ms before retrying.
 */
package cn.symetix.gallavia.rtmpclient;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.text.TextUtils;

import cn.symetix.gallavia.utils.FileUtils;

import com.camundo.media.AudioSubscriber;
import com.garretra.kshare.utils.ULog;

import java.io.ByteArrayOutputStream;

public class VideoPlayChannel extends Channel implements Runnable {

	private VideoPlayerInterface mPlayView = null;
	Thread mThread;
	boolean isRunning = false;
	public AudioSubscriber.OnSubscriberListener mListener = null;
	private AudioChannel mAudio = null;
	private BitmapOutput mBitmapout = null;

	public VideoPlayChannel(String name, String[] arg) {
		super(name, arg);
	}

	public VideoPlayChannel(String name, String[] arg, int sid, int cid,
			VideoPlayerInterface playView) {
		super(name, arg);
		this.setSid(sid);
		this.setCid(cid);
		attachPlayView(playView);
	}

	public void setListener(AudioSubscriber.OnSubscriberListener listener) {
		this.mListener = listener;
	}

	/**
	 * Only the first view is kept; later calls do nothing while a view is already attached.
	 */
	public void attachPlayView(VideoPlayerInterface playView) {
		if (mPlayView == null) {
			mPlayView = playView;
		}
	}

	public void setAudioChannel(AudioChannel aq) {
		mAudio = aq;
	}

	// Crops a YUV420 frame to the given size: the Y plane plus half as many chroma bytes.
	private byte[] processYuvData(int rawwidth, int rawheight, int nwidth,
			int nheight, byte[] input) {
		if (nwidth == rawwidth && nheight == rawheight) {
			return input;
		}
		// The chroma bytes start right after the full Y plane of the source frame. Cropping
		// 320x240 to 320x180 copies 57600 Y bytes, then 28800 bytes from offset 76800, giving an
		// 86400-byte result.
		int inputOffSet = rawwidth * rawheight;
		// The target size is clamped to the source size so the copies never read past the input
		// planes.
		int width = nwidth > rawwidth ? rawwidth : nwidth;
		int height = nheight > rawheight ? rawheight : nheight;
		int width2 = width;
		int height2 = height;
		int offset = width2 * height2;
		double sum_len = (double) offset * 1.5f;
		byte[] retbyte = new byte[(int) sum_len];
		System.arraycopy(input, 0, retbyte, 0, offset);
		System.arraycopy(input, inputOffSet, retbyte, offset,
				(int) ((double) offset * 0.5f));
		
		return retbyte;
	}

	private int mViewHeight = 0;
	private int mViewWidth = 0;
	private int mHeight = 0;
	private int mWidth = 0;
	private int mUpdateHeight = 0;

	/**
	 * The result is cached and reused while both the view size and the frame size stay the same.
	 * Otherwise the height becomes the frame width times the view's height/width aspect: a
	 * 1920x1080 view and a 320x240 frame give 320 * 0.5625 = 180.
	 */
	private int updateNewHeight(int width, int height) {
		if (mPlayView != null) {
			int viewwidth = mPlayView.getwidth();
			int viewheight = mPlayView.getheight();
			ULog.d("luolei drawFrame", "v: " + viewwidth + "x" + viewheight);
			if (mUpdateHeight != 0 && mViewHeight == viewheight
					&& mViewWidth == viewwidth && mHeight == height
					&& mWidth == width) {
				return mUpdateHeight;
			}
			mViewHeight = viewheight;
			mViewWidth = viewwidth;
			mHeight = height;
			mWidth = width;
			if (viewwidth > 0 && viewheight > 0) {
				float aspect = (float) viewheight / viewwidth;
				float ratio = ((float) height) / height;
				if (aspect != ratio) {
					height = (int) (width * aspect);
				}
			}
			mUpdateHeight = height;
			return mUpdateHeight;
		} else {
			// With no view attached, the frame height is returned unchanged.
			return height;
		}
	}

	private void drawFrame(int width, int height, byte[] data) {
		if (mPlayView != null) {
			int nheight = updateNewHeight(width, height);
			// The adjusted height is capped at the frame height, so the crop can only shrink the
			// frame.
			if (nheight > height) {
				nheight = height;
			}
			processYuvData(width, height, width, nheight, data);

			ULog.d("luolei drawFrame: ",
					"nsize: " + width + " x " + nheight + "; width: " + width
							+ "; height: " + height);
			// The view receives the buffer as fetched, together with the full frame dimensions.
			mPlayView.drawFrame(width, height, data);
		}

	}

	int frameIndex = 0;

	/**
	 * Compresses the NV21 frame to a quality-100 JPEG, decodes it into a Bitmap and passes it to
	 * mBitmapout if one is set; for index values below 20 it also writes the raw bytes to a file
	 * named after the index.
	 */
	@SuppressWarnings("unused")
	private void toImage(byte[] data, int index, int width, int height) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		Rect rect = new Rect(0, 0, width, height);
		YuvImage image = new YuvImage(data, ImageFormat.NV21, width, height,
				null);
		image.compressToJpeg(rect, 100, stream);
		Bitmap bmp = BitmapFactory.decodeByteArray(stream.toByteArray(), 0,
				stream.size());

		ULog.d("toImage", "data.length: " + data.length + "; " + width + "x"
				+ height);
		if (mBitmapout != null) {
			mBitmapout.onBitmapout(width, height, bmp);
		}

		if (index < 20) {
			FileUtils.saveByteToFile(data,
					String.format("/sdcard/kshare/%d.yuv", index));
		}
	}

	public void setBitmapout(BitmapOutput bitmapout) {
		this.mBitmapout = bitmapout;
	}

	@Override
	public void run() {
		// isRunning stays true until the loop ends and OnFinish has been sent.
		isRunning = true;
		AudioChannel.Status cur = AudioChannel.Status.NORMAL;
		int sid = 0;
		// sid and cid default to 0 when missing or not numeric; parse errors are ignored.
		if (!TextUtils.isEmpty(mFinger.get("sid"))) {
			try {
				sid = Integer.parseInt(mFinger.get("sid"));
			} catch (Exception e) {
			}
		}
		boolean bfind = false;
		int cid = 0;
		if (!TextUtils.isEmpty(mFinger.get("cid"))) {
			try {
				cid = Integer.parseInt(mFinger.get("cid"));
			} catch (Exception e) {
			}
		}
		// cur starts as NORMAL, so OnLoading fires once before polling begins.
		if (mListener != null && cur != AudioChannel.Status.Load) {
			mListener.OnLoading(null);
		}
		cur = AudioChannel.Status.Load;
		try {
			Thread.sleep(500);
		} catch (Exception e) {
		}
		byte[] data = null;
		int i = 0;
		long time = 0;
		int failed = -1;
		boolean b_error = false;
		boolean b_play = false;
		while (!shouldStop) {
			time = System.currentTimeMillis();
			// i cycles from 0 to 121, so these diagnostics are logged once every 122 passes.
			if (i == 0) {
				ULog.d("luolei", "video channel run data null " + shouldStop
						+ "; cid = " + cid + "; sid: " + sid);
			}

			// When both managers are set, manager2's result replaces manager's.
			if (manager != null) {
				data = manager.getdata(sid);
			}
			VideoSize size = new VideoSize();
			if (manager2 != null) {
				long playTime = 0;
				if (mAudio != null) {
					playTime = mAudio.getPlayTime();
				}
				data = manager2.getdata(cid, sid, bfind, playTime, size);
			}
			if (i == 0) {
				if (data == null) {
					ULog.d("luolei", "video channel run data null");
				} else {
					ULog.d("luolei", "video channel run datasize: "
							+ data.length);
				}
			}
			i++;
			if (i > 121) {
				i = 0;
			}
			if (data != null && data.length > 0) {
				// Listener callbacks fire only when cur changes, so OnPlaying is sent once per
				// switch into playback.
				if (mListener != null && cur != AudioChannel.Status.PLAY) {
					mListener.OnPlaying(null);
				}
				cur = AudioChannel.Status.PLAY;
				if (i == 0) {
					ULog.d("luolei", "video channel run datasize: "
							+ data.length + "; " + size.getWidth() + " x "
							+ size.getHeight() + "; cid: " + cid + "; sid: "
							+ sid);
				}

				// A missing or non-positive size falls back to 320x240.
				if (size.getWidth() <= 0 || size.getHeight() <= 0) {
					drawFrame(320, 240, data);
				} else {
					drawFrame(size.getWidth(), size.getHeight(), data);
				}

				// Sleeps for whatever remains of a 30 ms budget. If fetching and drawing took 12
				// ms it sleeps 18 ms; if they took 30 ms or more it doesn't sleep.
				long t = 30 - (System.currentTimeMillis() - time);
				if (t > 0) {
					try {
						Thread.sleep(t);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// A shown frame resets the miss count and error flag, and b_play records that
				// playback has happened at least once.
				failed = 0;
				b_error = false;
				b_play = true;
			} else {
				failed++;
				// failed starts at -1, so the first miss counts as 0; more than five consecutive
				// misses switch the state back to loading.
				if (failed > 5 || failed == -1) {
					if (mListener != null && cur != AudioChannel.Status.Load) {
						mListener.OnLoading(null);
					}
					cur = AudioChannel.Status.Load;
				}
				// OnError is sent once, after more than 1000 consecutive misses (at least about 5
				// s of 5 ms waits), and only if no frame has played yet.
				if (failed > 1000) {
					if (mListener != null && !b_error && !b_play) {
						mListener.OnError(null, 0);
						b_error = true;
					}
				}
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		// OnFinish is sent once the loop exits because shouldStop was set.
		if (mListener != null) {
			mListener.OnFinish(null);
		}
		isRunning = false;
	}

	@Override
	public void stopChannel() {
		ULog.d("luolei", "stop channel: " + shouldStop);
		// The running thread notices the flag only at the top of its next pass, after any current
		// fetch and sleep.
		shouldStop = true;
	}

	@Override
	public void startChannel() {
		// Each call creates and starts a new thread running run.
		mThread = new Thread(this);
		mThread.start();
	}

	public void beginShow() {

	}

	/**
	 * Receives the Bitmaps built by toImage.
	 */
	public interface BitmapOutput {
		void onBitmapout(int width, int height, Bitmap bmp);
	}

}
