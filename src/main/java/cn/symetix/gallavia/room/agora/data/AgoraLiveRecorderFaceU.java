/*
 * Drives the camera and face-effect video path for a live-room recorder. It builds a
 * FaceHelperFaceImpl, binds it to a SurfaceView and applies filter, skin-smoothing, face-shape and
 * sticker settings. Every NV21 frame the helper emits goes to pushVideoData, and timed JPEGs are
 * published through a Snapshot on separate threads. initCamera builds the pipeline from saved
 * preferences, and updateVideoSize tears it down and rebuilds it for the room size. The heavy
 * configuration waits until surfaceCreated, so the cached setting fields must hold current values
 * when a rebuild happens.
 */
package cn.symetix.gallavia.room.agora.data;

import gallavia.cn.egl_test.FaceHelperFaceImpl;
import gallavia.cn.egl_test.JPGTimingOutput;
import gallavia.cn.egl_test.OnCameraListener;

import android.app.Activity;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.view.ViewCompat;

import cn.symetix.gallavia.filter.FilterUtil;
import cn.symetix.gallavia.imageprocessing.acface.ACFaceShapeFilter;
import cn.symetix.gallavia.room.snapshot.Snapshot;
import cn.symetix.gallavia.room.snapshot.SnapshotConfig;
import cn.symetix.gallavia.room.test.BaseLiveRecorder;
import cn.symetix.gallavia.room.test.LiveRoomShareObject;
import cn.symetix.gallavia.rtmpclient.VideoSize;
import cn.symetix.gallavia.utils.URLUtils;
import cn.symetix.gallavia.utils.VideoUtils;

import com.orhanobut.logger.Logger;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.requestobjs.UrlConfig;
import com.garretra.kshare.utils.PreferencesUtils;
import com.garretra.songstudio.AudioNodeMic;
import com.garretra.songstudio.LiveSongStudio;

import java.io.File;
import java.util.ArrayList;

public class AgoraLiveRecorderFaceU extends BaseAgoraLiveRecorder {

	/**
	 * Output frame size handed to setOutputs in surfaceCreated; calculateSize resets it to device
	 * defaults and then replaces it with the 4- or 6-user room values.
	 */
	public int OUT_VIDEO_WIDTH = VideoUtils.getAgoraVideoWidth();
	public int OUT_VIDEO_HEIGHT = VideoUtils.getAgoraVideoHeight();
	private SurfaceView mSurfaceView;

	/**
	 * Overwritten with the output size each time calculateCropRegion runs.
	 */
	private VideoSize mVSize = new VideoSize(240, 240);
	private BaseLiveRecorder.LiveOutQuality mQuality = BaseLiveRecorder.HIGHR_LOWQ;
    private Snapshot mSnapshot;
	/**
	 * Cleared on every surfaceCreated so the next onCameraStarted makes the view background
	 * transparent exactly once.
	 */
	private boolean hasInitCamera = false;
	/**
	 * Read in surfaceDestroyed to choose between detaching the output surface and stopping
	 * capture.
	 */
	private boolean mInBackground = false;
	/**
	 * Set by switchCamera so a rebuild reopens the camera that was last selected; camera id 1 uses
	 * the default constructor.
	 */
	private boolean isSwitchCamera = false;
	private int currentCameraId;
	private FilterUtil.FilterClass lastFilterClass;
	private FaceHelperFaceImpl mFaceHelperImpl = null;
	/**
	 * Cleared before each callback registration so only the first surfaceCreated after a (re)build
	 * pushes output size, filters and crop region.
	 */
	private boolean hasInitVideoConfig = false;
	private SurfaceHolder.Callback mSurfaceCallback;

	/**
	 * Cached skin-smoothing and face-shape levels, loaded from preferences in initCamera, updated
	 * by the Change* methods and reapplied on the first surfaceCreated.
	 */
	private int newfuNum = 0;
	private int dayanNum = 0;
	private int shoulianNum = 0;
	private int cheekNum = 0;
	private int jawNum = 0;

	// 是否已经美型设置过
	private boolean hasSetFaceShape = false;
	/**
	 * Last sticker path passed to changFace, reapplied on every surfaceCreated.
	 */
	private String lastFaceDst = null;
    
    /**
     * Parsed once here; when null, ImageThread never creates a Snapshot and JPEGs are dropped.
     */
    private SnapshotConfig mSnapshotConfig;

	public AgoraLiveRecorderFaceU(Activity activity, Song song, LiveSongStudio.SongStudioMod mod, boolean video, VideoSize mVSize, BaseLiveRecorder.LiveOutQuality mQuality) {
		super(activity, song, null, null, mod, video);
		// A null quality keeps the HIGHR_LOWQ default.
		if (mQuality != null)
			this.mQuality = mQuality;
        
        mSnapshotConfig = URLUtils.parseUrlToSnapshotConfig(UrlConfig.getConfigUrl("url_snapshot"));
	}

	public void initSurfaceView(SurfaceView mSurfaceView) {
		this.mSurfaceView = mSurfaceView;
		initView();
	}
	
	/**
	 * The position is what ImageThread sends with each published snapshot.
	 */
	public void initSurfaceView(SurfaceView mSurfaceView, int mPosition) {
		this.mSurfaceView = mSurfaceView;
		this.mPosition = mPosition;
		initView();
	}

	/**
	 * Does nothing for audio-only mode or without a view; any exception from initCamera is printed
	 * and swallowed, leaving no video helper.
	 */
	private void initView() {
		if (isVideo && mSurfaceView != null) {
			try {
				initCamera();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Example: with mAgoraInfo set and mMaxUser 6 the video_6 size wins; any other user count, or
	 * null mAgoraInfo, keeps the VideoUtils defaults.
	 */
	private void calculateSize() {
		OUT_VIDEO_WIDTH = VideoUtils.getAgoraVideoWidth();
		OUT_VIDEO_HEIGHT = VideoUtils.getAgoraVideoHeight();
		if (mAgoraInfo != null) {
			if (mMaxUser == 6) {
				OUT_VIDEO_WIDTH = mAgoraInfo.video_6.videoWidht;
				OUT_VIDEO_HEIGHT = mAgoraInfo.video_6.videoHeight;
			} else if (mMaxUser == 4) {
				OUT_VIDEO_WIDTH = mAgoraInfo.video_4.videoWidht;
				OUT_VIDEO_HEIGHT = mAgoraInfo.video_4.videoHeight;
			}
		}
	}

	/**
	 * The release order is effects, capture, memory, then camera; nulling the field afterwards
	 * makes callbacks and setters skip work. The view is also hidden.
	 */
	public void stopVideo() {
		if (mFaceHelperImpl != null) {
			mFaceHelperImpl.removeFaceResPath();
			mFaceHelperImpl.stopCapture();
			mFaceHelperImpl.memoryClean();
			mFaceHelperImpl.releaseCamera();
			mFaceHelperImpl = null;
		}
		if (mSurfaceView != null)
			mSurfaceView.setVisibility(View.GONE);
	}
	/**
	 * Same release as stopVideo but leaves the view's visibility untouched.
	 */
	public void stopVideoAtStart() {
		if (mFaceHelperImpl != null) {
			mFaceHelperImpl.removeFaceResPath();
			mFaceHelperImpl.stopCapture();
			mFaceHelperImpl.memoryClean();
			mFaceHelperImpl.releaseCamera();
			mFaceHelperImpl = null;
		}
	}

	@Override
	protected void updateVideoSize() {
		if (mAgoraInfo != null) {
			// The size passed on captures the output values before they are replaced; for user
			// counts other than 4 and 6 it stays 240x240.
			VideoSize size = new VideoSize(240, 240);
			if (mMaxUser == 4) {
				size = new VideoSize(OUT_VIDEO_WIDTH, OUT_VIDEO_HEIGHT);
				OUT_VIDEO_WIDTH = mAgoraInfo.video_4.videoWidht;
				OUT_VIDEO_HEIGHT = mAgoraInfo.video_4.videoHeight;
			} else if (mMaxUser == 6) {
				size = new VideoSize(OUT_VIDEO_WIDTH, OUT_VIDEO_HEIGHT);
				OUT_VIDEO_WIDTH = mAgoraInfo.video_6.videoWidht;
				OUT_VIDEO_HEIGHT = mAgoraInfo.video_6.videoHeight;
			}
			updateVideoSize(size, mQuality);
		}
	}

	public void updateVideoSize(VideoSize mVSize, BaseLiveRecorder.LiveOutQuality mQuality) {
		// Without a view nothing is rebuilt or stopped.
		if (mSurfaceView == null)
			return;
		
		this.mVSize = mVSize;
		if (mQuality != null) {
			this.mQuality = mQuality;
		}
		// stopVideo nulls the helper, so the null checks below always create a fresh one.
		stopVideo();
		// 计算高,宽. 兼容4人和6人
		calculateSize();
		ArrayList<FilterUtil.FilterClass> filterList = FilterUtil.getFilterList(activity);
		// Defaults to filter 1; a negative id is clamped to 0 and an id past the list end keeps
		// the previous lastFilterClass.
		int filterId = PreferencesUtils.loadPrefInt(activity, "filter_id", 1);
		if(filterId<0)
			filterId = 0;

		if (filterId < filterList.size())
			lastFilterClass = filterList.get(filterId);

		if (isSwitchCamera) {
			if (currentCameraId == 1) {
				if (mFaceHelperImpl == null) {
					mFaceHelperImpl = new FaceHelperFaceImpl(activity);
				}
			} else {
				if (mFaceHelperImpl == null) {
					mFaceHelperImpl = new FaceHelperFaceImpl(activity, currentCameraId);
				}
			}
		}else {
			if (mFaceHelperImpl == null) {
				mFaceHelperImpl = new FaceHelperFaceImpl(activity);
			}
		}
		
		// Starts the new helper without a sticker; surfaceCreated restores lastFaceDst.
		mFaceHelperImpl.removeFaceResPath();
		mFaceHelperImpl.setmSurfaceView(mSurfaceView);

		if (mAgoraInfo != null) {
			if (mMaxUser == 4) {
				mFaceHelperImpl.setFrameRate(mAgoraInfo.video_4.framerate);
			} else if (mMaxUser == 6) {
				mFaceHelperImpl.setFrameRate(mAgoraInfo.video_6.framerate);
			}
		}
		
		mFaceHelperImpl.setCameraListener(new OnCameraListener() {
			@Override
			public void onCameraStarted() {
				if (!hasInitCamera) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ViewCompat.setBackground(mSurfaceView, ActivityCompat.getDrawable(activity, android.R.color.transparent));
						}
					});
					hasInitCamera = true;
				}
			}
		});
		hasInitVideoConfig = false;
		// Removes the previous callback so only one set of handlers reacts to surface events.
		if (mSurfaceCallback != null)
			mSurfaceView.getHolder().removeCallback(mSurfaceCallback);
		mSurfaceCallback = new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				if (mFaceHelperImpl == null)
					return;

				hasInitCamera = false;

				// Cameras restart on every surface creation, including a return from background.
				mFaceHelperImpl.startCamera();

				if (!hasInitVideoConfig) {
					mFaceHelperImpl.setOutputs("nv21", OUT_VIDEO_WIDTH, OUT_VIDEO_HEIGHT);
					mFaceHelperImpl.changeSoft(newfuNum);
					mFaceHelperImpl.changeTarget(lastFilterClass);
					
					// Face shape is reapplied here if the user changed it or the device is
					// high-end, unlike initCamera, which checks only the device.
					if (hasSetFaceShape || VideoUtils.isHighMachine())
						mFaceHelperImpl.changeBeauty(dayanNum, shoulianNum, cheekNum, jawNum);
					
					// Only 4-user rooms get a crop region.
					if (mMaxUser == 4) {
						FaceHelperFaceImpl.VideoCropRegion mVideoCropRegion = calculateCropRegion();
						mFaceHelperImpl.setOtherFilter(mVideoCropRegion);
					}
					hasInitVideoConfig = true;
				}
				
				changFace(lastFaceDst);
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
				if (mFaceHelperImpl != null) {
					mFaceHelperImpl.setSize(width, height);
				}
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				if (mFaceHelperImpl != null) {
					// In background the output surface is detached on the helper's job thread,
					// presumably keeping capture going; otherwise capture stops.
					if (mInBackground) {
						Logger.t("NewVideoMode update").d("In background");
						// When in background, detach the output surface
						FaceHelperFaceImpl.runSyncJob(new Runnable() {
							@Override
							public void run() {
								mFaceHelperImpl.setOutputSurface(0, null);
							}
						});
					} else {
						Logger.t("NewVideoMode update").d("Not In background");
						mFaceHelperImpl.stopCapture();
					}

				}
			}
		};
		mSurfaceView.getHolder().addCallback(mSurfaceCallback);
		// Undoes the GONE set by stopVideo above.
		mSurfaceView.setVisibility(View.VISIBLE);
		mFaceHelperImpl.setYuvOutput(new FaceHelperFaceImpl.YUVOutput() {

			@Override
			public void yuvDataCreated(int mode, byte[] nv21, int w, int h) {
				// Only frame data and size are forwarded; the mode is ignored.
				pushVideoData(nv21, w, h, 0, 0, false);
			}
		});
		initJPGOutput();
	}
	
	public void initCamera() {
		// Defaults when nothing is saved: smoothing 2, eyes 2, chin 2, cheek 0, jaw 0.
		newfuNum = PreferencesUtils.loadPrefInt(activity, "key_nenfu", 2);
		dayanNum = PreferencesUtils.loadPrefInt(activity, "key_dayan", 2);
		shoulianNum = PreferencesUtils.loadPrefInt(activity, "key_shoulian", 2);
		cheekNum = PreferencesUtils.loadPrefInt(activity, "key_cheek", 0);
		jawNum = PreferencesUtils.loadPrefInt(activity, "key_jaw", 0);

		calculateSize();

		ArrayList<FilterUtil.FilterClass> filterList = FilterUtil.getFilterList(activity);
		int filterId = PreferencesUtils.loadPrefInt(activity, "filter_id", 1);
		if(filterId<0)
			filterId = 0;
		if (filterId < filterList.size())
			lastFilterClass = filterList.get(filterId);


		// Releases any earlier helper so the null checks below create a new one.
		stopVideoAtStart();
		if (isSwitchCamera) {
			if (currentCameraId == 1) {
				if (mFaceHelperImpl == null) {
					mFaceHelperImpl = new FaceHelperFaceImpl(activity);
				}
			} else {
				if (mFaceHelperImpl == null) {
					mFaceHelperImpl = new FaceHelperFaceImpl(activity, currentCameraId);
				}
			}
		}else {
			if (mFaceHelperImpl == null) {
				mFaceHelperImpl = new FaceHelperFaceImpl(activity);
			}
		}
		
		mFaceHelperImpl.removeFaceResPath();
		mFaceHelperImpl.setmSurfaceView(mSurfaceView);

		if (mAgoraInfo != null) {
			if (mMaxUser == 4) {
				mFaceHelperImpl.setFrameRate(mAgoraInfo.video_4.framerate);
			} else if (mMaxUser == 6) {
				mFaceHelperImpl.setFrameRate(mAgoraInfo.video_6.framerate);
			}
		}
		
		mFaceHelperImpl.setCameraListener(new OnCameraListener() {
			@Override
			public void onCameraStarted() {
				// Extra null checks guard against the activity or view being gone when the camera
				// starts.
				if (!hasInitCamera && activity != null) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (mSurfaceView != null)
								ViewCompat.setBackground(mSurfaceView, ActivityCompat.getDrawable(activity, android.R.color.transparent));
						}
					});
					hasInitCamera = true;
				}
			}
		});
		hasInitVideoConfig = false;
		if (mSurfaceCallback != null)
			mSurfaceView.getHolder().removeCallback(mSurfaceCallback);
		mSurfaceCallback = new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				if (mFaceHelperImpl == null)
					return;

				hasInitCamera = false;

				mFaceHelperImpl.startCamera();

				if (!hasInitVideoConfig) {
					mFaceHelperImpl.setOutputs("nv21", OUT_VIDEO_WIDTH, OUT_VIDEO_HEIGHT);
					mFaceHelperImpl.changeSoft(newfuNum);
					mFaceHelperImpl.changeTarget(lastFilterClass);
					
					// On first setup face shape is applied only on high-end devices.
					if (VideoUtils.isHighMachine())
						mFaceHelperImpl.changeBeauty(dayanNum, shoulianNum, cheekNum, jawNum);
					
					if (mMaxUser == 4) {
						FaceHelperFaceImpl.VideoCropRegion mVideoCropRegion = calculateCropRegion();
						mFaceHelperImpl.setOtherFilter(mVideoCropRegion);
					}
					hasInitVideoConfig = true;
				}

				changFace(lastFaceDst);
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
				if (mFaceHelperImpl != null) {
					mFaceHelperImpl.setSize(width, height);
				}
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				if (mFaceHelperImpl != null) {
					if (mInBackground) {
						Logger.t("NewVideoMode init").d("In background");
						// When in background, detach the output surface
						FaceHelperFaceImpl.runSyncJob(new Runnable() {
							@Override
							public void run() {
								mFaceHelperImpl.setOutputSurface(0, null);
							}
						});
					} else {
						Logger.t("NewVideoMode init").d("Not In background");
						mFaceHelperImpl.stopCapture();
					}
				}
			}
		};
		mSurfaceView.getHolder().addCallback(mSurfaceCallback);
		mFaceHelperImpl.setYuvOutput(new FaceHelperFaceImpl.YUVOutput() {

			@Override
			public void yuvDataCreated(int mode, byte[] nv21, int w, int h) {
				pushVideoData(nv21, w, h, 0, 0, false);
			}
		});
		initJPGOutput();
	}

	@Override
	public boolean changeFilter(FilterUtil.FilterClass fc) {
		if (mFaceHelperImpl != null)
			mFaceHelperImpl.changeTarget(fc);
		return true;
	}

	@Override
	public void switchCamera() {
		if (mFaceHelperImpl != null) {
			mFaceHelperImpl.switchCamera();
			isSwitchCamera = true;
			// The id is read after switching so rebuilds open the new camera.
			currentCameraId = mFaceHelperImpl.getCurrentCameraId();
		}
	}

	/**
	 * Without a helper the value is neither applied, cached nor saved.
	 */
	public void ChangeBeautiful(int value) {
		if (mFaceHelperImpl != null) {
			mFaceHelperImpl.changeSoft(value);
			newfuNum = value;
            if (activity != null) {
            	PreferencesUtils.savePrefInt(activity, "key_nenfu", value);
            }
		}
	}

	@Override
	public void onStartRecord() {
	}

	public void ChangeDayan(int value) {
		// Cached even with no helper; setting the flag makes updateVideoSize reapply face shape on
		// any device.
		hasSetFaceShape = true;
		dayanNum = value;
		if (mFaceHelperImpl != null) {
			mFaceHelperImpl.changeBeautyFaceShapeEYES(value);
		}
	}

	/**
	 * shoulianNum always stores chin; chin value 6 applies cheek and jaw separately instead of a
	 * chin shape.
	 */
	public void ChangeShouLian(int chin, int cheek, int jaw) {
		hasSetFaceShape = true;
		shoulianNum = chin;
		
		if (chin == 6) {
			cheekNum = cheek;
			jawNum = jaw;
			if (mFaceHelperImpl != null) {
				mFaceHelperImpl.changeBeautyFacePositionCheek(cheek);
				mFaceHelperImpl.changeBeautyFacePositionJaw(jaw);
			}
		} else {
			if (mFaceHelperImpl != null) {
				mFaceHelperImpl.changeBeautyFaceShapeCHIN(chin);
			}
		}
	}

	/**
	 * Holds a chin value with its cheek and jaw levels.
	 */
	public static class ShouLianObject {
		public int mDefaultValue;
		public int mCheek;
		public int mJaw;

		public ShouLianObject(int defaultValue, int cheek, int jaw) {
			this.mDefaultValue = defaultValue;
			this.mCheek = cheek;
			this.mJaw = jaw;
		}
	}

	/**
	 * Null is ignored; position types other than Cheek and Jaw only set the face-shape flag.
	 */
	public void ChangeFacePoint(FacePositionObject object) {
		if (object != null) {
			hasSetFaceShape = true;
			
			switch (object.mType) {
			case Cheek:
				cheekNum = object.mProcess;
				if (mFaceHelperImpl != null) {
					mFaceHelperImpl.changeBeautyFacePositionCheek(object.mProcess);
				}
				break;
			case Jaw:
				jawNum = object.mProcess;
				if (mFaceHelperImpl != null) {
					mFaceHelperImpl.changeBeautyFacePositionJaw(object.mProcess);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Pairs a face position type with its level.
	 */
	public static class FacePositionObject {
		public ACFaceShapeFilter.FacePositionType mType;
		public int mProcess;

		public FacePositionObject(ACFaceShapeFilter.FacePositionType type, int process) {
			this.mType = type;
			this.mProcess = process;
		}
	}

	@Override
	public void onChangeSong(Song song) {
	}

	@Override
	public void onStop() {
		super.onStop();
		// Runs after the base class stops, then releases the camera and hides the view.
		stopVideo();
	}

	@Override
	public void showHeadsetTip() {
	}

	@Override
	public void recordingException(AudioNodeMic.RecordErrorException e) {
	}

	@Override
	public boolean changFace(final String filePath) {
		// Without a helper it returns true and does not remember the path.
		if (mFaceHelperImpl == null)
			return true;
		lastFaceDst = filePath;
		// An empty path removes the sticker; a path to a missing file leaves the current sticker
		// as it is but is still remembered.
		if(TextUtils.isEmpty(filePath)){
			mFaceHelperImpl.removeFaceResPath();
		}else{
			File f = new File(filePath);
			if (f.exists()){
				mFaceHelperImpl.setFaceResPath(f);
			}
		}

		return false;
	}

	@Override
	public boolean isSupportFace() {
		return true;
	}

	@Override
	public boolean isSupportFilter() {
		return true;
	}

	@Override
	public boolean isSupportTwoCamer() {
		return true;
	}

	@Override
	public boolean isSupportVideo() {
		return true;
	}

	public FaceHelperFaceImpl getFaceHelperImpl() {
		return mFaceHelperImpl;
	}

	/**
	 * Example 320x240: ratio 600*240/320 = 450 < 800, margin 175, marginTop 0.21875,
	 * cropWidthScale 0.5625, giving (0, 0.21875, 1, 0.5625). For 240x480 the ratio is 1200 > 800,
	 * margin 225, marginLeft about 0.167, cropHeightScale about 0.667. A ratio of exactly 800
	 * crops nothing.
	 */
	private FaceHelperFaceImpl.VideoCropRegion calculateCropRegion() {
		mVSize = new VideoSize(OUT_VIDEO_WIDTH, OUT_VIDEO_HEIGHT);
		float cropWidthScale = 1;
		float marginTop = 0.0f;
		float widthRatio = (600.0f * mVSize.height) / mVSize.width;
		if (widthRatio < 800.0f) {
			float margin = (800.0f - (600.0f * mVSize.height) / mVSize.width) / 2.f;
			marginTop = margin / 800.f;
			cropWidthScale = (800.0f - 2 * margin) / 800.0f;
		}

		float cropHeightScale = 1;
		float marginLeft = 0.0f;
		if (((600.0f * mVSize.height) / mVSize.width) > 800) {
			float margin = (1350.0f - (1800.0f * mVSize.width) / mVSize.height) / 2.f;
			cropHeightScale = (1350.0f - 2 * margin) / 1350.0f;
			marginLeft = margin / 1350.0f;
			marginTop = 0.0f;
		}

		FaceHelperFaceImpl.VideoCropRegion mVideoCropRegion = new FaceHelperFaceImpl.VideoCropRegion(marginLeft, marginTop, cropHeightScale, cropWidthScale);

		return mVideoCropRegion;
	}

	/**
	 * Must be set before the surface is destroyed to keep capture from being stopped.
	 */
	public void setInBackground(boolean inBackground) {
		this.mInBackground = inBackground;
	}

	public boolean isInBackground() {
		return mInBackground;
	}
    
    /**
     * Publishes one JPEG. On first use it creates and connects the Snapshot if a config exists,
     * and it refreshes the room before each publish.
     */
    private class ImageThread extends Thread {
        private byte[] jpgData;
        public ImageThread(byte[] jpgData) {
            this.jpgData = jpgData;
        }
        public void run() {
            if (mSnapshot == null) {
                if (mSnapshotConfig != null) {
                    mSnapshot = new Snapshot(LiveRoomShareObject.getInstance().mRoom, mSnapshotConfig.mHost, mSnapshotConfig.mPort);
                    mSnapshot.connect();
                }
            }
            if (mSnapshot != null) {
                mSnapshot.setRoom(LiveRoomShareObject.getInstance().mRoom);
                mSnapshot.publishSnapshot(jpgData, mPosition);
            }
        }
    }
    
    /**
     * Each JPEG starts a new ImageThread; the output is attached only when a helper exists.
     */
    private void initJPGOutput() {
		JPGTimingOutput jpgTimingOutput = new JPGTimingOutput(new JPGTimingOutput.JPGOutputCallback() {
			@Override
			public void jpgCreated(byte[] jpgData) {
				new ImageThread(jpgData).start();
			}
		});
		
		if (mFaceHelperImpl != null) {
			mFaceHelperImpl.setCameraOutput(jpgTimingOutput);
		}
    }
}
