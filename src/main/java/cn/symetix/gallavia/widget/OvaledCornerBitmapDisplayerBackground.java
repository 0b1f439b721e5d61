/*
 * Does the same reshaping as OvaledCornerBitmapDisplayer, sized to the target ImageView. It uses a
 * default line width of 0 and sets the result as the view's background drawable instead of its
 * image, so the view's image stays free for other content.
 */
package cn.symetix.gallavia.widget;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.ULog;

public class OvaledCornerBitmapDisplayerBackground implements BitmapDisplayer {
    /**
     * Defaults to 0, unlike the image displayer's default of 4.
     */
    int mLineWidth = 0;
    public OvaledCornerBitmapDisplayerBackground() {
    }
    public OvaledCornerBitmapDisplayerBackground(int lineWidth) {
        mLineWidth = lineWidth;
    }
    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        ImageView view = (ImageView) imageAware.getWrappedView();
        try {
            ULog.d( "ImageUtil", "imageView: width: " + view.getWidth() + "; height: " + view.getHeight() );
            bitmap = getOvaledCornerBitmap( bitmap, view.getWidth(), view.getHeight() );
        }catch (OutOfMemoryError oom) {
            
        }
        // If reshaping ran out of memory above, the unchanged bitmap becomes the background.
        view.setBackground( new BitmapDrawable(bitmap) );
    }
    private Bitmap getOvaledCornerBitmap(Bitmap squareBitmap , int width , int height) {
        return ImageUtil.getOvaledCornerBitmap( squareBitmap, mLineWidth, width, height );
    }
}
