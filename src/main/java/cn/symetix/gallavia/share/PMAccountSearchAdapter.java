/*
 * Binds search-result accounts into rows with avatar, nickname and a checkbox. A tap flips the
 * account's isSelected flag and the checkbox, then reports the new state to an optional listener.
 * Unlike the contact adapter, it keeps no selection list and sets no limit, leaving both to the
 * listener.
 */
package cn.symetix.gallavia.share;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.utils.ImageLoaderUtil;
import cn.symetix.gallavia.widget.BaseRecyclerAdapter;
import cn.symetix.gallavia.widget.RecyclerViewHolder;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.utils.ImageUtil;

public class PMAccountSearchAdapter extends BaseRecyclerAdapter<Account> {

	private OnItemClickListener onItemClickListener;
	private DisplayImageOptions options;
	
	public PMAccountSearchAdapter(Context context, int layoutId) {
		super(context, layoutId);
		options = ImageUtil.getOvalDefaultOption();
	}
	
	/**
	 * Called after the model flag and checkbox have already changed, with the new checked value.
	 */
	public interface OnItemClickListener{
		public void onItemClick(Account account, boolean checked);
	}
	
	public void setOnItemClickListener(OnItemClickListener listener){
		this.onItemClickListener = listener;
	}

	@Override
	public void bindData(RecyclerViewHolder holder, final Account obj,
			int position) {
		
		final CheckBox checkBox = holder.getView(R.id.checkBox);

		// Rows are recycled, so the checkbox is reset from the model on every bind.
		if (obj.isSelected) {
			checkBox.setChecked(true);
			checkBox.setTag(true);
		} else {
			checkBox.setChecked(false);
			checkBox.setTag(false);
		}

		ImageView imageView = holder.getView(R.id.avatar);
		ImageLoaderUtil.getInstance().displayImage(obj.getFace(),
				imageView, options);

		// An empty nickname clears the view so a reused row shows no stale name.
		if (!TextUtils.isEmpty(obj.nickname)) {
			holder.setText(R.id.name, obj.nickname);
		} else {
			holder.setText(R.id.name, "");
		}
		holder.setOnClickListener(R.id.itemLayout, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (obj.isSelected) {
					obj.isSelected = false;
					checkBox.setChecked(false);
					checkBox.setTag(false);
					
					// With no listener set, taps still flip the flag and checkbox, but nothing is
					// told.
					if(onItemClickListener != null){
						onItemClickListener.onItemClick(obj, false);
					}

				} else {
					obj.isSelected = true;
					checkBox.setChecked(true);
					checkBox.setTag(true);
					
					if(onItemClickListener != null){
						onItemClickListener.onItemClick(obj, true);
					}

				}
			}
		});

	}

}
