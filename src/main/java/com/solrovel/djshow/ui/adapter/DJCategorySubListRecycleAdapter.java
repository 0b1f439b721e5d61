/*
 * Lists category entries inside one row of the outer category screen, either as cover-and-title
 * cards or as plain titles. The type passed to the constructor, not getItemViewType, chooses the
 * layout and holder class for every cell. onBindViewHolder then casts to the matching holder.
 * Clicking any cell passes its KDJClass to the listener if one is set.
 */
package com.solrovel.djshow.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KDJClass;
import com.gallavia.base.utils.GlideUtil;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class DJCategorySubListRecycleAdapter extends RecyclerView.Adapter<DJCategorySubListRecycleAdapter.CategoryViewHolder> {
	/**
	 * Values passed as the constructor's type; any value other than DATA_TYPE_RECOMMAND gets the
	 * plain-title layout.
	 */
	public static int DATA_TYPE_RECOMMAND = 0;
	public static int DATA_TYPE_MORE = 1;
	private List<KDJClass> datas;
	/**
	 * Fixed per adapter instance, so one adapter never mixes the two cell kinds.
	 */
	private final int type;
	private OnClickListener onClickListener;

	public DJCategorySubListRecycleAdapter(List<KDJClass> datas, int type) {
		this.datas = datas;
		this.type = type;
	}

	/**
	 * Null becomes an empty list so getItemCount can call size; callers must notify the adapter
	 * themselves.
	 */
	public void setDatas(List<KDJClass> datas) {
		if (datas == null) {
			this.datas = new ArrayList<>();
		} else {
			this.datas = datas;
		}
	}

	public void setOnClickListener(OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	@Override
	public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (type == DATA_TYPE_RECOMMAND) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dj_category_recommand, null);
			return new RecommandViewHolder(view, parent.getContext());
		} else {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dj_category_more, null);
			return new MoreViewHolder(view, parent.getContext());
		}
	}

	@Override
	public void onBindViewHolder(CategoryViewHolder holder, int position) {
		// cls is captured per bind, so after recycling, the holder's click listener is replaced
		// and reports the newly bound item.
		KDJClass cls = datas.get(position);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (onClickListener != null) {
					onClickListener.onClick(cls);
				}
			}
		});

		if (type == DATA_TYPE_RECOMMAND) {
			RecommandViewHolder rHolder = (RecommandViewHolder) holder;
			rHolder.titleTv.setText(cls.getName());
			// The cover is loaded asynchronously into the cell with the shared default request
			// options, using the parent's context.
			Glide.with(holder.context).load(cls.getCover()).apply(GlideUtil.defaultRequestOption()).into(rHolder.albumCoverIv);
		} else {
			MoreViewHolder mHolder = (MoreViewHolder) holder;
			mHolder.titleTv.setText(cls.getName());
		}
	}

	@Override
	public int getItemCount() {
		Log.d("DEBUG", "getItemCount " + datas.size());

		return datas.size();
	}

	public static class CategoryViewHolder extends RecyclerView.ViewHolder {
		public Context context;

		public CategoryViewHolder(View itemView, Context context) {
			super(itemView);
			this.context = context;

			// Binding in the base constructor fills subclass @BindView fields before subclass
			// constructors continue.
			ButterKnife.bind(this, itemView);
		}
	}

	public static class RecommandViewHolder extends CategoryViewHolder {
		@BindView(R.id.item_album_cover_iv)
		ImageView albumCoverIv;
		@BindView(R.id.item_title_tv)
		TextView titleTv;

		public RecommandViewHolder(View itemView, Context context) {
			super(itemView, context);
		}
	}

	public static class MoreViewHolder extends CategoryViewHolder {
		@BindView(R.id.item_title_tv)
		TextView titleTv;

		public MoreViewHolder(View itemView, Context context) {
			super(itemView, context);
		}
	}

	public interface OnClickListener {
		void onClick(KDJClass kdjc);
	}
}
