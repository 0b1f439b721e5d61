package cn.symetix.gallavia.room;

import android.graphics.Bitmap;

import com.garretra.kshare.requestobjs.Gift;

/**
 * One animated sprite; the second constructor's flakes grow to scaleMaxValue, hold for
 * noScaleTotalTime ms, then shrink to 0 and are removed by FlakeView.
 */
public class Flake {
	float x, y;
	float rotation;
	float speed;
	float rotationSpeed;
	int width, height;
	Bitmap bitmap;
	
	/**
	 * Per-frame scale step; the gift factory overrides it per instance, so it is not a shared
	 * constant.
	 */
	float SCALE_SPEED_VALULE = 0.06f;
	//缩放速度
	float scaleSpeed = SCALE_SPEED_VALULE;
	//实时的缩放倍数
	float scaleValue;
	//最大的缩放倍数
	float scaleMaxValue;
	//从第二个动画开始时间
	long startNoScaleTime;
	//第二个动画总的停留时间
	long noScaleTotalTime;
	
	String title;
	
	public Flake(){
		scaleSpeed = SCALE_SPEED_VALULE;	
		scaleMaxValue = 1.0f;
		scaleValue = 0f;
		startNoScaleTime = 0;
		noScaleTotalTime = 3000;
		
		title = "";
		
	}

	static Flake createFlake(float xRange, Bitmap bitmap) {
		Flake flake = new Flake();
		flake.width = bitmap.getWidth();
		// Integer division, and the result is not used.
		int ratio = bitmap.getHeight() / bitmap.getWidth();
		flake.height = bitmap.getHeight();
		// Position it at random along the top of the container.
		flake.x = (float) Math.random() * (xRange - flake.width);
		// Starts fully above the top edge, between one and two heights up.
		flake.y = -(flake.height + (float) Math.random() * (flake.height));
		// A random speed.
		flake.speed = (float) Math.random() * 150 + 50;
		// A random rotation
		flake.rotation = (float) Math.random() * 180 - 90;
		// With a random rotation speed.
		flake.rotationSpeed = (float) Math.random() * 90 - 45;

		// A bitmap of this flake.
		if (flake.bitmap == null)
			flake.bitmap = Bitmap.createScaledBitmap(bitmap, flake.width,
					flake.height, true);

		return flake;
	}

	public static Flake createFlake(float flakeLeft, float flakeTop, Gift info,
			Bitmap bitmap, String coin, long anim) {
		Flake flake = new Flake();
		flake.width = info.width;
		flake.height = info.height;

		// Final scale makes the bitmap as wide as the gift area; e.g. a 100 px gift over a 200 px
		// bitmap gives 0.5.
		flake.scaleMaxValue = (float) info.width / (float) bitmap.getWidth();
		flake.bitmap = bitmap;
		// Center the bitmap on the gift area.
		flake.x = flakeLeft + flake.width / 2 - flake.bitmap.getWidth() / 2;
		flake.y = flakeTop + flake.height / 2 - flake.bitmap.getHeight() / 2;

		// Set the speed value(s).
		flake.SCALE_SPEED_VALULE = flake.scaleMaxValue
				/ 7.0f;
		flake.scaleSpeed = flake.SCALE_SPEED_VALULE;

		flake.title = coin;

		// Hold times of 3000 ms or less keep the 3000 ms default, so 3000 is the minimum.
		if (anim > 3000L)
			flake.noScaleTotalTime = anim;

		return flake;
	}
}
