/*
 * Renders a list of action entries as cells built in code. Each cell is a vertical layout of a
 * square icon over a centred title, as wide as the width given at construction. Binding sets the
 * icon and title and attaches a click that passes the entry's action code to the GridItemClick set
 * at the time of the tap. So setItemClick works whether it is called before or after rows are
 * bound.
 */
package cn.symetix.gallavia.sing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.symetix.gallavia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The entry items of the sing screen (DJ, singers, categories, ...): an icon over a title, each
 * itemWidth wide. A tap reports the item's action code.
 */
public class SingGridItemAdapter extends RecyclerView.Adapter<SingGridItemAdapter.ItemHolder> {

	/** One entry: its action code, icon and title. */
	public static class GridItemAction {
		public final int action;
		public final int imageRes;
		public final String text;

		public GridItemAction(int action, int imageRes, String text) {
			this.action = action;
			this.imageRes = imageRes;
			this.text = text;
		}
	}

	public interface GridItemClick {
		void onItemClick(int action);
	}

	static class ItemHolder extends RecyclerView.ViewHolder {
		final ImageView image;
		final TextView text;

		ItemHolder(View itemView, ImageView image, TextView text) {
			super(itemView);
			this.image = image;
			this.text = text;
		}
	}

	private final Context mContext;
	private final List<GridItemAction> mItems;
	private final int mItemWidth;
	private GridItemClick mItemClick;

	public SingGridItemAdapter(Context context, List<GridItemAction> items, int itemWidth) {
		mContext = context;
		// A null list becomes an empty one, so getItemCount gives 0. A given list is kept by
		// reference, so later changes to it show after a notify.
		mItems = items == null ? new ArrayList<GridItemAction>() : items;
		mItemWidth = itemWidth;
	}

	public void setItemClick(GridItemClick itemClick) {
		mItemClick = itemClick;
	}

	@Override
	public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(android.view.Gravity.CENTER);
		// Converts dp to px through the screen density. For example, at density 2, 8 dp gives 16
		// px of top and bottom padding.
		int pad = (int) (8 * mContext.getResources().getDisplayMetrics().density);
		layout.setPadding(0, pad, 0, pad);
		// mItemWidth is used as pixels, and every cell gets exactly that width.
		layout.setLayoutParams(new RecyclerView.LayoutParams(mItemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
		ImageView image = new ImageView(mContext);
		image.setId(R.id.item_sing_grid_iv);
		// The icon is a 44 dp square; at density 3 that is 132 px each side.
		int iconSize = (int) (44 * mContext.getResources().getDisplayMetrics().density);
		layout.addView(image, new LinearLayout.LayoutParams(iconSize, iconSize));
		TextView text = new TextView(mContext);
		text.setId(R.id.item_sing_grid_tv);
		text.setGravity(android.view.Gravity.CENTER);
		// Half the padding separates the title from the icon; with pad 16 px that is 8 px.
		text.setPadding(0, pad / 2, 0, 0);
		layout.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return new ItemHolder(layout, image, text);
	}

	@Override
	public void onBindViewHolder(ItemHolder holder, int position) {
		final GridItemAction item = mItems.get(position);
		holder.image.setImageResource(item.imageRes);
		holder.text.setText(item.text);
		// The click listener reads mItemClick when tapped, not when bound, and does nothing while
		// it is null.
		holder.itemView.setOnClickListener(v -> {
			if (mItemClick != null) {
				mItemClick.onItemClick(item.action);
			}
		});
	}

	@Override
	public int getItemCount() {
		return mItems.size();
	}
}
