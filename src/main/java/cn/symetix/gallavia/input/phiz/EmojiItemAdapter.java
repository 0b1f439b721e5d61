/*
 * Binds one page of the emoji board in a RecyclerView, each item being a picture's drawable id.
 * bindData sizes and pads the cell, finds its ImageView, and attaches a click that maps the cell
 * to the whole emoji set through startIndex. The tap reads codes from EmojiParser.mEmojiTexts,
 * which EmojiParser fills in its constructor in the same order as its picture ids, then posts an
 * EmojiClick on the default EventBus for its subscribers.
 */
package cn.symetix.gallavia.input.phiz;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.symetix.gallavia.emoji.EmojiParser;
import cn.symetix.gallavia.widget.BaseRecyclerAdapter;
import cn.symetix.gallavia.widget.RecyclerViewHolder;

import org.greenrobot.eventbus.EventBus;

/**
 * One page of the emoji board: cells of the given size, each showing one emoji picture. A tap
 * posts an EmojiClick with the emoji's code and its picture text.
 */
public class EmojiItemAdapter extends BaseRecyclerAdapter<Integer> {

	/** Index in the whole emoji set of this page's first cell. */
	private final int startIndex;
	private final int itemHeight;
	private final int itemWidth;
	private final int itemPadding;

	public EmojiItemAdapter(Context context, int layoutId, int startIndex, int itemHeight, int itemWidth, int itemPadding) {
		super(context, layoutId);
		this.startIndex = startIndex;
		this.itemHeight = itemHeight;
		this.itemWidth = itemWidth;
		this.itemPadding = itemPadding;
	}

	@Override
	public void bindData(RecyclerViewHolder holder, Integer resId, int position) {
		// Size is set on every bind because a recycled root may come with other layout params;
		// when it has none, new ones of the cell size are made.
		View root = holder.getRootView();
		ViewGroup.LayoutParams lp = root.getLayoutParams();
		if (lp == null) {
			lp = new RecyclerView.LayoutParams(itemWidth, itemHeight);
		}
		lp.width = itemWidth;
		lp.height = itemHeight;
		root.setLayoutParams(lp);
		root.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
		// Depth-first search takes the first ImageView met, the root itself included; with none
		// found, or a null id, no picture is set.
		ImageView image = findImage(root);
		if (image != null && resId != null) {
			image.setImageResource(resId);
		}
		// Position in the whole set, e.g. startIndex 21 and position 3 give the emoji at index 24.
		final int index = startIndex + position;
		root.setOnClickListener(v -> {
			String[] texts = EmojiParser.mEmojiTexts;
			// mEmojiTexts is null until EmojiParser's first getInstance call, and an index outside
			// it posts nothing.
			if (texts == null || index < 0 || index >= texts.length) {
				return;
			}
			String text = texts[index];
			EventBus.getDefault().post(new EmojiClick(text, EmojiParser.getInstance().addEmojiSpans(text, getContext())));
		});
	}

	private static ImageView findImage(View view) {
		if (view instanceof ImageView) {
			return (ImageView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				ImageView found = findImage(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
