/*
 * Footer view for an XRefreshView list that stacks three children vertically: a load-more text, a
 * spacer and a no-result message. Children are never removed; instead they are collapsed to 1px or
 * resized. showView, setEmptyViewHeight, openLoadMore and closeLoadMore make these size and
 * visibility changes. The footer callbacks report zero height and do nothing, so the refresh
 * view's footer states leave this view unchanged. init stores the list and its layout manager for
 * the spacer-height calculation.
 */
package cn.symetix.gallavia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.symetix.gallavia.R;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.callback.IFooterCallBack;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;

public class NoResultView extends LinearLayout implements IFooterCallBack {
	private TextView loadMoreView;
	private View content;
	private View empty_view;
	/**
	 * Minimum total content height: twice the screen height minus 225dp; for example, a 1920px
	 * screen at density 3 gives 3840 - 675 = 3165px.
	 */
	int requestMinHeight;
	private RecyclerView mTargetRecyclerView;
	private LinearLayoutManager mLayoutManager;

	public NoResultView(Context context) {
		super(context);
		requestMinHeight = com.garretra.kshare.utils.UIUtil.getInstance().getmScreenHeight() * 2
				- com.garretra.kshare.utils.UIUtil.getInstance().dp2px(225);
		setOrientation(VERTICAL);
		addMyView();
	}

	public NoResultView(Context context, AttributeSet attrs) {
		super(context, attrs);
		requestMinHeight = com.garretra.kshare.utils.UIUtil.getInstance().getmScreenHeight() * 2
				- com.garretra.kshare.utils.UIUtil.getInstance().dp2px(225);
		setOrientation(VERTICAL);
		addMyView();
	}

	public void addMyView() {
		loadMoreView = new TextView(getContext());
		loadMoreView.setGravity(Gravity.CENTER);
		// Every child starts 1px high, which keeps it in the layout while taking almost no space.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
		addView(loadMoreView, params);

		empty_view = View.inflate(getContext(), R.layout.empty_view, null);
		params = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
		addView(empty_view, params);

		content = View.inflate(getContext(), R.layout.no_result_view_message, null);
		params = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
		addView(content, params);
	}

	public void showView(boolean show, boolean isDataLoadCompleted) {
		ULog.out("showView:" + show);
		if (show) {
			content.setVisibility(View.VISIBLE);
			// The message fills the screen height minus 100dp, plus 50dp more while loading is not
			// complete; for example, 1920 - 300 + 150 = 1770px at density 3.
			LayoutParams params = new LayoutParams(
					LayoutParams.MATCH_PARENT,
					com.garretra.kshare.utils.UIUtil.getInstance().getmScreenHeight()
							- com.garretra.kshare.utils.UIUtil.getInstance().dp2px(100)
							+ (isDataLoadCompleted ? 0 : com.garretra.kshare.utils.UIUtil.getInstance().dp2px(50)));
			content.setLayoutParams(params);

			// Only one of message and spacer is visible at a time; the other is shrunk back to
			// 1px.
			empty_view.setVisibility(View.INVISIBLE);
			params = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
			empty_view.setLayoutParams(params);
		} else {
			content.setVisibility(View.INVISIBLE);
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
			content.setLayoutParams(params);

			// Visible but still 1px high; setEmptyViewHeight gives it real height.
			empty_view.setVisibility(View.VISIBLE);
			params = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
			empty_view.setLayoutParams(params);
		}
	}

	public void setEmptyViewHeight(int height) {
		// Zero or negative heights become 1px.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, height > 0 ? height : 1);
		empty_view.setLayoutParams(params);
	}

	public void openLoadMore() {
		// Opening grows the text to its content height; closeLoadMore returns it to 1px.
		loadMoreView.setText("正在加载更多...");
		loadMoreView.setVisibility(View.VISIBLE);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		loadMoreView.setLayoutParams(params);
	}

	public void closeLoadMore() {
		loadMoreView.setVisibility(View.INVISIBLE);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
		loadMoreView.setLayoutParams(params);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		ULog.out("NoResultView.onAttachedToWindow");
	}

	@Override
	public boolean isShowing() {
		// Reports to the refresh view that this footer never shows and has zero height; the state
		// callbacks below do nothing.
		return false;
	}

	@Override
	public int getFooterHeight() {
		return 0;
	}

	@Override
	public void show(boolean show) {

	}

	@Override
	public void callWhenNotAutoLoadMore(XRefreshView xRefreshView) {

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

	/**
	 * Must be called before calcEmptyViewHeight, which uses both values.
	 */
	public void init(RecyclerView target, LinearLayoutManager layoutManager) {
		mTargetRecyclerView = target;
		mLayoutManager = layoutManager;
	}

	/**
	 * 计算空白view高度
	 */
	@Deprecated
	private void calcEmptyViewHeight() {
		mLayoutManager.getItemCount();
		int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();
		View itemView = mLayoutManager.findViewByPosition(lastVisibleItemPosition);//可见的最后一个view
		int top = itemView == null ? 0 : itemView.getTop();
		int bottom = itemView == null ? 0 : itemView.getBottom();
		int childViewHeight = itemView == null ? 0 : itemView.getHeight();//这个高度和item设置的高度有关
		int offset = mTargetRecyclerView.computeVerticalScrollOffset();//这个偏移量是RecyclerView自带的方法
		ULog.out("onScrolled:lastVisibleItemPosition:" + lastVisibleItemPosition + "---offset:" + offset);
		ULog.out("onScrolled:top:" + top + "---bottom:" + bottom + "---height:" + childViewHeight);
		// Estimates the content height above the last visible item as the scroll offset plus that
		// item's top, less 84dp.
		int allHeight = offset - com.garretra.kshare.utils.UIUtil.getInstance().dp2px(84) + top;
		ULog.out("onScrolled:allHeight:" + allHeight);
		// The spacer fills what remains up to requestMinHeight; for example, 3165 - 2000 = 1165px,
		// or 1px once the content already reaches it.
		int holderHeight = requestMinHeight > allHeight ? requestMinHeight - allHeight : 1;
		ULog.out("onScrolled.holderHeight:" + holderHeight);
		setEmptyViewHeight(holderHeight);
	}
	
}
