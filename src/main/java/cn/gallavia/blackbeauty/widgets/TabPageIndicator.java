package cn.gallavia.blackbeauty.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.symetix.gallavia.R;

/**
 * The room tab indicator: the shared cn.symetix.gallavia.widget.TabPageIndicator plus per-tab
 * badges the room updates: a red dot (new content), a red count badge and a small text after the
 * title (e.g. the number of mics). Badges are created hidden on first request; a tab rebuilt by
 * notifyDataSetChanged starts without them.
 */
public class TabPageIndicator extends cn.symetix.gallavia.widget.TabPageIndicator {
    /**
     * Opaque red in ARGB, shared by the dot and the count badge.
     */
    private static final int RED = 0xFFFF3B30;

    /**
     * The tags find a badge already added to a tab, so each getter adds at most one of each per
     * tab and later calls reuse it.
     */
    private static final String TAG_RED_DOT = "tab_red_dot";
    private static final String TAG_COUNT_RED_DOT = "tab_count_red_dot";
    private static final String TAG_LITTLE_TEXT = "tab_little_text";

    public TabPageIndicator(Context context) {
        super(context);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The tab view at index, or null when there is no such tab.
     */
    private RelativeLayout getTab(int index) {
        // Tabs are looked for as RelativeLayout children of the first child. Any other structure
        // gives null, and then no badge is added.
        if (getChildCount() == 0 || !(getChildAt(0) instanceof ViewGroup)) {
            return null;
        }
        ViewGroup tabLayout = (ViewGroup) getChildAt(0);
        if (index < 0 || index >= tabLayout.getChildCount()) {
            return null;
        }
        View tab = tabLayout.getChildAt(index);
        return tab instanceof RelativeLayout ? (RelativeLayout) tab : null;
    }

    private int dp(int value) {
        // Converts dp to pixels, truncating toward zero; e.g. 6dp at density 2.0 gives 12px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Red dot at the top right of the tab title; hidden until shown (KShareUtil.setTip).
     */
    public View getChildRedDot(int index) {
        RelativeLayout tab = getTab(index);
        if (tab == null) {
            return null;
        }
        View dot = tab.findViewWithTag(TAG_RED_DOT);
        // Created once per tab; on later calls the tag lookup finds it.
        if (dot == null) {
            dot = new View(getContext());
            dot.setTag(TAG_RED_DOT);
            GradientDrawable bg = new GradientDrawable();
            bg.setShape(GradientDrawable.OVAL);
            bg.setColor(RED);
            dot.setBackground(bg);
            dot.setVisibility(View.GONE);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(dp(6), dp(6));
            // Placement depends on a view with id text inside the tab.
            lp.addRule(RelativeLayout.RIGHT_OF, R.id.text);
            lp.addRule(RelativeLayout.ALIGN_TOP, R.id.text);
            tab.addView(dot, lp);
        }
        return dot;
    }

    /**
     * Red count badge at the top right of the tab title (KShareUtil.setNumUpIcon sets the number
     * and shows it).
     */
    public TextView getChildCountRedDot(int index) {
        RelativeLayout tab = getTab(index);
        if (tab == null) {
            return null;
        }
        // Sits at the same spot as the red dot, so the two overlap if both are shown.
        View badge = tab.findViewWithTag(TAG_COUNT_RED_DOT);
        if (badge == null) {
            TextView tv = new TextView(getContext());
            tv.setTag(TAG_COUNT_RED_DOT);
            tv.setTextColor(Color.WHITE);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
            tv.setGravity(Gravity.CENTER);
            tv.setMinWidth(dp(14));
            tv.setPadding(dp(3), 0, dp(3), 0);
            GradientDrawable bg = new GradientDrawable();
            // The radius is half the 14dp height, and the minimum width is 14dp. A one-digit count
            // is therefore a circle, and longer counts stretch into a pill.
            bg.setCornerRadius(dp(7));
            bg.setColor(RED);
            tv.setBackground(bg);
            tv.setVisibility(View.GONE);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, dp(14));
            lp.addRule(RelativeLayout.RIGHT_OF, R.id.text);
            lp.addRule(RelativeLayout.ALIGN_TOP, R.id.text);
            tab.addView(tv, lp);
            badge = tv;
        }
        // Only this class sets this tag, and always on a TextView, so the cast holds.
        return (TextView) badge;
    }

    /**
     * Small text right after the tab title, in the title's colour.
     */
    public TextView getChildLittleTextView(int index) {
        RelativeLayout tab = getTab(index);
        if (tab == null) {
            return null;
        }
        View little = tab.findViewWithTag(TAG_LITTLE_TEXT);
        if (little == null) {
            TextView title = tab.findViewById(R.id.text);
            TextView tv = new TextView(getContext());
            tv.setTag(TAG_LITTLE_TEXT);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            // Without a title, the text keeps the default TextView colour.
            if (title != null) {
                // Takes the whole colour state list, so the text changes colour with its own state
                // the same way the title does.
                tv.setTextColor(title.getTextColors());
            }
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.RIGHT_OF, R.id.text);
            // Centred vertically in the tab, unlike the badges, which align to the title's top.
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            tab.addView(tv, lp);
            little = tv;
        }
        return (TextView) little;
    }
}
