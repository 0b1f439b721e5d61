/*
 * A horizontally scrolling row of tabs kept in step with a ViewPager. setViewPager makes this
 * indicator the pager's page-change listener and builds one inflated tab per adapter page, and
 * page events are passed on to an optional outer listener. Tapping a tab moves the pager. Each
 * selection restyles every tab (text size, underline, arrow image) and scrolls the chosen tab to
 * the centre through a posted Runnable. Tabs default to an equal share of the screen width, a
 * TabWidthCalculator can replace that per tab, and isAddTip adds a hidden tip image collected in
 * tipCounts. setCurrentItem throws until a pager is bound.
 */
package cn.symetix.gallavia.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.symetix.gallavia.R;

import com.viewpagerindicator.IconPagerAdapter;
import com.viewpagerindicator.IcsLinearLayout;
import com.viewpagerindicator.PageIndicator;

import java.util.ArrayList;

/**
 * Scrollable tab indicator bound to a ViewPager.
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {
	/** Title text used when no title is provided by the adapter. */
	private static final CharSequence EMPTY_TITLE = "";

	/** Listener for Tab click. */
	private final View.OnClickListener mTabClickListener = new View.OnClickListener() {
		// onTabClicked fires on every tap before the pager moves, and onTabReselected only when
		// the tapped tab was already current. The tab's child index is the page index because tabs
		// are added in page order.
		public void onClick(View view) {
			int curIdx = mViewPager.getCurrentItem();
			int curTidx = mTabLayout.indexOfChild(view);
			if (mTabReselectedListener != null) {
				mTabReselectedListener.onTabClicked(curTidx);
			}
			mViewPager.setCurrentItem(curTidx);
			if (curIdx == curTidx) {
				if (mTabReselectedListener != null) {
					mTabReselectedListener.onTabReselected(curTidx);
				}
			}
		}
	};

	/**
	 * The scroll view's single child, holding one RelativeLayout per page.
	 */
	private final IcsLinearLayout mTabLayout;

	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;

	private int mMaxTabWidth;
	private int mSelectedTabIndex;
	/**
	 * The pending centring scroll, kept so it can be cancelled on detach and posted again on
	 * attach.
	 */
	private Runnable mTabSelector;
	private OnTabReselectedListener mTabReselectedListener;
	/**
	 * When set before tabs are built, the tab at index 2 shows its arrow image.
	 */
	private boolean isHome = false;

	public void setIsHome(boolean isHome) {
		this.isHome = isHome;
	}

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);

		mTabLayout = new IcsLinearLayout(context, R.attr.vpiTabPageIndicatorStyle);
		// The container wraps its content width so it can grow wider than this view and scroll.
		addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setOnTabReselectedListener(OnTabReselectedListener listener) {
		mTabReselectedListener = listener;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// With an exact width the container is stretched to fill it, so a few tabs can span the
		// whole bar.
		setFillViewport(widthMode == MeasureSpec.EXACTLY);

		final int childCount = mTabLayout.getChildCount();
		// More than two tabs get 40% of the width and two tabs get half; e.g. an exact 1080px
		// width with 5 tabs gives 432. Anything else gives -1.
		if (childCount > 1 && (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)) {
			if (childCount > 2) {
				mMaxTabWidth = (int) (MeasureSpec.getSize(widthMeasureSpec) * 0.4f);
			} else {
				mMaxTabWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
			}
		} else {
			mMaxTabWidth = -1;
		}

		final int oldWidth = getMeasuredWidth();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int newWidth = getMeasuredWidth();

		// Re-centring the selected tab after an exact width change keeps it in view at the new
		// size.
		if (widthMode == MeasureSpec.EXACTLY && oldWidth != newWidth) {
			// Recenter the tab display if we're at a new (scrollable) size.
			setCurrentItem(mSelectedTabIndex);
		}
	}

	private void animateToTab(final int position) {
		final View tabView = mTabLayout.getChildAt(position);
		if (mTabSelector != null) {
			removeCallbacks(mTabSelector);
		}
		mTabSelector = new Runnable() {
			public void run() {
				// Centres the tab: left 600, width 200 in a 1080px view gives 600 - (1080 - 200) /
				// 2 = 160. It runs after posting, once layout has given the tab its position.
				final int scrollPos = tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2;
				smoothScrollTo(scrollPos, 0);
				// Cleared after running so onAttachedToWindow does not post a finished scroll
				// again.
				mTabSelector = null;
			}
		};
		post(mTabSelector);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mTabSelector != null) {
			// Re-post the selector we saved
			post(mTabSelector);
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mTabSelector != null) {
			removeCallbacks(mTabSelector);
		}
	}

	/**
	 * Must be set before tabs are built. Each tab then gets a hidden ImageView, added to tipCounts
	 * in tab order.
	 */
	public boolean isAddTip = false;

	public ArrayList<ImageView> tipCounts = new ArrayList<ImageView>();

	private void addTab(int index, CharSequence text, int iconResId, int tabWidth, int totalTabs) {
		RelativeLayout layout = (RelativeLayout) inflate(getContext(), R.layout.item_tab_text0, null);
		final TextView tabView = (TextView) layout.findViewById(R.id.text);

		// The calculator's result replaces the equal share for this tab only.
		if (tabWidthCalculator != null) {
			tabWidth = tabWidthCalculator.onCalc(getScreenWidth(), tabView, index, totalTabs);
		}
		if (isHome && 2 == index) {
			layout.findViewById(R.id.iv_arrow).setVisibility(View.VISIBLE);
		} else {
			layout.findViewById(R.id.iv_arrow).setVisibility(View.GONE);
		}
		tabView.setFocusable(true);
		tabView.setText(text);
		tabView.setGravity(Gravity.CENTER);
		if (iconResId != 0) {
			tabView.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
		}
		layout.setOnClickListener(mTabClickListener);

		if (isAddTip) {
			ImageView imageView = new ImageView(getContext());
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.rightMargin = (tabWidth - tabView.getMeasuredWidth()) / 4;
			params.topMargin = dipToPixel(11);
			imageView.setVisibility(View.GONE);
			layout.addView(imageView, params);
			tipCounts.add(imageView);
		}
		// A positive width is fixed; zero or less lets the tab wrap its content.
		if (tabWidth > 0) {
			mTabLayout.addView(layout, new LinearLayout.LayoutParams(tabWidth, LayoutParams.MATCH_PARENT));
		} else {
			mTabLayout.addView(layout, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}

	}

	public TextView getTabTextView(int index) {
		return ((TextView) mTabLayout.getChildAt(index).findViewById(R.id.text));
	}

	/**
	 * Uses the system display density rather than the view's context, adding 0.5 to round to the
	 * nearest pixel.
	 */
	public static int dipToPixel(int value) {

		return (int) (value * Resources.getSystem().getDisplayMetrics().density + 0.5f);

	}

	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	/**
	 * A page chosen in the pager restyles the tabs before the outer listener hears of it.
	 */
	public void onPageSelected(int position) {
		setCurrentItem(position);
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	public void setViewPager(ViewPager view) {
		// Binding the same pager again does nothing, and a previous pager has its listener
		// removed.
		if (mViewPager == view) {
			return;
		}
		if (mViewPager != null) {
			mViewPager.setOnPageChangeListener(null);
		}
		// The pager needs an adapter before binding, or this throws IllegalStateException.
		final PagerAdapter adapter = view.getAdapter();
		if (adapter == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}

		mViewPager = view;
		// This takes over the pager's page-change listener, so callers get page events through
		// setOnPageChangeListener here.
		view.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	public void notifyDataSetChanged() {
		// Rebuilds every tab from the adapter. An adapter with no pages gives no tabs.
		mTabLayout.removeAllViews();
		// Cleared along with the tabs so tip images stay aligned with tab indices.
		tipCounts.clear();
		PagerAdapter adapter = mViewPager.getAdapter();
		IconPagerAdapter iconAdapter = null;
		if (adapter instanceof IconPagerAdapter) {
			iconAdapter = (IconPagerAdapter) adapter;
		}
		final int count = adapter.getCount();
		// Equal share of the screen width minus padding: 1080px, no padding and 4 pages give 270px
		// each. No pages gives 0.
		int tabWidth = count > 0 ? (getScreenWidth() - getPaddingLeft() - getPaddingRight()) / count : 0;
		for (int i = 0; i < count; i++) {
			CharSequence title = adapter.getPageTitle(i);
			if (title == null) {
				title = EMPTY_TITLE;
			}
			int iconResId = 0;
			if (iconAdapter != null) {
				iconResId = iconAdapter.getIconResId(i);
			}
			addTab(i, title, iconResId, tabWidth, count);
		}
		// Only an index above count is pulled back, e.g. 7 with 5 pages becomes 4.
		if (mSelectedTabIndex > count) {
			mSelectedTabIndex = count - 1;
		}
		setCurrentItem(mSelectedTabIndex);
		requestLayout();
	}

	private TabWidthCalculator tabWidthCalculator;

	public void setTabWidthCalculator(TabWidthCalculator tabWidthCalculator) {
		this.tabWidthCalculator = tabWidthCalculator;
	}

	public int getScreenWidth() {
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		// Returns the width of the whole default display, not of this view.
		return wm.getDefaultDisplay().getWidth();
	}

	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	public void setCurrentItem(int item) {
		if (mViewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		mSelectedTabIndex = item;
		mViewPager.setCurrentItem(item);

		final int tabCount = mTabLayout.getChildCount();
		for (int i = 0; i < tabCount; i++) {
			// Every tab is expected to be a ViewGroup holding the text, iv_arrow and tab_line
			// views from the tab layout.
			final ViewGroup child = (ViewGroup) mTabLayout.getChildAt(i);
			final boolean isSelected = (i == item);
			child.setSelected(isSelected);
			TextView text = (TextView) child.findViewById(R.id.text);
			ImageView mImageView = (ImageView) child.findViewById(R.id.iv_arrow);
			ImageView mImageTabLine = (ImageView) child.findViewById(R.id.tab_line);
			// The selected tab gets the larger text size, a visible underline and the selected
			// arrow image; the others get the smaller size, a hidden line and the plain arrow.
			if (isSelected) {
				text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.bb_large_medium_text_dp));
				mImageTabLine.setVisibility(VISIBLE);
				mImageView.setImageResource(R.drawable.region_arrow_select);
			} else {
				text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.bb_medium_medium_text_dp));
				mImageTabLine.setVisibility(GONE);
				mImageView.setImageResource(R.drawable.region_arrow);
			}
			if (isSelected) {
				// Only the selected tab starts a centring scroll.
				animateToTab(item);
			}
		}
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	public interface OnTabReselectedListener {
		void onTabReselected(int position);
		void onTabClicked(int position);
	}
	
	/**
	 * Returns a tab width in pixels; zero or less makes that tab wrap its content.
	 */
	public interface TabWidthCalculator {
		public int onCalc(int screenWidth, TextView textView, int index, int count);
	}
}
