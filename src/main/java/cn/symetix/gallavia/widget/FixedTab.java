/*
 * Draws a fixed row of equal-width tabs for a ViewPager, one per page, with a colored indicator
 * line under the selected tab. setupWithViewPager reads the pager's adapter and builds the tabs
 * from its page titles, using styling read in the constructor. From then on a tab click moves the
 * pager and a page change restyles the tabs. Only one line view stays visible, and it is slid by
 * translationX to the selected tab, tracked through currTabIndex and visibleLineIndex. The page
 * listener is dropped on detach and added back on attach.
 */
package cn.symetix.gallavia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.utils.AnimatorHelper;

import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;

public class FixedTab extends LinearLayout {
    private ViewPager mPager;
    private PagerAdapter mPagerAdapter;
    private ViewPager.OnPageChangeListener mPageChangeListener;

    /**
     * Screen width split evenly across the tabs; it is each tab's width and also the step used to
     * slide the indicator.
     */
    private int tabWidth;
    //tab内字体大小
    private float textSize;
    //tab字体颜色
    private int textColor, textSelectColor;

    //指示器颜色
    private int indicatorColor;
    //指示器长度类型,0=均分,1=文字长度,2=属性定义长度
    private int indicatorWidthType;
    //属性定义长度
    private float indicatorWidth;
    //指示器高度
    private float indicatorHeight;

    //当前tab选中index
    private int currTabIndex;
    /*********动画属性***********/
    //当前可见线所属索引,主要记录前一个索引的可见线
    private int visibleLineIndex;
    /**
     * The one indicator line left visible by initView, belonging to tab visibleLineIndex; null
     * until tabs are built.
     */
    private View line;

    public FixedTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read by index into the FixedTab styleable; textSize falls back to 14
        // pixels and indicatorHeight to 2dp converted to pixels.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FixedTab);
        textSize = ta.getDimension(6, 14);
        textColor = ta.getColor(4, 0xffffffff);
        textSelectColor = ta.getColor(5, 0xffff0000);
        indicatorColor = ta.getColor(0, 0xffffffff);
        indicatorWidthType = ta.getInt(3, 0);
        indicatorWidth = ta.getDimension(2, 0);
        indicatorHeight = ta.getDimension(1, UIUtil.getInstance().dp2px(2));
        ta.recycle();

        setClipChildren(false);
        setOrientation(HORIZONTAL);
    }

    /**
     * Reads the same attributes as the two-argument constructor, so a change to one must be copied
     * to the other.
     */
    public FixedTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FixedTab);
        textSize = ta.getDimension(6, 14);
        textColor = ta.getColor(4, 0xffffffff);
        textSelectColor = ta.getColor(5, 0xffff0000);
        indicatorColor = ta.getColor(0, 0xffffffff);
        indicatorWidthType = ta.getInt(3, 0);
        indicatorWidth = ta.getDimension(2, 0);
        indicatorHeight = ta.getDimension(1, UIUtil.getInstance().dp2px(2));
        ta.recycle();

        setClipChildren(false);
        setOrientation(HORIZONTAL);
    }

    /**
     * Needs mPager and mPagerAdapter, which setupWithViewPager sets before calling it. Example: a
     * 1080px screen with 4 pages gives tabWidth 270.
     */
    private void initView() {
        removeAllViews();
        int tabCount = mPagerAdapter.getCount();
        //平均分指示线默认长度
        tabWidth = (int) (UIUtil.getInstance().getmScreenWidth() * 1.0f / tabCount);
        TextView tv;
        View line;
        int lineWidth;
        for (int i = 0; i < tabCount; i++) {
            final int tabIndex = i;
            View tab = View.inflate(getContext(), R.layout.layout_fix_tab, null);
            tv = tab.findViewById(R.id.tv);
            line = tab.findViewById(R.id.line);
            tv.setText(mPagerAdapter.getPageTitle(i));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tv.setTextColor(textColor);
            line.setBackground(new ColorDrawable(indicatorColor));
            tab.setOnClickListener(v -> {
                onTabSelect(tabIndex, true);
            });

            //设置指示线长度
            switch (indicatorWidthType) {
                case 0://平均分
                    lineWidth = tabWidth;
                    break;
                case 1://文字长度
                    // measure(0, 0) passes unspecified specs, so the text's natural width becomes
                    // the line width.
                    tv.measure(0, 0);
                    lineWidth = tv.getMeasuredWidth();
                    break;
                case 2://属性定义长度
                    lineWidth = (int) indicatorWidth;
                    break;
                default:
                    // Any other type leaves the line zero wide.
                    lineWidth = 0;
                    break;
            }
            //设置指示线的宽度和高度
            final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) line.getLayoutParams();
            lp.width = lineWidth;
            lp.height = (int) indicatorHeight;
            line.setLayoutParams(lp);
            //设置指示线初始可见
            int currIndex = mPager.getCurrentItem();
            if (i != currIndex) {
                line.setVisibility(View.GONE);
            } else {
                this.line = line;
            }
            this.visibleLineIndex = currIndex;
            this.currTabIndex = currIndex;
            addView(tab, new LayoutParams(tabWidth, LayoutParams.MATCH_PARENT));
        }
    }

    private void onTabSelect(int tabIndex, boolean viewPagerChange) {
        TextView tv;
        // The selected tab gets the larger text size from resources and the select color; other
        // tabs get the smaller size and the normal color. The textSize attribute applies only
        // until the first selection.
        for (int i = 0; i < getChildCount(); i++) {
            tv = getChildAt(i).findViewById(R.id.tv);
            if (i == tabIndex) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.bb_large_medium_text_dp));
                tv.setTextColor(textSelectColor);
                animIndicator(tabIndex);

            } else {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.bb_medium_medium_text_dp));
                tv.setTextColor(textColor);
            }
            // Only a tab click passes true; pager callbacks pass false, so a selection that came
            // from the pager does not set the pager again.
            if (viewPagerChange) {
                mPager.setCurrentItem(tabIndex);
            }
        }
        // Updated after the loop so that animIndicator still compares against the previous tab.
        this.currTabIndex = tabIndex;
    }

    /**
     * Slides the single visible line rather than showing another tab's line, so the offset is
     * measured from the line's own tab. With the line under tab 1, tabWidth 270 and tab 3
     * selected, endX is (3 - 1) * 270 = 540; returning to tab 1 gives 0. Nothing happens when no
     * line exists or the tab is already current.
     */
    private void animIndicator(final int tabIndex) {
        if(line == null) return;
        if (currTabIndex == tabIndex) return;
        float startX = line.getTranslationX();
        float endX = (tabIndex - visibleLineIndex) * tabWidth;
        ULog.out("animLine:tabIndex=" + tabIndex + ",currTabIndex=" + currTabIndex);
        ULog.out("animLine:getTranslationX=" + line.getTranslationX());
        ULog.out("animLine:tabWidth=" + tabWidth + ",endX=" + endX);
        AnimatorHelper.PropHolder propHolderX = new AnimatorHelper.PropHolder("translationX", startX, endX);
        AnimatorHelper.obtain(line, 200).updateProp(propHolderX);
    }

    /**
     * Does nothing when the pager or its adapter is null. initView must run before onTabSelect,
     * because onTabSelect walks the child tabs and moves the line that initView sets.
     */
    public void  setupWithViewPager(ViewPager viewPager) {
        if (viewPager == null || viewPager.getAdapter() == null) return;
        this.mPager = viewPager;
        mPagerAdapter = viewPager.getAdapter();
        initView();
        onTabSelect(mPager.getCurrentItem(), false);
        mPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                onTabSelect(position, false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        this.mPager.addOnPageChangeListener(mPageChangeListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing before adding keeps the listener registered only once. The tabs are then
        // resynced with any page change missed while detached.
        if (mPager != null && mPageChangeListener != null) {
            mPager.removeOnPageChangeListener(mPageChangeListener);
            mPager.addOnPageChangeListener(mPageChangeListener);
            onTabSelect(mPager.getCurrentItem(), false);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The page-change listener is unregistered here and registered again on attach.
        super.onDetachedFromWindow();
        if (mPager != null && mPageChangeListener != null) {
            mPager.removeOnPageChangeListener(mPageChangeListener);
        }
    }
}
