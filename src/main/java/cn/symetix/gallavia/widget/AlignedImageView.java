/*
 * Recomputes the image matrix each time the view's frame, its drawable or its align type changes,
 * so the crop follows the current size and picture. The matrix is built only when the scale type
 * is MATRIX, the padded area is non-empty and the drawable has an intrinsic size; otherwise the
 * last matrix stays.
 */
package cn.symetix.gallavia.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView that, with scale type MATRIX, fills itself like center crop but keeps the chosen
 * edge of the picture: with TOP the picture's top stays visible and only its bottom is cut.
 */
public class AlignedImageView extends AppCompatImageView {

	public enum AlignType {
		TOP, CENTER
	}

	private AlignType alignType = AlignType.CENTER;

	public AlignedImageView(Context context) {
		super(context);
	}

	public AlignedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AlignedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public AlignType getAlignType() {
		return alignType;
	}

	public void setAlignType(AlignType alignType) {
		this.alignType = alignType == null ? AlignType.CENTER : alignType;
		updateMatrix();
	}

	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		// The matrix is computed after super.setFrame, because getWidth and getHeight only report
		// the new size once the frame is set.
		boolean changed = super.setFrame(l, t, r, b);
		updateMatrix();
		return changed;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		updateMatrix();
	}

	private void updateMatrix() {
		if (getScaleType() != ScaleType.MATRIX) {
			return;
		}
		Drawable d = getDrawable();
		int vw = getWidth() - getPaddingLeft() - getPaddingRight();
		int vh = getHeight() - getPaddingTop() - getPaddingBottom();
		if (d == null || vw <= 0 || vh <= 0) {
			return;
		}
		int dw = d.getIntrinsicWidth();
		int dh = d.getIntrinsicHeight();
		if (dw <= 0 || dh <= 0) {
			return;
		}
		// The larger ratio makes the picture cover both sides. Example: a 200x100 area and a
		// 100x100 picture give scale 2, so 200x200; dx = 0, and dy is -50 for CENTER or 0 for TOP,
		// cutting 100 px below.
		float scale = Math.max((float) vw / dw, (float) vh / dh);
		float dx = (vw - dw * scale) / 2f;
		float dy = alignType == AlignType.TOP ? 0f : (vh - dh * scale) / 2f;
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		matrix.postTranslate(Math.round(dx), Math.round(dy));
		setImageMatrix(matrix);
	}
}
