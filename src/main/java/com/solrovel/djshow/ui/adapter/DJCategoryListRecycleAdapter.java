/*
 * Builds the outer list of the category screen from at most three rows: a recommended grid, an
 * all-categories header and a grid of the remaining categories. getItemCount decides which rows
 * exist and records their order in types. getItemViewType and onBindViewHolder then read that
 * array by position. Each data row hosts a nested two-column DJCategorySubListRecycleAdapter, and
 * clicks on its items are forwarded to the listener set here.
 */
package com.solrovel.djshow.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KDJClass;

import java.util.ArrayList;
import java.util.List;

public class DJCategoryListRecycleAdapter extends RecyclerView.Adapter<DJCategoryListRecycleAdapter.CategoryViewHolder> {
	/**
	 * Row kinds; these values are the entries stored in types.
	 */
	final int VIEW_TYPE_RECOMMAND = 0;
	final int VIEW_TYPE_HEADER = 1;
	final int VIEW_TYPE_MORE = 2;

	private List<KDJClass> datas;
	private List<KDJClass> recommand_datas;
	private OnClickListener onClickListener;
	/**
	 * Row kind by position, written only by getItemCount; three slots cover the largest layout of
	 * recommended plus header plus more.
	 */
	int[] types = new int[3];

	public DJCategoryListRecycleAdapter(List<KDJClass> datas, List<KDJClass> recommand_datas) {
		this.datas = datas;
		this.recommand_datas = recommand_datas;

	}

	/**
	 * Null is replaced by an empty list so getItemCount can call size. No notify is issued here,
	 * so the caller must refresh the adapter.
	 */
	public void setDatas(List<KDJClass> datas) {
		if (datas == null) {
			this.datas = new ArrayList<>();
		} else {
			this.datas = datas;
		}
	}

	public void setRecommandDatas(List<KDJClass> datas) {
		if (datas == null) {
			this.recommand_datas = new ArrayList<>();
		} else {
			this.recommand_datas = datas;
		}
	}

	public void setOnClickListener(OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	@Override
	public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		switch (viewType) {
			case VIEW_TYPE_RECOMMAND: {
				View rview = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dj_cyclerview2, null);
				return new DataViewHolder(rview, parent.getContext());
			}
			case VIEW_TYPE_HEADER: {
				View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dj_category_header, null);
				return new HeaderViewHolder(headerView, parent.getContext());
			}
			case VIEW_TYPE_MORE: {
				View moreView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dj_cyclerview, null);
				return new DataViewHolder(moreView, parent.getContext());
			}
		}
		return null;
	}

	@Override
	public int getItemViewType(int position) {
		// Reads the entry that getItemCount last wrote for this position.
		return types[position];
	}

	@Override
	public void onBindViewHolder(CategoryViewHolder holder, int position) {
		int itemType = types[position];
		switch (itemType) {
			case VIEW_TYPE_RECOMMAND: {
				DataViewHolder mHolder = (DataViewHolder) holder;
				// A new sub-adapter is built on every bind, so rebinding picks up the current
				// recommand_datas list.
				mHolder.setAdapter(recommand_datas, DJCategorySubListRecycleAdapter.DATA_TYPE_RECOMMAND, onClickListener);
				break;
			}
			case VIEW_TYPE_HEADER: {
				HeaderViewHolder mHolder = (HeaderViewHolder) holder;
				// Fixed header text meaning all categories.
				mHolder.titleTv.setText("全部分类");
				break;
			}
			case VIEW_TYPE_MORE: {
				DataViewHolder mHolder = (DataViewHolder) holder;
				mHolder.setAdapter(datas, DJCategorySubListRecycleAdapter.DATA_TYPE_MORE, onClickListener);
				break;
			}
		}
	}

	@Override
	public int getItemCount() {
		// Example: three recommended and no other categories give types [0] and count 1. Both
		// lists non-empty give [0,1,2] and count 3. Only other categories give [1,2] and count 2.
		// Both lists must be non-null, so constructor arguments must not be null.
		int count = 0;
		if (recommand_datas.size() > 0) {
			types[count] = VIEW_TYPE_RECOMMAND;
			count += 1;
		}
		if (datas.size() > 0) {
			types[count] = VIEW_TYPE_HEADER;
			count += 1;
			types[count] = VIEW_TYPE_MORE;
			count += 1;
		}
		return count;
	}

	public static class CategoryViewHolder extends RecyclerView.ViewHolder {
		public Context context;

		public CategoryViewHolder(View itemView, Context context) {
			super(itemView);
			this.context = context;

			// Binding in the shared base sets subclass fields before their own constructors
			// continue, which DataViewHolder needs for mainRv.
			ButterKnife.bind(this, itemView);
		}
	}

	public static class DataViewHolder extends CategoryViewHolder {
		@BindView(R.id.main_rv)
		RecyclerView mainRv;

		DJCategorySubListRecycleAdapter adapter = null;
		public DataViewHolder(View itemView, Context context) {
			super(itemView, context);

			// Two columns for both the recommended and the more grids.
			mainRv.setLayoutManager(new GridLayoutManager(context, 2));
		}

		public void setAdapter(List<KDJClass> datas ,int viewType, OnClickListener listener) {
			 adapter = new DJCategorySubListRecycleAdapter(datas, viewType);
			mainRv.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			 // The listener argument is captured, so each rebind forwards to the outer adapter's
			 // current listener; a null listener just ignores clicks.
			 adapter.setOnClickListener(new DJCategorySubListRecycleAdapter.OnClickListener() {
				@Override
				public void onClick(KDJClass kdjc) {
					if(listener != null) {
						listener.onClick(kdjc);
					}
				}
			});
		}
	}

	public static class HeaderViewHolder extends CategoryViewHolder {
		@BindView(R.id.item_title_tv)
		TextView titleTv;

		public HeaderViewHolder(View itemView, Context context) {
			super(itemView, context);
		}
	}
	public interface OnClickListener {
		void onClick(KDJClass kdjc);
	}
}
