package com.gallavia.yage.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.gallavia.base.utils.DisplayUtil;

/**
 * An item decoration that draws, after the children, a bar of size pixels below each visible child
 * across the padded width and a bar to the right of each child across the padded height, both in
 * the paint's color. It reserves no space through item offsets, so the bars lie over whatever is
 * drawn there; a size of 0 draws nothing.
 */
public class RecyleviewDivider extends RecyclerView.ItemDecoration {
	/**
	 * Paint's default color is black until setColor is called.
	 */
	private Paint paint=new Paint();
	private int size;
	public  RecyleviewDivider(){

	}

	@Override
	public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
		super.onDrawOver(c, parent, state);
		drawHorizontal(c,parent);
		drawVertical(c,parent);
	}
	public void setColor(int color){
		paint.setColor(color);
	}
	public void setSize(int dimension){
		this.size = dimension;
	}
	public void setSizeDp(Context context, int dp){
		this.size = DisplayUtil.dp2px(context,dp);
	}

	/**
	 * 竖向
	 * @param canvas
	 * @param parent
	 */
	protected void drawVertical(Canvas canvas, RecyclerView parent) {
		final int top = parent.getPaddingTop();
		final int bottom = parent.getHeight() - parent.getPaddingBottom();

		final int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = parent.getChildAt(i);
			final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
					.getLayoutParams();
			// The bar starts just past the child's right margin; for example, a child whose right
			// edge is at 300 with no margin and size 2 gets a bar from x 300 to 302.
			final int left = child.getRight() + params.rightMargin;
			final int right = left + size;
			canvas.drawRect(left, top, right, bottom, paint);
		}
	}

	/**
	 * 横向
	 * @param canvas
	 * @param parent
	 */
	protected void drawHorizontal(Canvas canvas, RecyclerView parent) {
		final int left = parent.getPaddingLeft();
		final int right = parent.getWidth() - parent.getPaddingRight();
		final int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = parent.getChildAt(i);
			final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
					.getLayoutParams();
			// The bar starts just past the child's bottom margin and is size pixels tall.
			final int top = child.getBottom() + params.bottomMargin;
			final int bottom = top + size;
			canvas.drawRect(left, top, right, bottom, paint);
		}
	}
}
