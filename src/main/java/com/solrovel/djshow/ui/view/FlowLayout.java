/*
 * Lays out text labels in wrapped rows and adds an image toggle that collapses the block to one
 * row or expands it to at most three. addLocalList stores the strings, and refreshLayout rebuilds
 * every child, with the toggle first and one TextView per string after it. onMeasure splits the
 * labels into rows in mAllViews and mLineHeight, narrows the labels on the row that must share
 * space with the toggle, and picks a height from layout_mode. onLayout reads those same lists to
 * place the rows and the toggle, so it depends on the measure pass before it.
 */
package com.solrovel.djshow.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.symetix.gallavia.R;

import com.gallavia.ksing.utils.DisplayUtils;
import com.gallavia.yage.App;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup {
    /**
     * Rows of labels from the last measure pass, in order; onLayout reads them by index, so
     * onMeasure rebuilds them at its start.
     */
    private List<List<View>> mAllViews = new ArrayList<>();
    /**
     * Height recorded for each row, matched to mAllViews by index.
     */
    private List<Integer> mLineHeight = new ArrayList<>();
    /**
     * True when the last measure produced more than one row; the toggle is laid out only then.
     */
    private boolean isMultiline = false;
    public static final int MODE_CLOSE = 1;
    public static final int MODE_OPEN = 2;
    //默认收起状态
    private int layout_mode = MODE_CLOSE;
    /**
     * Collapse/expand toggle, recreated by init on each rebuild, so this points at the one most
     * recently added.
     */
    private ImageView imgSwitch;
    /**
     * Base spacing unit: vertical margins use 5/4 of it (truncated to int), label side padding
     * uses four times it, and the toggle sits one unit to the right of the last label.
     */
    private int padding = DisplayUtils.dip2px(App.getInstance(), 4);
    private List<String> list = new ArrayList<>();
    private LocalSearchClickListener listener;

    /**
     * Creates the toggle with fixed 59dp by 32dp margin params and adds it as a child; a click
     * flips layout_mode and rebuilds all children. Called from the constructor and again by
     * refreshLayout after removeAllViews, which drops the previous toggle.
     */
    private void init() {
        imgSwitch = new ImageView(App.getInstance());
        MarginLayoutParams layoutParams = new MarginLayoutParams(DisplayUtils.dip2px(App.getInstance(), 59)
                , DisplayUtils.dip2px(App.getInstance(), 32));
        // The right margin is 0, so the width reserved for the toggle in onMeasure is its width
        // plus one padding unit.
        layoutParams.setMargins(padding, (int) (padding * 5.0f / 4.0f), 0, (int) (padding * 5.0f / 4.0f));
        imgSwitch.setLayoutParams(layoutParams);
        imgSwitch.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imgSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_mode = layout_mode == MODE_CLOSE ? MODE_OPEN : MODE_CLOSE;
                refreshLayout();
            }
        });
        addView(imgSwitch);
    }

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Copies the strings into this view's own list, so later changes to the caller's list do not
     * show until this is called again, then rebuilds the children.
     */
    public void addLocalList(List<String> list) {
        this.list.clear();
        this.list.addAll(list);
        refreshLayout();
    }

    /**
     * Drops every child and rebuilds: the toggle goes in at index 0, then one TextView per string
     * in list order, each tagged with its string.
     */
    private void refreshLayout() {
        removeAllViews();
        init();
        for (String label : list) {
            TextView tv = new TextView(App.getInstance());
            MarginLayoutParams layoutParams = new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                    , DisplayUtils.dip2px(App.getInstance(), 32));
            layoutParams.setMargins(padding, (int) (padding * 5.0f / 4.0f), padding, (int) (padding * 5.0f / 4.0f));
            // The click handler reads the label back from this tag.
            tv.setTag(label);
            tv.setLayoutParams(layoutParams);
            tv.setPadding(padding * 4, 0, padding * 4, 0);
            tv.setBackground(getResources().getDrawable(R.drawable.dj_local_search_bg_shape));
            tv.setText(label);
            tv.setGravity(Gravity.CENTER);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            // Single line with an end ellipsis, so a label narrowed by onMeasure is cut off with
            // an ellipsis instead of wrapping.
            tv.setSingleLine();
            tv.setTextColor(Color.WHITE);
            tv.setTextSize(14);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String tag = (String) v.getTag();
                    // Clicks do nothing until setListener has supplied a non-null listener.
                    if (listener != null)
                        listener.onLocalSearchClick(tag);
                }
            });
            addView(tv);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both lists are rebuilt from scratch; without clearing, rows from earlier passes would
        // pile up and onLayout would index stale views.
        mAllViews.clear();
        mLineHeight.clear();

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        int lineWidth = 0;
        int lineHeight = 0;

        int realWidth = 0;
        int realHeight = 0;

        int count = getChildCount();
        List<View> lineViews = new ArrayList<>();

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // The toggle is neither measured nor counted in row widths; onLayout sizes it straight
            // from its layout params.
            if (child instanceof ImageView)
                continue;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            //拿到margin
            MarginLayoutParams layoutParams = (MarginLayoutParams) child.getLayoutParams();
            // Widths and heights include margins; the cast needs MarginLayoutParams, which init,
            // refreshLayout and generateLayoutParams supply.
            int childWidth = child.getMeasuredWidth() + layoutParams.leftMargin + layoutParams.rightMargin;
            int childHeight = child.getMeasuredHeight() + layoutParams.topMargin + layoutParams.bottomMargin;
            //行高取最后一个子View的高度
            lineHeight = childHeight;

            // Wrap when this label would overflow the width. Example: with width 1000 and labels
            // of 400, 400 and 300 including margins, the first two fill row one (800), and the
            // third starts row two because 800 + 300 > 1000.
            if (lineWidth + childWidth > width) {//换行
                realWidth = Math.max(lineWidth, childWidth);
                lineWidth = childWidth;
                if (lineViews.size() > 0) {//防止第一个就放不下的情况
                    mAllViews.add(lineViews);
                    // The height stored for the finished row is taken from the child that opens
                    // the next row.
                    mLineHeight.add(childHeight);//记录行高
                    realHeight += childHeight;
                }
                lineViews = new ArrayList<>();//重新装载view
                lineViews.add(child);
            } else {//不需要换行
                lineWidth += childWidth;
                lineViews.add(child);
            }
            //最后一个子View
            if (i == count - 1) {
                // On the last child, the current row's width and height are folded into the
                // totals; the row itself is stored after the loop.
                realWidth = Math.max(lineWidth, childWidth);
                realHeight += lineHeight;
            }
        }
        // The trailing row is always appended, even when empty, so both lists hold at least one
        // entry. With no labels, lineHeight stays 0 and a collapsed layout measures 0 high.
        mLineHeight.add(lineHeight);
        mAllViews.add(lineViews);

        // Height chosen at the end: collapsed uses the first row's height; expanded with more than
        // three rows uses three times the first row's height; otherwise it is the sum of all rows.
        // Width is the given size under EXACTLY and realWidth otherwise.
        isMultiline = !(mAllViews.size() == 1);

        // Collapsed and wrapping: only row one is shown, and it must leave room for the toggle.
        if (layout_mode == MODE_CLOSE && isMultiline) {
            List<View> limitedViews = mAllViews.get(0);
            //拿到FlowLayout子View的margin
            MarginLayoutParams openMargin = (MarginLayoutParams) imgSwitch.getLayoutParams();
            // Room left for labels after the toggle's width and margins. Example: width 1080,
            // toggle 177 and margins 12 give 891.
            int realLimitedWidth = width - openMargin.width - (openMargin
                    .leftMargin + openMargin.rightMargin);
            int getViewsWidth = 0;
            for (int i = 0; i < limitedViews.size(); i++) {
                View view = limitedViews.get(i);
                MarginLayoutParams params = (MarginLayoutParams) view.getLayoutParams();
                int childWidth = view.getMeasuredWidth() + params.leftMargin + params.rightMargin;
                // Labels that fit are added to the running width. Example with 891: labels of 300
                // and 300 reach 600, and a third of 400 gives 1000, so it is narrowed by 109 and
                // its side padding is halved. The running width is not advanced for it, so any
                // later label is tested against 600.
                if ((getViewsWidth + childWidth) < realLimitedWidth) {
                    getViewsWidth += childWidth;
                } else {
                    view.setPadding(padding / 2, 0, padding / 2, 0);
                    // setLayoutParams requests another layout, so the narrowed width applies when
                    // the child is next measured; this pass keeps the old measured widths.
                    params.width = view.getMeasuredWidth() - ((getViewsWidth + childWidth) - realLimitedWidth);
                    view.setLayoutParams(params);
                }
            }
        } else if (layout_mode == MODE_OPEN && mAllViews.size() > 3 && isMultiline) {
            // Expanded with more than three rows: only three are shown, and the third shares its
            // space with the toggle.
            List<View> limitedViews = mAllViews.get(2);
            MarginLayoutParams openMargin = (MarginLayoutParams) imgSwitch.getLayoutParams();
            int realLimitedWidth = width - openMargin.width - (openMargin
                    .leftMargin + openMargin.rightMargin);
            int getViewsWidth = 0;
            for (int i = 0; i < limitedViews.size(); i++) {
                View view = limitedViews.get(i);
                MarginLayoutParams params = (MarginLayoutParams) view.getLayoutParams();
                int childWidth = view.getMeasuredWidth() + params.leftMargin + params.rightMargin;
                if ((getViewsWidth + childWidth) < realLimitedWidth) {
                    getViewsWidth += childWidth;
                } else {
                    view.setPadding(padding / 2, 0, padding / 2, 0);
                    params.width = view.getMeasuredWidth() - ((getViewsWidth + childWidth) - realLimitedWidth);
                    view.setLayoutParams(params);
                }
            }
        } else {
            // Any other multi-row case, which is expanded with two or three rows: the last row
            // holds the toggle, so it is narrowed the same way.
            if (isMultiline) {
                List<View> limitedViews = mAllViews.get(mAllViews.size() - 1);
                MarginLayoutParams openMargin = (MarginLayoutParams) imgSwitch.getLayoutParams();
                int realLimitedWidth = width - openMargin.width - (openMargin
                        .leftMargin + openMargin.rightMargin);
                int getViewsWidth = 0;
                for (int i = 0; i < limitedViews.size(); i++) {
                    View view = limitedViews.get(i);
                    MarginLayoutParams params = (MarginLayoutParams) view.getLayoutParams();
                    int childWidth = view.getMeasuredWidth() + params.leftMargin + params.rightMargin;
                    if ((getViewsWidth + childWidth) < realLimitedWidth) {
                        getViewsWidth += childWidth;
                    } else {
                        view.setPadding(padding / 2, 0, padding / 2, 0);
                        params.width = view.getMeasuredWidth() - ((getViewsWidth + childWidth) - realLimitedWidth);
                        view.setLayoutParams(params);
                    }
                }
            }
        }
        /**
         * 如果是wrap_content 那就是最开始的包裹区域
         */
        setMeasuredDimension((widthMode == MeasureSpec.EXACTLY ? width : realWidth), layout_mode == MODE_CLOSE ? mLineHeight.get(0) : (mLineHeight.size() > 3 ? mLineHeight.get(0) * 3 : realHeight));
    }

    /**
     * Places the visible rows left to right from the top, offsetting each child by its margins and
     * moving down by the row height from mLineHeight. lineNumber is 1 when collapsed, 3 when
     * expanded with more than three rows, and all rows otherwise; labels in hidden rows are not
     * laid out.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        List<View> lineViews = new ArrayList<>();
        int lineNumber = mAllViews.size();

        if (layout_mode == MODE_CLOSE) {
            lineNumber = 1;
        } else if (layout_mode == MODE_OPEN && mAllViews.size() > 3) {
            lineNumber = 3;
        }

        int curL = 0;
        int curT = 0;

        for (int i = 0; i < lineNumber; i++) {
            lineViews = mAllViews.get(i);
            //每一行的高度
            int lineHeight = mLineHeight.get(i);

            for (int j = 0; j < lineViews.size(); j++) {
                View child = lineViews.get(j);
                // GONE children take no horizontal space.
                if (child.getVisibility() == View.GONE) {
                    continue;
                }
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

                int cl = curL + lp.leftMargin;
                int ct = curT + lp.topMargin;
                int cr = cl + child.getMeasuredWidth();
                int cb = ct + child.getMeasuredHeight();
                //布局
                child.layout(cl, ct, cr, cb);

                curL += child.getMeasuredWidth() + lp.rightMargin + lp.leftMargin;
            }

            // The toggle follows the last label of the last visible row. It is placed using its
            // layout-param size, since it was never measured, and shows the icon for the current
            // mode.
            if (i == (lineNumber - 1) && isMultiline) {
                MarginLayoutParams lp = (MarginLayoutParams) imgSwitch.getLayoutParams();
                int cl = curL + padding;
                int ct = curT + lp.topMargin;
                int cr = cl + lp.width;
                int cb = ct + lp.height;
                imgSwitch.layout(cl, ct, cr, cb);
                imgSwitch.setImageResource(layout_mode == MODE_OPEN ? R.drawable.dj_icon_local_open : R.drawable.dj_icon_local_close);
            }
            curL = 0;
            curT += lineHeight;
        }
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // XML-declared children get MarginLayoutParams, which onMeasure and onLayout cast to.
        return new MarginLayoutParams(getContext(), attrs);
    }

    public void setListener(LocalSearchClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the text of a tapped label.
     */
    public interface LocalSearchClickListener {
        void onLocalSearchClick(String key);
    }


}
