/*
 * Shows accounts in a list with two row kinds, chosen per item by PMMultiItemTypeSupport. Normal
 * rows show avatar, nickname and a checkbox. Tapping a normal row flips the account's isSelected
 * flag and keeps selectedAccounts in step, refusing a new selection once 10 are held.
 * checkSameAccount then copies the new state onto other entries with the same uid and refreshes
 * those rows. Placeholder rows show only a full name, and callers read the result through
 * getSelectedAccounts.
 */
package cn.symetix.gallavia.share;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.utils.ImageLoaderUtil;
import cn.symetix.gallavia.widget.BaseMultiRecyclerAdapter;
import cn.symetix.gallavia.widget.RecyclerViewHolder;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.Toaster;

import java.util.ArrayList;
import java.util.List;

public class PMAccountHasRecContactAdapter extends BaseMultiRecyclerAdapter<Account> {

	/**
	 * Holds accounts in tap order. Only the tapped object is added; same-uid copies are marked
	 * selected but not added, so the size counts tapped users, not rows.
	 */
	private List<Account> selectedAccounts = new ArrayList<Account>();
	private DisplayImageOptions options;

	PMAccountHasRecContactAdapter(Context context, int layoutId,
			PMMultiItemTypeSupport mMultiItemTypeSupport) {
		super(context, layoutId, mMultiItemTypeSupport);
		options = ImageUtil.getOvalDefaultOption();
	}

	@Override
	public void bindData(RecyclerViewHolder holder, final Account obj, int position) {
		int viewType = getItemViewType(position);
		switch (viewType) {
		case PMMultiItemTypeSupport.TYPE_NORMAL:

			final CheckBox checkBox = holder.getView(R.id.checkBox);

			// The row view is recycled, so the checkbox state and tag are rebuilt from the model
			// on every bind; the tag always matches the checked state.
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

			// An empty nickname clears the name view, so a recycled row never shows the previous
			// user's name.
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

						// Removal relies on Account's equals, then same-uid copies are cleared
						// too.
						selectedAccounts.remove(obj);
						checkSameAccount(obj, false);

					} else {
						// at most 10 accounts can be selected
						if (selectedAccounts.size() >= 10) {
							// The cast requires the adapter's context to be an Activity. An
							// eleventh tap returns here before any flag, checkbox or list changes.
							Toaster.showLong((Activity)mContext, R.string.too_much_friends);
							return;
						}

						obj.isSelected = true;
						checkBox.setChecked(true);
						checkBox.setTag(true);

						selectedAccounts.add(obj);
						checkSameAccount(obj, true);
					}
				}
			});
			break;
		case PMMultiItemTypeSupport.TYPE_HOLDER:
			// Placeholder rows, picked when uid equals the placeholder id, bind only the full
			// name.
			if(!TextUtils.isEmpty(obj.getFullName()))
				holder.setText(R.id.holderName, obj.getFullName());
			break;
		default:
			break;
		}

	}
	
	/**
	 * Returns the field itself, so callers see later taps without calling again.
	 */
	public List<Account> getSelectedAccounts(){
		return selectedAccounts;
	}
	
	// Mirrors the selection state onto other entries of the same user
	public void checkSameAccount(Account account, boolean checked){
		for(int i=0; i<getDataList().size(); i++){
			Account acc = getDataList().get(i);
			
			// The identity check skips the tapped object; uid.equals is called on each other
			// entry, so a null uid there would throw. notifyItemChanged rebinds each match so its
			// checkbox shows the copied state.
			if(acc != account && acc.uid.equals(account.uid)){
				acc.isSelected = checked;
				notifyItemChanged(i);
			}
		}
	}
}
