/*
 * Shows a list of local song folders as selectable rows and records which ones the user ticks.
 * Each row's bean is the shared state: tapping the button area flips the bean's isChecked flag and
 * the button's selected look. Tapping elsewhere on the row hands the folder's song list, title and
 * parent folder to the listener set with setListener. getSelectCatalogs later reads the flags back
 * to report the chosen folders.
 */
package com.solrovel.djshow.ui.adapter;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KSong;
import com.gallavia.base.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DJAddLocalCatalogAdapter extends RecyclerView.Adapter<DJAddLocalCatalogAdapter.AddLocalCatalogViewHolder> {
	/**
	 * The list passed to the constructor is stored as is, so checked flags changed by clicks are
	 * visible in the caller's beans.
	 */
	private List<AddLocalCatalogBean> datas;
	private Context context;
	private OnClickListener listener;

	private String phoneStoragePath = Environment.getExternalStorageDirectory().getPath();

	public DJAddLocalCatalogAdapter(List<AddLocalCatalogBean> datas) {
		this.datas = datas;
	}

	@Override
	public AddLocalCatalogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dj_item_add_catalog, null);
		return new AddLocalCatalogViewHolder(view, parent.getContext());
	}

	public void setListener(OnClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onBindViewHolder(AddLocalCatalogViewHolder holder, int position) {
		// The click listeners below capture this bean and holder, so a recycled holder gets fresh
		// listeners on every bind.
		AddLocalCatalogBean bean = datas.get(position);
		holder.itemTitleTv.setText(bean.title);
		holder.itemCatalogTv.setText(bean.parentCatalog);
		// The count is shown with the Chinese measure word for songs appended; for example, num 12
		// shows as 12首.
		holder.itemSongNumTv.setText(bean.num + "首");
		if (bean.isChecked) {
			holder.itemSelectRb.setSelected(true);
		} else {
			holder.itemSelectRb.setSelected(false);
		}
		// Toggling changes only the bean and this row's button, so no notify call is needed; the
		// toast says whether the folder's songs will be added to or removed from display.
		holder.btLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (bean.isChecked) {
					bean.isChecked = false;
					holder.itemSelectRb.setSelected(false);
					ToastUtil.toast(holder.context, "该目录歌曲将移除显示");
				} else {
					bean.isChecked = true;
					holder.itemSelectRb.setSelected(true);
					ToastUtil.toast(holder.context, "该目录歌曲将添加显示");
				}
			}
		});

		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// setListener must have been called before a row body is tapped.
				listener.onClick(bean.catalogSongs, bean.title, bean.parentCatalog);
			}
		});
	}

	@Override
	public int getItemCount() {
		return datas != null ? datas.size() : 0;
	}

	/**
	 * Collects the root of every checked bean. Rows sharing a root count once, and with nothing
	 * checked the set is empty.
	 */
	public Set<String> getSelectCatalogs() {
		Set<String> set = new HashSet<>();
		for (AddLocalCatalogBean bean : datas) {
			if (bean.isChecked) {
				set.add(bean.root);
			}
		}
		return set;
	}

	public class AddLocalCatalogViewHolder extends RecyclerView.ViewHolder {
		@BindView(R.id.item_select_rb)
		Button itemSelectRb;
		@BindView(R.id.item_title_tv)
		TextView itemTitleTv;
		@BindView(R.id.item_catalog_tv)
		TextView itemCatalogTv;
		@BindView(R.id.item_song_num_tv)
		TextView itemSongNumTv;
		@BindView(R.id.bt_layout)
		LinearLayout btLayout;
		/**
		 * Context of the parent RecyclerView, used for the toasts in the button click handler.
		 */
		public Context context;

		public AddLocalCatalogViewHolder(View view, Context context) {
			super(view);
			this.context = context;
			ButterKnife.bind(this, view);
		}
	}

	public interface OnClickListener {
		void onClick(List<KSong> songs, String title, String parentCatalog);
	}

	public static class AddLocalCatalogBean {
		public String name;
		public String root;
		public boolean isChecked;
		public int num;
		public String title;
		public String parentCatalog;

		public List<KSong> catalogSongs = new ArrayList<>();
	}
}
