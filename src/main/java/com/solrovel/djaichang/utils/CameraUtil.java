/*
 * Launches the system camera, the image picker and a crop screen from an Activity or Fragment,
 * then turns their results into a cropped image file. The usual flow is gotoSysCamera or
 * gotoSysPic, then onActivityResult, which starts startPhotoZoom and returns its output file. Each
 * capture and crop writes to one fixed file under the app root, and that file is deleted before
 * each start, so only one capture and one crop can be pending at a time. The file also captures
 * the decor view or any view, optionally watermarked and saved. It also checks the microphone and
 * camera by briefly opening and releasing them.
 */
package com.solrovel.djaichang.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import cn.gallavia.bridge.common.CommonFileProvider;
import cn.symetix.gallavia.R;

import com.gallavia.ksing.utils.CommonUtil;
import com.gallavia.ksing.utils.ImageUtil;
import com.gallavia.ksing.utils.Toaster;
import com.gallavia.ksing.utils.ULog;

import java.io.File;

/**
 * 启动系统自带相机、相册和剪切的工具类
 */
public class CameraUtil {

    /**
     * The same action string as MediaStore.ACTION_IMAGE_CAPTURE.
     */
    private static final String CAMERAATION = "android.media.action.IMAGE_CAPTURE";
    /**
     * These are request codes passed to startActivityForResult. onActivityResult acts only on
     * CAMERA_PIC and ALBUM_PIC. A PHOTORESOULT result falls to its default branch and returns
     * null.
     */
    public static final int CAMERA_PIC = 100;
    public static final int ALBUM_PIC = 101;
    public static final int PHOTORESOULT = 4;

    /**
     * object must be an Activity or a Fragment. Returns the file the camera is asked to write
     * into, or null if starting the camera throws. If object is neither type, nothing starts, but
     * the file is still returned. Keep the result and pass it back to onActivityResult as
     * mCurrentPhotoFile.
     */
    public static File gotoSysCamera(Object object) {
        Intent intent = new Intent(CAMERAATION);
        File file = new File(CommonUtil.getKshareRootPath(), "camera.jpg");
        // An old photo is removed first, so the length check in onActivityResult only passes if
        // the camera really wrote a new one.
        if (file.exists()) {
            file.delete();
        }
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // This runs before the try block, so an object that is neither an Activity nor a
            // Fragment throws ClassCastException here.
            uri = FileProvider.getUriForFile((object instanceof Fragment ? ((Fragment) object).requireContext() : (Activity) object).getApplicationContext(), CommonFileProvider.getAppProviderAuthority(), file);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // setFlags replaces all flags. The write grant lets the camera app write through the
        // content URI.
        intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            if (object instanceof Activity) {
                ((Activity) object).startActivityForResult(intent, CAMERA_PIC);
            } else if (object instanceof Fragment) {
                ((Fragment) object).startActivityForResult(intent, CAMERA_PIC);
            }
        } catch (Exception e) {
            return null;
        }
        return file;
    }

    /**
     * Failures are swallowed. The picked image comes back as ALBUM_PIC, with its URI in
     * data.getData().
     */
    public static void gotoSysPic(Object object) {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            if (object instanceof Activity) {
                ((Activity) object).startActivityForResult(intent, ALBUM_PIC);
            } else if (object instanceof Fragment) {
                ((Fragment) object).startActivityForResult(intent, ALBUM_PIC);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 剪切图片
     *
     * @param uri 裁剪的图片地址。
     * @return result
     */
    public static File startPhotoZoom(Object object, Uri uri) {
        // The crop action is started inside a try block, so a device that can't handle it makes
        // the method return null instead of throwing.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        // With a 1:1 ratio and a 600 by 600 output, every crop is a square of that size.
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 600);
        intent.putExtra("outputY", 600);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        // A fixed output file is cleared first, so a stale crop from an earlier run can't be
        // returned as new.
        File file = new File(CommonUtil.getKshareRootPath(), "crop_tmp.jpg");
        if (file.exists()) {
            file.delete();
        }
        Uri imgUri = Uri.fromFile(file);
        // The read grant lets the crop app open a content URI input, such as the one built for a
        // camera photo.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        try {
            if (object instanceof Activity) {
                ((Activity) object).startActivityForResult(intent, PHOTORESOULT);
            } else if (object instanceof Fragment) {
                ((Fragment) object).startActivityForResult(intent, PHOTORESOULT);
            }
        } catch (Exception e) {
            return null;
        }
        return file;
    }


    /**
     * For CAMERA_PIC with RESULT_OK and a non-empty photo file, the photo URI is rebuilt and
     * cropped, and crop_tmp.jpg is returned. For ALBUM_PIC with RESULT_OK and data, the picked URI
     * is cropped. Every other case returns null, including a cancel, an empty file or
     * PHOTORESOULT.
     */
    public static File onActivityResult(int requestCode, int resultCode, Intent data, File mCurrentPhotoFile,
                                       Object o) {
        switch (requestCode) {
            case CAMERA_PIC:
                // File.length() is 0 for a missing file, so a cancelled capture fails this check.
                if (mCurrentPhotoFile != null && mCurrentPhotoFile.length() > 0 && resultCode == Activity.RESULT_OK) {
                    ULog.i("CameraUtil", Uri.fromFile(mCurrentPhotoFile).toString());
                    Uri uri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // On N and above the object must be an Activity or a Fragment here or the cast fails.
                        uri = FileProvider.getUriForFile(o instanceof Fragment ? ((Fragment) o).requireContext() : (Activity) o, CommonFileProvider.getAppProviderAuthority(),
                            mCurrentPhotoFile);
                    } else {
                        uri = Uri.fromFile(mCurrentPhotoFile);
                    }
                    return startPhotoZoom(o, uri);
                }
                break;
            case ALBUM_PIC:
                if (data != null && resultCode == Activity.RESULT_OK) {
                    ULog.i("CameraUtil", data.getData().toString());
                    return startPhotoZoom(o, data.getData());
                }
                break;
            default:
                break;
        }
        return null;
    }


    /**
     * Takes the decor view's drawing cache, watermarks it with the launcher icon and saves it.
     * Returns the saved path.
     */
    public static String getCurrentDecorView(Activity activity, String filename) {
        WindowManager wm = activity.getWindowManager();
        int w = wm.getDefaultDisplay().getWidth();
        int h = wm.getDefaultDisplay().getHeight();
        Bitmap bmp = Bitmap.createBitmap(w / 3, h / 3, Bitmap.Config.ARGB_8888);
        View view = activity.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        bmp = ImageUtil.createWaterBitmap(view.getDrawingCache(),
                ((BitmapDrawable) activity.getBaseContext().getResources().getDrawable(R.drawable.dj_ksing_ic_launcher))
                        .getBitmap());
        File file = new File(ImageUtil.getSavePath(), filename);
        // A directory named filename is created, and the image is written inside it under the same
        // name. For example, "a.jpg" is saved at <savePath>/a.jpg/a.jpg.
        if (!file.exists()) {
            file.mkdirs();
        }
        file = new File(file, filename);
        ImageUtil.saveBitmap(bmp, file.getAbsolutePath());
        return file.getPath();
    }

    /**
     * This works the same way as the Activity overload, but for any view.
     */
    public static String getCurrentDecorView(View view, String filename) {
        Bitmap bmp = Bitmap.createBitmap(view.getWidth() / 3, view.getHeight() / 3, Bitmap.Config.ARGB_8888);
        view.setDrawingCacheEnabled(true);
        bmp = ImageUtil.createWaterBitmap(view.getDrawingCache(), ((BitmapDrawable) view.getContext().getResources()
                .getDrawable(R.drawable.dj_ksing_ic_launcher)).getBitmap());
        File file = new File(ImageUtil.getSavePath(), filename);
        if (!file.exists()) {
            file.mkdirs();
        }
        file = new File(file, filename);
        ImageUtil.saveBitmap(bmp, file.getAbsolutePath());
        return file.getPath();
    }

    /**
     * Returns the decor view's drawing cache as-is, with no watermark or saving.
     */
    public static Bitmap getCurrentDecorView(Activity activity) {
        WindowManager wm = activity.getWindowManager();
        int w = wm.getDefaultDisplay().getWidth();
        int h = wm.getDefaultDisplay().getHeight();
        Bitmap bmp = Bitmap.createBitmap(w / 3, h / 3, Bitmap.Config.ARGB_8888);
        View view = activity.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        bmp = view.getDrawingCache();
        return bmp;
    }

    /**
     * Opens the microphone at 44100 Hz, mono, 16-bit, with the minimum buffer size, then starts,
     * stops and releases it. Returns true only if none of these throws.
     */
    public static boolean openAudioAccess(Activity activity) {
        int sSampleRateInHz = 44100;
        int sChannelConfig = AudioFormat.CHANNEL_IN_MONO;
        int sAudioFormat = AudioFormat.ENCODING_PCM_16BIT;
        int bufferSize = AudioRecord.getMinBufferSize(sSampleRateInHz, sChannelConfig, sAudioFormat);
        try {
            AudioRecord mRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC, sSampleRateInHz, sChannelConfig,
                    sAudioFormat, bufferSize);
            mRecorder.startRecording();
            mRecorder.stop();
            mRecorder.release();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns true only if Camera.open() gives a non-null camera and reading and writing its
     * parameters and releasing it all finish without an exception.
     */
    public static boolean openVideoAccess(Activity activity) {
        boolean opened = false;
        try {
            Camera camera = Camera.open();
            if (camera != null) {
                android.hardware.Camera.Parameters parameters = camera.getParameters();
                camera.setParameters(parameters);
                camera.release();
                opened = true;
            }
        } catch (Exception e) {
        }
        return opened;
    }

    /**
     * A toast is shown only when activity is non-null; showdialog is not read.
     */
    public static void showException(Activity activity, int str_res, boolean showdialog) {
        if (activity != null) {
            Toaster.showShortToast(str_res);
        }
    }
}
