/*
 * An ImageView that scales its drawable up to cover the view whenever the view is larger in either
 * dimension, centers it horizontally, and pins its top or bottom edge according to the matrixType
 * attribute. The matrix is rebuilt in setFrame from the drawable's intrinsic size, before the
 * superclass applies the new bounds.
 */
package com.gallavia.yage.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import cn.symetix.gallavia.R;

public class ImageScaleView extends AppCompatImageView {
    private MatrixCropType mMatrixType = MatrixCropType.TOP_CENTER;

    private enum MatrixCropType {
        TOP_CENTER(0),BOTTOM_CENTER(1);

        private int mValue;

        MatrixCropType(int value) {
            mValue = value;
        }

        /**
         * Maps the styled integer to a crop type; any value other than 0 or 1 falls back to
         * TOP_CENTER.
         */
        public static MatrixCropType fromValue(int value) {
            MatrixCropType[] list = values();
            for (MatrixCropType t : list) {
                if (t.mValue == value) {
                    return t;
                }
            }
            return TOP_CENTER;
        }

    }

    public ImageScaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (attrs != null) {
            Resources.Theme theme = context.getTheme();
            TypedArray typedArray = theme.obtainStyledAttributes(attrs, R.styleable.dj_ImageScaleView, 0, 0);
            try {
                // If matrixType is missing, TOP_CENTER is used.
                int type = typedArray.getInteger(R.styleable.dj_ImageScaleView_matrixType, 0);
                mMatrixType = MatrixCropType.fromValue(type);
            }
            finally {
                typedArray.recycle();
            }
        }
    }

    public ImageScaleView(Context context) {
        this(context, null);
    }

    public ImageScaleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        if (getDrawable() != null) {
            float w = (float) (r-l);
            float h = (float) (b-t);

            float dw = (float) getDrawable().getIntrinsicWidth();
            float dh = (float) getDrawable().getIntrinsicHeight();

            float scale = 1;
            // Scale never goes below 1, so a drawable larger than the view in both dimensions is
            // drawn at its natural size. For example, a 400×300 view with a 200×200 drawable gives
            // max(2, 1.5) = 2, so the image becomes 400×400.
            if (w > dw || h > dh) {
                scale = Math.max(w / dw, h / dh);
            }

            float nw = dw * scale;
            float nh = dh * scale;

            Matrix matrix = getImageMatrix();
            matrix.setScale(scale, scale, 0, 0);

            switch (mMatrixType) {
                case TOP_CENTER:
                    matrix.postTranslate((w-nw)/2, 0);
                    break;
                case BOTTOM_CENTER:
                    // In that example h - nh = -100, so the image moves up by its 100-pixel
                    // overflow and its bottom edge lines up with the view's bottom.
                    matrix.postTranslate((w-nw)/2, h - nh);
                    break;
                default:
                    break;
            }

            setImageMatrix(matrix);
        }

        return super.setFrame(l, t, r, b);
    }

}
