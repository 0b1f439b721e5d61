/*
 * Shows a non-negative whole number as a horizontal row of eighteen RunningNumber digits, each
 * tagged with its place counted from the right (0 for units), with an optional comma before every
 * third place. setNumber shows only the places the number needs and sends each visible digit its
 * new value to roll to. Every setter stores its value and rebuilds all children.
 */
package cn.symetix.gallavia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.symetix.gallavia.R;

import java.util.ArrayList;
import java.util.List;

public class RunningNumbers extends LinearLayout {
    private int                  animOritation;
    private int                  numberSize;
    private int                  numberColor;
    private int                  animDuration;
    private boolean              needFormat;

    private List<RunningNumber>  numbers = new ArrayList<RunningNumber>();

    public RunningNumbers(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(HORIZONTAL);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RunningNumbers);
        // Read by index within the RunningNumbers styleable; defaults are UP, size 14, black, 5000
        // ms and no commas.
        animOritation = a.getInt(1, RunningNumber.ANIM_ORITATION_UP);
        numberSize = a.getInt(4, 14);
        numberColor = a.getColor(3, Color.BLACK);
        animDuration = a.getInt(0, 5000);
        needFormat = a.getBoolean(2, false);

        initView();
    }

    private void initView() {
        removeAllViews();
        // i is the place tag, counting down from 17 to 0 left to right, and j counts digits added;
        // a comma follows every third digit except the last and shares that digit's tag. E.g. the
        // comma tagged 3 sits between places 3 and 2 and appears once the number has four digits,
        // as in 1,234.
        for (int i = 17, j = 1; i >= 0; i--, j++) {
            RunningNumber number = new RunningNumber(getContext(), animOritation);
            number.setTextSize(numberSize);
            number.setTextColor(numberColor);
            number.setDuration(animDuration);
            number.setTag(i);
            // Only the units digit starts visible, so a fresh view shows one digit until setNumber
            // runs.
            if (i > 0) {
                number.setVisibility(View.GONE);
            } else {
                number.setVisibility(View.VISIBLE);
            }
            addView(number);
            if (j % 3 == 0 && i != 0) {
                if (needFormat) {
                    TextView comma = new TextView(getContext());
                    comma.setText(",");
                    comma.setTag(i);
                    comma.setTextSize(numberSize);
                    comma.setTextColor(numberColor);
                    comma.setVisibility(View.GONE);
                    addView(comma);
                }
            }
        }
    }

    public void setNumber(long number) {
        number = number < 0 ? 0 : number;
        Log.d("testrn.setNumber", "number=" + number);

        String numberstr = String.valueOf(number);
        int num = 0;
        // Children run from high place to low, so the first visible RunningNumber takes the first
        // character; num advances only on digits, never on commas. E.g. 1234 hides places 4 and
        // up, shows the comma tagged 3, and feeds 1, 2, 3, 4 to places 3 to 0.
        for (int i = 0; i < getChildCount(); i++) {
            View n = getChildAt(i);
            int tag = (Integer) n.getTag();
            if (tag >= numberstr.length()) {
                n.setVisibility(View.GONE);
                continue;
            } else {
                n.setVisibility(View.VISIBLE);
            }
            if (n instanceof RunningNumber) {
                ((RunningNumber) n).runToNum(Integer.parseInt("" + numberstr.charAt(num)));
                num++;
            }
        }
    }

    /**
     * Each setter rebuilds every digit view, so the shown value is lost until setNumber is called
     * again.
     */
    public void setAnimOritation(int animOritation) {
        this.animOritation = animOritation;
        initView();
    }

    public void setNumberSize(int numberSize) {
        this.numberSize = numberSize;
        initView();
    }

    public void setNumberColor(int numberColor) {
        this.numberColor = numberColor;
        initView();
    }

    public void setAnimDuration(int animDuration) {
        this.animDuration = animDuration;
        initView();
    }

    public void setNeedFormat(boolean needFormat) {
        this.needFormat = needFormat;
        initView();
    }
}
