/*
 * The constructor sets up the given container right away: either the camera pipeline, or a picture
 * of the current user when there is no video or the camera cannot be built. Each cropped frame is
 * handed to pushVideoData at the input size that calculateSize fitted to a 360x640 ratio. Camera
 * and audio-record errors are passed to a Handler, which shows an alert and asks the room activity
 * to take the user off the mic. stopVideo, clean and onStop tear down the pipeline and the picture
 * view, and clean also destroys the picture.
 */
package cn.symetix.gallavia.room.test;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.filter.FilterUtil;
import cn.symetix.gallavia.player.PlayImageView;
import cn.symetix.gallavia.room.MyCameraPreviewInput;
import cn.symetix.gallavia.rtmpclient.VideoSize;
import cn.symetix.gallavia.utils.CameraUtil;
import cn.symetix.gallavia.utils.VideoUtils;

import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;
import com.garretra.songstudio.AudioNodeMic;
import com.garretra.songstudio.LiveSongStudio;

import project.android.imageprocessing.FastImageProcessingPipeline;
import project.android.imageprocessing.FastImageProcessingView;
import project.android.imageprocessing.filter.processing.CropFilter;
import project.android.imageprocessing.output.ScreenEndpoint;
import project.android.imageprocessing.output.YUVOutput;

/**
 * The plain recorder: the camera goes through a crop (which also turns it upright) straight to the
 * screen and the YUV output, with no colour or beauty filter and no snapshots. It takes no video
 * size or quality, and uses the default ones. Without video it shows the user's picture.
 */
public class LiveRecorderNoFilter extends BaseLiveRecorder {
	private static final String TAG = "LiveRecorderNoFilter";
	/**
	 * These four start at the non-half size; calculateSize replaces them before the YUV output and
	 * initInOutVideo read them.
	 */
	public int IN_VIDEO_WIDTH = VideoUtils.getLiveVideoWidth(isFullShow(), false);
	public int IN_VIDEO_HEIGHT = VideoUtils.getLiveVideoHeight(isFullShow(), false);
	public int OUT_VIDEO_WIDTH = VideoUtils.getLiveVideoWidth(isFullShow(), false);
	public int OUT_VIDEO_HEIGHT = VideoUtils.getLiveVideoHeight(isFullShow(), false);

	protected FrameLayout mVideoShowView = null;

	private FastImageProcessingView mImageProcessView = null;
	private FastImageProcessingPipeline mPipeline = null;
	private MyCameraPreviewInput input;
	private ScreenEndpoint screen;
	private YUVOutput mYUVOutput;
	/**
	 * Rebuilt on every addTarget, so it always carries the rotation of the current camera.
	 */
	private CropFilter cFilter;
	private PlayImageView mPicView = null;
	/**
	 * Set once the audio alert has shown, so repeated audio errors give a single alert and a
	 * single leave of the mic.
	 */
	private boolean show;
	private boolean switchPress = false;

	/**
	 * The target ratio for calculateSize and the crop; it is also the size passed to
	 * addRecordView.
	 */
	private final VideoSize mVSize = new VideoSize(360, 640);
	private final LiveOutQuality mQuality = BaseLiveRecorder.HIGHR_LOWQ;

	private final int STATUS_ERROR_NOT_ALLOW = 1;
	private final int STATUS_ERROR_VIDEO_NOT_ALLOW = 2;
	/** Recorder errors become an alert and a leave of the mic, on the UI thread. */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case STATUS_ERROR_NOT_ALLOW:
					// The audio-permission alert shows once per recorder.
					if (!show) {
						show = true;
						CameraUtil.showException(activity, R.string.record_not_allow_alert_info, false);
						callDownMic();
					}
					break;
				// Unlike the audio case, every camera error shows the alert and leaves the mic
				// again.
				case STATUS_ERROR_VIDEO_NOT_ALLOW:
					CameraUtil.showException(activity, R.string.record_camera_not_allow_alert_info, false);
					callDownMic();
					break;
			}
		}
	};

	public LiveRecorderNoFilter(FrameLayout mVideoShowView, Activity activity, Song song, String url, String videoUrl,
			LiveSongStudio.SongStudioMod mSongStudioMod, boolean video, boolean isFullShow, boolean isHalf) {
		super(activity, song, url, videoUrl, mSongStudioMod, video, isFullShow, isHalf);
		this.mVideoShowView = mVideoShowView;
		ULog.d(TAG, "video: " + video + "; url: " + url + "; video url: " + videoUrl);
		initView();
	}

	private void initView() {
		// The camera is used only for video with a container; otherwise the user's picture is
		// shown.
		if (isVideo && mVideoShowView != null) {
			try {
				// A failure here is only printed, and the constructor still completes.
				initCamera();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			openPicInfo(Session.getCurrentAccount().uid);
		}
	}

	private void openPicInfo(String userId) {
		if (mVideoShowView == null) {
			return;
		}
		mVideoShowView.setVisibility(View.VISIBLE);
		mVideoShowView.removeAllViews();
		// The old view's timer is cancelled before it is replaced, so it does not keep running.
		if (mPicView != null) {
			mPicView.cancelTimer();
			mPicView = null;
		}
		mPicView = new PlayImageView(activity);
		mPicView.setScaleType(ImageView.ScaleType.MATRIX);
		mPicView.initData(userId);

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		if (isFullShow()) {
			// Same placement as the filter recorder: 0.8888889 of the screen width high, 44 dp
			// from the top.
			LinearLayout ll = new LinearLayout(activity);
			int wScreen = UIUtil.getInstance().getmScreenWidth();
			// For a 1080 px wide screen this gives 960 px (8:9).
			LinearLayout.LayoutParams lpr = new LinearLayout.LayoutParams(wScreen, (int) (wScreen * 0.8888889f));
			lpr.topMargin = UIUtil.getInstance().dp2px(44);
			ll.addView(mPicView, lpr);
			mVideoShowView.addView(ll, params);
		} else {
			mVideoShowView.addView(mPicView, params);
		}
	}

	private void closePicInfo() {
		// mPicView is only set by openPicInfo after it has checked mVideoShowView, so the
		// container is non-null below.
		if (mPicView == null) {
			return;
		}
		mPicView.cancelTimer();
		mVideoShowView.removeAllViews();
		mPicView = null;
	}

	/** Fits the live video size to the default video ratio. */
	private void calculateSize() {
		IN_VIDEO_WIDTH = VideoUtils.getLiveVideoWidth(isFullShow(), isHalf());
		IN_VIDEO_HEIGHT = VideoUtils.getLiveVideoHeight(isFullShow(), isHalf());
		OUT_VIDEO_WIDTH = VideoUtils.getLiveVideoWidth(isFullShow(), isHalf());
		OUT_VIDEO_HEIGHT = VideoUtils.getLiveVideoHeight(isFullShow(), isHalf());
		// Integer maths: with a 480x640 size, 480*640/360 = 853 >= 640, so the width becomes
		// 640*360/640 = 360, giving 360x640; with 360x1000, 640 < 1000, so the height drops to
		// 640.
		if ((IN_VIDEO_WIDTH * mVSize.height / mVSize.width) >= IN_VIDEO_HEIGHT) {
			IN_VIDEO_WIDTH = (IN_VIDEO_HEIGHT * mVSize.width / mVSize.height);
			OUT_VIDEO_WIDTH = (OUT_VIDEO_HEIGHT * mVSize.width / mVSize.height);
		} else {
			IN_VIDEO_HEIGHT = IN_VIDEO_WIDTH * mVSize.height / mVSize.width;
			OUT_VIDEO_HEIGHT = OUT_VIDEO_WIDTH * mVSize.height / mVSize.width;
		}
	}

	/** The crop of the filter recorder, in 0..1 coordinates, centred. */
	private CropFilter calculateCropFilter() {
		float xStart = 0, yStart = 0, xWidth = 1f, yHeight = 1f;
		// With 360x640, scaledHeight is about 1066.7, so only the second branch runs: temp = 1350
		// - 1012.5 = 337.5, which gives yStart 0.125 and yHeight 0.875, with x left at 0 and 1. At
		// exactly 800 the whole frame is kept.
		float scaledHeight = mVSize.height * 600f / mVSize.width;
		if (scaledHeight < 800) {
			float temp = 800f - scaledHeight;
			xStart = (temp / 2f) / 800f;
			xWidth = (800f - (temp / 2f)) / 800f;
		}
		if (scaledHeight > 800) {
			float temp = 1350f - mVSize.width * 1800f / mVSize.height;
			yStart = (temp / 2f) / 1350f;
			yHeight = (1350f - (temp / 2f)) / 1350f;
		}
		return new CropFilter(xStart, yStart, xWidth, yHeight);
	}

	/** Builds the camera, the pipeline and the outputs; camera errors become the video alert. */
	public void initCamera() throws Exception {
		if (mVideoShowView == null) {
			return;
		}
		mVideoShowView.setVisibility(View.VISIBLE);
		mVideoShowView.removeAllViews();

		mImageProcessView = new FastImageProcessingView(activity);
		mPipeline = new FastImageProcessingPipeline();
		mImageProcessView.setPipeline(mPipeline);

		// This must run before setRenderSize and initInOutVideo, which read the fitted sizes.
		calculateSize();

		input = new MyCameraPreviewInput(mImageProcessView);
		input.setRecordException(new AudioNodeMic.RecordException() {
			@Override
			public void OnException(AudioNodeMic.RecordErrorException mException) {
				mHandler.sendEmptyMessage(STATUS_ERROR_VIDEO_NOT_ALLOW);
			}
		});
		screen = new ScreenEndpoint(mPipeline);
		mYUVOutput = new YUVOutput(new YUVOutput.YUVOutputCallback() {
			@Override
			public void yuvDataCreated(byte[] data) {
				pushVideoData(data, IN_VIDEO_WIDTH, IN_VIDEO_HEIGHT, 0, 0L, true);
			}
		});
		mYUVOutput.setRenderSize(IN_VIDEO_WIDTH, IN_VIDEO_HEIGHT);
		// The targets are wired before the input becomes the root renderer and rendering starts.
		addTarget();

		mPipeline.addRootRenderer(input);
		mPipeline.startRendering();

		initInOutVideo(IN_VIDEO_WIDTH, IN_VIDEO_HEIGHT, OUT_VIDEO_WIDTH, OUT_VIDEO_HEIGHT, mQuality);
		addRecordView(mVideoShowView, mImageProcessView, mVSize);
	}

	/** Wires input -> crop -> screen and YUV output, the crop turned for the current camera. */
	private void addTarget() {
		if (input == null) {
			return;
		}
		// Each target list is cleared while holding that renderer's lock object, the same lock
		// stopVideo takes.
		synchronized (input.getLockObject()) {
			input.getTargets().clear();
		}
		if (cFilter != null) {
			synchronized (cFilter.getLockObject()) {
				cFilter.getTargets().clear();
			}
		}
		cFilter = calculateCropFilter();
		// The display orientation in degrees becomes quarter turns; for example, 270 gives three
		// clockwise turns.
		cFilter.rotateClockwise90Degrees(input.getCameraDisplayOrientation(activity) / 90);
		cFilter.addTarget(screen);
		cFilter.addTarget(mYUVOutput);
		input.addTarget(cFilter);
	}

	/**
	 * The order is: detach the targets, remove the root renderer, pause the input, destroy the YUV
	 * output, then drop the references. A second call finds input null and only clears the
	 * container.
	 */
	public void stopVideo() {
		if (isVideo) {
			if (input != null) {
				synchronized (input.getLockObject()) {
					input.getTargets().clear();
				}
				if (cFilter != null) {
					synchronized (cFilter.getLockObject()) {
						cFilter.getTargets().clear();
					}
				}
				if (mPipeline != null) {
					mPipeline.removeRootRenderer(input);
					mPipeline = null;
				}
				screen = null;
				synchronized (input.getLockObject()) {
					input.onPause();
				}
				input = null;
				if (mYUVOutput != null) {
					mYUVOutput.destroy();
				}
				mYUVOutput = null;
				cFilter = null;
				mImageProcessView = null;
			}
			if (mVideoShowView != null) {
				mVideoShowView.removeAllViews();
				mVideoShowView.setVisibility(View.GONE);
			}
		}
	}

	private void callDownMic() {
		// Outside LiveRoomActivity an error only shows the alert.
		if (activity instanceof LiveRoomActivity) {
			((LiveRoomActivity) activity).callDownMic();
		}
	}

	@Override
	public void switchCamera() {
		if (!switchPress) {
			switchPress = true;
			try {
				if (input != null) {
					input.switchCamera();
					// The crop is turned for the new camera.
					addTarget();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The flag is cleared even when the switch throws, so a failed switch does not block
			// later ones.
			switchPress = false;
		}
	}

	/**
	 * This recorder offers no filter or face effect, but it does support video and both cameras.
	 */
	@Override
	public boolean changeFilter(FilterUtil.FilterClass filter) {
		return false;
	}

	@Override
	public boolean changFace(String face) {
		return false;
	}

	@Override
	public boolean isSupportFace() {
		return false;
	}

	@Override
	public boolean isSupportFilter() {
		return false;
	}

	@Override
	public boolean isSupportVideo() {
		return true;
	}

	@Override
	public boolean isSupportTwoCamer() {
		return true;
	}

	@Override
	public void recordingException(AudioNodeMic.RecordErrorException mException) {
		// Audio-record errors use the once-only alert path.
		mHandler.sendEmptyMessage(STATUS_ERROR_NOT_ALLOW);
	}

	/**
	 * Starting a record, the headset tip and a song change need no work in this recorder.
	 */
	@Override
	public void onStartRecord() {
	}

	@Override
	public void showHeadsetTip() {
	}

	@Override
	public void onChangeSong(Song song) {
	}

	@Override
	public void clean() {
		// Unlike onStop, this destroys the picture view rather than only cancelling its timer.
		super.clean();
		stopVideo();
		if (mPicView != null) {
			mPicView.destory();
			mPicView = null;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		stopVideo();
		// This leaves mPicView null, so a later clean skips destroying the picture.
		closePicInfo();
	}
}
