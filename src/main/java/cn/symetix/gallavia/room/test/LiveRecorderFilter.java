/*
 * Drives the video side of a live-room recorder. With video on, it builds a GPU pipeline from the
 * camera preview input, through an optional beauty filter, a crop filter and the chosen colour
 * filter, to the screen endpoint and a YUV output whose frames go to pushVideoData. A timed bitmap
 * output also sends JPEG snapshots to a Snapshot connection on background threads. With video off,
 * it shows a PlayImageView for the current account instead. initCamera (run from the constructor)
 * or updateVideoSize builds the graph, addTarget rewires it after filter or camera changes, and
 * stopVideo tears it down; recording errors reach the Handler, which shows an alert and calls down
 * the mic.
 */
package cn.symetix.gallavia.room.test;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.filter.FilterUtil;
import cn.symetix.gallavia.imageprocessing.filter.BeautifulFilter;
import cn.symetix.gallavia.player.PlayImageView;
import cn.symetix.gallavia.room.MyCameraPreviewInput;
import cn.symetix.gallavia.room.snapshot.Snapshot;
import cn.symetix.gallavia.room.snapshot.SnapshotConfig;
import cn.symetix.gallavia.rtmpclient.VideoSize;
import cn.symetix.gallavia.utils.CameraUtil;
import cn.symetix.gallavia.utils.SharedPreferencesUtil;
import cn.symetix.gallavia.utils.URLUtils;
import cn.symetix.gallavia.utils.VideoUtils;

import com.garretra.kshare.Session;
import com.garretra.kshare.log.SystemDevice;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.requestobjs.UrlConfig;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.PreferencesUtils;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;
import com.garretra.songstudio.AudioNodeMic;
import com.garretra.songstudio.LiveSongStudio;

import java.util.ArrayList;

import project.android.imageprocessing.FastImageProcessingPipeline;
import project.android.imageprocessing.FastImageProcessingView;
import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.filter.processing.CropFilter;
import project.android.imageprocessing.filter.processing.FlipFilter;
import project.android.imageprocessing.input.GLTextureOutputRenderer;
import project.android.imageprocessing.output.BitmapTimingOutput;
import project.android.imageprocessing.output.ScreenEndpoint;
import project.android.imageprocessing.output.YUVOutput;

public class LiveRecorderFilter extends BaseLiveRecorder {
	private static final String TAG = "LiveRecorderFilter";
	/**
	 * These starting sizes assume isHalf false; calculateSize later recomputes all four with
	 * isHalf() and fits them to mVSize's aspect ratio.
	 */
	public int IN_VIDEO_WIDTH = VideoUtils.getLiveVideoWidth(isFullShow(), false);
	public int IN_VIDEO_HEIGHT = VideoUtils.getLiveVideoHeight(isFullShow(), false);
	public int OUT_VIDEO_WIDTH = VideoUtils.getLiveVideoWidth(isFullShow(), false);
    public int OUT_VIDEO_HEIGHT = VideoUtils.getLiveVideoHeight(isFullShow(), false);
 	/**
 	 * Render size of the square bitmap that the snapshot output produces.
 	 */
 	public int PIC_WIDTH = 180;
	public int PIC_HEIGHT = 180;
	
	
	protected  FrameLayout mVideoShowView = null;
    protected View mPlayImageView = null;

    private FastImageProcessingView mImageProcessView = null;
    private FastImageProcessingPipeline mPipeline = null;
    private MyCameraPreviewInput input;
    private ScreenEndpoint screen;
    private YUVOutput mYUVOutput;
    private BitmapTimingOutput mBitmapOutput;
    private FlipFilter flipFilter;
    private CropFilter cFilter;
    private BasicFilter lastfilter;
    private BeautifulFilter mBeautiful = null;
    private boolean show;
    
	private VideoSize mVSize = new VideoSize(360, 640);
	private LiveOutQuality mQuality = BaseLiveRecorder.HIGHR_LOWQ;
	private SnapshotConfig mSnapshotConfig;
	private PlayImageView mPicView = null;
	public static enum FilterType{None, LiuNian,  RiLuo, NongYu, HeiBai, HuaiJiu, JiaoPian};

	// job message
	
	// Job->activity
	private final int STATUS_ERROR_NOT_ALLOW = 1;
	private final int STATUS_ERROR_VIDEO_NOT_ALLOW = 2;
	/**
	 * Runs on the looper of the thread that built this object. The general recording alert is
	 * shown at most once, guarded by show, while the camera alert is shown on every message.
	 */
	private  Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case STATUS_ERROR_NOT_ALLOW:
					if (!show) {
						show = true;
						CameraUtil.showException(activity, R.string.record_not_allow_alert_info, false);
						callDownMic();
					}
					break;
				case STATUS_ERROR_VIDEO_NOT_ALLOW:
					CameraUtil.showException(activity, R.string.record_camera_not_allow_alert_info, false);
					callDownMic();
					break;
			}
		}
	};
	
	/**
	 * Snapshot settings are parsed from the "url_snapshot" config, and a null quality keeps the
	 * default HIGHR_LOWQ. initView then builds the camera pipeline or the picture view at once.
	 */
	public LiveRecorderFilter(FrameLayout mVideoShowView, Activity activity, Song song, String url, String videoUrl, LiveSongStudio.SongStudioMod mSongStudioMod, boolean video,
			VideoSize videoSize, LiveOutQuality type, boolean isHalf, boolean isfull) {
		super(activity, song, url, videoUrl, mSongStudioMod, video, isHalf, isfull);
    	this.mVideoShowView = mVideoShowView;
    	// If this parse gives null, the snapshot interval falls back to 10 seconds and ImageThread
    	// never opens a Snapshot connection.
    	mSnapshotConfig = URLUtils.parseUrlToSnapshotConfig(UrlConfig.getConfigUrl("url_snapshot"));
    	mVSize = videoSize;
    	if (type != null) {
    		mQuality = type;
    	}
    	ULog.d(TAG, "type: " + type + "; video: " + video + "; videoSize: " + mVSize + "; url: " + url + "; video url: " + videoUrl);
    	initView();
	}
	
    private void  initView() {
    	ULog.d(TAG, "initView: " + isVideo + "; mVideoShowView: " + mVideoShowView);
    	if(isVideo && mVideoShowView != null) {
    		mVideoShowView.removeAllViews();
    		mVideoShowView.setVisibility(View.VISIBLE);
    		// Camera setup failures are only printed, so construction still completes without a
    		// working preview.
    		try {
    			initCamera();
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    		initFilter();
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
    	
    	// A previous picture view has its timer cancelled before it is replaced, so no two timers
    	// run at once.
    	if (mPicView != null) {
    		mPicView.cancelTimer();
    		mPicView = null;
    	}
    	mPicView = new PlayImageView(activity);
    	mPicView.setScaleType(ImageView.ScaleType.MATRIX);
    	mPicView.initData(userId);
    	
    	ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
    			ViewGroup.LayoutParams.MATCH_PARENT);
    	// In full-show mode the picture sits in a LinearLayout that is screen width wide and
    	// 0.8888889 of that tall (1080 gives 960), with a 44dp top margin.
    	if (isFullShow()) {
    		LinearLayout ll = new LinearLayout(activity);
    		int wScreen = UIUtil.getInstance().getmScreenWidth();
    		LinearLayout.LayoutParams lpr = new LinearLayout.LayoutParams(wScreen, (int)(wScreen * 0.8888889f));
    		lpr.topMargin = UIUtil.getInstance().dp2px(44);
    		ll.addView(mPicView, lpr);
    		mVideoShowView.addView(ll, params);
		} else {
    		mVideoShowView.addView(mPicView, params);
		}

    } 
    
    /**
     * Does nothing unless a picture view is showing; the userId argument is not read.
     */
    private void closePicInfo(String userId) {
    	if (mPicView == null) {
    		return;
    	}
    	mPicView.cancelTimer();
    	mVideoShowView.removeAllViews();
    	mPicView = null;
    }
	
	// 计算显示的size
	private void calculateSize() {
		// video 的尺寸
		IN_VIDEO_WIDTH = VideoUtils.getLiveVideoWidth(isFullShow(), isHalf());
		IN_VIDEO_HEIGHT = VideoUtils.getLiveVideoHeight(isFullShow(), isHalf());
		// 输出video的尺寸
		OUT_VIDEO_WIDTH = VideoUtils.getLiveVideoWidth(isFullShow(), isHalf());
		OUT_VIDEO_HEIGHT = VideoUtils.getLiveVideoHeight(isFullShow(), isHalf());
		
		// 计算压缩系数
		if((IN_VIDEO_WIDTH * mVSize.height / mVSize.width) >= IN_VIDEO_HEIGHT) {
			// 高度固定
			IN_VIDEO_WIDTH = (IN_VIDEO_HEIGHT * mVSize.width / mVSize.height);
			// Height-fixed case: the width is cut to height × mVSize aspect. With base 360x640 and
			// mVSize 360x640, 360*640/360 = 640 ≥ 640, so the width stays 640*360/640 = 360.
			OUT_VIDEO_WIDTH = (OUT_VIDEO_HEIGHT * mVSize.width / mVSize.height);
		}
		else {
			// 宽度固定
			IN_VIDEO_HEIGHT = IN_VIDEO_WIDTH * mVSize.height / mVSize.width;
			// Width-fixed case. With base 360x640 and a landscape mVSize 640x360, 360*360/640 =
			// 202 < 640, so the height becomes 202 after integer truncation.
			OUT_VIDEO_HEIGHT = OUT_VIDEO_WIDTH * mVSize.height / mVSize.width;
		}
		ULog.d("calculateSize", IN_VIDEO_WIDTH + "x" + IN_VIDEO_HEIGHT + " => " + OUT_VIDEO_WIDTH + "x" + OUT_VIDEO_HEIGHT);
	}
	
	/**
	 * Rebuilds the whole pipeline for a new video size. It matches initCamera except that it calls
	 * updateInOutVideo instead of initInOutVideo and registers no camera exception hook.
	 */
	public void updateVideoSize(VideoSize videoSize, LiveOutQuality type) {
		if (mVideoShowView == null) {
			return;
		}
		ULog.d("luolei", "updateVideoSize start: " + videoSize + ";  " + mVideoShowView.getLayoutParams().width + "; " + mVideoShowView.getLayoutParams().height);
		mVSize = videoSize;
		if (type != null) {
			mQuality = type;
		}
		// stopVideo nulls the pipeline and input and hides the container, which is why everything
		// below is created again and the view made visible.
		stopVideo();

		mVideoShowView.setVisibility(View.VISIBLE);
		mVideoShowView.removeAllViews();

		
		mImageProcessView = new FastImageProcessingView(activity);
		mPipeline = new FastImageProcessingPipeline();
		mImageProcessView.setPipeline(mPipeline);

		// Must run before the outputs are sized, so that setRenderSize and the YUV callback use
		// the new dimensions.
		calculateSize();
		
		input = new MyCameraPreviewInput(mImageProcessView);
		screen = new ScreenEndpoint(mPipeline);
		mYUVOutput = new YUVOutput(new YUVOutput.YUVOutputCallback() {
        	@Override
        	public void yuvDataCreated(byte[] data) {
        		// The width and height are read from the fields when each frame arrives, so they
        		// must match the render size set on mYUVOutput.
        		pushVideoData(data, IN_VIDEO_WIDTH, IN_VIDEO_HEIGHT, 0, 0L, true);
        	}
		});
		mBitmapOutput = new BitmapTimingOutput(new BitmapTimingOutput.BitmapOutputCallback() {
			@Override
			public void bitmapCreated(Bitmap frame) {
	    		ImageThread it = new ImageThread(frame);
	    		it.start();
			}
		});
		
		// The config gives the interval in seconds, and it is converted to milliseconds: the
		// default 10 becomes 10000.
		int time = 10;
		if (mSnapshotConfig != null) {
			time = mSnapshotConfig.mTime;
		}
		mBitmapOutput.setIntervalTime(time * 1000);
		mBitmapOutput.setRenderSize(PIC_WIDTH, PIC_HEIGHT);
		mYUVOutput.setRenderSize(IN_VIDEO_WIDTH, IN_VIDEO_HEIGHT);
		// addTarget locks and clears cFilter and flipFilter before anything else, so both must
		// exist before its first call.
		cFilter = calculateCropFilter();
		
		flipFilter = new FlipFilter(0);
		ArrayList<FilterUtil.FilterClass> mList = FilterUtil.getFilterList(activity);
		// Saved filter index, defaulting to 1, with negatives clamped to 0. An index past the list
		// end leaves lastfilter as it was; if that is null, the crop filter feeds the outputs
		// directly.
		int vID = PreferencesUtils.loadPrefInt(activity, "filter_id", 1);
		vID = vID >= 0 ? vID: 0;
		if (mList != null && vID < mList.size()) {
			lastfilter = mList.get(vID).mFilter;
		}
		
		// The beauty filter is only created on Super or High devices.
		if (SystemDevice.getMachineVideoLever() == SystemDevice.MachineLever.Super || SystemDevice.getMachineVideoLever() == SystemDevice.MachineLever.High) {
			mBeautiful = new BeautifulFilter(BeautifulFilter.getBeautiful(Default_Beautiful));
		}
		// The filter graph is wired before the input is added as root renderer and rendering
		// starts.
		addTarget(lastfilter);
		updateInOutVideo(IN_VIDEO_WIDTH, IN_VIDEO_HEIGHT, OUT_VIDEO_WIDTH, OUT_VIDEO_HEIGHT, mQuality);
		mPipeline.addRootRenderer(input);
		mPipeline.startRendering();
		addRecordView(mVideoShowView, mImageProcessView, mVSize);
		showVideoSize();
		ULog.d("luolei", "updateVideoSize end");
	}

	/**
	 * Same build as updateVideoSize, but it also routes camera record errors to the Handler and
	 * calls initInOutVideo after rendering has started.
	 */
	public void initCamera() throws Exception {
		if (mVideoShowView == null) {
			return;
		}
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
				ViewGroup.LayoutParams.MATCH_PARENT);
		mVideoShowView.setVisibility(View.VISIBLE);
		mVideoShowView.removeAllViews();

		ULog.d(TAG, "initCamera: " + mVideoShowView.getLayoutParams().width + "; " + mVideoShowView.getLayoutParams().height);
		
		ArrayList<FilterUtil.FilterClass> mList = FilterUtil.getFilterList(activity);
		int vID = PreferencesUtils.loadPrefInt(activity, "filter_id", 1);
		vID = vID >= 0 ? vID : 0;
		if (mList != null && vID < mList.size() && vID >=  0) {
			lastfilter = mList.get(vID).mFilter;
		}
		mImageProcessView = new FastImageProcessingView(activity);
		mPipeline = new FastImageProcessingPipeline();
		mImageProcessView.setPipeline(mPipeline);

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
		mBitmapOutput = new BitmapTimingOutput(new BitmapTimingOutput.BitmapOutputCallback() {
			@Override
			public void bitmapCreated(Bitmap frame) {
	    		ImageThread it = new ImageThread(frame);
	    		it.start();
			}
		});
		
		int time = 10;
		if (mSnapshotConfig != null) {
			time = mSnapshotConfig.mTime;
		}
		mBitmapOutput.setIntervalTime(time * 1000);
		mBitmapOutput.setRenderSize(PIC_WIDTH, PIC_HEIGHT);
		mYUVOutput.setRenderSize(IN_VIDEO_WIDTH, IN_VIDEO_HEIGHT);
		cFilter = calculateCropFilter();
		flipFilter = new FlipFilter(0);
		
		if (SystemDevice.getMachineVideoLever() == SystemDevice.MachineLever.Super || SystemDevice.getMachineVideoLever() == SystemDevice.MachineLever.High) {
			mBeautiful = new BeautifulFilter(BeautifulFilter.getBeautiful(Default_Beautiful));
		}
		addTarget(lastfilter);
		
		mPipeline.addRootRenderer(input);
		mPipeline.startRendering();

		initInOutVideo(IN_VIDEO_WIDTH, IN_VIDEO_HEIGHT, OUT_VIDEO_WIDTH, OUT_VIDEO_HEIGHT, mQuality);
		addRecordView(mVideoShowView, mImageProcessView, mVSize);
		
		showVideoSize();
	}
	/**
	 * Level passed to BeautifulFilter.getBeautiful.
	 */
	private static final int Default_Beautiful = 2;
	
	/**
	 * Crops against a 600x800 reference frame. scaledHeight is the video height at width 600.
	 * Video 360x640 gives 600 < 800, so temp = 200 and the filter gets (0.125, 0, 0.875, 1). Video
	 * 360x720 gives 1200 > 800, so temp = 1350 − 900 = 450 and it gets (0, 0.1667, 1, 0.8333).
	 * Exactly 800 leaves (0, 0, 1, 1).
	 */
	private CropFilter calculateCropFilter() {
		float xStart, yStart, xWidth, yHeight;
		xStart = yStart = 0;
		xWidth = yHeight = 1f;
		// video height scaled to a 600 wide frame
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
		
		CropFilter cropFilter = new CropFilter(xStart, yStart, xWidth, yHeight);
		return cropFilter;
	}
	
	private void showVideoSize() {
		if (ULog.showdebug) {
			Toaster.showLongAtCenter(activity, "video: " + OUT_VIDEO_WIDTH + " x " + OUT_VIDEO_HEIGHT);
		}
	}
	
	/**
	 * Rewires the graph from scratch. Target lists are cleared first so frames don't reach old
	 * targets twice, and a fresh crop filter is built. The result is input → beauty (if present) →
	 * crop → filter (if non-null) → screen and YUV, with the bitmap output added on the crop only
	 * when video monitoring is supported. With no input, nothing happens.
	 */
	private void addTarget(BasicFilter filter) {
		if (input != null) {
			synchronized (input.getLockObject()) {
				input.getTargets().clear();
			}
			synchronized (cFilter.getLockObject()) {
				cFilter.getTargets().clear();
			}
			synchronized (flipFilter.getLockObject()) {
				flipFilter.getTargets().clear();
			}
			if (mBeautiful != null) {
				synchronized (mBeautiful) {
					mBeautiful.getTargets().clear();
				}
			}
			
			cFilter = null;
			cFilter = calculateCropFilter();
			// The camera display orientation in degrees becomes quarter turns, so 270 rotates the
			// crop three times.
			cFilter.rotateClockwise90Degrees(input.getCameraDisplayOrientation(activity) / 90);
			
			if (SharedPreferencesUtil.getServiceVideoMonitorSupport(activity)) {
				cFilter.addTarget(mBitmapOutput);
			}
			
			if (filter == null) {
				// 传输管线上先移动到剪切操作 -》 screen -》 yuv
				cFilter.addTarget(screen);
				cFilter.addTarget(mYUVOutput);
			}
			else {
				cFilter.addTarget(filter);
				filter.addTarget(screen);
				filter.addTarget(mYUVOutput);
			} 
			GLTextureOutputRenderer renderer = input;
			if (mBeautiful != null) {
				renderer.addTarget(mBeautiful);
				mBeautiful.addTarget(cFilter);
			}
			else {
				renderer.addTarget(cFilter);
			}
		}
	}
	
	/**
	 * A null class is ignored. The old filter's outputs are detached first so screen and YUV stop
	 * getting frames from it. lastfilter is updated afterwards so switchCamera reapplies the new
	 * choice.
	 */
	private void changeTarget(FilterUtil.FilterClass fClass) {
		if (fClass == null)
			return;
		if (lastfilter != null) {
			synchronized (lastfilter.getLockObject()) {
				lastfilter.getTargets().clear();
			}
		}
		addTarget(fClass.mFilter);
		lastfilter = fClass.mFilter;
	}

	@Override
	public boolean changeFilter(FilterUtil.FilterClass id) {
		if (!isVideo || input == null) {
			return false;
		}
		synchronized (input.getLockObject()) {
			changeTarget(id);
		}
		return true;
	}


	@Override
	public void recordingException(AudioNodeMic.RecordErrorException mException) {
		mHandler.sendEmptyMessage(STATUS_ERROR_NOT_ALLOW);		
	}
	
	/**
	 * Only has an effect when the hosting activity is a LiveRoomActivity.
	 */
	private void callDownMic() {
		if (activity instanceof LiveRoomActivity) {
			LiveRoomActivity ra = (LiveRoomActivity)activity;
			ra.callDownMic();
		}
	}

	public void stopVideo() {
		stopVideo(true);
	}
	
	/**
	 * Teardown happens only in video mode: it detaches all targets, removes the root renderer,
	 * pauses the camera under its lock, then destroys the outputs. Nulling input makes later calls
	 * skip this block, but they still hide the container and show mPlayImageView.
	 */
	public void stopVideo(boolean remove) {
		ULog.d(TAG, "stopVideo");
		if (isVideo) {
			if (input != null) {
				synchronized (input.getLockObject()) {
					input.getTargets().clear();
				}
				synchronized (cFilter.getLockObject()) {
					cFilter.getTargets().clear();
				}
				synchronized (flipFilter.getLockObject()) {
					flipFilter.getTargets().clear();
				}
				if (mBeautiful != null) {
					synchronized (mBeautiful) {
						mBeautiful.getTargets().clear();
					}
				}
				
				if (mPipeline != null) {
					mPipeline.removeRootRenderer(input);
					mPipeline = null;
				}
				
				if (screen != null) {
					synchronized (screen) {
					}
				}
				screen = null;
				
				// 操作Camera一些状态
				synchronized (input.getLockObject()) {
					// The camera is paused under the input's lock so it does not change state
					// while a holder of that lock is using it.
					input.onPause();
				}

				input = null;

				if (mYUVOutput != null) {
					mYUVOutput.destroy();
				}
				mYUVOutput = null;
				
				cFilter = null;
				flipFilter = null;
				
				if (mBitmapOutput != null) {
					mBitmapOutput.destroy();
				}
				mBitmapOutput = null;

				if (mImageProcessView != null) {
					mImageProcessView = null;
				}
			}
			if (mVideoShowView != null) {
				mVideoShowView.removeAllViews();
				mVideoShowView.setVisibility(View.GONE);
			}
			if (mPlayImageView != null) {
				mPlayImageView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Ignores calls made while a switch is still running. Switch errors are swallowed. After a
	 * switch the graph is rebuilt with the same filter, so the crop rotation follows the new
	 * camera's orientation.
	 */
	boolean switchPress = false;
	@Override
	public void switchCamera() {
		if (!switchPress) {
			switchPress = true;
			try {
				if (input != null) {
					input.switchCamera();
					if (lastfilter != null) {
						synchronized (lastfilter.getLockObject()) {
							lastfilter.getTargets().clear();
						}
					}
					addTarget(lastfilter);
				}
			} catch (Exception e) {

			}
			switchPress = false;
		}
	}

	/**
	 * Capability answers: face effects are not supported, while filters, video and two cameras
	 * are.
	 */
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
		return true;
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
	public void onStartRecord() {
	}

	/**
	 * Created lazily by the first ImageThread that runs with a config, then reused for later
	 * snapshots.
	 */
	private Snapshot mSnapshot;
	/**
	 * One thread is started per captured bitmap. Each compresses the bitmap to JPEG, opens the
	 * Snapshot connection if needed, refreshes the room and publishes with mPosition.
	 */
	private class ImageThread extends Thread {
		private Bitmap bitmap;
		public ImageThread(Bitmap bitmap) {
			this.bitmap = bitmap;
		}
		public void run() {
			byte[] bytes = null;

			bytes = ImageUtil.jpegCompress(bitmap);
			
			if (mSnapshot == null && mSnapshotConfig != null) {
				mSnapshot = new Snapshot(LiveRoomShareObject.getInstance().mRoom, mSnapshotConfig.getHost(), mSnapshotConfig.getPort());
				mSnapshot.connect();
			}
			// Without a snapshot config no connection exists, so the compressed frame is dropped.
			if (mSnapshot == null) {
				return;
			}
			mSnapshot.setRoom(LiveRoomShareObject.getInstance().mRoom);
			mSnapshot.publishSnapshot(bytes, mPosition);
		}
	}
	

	@Override
	public void clean() {
		super.clean();
		stopVideo();
		//close PlayImageView
		if (mPicView != null) {
			mPicView.destory();
			mPicView = null;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		stopVideo();
		closePicInfo(Session.getCurrentAccount().uid);
	}
	@Override
	public void showHeadsetTip() {
	}
	
	@Override
	public void onChangeSong(Song song) {
	}
	
	private void initFilter() {
	}

}
