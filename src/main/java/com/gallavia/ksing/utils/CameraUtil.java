/*
 * Launches the system camera, gallery picker and crop screen for a caller that is an Activity or a
 * Fragment, and turns the window or a view into a watermarked image file. A capture or pick is
 * started with CAMERA_PIC or ALBUM_PIC. The caller passes that result, with the File that
 * gotoSysCamera returned, to onActivityResult, which hands the image to startPhotoZoom; that
 * method returns the file the cropped JPEG is written to, and its result comes back as
 * PHOTORESOULT. The class keeps no state, so the caller must hold these files between calls. It
 * also checks microphone and camera access by briefly opening each device.
 */
package com.gallavia.ksing.utils;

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
import android.os.Build;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import cn.symetix.gallavia.R;

import com.gallavia.base.utils.ToastUtil;
import com.gun0912.tedpermission.TedPermissionResult;
import com.solrovel.djshow.ui.other.LikeAndHistoryHelper;
import com.garretra.kshare.KShareApplication;
import com.tedpark.tedpermission.rx1.TedRxPermission;

import java.io.File;

import rx.functions.Action1;

/**
 * 拍照工具类
 */
public class CameraUtil {

    /**
     * Request codes that the caller matches in its own result handler. onActivityResult handles
     * only CAMERA_PIC and ALBUM_PIC, so for a PHOTORESOULT crop result it returns null.
     */
    public static final int CAMERA_PIC = 100;
    public static final int ALBUM_PIC = 101; // 相册
    public static final int PHOTORESOULT = 4;// 结果
    private static final String CAMERAATION = "android.media.action.IMAGE_CAPTURE";// 调用照相机

    /**
     * Asks the camera app to write the photo to camera.jpg under the root path. Returns that File
     * so the caller can pass it back to onActivityResult, or null if starting the activity throws.
     */
    public static File gotoSysCamera(Object activity) {
        Intent intent = new Intent(CAMERAATION);
        File pictureFileDir = new File(CommonUtil.getKshareRootPath());
        File pictureFile = new File(pictureFileDir, "camera.jpg");
        // Deleting an earlier capture lets the length check in onActivityResult tell a new photo
        // from an old one.
        if (pictureFile.exists()) {
            pictureFile.delete();
        }
        final int apiLevel = Build.VERSION.SDK_INT;
        if (apiLevel >= 24) {
            // A Fragment supplies its host context; any other object is cast straight to Context.
            Context context = activity instanceof Fragment ? ((Fragment) activity).getContext() : (Context) activity;
            Uri uriForFile = FileProvider.getUriForFile(context.getApplicationContext(), "com.kuaiyuhudong.djshow.fileprovider", pictureFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile);
        } else {
            Uri uriForFile = Uri.fromFile(pictureFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile);
        }
        // Lets the camera app write into the provider Uri.
        intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        try {
            if (activity instanceof Activity) {
                ((Activity) activity).startActivityForResult(intent, CAMERA_PIC);
            } else if (activity instanceof Fragment) {
                ((Fragment) activity).startActivityForResult(intent, CAMERA_PIC);
            }
            return pictureFile;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Requests storage write permission and opens the image picker only once it is granted; a
     * denial shows a toast instead. Exceptions from the request or the launch, and errors sent to
     * the subscription, are swallowed, so the caller gets no signal. The pick result arrives later
     * under ALBUM_PIC.
     */
    public static void gotoSysPic(Object activity) {
        try {
            Context context = null;
            if (activity instanceof Activity) {
                context = (Activity) activity;
            } else if (activity instanceof Fragment) {
                context = ((Fragment) activity).getContext();
            }
            // If there is no context, for example a detached Fragment or an object of another
            // type, nothing is requested.
            if (context != null) {
                TedRxPermission.with(context)
                        .setDeniedMessage("无访问设备存储权限，请在【设置】中开启")
                        .setGotoSettingButtonText("设置")
                        .setDeniedCloseButtonText("关闭")
                        .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .request()
                        .subscribe(new Action1<TedPermissionResult>() {
                            @Override
                            public void call(TedPermissionResult tedPermissionResult) {
                                if (tedPermissionResult.isGranted()) {
                                    try {
                                        Intent albumIntent = new Intent(Intent.ACTION_PICK,
                                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                        albumIntent.setType("image/*");
                                        if (activity instanceof Activity) {
                                            ((Activity) activity).startActivityForResult(albumIntent, ALBUM_PIC);
                                        } else if (activity instanceof Fragment) {
                                            ((Fragment) activity).startActivityForResult(albumIntent, ALBUM_PIC);
                                        }
                                    } catch (Exception e) {

                                    }
                                } else {
                                    ToastUtil.toast(KShareApplication.getInstance(), "权限获取失败");
                                }

                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                            }
                        });
            }
        } catch (Exception e) {
        }
    }

    /**
     * Opens a crop screen for uri that outputs a square JPEG into a new crop-cache file, and
     * returns that file; it returns null if the launch throws. The crop result comes back as
     * PHOTORESOULT.
     */
    public static File startPhotoZoom(Object activity, Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // A 1:1 aspect with outputX and outputY of 1024 gives a 1024 by 1024 square; scale and
        // scaleUpIfNeeded ask the crop app to enlarge smaller images to that size.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 1024);
        intent.putExtra("outputY", 1024);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        // 删除缓存文件
        File[] files = new File(CommonUtil.getCropCachePath()).listFiles();
        if (files != null) {
            for (File file : files) {
                if (!LikeAndHistoryHelper.getInstance().contains(file.getAbsolutePath()) && file.exists())
                    file.delete();
            }
        }

        // The millisecond timestamp gives each call's temp file its own name.
        File tempFile = new File(CommonUtil.getCropCachePath(), "crop_tmp_" + System.currentTimeMillis() + ".jpg");
        Uri uritempFile = Uri.fromFile(tempFile);
        // Read permission lets the crop app open the content Uri that the camera path passes in.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        try {
            if (activity instanceof Activity) {
                ((Activity) activity).startActivityForResult(intent, PHOTORESOULT);
            } else if (activity instanceof Fragment) {
                ((Fragment) activity).startActivityForResult(intent, PHOTORESOULT);
            }
            return tempFile;
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Turns a successful camera or gallery result into a crop launch and returns the crop output
     * file from startPhotoZoom. Any other request code, a cancelled result, or missing data
     * returns null. captureFile must be the File that gotoSysCamera returned.
     */
    public static File onActivityResult(int requestCode, int resultCode, Intent data, File captureFile, Object activity) {
        switch (requestCode) {
            case CAMERA_PIC:
                // A zero-length file means the camera wrote nothing, because gotoSysCamera deleted
                // any older copy before launching.
                if (captureFile != null && captureFile.length() > 0 && resultCode == Activity.RESULT_OK) {
                    ULog.i("CameraUtil", Uri.fromFile(captureFile).toString());
                    final int apiLevel = Build.VERSION.SDK_INT;
                    // Uses the same Uri choice as gotoSysCamera so the crop app can read the
                    // capture on API 24 and above.
                    if (apiLevel >= 24) {
                        Context context = activity instanceof Fragment ? ((Fragment) activity).getContext() : (Context) activity;
                        Uri uriForFile = FileProvider.getUriForFile(context, "com.kuaiyuhudong.djshow.fileprovider", captureFile);
                        return startPhotoZoom(activity, uriForFile);
                    } else {
                        Uri uriForFile = Uri.fromFile(captureFile);
                        return startPhotoZoom(activity, uriForFile);
                    }
                }
                break;

            case ALBUM_PIC:
                // The Uri of the chosen image is passed unchanged to the crop screen.
                if (data != null && resultCode == Activity.RESULT_OK) {
                    ULog.i("CameraUtil", data.getData().toString());
                    return startPhotoZoom(activity, data.getData());
                }
                break;
        }
        return null;
    }


    /**
     * 截图当前page页面并保存在本地
     */

    public static String getCurrentDecorView(Activity activity, String imgName) {

        // Captures the decor view through its drawing cache, overlays the launcher icon with
        // ImageUtil.createWaterBitmap, and saves the result. The bitmap created at a third of the
        // display size is replaced by the drawing cache, so the saved image takes the view's own
        // size.
        Display dis = activity.getWindowManager().getDefaultDisplay();//获取系统显示管理类

        Bitmap Bmp = Bitmap.createBitmap(dis.getWidth() / 3, dis.getHeight() / 3, Bitmap.Config.ARGB_8888); //以设置的像素大小为宽高创建新位图
        View decorview = activity.getWindow().getDecorView();        //获取当前界面的图像
        decorview.setDrawingCacheEnabled(true);      //允许当前界面获取图像
        Bmp = decorview.getDrawingCache();     //得到当前退面的图像并存放在位图中

        Bitmap bm = ImageUtil.createWaterBitmap(Bmp, ((BitmapDrawable) activity.getBaseContext().getResources().getDrawable(R.drawable.dj_ksing_ic_launcher)).getBitmap());
        String path = ImageUtil.getSavePath();
        // Creates a directory named imgName and saves the file, also named imgName, inside it, so
        // the returned path is <save path>/imgName/imgName.
        File filedir = new File(path, imgName);
        if (!filedir.exists())
            filedir.mkdirs();
        File filsave = new File(filedir, imgName);
        ImageUtil.saveBitmap(bm, filsave.getAbsolutePath());
        return filsave.getPath();
    }


    /**
     * 保存当前图片
     */
    public static String getCurrentDecorView(View v, String imgName) {
        //以设置的像素大小为宽高创建新位图
        Bitmap Bmp = Bitmap.createBitmap(v.getWidth() / 3, v.getHeight() / 3, Bitmap.Config.ARGB_8888);
        // Works like the Activity overload for any view: the drawing cache replaces the third-size
        // bitmap before the watermark is applied.
        v.setDrawingCacheEnabled(true);
        Bmp = v.getDrawingCache();

        Bitmap bm = ImageUtil.createWaterBitmap(Bmp, ((BitmapDrawable) v.getContext().getResources().getDrawable(R.drawable.dj_ksing_ic_launcher)).getBitmap());
        String path = ImageUtil.getSavePath();
        File filedir = new File(path, imgName);
        if (!filedir.exists())
            filedir.mkdirs();
        File filsave = new File(filedir, imgName);
        ImageUtil.saveBitmap(bm, filsave.getAbsolutePath());
        return filsave.getPath();
    }

    /**
     * 只截取图片
     */
    public static Bitmap getCurrentDecorView(Activity activity) {
        // Returns the decor view's drawing cache as it is, with no watermark and nothing saved;
        // the drawing cache stays enabled afterwards.
        Display dis = activity.getWindowManager().getDefaultDisplay();//获取系统显示管理类
        Bitmap Bmp = Bitmap.createBitmap(dis.getWidth() / 3, dis.getHeight() / 3, Bitmap.Config.ARGB_8888); //以设置的像素大小为宽高创建新位图
        View decorview = activity.getWindow().getDecorView();        //获取当前界面的图像
        decorview.setDrawingCacheEnabled(true);      //允许当前界面获取图像
        Bmp = decorview.getDrawingCache();     //得到当前退面的图像并存放在位图中

        return Bmp;
    }

    /**
     * 检测麦克风权限
     */
    public static boolean openAudioAccess(Activity context) {
        // Returns true if a 44.1 kHz mono 16-bit microphone recorder can be created, started and
        // stopped without an exception, and false on any exception. The buffer uses the platform's
        // minimum size for that format, and the context argument is not read.
        int recordBufferSize = AudioRecord.getMinBufferSize(44100,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        try {
            AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                    44100,
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    recordBufferSize);
            audioRecord.startRecording();
            audioRecord.stop();
            audioRecord.release();
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * 检测摄像头权限
     */
    public static boolean openVideoAccess(Activity context) {
        // Opens the default camera and writes its own parameters back to it as a test. Returns
        // true after releasing the camera, and false if open returns null or any step throws.
        Camera camera = null;
        try {
            camera = Camera.open();
            if (camera != null) {
                Camera.Parameters parameters = camera.getParameters();
                camera.setParameters(parameters);
                if (camera != null) {
                    camera.release();
                }
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * 提示异常
     */
    public static void showException(Activity activity, int stringId, boolean isLong) {
        // Shows a toast only when activity is non-null; with a null activity nothing happens, and
        // isLong is not read.
        if (activity != null) {
            Toaster.showShortToast(stringId);
        }
    }
}
