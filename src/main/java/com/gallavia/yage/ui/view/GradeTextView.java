/*
 * Shows a grade such as SSS down to D, colored by grade, and hides itself when the text is empty
 * or not one of the seven known grades. The text is still stored by super.setText before the
 * check, so getText returns it even while the view is gone.
 */
package com.gallavia.yage.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import cn.symetix.gallavia.R;

/**
 * 评级
 */
public class GradeTextView extends AppCompatTextView {

    public GradeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);

        if (TextUtils.isEmpty(text)) {
            setVisibility(View.GONE);
            return;
        }

        // Matching ignores case, so "ss" gets the SS color; surrounding spaces are not trimmed, so
        // " S" falls to the hidden branch.
        final String scoreLevel = text.toString().toUpperCase();

        setVisibility(View.VISIBLE);

        if ("SSS".equals(scoreLevel)) {

            setTextColor(getResources().getColor(R.color.dj_ksing_SSS));
        } else if ("SS".equals(scoreLevel)) {
            setTextColor(getResources().getColor(R.color.dj_ksing_SS));
        } else if ("S".equals(scoreLevel)) {
            setTextColor(getResources().getColor(R.color.dj_ksing_S));
        } else if ("A".equals(scoreLevel)) {
            setTextColor(getResources().getColor(R.color.dj_ksing_A));
        } else if ("B".equals(scoreLevel)) {
            setTextColor(getResources().getColor(R.color.dj_ksing_B));
        } else if ("C".equals(scoreLevel)) {
            setTextColor(getResources().getColor(R.color.dj_ksing_C));
        } else if ("D".equals(scoreLevel)) {
            setTextColor(getResources().getColor(R.color.dj_ksing_D));
        } else {
            setVisibility(View.GONE);
        }
    }
}
