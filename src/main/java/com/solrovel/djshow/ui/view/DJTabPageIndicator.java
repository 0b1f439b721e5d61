/*
 * Draws a horizontally scrolling row of tabs for a ViewPager and keeps the two in step.
 * setViewPager registers this view as the pager's page listener and builds one tab per page, each
 * as wide as the screen width (less padding) divided by the page count. Tab clicks move the pager,
 * and the pager's onPageSelected comes back into setCurrentItem. setCurrentItem enlarges the
 * selected tab's text, shows its underline and scrolls it to the centre. Another page listener
 * must be set through setOnPageChangeListener, because this view takes the pager's listener slot
 * and forwards events to it.
 */
package com.solrovel.djshow.ui.view;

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

public class DJTabPageIndicator extends HorizontalScrollView implements PageIndicator {
    /**
     * Title text used when no title is provided by the adapter.
     */
    private static final CharSequence EMPTY_TITLE = "";
    /**
     * When true, the tab at index 2 shows its arrow icon; set it before the tabs are built, since
     * addTab reads it only then.
     */
    private boolean isHome = false;
    /**
     * Interface for a callback when the selected tab has been reselected.
     */
    public interface OnTabReselectedListener {
        /**
         * Callback when the selected tab has been reselected.
         *
         * @param position Position of the reselected tab.
         */
        void onTabReselected(int position);
        /**
         * Called on every tab click, before the pager moves; onTabReselected follows only when the
         * click hit the tab that was already selected.
         */
        void onTabClicked(int position);
    }

    public void setIsHome(boolean b) {
        this.isHome = b;
    }

    /**
     * Pending scroll-to-tab job. It is kept while waiting so it can be cancelled on detach and
     * posted again on attach, and it is cleared once it runs.
     */
    private Runnable mTabSelector;

    private final OnClickListener mTabClickListener = new OnClickListener() {
        public void onClick(View view) {
            int oldSelected = mViewPager.getCurrentItem();
            // Each tab root is added directly to mTabLayout, so its child index equals its page
            // index.
            int newSelected = mTabLayout.indexOfChild(view);
            if (mTabReselectedListener != null) {
                mTabReselectedListener.onTabClicked(newSelected);
            }
            mViewPager.setCurrentItem(newSelected);
            if (oldSelected == newSelected && mTabReselectedListener != null) {
                mTabReselectedListener.onTabReselected(newSelected);
            }
        }
    };

    /**
     * Holds the tab roots in page order; its child count is the tab count used throughout.
     */
    private final IcsLinearLayout mTabLayout;

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;

    private int mMaxTabWidth;
    /**
     * Last selected index; notifyDataSetChanged applies it again after rebuilding, and onMeasure
     * uses it to recentre.
     */
    private int mSelectedTabIndex;

    private OnTabReselectedListener mTabReselectedListener;

    public DJTabPageIndicator(Context context) {
        this(context, null);
    }

    /**
     * When isAddTip is set, one hidden badge per tab is added, in tab order. The list is
     * cleared whenever the tabs are rebuilt.
     */
    public ArrayList<ImageView> tipCounts = new ArrayList<ImageView>();
    /**
     * Must be set before setViewPager or notifyDataSetChanged, since badges are created only while
     * tabs are built.
     */
    public boolean isAddTip = false;

    public DJTabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);

        mTabLayout = new IcsLinearLayout(context, R.attr.vpiTabPageIndicatorStyle);
        addView(mTabLayout, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        mTabReselectedListener = listener;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // An exact width lets the tab strip stretch to fill the view; with any other width mode
        // the strip keeps its own width.
        final boolean lockedExpanded = widthMode == MeasureSpec.EXACTLY;
        setFillViewport(lockedExpanded);

        final int childCount = mTabLayout.getChildCount();
        // The cap is 40% of the width for three or more tabs, half for two, and -1 otherwise; for
        // example, 1080px with 3 tabs gives 432.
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

        // A change in exact width moves the tab positions, so the selected tab is centred again.
        if (lockedExpanded && oldWidth != newWidth) {
            // Recenter the tab display if we're at a new (scrolled) position.
            setCurrentItem(mSelectedTabIndex);
        }
    }

    private void animateToTab(final int position) {
        // The child is looked up now, but its position is read only when the posted job runs,
        // after layout.
        final View tabView = mTabLayout.getChildAt(position);
        if (mTabSelector != null) {
            removeCallbacks(mTabSelector);
        }
        mTabSelector = new Runnable() {
            @Override
            public void run() {
                // Puts the tab in the middle of the view: a tab at left 720 and 360 wide, in a
                // 1080-wide view, gives a target of 720 - 360 = 360.
                final int scrollPos = tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2;
                smoothScrollTo(scrollPos, 0);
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

    private void addTab(int index, CharSequence text, int iconResId, int tipWidth) {
        // Each tab is a RelativeLayout holding the text, arrow and underline views that
        // setCurrentItem looks up by id.
        RelativeLayout ly = (RelativeLayout) inflate(getContext(), R.layout.dj_item_tab_text0, null);
        TextView tabView = (TextView) ly.findViewById(butterknife.R.id.text);
        if (isHome && index == 2) {
            ly.findViewById(R.id.iv_arrow).setVisibility(VISIBLE);
        } else {
            ly.findViewById(R.id.iv_arrow).setVisibility(GONE);
        }
        tabView.setFocusable(true);
        tabView.setText(text);
        tabView.setGravity(Gravity.CENTER);

        if (iconResId != 0) {
            tabView.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
        }
        // The listener sits on the root, not on the text, so indexOfChild in the click handler
        // finds the tab.
        ly.setOnClickListener(mTabClickListener);
        if (isAddTip) {
            final ImageView tipCount = new ImageView(getContext());
            RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // The text view has not been measured yet, so its measured width is 0; with tipWidth
            // 360 the badge sits 90px from the right edge.
            lp1.rightMargin = (tipWidth - tabView.getMeasuredWidth()) / 4;
            lp1.topMargin = dipToPixel(11);
            tipCount.setVisibility(GONE);
            ly.addView(tipCount, lp1);
            tipCounts.add(tipCount);
        }
        // A positive width gives every tab the same fixed width; otherwise the tab wraps its
        // content.
        if (tipWidth > 0) {
            mTabLayout.addView(ly, new LinearLayout.LayoutParams(tipWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            mTabLayout.addView(ly, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public TextView getTabTextView(int index) {
        TextView tabView = (TextView) mTabLayout.getChildAt(index).findViewById(butterknife.R.id.text);
        return tabView;
    }

    /**
     * Uses the system display density and rounds to the nearest pixel; at density 3, 11dp gives
     * 33.5, which is stored as 33.
     */
    public static int dipToPixel(int data) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        int tipMargin = (int) (density * data + 0.5f);
        return tipMargin;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The tabs update before the outside listener hears of the page, so that listener sees the
        // new selection already applied.
        setCurrentItem(position);
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void setViewPager(ViewPager view) {
        if (mViewPager == view) {
            return;
        }
        if (mViewPager != null) {
            // Clears the old pager's listener so that pager no longer drives this view.
            mViewPager.setOnPageChangeListener(null);
        }
        PagerAdapter adapter = view.getAdapter();
        if (adapter == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        mViewPager = view;
        view.setOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // Rebuilds from scratch: old tabs and their badges are removed, so tipCounts again matches
        // the new tabs one to one when isAddTip is set.
        mTabLayout.removeAllViews();
        tipCounts.clear();
        PagerAdapter adapter = mViewPager.getAdapter();
        IconPagerAdapter iconAdapter = null;
        // Icons are used only when the adapter also implements IconPagerAdapter; otherwise every
        // tab shows text only.
        if (adapter instanceof IconPagerAdapter) {
            iconAdapter = (IconPagerAdapter) adapter;
        }
        final int count = adapter.getCount();
        // Screen width minus padding is split evenly across tabs. For example, 1080px with no
        // padding and 3 tabs gives 360px each. An adapter with zero pages gives no tabs.
        final int tipWidth = count > 0 ? (getScreenWidth() - getPaddingLeft() - getPaddingRight()) / count : 0;
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            if (title == null) {
                title = EMPTY_TITLE;
            }
            int iconResId = 0;
            if (iconAdapter != null) {
                iconResId = iconAdapter.getIconResId(i);
            }
            addTab(i, title, iconResId, tipWidth);
        }
        // An index greater than count is pulled back to count - 1; for example, index 5 with 3
        // pages becomes 2.
        if (mSelectedTabIndex > count) {
            mSelectedTabIndex = count - 1;
        }
        // Selects again through the pager so the new tabs get their selected look; requestLayout
        // then remeasures the strip.
        setCurrentItem(mSelectedTabIndex);
        requestLayout();
    }

    /**
     * Returns the full display width in pixels, not this view's width, so tab widths follow the
     * screen even when the view is narrower.
     */
    public int getScreenWidth() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        return width;
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        if (mViewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        mSelectedTabIndex = item;
        // If this changes the page, the pager calls back onPageSelected, which runs this method
        // again with the same item and then stops, since the page no longer changes.
        mViewPager.setCurrentItem(item);

        final int tabCount = mTabLayout.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            final ViewGroup child = (ViewGroup) mTabLayout.getChildAt(i);
            final boolean isSelected = i == item;
            child.setSelected(isSelected);
            TextView tabText = (TextView) child.findViewById(butterknife.R.id.text);
            ImageView tabArrow = (ImageView) child.findViewById(R.id.iv_arrow);
            ImageView tabLine = (ImageView) child.findViewById(R.id.tab_line);
            if (isSelected) {
                // The size is read from a dimension resource already in pixels, so the text is not
                // scaled by density a second time.
                tabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
                        R.dimen.dj_bb_large_medium_text_dp));
                tabLine.setVisibility(View.VISIBLE);
            } else {
                tabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
                        R.dimen.dj_bb_medium_medium_text_dp));
                tabLine.setVisibility(View.GONE);
            }

            // Only the selected tab is scrolled to, and animateToTab cancels any earlier scroll
            // that is still pending.
            if (isSelected) {
                animateToTab(item);
            }
        }
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }
}
