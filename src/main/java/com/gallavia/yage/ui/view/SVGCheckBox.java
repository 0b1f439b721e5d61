package com.gallavia.yage.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatCheckBox;

import cn.symetix.gallavia.R;

/**
 * A checkbox that sets its four compound drawables from the dj_SVGDrawable attributes. From API 21
 * they are read straight from the typed array; on older releases they are resolved by resource id
 * through AppCompatResources, which can load vector drawables there. The single-argument
 * constructor reads no attributes.
 */
public class SVGCheckBox extends AppCompatCheckBox {


	public SVGCheckBox(Context context) {
		super(context);
	}

	public SVGCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttrs(context, attrs);
	}

	public SVGCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttrs(context, attrs);
	}

	/**
	 * Null attributes leave the drawables as the superclass set them.
	 */
	void initAttrs(Context context, AttributeSet attrs) {
		if (attrs != null) {
			// The bottom, left, right and top drawables are read by their dj_SVGDrawable
			// attribute indexes.
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.dj_SVGDrawable );

			Drawable mLeft = null, mRight = null, mBottom = null, mTop = null;

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				mLeft = a.getDrawable(R.styleable.dj_SVGDrawable_svgDrawableLeft);
				mRight = a.getDrawable(R.styleable.dj_SVGDrawable_svgDrawableRight);
				mBottom = a.getDrawable(R.styleable.dj_SVGDrawable_svgDrawableBottom);
				mTop = a.getDrawable(R.styleable.dj_SVGDrawable_svgDrawableTop);
			}
			else {
				// -1 is the default returned when an attribute is not set, and that side stays
				// null.
				int mLeftId = a.getResourceId(R.styleable.dj_SVGDrawable_svgDrawableLeft, -1);
				int mRightId = a.getResourceId(R.styleable.dj_SVGDrawable_svgDrawableRight, -1);
				int mBottomId = a.getResourceId(R.styleable.dj_SVGDrawable_svgDrawableBottom, -1);
				int mTopId = a.getResourceId(R.styleable.dj_SVGDrawable_svgDrawableTop, -1);

				if (mLeftId != -1) {
					mLeft = AppCompatResources.getDrawable(context, mLeftId);
				}

				if (mRightId != -1) {
					mRight = AppCompatResources.getDrawable(context, mRightId);
				}

				if (mBottomId != -1) {
					mBottom = AppCompatResources.getDrawable(context, mBottomId);
				}

				if (mTopId != -1) {
					mTop = AppCompatResources.getDrawable(context, mTopId);
				}
			}

			// All four sides are set, left, top, right, bottom, each at its intrinsic size, so a
			// side left null clears any drawable set earlier.
			setCompoundDrawablesWithIntrinsicBounds(mLeft, mTop, mRight, mBottom);
			// The typed array is recycled only after all four reads are done.
			a.recycle();
		}
	}
}
