/*
 * Shows every channel name with a selected marker and lets the user pick up to three of them.
 * checkMap holds the picked names, and binding reads it to set each row's marker. A row tap adds
 * or removes that name, then redraws the row. getCheckedList returns a copy of the picks in the
 * order they were made.
 */
package com.solrovel.djshow.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;

import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class DJChannelListAdapter extends RecyclerView.Adapter<DJChannelListAdapter.CheckChannelViewHolder> {
	private Context mContext;
	private List<String> channelList;

	/**
	 * Starts as a copy of the selected names given to the constructor. Being a list, a name that
	 * appears twice in that input is kept twice and counts twice toward the limit.
	 */
	private ArrayList<String> checkMap = new ArrayList<>();

	public DJChannelListAdapter(Context context, List<String> all, List<String> selected) {
		this.mContext = context;
		this.channelList = all;
		if (selected != null && selected.size() > 0) {
			for (String item : selected) {
				checkMap.add(item);
			}
		}
	}

	@Override
	public CheckChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dj_item_channel_layout, parent, false);
		return new CheckChannelViewHolder(view, parent.getContext());
	}

	@Override
	public void onBindViewHolder(CheckChannelViewHolder holder, int position) {
		if (holder != null) {
			final String name = channelList.get(position);
			holder.nameTv.setText(name);

			if(checkMap.contains(name)) {
				holder.checkBox.setSelected(true);
			} else {
				holder.checkBox.setSelected(false);
			}

			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (checkMap.contains(name)) {
						checkMap.remove(name);
					} else {
						// Example: with three names picked, tapping a fourth only shows the
						// at-most-three toast and leaves the row unchanged; removing a pick is
						// always allowed.
						if(checkMap.size() >= 3) {
							ToastUtil.toast(mContext, "最多只能选三个");
							return;
						}
						checkMap.add(name);
					}
					// Redraws just this row so its marker reflects the new checkMap state.
					notifyItemChanged(position);
				}
			});
		}
	}

	@Override
	public int getItemCount() {
		return channelList.size();
	}

	public class CheckChannelViewHolder extends RecyclerView.ViewHolder {
		@BindView(R.id.channel_item_check)
		Button checkBox;
		@BindView(R.id.channel_item_name)
		TextView nameTv;
		public Context context;
		public CheckChannelViewHolder(View itemView, Context context) {
			super(itemView);
			this.context = context;
			ButterKnife.bind(this, itemView);
		}
	}

	/**
	 * Returns a new list, so later taps do not change a result already handed out.
	 */
	public ArrayList<String> getCheckedList() {
		ArrayList<String> list = new ArrayList<>();
		for(String name : checkMap) {
			list.add(name);
		}
		LogUtil.d("" + list.size());
		return list;
	}
}
