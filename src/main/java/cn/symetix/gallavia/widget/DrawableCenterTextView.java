package cn.symetix.gallavia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView that draws its left drawable and its text together in the middle of the view, not the
 * drawable at the left edge.
 */
public class DrawableCenterTextView extends AppCompatTextView {

	public DrawableCenterTextView(Context context) {
		super(context);
	}

	public DrawableCenterTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable left = getCompoundDrawables()[0];
		if (left != null) {
			float textWidth = getPaint().measureText(getText().toString());
			// Drawable, gap and text as one block; the text is measured as a single line.
			float bodyWidth = textWidth + left.getIntrinsicWidth() + getCompoundDrawablePadding();
			float free = getWidth() - getPaddingLeft() - getPaddingRight() - bodyWidth;
			canvas.save();
			// Half the free space: an inner width of 300 and a block of 200 shift everything 50
			// px; never negative, so a wide block stays at the left.
			canvas.translate(Math.max(0, free / 2), 0);
			super.onDraw(canvas);
			// Restored before returning so the shift does not carry into later drawing.
			canvas.restore();
			return;
		}
		super.onDraw(canvas);
	}
}
