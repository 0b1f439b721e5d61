/*
 * Runs a live room's camera video through an OpenGL filter pipeline and feeds the result to the
 * screen, to outgoing video frames and to periodic snapshots. initCamera and updateVideoSize each
 * tear down the current graph with stopVideo(true), build a new pipeline and camera input, create
 * the outputs, and then call addTarget to wire input, optional beauty filter, crop filter and
 * colour filter together. Output size and frame rate come from the per-room profile in mAgoraInfo,
 * chosen by mMaxUser. Camera switches, filter changes and teardown all rebuild or clear that
 * shared graph, taking each node's lock object while its target list is cleared.
 */
package cn.symetix.gallavia.room.agora.data;

import gallavia.cn.egl_test.OnCameraListener;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceView;

import androidx.core.app.ActivityCompat;
import androidx.core.view.ViewCompat;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.filter.FilterUtil;
import cn.symetix.gallavia.imageprocessing.filter.BeautifulFilter;
import cn.symetix.gallavia.room.MyCameraPreviewInput;
import cn.symetix.gallavia.room.snapshot.Snapshot;
import cn.symetix.gallavia.room.snapshot.SnapshotConfig;
import cn.symetix.gallavia.room.test.BaseLiveRecorder;
import cn.symetix.gallavia.room.test.LiveRoomShareObject;
import cn.symetix.gallavia.rtmpclient.RtmpClientManager2;
import cn.symetix.gallavia.rtmpclient.VideoSize;
import cn.symetix.gallavia.utils.CameraUtil;
import cn.symetix.gallavia.utils.SharedPreferencesUtil;
import cn.symetix.gallavia.utils.URLUtils;
import cn.symetix.gallavia.utils.VideoUtils;

import com.garretra.kshare.log.SystemDevice;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.requestobjs.UrlConfig;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.PreferencesUtils;
import com.garretra.kshare.utils.Toaster;
import com.garretra.songstudio.AudioNodeMic;
import com.garretra.songstudio.LiveSongStudio;

import java.io.File;
import java.io.FileOutputStream;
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

public class AgoraLiveRecorderFilter extends BaseAgoraLiveRecorder {
    private static final String TAG = "LiveRecorderFilter";
    /**
     * Beauty level passed to BeautifulFilter.getBeautiful when the device is rated Super or High.
     */
    private static final int Default_Beautiful = 2;//默认美颜
    private MyCameraPreviewInput input;
    private CropFilter cFilter;
    private ScreenEndpoint screen;
    private BasicFilter lastfilter;
    private FlipFilter flipFilter;
    /**
     * Receives 180x180 frames on a timer and hands each to an ImageThread for JPEG upload.
     */
    private BitmapTimingOutput mBitmapOutput;
    /**
     * Renders at OUT_VIDEO_WIDTH x OUT_VIDEO_HEIGHT; its callback converts each buffer to NV21 and
     * pushes it as outgoing video.
     */
    private YUVOutput mYUVOutput;

    /**
     * Public and reassigned by calculateSize; the YUV callbacks read these fields per frame, so a
     * later size change also changes the size they convert and push.
     */
    public int OUT_VIDEO_WIDTH = VideoUtils.getAgoraVideoWidth();
    public int OUT_VIDEO_HEIGHT = VideoUtils.getAgoraVideoHeight();
    public int PIC_WIDTH = 180;
    public int PIC_HEIGHT = 180;
    private FastImageProcessingView mImageProcessView = null;
    private FastImageProcessingPipeline mPipeline = null;
    private BeautifulFilter mBeautiful = null;
    /**
     * Source size for calculateCropFilter; it stays 240x240 until updateVideoSize supplies
     * another.
     */
    private VideoSize mVSize = new VideoSize(240, 240);

    private BaseLiveRecorder.LiveOutQuality mQuality = BaseLiveRecorder.HIGHR_LOWQ;
    private Snapshot mSnapshot;
    private SnapshotConfig mSnapshotConfig;

    /**
     * Re-entry guard for switchCamera, set for the duration of one switch.
     */
    private boolean switchPress = false;
    private boolean hasInitCamera = false;
    /**
     * Once a camera switch has happened, rebuilds recreate the input for the camera recorded in
     * currentCameraId instead of the default one.
     */
    private boolean isSwitchCamera = false;
    private int currentCameraId;

    public AgoraLiveRecorderFilter(Activity activity, Song song, LiveSongStudio.SongStudioMod mod,
                                   boolean video, VideoSize vSize, BaseLiveRecorder.LiveOutQuality quality) {
        // The two nulls fill superclass parameters this recorder does not use.
        super(activity, song, null, null, mod, video);
        // The snapshot host, port and interval are parsed from the "url_snapshot" config entry; a
        // null result means no snapshots are published and a 10-second timer is used.
        mSnapshotConfig = URLUtils.parseUrlToSnapshotConfig(UrlConfig.getConfigUrl("url_snapshot"));
        // A null quality keeps the HIGHR_LOWQ default.
        if (quality != null)
            mQuality = quality;
    }

    public void initSurfaceView(SurfaceView view) {
        // The cast requires a FastImageProcessingView; any other SurfaceView throws
        // ClassCastException here.
        mImageProcessView = (FastImageProcessingView) view;
        initView();
    }

    public void initSurfaceView(SurfaceView view, int _pos) {
        mImageProcessView = (FastImageProcessingView) view;
        // The position is later sent with every published snapshot.
        mPosition = _pos;
        initView();
    }

    /**
     * 初始化布局
     */
    private void initView() {
        // Nothing is built for audio-only recorders or before a view is attached; any exception
        // from initCamera is printed and swallowed, leaving no pipeline.
        if (isVideo && mImageProcessView != null) {
            try {
                initCamera();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void calculateSize() {
        // The device defaults are restored first, so a room size other than 4 or 6 falls back to
        // them.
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

    @Override
    protected void updateVideoSize() {
        // vsize starts at 240x240; for 4 or 6 users it takes the output size held before this
        // call, and the fields are then set from the profile. The overload below recomputes them
        // again through calculateSize.
        if (mAgoraInfo != null) {
            VideoSize vsize = new VideoSize(240, 240);
            if (mMaxUser == 4) {
                vsize = new VideoSize(OUT_VIDEO_WIDTH, OUT_VIDEO_HEIGHT);
                OUT_VIDEO_WIDTH = mAgoraInfo.video_4.videoWidht;
                OUT_VIDEO_HEIGHT = mAgoraInfo.video_4.videoHeight;
            } else if (mMaxUser == 6) {
                vsize = new VideoSize(OUT_VIDEO_WIDTH, OUT_VIDEO_HEIGHT);
                OUT_VIDEO_WIDTH = mAgoraInfo.video_6.videoWidht;
                OUT_VIDEO_HEIGHT = mAgoraInfo.video_6.videoHeight;
            }
            updateVideoSize(vsize, mQuality);
        }
    }

    /**
     * 更新视频尺寸
     */
    public void updateVideoSize(VideoSize vSize, BaseLiveRecorder.LiveOutQuality quality) {
        // Without a view there is nothing to bind a pipeline to, so mVSize and mQuality stay
        // unchanged too.
        if (mImageProcessView == null)
            return;
        mVSize = vSize;
        if (quality != null)
            mQuality = quality;
        //停止视频流
        stopVideo(true);
        //创建新的Pipeline
        mPipeline = new FastImageProcessingPipeline();
        //将新的pipeline和surfaceview绑定
        mImageProcessView.setPipeline(mPipeline);
        //计算输出分辨率==Agora
        calculateSize();
        //创建视频输入源
        if (isSwitchCamera) {
            // Camera id 1 uses the default constructor and any other id the two-argument form, so
            // a rebuild keeps the camera chosen by the last switch.
            if (currentCameraId == 1) {
                input = new MyCameraPreviewInput(mImageProcessView);
            } else {
                input = new MyCameraPreviewInput(mImageProcessView, true);
            }

        } else {
            input = new MyCameraPreviewInput(mImageProcessView);
        }
        // Frame rate is set only when a profile exists and the room holds 4 or 6 users; otherwise
        // the input keeps its own rate.
        if (mAgoraInfo != null) {
            if (mMaxUser == 4) {
                input.setFrameRate(mAgoraInfo.video_4.framerate);
            } else if (mMaxUser == 6) {
                input.setFrameRate(mAgoraInfo.video_6.framerate);
            }
        }
        //创建屏幕输出源
        screen = new ScreenEndpoint(mPipeline);
        //创建Agora输出源
        mYUVOutput = new YUVOutput(new YUVOutput.YUVOutputCallback() {
            @Override
            public void yuvDataCreated(byte[] buffer) {
                // yuv444toNV21 converts the rendered buffer to NV21 at the current output size
                // before it is pushed to the base recorder.
                byte[] data = RtmpClientManager2.getInstance().yuv444toNV21(buffer, OUT_VIDEO_WIDTH, OUT_VIDEO_HEIGHT);
                pushVideoData(data, OUT_VIDEO_WIDTH, OUT_VIDEO_HEIGHT, 0, 0, true);
            }
        });
        mBitmapOutput = new BitmapTimingOutput(new BitmapTimingOutput.BitmapOutputCallback() {
            @Override
            public void bitmapCreated(Bitmap bitmap) {
                new ImageThread(bitmap).start();
            }
        });
        int snapshot_time = 10;
        if (mSnapshotConfig != null) {
            snapshot_time = mSnapshotConfig.mTime;
        }
        // Seconds become milliseconds: the default 10 gives a 10000 ms capture interval.
        mBitmapOutput.setIntervalTime(snapshot_time * 1000);
        mBitmapOutput.setRenderSize(PIC_WIDTH, PIC_HEIGHT);
        //设置Agora输出宽度
        mYUVOutput.setRenderSize(OUT_VIDEO_WIDTH, OUT_VIDEO_HEIGHT);
        //预览帧尺寸变换的filter
        cFilter = calculateCropFilter();
        //翻转的filter
        flipFilter = new FlipFilter(0);
        //设置滤镜
        ArrayList<FilterUtil.FilterClass> list = FilterUtil.getFilterList(activity);
        // The saved filter index defaults to 1 and negatives clamp to 0; an index past the list
        // end leaves lastfilter as it was, possibly null, which makes addTarget skip the colour
        // filter.
        int index = PreferencesUtils.loadPrefInt(activity, "filter_id", 1);
        if (index < 0)
            index = 0;
        if (list != null && index < list.size()) {
            lastfilter = list.get(index).mFilter;
        }
        // Beauty runs only on Super or High devices; elsewhere mBeautiful stays null after
        // stopVideo, so the input feeds the crop filter directly.
        if (SystemDevice.getMachineVideoLever() == SystemDevice.MachineLever.Super
                || SystemDevice.getMachineVideoLever() == SystemDevice.MachineLever.High) {
            mBeautiful = new BeautifulFilter(BeautifulFilter.getBeautiful(Default_Beautiful));
        }
        // Wiring must happen before the input is registered as root renderer and rendering starts.
        addTarget(lastfilter);
        //设置渲染绑定
        mPipeline.addRootRenderer(input);
        //开始播放
        mPipeline.startRendering();
    }

    /**
     * 初始化视频资源
     */
    public void initCamera() throws Exception {
        if (mImageProcessView == null)
            return;
        // The old graph is torn down before the new one is built.
        stopVideo(true);
        // When a previous input still holds an open camera, the user is asked to wait and no new
        // pipeline is created.
        if (input != null && input.getCamera() != null) {
            Toaster.showShortToast(R.string.switch_fast_please_wait);
            return;
        }
        //获取滤镜
        ArrayList<FilterUtil.FilterClass> list = FilterUtil.getFilterList(activity);
        int index = PreferencesUtils.loadPrefInt(activity, "filter_id", 1);
        if (index < 0)
            index = 0;
        if (list != null && index < list.size() && index >= 0) {
            lastfilter = list.get(index).mFilter;
        }
        //创建新的Pipeline
        mPipeline = new FastImageProcessingPipeline();
        //将新的pipeline和surfaceview绑定
        mImageProcessView.setPipeline(mPipeline);
        //计算输出分辨率==Agora
        calculateSize();
        // Reset so the first camera start of this new input clears the view background again.
        hasInitCamera = false;
        //创建视频输入源
        if (isSwitchCamera) {
            if (currentCameraId == 1) {
                input = new MyCameraPreviewInput(mImageProcessView);
            } else {
                input = new MyCameraPreviewInput(mImageProcessView, true);
            }
        } else {
            input = new MyCameraPreviewInput(mImageProcessView);
        }
        // Recording failures from the input post STATUS_ERROR_VIDEO_NOT_ALLOW, so the alert is
        // shown on the handler's thread.
        input.setRecordException(new AudioNodeMic.RecordException() {
            @Override
            public void OnException(AudioNodeMic.RecordErrorException e) {
                mHandler.sendEmptyMessage(STATUS_ERROR_VIDEO_NOT_ALLOW);
            }
        });
        input.setOnCameraListener(new OnCameraListener() {
            @Override
            public void onCameraStarted() {
                // The transparent background is set once per input, on the UI thread; the flag is
                // set only while the activity is alive, so a start during finishing is retried on
                // the next callback.
                if (!hasInitCamera) {
                    if (activity != null && !activity.isFinishing()) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mImageProcessView != null) {
                                    ViewCompat.setBackground(mImageProcessView, ActivityCompat.getDrawable(activity, android.R.color.transparent));
                                }
                            }
                        });
                        hasInitCamera = true;
                    }
                }
            }
        });
        //创建屏幕输出源
        screen = new ScreenEndpoint(mPipeline);
        //创建Agora输出源
        mYUVOutput = new YUVOutput(new YUVOutput.YUVOutputCallback() {
            @Override
            public void yuvDataCreated(byte[] buffer) {
                byte[] data = RtmpClientManager2.getInstance().yuv444toNV21(buffer, OUT_VIDEO_WIDTH, OUT_VIDEO_HEIGHT);
                pushVideoData(data, OUT_VIDEO_WIDTH, OUT_VIDEO_HEIGHT, 0, 0, true);
            }
        });
        mBitmapOutput = new BitmapTimingOutput(new BitmapTimingOutput.BitmapOutputCallback() {
            @Override
            public void bitmapCreated(Bitmap bitmap) {
                new ImageThread(bitmap).start();
            }
        });
        int snapshot_time = 10;
        if (mSnapshotConfig != null) {
            snapshot_time = mSnapshotConfig.mTime;
        }
        mBitmapOutput.setIntervalTime(snapshot_time * 1000);
        mBitmapOutput.setRenderSize(PIC_WIDTH, PIC_HEIGHT);
        //设置Agora输出宽度
        mYUVOutput.setRenderSize(OUT_VIDEO_WIDTH, OUT_VIDEO_HEIGHT);
        //预览帧尺寸变换的filter
        cFilter = calculateCropFilter();
        //翻转的filter
        flipFilter = new FlipFilter(0);
        if (SystemDevice.getMachineVideoLever() == SystemDevice.MachineLever.Super
                || SystemDevice.getMachineVideoLever() == SystemDevice.MachineLever.High) {
            mBeautiful = new BeautifulFilter(BeautifulFilter.getBeautiful(Default_Beautiful));
        }
        addTarget(lastfilter);
        //设置渲染绑定
        mPipeline.addRootRenderer(input);
        //开始播放
        mPipeline.startRendering();
    }

    /**
     * 作为自己的预览
     */
    private CropFilter calculateCropFilter() {
        // Six-user rooms use the whole frame. Otherwise the ratio 600*h/w is compared with 800:
        // for 240x240 it is 600, input_h = 600, w = 100, so left = 0.125 and right = 0.875. For
        // 240 wide and 480 high it is 1200, input_w = 900, h = 225, so top ≈ 0.167 and bottom ≈
        // 0.833.
        if (mMaxUser == 6) {
            return new CropFilter(0, 0, 1f, 1f);
        } else {
            float left = 0.0f;
            float top = 0.0f;
            float right = 1.0f;
            float bottom = 1.0f;
            if ((600f * mVSize.height / mVSize.width) < 800f) {
                float input_h = 1f * mVSize.height * 600f / mVSize.width;
                float w = (800f - input_h) / 2f;
                left = w / 800f;
                right = (800f - w) / 800f;
            }
            if ((600f * mVSize.height / mVSize.width) > 800f) {
                float input_w = 1f * mVSize.width * 1800f / mVSize.height;
                float h = (1350f - input_w) / 2f;
                top = h / 1350f;
                bottom = (1350f - h) / 1350f;
            }
            return new CropFilter(left, top, right, bottom);
        }
    }

    /**
     * Rebuilds the graph as input → [beauty] → crop → [filter] → screen and YUV output, with the
     * snapshot output hanging off crop. It requires cFilter and flipFilter to be non-null, since
     * it clears them without checks.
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

            // A fresh crop filter is built so its rotation matches the camera now in use: an
            // orientation of 270 degrees gives 3 clockwise quarter turns.
            cFilter = null;
            cFilter = calculateCropFilter();
            cFilter.rotateClockwise90Degrees(input.getCameraDisplayOrientation(activity) / 90);
            // Snapshot frames are taken only when the service-side video monitor is enabled; they
            // are tapped before the colour filter.
            if (SharedPreferencesUtil.getServiceVideoMonitorSupport(activity)) {
                cFilter.addTarget(mBitmapOutput);
            }
            //绑定输出
            if (filter == null) {
                cFilter.addTarget(screen);
                cFilter.addTarget(mYUVOutput);
            } else {
                // The chosen filter's old targets are dropped first so it feeds only the current
                // screen and YUV output.
                synchronized (filter.getLockObject()) {
                    filter.getTargets().clear();
                }
                cFilter.addTarget(filter);
                filter.addTarget(screen);
                filter.addTarget(mYUVOutput);
            }

            GLTextureOutputRenderer lastOutputRenderer = input;
            if (mBeautiful != null) {
                lastOutputRenderer.addTarget(mBeautiful);
                mBeautiful.addTarget(cFilter);
            } else {
                lastOutputRenderer.addTarget(cFilter);
            }
        }
    }

    /**
     * A null filter class leaves the graph and lastfilter untouched.
     */
    private void changeTarget(FilterUtil.FilterClass fc) {
        if (fc == null) {
            return;
        }

        // The previous filter is detached before the rebuild so it no longer feeds the outputs.
        if (lastfilter != null) {
            synchronized (lastfilter.getLockObject()) {
                lastfilter.getTargets().clear();
            }
        }
        addTarget(fc.mFilter);
        lastfilter = fc.mFilter;
    }

    @Override
    public void switchCamera() {
        // A second call while a switch is in progress returns at once; the flag is cleared after
        // the try block, so an exception does not leave it set.
        if (switchPress) return;
        switchPress = true;
        try {
            if (input != null) {
                input.switchCamera();
                isSwitchCamera = true;
                // The id is remembered so later pipeline rebuilds reopen the same camera; the
                // graph is then rewired because rotation depends on the camera.
                currentCameraId = input.getCurrentCameraId();
                addTarget(lastfilter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        switchPress = false;
    }

    @Override
    public boolean changeFilter(FilterUtil.FilterClass fc) {
        // Returns false when there is no video or no input; a null filter class still returns true
        // with nothing changed.
        if (!isVideo || input == null)
            return false;
        synchronized (input.getLockObject()) {
            changeTarget(fc);
            return true;
        }
    }

    @Override
    public void onStartRecord() {
    }

    /**
     * Ensures the microphone-denied alert is shown at most once per recorder.
     */
    private boolean show;

    @Override
    public void recordingException(AudioNodeMic.RecordErrorException e) {
        mHandler.sendEmptyMessage(STATUS_ERROR_NOT_ALLOW);
    }

    @Override
    public void showHeadsetTip() {
    }

    private final int STATUS_ERROR_NOT_ALLOW = 1;
    private final int STATUS_ERROR_VIDEO_NOT_ALLOW = 2;
    /**
     * Errors raised on recording or camera threads are posted here so alerts run on this handler's
     * thread, which is the one that constructed the recorder.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case STATUS_ERROR_NOT_ALLOW:
                    if (show == false) {
                        show = true;
                        CameraUtil.showException(activity, R.string.record_not_allow_alert_info, false);
                        callDownMic();
                    }
                    break;
                // Unlike the microphone case, the camera alert is not limited and shows on every
                // message.
                case STATUS_ERROR_VIDEO_NOT_ALLOW:
                    CameraUtil.showException(activity, R.string.record_camera_not_allow_alert_info, false);
                    callDownMic();
                    break;
            }
        }
    };

    private void callDownMic() {

    }

    @Override
    public void onChangeSong(Song song) {
    }

    /**
     * After this the view reference is dropped, so initSurfaceView must be called again before
     * video can restart.
     */
    public void stopVideo() {
        stopVideo(true);
        if (mImageProcessView != null) {
            mImageProcessView = null;
        }
    }

    /**
     * Teardown clears every node's targets under its lock, detaches the input from the pipeline,
     * pauses the camera input under its lock and destroys both off-screen outputs; all references
     * are nulled so the next build starts fresh.
     */
    public void stopVideo(boolean isStop) {
        if (!isVideo) {
            return;
        }
        if (input != null) {
            synchronized (input.getLockObject()) {
                input.getTargets().clear();
            }
            if (cFilter != null) {
                synchronized (cFilter.getLockObject()) {
                    cFilter.getTargets().clear();
                }
                cFilter = null;
            }
            if (flipFilter != null) {
                synchronized (flipFilter.getLockObject()) {
                    flipFilter.getTargets().clear();
                }
                flipFilter = null;
            }
            if (mBeautiful != null) {
                synchronized (mBeautiful) {
                    mBeautiful.getTargets().clear();
                }
                mBeautiful = null;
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
                mYUVOutput = null;
            }

            if (mBitmapOutput != null) {
                mBitmapOutput.destroy();
                mBitmapOutput = null;
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        stopVideo();
    }

    @Override
    public boolean isSupportVideo() {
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
    public boolean isSupportFace() {
        return false;
    }

    @Override
    public boolean changFace(String path) {
        return false;
    }

    @Override
    public void clean() {
        super.clean();
        stopVideo();
    }

    public enum FilterType {
        None, LiuNian, RiLuo, NongYu, HeiBai, HuaiJiu, JiaoPian
    }

    private void bytesToImageFile(byte[] buffer) {
        String imgPath = System.currentTimeMillis() + ".jpg";
        try {
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + imgPath);
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(buffer, 0, buffer.length);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * JPEG compression and network publishing run on a new thread per frame, off the render
     * thread.
     */
    private class ImageThread extends Thread {
        private Bitmap bitmap;

        public ImageThread(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public void run() {
            byte[] data = ImageUtil.jpegCompress(bitmap);
            // The snapshot connection is created and connected lazily on the first frame and then
            // reused; the room is refreshed before each publish in case it changed.
            if (mSnapshot == null && mSnapshotConfig != null) {
                mSnapshot = new Snapshot(LiveRoomShareObject.getInstance().mRoom, mSnapshotConfig.mHost, mSnapshotConfig.mPort);
                mSnapshot.connect();
            }
            if (mSnapshot != null) {
                mSnapshot.setRoom(LiveRoomShareObject.getInstance().mRoom);
                mSnapshot.publishSnapshot(data, mPosition);
            }
        }
    }
}
