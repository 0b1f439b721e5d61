/*
 * Shows a horizontally scrolling row of tabs, one per page of a bound NoPreloadViewPager, and
 * keeps the tab selection and the pager's current page in step. setViewPager makes this view the
 * pager's page-change listener, then calls notifyDataSetChanged. That call rebuilds every tab from
 * the adapter's titles and icons, giving each tab an equal share of the screen width. Selecting a
 * page, from a tab click or a pager swipe, runs setCurrentItem. It marks the matching tab
 * selected, bolds its text, swaps its arrow image and posts a scroll that centers it. Page events
 * are passed on to an optional outer listener, and tab clicks to an optional
 * OnTabReselectedListener.
 */
package cn.symetix.gallavia.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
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

import cn.symetix.gallavia.R;

import com.garretra.kshare.utils.CommonUtil;
import com.viewpagerindicator.IconPagerAdapter;
import com.viewpagerindicator.IcsLinearLayout;

import java.util.ArrayList;

public class NoPreloadTabPageIndicator extends HorizontalScrollView implements
        NoPreloadPageIndicator {
    /** Title text used when no title is provided by the adapter. */
    private static final CharSequence EMPTY_TITLE = "";
    /**
     * When true, the tab at index 2 shows its arrow image; it is read only while tabs are built,
     * so it must be set before setViewPager or notifyDataSetChanged.
     */
    private boolean isHome = false;
    /**
     * Interface for a callback when the selected tab has been reselected.
     */
    public interface OnTabReselectedListener {
        /**
         * Callback when the selected tab has been reselected.
         * 
         * @param position Position of the current center item.
         */
        void onTabReselected(int position);

        /**
         * Called on every tab click, before the pager moves, with the clicked tab's position;
         * onTabReselected follows only when that tab was already current.
         */
        void onTabClicked(int position);
    }

    /**
     * Pending centering scroll, kept so that a newer request or detaching can cancel it and
     * attaching can post it again.
     */
    private Runnable mTabSelector;

    private final View.OnClickListener mTabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Read before the pager moves, so a click on the tab already showing can be told apart
            // from a change of page.
            final int oldSelected = mViewPager.getCurrentItem();

            // The clicked view is a tab container, a direct child of the tab layout, so its index
            // is the page position.
            final int newSelected = mTabLayout.indexOfChild(view);
            if (null != mTabReselectedListener) {
                mTabReselectedListener.onTabClicked(newSelected);
            }
            mViewPager.setCurrentItem(newSelected);
            if (oldSelected == newSelected && mTabReselectedListener != null) {
                mTabReselectedListener.onTabReselected(newSelected);
            }
        }

    };
    /**
     * Filled in tab order only while isAddTip is true, so index i is tab i's tip; it is cleared
     * whenever the tabs are rebuilt.
     */
    public ArrayList<ImageView> tipCounts = new ArrayList<ImageView>();
    /**
     * When true, each tab built afterwards gets a hidden tip image that is added to tipCounts; it
     * must be set before the tabs are built.
     */
    public boolean isAddTip = false;

    /**
     * Holds one container view per page in page order, so a child's index equals its page
     * position.
     */
    private final IcsLinearLayout mTabLayout;
    private NoPreloadViewPager mViewPager;
    private NoPreloadViewPager.OnPageChangeListener mListener;

    /**
     * Recomputed in onMeasure: 40% of the available width with three or more tabs, half with two,
     * and -1 otherwise.
     */
    private int mMaxTabWidth;
    /**
     * Last position passed to setCurrentItem; used to re-center after a width change and to
     * restore the selection after a rebuild.
     */
    private int mSelectedTabIndex;
    private OnTabReselectedListener mTabReselectedListener;

    public NoPreloadTabPageIndicator(Context context) {
        this(context, null);
    }

    public NoPreloadTabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);

        // The tab row is the scroll view's only child; it wraps its content width, so it can be
        // wider than this view and scroll.
        mTabLayout = new IcsLinearLayout(context, R.attr.vpiTabPageIndicatorStyle);
        addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        mTabReselectedListener = listener;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // An exact width spec makes the scroll view fill its viewport, so a tab row narrower than
        // the view is stretched to it.
        final boolean lockedExpanded = widthMode == MeasureSpec.EXACTLY;
        setFillViewport(lockedExpanded);

        final int childCount = mTabLayout.getChildCount();
        if (childCount > 1
                && (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)) {
            // For example, an AT_MOST width of 1000px gives 400px with three or more tabs and
            // 500px with two.
            if (childCount > 2) {
                mMaxTabWidth = (int)(MeasureSpec.getSize(widthMeasureSpec) * 0.4f);
            } else {
                mMaxTabWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
            }
        } else {
            mMaxTabWidth = -1;
        }

        // The width before and after measuring is compared, so a change of size re-centers the
        // selected tab.
        final int oldWidth = getMeasuredWidth();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int newWidth = getMeasuredWidth();

        if (lockedExpanded && oldWidth != newWidth) {
            // Recenter the tab display if we're at a new (scrolled) position.
            setCurrentItem(mSelectedTabIndex);
        }
    }

    private void animateToTab(final int position) {
        // The tab view is captured now, but its left edge and this view's width are read when the
        // runnable runs, after layout.
        final View tabView = mTabLayout.getChildAt(position);
        // Only the latest request survives; an earlier scroll that has not run yet is cancelled.
        if (mTabSelector != null) {
            removeCallbacks(mTabSelector);
        }
        mTabSelector = new Runnable() {
            public void run() {
                // Centers the tab: a 270px tab at left 540 in a 1080px wide view gives 540 - (1080
                // - 270) / 2 = 135.
                final int scrollPos = tabView.getLeft()
                        - (getWidth() - tabView.getWidth()) / 2;
                smoothScrollTo(scrollPos, 0);
                // Cleared after running, so onAttachedToWindow does not repeat a scroll that has
                // already finished.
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
        // Drops the pending scroll but keeps the reference, so attaching again re-posts it.
        if (mTabSelector != null) {
            removeCallbacks(mTabSelector);
        }
    }

    /**
     * Inflates a tab container holding the title, an underline and an arrow image, and appends it
     * to the tab row; width is the fixed tab width, or 0 or less to let the tab wrap its content.
     */
    private void addTab(int index, CharSequence text, int iconResId, int width) {
        RelativeLayout containLayout = (RelativeLayout)inflate(getContext(),
                R.layout.item_tab_text0, null);
        TextView tabView = (TextView)containLayout.findViewById(R.id.text);
        if (isHome && index == 2) {
            containLayout.findViewById(R.id.iv_arrow).setVisibility(View.VISIBLE);
        } else {
            containLayout.findViewById(R.id.iv_arrow).setVisibility(View.GONE);
        }
        tabView.setFocusable(true);
        tabView.setText(text);
        tabView.setGravity(Gravity.CENTER);
        // A non-zero icon resource is drawn to the left of the title.
        if (iconResId != 0) {
            tabView.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
        }
        ImageView line = (ImageView)containLayout.findViewById(R.id.tab_line);
        ViewGroup.LayoutParams lineParams = line.getLayoutParams();
        // Underline spans the title text plus 10dp. Styled titles are measured as plain text.
        lineParams.width = (int)(tabView.getPaint().measureText(text.toString()) + CommonUtil.dipToPixel(10));
        line.setLayoutParams(lineParams);
        containLayout.setOnClickListener(mTabClickListener);
        if (isAddTip) {
            ImageView tipImage = new ImageView(getContext());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // The new text view has not been measured yet, so getMeasuredWidth returns 0 and the
            // margin is a quarter of the tab width, for example 270 / 4 = 67px.
            params.rightMargin = (width - tabView.getMeasuredWidth()) / 4;
            params.topMargin = NoPreloadTabPageIndicator.dipToPixel(11);
            tipImage.setVisibility(View.GONE);
            containLayout.addView(tipImage, params);
            // Added in tab order, so an index in tipCounts matches the tab index.
            tipCounts.add(tipImage);
        }
        if (width > 0) {
            mTabLayout.addView(containLayout, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
        } else {
            mTabLayout.addView(containLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }

    }

    /**
     * 得到指定tab的TextView 便于修改 Tab的title
     * 
     * @param index
     */
    public TextView getTabTextView(int index) {
        // An index outside the tab count makes getChildAt return null, and this call then throws a
        // NullPointerException.
        return (TextView)mTabLayout.getChildAt(index).findViewById(R.id.text);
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
        // Syncs the tab row first, then forwards the event to the outer listener.
        setCurrentItem(position);
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void setViewPager(NoPreloadViewPager view) {
        // Binding the same pager again returns at once, without rebuilding the tabs.
        if (mViewPager == view) {
            return;
        }
        if (mViewPager != null) {
            // Clears the previous pager's listener so it stops reporting to this view.
            mViewPager.setOnPageChangeListener(null);
        }
        final PagerAdapter adapter = view.getAdapter();
        // An adapter is required because notifyDataSetChanged reads its count and titles.
        if (adapter == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        mViewPager = view;
        view.setOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // Tabs and their tip images are rebuilt from scratch, so tip references from earlier tabs
        // are dropped.
        mTabLayout.removeAllViews();
        tipCounts.clear();
        PagerAdapter adapter = mViewPager.getAdapter();
        IconPagerAdapter iconAdapter = null;
        // Icons come only from adapters that also implement IconPagerAdapter; other adapters give
        // icon 0, meaning none.
        if (adapter instanceof IconPagerAdapter) {
            iconAdapter = (IconPagerAdapter)adapter;
        }
        final int count = adapter.getCount();
        // Tabs share the full screen width, not this view's width, minus padding; for example
        // (1080 - 0 - 0) / 4 = 270px each. A count of 0 gives a width of 0 and no tabs.
        int width = count > 0 ? (getScreenWidth() - getPaddingLeft() - getPaddingRight()) / count : 0;
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            // A null title becomes an empty string, so addTab can measure it and show it.
            if (title == null) {
                title = EMPTY_TITLE;
            }
            int iconResId = 0;
            if (iconAdapter != null) {
                iconResId = iconAdapter.getIconResId(i);
            }
            addTab(i, title, iconResId, width);
        }
        // Only an index greater than count is pulled back to the last tab; for example, with 3
        // tabs a saved index of 5 becomes 2.
        if (mSelectedTabIndex > count) {
            mSelectedTabIndex = count - 1;
        }
        // Reapplies the saved selection to the new tabs and moves the pager to it.
        setCurrentItem(mSelectedTabIndex);
        requestLayout();

    }

    /**
     * Uses the default display's full width, so tabs are sized for the screen even when this view
     * is narrower.
     */
    public int getScreenWidth() {
        WindowManager manager = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
        return manager.getDefaultDisplay().getWidth();
    }

    @Override
    public void setViewPager(NoPreloadViewPager view, int initialPosition) {
        setViewPager(view);
        // Runs after setViewPager so the tabs exist when the initial one is selected.
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        // setViewPager must be called before any selection.
        if (mViewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        mSelectedTabIndex = item;
        // Also moves the pager, so a call from onPageSelected sets the pager to the page it
        // already shows.
        mViewPager.setCurrentItem(item);

        final int tabCount = mTabLayout.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            // Each child is a container from addTab, so the lookups below find its text and arrow
            // views.
            final ViewGroup child = (ViewGroup)mTabLayout.getChildAt(i);
            final boolean isSelected = (i == item);
            child.setSelected(isSelected);
            TextView text = (TextView)child.findViewById(R.id.text);
            // Fake bold makes the selected title bold without changing the typeface.
            text.getPaint().setFakeBoldText(isSelected);
            ImageView arrow = (ImageView)child.findViewById(R.id.iv_arrow);
            if (isSelected) {
                // Every tab's arrow image is swapped, including tabs whose arrow is hidden.
                arrow.setImageResource(R.drawable.region_arrow_select);
            } else {
                arrow.setImageResource(R.drawable.region_arrow);
            }
            if (isSelected) {
                // Only the selected tab is scrolled to the center; an item outside 0 to count-1
                // selects no tab and starts no scroll.
                animateToTab(item);
            }
        }
    }

    @Override
    public void setOnPageChangeListener(NoPreloadViewPager.OnPageChangeListener listener) {
        // Receives every page event after this indicator has handled it, since this view occupies
        // the pager's own listener slot.
        mListener = listener;
    }

    /**
     * Takes effect on the next rebuild of the tabs only.
     */
    public void setIsHome(boolean home) {
        isHome = home;
    }
    
    /**
     * Rounds to the nearest pixel: 11dp at density 2.75 gives 30.25 + 0.5, which truncates to 30.
     */
    public static int dipToPixel(int d) {
        return (int) (d * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

}
