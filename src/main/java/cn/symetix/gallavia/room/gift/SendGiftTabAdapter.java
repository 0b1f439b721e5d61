/*
 * Supplies one ViewPager page per gift tab. Each page is a SendGiftTabView given the dialog and
 * that tab's gifts, and each tab's label is its page title. The page currently on screen is
 * recorded in setPrimaryItem and exposed through getCurrPageView.
 */
package cn.symetix.gallavia.room.gift;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.garretra.kshare.utils.ULog;

import java.util.List;

public class SendGiftTabAdapter extends PagerAdapter {

	private SendGiftBottomDialog dialog;
	private List<SendGiftBottomDialog.TabGiftListInfo> tabGiftListInfos;
	private SendGiftBottomDialog.TabType tabType;

	/**
	 * Only replaces the reference; the ViewPager picks up the new size after the caller calls
	 * notifyDataSetChanged.
	 */
	public void setTabGiftListInfos(List<SendGiftBottomDialog.TabGiftListInfo> tabGiftListInfos) {
		this.tabGiftListInfos = tabGiftListInfos;
	}

	public SendGiftTabAdapter(SendGiftBottomDialog dialog, List<SendGiftBottomDialog.TabGiftListInfo> tabGiftListInfos, SendGiftBottomDialog.TabType tabType) {
		this.dialog = dialog;
		this.tabGiftListInfos = tabGiftListInfos;
		this.tabType = tabType;
	}

	@Override
	public int getCount() {
		// A null list gives zero pages, so the other methods are called only when it is non-null.
		return tabGiftListInfos == null ? 0 : tabGiftListInfos.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// setParentView must come before setGiftList, because setGiftList builds the pager adapter
		// and passes it the dialog held at that moment.
		SendGiftTabView tabView = new SendGiftTabView(container.getContext(), tabType);
		tabView.setParentView(dialog);
		tabView.setGiftList(tabGiftListInfos.get(position).gifts);
		container.addView(tabView);
		return tabView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public java.lang.CharSequence getPageTitle(int position) {
		return tabGiftListInfos.get(position).label;
	}

	private SendGiftTabView currPageView;

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		// Every page object here comes from instantiateItem, so the cast to SendGiftTabView holds.
		currPageView = (SendGiftTabView) object;
		ULog.out("setPrimaryItem:pos=" + position);
	}

	public List<SendGiftBottomDialog.TabGiftListInfo> getTabGiftListInfos() {
		return tabGiftListInfos;
	}

	public SendGiftTabView getCurrPageView() {
		return currPageView;
	}
	
}
