/*
 * Starts the system camera, gallery picker and crop screen from an Activity or an androidx
 * Fragment, and routes their results so a photo or picked image goes straight to cropping.
 * gotoSysCamera returns the file the camera writes; the caller keeps it and passes it back to
 * onActivityResult with the request code, which calls startPhotoZoom and returns the crop's output
 * file. The rest captures a window or view as a watermarked image, briefly opens the microphone or
 * camera to probe access, and shows an error dialog with a help link.
 */
package cn.symetix.gallavia.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import cn.gallavia.bridge.common.CommonFileProvider;
import cn.gallavia.bridge.common.IntentActionConfig;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.ui.SimpleWebView;

import com.gallavia.base.utils.FileUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gun0912.tedpermission.TedPermissionResult;
import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.requestobjs.UrlConfig;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.MMAlert;
import com.tedpark.tedpermission.rx1.TedRxPermission;

import java.io.File;

import rx.functions.Action1;

public class CameraUtil {
	private static final String TAG = "CameraUtil";

	/**
	 * Request codes that onActivityResult tells apart, so ALBUM_PIC, CAMERA_PIC and PHOTORESOULT
	 * must stay distinct.
	 */
	public static final int ALBUM_PIC = 101;
	public final static int PHOTORESOULT = 4;

	public static final int CAMERA_PIC = 100;
	private static final String CAMERAATION = "android.media.action.IMAGE_CAPTURE";

	/**
	 * A caller that is neither an Activity nor a Fragment starts nothing but still gets the file;
	 * a failure building the content Uri returns null.
	 */
	public static File gotoSysCamera(final Object camera) {
		Intent intent = new Intent(CAMERAATION);
		// The fixed name is reused for every shot, so an old file is deleted first; the
		// zero-length check in onActivityResult then separates a finished capture from a cancelled
		// one.
		File fiss = new File(FileUtil.getExtraSaveDir(KShareApplication.getInstance()), "camera.jpg");
		if (fiss.exists()) {
			fiss.delete();
		}
		try {
			if (camera instanceof Activity) {
				Uri photuUri = FileProvider.getUriForFile((Activity) camera,
						CommonFileProvider.getAppProviderAuthority(), fiss);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, photuUri);
				((Activity) camera).startActivityForResult(intent, CAMERA_PIC);
			} else if (camera instanceof Fragment) {
				Uri photuUri = FileProvider.getUriForFile(((Fragment) camera).getContext(),
						CommonFileProvider.getAppProviderAuthority(), fiss);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, photuUri);
				((Fragment) camera).startActivityForResult(intent, CAMERA_PIC);
			}

			return fiss;
		} catch (Exception e) {
			ULog.d(TAG, "Exception: ", e);
			return null;
		}
	}

	/**
	 * The picker opens only after the storage permission is granted; a denial shows a toast, and
	 * errors from the request or picker are swallowed.
	 */
	public static void gotoSysPic(final Object camera) {
		try {
			Context context = null;
			if (camera instanceof Activity) {
				context = (Activity) camera;
			} else if (camera instanceof Fragment) {
				context = ((Fragment) camera).getContext();
			}
			if (context == null) {
				return;
			}

			TedRxPermission.with(context).setDeniedMessage("无访问SD卡权限，请在【设置】中开启")
					.setGotoSettingButtonText("设置").setDeniedCloseButtonText("关闭")
					.setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
					.request().subscribe(new Action1<TedPermissionResult>() {
				@Override
				public void call(TedPermissionResult result) {
					if (result.isGranted()) {
						try {
							Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

							if (camera instanceof Activity) {
								((Activity) camera).startActivityForResult(intent, ALBUM_PIC);
							} else if (camera instanceof Fragment) {
								((Fragment) camera).startActivityForResult(intent, ALBUM_PIC);
							}
						} catch (Exception e) {
						}
					} else {
						ToastUtil.toast(KShareApplication.getInstance(),"权限获取失败");
					}
				}
			}, new Action1<Throwable>() {
				@Override
				public void call(Throwable throwable) {
				}
			});
		} catch (Exception e){
		}

	}

	/**
	 * Requests a square crop scaled to 600 by 600 pixels, saved as JPEG to a new file named from
	 * the current time in milliseconds; that file is returned before the crop has written
	 * anything, or null if starting fails.
	 */
	public static File startPhotoZoom(final Object camera, Uri picUri) {
		Intent intent = new Intent(IntentActionConfig.getCropAction());
		intent.setDataAndType(picUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 600);
		intent.putExtra("outputY", 600);

		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);

		File fiss = new File(FileUtil.getExtraSaveDir(KShareApplication.getInstance()),System.currentTimeMillis()+ "crop.jpg");
		if (fiss.exists()) {
			fiss.delete();
		}

		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

		try {
			if (camera instanceof Activity) {
				intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getUriForFile(fiss));
				((Activity)camera).startActivityForResult(intent,
						PHOTORESOULT);
			} else if (camera instanceof Fragment) {
				intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getUriForFile(fiss));
				((Fragment)camera).startActivityForResult(intent,
						PHOTORESOULT);
			}
			return fiss;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns the crop target only for successful CAMERA_PIC and ALBUM_PIC results, and null
	 * otherwise, PHOTORESOULT included.
	 */
	public static File onActivityResult(int requestCode, int resultCode,
										Intent data, File fiss, Object activityOrFragment) {
		Uri fubkljUri;
		switch (requestCode) {
			case CAMERA_PIC:
				ULog.d("====gongjuCAMERA_PICfile",
						fiss+ "=====resultCode"
								+ requestCode);
				// A length of zero means the camera wrote nothing to the file.
				if (fiss != null && fiss.length() > 0 && resultCode == Activity.RESULT_OK) {
					fubkljUri = FileUtils.getUriForFile(fiss);
					ULog.i(TAG,fubkljUri.toString());
					return startPhotoZoom(activityOrFragment, fubkljUri);
				}
				break;
			case ALBUM_PIC:
				// Gallery results carry the picked image's Uri in the intent instead of a prepared
				// file.
				if (data != null && resultCode == Activity.RESULT_OK) {
					fubkljUri = data.getData();
					ULog.i(TAG, fubkljUri.toString());
					return startPhotoZoom(activityOrFragment, fubkljUri);
				}
				break;
		}
		return null;
	}

	/**
	 * Captures the decor view's drawing cache, stamps the watermark drawable on it and saves it.
	 * Directory and file both use imageName, so "shot.png" ends up at <save
	 * path>/shot.png/shot.png, and that path is returned.
	 */
	public static String getCurrentDecorView(Activity activity, String imageName) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		int width = display.getWidth() / 3;
		int height = display.getHeight() / 3;
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		View view = activity.getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);
		Bitmap bitmap = view.getDrawingCache();
		Bitmap water_bitmap = ImageUtil.createWaterBitmap(bitmap, ((BitmapDrawable) activity.getBaseContext().getResources().getDrawable(R.drawable.icon_water_bitmap)).getBitmap());
		File file = new File(ImageUtil.getSavePath(), imageName);
		if (!file.exists()) {
			file.mkdirs();
		}


		File file1 = new File(file, imageName);
		ImageUtil.saveBitmap(water_bitmap, file1.getAbsolutePath());
		return file1.getPath();
	}

	/**
	 * Same as the Activity form, but for the given view, loading the watermark through the view's
	 * context.
	 */
	public static String getCurrentDecorView(View view, String imageName) {
		int width = view.getWidth() / 3;
		int height = view.getHeight() / 3;
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.setDrawingCacheEnabled(true);
		Bitmap bitmap = view.getDrawingCache();
		Bitmap water_bitmap = ImageUtil.createWaterBitmap(bitmap, ((BitmapDrawable) view.getContext().getResources().getDrawable(R.drawable.icon_water_bitmap)).getBitmap());
		File file = new File(ImageUtil.getSavePath(), imageName);
		if (!file.exists()) {
			file.mkdirs();
		}


		File file1 = new File(file, imageName);
		ImageUtil.saveBitmap(water_bitmap, file1.getAbsolutePath());
		return file1.getPath();
	}
	/**
	 * Returns the window's drawing-cache bitmap without watermarking or saving it.
	 */
	public static Bitmap getCurrentDecorView(Activity activity) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		int width = display.getWidth() / 3;
		int height = display.getHeight() / 3;
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		View view = activity.getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);
		Bitmap bitmap = view.getDrawingCache();
		return bitmap;

	}

	/**
	 * Starts and at once stops a 44100 Hz, 16-bit PCM microphone recording, then releases it; any
	 * exception is swallowed, so the caller learns nothing of the outcome.
	 */
	public static void openAudioAccess(Activity activity) {
		int bufferSize = AudioRecord.getMinBufferSize(44100, 16,
				AudioFormat.ENCODING_PCM_16BIT);
		try {
			final AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, 16,
					AudioFormat.ENCODING_PCM_16BIT, bufferSize);
			audioRecord.startRecording();
			audioRecord.stop();
			audioRecord.release();
		} catch (Exception e) {
		}
	}

	/**
	 * Camera.open returns null on a device without a back-facing camera; any exception, such as
	 * the camera being in use, is swallowed.
	 */
	public static void openVideoAccess(Activity activity) {
		try {
			Camera camera = Camera.open();
			if (camera != null)
				camera.release();
		} catch (Exception e) {
		}
	}


	/**
	 * Without an Activity only a short toast of resId appears; otherwise the message shows in a
	 * two-button dialog.
	 */
	public static void showException(final Activity context, int resId,
									 final boolean finish) {
		if (context == null) {
			Toaster.showShortToast(resId);
			return;
		}
		MMAlert.showMyAlertDialog(context, context.getString(R.string.tip),
				context.getString(resId), R.string.look_details, R.string.ignore,
				new MMAlert.OnAlertSelectId() {

					@Override
					public void onClick(int whichButton) {
						// Button id 102 opens the recording help page, whose URL comes from the
						// API config, in an in-app web view.
						if (whichButton == 102) {
							if(context != null){
								String url = UrlConfig.urlForApiKey(APIKey.APIKey_COMMON_RECORDHELP);
								SimpleWebView.launch(context, new SimpleWebView.SimpleWebViewParams().title("录音帮助").url(url).showTitle(true));
							}
						}

						// When finish is true the activity closes after either choice, even right
						// after launching the help page.
						if (finish) {
							context.finish();
						}
					}
				}, false);
	}
}
