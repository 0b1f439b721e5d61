/*
 * Shared FaceHelper tied to a SurfaceView, which it joins as the SurfaceHolder callback. When the
 * surface is created, it points output 0 at the view's surface; when the surface is destroyed, it
 * clears that output on the GL job queue. It tells an optional SurfaceListener about both events.
 * Gift filters are selected and removed by ID on the GL queue, using the gift resource directory.
 */
package gallavia.cn.egl_test;

import android.opengl.Matrix;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.garretra.kshare.utils.CommonUtil;
import com.garretra.kshare.utils.ULog;

public class FaceHelperGiftImpl extends FaceHelper implements SurfaceHolder.Callback {
    private String TAG = FaceHelperGiftImpl.class.getSimpleName();

    /**
     * Built during class initialization, which runs only after GPUImage has loaded the native
     * library, so native init runs on the first use of this class.
     */
    private static FaceHelperGiftImpl mDefaultInstance
            = new FaceHelperGiftImpl();

    public static FaceHelperGiftImpl getInstance() {
        return mDefaultInstance;
    }

    private SurfaceView mSurfaceView;

    public FaceHelperGiftImpl() {
        super();
        this.setCrypt(false);
    }

    public void setSurfaceView(SurfaceView surfaceView) {
        // Moves the callback from the old view to the new one. Passing the same view does nothing,
        // and passing null only detaches.
        if (mSurfaceView != surfaceView) {
            if (mSurfaceView != null) {
                mSurfaceView.getHolder().removeCallback(this);
            }
            if (surfaceView != null) {
                surfaceView.getHolder().addCallback(this);
            }
            mSurfaceView = surfaceView;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        Log.i(TAG, "finalize 11111");

        super.finalize();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.v(TAG, "surfaceCreated");
        this.setOutputSurface(0, mSurfaceView.getHolder().getSurface());
        // Input 0 becomes a fully transparent 450x800 color source.
        this.setInputColor(0, 450, 800, .0f, .0f, .0f, .0f);
        this.setCrypt(true);
        if (listener != null) {
            listener.surfaceCreated();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        float []mOutputDrawMatrix = new float[16];//输出转换矩阵
        Matrix.setIdentityM(mOutputDrawMatrix, 0);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.v(TAG, "surfaceDestroyed");
        this.runSyncGL(()-> {
            this.setOutputSurface(0, null);
        });
        if (listener != null) {
            listener.surfaceDestroyed();
        }
    }

    public interface SurfaceListener {
        void surfaceCreated();

        void surfaceDestroyed();
    }

    /**
     * This is separate from FaceHelper's private Listener, which receives loopEnd.
     */
    public SurfaceListener listener;

    public void selectFilter(String filterId) {
        ULog.d(TAG, "selectFilter: " + filterId);
        if(null==filterId){
            return;
        }
        this.runAsyncGL(() -> {
            if (!this.selectFilterByID(filterId, CommonUtil.getGuardGiftResDir())) {
                // A failed selection is reported as a non-forced loop end.
                loopEnd();
            }
        });
    }

    public void deselectFilterByID(String filterId) {
        ULog.d(TAG, "deselectFilterByID: " + filterId);
        if(null==filterId){
            return;
        }
        this.runAsyncGL(() -> {
            // This calls the two-argument native overload, not this method again.
            this.deselectFilterByID(filterId, CommonUtil.getGuardGiftResDir());
        });
    }
}
