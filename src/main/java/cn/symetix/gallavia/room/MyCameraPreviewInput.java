package cn.symetix.gallavia.room;

import android.app.Activity;
import android.hardware.Camera;

import cn.symetix.gallavia.camera.utils.CameraHelper;

import com.garretra.kshare.utils.ULog;
import com.garretra.songstudio.AudioNodeMic;

import java.io.IOException;
import java.util.List;

import gallavia.cn.egl_test.OnCameraListener;
import project.android.imageprocessing.FastImageProcessingView;
import project.android.imageprocessing.input.CameraPreviewInput;

/**
 * The live recorders' camera input: the front camera by default (the back one on request), with
 * an optional preview frame rate, switching between the two cameras, and callbacks for a camera
 * that can't be opened and for the first frame of each opened camera.
 */
@SuppressWarnings("deprecation")
public class MyCameraPreviewInput extends CameraPreviewInput {
	private static final String TAG = "MyCameraPreviewInput";

	private final CameraHelper mCameraHelper;
	/** Camera ids follow the facing constants: 0 back, 1 front. */
	private volatile int mCurrentCameraId;
	/** 0 keeps the camera's default preview frame rate. */
	private int mFrameRate = 0;
	private AudioNodeMic.RecordException mRecordException;
	private OnCameraListener mCameraListener;
	/** Set when a camera is opened, cleared on its first frame. */
	private volatile boolean mWaitFirstFrame;

	public MyCameraPreviewInput(FastImageProcessingView view) {
		this(view, false);
	}

	/**
	 * @param back true opens the back camera, false the front one (the back one when the device
	 *             has no front camera)
	 */
	public MyCameraPreviewInput(FastImageProcessingView view, boolean back) {
		super(view);
		mCameraHelper = new CameraHelper(view.getContext());
		// The front camera is used only when it was asked for and the device has one.
		if (!back && mCameraHelper.hasFrontCamera()) {
			mCurrentCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
		} else {
			mCurrentCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
		}
	}

	public void setFrameRate(int frameRate) {
		mFrameRate = frameRate;
	}

	public void setRecordException(AudioNodeMic.RecordException recordException) {
		mRecordException = recordException;
	}

	public void setOnCameraListener(OnCameraListener listener) {
		mCameraListener = listener;
	}

	public int getCurrentCameraId() {
		return mCurrentCameraId;
	}

	/** Degrees the preview of the current camera must turn to stand upright on this screen. */
	public int getCameraDisplayOrientation(Activity activity) {
		return mCameraHelper.getCameraDisplayOrientationForEffect(activity, mCurrentCameraId);
	}

	/**
	 * Opens the current camera with the frame rate set; a camera that can't be opened is reported
	 * to the RecordException listener and gives null.
	 */
	@Override
	protected Camera createCamera() {
		Camera c = null;
		try {
			c = mCameraHelper.openCamera(mCurrentCameraId);
			// A rate of 0 leaves the camera's default. Another rate is applied only if the camera
			// lists it, or lists no rates at all.
			if (mFrameRate != 0) {
				Camera.Parameters params = c.getParameters();
				List<Integer> rates = params.getSupportedPreviewFrameRates();
				if (rates == null || rates.contains(mFrameRate)) {
					params.setPreviewFrameRate(mFrameRate);
					c.setParameters(params);
				}
			}
		} catch (Exception e) {
			ULog.d(TAG, "open camera " + mCurrentCameraId + " failed: " + e);
			if (c != null) {
				c.release();
				c = null;
			}
			if (mRecordException != null) {
				mRecordException.OnException(AudioNodeMic.RecordErrorException.MIC_NOT_ALLOW);
			}
		}
		// Armed only for a camera that opened, so a failed open never leads to onCameraStarted.
		mWaitFirstFrame = c != null;
		return c;
	}

	@Override
	public void onFrameAvailable(android.graphics.SurfaceTexture surfaceTexture) {
		// Fires once per opened camera, before the frame is passed on.
		if (mWaitFirstFrame) {
			mWaitFirstFrame = false;
			if (mCameraListener != null) {
				mCameraListener.onCameraStarted();
			}
		}
		super.onFrameAvailable(surfaceTexture);
	}

	/**
	 * Turns to the other camera. The id changes at once (callers read it and the orientation right
	 * after), the camera itself is reopened on the GL thread onto the same preview texture. Does
	 * nothing on a device with one camera.
	 */
	public void switchCamera() {
		// Switching needs both a front and a back camera.
		if (!mCameraHelper.hasFrontCamera() || !mCameraHelper.hasBackCamera()) {
			return;
		}
		// The field is volatile, so createCamera on the GL thread sees the new id.
		mCurrentCameraId = mCurrentCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT
				? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
		// Work with camera and camTex is posted to the GL thread, which is where they are used.
		view.queueEvent(new Runnable() {
			@Override
			public void run() {
				if (camTex == null) {
					// Not started yet: the first frame opens the current camera.
					return;
				}
				// The old camera is released before the other one is opened, so only one camera is
				// held at a time.
				if (camera != null) {
					camera.stopPreview();
					camera.release();
					camera = null;
				}
				camera = createCamera();
				// createCamera has already reported the failure; the preview stays without a
				// camera.
				if (camera == null) {
					return;
				}
				try {
					camera.setPreviewTexture(camTex);
				} catch (IOException e) {
					ULog.d(TAG, "switchCamera: " + e);
					// Released so that a camera without a preview target is not kept open.
					camera.release();
					camera = null;
					return;
				}
				// The new camera's preview size may differ, so the input size is updated before
				// the preview starts.
				Camera.Size size = camera.getParameters().getPreviewSize();
				setWidth(size.width);
				setHeight(size.height);
				camera.startPreview();
			}
		});
	}
}
