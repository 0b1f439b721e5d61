/*
 * A TextureView that shows an image by driving an ImageTextureRender bound to its SurfaceTexture.
 * A renderer is created each time a surface becomes available and is stopped when the surface is
 * destroyed or onDestroy is called. The view type and the last bitmap are kept in fields, so a
 * renderer created later gets the same type and redraws the same image. setUrl decodes the file on
 * the calling thread before handing it to the renderer.
 */
package com.gallavia.yage.vendor.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TextureView;

public class ImageView extends TextureView implements TextureView.SurfaceTextureListener {
    private SurfaceTexture surfaceTexture;
    private ImageTextureRender renderer;
    private int mWidth, mHeight;
    static final String TAG = ImageView.class.getSimpleName();
    public static final int VIEW_TYPE_BLUR  = 0;    //模糊
    public static final int VIEW_TYPE_CROP  = 1;    //长宽截取

    private int viewType = VIEW_TYPE_CROP;

    /**
     * Retained so the image can be redrawn when a new surface and renderer appear.
     */
    private Bitmap bitmap;
    private String url;

    public ImageView(Context context) {
        super(context);
        init(context);
    }

    public ImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Non-opaque, so transparent parts of the drawn image show what lies behind the view.
        setOpaque(false);
        setSurfaceTextureListener(this);
    }

    public void onDestroy() {
        releaseRender();
        releaseSurface();
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
        if (renderer != null) {
            renderer.setViewType(viewType);
        }
    }

    public String getUrl() {
        return url;
    }

    /**
     * Clears the old image first; if the file can't be decoded, decodeFile gives null and the view
     * stays empty.
     */
    public void setUrl(String url) {
        this.url = url;
        this.bitmap = null;
        if (renderer != null) {
            renderer.clear();
        }

        if (url != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at the file's own pixel size, with no density scaling.
            options.inScaled = false;
            Bitmap b = BitmapFactory.decodeFile(url, options);
            this.bitmap = b;
            if (b != null && renderer != null) {
                renderer.draw(b);
            }
        }
    }

    public void setImageBitmap(Bitmap bitmap){
        LogD("onSurfaceTextureAvailable setimagebitmap");
        // A null bitmap is stored but, unlike setUrl(null), does not clear what the renderer
        // shows.
        this.bitmap = bitmap;
        if (bitmap != null && renderer != null) {
            LogD("onSurfaceTextureAvailable inner setimagebitmap");
            renderer.draw(bitmap);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        LogD("onSurfaceTextureAvailable width=" + width + ", height=" + height + " surface=" + surface);
        // Stops any earlier renderer and surface so only one renderer exists.
        releaseRender();
        releaseSurface();
        this.surfaceTexture = surface;
        this.mWidth = width;
        this.mHeight = height;

        renderer = new ImageTextureRender(this.surfaceTexture, this.mWidth, this.mHeight);
        renderer.setViewType(viewType);
        renderer.start();
        // Recycled bitmaps are skipped because their pixels can no longer be read.
        if (bitmap != null && !bitmap.isRecycled()) {
            renderer.draw(bitmap);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        LogD("onSurfaceTextureSizeChanged width=" + width + ", height=" + height);
        // Stored even without a renderer; the new size reaches the renderer only through setSize.
        mWidth = width;
        mHeight = height;
        if (renderer != null) {
            renderer.setSize(mWidth, mHeight);
        }
    }

    private void releaseRender() {
        if (renderer != null) {
            renderer.stop();
            renderer = null;
        }
    }

    private void releaseSurface() {
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        // Sizes reset to zero to mark that no surface is held.
        mWidth=mHeight=0;
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        LogD("onSurfaceTextureDestroyed");
        releaseRender();
        releaseSurface();
        // Returning true tells TextureView that no rendering will happen on the surface after this
        // call.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    public void add(final GLRender.Command command) {
        // Commands are dropped without notice while no renderer exists.
        if (renderer != null) {
            renderer.add(command);
        }
    }

    public void update() {
        if (renderer != null) {
            renderer.invalidate();
        }
    }

    private void LogD(String msg) {
        Log.d(TAG, msg);
    }
}
