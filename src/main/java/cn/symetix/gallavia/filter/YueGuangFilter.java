/*
 * Filter with its own raw fragment shader and five overlay images decoded through
 * ImageUtil.decodeFromRawDecode, loaded once from the constructor.
 */
package cn.symetix.gallavia.filter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.symetix.gallavia.R;

import com.garretra.kshare.utils.ImageUtil;

public class YueGuangFilter extends FACMultiImageFilter{

	public YueGuangFilter() {
		super(R.raw.f10004_4filter);
		setRes();
	}
	
	private void setRes() {
		// Private, so this is not an override and runs only from the constructor; slots 0 to 4
		// take resources _1 to _5, so reordering changes what each slot holds.
		Bitmap[] bitmap = new Bitmap[5];
        BitmapFactory.Options options=new BitmapFactory.Options();
        options.inScaled = false;
        bitmap[0] = ImageUtil.decodeFromRawDecode(R.raw.f10004_4_1, options);
        bitmap[1] = ImageUtil.decodeFromRawDecode(R.raw.f10004_4_2, options);
        bitmap[2] = ImageUtil.decodeFromRawDecode(R.raw.f10004_4_3, options);
        bitmap[3] = ImageUtil.decodeFromRawDecode(R.raw.f10004_4_4, options);
        bitmap[4] = ImageUtil.decodeFromRawDecode(R.raw.f10004_4_5, options);
		setBitmap(bitmap);
	}
}
