/*
 * A live recorder that either shows the camera through a face-processing helper or, without video,
 * shows a picture view for the current account. When video is on, it builds a SurfaceView and
 * passes it to FaceHelperFaceImpl. Once the surface exists, the helper starts the camera and gets
 * the saved filter, beauty values and crop region. Each YUV frame is passed to pushVideoData at
 * the computed input size, and each JPG from the timing output is published on its own thread
 * through Snapshot. The beauty values are kept in fields so that updateVideoSize can apply them
 * again to a freshly built helper, and stopVideo tears that helper down.
 */
package cn.symetix.gallavia.room.test;

import gallavia.cn.egl_test.FaceHelperFaceImpl;
import gallavia.cn.egl_test.JPGTimingOutput;

import android.app.Activity;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.symetix.gallavia.filter.FilterUtil;
import cn.symetix.gallavia.imageprocessing.acface.ACFaceShapeFilter;
import cn.symetix.gallavia.player.PlayImageView;
import cn.symetix.gallavia.room.snapshot.Snapshot;
import cn.symetix.gallavia.room.snapshot.SnapshotConfig;
import cn.symetix.gallavia.rtmpclient.VideoSize;
import cn.symetix.gallavia.utils.URLUtils;
import cn.symetix.gallavia.utils.VideoUtils;

import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.requestobjs.UrlConfig;
import com.garretra.kshare.utils.PreferencesUtils;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;
import com.garretra.songstudio.AudioNodeMic;
import com.garretra.songstudio.LiveSongStudio;

import java.io.File;
import java.util.ArrayList;

public class LiveRecorderFaceU extends BaseLiveRecorder {
    private final static String TAG = "LiveRecorderFaceU";

    /**
     * Holds a ShouLian setting: a default value plus separate cheek and jaw amounts, in the same
     * form that ChangeShouLian takes.
     */
    public static class ShouLianObject {
        public int mDefaultValue;
        public int mCheek;
        public int mJaw;

        public ShouLianObject(int defaultValue, int cheek, int jaw) {
            mDefaultValue = defaultValue;
            mCheek = cheek;
            mJaw = jaw;
        }
    }

    /**
     * Pairs a face position type with an amount; ChangeFacePoint acts only on the Cheek and Jaw
     * types.
     */
    public static class FacePositionObject {

        public ACFaceShapeFilter.FacePositionType mType;
        public int mProcess;

        public FacePositionObject(ACFaceShapeFilter.FacePositionType type, int process) {
            mType = type;
            mProcess = process;
        }
    }


    /**
     * These start from the non-half sizes and are replaced by calculateSize before the camera is
     * used.
     */
    public int IN_VIDEO_WIDTH = VideoUtils.getLiveVideoWidth(isFullShow(), false);
    public int IN_VIDEO_HEIGHT = VideoUtils.getLiveVideoHeight(isFullShow(), false);
    public int OUT_VIDEO_WIDTH = VideoUtils.getLiveVideoWidth(isFullShow(), false);
    public int OUT_VIDEO_HEIGHT = VideoUtils.getLiveVideoHeight(isFullShow(), false);

    public int PIC_WIDTH = 180;
    public int PIC_HEIGHT = 180;

    protected FrameLayout mVideoShowView = null;
    /**
     * Target video aspect; the constructor and updateVideoSize replace this default.
     */
    private VideoSize mVSize = new VideoSize(320, 320);
    private LiveOutQuality mQuality = HIGHR_LOWQ;

    private SurfaceView mSurfaceView = null;
    private JPGTimingOutput mJPGOutput = null;
    private PlayImageView mPicView = null;
    private FaceHelperFaceImpl mFaceHelperImpl = null;
    private FilterUtil.FilterClass lastFilterClass;
    /**
     * When false, the next surfaceCreated pushes the whole output, filter, beauty and crop setup
     * into the helper, then sets it true.
     */
    private boolean hasInitVideoConfig = false;

    /**
     * These cached beauty values outlive the helper, so a rebuilt helper can get the last values
     * the user chose.
     */
    private int newfuNum = 0;
    private int dayanNum = 0;
    private int shoulianNum = 0;
    private int cheekNum = 0;
    private int jawNum = 0;
    /**
     * Set by any face-shape change. After a resize it lets changeBeauty run even on machines that
     * are not high-end.
     */
    private boolean hasSetFaceShape = false;
    /**
     * Last face resource path given to changFace; surfaceCreated in updateVideoSize applies it
     * again.
     */
    private String lastFaceDst = null;
    public LiveRecorderFaceU(FrameLayout videoShowView, Activity ctx, Song song, String
            roomName, String
            roomSubject, LiveSongStudio.SongStudioMod songMod, boolean isVideo, VideoSize vSize, LiveOutQuality quality, boolean isFullShow, boolean isTwoCamera) {
        super(ctx, song, roomName, roomSubject, songMod, isVideo, isFullShow, isTwoCamera);
        this.mVideoShowView = videoShowView;
        // The snapshot config is parsed before initView, so the JPG thread already has host and
        // port when the first frame arrives.
        mSnapshotConfig = URLUtils.parseUrlToSnapshotConfig(UrlConfig.getConfigUrl("url_snapshot"));
        this.mVSize = vSize;
        // A null quality keeps the HIGHR_LOWQ default.
        if(quality!= null)
        {
            this.mQuality = quality;
        }
        initView();
    }

    private void initView() {
        // Video needs both the flag and a container; otherwise the picture view is shown for the
        // logged-in account's uid.
        if (isVideo && mVideoShowView != null) {
            mVideoShowView.removeAllViews();
            mVideoShowView.setVisibility(View.VISIBLE);
            // Camera setup errors are printed and swallowed, so construction still completes,
            // possibly with no surface added.
            try {
                initCamera();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            openPicInfo(Session.getCurrentAccount().uid);
        }
    }

    private void openPicInfo(String uid) {
        if (mVideoShowView == null) {
            return;
        }
        mVideoShowView.setVisibility(View.VISIBLE);
        mVideoShowView.removeAllViews();
        // Any earlier picture view has its timer cancelled before it is replaced, so it stops
        // updating.
        if (mPicView != null) {
            mPicView.cancelTimer();
            mPicView = null;
        }
        mPicView = new PlayImageView(activity);
        mPicView.setScaleType(ImageView.ScaleType.MATRIX);
        mPicView.initData(uid);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // In full-show mode the picture sits in a fixed box below a 44dp margin. Its height is the
        // screen width times 0.8888889, for example 1080 wide gives 960 high.
        if (isFullShow()) {
            LinearLayout layout = new LinearLayout(activity);
            int screenWidth = UIUtil.getInstance().getmScreenWidth();
            int screenHeith = (int) (screenWidth * 0.8888889f);
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(screenWidth, screenHeith);
            params2.topMargin = UIUtil.getInstance().dp2px(44);
            layout.addView(mPicView, params2);
            mVideoShowView.addView(layout, params);
        } else {
            mVideoShowView.addView(mPicView, params);
        }
    }

    /**
     * Does nothing when no picture view exists, so it can be called after video-only sessions, as
     * onStop does. The uid argument is unused here.
     */
    private void closePicInfo(String uid) {
        if (mPicView == null) {
            return;
        }
        mPicView.cancelTimer();
        mVideoShowView.removeAllViews();
        mPicView = null;
    }

    /**
     * Starts from the platform live sizes for the current full and half modes, then shrinks one
     * side to match mVSize's aspect. Example: with a base of 360x640 and mVSize 320x320,
     * 360*320/320 = 360 is below 640, so the input becomes 360x360. Integer division truncates,
     * and mVSize width and height must be nonzero or this throws.
     */
    private void calculateSize() {
        IN_VIDEO_WIDTH = VideoUtils.getLiveVideoWidth(isFullShow(), isHalf());
        IN_VIDEO_HEIGHT = VideoUtils.getLiveVideoHeight(isFullShow(), isHalf());
        OUT_VIDEO_WIDTH = VideoUtils.getLiveVideoWidth(isFullShow(), isHalf());
        OUT_VIDEO_HEIGHT = VideoUtils.getLiveVideoHeight(isFullShow(), isHalf());

        {
            if (IN_VIDEO_WIDTH * mVSize.height / mVSize.width < IN_VIDEO_HEIGHT) {
                // height is big
                IN_VIDEO_HEIGHT = IN_VIDEO_WIDTH * mVSize.height / mVSize.width;
                OUT_VIDEO_HEIGHT = OUT_VIDEO_WIDTH * mVSize.height / mVSize.width;
            }else
            {
                IN_VIDEO_WIDTH = IN_VIDEO_HEIGHT * mVSize.width/ mVSize.height;
                OUT_VIDEO_WIDTH = OUT_VIDEO_HEIGHT * mVSize.width/mVSize.height;
            }
        }

        ULog.d("calculateSize",IN_VIDEO_WIDTH +"x"+IN_VIDEO_HEIGHT+" => "+OUT_VIDEO_WIDTH+"x"+OUT_VIDEO_HEIGHT);
    }

    /**
     * Always reports success, even when no helper exists and the filter is not applied.
     */
    @Override
    public boolean changeFilter(FilterUtil.FilterClass item)
    {
        if(mFaceHelperImpl != null)
        {
            mFaceHelperImpl.changeTarget(item);
        }

        return true;
    }
    @Override
    public void switchCamera()
    {
        if(mFaceHelperImpl != null)
        {
            mFaceHelperImpl.switchCamera();
        }
    }
    public void ChangeBeautiful(int value)
    {
        newfuNum = value;
        if(mFaceHelperImpl != null)
        {
            mFaceHelperImpl.changeSoft(value);
        }
    }

    public void ChangeDayan(int value)
    {
        hasSetFaceShape = true;
        dayanNum = value;
        if(mFaceHelperImpl != null)
        {
            mFaceHelperImpl.changeBeautyFaceShapeEYES(value);
        }
    }

    /**
     * A value of 6 switches to separate cheek and jaw values. Any other value goes to the chin
     * shape, and the cached cheek and jaw values are left as they were.
     */
    public void ChangeShouLian(int value,int Cheek,int Jaw)
    {
        hasSetFaceShape = true;
        shoulianNum = value;
        if(value == 6)
        {
            cheekNum = Cheek;
            jawNum = Jaw;
            if(mFaceHelperImpl != null)
            {
                mFaceHelperImpl.changeBeautyFacePositionCheek(Cheek);
                mFaceHelperImpl.changeBeautyFacePositionJaw(Jaw);
            }
        }else {
            if(mFaceHelperImpl != null)
            {
                mFaceHelperImpl.changeBeautyFaceShapeCHIN(value);
            }
        }
    }

    public void ChangeFacePoint(FacePositionObject FacePoint)
    {
        if(FacePoint != null)
        {
            hasSetFaceShape = true;
            // Types other than Cheek and Jaw still mark the face shape as set, but change nothing
            // else.
            switch (FacePoint.mType)
            {
                case Cheek:
                {
                    cheekNum = FacePoint.mProcess;
                    if(mFaceHelperImpl != null)
                    {
                        mFaceHelperImpl.changeBeautyFacePositionCheek(FacePoint.mProcess);
                    }
                }
                break;
                case Jaw:
                {
                    jawNum = FacePoint.mProcess;
                    if(mFaceHelperImpl != null)
                    {
                        mFaceHelperImpl.changeBeautyFacePositionJaw(FacePoint.mProcess);
                    }
                }
                break;
            }
        }
    }

    /**
     * Builds a normalized crop region (left, top, width, height in 0..1) that fits mVSize into a
     * 3:4 frame. Example: 320x320 gives 320*600/320 = 600, below 800, so blank = 100, top = 0.125
     * and height = 0.75. For 320x480, 480*600/320 = 900, above 800, so blank = (1350 - 1200)/2 =
     * 75, width ≈ 0.889 and left ≈ 0.056. An exact 3:4 size keeps the full region (0, 0, 1, 1).
     */
    private FaceHelperFaceImpl.VideoCropRegion calculateCropRegion() {
        float left = 0;
        float top = 0;
        float width = 1;
        float height = 1;

        if (mVSize.height * 600f / mVSize.width < 800) {
            // top and bottom to be cropped
            float blankVertifacL = (800 - mVSize.height * 600f / mVSize.width) / 2;
            top = blankVertifacL / 800;
            height = (800 - blankVertifacL * 2) / 800;
        }

        if (mVSize.height * 600f / mVSize.width > 800) {
            // left and right to be cropped
            float blankHorizenL = (1350 - mVSize.width * 1800f / mVSize.height) / 2;
            width = (1350 - blankHorizenL * 2) / 1350;
            left = blankHorizenL / 1350;
        }

        FaceHelperFaceImpl.VideoCropRegion region = new FaceHelperFaceImpl.VideoCropRegion(left, top, width, height);
        return region;
    }

    /**
     * The helper is stopped in this order: face resource removed, capture stopped, memory cleaned,
     * camera released. Clearing the field afterwards makes the surface callbacks and setters skip
     * it.
     */
    public void stopVideo() {
        if (mFaceHelperImpl != null) {
            ULog.d("luolei","stopVideo");
            mFaceHelperImpl.removeFaceResPath();
            mFaceHelperImpl.stopCapture();
            mFaceHelperImpl.memoryClean();
            mFaceHelperImpl.releaseCamera();
        }
        mFaceHelperImpl = null;

        if (mVideoShowView != null) {
            mVideoShowView.removeAllViews();
            mVideoShowView.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the whole video pipeline for a new size. The old helper is stopped, sizes are
     * recomputed, and a new SurfaceView and helper get the same callbacks as initCamera. The base
     * then gets updateInOutVideo instead of initInOutVideo. Unlike initCamera, this does not
     * reload the beauty values from preferences; it keeps the cached ones.
     */
    public void updateVideoSize(VideoSize vSize, LiveOutQuality quality) {
        ULog.d("luolei", "updateVideoSize start: "+vSize+";  "+mVideoShowView.getLayoutParams().width+
                        "; "+mVideoShowView.getLayoutParams().height);
        this.mVSize = vSize;
        if(quality != null)
        {
            this.mQuality = quality;
        }
        stopVideo();
        mVideoShowView.setVisibility(View.VISIBLE);
        mVideoShowView.removeAllViews();
        calculateSize();

        // The stored filter index defaults to 1 and is clamped at 0 from below. An index past the
        // list end leaves lastFilterClass unchanged.
        ArrayList<FilterUtil.FilterClass> filterList = FilterUtil.getFilterList(activity);
        int id = PreferencesUtils.loadPrefInt(activity, "filter_id", 1);
        if (id < 0) {
            id = 0;
        }
        if (id < filterList.size()) {
            lastFilterClass = filterList.get(id);
        }

        mSurfaceView = new SurfaceView(activity);
        // stopVideo has just cleared the field, so a new helper is built here.
        if (mFaceHelperImpl == null) {
            mFaceHelperImpl = new FaceHelperFaceImpl(activity);
        }
        mFaceHelperImpl.removeFaceResPath();
        mFaceHelperImpl.setmSurfaceView(mSurfaceView);
        // Reset so the new helper receives the full setup when its surface is created.
        hasInitVideoConfig = false;
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                if (mFaceHelperImpl != null)
                mFaceHelperImpl.setSize(width, height);
                ULog.d(TAG, "surfaceChanged: " + width + " x " + height);
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if(mFaceHelperImpl == null)
                {
                    return;
                }
                mFaceHelperImpl.startCamera();
                if (!hasInitVideoConfig) {
                    mFaceHelperImpl.setOutputs("nv21", IN_VIDEO_WIDTH, IN_VIDEO_HEIGHT);
                    mFaceHelperImpl.changeSoft(newfuNum);
                    mFaceHelperImpl.changeTarget(lastFilterClass);
                    // After a resize, saved face-shape values are applied on any machine once the
                    // user has changed them. Without such a change, they are applied only on
                    // high-end machines.
                    if (hasSetFaceShape||VideoUtils.isHighMachine()) {
                        mFaceHelperImpl.changeBeauty(dayanNum,shoulianNum,cheekNum,jawNum);
                    }
                    FaceHelperFaceImpl.VideoCropRegion region = calculateCropRegion();
                    mFaceHelperImpl.setOtherFilter(region);
                    hasInitVideoConfig = true;
                }
               // Runs on every surface creation, not just the first, so the chosen face resource
               // returns whenever the surface is recreated.
               changFace(lastFaceDst);
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (null != mFaceHelperImpl)
                    mFaceHelperImpl.stopCapture();
            }

        });

        mFaceHelperImpl.setYuvOutput(new FaceHelperFaceImpl.YUVOutput() {
            // The frame is pushed with the computed input size rather than the callback's width
            // and height, with zero for the trailing numeric arguments and false for the flag.
            @Override
            public void yuvDataCreated(int imageFormat, byte[] data, int width, int height) {
                pushVideoData(data, IN_VIDEO_WIDTH, IN_VIDEO_HEIGHT, 0, 0L, false);
            }
        });

        initJPGOutput();

        // These must run after calculateSize so that the base class and the record view see the
        // new input and output sizes.
        updateInOutVideo(IN_VIDEO_WIDTH, IN_VIDEO_HEIGHT, OUT_VIDEO_WIDTH, OUT_VIDEO_HEIGHT, mQuality);
        addRecordView(mVideoShowView, mSurfaceView, mVSize);
        ULog.d("luolei","updateVideoSize end");
    }

    @Override
    public boolean isSupportTwoCamer() {
        return true;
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
    public boolean isSupportFace() {
        return true;
    }

    @Override
    public void showHeadsetTip() {

    }

    @Override
    public void onStartRecord() {

    }

    @Override
    public void onChangeSong(Song song) {

    }

    @Override
    public void recordingException(AudioNodeMic.RecordErrorException e) {

    }

    /**
     * The base class stops first; then the video helper is torn down and any picture view is
     * removed.
     */
    @Override
    public void onStop() {
        super.onStop();
        stopVideo();
        closePicInfo(Session.getCurrentAccount().uid);
    }

    /**
     * Each JPG the timing output produces is handed to its own ImageThread. Needs a non-null
     * mFaceHelperImpl, so callers create the helper first.
     */
    private void initJPGOutput()
    {
        mJPGOutput = null;
        mJPGOutput = new JPGTimingOutput(new JPGTimingOutput.JPGOutputCallback() {
            @Override
            public void jpgCreated(byte[] jpgData) {

                new ImageThread(jpgData).start();
            }
        });

        mFaceHelperImpl.setCameraOutput(mJPGOutput);
    }

    /**
     * The first-time setup of the camera pipeline. Beauty values are loaded from preferences with
     * defaults 2, 2, 2, 0 and 0. The setup then matches updateVideoSize, except that base sizes go
     * through initInOutVideo and face-shape values are applied only on high-end machines.
     */
    public void initCamera()  {
        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        newfuNum = PreferencesUtils.loadPrefInt(activity,"key_nenfu",2);
        dayanNum = PreferencesUtils.loadPrefInt(activity,"key_dayan",2);
        shoulianNum = PreferencesUtils.loadPrefInt(activity,"key_shoulian",2);
        cheekNum = PreferencesUtils.loadPrefInt(activity,"key_cheek",0);
        jawNum = PreferencesUtils.loadPrefInt(activity,"key_jaw",0);
        mVideoShowView.setVisibility(View.VISIBLE);
        mVideoShowView.removeAllViews();
        ULog.d(TAG, "initCamera: " + mVideoShowView.getLayoutParams().width + "; " + mVideoShowView.getLayoutParams().height);
        calculateSize();

        ArrayList<FilterUtil.FilterClass> filterList = FilterUtil.getFilterList(activity);
        int id = PreferencesUtils.loadPrefInt(activity, "filter_id", 1);
        if (id < 0) {
            id = 0;
        }
        if (id < filterList.size()) {
            lastFilterClass = filterList.get(id);
        }

        mSurfaceView = new SurfaceView(activity);
        if (mFaceHelperImpl == null) {
            mFaceHelperImpl = new FaceHelperFaceImpl(activity);
        }
        mFaceHelperImpl.removeFaceResPath();
        mFaceHelperImpl.setmSurfaceView(mSurfaceView);
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                if (mFaceHelperImpl != null)
                    mFaceHelperImpl.setSize(width, height);
                ULog.d(TAG, "surfaceChanged: " + width + " x " + height);
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if(mFaceHelperImpl == null)
                {
                    return;
                }
                mFaceHelperImpl.startCamera();
                if (!hasInitVideoConfig) {
                    mFaceHelperImpl.setOutputs("nv21", IN_VIDEO_WIDTH, IN_VIDEO_HEIGHT);
                    mFaceHelperImpl.changeSoft(newfuNum);
                    mFaceHelperImpl.changeTarget(lastFilterClass);
                    if (VideoUtils.isHighMachine()) {
                        mFaceHelperImpl.changeBeauty(dayanNum,shoulianNum,cheekNum,jawNum);
                    }
                    FaceHelperFaceImpl.VideoCropRegion region = calculateCropRegion();
                    mFaceHelperImpl.setOtherFilter(region);
                    hasInitVideoConfig = true;
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (null != mFaceHelperImpl)
                    mFaceHelperImpl.stopCapture();
            }

        });

        mFaceHelperImpl.setYuvOutput(new FaceHelperFaceImpl.YUVOutput() {
            @Override
            public void yuvDataCreated(int imageFormat, byte[] data, int width, int height) {
                pushVideoData(data, IN_VIDEO_WIDTH, IN_VIDEO_HEIGHT, 0, 0L, false);
            }
        });

        initJPGOutput();

        initInOutVideo(IN_VIDEO_WIDTH, IN_VIDEO_HEIGHT, OUT_VIDEO_WIDTH, OUT_VIDEO_HEIGHT, mQuality);
        addRecordView(mVideoShowView, mSurfaceView, mVSize);
        // In debug builds only, shows the output size as a toast.
        showVideoSize();
    }

    @Override
    public boolean changFace(String face) {
        if(mFaceHelperImpl == null)
        {
            return true;
        }
        lastFaceDst = face;
        if (TextUtils.isEmpty(face)) {
            mFaceHelperImpl.removeFaceResPath();
        } else {
            File font = new File(face);
            if (font.exists()) {
                mFaceHelperImpl.setFaceResPath(font);
            }
        }

        return false;
    }


    private void showVideoSize() {
        if (ULog.showdebug) {
            Toaster.showLongAtCenter(activity, "video: " + OUT_VIDEO_WIDTH + " x " + OUT_VIDEO_HEIGHT);
        }
    }


    /**
     * Publishes one JPG frame off the camera callback thread.
     */
    private class ImageThread extends Thread {
        private byte[] jpgData;

        public ImageThread(byte[] data) {
            super();
            this.jpgData = data;
        }

        @Override
        public void run() {
            // The first frame with a config creates and connects the Snapshot. Later threads reuse
            // it, and without a config nothing is published.
            if (mSnapshot == null && mSnapshotConfig != null) {
                mSnapshot = new Snapshot(LiveRoomShareObject.getInstance().mRoom, mSnapshotConfig.mHost,
                        mSnapshotConfig.mPort);
                mSnapshot.connect();
            }
            if (mSnapshot != null) {
                // The room is set again before every publish, so the current room from the shared
                // object is used each time.
                mSnapshot.setRoom(LiveRoomShareObject.getInstance().mRoom);
                mSnapshot.publishSnapshot(jpgData, mPosition);
            }

        }
    };


    /**
     * Starts null and is created by the first ImageThread. Every later thread shares it.
     */
    private Snapshot mSnapshot;
    private SnapshotConfig mSnapshotConfig;

}
