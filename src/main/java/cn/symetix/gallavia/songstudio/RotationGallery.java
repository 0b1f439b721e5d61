/*
 * Gallery that gives each child a 3D camera matrix based on its horizontal distance from the
 * gallery's content centre, producing a cover-flow look. Every constructor turns on static
 * transformations so the framework calls getChildStaticTransformation for each child.
 * onSizeChanged caches the centre that this method compares against. getChildDrawingOrder draws
 * children from both ends toward the middle, so the middle child is drawn on top.
 */
package cn.symetix.gallavia.songstudio;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

public class RotationGallery extends Gallery {
	private Camera mCamera = new Camera(); // 坐标变换使用的摄像头
	/**
	 * Negative, so children left of centre get a negative angle and children right of centre get a
	 * positive one.
	 */
	private int mMaxRotationAngle = -40; // 旋转的最大角度

	private int mMaxZoom = -200; // 缩放时的最大值

	private int mCoveflowCenter; // Coverflow中心坐标

	private boolean mAlphaMode = true; // 是否使用渐变效果

	private boolean mCircleMode = false; // 是否使用环形模式

	public RotationGallery(Context context) {
		super(context);
		this.setStaticTransformationsEnabled(true);
	}

	public RotationGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setStaticTransformationsEnabled(true);
	}

	public RotationGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setStaticTransformationsEnabled(true);
	}

	public int getMaxRotationAngle() {
		return mMaxRotationAngle;
	}

	public void setMaxRotationAngle(int maxRotationAngle) {
		mMaxRotationAngle = maxRotationAngle;
	}

	public boolean getCircleMode() {
		return mCircleMode;
	}

	public void setCircleMode(boolean isCircle) {
		mCircleMode = isCircle;
	}

	public boolean getAlphaMode() {
		return mAlphaMode;
	}

	public void setAlphaMode(boolean isAlpha) {
		mAlphaMode = isAlpha;
	}

	public int getMaxZoom() {
		return mMaxZoom;

	}

	public void setMaxZoom(int maxZoom) {
		mMaxZoom = maxZoom;
	}

	/**
	 * Midpoint of the area inside the padding; for example, width 720 with 20 px padding on each
	 * side gives 20 + 680 / 2 = 360.
	 */
	private int getCenterOfCoverflow() {
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2
				+ getPaddingLeft();
	}

	private static int getCenterOfView(View view) {
		return view.getLeft() + view.getWidth() / 2;
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
 
		
		final int childCenter = getCenterOfView(child);
		final int childWidth = child.getWidth(); // child子View
		int rotationAngle = 0;
		int distance;
		// Clearing first stops values from an earlier child carrying over, and TYPE_MATRIX means
		// only the matrix is applied.
		t.clear(); // 重置Transformation
		t.setTransformationType(Transformation.TYPE_MATRIX);
		// 判断view是否居中
		if (childCenter == mCoveflowCenter) {
			transformImageBitmap(child, t, 0, 0);

		} else { // 不居中，需要旋转
			distance = mCoveflowCenter - childCenter;// 根据中心判断左右
			// Example: centre 360, childCenter 260, width 200 gives distance 100, so the angle is
			// 0.5 * -40 = -20.
			rotationAngle = (int) (((float) distance / childWidth) * mMaxRotationAngle); // 计算应该旋转的角度
			// Integer division is done before floor. The zero-width guard stops this index from
			// dividing by zero.
			transformImageBitmap(child, t, rotationAngle, (int) Math.floor((mCoveflowCenter - childCenter)
					/ (childWidth == 0 ? 1 : childWidth)));
		}
		// Returning true tells the Gallery to apply t when drawing this child.
		return true;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		// 获得Coverflow中心位置用于比较
		mCoveflowCenter = getCenterOfCoverflow();
		super.onSizeChanged(w, h, oldw, oldh);

	}

	/**
	 * The angle only drives camera translations here; no rotate call is made. Its magnitude sets
	 * the depth, and its sign picks the side.
	 */
	private void transformImageBitmap(View child, Transformation t, int rotationAngle,int index) {
		// mCamera is shared by all children, so save/restore keeps one child's translations from
		// adding onto the next child's.
		mCamera.save(); // 保存Camera状态
		final Matrix imageMatrix = t.getMatrix(); // 获得正在变换的图片的矩阵
		final int imageHeight = child.getLayoutParams().height; // 获得子View的高度
		final int imageWidth = child.getLayoutParams().width; // 获得子View的宽度
		final int rotation = Math.abs(rotationAngle);
		// Depth is -140 at the centre and rises by 2 per unit, so a rotation of 20 gives z = -100.
		float z = rotation * 2 - 140;
		
		// Left-side children move by half their rotation; right-side children move by the full
		// rotation. Both get a y offset of 5 - 0.3 * rotation.
		if (rotationAngle < 0) {
			mCamera.translate(0.5f * -rotation, -rotation * 0.3f + 5, z);
		}
		else {
			mCamera.translate(rotation, -rotation * 0.3f + 5, z);
		}
		
		Log.i("info","---------------------->" + rotationAngle);
		// In circle mode the y lift is 155 below 40, then falls by 2.5 per unit. It is continuous
		// at 40 (255 - 100 = 155), and a rotation of 60 gives 105.
		if (mCircleMode){
			if(rotation< 40){
				mCamera.translate(0.0f, 155.0f, 0.0f);
			}else{
				mCamera.translate(0.0f, 255.0f - rotation * 2.5f, 0.0f);
			}
		}
		
		mCamera.getMatrix(imageMatrix);
		// The pre/post translations by half the layout size make the camera transform act about
		// the child's centre, not its top-left corner.
		imageMatrix.preTranslate(-(imageWidth / 2), -(imageHeight / 2));
		imageMatrix.postTranslate((imageWidth / 2), (imageHeight / 2));
		mCamera.restore();
	}

	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		getSelectedItemId();
		getSelectedItemPosition();

		int order;

		// 前半部分按原顺序绘制，后半部分倒序，使中间的View最后绘制
		if (i < childCount / 2) {
			order = i;
		} else {
			// With 5 children the drawing order is 0, 1, 4, 3, 2; with 4 it is 0, 1, 3, 2. In both
			// cases index 2 is drawn last.
			order = childCount + childCount / 2 - (i + 1);
		}
		return order;
	}

}
