package cn.symetix.gallavia.camera.utils;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.view.Surface;

/**
 * Camera lookups for the face effect preview: which cameras there are, opening one by id, and
 * how the preview must be rotated for the current screen rotation.
 */
public class CameraHelper {

	private final Context mContext;

	public CameraHelper(Context context) {
		mContext = context;
	}

	public int getNumberOfCameras() {
		return Camera.getNumberOfCameras();
	}

	public boolean hasFrontCamera() {
		return findCamera(Camera.CameraInfo.CAMERA_FACING_FRONT) >= 0;
	}

	public boolean hasBackCamera() {
		return findCamera(Camera.CameraInfo.CAMERA_FACING_BACK) >= 0;
	}

	/** Opens the camera with this id. */
	public Camera openCamera(int cameraId) {
		// Camera.open throws a RuntimeException when the camera is in use or cannot be opened.
		return Camera.open(cameraId);
	}

	/**
	 * Degrees to rotate the preview of the camera with this id so it shows upright, for the
	 * activity's current rotation; the front camera is mirrored.
	 */
	public int getCameraDisplayOrientationForEffect(Activity activity, int cameraId) {
		// An out-of-range id returns 0 before getCameraInfo can fail on it.
		if (cameraId < 0 || cameraId >= Camera.getNumberOfCameras()) {
			return 0;
		}
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		int degrees = 0;
		switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
			case Surface.ROTATION_90:
				degrees = 90;
				break;
			case Surface.ROTATION_180:
				degrees = 180;
				break;
			case Surface.ROTATION_270:
				degrees = 270;
				break;
			default:
				break;
		}
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			// The final subtraction undoes the front camera's mirroring. e.g. sensor 270 and
			// screen 90 give (270+90)%360=0, and then (360-0)%360=0.
			int result = (info.orientation + degrees) % 360;
			return (360 - result) % 360;
		}
		// Adding 360 keeps the result non-negative when degrees exceeds orientation; e.g. sensor
		// 90 and screen 270 give (90-270+360)%360=180.
		return (info.orientation - degrees + 360) % 360;
	}

	private static int findCamera(int facing) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		// Returns the first camera with that facing, so the lowest id wins.
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == facing) {
				return i;
			}
		}
		return -1;
	}
}
