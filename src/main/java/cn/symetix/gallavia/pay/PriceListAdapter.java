/*
 * Shows a list of priced options in a RecyclerView and reports taps on them to a listener. addAll
 * replaces the list and appends a sentinel item whose uid is "other_price". onBindViewHolder
 * checks that uid to draw the sentinel as a plain label with its price, badge and currency views
 * hidden, and the click handler uses the same check to call onOtherPriceClick instead of
 * onItemClick. Holders from onCreateViewHolder get their annotated views bound; holders from
 * getViewHolder do not.
 */
package cn.symetix.gallavia.pay;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.utils.DisplayUtils;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.garretra.kshare.requestobjs.PayOderInfo;
import com.garretra.kshare.utils.ULog;

import java.util.ArrayList;
import java.util.List;

public class PriceListAdapter extends BaseRecyclerAdapter<PriceListAdapter.ChargeListHolder> {

	private static final String TAG = "OrderAdapter";

	/**
	 * It starts empty, so there are zero rows until addAll runs. After that its last element is
	 * always the sentinel, so three options give four rows.
	 */
	private List<PayOderInfo> mList = new ArrayList<PayOderInfo>();
	/**
	 * May be null; then rows get no click listener at all.
	 */
	ChargeItemListener chargeItemListener;
	Context context;

	public PriceListAdapter(Context paramContext, ChargeItemListener paramChargeItemListener) {

		this.chargeItemListener = paramChargeItemListener;
		this.context = paramContext;
	}

	/**
	 * The count includes the sentinel row appended by addAll.
	 */
	public int getAdapterItemCount() {
		return mList.size();

	}

	public PayOderInfo getItem(int paramInt) {
		return mList.get(paramInt);
	}

	// The trailing "other_price" entry lets the user enter a custom amount.
	public void addAll(List<PayOderInfo> paramList) {
		mList.clear();
		mList.addAll(paramList);
		mList.add(new PayOderInfo("other_price"));
		// Redraws every row, since the whole list may have changed.
		notifyDataSetChanged();

	}

	public ChargeListHolder getViewHolder(View paramView) {

		// The bind flag is false here, so the annotated view fields of this holder stay null.
		return new ChargeListHolder(paramView, false);
	}

	public ChargeListHolder onCreateViewHolder(ViewGroup paramViewGroup, int position, boolean paramBoolean) {
		// The bind flag is true, so the holder's annotated fields are looked up in the inflated
		// row.
		return new ChargeListHolder(View.inflate(paramViewGroup.getContext(), R.layout.item_pay_price_v4, null), true);

	}

	@Override
	public void onBindViewHolder(ChargeListHolder holder, int position, boolean isItem) {

		// Kept final because the click lambda below captures it; each bind replaces the row's
		// listener with one for the item now shown.
		final PayOderInfo md = this.getItem(position);
		try {
			// The constant is on the left, so an item with a null uid takes the regular branch
			// instead of throwing.
			if ("other_price".equals(md.uid)) {
				holder.tv_aibi.setText("其他金额");
				holder.tv_price.setVisibility(View.GONE);

				holder.rl_presenter.setVisibility(View.GONE);
				holder.iv_rmb.setVisibility(View.GONE);
				// Holders are recycled, so a row that showed a regular option still carries its
				// icon and padding; every view changed in one branch is reset in the other.
				holder.tv_aibi.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				holder.tv_aibi.setCompoundDrawablePadding(0);
			} else {

				holder.tv_aibi.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.mini_icon_crash), null, null, null);
				holder.tv_aibi.setCompoundDrawablePadding(DisplayUtils.dip2px(context, 4));
				holder.tv_price.setVisibility(View.VISIBLE);
				holder.rl_presenter.setVisibility(View.VISIBLE);
				holder.iv_rmb.setVisibility(View.VISIBLE);
				// Keeps only the text before the first "(", so "100X(bonus)" becomes "100X"; text
				// without "(" is kept whole. A null text throws here and is caught below.
				String tex = md.text.split("\\(")[0];

				holder.tv_aibi.setText(tex.replace("金币", ""));

				holder.tv_price.setText(String.valueOf(md.price));
				ULog.out("PriceListAdapter.ratio_txt:" + md.ratio_txt);
				// TextUtils.isEmpty treats null as empty, so the badge stays hidden for both null
				// and "".
				if (!TextUtils.isEmpty(md.ratio_txt)) {
					holder.rl_presenter.setVisibility(View.VISIBLE);
					holder.tv_presenter.setText(md.ratio_txt);
				} else {

					holder.rl_presenter.setVisibility(View.GONE);

				}

			}

		} catch (Exception e) {
			// The exception is logged and dropped, so the row may be left half updated.
			ULog.out("PriceListAdapter.err:" + e.getMessage());
		}

		// This sits outside the try, so the tap still works even when drawing the row failed.
		if (chargeItemListener != null) {
			holder.mContainer.setOnClickListener(v -> {

				if ("other_price".equals(md.uid)) {
					chargeItemListener.onOtherPriceClick();
				} else {
					chargeItemListener.onItemClick(md);
				}

			});
		}

	}

	public static class ChargeListHolder extends RecyclerView.ViewHolder {

		/**
		 * The whole row view, used as the click target.
		 */
		public View mContainer;

		@BindView(R.id.tv_aibi)
		public TextView tv_aibi;
		@BindView(R.id.tv_rmb)
		public View iv_rmb;
		@BindView(R.id.tv_price)
		public TextView tv_price;
		@BindView(R.id.rl_presenter)
		public View rl_presenter;
		@BindView(R.id.tv_presenter)
		public TextView tv_presenter;

		/**
		 * paramBoolean decides whether the annotated fields are bound from paramView.
		 */
		public ChargeListHolder(View paramView, boolean paramBoolean) {
			super(paramView);
			this.mContainer = paramView;
			if (paramBoolean) {
				ButterKnife.bind(this, paramView);
			}

		}
	}

	/**
	 * onItemClick receives a regular option; onOtherPriceClick is called for the sentinel item.
	 */
	public static abstract interface ChargeItemListener

	{

		public abstract void onItemClick(PayOderInfo paramPayOderInfo);

		public abstract void onOtherPriceClick();

	}

}
