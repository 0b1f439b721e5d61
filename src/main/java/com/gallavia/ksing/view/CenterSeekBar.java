/*
 * A seek bar whose highlighted track grows outward from the midpoint instead of from the left end:
 * values below half the maximum show a line reaching left of centre, values above it a line
 * reaching right. After attaching, it inserts a background line and a container holding the moving
 * highlight into its parent RelativeLayout. Each progress change, from setProgress or through the
 * wrapped change listener, goes to refreshUi, which resizes and re-aligns the highlight. Changes
 * made before the overlay exists are retried from the message queue, and init applies the current
 * progress itself once it has built the overlay.
 */
package com.gallavia.ksing.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import cn.symetix.gallavia.R;

import com.gallavia.ksing.utils.DisplayUtils;
import com.gallavia.ksing.utils.ULog;

public class CenterSeekBar extends AppCompatSeekBar {

    /**
     * Highlight segment inside the overlay container; it stays null until init runs, and
     * onAttachedToWindow, setProgress and refreshUi all treat that null as meaning the overlay is
     * not built yet.
     */
    private ImageView floatLineView;

    /**
     * 背景线的总宽度
     */
    int totalWidth;


    public CenterSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Reads getWidth(), so it must run after layout, and the parent must be a RelativeLayout or
     * the cast throws ClassCastException. The transparent progress drawable hides the stock track
     * so only the lines added here show.
     */
    private void init() {
        setProgressDrawable(new ColorDrawable(Color.TRANSPARENT));
        RelativeLayout parentView = (RelativeLayout) getParent();
        ULog.out("CenterSeekBar.getWidth:" + getWidth());
        ULog.out("CenterSeekBar.parent.getWidth:" + parentView.getWidth());

        // totalWidth is both the width of the two overlay lines and the span that refreshUi
        // divides among the progress steps.
        totalWidth = getWidth() - DisplayUtils.dip2px(getContext(), 32);
        ImageView ivBottom = new ImageView(getContext());
        ivBottom.setImageResource(R.drawable.dj_ksing_record_setting_line);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(totalWidth, DisplayUtils.dip2px
                (getContext(), 2));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Index 0 here and index 1 below put the background and the highlight first in the
        // parent's drawing order, beneath its existing children such as this seek bar.
        parentView.addView(ivBottom, 0, params);

        RelativeLayout rlContainer = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(totalWidth, DisplayUtils.dip2px
                (getContext(), 2));
        params1.addRule(RelativeLayout.CENTER_IN_PARENT);
        parentView.addView(rlContainer, 1, params1);

        floatLineView = new ImageView(getContext());
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        rlContainer.addView(floatLineView, params2);


        if (getProgress() == getMax() / 2) {
            refreshUi(getMax() / 2);
        } else {
            refreshUi(getProgress());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ULog.out("floatLineView:" + floatLineView);
        // init is posted so it runs later from the message queue instead of during attach, before
        // the view has been laid out; the null check keeps a re-attach from adding the overlay
        // views a second time.
        if (floatLineView == null) {
            post(new Runnable() {
                @Override
                public void run() {
                    init();
                }
            });
        }
    }

    @Override
    public void setOnSeekBarChangeListener(final OnSeekBarChangeListener listener) {
        // The caller's listener is called first and must not be null, because each callback
        // dereferences it; refreshUi then redraws the highlight for every change, including user
        // drags.
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onProgressChanged(seekBar, progress, fromUser);
                refreshUi(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(seekBar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(seekBar);
            }
        });
    }


    @Override
    public synchronized void setProgress(final int progress) {
        super.setProgress(progress);
        ULog.out("CenterSeekBar.setProgress:" + progress + "---floatLineView is null?" + (floatLineView == null));
        // Before init has run there is no overlay to resize, so the redraw is deferred to the
        // message queue; once laid out, the line is redrawn straight away.
        if (floatLineView == null || floatLineView.getLayoutParams() == null) {
            post(new Runnable() {
                @Override
                public void run() {
                    refreshUi(progress);
                }
            });
        } else {
            refreshUi(progress);
        }
    }

    /**
     * Example: max 100 and totalWidth 300 give cent 50, left 150 and perWidth 3.0, so progress 20
     * gives count 30 and a 90 px segment on the left, progress 80 the same 90 px on the right, and
     * progress 50 no segment. An odd max rounds cent down, and the cast truncates width.
     */
    private void refreshUi(int progress) {
        if (floatLineView == null) return;
        if (floatLineView.getLayoutParams() == null) return;
        ULog.out("CenterSeekBar.setProgress:" + progress + "--------max:" + getMax());
        int max = getMax();
        int cent = max / 2;
        int count = Math.abs(cent - progress);
        int total = totalWidth;
        int left = total / 2;
        float perWidth = (total * 1.0f) / max;
        int width = (int) (count * perWidth);
        ULog.out("CenterSeekBar.count" + count + "--perWidth" + perWidth + "--width" + width);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) floatLineView.getLayoutParams();
        int pos = 0;
        if (progress < cent) {
            pos = -1;
        } else if (progress > cent) {
            pos = 1;
        }
        ULog.out("CenterSeekBar.pos:" + pos);
        switch (pos) {
            // Right alignment plus a right margin of half the line makes the segment end at the
            // centre and extend leftward.
            case -1: {
                lp.width = width;

                lp.setMargins(0, 0, left, 0);
                // removeRule exists only from API 17, so the opposite alignment left by an earlier
                // switch of side is cleared only there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    lp.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                }
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                floatLineView.setImageResource(R.drawable.dj_ksing_seekbar_style_tonging_delay_progress_left);
                break;
            }
            case 1: {
                lp.width = width;
                // The mirror case: a left margin of half the line starts the segment at the centre
                // and extends it rightward.
                lp.setMargins(left, 0, 0, 0);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    lp.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                }
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                floatLineView.setImageResource(R.drawable.dj_ksing_seekbar_style_tonging_delay_progress_right);
                break;
            }
            case 0: {
                // At exactly the midpoint the segment gets zero width, so nothing is drawn beyond
                // the background line.
                lp.width = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    lp.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    lp.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                }
                break;
            }
        }
        // Setting the params again makes the view apply them and request a new layout.
        floatLineView.setLayoutParams(lp);
    }
}
