/*
 * A FaceHelper subclass is shared as one default instance and drives its rendering into a
 * SurfaceView. setSurfaceView moves this object's SurfaceHolder callback to the new view. When the
 * surface is created, it becomes output 0, an input color is set with fixed arguments, setCrypt
 * switches from false to true and the optional listener is told. When the surface is destroyed,
 * output 0 is cleared through runSyncGL before the listener is told. Filter selection and
 * deselection are queued through runAsyncGL against the guard-gift resource directory, and null
 * ids are ignored.
 */
package cn.symetix.gallavia.danmaku;

import gallavia.cn.egl_test.FaceHelper;

import android.opengl.Matrix;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.garretra.kshare.utils.CommonUtil;

public class FaceHelperGiftImpl2 extends FaceHelper implements SurfaceHolder.Callback {
    /**
     * The instance is created eagerly. The public constructor still allows separate instances.
     */
    private static FaceHelperGiftImpl2 mDefaultInstance = new FaceHelperGiftImpl2();

    public static FaceHelperGiftImpl2 getInstance() {
        return mDefaultInstance;
    }

    public interface SurfaceListener {
        void surfaceCreated();

        void surfaceDestroyed();
    }

    private SurfaceView mSurfaceView;
    public SurfaceListener listener;

    public FaceHelperGiftImpl2() {
        setCrypt(false);
    }

    public void setSurfaceView(SurfaceView surfaceView) {
        // Passing the same view again does nothing. Passing null detaches the old callback without
        // attaching a new one.
        if (mSurfaceView != surfaceView) {
            if (mSurfaceView != null)
                mSurfaceView.getHolder().removeCallback(this);
            if(surfaceView != null)
                surfaceView.getHolder().addCallback(this);
            mSurfaceView = surfaceView;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The Surface is read from mSurfaceView's holder rather than from the holder argument.
        // These match while the callback is registered only on that view.
        setOutputSurface(0, mSurfaceView.getHolder().getSurface());
        setInputColor(0, 450, 800, 0, 0, 0, 0);
        setCrypt(true);
        if (null != listener) {
            listener.surfaceCreated();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        float[] projMatrix = new float[16];
        Matrix.setIdentityM(projMatrix, 0);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        runSyncGL(() -> setOutputSurface(0, null));
        if (null != listener) {
            listener.surfaceDestroyed();
        }
    }

    public void selectFilter(String filterId) {
        // A null id returns before anything is queued for the GL side.
        if (filterId == null) return;
        runAsyncGL(() -> selectFilterByID(filterId, CommonUtil.getGuardGiftResDir()));
    }

    public void deselectFilterByID(String filterId) {
        if (filterId == null) return;
        // The two-argument deselectFilterByID is the inherited overload, not this method, so no
        // recursion happens.
        runAsyncGL(() -> deselectFilterByID(filterId, CommonUtil.getGuardGiftResDir()));
    }
}
