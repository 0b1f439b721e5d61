/*
 * Universal Image Loader displayer that reshapes each loaded bitmap with
 * ImageUtil.getOvaledCornerBitmap, sized to the target ImageView. The result is set as the view's
 * image. The line width defaults to 4 and can be passed to the constructor.
 */
package cn.symetix.gallavia.widget;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.ULog;

public class OvaledCornerBitmapDisplayer implements BitmapDisplayer {
    int mLineWidth = 4;
    public OvaledCornerBitmapDisplayer() {
    }
    public OvaledCornerBitmapDisplayer(int lineWidth) {
        mLineWidth = lineWidth;
    }
    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        // The wrapped view must be an ImageView; any other view type fails this cast.
        ImageView view = (ImageView) imageAware.getWrappedView();
        try {
            ULog.d( "ImageUtil", "imageView: width: " + view.getWidth() + "; height: " + view.getHeight() );
            // The view size is read at display time, so a view that has not been laid out yet
            // passes 0 by 0.
            bitmap = getOvaledCornerBitmap( bitmap, view.getWidth(), view.getHeight() );
        }catch (OutOfMemoryError oom) {
            
        }
        // If reshaping runs out of memory, the loaded bitmap is shown unchanged.
        view.setImageBitmap( bitmap );
    }
    private Bitmap getOvaledCornerBitmap(Bitmap squareBitmap , int width , int height) {
        return ImageUtil.getOvaledCornerBitmap( squareBitmap, mLineWidth, width, height );
    }
}
