/*
 * Supplies a footer for XRefreshView that inflates layout_charge_footer once and adds it as this
 * layout's only child. Every state callback is a no-op, so the footer never changes with load-more
 * state. It also reports a height of 0 and reports itself as not showing, whatever is actually
 * displayed.
 */
package cn.symetix.gallavia.pay;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import cn.symetix.gallavia.R;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.callback.IFooterCallBack;

public class ChargeFooterView extends LinearLayout implements IFooterCallBack {

	public ChargeFooterView(Context context) {
		super(context);
		// The layout is inflated without a parent and added by hand, so its root layout params
		// come from addView's defaults rather than from the XML.
		View footer = View.inflate(getContext(), R.layout.layout_charge_footer, null);
		this.addView(footer);
	}

	@Override
	public void onStateReady() {
		
	}

	@Override
	public void onStateRefreshing() {
		
	}

	@Override
	public void onReleaseToLoadMore() {
		
	}

	@Override
	public void onStateFinish(boolean hideFooter) {
		
	}

	@Override
	public void onStateComplete() {
		
	}

	@Override
	public void show(boolean show) {
		
	}

	@Override
	public void callWhenNotAutoLoadMore(XRefreshView xRefreshView) {
		
	}

	@Override
	public int getFooterHeight() {
		// The refresh view is told the footer has zero height.
		return 0;
	}

	@Override
	public boolean isShowing() {
		return false;
	}

}
