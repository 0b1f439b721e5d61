package cn.symetix.gallavia.game.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.symetix.gallavia.game.test.LuckyBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The lucky wheel's face: one image per prize, set evenly around the centre, starting at the
 * top and going clockwise. Turning the wheel is done by rotating this view.
 */
public class LuckyWheelView extends FrameLayout {

	/** Where the images sit, as a share of the wheel's radius. */
	private static final float IMAGE_RADIUS_RATIO = 0.62f;
	/** Image side as a share of the wheel's radius. */
	private static final float IMAGE_SIZE_RATIO = 0.3f;

	private final List<View> mImageList = new ArrayList<View>();
	private List<LuckyBean> mData = new ArrayList<LuckyBean>();
	private int mCount = 0;

	public LuckyWheelView(Context context) {
		super(context);
	}

	public LuckyWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Makes one image slot per prize; call before setData. */
	public void setCount(int count) {
		// A negative count is treated as zero.
		mCount = Math.max(0, count);
		// Every call rebuilds all slots, so images set on the old slots are lost.
		removeAllViews();
		mImageList.clear();
		for (int i = 0; i < mCount; i++) {
			ImageView image = new ImageView(getContext());
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// The 0 x 0 params are only placeholders; onMeasure sets each image's real size.
			addView(image, new LayoutParams(0, 0));
			mImageList.add(image);
		}
		requestLayout();
	}

	public void setData(List<LuckyBean> data) {
		// A null list becomes empty. A size that differs from the slot count rebuilds the slots,
		// so setData works even without an earlier setCount. Nothing here puts pictures into the
		// slots.
		mData = data == null ? new ArrayList<LuckyBean>() : data;
		if (mData.size() != mCount) {
			setCount(mData.size());
		}
	}

	public List<LuckyBean> getData() {
		return mData;
	}

	public List<View> getImageList() {
		return mImageList;
	}

	/** The angle one prize takes on the wheel, in degrees. */
	public float getAngle() {
		// Zero prizes give 0 rather than a division by zero; 8 prizes give 45 degrees each.
		return mCount == 0 ? 0 : 360f / mCount;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int side = Math.min(width, height);
		// The image side is 30% of half the shorter side: a 600 px side gives 90 px.
		int imageSide = (int) (side / 2f * IMAGE_SIZE_RATIO);
		for (View child : mImageList) {
			child.measure(MeasureSpec.makeMeasureSpec(imageSide, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(imageSide, MeasureSpec.EXACTLY));
		}
		// The view keeps the full size it was offered. Only the circle inside the shorter side is
		// used for the images.
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		float cx = (right - left) / 2f;
		float cy = (bottom - top) / 2f;
		// The images are centred on a circle of 62% of half the shorter side: 600 x 800 gives 186
		// px.
		float radius = Math.min(cx, cy) * IMAGE_RADIUS_RATIO;
		float angle = getAngle();
		for (int i = 0; i < mImageList.size(); i++) {
			View child = mImageList.get(i);
			// The -90 puts slot 0 at the top. Because screen y grows downward, a larger angle goes
			// clockwise: with 4 prizes, slot 1 lands at the right.
			double rad = Math.toRadians(i * angle - 90);
			// Half the image size is subtracted so that the image centre, not its corner, sits on
			// the circle.
			int x = (int) (cx + radius * Math.cos(rad) - child.getMeasuredWidth() / 2f);
			int y = (int) (cy + radius * Math.sin(rad) - child.getMeasuredHeight() / 2f);
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
		}
	}
}
