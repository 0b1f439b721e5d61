/*
 * A GLTextureView that shows one bitmap through an ImageTextureRender, which is created and
 * started when the surface texture first becomes available. A bitmap set before the renderer
 * exists is held in a field and drawn on that first availability. After that, bitmaps go straight
 * to the renderer. The view type (blur or crop, crop by default) is kept so a renderer created
 * later receives it.
 */
package com.gallavia.gles.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TextureView;

import com.gallavia.gles.GLRender;
import com.gallavia.gles.GLTextureView;
import com.gallavia.gles.renders.ImageTextureRender;

public class ImageView extends GLTextureView<ImageTextureRender> implements
    TextureView.SurfaceTextureListener {

  static final String TAG = "ImageView";
  private Bitmap bitmap;
  public static final int VIEW_TYPE_BLUR = 0;
  public static final int VIEW_TYPE_CROP = 1;
  private int viewType = VIEW_TYPE_CROP;
  public ImageView(Context context) {
    super(context);
  }

  public ImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }
  private String url;
  public void setViewType(int viewType) {
    this.viewType = viewType;
    if (getRenderer() != null) {
      getRenderer().setViewType(viewType);
    }
  }
  public String getUrl() {
    return url;
  }

  /**
   * Clears the renderer, then decodes the file with inScaled off so the bitmap keeps its pixel
   * size. A file that cannot be decoded yields null, which only resets the pending bitmap.
   */
  public void setUrl(String url) {
    this.url = url;
    if (getRenderer() != null) {
      getRenderer().clear();
    }
    if (url != null) {
      BitmapFactory.Options opt = new BitmapFactory.Options();
      opt.inScaled = false;
      setImageBitmap(BitmapFactory.decodeFile(url, opt));
    }
  }

  public void setImageBitmap(Bitmap bitmap) {
    LogD("onSurfaceTextureAvailable setimagebitmap");
    // With no renderer the bitmap is kept for onSurfaceTextureAvailable; a null bitmap clears any
    // pending one.
    if (bitmap == null || getRenderer() == null) {
      this.bitmap = bitmap;
      return;
    }
    LogD("onSurfaceTextureAvailable inner setimagebitmap");
    getRenderer().draw(bitmap);
  }

  @Override
  public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
    LogD("onSurfaceTextureAvailable width=" + width + ", height="
        + height + " surface=" + surfaceTexture);
    ImageTextureRender imageTextureRender = getRenderer();
    if (imageTextureRender == null) {
      // The first availability creates the renderer with the surface size; later ones only hand
      // over the new surface.
      imageTextureRender = new ImageTextureRender(surfaceTexture, width, height);
      imageTextureRender.setViewType(viewType);
      imageTextureRender.start();
      setRenderer(imageTextureRender);
    } else {
      imageTextureRender.setSurface(surfaceTexture);
    }
    // The pending bitmap is drawn once and then dropped, so a later surface does not redraw it.
    if (bitmap != null && !bitmap.isRecycled()) {
      imageTextureRender.draw(bitmap);
      bitmap = null;
    }

    imageTextureRender.invalidate();
  }

  @Override
  public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    LogD("onSurfaceTextureSizeChanged width=" + width + ", height=" + height);
    if (getRenderer() != null) {
      getRenderer().setSize(width, height);
    }
  }

  @Override
  public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
    LogD("onSurfaceTextureDestroyed");
    // Returning true lets the TextureView release the SurfaceTexture itself.
    return true;
  }

  @Override
  public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

  }

  /**
   * Both add and update do nothing until a renderer exists.
   */
  public void add(GLRender.Command command) {
    if (getRenderer() != null) {
      getRenderer().add(command);
    }
  }

  public void update() {
    if (getRenderer() != null) {
      getRenderer().invalidate();
    }
  }

  private void LogD(String text) {
    Log.d(TAG, text);
  }
}
