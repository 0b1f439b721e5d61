/*
 * Supplies Lottie with bitmaps for image assets, loading them from the app's assets. The delegate
 * joins its folder prefix with each asset's file name, opens that asset and decodes it with a
 * fixed source density so it is scaled for the device.
 */
package cn.gallavia.blackbeauty.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieImageAsset;

import java.io.InputStream;

public class LottieAnimationUtils {
    public static class DefaultImageAssetDelegate implements ImageAssetDelegate {

        String mFolder = null;
        Context mContext = null;
        public DefaultImageAssetDelegate(Context context, String folder){
            mFolder = folder;
            mContext = context;
        }

        @Override
        public Bitmap fetchBitmap(LottieImageAsset asset) {
            Bitmap bitmap = null;
            // A null or empty folder yields null for every asset, and so does an asset that cannot
            // be opened.
            if (!TextUtils.isEmpty(mFolder)) {
                InputStream is = null;
                // The folder is prepended verbatim, so it must end with a separator, e.g.
                // "images/" plus "img_0.png".
                try {
                    is = mContext.getAssets().open(mFolder + asset.getFileName());
                } catch (Exception e){
                    return bitmap;
                }
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inScaled = true;
                // With inScaled set, declaring the source as 160 dpi makes decodeStream scale the
                // bitmap to the display density.
                opts.inDensity = 160;
                bitmap = BitmapFactory.decodeStream(is, null, opts);
            }

            return bitmap;
        }
    }
}
