package cn.symetix.gallavia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.gift.SendGiftBottomDialog;

/**
 * Title strip of the gift dialog's gift pages. It can be switched off while the dialog shows its
 * bag, which has its own title outside the strip; then no title is highlighted, and tapping a
 * title goes back to the gift pages.
 */
public class GiftDialogTabLayout extends HorizontalScrollView {

	/** At most this many titles share the width; more scroll. */
	private static final int MAX_VISIBLE_TABS = 5;

	private final LinearLayout mTabsContainer;
	private ViewPager mViewPager;
	private SendGiftBottomDialog mDialog;
	private SendGiftBottomDialog.Theme mTheme = SendGiftBottomDialog.Theme.BLACK;
	private boolean mEnabled = true;
	private float mTextSizeSp = 14;
	private int mTabCountForWidth = 0;

	private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			// While switched off, swiping pages still highlights no title.
			if (mEnabled) {
				updateSelection(position);
			}
		}
	};

	public GiftDialogTabLayout(Context context) {
		this(context, null);
	}

	public GiftDialogTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// Lets a few titles stretch over the full width.
		setFillViewport(true);
		mTabsContainer = new LinearLayout(context);
		mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void init(SendGiftBottomDialog.Theme theme, SendGiftBottomDialog dialog) {
		mTheme = theme == null ? SendGiftBottomDialog.Theme.BLACK : theme;
		mDialog = dialog;
	}

	/** Smaller titles when there are many pages. */
	public void setTitleSize(int tabCount) {
		// Applies to the titles built so far; later rebuilds use the stored size.
		mTextSizeSp = tabCount > 4 ? 13 : 14;
		for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
			((TextView) mTabsContainer.getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSizeSp);
		}
	}

	public void setViewPager(ViewPager viewPager) {
		// Unhooks the old pager so it no longer drives this strip.
		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(mPageListener);
		}
		mViewPager = viewPager;
		mViewPager.addOnPageChangeListener(mPageListener);
		notifyDataSetChanged();
	}

	/** Rebuilds the titles for tabCount pages, each a share of the width. */
	public void setTabWidth(int tabCount) {
		mTabCountForWidth = tabCount;
		notifyDataSetChanged();
	}

	/** Switches the strip on again and highlights the title at position. */
	public void enable(int position) {
		mEnabled = true;
		updateSelection(position);
	}

	/** Switches the strip off: no title is highlighted. */
	public void dissable() {
		mEnabled = false;
		updateSelection(-1);
	}

	private void notifyDataSetChanged() {
		mTabsContainer.removeAllViews();
		if (mViewPager == null || mViewPager.getAdapter() == null) {
			return;
		}
		PagerAdapter adapter = mViewPager.getAdapter();
		int count = adapter.getCount();
		// The share is the larger of the page count and mTabCountForWidth, capped at 5 and at
		// least 1. On a 1080 px screen, 3 pages with a tabCount of 4 give 270 px each, and 7 pages
		// give 216 px, so the strip scrolls. The screen width is used, not the view's.
		int share = Math.max(1, Math.min(Math.max(count, mTabCountForWidth), MAX_VISIBLE_TABS));
		int tabWidth = getResources().getDisplayMetrics().widthPixels / share;
		for (int i = 0; i < count; i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			CharSequence title = adapter.getPageTitle(i);
			tab.setText(title == null ? "" : title);
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine(true);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSizeSp);
			tab.setOnClickListener(v -> {
				// Tapping while switched off first takes the dialog back to the normal gift tab.
				if (!mEnabled && mDialog != null) {
					mDialog.switchTab(SendGiftBottomDialog.TabType.Normal);
				}
				mViewPager.setCurrentItem(position);
				// Tapping the page already shown fires no onPageSelected, so the highlight is set
				// here directly.
				if (mEnabled) {
					updateSelection(position);
				}
			});
			mTabsContainer.addView(tab, new LinearLayout.LayoutParams(tabWidth, LinearLayout.LayoutParams.MATCH_PARENT));
		}
		// -1 matches no title.
		updateSelection(mEnabled ? mViewPager.getCurrentItem() : -1);
	}

	private void updateSelection(int selected) {
		int normal = ContextCompat.getColor(getContext(),
				mTheme == SendGiftBottomDialog.Theme.WHITE ? R.color.font_color3 : R.color.color_cdcdcd);
		int highlight = ContextCompat.getColor(getContext(), R.color.colorGallavia9);
		for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) mTabsContainer.getChildAt(i);
			tab.setTextColor(i == selected ? highlight : normal);
			tab.setSelected(i == selected);
		}
		if (selected >= 0 && selected < mTabsContainer.getChildCount()) {
			final TextView tab = (TextView) mTabsContainer.getChildAt(selected);
			// Posted so the title has its laid-out position. This centres it: left 600, strip 1000
			// and title 200 scroll to 200.
			post(() -> smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0));
		}
	}
}
