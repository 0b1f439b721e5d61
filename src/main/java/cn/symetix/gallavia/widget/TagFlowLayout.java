/*
 * Fills the layout with one tag view per adapter item and passes each tag's click, with its
 * position, to the listener. Setting an adapter rebuilds every child view at once from the
 * adapter's current items.
 */
package cn.symetix.gallavia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * FlowLayout filled from a TagAdapter, whose tags report clicks with their position.
 */
public class TagFlowLayout extends FlowLayout {

	public interface OnTagClickListener {
		boolean onTagClick(View view, int position, FlowLayout parent);
	}

	private TagAdapter<?> mTagAdapter;
	private OnTagClickListener mOnTagClickListener;

	public TagFlowLayout(Context context) {
		super(context);
	}

	public TagFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setAdapter(TagAdapter<?> adapter) {
		mTagAdapter = adapter;
		changeAdapter();
	}

	public TagAdapter<?> getAdapter() {
		return mTagAdapter;
	}

	public void setOnTagClickListener(OnTagClickListener listener) {
		mOnTagClickListener = listener;
	}

	/**
	 * A typed helper, so that the item taken from the wildcard adapter can be passed back to that
	 * adapter's own getView.
	 */
	private <T> void addTags(TagAdapter<T> adapter) {
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			final View tagView = adapter.getView(this, i, adapter.getItem(i));
			// The listener field is read at click time, so a listener set after the tags were
			// built still gets the clicks; its boolean result is ignored.
			tagView.setOnClickListener(v -> {
				if (mOnTagClickListener != null) {
					mOnTagClickListener.onTagClick(tagView, position, TagFlowLayout.this);
				}
			});
			addView(tagView);
		}
	}

	private void changeAdapter() {
		// Old tags are removed first, so a null adapter leaves the layout empty.
		removeAllViews();
		if (mTagAdapter != null) {
			addTags(mTagAdapter);
		}
	}
}
