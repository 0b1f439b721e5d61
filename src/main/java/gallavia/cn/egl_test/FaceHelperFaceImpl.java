/*
 * Runs a camera preview through a face-effect pipeline and checks how well the user's face is
 * aligned with a fixed target. startCamera picks a preview size and rotation, opens the camera and
 * feeds it both to an external OES texture and to onPreviewFrame. onPreviewFrame copies each NV21
 * frame and makes a downscaled, rotated copy for the face tracker. It maps the tracked landmarks
 * to normalized coordinates, pushes them onto m_draw_eff's shared stack, and hands the frame
 * through a one-slot queue to a GL task that calls setFaceInfo and processData. Filters and beauty
 * settings are selected by name, either from VideoFilterConfig's path or from assets copied into
 * the filter directory on a background executor. Face-alignment results pass through
 * EventStatusCounter, which needs a run of identical events before FaceMatchListener is told.
 * setmSurfaceView must be called before startCamera.
 */
package gallavia.cn.egl_test;

import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.graphics.SurfaceTexture.OnFrameAvailableListener;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.opengl.GLES20;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.Surface;
import android.view.SurfaceView;

import gallavia.cn.egl_test.BeautyConfig.BeautyPositionType;
import gallavia.cn.egl_test.BeautyConfig.BeautyShapeType;
import cn.gallavia.bridge.common.VideoFilterConfig;
import cn.symetix.gallavia.camera.utils.CameraHelper;
import cn.symetix.gallavia.filter.FilterUtil.FilterClass;
import cn.symetix.gallavia.mv.bean.FacePoint;
import cn.symetix.gallavia.room.agora.event.FaceMirrorEvent;
import cn.symetix.gallavia.utils.VideoUtils;

import com.bralefen.ACDrawEff2;
import com.bralefen.Accelerometer;
import com.bralefen.jni.LibYuv;
import com.garretra.kshare.utils.CommonUtil;
import com.garretra.kshare.utils.ULog;
import com.qihoo.faceapi.util.QhFaceInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import static android.opengl.GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
import static android.opengl.GLES20.GL_CLAMP_TO_EDGE;
import static android.opengl.GLES20.GL_LINEAR;
import static android.opengl.GLES20.GL_TEXTURE_MAG_FILTER;
import static android.opengl.GLES20.GL_TEXTURE_MIN_FILTER;
import static android.opengl.GLES20.GL_TEXTURE_WRAP_S;
import static android.opengl.GLES20.GL_TEXTURE_WRAP_T;

/**
 * Serves as both the SurfaceTexture frame listener, whose method is empty, and the camera preview
 * callback, which does all the per-frame work; the GL and job helpers it calls are inherited from
 * FaceHelper.
 */
public class FaceHelperFaceImpl extends FaceHelper implements OnFrameAvailableListener, PreviewCallback {

    private static final String TAG = "FaceHelper";

    static {
        // Turns on plain autofocus only for devices whose Build.MODEL contains one of the listed
        // substrings; any other model gets false.
        if (Build.MODEL.contains("GT-I9505") || Build.MODEL.contains("GT-I9506") || Build.MODEL.contains("GT-I9500")
                || Build.MODEL.contains("SGH-I337") || Build.MODEL.contains("SGH-M919")
                || Build.MODEL.contains("SCH-I545") || Build.MODEL.contains("SPH-L720")
                || Build.MODEL.contains("GT-I9508") || Build.MODEL.contains("SHV-E300") || Build.MODEL.contains("SCH-R970") || Build.MODEL.contains("SM-N900") || Build.MODEL.contains("LG-D801")) {
            // The exclusion is needed because "SM-N9008" also contains the listed "SM-N900", so
            // that model would otherwise match.
            if (!Build.MODEL.contains("SM-N9008"))
                bAutoFocus = true;
        } else {
            bAutoFocus = false;
        }
    }

    private CameraHelper mCameraHelper;

    private SurfaceTexture camTex;

    private Camera camera;

    private int texture_in;

    private SurfaceView mSurfaceView;

    /**
     * The back camera is only the starting value: init switches to the front camera when one
     * exists, and the two-argument constructor overrides both afterwards.
     */
    private int mCurrentCameraId = CameraInfo.CAMERA_FACING_BACK;

    /**
     * These hold the portrait size, shorter side as width. The camera and setInputYUV get them
     * swapped, long side first, and updatePreviewSize overwrites both each time a camera is
     * created.
     */
    private int Preview_Width = 480;
    private int Preview_Height = 640;

    /**
     * Display orientation read before each camera creation. It steers the preview size choice, the
     * tracker rotation, the landmark mapping and the GL input matrix, so all four follow the same
     * value.
     */
    private int m_n_rotation_degree = 0;

    private float[] matrix;

    /**
     * Serial executor for copying assets to disk, so copies for back-to-back filter changes run
     * one at a time and in submission order.
     */
    private ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();

    private Activity activity;

    private ICameraPreviewFrame mCameraPreview = null;

    /**
     * The tracker is fetched from m_draw_eff lazily, on the first preview frame, and reused
     * afterwards.
     */
    ACDrawEff2.QhTracker m_qh_tracker = null;
    ACDrawEff2 m_draw_eff = null;

    private int width = 0;
    private int height = 0;
    int step = 0;

    /**
     * Capacity one, so only the newest frame waits between the camera callback and the GL task;
     * onPreviewFrame clears it and re-offers when a frame is still pending.
     */
    private ArrayBlockingQueue<CameraData> mCameraDataBuf = new ArrayBlockingQueue<>(1);
    /**
     * Divisor that sets the tracker's input size. It stays 5 unless updatePreviewSize sees a long
     * side above 1000, e.g. 1280 / 180 = 7 or 1920 / 180 = 10, and it is not reset between calls.
     */
    private int m_n_face_detected_scale = 5;
    /**
     * At construction these come from 480 and 640 with divisor 5, giving 96 and 128.
     */
    private int Preview_Width_Scale = Preview_Width / m_n_face_detected_scale;
    private int Preview_Height_Scale = Preview_Height / m_n_face_detected_scale;

    /**
     * Reused for every frame's landmark rotation and translation; it is reset before each use, so
     * no transform carries over between steps.
     */
    Matrix pointMatrix = new Matrix();

    private YUVOutput yuvOutput;
    /**
     * One frame handed from the preview callback to the GL task: a copy of the full NV21 bytes,
     * the tracker result (null when no face was found) and normalized landmark pairs.
     */
    class CameraData {
        byte[] data;

        QhFaceInfo face;
        float floats[];
        /**
         * 95 points give 190 floats in x, y order; tracker points beyond index 94 are skipped when
         * the floats are filled.
         */
        int pointNum = 95;
    }

    /**
     * outputCallback passes its type argument as the first parameter here, along with the bytes
     * and size it received.
     */
    public interface YUVOutput {
        void yuvDataCreated(int texid, byte[] bytes, int width, int height);
    }

    public void setYuvOutput(YUVOutput yuvOutput) {
        this.yuvOutput = yuvOutput;
    }

    /**
     * Stores which FaceMatchListener callback was sent last. The event listener only calls the
     * listener again when the status changes; NONE is only the starting value.
     */
    private static final int ALERT_MSG_STATUS_NONE = 0;
    private static final int ALERT_MSG_STATUS_GRAVITY_OFF = 1;
    private static final int ALERT_MSG_STATUS_SCALE_TOO_BIG = 2;
    private static final int ALERT_MSG_STATUS_SCALE_TOO_SMALL = 3;
    private static final int ALERT_MSG_STATUS_RIGHT = 4;

    /**
     * Accepted range for faceScale, the measured distance between the left and right points
     * divided by the standard distance of 20 units; 0.8, for example, is inside.
     */
    private static final float SCALE_MAX_VALUE = 1.04f;
    private static final float SCALE_MIN_VALUE = 0.7f;

    /**
     * Synchronized on this instance; onPreviewFrame hands the receiver each full-size frame copy.
     */
    public synchronized void setCameraOutput(ICameraPreviewFrame mCameraPreview) {
        this.mCameraPreview = mCameraPreview;
    }

    public FaceHelperFaceImpl(Activity activity) {
        init(activity);
    }

    /**
     * Because the id is set after init, it wins over the front-camera default that init chooses.
     */
    public FaceHelperFaceImpl(Activity activity, int cameraId) {
        this(activity);
        this.mCurrentCameraId = cameraId;
    }

    /**
     * The base class is set up first, and the front camera is preferred when present. ACDrawEff2
     * is created here because the first preview frame takes its tracker from it. The filter
     * directory and the event counter are also prepared before any frame can arrive.
     */
    public void init(Activity activity) {
        super.init();

        this.activity = activity;
        this.mCameraHelper = new CameraHelper(activity);
        if (mCameraHelper.hasFrontCamera()) {
            this.mCurrentCameraId = CameraInfo.CAMERA_FACING_FRONT;
        }

        // Marker drawing off and crypt on are base-class settings applied once per init.
        this.enableMarker(false);
        this.setCrypt(true);

        m_draw_eff = new ACDrawEff2();

        initFilterFile();
        initEventStatusCounter();
    }

    /**
     * Creates the filter directory and an empty ".nomedia" file in it so the Android media scanner
     * skips it. A failure to create the file is only printed.
     */
    private void initFilterFile() {
        File filedir = new File(CommonUtil.getFilterDir());
        if (!filedir.exists()) {
            filedir.mkdirs();
        }

        File nomediaFile = new File(CommonUtil.getFilterDir(), "/.nomedia");
        if (!nomediaFile.exists()) {
            try {
                nomediaFile.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public SurfaceView getmSurfaceView() {
        return mSurfaceView;
    }

    public void setmSurfaceView(SurfaceView mSurfaceView) {
        this.mSurfaceView = mSurfaceView;
    }

    public int getmCurrentCameraId() {
        return mCurrentCameraId;
    }

    public void setmCurrentCameraId(int mCurrentCameraId) {
        this.mCurrentCameraId = mCurrentCameraId;
    }

    /**
     * An empty or null list returns at once, leaving the previous size and divisor. Only 16:9
     * sizes are considered, and 960 wide wins outright. Otherwise the choice splits between the
     * smallest size wider than 960 and the widest size narrower than 960, depending on
     * VideoUtils.isHighMachine. That provisional choice only sets m_n_face_detected_scale, because
     * the rotation block further down sets the final preview size.
     */
    private void updatePreviewSize(List<Size> sizelist) {
        if (sizelist == null || sizelist.size() == 0)
            return;

        // Fallback when no 16:9 size is chosen below; with 1280 as the long side it leads to
        // divisor 1280 / 180 = 7.
        Preview_Width = 720;
        Preview_Height = 1280;

        int len = sizelist.size();

        Size minw720Size = null;
        Size minw1280Size = null;
        Size firstSize = null;
        // SparseIntArray keeps its keys sorted ascending, so keyAt(0) later is the narrowest 16:9
        // width, whatever order the camera listed the sizes in.
        SparseIntArray array = new SparseIntArray();
        boolean iscontain_960 = false;
        for (int j = 0; j < len; j++) {
            Size nsize = sizelist.get(j);
            if (j == 0) {
                firstSize = nsize;
            }
            ULog.d(TAG, "size: " + nsize.width + " x " + nsize.height);
            int num = 9;
            int dem = 16;
            // The integer test accepts 1280x720 (9*1280/16 = 720) and rejects 640x480 (360 ≠ 480).
            // Because of truncation it also accepts 854x480, since 7686 / 16 = 480.
            if ((num * nsize.width / dem) == nsize.height) {
                array.append(nsize.width, nsize.height);
                ULog.d(TAG, "will size: " + nsize.width + " x " + nsize.height);

                // A 960-wide 16:9 size, e.g. 960x540, sets portrait 540x960 and blocks the search
                // below. That size's long side, 960, does not exceed 1000, so the divisor keeps
                // its old value.
                if (nsize.width == 960) {

                    Preview_Width = nsize.height;
                    Preview_Height = nsize.width;
                    iscontain_960 = true;
                }

                // Keeps the smallest width above 960, e.g. from 1920x1080 and 1280x720 it keeps
                // 1280x720.
                if (nsize.width > 960) {
                    if(minw1280Size == null){
                        minw1280Size = nsize;
                    }

                    if(minw1280Size.width > nsize.width )
                        minw1280Size = nsize;
                }

                // Despite the variable's name, this keeps the largest width below 960, e.g.
                // 854x480 over 640x360.
                if (nsize.width < 960) {
                    if(minw720Size == null)
                        minw720Size = nsize;

                    if(minw720Size.width < nsize.width)
                        minw720Size = nsize;
                }
            }
        }

        ULog.d(TAG, "find camera size 001");

        // Without a 960 size, high-end devices take the smallest size above 960 first. Others take
        // the largest size below 960 only if it is wider than 700, e.g. 854, and then fall back in
        // the order shown.
        if (!iscontain_960) {

            if (VideoUtils.isHighMachine()) {
                ULog.d(TAG, "find camera size 002");

                if (minw1280Size != null) {
                    ULog.d(TAG, "find camera size 003");
                    Preview_Width = minw1280Size.height;
                    Preview_Height = minw1280Size.width;

                } else if (minw720Size != null) {
                    ULog.d(TAG, "find camera size 004");
                    Preview_Width = minw720Size.height;
                    Preview_Height = minw720Size.width;
                }else{
                    ULog.d(TAG, "find camera size 005");
                }
            } else {

                ULog.d(TAG, "find camera size 006");

                if (minw720Size == null && minw1280Size == null) {
                    ULog.d(TAG, "find camera size 007");
                }else if (minw720Size!= null && minw720Size.width > 700) {
                    ULog.d(TAG, "find camera size 008");
                    Preview_Width = minw720Size.height;
                    Preview_Height = minw720Size.width;

                } else if (minw1280Size != null) {
                    ULog.d(TAG, "find camera size 009");
                    Preview_Width = minw1280Size.height;
                    Preview_Height = minw1280Size.width;

                } else if (minw720Size != null) {
                    ULog.d(TAG, "find camera size 010");
                    Preview_Width = minw720Size.height;
                    Preview_Height = minw720Size.width;
                }
            }
        }

        // Preview_Height holds the provisional long side here, e.g. 1280 gives divisor 7; at 1000
        // or less the divisor is left as it was.
        if (Preview_Height > 1000) {

            m_n_face_detected_scale = (Preview_Height / 180);
        }

        // The final size depends only on orientation and the 16:9 list: 90 or 270 gives 480x640.
        // Otherwise 720x1280 is chosen when the narrowest 16:9 width or the first listed size is
        // wider than 1280, and 360x640 is chosen in every other case. With only 1280x720 at
        // rotation 0 the result is 360x640, with divisor 7.
        int oientation = m_n_rotation_degree;
        if (oientation == 90 || oientation == 270) {

            Preview_Width = 480;
            Preview_Height = 640;
        } else {
            // With no 16:9 size at all the array is empty and the size falls to 360x640.
            if (array.size() > 0) {

                if(array.keyAt(0)> 1280){
                    Preview_Width = 720;
                    Preview_Height = 1280;
                }else if(firstSize != null && firstSize.width > 1280){
                    Preview_Width = 720;
                    Preview_Height = 1280;
                } else {
                    Preview_Width = 360;
                    Preview_Height = 640;
                }
            } else {

                Preview_Width = 360;
                Preview_Height = 640;
            }

        }

        ULog.d(TAG, "scale: " + m_n_face_detected_scale);
        // Integer division. 720/7 = 102 and 1280/7 = 182. These sizes also size data_rotate_scale,
        // which is reallocated when they change.
        Preview_Width_Scale = Preview_Width / m_n_face_detected_scale;
        Preview_Height_Scale = Preview_Height / m_n_face_detected_scale;
    }

    /**
     * Stores the opened camera in the field as well as returning it; null means the open failed.
     * The preview size is passed long side first because Camera.Parameters takes it in sensor
     * orientation, e.g. 640x360 for portrait 360x640. If setParameters fails the error is only
     * printed, and the camera is returned with its previous settings.
     */
    private Camera createCamera(int id) {

        ULog.d(TAG, "begin createCamera");

        // getCameraInstance swallows open exceptions and returns null, so a missing or busy camera
        // ends here without throwing.
        camera = getCameraInstance(id);
        if (this.camera == null) {
            return null;
        }
        Camera.Parameters params = camera.getParameters();
        List<Size> size = params
                .getSupportedPreviewSizes();
        updatePreviewSize(size);

        ULog.d(TAG, "camera.size: " + Preview_Height + " x " + Preview_Width);

        // Matches the dimensions later passed to setInputYUV and LibYuv, so every consumer reads
        // the NV21 buffer with the same stride.
        params.setPreviewSize(Preview_Height, Preview_Width);
        setCameraFocusMode(camera, params);

        params.setPreviewFormat(ImageFormat.NV21);
        // Zero, the default, leaves the camera's own frame rate; setFrameRate only affects the
        // next camera creation.
        if (mFrameRate != 0) {
            params.setPreviewFrameRate(mFrameRate);
        }
        try {
            this.camera.setParameters(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ULog.d(TAG, "create camera end");
        return camera;
    }

    /**
     * Does nothing when no camera is open, so repeated calls are harmless.
     */
    public void releaseCamera() {
        Log.i(TAG, "releaseCamera.camera=" + camera);
        if (camera != null) {
            // The preview callback is cleared before stopping, so no further onPreviewFrame calls
            // arrive for a camera that is about to be released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
            Log.d(TAG, "releaseCamera ok");
        }
    }

    @SuppressWarnings("deprecation")
    private Camera getCameraInstance(int cameraId) {
        Camera c = null;
        try {
            c = mCameraHelper.openCamera(cameraId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return c;
    }

    public static boolean bAutoFocus;

    /**
     * Preference order is plain auto (only when bAutoFocus is set and the camera supports it),
     * then continuous video, then infinity. The chosen mode is applied at once with setParameters
     * and true is returned. A null mode list or no match returns false without touching the
     * camera.
     */
    private boolean setCameraFocusMode(Camera camera, Camera.Parameters params) {
        List<String> supportedFocusMode = params.getSupportedFocusModes();
        if (supportedFocusMode == null)
            return false;
        String focusMode = null;
        // bAutoFocus is decided once per process by the static block from the device model.
        if (bAutoFocus && supportedFocusMode.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            focusMode = Camera.Parameters.FOCUS_MODE_AUTO;
        } else if (supportedFocusMode.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
        } else if (supportedFocusMode.contains(Camera.Parameters.FOCUS_MODE_INFINITY)) {
            focusMode = Camera.Parameters.FOCUS_MODE_INFINITY;
        }
        try {
            if (!TextUtils.isEmpty(focusMode)) {
                params.setFocusMode(focusMode);
                camera.setParameters(params);
                return true;
            }
        } catch (Exception e) {
            // When setParameters rejects the mode, the parameters are set back to their current
            // focus mode, so the later setParameters in createCamera does not resend the rejected
            // one.
            params.setFocusMode(params.getFocusMode());
        }
        return false;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;

        Log.e(TAG, "size: " + width + "x" + height);
    }

    /**
     * Runs as an asynchronous job. Any open camera is released before another is created, and the
     * orientation is read first because updatePreviewSize depends on it. createTexture issues GL
     * calls, so the job needs a current GL context. Only IOException is caught here.
     */
    public void startCamera() {
        runAsyncJob(() -> {
            try {
                Log.i(TAG, "startCapture");
                // 释放相机
                releaseCamera();

                // Must come before createCamera: the preview size and divisor chosen there depend
                // on this orientation.
                m_n_rotation_degree = getCameraDisplayOrientation(activity);

                camera = createCamera(mCurrentCameraId);
                // When the camera cannot be opened, a FaceMirrorEvent with code 4 is posted on the
                // EventBus default bus and no texture or preview is set up.
                if (camera == null) {
                    EventBus.getDefault().post(new FaceMirrorEvent(4));
                    return;
                }
                // A new external texture is created for each start; memoryClean is what deletes
                // the previous texture name.
                texture_in = createTexture();
                camTex = new SurfaceTexture(texture_in);
                camTex.setOnFrameAvailableListener(this);

                // Detaching and re-attaching binds the SurfaceTexture to the GL context current on
                // this job's thread, under the same texture name.
                camTex.detachFromGLContext();
                camTex.attachToGLContext(texture_in);

                // Passed long side first, the same order as the camera preview size.
                setInputYUV(0, 2, Preview_Height, Preview_Width);
                // mSurfaceView has to be set by then; a null view throws here, and only
                // IOException is caught.
                Surface surface = mSurfaceView.getHolder().getSurface();
                setOutputSurface(0, surface);
                // The texture and the callback are attached before startPreview so that the first
                // frame reaches both.
                camera.setPreviewTexture(camTex);
                camera.setPreviewCallback(this);

                // Has to run after the camera id and orientation are final, because
                // calculateMatrix reads both.
                setMatrix();
                camera.startPreview();

            } catch (IOException ioe) {
                StringWriter sw = new StringWriter();
                ioe.printStackTrace(new PrintWriter(sw));
                Log.e(TAG, sw.toString());

                if (camera != null) {
                    camera.release();
                    camera = null;
                }
            }
        });
    }

    /**
     * Runs as a synchronous job and only stops the preview; the camera stays open until
     * releaseCamera, which the next startCamera or switchCamera calls.
     */
    public void stopCapture() {
        runSyncJob(() -> {
            ULog.out("stopCapture.camera=" + camera);
            if (camera != null) {
                camera.stopPreview();
            }
        });
    }

    /**
     * Runs synchronously. It drops the face effect and the classic, soft and beauty filter types,
     * detaches output surface 0, and signals memoryWarning.
     */
    public void memoryClean() {

        runSyncJob(() -> {
            removeFaceResPath();
            deselectFilterByType(classicID());
            deselectFilterByType(softID());
            deselectFilterByType(beautyID());
            setOutputSurface(0, null);
            memoryWarning();
            // The name is zeroed after deletion, so a second memoryClean does not delete a name
            // that GL may since have handed out again.
            if (texture_in != 0) {
                int[] textures = new int[1];
                textures[0] = texture_in;
                GLES20.glDeleteTextures(1, textures, 0);
                texture_in = 0;
            }
        });

    }

    /**
     * Delegates to CameraHelper using the current camera id, so it must be read after
     * mCurrentCameraId changes.
     */
    public int getCameraDisplayOrientation(Activity activity) {
        return mCameraHelper.getCameraDisplayOrientationForEffect(activity, mCurrentCameraId);
    }

    /**
     * Camera frames delivered through a SurfaceTexture must be sampled from an external OES
     * texture; linear filtering and edge clamping are set on it once here.
     */
    public int createTexture() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GL_TEXTURE_EXTERNAL_OES, textures[0]);
        GLES20.glTexParameterf(GL_TEXTURE_EXTERNAL_OES, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
        GLES20.glTexParameterf(GL_TEXTURE_EXTERNAL_OES, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
        GLES20.glTexParameteri(GL_TEXTURE_EXTERNAL_OES, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GL_TEXTURE_EXTERNAL_OES, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);

        return textures[0];
    }

    /**
     * Starts from GlUtils.getOriginalMatrix each time, so calling it again after a camera switch
     * replaces the old transform instead of stacking on it.
     */
    public void setMatrix() {
        matrix = GlUtils.getOriginalMatrix();
        calculateMatrix(matrix);

        setInputMatrix(0, matrix);
    }

    private CameraData mCameraData;
    /**
     * Tracker input, a 4:2:0 buffer of width times height times 3/2 bytes, e.g. 51x91 gives 6961
     * bytes.
     */
    private byte[] data_rotate_scale;

    /**
     * Runs for each preview frame delivered by the camera. It copies the frame, rotates and
     * downscales it for the tracker, detects a face and normalizes its landmarks onto the shared
     * stack. It also feeds the alignment checks, then queues the frame and posts a GL task that
     * applies the face info and processes the full frame.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        ULog.d(TAG, "onPreviewFrame data");

        if (data == null) {
            return;
        }

        // This checks the callback's parameter, which shadows the camera field.
        if (camera == null) {
            return;
        }

        long lst_time = System.currentTimeMillis();
        // The tracker is fetched on this thread at the first frame; the GL task below does the
        // same only if it somehow runs first.
        if (null == m_qh_tracker) {
            m_qh_tracker = m_draw_eff.GetQhTracker();
        }

        // Called on every delivered frame, not only the first, so the listener has to tolerate
        // repeats.
        if (mCameraListener != null) {
            mCameraListener.onCameraStarted();
        }

        // A holder and its buffers are allocated for each frame: the one handed to the GL task
        // below is not written again here.
        if (mCameraData == null || mCameraData.data.length != data.length) {
            mCameraData = new CameraData();

            mCameraData.data = new byte[data.length];
            mCameraData.face = null;
            mCameraData.pointNum = 95;
            mCameraData.floats = new float[mCameraData.pointNum * 2];
        }

        // Copied because the GL task reads these bytes after this callback returns.
        System.arraycopy(data, 0, mCameraData.data, 0, data.length);
        // Reallocated only when the scaled size changes, e.g. after a camera switch picks a
        // different size or divisor.
        if (data_rotate_scale == null || data_rotate_scale.length != Preview_Width_Scale * Preview_Height_Scale * 3 / 2)
            data_rotate_scale = new byte[Preview_Width_Scale * Preview_Height_Scale * 3 / 2];

        // Tracker rotation. Front camera: 90 and 270 get +180, other angles get +270 (0 becomes
        // 270, 180 becomes 90). Back camera: 90 and 270 stay, other angles get +90 (0 becomes 90).
        int rt = m_n_rotation_degree;
        int rotate = m_n_rotation_degree;
        if (mCurrentCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            if (rt == 90 || rt == 270) {
                rotate = m_n_rotation_degree + 180;
                rotate = rotate % 360;
            } else {
                rotate = m_n_rotation_degree + 270;
                rotate = rotate % 360;
            }
        } else {
            if (rt == 90 || rt == 270) {
                rotate = m_n_rotation_degree;
            } else {
                rotate = m_n_rotation_degree + 90;
                rotate = rotate % 360;
            }
        }

        // Builds the tracker input in data_rotate_scale. The source is read at the full
        // long-side-first size, the target is written at the scaled size, using the rotation
        // chosen above.
        LibYuv.turnAndRotation(mCameraData.data, Preview_Height, Preview_Width, data_rotate_scale,
                Preview_Width_Scale,
                Preview_Height_Scale, rotate, 0, 1);

        // The receiver gets the full-size copy with portrait dimensions and the tracker rotation,
        // before detection runs.
        if (mCameraPreview != null) {
            mCameraPreview.onPreviewFrame(mCameraData.data, Preview_Width, Preview_Height, rotate);
        }

        // getFacePosition maps the accelerometer direction, handled for 0 to 3, to the tracker
        // direction that also selects the point rotation below.
        int direction = Accelerometer.getDirection();
        long tstart = System.currentTimeMillis();

        int trackerDir = 0;
        trackerDir = getFacePosition(rotate, mCurrentCameraId, direction);

        // Null when no face is found; that result is also stored, so the GL task clears the face
        // info for this frame.
        QhFaceInfo info = m_qh_tracker.DetectedFace(data_rotate_scale, Preview_Width_Scale,
                Preview_Height_Scale, trackerDir);
        mCameraData.face = info;

        long tlong = System.currentTimeMillis() - tstart;
        long tchange = 0;
        if (info != null) {
            // stack_lock guards stack_faces_float, which is shared with m_draw_eff, so the clear
            // and the push happen as one step.
            synchronized (m_draw_eff.stack_lock) {

                long tstart2 = System.currentTimeMillis();

                // Clearing at more than 10 entries, before the push, keeps the stack at 11 entries
                // at most: 11 are cleared, then one is pushed.
                if (m_draw_eff.stack_faces_float.size() > 10) {
                    m_draw_eff.stack_faces_float.clear();
                }

                // At orientation 0 or 180 the tracker frame is Preview_Height_Scale wide, so the
                // point math here uses the scaled sizes in that order. The other branch swaps
                // them.
                if (rt != 90 && rt != 270) {
                    int t_x = 0;
                    int t_y = 0;
                    int angle = 0;

                    // Each tracker direction picks the angle that turns the detected points
                    // upright, plus a shift that recentres a rotated non-square frame.
                    switch (trackerDir) {
                        case 0:
                            angle = 90;

                            // With scaled sizes 51 and 91, t_x = (91 - 51) / 2 = 20, and t_y =
                            // -(51 - 91) / 2 = 20.
                            t_x = (Preview_Height_Scale - Preview_Width_Scale) / 2;
                            t_y = -(Preview_Width_Scale - Preview_Height_Scale) / 2;
                            break;
                        case 1:
                            angle = 180;

                            break;
                        case 2:
                            angle = 270;
                            t_x = -(Preview_Height_Scale - Preview_Width_Scale) / 2;
                            t_y = (Preview_Width_Scale - Preview_Height_Scale) / 2;
                            break;
                        case 3:
                            angle = 0;
                            break;
                    }

                    if (pointMatrix == null) {
                        pointMatrix = new Matrix();
                    }

                    pointMatrix.reset();
                    // Only the front camera applies the angle; the back camera rotates by 0 but
                    // still receives the translation below.
                    if (mCurrentCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        pointMatrix.setRotate(angle, Preview_Height_Scale / 2,
                                Preview_Width_Scale / 2);
                    } else {
                        pointMatrix.setRotate(0, Preview_Height_Scale / 2,
                                Preview_Width_Scale / 2);
                    }

                    // mapPoints rewrites info.points in place, so the rotation and then the
                    // translation both act on the tracker's own array.
                    pointMatrix.mapPoints(info.points);

                    pointMatrix.reset();
                    pointMatrix.setTranslate(t_x, t_y);
                    pointMatrix.mapPoints(info.points);
                    // x is mirrored and normalized by the frame width, e.g. 45.5 of 91 gives 1 -
                    // 0.5 = 0.5. y is divided by 51. Only the first pointNum points are copied.
                    for (int i = 0; i < info.pointsNum; i++) {
                        if (i < mCameraData.pointNum) {
                            mCameraData.floats[i * 2] = 1.0f
                                    - (info.points[i * 2] / Preview_Height_Scale);
                            mCameraData.floats[i * 2 + 1] = info.points[i * 2 + 1]
                                    / Preview_Width_Scale;
                        }
                    }

                    // Three landmarks, points 0, 18 and 9 (array indices 0, 36 and 18), normalized
                    // without the mirroring used for floats.
                    FacePoint leftFacePoint = new FacePoint(info.points[0] / Preview_Height_Scale,
                            info.points[1] / Preview_Width_Scale);
                    FacePoint rightFacePoint = new FacePoint(info.points[36] / Preview_Height_Scale,
                            info.points[37] / Preview_Width_Scale);
                    FacePoint bottomFacePoint = new FacePoint(info.points[18] / Preview_Height_Scale,
                            info.points[19] / Preview_Width_Scale);

                    // The standard centroid is ((0.4 + 0.6 + 0.5) / 3, (0.313 + 0.313 + 0.6) / 3)
                    // = (0.5, about 0.409).
                    FacePoint currentCenterPoint = centerOfGravityWithFacePoint(leftFacePoint, rightFacePoint, bottomFacePoint);
                    FacePoint standardCenterPoint = centerOfGravityWithFacePoint(mLeftStandardPoint, mRightStandardPoint, mBottomStandardPoint);
                    // Distance in units of one hundredth of the frame, the same units as the
                    // gravity thresholds.
                    float gravityOffset = distancePoint2Point(standardCenterPoint, currentCenterPoint);
                    // The standard distance is 20 units, so points at x 0.42 and 0.58 with equal y
                    // give 16 / 20 = 0.8.
                    float faceScale = distancePoint2Point(leftFacePoint, rightFacePoint) / distancePoint2Point(mLeftStandardPoint, mRightStandardPoint);
                    // faceInsideDetect recomputes the same centroid offset itself rather than
                    // reusing gravityOffset.
                    boolean insideDetect = faceInsideDetect(leftFacePoint, rightFacePoint, bottomFacePoint);
                    if (eventStatusCounter != null) {
                        handleShouldShowFaceDetectAlert(gravityOffset, faceScale, bottomFacePoint, insideDetect);
                    }

                    // Each frame pushes its own holder's floats array.
                    m_draw_eff.stack_faces_float.push(mCameraData.floats);
                } else {

                    // At orientation 90 or 270 the frame is Preview_Width_Scale wide. Rotation
                    // happens for both cameras, and no alignment checks or alerts are evaluated in
                    // this branch.
                    int t_x = 0;
                    int t_y = 0;
                    int angle = 0;

                    switch (trackerDir) {
                        case 0:
                            break;
                        case 1:
                            angle = 90;
                            t_x = (Preview_Width_Scale - Preview_Height_Scale) / 2;
                            t_y = -(Preview_Height_Scale - Preview_Width_Scale) / 2;

                            break;
                        case 2:
                            angle = 180;
                            break;
                        case 3:
                            angle = 270;
                            t_x = -(Preview_Width_Scale - Preview_Height_Scale) / 2;
                            t_y = (Preview_Height_Scale - Preview_Width_Scale) / 2;
                            break;
                    }

                    if (pointMatrix == null) {
                        pointMatrix = new Matrix();
                    }

                    pointMatrix.reset();
                    // Here the centre is (width / 2, height / 2) with the scaled sizes in this
                    // branch's order, unlike the other branch.
                    pointMatrix.setRotate(angle, Preview_Width_Scale / 2, Preview_Height_Scale / 2);
                    pointMatrix.mapPoints(info.points);

                    pointMatrix.reset();
                    pointMatrix.setTranslate(t_x, t_y);
                    pointMatrix.mapPoints(info.points);

                    // x is mirrored and divided by Preview_Width_Scale, and y is divided by
                    // Preview_Height_Scale, the reverse of the other branch.
                    for (int i = 0; i < info.pointsNum; i++) {
                        if (i < mCameraData.pointNum) {
                            mCameraData.floats[i * 2] = 1.0f
                                    - (info.points[i * 2] / Preview_Width_Scale);
                            mCameraData.floats[i * 2 + 1] = info.points[i * 2 + 1]
                                    / Preview_Height_Scale;
                        }
                    }

                    m_draw_eff.stack_faces_float.push(mCameraData.floats);

                }

                tchange = System.currentTimeMillis() - tstart2;
            }
        } else {
            // No face skips the event counter and tells the listener directly, once for every such
            // frame.
            if (mFaceMatchListener != null) {
                mFaceMatchListener.faceMatchFailGravityOff();
            }
        }

        // If the GL task has not yet taken the previous frame, that frame is dropped so only the
        // newest one waits.
        if (!mCameraDataBuf.offer(mCameraData)) {
            mCameraDataBuf.clear();
            mCameraDataBuf.offer(mCameraData);
        }
        mCameraData = null;

        ULog.d(TAG, String.format("preview data total time: %d, detect time: %d, change facetime: %d",
                System.currentTimeMillis() - lst_time, tlong, tchange));

        // One task is posted per frame. Each takes whatever frame is queued when it runs, so a
        // later task can find the queue empty and return.
        runAsyncGL(new Runnable() {

            @Override
            public void run() {

                if (null == m_qh_tracker) {
                    m_qh_tracker = m_draw_eff.GetQhTracker();
                }

                CameraData cameraData = null;
                try {
                    // A zero timeout makes this a non-blocking take; any throwable leaves
                    // cameraData null and the task ends.
                    cameraData = mCameraDataBuf.poll(0, TimeUnit.MILLISECONDS);
                } catch (Throwable tr) {
                }
                ULog.d(TAG, "push face and data: " + cameraData);
                if (cameraData == null) {
                    return;
                }

                // The count is 0 without a face and 1 with one; the final flag is true only for
                // the back camera.
                if (cameraData.face == null) {
                    setFaceInfo(null, 0, false);
                } else {

                    if (mCurrentCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        setFaceInfo(cameraData.floats, 1, false);
                    } else {
                        setFaceInfo(cameraData.floats, 1, true);
                    }
                }

                // The full-size copy is processed, not the scaled tracker buffer.
                processData(cameraData.data);
            }
        });
        ULog.d(TAG, "onPrivew data end");
    }

    /**
     * Unlike startCamera, this runs on the GL task queue and reuses the existing camTex, so
     * startCamera must have run first.
     */
    public void switchCamera() {
        // Cycles through camera ids: with two cameras, 0 becomes 1 and 1 becomes 0. The id changes
        // at once on the calling thread, before the GL task runs.
        mCurrentCameraId = (mCurrentCameraId + 1) % mCameraHelper.getNumberOfCameras();

        runAsyncGL(() -> {
            try {
                Log.i(TAG, "switchCamera");
                releaseCamera();

                // Read again for the new camera before createCamera, since the preview size choice
                // depends on it.
                m_n_rotation_degree = getCameraDisplayOrientation(activity);

                camera = createCamera(mCurrentCameraId);

                // The texture and callback are attached before setInputYUV and setMatrix;
                // startPreview comes last, once input size and matrix match the new camera.
                camera.setPreviewTexture(camTex);
                camera.setPreviewCallback(this);

                setInputYUV(0, 2, Preview_Height, Preview_Width);
                setMatrix();

                camera.startPreview();
            } catch (IOException ioe) {
                StringWriter sw = new StringWriter();
                ioe.printStackTrace(new PrintWriter(sw));
                Log.e(TAG, sw.toString());

                if (camera != null) {
                    camera.release();
                    camera = null;
                }
            }
        });
    }

    public boolean isCanSwitchCamera() {
        return mCameraHelper.hasFrontCamera() && mCameraHelper.hasBackCamera();
    }

    /**
     * No work is done here when a texture frame arrives; per-frame processing is driven by
     * onPreviewFrame.
     */
    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {

    }

    /**
     * State for a per-second call counter used only in outputCallback's log line.
     */
    long time = 0;
    int fps = 0;

    /**
     * The first call starts a window, and each later call within 1000 ms adds one. Once a second
     * has passed, the count is logged and a new window starts; every call is forwarded to
     * yuvOutput when it is set.
     */
    @Override
    protected void outputCallback(int type, byte[] data, int width, int height) {
        if (time == 0) {
            time = System.currentTimeMillis();
            fps = 0;
        }

        if (System.currentTimeMillis() - time >= 1000) {
            ULog.d(TAG, "fps: " + fps);
            fps = 0;
            time = System.currentTimeMillis();
        } else {
            fps++;
        }

        if (yuvOutput != null) {
            yuvOutput.yuvDataCreated(type, data, width, height);
        }
    }

    /**
     * GL rotation. Front: 90 and 270 get +180, e.g. 90 becomes 270, and other angles stay. Back:
     * the angle stays. This differs from the tracker rotation, e.g. front at 0 gives 0 here but
     * 270 in onPreviewFrame.
     */
    private void calculateMatrix(float[] matrix) {
        int rotation = m_n_rotation_degree;
        if (mCurrentCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            if (rotation == 90 || rotation == 270) {
                rotation = m_n_rotation_degree + 180;
                rotation = rotation % 360;
            } else {
                rotation = m_n_rotation_degree % 360;
            }
        }

        ULog.d(TAG, "calculateMatrix: " + rotation + "; " + m_n_rotation_degree);

        // Only the front camera is flipped, and the flip comes before the rotation.
        if (mCurrentCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            GlUtils.flip(matrix, true, false);
            GlUtils.rotate(matrix, rotation);
        } else {
            GlUtils.rotate(matrix, rotation);
        }
    }

    /**
     * Returns true when every asset under filePath already exists under outPath with the same
     * size. Any exception returns false, so a missing asset counts as "not copied".
     */
    public boolean checkFilesFassets(Context context, String filePath, String outPath) {
        try {
            String fileNames[] = context.getAssets().list(filePath);// 获取assets目录下的所有文件及目录名
            // An asset path whose list is non-empty is treated as a directory; anything else is
            // opened as a file.
            if (fileNames.length > 0) {// 如果是目录
                File file = new File(outPath);
                // The local directory must already exist, and each child is checked recursively;
                // the first mismatch stops the walk with false.
                if (file.isDirectory() && file.exists()) {
                    for (String fileName : fileNames) {
                        if (!checkFilesFassets(context, filePath + "/" + fileName, outPath + "/" + fileName))
                            return false;
                    }
                    return true;
                } else {
                    return false;
                }
            } else {
                // The asset's size is taken from available() on the open stream, and the stream is
                // closed before comparing.
                InputStream is = context.getAssets().open(filePath);
                long filesize;
                try {
                    filesize = is.available();
                } finally {
                    is.close();
                }

                File file = new File(outPath);

                // A partial copy fails the check, e.g. a 1024-byte local file against a 2048-byte
                // asset.
                if (file.exists() && file.length() == filesize) {
                    return true;
                }

                return false;
            }

        } catch (Exception e) {
            ULog.d("FaceHelperCheck", "exception: ", e);
            return false;
        }
    }

    /**
     * Copies a single asset or a whole asset directory tree to newPath, creating directories as
     * needed. Errors are only printed, so callers confirm the result with checkFilesFassets.
     */
    public void copyFilesFassets(Context context, String oldPath, String newPath) {
        try {
            String fileNames[] = context.getAssets().list(oldPath);// 获取assets目录下的所有文件及目录名
            if (fileNames.length > 0) {// 如果是目录
                File file = new File(newPath);
                file.mkdirs();// 如果文件夹不存在，则递归
                for (String fileName : fileNames) {
                    copyFilesFassets(context, oldPath + "/" + fileName, newPath + "/" + fileName);
                }
            } else {// 如果是文件
                InputStream is = context.getAssets().open(oldPath);
                File file = new File(newPath);
                // An existing file is deleted first so a shorter asset does not leave stale
                // trailing bytes.
                if (file.exists()) {
                    file.delete();
                }

                FileOutputStream fos = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int byteCount = 0;
                while ((byteCount = is.read(buffer)) != -1) {// 循环从输入流读取
                    // buffer字节
                    fos.write(buffer, 0, byteCount);// 将读取的输入流写入到输出流
                }
                fos.flush();// 刷新缓冲区
                is.close();
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the JSON passed to the base setOutputs, e.g. "nv21", 360, 640 gives {"type" :
     * "output", "name" : "yuv","pixfmt" : "nv21", "size" : [360,640]}.
     */
    public void setOutputs(String pixfmt, int width, int height) {
        String params = "{" + "\"type\" : \"output\", " + "\"name\" : \"yuv\"," + "\"pixfmt\" : \""
                + pixfmt + "\", " + "\"size\" : [" + width + "," + height + "]" + "}";
        setOutputs(params);
    }

    /**
     * Index 0 to 5 selects filter names "20000" to "20005"; any other index leaves the name null.
     * The soft type is deselected first. The filter is then selected from VideoFilterConfig's
     * path, or from the local filter directory if the assets there are intact, or copied first and
     * selected only if the check passes.
     */
    public void changeSoft(int index) {

        String filterName = null;

        if (index == 0) {
            filterName = "20000";
        }
        if (index == 1) {
            filterName = "20001";
        }
        if (index == 2) {
            filterName = "20002";
        }
        if (index == 3) {
            filterName = "20003";
        }
        if (index == 4) {
            filterName = "20004";
        }
        if (index == 5) {
            filterName = "20005";
        }

        if (true) {
            // Posted before any select, so the old soft filter is removed ahead of the new one.
            runAsyncGL(() -> {
                deselectFilterByType(softID());
            });

            // A filter that VideoFilterConfig already provides is selected from its path and skips
            // the asset check.
            if (VideoFilterConfig.checkFilter(filterName)) {

                String finalFilterName = filterName;
                runAsyncGL(() -> {

                    selectFilterByType(finalFilterName, softID(), VideoFilterConfig.getFilterPath());
                });

            } else {

                // Assets already copied and matching in size are selected directly, with no copy.
                if (checkFilesFassets(activity, filterName, CommonUtil.getFilterDir() + filterName)) {
                    String finalFilterName = filterName;
                    runAsyncGL(() -> {

                        selectFilterByType(finalFilterName, softID(), CommonUtil.getFilterDir());
                    });
                } else {
                    String finalFilterName = filterName;
                    // The copy and its re-check run on the copy executor; only the select goes to
                    // the GL queue, and only if the check passes.
                    singleThreadExecutor.execute(() -> {
                        copyFilesFassets(activity, finalFilterName, CommonUtil.getFilterDir() + finalFilterName);

                        if (checkFilesFassets(activity, finalFilterName, CommonUtil.getFilterDir() + finalFilterName)) {
                            runAsyncGL(() -> {

                                selectFilterByType(finalFilterName, softID(), CommonUtil.getFilterDir());
                            });
                        }
                    });
                }

            }

        }
    }


    /**
     * A null filter class is ignored; otherwise its mFilterId is used as the filter name.
     */
    public void changeTarget(FilterClass filterClass) {
        if (filterClass != null) {
            changeTarget(filterClass.mFilterId);
        }
    }

    /**
     * Selects a classic filter through the same three sources as changeSoft, and logs the outcome
     * of each asset check.
     */
    public void changeTarget(String filterName) {

        // Null or empty falls back to "10000".
        if (TextUtils.isEmpty(filterName)) {
            filterName = "10000";
        }

        if (true) {
            runAsyncGL(() -> {
                deselectFilterByType(classicID());
            });

            if (VideoFilterConfig.checkFilter(filterName)) {

                String finalFilterName = filterName;
                runAsyncGL(() -> {
                    selectFilterByType(finalFilterName, classicID(), VideoFilterConfig.getFilterPath());
                });

            } else {

                if (checkFilesFassets(activity, filterName, CommonUtil.getFilterDir() + filterName)) {
                    ULog.d("FaceHelperCheck", "check ok : " + filterName);
                    String finalFilterName = filterName;
                    runAsyncGL(() -> {
                        selectFilterByType(finalFilterName, classicID(), CommonUtil.getFilterDir());
                    });
                } else {
                    ULog.d("FaceHelperCheck", "check error : " + filterName);
                    String finalFilterName = filterName;
                    // After copying, a failed check returns without selecting, so the classic type
                    // stays deselected.
                    singleThreadExecutor.execute(() -> {
                        copyFilesFassets(activity, finalFilterName, CommonUtil.getFilterDir() + finalFilterName);
                        final boolean result = checkFilesFassets(activity, finalFilterName, CommonUtil.getFilterDir() + finalFilterName);
                        if (result) {
                            ULog.d("FaceHelperCheck", "copy end check ok : " + finalFilterName);
                        } else {
                            ULog.d("FaceHelperCheck", "copy end check error : " + finalFilterName);
                            return;
                        }
                        runAsyncGL(() -> {
                            selectFilterByType(finalFilterName, classicID(), CommonUtil.getFilterDir());
                        });
                    });
                }

            }

        }
    }

    /**
     * Runs its selection only while mBeautyConfig is null, so only the first beauty call, here or
     * in the _MV variant, picks the beauty filter.
     */
    private void initBeautyConfig() {
        // mBeautyConfig is shared with initBeautyConfig_MV: whichever runs first decides between
        // "beauty_id" and "beauty_id_horizontal".
        if (mBeautyConfig == null) {
            mBeautyConfig = new BeautyConfig();

            String filterName = "beauty_id";

            // Unlike changeTarget, the deselect and both local-directory selects run on the
            // calling thread or the copy executor; only the VideoFilterConfig select goes through
            // runAsyncGL.
            deselectFilterByType(beautyID());

            if (VideoFilterConfig.checkFilter(filterName)) {

                runAsyncGL(() -> {
                    selectFilterByType(filterName, beautyID(), VideoFilterConfig.getFilterPath());
                });

            } else {

                // The intact-assets case selects at once on the calling thread.
                if (checkFilesFassets(activity, filterName, CommonUtil.getFilterDir() + filterName)) {
                    selectFilterByType(filterName, beautyID(), CommonUtil.getFilterDir());
                } else {
                    singleThreadExecutor.execute(() -> {
                        copyFilesFassets(activity, filterName, CommonUtil.getFilterDir() + filterName);
                        if (checkFilesFassets(activity, filterName, CommonUtil.getFilterDir() + filterName)) {
                            selectFilterByType(filterName, beautyID(), CommonUtil.getFilterDir());
                        }
                    });
                }

            }
        }
    }

    /**
     * initBeauty calls initBeautyConfig again, which does nothing once the config exists.
     */
    public void changeBeauty(int eye, int chin, int cheek, int jaw) {
        initBeautyConfig();
        initBeauty(eye, chin, cheek, jaw);
    }

    /**
     * The eye value is always applied. A chin value of 6 applies cheek and jaw positions instead
     * of a chin shape; any other chin value sets the chin shape, and cheek and jaw are ignored.
     */
    public void initBeauty(int eye, int chin, int cheek, int jaw) {
        initBeautyConfig();

        mBeautyConfig.setFaceShape(BeautyShapeType.EYES, eye, FaceHelperFaceImpl.this);
        // e.g. (3, 6, 2, 4) sets eyes 3, cheek 2 and jaw 4, while (3, 2, 5, 5) sets eyes 3 and
        // chin 2.
        if (chin == 6) {

            mBeautyConfig.setFacePosition(BeautyPositionType.Cheek, cheek, FaceHelperFaceImpl.this);
            mBeautyConfig.setFacePosition(BeautyPositionType.Jaw, jaw, FaceHelperFaceImpl.this);
        } else {
            mBeautyConfig.setFaceShape(BeautyShapeType.CHIN, chin, FaceHelperFaceImpl.this);
        }
    }

    /**
     * Each single-value setter makes sure the config and beauty filter exist before changing one
     * value.
     */
    public void changeBeautyFaceShapeEYES(int eye) {
        initBeautyConfig();
        mBeautyConfig.setFaceShape(BeautyShapeType.EYES, eye, FaceHelperFaceImpl.this);
    }

    public void changeBeautyFaceShapeCHIN(int chin) {
        initBeautyConfig();
        mBeautyConfig.setFaceShape(BeautyShapeType.CHIN, chin, FaceHelperFaceImpl.this);
    }


    public void changeBeautyFacePositionCheek(int accept) {
        initBeautyConfig();
        mBeautyConfig.setFacePosition(BeautyPositionType.Cheek, accept, FaceHelperFaceImpl.this);
    }

    public void changeBeautyFacePositionJaw(int accept) {
        initBeautyConfig();
        mBeautyConfig.setFacePosition(BeautyPositionType.Jaw, accept, FaceHelperFaceImpl.this);
    }


    private BeautyConfig mBeautyConfig;


    /**
     * A null region means a crop starting at (0, 0.125) with extent (1.0, 0.75).
     */
    public void setOtherFilter(VideoCropRegion region) {
        if (region == null) {
            region = new VideoCropRegion(0.0, 0.125, 1.0, 0.75);
        }

        ULog.d(TAG, "video crop region: " + region.beginX + ", " + region.beginY + ", " + region.percentX + ", " + region.percentY);
        // Locale.US keeps '.' as the decimal mark; %f prints six places, e.g.
        // [0.000000,0.125000,1.000000,0.750000] for the default region.
        String customJson = "{\"type\":\"filter\", \"name\":\"crop\", \"region\":[%f,%f,%f,%f]}";
        String data = "[" + String.format(Locale.US, customJson, region.beginX, region.beginY, region.percentX, region.percentY) + "]";
        setFilters(data);
    }

    /**
     * Off keeps only the default crop. On adds a group that overlays waterprint.png from the
     * filter directory at alpha 0.3 on top of that crop.
     */
    public void setOtherFilter(boolean isOn) {

        if (!isOn) {

            // The same crop values as the null-region default of the other overload.
            String data = "[{\"type\":\"filter\", \"name\":\"crop\", \"region\":[0,0.125,1.0,0.75]}]";
            setFilters(data);
        } else {
            File file = new File(CommonUtil.getFilterDir() + "waterprint.png");
            if (checkFilesFassets(activity, "waterprint.png", CommonUtil.getFilterDir() + "waterprint.png")) {
                // The local file's path is embedded in the JSON, so it is built before checking or
                // copying the asset.
                String data = "[{\"type\":\"filter\", \"name\":\"crop\", \"region\":[0,0.125,1.0,0.75]},{\"type\":\"group\", \"group\":{\"p0\":{\"type\":\"input\", \"name\":\"picture\", \"path\":\"" + file.getPath() + "\"},\"f0\":{\"name\":\"overlay\", \"alpha\":0.3, \"disable\":\"second\"}},\"in\":[\"f0\"],\"out\":\"f0\",\"pipe\":{\"f0\":[\"$\", \"p0\"]}}]";
                setFilters(data);
            } else {
                // After copying, the filters are set without re-checking, from the copy executor
                // thread.
                singleThreadExecutor.execute(() -> {
                    copyFilesFassets(activity, "waterprint.png", CommonUtil.getFilterDir() + "waterprint.png");
                    String data = "[{\"type\":\"filter\", \"name\":\"crop\", \"region\":[0,0.125,1.0,0.75]},{\"type\":\"group\", \"group\":{\"p0\":{\"type\":\"input\", \"name\":\"picture\", \"path\":\"" + file.getPath() + "\"},\"f0\":{\"name\":\"overlay\", \"alpha\":0.3, \"disable\":\"second\"}},\"in\":[\"f0\"],\"out\":\"f0\",\"pipe\":{\"f0\":[\"$\", \"p0\"]}}]";
                    setFilters(data);
                });
            }
        }
    }

    /**
     * The four values go into the crop region in field order: start x, start y, then the extent
     * along each axis.
     */
    public static class VideoCropRegion {
        double beginX;
        double beginY;
        double percentX;
        double percentY;

        public VideoCropRegion(double x, double y, double px, double py) {
            beginX = x;
            beginY = y;
            percentX = px;
            percentY = py;
        }
    }

    /**
     * A null or missing path is ignored. Only the file name is used: it is looked up in
     * CommonUtil.getFaceDir(), not in facePath's parent.
     */
    public void setFaceResPath(File facePath) {
        ULog.d(TAG, "face: " + facePath);
        // Returning before any GL task keeps the current face effect when the new one cannot be
        // found.
        if (facePath == null || !facePath.exists()) {
            return;
        }
        runAsyncGL(() -> {
            removeFaceResPath();
        });

        runAsyncGL(() -> {
            // Posted after the removal task, so the old face effect is deselected before the new
            // one is selected.
            selectFilterByID(facePath.getName(), CommonUtil.getFaceDir());
        });
    }

    /**
     * Runs on the caller's thread; setFaceResPath posts it as a GL task, and memoryClean calls it
     * inside its synchronous job.
     */
    public void removeFaceResPath() {
        deselectFilterByType(faceuID());
    }

    /**
     * Called synchronously from onPreviewFrame, directly when no face is found, and otherwise
     * through the event counter's listener.
     */
    private FaceMatchListener mFaceMatchListener;

    public void setFaceMatchListener(FaceMatchListener mFaceMatchListener) {
        this.mFaceMatchListener = mFaceMatchListener;
    }

    /**
     * Its onCameraStarted fires on every preview frame.
     */
    private OnCameraListener mCameraListener;

    public void setCameraListener(OnCameraListener cameraListener) {
        mCameraListener = cameraListener;
    }

    /**
     * Thresholds in distancePoint2Point units (hundredths of the frame), compared with the
     * centroid offset: above the max counts as off, the min to max band is deferred, and at or
     * below the alert value counts as aligned.
     */
    private float mGravityOffsetMaxValue = 6.9444447f;
    private float mGravityOffsetMinValue = 4.861111f;
    private float mGravityOffsetForAlert = 2.777778f;
    private int alertMsgStatus = ALERT_MSG_STATUS_NONE;

    /**
     * Normalized target positions; the centroid of the three is about (0.5, 0.409), and the
     * left-right distance is 20 units.
     */
    private FacePoint mLeftStandardPoint = new FacePoint(0.4f, 0.313f);
    private FacePoint mRightStandardPoint = new FacePoint(0.6f, 0.313f);
    private FacePoint mBottomStandardPoint = new FacePoint(0.5f, 0.6f);
    /**
     * Zero means createCamera leaves the camera's frame rate unchanged.
     */
    private int mFrameRate = 0;
    /**
     * Saved when a face falls in the deferred band, for the listener to re-evaluate after 30 such
     * frames in a row.
     */
    private FacePoint currentBottomPoint;
    private float currentFaceScale;

    /**
     * Euclidean distance after scaling both coordinates by 100, e.g. (0.4, 0.313) to (0.6, 0.313)
     * gives 20.
     */
    private float distancePoint2Point(FacePoint startPoint, FacePoint endPoint) {
        int value = 100;
        float newStartX = startPoint.x * value;
        float newEndX = endPoint.x * value;
        float newStartY = startPoint.y * value;
        float newEndY = endPoint.y * value;
        return (float) Math.sqrt((newStartX - newEndX) * (startPoint.x * value - endPoint.x * value) + (newStartY - newEndY) * (startPoint.y * value - endPoint.y * value));
    }

    /**
     * Plain average of the three points, e.g. the standard points give (0.5, about 0.409).
     */
    private FacePoint centerOfGravityWithFacePoint(FacePoint leftPoint, FacePoint rightPoint, FacePoint bottomPoint) {
        FacePoint centerPoint = new FacePoint();
        centerPoint.x = (leftPoint.x + rightPoint.x + bottomPoint.x) / 3.0f;
        centerPoint.y = (leftPoint.y + rightPoint.y + bottomPoint.y) / 3.0f;
        return centerPoint;
    }

    /**
     * With range 1 the tests are plain bounds: left x at least 0.4, right x at most 0.6, bottom y
     * at most 0.6, and an offset of at most 14 units. Left 0.42, right 0.58 and bottom 0.55 pass
     * when the offset allows.
     */
    private boolean faceInsideDetect(FacePoint leftPoint, FacePoint rightPoint, FacePoint bottomPoint) {
        boolean insideDetect = false;

        FacePoint currentCenterPoint = centerOfGravityWithFacePoint(leftPoint, rightPoint, bottomPoint);
        FacePoint standardCenterPoint = centerOfGravityWithFacePoint(mLeftStandardPoint, mRightStandardPoint, mBottomStandardPoint);
        float gravityOffset = distancePoint2Point(standardCenterPoint, currentCenterPoint);

        int range = 1;
        // Dividing and multiplying by a range of 1 leave the standard values unchanged.
        if ((mLeftStandardPoint.x / range <= leftPoint.x) && (mRightStandardPoint.x * range >= rightPoint.x) &&
                (mBottomStandardPoint.y * range >= bottomPoint.y) && gravityOffset <= 14) {

            insideDetect = true;
        }
        return insideDetect;
    }

    /**
     * Turns one frame's measurements into at most one counter event. Inside the target a large
     * offset means off, a small scale means too small, and a good scale means aligned; a large
     * scale inside sends nothing, so the counters keep their runs. Outside the target, offset and
     * scale decide as traced below.
     */
    private void handleShouldShowFaceDetectAlert(float gravityOffset, float scale, FacePoint bottomPoint, boolean insideDetect) {
        boolean scaleCorrect = true;
        // Outside 0.7 to 1.04 counts as a wrong scale; each branch below decides whether that
        // wrong scale is reported.
        if ((scale > SCALE_MAX_VALUE) || (scale < SCALE_MIN_VALUE)) {

            scaleCorrect = false;
        }
        boolean gravityOffCorrect = true;
        if (gravityOffset > mGravityOffsetMaxValue) {

            gravityOffCorrect = false;
        }

        // Inside the target, a scale above 1.04 with a correct offset sends no event at all.
        if (insideDetect) {
            if (gravityOffCorrect == false) {

                eventStatusCounter.sendEventWithEventName(EventStatus.FACE_GRAVITY_OFF);
            } else {
                // Only too-small is reported in this branch.
                if (scaleCorrect == false) {
                    if (scale < SCALE_MIN_VALUE) {
                        eventStatusCounter.sendEventWithEventName(EventStatus.FACE_GRAVITY_ON_SCALE_SMALL);
                    }
                } else {
                    eventStatusCounter.sendEventWithEventName(EventStatus.FACE_GRAVITY_ON_SCALE_ON);
                }
            }
        } else {
            // Outside the target, an offset above the max goes straight to
            // handleFaceOutsideGravityOffWithFaceScale.
            if (gravityOffset > mGravityOffsetMaxValue) {
                gravityOffCorrect = false;
            } else if ((gravityOffset > mGravityOffsetMinValue) &&
                    (gravityOffset < mGravityOffsetMaxValue)) {

                // Strictly between the min and max values, the scale and bottom point are saved
                // and only the deferred event is counted; the scale is not judged now.
                currentFaceScale = scale;
                currentBottomPoint = bottomPoint;
                eventStatusCounter.sendEventWithEventName(EventStatus.FACE_OUT_GRAVITY_OFF_IN_MIN_MAX);
                return;
            } else if ((alertMsgStatus == ALERT_MSG_STATUS_RIGHT) || (gravityOffset <= mGravityOffsetForAlert)) {

                // Once the last alert was success, any offset up to the min value still counts as
                // aligned; before that, only offsets up to 2.777778 do. The bar is harder to meet
                // than to keep.
                gravityOffCorrect = true;
            } else {

                // Reached with an offset above the alert value but not above the min value while
                // the status is not success, or with an offset exactly equal to the max value.
                gravityOffCorrect = false;
            }
            // With a correct offset, outside the target a large scale is reported too, unlike the
            // inside branch.
            if (gravityOffCorrect) {
                if (scaleCorrect == false) {
                    if (scale > SCALE_MAX_VALUE) {
                        eventStatusCounter.sendEventWithEventName(EventStatus.FACE_GRAVITY_ON_SCALE_BIG);
                    } else {
                        eventStatusCounter.sendEventWithEventName(EventStatus.FACE_GRAVITY_ON_SCALE_SMALL);
                    }
                } else {
                    eventStatusCounter.sendEventWithEventName(EventStatus.FACE_GRAVITY_ON_SCALE_ON);
                }
            } else {
                // A wrong offset is judged again from the bottom point's position and the scale.
                handleFaceOutsideGravityOffWithFaceScale(scale, bottomPoint);
            }
        }
    }

    /**
     * Reports off when the bottom point is more than 20.833332 units from its standard position,
     * or more than 0.025 away on x alone (in raw normalized units). Otherwise only a scale above
     * 1.04 is reported as too big, and anything else as off. Bottom (0.52, 0.6), for example,
     * gives 2 units and 0.02, so the scale decides.
     */
    private void handleFaceOutsideGravityOffWithFaceScale(float scale, FacePoint bottomPoint) {
        float bottomDistanceToBottomPoint = distancePoint2Point(bottomPoint, mBottomStandardPoint);
        float bottomDistanceToXAxis = Math.abs(bottomPoint.x - mBottomStandardPoint.x);
        // The two limits use different units: the distance is scaled by 100, the x difference is
        // not.
        if (bottomDistanceToBottomPoint > 20.833332f || bottomDistanceToXAxis > 0.025f) {

            eventStatusCounter.sendEventWithEventName(EventStatus.FACE_GRAVITY_OFF);
        } else {
            // Within the bottom limits, a scale below 0.7 is still reported as off, not as too
            // small.
            if (scale > SCALE_MAX_VALUE) {
                eventStatusCounter.sendEventWithEventName(EventStatus.FACE_GRAVITY_ON_SCALE_BIG);
            } else {
                eventStatusCounter.sendEventWithEventName(EventStatus.FACE_GRAVITY_OFF);
            }
        }
    }

    /**
     * Created once in init, so the null check in onPreviewFrame passes after construction.
     */
    private EventStatusCounter eventStatusCounter;

    /**
     * Read only by createCamera, so it takes effect at the next startCamera or switchCamera.
     */
    public void setFrameRate(int frameRate) {
        mFrameRate = frameRate;
    }

    /**
     * Callbacks run synchronously on the thread that delivers preview frames. Through the counter
     * each one fires only when alertMsgStatus changes, but faceMatchFailGravityOff also fires
     * directly on every frame without a face.
     */
    public interface FaceMatchListener {
        /**
         * 检测成功，人脸脸型接近，脸部在人脸在镜头中的位置合适
         */
        void faceMatchSuccess();

        /**
         * 检测失败，人脸脸型区别较大，需要提醒对齐
         */
        void faceMatchFailGravityOff();

        /**
         * 检测失败，人脸在镜头中的位置过大，需要提示调整
         */
        void faceMatchFailScaleTooBig();

        /**
         * 检测失败，人脸在镜头中的位置过小，需要提示调整
         */
        void faceMatchFailScaleTooSmall();
    }

    public int getCurrentCameraId() {
        return mCurrentCameraId;
    }

    /**
     * The listener turns each triggered event into at most one callback per status change, then
     * records the new status. Because triggered counts stay at their maximum, repeated triggers of
     * the same event reach here but are filtered by alertMsgStatus.
     */
    private void initEventStatusCounter() {
        if (eventStatusCounter == null) {
            eventStatusCounter = new EventStatusCounter();
            eventStatusCounter.init();
            eventStatusCounter.setEventStatusListener(new EventStatusListener() {
                @Override
                public void onEventStatus(String eventName) {

                    // Repeated off triggers are ignored while the status is already off; another
                    // event must set a different status before off can be reported again.
                    if (eventName.equals(EventStatus.FACE_GRAVITY_OFF) && (alertMsgStatus != ALERT_MSG_STATUS_GRAVITY_OFF)) {

                        if (mFaceMatchListener != null) {
                            mFaceMatchListener.faceMatchFailGravityOff();
                        }
                        alertMsgStatus = ALERT_MSG_STATUS_GRAVITY_OFF;
                    }

                    if (eventName.equals(EventStatus.FACE_GRAVITY_ON_SCALE_ON) && (alertMsgStatus != ALERT_MSG_STATUS_RIGHT)) {

                        if (mFaceMatchListener != null) {
                            mFaceMatchListener.faceMatchSuccess();
                        }
                        alertMsgStatus = ALERT_MSG_STATUS_RIGHT;
                    }

                    if (eventName.equals(EventStatus.FACE_GRAVITY_ON_SCALE_SMALL) && (alertMsgStatus != ALERT_MSG_STATUS_SCALE_TOO_SMALL)) {

                        if (mFaceMatchListener != null) {
                            mFaceMatchListener.faceMatchFailScaleTooSmall();
                        }
                        alertMsgStatus = ALERT_MSG_STATUS_SCALE_TOO_SMALL;

                    }

                    if (eventName.equals(EventStatus.FACE_GRAVITY_ON_SCALE_BIG) && (alertMsgStatus != ALERT_MSG_STATUS_SCALE_TOO_BIG)) {
                        if (mFaceMatchListener != null) {
                            mFaceMatchListener.faceMatchFailScaleTooBig();
                        }
                        alertMsgStatus = ALERT_MSG_STATUS_SCALE_TOO_BIG;

                    }

                    // Has no status guard. It re-judges the saved scale and bottom point, and that
                    // nested send resets this event's own count to 0, so another 30 deferred
                    // frames in a row are needed.
                    if (eventName.equals(EventStatus.FACE_OUT_GRAVITY_OFF_IN_MIN_MAX)) {

                        handleFaceOutsideGravityOffWithFaceScale(currentFaceScale, currentBottomPoint);
                    }
                }
            });
        }
    }

    /**
     * Names one alert kind and counts how many times in a row it has been sent, against the run
     * length needed to trigger.
     */
    public static class EventStatus {
        public static final String FACE_GRAVITY_OFF = "faceGravityOff";
        public static final String FACE_GRAVITY_ON_SCALE_ON = "faceGravityOnScaleOn";
        public static final String FACE_GRAVITY_ON_SCALE_SMALL = "faceGravityOnScaleSmall";
        public static final String FACE_GRAVITY_ON_SCALE_BIG = "faceGravityOnScaleBig";
        public static final String FACE_OUT_GRAVITY_OFF_IN_MIN_MAX = "faceOutGravityOffInMin_Max";

        /**
         * eventCount runs from 0 up to eventMaxCount and then stays there while the same event
         * keeps arriving.
         */
        String eventName;
        int eventCount;
        int eventMaxCount;

        EventStatus(String name, int count, int maxCount) {
            this.eventName = name;
            this.eventCount = count;
            this.eventMaxCount = maxCount;
        }
    }

    /**
     * Debounces alert events: a name must be sent several times in a row before its listener
     * fires. Any other name sent in between restarts the run.
     */
    public static class EventStatusCounter {
        EventStatusListener eventStatusListener;
        List<EventStatus> eventStatusList = new ArrayList<>();

        public EventStatusCounter() {
        }

        /**
         * Run lengths are 6 for off, too small and too big, 2 for aligned, and 30 for the deferred
         * band. The deferred entry is last in the list, so its nested send happens only after the
         * loop has visited every other entry.
         */
        public void init() {
            eventStatusList.clear();
            eventStatusList.add(new EventStatus(EventStatus.FACE_GRAVITY_OFF, 0, 6));
            eventStatusList.add(new EventStatus(EventStatus.FACE_GRAVITY_ON_SCALE_ON, 0, 2));
            eventStatusList.add(new EventStatus(EventStatus.FACE_GRAVITY_ON_SCALE_SMALL, 0, 6));
            eventStatusList.add(new EventStatus(EventStatus.FACE_GRAVITY_ON_SCALE_BIG, 0, 6));
            eventStatusList.add(new EventStatus(EventStatus.FACE_OUT_GRAVITY_OFF_IN_MIN_MAX, 0, 30));
        }

        /**
         * Saturates at the maximum, e.g. with 6 the sixth, seventh and eighth sends in a row all
         * trigger.
         */
        void eventCountIncrease(EventStatus eventStatus) {
            eventStatus.eventCount++;
            if (eventStatus.eventCount >= eventStatus.eventMaxCount) {
                eventStatus.eventCount = eventStatus.eventMaxCount;
            }
        }

        /**
         * True from the send that reaches the maximum onward, until a different name resets the
         * count.
         */
        boolean isTriggerEvent(EventStatus eventStatus) {
            return eventStatus.eventCount >= eventStatus.eventMaxCount;
        }

        /**
         * Counts stay runs of consecutive sends: the named entry goes up and every other entry
         * drops to 0. A name not in the list resets them all.
         */
        void sendEventWithEventName(String eventName) {
            for (int i = 0; i < eventStatusList.size(); i++) {
                if (eventName.equals(eventStatusList.get(i).eventName)) {
                    eventCountIncrease(eventStatusList.get(i));
                    if (isTriggerEvent(eventStatusList.get(i))) {
                        if (eventStatusListener != null) {
                            eventStatusListener.onEventStatus(eventStatusList.get(i).eventName);
                        }
                    }
                } else {
                    // A single different event in between is enough to restart another event's
                    // run, e.g. five off sends, one aligned, then off again starts from 1.
                    eventStatusList.get(i).eventCount = 0;
                }
            }
        }

        void setEventStatusListener(EventStatusListener listener) {
            eventStatusListener = listener;
        }
    }

    public interface EventStatusListener {
        void onEventStatus(String eventName);
    }

    /**
     * Same as changeBeauty but ensures the horizontal beauty filter; if the regular config already
     * exists, no filter change happens.
     */
    public void changeBeauty_MV(int eye, int chin, int cheek, int jaw) {
        initBeautyConfig_MV();
        initBeauty_MV(eye, chin, cheek, jaw);
    }

    /**
     * The same eye, chin, cheek and jaw rules as initBeauty, with chin 6 switching to cheek and
     * jaw positions.
     */
    public void initBeauty_MV(int eye, int chin, int cheek, int jaw) {
        initBeautyConfig_MV();

        mBeautyConfig.setFaceShape(BeautyShapeType.EYES, eye, FaceHelperFaceImpl.this);
        if (chin == 6) {

            mBeautyConfig.setFacePosition(BeautyPositionType.Cheek, cheek, FaceHelperFaceImpl.this);
            mBeautyConfig.setFacePosition(BeautyPositionType.Jaw, jaw, FaceHelperFaceImpl.this);
        } else {

            mBeautyConfig.setFaceShape(BeautyShapeType.CHIN, chin, FaceHelperFaceImpl.this);
        }
    }

    /**
     * Runs only while mBeautyConfig is null, sharing that guard with initBeautyConfig.
     */
    private void initBeautyConfig_MV() {
        if (mBeautyConfig == null) {
            mBeautyConfig = new BeautyConfig();

            // Deselect and both selects from ready sources run on the calling thread; only a copy
            // goes to the executor, and its select runs there too.
            deselectFilterByType(beautyID());

            //用于当MV视频是宽视频时
            String filterName = "beauty_id_horizontal";

            if (VideoFilterConfig.checkFilter(filterName)) {

                // Unlike initBeautyConfig, this select is not posted to the GL queue.
                selectFilterByType(filterName, beautyID(), VideoFilterConfig.getFilterPath());
            } else {

                if (checkFilesFassets(activity, filterName, CommonUtil.getFilterDir() + filterName)) {
                    selectFilterByType(filterName, beautyID(), CommonUtil.getFilterDir());
                } else {
                    singleThreadExecutor.execute(() -> {
                        copyFilesFassets(activity, filterName, CommonUtil.getFilterDir() + filterName);
                        if (checkFilesFassets(activity, filterName, CommonUtil.getFilterDir() + filterName)) {
                            selectFilterByType(filterName, beautyID(), CommonUtil.getFilterDir());
                        }
                    });
                }

            }
        }
    }

    /**
     * Each _MV setter goes through initBeautyConfig_MV, so the first call picks the horizontal
     * filter if no beauty config exists yet.
     */
    public void changeBeautyFacePositionCheek_MV(int accept) {
        initBeautyConfig_MV();
        mBeautyConfig.setFacePosition(BeautyPositionType.Cheek, accept, FaceHelperFaceImpl.this);
    }

    public void changeBeautyFacePositionJaw_MV(int accept) {
        initBeautyConfig_MV();
        mBeautyConfig.setFacePosition(BeautyPositionType.Jaw, accept, FaceHelperFaceImpl.this);
    }

    // Maps the screen direction reported by the accelerometer to the tracker's face direction
    private int getFacePosition(int rotation,int cameraId,int screenDir){
        // Returned for any screen direction outside 0 to 3.
        int dir = 0;
        boolean frontCamera = cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Screen 0 gives 3 (front) or 1 (back), 1 gives 0, 2 gives 1 (front) or 3 (back), and 3
        // gives 2. The result picks the landmark rotation case in onPreviewFrame and is also
        // passed to the tracker.
        switch (screenDir){
            case 0:
                if(frontCamera){
                    return 3;
                } else {
                    return 1;
                }

            case 1:
                return 0;

            case 2:
                if(frontCamera){
                    return 1;
                } else {
                    return 3;
                }

            case 3:
                return 2;

        }

        return dir;
    }
}
