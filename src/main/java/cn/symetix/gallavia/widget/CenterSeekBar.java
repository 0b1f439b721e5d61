/*
 * A SeekBar whose filled part grows out from the middle: progress below max/2 fills to the left,
 * and progress above it fills to the right. After attach, a posted init clears the normal progress
 * drawable and adds a background line and a container holding floatLineView to the parent, which
 * must be a RelativeLayout. refreshUi then sizes and anchors floatLineView by the distance to the
 * midpoint. setProgress and the wrapped change listener both call refreshUi, and calls made before
 * init are posted to run later.
 */
package cn.symetix.gallavia.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.utils.DisplayUtils;

import com.garretra.kshare.utils.ULog;

/**
 * 从中间开始的进度条：进度从中点向左或向右绘制
 */
public class CenterSeekBar extends SeekBar {
    private ImageView floatLineView;// 中心移动的浮点图片
    /**
     * Width of the drawn line in pixels, set once in init; refreshUi scales progress against it.
     */
    int totalWidth;

    public CenterSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 初始化SeekBar
     */
    private void init() {
        // 清除默认进度条
        setProgressDrawable(new ColorDrawable(0));

        // 获取父布局，可用宽度为自身宽度减去30dp

        RelativeLayout parent = (RelativeLayout) getParent();
        ULog.out("CenterSeekBar." + "getWidth:" + getWidth());
        ULog.out("CenterSeekBar." + "parent.getWidth:" + parent.getWidth());
        // Example: a 330 px wide bar, with 30 dp at 30 px, gives a 300 px line.
        totalWidth = getWidth() - DisplayUtils.dip2px(getContext(), 30);

        // 背景线
        ImageView bgView = new ImageView(getContext());
        bgView.setImageResource(R.drawable.bb_seek_bar_bg);

        RelativeLayout.LayoutParams bgParams = new RelativeLayout.LayoutParams(totalWidth,
                DisplayUtils.dip2px(getContext(), 2));
        bgParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        // Index 0 puts the line under every other child of the parent, the seek bar included.
        parent.addView(bgView, 0, bgParams);

        // 浮点图片的容器
        RelativeLayout innerLayout = new RelativeLayout(getContext());

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(totalWidth,
                DisplayUtils.dip2px(getContext(), 2));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Same size and centre as the line, so floatLineView's margins and alignment are measured
        // along it.
        parent.addView(innerLayout, 1, layoutParams);

        // 浮点ImageView
        floatLineView = new ImageView(getContext());

        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        innerLayout.addView(floatLineView, layoutParams1);

        // 刷新位置
        if (getProgress() == getMax() / 2) {
            refreshUi(getMax() / 2);
        } else {
            // Draws whatever progress was set before init ran.
            refreshUi(getProgress());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // 等到布局完成后再初始化，此时才能拿到宽度
        super.onAttachedToWindow();
        ULog.out("floatLineView:" + floatLineView);
        // Only init sets floatLineView, so a later reattach does not add the views again.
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

        // The caller's listener runs first and then the fill is redrawn; the listener must not be
        // null, since each callback calls it.
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(seekBar);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(seekBar);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onProgressChanged(seekBar, progress, fromUser);

                refreshUi(progress);
            }
        });
    }

    @Override
    public synchronized void setProgress(final int progress) {
        super.setProgress(progress);
        ULog.out("CenterSeekBar." + "setProgress:" + progress + "---floatLineView is null?" + (floatLineView == null));
        // Before init, the redraw is deferred. After init, the line is redrawn straight away.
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

    private void refreshUi(int progress) {
        // Before init there is nothing to size, so the call does nothing.
        if (floatLineView != null && floatLineView.getLayoutParams() != null) {
            ULog.out("CenterSeekBar." + "setProgress:" + progress + "--------max:" + getMax());
            // 最大值
            final int max = getMax();
            // Integer division: max 100 gives 50 as the point of zero fill.
            final int midValue = max / 2;// 中间值即0对齐
            // 偏移的差值
            int count = Math.abs(midValue - progress);

            // 移动范围的一半
            int moveRange = totalWidth / 2;
            float perWidth = totalWidth * 1.0f / max;// 差距1需要的宽度
            // Example: totalWidth 300 and max 100 give 3 px per step; progress 20 is 30 steps from
            // 50, so the width is 90.
            int width = (int) (count * perWidth);// 差距count需要的宽度
            ULog.out("CenterSeekBar." + "count" + count + "--perWidth" + perWidth + "--width" + width);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) floatLineView.getLayoutParams();

            int pos = 0;//0中间 -1 中间往左 1 中间往右

            if (progress < midValue) {
                pos = -1;
            } else if (progress > midValue) {
                pos = 1;
            } else {
                pos = 0;
            }
            ULog.out("CenterSeekBar." + "pos:" + pos);
            switch (pos) {
                case -1:
                    // 向左
                    params.setMargins(0, 0, moveRange, 0);
                    // Anchored to the container's right edge with a right margin of half the line,
                    // so the fill ends at the centre and reaches left.
                    params.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    floatLineView.setImageResource(R.drawable.seekbar_style_tonging_delay_progress_left);
                    params.width = width;
                    break;
                case 1:
                    // 向右
                    params.setMargins(moveRange, 0, 0, 0);
                    // Mirror image: anchored to the left edge with half the line as left margin,
                    // so the fill starts at the centre.
                    params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    floatLineView.setImageResource(R.drawable.seekbar_style_tonging_delay_progress_right);
                    params.width = width;
                    break;
                case 0:
                    // 正中央
                    params.width = 0;
                    // The width was set to zero just above, so no fill shows at the midpoint, and
                    // both side anchors are dropped.
                    params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    params.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);

                    break;
                default:
                    break;
            }

            // Setting the params again makes the parent lay out the new size and rules.
            floatLineView.setLayoutParams(params);
        }
    }
}
