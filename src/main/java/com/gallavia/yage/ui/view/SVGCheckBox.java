package com.gallavia.yage.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatCheckBox;

import cn.symetix.gallavia.R;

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

	void initAttrs(Context context, AttributeSet attrs) {
		if (attrs != null) {
			// Attribute indexes 0 to 3 are read as bottom, left, right and top drawables, so they
			// depend on the order of the dj_SVGDrawable entries.
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.dj_SVGDrawable );

			Drawable mLeft = null, mRight = null, mBottom = null, mTop = null;

			// On API 21 and above vector drawables inflate directly. Older versions go through
			// AppCompatResources by resource id, with -1 meaning the attribute is absent.
			if (Build.VERSION.SDK_INT >= 21) {
				mLeft = a.getDrawable(1);
				mRight = a.getDrawable(2);
				mBottom = a.getDrawable(0);
				mTop = a.getDrawable(3);
			}
			else {
				int mLeftId = a.getResourceId(1, -1);
				int mRightId = a.getResourceId(2, -1);
				int mBottomId = a.getResourceId(0, -1);
				int mTopId = a.getResourceId(3, -1);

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

			// Missing drawables stay null and leave that side empty. Any compound drawables set in
			// XML are replaced.
			setCompoundDrawablesWithIntrinsicBounds(mLeft, mTop, mRight, mBottom);
			// The TypedArray is recycled after use, as TypedArray requires.
			a.recycle();
		}
	}
}
